package com.norberen.dtools.mvc.common.filemanager.catalog.view;

import com.norberen.dtools.components.filesystem.escwa.ESCWAConnectionInfo;
import com.norberen.dtools.components.filesystem.esmac.ESMACConnectionInfo;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.filemanager.FileManagerController;
import com.norberen.dtools.mvc.common.filemanager.catalog.FMCatalogController;
import com.norberen.dtools.mvc.common.filemanager.catalog.IFMCatalogView;
import com.norberen.dtools.mvc.common.filemanager.view.datatreetable.DatasetTreeModel;
import com.norberen.dtools.mvc.common.filemanager.view.datatreetable.JTreeTable;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;

/**
 * Catalog panel that shows the resources of the selected connection as a tree table. Rows load
 * their members when first expanded, and a right-click popup offers ways to open a dataset.
 */
public class FMCatalogView extends JPanel implements IFMCatalogView {

	/*Variables*/
	private FMCatalogController _controller;

	/**
	 * setCatalog reuses this table and model instance and reattaches the model, rather than
	 * creating new ones.
	 */
	private JTreeTable _datasetTreeTable;
	private DatasetTreeModel _datasetTreeTableModel;

	// popup menu for open dataset selection
	private JPopupMenu _popupMenu;
	/**
	 * Always created and given a listener, but it is added to the popup only when
	 * FileManagerController.ENABLE_BINP is set.
	 */
	private JMenuItem _openES;
	private JMenuItem _openFileshare;

	/** Listener for processing when user selected a catalog. */
	private ListSelectionListener _selectedDatasetListener = new ListSelectionListener() {
		// Adjusting events are ignored, so a drag selection is reported once. The view also forces
		// a single selected row.
		@Override
		public void valueChanged(ListSelectionEvent e_) {
			// if value is not adjusting
			if (!e_.getValueIsAdjusting()) {
				// get selected row
				int sr = _datasetTreeTable.getSelectedRow();
				// if multiple rows are selected, then set to the first selected one
				if (_datasetTreeTable.getSelectedRowCount() > 1) {
					// getSelectedRow gives the lowest selected row. Narrowing the selection to
					// that row fires this listener again, and the single-row branch then reports
					// it.
					_datasetTreeTable.setRowSelectionInterval(sr, sr);
				} else {
					// if something was selected (not ctrl-click)
					if (sr >= 0) {
						// Column 0 holds the row's ResourceInfo; the cast relies on that.
						ResourceInfo ri = (ResourceInfo) _datasetTreeTable.getValueAt(sr, 0);
						_controller.getUserEvents().event_resourceSelectionChanged(ri);
					}
				}
			}
		}
	};

	/**
	 * One instance serves as both the expansion listener and the will-expand listener, so loading
	 * and reset stay paired.
	 */
	private LazyLoadingListener _lazyLoadingListener;

	/*Constructor*/
	/**
	 * Construct the file manager catalog view.
	 * 
	 * @param controller_ the catalog controller.
	 */
	public FMCatalogView(FMCatalogController controller_) {
		// Set first, because initComponents passes the controller to setTreeTableModel and every
		// listener reads it.
		_controller = controller_;
		// create listener
		_lazyLoadingListener = new LazyLoadingListener();
		// initialise this panel first
		initSelf();
		// initialise other components and listeners
		initComponents();
		// Must run after initComponents, since it attaches to the table and menu items, which are
		// null until then.
		initListeners();
	}

