/*
 * Keeps the application's user settings in a Java Preferences node and mirrors them in static
 * fields. The static initializer calls loadValues, which reads the stored keys with their declared
 * defaults, clamps records per page, picks a writable temp directory, rebuilds the recent-file
 * list from a child node and, when a trust store path is saved, applies it to TLS. Most getters
 * return the cached fields without touching the store, and most setters write the node and the
 * field together so the two stay in step. Recent files live in their own child node under keys "0"
 * upward.
 */
package com.norberen.dtools.components.preferences;

import com.norberen.dtools.applicationstartup.ApplicationEnvironment;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.MFFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.prefs.Preferences;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Provides a wrapper for the Java preference system.
 */
public class PreferenceManager {
	/**
	 * Root node of the application's settings.
	 */
	private static Preferences _preferenceNode = Preferences.userRoot().node("mfdatatools2");
	
	/**
	 * Child node for the recent-file list: one absolute path per key "0", "1", and so on, with the
	 * newest at "0".
	 */
	private static Preferences _recentFileNode = _preferenceNode.node("recent");
	
	/*
	 * Window Width Preference
	 */
	private final static String WINDOW_WIDTH_REGISTRY_STRING = "windowwidth";
	private final static int WINDOW_WIDTH_DEFAULT = 900;
	private static int _windowWidth;
	
	/*
	 * Window Height Preference 
	 */
	private final static String WINDOW_HEIGHT_REGISTRY_STRING = "windowheight";
	private final static int WINDOW_HEIGHT_DEFAULT = 600;
	private static int _windowHeight;
	
	/*
	 * Records Per Page Preference
	 */
	private final static String RECORDS_PER_PAGE = "recordsperpage";
	/**
	 * loadValues clamps the stored records per page into this range, so a stored 0 becomes 1 and a
	 * stored 20000 becomes 10000.
	 */
	private final static int RECORD_PAGE_MIN = 1;
	private final static int RECORD_PAGE_MAX = 10000;
	private final static int RECORD_PAGE_DEFAULT = 100;
	/**
	 * Value in effect for this run; only loadValues assigns it, so setRecordsPerPageValue does not
	 * change it until the store is loaded again.
	 */
	private static int _recordsPerPage;
	/**
	 * Value last written to the store; it departs from _recordsPerPage once setRecordsPerPageValue
	 * is called, because that setter stores its argument unclamped.
	 */
	private static int _registrySavedRecordsPerPage;

	/*
	 * Sequential Variable Quick Access Preference; default true
	 */
	private final static String SEQ_VAR_QUICK_FINAL_PAGE = "seqvarquickaccess";
	private final static boolean SEQ_VAR_QUICK_FINAL_PAGE_DEFAULT = true;
	private static boolean _seqVarQuickFinalPageEnabled;

	/*
	 * Recent files. These are stored in their own preference node.
	 */
	private final static int RECENT_FILES_MAX = 10;
	
	/*
	 * Previous Directory Preference
	 */
	private final static String PREVIOUS_DIRECTORY_REGISTRY_STRING = "previousdirectory";
	/**
	 * Absolute path of the process working directory, found by resolving an empty relative path.
	 */
	private final static String PREVIOUS_DIRECTORY_DEFAULT = new File("").getAbsoluteFile().getAbsolutePath(); 
	private static MFFile _previousDirectory; 
	/**
	 * Recent files in memory, newest first and capped at RECENT_FILES_MAX by addRecentFile. The
	 * synchronized wrapper makes each single list call synchronized.
	 */
	private static List<MFFile> _recentFiles = Collections.synchronizedList(new ArrayList<MFFile>());
	
	/*
	 * ANSI padded hex value Preference
	 */
	private final static String ANSI_PADDING_HEX_REGISTRY_STRING = "paddingansi";
	/**
	 * Used both when the key is missing and when the stored text is empty.
	 */
	private final static String ANSI_PADDING_HEX_DEFAULT = "20";
	private static String _paddingHexANSI;
	
	/*
	 * EBCDIC padded hex value Preference
	 */
	private final static String EBCDIC_PADDING_HEX_REGISTRY_STRING = "paddingebcdic";
	private final static String EBCDIC_PADDING_HEX_DEFAULT = "40";
	private static String _paddingHexEBCDIC;

