/*
 * When any bar in the list fires an adjustment, its value is copied to every other bar in that
 * list.
 */
package com.norberen.dtools.common.gui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;

import javax.swing.JScrollBar;

// Keeps a group of scroll bars at the same value.
class ScrollAdjuster implements AdjustmentListener {

	private ArrayList<JScrollBar> _scrollBars = new ArrayList<JScrollBar>();

	public ScrollAdjuster(ArrayList<JScrollBar> scrollBars) {
		// The caller's list is kept by reference, so later changes to it affect which bars are
		// synced.
		_scrollBars = scrollBars;
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		JScrollBar eventSB = (JScrollBar) e.getSource();
		int v = eventSB.getValue();
		for (final JScrollBar slave : _scrollBars) {
			// The source bar is skipped. An echo event from another bar sets an already equal
			// value, so the update settles.
			if (slave != eventSB) {
				slave.setValue(v);
			}
		}
	}
}
