package com.norberen.cobol.api;

import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.RuntimePlatformTuneables;
import com.norberen.cobol.runtime.platform.ILockingAbstraction;

import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * System date-time utilities class
 */
public class DateTimeInfo {

	/**
	 * The default (non UTC) date time info DateTimeInfo object
	 */
	public static DateTimeInfo dti = new DateTimeInfo(false);

	/**
	 * The UTC-based date time info DateTimeInfo object
	 */
	public static DateTimeInfo utc_dti = new DateTimeInfo(true);

	/**
	 * Each shared instance has its own lock: dti is guarded by dtiListLock and utc_dti by
	 * utc_dtiListLock. Unlock only when monitorEnter reported success.
	 */
	private static final ILockingAbstraction dtiListLock = RuntimePlatform.getReentrantLock();
	private static final ILockingAbstraction utc_dtiListLock = RuntimePlatform.getReentrantLock();

	/**
	 * Date flag - sets warp for date
	 */
	private static final int FG_DATE = 0x0001;
	/**
	 * Date flag - sets warp for time
	 */
	private static final int FG_TIME = 0x0002;
	/**
	 * Date flag - date warp is dynamic
	 */
	private static final int FG_DYN_DATE = 0x0004;
	/**
	 * Date flag - time warp is dynamic
	 */
	private static final int FG_DYN_TIME = 0x0008;
	/**
	 * setDateTime rejects any flag word with bits outside this mask.
	 */
	private static final int FG_ALL = FG_DATE | FG_TIME | FG_DYN_DATE | FG_DYN_TIME;

	/**
	 * Date/time flags
	 */
	public int dt_flags = 0;

	/**
	 * Core year value
	 */
	public int dt_year = 0;

	/**
	 * Core month value
	 */
	public int dt_month = 0;

	/**
	 * Core day of month value
	 */
	public int dt_day = 0;

	/**
	 * Core hour-of-day value
	 */
	public int dt_hour = 0;

	/**
	 * Core minute of hour value
	 */
	public int dt_minute = 0;

	/**
	 * Core second of minute value
	 */
	public int dt_second = 0;

	/**
	 * Core hundreds-of-a-second values
	 */
	public int dt_hundred = 0;

	/**
	 * Date when warp is based from
	 */
	public GregorianCalendar base_real_time;
	/**
	 * Date when once warp is applied
	 */
	public GregorianCalendar warped_time;

