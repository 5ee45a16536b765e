package com.norberen.dtools.common.gui;

import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;

/**
 * Tells the current status of the IME (Input Method Editor). Implemented as a listener to a text component as the status results from various IME events.
 * 
 */
public class IMEStatus implements InputMethodListener {

	/**
	 * Plain int states from 0 to 4. status always holds one of them.
	 */
	public static final int UNINITIALISED = 0;
	public static final int COMPOSING = 1;
	public static final int COMMITING = 2;
	public static final int COMMITTED = 3;
	public static final int CANCELING = 4;

	/**
	 * Protected, so subclasses can set the state directly and bypass the transitions below.
	 */
	protected int status;

	public IMEStatus() {
		status = UNINITIALISED;
	}

	/**
	 * Get the current status
	 * 
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Set the IMEStatus machine back to a consistent state For example if a canceling event has been processed, clean-up and revert to the UNINITIALISED status
	 */
	public void consume() {

		/*
		 * Hand-off the status to the application
		 */
		switch (status) {
		// Only the two transient states advance here: COMMITING becomes COMMITTED and CANCELING
		// becomes UNINITIALISED. All other states stay as they are.
		case COMMITING:
			status = COMMITTED;
			break;
		case CANCELING:
			status = UNINITIALISED;
			break;
		default:
		}
	}

	/**
	 * Process an input method event
	 * 
	 * Uncommitted text moves to COMPOSING, committed characters move to COMMITING, and an event without text or committed characters moves to CANCELING, or to UNINITIALISED after a
	 * committed text.
	 */
	@Override
	public void inputMethodTextChanged(InputMethodEvent e) {
		// Committed characters take priority. An event with both committed characters and text
		// becomes COMMITING.
		boolean committed = e.getCommittedCharacterCount() > 0;
		boolean hasText = e.getText() != null;

		if (!committed && hasText) {
			status = COMPOSING;
		} else if (committed) {
			status = COMMITING;
		} else if (!committed && !hasText) {
			// An empty event right after a commit resets to UNINITIALISED. From any other state,
			// including UNINITIALISED, it becomes CANCELING.
			status = (status != COMMITTED ? CANCELING : UNINITIALISED);
		}
	}

	@Override
	public void caretPositionChanged(InputMethodEvent e) {
		// Ignore the caret change event
	}

}
