package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeTracing;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * This class implements callable entry-point for CBL_DATETIME, CBL_GET_DATETIME
 * and CBL_SET_DATETIME
 */
@Callable
public class DateTimeAPI extends SystemProgram {
	/**
	 * Block layout: an 8-byte millicount at 0, a 2-byte year at 8, single bytes for month to
	 * second at 10 to 14, and 2-byte milliseconds at 15, so the block spans 17 bytes.
	 */
	private static final int offset_millicount = 0; /* binary-long, unsigned */
	private static final int offset_year = 8; /* binary-short, unsigned */
	private static final int offset_month = 10; /* unsigned-char */
	private static final int offset_day = 11; /* unsigned-char */
	private static final int offset_hour = 12; /* unsigned-char */
	private static final int offset_minute = 13; /* unsigned-char */
	private static final int offset_second = 14; /* unsigned-char */
	private static final int offset_millisecs = 15; /* binary-short, unsigned */

	/**
	 * These bit values must match those in DateTimeInfo, since they are tested against
	 * DateTimeInfo.dti.dt_flags.
	 */
	private static final int FG_DATE = 0x0001;
	private static final int FG_TIME = 0x0002;
	private static final int FG_DYN_DATE = 0x0004;
	private static final int FG_DYN_TIME = 0x0008;

	/* Milliseconds added to a JVM time to give the COBOL millicount */
	private static final long UTC_BIAS = 11644560000000L;

	// Offsets of the date/time fields in the CBL_SET_DATETIME/CBL_GET_DATETIME block
	private static final int tm_year = 0; /* binary-long native */

	/**
	 * Seven consecutive 4-byte fields, so tm_hundred sits at 24 and the block spans 28 bytes.
	 */
	private static final int tm_month = tm_year + 4; /* binary-long native */
	private static final int tm_day = tm_month + 4; /* binary-long native */
	private static final int tm_hour = tm_day + 4; /* binary-long native */
	private static final int tm_minute = tm_hour + 4; /* binary-long native */
	private static final int tm_second = tm_minute + 4; /* binary-long native */
	private static final int tm_hundred = tm_second + 4; /* binary-long native */

