/*
 * Checks the RunUnit MBean that RunUnitBeanAggregator.Init registers with the platform MBean
 * server. A run unit started with performance counters must show in AllRunUnitIds and answer
 * getRunUnitStatus while it runs, leave the list after StopRun, and raise start and end
 * notifications carrying its id and name, while the live count seen through the proxy and the raw
 * attribute agrees. Listeners write into lists under each list's own lock, because the test thread
 * reads the same lists, and are removed in finally.
 */
package com.norberen.runtimeservices.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norberen.cobol.runtimeservices.RunUnit;
import com.norberen.cobol.runtimeservices.RunUnitStartupOptions;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import javax.management.AttributeChangeNotification;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.junit.Test;

public class RunUnitMBeanImplTest {

	/**
	 * Linear scan of the ids; an empty array gives false.
	 */
	private static boolean contains(long[] ids, long id) {
		for (long i : ids)
			if (i == id)
				return true;
		return false;
	}

	@Test
	public void runUnitsAreReportedAsTheyStartAndEnd() throws Exception {
		RunUnitBeanAggregator.Init();
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = new ObjectName("com.norberen.runtimeservices:type=RunUnit");
		assertTrue(server.isRegistered(name));

		final List<String> messages = new ArrayList<String>();
		NotificationListener listener = new NotificationListener() {
			public void handleNotification(Notification n, Object handback) {
				synchronized (messages) {
					messages.add(n.getMessage());
				}
			}
		};
		server.addNotificationListener(name, listener, null, null);
		try {
			RunUnit ru = new RunUnit("jmx-test", RunUnitStartupOptions.UsePerformanceCounters);
			long id = ru.getRunUnitID();
			assertTrue(contains((long[]) server.getAttribute(name, "AllRunUnitIds"), id));
			// The signature gives the primitive type name "long" so the call matches
			// getRunUnitStatus(long); the boxed id is unboxed for it.
			String status = (String) server.invoke(name, "getRunUnitStatus", new Object[] { id }, new String[] { "long" });
			assertTrue(status, status.startsWith("id=" + id));

			ru.StopRun();
			assertFalse(contains((long[]) server.getAttribute(name, "AllRunUnitIds"), id));
			synchronized (messages) {
				assertTrue(messages.toString(), messages.contains("RunUnit started - " + id + " (jmx-test)"));
				assertTrue(messages.toString(), messages.contains("RunUnit ended - " + id + " (jmx-test)"));
			}
			// The proxy from getExternal and the raw attribute must report the same live count.
			assertEquals(RunUnitMBeanImpl.getExternal(server).getLiveRunUnitCount(), server.getAttribute(name, "LiveRunUnitCount"));
		} finally {
			server.removeNotificationListener(name, listener);
		}
	}

	@Test
	public void startNotificationCountsTheNewRunUnitOnce() throws Exception {
		RunUnitBeanAggregator.Init();
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = new ObjectName("com.norberen.runtimeservices:type=RunUnit");
		final List<AttributeChangeNotification> changes = new ArrayList<AttributeChangeNotification>();
		NotificationListener listener = new NotificationListener() {
			public void handleNotification(Notification n, Object handback) {
				synchronized (changes) {
					changes.add((AttributeChangeNotification) n);
				}
			}
		};
		server.addNotificationListener(name, listener, null, null);
		try {
			RunUnit ru = new RunUnit("jmx-count", RunUnitStartupOptions.UsePerformanceCounters);
			// Read after the run unit started, so live already counts it; its start notification
			// must have moved the count from live - 1 to live.
			long live = RunUnitMBeanImpl.getExternal(server).getLiveRunUnitCount();
			ru.StopRun();
			synchronized (changes) {
				// If no notification carries the expected message, started stays null and the
				// asserts below fail with a NullPointerException.
				AttributeChangeNotification started = null;
				for (AttributeChangeNotification n : changes)
					if (n.getMessage().equals("RunUnit started - " + ru.getRunUnitID() + " (jmx-count)"))
						started = n;
				assertEquals(live - 1, started.getOldValue());
				assertEquals(live, started.getNewValue());
			}
		} finally {
			server.removeNotificationListener(name, listener);
		}
	}
}
