/*
 * Holds what is needed to restore one application instance: its type, the icon, name and tooltip
 * of its tab, the open mode, and one enabled flag per toolbar button. Every member is a plain
 * getter or setter with no checks, so the class only stores what callers put in. By default the
 * creating, opening, file-manager, diff, preferences and help flags are on, while save, save-as,
 * revert, close, switch-mode, file-information and print are off. Subclasses change these in their
 * constructors. The instance type is fixed at construction.
 */
package com.norberen.dtools.mvc.common.instancestate;

import com.norberen.dtools.common.enums.OpenMode;
import com.norberen.dtools.common.gui.icons.MFIcon;

/**
 * Class for storing state of an instance of the application
 * This state includes:
 * - information required to rebuild the tab associated with the instance (name/icon/tooltip)
 * - the actual state of the application (the state of each button; whether it's enabled or disabled)
 */
public class AbstractInstanceState
{

	/**
	 * Set once by the constructor; there is no setter, so an instance's type cannot change.
	 */
	private InstanceType _type;
	
//	Variables for describing how to recreate the tab
	private MFIcon _tabIcon = null;
	/**
	 * Tab name and tooltip default to empty strings, while the tab icon stays null until
	 * setTabIcon is called.
	 */
	private String _tabName = "";
	private String _tabTooltip = "";

// Variables describing the state of the buttons of the instance.
	private boolean _newDataFileButtonEnabled = true;
	private boolean _newStructureFileButtonEnabled = true;
	private boolean _openFileButtonEnabled = true;
	private boolean _openDatasetButtonEnabled = true;
    private boolean _openSpoolButtonEnabled = true;
	private boolean _showFileManagerButtonEnabled = true;
	
	/**
	 * File-level actions start disabled; a subclass or caller must turn them on.
	 */
	private boolean _saveFileButtonEnabled = false;
	private boolean _saveAsFileButtonEnabled = false;
	private boolean _revertFileButtonEnabled = false;	
	private boolean _closeFileButtonEnabled = false;

	/**
	 * Open mode defaults to SHARED and is stored apart from the switch-mode flag below, which
	 * starts disabled.
	 */
	private OpenMode _openMode = OpenMode.SHARED;
	private boolean _switchOpenModeButtonEnabled = false;
	private boolean _fileInformationButtonEnabled = false;
	private boolean _toolsDiffButtonEnabled = true;
	private boolean _preferencesButtonEnabled = true;
	private boolean _helpButtonEnabled = true;

	private boolean _printButtonEnabled = false;

	/**
	 * Only the type is assigned here; every other field keeps the default from its initialiser.
	 */
	public AbstractInstanceState(InstanceType type)
	{
		_type = type;
	}
	
	public InstanceType getType()
	{
		return _type;
	}

	/**
	 * Returns null if no icon has been set.
	 */
	public MFIcon getTabIcon()
	{
		return _tabIcon;
	}


	public void setTabIcon(MFIcon tabIcon)
	{
		_tabIcon = tabIcon;
	}

	public String getTabName()
	{
		return _tabName;
	}

	/**
	 * The setter stores the argument as given, so a null name replaces the empty-string default.
	 */
	public void setTabName(String tabName)
	{
		_tabName = tabName;
	}

	public String getTabTooltip()
	{
		return _tabTooltip;
	}

	public void setTabTooltip(String tabTooltip)
	{
		_tabTooltip = tabTooltip;
	}

	/**
	 * Each flag getter returns the stored value as is; nothing in this class enables or disables
	 * real buttons.
	 */
	public boolean getNewDataFileButtonEnabled()
	{
		return _newDataFileButtonEnabled;
	}

	public void setNewDataFileButtonEnabled(boolean newDataFileButtonEnabled)
	{
		_newDataFileButtonEnabled = newDataFileButtonEnabled;
	}


	public boolean getNewStructureFileButtonEnabled()
	{
		return _newStructureFileButtonEnabled;
	}

	public void setNewStructureFileButtonEnabled(boolean newStructureFileButtonEnabled)
	{
		_newStructureFileButtonEnabled = newStructureFileButtonEnabled;
	}

	public boolean getOpenFileButtonEnabled()
	{
		return _openFileButtonEnabled;
	}

