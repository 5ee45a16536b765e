/*
 * Drives one open data file's tab. The constructor builds the child controllers (page controls,
 * record listing, record and field text/hex editors, structure overlay, status bar, save/cancel
 * buttons), hands their models to the shared model and subscribes to their events.
 * processModelEvent then routes each named property change to the children that must follow it, so
 * file state, encoding, overwrite and hex visibility stay in step. Record and file operations
 * mostly delegate to the listing controller, bracketed by a busy cursor and an edit flag.
 * createInstanceState turns the file state, organisation, supported operations and current
 * selection into the set of enabled toolbar actions.
 */
package com.norberen.dtools.mvc.dfed.instance;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.common.enums.OpenMode;
import com.norberen.dtools.common.filesupport.FileSupport;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.fileio.ISupportSaveRevert;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.components.filter.tree.FilterTreeBranch;
import com.norberen.dtools.components.findreplace.FindReplaceType;
import com.norberen.dtools.components.findreplace.SupportFindReplace;
import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.application.ApplicationController;
import com.norberen.dtools.mvc.common.application.ApplicationStaticEvents;
import com.norberen.dtools.mvc.common.findreplacedialog.models.FindReplaceModel;
import com.norberen.dtools.mvc.common.gotodialog.GoToType;
import com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceController;
import com.norberen.dtools.mvc.common.instances.savecancel.SaveCancelRecordController;
import com.norberen.dtools.mvc.common.instancestate.FileInstanceState;
import com.norberen.dtools.mvc.common.listingcontrolpanel.ListingControlPanelController;
import com.norberen.dtools.mvc.common.overlay.dfed.DFEDOverlayController;
import com.norberen.dtools.mvc.common.statuspanel.dfed.DFEDStatusPanelController;
import com.norberen.dtools.mvc.common.texthex.field.dfed.DFEDFieldTextHexController;
import com.norberen.dtools.mvc.common.texthex.standard.dfed.DFEDStandardTextHexController;
import com.norberen.dtools.mvc.dfed.instance.view.FileInstanceDummyView;
import com.norberen.dtools.mvc.dfed.instance.view.FileInstanceView;
import com.norberen.dtools.mvc.dfed.layoutselectiondialog.LayoutSelectionController;
import com.norberen.dtools.mvc.dfed.listing.ListingController;
import com.norberen.dtools.mvc.dfed.listing.models.ListingManagerModel;
import com.norberen.dtools.mvc.dfed.listing.models.common.FilterModelType;
import com.norberen.dtools.mvc.dfed.listing.models.common.MultiOpsInterruptedException;

import java.beans.PropertyChangeEvent;

/**
 * All component controllers implemented here - this controller shows a panel for
 * a particular file.
 * 
 */
