/*
 * Shows the old-style filter editor as a dialog and reports whether the user chose Search. The
 * constructor builds a FilterPanel, reusing the given tree only when it is old-style. It places
 * the panel inside a JOptionPane that has no buttons of its own, then wires the panel's Search and
 * Cancel buttons. Both buttons close the dialog, but only Search sets the flag. After the dialog
 * closes, callers check wasSearchPressed and then read the resulting tree with getSearchTree.
 */
package com.norberen.dtools.nonmvc.filterdialogold;

import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.filter.tree.FilterTreeBranch;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.nls.NLS;
import com.norberen.dtools.nonmvc.common.EscapeDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class FilterDialogOld extends EscapeDialog {

    private JOptionPane _optionPane;
    private FilterPanel _searchPanel;
    private boolean _searchPressed = false;
    private static final String title = NLS.get("SearchPanel.Title");
    
    public FilterDialogOld(JFrame aJFrame, StructureManager structureManager,
                           FilterTreeBranch currentSearchTree, int maximumRecSize) {
        super(aJFrame, title, MFIcon.FILTER, false);
        
        FilterTreeBranch branch;
        
        // Only reuse the current search tree if it is an old-style tree
        if (currentSearchTree != null && currentSearchTree.isOld() == true) {
            branch = currentSearchTree;
        } else {
            branch = null;
        }
        
        _searchPanel = new FilterPanel(structureManager, branch, maximumRecSize);
        
        // The empty options array stops JOptionPane from adding its own buttons, so the panel's
        // Search and Cancel are the only buttons shown.
        _optionPane = new JOptionPane(_searchPanel, JOptionPane.DEFAULT_OPTION,
                                      JOptionPane.PLAIN_MESSAGE, null, new String[0]);
        setContentPane(_optionPane);
        
        // This must run after _searchPanel exists, because it reads the panel's public button
        // fields.
        createListeners();
        postConstructor();
    }

    private void createListeners() {
        _searchPanel._searchButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // The flag is set before dispose so that a caller checking wasSearchPressed after
                // the dialog closes sees true.
                _searchPressed = true;
                dispose();
            }
        });
        
        _searchPanel._cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                dispose();
            }
        });
    }
    
    /**
     * Stays false if the dialog was closed by Cancel or in any way other than Search.
     */
    public boolean wasSearchPressed() {
        return _searchPressed;
    }
    
    /**
     * Forwards to the panel on each call, so the tree reflects the table and match choice as they
     * are at that moment.
     */
    public FilterTreeBranch getSearchTree() {
        return _searchPanel.getSearchTree();
    }
}
