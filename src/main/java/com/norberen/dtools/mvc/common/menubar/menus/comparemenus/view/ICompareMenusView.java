/*
 * Adds nothing to IBaseView, but gives the compare controller a specific view type to be
 * parameterised on.
 */
package com.norberen.dtools.mvc.common.menubar.menus.comparemenus.view;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

public interface ICompareMenusView extends IBaseView
{}
