/*
 * Defines the view contract for the ESCWA resource filter.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.escwa.resourcefilter;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

public interface IESCWAResourceFilterView extends IBaseView {
	void showInitialView(IBaseView view);
}
