/*
 * Holds the legend controller for event handling; this class itself defines no handlers.
 */
package com.norberen.dtools.mvc.compare.legend;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class CompareLegendUserEvents extends AbstractUserEvents
{

  private CompareLegendController _controller;
  
  public CompareLegendUserEvents(CompareLegendController controller)
  {
    this._controller = controller;
  }
}
