/*
 * Holds the compare toolbar's perspective, structures-used flag and filter. Each setter saves the
 * old value, stores the new one, and passes both to `setProperty` under a property name from
 * `CompareToolBarModelEvents`. `setInstanceState` applies all three values from a saved state
 * through those setters.
 */
package com.norberen.dtools.mvc.common.toolbar.toolbars.compare;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.common.instancestate.CompareInstanceState;
import com.norberen.dtools.mvc.compare.instance.enums.CompareFilter;
import com.norberen.dtools.mvc.compare.instance.enums.ComparePerspective;

public class CompareToolBarModel extends AbstractPropertyChangeSupportModel
{
    /**
     * Null, false and null until set, as Java field defaults.
     */
    private ComparePerspective _comparePerspective;
    private boolean            _structuresUsed;
    private CompareFilter      _compareFilter;

    public ComparePerspective getComparePerspective()
    {
        return _comparePerspective;
    }

    public void setComparePerspective(ComparePerspective comparePerspective)
    {
        ComparePerspective oldPerspective = _comparePerspective;
        _comparePerspective = comparePerspective;
        setProperty(CompareToolBarModelEvents.COMPARETOOLBAR_PERSPECTIVE_CHANGED,
                    oldPerspective,
                    _comparePerspective);
    }

    public CompareFilter getCompareFilter()
    {
        return _compareFilter;
    }

    public void setCompareFilter(CompareFilter compareFilter)
    {
        CompareFilter oldFilter = _compareFilter;
        _compareFilter = compareFilter;
        setProperty(CompareToolBarModelEvents.COMPARETOOLBAR_FILTER_CHANGED,
                    oldFilter,
                    _compareFilter);
    }

    public void setStructuresUsed(boolean structuresUsed)
    {
        boolean oldStructureUsed = _structuresUsed;
        _structuresUsed = structuresUsed;
        setProperty(CompareToolBarModelEvents.COMPARETOOLBAR_STRUCTURES_USED_CHANGED,
                    oldStructureUsed,
                    _structuresUsed);
    }

    public boolean areStructuresUsed()
    {
        return _structuresUsed;
    }

    /**
     * Applies perspective, then structures flag, then filter, so three property changes are made
     * in that order. A null state throws NullPointerException.
     */
    public void setInstanceState(CompareInstanceState comparePerspectiveToolBarInstanceState)
    {
        setComparePerspective(comparePerspectiveToolBarInstanceState.getComparePerspective());
        setStructuresUsed(comparePerspectiveToolBarInstanceState.areStructuresUsed());
        setCompareFilter(comparePerspectiveToolBarInstanceState.getCompareFilter());
    }

}
