/*
 * Keeps a static registry of FileSupport descriptions, filled once when the class loads, and
 * answers lookups by organization, format and recording mode, given directly or read from a file
 * handler. The static initializer calls the populate method. It registers each known combination
 * through add, which takes every flag as given, or through addAll, which derives the edit flags
 * from the open flag. A lookup scans the list in registration order and returns the first match. A
 * combination that is not registered yields a fresh description with every capability off.
 */
package com.norberen.dtools.common.filesupport;

import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;

import java.util.ArrayList;

public class FileSupportManager {

	
	/**
	 * Shared static list, filled only by the static initializer. Lookups return its first matching
	 * entry, so a duplicate combination registered later would never be found.
	 */
	private static ArrayList<FileSupport> _supportedFiles = new ArrayList<>();
	
	static {
		// Runs once at class load, so the list is complete before any getFileSupport call reads
		// it.
		populateFileSupportManager();
	}
	
	private static void populateFileSupportManager(){

		// Sequential
		addAll(false, FileOrganization.SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.FIXED_BLOCK, true, true);
		// Variable-block sequential files are registered with a header and fixed-block ones
		// without. Both get every edit flag through addAll, but only the variable-block entry may
		// resize.
		addAll(true, FileOrganization.SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.VARIABLE_BLOCK, true, true);

		// Sequential ESDS
		add(true, FileOrganization.SEQUENTIAL, FileFormat.MF15_ESDS, FileRecordingMode.FIXED_BLOCK, 
				  true, false, true, false, false, true, false);
		// ESDS entries allow open, same-length edit and append, but no resizing, insert or delete.
		// Only the big ESDS sequential entries also allow a temporary file.
		add(true, FileOrganization.SEQUENTIAL, FileFormat.MF15_ESDS, FileRecordingMode.VARIABLE_BLOCK, 
				  true, false, true, false, false, true, false);

		// Sequential ESDS big
		add(true, FileOrganization.SEQUENTIAL, FileFormat.MF16_ESDS_BIG, FileRecordingMode.FIXED_BLOCK, 
				  true, true, true, false, false, true, false);

		add(true, FileOrganization.SEQUENTIAL, FileFormat.MF16_ESDS_BIG, FileRecordingMode.VARIABLE_BLOCK,
				  true, true, true, false, false, true, false);

		// Relative	
		addAll(false, FileOrganization.RELATIVE, FileFormat.MF00_DEFAULT, FileRecordingMode.FIXED_BLOCK, true, true);
		addAll(true, FileOrganization.RELATIVE, FileFormat.MF00_DEFAULT, FileRecordingMode.VARIABLE_BLOCK, true, true);
		
		// Line sequential
		addAll(false, FileOrganization.LINE_SEQUENTIAL, FileFormat.MF00_DEFAULT, FileRecordingMode.VARIABLE_BLOCK, true, true);
		
		// Indexed
		addAll(true, FileOrganization.INDEXED, FileFormat.MF00_DEFAULT, FileRecordingMode.VARIABLE_BLOCK, true, false);
		// Indexed entries pass false for temporary-file support, unlike the sequential, relative
		// and line sequential entries registered through addAll.
		addAll(true, FileOrganization.INDEXED, FileFormat.MF00_DEFAULT, FileRecordingMode.FIXED_BLOCK, true, false);
		addAll(true, FileOrganization.INDEXED, FileFormat.MF01_CISAM, FileRecordingMode.FIXED_BLOCK, true, false);
		addAll(true, FileOrganization.INDEXED, FileFormat.MF03_COBOL2, FileRecordingMode.VARIABLE_BLOCK, true, false);
		addAll(true, FileOrganization.INDEXED, FileFormat.MF03_COBOL2, FileRecordingMode.FIXED_BLOCK, true, false);
		addAll(true, FileOrganization.INDEXED, FileFormat.MF04_IDX4, FileRecordingMode.VARIABLE_BLOCK, true, false);
		addAll(true, FileOrganization.INDEXED, FileFormat.MF04_IDX4, FileRecordingMode.FIXED_BLOCK, true, false);
		addAll(true, FileOrganization.INDEXED, FileFormat.MF08_BIG, FileRecordingMode.VARIABLE_BLOCK, true, false);
		addAll(true, FileOrganization.INDEXED, FileFormat.MF08_BIG, FileRecordingMode.FIXED_BLOCK, true, false);
		addAll(true, FileOrganization.INDEXED, FileFormat.MF12, FileRecordingMode.VARIABLE_BLOCK, true, false);
		addAll(true, FileOrganization.INDEXED, FileFormat.MF12, FileRecordingMode.FIXED_BLOCK, true, false);
				
		// Indexed ESDS
		add(true, FileOrganization.INDEXED, FileFormat.MF15_ESDS, FileRecordingMode.FIXED_BLOCK, 
				  true, false, true, false, false, true, false);
		add(true, FileOrganization.INDEXED, FileFormat.MF15_ESDS, FileRecordingMode.VARIABLE_BLOCK, 
				  true, false, true, false, false, true, false);

		// Indexed ESDS big
		add(true, FileOrganization.INDEXED, FileFormat.MF16_ESDS_BIG, FileRecordingMode.FIXED_BLOCK, 
				  true, false, true, false, false, true, false);

		add(true, FileOrganization.INDEXED, FileFormat.MF16_ESDS_BIG, FileRecordingMode.VARIABLE_BLOCK,
				  true, false, true, false, false, true, false);
		
	}

	
	/**
	 * Registers one combination exactly as given, with no flag derived from another.
	 */
	private static void add(boolean hasFileHeader, FileOrganization org, FileFormat format, FileRecordingMode recfm, 
							boolean supportOpen, boolean supportTemporaryFile,
							boolean supportEditSameLength, boolean supportEditResizeLength,
							boolean supportInsert, boolean supportAppend, boolean supportDelete) {
		FileSupport fileSupport = new FileSupport(hasFileHeader, org, format, recfm, 
				supportOpen, supportTemporaryFile,
				supportEditSameLength, supportEditResizeLength,
				supportInsert, supportAppend, supportDelete);
		_supportedFiles.add(fileSupport);		
	}
	
