package com.norberen.dtools.common.gui;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This is an implementation of the DocumentListener which provides you with an additional method called "valueChanged()" which will be called by the insertUpdate, removeUpdate
 * and changedUpdate methods unless the text is being set.
 * 
 */
public class DocumentValueListener implements DocumentListener {

	/**
	 * Callers set this to true around programmatic text changes so those edits do not call
	 * valueChanged, then set it back to false. The atomic only makes the flag visible across
	 * threads; the check and the call are separate steps.
	 */
	private AtomicBoolean _isSetText;

	public DocumentValueListener() {
		_isSetText = new AtomicBoolean(false);
	}

	public boolean isSetText() {
		return _isSetText.get();
	}

	public void setIsSetText(boolean b) {
		_isSetText.set(b);
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		if (!isSetText()) {
			valueChanged();
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		if (!isSetText()) {
			valueChanged();
		}
	}

	/**
	 * Attribute changes are treated as value changes too.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		if (!isSetText()) {
			valueChanged();
		}
	}

	/**
	 * This is the method that needs to be implemented in the sub-class
	 */
	public void valueChanged() {
		// does nothing here but should be implemented by the sub-class
	}

}
