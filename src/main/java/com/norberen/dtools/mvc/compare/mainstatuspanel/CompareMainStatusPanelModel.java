package com.norberen.dtools.mvc.compare.mainstatuspanel;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

/**
 * The {@link CompareMainStatusPanelModel} holds all of the default data required for the DT Compare status bar.
 * Modifying any of the values in this class will fire re-draw events.
 */
public class CompareMainStatusPanelModel extends AbstractPropertyChangeSupportModel
{
    // Local variables
    private boolean _overwrite;
    /**
     * Starts false, so the progress bar is static until something sets it indeterminate.
     */
    private boolean _isIndeterminate;

    /**
     * Initialise the model DTO object.
     */
    public CompareMainStatusPanelModel(boolean isOverwriteEnabled)
    {
        _overwrite = isOverwriteEnabled;
    }// end CompareMainStatusPanelModel(boolean)

    /**
     * Returns whether DT Compare have overwrite mode enabled.
     *
     * @return _overwrite, the current state of DT Compare's overwrite mode
     */
    public boolean isOverwrite()
    {
        return _overwrite;
    }// end isOverwrite()

    /**
     * Sets the overwriteMode state.
     * 
     * @param overwrite - the state of overwrite mode in DT Compare
     */
    public void setOverwrite(boolean overwrite)
    {
        // The old value is captured before assignment so the event carries both old and new.
        boolean oldOvertype = _overwrite;
        _overwrite = overwrite;

        setProperty(CompareMainStatusPanelModelEvents.OVERWRITE_CHANGED, oldOvertype, _overwrite);
    }// end setOverwrite(boolean)

    /**
     * Sets whether the progress bar should be indeterminate (moving) or static.
     * 
     * @param isIndeterminate
     */
    public void setIsIndeterminate(boolean isIndeterminate)
    {
        // As in setOverwrite, the prior value must be read before it is replaced.
        boolean oldIndeterminate = _isIndeterminate;
        _isIndeterminate = isIndeterminate;

        setProperty(CompareMainStatusPanelModelEvents.PROGRESS_BAR_STATE_CHANGED,
                    oldIndeterminate,
                    _isIndeterminate);
    }// end setIsIndeterminate(boolean)

    /**
     * Returns a boolean stating whether or not the progress bar is in an indeterminate state.
     * 
     * @return true if the bar is in an "indeterminate" state (ie moving), false otherwise
     */
    public boolean isIndeterminate()
    {
        return _isIndeterminate;
    }// end isIndeterminate()

    /**
     * Notify other components that the comparison/loading process should stop
     */
    public void stopLoading()
    {
        // The flag is cleared before STOP_LOADING fires, so STOP_LOADING listeners already see
        // isIndeterminate() as false.
        setIsIndeterminate(false);
        // Fired with no old or new value. Listeners react to the name alone.
        setProperty(CompareMainStatusPanelModelEvents.STOP_LOADING);
    }// end stopLoading()
}// end CompareMainStatusPanelModel