	/*
	 * Alert on Temporary Updates
	 */
	private final static String TEMP_UPDATE_ALERT_SUPPRESSED_REGISTRY_STRING = "tempupdatealertsuppressed";
	/**
	 * Defaults to true, so the temporary-update alert is suppressed until a user turns it back on.
	 */
	private final static boolean TEMP_UPDATE_ALERT_SUPPRESSED_DEFAULT = true;
	private static boolean _tempUpdateAlertSuppressed;
    
	/*
	 * Overwrite upon saving Preference
	 */
	private final static String OVERWRITE_MODE_REGISTRY_STRING = "overwrite";
	private static final boolean OVERWRITE_DEFAULT = true;
	private static boolean _isOverwrite;
	
	/*
	 * Temporary directory Preference
	 */
	private final static String TEMP_DIRECTORY = "tempdir";
    /**
     * Stays null when neither the saved path nor the OS temp directory is an existing, writable
     * folder.
     */
    private static MFFile _tempDirectory;
    
    /*
	 * Number of records per filter Preference
	 */
    private final static String MAX_RECORD_FILTER = "maxrecordfilter";
    /**
     * Defaults to 0 when the key has never been saved, as does _timeoutPerFilter.
     */
    private static int _maxRecordPerFilter;
    
    /*
	 * Timeout per filter Preference
	 */
    private final static String TIMEOUT_FILTER = "timeoutfilter";
    private static int _timeoutPerFilter;
    
	/*
	 * Trust Store Directory Preference
	 */
	final private static String TRUST_STORE_DIRECTORY = "truststore";
	/**
	 * Null until a non-empty path is loaded or set; configTrustStoreConnection reads it, so it
	 * must be assigned before that call.
	 */
	private static MFFile _trustStoreDirectory;

	/*
	 * Alert on Insecure Trust Store connection
	 */
	private final static String INSECURECONN_ALERT_SUPPRESSED_REGISTRY_STRING = "insecureconnalertsuppressed";
	private final static boolean INSECURECONN_ALERT_SUPPRESSED_DEFAULT = false;
	private static boolean _insecureconnAlertSuppressed;
	
	  	
	/*
	 * Use Fileshare Preferences
	 */
	private final static String FILESHARE_USE_FILESHARE = "fileshare.useFileshare";
	private final static boolean FILESHARE_USE_FILESHARE_DEFAULT = false;
	private static boolean _useFileshare;

	/*
	 * Shared Fileserver Preference
	 */
	private final static String FILESHARE_SERVER_NAME = "fileshare.serverName";
	/**
	 * Read with an empty-string default, so it is never null after loading.
	 */
	private static String _fileshareServerName; 
	
	/* Null Byte characters for copy/paste */
	private final static String COPY_PASTE_NULL_BYTE_CHARACTERS = "copypastenullbytecharacters";
	private final static String COPY_PASTE_NULL_BYTE_CHARACTERS_DEFAULT = ".";
	private static String _copyPasteNullByteCharacters; 

	/*
	 * Print Preferences
	 */
	private final static String PRINT_RECORD_VIEW_FORMAT = "print_viewFormat";
	private final static String PRINT_RECORD_HEADER_TEXT = "print_headertext";
	private final static String PRINT_RECORD_HEADER_TEXT_CHECK = "print_headertext_check";
	private final static String FOOTER_TEXT = "print_footertext";
	private final static String FOOTER_TEXT_CHECK = "print_footertext_check";
	private final static String PAGE_NUMBER = "print_page_number_check";
	private final static String RULER_CHECK = "print_ruler_check";
	private final static String HEXADECIMAL_CHECK = "print_hexa_check";
	private final static String ALL_RECORDS_CHECK = "print_all_record_check";
	private final static String PRINT_RECORD_PART_CHECK = "print_whole_word_check";
	private final static String PART_FROM = "print_part_from";
	private final static String PART_TO = "print_part_to";
	
	/**
	 * Default for both the header and the footer text when none is stored.
	 */
	private final static String HEADER_FOOTER_TEXT_DEFAULT = "<Filename>";

	/**
	 * Boxed Boolean, but loadValues fills it from getBoolean, so it is non-null after loading;
	 * setFormattedView unboxes its argument, and a null argument throws NullPointerException.
	 */
	private static Boolean _printFormat;
	private static String _headerText;
	private static String _footerText;
	private static boolean _isHeaderTextCheck;
	private static boolean _isFooterTextCheck;
	private static boolean _isPageNumber;
	private static boolean _isRuler;
	private static boolean _isHexadecimal;
	private static boolean _isAllRecords;
	private static boolean _isPartRecord;
	private static int _partFrom;
	private static int _partTo;
	
