package com.norberen.dtools.common.gui;

import com.norberen.dtools.applicationstartup.ApplicationEnvironment;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.UIManager;

/**
 * Scaling helpers driven by the Label.font size relative to an 11pt default, not by the screen DPI
 * itself.
 */
public class DPI
{
	// Constant sizes for the default 11pt font
	private static final int DEFAULT_CELL_HEIGHT = 18;
	private static final int DEFAULT_FONT_SIZE = 11;
	private static final int DEFAULT_BUTTON_HEIGHT = 25;
	private static final int DEFAULT_ICON_HEIGHT = 17;
	private static final int DEFAULT_FIELD_ICON_HEIGHT = 12;
	private static final int DEFAULT_TITLE_ICON_HEIGHT = 32;
	private static final int DEFAULT_SPINNER_WIDTH = 100;
	private static final int DEFAULT_SPINNER_HEIGHT = 25;
	private static final int DEFAULT_COMBOBOX_HEIGHT = 25;
	private static final int DEFAULT_TEXT_FIELD_WIDTH = 300;
	private static final int DEFAULT_TEXT_FIELD_HEIGHT = 25;
	private static final int DEFAULT_TABLE_ROW_HEIGHT = 35;

	private static final int DEFAULT_TREE_ROW_HEIGHT = 20;

	/**
	 * Computed once at class load from the font active then. Later font changes do not resize
	 * these dimensions.
	 */
	public static final Dimension SPINNER_DIMENSION = new Dimension(getEnlargementSize(DEFAULT_SPINNER_WIDTH), getEnlargementSize(DEFAULT_SPINNER_HEIGHT));

	public static final Dimension TEXTFIELD_DIMENSION = new Dimension(getEnlargementSize(DEFAULT_TEXT_FIELD_WIDTH), getEnlargementSize(DEFAULT_TEXT_FIELD_HEIGHT));

	/**
	 * Get the height of a cell
	 * 
	 * @return cellHeight
	 */
	public static int getCellHeight()
	{
		return getEnlargementSize(DEFAULT_CELL_HEIGHT);
	}

	/**
	 * Get the current integer font size which is in points
	 * 
	 * @return the size
	 */
	public static int getCurrentFontSize()
	{
		// Requires Label.font to be set in UIManager, otherwise getSize is called on null.
		return UIManager.getFont("Label.font").getSize();
	}

	/**
	 * Get the DPI scale. The default font size is 11. The scale is currently determined by the font size.
	 * 
	 * @return DPI scale as a double e.g 1.5 means 1.5 times the default DPI value.
	 */
	public static double getDPIScale()
	{
		// For example, a 16pt label font gives 16 / 11 ≈ 1.45.
		return getCurrentFontSize() / (double) DEFAULT_FONT_SIZE;
	}

	/**
	 * Adjusts the input size by the scaling factor
	 * 
	 * @param value
	 * @return the adjusted value
	 */
	public static int getEnlargementSize(int value)
	{
		// The square root damps growth, and the result is truncated. At scale 1.45 the factor is
		// about 1.21, so 25 becomes 30. At 11pt every value is unchanged.
		return (int) (value * Math.sqrt(getDPIScale()));
	}

	public static Insets getEnlargementInset(Insets defaultValues)
	{
		double enlargement = Math.sqrt(getDPIScale());
		// Rounds up rather than truncating, so insets never fall below the scaled size. For
		// example, 5 × 1.21 = 6.03 becomes 7.
		int left = (int) Math.ceil(defaultValues.left * enlargement);
		int right = (int) Math.ceil(defaultValues.right * enlargement);
		int top = (int) Math.ceil(defaultValues.top * enlargement);
		int bottom = (int) Math.ceil(defaultValues.bottom * enlargement);
		// The Insets constructor takes top, left, bottom, right, which is not the order the values
		// were read in.
		return new Insets(top, left, bottom, right);
	}

	/**
	 * Adjusts the button height to the DPI
	 * 
	 * @return the adjusted value
	 */
	public static int getDefaultButtonHeight()
	{
		return getEnlargementSize(DEFAULT_BUTTON_HEIGHT);
	}

	/**
	 * Adjusts the default icon size to the DPI
	 * 
	 * @return the adjusted value
	 */
	public static int getDefaultIconSize()
	{
		return getEnlargementSize(DEFAULT_ICON_HEIGHT);
	}

	/**
	 * Adjusts the title icon size to the DPI
	 * 
	 * @return the adjusted value
	 */
	public static int getTitleIconSize()
	{
		return getEnlargementSize(DEFAULT_TITLE_ICON_HEIGHT);
	}

	/**
	 * Adjusts the default spinner height to the DPI
	 * 
	 * @return the adjusted value
	 */
	public static int getDefaultSpinnerHeight()
	{
		return getEnlargementSize(DEFAULT_SPINNER_HEIGHT);
	}

	/**
	 * Adjusts the default field icon size to the DPI
	 * 
	 * @return the adjusted value
	 */
	public static int getDefaultFieldIconSize()
	{
		return getEnlargementSize(DEFAULT_FIELD_ICON_HEIGHT);
	}

	/**
	 * Adjusts the default JComboBox height to the DPI
	 * 
	 * @return the adjusted value
	 */
	public static int getDefaultComboBoxHeight()
	{
		return getEnlargementSize(DEFAULT_COMBOBOX_HEIGHT);
	}

	/**
	 * Adjusts the default JTextField width to the DPI
	 * 
	 * @return the adjusted value
	 */
	public static int getDefaultTextFieldWidth()
	{
		return getEnlargementSize(DEFAULT_TEXT_FIELD_WIDTH);
	}

	/**
	 * Adjusts the default JTextField height to the DPI
	 * 
	 * @return the adjusted value
	 */
	public static int getDefaultTextFieldHeight()
	{
		return getEnlargementSize(DEFAULT_TEXT_FIELD_HEIGHT);
	}

	/**
	 * Adjusts the default row height to the DPI
	 * 
	 * @return the adjusted value
	 */
	public static int getDefaultTableRowHeight()
	{
		// A fourth root grows even more slowly. At scale 1.45 the factor is about 1.10, so 35
		// becomes 38.
		return (int) (DEFAULT_TABLE_ROW_HEIGHT * Math.pow(getDPIScale(), 0.25));
	}

	/**
	 * Get the default display font size
	 * 
	 * @return the size
	 */
	public static int getDefaultDisplayFontSize()
	{
		// All three fonts must exist in UIManager. For example, sizes 12, 12 and 13 give 12 + 1 =
		// 13.
		List<Integer> fontSizes = new ArrayList<Integer>();
		fontSizes.add(UIManager.getFont("TextArea.font").getSize());
		fontSizes.add(UIManager.getFont("Table.font").getSize());
		fontSizes.add(UIManager.getFont("List.font").getSize());
		// Get the smallest one and add just 1
		return Collections.min(fontSizes) + 1;
	}

	/**
	 * Adjusts the default tree row height to the DPI
	 * 
	 * @return the adjusted value
	 */
	public static int getDefaultTreeRowHeight()
	{
		return getEnlargementSize(DEFAULT_TREE_ROW_HEIGHT);
	}

	/**
	 * Adjusts the width of a combo box
	 * 
	 * @param comboBoxWidth
	 * @return the input width adjusted if OS is not Windows
	 */
	public static int adjustComboBoxWidth(int comboBoxWidth)
	{
		int adjustedWidth = comboBoxWidth;
		// Non-Windows platforms get 10 px more.
		if (!ApplicationEnvironment.isWindows())
		{
			adjustedWidth += 10;
		}
		return adjustedWidth;
	}
}
