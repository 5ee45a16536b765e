package com.norberen.cobol.runtime.platform;

import com.norberen.cobol.runtime.core.FileUtils;
import com.norberen.cobol.runtime.core.IFileUtils;
import com.norberen.cobol.runtime.core.IRuntimePlatform;
import com.norberen.cobol.runtime.core.StringUtils;

/**
 * Unix platform implementation
 */
public class BaseUnixPlatform extends BasePlatform implements IRuntimePlatform
{
	/**
	 * Gets the character used to separate individual directories in a path
	 * @return File Separator used by current platform
	 */
	public char[] getDirectorySeparators() 
	{
		// Only '/' separates directories here; a backslash is an ordinary character.
		return new char[] { '/' };
	}
	
	/**
	 * @see com.norberen.cobol.runtime.platform.BasePlatform#getCurrentDirectory()
	 */
	public String getCurrentDirectory(boolean includeDriveLetter) 
	{
		// The flag is ignored.
		return getCurrentDirectory();
	}	

    /**
     * @see com.norberen.cobol.runtime.core.IRuntimePlatform#isDrive64Enabled(java.lang.String)
     */
    public boolean isDrive64Enabled(String driveLetter)
    {
        // Always true, whatever drive letter is passed.
        return true;
    }
    
    /**
     * Returns File Utils interface to deal with file name validation
     * 
     * @return File utilities for Unix
     */
    public IFileUtils getFileUtils()
    {
        return new UnixFileUtils();
    }

	/**
	 * Determines if the provided path is valid or not.
	 * <br><b>Note:</b>It does not check if the target file exists or not
	 * @param path - A string value representing the filename<br>
	 * @param volumeSupported - Determines if volume rules should be used or not. 
	 * @return true if path is valid
	 */
	public boolean isFilenameValid(String path, boolean volumeSupported) 
	{
		// volumeSupported is ignored. Apart from emptiness, the only test is for invalid path
		// characters, and a null path throws.
		if(		path.length() == 0	//does not allow empty strings
				||	 
				StringUtils.indexOfAny(path, FileUtils.getInvalidPathChars()) >= 0 //chars not allowed in Path
			  )
		{
			return false;
		}		
		return true;
	}
	
    /**
     * Combines two pathnames with the directory separator used by the current platform.
     * Unlike <code>File</code>, treats a path that starts with a directory separator as an absolute pathname
     * @param path1 The first path.
     * @param path2 The second path.
     * 
     * @return A combination of the two paths.
     */
	public String combinePaths(String path1, String path2)
	{			
		// An empty or blank path yields the other argument unchanged and untrimmed.
		if(path1.trim().equals("")) return path2;
		if(path2.trim().equals("")) return path1;

		// An absolute path2 replaces path1. With '/' as separator, ("a", "/b") gives "/b", while
		// ("a", "b") and ("a/", "b") both give "a/b".
		if(path2.charAt(0) == FileUtils.getDirectorySeparatorChar())
		{
			return path2;
		}

		if(path1.endsWith(""+FileUtils.getDirectorySeparatorChar())) 
		{
			return path1+path2;
		}
		
		return path1+FileUtils.getDirectorySeparatorChar()+path2;
	}	
}
