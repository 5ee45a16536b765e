/*
 * Marker type for toolbar views; adds no methods to IBaseView.
 */
package com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar.view;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

public interface IToolBarView extends IBaseView {
}
