package com.norberen.dtools.common.enums;

import com.norberen.dtools.nls.NLS;

import java.util.HashMap;
import java.util.Map;

/**
 * List of the file extensions which can be opened in the different editors.
 */
public enum FileType {
	
	PROFILE_FILE        ("pro", NLS.get("FileType.ProfileFile.Description"), NLS.get("FileType.ProfileFile.Filter")),
	STRUCTURE_FILE      ("str", NLS.get("FileType.StructureFile.Description"), NLS.get("FileType.StructureFile.Filter")),
	DATA_FILE           ("dat", NLS.get("FileType.DataFile.Description"), NLS.get("FileType.DataFile.Filter")),
	/**
	 * COBOL_FILE has no description or filter, so both getters return null for it.
	 */
	COBOL_FILE          ("cbl", null, null),
	IDY_FILE            ("idy", null, NLS.get("FileType.IDYFile.Filter")),
	ADT_FILE            ("adt", null, NLS.get("FileType.ADTFile.Filter")),
	TRUST_STORE_FILE    ("jks", null, NLS.get("FileType.TrustStoreFile.Filter")),
	/**
	 * This key is a whole file name rather than an extension. It matches only when the caller
	 * passes "m_spljob.dat" in full.
	 */
	SPOOL_JOB           ("m_spljob.dat", NLS.get("FileType.SpoolFile.Description"), NLS.get("FileType.SpoolFile.Filter")),
	
	// internal type
	UNKNOWN_FILE ("", null, null);
		
	private String _extension;
	private String _description;
	private String _filterText;
	
	//
	// extension values of the enum for fast access
	//
	private static final Map<String, FileType> typesByValue = new HashMap<String, FileType>();
	static {
		// Entries are keyed by extension and UNKNOWN_FILE is registered under "". An empty
		// extension therefore resolves to UNKNOWN_FILE through the map itself.
		for (FileType t : FileType.values()) {
			typesByValue.put(t.getExtension(), t);
		}
	}

	private FileType(String extension, String description, String filterText) {
		_extension = extension;
		_description = description;
		_filterText = filterText;
	}
		
	public String getExtension() {
		return _extension;
	}
	
	public String getDescription() {
		return _description;
	}
	
	public String getFilter() {
		return _filterText;
	}

	/**
	 * Returns file type for a given file extension.
	 * 
	 * @param extension File extension (i.e. pro, dat or str).
	 * @return The corresponding FileType or unknown file type if the extension is not known
	 */
	public static FileType getFileType (String extension) {
		// The lookup ignores case because every key is lowercase. A null extension throws
		// NullPointerException.
		String lowerExt = extension.toLowerCase();
		if (typesByValue.containsKey(lowerExt)) {
			return typesByValue.get(lowerExt);
		} else {
			return UNKNOWN_FILE;
		}
	}
		
}
