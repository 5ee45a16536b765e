package com.norberen.dtools.applicationstartup;

import com.norberen.dtools.applicationstartup.dll.DLLLoader;

import org.junit.Test;

/**
 * The Data Tools start loads its libraries, and stops when one of them is missing.
 */
public class ApplicationStartupTest {

    @Test
    public void loadsTheThreeLibrariesFromTheInstallLibFolder() throws Exception {
        // <folder above the classes or jar>/lib, which the build fills from stubs/lib; a missing
        // one throws CouldNotLoadRequiredDLLException naming it
        new DLLLoader();
    }
}
