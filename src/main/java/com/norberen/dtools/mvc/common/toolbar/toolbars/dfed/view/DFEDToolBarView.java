/*
 * Builds a Swing toolbar of record, filter, navigation and appearance controls and keeps it in
 * step with a controller. showInitialView reads every enabled state and selection from the
 * controller at once. updateView applies single changes named by property-change events. User
 * clicks and selections go the other way, through the controller's user-events object. The
 * inherited isGUIUpdating flag is raised around both update paths so the combo listeners do not
 * report programmatic selection changes back as user choices, and the key combo greys out sparse
 * keys and refuses to select them.
 */
package com.norberen.dtools.mvc.common.toolbar.toolbars.dfed.view;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar.view.AbstractToolBarView;
import com.norberen.dtools.mvc.common.toolbar.toolbars.dfed.DFEDToolBarController;
import com.norberen.dtools.mvc.dfed.listing.models.common.FilterModelType;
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
import javax.swing.SwingConstants;

/**
 * GUI for tool bar
 */
public class DFEDToolBarView extends AbstractToolBarView {
    /**
     * Supplies every enabled state and selection this view shows, and receives every user action
     * through getUserEvents().
     */
    private DFEDToolBarController _controller;

    // Private buttons
    private JButton _filterButton;
    private JButton _gotoButton;
    private JButton _insertButton;
    private JButton _editButton;
    private JButton _deleteRecordButton;
    private JButton _saveRecordButton;
    private JButton _cancelButton;
    private JButton _hexButton;
    private JButton _rulerButton;

    /**
     * Created in createCombos rather than createButtons; filterBox and keyBox rely on their model
     * being a DefaultComboBoxModel, which updateView casts to.
     */
    private JComboBox<EncodingName> encodingBox;
    private JComboBox<FilterModelType> filterBox;
    private JComboBox<Key> keyBox;

    /**
     * Only stores the controller; the buttons and combos stay null until createCombos and
     * createButtons have run, so showInitialView and updateView must not be called before that.
     */
    public DFEDToolBarView(DFEDToolBarController controller) {
        super();
        _controller = controller;
    }

    @Override
    public void showInitialView() {
        // Raised so that the setSelectedItem calls below, which fire action events, are ignored by
        // the combo listeners instead of being sent to the controller as user selections.
        isGUIUpdating.set(true);
        this._filterButton.setEnabled(this._controller.isFilterButtonEnabled());

        this.filterBox.setEnabled(this._controller.isFilterBoxEnabled());
        this.filterBox.setSelectedItem(_controller.getSelectedFilterType());

        this._gotoButton.setEnabled(this._controller.isGoToButtonEnabled());

        // Done between the filter and insert buttons only for readability; the key box state
        // depends on nothing set here.
        this.initKeyBoxView();

        this._insertButton.setEnabled(this._controller.isInsertButtonEnabled());

        this._editButton.setEnabled(this._controller.isEditButtonEnabled());

        this._deleteRecordButton.setEnabled(this._controller.isDeleteRecordButtonEnabled());

        this._saveRecordButton.setEnabled(this._controller.isSaveButtonEnabled());

        this._cancelButton.setEnabled(this._controller.isCancelButtonEnabled());

        this._hexButton.setEnabled(this._controller.isHexButtonEnabled());

        this._rulerButton.setEnabled(this._controller.isRulerEnabled());

        this.encodingBox.setEnabled(this._controller.isEncodingBoxEnabled());
        this.encodingBox.setSelectedItem(_controller.getSelectedEncoding());
        isGUIUpdating.set(false);
    }

    /**
     * Enabled state, contents and selection come from the controller. The renderer is installed on
     * every call, even when there is no key definition, so an empty box still draws through
     * CustomListCellRenderer.
     */
    private void initKeyBoxView() {
        this.keyBox.setEnabled(this._controller.isKeyBoxEnabled());

        KeyDefinition keyDefinition = this._controller.getKeyDefinition();
        if (keyDefinition != null) {
            this.populateKeyBox(keyDefinition);
            // JComboBox.setSelectedIndex maps -1 to setSelectedItem(null), throws
            // IllegalArgumentException for any other index outside the items, and otherwise passes
            // the element to CustomKeyComboBox.setSelectedItem, so a sparse key at that index
            // stays unselected.
            this.keyBox.setSelectedIndex(this._controller.getSelectedKeyID());
        }
        this.keyBox.setRenderer(createHorizontalKeyListCellRenderer());
    }

    /**
     * Appends to whatever the box already holds. When the box is empty, DefaultComboBoxModel
     * selects the first added key on the model itself, bypassing
     * CustomKeyComboBox.setSelectedItem; callers hold isGUIUpdating so the resulting action event
     * is ignored.
     */
    private void populateKeyBox(KeyDefinition keyDefinition) {
        for (Key key : keyDefinition.getKeys()) {
            this.keyBox.addItem(key);
        }
    }

