package com.norberen.dtools.mvc.common.toolbar.manager;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * Interface for the ToolBar Manager View
 */
public interface IToolBarManagerView extends IBaseView
{
    // No additional methods required from the base interface
}
