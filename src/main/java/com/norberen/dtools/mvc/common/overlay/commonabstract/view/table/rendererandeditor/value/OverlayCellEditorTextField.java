/*
 * A text field that edits one field of a record overlay inside a table cell. Ordinary typing and
 * deletions are not applied to the text directly: the inner document turns them into key inputs on
 * the FieldData, rewrites the whole text from the result, moves the caret and passes the edited
 * field to the controller. Calls to setText and some input-method states bypass that path and
 * change the text as given.
 */
package com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.value;

import com.norberen.dtools.common.gui.IMEStatus;
import com.norberen.dtools.common.gui.InsertCaret;
import com.norberen.dtools.common.gui.Popup;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.components.structureio.fieldconverter.KeyInput;
import com.norberen.dtools.components.structureio.fieldconverter.KeyInputResult;
import com.norberen.dtools.mvc.common.overlay.commonabstract.AbstractOverlayController;
import com.norberen.dtools.mvc.common.overlay.commonabstract.AbstractOverlayModel;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.AbstractOverlayView;
import com.norberen.dtools.nls.NLS;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

@SuppressWarnings("serial")
public class OverlayCellEditorTextField<EditingT,StructureT> extends JTextField {
	/**
	 * Receives the edited FieldData after every key input the document applies.
	 */
	private AbstractOverlayController<EditingT,StructureT,? extends AbstractOverlayModel<EditingT,StructureT>,? extends AbstractOverlayView<EditingT,StructureT>> _controller;
	private FieldData _fieldData;
	/**
	 * Listens to input-method events; the document reads its status to decide whether an insert or
	 * remove is applied as is.
	 */
	private IMEStatus ime = new IMEStatus();

	public OverlayCellEditorTextField(AbstractOverlayController<EditingT,StructureT,? extends AbstractOverlayModel<EditingT,StructureT>,? extends AbstractOverlayView<EditingT,StructureT>> controller) {
		this._controller = controller;
		initComponents();
	}

	private void initComponents() {
		setCaret(new InsertCaret(this));

		// While focused, each caret move is passed through setCaretPosition, whose override
		// ignores a position the caret already has, so this does not loop.
		addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				if (hasFocus()) {
					setCaretPosition(e.getDot());
				}
			}
		});

		// The document takes the InsertCaret so it can give the caret the full text after each
		// change.
		setDocument(new OverlayCellEditorTextFieldDocument((InsertCaret) getCaret()));

		// Both focus handlers keep the caret visible, so it stays drawn after the field loses
		// focus.
		addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent fe) {
				getCaret().setVisible(true);
			}

			@Override
			public void focusGained(FocusEvent fe) {
				getCaret().setVisible(true);
			}
		});

		this.addInputMethodListener(this.ime);
	}

	/**
	 * The FieldData must be set before any typing, since key input reads and updates it.
	 */
	public void setFieldData(FieldData fieldData) {
		this._fieldData = fieldData;
		this.setText(this._fieldData.getDisplayValue());
	}

	/**
	 * The flag is raised before and cleared after super.setText, so the remove and insert that
	 * setText causes reach the document unchanged instead of being read as key input.
	 */
	@Override
	public void setText(String t) {
		((OverlayCellEditorTextFieldDocument) this.getDocument()).setIsSetText(true);
		super.setText(t);
		((OverlayCellEditorTextFieldDocument) this.getDocument()).setIsSetText(false);
	}

	@Override
	public void paste() {
		// Pasting is not allowed.
	}

	/**
	 * Skipping an unchanged position avoids a repeat caret event from the caret listener above.
	 */
	@Override
	public void setCaretPosition(int p) {
		if (p != super.getCaretPosition()) {
			super.setCaretPosition(p);
		}
	}

	private class OverlayCellEditorTextFieldDocument extends PlainDocument {
		private InsertCaret caret;
		/**
		 * True only while setText runs.
		 */
		private AtomicBoolean _isSetText = new AtomicBoolean(false);

		public OverlayCellEditorTextFieldDocument(InsertCaret c) {
			this.caret = c;
		}

		public boolean getIsSetText() {
			return this._isSetText.get();
		}

		public void setIsSetText(boolean isSetText) {
			this._isSetText.set(isSetText);
		}

		/**
		 * Only setText calls and input-method status 1 insert text as given; any other insert
		 * becomes a key input.
		 */
		@Override
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
			if (getIsSetText()) {
				super.insertString(offs, str, a);
			} else if (ime.getStatus() == 1) {
				super.insertString(offs, str, a);
			} else {
				keyInput(new KeyInput(offs, str));
			}
			updateCaret();
		}

		/**
		 * With input-method status 2 or 4 the removal is applied and the status is consumed; any
		 * other plain removal becomes a backspace key input one position after the offset, so
		 * removing offset 3 sends a backspace at 4.
		 */
		@Override
		public void remove(int offs, int len) throws BadLocationException {
			if ((ime.getStatus() == 2) || (ime.getStatus() == 4)) {
				super.remove(offs, len);
				ime.consume();
			} else if (getIsSetText() || ime.getStatus() == 1) {
				super.remove(offs, len);
			} else {
				keyInput(new KeyInput(offs + 1, '\b'));
			}
			updateCaret();
		}

		/**
		 * Floating numeric fields reject editing with an error popup and leave the text as is.
		 */
		private void keyInput(KeyInput keyInput) throws BadLocationException {
			if (_fieldData.getFieldNode().isFloatNumeric()) {
				Popup.displayErrorMessage(NLS.get("Popup.FloatingUneditable"));
				return;
			}

			// Only inputs with text or a backspace change the field.
			if ((keyInput.getText() != null) || (keyInput.getSysChar() == '\b')) {
				// When the overwrite preference is off, rightward movement is prohibited.
				boolean prohibitRightMoving = !(PreferenceManager.isOverwrite());
				KeyInputResult kiResult = _fieldData.keyInput(keyInput, prohibitRightMoving);
				// The whole text is replaced through the superclass methods, so this rewrite is
				// not routed back into key input.
				super.remove(0, getLength());
				super.insertString(0, kiResult.getDisplayValue(), null);
				setCaretPosition(kiResult.getCursorPosition());
				_controller.updateRecordWithFieldData(_fieldData);
			}
		}

		/**
		 * Runs after every insert and remove, so the caret always holds the current text.
		 */
		private void updateCaret() throws BadLocationException {
			this.caret.setText(getText(0, getLength()));
		}
	}
}