	/**
	 * Number of days in month array
	 */
	public static final byte days_in_month[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	/**
	 * Initialise Date/Time info object. 'use_utc' true specifies date to be
	 * based on UTC time
	 *
	 * @param use_utc
	 *            true to base the date on UTC time
	 */
	public DateTimeInfo(boolean use_utc) {
		// Tuneable values below zero mean unset. Setting any one of year, month or day turns on
		// the date warp and fills the rest from the clock, so setting only current_day to 1 gives
		// the first of the current month. The time tuneables work the same way.
		GregorianCalendar cal = use_utc ? new GregorianCalendar(TimeZone.getTimeZone(ZoneOffset.UTC))
				: new GregorianCalendar();
		// initialise start values
		if (RuntimePlatformTuneables.current_year() >= 0 || RuntimePlatformTuneables.current_month() >= 0
				|| RuntimePlatformTuneables.current_day() >= 0) {
			this.dt_flags |= FG_DATE;

			this.dt_year = RuntimePlatformTuneables.current_year() >= 0 ? (int) RuntimePlatformTuneables.current_year() : cal.get(Calendar.YEAR);
			this.dt_month = RuntimePlatformTuneables.current_month() >= 0 ? (int) RuntimePlatformTuneables.current_month() : cal.get(Calendar.MONTH) + 1;
			this.dt_day = RuntimePlatformTuneables.current_day() >= 0 ? (int) RuntimePlatformTuneables.current_day() : cal.get(Calendar.DAY_OF_MONTH);

			// Date warp is a dynamic offset from the current system time
			if (RuntimePlatformTuneables.datewarp_dynamic()) {
				// The dynamic flag is only ever set together with its warp flag.
				this.dt_flags |= FG_DYN_DATE;
			}
		}
		if (RuntimePlatformTuneables.current_hour() >= 0 || RuntimePlatformTuneables.current_minute() >= 0
				|| RuntimePlatformTuneables.current_second() >= 0) {
			this.dt_flags |= FG_TIME;

			this.dt_hour = RuntimePlatformTuneables.current_hour() >= 0 ? (int) RuntimePlatformTuneables.current_hour() : cal.get(Calendar.HOUR_OF_DAY);
			this.dt_minute = RuntimePlatformTuneables.current_minute() >= 0 ? (int) RuntimePlatformTuneables.current_minute() : cal.get(Calendar.MINUTE);
			this.dt_second = RuntimePlatformTuneables.current_second() >= 0 ? (int) RuntimePlatformTuneables.current_second() : cal.get(Calendar.SECOND);

			// Time warp is a dynamic offset from the current system time
			if (RuntimePlatformTuneables.timewarp_dynamic()) {
				this.dt_flags |= FG_DYN_TIME;
			}
		}

		// The construction instant becomes base_real_time, from which dynamic warps measure
		// elapsed time.
		if (!setDateTime(cal)) {
			// Tuneables that do not form a valid date or time leave the clock unwarped.
			this.dt_flags = 0;
			setDateTime(cal);
		}
	}

	/**
	 * Update specified merged date-time
	 *
	 * @param flags
	 *            Date/Time flags to apply
	 * @param year
	 *            four-digit year
	 * @param month
	 *            month with 1=January
	 * @param day
	 *            day of month (One based)
	 * @param hour
	 *            hour-of-day (0-23)
	 * @param minute
	 *            minute-of-hour (0-59)
	 * @param second
	 *            seconds of minute (0-59)
	 * @param hundred
	 *            hundreds of a second
	 */
	public boolean setDateTime(int flags, int year, int month, int day, int hour, int minute, int second,
			int hundred) {
		boolean hasLock = false;
		final ILockingAbstraction lock = (this == utc_dti) ? utc_dtiListLock : dtiListLock;
		try {
			hasLock = lock.monitorEnter();
			// Unknown bits are rejected before any field changes. Values that then fail the checks
			// in setDateTime(GregorianCalendar) still replace the dt_ fields, but base_real_time
			// and warped_time keep their previous values.
			if ((flags & ~FG_ALL) != 0)
				return false;

			this.dt_flags = flags;

			this.dt_year = year;
			this.dt_month = month;
			this.dt_day = day;
			this.dt_hour = hour;
			this.dt_minute = minute;
			this.dt_second = second;
			this.dt_hundred = hundred;

			// A fresh default-zone clock reading becomes the new base, so a dynamic warp restarts
			// counting from this call.
			return setDateTime(new GregorianCalendar());
		} finally {
			if (hasLock) {
				lock.monitorExit();
			}
		}
	}

	/**
	 * set date and time
	 *
	 * @param now
	 *            system date-time
	 * @return true or false
	 */
	public boolean setDateTime(GregorianCalendar now) {
		// With no warp flags, base_real_time and warped_time both become now.
		GregorianCalendar opp_base_time = now, opp_warped_time = now;

		// Protect against exception to ensure that that no possibility of
		// leaving this class
		// in an inconsistent state
		try {
			// Check to see if either date or time warps are defined, if
			// neither are, then there is
			// nothing do.
			if ((this.dt_flags & FG_TIME) != 0 || (this.dt_flags & FG_DATE) != 0) {

				// Ensure (regardless of time) that if a date warp is defined,
				// it is valid
				if ((this.dt_flags & FG_DATE) != 0) {

					// Don't deal with dates before 1900 or invalid months/days
					if (this.dt_year < 1900 || this.dt_month < 1 || this.dt_month > 12
							|| !validDayInmonth(this.dt_year, this.dt_month, this.dt_day))
						return false;

				}

				// Date warp only gives midnight of the warp date. Time warp only gives the warp
				// time on the date taken from now.
				if ((this.dt_flags & FG_TIME) == 0) {

					// Just date warp - warped time is the warp date at midnight
					opp_warped_time = new GregorianCalendar(this.dt_year, this.dt_month - 1, this.dt_day);

				} else {

					// We need time warp, so check that time parts supplied are
					// valid

					if (this.dt_hour < 0 || this.dt_hour > 23 || this.dt_minute < 0 || this.dt_minute > 59
							|| this.dt_second < 0 || this.dt_second > 59 || this.dt_hundred < 0 || this.dt_hundred > 99)
						return false;

					// Use the current date unless a date warp is also defined,
					// then apply the time warp
					if ((this.dt_flags & FG_DATE) == 0)
						opp_warped_time = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
								now.get(Calendar.DAY_OF_MONTH), this.dt_hour, this.dt_minute, this.dt_second);
					else
						opp_warped_time = new GregorianCalendar(this.dt_year, this.dt_month - 1, this.dt_day,
								this.dt_hour, this.dt_minute, this.dt_second);

					// Add the hundredths of a second
					opp_warped_time.add(Calendar.MILLISECOND, this.dt_hundred * 10);

				}

			}

			// At this point, we know the dates are valid, so record the
			// base and warped times.
			this.base_real_time = opp_base_time;
			this.warped_time = opp_warped_time;

		} catch (Exception e) {
			// Any exception, including one from the calendar constructors, counts as failure and
			// leaves base_real_time and warped_time as they were.
			return false;
		}

		return true;
	}