	/*
	 * Max number of requested datasets.
	 */
    private final static String MAX_NUMBER_OF_DATASETS = "maxNumberOfDatasets";
    /**
     * Cap applied only by setMaxNumberOfRequestedDatasets; loadValues reads the stored value
     * without it.
     */
    public final static int MAX_NUMBER_OF_DATASETS_MAXIMUM = 5000;
    public final static int MAX_NUMBER_OF_DATASETS_DEFAULT = 100;
	private static int _maxNumberOfDatasets;
	
	// Static block that guarantees the preferences are loaded before they're used.
	static {
		// Runs once, when the class is initialized, so every getter sees loaded values; loadValues
		// is also public and can be called again to reread the store.
		loadValues();
	}
	
	/**
	 * Reads each stored setting into its cached field, using the declared defaults for missing
	 * keys. Beyond plain reads, it clamps records per page, stops reading recent files at the
	 * first missing index, validates the temp directory and configures the trust store when one is
	 * saved.
	 */
	public static void loadValues() {
		_windowWidth = _preferenceNode.getInt(WINDOW_WIDTH_REGISTRY_STRING, WINDOW_WIDTH_DEFAULT);
		_windowHeight = _preferenceNode.getInt(WINDOW_HEIGHT_REGISTRY_STRING, WINDOW_HEIGHT_DEFAULT);
		_recordsPerPage = _preferenceNode.getInt(RECORDS_PER_PAGE, RECORD_PAGE_DEFAULT);
		// Clamps to the range 1 to 10000 before the copy into the saved value, so a stored 50000
		// gives 10000 in both fields.
		_recordsPerPage = Math.min(_recordsPerPage, RECORD_PAGE_MAX);		// Max value limited
		_recordsPerPage = Math.max(_recordsPerPage, RECORD_PAGE_MIN);		// Min value limited
		_registrySavedRecordsPerPage = _recordsPerPage;
		_seqVarQuickFinalPageEnabled = _preferenceNode.getBoolean(SEQ_VAR_QUICK_FINAL_PAGE, SEQ_VAR_QUICK_FINAL_PAGE_DEFAULT);
		
		// Preferences.get substitutes the working-directory default when the key is absent.
		String prevDir = _preferenceNode.get(PREVIOUS_DIRECTORY_REGISTRY_STRING, PREVIOUS_DIRECTORY_DEFAULT);
		if(prevDir != null){
			_previousDirectory = new MFFile(prevDir);
		}
		
		// Keys are read in order "0", "1", "2", and so on. The first missing key ends the list, so
		// a gap hides every later entry, and at most RECENT_FILES_MAX paths are read.
		for (int i = 0; i < RECENT_FILES_MAX; i++) {
			String recent = _recentFileNode.get(String.valueOf(i), null);
			if (recent == null) {
				break;
			}
			_recentFiles.add(new MFFile(recent));
		}
		
		//Get the temp directory from preferences. If null, use the default OS temp directory.
		//If that's null, don't set it.
		_tempDirectory = null;
		// A saved path is used only if it is non-empty and names an existing writable folder;
		// otherwise the OS temp directory is tried. Because the field was reset to null just
		// above, a reload never keeps a folder that fails these checks.
		String savedOrOsTempDir = _preferenceNode.get(TEMP_DIRECTORY, null);
		if (savedOrOsTempDir != null && !savedOrOsTempDir.isEmpty() && isFolderWritable(new MFFile(savedOrOsTempDir))){
		    _tempDirectory = new MFFile(savedOrOsTempDir);
		}
		if (_tempDirectory == null) {
		    MFFile defaultTempDir = getOSTempDir();
		    if (isFolderWritable(defaultTempDir)) {
		        // setTempDirectory repeats the writability check and also saves this OS path under
		        // TEMP_DIRECTORY, so the next load finds it as the saved path.
		        setTempDirectory(defaultTempDir);
		    }
		}
		
		_maxRecordPerFilter = _preferenceNode.getInt(MAX_RECORD_FILTER, 0);
		_timeoutPerFilter = _preferenceNode.getInt(TIMEOUT_FILTER, 0);
		
		_paddingHexANSI = _preferenceNode.get(ANSI_PADDING_HEX_REGISTRY_STRING, ANSI_PADDING_HEX_DEFAULT);
		// An empty stored string falls back to the default, so a cleared ANSI padding reads back
		// as "20"; EBCDIC padding below is handled the same way.
		if(_paddingHexANSI.equals("")) {
			_paddingHexANSI = ANSI_PADDING_HEX_DEFAULT;
		}
		
		_paddingHexEBCDIC = _preferenceNode.get(EBCDIC_PADDING_HEX_REGISTRY_STRING, EBCDIC_PADDING_HEX_DEFAULT);
		if(_paddingHexEBCDIC.equals("")) {
			_paddingHexEBCDIC = EBCDIC_PADDING_HEX_DEFAULT;
		}
		
		_tempUpdateAlertSuppressed = _preferenceNode.getBoolean(TEMP_UPDATE_ALERT_SUPPRESSED_REGISTRY_STRING, TEMP_UPDATE_ALERT_SUPPRESSED_DEFAULT);
	    
		_isOverwrite = _preferenceNode.getBoolean(OVERWRITE_MODE_REGISTRY_STRING, OVERWRITE_DEFAULT);
		
		// Unlike the padding values, an empty stored string is kept as is here.
		_copyPasteNullByteCharacters = _preferenceNode.get(COPY_PASTE_NULL_BYTE_CHARACTERS,
										COPY_PASTE_NULL_BYTE_CHARACTERS_DEFAULT);
		
		String savedTrustStoreDir = _preferenceNode.get(TRUST_STORE_DIRECTORY, null);
		// The trust store is configured only when a non-empty path was saved; otherwise the trust
		// store system property and hostname verifier are left untouched, and _trustStoreDirectory
		// is not assigned.
		if (savedTrustStoreDir != null && !savedTrustStoreDir.isEmpty()){
		    _trustStoreDirectory = new MFFile(savedTrustStoreDir);
			configTrustStoreConnection();
		}
		
		_insecureconnAlertSuppressed = _preferenceNode.getBoolean(INSECURECONN_ALERT_SUPPRESSED_REGISTRY_STRING, INSECURECONN_ALERT_SUPPRESSED_DEFAULT);
		
		// Print defaults: all records on, every other check off, part range 1 to 1, and
		// "<Filename>" as header and footer text.
		_printFormat = _preferenceNode.getBoolean(PRINT_RECORD_VIEW_FORMAT, false);
	    _headerText = _preferenceNode.get(PRINT_RECORD_HEADER_TEXT, HEADER_FOOTER_TEXT_DEFAULT);
	    _isHeaderTextCheck = _preferenceNode.getBoolean(PRINT_RECORD_HEADER_TEXT_CHECK, false);
	    _footerText = _preferenceNode.get(FOOTER_TEXT, HEADER_FOOTER_TEXT_DEFAULT);
	    _isFooterTextCheck = _preferenceNode.getBoolean(FOOTER_TEXT_CHECK, false);
	    _isPageNumber = _preferenceNode.getBoolean(PAGE_NUMBER, false);
	    _isRuler = _preferenceNode.getBoolean(RULER_CHECK, false);
	    _isHexadecimal = _preferenceNode.getBoolean(HEXADECIMAL_CHECK, false);
	    _isAllRecords = _preferenceNode.getBoolean(ALL_RECORDS_CHECK, true);
	    _isPartRecord = _preferenceNode.getBoolean(PRINT_RECORD_PART_CHECK, false);
	    _partFrom = _preferenceNode.getInt(PART_FROM, 1);
	    _partTo = _preferenceNode.getInt(PART_TO, 1);
	    
	    _useFileshare = _preferenceNode.getBoolean(FILESHARE_USE_FILESHARE, FILESHARE_USE_FILESHARE_DEFAULT);
	    _fileshareServerName = _preferenceNode.get(FILESHARE_SERVER_NAME, "");
	    
	     // Read without the MAX_NUMBER_OF_DATASETS_MAXIMUM cap that the setter applies, so a
	     // larger value written directly to the store passes through.
	     _maxNumberOfDatasets = _preferenceNode.getInt(MAX_NUMBER_OF_DATASETS, MAX_NUMBER_OF_DATASETS_DEFAULT);
	 }
	
