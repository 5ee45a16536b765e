/*
 * A Swing header panel that shows, from left to right, a layout-type icon, the structure name in
 * bold, a validity icon and a validity message. The constructor builds every label once, and the
 * order of the add calls fixes their order on screen. setStructure is the public way to update the
 * header. It passes a StructureData, or null, to three private setters for the icon, the name and
 * the validity widgets. Null means no structure: the missing-layout icon, a localized placeholder
 * name, and hidden validity widgets.
 */
package com.norberen.dtools.mvc.common.overlay.commonabstract.view.header;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.structureio.components.data.StructureData;
import com.norberen.dtools.components.structureio.components.data.StructureValidity;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureType;
import com.norberen.dtools.nls.NLS;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class OverlayHeader extends JPanel
{
	/**
	 * Icons are drawn at 18 scaled pixels inside label slots of 23 scaled pixels, so each icon has
	 * a margin within its slot.
	 */
	private final int LAYOUT_ICON_SIZE = DPI.getEnlargementSize(18);
	private final int BUTTONS_SIZE = DPI.getEnlargementSize(23);
	private JLabel _layoutIconLabel;
	private ImageIcon _defaultLayoutIcon;
	private ImageIcon _condLayoutIcon;
	private ImageIcon _missingLayoutIcon;
	private JLabel _structureNameLabel;

	private JLabel _validityIcon;
	private ImageIcon _invalidIcon;
	private ImageIcon _validIcon;
	private JLabel _validityMessage;

	public OverlayHeader()
	{
		super();
		initComponents();
	}

	/**
	 * Inits all the subcomponents
	 */
	private void initComponents()
	{
		// FlowLayout places children in the order they are added, so reordering these calls
		// reorders the header.
		initSelf();
		initLayoutTypeLabel();
		initStructureLabel();
		initValidLabel();
		initInvalidMessageLabel();
	}

	/**
	 * Inits the component itself
	 */
	private void initSelf()
	{
		// Uses a 10-pixel horizontal gap and a 1-pixel vertical gap between children.
		setLayout(new FlowLayout(FlowLayout.LEFT, 10, 1));
	}

	/**
	 * Inits the layout type icon label
	 */
	private void initLayoutTypeLabel()
	{
		_defaultLayoutIcon = MFIcon.LAYOUT_DEFAULT.getCustomSizeIcon(LAYOUT_ICON_SIZE, LAYOUT_ICON_SIZE);
		_condLayoutIcon = MFIcon.LAYOUT_CONDITIONAL.getCustomSizeIcon(LAYOUT_ICON_SIZE, LAYOUT_ICON_SIZE);
		// The missing-layout icon uses the same LAYOUT_INVALID image as _invalidIcon.
		_missingLayoutIcon = MFIcon.LAYOUT_INVALID.getCustomSizeIcon(LAYOUT_ICON_SIZE, LAYOUT_ICON_SIZE);
		_layoutIconLabel = createIconLabel();
		add(_layoutIconLabel);
	}


	private void initValidLabel()
	{
		_invalidIcon = MFIcon.LAYOUT_INVALID.getCustomSizeIcon(LAYOUT_ICON_SIZE, LAYOUT_ICON_SIZE);
		_validIcon = MFIcon.LAYOUT_VALID.getCustomSizeIcon(LAYOUT_ICON_SIZE, LAYOUT_ICON_SIZE);
		_validityIcon = createIconLabel();
		add(_validityIcon);
	}

	private JLabel createIconLabel()
	{
		JLabel jl = new JLabel();
		// A fixed preferred size keeps each slot the same width whether or not an icon is set, so
		// the later labels do not shift.
		jl.setPreferredSize(new Dimension(BUTTONS_SIZE, BUTTONS_SIZE));
		return jl;
	}


	/**
	 * Inits the structure label
	 */
	private void initStructureLabel()
	{
		_structureNameLabel = new JLabel();
		_structureNameLabel.setFont(_structureNameLabel.getFont().deriveFont(Font.BOLD));

		add(_structureNameLabel);
	}


	private void initInvalidMessageLabel()
	{
		_validityMessage = new JLabel();
		_validityMessage.setHorizontalTextPosition(SwingConstants.LEFT);
		_validityMessage.setHorizontalAlignment(SwingConstants.LEFT);
		add(_validityMessage);
	}

	/**
	 * Set the current structure to the header
	 * @param newData
	 */
	public void setStructure(StructureData newData)
	{
		if (newData == null)
		{
			setStructureType(false, null);
			setStructureName(null);

			setStructureValidity(null);
		}
		else
		{
			// Assumes a non-null StructureData always has a non-null getStructure().
			setStructureType(true, newData.getStructure().getStructureType());
			setStructureName(newData.getName());

			setStructureValidity(newData);
		}
	}

	private void setStructureType(boolean hasStructure, StructureType type)
	{
		//Set the icon
		if (hasStructure)
		{
			// Only reached with a non-null type. Any type other than CONDITIONAL or DEFAULT leaves
			// the previous icon in place.
			switch(type)
			{
				case CONDITIONAL:
					_layoutIconLabel.setIcon(_condLayoutIcon);
					break;
				case DEFAULT:
					_layoutIconLabel.setIcon(_defaultLayoutIcon);
					break;
				default:
					break;
			}
		}
		else
		{
			_layoutIconLabel.setIcon(_missingLayoutIcon);
		}
	}

	/**
	 * Set the validity icon and message of the structure
	 * @param newStructure
	 */
	private void setStructureValidity(StructureData newStructure)
	{
		if (newStructure == null)
		{
			// With no structure, both validity widgets are hidden and keep their previous icon and
			// text.
			_validityIcon.setVisible(false);
			_validityMessage.setVisible(false);
		}
		else
		{
			StructureValidity currentValidity = newStructure.getValidity();
			_validityIcon.setVisible(true);
			_validityMessage.setVisible(true);

			if (currentValidity.isValid())
			{
				_validityIcon.setIcon(_validIcon);
				// Clears any earlier error text so a stale message does not stay visible.
				_validityMessage.setText("");
			}
			else
			{
				_validityIcon.setIcon(_invalidIcon);
				String messageText = "";
				switch (currentValidity)
				{
					case INVALID_RECORD_LARGER_THAN_STR:
					case INVALID_RECORD_SMALLER_THAN_STR:
						// These messages are format strings that take the record size and then the
						// structure size. For example, a record of 120 and a structure of 100 fill
						// in (120, 100).
						messageText = String.format(currentValidity.getMessage(), newStructure.getRecordSize(), newStructure.getStructure().getSize());
						break;
					default:
						messageText = currentValidity.getMessage();
						break;
				}

				_validityMessage.setText(messageText);
			}
		}
	}

	/**
	 * Set the structure name on the header
	 * @param newName
	 */
	private void setStructureName(String newName)
	{
		// A null name shows the localized "no structure" text.
		if (newName == null)
			_structureNameLabel.setText(NLS.get("OverlayHeader.NoStructure"));
		else
			_structureNameLabel.setText(newName);
	}
}
