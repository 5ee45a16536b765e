/*
 * Maps dataset record format codes to the file organization, file format and recording mode that
 * each code implies. getDatasetRecordFormat looks a code up without regard to case, through a map
 * built once from every constant's name string.
 */
package com.norberen.dtools.components.filesystem;

import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;

import java.util.HashMap;
import java.util.Map;

public enum DatasetRecordFormat
{
	// General Datasets
	V("V", FileOrganization.SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.VARIABLE_BLOCK), 
	VA("VA", FileOrganization.SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.VARIABLE_BLOCK), 
	VB("VB", FileOrganization.SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.VARIABLE_BLOCK), 
	VM("VM", FileOrganization.SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.VARIABLE_BLOCK), 
	VS("VS", FileOrganization.SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.VARIABLE_BLOCK), 
	VBA("VBA", FileOrganization.SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.VARIABLE_BLOCK), 
	VBM("VBM", FileOrganization.SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.VARIABLE_BLOCK), 
	VBS("VBS", FileOrganization.SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.VARIABLE_BLOCK), 
	/**
	 * The F family mirrors the V family code for code but uses fixed-block recording.
	 */
	F("F", FileOrganization.SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.FIXED_BLOCK), 
	FA("FA", FileOrganization.SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.FIXED_BLOCK), 
	FB("FB", FileOrganization.SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.FIXED_BLOCK), 
	FM("FM", FileOrganization.SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.FIXED_BLOCK), 
	FS("FS", FileOrganization.SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.FIXED_BLOCK), 
	FBA("FBA", FileOrganization.SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.FIXED_BLOCK), 
	FBM("FBM", FileOrganization.SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.FIXED_BLOCK), 
	/**
	 * U, on the same line as FBS, is the only entry with FileFormat.UNDEFINED, and it still uses
	 * variable-block recording.
	 */
	FBS("FBS", FileOrganization.SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.FIXED_BLOCK), U("U", FileOrganization.SEQUENTIAL, FileFormat.UNDEFINED, FileRecordingMode.VARIABLE_BLOCK),
	// COBOL Line Sequential Datasets
	LSEQ("LSEQ", FileOrganization.LINE_SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.VARIABLE_BLOCK), LS("LS", FileOrganization.LINE_SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.VARIABLE_BLOCK),
	// COBOL Relative Record Datasets
	RR("RR", FileOrganization.RELATIVE, FileFormat.MF00_DEFAULT, FileRecordingMode.FIXED_BLOCK),
	// COBOL Indexed Datasets
	ES("ES", FileOrganization.INDEXED, FileFormat.MF00_DEFAULT, FileRecordingMode.VARIABLE_BLOCK),
	/**
	 * ES, KS, KSDS and ESDS all share indexed organization with variable-block recording.
	 */
	KS("KS", FileOrganization.INDEXED, FileFormat.MF00_DEFAULT, FileRecordingMode.VARIABLE_BLOCK),
	/**
	 * FOLDER carries no organization, format or mode, so all three getters return null for it and
	 * callers must check before using them.
	 */
	FOLDER("FOLDER", null, null, null),
	KSDS("KSDS", FileOrganization.INDEXED, FileFormat.MF00_DEFAULT, FileRecordingMode.VARIABLE_BLOCK),
	ESDS("ESDS", FileOrganization.INDEXED, FileFormat.MF00_DEFAULT, FileRecordingMode.VARIABLE_BLOCK),
	/**
	 * SEQ is sequential like V but uses fixed-block recording.
	 */
	SEQ("SEQ", FileOrganization.SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.FIXED_BLOCK),
	// Binary Large Object
	BLOB("BLOB", FileOrganization.SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.VARIABLE_BLOCK), 
	/**
	 * RR and RRDS share relative organization but differ in mode: RR is fixed-block and RRDS is
	 * variable-block.
	 */
	RRDS("RRDS", FileOrganization.RELATIVE, FileFormat.MF00_DEFAULT, FileRecordingMode.VARIABLE_BLOCK);

	/**
	 * Each constant passes a name string equal to its own constant name, so lookups by code match
	 * the enum names.
	 */
	private final String _name;
	private final FileOrganization _fileOrg;
	private final FileFormat _fileFormat;
	private final FileRecordingMode _fileRECFM;

	private DatasetRecordFormat(String name, FileOrganization org, FileFormat format, FileRecordingMode recfm)
	{
		_name = name;
		_fileOrg = org;
		_fileFormat = format;
		_fileRECFM = recfm;
	}

	public String getName()
	{
		return _name;
	}

	public FileOrganization getFileOrg()
	{
		return _fileOrg;
	}

	public FileFormat getFileFormat()
	{
		return _fileFormat;
	}

	public FileRecordingMode getFileRECFM()
	{
		return _fileRECFM;
	}

	private final static Map<String, DatasetRecordFormat> formatsByValue = new HashMap<String, DatasetRecordFormat>();
	/**
	 * The map is filled in a static block because an enum constructor cannot touch this static
	 * map, which is initialized only after all constants exist.
	 */
	static
	{
		for (DatasetRecordFormat drf : values())
		{
			formatsByValue.put(drf.getName(), drf);
		}
	}

	public static DatasetRecordFormat getDatasetRecordFormat(String format)
	{
		// Upper-casing lets "vb" find VB; an unknown code returns null, and a null argument throws
		// NullPointerException from toUpperCase.
		String uCase = format.toUpperCase();
		if (formatsByValue.containsKey(uCase))
			return formatsByValue.get(uCase);
		else
			return null;
	}
}