	/**
	 * On Windows this reads TMP and falls back to TEMP only when TMP is unset, not when it is
	 * empty; elsewhere it reads TMPDIR. An unset or empty result yields null, which
	 * isFolderWritable then rejects.
	 */
	private static MFFile getOSTempDir() {
		String OSTempDir="";
		//Get the temp directory (OS specific). Windows can have TMP and TEMP, check each one.
		if (ApplicationEnvironment.isWindows()){
		    OSTempDir = System.getenv("TMP");
		    if (OSTempDir == null){
		        OSTempDir = System.getenv("TEMP");
		    }
		}
		else {
		    OSTempDir = System.getenv("TMPDIR");
		}
		return (OSTempDir != null && !OSTempDir.isEmpty()) ? new MFFile(OSTempDir) : null;
	}
	
    /**
     * A null file returns false before exists or canWrite is called.
     */
    public static boolean isFolderWritable(final MFFile file) {
        return file != null && file.exists() && file.canWrite();
    }
	
	// Window Width Methods
	public static int getWindowWidth() {
		// The value, or its default, has already been loaded during the static initialization of this class.
		return _windowWidth;
	}
	
	public static void setWindowWidth(final int width){
		_preferenceNode.putInt(WINDOW_WIDTH_REGISTRY_STRING, width);
		_windowWidth = width;
	}

