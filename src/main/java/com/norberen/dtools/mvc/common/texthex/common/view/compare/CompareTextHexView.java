/*
 * Specializes the combined text and hex view for record comparison. The base constructor calls the
 * overridden factory methods, which put in a compare-aware text field and hex panel, each given
 * the compare side read from the controller's model. When a TEXTHEX_HIGHLIGHTING_UPDATED event
 * arrives, the record entry it carries recolours both of them; the base updateView calls
 * updateViewSub after its own switch, while it holds its lock and isGUIUpdating is true.
 */
package com.norberen.dtools.mvc.common.texthex.common.view.compare;

import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.mvc.common.texthex.common.view.dfed.TextHexView;
import com.norberen.dtools.mvc.common.texthex.common.view.hex.CompareHexPanel;
import com.norberen.dtools.mvc.common.texthex.common.view.hex.HexPanel;
import com.norberen.dtools.mvc.common.texthex.common.view.text.CompareTextField;
import com.norberen.dtools.mvc.common.texthex.common.view.text.TextField;
import com.norberen.dtools.mvc.common.texthex.standard.compare.CompareStandardTextHexController;

import java.beans.PropertyChangeEvent;

public class CompareTextHexView extends TextHexView<AbstractRecordCompareEntry> {
	
	public CompareTextHexView(CompareStandardTextHexController controller) {
		super(controller);
	}
	
	@Override
	protected TextField<AbstractRecordCompareEntry> createTextField() {
		// This runs inside the superclass constructor, before this class's constructor body, but
		// after _controller has been assigned; the cast holds because this class's constructor
		// only accepts a CompareStandardTextHexController.
		CompareSide	compareSide = ((CompareStandardTextHexController)_controller).getModel().getCompareSide();
		return new CompareTextField((CompareStandardTextHexController) _controller, compareSide);
	}
	
	@Override
	protected HexPanel<AbstractRecordCompareEntry> createHexPanel() {
		return new CompareHexPanel(_controller, this);
	}
	
	@Override
	protected void updateViewSub(PropertyChangeEvent evt) {
		switch(evt.getPropertyName()){
			case "TEXTHEX_HIGHLIGHTING_UPDATED":
				// The new value must be an AbstractRecordCompareEntry; both area casts hold
				// because the factory methods above created them.
				AbstractRecordCompareEntry entry = (AbstractRecordCompareEntry) evt.getNewValue();
				((CompareTextField)_textArea).setRecordHighlighting(entry);
				((CompareHexPanel)_hexArea).setRecordHighlighting(entry);	
				break;
		}
	}
}
