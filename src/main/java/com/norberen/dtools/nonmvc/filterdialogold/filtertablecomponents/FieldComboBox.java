package com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents;

import com.norberen.dtools.nonmvc.filterdialogold.FilterTable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.KeyStroke;

/**
 * This class renders a combo box for the field name used by the current row in the Search
 * Configuration table.
 * 
 */
public class FieldComboBox extends JComboBox<String> {
	/**
	 * Indices in this set are drawn greyed out and cannot be selected by mouse or arrow keys.
	 */
	private Set<Integer> disableIndexSet = new HashSet<Integer>();
	private boolean isDisableIndex;
	/**
	 * This is the array that holds the fields from the top level OSR to choose.
	 */
	protected String[] _fieldValues;
	/**
	 * The object that contains this combo box.
	 */
	private FilterTable _table;

	public FieldComboBox(FilterTable table, String[] items, Set<Integer> disableIndexes) {
		super(items);
		_fieldValues = items;
		// The caller's set is kept as is, not copied; setDisableIndex clears and refills this same
		// set.
		disableIndexSet = disableIndexes;
		_table = table;
		updateUI();
	}

	/**
	 * Returns the table that contains this combo box.
	 * @return the table that contains this combo box
	 */
	public FilterTable getTable() {
		return _table;
	}

	@Override
	public void updateUI() {
		// This runs again on each look-and-feel change, so the renderer and key bindings are
		// reinstalled every time.
		super.updateUI();
		setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Component result;
				if (disableIndexSet.contains(index)) {
					// Disabled entries are drawn unselected and without focus, so the highlight
					// never lands on them.
					result = super.getListCellRendererComponent(list, value, index, false, false);
					result.setEnabled(false);
				} else {
					result = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					result.setEnabled(true);
				}
				return result;
			}
		});
		ActionMap am = getActionMap();
		am.put("selectPrevious3", up);
		am.put("selectNext3", down);
		InputMap im = getInputMap();
		// Up and down, including the keypad keys, are rebound to the actions below that skip
		// disabled entries.
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "selectPrevious3");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP, 0), "selectPrevious3");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "selectNext3");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN, 0), "selectNext3");
	}

	public void setDisableIndex(Set<Integer> set) {
		// Replaces the contents of the current set with the given indices.
		disableIndexSet.clear();
		for (Integer i : set) {
			disableIndexSet.add(i);
		}
	}

	// Keyboard navigation that skips disabled entries
	private final Action up = new AbstractAction() {
		@Override
		public void actionPerformed(ActionEvent e) {
			int i = getSelectedIndex();
			// Moves to the nearest enabled entry above. If there is none, the selection stays
			// where it is.
			for (int j = i - 1; j >= 0; j--) {
				if (!disableIndexSet.contains(j)) {
					setSelectedIndex(j);
					break;
				}
			}
		}
	};

	private final Action down = new AbstractAction() {
		@Override
		public void actionPerformed(ActionEvent e) {
			int i = getSelectedIndex();
			// Moves to the nearest enabled entry below. If there is none, the selection stays
			// where it is.
			for (int j = i + 1; j < getModel().getSize(); j++) {
				if (!disableIndexSet.contains(j)) {
					setSelectedIndex(j);
					break;
				}
			}
		}
	};

	@Override
	public void setPopupVisible(boolean v) {
		// After a disabled entry is clicked, the next hide request is swallowed once, so the popup
		// stays open.
		if (v == false && isDisableIndex) {
			isDisableIndex = false;
		} else {
			super.setPopupVisible(v);
		}

	}

	@Override
	public void setSelectedIndex(int index) {
		// Picking a disabled index leaves the selection unchanged and only arms the flag used by
		// setPopupVisible.
		if (disableIndexSet.contains(index)) {
			isDisableIndex = true;
		} else {
			super.setSelectedIndex(index);
		}
	}
}
