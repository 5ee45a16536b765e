/*
 * Lays out a filter editor as a three-row GridBagLayout. Row 0 is a scrollable FilterTable that
 * takes all spare space. Row 1 holds the "match one" / "match all" radio pair, and row 2 holds the
 * Search and Cancel buttons. Search is enabled only while the table model has more than one row,
 * and a model listener keeps that rule in force as rows change. getSearchTree converts the table
 * rows into a FilterTreeBranch and sets its logical operator from the radio choice: AND for match
 * all, OR for match one.
 */
package com.norberen.dtools.nonmvc.filterdialogold;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.components.filter.enums.LogicalOperator;
import com.norberen.dtools.components.filter.tree.FilterTreeBranch;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.nls.NLS;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The main panel for the search dialog. Implements a GridBagLayout that holds a match panel,
 * the search field table, and a button panel.
 */
public class FilterPanel extends JPanel {

    private static final long serialVersionUID = -7282795598935540227L;

    /**
     * This is the minimum button width. A button whose label needs more width keeps its own
     * preferred width.
     */
    private final int BUTTON_WIDTH = 100;
    private final int BUTTON_HEIGHT = DPI.getDefaultButtonHeight();
    private JRadioButton rdbtnMatchAll;
    private JRadioButton rdbtnMatchOne;
    private FilterTable _searchTable;

    /**
     * These are public so that the owning dialog can attach its close handlers directly.
     */
    public JButton _searchButton;
    public JButton _cancelButton;

    
    /*
     * Create a FilterPanel. Implemented with a grid bag layout with the cells filled with a table,
     * a match panel and a button panel. The table is sized to its preferred width and the buttons
     * are at least BUTTON_WIDTH wide.
     */
    public FilterPanel(StructureManager structureManager, FilterTreeBranch currentSearchTree, 
                       int maximumRecSize) {
        setLayout(new GridBagLayout());
        
        // The table must be created first, because createButtonPanel reads _searchTable's model to
        // set the Search button's initial state.
        createSearchTable(structureManager, currentSearchTree, maximumRecSize);
        createMatchPanel();
        createButtonPanel();
        
        setVisible(true);
    }
    
    private void createSearchTable(StructureManager structureManager, FilterTreeBranch currentSearchTree,
                                   int maximumRecSize) {
        _searchTable = new FilterTable(structureManager, currentSearchTree, maximumRecSize);
        
        JScrollPane scrollPane = new JScrollPane(_searchTable);
        
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // Row 0 is the only row with vertical weight, so resizing the dialog grows the table
        // rather than the radio or button rows.
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        
        add(scrollPane, c);
        
        // Size the table based on the preferred width of the table
        scrollPane.setPreferredSize(new Dimension(_searchTable.getTablePreferredWidth(), 
                                                  getPreferredSize().height));
    }
    
    private void createMatchPanel() {
        GridBagConstraints c = new GridBagConstraints();
        
        JPanel matchPanel = new JPanel();
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(3, 6, 6, 6);
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = 0;
        constraints.gridy = 1;
        
        ButtonGroup matchGroup = new ButtonGroup();
        rdbtnMatchOne = new JRadioButton(NLS.get("SearchPanel.MatchOne"));
        rdbtnMatchAll = new JRadioButton(NLS.get("SearchPanel.MatchAll"));
        // Match all is preselected, so an untouched dialog produces an AND tree.
        rdbtnMatchAll.setSelected(true);
        matchGroup.add(rdbtnMatchAll);
        matchGroup.add(rdbtnMatchOne);
        
        matchPanel.add(rdbtnMatchOne);
        matchPanel.add(rdbtnMatchAll);
        
        c.gridy = 1;
        c.weightx = 1.0;
        // EAST anchor with NONE fill keeps the radio group at its natural size and aligned to the
        // right of row 1.
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        add(matchPanel, c);
    }
    
    private void createButtonPanel() {
        GridBagConstraints c = new GridBagConstraints();
        JPanel buttonPanel = new JPanel();
        
        // Row 0
        int column = 0;
        _searchButton = new JButton(NLS.get("SearchPanel.Button.Search"));
        // For example, a label needing 80 px is widened to 100, while one needing 130 keeps 130.
        // The height is fixed at the DPI-based default.
        int buttonWidth = Math.max(_searchButton.getPreferredSize().width, BUTTON_WIDTH);
        _searchButton.setPreferredSize(new Dimension(buttonWidth, BUTTON_HEIGHT));
        buttonPanel.add(_searchButton);
        
        _cancelButton = new JButton(NLS.get("SearchPanel.Button.Cancel"));
        buttonWidth = Math.max(_cancelButton.getPreferredSize().width, BUTTON_WIDTH);
        _cancelButton.setPreferredSize(new Dimension(buttonWidth, BUTTON_HEIGHT));
        
        buttonPanel.add(_cancelButton);
        
        c.gridy = 2;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        
        add(buttonPanel, c);
        
        //set the buttons enable/disable
        if(_searchTable.getModel().getRowCount()>1){
        	_searchButton.setEnabled(true);
        }else{
        	_searchButton.setEnabled(false);
        }
        // Any model change, whether an insert, delete or update, re-applies the same row-count
        // rule so the button never goes stale.
        _searchTable.getModel().addTableModelListener(new TableModelListener() {
			
			@Override
			public void tableChanged(TableModelEvent event) {
				if(_searchTable.getModel().getRowCount()>1){
		        	_searchButton.setEnabled(true);
		        }else{
		        	_searchButton.setEnabled(false);
		        }
			}
		});
		
    }
    
    public FilterTreeBranch getSearchTree() {
        // The tree is generated fresh from the table, and its operator is then overwritten here.
        // This means the radio selection always decides AND versus OR, whatever the table
        // produced.
        FilterTreeBranch searchTree = _searchTable.generateSearchTree();
        
        if (rdbtnMatchAll.isSelected()) {
            searchTree.setLogicalOperator(LogicalOperator.AND);
        } else {
            searchTree.setLogicalOperator(LogicalOperator.OR);
        }
        
        return searchTree;
    }
}
