/*
 * Checks that calling reloadCatalog on a newly built model, with nothing else set up, still fires
 * LOADING_STOPPED. The latch lets the test wait up to ten seconds for the event, however it is
 * delivered.
 */
package com.norberen.dtools.mvc.common.filemanager;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** File Manager: the loading state ends even when a catalog reload fails. */
public class FileManagerModelTest {

	@Test
	public void reloadWithNoFileSystemStillStopsLoading() throws Exception {
		FileManagerModel model = new FileManagerModel();
		CountDownLatch stopped = new CountDownLatch(1);
		model.addPropertyChangeListener(FileManagerModelEvents.LOADING_STOPPED, e -> stopped.countDown());

		model.reloadCatalog();

		assertTrue(stopped.await(10, TimeUnit.SECONDS));
	}
}
