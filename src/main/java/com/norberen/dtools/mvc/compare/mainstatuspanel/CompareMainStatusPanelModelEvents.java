package com.norberen.dtools.mvc.compare.mainstatuspanel;

/**
 * The {@link CompareMainStatusPanelModelEvents} define the various locations that events can be registered for the
 * status bar panel model.
 */
public class CompareMainStatusPanelModelEvents
{
    // ###########
    // Constants #
    // ###########

    public static final String OVERWRITE_CHANGED = "OVERWRITE_CHANGED";

    /**
     * Carries old and new flags. The view shows the bar and the stop button only while the new
     * value is true.
     */
    public static final String PROGRESS_BAR_STATE_CHANGED = "PROGRESS_BAR_STATE_CHANGED";

    /**
     * The status panel view does not handle this name. It is meant for other listeners on the
     * model.
     */
    public static final String STOP_LOADING = "STOP_LOADING";

}// end CompareMainStatusPanelModelEvents
