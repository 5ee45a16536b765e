/*
 * Holds the values shown in the layout info panel: IDY label text, default-layout text, three
 * counts and IDY label visibility. Each setter first stores the new value and then calls
 * setProperty with the matching LayoutInfoModelEvents key and that value, so listeners that read a
 * getter see the new value. Before any setter runs, the IDY text is null, the counts are zero and
 * visibility is true.
 */
package com.norberen.dtools.mvc.dfed.infopanel;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.nls.NLS;

/**
 * LayoutInfoModel.java
 * 
 */
public class LayoutInfoModel extends AbstractPropertyChangeSupportModel
{
	private String _idyLabelText;

	private String _defaultLayoutText;

	private int _layoutCount;

	private int _conditionalLayoutCount;

	private int _layoutConditionCount;

	private boolean _idyLabelVisibility;

	/**
	 * Model for the layout info panel. Contains information about the layouts
	 * as well as the IDY file that contains them. Will be updated by
	 * controller and will notify these changes to the view.
	 * 
	 * 
	 * @constructor
	 */
	public LayoutInfoModel()
	{
		// The text starts as the localised "LayoutEditor.DefaultNo" entry, so the panel reads "not
		// default" until setDefaultLayoutText is called.
		_defaultLayoutText = NLS.get("LayoutEditor.DefaultNo");
		this._idyLabelVisibility = true;
	}

	public void setIdyLabelText(String newIdyText)
	{
		_idyLabelText = newIdyText;
		setProperty(LayoutInfoModelEvents.IDY_LABEL_TEXT_CHANGED, _idyLabelText);

	}

	public void setDefaultLayoutText(boolean isDefaultLayout)
	{
		// For example, true stores the "LayoutEditor.DefaultYes" text and false stores the
		// "DefaultNo" text. The published value is the text, not the flag.
		if (isDefaultLayout)
		{
			_defaultLayoutText = NLS.get("LayoutEditor.DefaultYes");
		}
		else
		{
			_defaultLayoutText = NLS.get("LayoutEditor.DefaultNo");
		}
		setProperty(LayoutInfoModelEvents.DEFAULT_LAYOUT_TEXT_CHANGED, _defaultLayoutText);
	}

	public void setLayoutCount(int newLayoutCount)
	{
		this._layoutCount = newLayoutCount;
		setProperty(LayoutInfoModelEvents.LAYOUT_COUNT_CHANGED, this._layoutCount);
	}

	public void setConditionalLayoutCount(int newConditionalLayoutCount)
	{
		this._conditionalLayoutCount = newConditionalLayoutCount;
		setProperty(LayoutInfoModelEvents.CONDITIONAL_LAYOUT_COUNT_CHANGED,
			this._conditionalLayoutCount);
	}

	public void setLayoutConditionCount(int newLayoutConditionCount)
	{
		this._layoutConditionCount = newLayoutConditionCount;
		setProperty(LayoutInfoModelEvents.LAYOUT_CONDITION_COUNT_CHANGED,
			this._layoutConditionCount);
	}

	public void setIdyLabelVisibility(boolean newIdyVisibility)
	{
		this._idyLabelVisibility = newIdyVisibility;
		// The event carries the stored flag, so a view can show or hide the IDY label straight
		// from the event value.
		setProperty(LayoutInfoModelEvents.IDY_VISIBILITY_CHANGED, this._idyLabelVisibility);
	}

	public String getIdyLabelText()
	{
		return this._idyLabelText;
	}

	public String getDefaultLayoutText()
	{
		return this._defaultLayoutText;
	}

	public int getLayoutCount()
	{
		return this._layoutCount;
	}

	public int getConditionalLayoutCount()
	{
		return this._conditionalLayoutCount;
	}

	public int getLayoutConditionCount()
	{
		return this._layoutConditionCount;
	}

	public boolean getIdyLabelVisiblity()
	{
		return this._idyLabelVisibility;
	}
}
