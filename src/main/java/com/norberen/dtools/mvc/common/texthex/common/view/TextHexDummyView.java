package com.norberen.dtools.mvc.common.texthex.common.view;

import com.norberen.dtools.mvc.common.texthex.common.ITextHexView;

import java.beans.PropertyChangeEvent;

import javax.swing.text.PlainDocument;

/**
 * A dummy view used as a placeholder when the GUI is not used.
 */
public class TextHexDummyView implements ITextHexView
{
	/**
	 * Empty constructor that does nothing
	 */
	public TextHexDummyView() 
	{
		
	}
	
	/* (non-Javadoc)
	 * @see com.norberen.dtools.mvc.abstractbase.IBaseView#showInitialView()
	 */
	@Override
	public void showInitialView()
	{
		// do nothing
	}

	/* (non-Javadoc)
	 * @see com.norberen.dtools.mvc.abstractbase.IBaseView#updateView(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void updateView(PropertyChangeEvent evt)
	{
		// do nothing
	}

	/* (non-Javadoc)
	 * @see com.norberen.dtools.mvc.common.texthex.common.ITextHexView#requestFocus()
	 */
	@Override
	public void requestFocus() 
	{
		// do nothing
	}

	/* (non-Javadoc)
	 * @see com.norberen.dtools.mvc.common.texthex.common.ITextHexView#getTextDocument_TEST()
	 */
	@Override
	public PlainDocument getTextDocument_TEST()
	{
		// do nothing
		return null;
	}

	/* (non-Javadoc)
	 * @see com.norberen.dtools.mvc.common.texthex.common.ITextHexView#getHex_TEST()
	 */
	@Override
	public PlainDocument[] getHex_TEST()
	{
		// do nothing
		return null;
	}
}
