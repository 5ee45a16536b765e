/*
 * Checks that setting a second controller as a workspace's main area detaches the first
 * controller's view and puts the second into the same parent container. The static GUI flag is
 * forced on for the test and put back afterwards.
 */
package com.norberen.dtools.mvc.common.workspace.view;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.mvc.common.workspace.WorkspaceController;

import java.awt.Component;

import org.junit.Test;

public class WorkspaceViewTest {

    @Test
    public void aNewMainAreaReplacesThePreviousView() {
        boolean useGUI = ApplicationStartup.useGUI;
        // useGUI is a static that every test in this JVM sees, so its old value is saved here and
        // restored in the finally block.
        ApplicationStartup.useGUI = true;
        try {
            WorkspaceController workspace = new WorkspaceController(null);
            WorkspaceController first = new WorkspaceController(null);
            WorkspaceController second = new WorkspaceController(null);
            workspace.setMainArea(first);
            // The parent that the first view gets is the main-area container, and the second view
            // must land in that same container.
            Component mainArea = ((Component) first.getView()).getParent();
            workspace.setMainArea(second);
            assertNull(((Component) first.getView()).getParent());
            assertSame(mainArea, ((Component) second.getView()).getParent());
        } finally {
            ApplicationStartup.useGUI = useGUI;
        }
    }
}