public abstract class FileInstanceController<ModelT extends FileInstanceModel>
		extends AbstractInstanceController<ModelT, FileInstanceUserEvents, IFileInstanceView>
		implements ISupportSaveRevert, SupportFindReplace {

	/*****************/
	/**** LISTINGS ***/
	/*****************/
	protected ListingControlPanelController _recordListingControlPanelController;
	/**
	 * Holds the records of the current page or filter result; nearly every paging, record-change,
	 * clipboard and find/replace call in this class is delegated to it.
	 */
	protected ListingController _recordListingController;

	/***************************************************/
	/* Standard Text/Hex editor for dealing with file array */
	/***************************************************/
	protected DFEDStandardTextHexController _recordTextHexController;
	
	/**************************/
	/*** SaveCancel BUTTONS ***/
	/**************************/
	protected SaveCancelRecordController _saveCancelRecordController;

	/************************/
	/*** STRUCTURE_VIEWER ***/
	/************************/
	protected DFEDOverlayController _overlayController;

	/*********************************************************/
	/* Field editor for dealing with associated UserDefinedNode object */
	/*********************************************************/
	protected DFEDFieldTextHexController _fieldTextHexController;

	/*****************/
	/***** STATUS ****/
	/*****************/
	protected DFEDStatusPanelController _statusPanelController;

	/************************/
	/***** Constructor ******/
	/************************/
	public FileInstanceController(ModelT model, int editingSource) {
		// initControllers reads _model throughout, so it has to run after the superclass has taken
		// the model.
		super(model);

		// The order matters: initialiseView passes each child controller's view into
		// FileInstanceView, so the children must exist before the view is built.
		initControllers(editingSource);
		initialiseUserEvents();
		initialiseView();

		_view.showInitialView();
	}

	/************************/
	/**** Private Methods ***/
	/************************/
	private void initControllers(int editingSource) {

		// The handler is read once and reused: its minimum and maximum record sizes bound the
		// record editor and are reported by the status panel.
		AbstractFileHandler fileHandler = getFileHandler();

		/******************************/
		/* Create an Panel Controller */
		/******************************/
		_recordListingControlPanelController = new ListingControlPanelController();
		// Subscribing this controller to the child's model is what lets the LISTINGCTRL_* clicks
		// handled in processModelEvent reach it; the same pattern is repeated for every child
		// below.
		_recordListingControlPanelController.registerAdditionalModelListener(this);
		// The shared model keeps a reference to each child model, so other code working from the
		// model alone can reach it.
		_model.setListingControlPanelModel(_recordListingControlPanelController.getModel());

		/*********************************/
		/* Create a ListingController */
		/*********************************/
		_recordListingController = new ListingController(fileHandler, getEncodingName(), editingSource);
		// The internal clipboard is attached only when an application controller exists and offers
		// one; otherwise the listing is built without it.
		if (ApplicationController._instance != null && ApplicationController._instance.getDFEDInternalClipboard() != null)
			_recordListingController.initClipboard(ApplicationController._instance.getDFEDInternalClipboard());
		
		_recordListingController.registerAdditionalModelListener(this);
		// The cast relies on the listing controller's model being a ListingManagerModel;
		// exportFilteredResults depends on the same cast.
		_model.setListingModel((ListingManagerModel) _recordListingController.getModel());

		/**************************/
		/* Create an OverlayController */
		/**************************/
		KeyDefinition keyDefinition = null;
		// Only indexed files have key definitions; for any other handler the overlay receives
		// null.
		if (fileHandler instanceof IndexedFileHandler)
			keyDefinition = ((IndexedFileHandler) fileHandler).getKeyDefinition();

		// The overlay, both text/hex editors and the status panel all receive the same editing
		// model source, so they all work on one current record.
		_overlayController = new DFEDOverlayController(_model.getStructureManager(),
				_model.getEditingModelSource(), getEncodingName(), keyDefinition);
		_overlayController.registerAdditionalModelListener(this);
		_model.setOverlayModel(_overlayController.getModel());

		/*************************************/
		/* Create a Standard TextHexController */
		/*************************************/
		_recordTextHexController = new DFEDStandardTextHexController(
				_model.getEditingModelSource(), getEncodingName(), _model.isOverwrite());
		_recordTextHexController.registerAdditionalModelListener(this);
		// Bounding the editor with the handler's record sizes keeps an edited record within what
		// the file accepts.
		_recordTextHexController.setMinByteLength(fileHandler.getMinimumRecordSize());
		_recordTextHexController.setMaxByteLength(fileHandler.getMaximumRecordSize());
		// Editing mode starts from the current file state; after this it changes only through
		// FILE_INSTANCE_FILESTATE_CHANGED.
		_recordTextHexController.setInEditingMode(_model.getFileState().isAnEditMode());
		
		/**************************************/
		/* Create a Save/Cancel Buttons Controller */
		/**************************************/
		_saveCancelRecordController = new SaveCancelRecordController();
		// The buttons get no file state here; they receive it only when the state next changes.
		_saveCancelRecordController.registerAdditionalModelListener(this);
				
		/*******************************************/
		/* Create a TextHexController for a single field */
		/*******************************************/
		_fieldTextHexController = new DFEDFieldTextHexController(_model.getEditingModelSource(), 
				getEncodingName(), _model.isOverwrite());
		_fieldTextHexController.registerAdditionalModelListener(this);
		_fieldTextHexController.setInEditingMode(_model.getFileState().isAnEditMode());

		/******************************/
		/* Create an Status Controller */
		/******************************/
		_statusPanelController = new DFEDStatusPanelController(_model.getOpenMode(),
				fileHandler.isUsingTemporaryFile(), fileHandler.getFileRecordingMode(),
				fileHandler.getMinimumRecordSize(), fileHandler.getMaximumRecordSize(),
				getFileState(), _model.isOverwrite(), _model.getEditingModelSource());
		// The status panel starts from the open mode, temporary-file use, recording mode, size
		// limits, state, overwrite flag and record source; later changes reach it through the
		// event cases below.
		_statusPanelController.registerAdditionalModelListener(this);		
	}

	@Override
	protected void initialiseUserEvents() {
		// The user-events object is given this controller, so the actions it dispatches come back
		// to the public methods below.
		_userEvents = new FileInstanceUserEvents(this);
	}

	@Override
	protected void initialiseView() {

		// Without a GUI a dummy view is used. Child views are only gathered when a real view is
		// built.
		if (ApplicationStartup.useGUI) {
			_view = new FileInstanceView(
					this,
					_recordListingControlPanelController.getView(),
					_recordListingController.getView(),
					_recordTextHexController.getView(), 
					_overlayController.getView(),
					_fieldTextHexController.getView(), 
					_statusPanelController.getView(),
					_saveCancelRecordController.getView());
			
			// The saved hex-visibility setting is applied to both editors when the view is built.
			// Later toggles arrive through FILE_INSTANCE_HEX_VISIBLE, which also updates the
			// listing.
			_recordTextHexController.setHexVisible(_model.isHexViewVisible());
			_fieldTextHexController.setHexVisible(_model.isHexViewVisible());
		} else {
			_view = new FileInstanceDummyView();
		}
	}

	@Override
	public void registerAdditionalModelListener(AbstractPropertyChangeSupportController<?, ?, ?> abstractController) {

		// The caller is subscribed to this model and, through the listing controller, to the
		// listing's model as well, so it hears file-level and listing-level events alike.
		_model.addPropertyChangeListener(abstractController.getListener());
		_recordListingController.registerAdditionalModelListener(abstractController);
	}

	@Override
	protected void processModelEvent(PropertyChangeEvent evt) {
		// The superclass handles the event first; the cases below only add the file-specific
		// reactions.
		super.processModelEvent(evt);

		// Events are told apart by property name only; any name not listed here is ignored.
		switch (evt.getPropertyName()) {
		case "FILE_INSTANCE_HEX_VISIBLE":
			boolean hexVisible = (Boolean) evt.getNewValue();
			_recordListingController.setHexVisible(hexVisible);
			_recordTextHexController.setHexVisible(hexVisible);
			_fieldTextHexController.setHexVisible(hexVisible);
			break;
		// The new encoding goes to every child that renders bytes as text. The status panel does
		// not receive it.
		case "FILE_INSTANCE_ENCODING_CHANGE":
			EncodingName encodingName = (EncodingName) evt.getNewValue();
			
			_recordListingController.setEncodingName(encodingName);
			_recordTextHexController.setEncodingName(encodingName);
			_overlayController.setEncodingName(encodingName);
			_fieldTextHexController.setEncodingName(encodingName);

			break;
		case "FILE_INSTANCE_OVERWRITE_CHANGED":
			boolean overwrite = (Boolean) evt.getNewValue();

			_recordTextHexController.setOverwriteMode(overwrite);
			_fieldTextHexController.setOverwriteMode(overwrite);
			_statusPanelController.setOverwriteMode(overwrite);
			
			break;
		// The listing, overlay, status panel and buttons receive the new state as is. The two
		// editors only need to know whether it is an editing state.
		case "FILE_INSTANCE_FILESTATE_CHANGED":
			FileState newState = ((FileState) evt.getNewValue());

			_recordListingController.setFileState(newState);
			_overlayController.setFileState(newState);
			_statusPanelController.setFileState(newState);
			_saveCancelRecordController.setFileState(newState);

			// Edit mode is taken from the model's current state.
			boolean editingOrInserting = _model.getFileState().isAnEditMode();
			_recordTextHexController.setInEditingMode(editingOrInserting);
			
			// Focus moves to the record editor only when entering an edit, so the user can type
			// straight away; leaving an edit does not move focus.
			if (editingOrInserting) {
				_recordTextHexController.requestFocus();
			}
			_fieldTextHexController.setInEditingMode(editingOrInserting);
			break;
		case "FILE_INSTANCE_OPEN_MODE_CHANGED":
			_statusPanelController.setOpenMode((OpenMode) evt.getNewValue());
			break;
		// Save and revert show a busy cursor and an indeterminate progress bar until one of the
		// success or failure events below arrives.
		case "FILE_INSTANCE_SAVEREVERT_BEGIN":
			_model.setLoadingCursor();
			_statusPanelController.setIsIndeterminate(true);
			break;
		// The new value is a flag. If it is true, only the progress bar is stopped. If it is
		// false, the current listing page is reloaded instead, and the progress bar is not touched
		// here.
		case "FILE_INSTANCE_SAVE_SUCCESS":
			_model.setDefaultCursor();
			if ((Boolean)evt.getNewValue())
				_statusPanelController.setIsIndeterminate(false);
			else
				_recordListingController.reloadModelSet();
			
			break;
		// After a revert, any find/replace results are dropped and the listing returns to the
		// plain record view from the first page, because the old pages and filter results may no
		// longer match the file.
		case "FILE_INSTANCE_REVERT_SUCCESS":
			_model.setDefaultCursor();

			_recordListingController.clearFindReplace();

			_recordListingController.setFilterModelType(FilterModelType.RECORD);
			loadFirstModelSet();
			break;
		// The cursor and progress bar are reset before the popup, so the UI is not left looking
		// busy while the failure is shown.
		case "FILE_INSTANCE_SAVEREVERT_FAILED":
			_model.setDefaultCursor();
			_statusPanelController.setIsIndeterminate(false);
			_view.showFileStatusPopup((FileStatus) evt.getNewValue());
			break;
		// While the user is editing or inserting, a selection change must not silently drop the
		// record being edited. The checks below either push the selection back or ask the user
		// before the newly selected record is shown.
		case "LISTING_SELECTION_CHANGE":
			FileState currentState = getFileState();

			/*************************************************************/
			/* Recovery method for when multiple records show as selected */
			/*************************************************************/
			if (currentState.isAnEditMode()) {
				// If several rows are selected during an edit, the selection is cut back to the
				// first row. The break leaves the edited record in place. For example, a selection
				// of rows 3 and 5 becomes row 3 alone.
				if (_recordListingController.getSelectedIndex() != null
						&& _recordListingController.getSelectedIndex().length > 1) {
					_recordListingController.setSelectedIndex(new int[] { _recordListingController.getSelectedIndex()[0] });

					break;
				} else {
					/***************************************************/
					/* Prompt to save data if record selection changed */
					/***************************************************/
					if (_model.getEditingModelSource().isDirty()) {
						// With unsaved changes, a click on a different row puts the selection back
						// on the row being edited and stops. For example, while editing index 4, a
						// click on 7 reselects 4. Only when the selection still matches the edited
						// row is the user asked to save.
						if ((_recordListingController.getFirstSelectedIndex() != _model.getEditingIndex())) {
							_recordListingController.setSelectedIndex(new int[] { _model.getEditingIndex() });
							break;
						} else {
							promptToSaveRecordAtChangeSelection();
						}
					}
				}
			}

			/*******************/
			/* Update the text */
			/*******************/
			_model.setEditingIndex(_recordListingController.getFirstSelectedIndex());

			_model.getEditingModelSource()
				.getEditingTypedAdapter()
				.setCurrent(this, _recordListingController.getSelectedRecord());
			
			/****************************/
			/* Clear the dirty setting */
			/****************************/
			_model.getEditingModelSource().clearDirty();

			_statusPanelController.setRecordNumber(_recordListingController
					.getCurrentRecordNumber());
			break;
		/************************************/
		/*** BEGIN READ, END READ, UPDATE ***/
		/************************************/
		case "LISTING_BEGIN_READ":
			_model.setLoadingCursor();
			_statusPanelController.setIsIndeterminate(true);
			
			setFileState(FileState.LOADING);
			break;
		case "LISTING_END_READ":
			_model.setDefaultCursor();
			_statusPanelController.setIsIndeterminate(false);
			
			setFileState(FileState.OPEN_VIEWING);
			break;
		// Updates during a read already mark the file as viewable, but the busy cursor stays until
		// LISTING_END_READ.
		case "LISTING_READ_UPDATE":
			setFileState(FileState.OPEN_VIEWING);
			break;
		/**********************************/
		/*** PREV SET, NEXT SET CHANGES ***/
		/**********************************/
		case "LISTING_PREVIOUS_ENABLED":
			_recordListingControlPanelController.setPreviousEnabled((boolean) evt.getNewValue());
			_recordListingControlPanelController.setFirstEnabled((boolean) evt.getNewValue());
			break;
		case "LISTING_NEXT_ENABLED":
			_recordListingControlPanelController.setNextEnabled((boolean) evt.getNewValue());
			_recordListingControlPanelController.setLastEnabled((boolean) evt.getNewValue());
			break;
		/***************************************/
		/*** PREV SET, NEXT SET TEXT CHANGES ***/
		/***************************************/
		case "LISTING_RECORD_SET_TEXT":
			_recordListingControlPanelController.setText((String) evt.getNewValue());
			break;
		// After a filter change, all four paging buttons and the page text are taken again from
		// the listing's current model, because the new model may have a different number of pages.
		case "LISTING_FILTER_CHANGE":
			_recordListingControlPanelController.setNextEnabled(_recordListingController
					.getCurrentModel().getNextSetEnabled());
			_recordListingControlPanelController.setLastEnabled(_recordListingController
					.getCurrentModel().getNextSetEnabled());
			_recordListingControlPanelController.setPreviousEnabled(_recordListingController
					.getCurrentModel().getPreviousSetEnabled());
			_recordListingControlPanelController.setFirstEnabled(_recordListingController
					.getCurrentModel().getPreviousSetEnabled());
			_recordListingControlPanelController.setText(_recordListingController.getCurrentModel()
					.getRecordSetText());
			break;
		/******************************/
		/*** FIND / REPLACE UPDATES ***/
		/******************************/
		case "LISTING_FINDREPLACE_BEGIN":
		case "LISTING_FINDREPLACE_UPDATE":
			_model.setLoadingCursor();
			_statusPanelController.setIsIndeterminate(true);
			break;
		case "LISTING_FINDREPLACE_END":
			_model.setDefaultCursor();
			_statusPanelController.setIsIndeterminate(false);
			break;
		// A replace that changed data marks the file as modified, which later enables Save/Revert
		// and the save prompt on exit.
		case "LISTING_FINDREPLACE_MODIFIED":
			_model.setFileModified();
			break;
		/***************************/
		/*** EXCEPTION             */
		/***************************/
		case "FILE_STATUS_EXCEPTION_DURING_MULTIOPS":
			MultiOpsInterruptedException multiOpsException = ((MultiOpsInterruptedException)evt.getNewValue()); 
	
			// The cast assumes the real GUI view, not the dummy one.
			switch (((FileInstanceView)_view).promptErrorDuringMultiOps(multiOpsException)) {
			case YES_OK:
				ApplicationController._instance.setFileStateForCurrentTab(FileState.INSERT_INDEXED);
				break;
			case NO:
				_recordListingController.resumeMultiOpsIfInterrupted();
				break;
			default:
				_recordListingController.clearInterruptedMultiOps();
				break;
			}
			
			break;
		case "FILE_STATUS_EXCEPTION":
			// Only a communications failure forces the file to close; other statuses reported this
			// way are left to other listeners.
			if (evt.getNewValue().equals(FileStatus.FS9124_COMMS_FAILURE))
				_model.fireForceExitFileEvent();
			break;
		/**************************/
		/*** LISTING CLICKED UPDATES **/
		/**************************/
		case "LISTINGCTRL_NEXT_CLICKED":
			loadNextModelSet();
			break;
		case "LISTINGCTRL_PREV_CLICKED":
			loadPrevModelSet();
			break;
		case "LISTINGCTRL_FIRST_CLICKED":
			loadFirstModelSet();
			break;
		case "LISTINGCTRL_LAST_CLICKED":
			loadLastModelSet();
			break;
		case "LISTINGCTRL_RELOAD_CLICKED":
			reloadModelSet();
			break;
		/**************************/
		/*** SAVECANCEL BUTTONS ***/
		/**************************/
		case "SAVE_BUTTON_PRESSED":
			promptToSaveRecord();
			break;
		// Cancel restores the selected record's original bytes, returns to viewing, and drops any
		// interrupted multi-record operation, so it will not be resumed later.
		case "CANCEL_BUTTON_PRESSED":
			cancelChanges();
			setFileState(FileState.OPEN_VIEWING);
			_recordListingController.clearInterruptedMultiOps();		
			break;
		/********************/
		/*** OVERLAYCHANGED ***/
		/********************/
		case "OVERLAY_SELECTED_FIELD_INDEX_CHANGED":
			int fieldIndex = (Integer) evt.getNewValue();

			// A negative index means no field is selected: the field editor is emptied and the
			// caret is reported at position 0.
			if (fieldIndex < 0) { // No selection
				_fieldTextHexController.setUserDefinedNode(null);
				_statusPanelController.setCaretPosition(0);
			} else {
				// The overlay's structure data holds FieldData entries whose nodes are
				// UserDefinedNode.
				UserDefinedNode fieldNode = _overlayController
							.getStructureData().getFields().get(fieldIndex)
						.getFieldNode();
				_fieldTextHexController.setUserDefinedNode(fieldNode);
				_statusPanelController.setCaretPosition(fieldNode.getFieldInfo().getFieldOffset()-1);
			}
			break;
		/*****************/
		/*** CARET POS ***/
		/*****************/
		case "TEXTHEX_CARET_CHANGE":
			// The event source tells the two editors apart. The record editor reports its real
			// caret. The field editor reports the start of its field, using the same minus-one
			// conversion as above, and only when a field is loaded.
			if (evt.getSource() == _recordTextHexController.getModel()) {
				int caretPos = (Integer) evt.getNewValue();
				
				_statusPanelController.setCaretPosition(caretPos);
			} else if ((evt.getSource() == _fieldTextHexController.getModel())
					&& (_fieldTextHexController.getUserDefinedNode() != null)) {
				int caretPos = _fieldTextHexController.getUserDefinedNode()
						.getFieldInfo().getFieldOffset();
				
				_statusPanelController.setCaretPosition(caretPos - 1);
			}
			break;
		/*******************/
		/*** STOP_LOADING **/
		/*******************/
		case "STOP_LOADING":
			// Stopping stops both the page read and any running find/replace, since either can
			// keep the file busy.
			_recordListingController.stopCurrentListingModel();
			_recordListingController.cancelFindReplace();
			break; 
		// Save begin and end events from the listing need no reaction here; they are listed only
		// so that they are known and ignored.
		case "LISTING_SAVE_BEGIN":
		case "LISTING_SAVE_END":
			break;
		}
	}

	/***************************/
	/******** Public Methods ***/
	/***************************/

	/********************/
	/*** Controllers ****/
	/********************/
	public ListingController getListingController() {
		// These accessors hand out the live child controllers, so calls made on them bypass the
		// busy-cursor and modified-flag handling done in this class.
		return _recordListingController;
	}

	public DFEDOverlayController getOverlayController() {
		return _overlayController;
	}

	public DFEDStandardTextHexController getStandardTextHexController() {
		return _recordTextHexController;
	}

	public DFEDFieldTextHexController getFieldTextHexController() {
		return _fieldTextHexController;
	}

	public DFEDStatusPanelController getStatusPanelController() {
		return _statusPanelController;
	}

	/**************************/
	/*** File Set-up ***/
	/**************************/
	public AbstractFileHandler getFileHandler() {
		// The file handler is owned by the model; this controller never replaces it.
		return _model.getFileHandler();
	}

	/****************************/
	/** File Open/Close status **/
	/****************************/
	public MFFile getFile() {
		return _model.getFile();
	}

	public boolean isFileOpen() {
		return _model.isFileOpen();
	}

	public boolean isFileBeingEdited() {
		return _model.isFileBeingEdited();
	}

	public boolean isFileModified() {
		return _model.isFileModified();
	}
	
	/**
	 * The record replaces the current one in the shared editing source, with this controller as
	 * the originator of the change.
	 */
	public void setText(Record text) {
		_model.getEditingModelSource().getEditingTypedAdapter().setCurrent(this, text);
	}

	public void setEncodingName(EncodingName newEncodingName) {
		_model.setEncodingName(newEncodingName);
	}

	public EncodingName getEncodingName() {
		return _model.getEncodingName();
	}
	
	/**
	 * Each insert state needs a starting record first. If initialiseInitialRecord returns false
	 * (for example, the layout dialog was cancelled), the break leaves the state unchanged. If it
	 * returns true, execution falls through to default and the new state is stored. Every other
	 * state is stored directly.
	 */
	public void setFileState(FileState fileState) {
		switch (fileState) {
		case INSERT_AFTER:
		case INSERT_BEFORE:
		case INSERT_INDEXED:
			if (!initialiseInitialRecord())
				break;
		default:
			_model.setFileState(fileState);
			break;
		}
	}
	
	/*****************************************************************/
	/* This method initialises the initial text (view panel setting) */
	/*****************************************************************/
	public boolean initialiseInitialRecord() {
		// When a multi-record operation was interrupted, the insert resumes with that operation's
		// record at the stored index. For example, an index of 2 shows the third record of its
		// list. No dialog is shown in this case.
		if (_recordListingController.getInterruptedMultiOps() != null) {
			setText(_recordListingController.getInterruptedMultiOps().getRecList().get(
					_recordListingController.getInterruptedMultiOps().getI()));			
			return true;
		} 
		
		// With a structure loaded, the user picks a layout for the new record; without one, a
		// default padded record is used.
		if (_model.getStructureManager() != null) {
			return showLayoutSelectionDialog();
		} else {
			_model.setNewDefaultPaddedRecord();
			return true;
		}
	}

	public boolean showLayoutSelectionDialog() {
		// The dialog offers the loaded structures, the file's minimum record size and the current
		// encoding, so a new record can be built to that size.
		LayoutSelectionController layoutSelector = new LayoutSelectionController(
				_model.getStructureManager(), _model.getFileHandler().getMinimumRecordSize(), 
				_model.getEncodingName());
		layoutSelector.getView().showInitialView(_view);

		// The OK result is checked straight after the dialog is shown. OK with no structure chosen
		// gives a padded record. Any other close returns false, which makes setFileState keep the
		// previous state.
		if (layoutSelector.wasOKPressed()) {
			StructureNode chosenStructure = layoutSelector.getChosenStructure();
			if (chosenStructure == null) {
				_model.setNewDefaultPaddedRecord();
			} else {
				_model.setNewDefaultRecordForStructure(chosenStructure);
			}
			return true;
		}
		
		return false;
	}

	/****************************/
	/** Record Editing Status **/
	/****************************/
	public FileState getFileState() {
		return _model.getFileState();
	}

	/*******************************/
	/******** Go to Type **********/
	/*******************************/
	public GoToType getGoToType() {
		return _model.getGoToType();
	}

	/*******************************/
	/******** Load Listing **********/
	/*******************************/
	public void loadNextModelSet() {
		// The page loads below only forward to the listing controller; the results come back as
		// LISTING_* events handled in processModelEvent.
		_recordListingController.loadNextModelSet();
	}

	public void loadPrevModelSet() {
		_recordListingController.loadPreviousModelSet();
	}

	public void loadFirstModelSet() {
		_recordListingController.loadFirstModelSet();
	}

	public void loadLastModelSet() {
		_recordListingController.loadLastModelSet();
	}

	public void reloadModelSet() {
		_recordListingController.reloadModelSet();
	}

    public void waitThread() {
    	// Waiting is delegated to the listing controller, which owns the loading thread.
    	_recordListingController.waitThread();
    }
	public void loadSetForRecordNumber(Long recordNumber) {
		_recordListingController.loadSetForRecordNumber(recordNumber);
	}

	public void loadSetForRecordKey(byte[] recordKey) {
		_recordListingController.loadSetForRecordKey(recordKey);
	}

	/**
	 * This loads the record page that contains the record selected in the filtered view.
	 */
	public void loadRecordSetForSelectedFilteredRecord() {
		_recordListingController.loadRecordSetForSelectedFilteredRecord();
	}

	public void stopCurrentListingModel() {
		_recordListingController.stopCurrentListingModel();
	}

	/************************************/
	/**** InstanceState related returns **/
	/************************************/
	/**
	 * Method is called from event to recreate instance state for this controller's
	 * view.
	 * 
	 * @return the instance state
	 */
	@Override
	public FileInstanceState createInstanceState() {

		// A new state object is built on every call. Anything not set below keeps
		// FileInstanceState's default, so each flag is turned on only where the rules allow it.
		FileInstanceState instanceState = new FileInstanceState();
		
		FileSupport fileSupport = _model.getFileSupport();
		FileOrganization fileOrganization = _model.getFileHandler().getFileOrganization();
		FilterModelType currentListingModelType = _recordListingController.getCurrentListingModelType();
        int numberOfRecordsOnPage = _recordListingController.getNumberOfRecordsOnPage();
		
        /*******************/
        /*** File Status ***/
        /*******************/
		if (_model.getOpenMode() == OpenMode.EXCLUSIVE
				&& _model.getFileHandler().isUsingTemporaryFile()
				&& _model.isFileModified()) {
			instanceState.setTabIcon(MFIcon.FILE_CHANGED);
			instanceState.setTabName(_model.getTabText() + "*");
		} else {
			instanceState.setTabIcon(MFIcon.FILE_NEW);
			instanceState.setTabName(_model.getTabText());
		}
		instanceState.setTabTooltip(_model.getTabToolTipText());

		/********************/
        /*** DFED OPTIONS ***/
        /********************/
		instanceState.setSelectedEncoding(_model.getEncodingName());

		/********************/
        /*** FILTER       ***/
        /********************/
        instanceState.setSelectedFilterType(currentListingModelType);
        instanceState.setHasFilter(_recordListingController.hasFilterModel());

        /********************/
		/*** File Access ****/
		/********************/
		instanceState.setOpenMode(_model.getOpenMode());
		
		// Indexed files always show the Insert and Paste buttons and pass their key definition and
		// current key. The key selector can be used only while the plain record listing is active,
		// not a filter view.
		if (fileOrganization == FileOrganization.INDEXED) {
			instanceState.setInsertRecordButtonVisible(true); 
			instanceState.setPasteRecordButtonVisible(true);
			
			instanceState.setKeyDefinition(((IndexedFileHandler) _model.getFileHandler())
					.getKeyDefinition());
			instanceState.setSelectedKeyID(((IndexedFileHandler) _model.getFileHandler()).getKeyOfRef());

			if (_recordListingController.getCurrentListingModelType() == FilterModelType.RECORD)
				instanceState.setKeyBoxEnabled(true);
		}

		instanceState.setSelectAllButtonEnabled(true);

		/******************************/
		/*** Screen Current Position ***/
		/******************************/
		switch (_model.getFileState()) {
		case INSERT_AFTER:
		case INSERT_BEFORE:
		case INSERT_INDEXED:
		case EDIT:
			instanceState.setSaveRecordButtonEnabled(true);
			instanceState.setCancelChangesButtonEnabled(true);
			instanceState.setSwitchOpenModeButtonEnabled(false);

			break;

		case OPEN_VIEWING:
			// The selection is read once and decides below whether the record-specific rules
			// apply.
			boolean recordSelected = _recordListingController.isItemSelected();
			if (_model.getOpenMode() == OpenMode.EXCLUSIVE
					&& _model.getFileHandler().isUsingTemporaryFile() 
					&& _model.isFileModified()) {
				instanceState.setSaveFileButtonEnabled(true);
				instanceState.setRevertFileButtonEnabled(true);
			} else {
				instanceState.setSaveFileButtonEnabled(false);
				instanceState.setRevertFileButtonEnabled(false);
			}

			instanceState.setLoadStructureButtonEnabled(true);
			
			if (_model.getStructureManager() != null)
				instanceState.setUnloadStructureButtonEnabled(true);

			instanceState.setFilterButtonEnabled(true);
			instanceState.setFilterBoxEnabled(true);

			// This reads back the hasFilter value set above, so export is enabled only when a
			// filter model exists.
			if (instanceState.hasFilter())
				instanceState.setExportFilteredResultsButtonEnabled(true);
			
			instanceState.setReplaceEnabled(true);
			instanceState.setGotoEnabled(true);
			
			instanceState.setSwitchOpenModeButtonEnabled(true);

			// Paging follows the same pairing as the control panel: First with Previous, Last with
			// Next.
			instanceState.setNextPageEnabled(_recordListingController
					.getCurrentModel().getNextSetEnabled());
			instanceState.setPrevPageEnabled(_recordListingController
					.getCurrentModel().getPreviousSetEnabled());
			instanceState.setFirstPageEnabled(_recordListingController
					.getCurrentModel().getPreviousSetEnabled());
			instanceState.setLastPageEnabled(_recordListingController
					.getCurrentModel().getNextSetEnabled());
			instanceState.setReloadPageEnabled(true);

			/********************/
			/*** RECORD BASED ***/
			/********************/
			instanceState.setCutRecordButtonEnabled(false);
			
			instanceState.setCopyRecordButtonEnabled(false);
			instanceState.setCopyHexRecordButtonEnabled(false);

			instanceState.setPasteRecordButtonEnabled(false);
			instanceState.setPasteBeforeRecordButtonEnabled(false);
			instanceState.setPasteAfterRecordButtonEnabled(false);

			/*****************/
			/*** Unselected **/
			/*****************/
			if (!recordSelected) {
				// With nothing selected, Insert is allowed only on an empty record page of a file
				// that supports inserts. Paste is then a plain paste for indexed files and
				// paste-after otherwise. The break skips every rule below that needs a selected
				// record.
				if (fileSupport.isInsertSupported() 
						&& currentListingModelType == FilterModelType.RECORD
						&& numberOfRecordsOnPage <= 0) {
					instanceState.setInsertRecordButtonEnabled(true);

					if (_recordListingController.hasClipboard()) {
						if (fileOrganization == FileOrganization.INDEXED)
							instanceState.setPasteRecordButtonEnabled(true);
						else 
							instanceState.setPasteAfterRecordButtonEnabled(true);
					}
				}
				break;
			}

			/********************/
			/*** RECORD BASED ***/
			/********************/
			if (fileSupport.isEditSameLengthSupported() || fileSupport.isEditResizeLengthSupported())
				instanceState.setEditRecordButtonEnabled(true);
			
			instanceState.setCopyRecordButtonEnabled(true);
			instanceState.setCopyHexRecordButtonEnabled(true);

			/*****************/
			/*** RECORD BASED ***/
			/*****************/
			if (fileSupport.isInsertSupported() && currentListingModelType == FilterModelType.RECORD) {
				if (fileOrganization == FileOrganization.INDEXED) {
					instanceState.setInsertRecordButtonEnabled(true);
					instanceState.setDuplicateRecordButtonEnabled(true);
					
					if (_recordListingController.hasClipboard())
						instanceState.setPasteRecordButtonEnabled(true);
				} else {
					instanceState.setInsertBeforeButtonEnabled(true);
					instanceState.setInsertAfterButtonEnabled(true);
					instanceState.setDuplicateRecordButtonEnabled(_recordListingController.isSingleInterval());

					if (_recordListingController.hasClipboard()) {
						instanceState.setPasteBeforeRecordButtonEnabled(true);
						instanceState.setPasteAfterRecordButtonEnabled(true);
					}
				}
			}
			// Cut removes the record, so it is tied to delete support rather than to copy.
			if (fileSupport.isDeleteSupported()) {
				instanceState.setDeleteRecordButtonEnabled(true);
				instanceState.setCutRecordButtonEnabled(true);
			}

			// Go to filtered record makes sense only while a filter view is shown.
			if (instanceState.getSelectedFilterType() == FilterModelType.FILTER) {
				instanceState.setGoToFilteredRecordEnabled(true);
			}
			break;

		case LOADING:
			instanceState.setKeyBoxEnabled(false);
			instanceState.setCloseFileButtonEnabled(false);
			instanceState.setSaveRecordButtonEnabled(false);
			instanceState.setCancelChangesButtonEnabled(false);
			instanceState.setSwitchOpenModeButtonEnabled(false);

			break;
		}
		
		return instanceState;
	}

	/**
	 * This switches off every control that inserts, edits, deletes, cuts or pastes records, plus
	 * save and cancel of an edit, on the given state.
	 */
	protected void disableAlterOperations(FileInstanceState instanceState) {
		instanceState.setInsertAfterButtonEnabled(false);
		instanceState.setInsertBeforeButtonEnabled(false);
		instanceState.setInsertRecordButtonEnabled(false);
		instanceState.setDuplicateRecordButtonEnabled(false);

		instanceState.setEditRecordButtonEnabled(false);
		instanceState.setDeleteRecordButtonEnabled(false);
		instanceState.setCutRecordButtonEnabled(false);

		instanceState.setPasteRecordButtonEnabled(false);
		instanceState.setPasteBeforeRecordButtonEnabled(false);
		instanceState.setPasteAfterRecordButtonEnabled(false);

		instanceState.setCancelChangesButtonEnabled(false);
		instanceState.setSaveRecordButtonEnabled(false);
	}

	/**
	 * Method is called from event to tell controller to set its view to the passed
	 * instance state.
	 */
	public void setInstanceState(FileInstanceState instanceState) {
		// The listing receives the whole state. The control panel takes only the reload flag,
		// because its other buttons follow the listing's own events.
		_recordListingController.setInstanceState(instanceState);

		 _recordListingControlPanelController.setReloadEnabled(instanceState.getReloadPageEnabled());
	}

	/*******************************/
	/******** Save/Revert ***********/
	/*******************************/
	@Override
	public boolean save() {
		/*************************/
		/*** Prompt user first ***/
		/*************************/
		if (!((FileInstanceView) _view).promptToSaveFile())
			return false;
		
		// Any running find/replace is cancelled before the file is written. The model save gets
		// false here and true from the exit prompt.
		_recordListingController.cancelFindReplace();
		
		return _model.saveFile(false);
	}

	/**
	 * The answer true means it is fine to go on. If there is nothing unsaved, the method returns
	 * true at once. YES_OK returns the save result. NO clears the modified flag, so the same
	 * prompt will not appear again. Any other answer returns false, which blocks the exit or mode
	 * switch.
	 */
	public boolean promptToSaveFileAtExit() {
		if (_model.getOpenMode() == OpenMode.EXCLUSIVE
				&& _model.getFileHandler().isUsingTemporaryFile()
				&& _model.isFileModified()) {
			switch (((FileInstanceView) _view).promptToSaveFileAtExit()) {
			case YES_OK:
				return _model.saveFile(true);
			case NO:
				_model.unsetFileModified();
				
				return true;
			}
			
			return false;
		}
		
		return true;
	}
	
	@Override
	public boolean saveAs() {
		// Save As is not offered for this kind of file, so it always reports false.
		return false;
	}

	@Override
	public boolean revert() {
		/*************************/
		/*** Prompt user first ***/
		/*************************/
		if (!((FileInstanceView) _view).promptToRevertFile())
			return false;
		
		// As with save, find/replace is cancelled before the file is reverted.
		_recordListingController.cancelFindReplace();
		
		return _model.revertFile();
	}

	/*************************/
	/******** Edit ***********/
	/*************************/

	public boolean promptToSaveRecord() {
		/*************************************************/
		/** Ask for confirmation only when update warnings are shown **/
		/*************************************************/
		if (_model.shouldShowUpdateWarning()) {
			// The confirmation is asked only when update warnings are turned on; otherwise the
			// save goes ahead straight away.
			if (!((FileInstanceView) _view).promptToSaveRecord())
				return false;
		}

		// If the write fails, the method returns at once, leaving the file in its edit or insert
		// state so the user can correct the record.
		if (!saveChanges() ) {
			return false;
		}
		
		// After a successful save, the file returns to viewing, any interrupted multi-record
		// operation continues, and the inactivity timer restarts because the user was active.
		setFileState(FileState.OPEN_VIEWING);
		_recordListingController.resumeMultiOpsIfInterrupted();

		ApplicationStaticEvents.event_timer_restartInactivityTimer();

		return true;
	}
	
	public boolean promptToSaveRecordAtChangeSelection() {
		if (((FileInstanceView) _view).promptToSaveRecordAtChangeSelection()) {
			// When the user agrees to save, the listing is told to recover into EDIT before the
			// changes are written.
			_recordListingController.setRecoverFileState(FileState.EDIT);
			
			return saveChanges();
		} else {
			// Declining discards the edits by reloading the selected record, and the selection
			// change is allowed to go ahead.
			cancelChanges();
			return true;
		}
	}
	
	public boolean promptToSaveRecordAtExit() {
		
		// YES_OK returns the save result. NO discards the edits and allows the exit. Any other
		// answer stops the exit.
		switch (_view.promptToSaveChangesPopUp()) {
		case YES_OK:
			return saveChanges();
		case NO:
			cancelChanges();
			break;
		default:
			return false;
		}
		return true;
	}

	@Override
	public boolean saveChanges() {
		// The edit flag, busy cursor and progress bar are set up before the listing call and reset
		// afterwards whatever the result. duplicate, delete, cut and paste below follow the same
		// pattern.
		boolean success = false;

		_model.setFileIsBeingEdited(true);
		
		_model.setLoadingCursor();
		_statusPanelController.setIsIndeterminate(true);

		/***** Get data *****/
		int lengthUpdated = 0;
		Record currentRecord = _model.getEditingModelSource().getEditingTypedAdapter().getCurrent();

		// The file state chooses the write. For example, INSERT_BEFORE inserts the edited record
		// in front of the current one, and EDIT overwrites the current record. Any state outside
		// these four writes nothing and returns false.
		switch (getFileState()) {
		case INSERT_AFTER:
			success = _recordListingController.insertRecordAfterCurrent(currentRecord);
			break;
		case INSERT_BEFORE:
			success = _recordListingController.insertRecordBeforeCurrent(currentRecord);
			break;
		case INSERT_INDEXED:
			success = _recordListingController.insertIndexedRecord(currentRecord);
			break;
		case EDIT:
			success = _recordListingController.editCurrentRecord(currentRecord);
			break;
		default:
			success = false;
			break;
		}
		
		// Only a successful write marks the file as modified, so a failed save does not enable
		// Save/Revert.
		if (success)
			_model.setFileModified();
		
		_model.setDefaultCursor();
		_statusPanelController.setIsIndeterminate(false);
		_model.setFileIsBeingEdited(false);

		return success;
	}

	/*************************/
	/******** Cancel *********/
	/*************************/
	public void cancelChanges() {
		// Edits are discarded by loading the selected record from the listing into the shared
		// source again.
		_model.getEditingModelSource().getEditingTypedAdapter()
			.setCurrent(this, _recordListingController.getSelectedRecord());
	}

	/*******************/
	/***** EXIT ********/
	/*******************/
	@Override
	public boolean tryToExitFile(boolean forced) {
		// A forced exit skips every prompt. Otherwise, viewing needs only the file prompt. Loading
		// stops the read before that prompt. Any editing or inserting state first settles the
		// record, then asks about the file. The file is closed only if every step agrees.
		boolean readyToExit = false;

		/** Force the exit **/
		if (forced) {
			readyToExit = true;
		} else {
			switch (_model.getFileState()) {
			case OPEN_VIEWING:
				if (promptToSaveFileAtExit())
					readyToExit = true;

				break;
			case LOADING:
				_recordListingController.stopCurrentListingModel();
				if (promptToSaveFileAtExit())
					readyToExit = true;

				break;
			default:
				if (promptToSaveRecordAtExit()) {
					if (promptToSaveFileAtExit())
						readyToExit = true;
				}
				break;
			}
		}
		
		return (readyToExit) ? closeFile() : false; 
	}
	
	/**
	 * If the file is not open, there is nothing to close and the method returns true. On a failed
	 * close the status is shown and the exit is refused, except on a communications failure: then
	 * the file is treated as lost, its filter files are closed and the exit goes ahead.
	 */
	protected boolean closeFile() {
		boolean readyToExit = true;
		
		if (_model.getFileHandler().isFileOpen()) {
			// Find/replace is cancelled before the handler closes the file.
			_recordListingController.cancelFindReplace();
			
			FileStatus status = _model.getFileHandler().closeFile(true);
		
			if (status.isOK())
				_recordListingController.closeFilterFiles();
			else {
				_view.showFileStatusPopup(status);
				readyToExit = false;
				
				if (status.equals(FileStatus.FS9124_COMMS_FAILURE)) {
					_recordListingController.closeFilterFiles(); 
					readyToExit = true;
				}
			}
		}

		return readyToExit;
	}

	/*********************/
	/******** EDIT *******/
	/*********************/
	public boolean duplicateSelectedRecord() {
		boolean success = false;
		
		_model.setFileIsBeingEdited(true);
		
		_model.setLoadingCursor();
		_statusPanelController.setIsIndeterminate(true);
		
		// The duplicate is written by the listing controller; the modified flag is set only if it
		// succeeds.
		success = _recordListingController.duplicateCurrentRecord();
		
		if (success)
			_model.setFileModified();
		
		_model.setDefaultCursor();
		_statusPanelController.setIsIndeterminate(false);
		
		_model.setFileIsBeingEdited(false);
		
		return success;
	}
	
	public boolean deleteRecord() {
		boolean success = false;

		/*************************************************/
		/** Ask for confirmation only when update warnings are shown **/
		/*************************************************/
		if (_model.shouldShowUpdateWarning()) {
			// As with record saves, deleting asks for confirmation only when update warnings are
			// on; declining returns false without touching the file.
			if (!((FileInstanceView) _view).promptToDeleteRecord())
				return false;
		}

		_model.setFileIsBeingEdited(true);
		
		_model.setLoadingCursor();
		_statusPanelController.setIsIndeterminate(true);
		
		success = _recordListingController.deleteCurrentRecord();
		
		if (success)
			_model.setFileModified();
		
		_model.setDefaultCursor();
		_statusPanelController.setIsIndeterminate(false);
		
		_model.setFileIsBeingEdited(false);
		return success;
	}

	public boolean cutSelectedRecord() {
		boolean success = false;

		/*************************************************/
		/** Ask for confirmation only when update warnings are shown **/
		/*************************************************/
		if (_model.shouldShowUpdateWarning()) {
			// Cut takes the record out of the file, so it is confirmed like a delete.
			if (!((FileInstanceView) _view).promptToCutRecord())
				return false;
		}

		_model.setFileIsBeingEdited(true);
		
		_model.setLoadingCursor();
		_statusPanelController.setIsIndeterminate(true);
		
		success = _recordListingController.cutSelectedRecord();
		
		if (success)
			_model.setFileModified();
		
		_model.setDefaultCursor();
		_statusPanelController.setIsIndeterminate(false);
		
		_model.setFileIsBeingEdited(false);
		
		return success;
	}

	public boolean copySelectedRecord() {
		// Copying leaves the file unchanged, so it needs no busy cursor, edit flag or modified
		// flag.
		return _recordListingController.copySelectedRecord();
	}

	public boolean copyHexSelectedRecord() {
		return _recordListingController.copyHexSelectedRecord();
	}

	public boolean pasteIndexedRecord() {
		boolean success = false;
		
		_model.setFileIsBeingEdited(true);
		
		_model.setLoadingCursor();
		_statusPanelController.setIsIndeterminate(true);
		
		// Indexed paste lets the listing place the clipboard record by its key, rather than before
		// or after the selection.
		success = _recordListingController.pasteIndexedRecord();
		
		if (success)
			_model.setFileModified();
		
		_model.setDefaultCursor();
		_statusPanelController.setIsIndeterminate(false);
		
		_model.setFileIsBeingEdited(false);
		
		return success;
	}
	
	public boolean pasteBeforeSelectedRecord() {
		boolean success = false;
		
		_model.setFileIsBeingEdited(true);
		
		_model.setLoadingCursor();
		_statusPanelController.setIsIndeterminate(true);
		
		// The clipboard record is inserted in front of the selected record.
		success = _recordListingController.pasteBeforeSelectedRecord();
		
		if (success)
			_model.setFileModified();
		
		_model.setDefaultCursor();
		_statusPanelController.setIsIndeterminate(false);
		
		_model.setFileIsBeingEdited(false);
		
		return success;
	}

	public boolean pasteAfterSelectedRecord() {
		boolean success = false;
		
		_model.setFileIsBeingEdited(true);
		
		_model.setLoadingCursor();
		_statusPanelController.setIsIndeterminate(true);
		
		// The clipboard record is inserted after the selected record.
		success = _recordListingController.pasteAfterSelectedRecord();
		
		if (success)
			_model.setFileModified();
		
		_model.setDefaultCursor();
		_statusPanelController.setIsIndeterminate(false);
		
		_model.setFileIsBeingEdited(false);
		
		return success;
	}	
	
	public boolean selectAllRecord() {
		// Selection is handled entirely by the listing controller.
		return _recordListingController.selectAllRecord();
	}

	/****************************************/
	/****** Open Mode SWITCH ******************/
	/****************************************/
	public OpenMode getOpenMode() {
		return _model.getOpenMode();
	}
	
	public void setOpenMode(OpenMode mode) {
		_model.setOpenMode(mode);
	}

	public void toggleOpenMode() {
		// Switching away from an unsaved exclusive session first uses the exit prompt. A cancel
		// there leaves the mode unchanged.
		if ((_model.isFileModified())
				&& (_model.getOpenMode() == OpenMode.EXCLUSIVE)) {
			if (!promptToSaveFileAtExit()) {
				return;
			}
		}
		
		// Any running find/replace is cancelled before the mode changes.
		_recordListingController.cancelFindReplace();
		_model.toggleOpenMode();
	}
	

	/****************************************/
	/****** SET/UNSET HEX VISIBLE/RULER SHOWN ***/
	/****************************************/
	public void toggleHexVisible() {
		// Only the model flag is flipped here; the children are updated when the resulting
		// FILE_INSTANCE_HEX_VISIBLE event is handled.
		_model.setHexVisible(!_model.isHexViewVisible());
	}

	public void toggleRulerVisible() {
		_model.setRulerVisible(!_model.isRulerVisible());
	}

	public void setOverwrite(boolean overwrite) {
		_model.setOverwrite(overwrite);
	}
	
	public void setKeyID(int keyID) {
		// The new key goes to both the listing and the overlay, so record order and the structure
		// shown stay on the same key.
		_recordListingController.setKeyID(keyID);

		_overlayController.setKeyID(keyID);
	}

	public int getKeyID() {
		return _model.getKeyID();
	}
	/**
	 * The selected key comes from the model, not from the listing or overlay.
	 */
	public Key getSelectedKey() {
		return _model.getSelectedKey();
	}

	/*************************/
	/* STRUCTURE OVERLAY VIEWER */
	/*************************/

	public StructureManager getStructureManager() {
		return _model.getStructureManager();
	}

	public void setStructureManager(StructureManager structureManager) {
		// The manager stored here later decides whether a new record needs the layout dialog, and
		// whether Unload Structure is enabled.
		_model.setStructureManager(structureManager);
	}	
	
	/*********************/
	/******* Filtering ***********/
	/*********************/
	public void createAndRunFilter(FilterTreeBranch filterTree, MFFile filterFile) {
		// The current record is cleared first. The filter is then built and the listing switched
		// to the filter view, and the first page of results is loaded.
		_model.getEditingModelSource().getEditingTypedAdapter().setCurrent(this, null);

		_recordListingController.createFilter(filterTree, filterFile);

		_recordListingController.setFilterModelType(FilterModelType.FILTER);
		_recordListingController.loadFirstModelSet(); 
	}

	public FilterTreeBranch getPreviousFilterTree() {
		return _recordListingController.getPreviousFilterTree();
	}
	public void setFilterModelType(FilterModelType filterModelType) {
		// After the view type changes, the current page is reloaded so the listing shows the new
		// type's records.
		_recordListingController.setFilterModelType(filterModelType);
		
		_recordListingController.reloadModelSet();
	}

	/**
	 * The export goes through the listing's filter model and writes the filtered records to the
	 * given file.
	 */
	public void exportFilteredResults(MFFile outputFile) {
		((ListingManagerModel)_recordListingController.getModel()).getFilterModel()
				.exportFilteredResults(outputFile);
	}

	/**********************/
	/**** SupportFindReplace ***/
	/**********************/
	@Override
	public void startFindReplace(FindReplaceModel model, FindReplaceType type) {
		// The search runs inside the listing controller; its progress comes back as the
		// LISTING_FINDREPLACE_* events handled above.
		_recordListingController.startFindReplace(model, type);
	}
	
	@Override
	public boolean enableFindReplaceDialog() {
		// Find/replace is offered only while the file is being viewed, so it cannot run during a
		// load or an edit.
		return getFileState() == FileState.OPEN_VIEWING;
	}
	
	@Override
	public boolean enableReplace() {
		// Replace changes data, so it is allowed only in exclusive mode.
		return getOpenMode() == OpenMode.EXCLUSIVE;
	}

	@Override
	public int getResultSize() {
		// Result size, end-of-file and waiting status are all read straight from the listing
		// controller's current search.
		return _recordListingController.getResultSize();
	}

	@Override
	public boolean getFindReplaceEOF() {
		return _recordListingController.getFindReplaceEOF();
	}

	@Override
	public boolean getFindReplaceWaiting() {
		return _recordListingController.getFindReplaceWaiting();
	}
}