	// Window Height Methods
	public static int getWindowHeight() {
		return _windowHeight;
	}
	
	public static void setWindowHeight(final int height){
		_preferenceNode.putInt(WINDOW_HEIGHT_REGISTRY_STRING, height);
		_windowHeight = height;
	}

	// Records per Page Methods 
	public static int getRecordsPerPageMinimumLimit() {
		return RECORD_PAGE_MIN;
	}
	public static int getRecordsPerPageMaximumLimit() {
		return RECORD_PAGE_MAX;
	}
	public static int getRecordsPerPageValue() {
		return _recordsPerPage;
	}
	public static int getRegistrySavedRecordsPerPageValue() {
		return _registrySavedRecordsPerPage;
	}
	/**
	 * Changes only the store and _registrySavedRecordsPerPage; getRecordsPerPageValue keeps
	 * returning the loaded value, and this value is clamped only on the next load.
	 */
	public static void setRecordsPerPageValue(final int recordsPerPage) {
		_preferenceNode.putInt(RECORDS_PER_PAGE, recordsPerPage);
		_registrySavedRecordsPerPage = recordsPerPage;
	}

	// Sequential variable Quick Final Page methods
	public static boolean getSeqVarQuickFinalPage() {
		return _seqVarQuickFinalPageEnabled;
	}
	public static void setSeqVarQuickFinalPage(final boolean enabled) {
		_preferenceNode.putBoolean(SEQ_VAR_QUICK_FINAL_PAGE,enabled);
		_seqVarQuickFinalPageEnabled = enabled;
	}

	/*
	 * ANSI Padded Hex
	 */
	public static void setANSIPaddingHex(final String newPadding) {
		_preferenceNode.put(ANSI_PADDING_HEX_REGISTRY_STRING, newPadding);
		_paddingHexANSI = newPadding;
	}

	public static String getANSIPaddingHex() {
		return _paddingHexANSI;
	}

	/**
	 * Returns the constant regardless of what is stored, unlike getANSIPaddingHex, which returns
	 * the current setting.
	 */
	public static String getANSIPaddingDefault() {
		return ANSI_PADDING_HEX_DEFAULT;
	}

	/*
	 * EBCDIC Padded Hex
	 */
	public static void setEBCDICPaddingHex(final String newPadding) {
		_preferenceNode.put(EBCDIC_PADDING_HEX_REGISTRY_STRING, newPadding);
		_paddingHexEBCDIC = newPadding;
	}

	public static String getEBCDICPaddingHex() {
		return _paddingHexEBCDIC;
	}

	public static String getEBCDICPaddingDefault() {
		return EBCDIC_PADDING_HEX_DEFAULT;
	}

	/*
	 *  Padding - Returns the padding depending on the DataFile encoding name.
	 */
	public static String getPaddingHex(final EncodingName encoding) {

		// The result is the current padding preference, not the declared default, despite the
		// variable name.
		String defaultValue = null;

		// Any encoding other than ANSI or EBCDIC matches no case, so the method returns null.
		switch (encoding) {
			case ANSI:
				defaultValue = getANSIPaddingHex();
				break;
			case EBCDIC:
				defaultValue = getEBCDICPaddingHex();
				break;
		}

		return defaultValue;
	}

