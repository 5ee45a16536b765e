/*
 * Shows layout information in a Swing strip, with the IDY label on the west side and four
 * right-aligned info labels on the east. The constructor stores the controller and then builds the
 * labels, whose first text is pulled from the controller. After that, updateView changes one label
 * for each recognised property-change name, casting the event's new value to a String, an int or a
 * boolean. Counts are put into NLS format strings, the same ones used for the first fill.
 */
package com.norberen.dtools.mvc.dfed.infopanel.view;

import com.norberen.dtools.mvc.dfed.infopanel.ILayoutInfoView;
import com.norberen.dtools.mvc.dfed.infopanel.LayoutInfoController;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * The concrete layout info view
 */
public class LayoutInfoView extends JPanel implements ILayoutInfoView
	{
	private LayoutInfoController _controller;

	private JLabel _idyLabel;
	private JLabel _layoutCountLabel;
	private JLabel _defaultLayoutLabel;
	private JLabel _conditionalLayoutsCountLabel;
	private JLabel _conditionsForSelectedLayoutLabel;

	/**
	 * Constructor
	 * 
	 * @param controller
	 */
	public LayoutInfoView(LayoutInfoController controller)
		{
		_controller = controller;
		// _controller must be assigned before this call, because initComponents ends by reading
		// the label texts from it.
		initComponents();
		}

	@Override
	public void showInitialView()
		{
		// Nothing to do
		}

	@Override
	public void updateView(PropertyChangeEvent evt)
		{
		// Property names with no matching case are ignored. Count events must carry an Integer new
		// value, because it is unboxed to int.
		switch (evt.getPropertyName())
			{
			case "DEFAULT_LAYOUT_TEXT_CHANGED":
				_defaultLayoutLabel.setText((String) evt.getNewValue());
				break;
			case "LAYOUT_COUNT_CHANGED":
				_layoutCountLabel.setText(String.format(NLS.get("LayoutEditor.LayoutsNum"), (int) evt.getNewValue()));
				break;
			case "CONDITIONAL_LAYOUT_COUNT_CHANGED":
				_conditionalLayoutsCountLabel.setText(String.format(NLS.get("LayoutEditor.ConditionalNum"), (int) evt.getNewValue()));
				break;
			case "LAYOUT_CONDITION_CHANGED":
				_conditionsForSelectedLayoutLabel.setText(String.format(NLS.get("LayoutEditor.ConditionsNum"), (int) evt.getNewValue()));
				break;
			case "IDY_LABEL_TEXT_CHANGED":
				_idyLabel.setText((String) evt.getNewValue());
				break;
			case "IDY_VISIBILITY_CHANGED":
				// BorderLayout skips invisible components, so hiding this label leaves the WEST
				// region with no width.
				_idyLabel.setVisible((boolean) evt.getNewValue());
				break;
			}
		}

	/**
	 * Initializes the components for this view.
	 */
	public void initComponents()
		{
		// @formatter:off		
		setLayout(new BorderLayout());		
		// Adds 2 pixels of padding above and below and 5 pixels on each side.
		setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

		// IDY label
		_idyLabel = createInfoBorderLabel();
		
		// Components for the top right corner
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 1));
		
		// The FlowLayout uses a 5-pixel horizontal gap and a 1-pixel vertical gap, and the add
		// order sets the left-to-right order: layouts, default, conditional, conditions.
		_layoutCountLabel = createInfoBorderLabel();
		panel.add(_layoutCountLabel);
		
		_defaultLayoutLabel = createInfoBorderLabel();
		panel.add(_defaultLayoutLabel);
		
		_conditionalLayoutsCountLabel = createInfoBorderLabel();
		panel.add(_conditionalLayoutsCountLabel);
		
		_conditionsForSelectedLayoutLabel = createInfoBorderLabel();
		panel.add(_conditionsForSelectedLayoutLabel);
				
		add(panel, BorderLayout.EAST);
		add(_idyLabel, BorderLayout.WEST);
		// Runs last, after every label field has been created, since it sets text on all five.
		setComponentLabelText();
		// @formatter:on
		}

	/**
	 * Creates a Jlabel with the correct property for using in this panel
	 * 
	 * @return JLabel that can be customized here
	 */
	private JLabel createInfoBorderLabel()
		{
		JLabel label = new JLabel();

		label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
		label.setBackground(Color.decode("#FAFAFA"));
		// JLabel is non-opaque by default, so without this call the #FAFAFA background would not
		// be painted.
		label.setOpaque(true);

		return label;
		}

	/**
	 * Set Text for the information label (on the top)
	 */
	private void setComponentLabelText()
		{
		_idyLabel.setText(_controller.getIdyLabelText());
		_defaultLayoutLabel.setText(_controller.getDefaultLayoutText());
		_layoutCountLabel.setText(String.format(NLS.get("LayoutEditor.LayoutsNum"), _controller.getLayoutCount()));
		_conditionalLayoutsCountLabel.setText(String.format(NLS.get("LayoutEditor.ConditionalNum"), _controller.getConditionalLayoutCount()));
		_conditionsForSelectedLayoutLabel.setText(String.format(NLS.get("LayoutEditor.ConditionsNum"), _controller.getLayoutConditionCount()));
		}
	}
