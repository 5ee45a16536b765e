/*
 * Context menu for user-defined nodes in the available tree, with one item to create a default
 * layout and one to create a conditional layout. Each item passes the node stored by
 * setUserDefinedNode to the controller's user events. The panel must store that node before it
 * shows the menu, because the listeners read it only when an item is clicked. The default-layout
 * item can be hidden when the structure file already has one.
 */
package com.norberen.dtools.mvc.stred.structuretreepanel.availablestructurepanel.view.treepanel;

import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.stred.structuretreepanel.availablestructurepanel.AvailableStructureController;
import com.norberen.dtools.mvc.stred.structuretreepanel.common.view.AbstractStructureTreePopup;
import com.norberen.dtools.nls.NLS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class AvailableStructureTreePopup
        extends AbstractStructureTreePopup {

    /**
     * Stored before initComponents() so the item listeners have a controller when they run.
     */
    private final AvailableStructureController _controller;

    private JMenuItem _addDefaultLayout;
    private JMenuItem _addConditionalLayout;


    // lf - constructor
    public AvailableStructureTreePopup(AvailableStructureController controller) {
        _controller = controller;

        initComponents();
    }


    public void initComponents() {

        // create default layout on structure
        _addDefaultLayout =
                new JMenuItem(NLS.get("StructureEditorPopUp.Available.CreateDefault"), MFIcon.LAYOUT_DEFAULT.getDefaultSizeIcon());
        _addDefaultLayout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The node is read when the item is clicked, not when the listener is made, so it
                // is always the node from the most recent popup request.
                _controller.getUserEvents().event_createDefaultStructure(_selectedUserNode);
            }
        });
        add(_addDefaultLayout);


        // create new conditional layout
        _addConditionalLayout =
                new JMenuItem(NLS.get("StructureEditorPopUp.Available.CreateConditional"), MFIcon.LAYOUT_CONDITIONAL.getDefaultSizeIcon());
        _addConditionalLayout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_createConditionalStructure(
                        _selectedUserNode);
            }
        });
        add(_addConditionalLayout);
    }


    public void setAddDefaultLayoutVisible(boolean isVisible) {
        // Hiding the item leaves only the conditional-layout entry in the menu.
        _addDefaultLayout.setVisible(isVisible);
    }
}
