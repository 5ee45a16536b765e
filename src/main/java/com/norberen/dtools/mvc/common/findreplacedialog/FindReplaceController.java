/*
 * Keeps a find/replace model tied to whichever instance tab is selected and forwards find, replace
 * and clear requests to that instance. It listens to the tab controller, to the attached instance
 * and to two text/hex controllers that edit the find and replace strings, and passes the events it
 * cares about to the view. Attaching always detaches first, which resets the model's structure
 * manager, maximum length and encoding; those values are then copied in only from DFED or ESDFED
 * instances. The query methods return false or -1 when the attached instance does not support
 * find/replace.
 */
package com.norberen.dtools.mvc.common.findreplacedialog;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.components.findreplace.FindReplaceType;
import com.norberen.dtools.components.findreplace.SupportFindReplace;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;
import com.norberen.dtools.mvc.common.findreplacedialog.models.FindReplaceModel;
import com.norberen.dtools.mvc.common.findreplacedialog.view.FindReplaceDummyView;
import com.norberen.dtools.mvc.common.findreplacedialog.view.FindReplaceView;
import com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceController;
import com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceModel;
import com.norberen.dtools.mvc.common.instances.abstractinstance.IAbstractInstanceView;
import com.norberen.dtools.mvc.common.tabbar.TabController;
import com.norberen.dtools.mvc.common.texthex.standard.dfed.DFEDStandardTextHexController;
import com.norberen.dtools.mvc.dfed.instance.FileInstanceController;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