	/**
	 * Initialise the file manager catalog panel.
	 */
	protected void initSelf() {
		setLayout(new BorderLayout());
		// A width of 0 leaves the width to the parent layout. The height is at least 100 and
		// prefers 200.
		setMinimumSize(new Dimension(0, 100));
		setPreferredSize(new Dimension(0, 200));
		// Grey line on the top, left and right edges, with none at the bottom.
		setBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, Color.GRAY));
	}

	/**
	 * Initialise the dataset catalog table and its pop-up menu.
	 */
	protected void initComponents() {

		// create the dataset tree table
		_datasetTreeTable = new JTreeTable();
		// create model
		_datasetTreeTableModel = new DatasetTreeModel();
		// setup model
		_datasetTreeTable.setTreeTableModel(_datasetTreeTable, _datasetTreeTableModel, _controller);

		// setup column width
		_datasetTreeTable.setDisplayedColWidths(new int[] { 140, 80 });
		// A preferred width of 0 with fillsViewportHeight lets the table stretch to the scroll
		// pane. Its background then covers the space below the last row.
		_datasetTreeTable.setPreferredScrollableViewportSize(new Dimension(0, 100));
		_datasetTreeTable.setFillsViewportHeight(true);
		_datasetTreeTable.setBackground(this.getBackground());

		// create scroll pane
		JScrollPane dsSP = new JScrollPane(_datasetTreeTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// remove border
		dsSP.setBorder(BorderFactory.createEmptyBorder());
		// add
		add(dsSP, BorderLayout.CENTER);

		// create popup menu
		_popupMenu = new JPopupMenu();
		_openES = new JMenuItem(NLS.get("FileManager.Catalog.OpenCasmffh"));
		_openFileshare = new JMenuItem(NLS.get("FileManager.Catalog.OpenFS"));
		// Without ENABLE_BINP the popup holds only the fileshare item.
		if (FileManagerController.ENABLE_BINP) {
		_popupMenu.add(_openES);
		}
		_popupMenu.add(_openFileshare);
	}

	/**
	 * Register the selection, mouse, lazy loading and pop-up menu listeners.
	 */
	protected void initListeners() {
		// set listener for selected catalog/dataset - i.e. row, but only process single selection
		_datasetTreeTable.getTreeTableListSelectionModel().addListSelectionListener(_selectedDatasetListener);

		// add action for double click on dataset when only 1 row has been selected
		_datasetTreeTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e_) {
				// Double-click toggles the row: an unexpanded selection is opened, an expanded one
				// is collapsed.
				if (SwingUtilities.isLeftMouseButton(e_)) {
					if (e_.getClickCount() == 2) {
						if (!_datasetTreeTable.isSelectedRowExpanded()) {
							// something has been selected
							int sr = _datasetTreeTable.getSelectedRow();
							if (sr >= 0) {
								// send the selected resource
								ResourceInfo ri = (ResourceInfo) _datasetTreeTable.getValueAt(sr, 0);
								_controller.getUserEvents().event_resourceOpenedChanged(ri);
							}
						} else {
							_datasetTreeTable.collapseSelectedRow();
						}
					}
				} else {
					// Non-left clicks may carry the popup trigger. Platforms report it on
					// different mouse events, so press, click and release are checked.
					checkPopupEvent(e_);
				}

			}

			/**
			 * @see MouseAdapter#mousePressed(MouseEvent)
			 */
			@Override
			public void mousePressed(MouseEvent e_) {
				checkPopupEvent(e_);
			}

			/**
			 * @see MouseAdapter#mouseReleased(MouseEvent)
			 */
			@Override
			public void mouseReleased(MouseEvent e_) {
				checkPopupEvent(e_);

			}

			/**
			 * Check for a right-click event and display a pop-up menu if one occurred.
			 * 
			 * @param e_ the mouse event.
			 */
			private void checkPopupEvent(MouseEvent e_) {
				// The popup appears only for ESCWA or ESMAC connections, only with a row selected,
				// and only when that row is a DatasetInfo.
				if (e_.isPopupTrigger()
						&& (_controller.getSelectedConnection() instanceof ESCWAConnectionInfo || _controller.getSelectedConnection() instanceof ESMACConnectionInfo)) {
					// get selected row
					int sr = _datasetTreeTable.getSelectedRow();
					// something has been selected, so show a menu
					if (sr >= 0) {
						ResourceInfo ri = (ResourceInfo) _datasetTreeTable.getValueAt(sr, 0);
						// only if a dataset has been selected
						if (ri instanceof DatasetInfo) {
							// Shown at the mouse position, but it acts on the selected row, not on
							// the row under the pointer.
							_popupMenu.show(e_.getComponent(), e_.getX(), e_.getY());
						}
					}
				}
			}
		});

		// add listener for lazy loading
		_datasetTreeTable.getTree().addTreeExpansionListener(_lazyLoadingListener);
		_datasetTreeTable.getTree().addTreeWillExpandListener(_lazyLoadingListener);

		// add listeners for pop-up menu
		_openES.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e_) {
				// get selected row
				int sr = _datasetTreeTable.getSelectedRow();
				// With no selection the menu item does nothing.
				if (sr >= 0) {
					ResourceInfo ri = (ResourceInfo) _datasetTreeTable.getValueAt(sr, 0);
					_controller.getUserEvents().event_datasetOpenedWithESChanged(ri);
				}
			}
		});
		_openFileshare.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e_) {
				// get selected row
				int sr = _datasetTreeTable.getSelectedRow();
				if (sr >= 0) {
					ResourceInfo ri = (ResourceInfo) _datasetTreeTable.getValueAt(sr, 0);
					_controller.getUserEvents().event_datasetOpenedWithFSChanged(ri);
				}
			}
		});
	}

	/*Public methods*/
	@Override
	public void showInitialView() {
		// Enabled states are read once here. Later changes arrive through updateView.
		_openES.setEnabled(_controller.isOpenDatasetESEnabled());
		_openFileshare.setEnabled(_controller.isOpenDatasetEnabled());
		// show
		this.setVisible(true);
	}

	@Override
	public void updateView(PropertyChangeEvent evt_) {
		// Only the two toggle properties are handled; any other property name is ignored.
		switch (evt_.getPropertyName()) {

		case "OPEN_ES_ENABLED_TOGGLE": {
			// The new value must be a non-null Boolean, since unboxing null throws
			// NullPointerException.
			boolean isEnabled = (boolean) evt_.getNewValue();
			_openES.setEnabled(isEnabled);
			break;
		}
		case "OPEN_ENABLED_TOGGLE": {
			boolean isEnabled = (boolean) evt_.getNewValue();
			_openFileshare.setEnabled(isEnabled);
			break;
		}
		}
	}

	/**
	 * Intentionally empty; this view does not show another view.
	 */
	@Override
	public void showInitialView(IBaseView view_) {}

	/**
	 * Set the catalog (list of resources) when a connection has been selected.
	 * @param list_ the new list of resources to be displayed
	 */
	@Override
	public void setCatalog(List<ResourceInfo> list_) {
		// The model is filled before being reattached, so the table is rebuilt from the new list.
		_datasetTreeTableModel.setCatalog(list_);

		// setup model
		_datasetTreeTable.setTreeTableModel(_datasetTreeTable, _datasetTreeTableModel, _controller);
		// reset the listeners on the new table
		_datasetTreeTable.getTreeTableListSelectionModel().addListSelectionListener(_selectedDatasetListener);

		_datasetTreeTable.getTree().addTreeExpansionListener(_lazyLoadingListener);
		_datasetTreeTable.getTree().addTreeWillExpandListener(_lazyLoadingListener);

		// select first row, if one exists
		if (list_.size() > 0) {
			// The selection listener is added before this, so selecting row 0 reports the first
			// resource to the controller. An empty list leaves nothing selected.
			_datasetTreeTable.getTreeTableListSelectionModel().setSelectionInterval(0, 0);
		}
	}

	/**
	 * Update the sub-catalog based on the new list of resources. Update the resource
	 * tree with the new list of resources if the expanding node is within the one stored
	 * in the model ({@code FMCatalogModel}).
	 * 
	 * @param resource_ the selected (expanded) resource.
	 */
	@Override
	public void updateSubCatalog(ResourceInfo resource_) {
		// retrieve the tree node corresponding to the selected resource
		DefaultMutableTreeNode parent = _datasetTreeTableModel.getTreeNode(resource_);
		// check if the node is not within the connection selected/expanded on the resource
		// selection tree
		if (parent == null) return;
		// clear all children
		parent.removeAllChildren();
		// create new children list for the parent node
		List<ResourceInfo> list = resource_.getMemberChildren();
		// check if the new list is not null (can be folder/pds)
		if (list != null) {
			// add all children as tree nodes to the given parent tree node
			DatasetTreeModel.addResources(parent, list);
		}
		// reload tree (structure changed)
		_datasetTreeTableModel.reload(parent);
		// expand node
		_datasetTreeTable.expandTreeNode(parent);
	}

	/*Private (inner) classes*/

	/**
	 * Listener to intercept the user accessing a resource for the first time (lazy
	 * loading).
	 */
	private class LazyLoadingListener implements TreeExpansionListener, TreeWillExpandListener {

		/*Listeners*/
		@Override
		public void treeWillExpand(TreeExpansionEvent event_) throws ExpandVetoException {
			// get the tree node that could be empty resource list
			DefaultMutableTreeNode dtn = (DefaultMutableTreeNode) event_.getPath().getLastPathComponent();
			// check if the node has no resource list
			if (dtn.getUserObject() instanceof ResourceInfo) {
				// cast the object as ResourceInfo
				ResourceInfo ri = (ResourceInfo) dtn.getUserObject();
				// A null member list means "not loaded yet". An empty list is treated as loaded
				// and expands normally. The veto stops the expansion until updateSubCatalog fills
				// the node and expands it; the members must be non-null by then or the expansion
				// is vetoed again.
				if (ri.getMemberChildren() == null) {
					// clear dummy children
					dtn.removeAllChildren();
					// ask the controller to load the member resources (if any)
					_controller.getUserEvents().event_resourceOpenedChanged(ri);
					// veto tree expansion
					throw new ExpandVetoException(event_);
				}
			}
		}

		/**
		 * Collapsing is never vetoed.
		 */
		@Override
		public void treeWillCollapse(TreeExpansionEvent event_) throws ExpandVetoException {}

		/**
		 * Expansions that need loading were vetoed in treeWillExpand, so nothing is left to do
		 * here.
		 */
		@Override
		public void treeExpanded(TreeExpansionEvent event_) {
			// nothing to do yet, tree expand has been vetoed in "treeWillExpand"
		}

		/**
		 * Reset the child resource list for a particular resource when collapsed the next
		 * time it is expanded it's re-loaded.
		 */
		@Override
		public void treeCollapsed(TreeExpansionEvent event_) {
			// get the node that's collapsing
			DefaultMutableTreeNode dtn = (DefaultMutableTreeNode) event_.getPath().getLastPathComponent();
			// check resource
			if (dtn.getUserObject() instanceof ResourceInfo) {
				// reset the list to allow reloading
				((ResourceInfo) dtn.getUserObject()).setMemberChildren(null);
			}
		}

	}

}
