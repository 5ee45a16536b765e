package com.norberen.dtools.applicationstartup.dll;

import com.norberen.dtools.applicationstartup.ApplicationEnvironment;

/**
 * Defines DLLs used by the application.
 *
 */
public enum DLL {
    
    DF_BRIDGE_2("dfbridge2", "cobdfbridge2"),

    DF_UTIL_2("dfutil2", "cobdfutil2"),

    MF_SECRETS_API("mfsecretsapi", "mfsecretsapi");

    private static final String UNIX_EXT = "so";
    private static final String WIN_EXT = "dll";
    
    private String _basename;
    private String _filename;
    
    /**
     * Constructor.
     * @param windowsName name on Windows.
     * @param unixName name on Unix.
     */
    private DLL(String windowsName, String unixName) {
        // The base name depends on the platform and the JVM width, so an enum constant gives
        // different file names on different machines.
        _basename = determineDLLBaseName(windowsName, unixName);
        // Example: DF_UTIL_2 gives "dfutil2.dll" on Windows, "cobdfutil2.so" on a 32-bit Unix JVM
        // and "cobdfutil264.so" on a 64-bit one.
        _filename = String.format("%s.%s", _basename, 
                ApplicationEnvironment.isWindows() ? WIN_EXT : UNIX_EXT);
    }
    
    /**
     * Determine the name of the DLL for the current platform.
     * @param windowsName name on Windows.
     * @param unixName name on Unix.
     * @return the name of the DLL for the current platform.
     */
    private String determineDLLBaseName(String windowsName, String unixName) {
        String result = null;
        
        if (ApplicationEnvironment.isWindows()) {
            result = windowsName;
        } else {
            // Windows names never get the width suffix; only Unix tells 32- and 64-bit builds
            // apart by name.
            if (ApplicationEnvironment.is64BitJVM()) {
                result = String.format("%s%s", unixName, "64");
            } else {
                result = unixName;
            }
        }
        
        return result;
    }
    
    /**
     * Get the base name of the DLL.
     * @return the base name of the DLL.
     */
    public String getBaseName() {
        return this._basename;
    }

    /**
     * Get the filename of the DLL.
     * @return the filename of the DLL.
     */
    public String getFileName(){
        return this._filename;
    }
}
