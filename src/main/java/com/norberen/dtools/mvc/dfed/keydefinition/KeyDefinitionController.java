/*
 * Connects a key-definition editor to its model. The constructor first builds a text-hex
 * controller for the given encoding, then passes that controller's model, the key definition and
 * the read-only flag into a new KeyDefinitionModel. After that it creates the user events and a
 * view that embeds the text-hex view. The public methods forward straight to the model, which
 * holds all selection, option, enable and OK-button state.
 */
package com.norberen.dtools.mvc.dfed.keydefinition;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.texthex.standard.dfed.DFEDStandardTextHexController;
import com.norberen.dtools.mvc.common.texthex.standard.dfed.DFEDStandardTextHexModel;
import com.norberen.dtools.mvc.dfed.keydefinition.view.IKeyDefinitionView;
import com.norberen.dtools.mvc.dfed.keydefinition.view.KeyDefinitionView;

/**
 * The type arguments tie the base controller to this model, this user-events class and the view
 * interface, whose instances are kept in _model, _userEvents and _view.
 */
public class KeyDefinitionController extends AbstractPropertyChangeSupportController<KeyDefinitionModel, KeyDefinitionUserEvents, IKeyDefinitionView> {

	/**
	 * Static because it is assigned from a static method called inside the super(...) argument,
	 * before any instance field exists. Every new controller replaces it, so initialiseView uses
	 * the text-hex controller of the most recent construction.
	 */
	private static DFEDStandardTextHexController _sparseTextHex;
	
	public KeyDefinitionController(EncodingName pEncodingName, KeyDefinition pKeyDefinition, boolean pReadOnly)
	{
		// Order matters: the argument expression creates the text-hex controller before the super
		// constructor runs. The user events and view are initialised only afterwards, and
		// initialiseView reads _sparseTextHex.
		super(new KeyDefinitionModel(initTextHexController(pEncodingName), pEncodingName, pKeyDefinition, pReadOnly));
		initialiseUserEvents();
		initialiseView();
	}

	/**
	 * Hands the new text-hex controller's model to KeyDefinitionModel, and as a side effect
	 * overwrites the shared static field that initialiseView reads later.
	 */
	private static DFEDStandardTextHexModel initTextHexController(EncodingName pEncodingName)
	{
		_sparseTextHex = new DFEDStandardTextHexController(pEncodingName);
		return _sparseTextHex.getModel();
	}

	@Override
	protected void initialiseView()
	{
		// Without a GUI a dummy view is used, so model events still have a view to go to.
		if (ApplicationStartup.useGUI) 
		{
			// The text-hex controller's view is passed in so the key definition view can hold the
			// hex editor built for this encoding.
			_view = new KeyDefinitionView(this, _sparseTextHex.getView());
		} 
		else
		{
			_view = new KeyDefinitionDummyView();
		}
	}

	/**
	 * Events are created before the view because the constructor calls this first; they keep a
	 * reference to this controller.
	 */
	@Override
	protected void initialiseUserEvents()
	{
		_userEvents = new KeyDefinitionUserEvents(this);
	}

	/**
	 * The selection is kept only in the model, so getSelectedObject reads it back from there.
	 */
	public void setSelectedObject(Object object)
	{
		_model.setSelectedObject(object);
	}

	public KeyDefinition getKeyDefinition()
	{
		return _model.getKeyDefinition();
	}

	/**
	 * Each enable getter just forwards to the model, which works out the state itself; the
	 * controller adds no checks.
	 */
	public boolean getKeyComponentControlsEnabled()
	{
		return _model.getKeyComponentControlsEnabled();
	}

	public boolean getInsertKeyButtonsEnabled()
	{
		return _model.getInsertKeyButtonsEnabled();
	}

	public boolean getDeleteKeyButtonEnabled()
	{
		return _model.getDeleteKeyButtonsEnabled();
	}

	public boolean getInsertKeyComponentButtonsEnabled()
	{
		return _model.getInsertKeyComponentButtonEnabled();
	}

