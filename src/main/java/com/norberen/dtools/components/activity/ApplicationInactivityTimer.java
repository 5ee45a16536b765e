/*
 * Raises the application's inactivity-timed-out event once, 30 minutes after the last restart.
 * Each call to restart pushes the deadline back, and stop cancels the pending task. Nothing is
 * scheduled until restart is first called.
 */
package com.norberen.dtools.components.activity;

import com.norberen.dtools.mvc.common.application.ApplicationStaticEvents;

import java.util.Timer;
import java.util.TimerTask;

public class ApplicationInactivityTimer
{

    //~ Instance fields ----------------------------------------------------------------------------------------------

    private final int TIMEOUT_PERIOD = 30;
    /**
     * Milliseconds per minute, so the delay is 30 * 60000 = 1,800,000 ms.
     */
    private final int MINUTE         = 1000 * 60;

    private Timer     _timer = new Timer();

    //~ Methods ------------------------------------------------------------------------------------------------------

    private TimerTask createTimerTask()
    {
        TimerTask task = new TimerTask()
                         {
                             @Override public void run()
                             {
                                 ApplicationStaticEvents.event_timer_inactivityTimedOut();
                             }
                         };

        return task;
    }


    /**
     * Restart the timer. This will stop and restart the timer.
     */
    public void restart()
    {
        // A cancelled java.util.Timer cannot schedule again, so setTimer builds a new one instead
        // of reusing this instance.
        _timer.cancel();
        setTimer();
    }


    /**
     * Stop the timer.
     */
    public void stop()
    {
        _timer.cancel();
    }


    private void setTimer()
    {
        _timer = new Timer();
        _timer.schedule(createTimerTask(), TIMEOUT_PERIOD * MINUTE);
    }
}
