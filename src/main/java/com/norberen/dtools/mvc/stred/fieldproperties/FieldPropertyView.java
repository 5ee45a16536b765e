/*
 * Builds the escape-enabled properties dialog for one structure field and keeps its controls in
 * step with a controller. The constructor lays out three regions: a field information panel in the
 * north, a condition panel in the centre that holds the two supplied text-hex range views, and an
 * OK/Cancel bar in the south. Each control passes user input on to the controller's user events
 * and does not change any state itself. showInitialView(IBaseView) then fills the labels and
 * checkboxes from the controller's FieldProperties, and updateView applies later model changes by
 * property name; both rely on the components the constructor created.
 */
package com.norberen.dtools.mvc.stred.fieldproperties;

import com.norberen.dtools.common.gui.ButtonPanel;
import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.NewEscapeDialog;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureType;
import com.norberen.dtools.components.structureio.components.nodes.str.condition.ConditionType;
import com.norberen.dtools.components.structureio.components.nodes.str.properties.FieldProperties;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.texthex.common.ITextHexView;
import com.norberen.dtools.mvc.common.texthex.common.view.dfed.TextHexView;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog implementing IFieldPropertyView; apart from the controller, which the constructor sets,
 * every component field below is created once during initComponents and never reassigned.
 */
@SuppressWarnings("serial")
public class FieldPropertyView extends NewEscapeDialog implements IFieldPropertyView {

    //Reference to the belonging controller.
    private FieldPropertyController _controller;

    //Initialize the Labels.
    private JLabel _nameValueLabel;
    /**
     * The picture and range labels stay empty until showInitialView copies the controller's
     * strings into them.
     */
    private JLabel _pictureValueLabel;
    private JLabel _rangeValueLabel;

    // Initialize the checkboxes.
    private JCheckBox _fieldConvertBox;
    /**
     * Enabled only for conditional structures; its selected state is mirrored by the enabled state
     * of _conditionTypeBox through toggleCondition.
     */
    private JCheckBox _conditionCheckBox;

    // Comboboxes
    private JComboBox<ConditionType> _conditionTypeBox;

    /**
     * Constructor of the Field Property view.
     * 
     * The view is an escape-enabled dialog.
     * 
     * @param controller
     *            Reference to the controller, which controls this view.
     */
    public FieldPropertyView(FieldPropertyController controller, ITextHexView startView, ITextHexView endView) {
        // The dialog title is looked up through the NLS bundle.
        super( NLS.get("StructureEditor.Properties.Title"), null); //$NON-NLS-1$

        this._controller = controller;
        // Both range views must actually be TextHexView instances; any other ITextHexView
        // implementation makes this cast throw ClassCastException.
        initComponents((TextHexView) startView, (TextHexView) endView);
    }

    /**
     * Intentionally empty; the dialog is only shown through the overload taking an IBaseView.
     */
    @Override
	public void showInitialView() {
    }

    @Override
	public void updateView(PropertyChangeEvent evt) {
        // Dispatches on the exact property name string fired by the model; any name not matched
        // here is ignored by the empty default branch.
        switch (evt.getPropertyName()) {
        	case "FieldPropertyModelEvents.FIELD_CONVERTABLE_CHANGED": //$NON-NLS-1$
                // The new value is cast to Boolean and unboxed, so a null or non-Boolean value
                // throws here.
                _fieldConvertBox.setSelected(((Boolean)evt.getNewValue()).booleanValue());
                break;
            case "FilePropertyModelEvents.CONDITION_CHECKED_CHANGED": //$NON-NLS-1$
                // Sets the checkbox and also enables or disables the condition type box to match.
                toggleCondition(((Boolean)evt.getNewValue()));
                break;
            default:
        }
    }

