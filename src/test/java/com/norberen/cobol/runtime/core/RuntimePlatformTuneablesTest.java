/*
 * Checks the two threading settings. single_threaded=true turns thread_safe_rts off. Setting both
 * false makes class initialization throw IllegalArgumentException, which the JVM delivers wrapped
 * in ExceptionInInitializerError.
 */
package com.norberen.cobol.runtime.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * The tuneables are read once, when the class loads, from cobconfig.properties on the context
 * class loader; each case loads the class afresh over a config file of its own.
 */
public class RuntimePlatformTuneablesTest {

	/**
	 * Puts the config in a new temp directory ahead of the runtime classes in a fresh loader whose
	 * parent is the platform loader. The class is therefore defined and initialized anew rather
	 * than reused, and it finds this config. The context loader is swapped only for the load and
	 * always restored.
	 */
	private static Class<?> loadWith(String config) throws Exception {
		Path dir = Files.createTempDirectory("cobconfig");
		Files.write(dir.resolve("cobconfig.properties"), config.getBytes(StandardCharsets.US_ASCII));
		URL classes = RuntimePlatformTuneables.class.getProtectionDomain().getCodeSource().getLocation();
		ClassLoader loader = new URLClassLoader(new URL[] { dir.toUri().toURL(), classes }, ClassLoader.getPlatformClassLoader());
		Thread thread = Thread.currentThread();
		ClassLoader old = thread.getContextClassLoader();
		thread.setContextClassLoader(loader);
		try {
			return Class.forName(RuntimePlatformTuneables.class.getName(), true, loader);
		} finally {
			thread.setContextClassLoader(old);
		}
	}

	@Test
	public void singleThreadedConfigTurnsThreadSafeRtsOff() throws Exception {
		Class<?> tuneables = loadWith("single_threaded=true\n");
		assertEquals(true, tuneables.getMethod("singleThreaded").invoke(null));
		assertEquals(false, tuneables.getMethod("threadSafeRts").invoke(null));
	}

	@Test
	public void neitherSingleThreadedNorThreadSafeIsRefused() throws Exception {
		try {
			loadWith("single_threaded=false\nthread_safe_rts=false\n");
			fail("both threading settings false accepted");
		} catch (ExceptionInInitializerError e) {
			assertTrue(e.getCause() instanceof IllegalArgumentException);
		}
	}
}