    @Override
    public void updateView(PropertyChangeEvent evt) {
        isGUIUpdating.set(true);
        // Property names not listed here fall through and change nothing. Toggle cases unbox the
        // new value, so it must be a non-null Boolean.
        switch (evt.getPropertyName()) {
            case "CANCEL_TOGGLE":
                this._cancelButton.setEnabled((Boolean) evt.getNewValue());
                break;
            case "DELETE_TOGGLE":
                this._deleteRecordButton.setEnabled((Boolean) evt.getNewValue());
                break;
            case "EDIT_TOGGLE":
                this._editButton.setEnabled((Boolean) evt.getNewValue());
                break;
            case "ENCODING_ENABLE_TOGGLE":
                this.encodingBox.setEnabled((Boolean) evt.getNewValue());
                break;
            case "ENCODING_SELECTION_CHANGE":
                this.encodingBox.setSelectedItem((EncodingName) evt.getNewValue());
                break;
            case "FILTER_TOGGLE":
                this._filterButton.setEnabled((Boolean) evt.getNewValue());
                break;
            case "FILTERBOX_ENABLE_TOGGLE":
                this.filterBox.setEnabled((Boolean) evt.getNewValue());
                break;
            case "FILTERBOX_AVAILABLE_MODELS":
                // True offers the FILTER choice and false withdraws it; RECORD stays in the box
                // either way.
                if ((Boolean) evt.getNewValue()) {
                    DefaultComboBoxModel<FilterModelType> model =
                            (DefaultComboBoxModel<FilterModelType>) this.filterBox.getModel();
                    // getIndexOf guards against a second FILTER entry when true arrives twice.
                    // removeItem on an absent FILTER leaves the model unchanged.
                    if (model.getIndexOf(FilterModelType.FILTER) == -1) {
                        model.addElement(FilterModelType.FILTER);
                    }
                } else {
                    this.filterBox.removeItem(FilterModelType.FILTER);
                }
                break;
            case "FILTERBOX_SELECTION":
                FilterModelType selectedItem = (FilterModelType) evt.getNewValue();
                this.filterBox.setSelectedItem(selectedItem);
                break;
            case "GOTO_ENABLE_TOGGLE":
                this._gotoButton.setEnabled((Boolean) evt.getNewValue());
                break;
            case "KEYBOX_ENABLE_TOGGLE":
                this.keyBox.setEnabled((Boolean) evt.getNewValue());
                break;
            case "KEY_DEFINITION_CHANGE":
                // Old keys are cleared before the new definition is added, so a null definition
                // leaves the box empty rather than stale.
                this.keyBox.removeAllItems();
                if (evt.getNewValue() != null) {
                    this.populateKeyBox((KeyDefinition) evt.getNewValue());
                }
                break;
            case "KEY_SELECTION_CHANGE":
                // Same index rules as in initKeyBoxView: -1 clears the selection, an out-of-range
                // index throws, and a sparse key is not selected.
                this.keyBox.setSelectedIndex((Integer) evt.getNewValue());
                break;
            case "HEX_TOGGLE":
                this._hexButton.setEnabled((Boolean) evt.getNewValue());
                break;
            case "VIEW_RULER_TOGGLE":
                this._rulerButton.setEnabled((Boolean) evt.getNewValue());
                break;
            case "INSERT_TOGGLE":
                this._insertButton.setEnabled((Boolean) evt.getNewValue());
                break;
            case "SAVE_TOGGLE":
                this._saveRecordButton.setEnabled((Boolean) evt.getNewValue());
                break;
        }
        isGUIUpdating.set(false);
    }

    @Override
    protected void initComponents() {
        // The combos are built before the inherited initialization so that later steps using
        // encodingBox, filterBox or keyBox, such as addComponentsToGroups and initListeners, find
        // them set.
        createCombos();
        super.initComponents();
    }