	/*
	 * Temporary update alert suppressed
	 */
	public static boolean getTempUpdateAlertSuppressed() {
		return _tempUpdateAlertSuppressed;
	}
	public static void setTempUpdateAlertSuppressed(final boolean suppressed) {
		_preferenceNode.putBoolean(TEMP_UPDATE_ALERT_SUPPRESSED_REGISTRY_STRING, suppressed);
		_tempUpdateAlertSuppressed = suppressed;
	}
		
	/*
	 * Previous Directory
	 */
	public static MFFile getPreviousDirectory() {
		return _previousDirectory;
	}
	
	/**
	 * The absolute path is stored, so a relative File is resolved against the working directory
	 * before saving.
	 */
	public static void setPreviousDirectory(final File newPrevDir) {
		_preferenceNode.put(PREVIOUS_DIRECTORY_REGISTRY_STRING, newPrevDir.getAbsolutePath());
		_previousDirectory = new MFFile(newPrevDir.getAbsolutePath());
	}

	/*
	 * Recent file
	 */
	public static MFFile getRecentFile(final int index) {
		// Index 0 is the newest file; an index outside 0 to getRecentFileCount() minus 1 makes
		// List.get throw IndexOutOfBoundsException.
		return _recentFiles.get(index);
	}
	
	public static int getRecentFileCount() {
		return _recentFiles.size();
	}

	public static List<MFFile> getRecentFileList() {
		// Returns the live list field rather than a copy, so a caller's changes alter this class's
		// state and are written to the node on the next addRecentFile.
		return _recentFiles;
	}

	/**
	 * Moves an existing file, or inserts a new one, at the head of the list, trims the list to
	 * RECENT_FILES_MAX and rewrites the child node. For example, adding b to [a, b, c] removes b,
	 * then inserts it first, giving [b, a, c], which is stored as 0=b, 1=a, 2=c.
	 */
	public static void addRecentFile(final MFFile newFile) {

		// Remove duplicates. This will deduplicate based on the absolute path.
		for (int i = 0; i < _recentFiles.size(); i++) {
			MFFile old = _recentFiles.get(i);
			if (newFile.getAbsolutePath().equals(old.getAbsolutePath())) {
				_recentFiles.remove(i);
			}
		}
		
		_recentFiles.add(0, newFile);

		// The insert can push the list one past the cap; removing the entry at index
		// RECENT_FILES_MAX then drops the oldest file.
		if (_recentFiles.size() > RECENT_FILES_MAX) {
			_recentFiles.remove(RECENT_FILES_MAX);
		}
		
		try { 
			// A failed clear is ignored because keys 0 up to size minus 1 are all rewritten by the
			// loop below.
			_recentFileNode.clear();
		}
		catch (Exception ex) {
			// Ignored; the stored entries are overwritten below.
		}

		for (int i = 0; i < _recentFiles.size(); i++) {
			MFFile recent = _recentFiles.get(i);
			_recentFileNode.put(String.valueOf(i), recent.getAbsolutePath());
		}
	}

	
	/**
	 * The node is cleared first, so if that throws, the in-memory list is left unchanged rather
	 * than out of step with the store.
	 */
	public static void clearRecentFiles() {
		try {
			_recentFileNode.clear();
			_recentFiles.clear();
		} catch (Exception ex) {
			// Ignored to avoid a crash.
		}
	}

	/*
	 * Overwrite mode
	 */
	public static boolean isOverwrite() {
		return _isOverwrite;
	}
	
	public static void setOverwrite(final boolean overWriteBoolean) {
		// Stored through put as the text "true" or "false", which getBoolean in loadValues reads
		// back as the same boolean.
		_preferenceNode.put(OVERWRITE_MODE_REGISTRY_STRING, String.valueOf(overWriteBoolean));
		_isOverwrite = overWriteBoolean;
	}
	
	/*
	 * Temporary directory
	 */
    public static MFFile getTempDirectory() {
        return _tempDirectory;
    }
    
