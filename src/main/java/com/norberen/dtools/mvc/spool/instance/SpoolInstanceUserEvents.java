/*
 * Keeps a reference to the spool instance controller given at construction; this class defines no
 * events itself.
 */
package com.norberen.dtools.mvc.spool.instance;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class SpoolInstanceUserEvents extends AbstractUserEvents
{

    private SpoolInstanceController _controller;

    public SpoolInstanceUserEvents(SpoolInstanceController controller)
    {
        _controller = controller;
    }

}
