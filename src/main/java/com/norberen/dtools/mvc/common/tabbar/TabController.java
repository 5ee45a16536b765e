/*
 * Keeps the open instance controllers in the same order as the view's tabs and drives selection
 * through TabModel. Adding an instance registers this controller as a listener on the instance's
 * model, appends the instance to the list and the view, and selects it. Closing asks the instance
 * to exit, then removes it from the list and the view at the same index and computes the new
 * selection. Selection changes go through the model, which fires SELECTED_TAB_CHANGED (except on
 * the GUI-based path) and SELECTED_INSTANCE_CHANGED with the chosen instance's model. The view is
 * a Swing TabView when ApplicationStartup.useGUI is set, otherwise a no-op TabDummyView.
 */
package com.norberen.dtools.mvc.common.tabbar;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;
import com.norberen.dtools.mvc.common.application.ApplicationStaticEvents;
import com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceController;
import com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceModel;
import com.norberen.dtools.mvc.common.instances.abstractinstance.IAbstractInstanceView;
import com.norberen.dtools.mvc.common.instancestate.AbstractInstanceState;
import com.norberen.dtools.mvc.common.tabbar.view.TabDummyView;
import com.norberen.dtools.mvc.common.tabbar.view.TabView;
import com.norberen.dtools.mvc.dfed.instance.FileInstanceController;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

public class TabController extends AbstractPropertyChangeSupportController<TabModel, TabUserEvents, ITabView>
{
    /**
     * Open instances in tab order; entry i must match tab i in the view, because removal and
     * selection use one index for both.
     */
    ArrayList<AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView>> _instances;

    /**
     * Constructor initializes the class
     */
    public TabController()
    {
        super(new TabModel());
        _instances = new ArrayList<>();
        // User events are created before the view because TabView's change listener calls
        // getUserEvents() whenever the pane's selection changes.
        initialiseUserEvents();
        initialiseView();
    }

    @Override
    protected void initialiseView()
    {
        if (ApplicationStartup.useGUI)
        {
            _view = new TabView(this);
        }
        else
        {
            _view = new TabDummyView();
        }
    }

    @Override
    protected void initialiseUserEvents()
    {
        _userEvents = new TabUserEvents(this);
    }

    @Override
    protected void processModelEvent(PropertyChangeEvent evt)
    {
        // Only the forced-exit property gets extra handling here, after the base class has
        // processed the event.
        super.processModelEvent(evt);

        switch (evt.getPropertyName())
        {
            case "FILE_INSTANCE_FORCE_EXIT_FILE":
            {
                // The event reaches this controller because addInstanceToView registered it as a
                // listener on each instance's model; the new value is the controller to close.
                FileInstanceController oldController = (FileInstanceController) evt.getNewValue();
                int indexOfOldController = _instances.indexOf(oldController);
                // forceClose is true, and it is passed to the instance's tryToExitFile.
                closeFileAtIndex(indexOfOldController, true);
                break;
            }
        }
    }

    /**
     * Gets the instances.
     *
     * @return ArrayList <AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView>>
     */
    public ArrayList<AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView>> getInstances()
    {
        // Returns the live list rather than a copy, so changes made by callers affect this
        // controller.
        return _instances;
    }

    public int getNumberOfOpenFiles()
    {
        return _instances.size();
    }

    public int getSelectedIndex()
    {
        return _model.getSelectedIndex();
    }

    public void setSelectedIndex(int selectedIndex)
    {
        _model.setSelectedIndex(selectedIndex);
        // The model fires SELECTED_TAB_CHANGED here, so TabView moves its pane to this index.
        setSelectedIndexSub(selectedIndex);
    }

    public void setSelectedIndexGUIBased(int selectedIndex)
    {
        // No tab-change event is fired because the Swing pane has already moved. Firing one would
        // make TabView set the same index on the pane again.
        _model.setSelectedIndexGUIBased(selectedIndex);
        setSelectedIndexSub(selectedIndex);
    }

    private void setSelectedIndexSub(int selectedIndex)
    {
        // A negative index, such as -1 after the last tab closes, clears the selected instance
        // model. A non-negative index must lie within the list, or get throws.
        if (selectedIndex >= 0)
        {
            AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance = _instances.get(selectedIndex);
            _model.setSelectedInstanceModel(instance.getModel());
        }
        else
        {
            _model.setSelectedInstanceModel(null);
        }
    }

    /**
     * Gets the selected instance controller.
     *
     * @return AbstractInstanceController <? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView>
     */
    public AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> getSelectedInstanceController()
    {
        int selectedIndex = _model.getSelectedIndex();

        // Returns null both for -1 (nothing selected) and for an index past the end of the list.
        if (selectedIndex < 0 || selectedIndex >= _instances.size())
        {
            return null;
        }
        else
        {
            return _instances.get(_model.getSelectedIndex());
        }
    }

