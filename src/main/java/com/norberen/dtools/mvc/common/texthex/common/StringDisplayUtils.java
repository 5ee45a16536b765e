package com.norberen.dtools.mvc.common.texthex.common;

import com.norberen.dtools.common.enums.EncodingName;

/**
 * Turns decoded record text into the text shown on screen.
 */
public class StringDisplayUtils {

	/** Shown in place of a character that cannot be displayed. */
	public static final char NON_DISPLAYABLE = '.';

	private StringDisplayUtils() {
	}

	/**
	 * Replaces every control character (line breaks and tabs included) by {@link #NON_DISPLAYABLE},
	 * one for one, so the result keeps the length of the text and stays aligned with its bytes.
	 * 
	 * @param text the decoded text, may be null
	 * @param encodingName the encoding the text was decoded with
	 * @return the text to display, or null for null
	 */
	public static String getDisplayedText(String text, EncodingName encodingName) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			sb.append(Character.isISOControl(c) ? NON_DISPLAYABLE : c);
		}
		return sb.toString();
	}
}
