/*
 * Lays out one comparison side's record list as a scrollable single-column table with a text/hex
 * view beneath it, and links both to the side's controller. A row the user selects goes out
 * through the controller's user events. Model events that come back in through updateView replace
 * the list, move the selection or change the encoding. showInitialView must run after construction
 * to give the table its encoding and its maximum character length.
 */
package com.norberen.dtools.mvc.compare.side.view.perspectives.record;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.recordlisttable.ScrollableSingleColumnTable;
import com.norberen.dtools.common.gui.recordlisttable.SingleColumnTable;
import com.norberen.dtools.common.gui.recordlisttable.selectionlistener.TableSelectionListener;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.texthex.common.ITextHexView;
import com.norberen.dtools.mvc.common.texthex.common.view.dfed.TextHexView;
import com.norberen.dtools.mvc.compare.side.ComparisonSideController;
import com.norberen.dtools.mvc.compare.side.ComparisonSideUserEvents;
import com.norberen.dtools.mvc.compare.side.view.editrenderer.ComparisonCellEditor;
import com.norberen.dtools.mvc.compare.side.view.editrenderer.ComparisonCellRenderer;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

public class RecordPerspectivePanel extends JPanel implements IBaseView {
	
	private ComparisonSideController _controller;
	
	private ScrollableSingleColumnTable<AbstractRecordCompareEntry> _scrollableTable;
	private SingleColumnTable<AbstractRecordCompareEntry> _recordTable;
	private TextHexView<AbstractRecordCompareEntry> _textHexView;
	
	public RecordPerspectivePanel(ComparisonSideController controller, ITextHexView textHexView) {
		_controller = controller;
		initComponents(textHexView);
	}	

	private void initComponents(ITextHexView textHexView) {
		setLayout(new BorderLayout());
		_scrollableTable = new ScrollableSingleColumnTable<AbstractRecordCompareEntry>();
		_recordTable = _scrollableTable.getTable();
		// Only real selections are reported. noRowSelected does nothing, so clearing the table
		// selection leaves the controller's selected record index unchanged.
		_recordTable.getSelectionModel().addListSelectionListener(new TableSelectionListener(_recordTable) {
		    @Override
		    public void rowSelected(final int selectedIndex) {
		        final ComparisonSideUserEvents userEvents = _controller.getUserEvents();
		        userEvents.setSelectedRecordIndex(selectedIndex);
		    }
		    @Override
		    public void noRowSelected() {
		        // Not used here.
		        return;
		    }});
		_recordTable.setEditor(new ComparisonCellEditor(_recordTable, _controller));
		_recordTable.setRenderer(new ComparisonCellRenderer(_recordTable, _controller.getSide()));
		// With auto-resize off the column keeps its own width instead of fitting the viewport, so
		// long records scroll horizontally.
		_recordTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		add(_scrollableTable, BorderLayout.CENTER);
		
		// The cast needs the concrete TextHexView; any other ITextHexView fails here with a
		// ClassCastException while the panel is built.
		_textHexView = (TextHexView<AbstractRecordCompareEntry>) textHexView;
        JScrollPane textHexScrollPane = new JScrollPane(_textHexView);
        // Both scroll bars are hidden, so this pane's position changes only through code, here
        // through the GuiUtils.syncScrollPanes call below that joins it with the table's pane.
        textHexScrollPane.setVerticalScrollBarPolicy(
                ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        textHexScrollPane.setHorizontalScrollBarPolicy(
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        GuiUtils.syncScrollPanes(new JScrollPane[] { _scrollableTable, textHexScrollPane }, true, false);
        add(textHexScrollPane, BorderLayout.SOUTH);
	}

	@Override
	public void showInitialView() {
		_recordTable.setEncodingName(_controller.getEncodingName());
		_recordTable.setMaxCharacterLength(_controller.getMaxRecordLength());
	}

	@Override
	public void updateView(PropertyChangeEvent evt) {
		// Property names not listed are ignored. Each case casts getNewValue to the type it
		// expects, so a value of another type fails with a ClassCastException.
		switch (evt.getPropertyName()) {
			case "ComparisonSideModelEvents.COMPARE_ENTRIES_CHANGED":
                final List<AbstractRecordCompareEntry> comparedEntries = (List<AbstractRecordCompareEntry>) evt.getNewValue();
                _recordTable.updateList(comparedEntries);
                break;
            case "ComparisonSideModelEvents.SELECTED_RECORD_CHANGED":
                final int recordIndex = (Integer) evt.getNewValue();
                _recordTable.setSelectedIndex(recordIndex);
                break;
            case "ComparisonSideModelEvents.ENCODING_CHANGED":
            	_recordTable.setEncodingName((EncodingName) evt.getNewValue());
            	break;
        }	

	}
	
	public JScrollPane getRecordPerspectiveScrollPane() {
		return _scrollableTable;
	}
	
	public int getTextHexSizeHeight() {
		// Returns the preferred height of the text/hex view itself, not of the scroll pane that
		// wraps it.
		return _textHexView.getPreferredSize().height;
	}
}
