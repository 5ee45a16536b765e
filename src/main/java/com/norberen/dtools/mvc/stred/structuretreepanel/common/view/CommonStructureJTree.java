package com.norberen.dtools.mvc.stred.structuretreepanel.common.view;

import com.norberen.dtools.common.gui.DPI;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * JTree 'customized' for Datatools
 */
public class CommonStructureJTree
        extends JTree {

    private JTreePathSaver _pathSaver;

    // constructor
    public CommonStructureJTree(DefaultTreeModel model) {
        super(model);
        common();
    }


    private void common() {
        // set the properties of this JTree
        setRootVisible(false);
        // Five-pixel empty border on every side.
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // set the row height in relation to the size of the icons
        setRowHeight(DPI.getDefaultTreeRowHeight());

        // The saver keeps this tree and reads its current rows each time paths are saved.
        _pathSaver = new JTreePathSaver(this);

    }

    public void saveExpandedPaths() {
        _pathSaver.saveExpandedPaths();
    }

    public void restoreExpandedPaths() {
        _pathSaver.restoreExpandedPaths();
    }
}