	public void setOpenFileButtonEnabled(boolean openFileButtonEnabled)
	{
		_openFileButtonEnabled = openFileButtonEnabled;
	}

	public boolean getOpenDatasetButtonEnabled()
	{
		return _openDatasetButtonEnabled;
	} 

	public void setOpenDatasetButtonEnabled(boolean openDatasetButtonEnabled)
	{
		_openDatasetButtonEnabled = openDatasetButtonEnabled;
	}
	
    public boolean getOpenSpoolButtonEnabled()
    {
        return _openSpoolButtonEnabled;
    }

    public void setOpenSpoolButtonEnabled(boolean openSpoolButtonEnabled)
    {
        _openSpoolButtonEnabled = openSpoolButtonEnabled;
    }

    
    public boolean getToolsDiffButtonEnabled()
    {
        return _toolsDiffButtonEnabled;
    }
    
    public void setToolsDiffButtonEnabled(boolean toolsDiffButtonEnabled)
    {
        _toolsDiffButtonEnabled = toolsDiffButtonEnabled;
    }
    
	public boolean getSaveFileButtonEnabled()
	{
		return _saveFileButtonEnabled;
	}

	public void setSaveFileButtonEnabled(boolean saveFileButtonEnabled)
	{
		_saveFileButtonEnabled = saveFileButtonEnabled;
	}

	public boolean getSaveAsFileButtonEnabled()
	{
		return _saveAsFileButtonEnabled;
	}

	public void setSaveAsFileButtonEnabled(boolean saveAsFileButtonEnabled)
	{
		_saveAsFileButtonEnabled = saveAsFileButtonEnabled;
	}

	public boolean getRevertFileButtonEnabled()
	{
		return _revertFileButtonEnabled;
	}

	public void setRevertFileButtonEnabled(boolean revertFileButtonEnabled)
	{
		_revertFileButtonEnabled = revertFileButtonEnabled;
	}

	public boolean getCloseFileButtonEnabled()
	{
		return _closeFileButtonEnabled;
	}

	public void setCloseFileButtonEnabled(boolean closeFileButtonEnabled)
	{
		_closeFileButtonEnabled = closeFileButtonEnabled;
	}

	public boolean getShowFileManagerButtonEnabled()
	{
		return _showFileManagerButtonEnabled;
	}

	public void setShowFileManagerButtonEnabled(boolean showFileManagerButtonEnabled)
	{
		_showFileManagerButtonEnabled = showFileManagerButtonEnabled;
	}

	public boolean getFileInformationButtonEnabled()
	{
		return _fileInformationButtonEnabled;
	}

	public void setFileInformationButtonEnabled(boolean fileInformationButtonEnabled)
	{
		_fileInformationButtonEnabled = fileInformationButtonEnabled;
	}


	public boolean getHelpButtonEnabled()
	{
		return _helpButtonEnabled;
	}

	public void setHelpButtonEnabled(boolean helpButtonEnabled)
	{
		_helpButtonEnabled = helpButtonEnabled;
	}

	public OpenMode getOpenMode()
	{
		return _openMode;
	}

	/**
	 * Any value, including null, is stored without a check.
	 */
	public void setOpenMode(OpenMode openMode)
	{
		_openMode = openMode;
	}

	public boolean getSwitchOpenModeButtonEnabled()
	{
		return _switchOpenModeButtonEnabled;
	}

	public void setSwitchOpenModeButtonEnabled(boolean switchOpenModeButtonEnabled)
	{
		_switchOpenModeButtonEnabled = switchOpenModeButtonEnabled;
	}

	public void setPreferencesButtonEnabled(boolean state)
	{
		_preferencesButtonEnabled = state;
	}

	public boolean getPreferencesButtonEnabled()
	{
		return _preferencesButtonEnabled;
	}

	/**
	 * Reads the same field as getFileInformationButtonEnabled, so both names always agree; there
	 * is no matching setter, so change it through setFileInformationButtonEnabled.
	 */
	public boolean getInfoButtonEnabled()
	{
		return _fileInformationButtonEnabled;
	}

	public boolean getPrintButtonEnabled()
	{
        return _printButtonEnabled;
	}

	public void setPrintButtonEnabled(boolean state)
	{
	    _printButtonEnabled = state;
	}
	
	
	
}
