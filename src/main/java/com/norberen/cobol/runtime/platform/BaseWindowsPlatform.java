package com.norberen.cobol.runtime.platform;

import com.norberen.cobol.runtime.core.Device;
import com.norberen.cobol.runtime.core.FileUtils;
import com.norberen.cobol.runtime.core.IFileUtils;
import com.norberen.cobol.runtime.core.IRuntimePlatform;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.StringUtils;

/**
 * Windows platform implementation
 */
public class BaseWindowsPlatform extends BasePlatform implements IRuntimePlatform
{
	/**
	 * Gets the character used to separate individual directories in a path
	 * @return File Separator used by current platform
	 */
	public char[] getDirectorySeparators() 
	{
		// Both backslash and forward slash are accepted as separators.
		return new char[] { '\\', '/' };
	}
	
	/**
	 * @see com.norberen.cobol.runtime.platform.BasePlatform#getCurrentDirectory()
	 */
	public String getCurrentDirectory(boolean includeDriveLetter) 
	{
		String current = getCurrentDirectory();
		
		if (!includeDriveLetter)
		{
			// Strips a drive prefix by dropping three characters, so "C:\work\data" becomes
			// "work\data" and "C:\" becomes "".
			if (current.length()>2)
			{
				char[] path = current.toCharArray();
				if(path[1] == ':')
				{
					if(Character.isLetter(path[0]))
					{
						current = current.substring(3);
					}
				}
			}
		}
		return current;		
	}
	
	/**
	 * @see com.norberen.cobol.runtime.core.IRuntimePlatform#isDrive64Enabled(java.lang.String)
	 */
    public boolean isDrive64Enabled(String driveLetter)
    {
        return true;
    }    

    /**
     * Returns File Utils interface to deal with file name validation
     * 
     * @return File utilities for Windows
     */
    public IFileUtils getFileUtils()
    {
        return new WindowsFileUtils();
    }
    
