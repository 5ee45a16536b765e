/*
 * Holds the state of the compare dialog: the two file handlers, the data files derived from them,
 * a CompareOptions object that carries every compare setting, and the OK button flags. Almost
 * every setter records the old value, updates the state and fires a property change event named by
 * a CompareDialogModelEvents constant, which is how the view learns of changes. Data files can
 * only be set through the file handler setters. Those setters, setCompareType and a successful
 * setStructureFile all recompute whether OK is enabled. The model also locates and reads the
 * profile file that sits next to a data file.
 */
package com.norberen.dtools.mvc.compare.opendialog;

import com.norberen.dtools.common.Utils.FileUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileType;
import com.norberen.dtools.components.compare.comparisons.CompareOptions;
import com.norberen.dtools.components.compare.comparisons.structures.CompareFieldState;
import com.norberen.dtools.components.compare.comparisons.structures.StructureCompareOptions;
import com.norberen.dtools.components.compare.enums.CompareNumberType;
import com.norberen.dtools.components.compare.enums.CompareType;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.profileio.ProfileHandler;
import com.norberen.dtools.components.profileio.exception.ProfileException;
import com.norberen.dtools.components.profileio.profilefile.ProfileFile;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.structureselector.StructureConvertException;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

import java.util.HashMap;

/**
 * The model for the compare data and structure dialogs
 */