	/**
	 * CBL_DATETIME
	 *
	 * @param function
	 *            function type
	 * @param datetime
	 *            datetime reference
	 * @return an UNSIGNED-BINARY-LONG value
	 */
	@Callable
	public int CBL_DATETIME(int function, Reference datetime) {
		int ret = 0;
		Calendar cal = Calendar.getInstance();
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing trace = ru.rtsTrace();
		int flags = trace.flags();
		boolean wanted = RTSTraceFlags.API.isSetOn(flags) && CTFTraceLevel.Info.value() >= trace.level.value();

		if (wanted) {
			trace.apiEntry(APIEvents.CBL_DATETIME, function, datetime.get8Comp5(offset_millicount),
					datetime.get2Comp5(offset_year), datetime.getByte(offset_month), datetime.getByte(offset_day),
					datetime.getByte(offset_hour), datetime.getByte(offset_minute), datetime.getByte(offset_second),
					datetime.get2Comp5(offset_millisecs));
		}

		// Function 0,2,7,6 and 9 are returned in terms of local time; all others
		// returned in terms of UTC
		if (function != 0 && function != 2 &&
			function != 7 && function != 6 && function != 9) {
			// The zone must be set before any field is read or set, so that function 4 reads the
			// supplied fields as UTC and the fields written below come out in UTC.
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		}

		// Values above 9 return 1 and leave the block unchanged; negative values fall through to
		// the millicount-to-fields path below.
		if (function > 9) {
			ret = 1;
		} else if (function == 4) {
			/* Convert the supplied date and time fields to a millicount */
			cal.set(Calendar.YEAR, datetime.get2Comp5(offset_year));
			cal.set(Calendar.MONTH, datetime.getByte(offset_month) - 1);
			cal.set(Calendar.DAY_OF_MONTH, datetime.getByte(offset_day));
			cal.set(Calendar.HOUR_OF_DAY, datetime.getByte(offset_hour));
			cal.set(Calendar.MINUTE, datetime.getByte(offset_minute));
			cal.set(Calendar.SECOND, datetime.getByte(offset_second));
			cal.set(Calendar.MILLISECOND, datetime.get2Comp5(offset_millisecs));
			// A Calendar from getInstance is lenient, so out-of-range fields roll over: month 13
			// of 2020 gives January 2021.
			datetime.put8Comp5(0, cal.getTimeInMillis() + UTC_BIAS);
		} else if (function == 6) {

			// Stays zero under a static warp. Under a dynamic warp it is warped local time minus
			// real UTC, so zone and warp add: UTC+1 with the warp one day ahead gives 90000000.
			long offset = 0;
			/* Dynamic offset from UTC */

			if ((DateTimeInfo.dti.dt_flags & FG_DYN_DATE) != 0
					|| (DateTimeInfo.dti.dt_flags & FG_DYN_TIME) != 0) {
				/* Given method, value is in milliseconds */
				offset = ChronoUnit.MILLIS.between(LocalDateTime.now(Clock.systemUTC()),
						DateTimeInfo.Now().toZonedDateTime().toLocalDateTime());

			} else {
				// With no warp this is the zone offset in milliseconds; UTC-5 gives -18000000, and
				// the largest offset of 18 hours (64800000) still fits the int product.
				if ((DateTimeInfo.dti.dt_flags & FG_DATE) == 0
						&& (DateTimeInfo.dti.dt_flags & FG_TIME) == 0)
					offset = ZonedDateTime.now().getOffset().getTotalSeconds() * 1000;
			}
			datetime.put8Comp5(0, offset);
		} else {
			// Functions 0, 1 and 5 read the clock, and getTimeInMillis ignores the zone, so all
			// three store the same millicount. Functions 7 to 9 store a counter with no fixed
			// origin, usable only for intervals. Functions 2 and 3 break the supplied millicount
			// out into fields.
			if (function == 0 || function == 1 || function == 5) {
				datetime.put8Comp5(0, cal.getTimeInMillis() + UTC_BIAS);
			} else if (function > 6) {
				/* a high resolution counter in milliseconds */
				datetime.put8Comp5(0, System.nanoTime() / 1000000);
			} else {
				/* Set JVM calendar to specified time */
				cal.setTimeInMillis(datetime.get8Comp5(0) - UTC_BIAS);
			}

			/* functions 1 and 7 only return the millicount */
			if (function != 1 && function != 7) {
				// For 8 and 9 these fields come from the current clock, not from the counter. The
				// short and byte casts keep only the low bits, so years above 32767 do not
				// survive.
				datetime.put2Comp5(offset_year, (short) cal.get(Calendar.YEAR));
				/* must add one because Calendar months are zero based */
				datetime.putByte(offset_month, (byte) (cal.get(Calendar.MONTH) + 1));
				datetime.putByte(offset_day, (byte) cal.get(Calendar.DAY_OF_MONTH));
				datetime.putByte(offset_hour, (byte) cal.get(Calendar.HOUR_OF_DAY));
				datetime.putByte(offset_minute, (byte) cal.get(Calendar.MINUTE));
				datetime.putByte(offset_second, (byte) cal.get(Calendar.SECOND));
				datetime.put2Comp5(offset_millisecs, (short) cal.get(Calendar.MILLISECOND));
			}
		}

		if (wanted) {
			trace.apiExit(APIEvents.CBL_DATETIME, (ret), datetime.get8Comp5(offset_millicount),
					datetime.get2Comp5(offset_year), datetime.getByte(offset_month), datetime.getByte(offset_day),
					datetime.getByte(offset_hour), datetime.getByte(offset_minute), datetime.getByte(offset_second),
					datetime.get2Comp5(offset_millisecs));
		}

		return (ret);
	}

	/**
	 * CBL_SET_DATETIME
	 *
	 * @param flags
	 *            flags of all fields to be set
	 * @param tm_date
	 *            tm pointer for system date
	 * @return error status
	 */
	@Callable
	public int CBL_SET_DATETIME(int flags, Reference tm_date) {
		if (DateTimeInfo.dti.setDateTime(flags, tm_date.get4Comp5(tm_year), tm_date.get4Comp5(tm_month),
				tm_date.get4Comp5(tm_day), tm_date.get4Comp5(tm_hour), tm_date.get4Comp5(tm_minute),
				tm_date.get4Comp5(tm_second), tm_date.get4Comp5(tm_hundred))) {
			return 0;
		}
		// Returned when flags carry bits outside the four known ones, or when a field fails
		// validation in setDateTime.
		return 181;
	}

	/**
	 * CBL_GET_DATETIME
	 *
	 * @param flags
	 *            array of flags
	 * @param tm_date
	 *            tm data pointer
	 * @return always zero
	 */
	@Callable
	public int CBL_GET_DATETIME(Reference flags, Reference tm_date) {
		// This is a copy taken under the lock. With no warp active it holds the time captured by
		// the last setDateTime, not the current time.
		Calendar tmp = DateTimeInfo.getWarpedTime();
		tm_date.put4Comp5(tm_year, tmp.get(Calendar.YEAR));
		tm_date.put4Comp5(tm_month, tmp.get(Calendar.MONTH) + 1);
		tm_date.put4Comp5(tm_day, tmp.get(Calendar.DAY_OF_MONTH));
		tm_date.put4Comp5(tm_hour, tmp.get(Calendar.HOUR_OF_DAY));
		tm_date.put4Comp5(tm_minute, tmp.get(Calendar.MINUTE));
		tm_date.put4Comp5(tm_second, tmp.get(Calendar.SECOND));
		// Truncates: 999 ms gives 99.
		tm_date.put4Comp5(tm_hundred, tmp.get(Calendar.MILLISECOND) / 10);
		flags.put4Comp5(DateTimeInfo.getFlags());
		return 0;
	}
}
