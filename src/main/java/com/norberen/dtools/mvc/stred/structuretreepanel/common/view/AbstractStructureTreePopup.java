package com.norberen.dtools.mvc.stred.structuretreepanel.common.view;

import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;

import javax.swing.JPopupMenu;

public abstract class AbstractStructureTreePopup
        extends JPopupMenu {

    /*
     * this is where the selected node is stored, so that it is available to
     * any child class that wants to use it in an action listener.
     */

    protected UserDefinedNode _selectedUserNode;

    public AbstractStructureTreePopup() {
    }

    /**
     * Call this before show so the action listeners work on this node. A null value is stored as
     * is.
     */
    public void setUserDefinedNode(UserDefinedNode node) {
        _selectedUserNode = node;
    }
}
