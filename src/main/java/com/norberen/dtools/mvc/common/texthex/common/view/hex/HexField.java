/*
 * A single-line field that shows one row of hex digits and reports caret moves to the controller
 * only while it has focus. Each caret update is fed back through the overridden setCaretPosition,
 * so programmatic moves in an unfocused field are not reported. The caret is shown only while the
 * field is focused, and setRecordHighlighting is an empty hook that the compare subclass
 * overrides.
 */
package com.norberen.dtools.mvc.common.texthex.common.view.hex;

import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.mvc.common.texthex.abstracttexthex.AbstractTextHexController;
import com.norberen.dtools.mvc.common.texthex.abstracttexthex.AbstractTextHexModel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

@SuppressWarnings("serial")
public class HexField<EditingType> extends JTextField implements FocusListener {
	
	private AbstractTextHexController<? extends AbstractTextHexModel<EditingType>, EditingType> _controller;
	
	public HexField(AbstractTextHexController<?, EditingType> controller){
		_controller = controller;
		initComponents();
	}
	
	private void initComponents() {
		setBorder(null);
		// With a null highlighter, selections are not painted; subclasses may install their own.
		setHighlighter(null);
		
		this.addCaretListener(new HexCaretListener());
		this.addFocusListener(this);
	}
	
	private class HexCaretListener implements CaretListener {
		@Override
		public void caretUpdate(CaretEvent e) {
			touchView(e);
		}
	}
	
	@Override
	public void focusGained(FocusEvent e) {
		getCaret().setVisible(true);
	}

	@Override
	public void focusLost(FocusEvent e) {
		getCaret().setVisible(false);
	}

	private void touchView(CaretEvent e) {
		setCaretPosition(e.getDot());
	}
	
	@Override
	public void setCaretPosition(int pos) {
		// only move the caret when the position actually changes
		if(pos != super.getCaretPosition()) {
			super.setCaretPosition(pos);
		}
		
		// SYNCH CONTROLLER
		if(this.hasFocus()) {
			_controller.getUserEvents().setCaretPosition(pos);
		}
	}
	
	public void setRecordHighlighting(AbstractRecordCompareEntry recordCandidate) {}
}
