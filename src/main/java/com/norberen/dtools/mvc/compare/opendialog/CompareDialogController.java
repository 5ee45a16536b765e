/*
 * Runs the dialog where the user picks two data files, an optional structure file and compare
 * settings, and stores every choice in a CompareDialogModel that the view observes through
 * property change events. Most methods pass a value straight through to the model. The one with
 * real logic, checkForFileDetails, queries a chosen file's header, reads any profile file stored
 * next to it and builds a file handler for the LEFT or RIGHT side. When the header is missing and
 * no profile is found, it asks the user for the file layout in a secondary dialog. The model then
 * derives the data file and the OK button state from the handlers it is given.
 */
package com.norberen.dtools.mvc.compare.opendialog;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.compare.comparisons.CompareOptions;
import com.norberen.dtools.components.compare.enums.CompareNumberType;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.enums.CompareType;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.WrappedFCD;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.fileio.fh.common.FileHandlerFactory;
import com.norberen.dtools.components.profileio.profilefile.ProfileFile;
import com.norberen.dtools.components.profileio.profilefile.ProfileFileData;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.compare.fieldselectiondialog.FieldSelectionController;
import com.norberen.dtools.mvc.compare.simplefiledetailsdialog.SimpleFileDetailsDialogController;

public class CompareDialogController
    extends
    AbstractPropertyChangeSupportController<CompareDialogModel, CompareDialogUserEvents, ICompareDialogView>
{
    /**
     * The superclass receives the model first, then the user events are created, then the view;
     * the view is built with this controller, so the events already exist when it is constructed.
     */
    public CompareDialogController()
    {
        super(new CompareDialogModel());
        initialiseUserEvents();
        initialiseView();
    }

    @Override
    protected void initialiseView()
    {
        _view = new CompareDialogView(this);
    }

    @Override
    protected void initialiseUserEvents()
    {
        _userEvents = new CompareDialogUserEvents(this);
    }

    public CompareNumberType getCompareNumberType()
    {
        return _model.getCompareNumberType();
    }

    public CompareType getCompareType()
    {
        return _model.getCompareType();
    }

    public boolean isUsingStructures()
    {
        return _model.isUsingStructures();
    }

    public int getStartColumn()
    {
        return _model.getStartColumn();
    }

    public int getEndColumn()
    {
        return _model.getEndColumn();
    }

    /**
     * Returns the maximum number of records to compare, which is kept in the model's compare
     * options.
     */
    public Long getCompareNumberRecordsValue()
    {
        return _model.getCompareMaximumNumberOfRecords();
    }

    public Long getStartRecordNumberForFile1()
    {
        return _model.getStartAtRecordForFile1();
    }

    public Long getStartRecordNumberForFile2()
    {
        return _model.getStartAtRecordForFile2();
    }

    public MFFile getDataFile1()
    {
        return _model.getDataFile1();
    }

    public MFFile getDataFile2()
    {
        return _model.getDataFile2();
    }

    /**
     * Reflects the flag that the model recomputes whenever a handler, the compare type or the
     * structure file changes.
     */
    public boolean isOkButtonEnabled()
    {
        return _model.isOKButtonEnabled();
    }

    /**
     * Becomes true after setOkButtonPressed and is never reset afterwards, so callers can read it
     * once the dialog has closed.
     */
    public boolean wasOkButtonPressed()
    {
        return _model.wasOkButtonPressed();
    }

    /**
     * Loading can fail inside the model; in that case the model fires a structure status event
     * instead of changing the options.
     */
    public void setStructureFile(MFFile file)
    {
        _model.setStructureFile(file);
    }

    /**
     * Chooses how to build the file handler for one side from the file's status, and stores it in
     * the model as handler 1 for LEFT or handler 2 for RIGHT. Setting a handler also sets that
     * side's data file and refreshes the OK button.
     */
    public void checkForFileDetails(CompareSide side, MFFile file)
    {
        // opQuery reads the file's header details, and its status selects one of the three
        // branches below.
        WrappedFCD fcd = new WrappedFCD(file);
        FileStatus status = fcd.opQuery();
        AbstractFileHandler fh = null;
        ProfileFileData fileData = null;

        // A profile file is read only when the header was found or is missing; for any other
        // status fileData stays null and no profile is read.
        if (status.equals(FileStatus.FS00_SUCCESS)
            || status.equals(FileStatus.FS9161_FILE_HEADER_NOT_FOUND))
        {
            ProfileFile pf = null;
            pf = _model.readProfileFileForDataFile(file);
            if (pf != null)
            {
                fileData = pf.getInputFileData();
            }
        }
        if (status.equals(FileStatus.FS00_SUCCESS))
        {
            // We have all the details required, create the filehandler
            fh = FileHandlerFactory.createFileHandler(fcd);
            switch (side)
            {
            case LEFT:
                _model.setFileHandler1(fh);
                // set the encoding name on the model if one was found
                if (fileData != null)
                {
                    _model.setEncodingName1(fileData.getEncodingName());
                }
                break;
            case RIGHT:
                _model.setFileHandler2(fh);
                // set the encoding name on the model if one was found
                if (fileData != null)
                {
                    _model.setEncodingName2(fileData.getEncodingName());
                }
                break;
            }
        }
        else if (status.equals(FileStatus.FS9161_FILE_HEADER_NOT_FOUND))
        {
            // The user's answer is read as soon as showInitialView returns. If the user does not
            // press OK, no handler is set, so that side keeps whatever handler it had before.
            if (fileData == null)
            {
                SimpleFileDetailsDialogController controller =
                    new SimpleFileDetailsDialogController();
                controller.getView().showInitialView(_view);
                // Handlers built from this dialog leave the side's encoding unchanged, because the
                // dialog supplies only an organisation and a length.
                if (controller.wasOkPressed())
                {
                    // we should have all the details we need, so create
                    // the filehandler in the Model
                    fh =
                        FileHandlerFactory.createFileHandler(file,
                                                             controller.getFileOrganization(),
                                                             controller.getMaxLength());
                    switch (side)
                    {
                    case LEFT:
                        _model.setFileHandler1(fh);
                        break;
                    case RIGHT:
                        _model.setFileHandler2(fh);
                        break;
                    }
                }
            }
            else
            {
                // we have file details from the profile file and they can
                // be set in the model
                switch (side)
                {
                case LEFT:
                    _model.setFileHandler1(FileHandlerFactory.createFileHandler(file,
                                                                                fileData.getFileOrganization(),
                                                                                fileData.getMaxLength()));
                    // The profile path also copies the encoding, unlike the user dialog path.
                    _model.setEncodingName1(fileData.getEncodingName());
                    break;
                case RIGHT:
                    _model.setFileHandler2(FileHandlerFactory.createFileHandler(file,
                                                                                fileData.getFileOrganization(),
                                                                                fileData.getMaxLength()));
                    _model.setEncodingName2(fileData.getEncodingName());
                    break;
                }
            }
        }
        else
        {
            // In this branch fh is still null, so the side's handler and data file are cleared and
            // the OK button becomes disabled before the view reports the status.
            switch (side)
            {
            case LEFT:
                _model.setFileHandler1(fh);
                break;
            case RIGHT:
                _model.setFileHandler2(fh);
                break;
            }
            _view.fileStatusException(side, status);
        }
    }

    public EncodingName getEncodingName1()
    {
        return _model.getEncodingName1();
    }

    public EncodingName getEncodingName2()
    {
        return _model.getEncodingName2();
    }

    public AbstractFileHandler getFileHandler1()
    {
        return _model.getFileHandler1();
    }

    public AbstractFileHandler getFileHandler2()
    {
        return _model.getFileHandler2();
    }

    public StructureManager getStructureManager()
    {
        return _model.getStructureManager();
    }

    public CompareOptions getOptions()
    {
        return _model.getOptions();
    }

    public void setCompareType(CompareType compareType)
    {
        _model.setCompareType(compareType);
    }

    public void setStartColumn(int startColumn)
    {
        _model.setStartColumn(startColumn);
    }

    public void setEndColumn(int endColumn)
    {
        _model.setEndColumn(endColumn);
    }

    public void setOkButtonPressed()
    {
        _model.setOKButtonPressed();
    }

    public void setEncoding1(EncodingName encoding)
    {
        _model.setEncodingName1(encoding);
    }

    public void setEncoding2(EncodingName encoding)
    {
        _model.setEncodingName2(encoding);
    }

    public void setIgnorePadding(boolean ignorePadding)
    {
        _model.setIgnorePadding(ignorePadding);
    }

    public boolean isIgnoringPadding()
    {
        return _model.isIgnoringPadding();
    }

    /**
     * The field selection dialog is given the structure compare options held in the model's
     * CompareOptions.
     */
    public void showFieldSelectionDialog()
    {
        FieldSelectionController controller =
            new FieldSelectionController(_model.getOptions().getStrucureCompareOptions());
        controller.getView().showInitialView(_view);
    }

    public void setCompareNumberType(CompareNumberType numberType)
    {
        _model.setCompareNumberType(numberType);
    }

    public void setCompareMaximumNumberOfRecords(Long maximumNumberOfRecords)
    {
        _model.setCompareMaximumNumberOfRecords(maximumNumberOfRecords);
    }

    public void setStartAtRecordForFile1(Long startAtRecordNumber)
    {
        _model.setStartAtRecordForFile1(startAtRecordNumber);
    }

    public void setStartAtRecordForFile2(Long startAtRecordNumber)
    {
        _model.setStartAtRecordForFile2(startAtRecordNumber);
    }
}
