package com.norberen.dtools.mvc.common.filemanager.datasource.esmac.filter;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * Filter for connection view interface: IESMACFilterView
 */
public interface IESMACFilterView extends IBaseView
{
	/**
	 * Both views in this package ignore the cached view argument.
	 */
	void showInitialView(IBaseView cachedView);
}
