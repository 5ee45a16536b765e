/*
 * Builds and drives a Swing find/replace dialog that edits a FindReplaceModel through a
 * FindReplaceController and shows its results. Two embedded text/hex editors, each with its own
 * DFEDStandardTextHexController, hold the find and replace values; their edits reach this view as
 * property events and are copied into the model. updateComponents pulls enable flags, results and
 * find type from the controller to set button states, field widths and the message line, while
 * updateValues pushes the model's start and end numbers back into the text fields. Button clicks
 * are forwarded to the controller's user events, and the controller reports changes back through
 * updateView.
 */
package com.norberen.dtools.mvc.common.findreplacedialog.view;

import com.norberen.dtools.common.gui.CustomFocusTraversalPolicy;
import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.NewEscapeDialog;
import com.norberen.dtools.common.gui.PropPanel;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.findreplacedialog.FindReplaceController;
import com.norberen.dtools.mvc.common.findreplacedialog.IFindReplaceView;
import com.norberen.dtools.mvc.common.findreplacedialog.models.FindReplaceModel;
import com.norberen.dtools.mvc.common.texthex.common.view.dfed.TextHexView;
import com.norberen.dtools.mvc.common.texthex.standard.dfed.DFEDStandardTextHexController;
import com.norberen.dtools.nls.NLS;
import com.norberen.dtools.nonmvc.filterdialog.view.FieldComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Extends NewEscapeDialog and implements IFindReplaceView so the controller can show and refresh
 * it. initComponents runs from the constructor, so the three controllers must be stored before it
 * is called.
 */
public class FindReplaceView extends NewEscapeDialog implements IFindReplaceView {
	private FindReplaceController _controller;
	/**
	 * Cached from the controller on each updateComponents call; when false, the rest of that
	 * update is skipped.
	 */
	private boolean _enabledDialog = false;
	private boolean _enabledReplace = false;
	/**
	 * Receives components in the order the init methods call addComponent: start, end, structure,
	 * find text, replace text, hex box, then the five buttons from Find Next down to Close.
	 */
	private CustomFocusTraversalPolicy _focusOrder = new CustomFocusTraversalPolicy();

	private PropPanel _mainPanel;
	private javax.swing.JButton _findBtn;
	private javax.swing.JButton _findAllBtn;
	private javax.swing.JButton _replaceNextBtn;
	private javax.swing.JButton _replaceAllBtn;
	private javax.swing.JButton _closeBtn;
	private TextHexView<?> _findField;
	private DFEDStandardTextHexController _findController;
	/**
	 * Preferred size of the find editor taken once at build time; its height is reused whenever
	 * hex is shown, and the default text-field height is used otherwise.
	 */
	private Dimension _findFieldDimension;
	private javax.swing.JRadioButtonMenuItem _typeAll;
	private javax.swing.JRadioButtonMenuItem _typeOffset;
	private javax.swing.JRadioButtonMenuItem _typeField;
	private javax.swing.JPanel _findPanel;
	private javax.swing.JTextField _startField;
	private javax.swing.JTextField _endField;
	private FieldComboBox _structureField;
	private TextHexView<?> _replaceField;
	private DFEDStandardTextHexController _replaceController;
	private javax.swing.JCheckBox _useHex;
	private javax.swing.JLabel _message;
	/**
	 * Set by the two replace buttons and cleared by the two find buttons. While true,
	 * updateComponents checks that the find and replace texts have the same length.
	 */
	private boolean _replaceClicked = false;
	/**
	 * Raised by updateValues while it writes into the start and end fields, so their document
	 * listeners do not copy those values back into the model.
	 */
	private boolean _populatingValues = false;
	
	public FindReplaceView(final FindReplaceController controller, DFEDStandardTextHexController findController, DFEDStandardTextHexController replaceController) {
		super(NLS.get("MenuBar.DFED.SearchMenu.FindReplace"), MFIcon.RECORD_GOTO); //$NON-NLS-1$
		_controller = controller;
		
		_findController = findController;
		_replaceController = replaceController;
		
		initComponents();
	}

