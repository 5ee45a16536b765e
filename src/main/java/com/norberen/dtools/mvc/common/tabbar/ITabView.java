/*
 * Contract for the tab bar's view, which adds a tab for an instance controller, removes a tab by
 * position and restyles the selected tab's header. TabView draws it with Swing and TabDummyView
 * ignores every call.
 */
package com.norberen.dtools.mvc.common.tabbar;

import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceController;
import com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceModel;
import com.norberen.dtools.mvc.common.instances.abstractinstance.IAbstractInstanceView;

public interface ITabView extends IBaseView
{
    public void addInstance(AbstractInstanceController<? extends AbstractInstanceModel, ? extends Object, ? extends IAbstractInstanceView> instance_controller);

    /**
     * The index is a tab position and matches the same position in TabController's instance list.
     */
    public void deleteInstance(int index);

    public void updateCurrentTabHeader(MFIcon icon, String title, String tooltipText);

}
