/*
 * Builds a Swing dialog for editing a key definition. A tree of keys and their components sits on
 * the left, and two tabs sit on the right: one for key settings (insert/delete, duplicates, a
 * sparse value with its encoding, compression) and one for component settings (insert/delete,
 * offset, length). The view holds no key data of its own. Listeners on its buttons, check boxes,
 * combo and spinners pass each user action to the controller's user-events object. The controller
 * sends state back in two ways: through showInitialView(IBaseView), which reads every value from
 * the controller's getters, or through updateView, which applies one named property change at a
 * time. The constructor builds every control before either of those runs, because both write to
 * fields that initComponents creates.
 */
package com.norberen.dtools.mvc.dfed.keydefinition.view;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.NewEscapeDialog;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.texthex.common.ITextHexView;
import com.norberen.dtools.mvc.common.texthex.common.view.dfed.TextHexView;
import com.norberen.dtools.mvc.dfed.keydefinition.KeyDefinitionController;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

/**
 * Primary GUI for editing DD keys.
 *
 */
@SuppressWarnings("unchecked")
public class KeyDefinitionView extends NewEscapeDialog implements IKeyDefinitionView {

    /**
     * Read for state in showInitialView and called through getUserEvents() by every listener. It
     * must be assigned before initComponents, because createTreePanel passes it to the
     * KeyTreePanel constructor.
     */
    private KeyDefinitionController _controller = null;

    // Tree
    private KeyTreePanel _keyTreePanel;

    // Key Buttons.
    private JButton _insertKeyBeforeButton;
    private JButton _insertKeyAfterButton;
    private JButton _deleteKeyButton;

    // Key options.
    private JCheckBox _duplicateKeyBox;
    /**
     * The sparse check box has its enabled state tied to the other key options. Its combo and
     * text-hex view share a separate enabled state, so the check box can be active while the value
     * controls stay disabled.
     */
    private JCheckBox _sparseKeyBox;
    private JComboBox<EncodingName> _sparseEncodingCombo;
    private TextHexView<Record> _sparseTextHex;

    // Key Compression.
    private JCheckBox _compressLeadingSpaces;
    /**
     * The three compression boxes always change enabled state together, but each has its own
     * selected state.
     */
    private JCheckBox _compressTrailingSpaces;
    private JCheckBox _compressDuplicates;

    // Key Component Buttons.
    private JButton _insertCompBeforeButton;
    private JButton _insertCompAfterButton;
    private JButton _deleteCompButton;

    // Component values.
    private JSpinner _compOffsetSpinner;
    /**
     * Offset ranges from 0 to 65535 and length from 1 to 65535. Both models are built in
     * createComponentValuePanel.
     */
    private JSpinner _compLengthSpinner;
    /**
     * OK tells the controller before closing; Cancel only closes.
     */
    private JButton _okButton;
    private JButton _cancelButton;

    /**
     * Create a Dialog and set its initial properties
     *
     * @param controller
     * @param keySparseSpacesUnstrippedTextHex
     */
    public KeyDefinitionView(KeyDefinitionController controller, ITextHexView keySparseSpacesUnstrippedTextHex) {
        // The dialog title comes from the NLS bundle and the primary-key icon is shown with it.
        super(NLS.get("DefineKeysDialog.KeyInformation"), MFIcon.KEY_PRIMARY);
        _controller = controller;
        // Every control field stays null until this returns, so no view method may run earlier.
        initComponents(keySparseSpacesUnstrippedTextHex);
    }

    @Override
    public void showInitialView() {
        // Intentionally empty.
    }

