/*
 * Holds one boolean per control of the create data file dialog, each saying whether that control
 * is enabled. The field initialisers give the starting layout: the file format label and box, key
 * definition button, min label and min length spinner start disabled, and the other fourteen flags
 * start enabled. Each getter and setter pair reads or writes exactly one field, with no checks, no
 * links between flags and no change events. Any rule tying one control to another must therefore
 * be applied by the caller.
 */
package com.norberen.dtools.mvc.dfed.createfile;

/*
    Class: CreateDataFileDialogState

    This is a simple class to hold the various button/field/check box enabling/disabling flags
    of the create data file dialog.
*/
public class CreateDataFileDialogState
    {
    private boolean _isDataFileFieldEnabled = true;
    private boolean _isDataFileReloadButtonEnabled = true;
    private boolean _isDataFileBrowseButtonEnabled = true;
    private boolean _isStructureFileReloadButtonEnabled = true;
    private boolean _isStructureFileBrowseButtonEnabled = true;
    private boolean _isStructureFileFieldEnabled = true;
    /**
     * The field names shorten organization to Org while the accessors spell it out, so search for
     * getFileOrganizationLabelEnabled or getFileOrganizationBoxEnabled when tracing how these are
     * used.
     */
    private boolean _isFileOrgLabelEnabled = true;
    private boolean _isFileOrgBoxEnabled = true;
    /**
     * The file format box and label start disabled, unlike the organization controls above them,
     * and stay that way until their setters are called.
     */
    private boolean _isFileFormatBoxEnabled = false;
    private boolean _isFileFormatLabelEnabled = false;
    /**
     * This field lacks the _is prefix used by the others. Its accessors are
     * getKeyDefinitionButtonEnabled and setKeyDefinitionButtonEnabled.
     */
    private boolean _keyDefinitionButtonEnabled = false;
    private boolean _isVariableBoxEnabled = true;
    /**
     * Only the min side starts disabled. The max length spinner is enabled from the start, so a
     * fresh state allows editing the max but not the min.
     */
    private boolean _isMinLabelEnabled = false;
    private boolean _isMinLengthSpinnerEnabled = false;
    private boolean _isMaxLengthSpinnerEnabled = true;
    private boolean _isSaveDetailsBoxEnabled = true;
    private boolean _isUseTemporaryFileBoxEnabled = true;
    private boolean _isCreateButtonEnabled = true;
    private boolean _isCancelButtonEnabled = true;

    /**
     * Getters are named get...Enabled with no is prefix, matching the names the controller
     * exposes.
     */
    public boolean getDataFileFieldEnabled()
        {
        return _isDataFileFieldEnabled;
        }

    public void setDataFileFieldEnabled(final boolean newValue)
        {
        _isDataFileFieldEnabled = newValue;
        }

    public boolean getDataFileReloadButtonEnabled()
        {
        return _isDataFileReloadButtonEnabled;
        }

    public void setDataFileReloadButtonEnabled(final boolean newValue)
        {
        _isDataFileReloadButtonEnabled = newValue;
        }

    public boolean getDataFileBrowseButtonEnabled()
        {
        return _isDataFileBrowseButtonEnabled;
        }

    public void setDataFileBrowseButtonEnabled(final boolean newValue)
        {
        _isDataFileBrowseButtonEnabled = newValue;
        }

    public boolean getStructureFileFieldEnabled()
        {
        return _isStructureFileFieldEnabled;
        }

    public void setStructureFileFieldEnabled(final boolean newValue)
        {
        _isStructureFileFieldEnabled = newValue;
        }

    public boolean getStructureFileReloadButtonEnabled()
        {
        return _isStructureFileReloadButtonEnabled;
        }

    public void setStructureFileReloadButtonEnabled(final boolean newValue)
        {
        _isStructureFileReloadButtonEnabled = newValue;
        }

    public boolean getStructureFileBrowseButtonEnabled()
        {
        return _isStructureFileBrowseButtonEnabled;
        }

    public void setStructureFileBrowseButtonEnabled(final boolean newValue)
        {
        _isStructureFileBrowseButtonEnabled = newValue;
        }

    /**
     * Returns _isFileOrgLabelEnabled despite the longer accessor name.
     */
    public boolean getFileOrganizationLabelEnabled()
        {
        return _isFileOrgLabelEnabled;
        }

    public void setFileOrganizationLabelEnabled(final boolean newValue)
        {
        _isFileOrgLabelEnabled = newValue;
        }

    public boolean getFileOrganizationBoxEnabled()
        {
        return _isFileOrgBoxEnabled;
        }

    public void setFileOrganizationBoxEnabled(final boolean newValue)
        {
        _isFileOrgBoxEnabled = newValue;
        }

    public boolean getFileFormatLabelEnabled()
        {
        return _isFileFormatLabelEnabled;
        }

    public void setFileFormatLabelEnabled(final boolean newValue)
        {
        _isFileFormatLabelEnabled = newValue;
        }

    public boolean getFileFormatBoxEnabled()
        {
        return _isFileFormatBoxEnabled;
        }

    public void setFileFormatBoxEnabled(final boolean newValue)
        {
        _isFileFormatBoxEnabled = newValue;
        }

    /**
     * Starts false, so the key definition button stays disabled until
     * setKeyDefinitionButtonEnabled is called.
     */
    public boolean getKeyDefinitionButtonEnabled()
        {
        return _keyDefinitionButtonEnabled;
        }

    public void setKeyDefinitionButtonEnabled(final boolean newValue)
        {
        _keyDefinitionButtonEnabled = newValue;
        }

    public boolean getVariableBoxEnabled()
        {
        return _isVariableBoxEnabled;
        }

    public void setVariableBoxEnabled(final boolean newValue)
        {
        _isVariableBoxEnabled = newValue;
        }

    public boolean getMinLabelEnabled()
        {
        return _isMinLabelEnabled;
        }

    public void setMinLabelEnabled(final boolean newValue)
        {
        _isMinLabelEnabled = newValue;
        }

    public boolean getMinLengthSpinnerEnabled()
        {
        return _isMinLengthSpinnerEnabled;
        }

    public void setMinLengthSpinnerEnabled(final boolean newValue)
        {
        _isMinLengthSpinnerEnabled = newValue;
        }

    /**
     * Nothing keeps the min and max spinner flags in step. Each one changes only through its own
     * setter.
     */
    public boolean getMaxLengthSpinnerEnabled()
        {
        return _isMaxLengthSpinnerEnabled;
        }

    public void setMaxLengthSpinnerEnabled(final boolean newValue)
        {
        _isMaxLengthSpinnerEnabled = newValue;
        }

    public boolean getSaveDetailsBoxEnabled()
        {
        return _isSaveDetailsBoxEnabled;
        }

    public void setSaveDetailsBoxEnabled(final boolean newValue)
        {
        _isSaveDetailsBoxEnabled = newValue;
        }

    public boolean getUseTemporaryFileBoxEnabled()
        {
        return _isUseTemporaryFileBoxEnabled;
        }

    public void setUseTemporaryFileBoxEnabled(final boolean newValue)
        {
        _isUseTemporaryFileBoxEnabled = newValue;
        }

    /**
     * Create and cancel both start enabled. Disabling one here never changes the other.
     */
    public boolean getCreateButtonEnabled()
        {
        return _isCreateButtonEnabled;
        }

    public void setCreateButtonEnabled(final boolean newValue)
        {
        _isCreateButtonEnabled = newValue;
        }

    public boolean getCancelButtonEnabled()
        {
        return _isCancelButtonEnabled;
        }

    /**
     * A new flag needs a field with its default plus a getter and setter in this pattern. The
     * controller's matching getter reads through the model, so adding a flag here does not expose
     * it on its own.
     */
    public void setCancelButtonEnabled(final boolean newValue)
        {
        _isCancelButtonEnabled = newValue;
        }
    };