    @Override
    protected void createButtons() {
        // Button creation
        this._filterButton = GuiUtils.createButton(MFIcon.FILTER, NLS.get("ToolBar.FilterGroup.Filter")); //$NON-NLS-1$

        this._gotoButton = GuiUtils.createButton(MFIcon.RECORD_GOTO, NLS.get("ToolBar.NavGroup.GoTo")); //$NON-NLS-1$

        this._insertButton = GuiUtils.createButton(MFIcon.RECORD_INSERT, NLS.get("ToolBar.RecordGroup.Insert")); //$NON-NLS-1$

        this._editButton = GuiUtils.createButton(MFIcon.RECORD_EDIT, NLS.get("ToolBar.RecordGroup.Edit")); //$NON-NLS-1$

        this._deleteRecordButton = GuiUtils.createButton(MFIcon.RECORD_DELETE, NLS.get("ToolBar.RecordGroup.Delete")); //$NON-NLS-1$

        this._saveRecordButton = GuiUtils.createButton(MFIcon.RECORD_SAVE, NLS.get("ToolBar.RecordGroup.SaveRecord")); //$NON-NLS-1$

        this._cancelButton = GuiUtils.createButton(MFIcon.CANCEL, NLS.get("ToolBar.RecordGroup.Cancel")); //$NON-NLS-1$

        this._hexButton = GuiUtils.createButton(MFIcon.HEX, NLS.get("ToolBar.AppearanceGroup.ToggleHex")); //$NON-NLS-1$

        this._rulerButton = GuiUtils.createButton(MFIcon.VIEW_RULER, NLS.get("ToolBar.AppearanceGroup.ToggleRuler")); //$NON-NLS-1$
    }

