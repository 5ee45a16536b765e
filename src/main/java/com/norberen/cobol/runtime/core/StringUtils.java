/*
 * Static helpers for trimming, searching and splitting strings, and for case-insensitive replace
 * and compare. The trim methods scan inward from one end and return the same String object when
 * nothing is removed, otherwise a substring. The search helpers take the smallest or the largest
 * index found over a set of characters and return -1 when none match.
 */
package com.norberen.cobol.runtime.core;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Static string helper methods.
 */
public class StringUtils {

    /*
     *  Removes trailing spaces
     */    
    public static String trimEnd(final String s) {
        // Scans back from the last character to the first non-space. For example, "ab  " stops at
        // i=1 and gives "ab"; an all-space string ends at i=-1 and gives "". Null input throws.
        int i = s.length();
        int count = 0; //Count of chars removed

        while (--i >= 0) {
            if (s.charAt(i) != ' ')
                break;

            count++;
        }

        return (count == 0 ? s : s.substring(0, i + 1));
    }

    public static String trimSpaceOrNull(final String s) {
    	// Null input gives i=0, so the loop never runs and null is returned unchanged. Trailing
    	// spaces and NUL characters both count as padding.
    	int i = (s == null ? 0 : s.length());
        int count = 0; //Count of chars removed

        while (--i >= 0) {
            if (    s.charAt(i) != ' '
                 && s.charAt(i) != (char)0)
                break;

            count++;    
        }

        return (count == 0 ? s : s.substring(0, i + 1));
    }


    /**
     * Null and "" come back unchanged. End characters are dropped while each matches any entry of
     * chars. For example, "x.;" with {';','.'} gives "x". An empty chars array removes nothing.
     */
    public static String trimEnd(final String s, final char[] chars){
    	int i = 0;
    	int length = (s == null ? 0 : s.length());
    	
    	if (length == 0) {
    		return s;
    	}
    	
    	i = length;
    	
    	while (i >= 1){
    		boolean hasMatch = false; 
    		
    		for (final char ch: chars){
    			hasMatch = hasMatch || ch == s.charAt(i - 1);
    		}
    		
    		if (!hasMatch)
    			break;
    		
    		i --;
    	}
    	
    	return (i == length ? s : s.substring(0, i));
    }
    
    /*
     *  Removes leading spaces
     */
    public static String trimStart(final String s) {
        int i = -1;
        final int length = s.length();
		
		// i stops at the first non-space or at length, so an all-space string gives
		// substring(length), which is "".
		while (++i < length) {
            if (s.charAt(i) != ' ')
                break;
        }
		
        return (i == 0 ? s : s.substring(i));
    }

    /*
     *  Returns index of last instance of any of characters passed
     */
    public static int lastIndexOfAny(final String value, final char[] anyOf) {
        int ret = -1;
		
		// Keeps the largest lastIndexOf over all characters; for example, "a,b;c" with {',',';'}
		// gives 3.
		for (final char ch : anyOf) {
            final int temp = value.lastIndexOf(ch);

            if (temp > ret) {
                ret = temp;
            }
        }
		
        return ret;
    }
	
    /*
     *  Returns index of first instance of any of characters passed
     */
    public static int indexOfAny(final String value, final char[] anyOf) {
        return indexOfAny(value, anyOf, 0);
    }

    public static int indexOfAny(final String value, final char[] anyOf, int StartIndex) {
        int ret = -1;
		
		for (final char ch : anyOf) {
            // Keeps the smallest non-negative hit; a -1 result is skipped so it never wins the
            // minimum.
            final int temp = value.indexOf(ch, StartIndex);
			
			if (   temp != -1
				&& (temp < ret || ret == -1)) {
                ret = temp;
			}
        }
		
        return ret;
    }

    public static int indexOfAny(final String value, final char[] anyOf, int StartIndex, final int count) {
        int ret = -1;
		final char[] valueArray = value.toCharArray();
		
        for (final char ch : anyOf) {
            int temp = -1;
			
			// Searches only the window from StartIndex to StartIndex+count-1. A window that runs
			// past the array end throws ArrayIndexOutOfBoundsException.
			for (int i = StartIndex; i < StartIndex + count; i++) {
				if (valueArray[i] == ch) {
					temp = i;
					break;
				}
			}
				
			if (   temp != -1
				&& (temp < ret || ret == -1)) {
                ret = temp;
			}
        }
		
        return ret;
    }

    public static String[] split(final String toSplit, final char[] AnyOf) {
        ArrayList<String> out = new ArrayList<String>();
        ArrayList<String> temp = new ArrayList<String>();
        // Starts with the whole string as one piece, so an empty AnyOf returns it alone. For
        // example, "a,b;c" with {',',';'} becomes ["a","b;c"] and then ["a","b","c"].
        out.add(toSplit);
		
		for (final char ch : AnyOf) {
            for (final String str : out) {
                // Each character re-splits every piece made by the previous one. The separator is
                // quoted because split takes a regex, and split drops trailing empty pieces.
                final String[] pieces = str.split(Pattern.quote(String.valueOf(ch)));
            	for (final String s : pieces)
                    temp.add(s);
            }
            out = temp;
            temp = new ArrayList<String>();
        }
		
        return out.toArray(new String[0]);
    }
	
	/*
	 *  Replace any occurrence of the specified text, treating the target as not case-sensitive
	 */
	public static void replaceAny(final StringBuilder target, final String replace, final String replaceWith) {
		// The lower-case copy is searched so that matches ignore case. It gets the same
		// replacement as target, so indices in both stay aligned.
		final StringBuilder lowTarget = new StringBuilder(target.toString().toLowerCase());
		final String lowReplace = replace.toLowerCase();
		int index = 0;
		
		while ((index = lowTarget.indexOf(lowReplace, index)) != -1) {
			target.replace(index, index + lowReplace.length(), replaceWith);
			lowTarget.replace(index, index + lowReplace.length(), replaceWith);
			// Moving past the inserted text keeps the replacement itself from being matched again.
			index += replaceWith.length();
		}
	}
	
	public static boolean compare(final String str1, final String str2) {
		boolean ret = false;
		
		// Null on either side gives false, even when both are null.
		if (str1 != null && str2 != null) {
			ret = str1.equals(str2);
		}
		
		return ret;
	}
	
	public static boolean ignoreCaseCompare(final String str1, final String str2) {
		boolean ret = true;
		
		// True only when the strings differ at most in letter case; a null str1 throws.
		ret = 0 == str1.compareToIgnoreCase(str2);
		
		return ret;
	}
}
