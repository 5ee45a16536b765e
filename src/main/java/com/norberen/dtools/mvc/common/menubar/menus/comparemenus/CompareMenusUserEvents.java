/*
 * Turns compare menu clicks into application-level calls: a chosen perspective is passed straight
 * on to ApplicationStaticEvents, and no state is kept here.
 */
package com.norberen.dtools.mvc.common.menubar.menus.comparemenus;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;
import com.norberen.dtools.mvc.common.application.ApplicationStaticEvents;
import com.norberen.dtools.mvc.compare.instance.enums.ComparePerspective;

public class CompareMenusUserEvents extends AbstractUserEvents
{

  public CompareMenusUserEvents()
  {}

  public void setComparePerspective(ComparePerspective perspective)
  {
    ApplicationStaticEvents.event_view_setComparePerspective(perspective);
  }

}