    private void createCombos() {

        this.encodingBox = new JComboBox<EncodingName>() {
            @Override
            @Transient
            public Dimension getPreferredSize() {
                // Each combo routes its preferred size through minHeightDimensionBug so the
                // toolbar sizes all three the same way.
                return DFEDToolBarView.this.minHeightDimensionBug(super.getPreferredSize());
            }
        };
        this.encodingBox.setModel(new DefaultComboBoxModel<EncodingName>(EncodingName.getSupportedEncodings()));
        this.encodingBox.setMinimumSize(new Dimension(100, 20));
        this.encodingBox.setRenderer(createHorizontalRenderer());

        DefaultComboBoxModel<FilterModelType> model = new DefaultComboBoxModel<FilterModelType>();
        this.filterBox = new JComboBox<FilterModelType>(model) {
            @Override
            @Transient
            public Dimension getPreferredSize() {
                return DFEDToolBarView.this.minHeightDimensionBug(super.getPreferredSize());
            }
        };

        // Measured while the box is still empty, so the width is at least 100: a preferred width
        // of 60 gives 100 and one of 130 stays 130; the height is kept as preferred.
        this.filterBox
                .setMinimumSize(new Dimension(Math.max(filterBox.getPreferredSize().width, 100), filterBox.getPreferredSize().height));

        // Only RECORD is offered at first; FILTER is added later through the
        // FILTERBOX_AVAILABLE_MODELS event.
        this.filterBox.addItem(FilterModelType.RECORD);
        this.filterBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public java.awt.Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // FilterModelType values show their display string; any other value keeps the
                // default text set by super.
                if (value instanceof FilterModelType) {
                    FilterModelType ft = (FilterModelType) value;
                    setText(ft.getDisplayString());
                }
                setHorizontalAlignment(CENTER);
                return this;
            }
        });

        DefaultComboBoxModel<Key> keyModel = new DefaultComboBoxModel<Key>();
        // Starts empty; keys arrive through initKeyBoxView or KEY_DEFINITION_CHANGE, and the
        // renderer is set in initKeyBoxView.
        this.keyBox = new CustomKeyComboBox(keyModel);
    }

    @Override
    protected void addComponentsToGroups() {
        // Add buttons & combos to groups
        JPanel recordGroup = this.createGroupPanel(NLS.get("ToolBar.RecordGroup")); //$NON-NLS-1$
        // Buttons appear in the panel in the order they are added here, which differs from the
        // order they are created in createButtons.
        recordGroup.add(this._insertButton);
        recordGroup.add(this._editButton);
        recordGroup.add(this._saveRecordButton);
        recordGroup.add(this._cancelButton);
        recordGroup.add(this._deleteRecordButton);

        // KeyEditor
        JPanel navGroup = this.createGroupPanel(NLS.get("ToolBar.NavGroup")); //$NON-NLS-1$
        navGroup.add(this._gotoButton);
        navGroup.add(this.keyBox);

        JPanel appearanceGroup = this.createGroupPanel(NLS.get("ToolBar.AppearanceGroup")); //$NON-NLS-1$
        appearanceGroup.add(this._hexButton);
        appearanceGroup.add(this._rulerButton);
        appearanceGroup.add(this.encodingBox);

        JPanel filterGroup = this.createGroupPanel(NLS.get("ToolBar.FilterGroup")); //$NON-NLS-1$
        filterGroup.add(this._filterButton);
        filterGroup.add(this.filterBox);

        // Toolbar order is set by these add calls, not by the order the panels were built: record,
        // filter, navigation, appearance, with a separator before, between and after them, five in
        // all.
        this.addSeparator(this.separatorDim);
        this.add(recordGroup);
        this.addSeparator(this.separatorDim);
        this.add(filterGroup);
        this.addSeparator(this.separatorDim);
        this.add(navGroup);
        this.addSeparator(this.separatorDim);
        this.add(appearanceGroup);
        this.addSeparator(this.separatorDim);
    }

    private CustomListCellRenderer createHorizontalKeyListCellRenderer() {
        CustomListCellRenderer renderer = new CustomListCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        return renderer;
    }

    @Override
    protected void initListeners() {
        // Button listeners forward every click unconditionally; only the combo listeners below
        // check isGUIUpdating.
        this._filterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DFEDToolBarView.this._controller.getUserEvents().event_filterButtonClicked();
            }
        });

        this._insertButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DFEDToolBarView.this._controller.getUserEvents().event_insertButtonClicked();
            }
        });

        this._deleteRecordButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DFEDToolBarView.this._controller.getUserEvents().event_deleteButtonClicked();
            }
        });

        this._editButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DFEDToolBarView.this._controller.getUserEvents().event_editButtonClicked();
            }
        });

        this._saveRecordButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DFEDToolBarView.this._controller.getUserEvents().event_saveRecordButtonClicked();
            }
        });

        this._cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DFEDToolBarView.this._controller.getUserEvents().event_cancelButtonClicked();
            }
        });

        this.filterBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Skipped while showInitialView or updateView is changing the selection, so only
                // user choices reach the controller.
                if (!isGUIUpdating.get()) {
                    FilterModelType selectedItem = (FilterModelType) DFEDToolBarView.this.filterBox.getSelectedItem();
                    DFEDToolBarView.this._controller.getUserEvents().event_filterSelected(selectedItem);
                }
            }
        });

        this._hexButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DFEDToolBarView.this._controller.getUserEvents().event_hexButtonClicked();
            }
        });

        this._rulerButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DFEDToolBarView.this._controller.getUserEvents().event_rulerButtonClicked();
            }
        });

        this.encodingBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                if (!isGUIUpdating.get()) {
                    EncodingName selectedItem = ((EncodingName) DFEDToolBarView.this.encodingBox.getSelectedItem());
                    DFEDToolBarView.this._controller.getUserEvents().event_encodingSelected(selectedItem);
                }
            }
        });

        this._gotoButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DFEDToolBarView.this._controller.getUserEvents().event_goToButtonClicked();
            }
        });

        this.keyBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!isGUIUpdating.get()) {
                    // Sends the index rather than the Key, matching the index the controller hands
                    // back through getSelectedKeyID and KEY_SELECTION_CHANGE; it is -1 when
                    // nothing is selected.
                    int selectedItem = DFEDToolBarView.this.keyBox.getSelectedIndex();
                    DFEDToolBarView.this._controller.getUserEvents().event_keySelected(selectedItem);
                }
            }
        });
    }

    /**
     * Casts each non-null value to Key, so it is meant only for keyBox. Sparse keys are drawn
     * unselected, unfocused and disabled whatever the list state.
     */
    class CustomListCellRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            // A null value, such as the display area of a box with no selection, gets a fresh
            // empty label instead of the shared renderer.
            Component component = new JLabel();
            if (value != null) {
                if (((Key) value).isSparse()) {
                    component = super.getListCellRendererComponent(list, value, index, false, false);
                    component.setEnabled(false);
                } else {
                    component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    // Non-sparse keys look disabled whenever the whole key box is disabled.
                    component.setEnabled(keyBox.isEnabled());
                }
            }
            return component;
        }
    }

    /**
     * Prevent selection of an option in the keybox combo if that option is disabled, but still
     * allow the box to be opened in which case the selectedValue is available but is _not_ set.
     *
     */
    class CustomKeyComboBox extends JComboBox<Key> {

        /**
         * Set when a sparse key was refused, so the next request to close the popup is swallowed
         * and the list stays open.
         */
        private boolean isDisableIndex;

        CustomKeyComboBox(ComboBoxModel<Key> model) {
            super(model);
        }

        @Override
        public void setPopupVisible(boolean v) {
            // Consumes exactly one close request per refused selection; the flag is cleared so
            // later closes behave normally.
            if (v == false && isDisableIndex) {
                isDisableIndex = false;
            } else {
                super.setPopupVisible(v);
            }
        }

        @Override
        public void setSelectedItem(Object anObject) {
            Key key = (Key) anObject;
            // Null is accepted so the selection can be cleared, for example by
            // setSelectedIndex(-1); any non-Key object fails the cast above with a
            // ClassCastException.
            if (key == null || !key.isSparse()) {
                super.setSelectedItem(anObject);
            } else {
                isDisableIndex = true;
            }
        }

        @Override
        @Transient
        public Dimension getPreferredSize() {
            return DFEDToolBarView.this.minHeightDimensionBug(super.getPreferredSize());
        }
    }
}
