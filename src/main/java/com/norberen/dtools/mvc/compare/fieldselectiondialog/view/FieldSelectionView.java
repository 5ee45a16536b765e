/*
 * Builds a dialog that shows the controller's structures as a checkbox tree of compare fields,
 * with buttons that set every field to compare or to ignore. The tree model is filled from the
 * controller's structure manager and saved field states. OK writes the tree's states back into
 * that same map, passes it to the controller's user events and closes. Cancel only closes.
 */
package com.norberen.dtools.mvc.compare.fieldselectiondialog.view;

import com.norberen.dtools.common.gui.ButtonPanel;
import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.NewEscapeDialog;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.compare.fieldselectiondialog.FieldSelectionController;
import com.norberen.dtools.mvc.compare.fieldselectiondialog.IFieldSelectionView;
import com.norberen.dtools.mvc.compare.fieldselectiondialog.view.checkboxtree.CheckTree;
import com.norberen.dtools.mvc.compare.fieldselectiondialog.view.checkboxtree.CheckTreeModel;
import com.norberen.dtools.mvc.compare.fieldselectiondialog.view.checkboxtree.renderers.CheckBoxTreeEditor;
import com.norberen.dtools.mvc.compare.fieldselectiondialog.view.checkboxtree.renderers.CheckedTreeRenderer;
import com.norberen.dtools.mvc.compare.opendialog.CompareDialogView;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * Displays all Compare Fields of the Structures currently loaded in the DTools workspace while allowing the user to change the state of the fields to ignored, compare and partial compare fields.
 */
@SuppressWarnings({ "PublicMethodNotExposedInInterface", "ClassWithoutLogger", "FinalClass" })
public class FieldSelectionView
	extends NewEscapeDialog
	implements IFieldSelectionView
{
	// Supplies the structure manager and saved field states when the tree is built, and receives
	// the selection when OK is pressed.
	private FieldSelectionController	_controller;
	private CheckTree					_tree;
	// Kept so the OK listener can read the final field states from the model that backs _tree.
	private CheckTreeModel				_treeModel;

	/**
	 * -- CONSTRUCTORS -----------------------------------------------------------------------------------------------------------------------------
	 */
	public FieldSelectionView( FieldSelectionController controller )
	{
		super( NLS.get( "CompareDialog.FieldSelectionDialog.Title" ), MFIcon.LAYOUT ); //$NON-NLS-1$
		// Must be assigned before initComponents, because initTreePanel reads the structure
		// manager and field states from it.
		_controller = controller;

		initComponents();
	}

	public void initComponents()
	{
		initSelf();
		initContentPanel();
		initMainButtonPanel();
	}


	private void initSelf()
	{
		( ( JPanel ) getContentPane() ).setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
		setLayout( new BorderLayout() );
		setPreferredSize( new Dimension( 400, 400 ) );
	}


	private void initContentPanel()
	{
		JPanel panel = GuiUtils.createCustomTitlePanel( NLS.get( "CompareDialog.FieldSelectionDialog.TreeTitle" ), //$NON-NLS-1$
														5, 5, 5, 5 );
		panel.setLayout( new BorderLayout() );
		initTreePanel( panel );
		initToggleButtonPanel( panel );

		add( panel, BorderLayout.CENTER );
	}

	private void initTreePanel( JPanel panel )
	{
		JPanel treePanel = new JPanel( new BorderLayout() );

		// The model keeps the map it is given rather than copying it, and writes tree states into
		// it only when getLatestFieldSelection runs on OK.
		_treeModel = new CheckTreeModel( _controller.getStructureManager(), _controller.getSelectedFieldStates() );
		_tree = new CheckTree( _treeModel );
		_tree.setCellRenderer( new CheckedTreeRenderer() );
		// Edits committed through this editor arrive in CheckTreeModel.valueForPathChanged, which
		// expects a CheckedObject as the new value.
		_tree.setCellEditor( new CheckBoxTreeEditor() );

		treePanel.add( new JScrollPane( _tree ), BorderLayout.CENTER );
		panel.add( treePanel, BorderLayout.CENTER );
	}


	private void initToggleButtonPanel( JPanel panel )
	{
		JPanel toggleButtonsPanel = new JPanel();
		toggleButtonsPanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );

		JButton selectAll = new JButton( NLS.get( "CompareDialog.FieldSelectionDialog.SelectAll" ) ); //$NON-NLS-1$
		selectAll.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// Sets every field node to COMPARE_FIELD in the model; the saved map is unchanged
				// until OK.
				_tree.selectAll();
			}
		} );

		toggleButtonsPanel.add( selectAll );

		JButton selectNone = new JButton( NLS.get( "CompareDialog.FieldSelectionDialog.SelectNone" ) ); //$NON-NLS-1$
		selectNone.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// Sets every field node to IGNORE_FIELD.
				_tree.deselectAll();
			}
		} );

		toggleButtonsPanel.add( selectNone );

		panel.add( toggleButtonsPanel, BorderLayout.SOUTH );
	}

	private void initMainButtonPanel()
	{
		ButtonPanel buttonPanel = new ButtonPanel();

		buttonPanel.getOKButton().addActionListener( new ActionListener()
		{
			// getLatestFieldSelection first copies every field node's current state into the
			// shared map, and only then does the dialog close.
			public void actionPerformed( ActionEvent e )
			{
				( _controller.getUserEvents() ).okButtonPressed( _treeModel.getLatestFieldSelection() );
				dispose();
			}
		} );

		buttonPanel.getCancelButton().addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// Cancel skips getLatestFieldSelection, so the map keeps its earlier states and
				// the tree edits are discarded with the dialog.
				dispose();
			}
		} );

		add( buttonPanel, BorderLayout.SOUTH );
	}


	/**
	 * -- UNUSED METHODS --------------------------------------------------------------------------------------------------------------------------
	 */
	public void showInitialView()
	{
	}

	// Property change events are ignored, so the tree does not refresh after construction.
	public void updateView( PropertyChangeEvent event )
	{
	}

	@Override
	public void showInitialView( IBaseView baseView )
	{
		// The given view must be a CompareDialogView, otherwise the cast throws
		// ClassCastException.
		super.showInitialView( ( CompareDialogView ) baseView, true );
	}

}
