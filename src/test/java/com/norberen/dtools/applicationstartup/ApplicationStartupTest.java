package com.norberen.dtools.applicationstartup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norberen.dtools.applicationstartup.dll.DLLLoader;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.common.about.AboutModel;
import com.norberen.dtools.mvc.common.application.ApplicationController;
import com.norberen.dtools.nls.NLS;

import org.junit.Test;

/**
 * The parts of the Data Tools start that need no display: the libraries, the messages and icons
 * the main window and its checks show, and the version that Help > About reads.
 */
public class ApplicationStartupTest {

    @Test
    public void loadsTheThreeLibrariesFromTheInstallLibFolder() throws Exception {
        // <folder above the classes or jar>/lib, which the build fills from stubs/lib; a missing
        // one throws CouldNotLoadRequiredDLLException naming it
        new DLLLoader();
    }

    @Test
    public void startMessagesAndIconsShipWithTheCode() {
        for (String key : new String[] { "ApplicationName", "Application.HeadlessGUI", "Application.NoLicense",
                "Application.FailLoadingLibrary", "MenuBar.CommonFileMenu", "MenuBar.CommonHelpMenu.About" }) {
            assertFalse(key, NLS.get(key).startsWith("!"));
        }
        for (MFIcon icon : MFIcon.values()) {
            assertNotNull(icon.name(), ApplicationController.class
                    .getResource("/resources/gui/icons/" + icon.name().toLowerCase() + ".png"));
        }
    }

    @Test
    public void aboutReadsTheVersionFile() {
        AboutModel about = new AboutModel();
        assertEquals("1.0.0.0", about.getFileVersionString());
        assertTrue(about.getCopyrightString().startsWith("Copyright"));
        assertEquals("Data Tools", about.getFileDescriptionString());
    }
}