    /**
     * Copies the controller's full current state into every control, then shows the dialog. The
     * view argument is cast to Component at the end, so it must be one. Filling the controls comes
     * before the show call so the dialog first appears with the controller's values rather than
     * the defaults set in initComponents.
     */
    @Override
    public void showInitialView(IBaseView view) {
        // Key button panel.
        _insertKeyBeforeButton.setEnabled(_controller.getInsertKeyButtonsEnabled());
        _insertKeyAfterButton.setEnabled(_controller.getInsertKeyButtonsEnabled());
        _deleteKeyButton.setEnabled(_controller.getDeleteKeyButtonEnabled());

        // Component button panel.
        _insertCompBeforeButton.setEnabled(_controller.getInsertKeyComponentButtonsEnabled());
        _insertCompAfterButton.setEnabled(_controller.getInsertKeyComponentButtonsEnabled());
        _deleteCompButton.setEnabled(_controller.getDeleteKeyComponentButtonsEnabled());

        // Both tabs.
        _keyTreePanel.setKeyDefinition(_controller.getKeyDefinition());
        _keyTreePanel.setSelectedObject(_controller.getSelectedObject());

        // Component tab.
        _compOffsetSpinner.setEnabled(_controller.getKeyComponentControlsEnabled());
        _compLengthSpinner.setEnabled(_controller.getKeyComponentControlsEnabled());

        // Initialise Key options.
        // ------
        _duplicateKeyBox.setEnabled(_controller.getKeyOptionsEnabled());
        _duplicateKeyBox.setSelected(_controller.isDuplicateKeySelected());

        // Initialise sparse control.
        _sparseKeyBox.setEnabled(_controller.getKeyOptionsEnabled());
        _sparseKeyBox.setSelected(_controller.isSparseKeySelected());
        // Initialise with the correct encoding management.
        _sparseEncodingCombo.setSelectedItem(_controller.getEncodingName());
        _sparseEncodingCombo.setEnabled(_controller.isSparseEnabled());
        _sparseTextHex.setEnabled(_controller.isSparseEnabled());

        // Initialise compression.
        // ------
        _compressDuplicates.setEnabled(_controller.getKeyCompressionEnabled());
        _compressDuplicates.setSelected(_controller.isCompressDuplicatesSelected());
        _compressLeadingSpaces.setEnabled(_controller.getKeyCompressionEnabled());
        _compressLeadingSpaces.setSelected(_controller.isCompressLeadingSpacesSelected());
        _compressTrailingSpaces.setEnabled(_controller.getKeyCompressionEnabled());
        _compressTrailingSpaces.setSelected(_controller.isCompressTrailingSpacesSelected());

        // Component values.
        // ------
        _compOffsetSpinner.setValue(_controller.getComponentOffset());
        _compLengthSpinner.setValue(_controller.getComponentLength());

        super.showInitialView((Component) view, false);
    }

