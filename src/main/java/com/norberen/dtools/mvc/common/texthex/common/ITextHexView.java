package com.norberen.dtools.mvc.common.texthex.common;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

import javax.swing.text.PlainDocument;

/**
 * Base representation for the text hex view.
 * 
 */
public interface ITextHexView extends IBaseView
{
	/**
	 * A method for the test case to getTextDocument_TEST this
	 * JUnit tests sees the Document object.
	 * 
	 * @return a PlainDocument for this TextField.
	 */
	PlainDocument getTextDocument_TEST();
	
	/**
	 * A method for the test case to get the _hexDocument_TEST this
	 * JUnit test sees the Document object for _hexDocument_TESTs.
	 * 
	 * @return a PlainDocument[] for each of the hex digits.
	 */
	PlainDocument[] getHex_TEST();
	
	/**
	 * A method that can give focus to the component.
	 */
	void requestFocus();
}
