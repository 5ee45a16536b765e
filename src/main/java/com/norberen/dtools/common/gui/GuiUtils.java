/*
 * Collects static factory helpers that build DPI-scaled Swing pieces: titled panels, icon buttons
 * in three sizes, default grid-bag constraints, combo-box sizes and text widths. A further helper
 * links the scroll bars of several scroll panes. Sizes come from DPI, so the height constants are
 * computed once at class load from the label font in effect at that moment, while the other
 * helpers read DPI on each call.
 */
package com.norberen.dtools.common.gui;

import com.norberen.dtools.applicationstartup.ApplicationEnvironment;
import com.norberen.dtools.common.gui.fonts.FontChooser;
import com.norberen.dtools.common.gui.icons.MFIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class GuiUtils {

	/**
	 * Computed once at class load from the current label font, so later font changes do not update
	 * these constants.
	 */
	public static final int TEXT_FIELD_HEIGHT = DPI.getDefaultTextFieldHeight();
	public static final int BUTTON_HEIGHT = DPI.getDefaultButtonHeight();
	/**
	 * These widths are fixed pixel counts and are not scaled by DPI, unlike the heights above.
	 */
	public static final int BUTTON_WIDTH = 100;
	public static final int BUTTON_SMALL_WIDTH = 70;

	public static final Color DEFAULT_BACKGROUND_COLOUR = Color.decode("#F2F5FA");

	public static JPanel createDefaultTitlePanel(String title) {
		// Uses a 3-pixel top margin and 5-pixel left, bottom and right margins inside the frame.
		return createCustomTitlePanel(title, 3, 5, 5, 5);
	}
	
	public static JPanel createCustomTitlePanel(String title, int top, int left, int bottom, int right) {

		JPanel panel = new JPanel();
		TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GRAY, 1), title);

		// The title font is bold 11-point SansSerif, enlarged by the square root of the DPI scale.
		// For example, a 22-point label font gives scale 2 and size (int)(11*1.414) = 15.
		border.setTitleFont(new Font("SansSerif", Font.BOLD, DPI.getEnlargementSize(11)));
		// The empty border sits inside the titled line border, which pads the panel contents away
		// from the frame.
		panel.setBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(top, left, bottom, right)));

		return panel;
	}

	public static JButton createButton(MFIcon icon, String toolTip) {

		JButton button = new JButton();

		button.setIcon(icon.getDefaultSizeIcon());
		// Square button whose side is the scaled button height.
		button.setPreferredSize(new Dimension(BUTTON_HEIGHT, BUTTON_HEIGHT));
		button.setToolTipText(toolTip);
		button.setOpaque(false);
		button.setBackground(GuiUtils.DEFAULT_BACKGROUND_COLOUR);
		button.setMargin(new Insets(0, 0, 0, 0));

		return button;
	}

	public static JButton createSmallIconButton(MFIcon icon, String toolTip) {

		final int buttonIconSize = DPI.getEnlargementSize(14);
		Dimension buttonSize = new Dimension(DPI.getEnlargementSize(25), DPI.getEnlargementSize(23));

		// JButton with a fixed preferred height
		JButton button = new JButton() {
			@Override
			public Dimension getPreferredSize() {
				Dimension size = super.getPreferredSize();
				// Forcing the height here keeps it fixed even if setPreferredSize is later called
				// with another value, while the width still comes from the stored preferred size.
				size.height = DPI.getEnlargementSize(23);
				return size;
			}
		};
		button.setIcon(icon.getCustomSizeIcon(buttonIconSize, buttonIconSize));
		button.setPreferredSize(buttonSize);
		button.setMinimumSize(buttonSize);
		button.setToolTipText(toolTip);
		button.setMargin(new Insets(0, 0, 0, 0));

		return button;
	}

	public static JButton createTinyIconButton(MFIcon icon, String toolTip) {

		final int buttonIconSize = DPI.getEnlargementSize(14);
		// Tiny buttons are square, 20 scaled in each direction, but keep the same scaled 14-pixel
		// icon as the small buttons.
		Dimension buttonSize = new Dimension(DPI.getEnlargementSize(20), DPI.getEnlargementSize(20));

		// JButton with a fixed preferred height
		JButton button = new JButton() {
			@Override
			public Dimension getPreferredSize() {
				Dimension size = super.getPreferredSize();
				size.height = DPI.getEnlargementSize(20);
				return size;
			}
		};
		button.setIcon(icon.getCustomSizeIcon(buttonIconSize, buttonIconSize));
		button.setPreferredSize(buttonSize);
		button.setMinimumSize(buttonSize);
		button.setToolTipText(toolTip);
		button.setMargin(new Insets(0, 0, 0, 0));

		return button;
	}

	public static GridBagConstraints createDefaultGBC() {
		GridBagConstraints gbc = new GridBagConstraints();
		// Starts at cell 0,0, left-aligned, with 5-pixel gaps on every side and no share of extra
		// space.
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE; // don't grow because of extra space
		return gbc;
	}

	/**
	 * Returns a combo box size with the adjusted width and the default combo box height
	 * 
	 * @param maxSize
	 * @return the corrected dimension
	 */
	public static Dimension minComboBoxHeightDimensionBug(Dimension maxSize) {
		int correctedWidth;
		int lenAdjustment = 100;

		// Off Windows, the width grows by 10 and the floor rises to 105. For example, a 60-pixel
		// width gives max(70, 105) = 105 there, while on Windows it gives max(60, 100) = 100.
		correctedWidth = DPI.adjustComboBoxWidth((int) maxSize.getWidth());
		if (!ApplicationEnvironment.isWindows()) {
			lenAdjustment = 105;
		}
		// hard coded minimum width to ensure that the combo box does not become too small
		correctedWidth = Math.max(correctedWidth, lenAdjustment);
		return new Dimension(correctedWidth, DPI.getDefaultComboBoxHeight());
	}

	/**
	 * Calculate the total width a component needs for the specified number of characters using the default font
	 * 
	 * @param component
	 * @param numberOfCharacters
	 * @return the total width
	 */
	public static int calculateTextComponentWidth(Component component, int numberOfCharacters) {
		// Every character is counted as wide as 'W', plus padding of six times the display font
		// size. For example, a W width of 8, 10 characters and a smallest font of 11 give 8*10 +
		// 6*12 = 152.
		int extra = 6 * DPI.getDefaultDisplayFontSize();
		return component.getFontMetrics(FontChooser.getDefaultFont()).charWidth('W') * numberOfCharacters + extra;
	}

	/**
	 * Synchronize the horizontal and vertical scrollbars of a group of scrollpanes
	 * 
	 * @param panes
	 * @param horizontal
	 * @param vertical
	 */
	public static void syncScrollPanes(JScrollPane[] panes, boolean horizontal, boolean vertical) {
		ArrayList<JScrollBar> horizontals = new ArrayList<JScrollBar>();
		// One listener per direction is built around its list and attached to every bar in that
		// list.
		AdjustmentListener horizontalsync = new ScrollAdjuster(horizontals);
		ArrayList<JScrollBar> verticals = new ArrayList<JScrollBar>();
		AdjustmentListener verticalsync = new ScrollAdjuster(verticals);
		for (JScrollPane pane : panes) {
			// Bars are collected only for the requested directions, so with both flags false no
			// listener is attached.
			if (horizontal) {
				horizontals.add(pane.getHorizontalScrollBar());
				pane.getHorizontalScrollBar().addAdjustmentListener(horizontalsync);
			}
			if (vertical) {
				verticals.add(pane.getVerticalScrollBar());
				pane.getVerticalScrollBar().addAdjustmentListener(verticalsync);
			}
		}
	}

}
