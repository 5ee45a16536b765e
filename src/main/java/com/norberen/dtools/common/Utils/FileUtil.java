package com.norberen.dtools.common.Utils;

import com.norberen.dtools.applicationstartup.ApplicationEnvironment;
import com.norberen.dtools.common.enums.FileType;
import com.norberen.dtools.components.fileio.components.MFFile;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Utilities relating to File management, Extensions etc.
 * Data Tools Common Library
 *
 */
public class FileUtil {
	
    /**
     * Checks use startsWith, so names starting with "$$" also match this prefix.
     */
    public static final String ENV_OR_FS_PREFIX = "$";
    public static final String FS_PREFIX = "$$";
    public static final String SQL_PREFIX = "sql:";
    public static final String SQL_PREFIX_WITH_SLASHES = SQL_PREFIX + "//";
    public static final String ES_PREFIX = "tcp:";
    public static final String ESS_PREFIX = "tcpssl:";
    public static final String TEMP_EXT = ".dtmp";

    /**
     * Get the file that corresponds to the passed in path with the extension of the given file type.
     * @param filePath path to the file whose matching file is wanted
     * @param filetype file type enum. Used to determine associate extension for test file.
     * @return MFFile the matching file if one exists. null if no such file exists.
     */
    public static MFFile getExistingMatchingFile(final String filePath, final FileType filetype)
    {
        MFFile returnVal = null;

        // get the corresponding file and return it if it already exists.
        MFFile matchingFile = getMatchingFileThatMayNotExist(filePath, filetype);
        if (matchingFile.exists())
        {
            returnVal = matchingFile;
        }

        return returnVal;
    }

    /**
     * Get the file that corresponds to the passed in path with the extension of the given file type.
     * @param filePath path to the file whose matching file is wanted
     * @param filetype file type enum. Used to determine associate extension for test file.
     * @return MFFile the matching file, regardless of whether it exists or not 
     */
    public static MFFile getMatchingFileThatMayNotExist(final String filePath, final FileType filetype)
    {
        MFFile mfFile = null;
        
        // The extension keeps its case so the case of the new extension can follow it.
        String ext = getExtension(filePath, true);
        String basename = getFileStringWithoutExtension(filePath);
        
		String typeExtension = filetype.getExtension();
		String matchingExtension = null; 
        // Use the upper case form of the type's extension if the existing extension is upper case
        if (ext == ext.toUpperCase()) {
        	matchingExtension = typeExtension.toUpperCase();
        } else {
        	matchingExtension = typeExtension.toLowerCase();
        }
        // create the corresponding file
        String filename = "";
        // An existing extension is replaced, not appended: "data/cust.dat" becomes "data/cust."
        // plus the type's extension. A name without an extension simply has one added.
        if (ext != "")
        {
        	// Change the existing file extension to match
        	filename = String.format("%s.%s", basename, matchingExtension);
		}else {
			// This file had no extension, just append
			filename = String.format("%s.%s", filePath, matchingExtension);
		}

        mfFile = new MFFile(filename);
        
        // Runs only when the exact name is missing outside Windows. The first directory entry that
        // matches ignoring case wins; if none matches, the non-existent file is still returned.
        if (!mfFile.exists() && !ApplicationEnvironment.isWindows()) {
        	// Filenames outside Windows are case sensitive, so look for
        	// a file whose name differs only in capitalisation.
        	MFFile codeFilePath = mfFile.getParentFile();
        	if (codeFilePath != null && codeFilePath.exists()) {
        		String[] listOfFilesInCodeDir= codeFilePath.list();
	            for (String fileInCodeDir : listOfFilesInCodeDir) {
	            	if (mfFile.getName().equalsIgnoreCase(fileInCodeDir)) {
	            		// If we have a match, create a new File to be returned. filename 
	            		//  will be case insensitively correct. 
	            		mfFile = new MFFile(codeFilePath.toPath().resolve(fileInCodeDir).toString());
	            		break;
	            	}
	            }
        	}
        }

        return mfFile;
    }

