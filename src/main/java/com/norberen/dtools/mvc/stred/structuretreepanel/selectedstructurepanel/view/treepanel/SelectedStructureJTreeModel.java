/*
 * Rebuilds the tree under the root from a list of structures. Each structure becomes a direct
 * child of the root, with its children attached through the base model's addChildToParent, and a
 * single reload then tells the tree the whole subtree changed.
 */
package com.norberen.dtools.mvc.stred.structuretreepanel.selectedstructurepanel.view.treepanel;

import com.norberen.dtools.components.structureio.components.nodes.common.AbstractNode;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.mvc.stred.structuretreepanel.common.view.AbstractJTreeModel;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

public class SelectedStructureJTreeModel extends AbstractJTreeModel {

  public SelectedStructureJTreeModel() {
  }

  public void setChosenStructures(ArrayList<StructureNode> chosenStructures) {
    // Clearing first makes each call replace the previous list rather than append to it.
    getRootNode().removeAllChildren();
    for (StructureNode structureNode : chosenStructures) {
      addStructure(structureNode);
    }
    // Called once after all structures are added, so the view refreshes once.
    reload(getRootNode());
  }

  private void addStructure(StructureNode structureNode) {
    DefaultMutableTreeNode structureTreeNode = new DefaultMutableTreeNode(structureNode);
    for (AbstractNode node : structureNode.getChildren()) {
      // Assumes every child of a structure is a UserDefinedNode; any other type throws
      // ClassCastException.
      UserDefinedNode udn = (UserDefinedNode) node;
      addChildToParent(structureTreeNode, udn);
    }
    getRootNode().add(structureTreeNode);
  }

}
