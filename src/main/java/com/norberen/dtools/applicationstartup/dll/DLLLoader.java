package com.norberen.dtools.applicationstartup.dll;

import com.norberen.cobol.RuntimeSystem;
import com.norberen.dtools.applicationstartup.ApplicationEnvironment;
import com.norberen.dtools.components.fileio.components.MFFile;

import java.nio.file.Path;

/**
 * Class used to load the DLLs required by the application;
 * Data Tools Common Library
 */
public class DLLLoader {
    
    /**
     * Static, so once every DLL has loaded, later instances skip loading; it stays false if any
     * load throws, so a later instance tries again.
     */
    private static boolean _alreadyLoadedDLLs = false;
    
    private Path _dllLocation;
    
    /**
     * Constructor
     */
    public DLLLoader() throws CouldNotLoadRequiredDLLException {
        if(!_alreadyLoadedDLLs) {
	        loadDLLs();
        }
    }
    
    /**
     * Load DLLs required by the application;
     * Data Tools Common Library
     * @throws CouldNotLoadRequiredDLLException exception thrown if DLL could not be loaded.
     */
    private void loadDLLs() throws CouldNotLoadRequiredDLLException {
        // Must run before any load, because product loads resolve file names against _dllLocation.
        determineDLLLocation();
        
        DLL dlls[] = DLL.values();
        // DLLs load in enum declaration order; the first one that cannot be loaded ends the loop
        // with an exception.
        for (DLL dll : dlls) {
            loadDLL(dll);
        }
        
        _alreadyLoadedDLLs = true;
    }
    
    /**
     * Determine the location of the DLLs. Binaries on Windows are located in the 'bin'
     * directory, or in 'bin64' for a 64-bit JVM if it exists. On Unix they are located
     * in the 'lib' directory.
     */
    private void determineDLLLocation() {
        // The install root is the parent of the executable directory; bin, bin64 or lib are
        // resolved beneath it.
        MFFile mfFile = ApplicationEnvironment.getExecutableDirectory().getParentFile();
        
        if (ApplicationEnvironment.isWindows()) {
            _dllLocation = mfFile.toPath().resolve("bin");
            Path potential64BitLocation = mfFile.toPath().resolve("bin64");
            // A 64-bit JVM on Windows falls back to 'bin' when 'bin64' does not exist.
            if ((ApplicationEnvironment.is64BitJVM()) && (potential64BitLocation.toFile().exists())){
            	_dllLocation = potential64BitLocation;
            }
        } else {
        	_dllLocation = mfFile.toPath().resolve("lib");
        }
    }
    
    /**
     * Load a DLL.
     * @param dll the DLL.
     * @throws CouldNotLoadRequiredDLLException exception thrown if DLL could not be loaded.
     */
    private void loadDLL(DLL dll) throws CouldNotLoadRequiredDLLException{
        boolean success = false;
        // The product location is always tried first; environment search paths are only a
        // fallback.
        try {
            success = loadCorrectDLLFromProduct(dll);
            if (!success) {
                success = loadDLLFromEnvironmentForDevelopmentEnvironment(dll);
            }
        } catch (Exception e) {
            // reported as a load failure below
        } finally {
            
            // An exception from either attempt leaves success false, so it surfaces as this
            // exception naming the DLL.
            if (!success) {
                throw new CouldNotLoadRequiredDLLException(dll);
            }
        }
    }
    
    /**
     * Load the correct binary from the Data Tools Common Library product.
     * @param dll the DLL.
     * @return true if DLL was successfully loaded.
     */
    private boolean loadCorrectDLLFromProduct(DLL dll) {
        return loadCOBOLProgram(_dllLocation, dll);
    }
    
    /**
     * Use Micro Focus COBOL loader to load a file in a specified directory.
     * @param path the directory to the file to load.
     * @param dll the file to load.
     * @return true if successful.
     */
    private boolean loadCOBOLProgram(final Path path, final DLL dll) {
        Path dllPath = path.resolve(dll.getFileName());

        // A missing file returns false without calling the COBOL loader; only a cobload result of
        // 0 counts as loaded.
        if (dllPath.toFile().exists()) {
            return RuntimeSystem.cobload(dllPath.toString()) == 0;
        } else {
            return false;
        }
    }
    
    private boolean loadDLLFromEnvironmentForDevelopmentEnvironment(DLL dll) {
        return loadDLLFromEnvironment(dll);
    }
    
    /**
     * Load a DLL from the correct environment variable for the current platform.
     * @param dll the DLL.
     * @return true if successful.
     */
    private boolean loadDLLFromEnvironment(DLL dll) {
        boolean success = false;
        // Windows searches PATH then LIB, other platforms LD_LIBRARY_PATH then LIBPATH; the first
        // variable that yields the DLL wins.
        if (ApplicationEnvironment.isWindows()) {
            success = loadDLLFromEnvironmentVar(dll, "PATH");
            
            if (!success) {
                success = loadDLLFromEnvironmentVar(dll, "LIB");
            }
        } else {
            success = loadDLLFromEnvironmentVar(dll, "LD_LIBRARY_PATH");
            
            if (!success) {
                success = loadDLLFromEnvironmentVar(dll, "LIBPATH");
            }
        }
        return success;
    }
    
    /**
     * Load a DLL from a specified environment variable.
     * @param dll the DLL.
     * @param envVarName the name of the environment variable.
     * @return true if successful.
     */
    private boolean loadDLLFromEnvironmentVar(DLL dll, String envVarName) {

        String envVar = System.getenv(envVarName);
        
        // An unset variable counts as not found, not as an error.
        if (envVar == null) {
            return false;
        }
        
        String delimiter = null;
        if (ApplicationEnvironment.isWindows()) {
            delimiter = ";";
        } else {
            delimiter = ":";
        }
        
        
        // Entries are tried in order and the first directory holding a loadable file wins; an
        // entry that throws is skipped.
        for (String separatedVar : envVar.split(delimiter)) {
            
            try { // entries that cannot be resolved are skipped
                
                Path path = new MFFile(separatedVar).toPath();
            
                if (loadCOBOLProgram(path, dll)) {
                    return true;
                }
            } catch (Exception ex) {
                // fall through
            }
        }
        
        return false;
    }
    
}