    /**
     * Adds the instance controller to the view.
     *
     * @param instance_controller AbstractInstanceController <? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView>
     */
    public void addInstanceToView(AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance_controller)
    {
        // Registering first means this controller receives the instance's model events, such as
        // the forced-exit request.
        instance_controller.registerAdditionalModelListener(this);
        _instances.add(instance_controller);
        _view.addInstance(instance_controller);
        // indexOf returns the first match, which is the entry just appended unless the same
        // controller was already in the list.
        setSelectedIndex(_instances.indexOf(instance_controller));
    }

    public boolean closeCurrentFile(boolean forceClose)
    {
        int selectedIndex = _model.getSelectedIndex();

        return closeFileAtIndex(selectedIndex, forceClose);
    }

    public boolean closeFileAtIndex(int indexToSelect, boolean forceClose)
    {
        AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance = _instances.get(indexToSelect);
        // If the instance refuses to exit, the list, the view and the selection stay as they were.
        boolean isOK = instance.tryToExitFile(forceClose);
        if (isOK)
        {
            // The count and the selection are read before removal because
            // removeFileAtIndexFromView computes the new selection from the old values.
            int numberOfOpenedFiles = _instances.size();
            int selectedTab = _model.getSelectedIndex();
            removeFileAtIndexFromView(numberOfOpenedFiles, selectedTab, indexToSelect);
            return true;
        }
        return false;
    }

    /**
     * Close all files.
     *
     * @return boolean
     */
    public boolean closeAllFiles(boolean forceClose)
    {
        boolean closeSuccessful = true;
        int tmpNumberOfOpenedFiles = _instances.size();

        // Each pass closes the currently selected file, and the loop stops at the first refusal.
        // With 3 files and index 1 selected, the passes close index 1 (selection stays 1), then
        // index 1 (selection becomes 0), then index 0 (selection becomes -1).
        for (int i = 0; i < tmpNumberOfOpenedFiles && closeSuccessful; i++)
        {
            closeSuccessful = closeCurrentFile(forceClose);
        }

        // Success is judged by the list being empty, not by the result of the last close.
        if (_instances.size() == 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Example with 4 tabs: if 2 is selected and 3 is removed, 2 stays selected. If 2 is selected
     * and 2 is removed, 3 tabs remain and 2 <= 2, so the next tab slides into index 2 and is
     * selected. If 3 is selected and 3 is removed, 3 <= 2 fails, so 2 is selected. If 2 is
     * selected and 0 is removed, 1 is selected.
     */
    private void removeFileAtIndexFromView(int numberOfOpenedFiles, int selectedTab, int removeIndex)
    {
        // The list and the view are removed at the same index so their positions stay aligned.
        _instances.remove(removeIndex);
        _view.deleteInstance(removeIndex);
        numberOfOpenedFiles--;
        int nextSelectedTab = -1;
        if (removeIndex > selectedTab)
        {
            nextSelectedTab = selectedTab;
        }
        else if (removeIndex == selectedTab)
        {
            if (numberOfOpenedFiles == 0)
            {
                nextSelectedTab = -1;
            }
            else if (removeIndex <= numberOfOpenedFiles - 1)
            {
                nextSelectedTab = removeIndex;
            }
            else
            {
                nextSelectedTab = removeIndex - 1;
            }
        }
        else if (removeIndex < selectedTab)
        {
            nextSelectedTab = selectedTab - 1;
        }

        // Always called, even when the index is unchanged, because removing a pane tab can move
        // the pane's selection through event_tabClicked. This call stores the computed index and
        // pushes it back to the view.
        setSelectedIndex(nextSelectedTab);

        if (_instances.size() == 0)
        {
            // Once the last instance has closed, the activity listener timer is stopped.
            ApplicationStaticEvents.event_timer_stopActivityListener();
        }
    }

    /**
     * Checks whether any open file instance is busy.
     *
     * @return boolean. True, if at least one file instance is busy.
     */
    public boolean isAnInstanceBusy()
    {
        for (AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance : _instances)
        {
            // Only FileInstanceController can report busy; instances of any other type never count
            // as busy.
            if (instance instanceof FileInstanceController)
            {
                FileInstanceController fileinstance = (FileInstanceController) instance;
                if (fileinstance.isBusy())
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Updates the icon, name and tooltip of the currently selected tab from the instance state.
     */
    public void setInstanceState(AbstractInstanceState state)
    {
        // The header of the currently selected tab is updated, not necessarily the tab whose state
        // produced these values.
        updateTabHeader(state.getTabIcon(), state.getTabName(), state.getTabTooltip());
    }

    private void updateTabHeader(MFIcon icon, String name, String tooltip)
    {
        _view.updateCurrentTabHeader(icon, name, tooltip);
    }
}