	/**
	 * check if the combination of year, month and day of month are valid
	 *
	 * @param year
	 *            of a year
	 * @param month
	 *            month
	 * @param day_of_month
	 *            day of the month (one based)
	 * @return true or false
	 */
	private boolean validDayInmonth(int year, int month, int day_of_month) {
		// Gregorian rule: 2000 is a leap year, 1900 is not. The month must already be 1 to 12,
		// because it indexes days_in_month.
		boolean is_leap_year = (year % 4) == 0 && ((year % 100) != 0 || (year % 400) == 0);
		// February 29 is accepted only in a leap year; every other day must lie within the table
		// entry.
		if (day_of_month <= 0
				|| !(day_of_month <= days_in_month[month - 1] || month == 2 && day_of_month == 29 && is_leap_year))
			return false;

		return true;
	}

	/**
	 * Returns date/time as calendar
	 *
	 * @return date/time
	 */
	public static Calendar getWarpedTime() {
		boolean hasLock = false;
		try {
			hasLock = dtiListLock.monitorEnter();
			// Cloned so that callers cannot change the shared calendar outside the lock.
			return (Calendar) dti.warped_time.clone();
		} finally {
			if(hasLock) {
				dtiListLock.monitorExit();
			}
		}
	}

	/**
	 * Retrieve mutable Date/Time flags setting
	 *
	 * @return Date/Time flags setting
	 */
	public static int getFlags() {
		// Read without taking dtiListLock.
		return DateTimeInfo.dti.dt_flags;
	}

	/**
	 * Retrieve local date-time information
	 *
	 * @return ZonedDateTime - local-based time object
	 */
	public static ZonedDateTime localNow() {
		// Construct the time zone from the current offset
		ZoneId zoneId = ZoneId.ofOffset("", ZonedDateTime.now().getOffset());
		// withZoneSameLocal keeps the wall-clock fields of Now() and only relabels them with the
		// current offset.
		return DateTimeInfo.Now().toZonedDateTime().withZoneSameLocal(zoneId);
	}

