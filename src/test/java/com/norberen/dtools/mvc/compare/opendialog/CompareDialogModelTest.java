package com.norberen.dtools.mvc.compare.opendialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.compare.simplefiledetailsdialog.SimpleFileDetailsDialogController;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Assume;
import org.junit.Test;

/**
 * Tools > Compare dialog: the options the user sets, and the file details it asks for when a file
 * has no header. The details dialog needs a display (run under Xvfb); that case skips when headless.
 */
public class CompareDialogModelTest {

	@Test
	public void reportsTheMaximumNumberOfRecordsUnderItsOwnEvent() {
		CompareDialogModel model = new CompareDialogModel();
		List<String> events = new ArrayList<>();
		model.addPropertyChangeListener(e -> events.add(e.getPropertyName() + "=" + e.getNewValue()));

		model.setCompareMaximumNumberOfRecords(25L);

		assertEquals("[COMPAREMAXIMUMNUMBEROFRECORDS_CHANGED=25]", events.toString());
	}

	@Test
	public void fileDetailsCancelledOnReopeningAreNotTakenAsConfirmed() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SimpleFileDetailsDialogController details = new SimpleFileDetailsDialogController();
		details.getUserEvents().event_OkClicked(FileOrganization.RELATIVE, 8);

		// shown again and cancelled
		Timer cancel = new Timer(300, e -> ((Window) details.getView()).dispose());
		cancel.setRepeats(false);
		cancel.start();
		SwingUtilities.invokeAndWait(() -> details.getView().showInitialView((IBaseView) null));

		assertFalse(details.wasOkPressed());
	}
}
