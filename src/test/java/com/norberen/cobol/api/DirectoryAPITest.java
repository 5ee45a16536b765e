/*
 * Checks that CBL_DELETE_DIR returns a nonzero status for a folder still holding a file and leaves
 * the folder in place; the path is passed with a trailing space after it.
 */
package com.norberen.cobol.api;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.norberen.cobol.program.Reference;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryAPITest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void deletingADirectoryThatIsNotEmptyFails() throws Exception {
		File orders = dir.newFolder("orders");
		assertTrue(new File(orders, "order1.dat").createNewFile());
		assertNotEquals(0, new DirectoryAPI().CBL_DELETE_DIR(new Reference((orders.getPath() + " ").getBytes(), 0)));
		assertTrue(orders.isDirectory());
	}
}
