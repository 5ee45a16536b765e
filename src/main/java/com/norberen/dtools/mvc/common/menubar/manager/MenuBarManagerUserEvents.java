/*
 * Keeps the manager controller for user-event handling; it defines no handlers of its own.
 */
package com.norberen.dtools.mvc.common.menubar.manager;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class MenuBarManagerUserEvents
	extends AbstractUserEvents {

  MenuBarManagerController _controller;

  public MenuBarManagerUserEvents(MenuBarManagerController controller_) {
    super();
    this._controller = controller_;
  }

}
