/*
 * Holds the change lists for the left and right side of one compare and lets callers fetch either
 * list by CompareSide.
 */
package com.norberen.dtools.components.compare.results.changes;

import com.norberen.dtools.components.compare.enums.CompareSide;

public class StringChangeListPair
{
    private StringChangeList _leftStringChangeList;
    private StringChangeList _rightStringChangeList;

    public StringChangeListPair(StringChangeList leftStringChangeList,
                                StringChangeList rightStringChangeList)
    {
        this._leftStringChangeList = leftStringChangeList;
        this._rightStringChangeList = rightStringChangeList;
    }

    public StringChangeList getLeftChangeList()
    {
        return this._leftStringChangeList;
    }

    public StringChangeList getRightChangeList()
    {
        return this._rightStringChangeList;
    }

    public StringChangeList getChangeList(CompareSide side)
    {
        // Only LEFT selects the left list; RIGHT and any other value fall to the right list. This
        // is the opposite default from AbstractRecordCompareEntry.getRecord, which falls back to
        // the left record. A null side throws NullPointerException.
        switch (side)
        {
            case LEFT:
                return getLeftChangeList();

            case RIGHT:
            default:
                return getRightChangeList();
        }
    }
}