    /**
     * A folder that isFolderWritable rejects, including null, is ignored, and the store and
     * current temp directory stay unchanged.
     */
    public static void setTempDirectory(final MFFile tempDirectory) {
        if (!isFolderWritable(tempDirectory)){
            return;
        }
        _preferenceNode.put(TEMP_DIRECTORY, tempDirectory.getPath());
        _tempDirectory = tempDirectory;
    }

    public static int getMaxRecordPerFilter() {
    	return _maxRecordPerFilter;
    }
    
    public static void setMaxRecordPerFilter(final int maxRecordPerFilter) {
        _preferenceNode.putInt(MAX_RECORD_FILTER, maxRecordPerFilter);
        _maxRecordPerFilter = maxRecordPerFilter;
    }
    
    public static int getTimeoutPerFilter() {
    	return _timeoutPerFilter;
    }
    
    public static void setTimeoutPerFilter(final int timeoutPerFilter) {
        _preferenceNode.putInt(TIMEOUT_FILTER, timeoutPerFilter);
        _timeoutPerFilter = timeoutPerFilter;
    }
    
	/*
	 * Trust Store Directory
	 */
    public static MFFile getTrustStoreDirectory() {
        return _trustStoreDirectory;
    }
    
    /**
     * Saves the path and applies it to TLS at once; a null argument throws before anything is
     * stored.
     */
    public static void setTrustStoreDirectory(final MFFile trustStoreDirectory) {
        _preferenceNode.put(TRUST_STORE_DIRECTORY, trustStoreDirectory.getPath());
        _trustStoreDirectory = trustStoreDirectory;
		configTrustStoreConnection();
    }
	
