package com.norberen.dtools.mvc.common.workspace.view;

import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.workspace.IWorkspaceView;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

/**
 * A dummy implementation for the workspace view. All methods do nothing.
 * 
 * 
 * @see WorkspaceController
 * 
 */
public class WorkspaceDummyView extends JPanel implements IWorkspaceView {

    /**
     * Used when ApplicationStartup.useGUI is false. Every call is accepted and ignored, so the
     * controller needs no GUI checks of its own.
     */
    public void initComponents() {
        // nothing to do in the dummy implementation

    }

    @Override
    public void showInitialView() {
        // nothing to do in the dummy implementation
    }

    @Override
    public void updateView(PropertyChangeEvent evt) {
        // nothing to do in the dummy implementation

    }

    @Override
    public void showInitialView(IBaseView initialShell) {
        // nothing to do in the dummy implementation
    }

    @Override
    public void setMainArea(AbstractPropertyChangeSupportController<?, ?, ?> mainArea) {
        // nothing to do in the dummy implementation
    }

    @Override
    public void addToLeftArea(String name, String description, MFIcon icon,
            AbstractPropertyChangeSupportController<?, ?, ?> leftArea) {
        // nothing to do in the dummy implementation
    }

    @Override
    public void clearLeftArea() {
        // nothing to do in the dummy implementation
    }

    /**
     * Always 0 because addToLeftArea keeps nothing. A 0 here does not mean no tab was ever
     * requested.
     */
    @Override
    public int leftAreaCount() {
        // we dont have a real count of the components on the left area
        return 0;
    }

}
