package com.norberen.dtools.mvc.common.application.view;

import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

/**
 * User event class for the print dialog of DFED and DData.
 */
public class PrintRecordsUserEvent extends AbstractUserEvents {

    /**
     * The controller of the dialog.
     */
    private PrintRecordsDialogController _controller;

    /**
     * The only constructor.
     * @param controller The controller of the print dialog.
     */
    public PrintRecordsUserEvent(PrintRecordsDialogController controller) {
        _controller = controller;
    }

    /**
     * Event handler for print event.
     */
    public void event_printButtonClicked() {
        // Options are saved before the print dialog opens, so they stay saved even if printing is
        // cancelled.
        savePrintOptions();
        _controller.print();
    }

    /**
     * Save the print option if needed.
     */
    private void savePrintOptions() {
        PrintRecordsModel model = _controller.getModel();
        boolean isFormattedView = model.isFormattedView();
        PreferenceManager.setFormattedView(isFormattedView);
        PreferenceManager.setHeaderText(model.getHeaderText());
        PreferenceManager.setHeader(model.getHeader());
        PreferenceManager.setFooterText(model.getFooterText());
        PreferenceManager.setFooter(model.isFooter());
        PreferenceManager.setPageNumber(model.isPageNumber());
        PreferenceManager.setAllRecord(model.isAllRecords());

        // Ruler, hex and part options apply only to the raw layout, so in formatted view their
        // earlier saved values are kept.
        if (!isFormattedView) {
            PreferenceManager.setRuler(model.isRuler());
            PreferenceManager.setHexadecimal(model.isHexadecimal());
            PreferenceManager.setPrintRecordPart(model.isPartRecords());
            PreferenceManager.setPartFrom(model.getFromPart());
            PreferenceManager.setPartTo(model.getToPart());
        }
    }
}
