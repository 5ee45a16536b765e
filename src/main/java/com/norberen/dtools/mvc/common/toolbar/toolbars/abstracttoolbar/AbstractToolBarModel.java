/*
 * Base for toolbar models; each concrete model must copy its settings from an instance-state
 * object through setInstanceState.
 */
package com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.common.instancestate.AbstractInstanceState;

public abstract class AbstractToolBarModel extends AbstractPropertyChangeSupportModel {

  public abstract void setInstanceState(AbstractInstanceState instanceState);
}
