/*
 * Plain holder of on/off flags for the open-file dialog's widgets, recording which fields,
 * buttons, labels, spinners and progress bars are enabled and which are visible. Each flag starts
 * at a fixed default and has a getter and a setter that only assign it. No setter touches another
 * flag, checks its input or notifies anyone, so code that changes a flag must also update the
 * widget. Flags are grouped by dialog area: data file path, structure file path, authentication,
 * options, progress and main buttons.
 */
package com.norberen.dtools.mvc.dfed.openfile;

//TODO: Review visibility of class
public class FileDialogState
{
    //DataFile path
    private boolean _isDataFileFieldEnabled = true;
    /**
     * The data file row starts fully usable: the field, reload and browse are all enabled, and
     * both buttons are shown.
     */
    private boolean _isDataFileReloadButtonVisible = true;
    private boolean _isDataFileReloadButtonEnabled = true;
    private boolean _isDataFileBrowseButtonVisible = true;
    private boolean _isDataFileBrowseButtonEnabled = true;

    //Structure file path
    private boolean _isStructureFileReloadButtonEnabled = true;
    /**
     * The structure file row has only enabled flags, all on at start; its buttons have no
     * visibility flag here.
     */
    private boolean _isStructureFileBrowseButtonEnabled = true;
    private boolean _isStructureFileFieldEnabled = true;

    //Authentication panel
    private boolean _isAuthPanelVisible = false;
    /**
     * The authentication panel starts hidden and disabled; only this pair has protected setters,
     * so only same-package code or subclasses can change them.
     */
    private boolean _isAuthPanelEnabled = false;

    //Options panel
    private boolean _isFileOrgLabelEnabled = true;
    /**
     * Options start with the organisation, encoding, max length, save-details and temporary-file
     * controls on, and the format, variable and min length controls off.
     */
    private boolean _isFileOrgBoxEnabled = true;
    private boolean _isFileFormatBoxEnabled = false;
    private boolean _isFileFormatLabelEnabled = false;
    private boolean _isFileEncodingLabelEnabled = true;
    private boolean _isFileEncodingBoxEnabled = true;
    private boolean _isVariableBoxEnabled = false;
    private boolean _isMinLabelEnabled =  false;
    /**
     * Min and max length controls start opposite: the min label and spinner are off, the max label
     * and spinner are on.
     */
    private boolean _isMinLengthSpinnerEnabled =  false;
    private boolean _isMaxLabelEnabled = true;
    private boolean _isMaxLengthSpinnerEnabled = true;
    private boolean _isSaveDetailsBoxEnabled = true;
    private boolean _isUseTemporaryFileBoxEnabled = true;

    //Progress panel
    private boolean _isBackupStopButtonVisible = false;
    /**
     * Backup stop button and progress bar start hidden, and the stop button also starts disabled,
     * while the filler stop button and progress bar start shown.
     */
    private boolean _isBackupStopButtonEnabled = false;
    private boolean _isFillerStopButtonVisible = true;
    private boolean _isBackupProgressBarVisible = false;
    private boolean _isFillerProgressBarVisible = true;
    /**
     * The backup file name browse button starts enabled even though the backup progress controls
     * start hidden.
     */
    private boolean _isBackupFileNameBrowseButtonEnabled = true;

    //Main window (buttons)
    private boolean _isOpenBrowseButtonEnabled = false;
    /**
     * Of the main buttons, only Cancel starts enabled.
     */
    private boolean _isOpenEditButtonEnabled = false;
    private boolean _isCancelButtonEnabled = true;

    /**
     * Each getter returns the flag as last stored, or its default if it was never set.
     */
    public boolean getDataFileFieldEnabled()
    {
        return _isDataFileFieldEnabled;
    }

    public void setDataFileFieldEnabled(boolean inIsDataFileFieldEnabled)
    {
        _isDataFileFieldEnabled = inIsDataFileFieldEnabled;
    }

    public boolean getDataFileReloadButtonVisible()
    {
        return _isDataFileReloadButtonVisible;
    }

    /**
     * Visibility and enabled state are separate flags, so a button can be recorded as enabled but
     * hidden, and nothing here keeps the two consistent.
     */
    public void setDataFileReloadButtonVisible(boolean inIsDataFileReloadButtonVisible)
    {
        _isDataFileReloadButtonVisible = inIsDataFileReloadButtonVisible;
    }

    public boolean getDataFileReloadButtonEnabled()
    {
        return _isDataFileReloadButtonEnabled;
    }

    public void setDataFileReloadButtonEnabled(boolean inIsDataFileReloadButtonEnabled)
    {
        _isDataFileReloadButtonEnabled = inIsDataFileReloadButtonEnabled;
    }

    public boolean getDataFileBrowseButtonVisible()
    {
        return _isDataFileBrowseButtonVisible;
    }

