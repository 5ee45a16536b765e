/*
 * Empty user-events base for toolbars, adding nothing to AbstractUserEvents.
 */
package com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class AbstractToolBarUserEvents extends AbstractUserEvents {
}
