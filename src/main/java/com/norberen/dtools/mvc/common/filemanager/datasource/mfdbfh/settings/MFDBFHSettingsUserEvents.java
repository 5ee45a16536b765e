/*
 * Forwards settings form input to MFDBFHSettingsController, with one method per field plus submit.
 * Each call reaches the matching MFDBFHSettingsModel setter.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.mfdbfh.settings;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class MFDBFHSettingsUserEvents extends AbstractUserEvents {

    private MFDBFHSettingsController _controller;

    public MFDBFHSettingsUserEvents(MFDBFHSettingsController controller){
        this._controller = controller;
    }

    /**
     * The field handlers only store values: the model setters fire no event, and nothing is
     * validated until getConnectionInfo is called.
     */
    public void serverNameFieldChanged(String newValue) {
        _controller.setServerName(newValue);
    }

    public void datastoreFieldChanged(String newValue) {
        _controller.setDatastore(newValue);
    }

    public void filterFieldChanged(String newValue) {
        _controller.setFilter(newValue);
    }

    public void daqFieldChanged(boolean newValue) {
        _controller.setDaqEnabled(newValue);
    }

    /**
     * The call chain ends with the model firing IMPL_FORM_SUBMITTED.
     */
    public void submitForm() {
        _controller.submitForm();
    }

}