public class FindReplaceController extends
		AbstractPropertyChangeSupportController<FindReplaceModel,FindReplaceUserEvents, IFindReplaceView> {

	TabController _tabs;
	/**
	 * The currently attached instance. It is null when no tab is selected or after a forced exit.
	 */
	AbstractInstanceController<? extends AbstractInstanceModel,? extends AbstractUserEvents,? extends IAbstractInstanceView> _instance;

	/**
	 * These are built over the model's find and replace sources, using the encoding the model
	 * holds at construction time.
	 */
	private DFEDStandardTextHexController _findController;
	private DFEDStandardTextHexController _replaceController;
	
	public FindReplaceController(TabController tabController) {
		super(new FindReplaceModel());
		_tabs = tabController;
		_tabs.registerAdditionalModelListener(this);
		// Runs before the text/hex controllers are built, so the encoding passed to them comes
		// from the selected file instance. It stays null when there is no file instance.
		attachToSelectedInstance();
		
		/* Create the findText model and controller */
		_findController = new DFEDStandardTextHexController( _model.getFindModelSource(), _model.getEncodingName(), PreferenceManager.isOverwrite() );
		_model.setFindNewDefaultPaddedRecord();
		// Registering here means edits to either string reach processModelEvent, where the TEXTHEX
		// events refresh the view.
		_findController.registerAdditionalModelListener(this);
		
		/* Create the replaceText model and controller */
		_replaceController = new DFEDStandardTextHexController( _model.getReplaceModelSource(), _model.getEncodingName(), PreferenceManager.isOverwrite() );
		_model.setReplaceNewDefaultPaddedRecord();
		_replaceController.registerAdditionalModelListener(this);
		
		// The view is created after both text/hex controllers exist, because FindReplaceView takes
		// them as arguments.
		initialiseView();
		initialiseUserEvents();
	}
	
	@Override
	protected void initialiseView() {
		// Runs without a GUI use FindReplaceDummyView, so _view is always set before any
		// updateView call.
		if (ApplicationStartup.useGUI) {
			_view = new FindReplaceView(this, _findController, _replaceController);
		} else {
			_view = new FindReplaceDummyView();
		}
	}

	@Override
	protected void initialiseUserEvents() {
		_userEvents = new FindReplaceUserEvents(this);
	}

	@Override
	protected void processModelEvent(PropertyChangeEvent evt) {
		// Property names not listed below are ignored.
		switch (evt.getPropertyName()) {
		
		/* Currently selected instance has changed or encoding has changed */
		case "SELECTED_INSTANCE_CHANGED":
		// Re-attaching refreshes the structure manager, maximum record size and encoding before
		// the view redraws.
		case "FILE_INSTANCE_ENCODING_CHANGE":
			attachToSelectedInstance();
			_view.updateView(evt);
			break;
			
		/* Force exit File */
		case "FILE_INSTANCE_FORCE_EXIT_FILE":
			// The instance is dropped without re-attaching, so the query methods return their
			// fallbacks until the next selection event.
			detachToSelectedInstance();
			_view.updateView(evt);
			break;	

			
		case "FILE_INSTANCE_FILESTATE_CHANGED":
		case "FILE_INSTANCE_OPEN_MODE_CHANGED":
		case "FILE_INSTANCE_OVERWRITE_CHANGED":
		case "LISTING_FINDREPLACE_BEGIN":
		case "LISTING_FINDREPLACE_UPDATE":
		case "LISTING_FINDREPLACE_END":
		case "TEXTHEX_HEX_VISIBLE":
		case "TEXTHEX_HEX_USER_UPDATE":
		case "TEXTHEX_STRING_USER_UPDATE":
			_view.updateView(evt);
			break;
		default:
			break;
		}
	}

	/* Finds and attaches listeners to the currently selected instance*/
	private void attachToSelectedInstance() {
		// Removes the listener from the previous instance first, so it stops sending events once
		// the selection moves on.
		detachToSelectedInstance();		
		_instance = _tabs.getSelectedInstanceController();
		
		if ( _instance == null ) return;

		// Only DFED and ESDFED instances get a listener and are cast to FileInstanceController.
		// Other types are still held in _instance, but the model keeps its reset values.
		switch ( _instance.getInstanceType()) {
		case DFED:
		case ESDFED:	
			_instance.registerAdditionalModelListener(this);
			final FileInstanceController fic = (FileInstanceController)_instance;
			_model.setStructureManager(fic.getStructureManager());
			_model.setMaxLength(fic.getFileHandler().getMaximumRecordSize());
			_model.setEncodingName(fic.getEncodingName());
			break;
		default:
			break;
		}		
	}

	/* Detaches listeners from the currently selected instance if there is one*/
	private void detachToSelectedInstance() {
		_model.setStructureManager( null );
		// A maximum length of -1 is the reset value used while no file instance is attached.
		_model.setMaxLength(-1);
		_model.setEncodingName(null);
		
		if (_instance != null) {
			_instance.removeModelListener(this);
			_instance = null;
		}
	}
	
	/* Get the instance to work with for find and replace */
	public AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView > getSelectedInstance() {
		return _instance;
	}
	
	public void startFindReplace(final FindReplaceType findReplaceType) {
		ArrayList< AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, 
			? extends IAbstractInstanceView> > list = new ArrayList<AbstractInstanceController<? extends AbstractInstanceModel, 
			? extends AbstractUserEvents, ? extends IAbstractInstanceView>>();

		// CLEAR goes to every tab's instance, so highlights disappear everywhere. Other types act
		// only on the selected instance and return without recording a last action when none is
		// attached.
		if ( findReplaceType == FindReplaceType.CLEAR ) {
			//clear all instances text/hex highlights
			list = _tabs.getInstances();
		} else {
			//find and replace for selected tab only
			if ( _instance == null ) return;
			list.add(_instance);
		}

		for (final AbstractInstanceController<?, ?, ?> iAbstractInstanceController : list) {
			// Instances that do not implement SupportFindReplace are skipped without any error.
			if ( iAbstractInstanceController instanceof SupportFindReplace ) {
				((SupportFindReplace)iAbstractInstanceController).startFindReplace(_model, findReplaceType);
			}
		}
		
		// The action is recorded even when no instance in the list handled it.
		getModel().setLastAction(findReplaceType);
		
	}

	/* Check if the find replace dialogue can be enabled */
	public boolean enableFindReplaceDialog() {
		// The dialog stays disabled unless the attached instance supports find/replace and agrees.
		if ( _instance instanceof SupportFindReplace ) {
			return ((SupportFindReplace)_instance).enableFindReplaceDialog();
		}
		
		return false;
	}
	public boolean enableReplace() {
		if ( _instance instanceof SupportFindReplace ) {
			return ((SupportFindReplace)_instance).enableReplace();
		}
		
		return false;
	}

	/**
	 * Returns -1 when no supporting instance is attached.
	 */
	public int getFindReplaceResult() {
		if ( _instance instanceof SupportFindReplace ) {
			return ((SupportFindReplace)_instance).getResultSize();			
		}
		
		return -1;
	}

	/**
	 * Returns false when no supporting instance is attached, the same value as not having reached
	 * the end.
	 */
	public boolean getFindReplaceEOF() {
		if ( _instance instanceof SupportFindReplace ) {
			return ((SupportFindReplace)_instance).getFindReplaceEOF();			
		}
		
		return false;
	}

	public boolean getFindReplaceWaiting() {
		if ( _instance instanceof SupportFindReplace ) {
			return ((SupportFindReplace)_instance).getFindReplaceWaiting();			
		}
		
		return false;
	}
}