	/**
	 * The useHex value is read from the model before the checkbox is touched, because selecting
	 * the checkbox fires its item listener, and that listener writes the selection back into the
	 * model.
	 */
	public void showInitialView(IBaseView base) {
		final boolean useHex = _controller.getModel().useHex();

		// Queued to run after the current event. The immediate setSelected(true) below therefore
		// applies first, and the model's value replaces it once this runnable runs.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				_useHex.setSelected(useHex);
			}
		});
		// Selecting the box here fires the item listener, which stores true in the model and calls
		// updateComponents before the dialog is shown.
		_useHex.setSelected(true);
		
		toFront();
		requestFocus();
		
		updateComponents();
		updateValues();
		super.showInitialView((Component) base, false, false);
	}

	public void showInitialView() {
		//Stub.
	}

	/**
	 * The event is handled later on the Swing event thread through invokeLater, so the controller
	 * can call this method from any thread.
	 */
	public void updateView(final PropertyChangeEvent fevt) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// File and selection changes refresh both the widget states and the offset fields.
				// Any property name not listed here is ignored.
				switch (fevt.getPropertyName()) {
				case "SELECTED_INSTANCE_CHANGED":
				case "FILE_INSTANCE_ENCODING_CHANGE":
				case "FILE_INSTANCE_FORCE_EXIT_FILE":
				case "FILE_INSTANCE_FILESTATE_CHANGED":
				case "FILE_INSTANCE_OPEN_MODE_CHANGED":
				case "FILE_INSTANCE_OVERWRITE_CHANGED":
				case "LISTING_FINDREPLACE_UPDATE":
				case "LISTING_FINDREPLACE_END":
					updateComponents();
					updateValues();
					break;
				// A user edit in either editor copies both editors' text and hex into the model,
				// so the find and replace values stay paired. Only the widget states are refreshed
				// here; the offset fields are left as they are.
				case "TEXTHEX_HEX_USER_UPDATE":
				case "TEXTHEX_STRING_USER_UPDATE":
					_controller.getModel().setFind(_findController.getModelText());
					_controller.getModel().setFindBytes(_findController.getModelHex());
					_controller.getModel().setReplace(_replaceController.getModelText());
					_controller.getModel().setReplaceBytes(_replaceController.getModelHex());
					updateComponents();
					break;
				default:
					break;
				}
			}
		});
	}

	/*******************
	 * GUI Initializers
	 *******************/
	public void initComponents() {
		// Main grid: columns 0 to 3 hold rows 0 find, 1 replace, 2 hex box and 3 message, and
		// column 4 holds the button panel spanning those four rows.
		initSelf();
		
		_mainPanel = new PropPanel();
		_mainPanel.setLayout(new java.awt.GridBagLayout());
		_mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		initSearchPanel(_mainPanel);
		initMessagePanel(_mainPanel);
		initActionPanel(_mainPanel);

		setContentPane(_mainPanel);

		// Tab order comes from _focusOrder, so any new focusable widget has to be added to it as
		// well.
		setFocusTraversalPolicy(_focusOrder);

		//Handle the close action.
		addComponentListener(new ComponentListener() {
			@Override public void componentResized(ComponentEvent e) {}
			@Override public void componentMoved(ComponentEvent e) {}
			@Override public void componentShown(ComponentEvent e) {}
			// Hiding the dialog by any route reports a close to the controller, not only a click
			// on the Close button.
			@Override public void componentHidden(ComponentEvent e) {
				_controller.getUserEvents().event_closeButtonClicked();
			}
		});
	}

	private void initSelf() {
		setLayout(new BorderLayout());
	}

	/**
	 * The GridBagConstraints object is shared with initFindPanel and then changed field by field.
	 * Each placement below therefore sets every property it relies on again.
	 */
	private void initSearchPanel(JPanel mainPanel) {
		GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		
		initFindPanel(mainPanel, gridBagConstraints); //find field stuff.

		//Replace field
		JLabel replaceLabel = new javax.swing.JLabel(NLS.get("FindReplaceDialog.Replace") + ": "); //$NON-NLS-1$ //$NON-NLS-2$
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 10, 0);
		mainPanel.add(replaceLabel, gridBagConstraints);

		// The editor component belongs to the replace controller; this view only sizes it, gives
		// it a border and places it.
		_replaceField = (TextHexView<?>) _replaceController.getView();
		_replaceField.getTextArea().setPreferredSize(new Dimension(200, DPI.getDefaultTextFieldHeight()));
		_replaceField.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 10, 5, 0);
		mainPanel.add(_replaceField, gridBagConstraints);
		_focusOrder.addComponent(_replaceField.getTextArea());

		//Use Hex checkbox.
		_useHex = new JCheckBox(NLS.get("FindReplaceDialog.Hex")); //$NON-NLS-1$
		_useHex.setBorder(BorderFactory.createEmptyBorder());
		// Each toggle stores the choice in the model and calls updateComponents, which shows or
		// hides hex in both editors and resizes the find editor.
		_useHex.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				_controller.getModel().setUseHex(_useHex.isSelected());

				updateComponents();
			}
		});

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		_focusOrder.addComponent(_useHex);
		mainPanel.add(_useHex, gridBagConstraints);
	}

	/**
	 * Row 0 is a horizontal BoxLayout panel containing start, end, structure combo, find editor
	 * and an arrow button. updateComponents later changes their preferred widths so that only the
	 * fields for the current find type take up room.
	 */
	private void initFindPanel(JPanel mainPanel, GridBagConstraints gridBagConstraints) {
		JLabel findLabel = new javax.swing.JLabel(NLS.get("FindReplaceDialog.Find") + ": "); //$NON-NLS-1$ //$NON-NLS-2$
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 10, 0);
		mainPanel.add(findLabel, gridBagConstraints);
		
		_findPanel = new JPanel();
		_findPanel.setLayout(new BoxLayout(_findPanel, BoxLayout.X_AXIS));
		
		//Start of find.
		_startField = new JTextField();
		_startField.setHorizontalAlignment(JTextField.CENTER);
		_startField.setPreferredSize(new Dimension(0, DPI.getDefaultTextFieldHeight()));
		// A 3-pixel right matte border in the panel background colour sets a gap between
		// neighbouring fields in the box row.
		_startField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 3, UIManager.getColor("Panel.background")), _startField.getBorder()));
		_startField.setToolTipText(NLS.get("FindReplaceDialog.Start.Tooltip"));
		_startField.getDocument().addDocumentListener(
			new DocumentListener() {
				@Override public void insertUpdate(DocumentEvent e) {updateFindValue();}
				@Override public void removeUpdate(DocumentEvent e) {updateFindValue();}
				@Override public void changedUpdate(DocumentEvent e) {updateFindValue();}
				
				// Text that isInt rejects, such as an empty field, leaves the model's start value
				// unchanged, but the widgets are still refreshed. For example, typing "12" stores
				// 12, and clearing the field keeps 12.
				private void updateFindValue() {
					if (_populatingValues)
						return;
					
					if (isInt(_startField.getText()))
						_controller.getModel().setStartFind(Integer.parseInt(_startField.getText()));

					updateComponents();
				}
			}
		);
		_focusOrder.addComponent(_startField);
		_findPanel.add(_startField);
		
		_endField = new JTextField();
		_endField.setHorizontalAlignment(JTextField.CENTER);
		_endField.setPreferredSize(new Dimension(0, DPI.getDefaultTextFieldHeight()));
		_endField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 3, UIManager.getColor("Panel.background")), _endField.getBorder()));
		_endField.setToolTipText(NLS.get("FindReplaceDialog.Length.Tooltip"));
		_endField.getDocument().addDocumentListener(
			new DocumentListener() {
				@Override public void insertUpdate(DocumentEvent e) {updateFindValue();}
				@Override public void removeUpdate(DocumentEvent e) {updateFindValue();}
				@Override public void changedUpdate(DocumentEvent e) {updateFindValue();}
				
				private void updateFindValue() {
					if (_populatingValues)
						return;
					
					if (isInt(_endField.getText()))
						_controller.getModel().setEndFind(Integer.parseInt(_endField.getText()));

					updateComponents();
				}
			}
		);
		_focusOrder.addComponent(_endField);
		_findPanel.add(_endField);
		
		//Field selection.
		_structureField = new FieldComboBox(_controller.getModel().getStructureModel(), _controller.getModel().getStructureDisabled());
		_structureField.setPreferredSize(new Dimension(0, DPI.getDefaultTextFieldHeight()));
		_structureField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 3, UIManager.getColor("Panel.background")), _startField.getBorder()));
		_focusOrder.addComponent(_structureField);
		_findPanel.add(_structureField);

		//Find field
		_findField = (TextHexView<?>) _findController.getView();
		_findField.getTextArea().setPreferredSize(new Dimension(200, DPI.getDefaultTextFieldHeight()));
		_findField.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
		// Taken after the text area size and border are set, so the stored height includes them.
		_findFieldDimension = _findField.getPreferredSize();

		_focusOrder.addComponent(_findField.getTextArea());
		_findPanel.add(_findField);
		
		//Find type menu
		final JPopupMenu typeMenu = new JPopupMenu();
		ButtonGroup typeGroup = new ButtonGroup();
		
		_typeAll = new JRadioButtonMenuItem(NLS.get("FindReplaceDialog.Limit.All"));
		_typeAll.setSelected(true);
		typeMenu.add(_typeAll);
		typeGroup.add(_typeAll);

		_typeOffset = new JRadioButtonMenuItem(NLS.get("FindReplaceDialog.Limit.Offset"));
		typeMenu.add(_typeOffset);
		typeGroup.add(_typeOffset);

		_typeField = new JRadioButtonMenuItem(NLS.get("FindReplaceDialog.Limit.Field"));
		typeMenu.add(_typeField);
		typeGroup.add(_typeField);
		
		// Maps whichever item is selected to a FindType. Anything other than All or Offset falls
		// into FIELD. Both the widgets and the offset fields are then refreshed.
		ActionListener typeChangeListener = new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				if (_typeAll.isSelected())
					_controller.getModel().setFindType(FindReplaceModel.FindType.ALL);
				else if (_typeOffset.isSelected())
					_controller.getModel().setFindType(FindReplaceModel.FindType.OFFSET);
				else // _typeField.isSelected()
					_controller.getModel().setFindType(FindReplaceModel.FindType.FIELD);
		
				updateComponents();
				updateValues();
			}
		};
		_typeAll.addActionListener(typeChangeListener);
		_typeOffset.addActionListener(typeChangeListener);
		_typeField.addActionListener(typeChangeListener);
		
		//Drop down button to control the menu.
		final JButton btn = new BasicArrowButton(BasicArrowButton.SOUTH);
		btn.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.GRAY));
		
		btn.addMouseListener(new MouseAdapter() {
			@Override public void mouseClicked(MouseEvent e) {
				// Places the menu below the button with its right edge lined up to the button's
				// right edge. For a 20-pixel button and a 120-pixel menu, x is 20 − 120 = −100.
				typeMenu.show(btn, btn.getWidth() - typeMenu.getPreferredSize().width, btn.getHeight());
			}
		});
		
		_findPanel.add(btn);

		//Add it to the main panel.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 10, 5, 0);
		mainPanel.add(_findPanel, gridBagConstraints);
	}

	/**
	 * Returns true only when Integer.parseInt accepts the text. "-5" passes, while "", "1.5" and
	 * "99999999999", which is beyond int range, all fail.
	 */
	private boolean isInt(String s) {
		try {
			Integer.parseInt(s);
			return true;
		}
		catch (NumberFormatException err) {
			return false;
		}
	}

	/**
	 * The single space keeps the label's height when nothing is shown; hideMessage writes the same
	 * space back.
	 */
	private void initMessagePanel(JPanel mainPanel) {
		_message = new javax.swing.JLabel(" "); //$NON-NLS-1$
		_message.setHorizontalAlignment(javax.swing.JLabel.LEFT);
		_message.setBackground(Color.black);
		
		//Add it to the main panel.
		GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LAST_LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		mainPanel.add(_message, gridBagConstraints);
	}

	/**
	 * The panel sits in column 4 of the main grid and spans rows 0 to 3. Inside it, buttons stack
	 * in rows 0 to 4 of their own grid.
	 */
	private void initActionPanel(JPanel mainPanel) {
		JPanel buttonPanel = new PropPanel();
		buttonPanel.setLayout(new java.awt.GridBagLayout());
		GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		mainPanel.add(buttonPanel, gridBagConstraints);

		// Anchor NORTH and weighty 0 keep the first four buttons packed at the top. Close later
		// gets weighty 1.0 and takes the leftover height.
		GridBagConstraints buttonConstraints = new java.awt.GridBagConstraints();
		buttonConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		buttonConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		buttonConstraints.gridx = 0;
		buttonConstraints.weightx = 1.0;
		buttonConstraints.weighty = 0.0;

		_findBtn = new javax.swing.JButton(NLS.get("FindReplaceDialog.FindNext")); //$NON-NLS-1$
		_findBtn.setPreferredSize(new Dimension(110, DPI.getDefaultButtonHeight()));
		buttonConstraints.gridy = 0;
		buttonPanel.add(_findBtn, buttonConstraints);
		_focusOrder.addComponent(_findBtn);
		_findBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Clearing this flag stops a stale length-mismatch error from showing on later
				// updates.
				_replaceClicked = false;
				_controller.getUserEvents().event_findButtonClicked();
			}
		});

		_replaceNextBtn = new javax.swing.JButton(NLS.get("FindReplaceDialog.ReplaceNext")); //$NON-NLS-1$
		_replaceNextBtn.setPreferredSize(new Dimension(110, DPI.getDefaultButtonHeight()));
		buttonConstraints.gridy = 1;
		buttonPanel.add(_replaceNextBtn, buttonConstraints);
		_focusOrder.addComponent(_replaceNextBtn);
		_replaceNextBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// When the find and replace texts differ in length, no replace is sent;
				// updateComponents shows the mismatch error instead. For example, "abc" against
				// "ab" is 3 against 2, so only the error appears.
				_replaceClicked = true;

				//Check if they should match in size.
				if (_findController.getModelText().length() != _replaceController.getModelText().length())
					updateComponents();
				else
					_controller.getUserEvents().event_replaceNextButtonClicked();
			}
		});

		_findAllBtn = new javax.swing.JButton(NLS.get("FindReplaceDialog.FindAll")); //$NON-NLS-1$
		_findAllBtn.setPreferredSize(new Dimension(110, DPI.getDefaultButtonHeight()));
		buttonConstraints.gridy = 2;
		buttonPanel.add(_findAllBtn, buttonConstraints);
		_focusOrder.addComponent(_findAllBtn);
		_findAllBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				_replaceClicked = false;
				_controller.getUserEvents().event_findAllButtonClicked();
			}
		});

		_replaceAllBtn = new javax.swing.JButton(NLS.get("FindReplaceDialog.ReplaceAll")); //$NON-NLS-1$
		_replaceAllBtn.setPreferredSize(new Dimension(110, DPI.getDefaultButtonHeight()));
		buttonConstraints.gridy = 3;
		buttonPanel.add(_replaceAllBtn, buttonConstraints);
		_focusOrder.addComponent(_replaceAllBtn);
		_replaceAllBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				_replaceClicked = true;

				//Check if they should match in size.
				if (_findController.getModelText().length() != _replaceController.getModelText().length())
					updateComponents();
				else
					_controller.getUserEvents().event_replaceAllButtonClicked();
			}
		});

		_closeBtn = new javax.swing.JButton(NLS.get("FindReplaceDialog.Close")); //$NON-NLS-1$
		_closeBtn.setPreferredSize(new Dimension(100, DPI.getDefaultButtonHeight()));
		buttonConstraints.gridy = 4;
		// Giving Close the only vertical weight makes its row absorb spare height while it stays
		// top-anchored, 4 pixels below Replace All.
		buttonConstraints.weighty = 1.0;
		buttonConstraints.insets = new Insets(4, 0, 0, 0);
		buttonPanel.add(_closeBtn, buttonConstraints);
		_focusOrder.addComponent(_closeBtn);
		// Reports the close to the controller before disposing the dialog.
		_closeBtn.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents().event_closeButtonClicked();
				dispose();
			}
			
		});
	}

	/****************
	 * Check methods
	 ****************/
	private boolean validFind() {
		// Empty find text disables the find buttons without a message. Only OFFSET checks the
		// model's start and end values, and each must be at least 1. FIELD and ALL pass once the
		// text is non-empty.
		if (_findController.getModelText().isEmpty())
			return false;

		FindReplaceModel model = _controller.getModel();
		
		switch (model.getFindType()) {
		case OFFSET:
			if (model.getStartFind() <= 0) {
				showErrorMessage(NLS.get("FindReplaceDialog.Error.Start"));
				return false;
			}
			if (model.getEndFind() <= 0) {
				showErrorMessage(NLS.get("FindReplaceDialog.Error.Length"));
				return false;
			}
			
			break;
		default:
			break;
		}
		
		return true;
	}

	/*********************
	 * Component Updaters
	 *********************/
	private void updateComponents() {
		// Starts by reading both enable flags from the controller. When the dialog is disabled,
		// only the main panel's enabled flag is changed and every other widget is left as it was.
		FindReplaceModel model = _controller.getModel();
		_enabledDialog = _controller.enableFindReplaceDialog();
		_enabledReplace = _controller.enableReplace();

		if (!_enabledDialog) {
			_mainPanel.setEnabled(false);
			return;
		}
		else
			hideMessage();

		// The mismatch error replaces any result message while a replace is pending. When the
		// lengths match, a count of −1 or less leaves the message blank.
		if (_replaceClicked && _replaceController.getModelText().length() != _findController.getModelText().length())
			showErrorMessage(NLS.get("FindReplaceDialog.Error.Match"));
		else {
			int count = _controller.getFindReplaceResult();
			boolean isEOF = _controller.getFindReplaceEOF();
			boolean isWaiting = _controller.getFindReplaceWaiting();

			String message = "";
			// The last action picks the verb. The plural key is used only when count is above 1,
			// so 0 and 1 both use the singular key. The EOF and waiting notes are added only when
			// those flags are set.
			if (count > -1) {
				switch (_controller.getModel().getLastAction()) {
				case REPLACE_NEXT: case REPLACE_ALL:
					message = NLS.get("FindReplaceDialog.Result.Replaced");
					break;
				default:
					message = NLS.get("FindReplaceDialog.Result.Found");
					break;
				}
				
				message = String.format("%s %d %s. %s %s", message, count, 
						(count > 1 ? NLS.get("FindReplaceDialog.Result.MatchPlural") : NLS.get("FindReplaceDialog.Result.Match")),
						(isEOF ? NLS.get("FindReplaceDialog.EOF") : ""),
						(isWaiting ? NLS.get("FindReplaceDialog.Waiting") : ""));
				showInfoMessage(message);
			}
		}

		_mainPanel.setEnabled(true);
		
		//Disable find buttons on invalid values.
		_findBtn.setEnabled(validFind());
		_findAllBtn.setEnabled(validFind());

		/************* Replace field *************/
		_replaceController.setHexVisible(_useHex.isSelected());

		if (_controller.getModel().getEncodingName() != null)
			_replaceController.setEncodingName(_controller.getModel().getEncodingName());

		_replaceController.setOverwriteMode(PreferenceManager.isOverwrite());
				
		_replaceField.setEnabled(_enabledReplace);
		_replaceField.setToolTipText(_enabledReplace ? null : NLS.get("FindReplaceDialog.Exclusive"));

		// Both replace buttons need replace to be enabled by the controller and a non-empty find
		// text. Their tooltips explain why they are disabled only when replace itself is off.
		_replaceNextBtn.setEnabled(_enabledReplace && !_findController.getModelText().isEmpty());
		_replaceNextBtn.setToolTipText(_enabledReplace ? null : NLS.get("FindReplaceDialog.Exclusive"));

		_replaceAllBtn.setEnabled(_enabledReplace && !_findController.getModelText().isEmpty());
		_replaceAllBtn.setToolTipText(_enabledReplace ? null : NLS.get("FindReplaceDialog.Exclusive"));

		/************* Find limit option buttons *************/
		_typeOffset.setEnabled(model.getMaxLength() >= 0);
		_typeField.setEnabled(model.hasLayout());
		
		//Reset to ALL if the file can't be processed by the given option.
		if (model.getMaxLength() < 0 && _typeOffset.isSelected() || !model.hasLayout() && _typeField.isSelected()) {
			_typeAll.setSelected(true);
			model.setFindType(FindReplaceModel.FindType.ALL);
		}
		
		/************* Find fields *************/
		//Set defaults.
		_startField.setPreferredSize(new Dimension(0, DPI.getDefaultTextFieldHeight()));
		_endField.setPreferredSize(new Dimension(0, DPI.getDefaultTextFieldHeight()));
		_structureField.setPreferredSize(new Dimension(0, DPI.getDefaultTextFieldHeight()));

		// With hex shown, the find editor keeps its taller build-time height; otherwise it uses
		// one text-field height.
		_findField.setPreferredSize(new Dimension(200, (_useHex.isSelected() ? _findFieldDimension.height : DPI.getDefaultTextFieldHeight())));

		_findController.setHexVisible(_useHex.isSelected());

		if (_controller.getModel().getEncodingName() != null)
			_findController.setEncodingName(_controller.getModel().getEncodingName());

		_findController.setOverwriteMode(PreferenceManager.isOverwrite());
		
		// OFFSET gives 50-pixel start and end fields, and FIELD gives a 100-pixel structure combo.
		// Both narrow the find editor to 100, but only while their option is still available.
		switch (model.getFindType()) {
		case OFFSET:
			if (model.getMaxLength() >= 0) {
				_startField.setPreferredSize(new Dimension(50, DPI.getDefaultTextFieldHeight()));
				_endField.setPreferredSize(new Dimension(50, DPI.getDefaultTextFieldHeight()));
				_structureField.setPreferredSize(new Dimension(0, DPI.getDefaultTextFieldHeight()));
				_findField.setPreferredSize(new Dimension(100, (_useHex.isSelected() ? _findFieldDimension.height : DPI.getDefaultTextFieldHeight())));
			}
			break;
		case FIELD:
			if (model.hasLayout()) {
				_startField.setPreferredSize(new Dimension(0, DPI.getDefaultTextFieldHeight()));
				_endField.setPreferredSize(new Dimension(0, DPI.getDefaultTextFieldHeight()));
				_structureField.setPreferredSize(new Dimension(100, DPI.getDefaultTextFieldHeight()));
				_findField.setPreferredSize(new Dimension(100, (_useHex.isSelected() ? _findFieldDimension.height : DPI.getDefaultTextFieldHeight())));
			}
			break;
		default: // ALL 
			break;
		}

		// Preferred sizes were changed after layout, so the row has to be revalidated and
		// repainted before the new widths take effect.
		_findPanel.revalidate();
		_findPanel.repaint();
	}

	private void updateValues() {
		FindReplaceModel model = _controller.getModel();

		// Fields are rewritten only when their text differs from the model's number, for example
		// "0" against start 0 is left alone. The flag keeps the listeners from feeding these
		// writes back into the model.
		_populatingValues = true;
		if (!_startField.getText().equals(Integer.toString(model.getStartFind())))
			_startField.setText(Integer.toString(model.getStartFind()));
		if (!_endField.getText().equals(Integer.toString(model.getEndFind())))
			_endField.setText(Integer.toString(model.getEndFind()));
		_populatingValues = false;
	}

	/**
	 * Red marks errors and black marks results. hideMessage resets the text but leaves the colour
	 * as it was.
	 */
	private void showErrorMessage(String message) {
		_message.setText(message);
		_message.setForeground(Color.RED);
	}

	private void showInfoMessage(String message) {
		_message.setText(message);
		_message.setForeground(Color.BLACK);
	}

	private void hideMessage() {
		_message.setText(" ");
	}

}
