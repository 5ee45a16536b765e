/*
 * View type for compare status panels; it adds nothing to the base view.
 */
package com.norberen.dtools.mvc.common.statuspanel.compare;

import com.norberen.dtools.mvc.common.statuspanel.common.IStatusPanelView;

public interface ICompareStatusPanelView extends IStatusPanelView
{
	// No additional methods required
}
