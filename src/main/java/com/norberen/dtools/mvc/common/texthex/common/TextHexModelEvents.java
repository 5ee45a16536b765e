package com.norberen.dtools.mvc.common.texthex.common;

/**
 * The model events for the Hex interaction.
 */
public class TextHexModelEvents
{
	/**
	 * The update for text string
	 */
	public static final String TEXTHEX_STRING_UPDATED = "TEXTHEX_STRING_USER_UPDATE"; //$NON-NLS-1$
	
	/**
	 * The hex has been updated by the user.
	 */
	public static final String TEXTHEX_HEX_UPDATED = "TEXTHEX_HEX_USER_UPDATE"; //$NON-NLS-1$	
	
	/**
	 * The model has been refreshed for new encoding name.
	 */
	public static final String TEXTHEX_ENCODING_UPDATE = "TEXTHEX_MODEL_REFRESH"; //$NON-NLS-1$
	
	/**
	 * Whether the model is editable or not.
	 */
	public static final String TEXTHEX_EDITABLE = "TEXTHEX_EDITABLE"; //$NON-NLS-1$	
	
	/**
	 * Whether the hex bottom row should be visible or not.
	 */
	public static final String TEXTHEX_HEX_VISIBLE = "TEXTHEX_HEX_VISIBLE"; //$NON-NLS-1$
	
	/**
	 * An update of the records.
	 */
	public static final String TEXTHEX_RECORD_UPDATE = "TEXTHEX_RECORD_UPDATE"; //$NON-NLS-1$
	
	/**
	 * The position of the caret has changed.
	 */
	public static final String TEXTHEX_CARET_CHANGE = "TEXTHEX_CARET_CHANGE"; //$NON-NLS-1$
	
	/**
	 * The initial text has been set.
	 */
	public static final String TEXTHEX_INIT_TEXT = "TEXTHEX_INIT_TEXT"; //$NON-NLS-1$
	
	/**
	 * The highlighting has changed.
	 */
	public static final String TEXTHEX_HIGHLIGHTING_UPDATED = "TEXTHEX_HIGHLIGHTING_UPDATED"; //$NON-NLS-1$
	
	/**
	 * The min byte length has changed.
	 */
	public static final String TEXTHEX_MIN_BYTE_LENGTH = "TEXTHEX_MIN_BYTE_LENGTH"; //$NON-NLS-1$
	
	/**
	 * The max byte length has changed.
	 */
	public static final String TEXTHEX_MAX_BYTE_LENGTH = "TEXTHEX_MAX_BYTE_LENGTH"; //$NON-NLS-1$
}
