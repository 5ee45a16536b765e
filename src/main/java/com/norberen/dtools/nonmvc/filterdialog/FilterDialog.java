package com.norberen.dtools.nonmvc.filterdialog;

import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.filter.tree.FilterTreeBranch;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.nls.NLS;
import com.norberen.dtools.nonmvc.common.EscapeDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The dialog for declaring search terms.
 * <p>
 * This dialog utilizes {@link JOptionPane} to host a {@link FilterPanel} offering
 * buttons <i>Search</i> and <i>Cancel</i>. Upon pressing <i>Search</i> the table is validated and, if valid, the dialog disposes itself
 * and {@link #_searchPressed} is set to true. Upon pressing <i>Cancel</i> the dialog disposes itself and {@link #_searchPressed} stays false.
 * The search tree is available through {@link #getSearchTree()}.
 */

public class FilterDialog extends EscapeDialog
{
	//=========================================================================
	// Attributes
	//=========================================================================


	/**
	 * Option pane holding the search panel.
	 */
	private JOptionPane _optionPane;

	/**
	 * Search panel corresponding to this dialog.
	 */
	private FilterPanel _searchPanel;

	/**
	 * Whether the search button was pressed or not. True in case the <i>Search</i> button was pressed and the table was valid, otherwise false.
	 */
	private boolean _searchPressed;

	/**
	 * Resolved once when the class loads and shared by every dialog instance.
	 */
	private static final String title = NLS.get("SearchPanel.Title");

	//=========================================================================
	// Constructor
	//=========================================================================

	/**
	 * Detailed constructor.
	 */
	public FilterDialog (JFrame 			parent,
			StructureManager currentSM,
			FilterTreeBranch	searchTree,
			int maximumRecSize)
	{
		super(parent,
				title,
				MFIcon.FILTER,
				false);

		// Initialization of attributes.
		_searchPressed 		= false;

		// Initialization of the search panel.
		_searchPanel = new FilterPanel(currentSM, (searchTree != null && !searchTree.isOld()) ? searchTree : null, maximumRecSize);
		
		// Initialization of the option pane.
		_optionPane = new JOptionPane(_searchPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.CLOSED_OPTION, null, new String[] {});
		// The option pane gets an empty options array, so it adds no buttons of its own. Only the
		// panel's Search and Cancel buttons act on the dialog.
		setContentPane(_optionPane);

		// Create all listeners.
		createListeners();

		postConstructor();
	}  

	//=========================================================================
	// Private methods
	//=========================================================================

	/**
	 * Creates all listeners.
	 */
	private void createListeners()
	{
		// Search button pressed.
		_searchPanel._searchButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{					
				// If validation fails, the dialog stays open, the panel's error label holds the
				// message and _searchPressed stays false.
				if (_searchPanel.validateTable())
				{
					// Set before dispose() so that a caller reading wasSearchPressed() once the
					// dialog has closed sees true.
					_searchPressed = true;
					dispose();
				}
			} 
		});

		// Cancel button pressed.
		_searchPanel._cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				dispose();
			} 
		});
	}

	//=========================================================================
	// Getters
	//=========================================================================

	/**
	 * Returns whether the search was requested. True only if the <i>Search</i> button was pressed and the table was valid.
	 */
	public boolean wasSearchPressed ()
	{
		// Stays false after Cancel and for as long as no valid search has been made.
		return _searchPressed;
	}

	/**
	 * Returns the search tree of {@link #_searchPanel}.
	 */
	public FilterTreeBranch getSearchTree ()
	{
		// The panel regenerates the tree from the table on each call. It also answers after
		// Cancel, so check wasSearchPressed() first.
		return _searchPanel.getSearchTree();
	}
}