	/*
	 * Config HTTPS connection with Trust Store 
	 */
    private static void configTrustStoreConnection() {
        System.setProperty("javax.net.ssl.trustStore", _trustStoreDirectory.getPath());
		  
        try {
        	// Keep the default hostname verifier
        	final HostnameVerifier originalVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        	
        	// Replacing with new verifier
	        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
				@Override
	        	public boolean verify(final String hostname, final SSLSession session) {
					// The original verifier is still consulted for localhost, but the check below
					// overrides its result.
					boolean verifyResult = originalVerifier.verify(hostname, session);
					
					// localhost is always accepted.
					if (hostname.equals("localhost"))
						verifyResult = true;
					
					return verifyResult;
	        	}
	        });
        }
        catch(SecurityException e) {
        	e.printStackTrace(); 
        }
    }

	/*
	 * Alert on Insecure Trust Store connection suppressed
	 */
	public static boolean getInsecureconnAlertSuppressed() {
		return _insecureconnAlertSuppressed;
	}

	public static void setInsecureconnAlertSuppressed(final boolean suppressed) {
		_preferenceNode.putBoolean(INSECURECONN_ALERT_SUPPRESSED_REGISTRY_STRING, suppressed);
		_insecureconnAlertSuppressed = suppressed;
	}

	/*
	 * Always ask to save
	 */
	public static boolean askSaveConfirmationFromUser(){
		// Fixed at true; no stored preference backs this value, nor the delete confirmation below.
		return true;
	}
	
	/*
	 * Always ask to delete
	 */
	public static boolean askDeleteConfirmationFromUser(){
		return true;
	}

	/*
	 * Connections.
	 */
	public static Preferences getConnectionNode() {
		// Preferences.node creates the "connections" child if it is absent; it is not cached, so
		// callers read and write it directly.
		return _preferenceNode.node("connections");
	}
	
	/*
	 * Use File Share.
	 */
	public static boolean getUseFileshare() {
		return _useFileshare;
	}
	
	public static void setUseFileshare(final boolean useFileshare) {
		// The cache is updated before the store here, the reverse order of most setters;
		// setFileshareServerName does the same.
		_useFileshare = useFileshare;
		
		// Store this in the persisted preferences
		_preferenceNode.putBoolean(FILESHARE_USE_FILESHARE, useFileshare);
	}
	
	/*
	 * Shared fileserver name.
	 */
	public static String getFileshareServerName() {
		return _fileshareServerName;
	}
	
	public static void setFileshareServerName(final String fileshareServerName) {
		_fileshareServerName = fileshareServerName;
		
		// Store this in the persisted preferences
		_preferenceNode.put(FILESHARE_SERVER_NAME, fileshareServerName);
	}
	
	public static Boolean isFormattedView() {
	    return _printFormat;
	}
	
	public static void setFormattedView(final Boolean printViewFormat) {
	    _preferenceNode.putBoolean(PRINT_RECORD_VIEW_FORMAT, printViewFormat);
	    _printFormat = printViewFormat;
	}
	
	public static String getHeaderText() {
	    return _headerText;
	}
	
	public static void setHeaderText(final String headerText) {
	    _preferenceNode.put(PRINT_RECORD_HEADER_TEXT, headerText);
        _headerText = headerText;
	}
	
	public static boolean isHeader() {
	    return _isHeaderTextCheck;
	}
	
	public static void setHeader(final boolean headerTextCheck) {
	    _preferenceNode.putBoolean(PRINT_RECORD_HEADER_TEXT_CHECK, headerTextCheck);
	    _isHeaderTextCheck = headerTextCheck;
	}
	
	public static String getFooterText() {
        return _footerText;
    }
    
    public static void setFooterText(final String footerText) {
        _preferenceNode.put(FOOTER_TEXT, footerText);
        _footerText = footerText;
    }
    
    public static boolean isFooter() {
        return _isFooterTextCheck;
    }
    
    public static void setFooter(final boolean footerTextCheck) {
        _preferenceNode.putBoolean(FOOTER_TEXT_CHECK, footerTextCheck);
        _isFooterTextCheck = footerTextCheck;
    }
    
    public static boolean isPageNumber() {
        return _isPageNumber;
    }
    
    public static void setPageNumber(final boolean pageNumber) {
        _preferenceNode.putBoolean(PAGE_NUMBER, pageNumber);
        _isPageNumber = pageNumber;
    }
    
    public static boolean isRuler() {
        return _isRuler;
    }
    
    public static void setRuler(final boolean ruler) {
        _preferenceNode.putBoolean(RULER_CHECK, ruler);
        _isRuler = ruler;
    }
    
    public static boolean isHexadecimal() {
        return _isHexadecimal;
    }
    
    public static void setHexadecimal(final boolean hexadecimal) {
        _preferenceNode.putBoolean(HEXADECIMAL_CHECK, hexadecimal);
        _isHexadecimal = hexadecimal;
    }
    
    public static boolean isAllRecord() {
        return _isAllRecords;
    }

    public static void setAllRecord(final boolean allRecord) {
        _preferenceNode.putBoolean(ALL_RECORDS_CHECK, allRecord);
        _isAllRecords = allRecord;
    }
    
    public static boolean isPrintRecordPart() {
        return _isPartRecord;
    }
    
    public static void setPrintRecordPart(final boolean partRecord) {
        _preferenceNode.putBoolean(PRINT_RECORD_PART_CHECK, partRecord);
        _isPartRecord = partRecord;
    }
    
    public static int getPartFrom() {
        return _partFrom;
    }
    
    public static void setPartFrom(final int partFrom) {
        _preferenceNode.putInt(PART_FROM, partFrom);
        _partFrom = partFrom;
    }
    
    public static int getPartTo() {
        return _partTo;
    }
    
    public static void setPartTo(final int partTo) {
        _preferenceNode.putInt(PART_TO, partTo);
        _partTo = partTo;
    }

	public static void setCopyPasteNullByteCharacters(final String copyPasteNullByteCharacters){
		_preferenceNode.put(COPY_PASTE_NULL_BYTE_CHARACTERS, copyPasteNullByteCharacters);
		_copyPasteNullByteCharacters = copyPasteNullByteCharacters;
	}

	public static String getCopyPasteNullByteCharacters() {
		return _copyPasteNullByteCharacters;
		}

	/**
	 * Caps the value at MAX_NUMBER_OF_DATASETS_MAXIMUM before both caching and storing, so 8000
	 * becomes 5000. There is no lower bound, so 0 or a negative value is kept.
	 */
	public static void setMaxNumberOfRequestedDatasets(int newValue) {
		 // Limit it at maximum value
		_maxNumberOfDatasets = (newValue > MAX_NUMBER_OF_DATASETS_MAXIMUM) ? MAX_NUMBER_OF_DATASETS_MAXIMUM : newValue;
		_preferenceNode.putInt(MAX_NUMBER_OF_DATASETS, _maxNumberOfDatasets);
		}
	
	public static int getMaxNumberOfRequestedDatasets() {
		 return _maxNumberOfDatasets;
		}
	
}
