package com.norberen.dtools.mvc.common.texthex.abstracttexthex;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.editing.common.AdapterType;
import com.norberen.dtools.components.editing.common.IEditingListener;
import com.norberen.dtools.components.editing.source.AbstractEditingModelSource;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.common.texthex.common.TextHexModelEvents;

/**
 * The abstract model for all text hex models.
 * 
 * @param <EditingType> the type being edited
 */
public abstract class AbstractTextHexModel<EditingType>
				extends AbstractPropertyChangeSupportModel 
				implements IEditingListener
{
    protected final AbstractEditingModelSource<EditingType> _editingModelSource;
	
	protected EncodingName _encodingName;
	
	// user viewable data.
	protected boolean _isInEditMode = true;
	protected boolean _isEditable = true;
	protected boolean _hexVisible = true;
	protected boolean _rulerVisible = false;
	protected boolean _isOverwriteMode;
	protected String _topRowText = "";  //$NON-NLS-1$
	protected String _bottomRowHex = "";  //$NON-NLS-1$
	/**
	 * These defaults leave the length unbounded, from 0 up to Integer.MAX_VALUE bytes.
	 */
	protected int _maxByteLength = Integer.MAX_VALUE;
	protected int _minByteLength = 0;
	protected int _caretPosition = 0;

	/**
	 * Constructor for text hex.
	 * 
	 * @param editingModelSource
	 * @param encodingName
	 * @param overwriteMode
	 */
	public AbstractTextHexModel(
				final AbstractEditingModelSource<EditingType> editingModelSource,
				final EncodingName encodingName,
				final boolean overwriteMode)
	{
	    _editingModelSource = editingModelSource;
	    // From here on, every update of the editing source calls updateComponents. Registration
	    // happens inside this constructor, before any subclass field is assigned.
	    _editingModelSource.addListener(this);
	    
	    _isOverwriteMode = overwriteMode;
		_encodingName = encodingName;
	}
	
	/**
	 * Sets the min byte length that the text hex can become.
	 * 
	 * @param minByteLength
	 */
	public void setMinByteLength(final int minByteLength)
	{
		final int oldValue = _minByteLength;
		_minByteLength = minByteLength;
		setProperty(TextHexModelEvents.TEXTHEX_MIN_BYTE_LENGTH,
				oldValue, minByteLength);
	}
	
	/**
	 * Gets the min length of this component
	 * 
	 * @return the min length.
	 */
	public int getMinByteLength()
	{
		return _minByteLength;
	}

	/**
	 * Sets the max byte length that the text hex can become.
	 * 
	 * @param maxByteLength
	 */
	public void setMaxByteLength(final int maxByteLength)
	{
		final int oldValue = _maxByteLength;
		_maxByteLength = maxByteLength;
		setProperty(TextHexModelEvents.TEXTHEX_MAX_BYTE_LENGTH,
				oldValue, maxByteLength);
	}
	
	/**
	 * Gets the max length of this component
	 * 
	 * @return the max length.
	 */
	public int getMaxByteLength()
	{
		return _maxByteLength;
	}
	
	/**
	 * Depending on the encoding name this method retrieves the
	 * padding char.
	 * 
	 * @return a padding char.
	 */
	public char getPaddingChar()
	{
		// The lock is the current enum constant, which every model using the same encoding shares.
		// A null encoding throws NullPointerException here.
		synchronized (_encodingName)
		{
			switch (_encodingName)
			{
				case EBCDIC:
				{
					// The padding char is the first char of the preference hex decoded in that
					// encoding, so an empty decode result throws StringIndexOutOfBoundsException.
					return ConversionUtil.hexToString(
									getEBCDICHexPadding(),
									EncodingName.EBCDIC).charAt(0);
				}
				// Any encoding other than EBCDIC uses the ANSI padding.
				case ANSI:
				default:
				{
					return ConversionUtil.hexToString(
									getAnsiHexPadding(),
									EncodingName.ANSI).charAt(0);
				}
			}
		}
	}
	
	/**
	 * A subclass may override these two methods to supply padding other than the preferences.
	 */
	protected String getAnsiHexPadding()
	{
		return PreferenceManager.getANSIPaddingHex();
	}
	
	protected String getEBCDICHexPadding()
	{
		return PreferenceManager.getEBCDICPaddingHex();
	}
	
	/**
	 * This method sets the current encoding.
	 * 
	 * @param encodingName
	 */
	public void setEncodingName(final EncodingName encodingName)
	{
		final EncodingName oldEncodingType = _encodingName;
		_encodingName = encodingName;
		// Components are rebuilt before the event fires, so listeners see values for the new
		// encoding.
		updateComponents();
		setProperty(TextHexModelEvents.TEXTHEX_ENCODING_UPDATE,
				oldEncodingType, _encodingName);
	}
	
	/**
	 * 
	 * @return the encoding name.
	 */
	public EncodingName getEncodingName()
	{
		return _encodingName;
	}

	@Override
	public final void editingModelUpdated(AdapterType adapterType, Object component)
	{
		// Every adapter type and component triggers a full rebuild, and both arguments are
		// ignored.
		updateComponents();
	}

	/**
	 * Updates the components with the latest update
	 * from the source stream.
	 */
	protected abstract void updateComponents();
	
	/**
	 * @return the string text for the display as top selection
	 * row.
	 */
	protected abstract String getModelText();
	
	/**
	 * @return the hex string for the display as the bottom
	 * selection row.
	 */
	protected abstract String getModelHex();
	
	/**
	 * Set whether we are in editing mode for edit hex as that
	 * affects what you can edit.
	 */
	public void setInEditingMode(boolean isInEditing)
	{
		_isInEditMode = isInEditing;
		determineIfEditable();
	}
	
	/**
	 * A method to determine whether we are editable or not now.
	 */
	protected void determineIfEditable()
	{
		final boolean oldValue = _isEditable; 
		_isEditable = _isInEditMode; // for the moment in editing mode.
		setProperty(TextHexModelEvents.TEXTHEX_EDITABLE, oldValue, _isEditable);
		// Each time this ends up editable, even if it already was, the caret returns to 0, and
		// TEXTHEX_CARET_CHANGE fires after TEXTHEX_EDITABLE.
		if (_isEditable)
		{
			setCaretPosition(0);
		}
	}
	
	/**
	 * Gets whether this has become editable or not.
	 * 
	 * @return true if editable, false if not.
	 */
	public boolean isEditable()
	{
		return _isEditable;
	}
	
	/**
	 * Gets whether the hex is visible in the components
	 * or not.
	 * 
	 * @return true if visible, false if not.
	 */
	public boolean isHexVisible()
	{
		return _hexVisible;
	}

	/**
	 * Sets the hex visibile mode, which dictates whether the hex
	 * component is visible in the editable display or not.
	 * 
	 * @param visible - true if visible, false if not.
	 */
	public void setHexVisible(final boolean visible)
	{
		final boolean oldValue = _hexVisible;
		_hexVisible = visible;
		setProperty(TextHexModelEvents.TEXTHEX_HEX_VISIBLE, oldValue, _hexVisible);
	}

	/**
	 * @return the editingType for the AbstractTextHex 
	 */
	public EditingType getEditingType()
	{
	    return _editingModelSource.getEditingTypedAdapter().getCurrent();
	}
	
	/**
	 * Sets the TextHex with the editable type for it.
	 * 
	 * @param objToChange
	 */
	public void setEditingTypeObject(EditingType objToChange)
	{
	    _editingModelSource.getEditingTypedAdapter().setCurrent(this, objToChange);
	}

	/**
	 * Set the text from a user update.
	 * 
	 * @param topRowText
	 */
	public abstract void setTextFromUserUpdate(final String topRowText);

	/**
	 * @return the string model for top row textString.
	 */
	public String getText()
	{
		return _topRowText;
	}

	/**
	 * Set the hex string from the user update.
	 * 
	 * @param bottomRowString
	 */
	public abstract void setHexStringFromUserUpdate(final String bottomRowString);

	/**
	 * @return the string for the bottom row text
	 */
	public String getHexString()
	{
		return _bottomRowHex;
	}

	/**
	 * @return whether all stream changes take place in overwrite mode.
	 */
	public boolean isOverwriteMode()
	{
		return _isOverwriteMode;
	}

	/**
	 * Set the overwrite mode.
	 * 
	 * @param isOverwriteMode
	 */
	public void setOverwrite(final boolean isOverwriteMode)
	{
		// No property event fires here, unlike the other setters, so listeners are not told of the
		// change.
		_isOverwriteMode = isOverwriteMode;
	}
	
	/**
	 * Sets the caret position.
	 * 
	 * @param caretPosition
	 */
	public void setCaretPosition(final int caretPosition)
	{
		_caretPosition = caretPosition;
		// Only the new value is sent; no old value is supplied.
		setProperty(TextHexModelEvents.TEXTHEX_CARET_CHANGE, _caretPosition);
	}
	
    /**
     * Sets the initial text in the editing model source using the current
     * encoding and clears its dirty state.
     * 
     * @param text
     */
    public void initText(String text)
    {
        _editingModelSource.getStringAdapter(_encodingName).setCurrent(this, text);
        // Clearing the dirty state after storing makes the initial text count as unchanged. The
        // event fires last, once the source holds the text.
        _editingModelSource.clearDirty();

        setProperty(TextHexModelEvents.TEXTHEX_INIT_TEXT, text);
    }
	
	/**
	 * Gets the caret position.
	 * 
	 * @return the caret position.
	 */
	public int getCaretPosition()
	{
		return _caretPosition;
	}
}