	/**
	 * Determines if the provided path is valid or not.
	 * <br><b>Note:</b>It does not check if the target file exists or not
	 * @param path - A string value representing the filename<br>
	 * @param isVolumeSupported - Item must be a valid volume and path pair
	 * @return true if path is valid
	 */
	public boolean isFilenameValid(String path, boolean isVolumeSupported) 
	{
		if(path.length() == 0) //does not allow empty strings
			return false;
		// The first colon picks the form: none means a plain path, index 1 a drive letter, and any
		// other index a device name. It is located before the bracket section is removed.
		int j = path.indexOf(":");
		int startIndex = 0;
		//numberOfChars is a represents the number of characters
		//to be validated from the startIndex
		int numberOfChars = 0;
		//strip a trailing [...] section
		if(path.lastIndexOf(93) != -1 && path.lastIndexOf(91) != -1)
		{
			int openBracket = path.lastIndexOf(91);
			path = path.substring(0,openBracket);
		}
		if(j >= 0)
		{
			if(j != 1)
			{
				if(!isVolumeSupported)
					return false;
				//device name form, either ':<device>' or '<device>:'
				if(j == 0)
				{
					// In the ":DEV" form the leading colon is skipped. If a later colon closes the
					// name, that colon is left out of the counted characters.
					startIndex++;
					if(path.length() < 2)
						return false;
					numberOfChars = path.length() - 1;
					int secondColon = path.indexOf(58, 1);
					if(secondColon < 0)
						secondColon = numberOfChars;
					else
					numberOfChars--;
					j = secondColon;
				}
				else
				{
					// In the "DEV:" form only the characters before the colon are checked.
					numberOfChars = j;
				}
				// When text follows the colon, the answer rests only on whether Device.findDevice
				// recognises the whole path.
				if(j + 1 != path.length())
				{
					//text follows the ':' - must be a known device
					Device deviceName = Device.findDevice(path);
					if (deviceName != null)
						return true;
					else 
						return false; 
				}
				// Otherwise the name may contain no separator, volume separator or invalid path
				// character, and it must still be a known device.
				char invalidPathChars[] = FileUtils.getInvalidPathChars();
				char temp[] = new char[3 + invalidPathChars.length];
				temp[0] = FileUtils.getDirectorySeparatorChar();
				temp[1] = FileUtils.getAltDirectorySeparatorChar();
				temp[2] = FileUtils.getVolumeSeparatorChar();
				for(int i = 0; i < invalidPathChars.length; i++)
					temp[3 + i] = invalidPathChars[i];

				if(StringUtils.indexOfAny(path, temp, startIndex, numberOfChars) >= 0)
					return false;
				return RuntimePlatform.getPlatform().isValidDevice(path);
			} else //if when filename path is in the form C: i.e just the drive name like C: or a character between 'a-z'
			{
				// "C:" alone is valid. In "C:abc.txt" the rest is validated from index 2.
				char driveLetter = path.charAt(0);
				if(!Character.isLetter(driveLetter))
					return false;
				if(path.length() == 2)
					return true;
				else
					//remember in windows C:abc.txt is legal filename but not in UNIX.
					startIndex = 2;
			}
		}
		numberOfChars = startIndex;
		if(path.length() == 0) //nothing left after the [...] section was stripped
			return false;
		char chars[] = path.toCharArray();
		// One or two leading separators are accepted only without a drive prefix, so
		// "\\server\share" passes.
		if(numberOfChars == 0 && (chars[numberOfChars] == FileUtils.getDirectorySeparatorChar() || chars[numberOfChars] == FileUtils.getAltDirectorySeparatorChar()))
		{
			numberOfChars++;
			if(numberOfChars == path.length())
			return true;
			if(chars[numberOfChars] == FileUtils.getDirectorySeparatorChar() || chars[numberOfChars] == FileUtils.getAltDirectorySeparatorChar())
			numberOfChars++;
		}
		int mark = numberOfChars;
		// Walks the path segment by segment. Each finished segment is checked for invalid
		// characters, a trailing separator is valid, and a doubled separator inside the path
		// fails, as in "a\\b".
		do
		{
			if(numberOfChars >= path.length())
				break;
			if(chars[numberOfChars] == FileUtils.getDirectorySeparatorChar() || chars[numberOfChars] == FileUtils.getAltDirectorySeparatorChar())
			{
				if(numberOfChars > mark)
				{
					if(StringUtils.indexOfAny(path, FileUtils.getInvalidPathChars(), mark, numberOfChars - mark) >= 0)
					return false;
				}
				mark = numberOfChars++;
				if(numberOfChars == path.length())
				return true;
				if(chars[numberOfChars] == FileUtils.getDirectorySeparatorChar() || chars[numberOfChars] == FileUtils.getAltDirectorySeparatorChar())
				return false;
			}
			// A "." or ".." segment is allowed, but ".." must be followed by a separator or the
			// end. So "..x" fails while ".x" passes.
			if(numberOfChars == mark && chars[numberOfChars] == '.')
			{
				numberOfChars++;
				if(numberOfChars == path.length())
				return true;
				if(chars[numberOfChars] == '.')
				{
					numberOfChars++;
					if(numberOfChars == path.length())
					return true;
					if(chars[numberOfChars] != FileUtils.getDirectorySeparatorChar() && chars[numberOfChars] != FileUtils.getAltDirectorySeparatorChar())
					return false;
				}
			} else
			{
				numberOfChars++;
			}
		} while(true);
		// The last segment has no trailing separator, so it is checked here.
		if(numberOfChars > mark && StringUtils.indexOfAny(path, FileUtils.getInvalidPathChars(), mark, numberOfChars - mark) >= 0)
		return false;
		return true;
	}
	
    /**
     * Combines two pathnames with the directory separator used by the current platform
     * Unlike <code>File</code>, treats a path that starts with a directory separator or a drive as an absolute pathname
     * @param path1 The first path.
     * @param path2 The second path.
     * 
     * @return A combination of the two paths.
     */
	public String combinePaths(String path1, String path2)
	{
		if(path1.trim().equals("")) return path2;
		if(path2.trim().equals("")) return path1;
		
		// path2 counts as absolute if it starts with either separator or has the volume separator
		// at index 1. With ':' as that separator, ("C:\a", "D:b") gives "D:b".
		if(path2.charAt(0) == FileUtils.getDirectorySeparatorChar() || 
			path2.charAt(0) == FileUtils.getAltDirectorySeparatorChar() || 
			       (path2.length() > 1 && path2.charAt(1) == FileUtils.getVolumeSeparatorChar()))
		{
			return path2;
		}

		if(path1.endsWith(""+FileUtils.getDirectorySeparatorChar()) || path1.endsWith(""+FileUtils.getAltDirectorySeparatorChar())) 
		{
			return path1+path2;
		}

		return path1+FileUtils.getDirectorySeparatorChar()+path2;
	}
}
