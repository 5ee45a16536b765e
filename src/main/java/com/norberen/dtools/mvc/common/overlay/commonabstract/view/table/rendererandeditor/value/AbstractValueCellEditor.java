/*
 * Single-click text-field cell editor for the overlay value columns; it ends editing as soon as
 * its text field loses focus and keeps caret moves within the text length.
 */
package com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.value;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class AbstractValueCellEditor extends DefaultCellEditor
{
	/**
	 * Field initialisers run after the superclass constructor, so getComponent already returns the
	 * text field passed to the constructor.
	 */
	protected JTextField _textField = (JTextField) getComponent();

	public AbstractValueCellEditor(JTextField field)
	{
		super(field);

		_textField.setOpaque(true);
		
		_textField.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
				// Ends editing when focus leaves the field, so the table receives the editor value
				// instead of the editor staying open.
				stopCellEditing();
				
			}
			@Override
			public void focusGained(FocusEvent e) {
			}
		});
	}

	public int getCaretPosition() {
		return _textField.getCaretPosition();
	}

	public void setCaretPosition(int position) {		
		int length = _textField.getText().length();
		// Clamps the position to the text end: position 10 on the text "abc" puts the caret at 3.
		_textField.setCaretPosition(Math.min(position, length));
		
	}
	
	public boolean hasFocus() {		
		return editorComponent.hasFocus();
		
	}

	@Override
	public boolean isCellEditable(EventObject e) {
		return true;
	}
	
	@Override
	public int getClickCountToStart() {
		return 1;
	}
}
