package com.norberen.dtools.mvc.compare.mainstatuspanel;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * The {@link ICompareMainStatusPanelView} is the interface that defines the base functionality for the Main Status Panel
 * of the DT Compare window.
 */
public interface ICompareMainStatusPanelView extends IBaseView
{
}// end ICompareMainStatusPanelView