    @Override
	public void showInitialView(IBaseView initialView) {

        // Properties are read once and used for both the convert checkbox and the condition
        // settings below.
        FieldProperties properties = _controller.getFieldProperties();

        _nameValueLabel.setText(_controller.getFieldName());
        _pictureValueLabel.setText(_controller.getFieldPicture());
        _rangeValueLabel.setText(_controller.getFieldRange());

        _fieldConvertBox.setSelected(properties.isFieldConvertible());

        // Check if conditional checkbox should be enabled
        _conditionCheckBox.setEnabled(_controller.getStructureType() == StructureType.CONDITIONAL);
        
        // also set selected checkbox
        toggleCondition(properties.isConditionalFieldChecked());
        // The stored condition type is copied into the combo box only when the condition is
        // checked; otherwise the box keeps its current selection, which at first is the first
        // ConditionType constant. This depends on getFieldCondition() returning non-null whenever
        // the flag is set. Selecting an item in code can also fire the combo box's listener and so
        // report the type to the controller.
        if (properties.isConditionalFieldChecked()) {            
            _conditionTypeBox.setSelectedItem(properties.getFieldCondition().getConditionType());
        }
        // The given view must be a JPanel, or the cast throws ClassCastException.
        super.showInitialView((JPanel) initialView, false);
    }

    /**
     * Inits the view components.
     */
    private void initComponents(TextHexView<Record> startRangeView, TextHexView<Record> endRangeView) {

        // initSelf runs first so the 5-pixel BorderLayout is in place before the three panels are
        // added to the NORTH, CENTER and SOUTH regions.
        this.initSelf();
        this.initFieldPanel();
        this.initConditionPanel(startRangeView, endRangeView);
        this.initButtonPanel();
    }

    /**
     * Initialize self.
     * 
     */
    private void initSelf() {
        ((JPanel) this.getContentPane()).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // On a Swing dialog this call is forwarded to the content pane, the same panel that just
        // got the 5-pixel empty border.
        this.setLayout(new BorderLayout(5, 5));
    }

