/*
 * Marker view type for the menu bar manager; it adds nothing to IBaseView.
 */
package com.norberen.dtools.mvc.common.menubar.manager;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

public interface IMenuBarManagerView extends IBaseView {

}