	/**
	 * Retrieve UTC date-time information
	 *
	 * @return ZonedDateTime - UTC-based time object
	 */
	public static ZonedDateTime utcNow() {
		boolean hasLock = false;
		try {
			hasLock = utc_dtiListLock.monitorEnter();

			// Create a new UTC-based Calendar object
			TimeZone utc_zone = TimeZone.getTimeZone(ZoneOffset.UTC);
			// The UTC calendar supplies real time, while the base and warp fields come from
			// utc_dti.
			GregorianCalendar now = commonNow(new GregorianCalendar(utc_zone), DateTimeInfo.utc_dti);

			// Store date-time
			DateTimeInfo.utc_dti.warped_time = ((DateTimeInfo.utc_dti.dt_flags & FG_ALL) != 0) ? now
					: DateTimeInfo.utc_dti.warped_time;

			// A warped result from commonNow is built in the default zone, so its fields are
			// relabelled as UTC rather than converted.
			return now.toZonedDateTime().withZoneSameLocal(ZoneOffset.UTC);
		} finally {
			if(hasLock) {
				utc_dtiListLock.monitorExit();
			}
		}
	}

	/**
	 * Return system date-time information, for the local time zone
	 *
	 * @return GregorianCalendar
	 */
	public static GregorianCalendar Now() {
		boolean hasLock = false;
		try {
			hasLock = dtiListLock.monitorEnter();
			// This is a fixed offset, not a region zone, so the calendar applies no
			// daylight-saving change after it is created.
			TimeZone dti_zone = TimeZone.getTimeZone(ZonedDateTime.now().getOffset());
			// warped_time is replaced only while a warp flag is set; otherwise it keeps the value
			// from the last setDateTime.
			GregorianCalendar now = commonNow(new GregorianCalendar(dti_zone), DateTimeInfo.dti);

			// Store date-time
			DateTimeInfo.dti.warped_time = ((DateTimeInfo.dti.dt_flags & FG_ALL) != 0) ? now
					: DateTimeInfo.dti.warped_time;
			return now;
		} finally {
			if(hasLock) {
				dtiListLock.monitorExit();
			}
		}
	}

