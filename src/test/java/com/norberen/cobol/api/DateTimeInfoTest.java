/*
 * Sets a dynamic date warp to 15 March 2021 without time warp and checks that DateTimeInfo.Now
 * still reports that year and month; the finally block clears the settings because dti is static
 * and shared.
 */
package com.norberen.cobol.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class DateTimeInfoTest {

	@Test
	public void dynamicDateWarpWithoutTimeWarpKeepsTheWarpDate() {
		// date warp (1), dynamic date (4) and dynamic time (8), but no time warp
		assertTrue(DateTimeInfo.dti.setDateTime(1 | 4 | 8, 2021, 3, 15, 0, 0, 0, 0));
		try {
			Calendar now = DateTimeInfo.Now();
			assertEquals(2021, now.get(Calendar.YEAR));
			assertEquals(Calendar.MARCH, now.get(Calendar.MONTH));
		} finally {
			DateTimeInfo.dti.setDateTime(0, 0, 0, 0, 0, 0, 0, 0);
		}
	}
}
