/*
 * Forwards the index of a double-clicked table row to the controller, which asks the model to
 * publish the matching dataset entry.
 */
package com.norberen.dtools.mvc.spool.jobdatasettable;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class JobDatasetTableUserEvents extends AbstractUserEvents
{
    private JobDatasetTableController _controller;

    public JobDatasetTableUserEvents( JobDatasetTableController controller )
    {
        _controller = controller;
    }

    public void event_rowDoubleClicked( int rowClicked )
    {
        _controller.setClickedJobDatasetEntry( rowClicked );
    }
}
