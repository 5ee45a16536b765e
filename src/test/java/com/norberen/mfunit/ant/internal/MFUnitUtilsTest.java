/*
 * Starts MFUnitUtils in a child JVM on the test's class path, with COBDIR listing a missing
 * directory ahead of the absolute stubs directory, and checks the exit code and the exact standard
 * output it prints.
 */
package com.norberen.mfunit.ant.internal;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class MFUnitUtilsTest
{
	@Test
	public void mainPrintsTheProductFoundThroughCOBDIR() throws Exception
	{
		File product = new File("stubs").getAbsoluteFile();
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), MFUnitUtils.class.getName());
		// The first entry does not exist, so the lookup has to move on to the stubs directory.
		pb.environment().put("COBDIR", "/nonexistent" + File.pathSeparator + product);
		Process p = pb.start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor());
		File bin = new File(product, "bin");
		assertEquals(String.join(System.lineSeparator(), product.getPath(),
			"ProductLocation [Bin32=" + bin + ", Bin64=" + bin + ", Base=" + product + "]",
			"Product from path = " + product, ""), out);
	}
}