    /**
     * Applies one property change pushed by the controller. Property names not listed here are
     * ignored. A null name would throw NullPointerException from the String switch. For the
     * enabled and selected cases, the new value must be a non-null Boolean, since it is unboxed.
     */
    @Override
    public void updateView(PropertyChangeEvent stateChange) {

        String propertyName = stateChange.getPropertyName();

        switch (propertyName) {

        case "INSERT_KEY_BUTTONS_ENABLED":
            // newState is declared in this first case but is in scope for the whole switch block.
            // Later cases only assign it and never read it before assigning.
            boolean newState = (Boolean) stateChange.getNewValue();
            _insertKeyBeforeButton.setEnabled(newState);
            _insertKeyAfterButton.setEnabled(newState);
            break;

        case "DELETE_KEY_BUTTONS_ENABLED":
            newState = (Boolean) stateChange.getNewValue();
            _deleteKeyButton.setEnabled(newState);
            break;

        case "INSERT_KEY_COMPONENT_BUTTONS_ENABLED":
            newState = (Boolean) stateChange.getNewValue();
            _insertCompBeforeButton.setEnabled(newState);
            _insertCompAfterButton.setEnabled(newState);
            break;

        case "DELETE_KEY_COMPONENT_BUTTONS_ENABLED":
            newState = (Boolean) stateChange.getNewValue();
            _deleteCompButton.setEnabled(newState);
            break;

        case "COMPONENT_CONTROLS_ENABLED":

            newState = (Boolean) stateChange.getNewValue();
            _compOffsetSpinner.setEnabled(newState);
            _compLengthSpinner.setEnabled(newState);
            break;

        case "KEY_MODEL_UPDATED":
            // Replaces the whole tree model rather than patching it, so the new value must be the
            // complete KeyDefinition.
            _keyTreePanel.setKeyDefinition((KeyDefinition) stateChange.getNewValue());
            break;

        case "KEY_MODEL_SELECTION_CHANGE":
            _keyTreePanel.setSelectedObject(stateChange.getNewValue());
            break;

        case "COMPONENT_OFFSET_CHANGED":
            // The value must be an Integer. If it differs from the spinner's current value, the
            // model listener passes it back to the controller as event_componentOffsetChanged.
            _compOffsetSpinner.setValue(((Integer) stateChange.getNewValue()).intValue());
            break;

        case "COMPONENT_LENGTH_CHANGED":
            _compLengthSpinner.setValue(((Integer) stateChange.getNewValue()).intValue());
            break;

        case "KEY_OPTIONS_ENABLED":
            newState = (Boolean) stateChange.getNewValue();
            _duplicateKeyBox.setEnabled(newState);
            // Only the duplicate and sparse check boxes follow this flag; the sparse combo and
            // text-hex have their own SPARSE_CONTROLS_ENABLED case.
            _sparseKeyBox.setEnabled(newState);
            break;

        case "DUPLICATE_KEY_SELECTED":
            // setSelected fires no ActionEvent, so the controller's value is applied without being
            // sent back.
            _duplicateKeyBox.setSelected((Boolean) stateChange.getNewValue());
            break;

        case "SPARSE_KEY_SELECTED":
            _sparseKeyBox.setSelected((Boolean) stateChange.getNewValue());
            break;

        case "SPARSE_CONTROLS_ENABLED":
            newState = (Boolean) stateChange.getNewValue();
            _sparseEncodingCombo.setEnabled(newState);
            _sparseTextHex.setEnabled(newState);
            break;

        case "SPARSE_ENCODING_CHANGED":
            // Unlike the check-box cases, this fires the combo's ActionListener, which sends
            // event_encodingNameToggled back to the controller.
            _sparseEncodingCombo.setSelectedItem((EncodingName) stateChange.getNewValue());
            break;

        case "KEY_COMPRESSION_OPTIONS_ENABLED":
            newState = (Boolean) stateChange.getNewValue();
            _compressDuplicates.setEnabled(newState);
            _compressLeadingSpaces.setEnabled(newState);
            _compressTrailingSpaces.setEnabled(newState);
            break;

        case "COMPRESS_DUPLICATES_SELECTED":
            _compressDuplicates.setSelected((Boolean) stateChange.getNewValue());
            break;

        case "COMPRESS_LEADING_SPACES_SELECTED":
            _compressLeadingSpaces.setSelected((Boolean) stateChange.getNewValue());
            break;

        case "COMPRESS_TRAILING_SPACES_SELECTED":
            _compressTrailingSpaces.setSelected((Boolean) stateChange.getNewValue());
            break;
        }
    }

    /**
     * Build/Init a Main panel, and get the content pane
     */
    private void initComponents(ITextHexView keySparseSpacesUnstrippedTextHex) {

        // Lays out a two-column grid. Row 0 holds the tree in column 0 and the tabs in column 1.
        // Both have weightx 1.0, so extra width is split evenly between them. Row 1 holds the
        // OK/Cancel panel spanning both columns.
        JPanel mainPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.BOTH;

        gbc.gridy = 0;
        gbc.gridx = 0;

        // Tree panel. 1st column - 1st row
        mainPanel.add(createTreePanel(), gbc);

        // 2nd column - 1 row
        gbc.gridx++;

        // Building the tabs also stores the caller's text-hex view in _sparseTextHex.
        JTabbedPane descMainMessagesTabbedPane = createTabPanel(keySparseSpacesUnstrippedTextHex);

        mainPanel.add(descMainMessagesTabbedPane, gbc);

        // Fill is still BOTH, so the button panel fills its cell; the buttons' right alignment
        // comes from the panel's own FlowLayout.
        gbc.anchor = GridBagConstraints.SOUTHEAST;

        // Main buttons. 1st column - 2nd row
        // 2 columns wide.
        gbc.gridx = 0;
        gbc.gridy++;

        gbc.gridwidth = 2;

        mainPanel.add(createMainButtonPanel(), gbc);

        // Replaces the dialog's content pane, so nothing added to the old pane survives.
        setContentPane(mainPanel);
    }

