package com.norberen.dtools.mvc.common.tabbar;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceModel;

/**
 * Selection state: tab index (-1 for none) and the selected instance's model (null for none).
 */
public class TabModel extends AbstractPropertyChangeSupportModel
{
    /**
     * The _selected tab index. -1 means no tab selected.
     */
    int _selectedTabIndex = -1;

    AbstractInstanceModel _selectedInstanceModel = null;

    /**
     * Gets the selected tab index.
     */
    public int getSelectedIndex()
    {
        return _selectedTabIndex;
    }

    /*
     * Sets the selected tab index.
     */
    public void setSelectedIndex(int index)
    {
        _selectedTabIndex = index;

        // Callers whose pane already shows this index use setSelectedIndexGUIBased instead.
        setProperty(TabModelEvents.SELECTED_TAB_CHANGED, _selectedTabIndex);
    }

    /*
     * Sets the selected tab index without firing a property change.
     */
    public void setSelectedIndexGUIBased(int index)
    {
        // No event here, so the view is not asked to select the tab it just reported.
        _selectedTabIndex = index;
    }

    /**
     * Sets the _selected instance.
     *
     * @param newInstance the newly selected instance model, or null
     */
    public void setSelectedInstanceModel(AbstractInstanceModel newInstance)
    {
        AbstractInstanceModel oldInstance = _selectedInstanceModel;
        _selectedInstanceModel = newInstance;

        // Fires with both the old and the new model. Either may be null.
        setProperty(TabModelEvents.SELECTED_INSTANCE_CHANGED, oldInstance, _selectedInstanceModel);
    }

    /**
     * Gets the current selected instance. Does not signal any changes.
     *
     * @return AbstractInstanceModel
     */
    public AbstractInstanceModel getSelectedInstance()
    {
        return _selectedInstanceModel;
    }

}
