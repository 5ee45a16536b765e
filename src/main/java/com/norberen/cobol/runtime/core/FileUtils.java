package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.COBOLRuntimeException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** File name and path helpers. */
public class FileUtils {
    
    /**
     * Loaded lazily from the platform; every reader is synchronized on the class, so it is set at
     * most once.
     */
    private static IFileUtils utils = null;
    public static final HashMap<Character, Character> invalidCharMap = new HashMap<Character, Character>();

    /**
     * Returns the file name of the specified path string without the extension.
     *
     * @param name The path string from which to obtain the file name.
     * @return The file name minus the last period (.) and all characters following it, or the given path
     *         unchanged if the file name has no such extension.
     */
    public static String getFileNameWithoutExtension(String name) {

        File sourceFile = new File(name);
        int dotIndex = sourceFile.getName().lastIndexOf('.');
        // A leading or trailing dot leaves the name unchanged. A stripped result drops the
        // directories: "/x/a.txt" gives "a", but "/x/a" and "/x/.profile" are returned whole.
        if ((dotIndex > 0) && !(dotIndex > sourceFile.getName().length() - 2)) {
            return sourceFile.getName().substring(0, dotIndex);
        }
        return name;
    }

    /**
     * Returns the file name of the specified path string.
     *
     * @param path The path string from which to obtain the file name.
     * @return The last element of the path, including any extension.
     */
    public static String getBaseName(String path) {
        return new File(path).getName();
    }

    /**
     * Return all lines of a file as an array of strings. 
     *
     * @param pathname The file whose lines are returned.
     * @return A string array with one entry for each line of the specified text file. An empty array is returned if the named file is empty.
     */
    public static String[] readAllLines(String pathname) throws IOException {

        BufferedReader inputStream = null;
        try {
            // FileReader decodes with the platform default charset; lines are returned without
            // terminators, and the reader is closed even when reading fails.
            inputStream = new BufferedReader(new FileReader(pathname));
            List<String> lines = new ArrayList<String>();
            String line = null;
            while ((line = inputStream.readLine()) != null) {

                lines.add(line);
            }
            return lines.toArray(new String[]{});

        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }
    
    
    /**
     * Gets an array containing the characters that are not allowed in path names.
     *
     * @return Character[]  An array containing the characters that are not allowed in path names.
     */
    public synchronized static char[] getInvalidPathChars() {
        if (utils == null)
            utils = RuntimePlatform.getPlatform().getFileUtils();
        return utils.getInvalidPathChars();
    }
    
    /**
     * Gets the platform-specific alternate directory separator character.
     *
     * @return char 
     */
    public synchronized static char getAltDirectorySeparatorChar() {
        if (utils == null)
            utils = RuntimePlatform.getPlatform().getFileUtils();
        return utils.getAltDirectorySeparatorChar();
    }
    
    /**
     * Gets a platform-specific character used to separate directory levels in a path string that reflects a hierarchical file system organization.
     *
     * @return char 
     */
    public synchronized static char getDirectorySeparatorChar() {
        if (utils == null)
            utils = RuntimePlatform.getPlatform().getFileUtils();
        return utils.getDirectorySeparatorChar();
    }
    
    /**
     * Gets a platform-specific volume separator character.  
     * @return char  The volume separator character. 
     */
    public synchronized static char getVolumeSeparatorChar() {
        if (utils == null)
            utils = RuntimePlatform.getPlatform().getFileUtils();
        return utils.getVolumeSeparatorChar();
    }
    
    /**
     * Compares the canonical paths of two files, ignoring case on Windows.
     *
     * @param runUnit the run unit
     * @param first the first file
     * @param second the second file
     * @return true if both files resolve to the same canonical path
     */

    public static boolean canonicalFileComparison(RunUnit runUnit, File first, File second) {  
        String firstCanonical = null, secondCanonical = null; 
        try {
            firstCanonical = first.getCanonicalPath();
            secondCanonical = second.getCanonicalPath();
            
        } catch (IOException e) {
            // Failure to resolve either path is reported as runtime error 13.
            throw new COBOLRuntimeException(runUnit, 13);
        }
        
        if (RuntimePlatform.isWindows()) {
            return StringUtils.ignoreCaseCompare(firstCanonical, secondCanonical);
        }
        else {
            return StringUtils.compare(firstCanonical, secondCanonical);
        }
    }
    
    /**
     * Replaces invalid characters in path with replaceChar. Invalid characters are characters not allowed by the operating system,
     * the separator characters and space.
     *
     * @param path the path to clean
     * @param replaceChar the replacement character
     * @return the path with invalid characters replaced
     */
    public synchronized static String replaceInvalidChrs(String path, char replaceChar) {

        StringBuffer newPath = new StringBuffer();
        // The map is filled once, on the first call that finds it empty; its values keep that
        // call's replaceChar but are not read here, since each call appends its own replaceChar.
        if (invalidCharMap.size() == 0) {
            // These calls re-enter the class lock this method already holds.
            char[] invalidChars = getInvalidPathChars();
            
            for (char a : invalidChars) {
                invalidCharMap.put(a, replaceChar);
            }
            char dirSpace = getDirectorySeparatorChar();
            char altDirSpace = getAltDirectorySeparatorChar();
            char volSep = getVolumeSeparatorChar();
            
            if (!invalidCharMap.containsKey(dirSpace))
                invalidCharMap.put(dirSpace, replaceChar);
            if (!invalidCharMap.containsKey(altDirSpace))
                invalidCharMap.put(altDirSpace, replaceChar);
            if (!invalidCharMap.containsKey(volSep))
                invalidCharMap.put(volSep, replaceChar);
            // Space is replaced too, e.g. with '/' as separator and '_' as replacement, "a/b c"
            // becomes "a_b_c".
            if (!invalidCharMap.containsKey(' '))
                invalidCharMap.put(' ', replaceChar);                
        }
        
        char[] chars = path.toCharArray();
        for (char c : chars) {
            if (invalidCharMap.containsKey(c)) {
                newPath.append(replaceChar);
            }
            else {
                newPath.append(c);
            }
        }
        return newPath.toString();
    }
}