    /**
     * Create the key tree in a JPane with a title
     */
    private JPanel createTreePanel() {

        // Tree panel
        _keyTreePanel = new KeyTreePanel(_controller);

        // The inner panel adds 5 px of padding at the top and 10 px on the other sides inside the
        // titled border of the outer panel.
        JPanel treeSubPanel2 = new JPanel();
        treeSubPanel2.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
        treeSubPanel2.setLayout(new BorderLayout());
        treeSubPanel2.add(_keyTreePanel, BorderLayout.CENTER);
        treeSubPanel2.setOpaque(true);

        JPanel treeSubPanel = GuiUtils.createDefaultTitlePanel(NLS.get("DefineKeysDialog.KeyStructure"));

        treeSubPanel.setOpaque(true);
        treeSubPanel.setLayout(new BorderLayout());
        treeSubPanel.add(treeSubPanel2, BorderLayout.CENTER);

        // Sets the starting size of the tree area to 200 by 130 px; because the column has weightx
        // 1.0, it still grows with the dialog.
        treeSubPanel.setPreferredSize(new Dimension(200, 130));

        return treeSubPanel;
    }

    /**
     * Create the Tab panel whith two tabs : Key and Component
     */
    private JTabbedPane createTabPanel(ITextHexView keySparseSpacesUnstrippedTextHex) {
        // Tabs appear in insertion order: Key first, then Component.
        JTabbedPane tabbedPane = new JTabbedPane();

        JPanel keyTab = createKeyTab(keySparseSpacesUnstrippedTextHex);
        tabbedPane.add(NLS.get("DefineKeysDialog.Tab.Key"), keyTab);

        JPanel componentTab = createComponentOptionsTab();
        tabbedPane.add(NLS.get("DefineKeysDialog.Tab.Component"), componentTab);

        return tabbedPane;
    }

    /**
     * Key Tab composed of three sub panels: Key button, Key options, Key compression
     */
    private JPanel createKeyTab(ITextHexView keySparseSpacesUnstrippedTextHex) {

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        GridBagConstraints gbc = new GridBagConstraints();
        // Each of the three rows has weighty 1.0, so the button, options and compression panels
        // share extra height equally.
        gbc.weighty = 1.0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.gridy = 0;
        gbc.gridx = 0;

        panel.add(createKeyButtonPanel(), gbc);

        gbc.gridy++;

        panel.add(createKeyOptionsPanel(keySparseSpacesUnstrippedTextHex), gbc);

        gbc.gridy++;

        panel.add(createKeyCompressionPanel(), gbc);

        // Strut to pad out the panel width.
        gbc.gridy++;
        // A 150 px strut in a fourth row keeps the column, and so the tab, at least 150 px wide.
        Component strut = Box.createHorizontalStrut(150);
        panel.add(strut, gbc);

        return panel;
    }