    public void setDataFileBrowseButtonVisible(boolean inIsDataFileBrowseButtonVisible)
    {
        _isDataFileBrowseButtonVisible = inIsDataFileBrowseButtonVisible;
    }

    public boolean getDataFileBrowseButtonEnabled()
    {
        return _isDataFileBrowseButtonEnabled;
    }

    public void setDataFileBrowseButtonEnabled(boolean inIsDataFileBrowseButtonEnabled)
    {
        _isDataFileBrowseButtonEnabled = inIsDataFileBrowseButtonEnabled;
    }

    public boolean getStructureFileFieldEnabled()
    {
        return _isStructureFileFieldEnabled;
    }

    public void setStructureFileFieldEnabled(boolean inIsStructureFileFieldEnabled)
    {
        _isStructureFileFieldEnabled = inIsStructureFileFieldEnabled;
    }

    public boolean getStructureFileReloadButtonEnabled()
    {
        return _isStructureFileReloadButtonEnabled;
    }

    public void setStructureFileReloadButtonEnabled(boolean inIsStructureFileReloadButtonEnabled)
    {
        _isStructureFileReloadButtonEnabled = inIsStructureFileReloadButtonEnabled;
    }

    public boolean getStructureFileBrowseButtonEnabled()
    {
        return _isStructureFileBrowseButtonEnabled;
    }

    public void setStructureFileBrowseButtonEnabled(boolean inIsStructureFileBrowseButtonEnabled)
    {
        _isStructureFileBrowseButtonEnabled = inIsStructureFileBrowseButtonEnabled;
    }

    public boolean getAuthPanelVisible()
    {
        return _isAuthPanelVisible;
    }

    protected void setAuthPanelVisible(boolean inIsAuthPanelVisible)
    {
        _isAuthPanelVisible = inIsAuthPanelVisible;
    }

    public boolean getAuthPanelEnabled()
    {
        return _isAuthPanelEnabled;
    }

    protected void setAuthPanelEnabled(boolean inIsAuthPanelEnabled)
    {
        _isAuthPanelEnabled = inIsAuthPanelEnabled;
    }

    /**
     * Getter and setter names spell out Organization while the field is abbreviated; both refer to
     * _isFileOrgLabelEnabled.
     */
    public boolean getFileOrganizationLabelEnabled()
    {
        return _isFileOrgLabelEnabled;
    }

    public void setFileOrganizationLabelEnabled(boolean inIsFileOrgLabelEnabled)
    {
        _isFileOrgLabelEnabled = inIsFileOrgLabelEnabled;
    }

    public boolean getFileOrganizationBoxEnabled()
    {
        return _isFileOrgBoxEnabled;
    }

    public void setFileOrganizationBoxEnabled(boolean inIsFileOrgBoxEnabled)
    {
        _isFileOrgBoxEnabled = inIsFileOrgBoxEnabled;
    }

    /**
     * The format label and box both start off, and setting one does not change the other.
     */
    public boolean getFileFormatLabelEnabled()
    {
        return _isFileFormatLabelEnabled;
    }
    
    public void setFileFormatLabelEnabled(boolean inIsFileFormatLabelEnabled)
    {
        _isFileFormatLabelEnabled = inIsFileFormatLabelEnabled;
    }

    public boolean getFileFormatBoxEnabled()
    {
        return _isFileFormatBoxEnabled;
    }

    public void setFileFormatBoxEnabled(boolean inIsFileFormatBoxEnabled)
    {
        _isFileFormatBoxEnabled = inIsFileFormatBoxEnabled;
    }

    public boolean getFileEncodingLabelEnabled()
    {
        return _isFileEncodingLabelEnabled;
    }

    public void setFileEncodingLabelEnabled(boolean inIsFileEncodingLabelEnabled)
    {
        _isFileEncodingLabelEnabled = inIsFileEncodingLabelEnabled;
    }

    public boolean getFileEncodingBoxEnabled()
    {
        return _isFileEncodingBoxEnabled;
    }
    
    public void setFileEncodingBoxEnabled(boolean inIsFileEncodingBoxEnabled)
    {
        _isFileEncodingBoxEnabled = inIsFileEncodingBoxEnabled;
    }

    /**
     * The variable box starts off; nothing here links it to the min length controls, so callers
     * must set each one themselves.
     */
    public boolean getVariableBoxEnabled()
    {
        return _isVariableBoxEnabled;
    }

    public void setVariableBoxEnabled(boolean inIsVariableBoxEnabled)
    {
        _isVariableBoxEnabled = inIsVariableBoxEnabled;
    }

    public boolean getMinLabelEnabled()
    {
        return _isMinLabelEnabled;
    }

    public void setMinLabelEnabled(boolean inIsMinLabelEnabled)
    {
        _isMinLabelEnabled = inIsMinLabelEnabled;
    }

