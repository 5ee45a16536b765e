/*
 * No-op ITabView that TabController uses when ApplicationStartup.useGUI is off, so the controller
 * keeps its instance list and selection logic without any Swing components. Every method has an
 * empty body, so tab additions, removals, header updates and model events are ignored and nothing
 * is drawn.
 */
package com.norberen.dtools.mvc.common.tabbar.view;

import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceController;
import com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceModel;
import com.norberen.dtools.mvc.common.instances.abstractinstance.IAbstractInstanceView;
import com.norberen.dtools.mvc.common.tabbar.ITabView;

import java.beans.PropertyChangeEvent;

public class TabDummyView implements ITabView
{
    public void showInitialView()
    {
    }

    @Override
    public void updateView(PropertyChangeEvent evt)
    {

    }

    @Override
    public void updateCurrentTabHeader(MFIcon icon, String text, String toolTip)
    {
    }

    @Override
    public void addInstance(
            AbstractInstanceController<? extends AbstractInstanceModel, ? extends Object, ? extends IAbstractInstanceView> instance_controller)
    {

    }

    @Override
    public void deleteInstance(int index)
    {

    }

}
