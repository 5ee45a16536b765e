package com.norberen.dtools.mvc.dfed.listing.view;

import com.norberen.dtools.components.fileio.components.Record;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * Custom class to provide access to record model for list component. This is designed to keep a
 * single reference to the record list and pass this to the list component so the list does not need
 * to copy it for each update.
 */
public class RecordListModel extends AbstractListModel<Record> {

    private List<Record> _recordList = new ArrayList<Record>();

    /**
     * The methods are synchronized so that reads never overlap with a list swap from another
     * thread.
     */
    @Override
    public synchronized int getSize() {
        return _recordList.size();
    }

    @Override
    public synchronized Record getElementAt(int index) {
        return _recordList.get(index);
    }

    /**
     * Update the stored list.
     */
    public synchronized void updateList(List<Record> list) {
        // The list is kept by reference, not copied, so later changes to it by the caller show up
        // on the next repaint without an event.
        _recordList = list;
        fireContentsChanged(this,
                0, 0);
    }
}
