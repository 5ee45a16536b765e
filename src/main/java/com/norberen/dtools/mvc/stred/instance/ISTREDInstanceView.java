/*
 * Structure editor instance view type, adding nothing to IAbstractInstanceView.
 */
package com.norberen.dtools.mvc.stred.instance;

import com.norberen.dtools.mvc.common.instances.abstractinstance.IAbstractInstanceView;

public interface ISTREDInstanceView extends IAbstractInstanceView {

}
