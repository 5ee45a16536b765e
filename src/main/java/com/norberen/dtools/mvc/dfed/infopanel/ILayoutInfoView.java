package com.norberen.dtools.mvc.dfed.infopanel;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * ILayoutInfoView.java
 * 
 */
public interface ILayoutInfoView extends IBaseView
{

}
