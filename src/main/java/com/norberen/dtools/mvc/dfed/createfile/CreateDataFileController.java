/*
 * Drives the create data file dialog as the controller of a model and view pair. The constructor
 * hands a fresh CreateDataFileModel to the superclass, then builds the user event handler and a
 * view. Almost every public method forwards straight to the model, so field values and the enabled
 * flag of each dialog control are read from and written to the model and never cached here. The
 * view is a real window when ApplicationStartup.useGUI is set and a dummy view otherwise, so the
 * same controller runs without a display. Defining a key is handed to a separate
 * KeyDefinitionController, and its result is copied back only when the user confirms.
 */
package com.norberen.dtools.mvc.dfed.createfile;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.filesupport.FileSupport;
import com.norberen.dtools.common.gui.PopUpResponse;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.dfed.createfile.view.CreateDataFileDummyView;
import com.norberen.dtools.mvc.dfed.createfile.view.CreateDataFileView;
import com.norberen.dtools.mvc.dfed.keydefinition.KeyDefinitionController;

public class CreateDataFileController
        extends
        AbstractPropertyChangeSupportController<CreateDataFileModel, CreateDataFileUserEvents, ICreateDataFileView> {

    /**
     * The model exists before init runs because super receives it first. The view argument is only
     * the parent window for the new dialog and is never stored as this controller's own view.
     */
    public CreateDataFileController(final IBaseView view) {
        super(new CreateDataFileModel());
        init(view);
    }

    /**
     * User events are created before the view, so _userEvents is already assigned by the time
     * CreateDataFileView receives this controller. Swapping these two calls would hand the view a
     * controller whose _userEvents is still unset.
     */
    private void init(final IBaseView view) {
        initialiseUserEvents();
        initialiseView(view);
    }

    /**
     * Reads the global useGUI flag once, during construction, so changing it later does not
     * replace a view already built. topLevelWindow is used only in the GUI branch, because the
     * dummy view takes no parent.
     */
    protected void initialiseView(final IBaseView topLevelWindow) {
        if (ApplicationStartup.useGUI) {
            _view = new CreateDataFileView(topLevelWindow, this);
        } else {
            _view = new CreateDataFileDummyView();
        }
    }

    /**
     * Left empty because the view is built by the overload above, which needs the parent window
     * passed to the constructor.
     */
    @Override
    protected void initialiseView() {
    }

    @Override
    protected void initialiseUserEvents() {
        _userEvents = new CreateDataFileUserEvents(this);
    }

    public void beginCreateDataFileProcess() {
        _model.beginCreateDataFileProcess();
    }

    public MFFile getDataFile() {
        return _model.getDataFile();
    }

    public void setDataFile(final MFFile dataFile) {
        _model.setDataFile(dataFile);
    }

    /**
     * This overload takes a plain file name and leaves it to the model to turn it into an MFFile.
     */
    public void setDataFile(final String dataFileName) {
        _model.setDataFile(dataFileName);
    }

    public MFFile getStructureFile() {
        return _model.getStructureFile();
    }

    public void setStructureFile(final MFFile structureFile) {
        _model.setStructureFile(structureFile);
    }

    public StructureManager getStructureManager() {
        return _model.getStructureManager();
    }

    /*
        Title: getFileOrganization

        Returns:
        Returns the current file organization.
     */
    public FileOrganization getFileOrganization() {
        return _model.getFileOrganization();
    }

    public void setFileOrganizationFromUser(final FileOrganization fileOrganization) {
        _model.setFileOrganizationFromUser(fileOrganization);
    }

    public FileFormat getFileFormat() {
        return _model.getFileFormat();
    }

    public void setFileFormat(final FileFormat fileFormat) {
        _model.setFileFormat(fileFormat);
    }

    public EncodingName getFileEncoding() {
        return _model.getFileEncoding();
    }

    public void setFileEncoding(final EncodingName fileEncoding) {
        _model.setFileEncoding(fileEncoding);
    }

    public int getMinLength() {
        return _model.getMinLength();
    }

    public void setMinLength(final int minLength) {
        _model.setMinLength(minLength);
    }

    public int getMaxLength() {
        return _model.getMaxLength();
    }

    public void setMaxLength(final int maxLength) {
        _model.setMaxLength(maxLength);
    }

    /**
     * There is no matching setter, so this value can only be read through the controller.
     */
    public int getMinimumPossibleLengthDueToKey() {
        return _model.getMinimumPossibleLengthDueToKey();
    }

    public FileRecordingMode getFileRecordingMode() {
        return _model.getFileRecordingMode();
    }

    public void setFileRecordingModeFromUser(final FileRecordingMode fileRecordingMode) {
        _model.setFileRecordingModeFromUser(fileRecordingMode);
    }

    public boolean isSaveToProfileSelected() {
        return _model.isSaveToProfileSelected();
    }

    public void setSaveToProfile(final boolean saveToProfile) {
        _model.setSaveToProfile(saveToProfile);
    }

    public String getDisplayedSaveDetailsText() {
        return _model.getDisplayedSaveDetailsText();
    }

    public void setDisplayedSaveDetailsText(final String saveDetailsText) {
        _model.setDisplayedSaveDetailsText(saveDetailsText);
    }

    public boolean isUseTemporaryFileSelected() {
        return _model.isUseTemporaryFileSelected();
    }

    public void setUseTemporaryFile(final boolean useTemporaryFile) {
        _model.setUseTemporaryFile(useTemporaryFile);
    }

    public boolean getHasHeader() {
        return _model.getHasHeader();
    }

    public AbstractFileHandler getFileHandler() {
        return _model.getFileHandler();
    }

    public FileSupport getFileSupport() {
        return _model.getFileSupport();
    }

    /**
     * The get...Enabled methods from here down let the view ask the model which controls to
     * enable. None of them can be set through this controller.
     */
    public boolean getKeyDefinitionButtonEnabled() {
        return _model.getKeyDefinitionButtonEnabled();
    }

    public boolean getDataFileFieldEnabled() {
        return _model.getDataFileFieldEnabled();
    }

    public boolean getDataFileReloadButtonEnabled() {
        return _model.getDataFileReloadButtonEnabled();
    }

    public boolean getDataFileBrowseButtonEnabled() {
        return _model.getDataFileBrowseButtonEnabled();
    }

    public boolean getStructureFileFieldEnabled() {
        return _model.getStructureFileFieldEnabled();
    }

    public boolean getStructureFileReloadButtonEnabled() {
        return _model.getStructureFileReloadButtonEnabled();
    }

    public boolean getStructureFileBrowseButtonEnabled() {
        return _model.getStructureFileBrowseButtonEnabled();
    }

    public boolean getFileOrganizationLabelEnabled() {
        return _model.getFileOrganizationLabelEnabled();
    }

    public boolean getFileOrganizationBoxEnabled() {
        return _model.getFileOrganizationBoxEnabled();
    }

    public boolean getFileFormatLabelEnabled() {
        return _model.getFileFormatLabelEnabled();
    }

    public boolean getFileFormatBoxEnabled() {
        return _model.getFileFormatBoxEnabled();
    }

    public boolean getVariableBoxEnabled() {
        return _model.getVariableBoxEnabled();
    }

    public boolean getMinLabelEnabled() {
        return _model.getMinLabelEnabled();
    }

    public boolean getMinLengthSpinnerEnabled() {
        return _model.getMinLengthSpinnerEnabled();
    }

    public boolean getMaxLengthSpinnerEnabled() {
        return _model.getMaxLengthSpinnerEnabled();
    }

    public boolean getSaveDetailsBoxEnabled() {
        return _model.getSaveDetailsBoxEnabled();
    }

    public boolean getUseTemporaryFileBoxEnabled() {
        return _model.getUseTemporaryFileBoxEnabled();
    }

    public boolean getCreateButtonEnabled() {
        return _model.getCreateButtonEnabled();
    }

    public boolean getCancelButtonEnabled() {
        return _model.getCancelButtonEnabled();
    }

    /**
     * @return true if we have just succesfully created a file.
     */
    public boolean wasFileCreatedSuccessfully() {
        return _model.wasFileCreatedSuccessfully();
    }

    /**
     * Opens the key definition dialog seeded with the model's current encoding and key definition,
     * with this dialog's view as its parent.
     */
    public void showDefineKeyDialog() {
        final KeyDefinitionController keyDefinitionController = new KeyDefinitionController(_model.getFileEncoding(),
                _model.getKeyDefinition(), true);

        keyDefinitionController.getView().showInitialView(_view);

        // The answer is read right after showInitialView returns. If the dialog is closed without
        // OK, the model keeps its previous key definition.
        if (keyDefinitionController.wasOKButtonPressed()) {
            _model.setKeyDefinition(keyDefinitionController.getKeyDefinition());
        }
    }

    /**
     * Both popup methods go through _view, so in non-GUI runs the answer comes from the dummy view
     * rather than from a user.
     */
    @Override
    public boolean createYesNoPopup(final String title, final String message) {
        return _view.showYesNoPopup(title, message);
    }

    @Override
    public PopUpResponse createYesNoCancelPopup(final String title, final String message) {
        return _view.showYesNoCancelPopup(title, message);
    }

}
