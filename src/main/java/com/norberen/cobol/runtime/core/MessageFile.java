/*
 * Loads a localized message table from a UTF-8 properties resource found through the class loader,
 * and looks messages up by set and number. The resource name is built from an optional path, the
 * message group, an optional charset suffix, then "_20" for Shift-JIS or "_01" otherwise, then
 * ".properties". The getCachedMessageFile overloads keep one instance per key in the run unit's
 * messageFileCache, checking and filling it while holding the run unit lock, so each key is loaded
 * once per run unit.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.runtime.platform.ILockingAbstraction;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class MessageFile {
    private String propertyFileName;
    /**
     * Null when the resource is missing; read then cannot succeed, so callers can test
     * isMessageSetEmpty first.
     */
    private ResourceBundle messages;

    private static final String FILE_EXT = ".properties";
    private static final String LNG = "LNG";
    private static final String UTF_8 = "UTF-8";

    private static final String DEFAULT_LANG = "01";

    private static final String SHIFT_JIS = "20";

    public static final String DEF_GRPNAME = "MFLANG";

    private static final String LANG = "LANG";

    private boolean _isMessageSetEmpty = false;
    

    /**
     * A null run unit gets a fresh, uncached instance on every call.
     */
    public static MessageFile getCachedMessageFile(RunUnit runUnit, String path, String messageGroup, String defaultCharset) {
        if (runUnit == null) {
            return new MessageFile(runUnit, path, messageGroup, defaultCharset);
        }
        ILockingAbstraction runUnitLock = runUnit.getRunUnitLock();
        boolean locked = false;
        try {
            // monitorExit runs only if monitorEnter reported that the lock was taken.
            locked = runUnitLock.monitorEnter();
            String key = path+messageGroup+defaultCharset;
            if (runUnit.messageFileCache.containsKey(key)) {
                return runUnit.messageFileCache.get(key);
            }
            MessageFile messageFile = new MessageFile(runUnit, path, messageGroup, defaultCharset);
            runUnit.messageFileCache.put(key, messageFile);
            return messageFile;
        } finally {
            if (locked) {
                runUnitLock.monitorExit();
            }
        }
    }

    /**
     * Here runUnit must not be null, because its lock is fetched at once; the cache key is the
     * path plus the full file name.
     */
    public static MessageFile getCachedMessageFile(RunUnit runUnit, String path, String propertyFileName) {
        ILockingAbstraction runUnitLock = runUnit.getRunUnitLock();
        boolean locked = false;
        try {
            locked = runUnitLock.monitorEnter();
            String key = path+propertyFileName;
            if (runUnit.messageFileCache.containsKey(key)) {
                return runUnit.messageFileCache.get(key);
            }
            MessageFile messageFile = new MessageFile(runUnit, path, propertyFileName);
            runUnit.messageFileCache.put(key, messageFile);
            return messageFile;
        } finally {
            if (locked) {
                runUnitLock.monitorExit();
            }
        }
    }

    private MessageFile(RunUnit runUnit, String path, String messageGroup, String defaultCharset) {
        init(path, messageGroup, defaultCharset);
    }

    /**
     * Splits the property file name into base name and extension and loads
     * the matching message resource.
     * 
     * @param path the file path
     * @param propertyFileName the property Filename
     */
    private MessageFile(RunUnit runUnit, String path, String propertyFileName) {
        // The extension's first character is dropped and the rest trimmed before it is used as the
        // charset part.
        String basename = PathUtils.getFilenameBase(propertyFileName);
        String charset = PathUtils.getFilenameExtension(propertyFileName);
        if (charset.length() > 0) {
            charset = charset.substring(1).trim();
        }
        init(path, basename, charset);   
    }

    /**
     * defaultCharset must not be null, because its length is read unconditionally.
     */
    private void init(String path, String messageGroup, String defaultCharset) {
        StringBuilder filePath = new StringBuilder();
        // A null or empty path gives a bare resource name with no directory prefix.
        if (path != null && path.length() != 0) {
            filePath.append(path);
            filePath.append('/');
        }
        // For example, path "msg", group "rts", charset "" and no Shift-JIS setting give
        // "msg/rts_01.properties", while charset "x" gives "msg/rts_x_01.properties".
        filePath.append(messageGroup);
        // an extension of "LNG" is not added to the resource name
        if (defaultCharset.length() > 0 && (!StringUtils.ignoreCaseCompare(defaultCharset, LNG))) {
            filePath.append('_').append(defaultCharset);
        }
        filePath.append('_');
        // "20" selects the Shift-JIS message set, "01" the default one
        if (debugShiftJis() || isJapanese() || CodePage.isShiftJis()) {
            filePath.append(SHIFT_JIS);
        } else {
            filePath.append(DEFAULT_LANG);
        }
        filePath.append(FILE_EXT);
       
        propertyFileName = filePath.toString();
        InputStream inputStream = null;
        try {
            inputStream = MessageFile.class.getClassLoader().getResourceAsStream(propertyFileName);
            // The stream is decoded as UTF-8, and a missing resource leaves messages null.
            messages = inputStream == null ? null : new PropertyResourceBundle(new InputStreamReader(inputStream,Charset.forName(UTF_8)));
        } catch (IOException e1) {
        }  finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                
            }
        }
        // The set counts as empty when no resource was found or when it defines no keys.
        _isMessageSetEmpty = (messages == null) ? true : (!messages.getKeys().hasMoreElements());
    }
    
    public boolean isMessageSetEmpty() {
        return _isMessageSetEmpty;
    }

    public String read(int messageSet, int msgNb) {
        // Keys have the form set_number, so set 3 and message 12 look up "3_12"; an unknown key
        // makes getString throw MissingResourceException.
        return messages.getString(messageSet + "_" + msgNb);
    }

    private static boolean debugShiftJis() {
        // Setting the LANG environment variable to "20" forces the Shift-JIS table.
        return StringUtils.compare(System.getenv(LANG), SHIFT_JIS);
    }

    private static boolean isJapanese() {
        // True when the default locale's three-letter language code is "jpn".
        return (Locale.getDefault().getISO3Language().equalsIgnoreCase("jpn") ? true : false);
    }
}
