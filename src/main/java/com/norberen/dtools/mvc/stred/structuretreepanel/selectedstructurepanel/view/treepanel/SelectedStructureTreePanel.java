/*
 * Tree view of the chosen structures, wired to a SelectedStructureController. The base panel uses
 * the factory methods here for the model, renderer and popup. This class reports selection changes
 * to the controller, keeps the expanded paths when the list is replaced, and selects a structure
 * or field on request. Index 1 of a path is always the structure node, because the model puts
 * structures directly under the root.
 */
package com.norberen.dtools.mvc.stred.structuretreepanel.selectedstructurepanel.view.treepanel;

import com.norberen.dtools.components.structureio.components.nodes.common.NodeType;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedFieldNode;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.mvc.stred.structuretreepanel.common.view.AbstractStructureTreePanel;
import com.norberen.dtools.mvc.stred.structuretreepanel.selectedstructurepanel.SelectedStructureController;

import java.util.ArrayList;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class SelectedStructureTreePanel extends AbstractStructureTreePanel<SelectedStructureJTreeModel, SelectedStructureTreeCellRenderer, SelectedStructureTreePopup> {

  private final SelectedStructureController _controller;

  public SelectedStructureTreePanel(SelectedStructureController controller) {
    super();
    _controller = controller;
    init();
  }

  public void initComponents() {
    super.initComponents();
    _tree.addTreeSelectionListener(new TreeSelectionListener() {
      @Override
      public void valueChanged(TreeSelectionEvent e) {
        // The lead path is null when the selection is cleared, and then no event is sent.
        if (e.getNewLeadSelectionPath() != null) {
          // Component 1 is the owning structure, so selecting a field deep inside one still
          // reports that structure. The path must have at least two components.
          StructureNode sn = (StructureNode) ((DefaultMutableTreeNode) e.getPath().getPathComponent(1)).getUserObject();
          _controller.getUserEvents().event_selectedStructureChanged(sn);
        }
      }
    });
  }

  @Override
  protected SelectedStructureJTreeModel createTreeModel() {
    return new SelectedStructureJTreeModel();
  }

  @Override
  protected SelectedStructureTreeCellRenderer createTreeRenderer() {
    return new SelectedStructureTreeCellRenderer();
  }

  @Override
  protected SelectedStructureTreePopup createTreePopup() {
    return new SelectedStructureTreePopup(_controller);
  }

  public void setChosenStructures(ArrayList<StructureNode> chosenStructures) {
    // Saved before the model reloads and restored afterwards, because reloading resets the tree's
    // expansion state.
    _tree.saveExpandedPaths();
    _treeModel.setChosenStructures(chosenStructures);
    _tree.restoreExpandedPaths();
  }

  public void setSelectedStructure(StructureNode structureNode) {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) _treeModel.getRoot();
    // Scans the root's children linearly and matches by identity (==), not equals. If nothing
    // matches, the selection is left unchanged.
    for (int i = 0; i < root.getChildCount(); i++) {
      DefaultMutableTreeNode structureToSelect = (DefaultMutableTreeNode) root.getChildAt(i);
      if ((StructureNode) structureToSelect.getUserObject() == structureNode) {
        // Do not perform selection if it is already selected.
        TreePath tp = _tree.getSelectionPath();
        if (tp != null) {
          // Compares the structure at index 1 of the current selection. If a field inside the
          // target structure is selected, the loop breaks, so that field stays selected and no new
          // selection event fires.
          if (tp.getPathCount() >= 2) {
            DefaultMutableTreeNode structureSelected = (DefaultMutableTreeNode) _tree.getSelectionPath().getPath()[1];
            if (structureToSelect == structureSelected) {
              break;
            }
          }
        }
        // Otherwise selects the structure node itself and scrolls to it.
        TreePath path = new TreePath(structureToSelect.getPath());
        _tree.setSelectionPath(path);
        _tree.scrollPathToVisible(path);
        break;
      }
    }
  }

  public void setSelectedField(UserDefinedFieldNode fieldNode) {
    // Requires a current selection of at least two components. The search starts at the first
    // child of the selected structure, which is the subtree that holds its fields.
    DefaultMutableTreeNode structureSelected = (DefaultMutableTreeNode) _tree.getSelectionPath().getPath()[1];
    DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) structureSelected.getChildAt(0);
    findFieldToSelect(rootNode, fieldNode);
  }

  /**
   * Depth-first, preorder search that matches by identity and stops at the first hit. It returns
   * false without touching the selection if the field is not found.
   */
  private boolean findFieldToSelect(DefaultMutableTreeNode node, UserDefinedFieldNode fieldNode) {
    if ((UserDefinedNode) node.getUserObject() == fieldNode) {
      TreePath path = new TreePath(node.getPath());
      _tree.setSelectionPath(path);
      _tree.scrollPathToVisible(path);
      return true;
    }
    for (int i = 0; i < node.getChildCount(); i++) {
      if (findFieldToSelect((DefaultMutableTreeNode) node.getChildAt(i), fieldNode)) {
        return true;
      }
    }
    return false;
  }

  /**
   * A structure node is routed to its root field, so the popup always receives a UserDefinedNode;
   * any other user object shows no popup.
   */
  protected void treePopupProcessing(Object nodeUserObject) {
    if (nodeUserObject instanceof UserDefinedNode) {
      showPopup((UserDefinedNode) nodeUserObject);
    } else if (nodeUserObject instanceof StructureNode) {
      showPopup(((StructureNode) nodeUserObject).getRootField());
    }
  }

  protected void showPopup(UserDefinedNode udNode) {
    _popup.setUserDefinedNode(udNode);
    // The Properties item is shown only for DATA_FIELD nodes and hidden for every other type.
    _popup.setPropertiesButtonVisible(udNode.getFieldType() == NodeType.DATA_FIELD);
    super.showPopup(udNode);
  }

}