    public boolean getMinLengthSpinnerEnabled()
    {
        return _isMinLengthSpinnerEnabled;
    }

    /**
     * Any boolean is accepted; nothing checks that the min label and spinner are switched
     * together.
     */
    public void setMinLengthSpinnerEnabled(boolean inIsMinLengthSpinnerEnabled)
    {
        _isMinLengthSpinnerEnabled = inIsMinLengthSpinnerEnabled;
    }

    public boolean getMaxLabelEnabled()
    {
        return _isMaxLabelEnabled;
    }

    public void setMaxLabelEnabled(boolean inIsMaxLabelEnabled)
    {
        _isMaxLabelEnabled = inIsMaxLabelEnabled;
    }

    public boolean getMaxLengthSpinnerEnabled()
    {
        return _isMaxLengthSpinnerEnabled;
    }

    public void setMaxLengthSpinnerEnabled(boolean inIsMaxLengthSpinnerEnabled)
    {
        _isMaxLengthSpinnerEnabled = inIsMaxLengthSpinnerEnabled;
    }

    public boolean getSaveDetailsBoxEnabled()
    {
        return _isSaveDetailsBoxEnabled;
    }

    public void setSaveDetailsBoxEnabled(boolean inIsSaveDetailsBoxEnabled)
    {
        _isSaveDetailsBoxEnabled = inIsSaveDetailsBoxEnabled;
    }

    public boolean getUseTemporaryFileBoxEnabled()
    {
        return _isUseTemporaryFileBoxEnabled;
    }

    public void setUseTemporaryFileBoxEnabled(boolean inIsUseTemporaryFileBoxEnabled)
    {
        _isUseTemporaryFileBoxEnabled = inIsUseTemporaryFileBoxEnabled;
    }

    /**
     * The backup stop button's visible and enabled flags are stored apart and both start false, so
     * making it shown and usable takes two calls.
     */
    public boolean getBackupStopButtonVisible()
    {
        return _isBackupStopButtonVisible;
    }

    public void setBackupStopButtonVisible(boolean inIsBackupStopButtonVisible)
    {
        _isBackupStopButtonVisible = inIsBackupStopButtonVisible;
    }

    public boolean getBackupStopButtonEnabled()
    {
        return _isBackupStopButtonEnabled;
    }

    public void setBackupStopButtonEnabled(boolean inIsBackupStopButtonEnabled)
    {
        _isBackupStopButtonEnabled = inIsBackupStopButtonEnabled;
    }

    /**
     * Filler controls have only visibility flags; their enabled state is not kept here.
     */
    public boolean getFillerStopButtonVisible()
    {
        return _isFillerStopButtonVisible;
    }

    public void setFillerStopButtonVisible(boolean inIsFillerStopButtonVisible)
    {
        _isFillerStopButtonVisible = inIsFillerStopButtonVisible;
    }

    public boolean getBackupProgressBarVisible()
    {
        return _isBackupProgressBarVisible;
    }

    public void setBackupProgressBarVisible(boolean inIsBackupProgressBarVisible)
    {
        _isBackupProgressBarVisible = inIsBackupProgressBarVisible;
    }

    public boolean getFillerProgressBarVisible()
    {
        return _isFillerProgressBarVisible;
    }

    public void setFillerProgressBarVisible(boolean inIsFillerProgressBarVisible)
    {
        _isFillerProgressBarVisible = inIsFillerProgressBarVisible;
    }

    public boolean getBackupFileNameBrowseButtonEnabled()
    {
        return _isBackupFileNameBrowseButtonEnabled;
    }

    public void setBackupFileNameBrowseButtonEnabled(boolean inIsBackupFileNameBrowseButtonEnabled)
    {
        _isBackupFileNameBrowseButtonEnabled = inIsBackupFileNameBrowseButtonEnabled;
    }

    public boolean getOpenBrowseButtonEnabled()
    {
        return _isOpenBrowseButtonEnabled;
    }

    /**
     * Open-browse starts off, like open-edit below.
     */
    public void setOpenBrowseButtonEnabled(boolean inIsOpenBrowseButtonEnabled)
    {
        _isOpenBrowseButtonEnabled = inIsOpenBrowseButtonEnabled;
    }

    public boolean getOpenEditButtonEnabled()
    {
        return _isOpenEditButtonEnabled;
    }

    public void setOpenEditButtonEnabled(boolean inIsOpenEditButtonEnabled)
    {
        _isOpenEditButtonEnabled = inIsOpenEditButtonEnabled;
    }

    public boolean getCancelButtonEnabled()
    {
        return _isCancelButtonEnabled;
    }

    /**
     * Cancel is the only main button enabled by default, so turning it off leaves no main button
     * enabled unless an open button was turned on.
     */
    public void setCancelButtonEnabled(boolean inIsCancelButtonEnabled)
    {
        _isCancelButtonEnabled = inIsCancelButtonEnabled;
    }
}
