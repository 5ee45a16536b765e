/*
 * Context menu for the selected-structure tree with two items, Properties and Delete Layout, whose
 * clicks are forwarded to the controller's user events. The tree panel sets the target node and
 * the visibility of Properties before each display, so the handlers act on the node that was
 * right-clicked.
 */
package com.norberen.dtools.mvc.stred.structuretreepanel.selectedstructurepanel.view.treepanel;

import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedFieldNode;
import com.norberen.dtools.mvc.stred.structuretreepanel.common.view.AbstractStructureTreePopup;
import com.norberen.dtools.mvc.stred.structuretreepanel.selectedstructurepanel.SelectedStructureController;
import com.norberen.dtools.nls.NLS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class SelectedStructureTreePopup extends AbstractStructureTreePopup {

  private final SelectedStructureController _controller;

  private JMenuItem                         _showProperties;

  private JMenuItem                         _deleteLayout;

  public SelectedStructureTreePopup(SelectedStructureController controller) {
    super();
    _controller = controller;
    initComponents();
  }

  public void initComponents() {
    _showProperties = new JMenuItem(NLS.get("StructureEditorPopUp.Selected.Properties"), MFIcon.LAYOUT_CONDITIONAL_FIELD.getDefaultSizeIcon());
    _showProperties.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The cast assumes the node passed to setUserDefinedNode is a UserDefinedFieldNode; the
        // panel shows this item only for DATA_FIELD nodes.
        _controller.getUserEvents().event_fieldPropertiesClicked((UserDefinedFieldNode) _selectedUserNode);
      }
    });
    add(_showProperties);
    _deleteLayout = new JMenuItem(NLS.get("StructureEditorPopUp.Selected.DeleteLayout"), MFIcon.RECORD_DELETE.getDefaultSizeIcon());
    _deleteLayout.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Does not use the clicked node; the controller works on its own selected structure.
        _controller.getUserEvents().event_deleteSelectedStructure();
      }
    });
    add(_deleteLayout);
  }

  public void setPropertiesButtonVisible(boolean visible) {
    _showProperties.setVisible(visible);
  }

}