public class CompareDialogModel
    extends
    AbstractPropertyChangeSupportModel
{
    /**
     * Each data file mirrors the file of the matching handler and is null whenever that handler is
     * null.
     */
    private MFFile _file1;
    private MFFile _file2;

    private AbstractFileHandler _fh1;
    private AbstractFileHandler _fh2;

    /**
     * Both files start with the ANSI encoding until a profile file or the user supplies another.
     */
    private CompareOptions _options =
        new CompareOptions(EncodingName.ANSI, EncodingName.ANSI);

    /**
     * The enabled flag is derived by updateOKButtonState; the pressed flag is set once and never
     * cleared.
     */
    private boolean _okButtonEnabled = false;
    private boolean _wasOKPressed = false;

    /**
     * This is private so that the data file cannot drift from _fh1; only setFileHandler1 calls it.
     */
    private void setDataFile1(MFFile file)
    {
        MFFile oldFile = _file1;
        _file1 = file;
        setProperty(CompareDialogModelEvents.FILE1_CHANGED, oldFile, _file1);
    }

    public MFFile getDataFile1()
    {
        return _file1;
    }

    private void setDataFile2(MFFile file)
    {
        MFFile oldFile = _file2;
        _file2 = file;
        setProperty(CompareDialogModelEvents.FILE2_CHANGED, oldFile, _file2);
    }

    public MFFile getDataFile2()
    {
        return _file2;
    }

    /**
     * The handler is stored before the file event fires, so listeners reacting to FILE1_CHANGED
     * already see the new handler. Passing null clears the file, which disables OK because both
     * handlers must be present.
     */
    public void setFileHandler1(AbstractFileHandler fh)
    {
        _fh1 = fh;
        if (fh == null)
        {
            setDataFile1(null);
        }
        else
        {
            setDataFile1(fh.getFile());
        }
        updateOKButtonState();
    }

    public AbstractFileHandler getFileHandler1()
    {
        return _fh1;
    }

    public void setFileHandler2(AbstractFileHandler fh)
    {
        _fh2 = fh;
        if (fh == null)
        {
            setDataFile2(null);
        }
        else
        {
            setDataFile2(fh.getFile());
        }
        updateOKButtonState();
    }

    public AbstractFileHandler getFileHandler2()
    {
        return _fh2;
    }

    public CompareOptions getOptions()
    {
        return _options;
    }

    /**
     * A change of type can switch the OK state, for example to STRUCTURE while no structure file
     * is loaded.
     */
    public void setCompareType(CompareType compareType)
    {
        // update the compare type and fire PCE
        CompareType oldCompareType = _options.getCompareType();

        _options.setCompareType(compareType);

        setProperty(CompareDialogModelEvents.COMPARETYPE_CHANGED,
                    oldCompareType,
                    _options.getCompareType());

        updateOKButtonState();
    }

    public CompareType getCompareType()
    {
        return _options.getCompareType();
    }

    public boolean isUsingStructures()
    {
        return _options.isUsingStructures();
    }

    /**
     * Returns null until a structure file has been loaded successfully.
     */
    public StructureManager getStructureManager()
    {
        StructureManager strucManager = null;
        StructureCompareOptions structureOptions =
            _options.getStrucureCompareOptions();

        if (structureOptions != null)
        {
            strucManager = structureOptions.getStructureManager();
        }
        return strucManager;
    }

    /**
     * Replaces the structure compare options with a new StructureManager built from the chosen
     * file, which makes the file part of the compare options.
     */
    public void setStructureFile(MFFile structureFile)
    {
        StructureManager sManager;
        try
        {
            // The previous file is read before the new options are installed so the event can
            // carry it as the old value.
            MFFile oldStructureFile = getStructureFile();
            sManager = new StructureManager(structureFile);
            _options.setStructureCompareOptions(new StructureCompareOptions(sManager));
            setProperty(CompareDialogModelEvents.STRFILE_CHANGED,
                        oldStructureFile,
                        structureFile);
            updateOKButtonState();
        }
        catch (StructureConvertException sce)
        {
            // When conversion fails the earlier structure options and OK state stay as they were,
            // and only the exception's status is fired.
            setProperty(CompareDialogModelEvents.STRUCTURE_STATUS_EXCEPTION,
                        sce.getStatus());
        }
    }

    public MFFile getStructureFile()
    {
        return _options.getStructureFile();
    }

    /**
     * Null is accepted here and handed on to the options unchanged.
     */
    public void setStartAtRecordForFile1(Long startAtRecordNumber)
    {
        Long oldValue = _options.getStartAtRecordNumberForFile1();
        _options.setStartAtRecordNumberForFile1(startAtRecordNumber);
        setProperty(CompareDialogModelEvents.STARTATRECFORFILE1_CHANGED,
                    oldValue,
                    _options.getStartAtRecordNumberForFile1());
    }

    public long getStartAtRecordForFile1()
    {
        return _options.getStartAtRecordNumberForFile1();
    }

    public void setStartAtRecordForFile2(Long startAtRecordNumber)
    {
        Long oldValue = _options.getStartAtRecordNumberForFile2();
        _options.setStartAtRecordNumberForFile2(startAtRecordNumber);
        setProperty(CompareDialogModelEvents.STARTATRECFORFILE2_CHANGED,
                    oldValue,
                    _options.getStartAtRecordNumberForFile2());
    }

    public long getStartAtRecordForFile2()
    {
        return _options.getStartAtRecordNumberForFile2();
    }

    /**
     * The start and end column setters fire no event, so listeners are not told when the columns
     * change.
     */
    public void setStartColumn(int startColumn)
    {
        _options.setStartColumn(startColumn);
    }

    public int getStartColumn()
    {
        return _options.getStartColumn();
    }

    public void setEndColumn(int endColumn)
    {
        _options.setEndColumn(endColumn);
    }

    public int getEndColumn()
    {
        return _options.getEndColumn();
    }

    public void setCompareNumberType(CompareNumberType compareType)
    {
        CompareNumberType oldValue = _options.getCompareNumberType();
        _options.setCompareNumberType(compareType);
        setProperty(CompareDialogModelEvents.COMPARENUMBERTYPE_CHANGED,
                    oldValue,
                    _options.getCompareNumberType());
    }

    public CompareNumberType getCompareNumberType()
    {
        return _options.getCompareNumberType();
    }

    public void setCompareMaximumNumberOfRecords(Long maximumNumberOfRecords)
    {
        Long oldValue = _options.getCompareMaximumNumberOfRecords();
        _options.setMaximumRecordCount(maximumNumberOfRecords);
        setProperty(CompareDialogModelEvents.COMPAREMAXIMUMNUMBEROFRECORDS_CHANGED,
                    oldValue,
                    _options.getCompareMaximumNumberOfRecords());
    }

    public Long getCompareMaximumNumberOfRecords()
    {
        return _options.getCompareMaximumNumberOfRecords();
    }

    /**
     * Enables the OK button once both files are set and, for a structure
     * compare, structure options are present
     */
    private void updateOKButtonState()
    {
        boolean enabled = false;
        // For example, with both handlers set and the type STRUCTURE, OK stays disabled until
        // setStructureFile succeeds. Any other type only needs both handlers.
        if ((_fh1 != null) && (_fh2 != null))
        {
            switch (_options.getCompareType())
            {
            case STRUCTURE:
                if (_options.getStrucureCompareOptions() != null)
                {
                    enabled = true;
                }
                break;
            default:
                enabled = true;
                break;
            }
        }
        setOkButtonEnabled(enabled);
    }

    private void setOkButtonEnabled(boolean enabled)
    {
        boolean oldValue = _okButtonEnabled;
        _okButtonEnabled = enabled;
        setProperty(CompareDialogModelEvents.OKBUTTON_ENABLED,
                    oldValue,
                    _okButtonEnabled);
    }

    public boolean isOKButtonEnabled()
    {
        return _okButtonEnabled;
    }

    /**
     * Looks for an existing profile-type file that matches the data file's absolute path. Returns
     * null when there is none or when reading it throws a ProfileException.
     */
    public ProfileFile readProfileFileForDataFile(MFFile file)
    {
        MFFile profileFile =
            FileUtil.getExistingMatchingFile(file.getAbsolutePath(),
                                             FileType.PROFILE_FILE);

        ProfileFile pf = null;
        ProfileHandler handler = new ProfileHandler();

        if (profileFile != null)
        {
            try
            {
                pf = handler.readProfile(profileFile);
            }
            catch (ProfileException pfe)
            {
                // The read error is fired under a literal property name that is not one of the
                // CompareDialogModelEvents constants, with the exception message as the value.
                setProperty("ERROR_OCCURRED",
                            pfe.getMessage());
            }
        }
        return pf;
    }

    public EncodingName getEncodingName1()
    {
        return _options.getEncodingForFile1();
    }

    public void setEncodingName1(EncodingName encodingName)
    {
        EncodingName oldEncoding1 = _options.getEncodingForFile1();
        _options.setEncodingForFile1(encodingName);
        setProperty(CompareDialogModelEvents.ENCODING1_CHANGED,
                    oldEncoding1,
                    _options.getEncodingForFile1());
    }

    public EncodingName getEncodingName2()
    {
        return _options.getEncodingForFile2();
    }

    public void setEncodingName2(EncodingName encodingName)
    {
        EncodingName oldEncoding2 = _options.getEncodingForFile2();
        _options.setEncodingForFile2(encodingName);
        setProperty(CompareDialogModelEvents.ENCODING2_CHANGED,
                    oldEncoding2,
                    _options.getEncodingForFile2());
    }

    public void setIgnorePadding(boolean ignorePadding)
    {
        boolean oldValue = _options.isIgnoringPadding();
        _options.setIgnorePadding(ignorePadding);
        setProperty(CompareDialogModelEvents.IGNORE_PADDING_CHANGED,
                    oldValue,
                    _options.isIgnoringPadding());
    }

    public boolean isIgnoringPadding()
    {
        return _options.isIgnoringPadding();
    }

    public boolean wasOkButtonPressed()
    {
        return _wasOKPressed;
    }

    /**
     * No event is fired; callers poll wasOkButtonPressed instead.
     */
    public void setOKButtonPressed()
    {
        _wasOKPressed = true;
    }

    /**
     * Requires structure compare options to have been set, because the getter result is
     * dereferenced with no null check.
     */
    public HashMap<UserDefinedNode, CompareFieldState> getSelectedFieldStates()
    {
        return _options.getStrucureCompareOptions().getComparedFields();
    }
}
