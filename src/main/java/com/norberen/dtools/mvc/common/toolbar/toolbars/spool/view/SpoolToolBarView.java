package com.norberen.dtools.mvc.common.toolbar.toolbars.spool.view;

import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar.view.AbstractToolBarView;
import com.norberen.dtools.mvc.common.toolbar.toolbars.spool.SpoolToolBarController;
import com.norberen.dtools.mvc.common.toolbar.toolbars.spool.SpoolToolBarModelEvents;
import com.norberen.dtools.nls.NLS;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.Transient;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/*
Houses view controls for the Spool File specific Tool Bar.

 */
public class SpoolToolBarView
	extends AbstractToolBarView
{
	private SpoolToolBarController _controller;

	// Navigation Controls
	private JButton			_gotoButton;
	private JComboBox<Key>	_keyBox;	// ComboBox that will store available keys

	
	/* Constructor
	 * 
	 * @param controller a SpoolTool Bar Controller.
	 */
	public SpoolToolBarView(SpoolToolBarController controller)
	{
		_controller = controller;
	}

	
	/* Initial Render of Spool Tool Bar View */
	@Override
	public void showInitialView()
	{
		// Raised while controls are set from code, so the key box listener does not report these
		// changes as user selections.
		isGUIUpdating.set(true);
		
		/* Related to Key Box Functionality */
		initKeyBoxView();
		
		
		
		isGUIUpdating.set(false);
	}

	
	/* Initial state of the Key Box: enabled state, available keys, current selection and renderer. */
	private void initKeyBoxView()
	{
		
		/* enable or disable the key box as the controller says */
		_keyBox.setEnabled(_controller.isKeyBoxEnabled());

		// A null definition leaves the key box empty and skips the selection.
		KeyDefinition keyDef = _controller.getKeyDefinition();
		
		if (keyDef != null)
		{
			
			populateKeyBox(
					keyDef); /* fill the box with the keys of the key definition, for users to select one */
			// The selected ID is used directly as a box index. This only holds because the box was
			// just filled from the same definition, in order. A sparse key at that index is not
			// selected.
			_keyBox.setSelectedIndex(_controller.getSelectedKeyID());
		}
		
		// Custom key list cell renderer
		_keyBox.setRenderer(createHorizontalKeyListCellRenderer());
	}

	
	/* Add keys to key box
	 * @param keyDef a KeyDefinition holding the available keys
	 * */
	private void populateKeyBox(KeyDefinition keyDef)
	{
		for (final Key key : keyDef.getKeys())
		{
			_keyBox.addItem(key);
		}
	}

	
	/* Apply model property changes to the tool bar controls */
	@Override
	public void updateView(PropertyChangeEvent propertyChangeEvent)
	{
		// Guards the key box listener against removeAllItems, addItem and setSelectedIndex, which
		// all fire action events.
		isGUIUpdating.set(true);
		
		switch (propertyChangeEvent.getPropertyName())
		{
			
			case(SpoolToolBarModelEvents.GOTO_ENABLE_TOGGLE):
				// The event's new value must be a Boolean, or the cast fails.
				_gotoButton.setEnabled((Boolean) propertyChangeEvent.getNewValue());
				break;
				
			case(SpoolToolBarModelEvents.KEYBOX_ENABLE_TOGGLE):
				_keyBox.setEnabled((Boolean) propertyChangeEvent.getNewValue());
				break;
				
			case(SpoolToolBarModelEvents.KEY_DEFINITION_CHANGE):
				_keyBox.removeAllItems();
				if (propertyChangeEvent.getNewValue() != null) {
					populateKeyBox((KeyDefinition)propertyChangeEvent.getNewValue());
				}
				break;
				
			case(SpoolToolBarModelEvents.KEY_SELECTION_CHANGE):
				// -1 clears the selection. An index outside the items throws
				// IllegalArgumentException.
				_keyBox.setSelectedIndex((int)propertyChangeEvent.getNewValue());
				break;
		}
		
		isGUIUpdating.set(false);
	}  


	@Override
	protected void initComponents()
	{
		// _keyBox has to exist before the base set-up runs, because addComponentsToGroups and
		// initListeners use it.
		createCombos();
		super.initComponents();
	}

	@Override
	protected void createButtons()
	{
		_gotoButton = GuiUtils.createButton(MFIcon.RECORD_GOTO,
				NLS.get("ToolBar.NavGroup.GoTo")); // $NON-NLS-1$
	}

	private void createCombos()
	{
				
		DefaultComboBoxModel<Key> keyBoxModel = new DefaultComboBoxModel<Key>();
		_keyBox = new CustomKeyComboBox(keyBoxModel);

	}

	@Override
	protected void addComponentsToGroups()
	{
		JPanel groupPanel = null;

		groupPanel = createGroupPanel( NLS.get("ToolBar.NavGroup")); // $NON-NLS-1$
		groupPanel.add(_gotoButton);
		groupPanel.add(_keyBox);

		add(groupPanel);

	}

	// Create a custom list cell render that will centralise the text within the
	// key definition dropdown box
	private CustomListCellRenderer createHorizontalKeyListCellRenderer()
	{
		CustomListCellRenderer customKeyListCellRenderer = new CustomListCellRenderer();
		customKeyListCellRenderer.setHorizontalAlignment(DefaultListCellRenderer.CENTER);

		return customKeyListCellRenderer;
	}

	@Override
	protected void initListeners()
	{

				_gotoButton.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						_controller.getUserEvents()
								.event_goToButtonClicked();
					}
				});

				_keyBox.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						// make sure initKeyView() is not triggering the
						// listeners when rendering the tool bar
						if (!isGUIUpdating.get())
						{
								// Can be -1 when the box is empty.
								int index = _keyBox.getSelectedIndex();
								_controller.getUserEvents()
										.event_keySelected(index);
						}

					}
				});

	}

	/**
	 * Sparse keys are drawn greyed out and never highlighted. Other keys follow the box's enabled
	 * state.
	 */
	@SuppressWarnings("serial")
	class CustomListCellRenderer
		extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList<?> list,
				Object value, int index, boolean isSelected, boolean cellHasFocus) {

			// A null value, such as the display area of an empty box, is rendered as a blank
			// label.
			Component component = new JLabel();

			if (value != null) {
				final Key key = (Key) value;

				if (key.isSparse()) {
					// Selection and focus are forced off so a sparse key never looks selectable.
					component = super.getListCellRendererComponent(list, value, index,
							false, false);
					component.setEnabled(false);
				} else {
					component = super.getListCellRendererComponent(list, value, index,
							isSelected, cellHasFocus);
					component.setEnabled(_keyBox.isEnabled());
				}
			}

			return component;
		}
	}
	
			
	/* Controls behaviour of the Key Box so that sparse keys cannot be selected */
	@SuppressWarnings("serial")
	class CustomKeyComboBox
			extends JComboBox<Key> {
			/**
			 * Set when a sparse key is chosen, so the next request to close the popup is ignored
			 * once and the list stays open.
			 */
			private boolean isDisableIndex;
			CustomKeyComboBox(ComboBoxModel<Key> aModel) {
			super(aModel);
		}
			
		@Override
		public void setPopupVisible(boolean popupVisibility) {
			if (!popupVisibility && isDisableIndex) {
				// Prevent PopUp from closing on selection of bad index
				isDisableIndex = false;
			} else {
				super.setPopupVisible(popupVisibility);
			}
		}
			
		@Override
		public void setSelectedItem(Object item) {
			final Key key = (Key) item;
			// Choosing a sparse key keeps the current selection. A null item still passes through
			// and clears the selection.
			if (key != null && key.isSparse()) {
				// Don't allow selection only disable it
				isDisableIndex = true;
			} else {
				super.setSelectedItem(item);
			}
		}

		@Transient
		@Override
		public Dimension getPreferredSize() {
			return minHeightDimensionBug(super.getPreferredSize());
		}
	}
}