	/**
	 * Get an array of structure definition files from the given dialog/mfdf folder.
	 * @param file the dialog/mfdf folder
	 * @return list of .layout files found in the folder, or an empty array if no .layout files are found.
	 */
	public static File[] getLayoutFiles(File file) {
		return file.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// The name is lower-cased before comparison, so upper-case file names match the
				// type's extension too.
				return name.toLowerCase().endsWith(FileType.STRUCTURE_FILE.getExtension());
			}
		}); 
	}

    /**
     * Get the extension from a string, without the leading ".".
     * Ignore the directory structure.
     * 
     * @param str the string to get the extension from.
     * @param keepCase if true then return extension in its original case, otherwise in lower case.
     * @return the extension minus the leading "." or "" if no extension.
     */
    public static String getExtension(final String str, final boolean keepCase)
    {
        String filename = getFilename(str);
        // Only the last dot counts, so "a.tar.gz" gives "gz". Directory parts are dropped first,
        // so a dot in a folder name is ignored.
        int pos = filename.lastIndexOf(".");
        if (pos == -1)
        {
            return "";
        }
        String extension = filename.substring(pos+1);
        if (keepCase) {
            return extension;
        }
        return extension.toLowerCase();
    }

    /**
     * Strip the extension off of a string.
     * @param str the string to strip the extension from.
     * @return the string without the extension and its leading "."
     */
    public static String getFileStringWithoutExtension(final String str)
    {
        // Uses the last dot anywhere in the string, including directory parts.
        int pos = str.lastIndexOf(".");
        if (pos == -1)
        {
            return str.substring(0);
        }
        return str.substring(0, pos);
    }

    /**
     * Strip the base (path) name from a filename.
     *
     * @param str filename to strip the base name from
     * @return filename
     */
    public static String getFileNameStringFromPath(final String str)
    {
    	File f = new MFFile(str);
    	return f.getName();
    }
    
    /**
     * Get the base name from a string.
     *
     * @param str filename or descriptor
     * @return the base name.
     */
    public static String getBaseName(final String str)
    {
        // The file name is taken first, so "dir.v1/cust.dat" gives "cust".
        return getFileStringWithoutExtension(getFilename(str));
    }
    
    /**
     * Get the filename from a string.
     * @param str filename or descriptor in the form 
     * "$env-var-or-file/path", "$$filename-no-directory-structure", "filename"
     * sql:///datasource/table
     * @return the filename.
     */
    public static String getFilename(final String str)
    {
        // Mapped names are returned whole, with prefixes normalised, instead of being reduced to a
        // file name.
        if (isMappedFilename(str))
            return getFileNameFromMappedFile(str); 
        return getFileNameStringFromPath(str);
    }

    
    /**
     * Does this filename actually map to an environment variable
     * or a FileSearching file?
     * @param str the filename to check
     * @return true if filename is a mapped filename.
     */
    public static boolean isMappedFilename(String str)
    {
        // These checks are case-sensitive, while getFileNameFromMappedFile matches prefixes
        // ignoring case, so "TCP:x" is not treated as mapped here.
        if (str.startsWith(ENV_OR_FS_PREFIX)
            || str.startsWith(ES_PREFIX)
            || str.startsWith(ESS_PREFIX)
            || str.startsWith(SQL_PREFIX))
            return true;
        return false;
    }
    
    /**
     * Return the file from a filename that may be a mapped filename 
     * using $STUFF for example.
     * @param aFilename the filename to decode.
     * @return the decoded filename.
     */
    public static String getFileNameFromMappedFile(String aFilename)
    {
        // Normalise the tcp:, tcpssl: and sql: prefixes to lower case;
        // sql: names also get forward slashes and a "sql://" prefix
        String filename = null;
        String lowered = aFilename.toLowerCase();
        if (lowered.startsWith(ES_PREFIX)) {
            filename = ES_PREFIX + aFilename.substring(ES_PREFIX.length());
        } else if (lowered.startsWith(ESS_PREFIX)) {
            filename = ESS_PREFIX + aFilename.substring(ESS_PREFIX.length());
        } else 
        if (lowered.startsWith(SQL_PREFIX)) {
        	String tmpnm = SQL_PREFIX + aFilename.substring(SQL_PREFIX.length());
        	tmpnm = tmpnm.replaceAll("\\\\", "/");
        	filename = tmpnm.replaceFirst("(?i)(sql):(/)+", SQL_PREFIX_WITH_SLASHES);
        } else {
        	filename = aFilename;
        }
        return filename;
    }
    
    /**
     * Normalize the pathname string: remove quotes, normalise mapped prefixes,
     * collapse repeated backslashes and clip the result to 260 characters,
     * or 258 characters if it contains a blank.
     * @param pathname the pathname to normalize
     * @return the normalized pathname
     */
    public static String normalizePathname(String pathname) {
	    
    	String strFilename = pathname;
    	// Quotes are removed anywhere in the string, not only at the ends.
    	if (strFilename.contains( "\"" ) || 
    			strFilename.contains( "'" ))
    			strFilename = strFilename.replaceAll("\"", "").replaceAll("'", "");

	    strFilename = getFileNameFromMappedFile(strFilename);

	    // collapse runs of backslashes into one
    	strFilename = strFilename.replaceAll("\\\\+", "\\\\");

	    // truncate the length of file str to fit on platform
	    if (strFilename.contains( " " ) ) {
	    	// A 300-character name containing a blank keeps its first 258 characters; clipping can
	    	// cut off the extension.
	    	if (strFilename.length() > 258) {
	    		strFilename = strFilename.substring(0, 258);
			}
		} else {
			if (strFilename.length() > 260 ) 
				strFilename = strFilename.substring(0, 260 ); 
		}
	
	    return strFilename;
    }
}
