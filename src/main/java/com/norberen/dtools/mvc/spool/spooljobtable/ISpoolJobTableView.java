/*
 * The view contract for the spool job table, which adds a show method that takes a parent view.
 */
package com.norberen.dtools.mvc.spool.spooljobtable;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

public interface ISpoolJobTableView extends IBaseView
{
	void showInitialView(final IBaseView parentView);
}
