package com.norberen.dtools.mvc.common.texthex.standard;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.editing.source.AbstractEditingModelSource;
import com.norberen.dtools.mvc.common.texthex.abstracttexthex.AbstractTextHexModel;

/**
 * Superclass of the standard TextHex models
 * 
 *
 */
public abstract class AbstractStandardTextHexModel<EditingType> extends AbstractTextHexModel<EditingType> {

	/**
	 * @param editingModelSource
	 * @param encodingName
	 * @param isMainView
	 */
	public AbstractStandardTextHexModel(AbstractEditingModelSource<EditingType> editingModelSource,
			EncodingName encodingName, boolean isMainView) {
		super(editingModelSource, encodingName, isMainView);
	}

	/**
	 * Callback. Refreshes the text and hex rows from the model and notifies
	 * listeners of the changes
	 */
	@Override
	protected void updateComponents() {

		// Both values are read from the model before either row field changes.
		String text = getModelText();
		String hex = getModelHex();
		// The old value is kept so the event carries old and new. The field is updated before
		// firing, so listeners that read it see the new value.
		String string = _topRowText;
		_topRowText = text;
		setProperty("TEXTHEX_STRING_USER_UPDATE", string, _topRowText);
		string = _bottomRowHex;
		_bottomRowHex = hex;
		setProperty("TEXTHEX_HEX_USER_UPDATE", string, _bottomRowHex);
	}

	/**
	 * When editing off input from the user interface, values set using these
	 * methods are passed on to the adapters
	 */

	@Override
	public void setTextFromUserUpdate(String text) {
		// The field is set before the adapter is told, so it already holds the user's text when
		// the adapter acts on this model.
		_topRowText = text;
		_editingModelSource.getStringAdapter(_encodingName).setCurrent(this, text);
	}

	@Override
	public void setHexStringFromUserUpdate(String hexString) {
		// Same order as for text: the field first, then the hex adapter, with this model as the
		// origin.
		_bottomRowHex = hexString;
		_editingModelSource.getHexAdapter().setCurrent(this, hexString);
	}

}
