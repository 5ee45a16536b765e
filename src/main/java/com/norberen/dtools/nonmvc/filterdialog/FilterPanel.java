package com.norberen.dtools.nonmvc.filterdialog;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.components.filter.enums.IncludeOmit;
import com.norberen.dtools.components.filter.tree.FilterTreeBranch;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.nls.NLS;
import com.norberen.dtools.nonmvc.filterdialog.models.FilterTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

//Main panel of the filter dialog
public class FilterPanel extends JPanel implements TableModelListener, ActionListener, ItemListener, DocumentListener{

	private static final long serialVersionUID = -7282795598935540227L;

	//=========================================================================
	// Constants
	//=========================================================================

	/** Default width of buttons. */
	private final int BUTTON_WIDTH = 100;

	/** Default height of buttons. */
	private final int BUTTON_HEIGHT = DPI.getDefaultButtonHeight();

	//=========================================================================
	// Attributes
	//=========================================================================

	/** Whether the Query textField was manually changed. */
	private  boolean isQueryDirty;
	
	/**  True if the current project has layouts.*/
	private boolean _hasLayouts;
	
	/**The include button*/
	private JRadioButton _includeButton;

	/**The omit button*/
	private JRadioButton _omitButton;

	/**The include/omit condition*/
	private JLabel _ioCond;

	/** The table for selecting / deselecting items. */
	private FilterTable _searchTable;

	/**Add set button*/
	private JButton _addSetButton;

	/**Add reference button*/
	private JButton _addRefButton;

	/**Add field button*/
	private JButton _addFieldButton;

	/** Removes currently selected row. */
	private JButton _delButton;

	/** Removes all rows but the first one. */
	private JButton _delAllButton;

	/** Shows the query field, or resets a manually changed query to recover the filter table. */
	private JButton _recoverButton;

	/**Command Panel attribute*/
	private JTextArea _commandField;

	/** The <i>Search</i> button. */
	public JButton _searchButton;

	/** The <i>Cancel</i> button. */
	public JButton _cancelButton;

	/** The scroll pane for the command area. */
	private JScrollPane _commandPane;

	/** The error label to be filled when creating queries. */
	private JLabel _errorMessage;

	//=========================================================================
	// Constructor
	//=========================================================================

	/**
	 * Detailed constructor.
	 */
	public FilterPanel (StructureManager    currentSM,
						FilterTreeBranch    searchTree,
						int 				maximumRecSize)
	{
		// Both flags must be set before the create methods run: the field button's setEnabled
		// override reads _hasLayouts, and createSearchTable ends with
		// setTableEnabled(!isQueryDirty). A dirty query also implies searchTree is non-null, which
		// createCommandPanel relies on.
		isQueryDirty = searchTree != null && searchTree.isDirty();
		_hasLayouts =  currentSM != null && currentSM.hasLayouts();
		
		setLayout(new GridBagLayout());

		// Order matters. The include/omit buttons must exist before setTableEnabled touches them.
		// The table must exist before the command field is filled from getSearchTree(). The button
		// panel reads the table model and isQueryDirty, so it comes last.
		createIncludeOmit(searchTree);
		createSearchTable(currentSM, searchTree, maximumRecSize);
		createCommandPanel(searchTree);
		createButtonPanel();

		setVisible(true);
	}

	//=========================================================================
	// Private methods
	//=========================================================================

	/**
	 * Creates the include/omit view.
	 */
	private void createIncludeOmit (FilterTreeBranch searchTree)
	{
		ButtonGroup ioGroup;

		/********************************************************/
		/*                    Include button                    */
		/********************************************************/
		ioGroup =  new ButtonGroup();
		_includeButton = new JRadioButton(NLS.get("SearchTable.Include"));
		_includeButton.setBorder(null);
		_includeButton.setSelected(true);
		_includeButton.setFocusPainted(false);
		// A change of include/omit regenerates the query text through actionPerformed.
		_includeButton.addActionListener(this);
		ioGroup.add(_includeButton);

		/********************************************************/
		/*                      Omit button                     */
		/********************************************************/
		_omitButton    = new JRadioButton(NLS.get("SearchTable.Omit"));        
		_omitButton.setFocusPainted(false);
		_omitButton.addActionListener(this);
		ioGroup.add(_omitButton);

		/********************************************************/
		/*         Include / Omit / Condition panel             */
		/********************************************************/
		_ioCond        = new JLabel(NLS.get("SearchTable.IncludeOmit"));
		// A new JPanel defaults to FlowLayout, so the cast below holds.
		JPanel iocPanel = new JPanel();
		((FlowLayout)iocPanel.getLayout()).setHgap(0);
		iocPanel.add(_includeButton);
		iocPanel.add(_omitButton);
		iocPanel.add(_ioCond);

		// Finish and add the panel.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy   = 0;
		gbc.fill 	= GridBagConstraints.NONE;
		gbc.anchor  = GridBagConstraints.WEST;
		add(iocPanel, gbc);

		// Set Include Omit Panel State
		if (searchTree != null)
		{
			// Inside a ButtonGroup, setSelected(false) on the selected button is ignored. The OMIT
			// case still works because selecting the omit button deselects include. Any other
			// value leaves include selected.
			_includeButton.setSelected (searchTree.getIncludeOmit() == IncludeOmit.INCLUDE);
			_omitButton.setSelected (searchTree.getIncludeOmit() == IncludeOmit.OMIT);
		}

	}