	private static void addAll(boolean hasFileHeader, FileOrganization org, FileFormat format, FileRecordingMode recfm, 
							   boolean supportOpen, boolean supportTemporaryFile) {
		// Resizing is allowed only for variable-block records that can be opened. For example,
		// VARIABLE_BLOCK with supportOpen true gives true, while FIXED_BLOCK gives false whatever
		// the open flag.
		boolean supportResizeLength = recfm == FileRecordingMode.VARIABLE_BLOCK && supportOpen; 
		// The open flag is reused for same-length edit, insert, append and delete, so an entry
		// that can be opened supports all four.
		FileSupport fileSupport = new FileSupport(hasFileHeader, org, format, recfm, 
				supportOpen, supportTemporaryFile,
				supportOpen, supportResizeLength,
				supportOpen, supportOpen, supportOpen);
		_supportedFiles.add(fileSupport);		
	}
	
	
	public static FileSupport getFileSupport(AbstractFileHandler fh) {
		// Delegates to the three-key lookup, using the handler's own organization, format and
		// recording mode.
		return getFileSupport(fh.getFileOrganization(), fh.getFileFormat(), fh.getFileRecordingMode());
	}
			
	public static FileSupport getFileSupport(FileOrganization org, FileFormat format, FileRecordingMode recfm) {
		// Look for matching file support
		for (FileSupport fs : _supportedFiles) {
			// Enum values are compared by identity, and all three keys must match.
			if ((fs.getOrg() == org) 
			&&  (fs.getFormat() == format) 
			&&  (fs.getFileRecordingMode() == recfm)) {
				return fs;
			}
		}
		// No matching support - return unsupported file
		return new FileSupport(false, org, format, recfm, false, false, false, false, false, false, false);
	}
	
	
}
