package com.norberen.dtools.mvc.compare.opendialog;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Tools > Compare dialog: the options the user sets are reported to the dialog's listeners. */
public class CompareDialogModelTest {

	@Test
	public void reportsTheMaximumNumberOfRecordsUnderItsOwnEvent() {
		CompareDialogModel model = new CompareDialogModel();
		List<String> events = new ArrayList<>();
		model.addPropertyChangeListener(e -> events.add(e.getPropertyName() + "=" + e.getNewValue()));

		model.setCompareMaximumNumberOfRecords(25L);

		assertEquals("[COMPAREMAXIMUMNUMBEROFRECORDS_CHANGED=25]", events.toString());
	}
}