	/**
	 * Return system date-time information
	 *
	 * @return GregorianCalendar
	 */
	private static GregorianCalendar commonNow(GregorianCalendar cal, DateTimeInfo info) {
		// Read the current time as supplied by the system (host or warped)
		if ((info.dt_flags & FG_ALL) != 0) {

			/*
			 * Date parts; left zero when both warps are dynamic, as the time
			 * block below then sets them.
			 */
			int temp_year = 0, temp_month = 0, temp_day = 0;

			/*
			 * If we have a date warp, set temp_year, temp_month, temp_day
			 * from the warp. If date is dynamic, we need to add to
			 * oppBaseTime the difference of real time from the initial
			 * warped date till the current (JVM calendar) system time,
			 * this will mean that if the user changes the system time, the
			 * warp will be in real time, simulating dynamic sysdate/systime.
			 */
			if ((info.dt_flags & FG_DATE) != 0) {
				if ((info.dt_flags & FG_DYN_DATE) != 0) {
					/*
					 * DO NOT enter this block if the parameter date warp is
					 * dynamic AND the time warp is dynamic. The reason for this
					 * is the 'time' code block further below, if both warps
					 * are dynamic, will recalculate the date portion anyway, so
					 * no point in wasting cycles here, only to have it
					 * recalculated anyway.
					 */
					if ((info.dt_flags & FG_DYN_TIME) == 0 || (info.dt_flags & FG_TIME) == 0) {
						// Real time elapsed since base_real_time moves the warp date forward. A
						// warp started at 10:00 and read 26 hours later advances the date by one
						// day.
						long diff = cal.getTimeInMillis() - info.base_real_time.getTimeInMillis();
						// We use opposite warped Calendar object, as we only
						// care about the date part
						GregorianCalendar opp_warped = new GregorianCalendar(info.dt_year, info.dt_month - 1,
								info.dt_day);
						opp_warped.setTimeInMillis(opp_warped.getTimeInMillis() + diff);
						temp_year = opp_warped.get(Calendar.YEAR);
						// Every temp_month value is zero-based, ready for the GregorianCalendar
						// constructor.
						temp_month = opp_warped.get(Calendar.MONTH);
						temp_day = opp_warped.get(Calendar.DAY_OF_MONTH);
					}
				} else {
					// Not dynamic, so just fill temp_year/month/day from warped
					// time
					temp_year = info.dt_year;
					temp_month = info.dt_month - 1;
					temp_day = info.dt_day;
				}
			} else {
				// There is no date-warp, so just fill temp_year/month/day
				// from the real system date.
				temp_year = cal.get(Calendar.YEAR);
				temp_month = cal.get(Calendar.MONTH);
				temp_day = cal.get(Calendar.DAY_OF_MONTH);
			}

			int temp_hr = 0, temp_min = 0, temp_sec = 0, temp_ms = 0;

			/*
			 * If we have a time warp, set temp_hr, temp_min, temp_sec with the
			 * the warp. If time is dynamic, we need to add to oppBaseTime
			 * the difference of real time from the initial warped time till the
			 * current (JVM calendar) system time, this will mean that if the
			 * user changes the system time, the warp will be in real time,
			 * simulating dynamic systime.
			 */
			if ((info.dt_flags & FG_TIME) != 0) {
				if ((info.dt_flags & FG_DYN_TIME) != 0) {
					// The same elapsed real time, added below to either the warped date-time or
					// the warped time.
					long diff = cal.getTimeInMillis() - info.base_real_time.getTimeInMillis();
					GregorianCalendar now = null;
					if ((info.dt_flags & FG_DYN_DATE) != 0) {
						// If we have dynamic time AND dynamic date, the date
						// block above was skipped, so the date component is
						// recalculated here together with the time component.
						now = new GregorianCalendar(info.dt_year, info.dt_month - 1, info.dt_day, info.dt_hour,
								info.dt_minute, info.dt_second);
						now.add(Calendar.MILLISECOND, info.dt_hundred * 10);
						// Date and time advance together, so passing midnight also moves the date.
						now.setTimeInMillis(now.getTimeInMillis() + diff);
						temp_year = now.get(Calendar.YEAR);
						temp_month = now.get(Calendar.MONTH);
						temp_day = now.get(Calendar.DAY_OF_MONTH);
					} else {
						// If we don't have dynamic date at the same time, then
						// we must apply only to time components to the current
						// system's date.
						now = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
								cal.get(Calendar.DAY_OF_MONTH), info.dt_hour, info.dt_minute, info.dt_second);
						now.add(Calendar.MILLISECOND, info.dt_hundred * 10);
						// Only the time fields of now are taken below, so passing midnight wraps
						// the time while the date remains the system date.
						now.setTimeInMillis(now.getTimeInMillis() + diff);
					}

					temp_hr = now.get(Calendar.HOUR_OF_DAY);
					temp_min = now.get(Calendar.MINUTE);
					temp_sec = now.get(Calendar.SECOND);
					temp_ms = now.get(Calendar.MILLISECOND);
				} else {
					// Time is static, so just fill temp_hr/min/sec with static
					// time warp.
					temp_hr = info.dt_hour;
					temp_min = info.dt_minute;
					temp_sec = info.dt_second;
					temp_ms = info.dt_hundred * 10;
				}
			} else {
				// There is no time warp, so just supply temp_hr/min/sec
				// from the real system time.
				temp_hr = cal.get(Calendar.HOUR_OF_DAY);
				temp_min = cal.get(Calendar.MINUTE);
				temp_sec = cal.get(Calendar.SECOND);
				// With no time warp, real time is used to the second and the sub-second part is
				// dropped.
				temp_ms = 0;
			}

			// Built in the default zone, whatever the zone of cal.
			GregorianCalendar gregorianCalendar = new GregorianCalendar(temp_year, temp_month, temp_day, temp_hr,
					temp_min, temp_sec);
			// add the milliseconds
			gregorianCalendar.add(Calendar.MILLISECOND, temp_ms);
			return gregorianCalendar;
		}

		// With no flags set, the supplied real-time calendar is returned unchanged.
		return cal;
	}
}
