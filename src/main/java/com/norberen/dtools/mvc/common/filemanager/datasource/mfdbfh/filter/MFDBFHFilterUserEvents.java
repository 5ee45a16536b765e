/*
 * Turns filter view input into controller calls. MFDBFHFilterView calls these on each text edit,
 * checkbox change or Enter, and each call passes straight to MFDBFHFilterController, which updates
 * MFDBFHFilterModel.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.mfdbfh.filter;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class MFDBFHFilterUserEvents extends AbstractUserEvents {

    private MFDBFHFilterController _controller;

    public MFDBFHFilterUserEvents(MFDBFHFilterController controller){
        this._controller = controller;
    }

    public void filterFieldChanged(String newValue) {
        _controller.setFilter(newValue);
    }

    public void daqEnabledChanged(boolean newValue) {
        _controller.setDaqEnabled(newValue);
    }

    public void submitForm() {
        _controller.submitForm();
    }

}