	/**
	 * Creates the search table.
	 */
	private void createSearchTable (StructureManager currentSM,
									FilterTreeBranch searchTree,
									int maximumRecSize)
	{
		/********************************************************/
		/*        Empty panel to handle graphic layout          */
		/********************************************************/
		JPanel tmpPanel = new JPanel();
		tmpPanel.setLayout(new GridBagLayout());


		/********************************************************/
		/*                     Search table                     */
		/********************************************************/
		_searchTable = new FilterTable(currentSM, searchTree, maximumRecSize, this);
		// Any model change regenerates the command field through tableChanged, unless the query is
		// dirty.
		_searchTable.getModel().addTableModelListener(this);

		// Put the table in a scroll pane.
		JScrollPane scrollPane = new JScrollPane(_searchTable);

		// Finish and add the scroll pane.
		scrollPane.setPreferredSize(new Dimension(_searchTable.getTablePreferredWidth(),
				250));
		tmpPanel.add(scrollPane,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH
				,new Insets(0, 0, 0, 0), 0, 0));


		/********************************************************/
		/*                  Control panel                       */
		/********************************************************/
		JPanel controlPanel = new JPanel();
		controlPanel.setLayout(new GridBagLayout());

		// RELATIVE gridy stacks each button below the previous one in column 0.
		GridBagConstraints gbc = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 1.0
				,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL
				,new Insets(0, 10, 2, 0), 0, 0);

		/********************************************************/
		/*                    New set button                    */
		/********************************************************/
		_addSetButton = new JButton(NLS.get("SearchTable.NewSet"));
		// The width is at least BUTTON_WIDTH but grows with the label. A 130 px label gives 130,
		// and a 60 px label gives 100. The height comes from DPI.
		_addSetButton.setPreferredSize(new Dimension(Math.max(_addSetButton.getPreferredSize().width, 
				BUTTON_WIDTH),
				BUTTON_HEIGHT));
		_addSetButton.setRolloverEnabled(true);
		_addSetButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				// Commits a pending cell edit into the model before a row is inserted.
				if(_searchTable.getCellEditor() != null)
				{
					_searchTable.getCellEditor().stopCellEditing();
				}
				int selectedRow = _searchTable.getSelectedRow();
				if(selectedRow >= 0)
				{
					_searchTable.addSetRow(selectedRow + 1);
					// Keeps the selection on the original row rather than the new one below it.
					_searchTable.setRowSelectionInterval(selectedRow, selectedRow);
				}
				else
				{
					_searchTable.addSetRow();
				}
			}
		});
		controlPanel.add(_addSetButton, gbc);

		/********************************************************/
		/*                   New field button                   */
		/********************************************************/
		_addFieldButton = new JButton( NLS.get("SearchTable.NewField")) {
			@Override
			public void setEnabled(boolean enabled) {
				// Without layouts the button stays disabled whatever is passed, so
				// setTableEnabled(true) cannot enable it.
				super.setEnabled(_hasLayouts ?  enabled : false);
			}			
		};
		_addFieldButton.setPreferredSize(new Dimension(Math.max(_addFieldButton.getPreferredSize().width, 
				BUTTON_WIDTH),
				BUTTON_HEIGHT));
		_addFieldButton.setRolloverEnabled(true);
		_addFieldButton.setEnabled(true);
		_addFieldButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				if(_searchTable.getCellEditor() != null)
				{
					_searchTable.getCellEditor().stopCellEditing();
				}
				int selectedRow = _searchTable.getSelectedRow();
				if(_searchTable.getSelectedRow() >= 0){
					_searchTable.addFieldRow(selectedRow + 1);
					_searchTable.setRowSelectionInterval(selectedRow, selectedRow);
				}
				else
					_searchTable.addFieldRow();
			}
		});
		controlPanel.add(_addFieldButton, gbc);

		/********************************************************/
		/*                 New reference button                 */
		/********************************************************/
		_addRefButton = new JButton(NLS.get("SearchTable.NewRef"));
		_addRefButton.setPreferredSize(new Dimension(Math.max(_addFieldButton.getPreferredSize().width, 
				BUTTON_WIDTH),
				BUTTON_HEIGHT));
		_addRefButton.setRolloverEnabled(true);
		_addRefButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				if(_searchTable.getCellEditor() != null)
				{
					_searchTable.getCellEditor().stopCellEditing();
				}
				int selectedRow = _searchTable.getSelectedRow();
				if(selectedRow >= 0)
				{
					_searchTable.addReferenceRow(selectedRow + 1);
					_searchTable.setRowSelectionInterval(selectedRow, selectedRow);
				}
				else
				{
					_searchTable.addReferenceRow();
				}
			}
		});
		controlPanel.add(_addRefButton, gbc);


		/********************************************************/
		/*                    Remove button                     */
		/********************************************************/
		_delButton  = new JButton(NLS.get("SearchTable.Remove"));
		_delButton.setPreferredSize( new Dimension( Math.max(_addFieldButton.getPreferredSize().width, 
				BUTTON_WIDTH),
				BUTTON_HEIGHT ) );
		_delButton.setRolloverEnabled( true );
		_delButton.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e )
			{ 
				_searchTable.deleteRow( _searchTable.getSelectedRow() );
			}
		});
		// Enable only when a row other than the first is selected and the query is not dirty.
		_delButton.setEnabled( _searchTable.getSelectedRow() > 0 );
		_searchTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				// Row 0 can never be removed, and -1 (no selection) also disables the button.
				_delButton.setEnabled( !isQueryDirty && _searchTable.getSelectedRow() > 0);				
			}
		});
		// The 8 px top inset separates the remove buttons from the add buttons. It is reset to 0
		// below so that Remove all sits directly under Remove.
		gbc.insets = new Insets(8, 10, 2, 0);
		controlPanel.add( _delButton, gbc );


		/********************************************************/
		/*                    Remove all button                 */
		/********************************************************/
		_delAllButton  = new JButton(NLS.get("SearchTable.RemoveAll"));
		_delAllButton.setPreferredSize( new Dimension( Math.max(_addFieldButton.getPreferredSize().width, 
				BUTTON_WIDTH),
				BUTTON_HEIGHT ) );
		_delAllButton.setRolloverEnabled( true );
		_delAllButton.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e )
			{ 
				// The first row is always kept.
				_searchTable.deleteAllExceptFirst();
			}
		});
		// Enable only when there is one or more conditions and the query is not dirty.
		_delAllButton.setEnabled( ((FilterTableModel)_searchTable.getModel()).hasOneOrMoreCond() );
		_searchTable.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				// Registered after the panel's own model listener, so it re-evaluates on every
				// table change but stays disabled while the query is dirty.
				_delAllButton.setEnabled( !isQueryDirty && 
										  ((FilterTableModel)_searchTable.getModel()).hasOneOrMoreCond() );
			}
		});
		gbc.insets = new Insets(0, 10, 2, 0);
		controlPanel.add( _delAllButton, gbc );

		/**********************************************/
		/*          Show / Hide query button          */
		/**********************************************/
		_recoverButton  = new JButton(NLS.get("SearchTable.ShowQuery"));
		_recoverButton.setPreferredSize( new Dimension( Math.max(_addFieldButton.getPreferredSize().width, 
				BUTTON_WIDTH),
				BUTTON_HEIGHT ) );
		_recoverButton.setRolloverEnabled( true );
		_recoverButton.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e )
			{
				// The first click only reveals the query pane and relabels the button as reset.
				// Later clicks, with the pane visible, reset a manually changed query.
				if (!_commandPane.isVisible())
				{
					_recoverButton.setText(NLS.get("SearchTable.ResetQuery"));
					_commandPane.setVisible(true);
				}
				else
				{
					// Must be cleared before updateCommandField(), which returns early while the
					// query is dirty. This discards the manual edit and regenerates the query from
					// the table.
					isQueryDirty = false;
					updateCommandField();
					setTableEnabled(true);
				}
				// Re-enabled by setTableEnabled, which enables it while the pane is hidden or the
				// table is disabled, that is, after the query was typed into.
				_recoverButton.setEnabled (false);
			}
		});
		gbc.insets = new Insets(8, 10, 2, 0);
		controlPanel.add( _recoverButton, gbc );

		// Finish the buttons panel.
		tmpPanel.add(controlPanel,new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL
				,new Insets(0, 0, 0, 0), 0, 0));



		/********************************************************/
		/*          Final placement of the search panel         */
		/********************************************************/
		GridBagConstraints currentGBC = new GridBagConstraints();
		currentGBC.gridx   = 0;
		currentGBC.gridy   = 1;
		currentGBC.weightx = 1.0;
		currentGBC.weighty = 1.0;
		currentGBC.fill    = GridBagConstraints.BOTH;
		
		add (tmpPanel, currentGBC);
		// A tree loaded with a manually changed query starts with the table and all its controls
		// disabled.
		setTableEnabled(!isQueryDirty);
	}

	/**
	 * Enables or disables the Table of nodes and all its controls and buttons
	 * @param enabled Whether to enable or disable them 
	 */
	private void setTableEnabled(boolean enabled) 
	{
		_includeButton.setEnabled(enabled);
		_omitButton.setEnabled(enabled);
		_ioCond.setEnabled(enabled);
		_searchTable.setEnabled(enabled);
		_addSetButton.setEnabled(enabled);
		_addRefButton.setEnabled(enabled);
		_addFieldButton.setEnabled(enabled);
		_delButton.setEnabled(enabled && _searchTable.getSelectedRow() > 0);
		_delAllButton.setEnabled(enabled && ((FilterTableModel)_searchTable.getModel()).hasOneOrMoreCond());
		// _commandPane is still null when createSearchTable calls this during construction, so the
		// recover button keeps its initial state then.
		if (_commandPane != null)
			_recoverButton.setEnabled(!_commandPane.isVisible() || !enabled);
	}

	/**
	 * Creates the command view.
	 */
	private void createCommandPanel (FilterTreeBranch searchTree)
	{

		/********************************************************/
		/*                     Command field                    */
		/********************************************************/
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy 	 = 2;
		gbc.weightx  = 1.0;
		gbc.insets   = new Insets(10, 0, 0, 0);
		gbc.fill     = GridBagConstraints.BOTH;

		_commandField = new JTextArea();
		_commandField.setLineWrap(true);
		_commandField.setWrapStyleWord(true);
		_commandField.setRows(3);
		_commandField.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent event) {}

			@Override
			public void keyPressed(KeyEvent event) {}

			@Override
			public void keyReleased(KeyEvent event) {
				// VK_LEFT to VK_DOWN are the four arrow keys, with contiguous codes 0x25 to 0x28.
				// Moving the caret does not mark the query dirty, but any other released key does,
				// including modifiers.
				if (event.getKeyCode() >= KeyEvent.VK_LEFT && event.getKeyCode() <= KeyEvent.VK_DOWN) return;
				updateSearchTable (event);
			}

			/**
			 * Marks the query as manually changed and disables the Search Table
			 * @param e The pressed key 
			 */
			protected void updateSearchTable (KeyEvent e)
			{
				// Search is enabled even with no table conditions, because a typed query can be
				// searched on its own.
				isQueryDirty = true;
				setTableEnabled (false);
				_searchButton.setEnabled(true);
			}
		});


		_commandPane = new JScrollPane(_commandField);
		add(_commandPane, gbc);
		// The pane is hidden on a later event-queue turn rather than now, so sizing done in the
		// current turn still counts it. Until then it reports visible.
		SwingUtilities.invokeLater(new Runnable () 
		{
			public void run ()
			{
				_commandPane.setVisible(false);
			}
		});

		
		// Initialize the field.
		if (isQueryDirty)
			_commandField.setText(searchTree.toQuery());
		// When the query is dirty, this returns at once and keeps the tree's query text set above.
		// Otherwise it fills the field from the table.
		updateCommandField();
	}


	/**
	 * Creates the button view.
	 */
	private void createButtonPanel()
	{
		GridBagConstraints gbc = new GridBagConstraints();

		/********************************************************/
		/*                  Error message label                 */
		/********************************************************/
		_errorMessage = new JLabel("");
		_errorMessage.setForeground( Color.RED );
		gbc.gridy   = 3;
		gbc.weightx = 1.0;
		gbc.anchor  = GridBagConstraints.WEST;
		gbc.fill    = GridBagConstraints.NONE;
		gbc.insets  = new Insets(10, 0, 0, 0);
		add( _errorMessage, gbc );


		/********************************************************/
		/*                     Button panel                     */
		/********************************************************/
		JPanel buttonPanel = new JPanel();
		int maxBtnWidth = 0;

		/********************************************************/
		/*                     Search button                    */
		/********************************************************/
		_searchButton = new JButton(NLS.get("SearchPanel.Button.Search"));
		maxBtnWidth = Math.max(_searchButton.getPreferredSize().width, BUTTON_WIDTH);
		_searchButton.setPreferredSize( new Dimension( maxBtnWidth, 
				BUTTON_HEIGHT ) );
		_searchButton.setEnabled(((FilterTableModel)_searchTable.getModel()).hasOneOrMoreCond() || isQueryDirty);
		_searchTable.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				// Re-evaluated on each table change. With a dirty query it stays enabled even when
				// the table has no conditions.
				_searchButton.setEnabled(((FilterTableModel)_searchTable.getModel()).hasOneOrMoreCond() || isQueryDirty );
			}
		});
		buttonPanel.add( _searchButton );

		/********************************************************/
		/*                      Cancel button                   */
		/********************************************************/
		_cancelButton = new JButton(NLS.get("SearchPanel.Button.Cancel"));
		maxBtnWidth = Math.max(_cancelButton.getPreferredSize().width, BUTTON_WIDTH);
		_cancelButton.setPreferredSize( new Dimension( maxBtnWidth, BUTTON_HEIGHT ) );
		buttonPanel.add( _cancelButton );


		/********************************************************/
		/*                Final placement of buttons            */
		/********************************************************/
		gbc.gridy   = 4;
		gbc.weightx = 1.0;
		gbc.anchor  = GridBagConstraints.CENTER;
		gbc.fill    = GridBagConstraints.NONE;
		add( buttonPanel, gbc );
	}


	//=========================================================================
	// Listeners methods
	//=========================================================================

	/**
	 * Triggered when a table cell is modified.
	 * Update of the search tree is done elsewhere.
	 */
	@Override
	public void tableChanged(TableModelEvent e)
	{
		updateCommandField();
	}

	/**
	 * Triggered when a radio button is pressed.
	 */
	@Override
	public void actionPerformed(ActionEvent event) 
	{
		updateCommandField();
	}

	/**
	 * Triggered when a check box is pressed.
	 */
	@Override
	public void itemStateChanged(ItemEvent event) 
	{
		updateCommandField();
	}

	/**
	 * Triggered when the command field is changed.
	 */
	public void changedUpdate(DocumentEvent event) 
	{
		updateCommandField();
	}

	/**
	 * Triggered when the command field is changed.
	 */
	public void insertUpdate(DocumentEvent event) 
	{
		updateCommandField();
	}

	/**
	 * Triggered when the command field is changed.
	 */
	public void removeUpdate(DocumentEvent event) 
	{
		updateCommandField();
	}

	/**
	 * Updates a generated query in the command field.
	 */
	private void updateCommandField()
	{
		// _commandField is null until createCommandPanel runs, but this can be reached earlier
		// through the table model listener added in createSearchTable. While the query is dirty,
		// the manually typed text is never overwritten.
		if (isQueryDirty || _commandField == null)
			return;
		FilterTreeBranch tree = getSearchTree();
		if (tree != null)
		{
			_commandField.setText(tree.toQuery());
		}
	}

	//=========================================================================
	// Getters and Setters
	//=========================================================================

	/**
	 * Validates the table and returns whether it is syntactically correct (and ready for searching).
	 * @return true if and only if the table is syntactically correct
	 */
	public boolean validateTable()
	{
		// A null error means the table is valid.
		String error = _searchTable.validateTable();
		if (error != null)
		{
			_errorMessage.setText (error);
		}
		return (error == null);
	}

	/**
	 * Returns the search tree generated from {@link #_searchTable}, with the include/omit state
	 * and, if the query was changed manually, the query text applied.
	 */
	public FilterTreeBranch getSearchTree()
	{
		// Null while the table is not yet built, which can happen when this is reached during
		// construction.
		if (_searchTable == null)
			return null;
		FilterTreeBranch tree = _searchTable.generateSearchTree();
		if (tree != null){
			// The radio buttons always decide include/omit, overriding whatever the table
			// generated.
			tree.setIncludeOmit(_includeButton.isSelected() ? IncludeOmit.INCLUDE : IncludeOmit.OMIT);
			
		}
		

		// A manually edited query replaces the generated one, with surrounding whitespace and line
		// breaks trimmed.
		if (isQueryDirty)
		{
			tree.setQuery(_commandField.getText().trim());
		}
		return tree;
	}


}