	public boolean getDeleteKeyComponentButtonsEnabled()
	{
		return _model.getDeleteKeyComponentButtonsEnabled();
	}

	public boolean getKeyOptionsEnabled()
	{
		return _model.getKeyOptionsEnabled();
	}
	
	public boolean getKeyCompressionEnabled()
	{
		return _model.getKeyCompressionControlsEnabled();
	}

	/**
	 * Key and key-component inserts and deletes are done wholly by the model; the controller
	 * checks neither the read-only flag nor the selection first.
	 */
	public void insertKeyBefore()
	{
		_model.insertNewKeyBefore();
	}

	public void insertKeyAfter()
	{
		_model.insertNewKeyAfter();
	}

	public void deleteCurrentKey()
	{
		_model.removeCurrentKey();
	}

	public void insertKeyComponentBefore()
	{
		_model.insertKeyComponentBefore();
	}

	public void insertKeyComponentAfter()
	{
		_model.insertKeyComponentAfter();
	}

	public void deleteCurrentKeyComponent()
	{
		_model.removeCurrentKeyComponent();
	}

	public Object getSelectedObject()
	{
		return _model.getSelectedObject();
	}

	/**
	 * Each option setter has a matching getter that reads the same value back from the model.
	 */
	public void setDuplicateKeySelected(boolean pIsSelected)
	{
		_model.setDuplicateKeySelected(pIsSelected);
		
	}

	public boolean isDuplicateKeySelected()
	{
		return _model.isDuplicateKeySelected();
	}

	public void setSparseKeySelected(boolean pIsSelected)
	{
		_model.setSparseKeySelected(pIsSelected);
	}

	public boolean isSparseKeySelected()
	{
		return _model.isSparseKeySelected();
	}

	public void setCompressDuplicatesSelected(boolean pIsSelected)
	{
		_model.setCompressDuplicatesSelected(pIsSelected);
	}

	public boolean isCompressDuplicatesSelected()
	{
		return _model.isCompressDuplicatesSelected();
	}

	public void setCompressLeadingSpacesSelected(boolean pIsSelected)
	{
		_model.setCompressLeadingSpacesSelected(pIsSelected);
	}

	public boolean isCompressLeadingSpacesSelected()
	{
		return _model.isCompressLeadingSpacesSelected();
	}

	public void setCompressTrailingSpacesSelected(boolean pIsSelected)
	{
		_model.setCompressTrailingSpacesSelected(pIsSelected);
	}

	public boolean isCompressTrailingSpacesSelected()
	{
		return _model.isCompressTrailingSpacesSelected();
	}

	/**
	 * Length and offset go to the model unchecked, so any range checks are up to the model.
	 */
	public void setComponentLength(int pComponentLength)
	{
		_model.setComponentLength(pComponentLength);
	}

	public int getComponentLength()
	{
		return _model.getComponentLength();
	}

	public void setComponentOffset(int pComponentOffset)
	{
		_model.setComponentOffset(pComponentOffset);
	}

	public int getComponentOffset()
	{
		return _model.getComponentOffset();
	}

	/**
	 * Only the model's encoding is changed here; the controller keeps no copy of it.
	 */
	public void setEncodingName(EncodingName pEncodeName)
	{
		_model.setEncodingName(pEncodeName);
	}

	public EncodingName getEncodingName()
	{
		return _model.getEncodingName();
	}
	
	/**
	 * Reports whether the sparse sub-options are enabled, not whether sparse is selected;
	 * isSparseKeySelected gives that.
	 */
	public boolean isSparseEnabled()
	{
		return _model.isSparseSubOptionsEnabled();
	}

	public void okButtonPressed()
	{
		// The OK press is stored in the model and read back through wasOKButtonPressed.
		_model.setOKButtonPressed();
	}

	public boolean wasOKButtonPressed()
	{
		return _model.wasOKButtonPressed();
	}
	
}
