/*
 * Controller for the compare toolbar. It owns a `CompareToolBarModel`, holds the application
 * controller, and chooses either a Swing view or a dummy view. The constructor needs a fixed
 * order: the model goes to the superclass, then the user events and the view are created, and only
 * then is `showInitialView` called on the view. The getters and setters only pass through to the
 * model, which announces each change under a property name.
 */
package com.norberen.dtools.mvc.common.toolbar.toolbars.compare;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.application.ApplicationController;
import com.norberen.dtools.mvc.common.instancestate.CompareInstanceState;
import com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar.view.IToolBarView;
import com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar.view.ToolBarDummyView;
import com.norberen.dtools.mvc.common.toolbar.toolbars.compare.view.CompareToolBarView;
import com.norberen.dtools.mvc.compare.instance.enums.CompareFilter;
import com.norberen.dtools.mvc.compare.instance.enums.ComparePerspective;

public class CompareToolBarController extends
        AbstractPropertyChangeSupportController<CompareToolBarModel, CompareToolBarUserEvents, IToolBarView>
{
    /**
     * Used by the user events to reach the application-level user events.
     */
    ApplicationController _applicationController;

    public CompareToolBarController(ApplicationController applicationController)
    {
        super(new CompareToolBarModel());
        _applicationController = applicationController;

        // `initialiseView` must run before `showInitialView`, because `_view` is only assigned
        // there. User events are created first, before the view is built.
        initialiseUserEvents();
        initialiseView();
        _view.showInitialView();
    }

    @Override
    protected void initialiseView()
    {
        // With the GUI flag off, a dummy view takes the place of the Swing view, so the same
        // constructor path works without building any components.
        if (ApplicationStartup.useGUI)
        {
            _view = new CompareToolBarView(this);
        }
        else
        {
            _view = new ToolBarDummyView();
        }
    }

    @Override
    protected void initialiseUserEvents()
    {
        _userEvents = new CompareToolBarUserEvents(this);
    }

    public ComparePerspective getComparePerspective()
    {
        return _model.getComparePerspective();
    }

    public void setComparePerspective(ComparePerspective comparePerspective)
    {
        _model.setComparePerspective(comparePerspective);
    }

    public CompareFilter getCompareFilter()
    {
        return _model.getCompareFilter();
    }

    public void setCompareFilter(CompareFilter compareFilter)
    {
        _model.setCompareFilter(compareFilter);
    }

    public ApplicationController getApplicationController()
    {
        return _applicationController;
    }

    /**
     * Passes the whole state to the model, which sets perspective, structures flag and filter in
     * that order.
     */
    public void setInstanceState(CompareInstanceState comparePerspectiveToolBarInstanceState)
    {
        _model.setInstanceState(comparePerspectiveToolBarInstanceState);
    }

    public boolean areStructuresUsed()
    {
        return _model.areStructuresUsed();
    }

}
