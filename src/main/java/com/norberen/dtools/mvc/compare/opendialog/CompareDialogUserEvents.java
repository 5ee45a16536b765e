/*
 * Turns user actions reported by the compare dialog view into calls on its controller. Each method
 * forwards one value without changing it. The data file events add the side, with file 1 as LEFT
 * and file 2 as RIGHT, which decides whether the model's first or second file handler and encoding
 * are set. The controller is fixed when the object is built, and every event goes to that
 * controller.
 */
package com.norberen.dtools.mvc.compare.opendialog;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.compare.enums.CompareNumberType;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.enums.CompareType;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

/**
 * User driven events for the
 * Compare Dialog
 */
public class CompareDialogUserEvents
    extends
    AbstractUserEvents
{
    /**
     * Every event is forwarded to this controller, which is supplied once in the constructor.
     */
    private CompareDialogController _controller;

    /**
     * Constructor
     * 
     * @param controller The controller class
     */
    public CompareDialogUserEvents(CompareDialogController controller)
    {
        _controller = controller;
    }

    public void event_dataFile1Selected(MFFile file1)
    {
        // Selecting a file sends it through the header and profile checks, so the model's handler
        // and OK state may change or a file status error may be reported.
        _controller.checkForFileDetails(CompareSide.LEFT, file1);
    }

    public void event_dataFile2Selected(MFFile file2)
    {
        _controller.checkForFileDetails(CompareSide.RIGHT, file2);
    }

    public void event_structureFileSelected(MFFile structureFile)
    {
        _controller.setStructureFile(structureFile);
    }

    public void event_okButtonPressed()
    {
        _controller.setOkButtonPressed();
    }

    /**
     * The value passed here is a compare type, and it goes to setCompareType.
     */
    public void event_compareColumnChanged(CompareType compareType)
    {
        _controller.setCompareType(compareType);
    }

    public void event_startColumnChanged(int startColumn)
    {
        _controller.setStartColumn(startColumn);
    }

    public void event_endColumnChanged(int endColumn)
    {
        _controller.setEndColumn(endColumn);
    }

    public void event_encoding1Changed(EncodingName encoding1)
    {
        _controller.setEncoding1(encoding1);
    }

    public void event_encoding2Changed(EncodingName encoding2)
    {
        _controller.setEncoding2(encoding2);
    }

    /**
     * The selection dialog edits the structure compare options held by the model.
     */
    public void event_fieldSelectionButtonPressed()
    {
        _controller.showFieldSelectionDialog();
    }

    public void event_ignorePaddingBoxSelected(boolean ignorePadding)
    {
        _controller.setIgnorePadding(ignorePadding);
    }

    public void event_compareNumberTypeRadioToggled(CompareNumberType compareType)
    {
        _controller.setCompareNumberType(compareType);
    }

    public void event_compareMaximumNumberOfRecordsChanged(Long maximumNumberOfRecords)
    {
        _controller.setCompareMaximumNumberOfRecords(maximumNumberOfRecords);
    }

    /**
     * Forwards the start record number for file 1 to the controller; a null Long is passed along
     * unchanged.
     */
    public void startAtRecordForFile1Changed(Long startAtRecordNumber)
    {
        _controller.setStartAtRecordForFile1(startAtRecordNumber);
    }

    public void startAtRecordForFile2Changed(Long startAtRecordNumber)
    {
        _controller.setStartAtRecordForFile2(startAtRecordNumber);
    }
}
