package com.norberen.dtools.components.activity;

import com.norberen.dtools.mvc.common.application.ApplicationStaticEvents;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.util.ArrayList;
import java.util.Arrays;

public class GUIActivityListener
{

    //~ Instance fields ----------------------------------------------------------------------------------------------

    private AWTEventListener _eventListener = new GUIEventListener();

    //~ Methods ------------------------------------------------------------------------------------------------------

    /**
     * Start the GUI activity listener. Only one GUI event listener will be added regardless of how many times this is
     * called. While the event listener is started, the ApplicationInactivityTimer will be reset whenever GUI activity
     * is detected.
     */
    public void start()
    {
        if (!hasAlreadyStarted())
        {
            // Registered for USER_EVENTS, so every key press, click and mouse movement anywhere in
            // the application restarts the inactivity timer.
            Toolkit.getDefaultToolkit().addAWTEventListener(_eventListener, GUIActivityListener.USER_EVENTS);
        }
    }


    /**
     * Detect if the GUI event listener has already been added.
     *
     * @return  true if GUI event listener has already been added.
     */
    private boolean hasAlreadyStarted()
    {
        // Only listeners registered with the same USER_EVENTS mask are searched, and the match is
        // by identity against this instance's one listener.
        return new ArrayList<AWTEventListener>(
                   Arrays.asList(Toolkit.getDefaultToolkit().getAWTEventListeners(
                           GUIActivityListener.USER_EVENTS))).contains(_eventListener);
    }


    /**
     * Stops the GUI activity listener.
     */
    public void stop()
    {
        // Removing is harmless even when start was never called.
        Toolkit.getDefaultToolkit().removeAWTEventListener(_eventListener);
    }


    //~ Inner Classes ------------------------------------------------------------------------------------------------

    class GUIEventListener implements AWTEventListener
    {

        //~ Methods --------------------------------------------------------------------------------------------------

        public void eventDispatched(AWTEvent event)
        {
            // Runs on the event dispatch thread for every user event, including each mouse move,
            // so it has to stay cheap.
            ApplicationStaticEvents.event_timer_restartInactivityTimer();
        }
    }

    public static final long KEY_EVENTS   = AWTEvent.KEY_EVENT_MASK;
    public static final long MOUSE_EVENTS = AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK;
    public static final long USER_EVENTS  = KEY_EVENTS | MOUSE_EVENTS;
}
