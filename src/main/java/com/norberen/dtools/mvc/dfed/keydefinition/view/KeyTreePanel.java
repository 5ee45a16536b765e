/*
 * Shows a key definition as a two-level Swing tree and reports the user's selection to the
 * controller. Each Key becomes a child of a hidden root, and each of its KeyComponents becomes a
 * child of that key node. The inner renderer picks an icon by the type of a node's user object.
 * Any change of selection, whether from a click, a popup trigger or setSelectedObject, reaches the
 * controller's user events as the selected node's user object. setSelectedObject finds nodes by
 * position, so it relies on child order matching key IDs and component IDs as built by
 * setKeyDefinition.
 */
package com.norberen.dtools.mvc.dfed.keydefinition.view;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.components.KeyComponent;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.mvc.dfed.keydefinition.KeyDefinitionController;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class KeyTreePanel extends JPanel {

	protected DefaultMutableTreeNode _rootNode;
	protected DefaultTreeModel _treeModel;
	protected JTree _tree;
	protected JScrollPane _treeScrollPane;
	private KeyDefinitionController _controller;

	/**
	 * Component nodes use a custom icon size scaled through DPI, while key nodes use the default
	 * icon size.
	 */
	private final int COMPONENT_ICON_SIZE = DPI.getEnlargementSize(10);

	public KeyTreePanel(KeyDefinitionController keyDefController) {
		super(new GridLayout(1, 0));
		_controller = keyDefController;
		initTree();
		this._tree
				.addMouseListener(new MouseListener() {

					@Override
					public void mouseReleased(MouseEvent e) {
						checkPopupEvent(e);

					}

					@Override
					public void mousePressed(MouseEvent e) {
						// Some platforms report the popup trigger on press and others on release,
						// so both handlers check it.
						if (!SwingUtilities.isLeftMouseButton(e)) {
							checkPopupEvent(e);
						}
					}

					@Override
					public void mouseExited(MouseEvent e) {// Don't use

					}

					@Override
					public void mouseEntered(MouseEvent e) {
						// Don't use

					}

					@Override
					public void mouseClicked(MouseEvent e) {

					}

					private void checkPopupEvent(MouseEvent e) {
						if (e.isPopupTrigger()) {
							// getPathForLocation returns null when the click is not on a row, and
							// the selection is then left unchanged.
							TreePath selPath = _tree.getPathForLocation(
									e.getX(), e.getY());
							if (selPath != null) {
								_tree.setSelectionPath(selPath);
							}
						}

					}
				});
	}

	private void initTree() {

		_rootNode = new DefaultMutableTreeNode("Root Node");
		_treeModel = new DefaultTreeModel(_rootNode);

		_tree = new JTree(_treeModel);
		_tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		// With the root hidden and root handles shown, keys appear as expandable top-level rows.
		_tree.setRootVisible(false);
		_tree.setShowsRootHandles(true);
		_tree.setCellRenderer(new TreeIconRenderer());
		_tree.setRowHeight(DPI.getDefaultTreeRowHeight());
		_tree.setEditable(false);

		_treeScrollPane = new JScrollPane(_tree);
		add(_treeScrollPane);

		_tree.addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(final TreeSelectionEvent e) {

				// The current selection is read later on the event thread rather than from the
				// event's path, and a null node, as when the selection is cleared, sends nothing.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) _tree
								.getLastSelectedPathComponent();

						if (node != null) {
							Object nodeInfo = node.getUserObject();
							_controller
									.getUserEvents().event_treeObjectSelected(nodeInfo);
						}

					}

				});

			}

		});

	}

	public void setKeyDefinition(KeyDefinition keyDefinition) {
		// Nodes are changed directly rather than through the model, so reload is needed to refresh
		// the tree before rows can be expanded.
		_rootNode.removeAllChildren();
		for (Key key : keyDefinition.getKeys()) {
			DefaultMutableTreeNode keyNode = new DefaultMutableTreeNode(key);
			for (KeyComponent keyComp : key.getComponents()) {
				DefaultMutableTreeNode keyCompNode = new DefaultMutableTreeNode(
						keyComp);
				keyNode.add(keyCompNode);
			}
			_rootNode.add(keyNode);
		}
		_treeModel.reload();
		expandAll();

	}

	class TreeIconRenderer extends DefaultTreeCellRenderer {
		Icon tutorialIcon;

		public TreeIconRenderer() {

		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {

			super.getTreeCellRendererComponent(tree, value, sel, expanded,
					leaf, row, hasFocus);

			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) value;
			Object userObj = selectedNode.getUserObject();
			if (userObj instanceof Key) {
				Key keyObj = (Key) userObj;

				// A key ID of 0 gets the primary key icon, and any other ID gets the alternate key
				// icon.
				if (keyObj.getKeyID() == 0) {
					this.setIcon(MFIcon.KEY_PRIMARY.getDefaultSizeIcon());
				} else {
					this.setIcon(MFIcon.KEY_ALTERNATE.getDefaultSizeIcon());
				}

			} else if (userObj instanceof KeyComponent) {
				this.setIcon(MFIcon.KEY_COMPONENT.getCustomSizeIcon(
						COMPONENT_ICON_SIZE, COMPONENT_ICON_SIZE));
			}
			// Nodes holding neither a Key nor a KeyComponent keep whatever icon the default
			// renderer set.
			return this;
		}

	}

	public void expandAll() {

		int row = 0;
		// The row count grows as rows expand, so newly shown children are reached too; e.g. 2 keys
		// with 3 components each start at 2 rows, expanding row 0 gives 5, and expanding row 4
		// gives 8.
		while (row < _tree.getRowCount()) {

			_tree.expandRow(row++);

		}

	}

	/**
	 * Selects the node of the given object in the tree
	 * 
	 * @param userObject
	 */
	public void setSelectedObject(Object userObject) {

		// Objects of any other type leave this null, so the selection does not change.
		DefaultMutableTreeNode objectNode = null;

		if (userObject instanceof Key) {
			Key keyObj = (Key) userObject;
			// The key ID is used as the child index, so key N must be the Nth child.
			objectNode = (DefaultMutableTreeNode) _rootNode.getChildAt(keyObj
					.getKeyID());

		} else if (userObject instanceof KeyComponent) {
			KeyComponent keyCompObj = (KeyComponent) userObject;
			Key keyObj = keyCompObj.getParentKey();

			DefaultMutableTreeNode keyNode = (DefaultMutableTreeNode) _rootNode
					.getChildAt(keyObj.getKeyID());

			// The component ID is used as the index within its parent key's node.
			objectNode = (DefaultMutableTreeNode) keyNode.getChildAt(keyCompObj
					.getCompID());

		}

		if (objectNode != null) {
			// When this changes the selection, the selection listener also sends the object to the
			// controller.
			_tree.setSelectionPath(new TreePath(objectNode.getPath()));
		}

	}

}
