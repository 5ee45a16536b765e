/*
 * Marker view type for a compare tab; adds nothing to the base.
 */
package com.norberen.dtools.mvc.compare.instance;

import com.norberen.dtools.mvc.common.instances.abstractinstance.IAbstractInstanceView;

public interface ICompareView extends IAbstractInstanceView
{

}