    /**
     * Initialize the panel with the field information.
     * 
     */
    private void initFieldPanel() {
        // Title
        JPanel propertiesPanel = GuiUtils.createDefaultTitlePanel(NLS.get("StructureEditor.Properties.Field")); //$NON-NLS-1$

        //Layout
        propertiesPanel.setLayout(new GridBagLayout());
        // One constraints object is reused for every cell; GridBagLayout copies the values at each
        // add, so changing gridx or gridy afterwards affects only the components added later.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;

        //Name of the field.
        propertiesPanel.add(new JLabel(NLS.get("StructureEditor.Properties.Field.Name")), constraints); //$NON-NLS-1$
        _nameValueLabel = new JLabel();
        constraints.gridx++;
        propertiesPanel.add(_nameValueLabel, constraints);

        constraints.gridx++;
        // The glue in column 2 takes all spare width (weightx 1.0), which pushes the convert
        // checkbox in column 3 to the right edge.
        constraints.weightx = 1.0;
        propertiesPanel.add(Box.createHorizontalGlue(), constraints);

        // Convert field
        constraints.gridx++;
        // weightx goes back to 0 so the checkbox and the later rows keep their natural widths.
        constraints.weightx = 0.0;
        _fieldConvertBox = new JCheckBox(NLS.get("StructureEditor.Properties.Field.Convert")); //$NON-NLS-1$
        _fieldConvertBox.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                // Only reports the new state; the checkbox can be set again from the model through
                // updateView on FIELD_CONVERTABLE_CHANGED.
                _controller.getUserEvents().event_convertBoxStateChanged(_fieldConvertBox
                        .isSelected());
            }
        });
        propertiesPanel.add(_fieldConvertBox, constraints);

        // Picture of the field.
        constraints.gridx = 0;
        // Rows 1 and 2 restart at column 0 and use only columns 0 and 1, a label followed by its
        // value.
        constraints.gridy++;
        propertiesPanel.add(new JLabel(NLS.get("StructureEditor.Properties.Field.Picture")), constraints); //$NON-NLS-1$
        constraints.gridx++;
        _pictureValueLabel = new JLabel();
        propertiesPanel.add(_pictureValueLabel, constraints);

        // Range of the field.
        constraints.gridx = 0;
        constraints.gridy++;
        propertiesPanel.add(new JLabel(NLS.get("StructureEditor.Properties.Field.Range")), constraints); //$NON-NLS-1$
        constraints.gridx++;
        _rangeValueLabel = new JLabel();
        propertiesPanel.add(_rangeValueLabel, constraints);

        // Add field panel to this dialog.
        this.add(propertiesPanel, BorderLayout.NORTH);
    }

    /**
     * Initialize the condition panel.
     * 
     */
    private void initConditionPanel(TextHexView<Record> startRangeView, TextHexView<Record> endRangeView) {

        // Title and layout
        JPanel conditionPanel = GuiUtils.createDefaultTitlePanel(NLS.get("StructureEditor.Properties.Condition")); //$NON-NLS-1$
        conditionPanel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(5, 5, 5, 5);
        // gridx stays at its RELATIVE default, so each add in the same row lands right of the
        // previous one. The checkbox sits alone in row 0, and the IF label, type box, start range,
        // "and" label and end range share row 1.
        constraints.gridy = 0;

        // Condition checkbox
        _conditionCheckBox = new JCheckBox(NLS.get("StructureEditor.Properties.Condition.SetCondition")); //$NON-NLS-1$
        _conditionCheckBox.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                _controller.getUserEvents().event_conditionBoxStateChanged(_conditionCheckBox
                        .isSelected());
            }
        });
        conditionPanel.add(_conditionCheckBox, constraints);

        // Condition IF box
        constraints.gridy++;
        JLabel conditionLabel = new JLabel(NLS.get("StructureEditor.Properties.Condition.If")); //$NON-NLS-1$
        // NORTHEAST is used only for this label and is restored to NORTHWEST for the components
        // that follow.
        constraints.anchor = GridBagConstraints.NORTHEAST;
        conditionPanel.add(conditionLabel, constraints);

        constraints.anchor = GridBagConstraints.NORTHWEST;
        // The box lists every ConditionType constant in declaration order.
        _conditionTypeBox = new JComboBox<>(ConditionType.values());
        _conditionTypeBox.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                _controller.getUserEvents().event_conditionTypeChanged((ConditionType) _conditionTypeBox
                        .getSelectedItem());
            }
        });
        conditionPanel.add(_conditionTypeBox, constraints);
        
        // Start Range
        JScrollPane startRangeScroll = new JScrollPane(startRangeView);
        // Always showing the horizontal bar and never the vertical one keeps the range view to one
        // scrolling line. The width is fixed at 150 pixels, and the height is the scroll pane's
        // own preferred height, which includes the always-shown bar.
        startRangeScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        startRangeScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        startRangeScroll.setPreferredSize(new Dimension(150, startRangeScroll.getPreferredSize().height));
        conditionPanel.add(startRangeScroll, constraints);

        // And Dummy Label
        conditionPanel.add(new JLabel(NLS.get("StructureEditor.Properties.Condition.and")), constraints); //$NON-NLS-1$
        
        // End Range
        JScrollPane endRangeScroll = new JScrollPane(endRangeView);
        // Same sizing as the start range, so both range fields line up at 150 pixels wide.
        endRangeScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        endRangeScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        endRangeScroll.setPreferredSize(new Dimension(150, endRangeScroll.getPreferredSize().height));
        conditionPanel.add(endRangeScroll, constraints);
        
        // Add condition panel to this dialog.
        this.add(conditionPanel, BorderLayout.CENTER);
    }

    /**
     * Init the button panel.
     * 
     */
    private void initButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();

        buttonPanel.getOKButton().addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                // The controller is notified before the dialog is disposed.
                _controller.getUserEvents().event_OKButtonClicked();
                FieldPropertyView.this.dispose();
            }
        });

        buttonPanel.getCancelButton().addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                // Cancel only disposes and sends nothing to the controller; changes already
                // reported by the checkbox and combo listeners are left to the controller.
                FieldPropertyView.this.dispose();
            }
        });
        this.add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Sets the value of the checkbox and enables the condition type box accordingly.
     */
    private void toggleCondition(boolean visible) {
        // Only the type box follows the flag; the checkbox's own enabled state and the range views
        // are left unchanged.
        _conditionCheckBox.setSelected(visible);
        _conditionTypeBox.setEnabled(visible);
    }
}
