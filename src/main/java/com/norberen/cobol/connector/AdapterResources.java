/*
 * Looks up message text in one resource bundle that is loaded once when the class loads, and fills
 * "%s" markers in that text from a list; the connector classes use it for their exception
 * messages.
 */
package com.norberen.cobol.connector;

import java.util.AbstractList;
import java.util.ResourceBundle;

public class AdapterResources {
    private static final String RESOURCE_FILENAME = "com.norberen.cobol.connector.resources.adapter";

    /**
     * Stays null when the bundle can't be loaded, so every later lookup then fails.
     */
    private static ResourceBundle resources;

    static {
        try {
            resources = ResourceBundle.getBundle(RESOURCE_FILENAME);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure, including a null bundle or a missing key, surfaces as an
     * IllegalArgumentException that names the key.
     */
    static public String getString(String key) {
        try {
            return resources.getString(key);
        }
        catch (Exception e) {
            throw new IllegalArgumentException("Resource " + key + " not found");
        }
    }

    static public String getString(String key, AbstractList parts) {
        String string = getString(key);
        return subsituteStrings(string, parts);
    }

    public static String subsituteStrings(String string, AbstractList parts) {
        int beginning = 0;
        int i = 0;
        StringBuffer sb = new StringBuffer(string);

        // Fills each %s in turn, left to right, from parts; "%s of %s" with ["1","2"] gives "1 of
        // 2". Too few parts throws IndexOutOfBoundsException.
        while ((beginning = string.indexOf("%s", beginning)) >= 0) {
            String part = (String) parts.get(i++);
            sb.replace(beginning, beginning+2, part);
            // Moves past the inserted text, so a part that itself holds "%s" is not filled again:
            // "%s" with ["%s"] gives "%s".
            beginning += part.length();
            string = sb.toString();
        }
        return string;
    }
}
