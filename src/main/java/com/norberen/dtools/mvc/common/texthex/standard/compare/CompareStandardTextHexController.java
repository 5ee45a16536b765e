/*
 * Controller for one side of the record compare text-hex display. It builds a
 * CompareStandardTextHexModel for the given side, then picks a compare view or a dummy view
 * depending on whether the application runs with a GUI.
 */
package com.norberen.dtools.mvc.common.texthex.standard.compare;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.components.editing.source.CompareEditingModelSource;
import com.norberen.dtools.mvc.common.texthex.common.view.TextHexDummyView;
import com.norberen.dtools.mvc.common.texthex.common.view.compare.CompareTextHexView;
import com.norberen.dtools.mvc.common.texthex.standard.AbstractStandardTextHexController;

public class CompareStandardTextHexController extends
		AbstractStandardTextHexController<CompareStandardTextHexModel, AbstractRecordCompareEntry> {
	public CompareStandardTextHexController(CompareEditingModelSource editingModelSource, EncodingName encodingName,
			boolean isMainView, CompareSide side) {
		super(new CompareStandardTextHexModel(editingModelSource, encodingName, isMainView, side));

	}

	public CompareStandardTextHexController(EncodingName encodingName, CompareSide side) {
		// Delegates with a null editing source and with the main-view flag set to true.
		this(null, encodingName, true, side);
	}

	/**
	 * Uses the compare view when the GUI is in use, otherwise a dummy view.
	 */
	@Override
	protected void initialiseView() {
		// The static startup flag is read when the view is initialised, so the choice follows
		// whatever ApplicationStartup.useGUI holds at that moment.
		if (ApplicationStartup.useGUI) {
			_view = new CompareTextHexView(this);
		} else {
			_view = new TextHexDummyView();
		}
	}
}
