package com.norberen.dtools.mvc.common.statuspanel.common;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * View for the Status panel shared between viewer implementations.
 */
public interface IStatusPanelView extends IBaseView {

}
