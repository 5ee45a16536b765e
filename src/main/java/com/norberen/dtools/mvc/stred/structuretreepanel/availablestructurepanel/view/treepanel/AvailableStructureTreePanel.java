/*
 * Scroll panel that shows the available sections and their user-defined nodes and opens a context
 * menu on them. The inherited factory methods supply this package's model, renderer and popup. The
 * popup is built from the controller, so the controller must be stored before init() runs.
 * Reloading sections rebuilds the model first and then expands every section path that the model
 * recorded.
 */
package com.norberen.dtools.mvc.stred.structuretreepanel.availablestructurepanel.view.treepanel;

import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.structureeditor.newstede.IDYSection;
import com.norberen.dtools.mvc.stred.structuretreepanel.availablestructurepanel.AvailableStructureController;
import com.norberen.dtools.mvc.stred.structuretreepanel.common.view.AbstractStructureTreePanel;

import java.util.ArrayList;

import javax.swing.tree.TreePath;

public class AvailableStructureTreePanel
        extends AbstractStructureTreePanel<AvailableStructureJTreeModel, AvailableStructureTreeCellRenderer, AvailableStructureTreePopup> {

    // lv - attributes

    // controller
    private final AvailableStructureController _controller;


    // lf - constructor
    public AvailableStructureTreePanel(AvailableStructureController controller) {
        // This must come before init(), because init() calls createTreePopup(), which passes
        // _controller to the popup.
        _controller = controller;
        init();
    }


    // lm - factory

    @Override
    protected AvailableStructureJTreeModel createTreeModel() {
        return new AvailableStructureJTreeModel();
    }


    @Override
    protected AvailableStructureTreeCellRenderer createTreeRenderer() {
        return new AvailableStructureTreeCellRenderer();
    }

    @Override
    protected AvailableStructureTreePopup createTreePopup() {
        return new AvailableStructureTreePopup(_controller);
    }

    public void setSectionsAndLayouts(ArrayList<IDYSection> sections) {

        // The model clears and rebuilds its section path list and reloads the tree, which
        // collapses it, so the expansion below has to come after this call.
        _treeModel.setSectionsAndLayouts(sections);

        // expand all sections
        for (TreePath path : _treeModel.getSectionPathsForExpansion()) {
            // Each recorded path ends at a section node, so after every reload the sections open
            // and their top-level nodes are visible.
            _tree.expandPath(path);
        }
    }

    @Override
    protected void treePopupProcessing(Object lastSelectedNode) {

        // Only user-defined nodes get a menu; right-clicking or pressing Enter on a section row
        // does nothing.
        if (lastSelectedNode instanceof UserDefinedNode) {

            // remember the selected node for the popup actions
            _popup.setUserDefinedNode((UserDefinedNode) lastSelectedNode);

            // The controller is asked again each time the menu opens, so the menu reflects a
            // default layout added since it last opened.
            boolean doesStructureFileHaveDefaultLayout = _controller.doesStructureFileHaveDefaultLayout();

            // show/hide users options based upon whether the structure file has a default
            // layout
            _popup.setAddDefaultLayoutVisible(!doesStructureFileHaveDefaultLayout);

            // display the popup menu
            showPopup(lastSelectedNode);
        }
    }
}
