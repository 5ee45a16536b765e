/*
 * Shared base for the structure tree panels: a scroll pane holding a CommonStructureJTree whose
 * model, cell renderer and popup come from three factory methods implemented by subclasses.
 * Subclasses call init() from their constructor once the fields those factories need are set. A
 * right click, or the Enter key, reads the current selection and hands the selected node's user
 * object to treePopupProcessing, which decides whether to show the menu. showPopup then places the
 * menu just below the selected row.
 */
package com.norberen.dtools.mvc.stred.structuretreepanel.common.view;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public abstract class AbstractStructureTreePanel<TreeModel extends AbstractJTreeModel, TreeRenderer extends AbstractStructureTreeRenderer, TreePopupMenu extends AbstractStructureTreePopup>
        extends JScrollPane {

    protected CommonStructureJTree _tree;
    protected TreeModel _treeModel;
    protected TreeRenderer _treeRenderer;
    protected TreePopupMenu _popup;


    protected abstract TreeModel createTreeModel();

    protected abstract TreeRenderer createTreeRenderer();

    protected abstract TreePopupMenu createTreePopup();


    /**
     * The scrollbar policy is set before the tree and its helpers are built and added to the
     * viewport.
     */
    protected void init() {
        initSelf();
        initComponents();
    }

    protected void initSelf() {
        setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_ALWAYS);
    }

    /**
     * The tree model is created first because the tree is built with it. The renderer and popup
     * are then created, and the listeners are added last, so a click never finds a null popup.
     */
    protected void initComponents() {

        // create the user tree model
        _treeModel = createTreeModel();

        // create tree view
        _tree = new CommonStructureJTree(_treeModel);

        // create the tree cell renderer
        _tree.setCellRenderer(createTreeRenderer());

        // create popup menu
        _popup = createTreePopup();

        //
        // add key & mouse listeners to tree
        //
        _tree.addMouseListener(new MouseListener() {
            public void mouseReleased(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {

                    // get position clicked on tree
                    int row = _tree.getRowForLocation(e.getX(), e.getY());
                    // A click on empty space gives a null path, which clears the selection so that
                    // rightClickTreeAction returns early and shows no menu.
                    TreePath path = _tree.getPathForLocation(e.getX(), e.getY());
                    _tree.setSelectionPath(path);
                    // The row is -1 when the click is not over any row.
                    if (row > -1) {
                        _tree.setSelectionRow(row);
                    }
                    rightClickTreeAction();
                }
            }
        });

        _tree.addKeyListener(new KeyListener() {
                                 public void keyTyped(KeyEvent e) {
                                 }

                                 public void keyReleased(KeyEvent e) {
                                 }

                                 public void keyPressed(KeyEvent e) {
                                     // Pressing Enter opens the menu for whatever is already
                                     // selected, as a keyboard route to the same right-click
                                     // action.
                                     if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                                         rightClickTreeAction();
                                     }
                                 }
                             }
        );

        // add tree to panel
        getViewport().add(_tree);
    }

    //
    // private methods
    //

    private void rightClickTreeAction() {

        // do nothing if the user has not selected anything
        TreePath treePath = _tree.getSelectionPath();
        // The selection can be empty after a right click on blank space or when Enter is pressed
        // with nothing selected.
        if (treePath == null) {
            return;
        }

        // get the selected tree node
        Object selectedTreeNode = treePath.getLastPathComponent();

        // get the user node
        if (selectedTreeNode instanceof DefaultMutableTreeNode) {
            treePopupProcessing(((DefaultMutableTreeNode) selectedTreeNode).getUserObject());
        }
    }


    //
    // abstract methods
    //

    /**
     * Called with the user object of the selected tree node; implementations
     * prepare the popup menu and display it via showPopup.
     */
    protected abstract void treePopupProcessing(Object object);


    protected void showPopup(Object object) {
        // The menu is anchored at the left edge just below the selected row. Given row bounds
        // x=20, y=40, height=18, it appears at (20, 58) in tree coordinates.
        Rectangle pathBounds = _tree.getUI().getPathBounds(_tree, _tree.getSelectionPath());
        // The UI returns null bounds when it cannot lay out the path, and then no menu is shown.
        if (pathBounds != null) {
            _popup.show(_tree, pathBounds.x, pathBounds.y + pathBounds.height);
        }
    }
}