    /**
     * Child of the Key tab : Button panel
     */
    private JPanel createKeyButtonPanel() {
        JPanel keyButtonPanel = GuiUtils.createDefaultTitlePanel(NLS.get("DefineKeysDialog.Structure"));
        keyButtonPanel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        // The three buttons go in columns 0, 1 and 2 of one row, with 5 px insets and no
        // stretching, centred in their cells.
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.weighty = 0.0;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridy = 0;
        gbc.gridx = 0;

        // Insert before button.
        _insertKeyBeforeButton = GuiUtils.createButton(MFIcon.KEY_INSERT_BEFORE,
                NLS.get("DefineKeysDialog.InsertBefore"));

        // The key buttons only notify the controller. Their enabled state changes only through
        // showInitialView and updateView.
        _insertKeyBeforeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_insertKeyBefore();
            }
        });

        // Insert after button.
        _insertKeyAfterButton = GuiUtils.createButton(MFIcon.KEY_INSERT_AFTER, NLS.get("DefineKeysDialog.InsertAfter"));

        _insertKeyAfterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_insertKeyAfter();
            }
        });

        // Delete button.
        _deleteKeyButton = GuiUtils.createButton(MFIcon.KEY_DELETE, NLS.get("DefineKeysDialog.Delete"));

        _deleteKeyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_deleteKey();
            }
        });

        // Add buttons to the panel.
        keyButtonPanel.add(_insertKeyBeforeButton, gbc);

        gbc.gridx++;
        keyButtonPanel.add(_insertKeyAfterButton, gbc);

        gbc.gridx++;
        keyButtonPanel.add(_deleteKeyButton, gbc);

        return keyButtonPanel;
    }

    /**
     * Child of the Key tab : Options
     */
    private JPanel createKeyOptionsPanel(ITextHexView keySparseSpacesUnstrippedTextHex) {

        JPanel keyOptionsPanel = GuiUtils.createDefaultTitlePanel(NLS.get("DefineKeysDialog.KeyOptions"));
        // Three rows. Row 0 holds the duplicates box across columns 0 to 2. Row 1 holds the sparse
        // box across columns 0 and 1. Row 2 holds an indent in column 0 and the encoding combo in
        // column 1. The text-hex view fills column 2 of rows 1 and 2.
        keyOptionsPanel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        // Start from the first row.
        gbc.gridx = 0;
        gbc.gridy = 0;

        // Anchor to west.
        gbc.anchor = GridBagConstraints.WEST;

        // Full x and y weights.
        gbc.weighty = 1.0;
        gbc.weightx = 1.0;

        // 5 pixel padding to the right of each object.
        gbc.insets = new Insets(0, 0, 0, 5);

        gbc.fill = GridBagConstraints.HORIZONTAL;

        // The listener reads isSelected() after the click, so the controller receives the new
        // state, not the old one.
        _duplicateKeyBox = new JCheckBox(NLS.get("DefineKeysDialog.AllowDuplicates"));
        _duplicateKeyBox.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);

        // Duplicates spans 3 columns.
        gbc.gridwidth = 3;

        keyOptionsPanel.add(_duplicateKeyBox, gbc);

        _duplicateKeyBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents()
                        .event_setDuplicatesSelected(_duplicateKeyBox.isSelected());
            }
        });

        // Sparse key below with two cols.
        _sparseKeyBox = new JCheckBox(NLS.get("DefineKeysDialog.Sparse"));

        _sparseKeyBox.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);

        // The width narrows to 2 so column 2 is left free for the text-hex view beside this row.
        gbc.gridwidth = 2;
        gbc.gridy++;
        keyOptionsPanel.add(_sparseKeyBox, gbc);

        _sparseKeyBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents()
                        .event_setSparseKeySelected(_sparseKeyBox.isSelected());
            }
        });

        // Sparse spaces to the right.
        gbc.gridx = 2;
        // A gridheight of 2 places the text-hex view beside both the sparse box and the encoding
        // combo.
        gbc.gridwidth = 1;
        gbc.gridheight = 2;

        // The passed view must actually be a TextHexView, or this throws ClassCastException. The
        // unchecked cast to Record is why the class suppresses unchecked warnings. Its enabled
        // state is set by showInitialView and changed by SPARSE_CONTROLS_ENABLED.
        _sparseTextHex = (TextHexView<Record>) keySparseSpacesUnstrippedTextHex;

        // Gives the text-hex area a rounded 1 px gray outline so it stands apart from the check
        // boxes.
        _sparseTextHex.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1, true));

        keyOptionsPanel.add(_sparseTextHex, gbc);

        // Sparse encoding combo below sparse key.
        gbc.gridx = 0;
        // Width and height are reset to 1 because gbc is reused; without this, the indent would
        // inherit the text-hex view's two-row span.
        gbc.gridwidth = 1;
        gbc.gridheight = 1;

        gbc.gridy++;

        // Small indent before the encoding combo.
        Component indentGap = Box.createHorizontalStrut(3);
        // The 3 px strut in column 0 pushes the combo slightly right of the sparse box above it.
        keyOptionsPanel.add(indentGap, gbc);

        // The combo items are whatever EncodingName.getSupportedEncodings() returns, in that
        // order.
        _sparseEncodingCombo = new JComboBox<>(EncodingName.getSupportedEncodings());
        gbc.gridx++;
        keyOptionsPanel.add(_sparseEncodingCombo, gbc);

        // Fires both on user selection and on programmatic setSelectedItem calls from
        // showInitialView and updateView.
        _sparseEncodingCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents()
                        .event_encodingNameToggled((EncodingName) _sparseEncodingCombo.getSelectedItem());
            }
        });

        return keyOptionsPanel;
    }

    /**
     * Child of the Key tab : Compression
     */
    private JPanel createKeyCompressionPanel() {

        JPanel keyCompressionPanel = GuiUtils.createDefaultTitlePanel(NLS.get("DefineKeysDialog.KeyCompression"));
        // A vertical BoxLayout stacks the boxes in the order they are added: leading spaces,
        // trailing spaces, duplicates.
        keyCompressionPanel.setLayout(new BoxLayout(keyCompressionPanel, BoxLayout.Y_AXIS));

        _compressLeadingSpaces = new JCheckBox(NLS.get("DefineKeysDialog.LeadingSpaces"));

        keyCompressionPanel.add(_compressLeadingSpaces);

        _compressLeadingSpaces.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents()
                        .event_compressLeadingSpacesSelected(_compressLeadingSpaces.isSelected());
            }
        });

        _compressTrailingSpaces = new JCheckBox(NLS.get("DefineKeysDialog.TrailingSpaces"));

        keyCompressionPanel.add(_compressTrailingSpaces);

        _compressTrailingSpaces.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents()
                        .event_compressTrailingSpacesSelected(_compressTrailingSpaces.isSelected());
            }
        });

        _compressDuplicates = new JCheckBox(NLS.get("DefineKeysDialog.Duplicates"));

        keyCompressionPanel.add(_compressDuplicates);

        _compressDuplicates.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents()
                        .event_compressDuplicatesSelected(_compressDuplicates.isSelected());
            }
        });

        return keyCompressionPanel;
    }

    /**
     * Component options tab : Button, Offset, Length
     */
    private JPanel createComponentOptionsTab() {

        JPanel panel = new JPanel(new GridBagLayout());

        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTH;
        // The button and value panels stretch horizontally but not vertically; the glue in the
        // last row has weighty 1.0 and takes all extra height, keeping both panels at the top.
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.gridy = 0;
        gbc.gridx = 0;

        panel.add(createComponentButtonPanel(), gbc);

        gbc.gridy++;

        panel.add(createComponentValuePanel(), gbc);

        gbc.gridy++;

        gbc.weighty = 1.0;

        panel.add(Box.createVerticalGlue(), gbc);

        return panel;
    }

    /**
     * Child of the Component tab : Button panel
     */
    private JPanel createComponentButtonPanel() {
        JPanel compButtonPanel = GuiUtils.createDefaultTitlePanel(NLS.get("DefineKeysDialog.Structure"));
        // Same layout as the key button panel, but these buttons send key-component events.
        compButtonPanel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.weighty = 0.0;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridy = 0;
        gbc.gridx = 0;

        // Insert before button.
        _insertCompBeforeButton = GuiUtils.createButton(MFIcon.KEY_COMPONENT_INSERT_BEFORE,
                NLS.get("DefineKeysDialog.InsertBefore"));

        _insertCompBeforeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_insertKeyComponentBefore();
            }
        });

        // Insert after button.
        _insertCompAfterButton = GuiUtils.createButton(MFIcon.KEY_COMPONENT_INSERT_AFTER,
                NLS.get("DefineKeysDialog.InsertAfter"));

        _insertCompAfterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_insertKeyComponentAfter();
            }
        });

        // Delete button.
        _deleteCompButton = GuiUtils.createButton(MFIcon.KEY_COMPONENT_DELETE, NLS.get("DefineKeysDialog.Delete"));

        _deleteCompButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_deleteKeyComponent();
            }
        });

        // Add buttons to the panel.
        compButtonPanel.add(_insertCompBeforeButton, gbc);

        gbc.gridx++;
        compButtonPanel.add(_insertCompAfterButton, gbc);

        gbc.gridx++;
        compButtonPanel.add(_deleteCompButton, gbc);

        return compButtonPanel;
    }

    /**
     * Child of the Component tab : Offset + Length + group panel
     */
    private JPanel createComponentValuePanel() {

        // Init spinners.
        _compOffsetSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 0xffff, 1));

        /* Setup the offset spinner (allow real time value updates to the
           controller, not just when the value commits with the focus lost.). */
        setRealTimeSpinnerUpdates(_compOffsetSpinner);

        // Length starts at 1 and cannot go below 1; the offset model above starts at 0. Both step
        // by 1 up to 0xffff, which is 65535.
        _compLengthSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 0xffff, 1));

        /* Setup the length spinner (allow real time value updates to the
           controller, not just when the value commits with the focus lost.). */
        setRealTimeSpinnerUpdates(_compLengthSpinner);

        JPanel compValuePanel = GuiUtils.createDefaultTitlePanel(NLS.get("DefineKeysDialog.ComponentValues"));
        compValuePanel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        // Labels go in column 0 and spinners in column 1, with offset in row 0 and length in row
        // 1.
        gbc.weighty = 1.0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // Offset label.
        gbc.gridy = 0;
        gbc.gridx = 0;

        compValuePanel.add(new JLabel(NLS.get("DefineKeysDialog.Offset")), gbc);

        // Offset spinner.
        gbc.gridx = 1;

        compValuePanel.add(_compOffsetSpinner, gbc);

        // The listener is on the model, so it fires on every value change, whether typed, stepped
        // with the arrows, or set from showInitialView or updateView. The Integer cast holds
        // because the model was built with int values.
        _compOffsetSpinner.getModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                _controller.getUserEvents()
                        .event_componentOffsetChanged((Integer) _compOffsetSpinner.getModel().getValue());
            }
        });

        // Length label.
        gbc.gridx = 0;
        gbc.gridy = 1;

        compValuePanel.add(new JLabel(NLS.get("DefineKeysDialog.Length")), gbc);

        // Length spinner.
        gbc.gridx = 1;

        compValuePanel.add(_compLengthSpinner, gbc);

        // Works like the offset listener but sends event_componentLengthChanged. The model's
        // minimum of 1 means a committed length below 1 cannot be reached with the arrows.
        _compLengthSpinner.getModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                _controller.getUserEvents()
                        .event_componentLengthChanged((Integer) _compLengthSpinner.getModel().getValue());
            }
        });

        return compValuePanel;
    }

    /**
     * Change the spinner settings to report the value as the user types (default behaviour is to report completed
     * update after the focus is lost).
     *
     * @param spinner [in] Spinner to update.
     */
    private void setRealTimeSpinnerUpdates(JSpinner spinner) {
        // For the spinner's default number editor, component 0 is its JFormattedTextField; the
        // casts depend on that editor being kept. With commit-on-valid-edit on, typing 25 into the
        // field commits 2 and then 25, so the controller sees two change events instead of one on
        // focus loss.
        DefaultFormatter format = (DefaultFormatter) ((JFormattedTextField) spinner.getEditor().getComponent(0))
                .getFormatter();
        format.setCommitsOnValidEdit(true);
    }

    /**
     * Main panel with Button ok and Cancel
     */
    private JPanel createMainButtonPanel() {

        // Buttons are right-aligned with 5 px between them, plus a 10 px gap above and to the
        // right of the row.
        JPanel mainButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        mainButtonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 10));

        _okButton = new JButton(NLS.get("GoToDialog.OK"));
        // Both buttons share a fixed 100 px width and the height from GuiUtils.BUTTON_HEIGHT.
        _okButton.setPreferredSize(new Dimension(100, GuiUtils.BUTTON_HEIGHT));
        mainButtonPanel.add(_okButton);
        _okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The controller handles the OK event before the dialog is disposed, so it can
                // still act while the window exists.
                _controller.getUserEvents().event_okButtonPressed();
                dispose();
            }
        });

        _cancelButton = new JButton(NLS.get("GoToDialog.Cancel"));
        _cancelButton.setPreferredSize(new Dimension(100, GuiUtils.BUTTON_HEIGHT));
        mainButtonPanel.add(_cancelButton);
        _cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel sends no event to the controller; it only closes the dialog.
                dispose();
            }
        });

        return mainButtonPanel;
    }
}
