/*
 * Base for per-record compare results: it stores a CompareResultType and a pair of change lists,
 * one list per side. Every side getter delegates to that pair, so the left and right views come
 * from the same object. A null pair makes each getter throw NullPointerException.
 */
package com.norberen.dtools.components.compare.results;

import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.results.changes.StringChangeList;
import com.norberen.dtools.components.compare.results.changes.StringChangeListPair;

public abstract class AbstractComparedRecordResult
{
    private final CompareResultType _type;
    private final StringChangeListPair _stringChangeResults;

    public AbstractComparedRecordResult(CompareResultType type, StringChangeListPair stringChangeResults)
    {
        this._type = type;
        this._stringChangeResults = stringChangeResults;
    }

    public StringChangeList getLeftStringChangeList()
    {
        return this._stringChangeResults.getChangeList(CompareSide.LEFT);
    }

    public StringChangeList getRightStringChangeList()
    {
        return this._stringChangeResults.getChangeList(CompareSide.RIGHT);
    }

    /**
     * The side mapping follows StringChangeListPair.getChangeList, where only LEFT yields the left
     * list.
     */
    public StringChangeList getStringChangeList(CompareSide compareSide)
    {
        return this._stringChangeResults.getChangeList(compareSide);
    }

    public CompareResultType getType()
    {
        return this._type;
    }
}
