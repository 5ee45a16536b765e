/*
 * Produces date and time values for the current moment from DateTimeInfo.Now(), packed as groups
 * of decimal digits into an int or long, written as characters into a byte buffer, or formatted as
 * a string. Each method reads Now() once, so all fields of one result come from the same instant,
 * but two separate calls may fall on different ticks.
 */
package com.norberen.cobol.program;

import com.norberen.cobol.api.DateTimeInfo;

import java.util.Calendar;

public class Date
{
  public static int getDate() {
	return getDate(false);
  }
  
  public static int getDateLong() {
    return getDate(true);
  }
  
  /**
   * Packs year*10000 + month*100 + day, giving yymmdd when longDate is false, with the year cut to
   * its last two digits, and yyyymmdd when it is true. Calendar.MONTH counts from 0, so 1 is
   * added.
   */
  private static int getDate(boolean longDate){
	  Calendar date = DateTimeInfo.Now();
      int day = date.get(Calendar.DATE);
      int month = date.get(Calendar.MONTH) + 1;
      int year = date.get(Calendar.YEAR);
      if(!longDate){
    	  year = year%100;
      }
      
      return ((year * 10000) + (month * 100) + day);
  }

  public static int getDay() {
	return getDay(false);
  }
  public static int getDayLong() {
    return getDay(true);
  }
  
  /**
   * Packs year*1000 + day of year, giving yyddd or yyyyddd. Days of the year run from 1 to 366, so
   * three digits always suffice.
   */
  private static int getDay(boolean longDay) {
	  Calendar date = DateTimeInfo.Now();
      int dayOfYear = date.get(Calendar.DAY_OF_YEAR);
      int year = date.get(Calendar.YEAR);
      if(!longDay){
          year = year%100;
      }
      return (year * 1000) + dayOfYear;
  }
  
  /**
   * Calendar numbers Sunday 1 to Saturday 7, and this shifts it to Monday 1 through Sunday 7:
   * Sunday 1 becomes 7 and Monday 2 becomes 1.
   */
  public static int getDayOfWeek(){
	  Calendar date = DateTimeInfo.Now();
	  int day = date.get(Calendar.DAY_OF_WEEK);
	  if(day == 1){
		  day = 7;
	  } else {
		  day--;
	  }
	  return day;
  }
  
  /**
   * Packs hhmmsshh, with hundredths taken from milliseconds by truncating division. For example,
   * 13:05:09.437 gives 43 hundredths and the result 13050943. The largest value, 23595999, fits in
   * an int.
   */
  public static int getTime() {
      Calendar date = DateTimeInfo.Now();
      int hours = date.get(Calendar.HOUR_OF_DAY);
      int minutes = date.get(Calendar.MINUTE);
      int seconds = date.get(Calendar.SECOND);
      int hundredths = (date.get(Calendar.MILLISECOND) / 10);
      return ((hours * 1000000) + (minutes * 10000) + (seconds * 100) + hundredths);
  }

  /**
   * Packs hhmmss, with no fraction of a second.
   */
  public static int getTimeOfDay() {
	  Calendar date = DateTimeInfo.Now();
	  int hours = date.get(Calendar.HOUR_OF_DAY);
	  int minutes = date.get(Calendar.MINUTE);
	  int seconds = date.get(Calendar.SECOND);
	  return ((hours * 10000) + (minutes * 100) + seconds);
  }
  
  /**
   * The eight-digit yyyymmdd value is shifted left by eight decimal digits and the eight-digit
   * time is added. At 16 digits the result needs a long, and the int product is widened before
   * multiplying so it cannot overflow.
   */
  public static long getDateAndTime() {
      Calendar date = DateTimeInfo.Now();
      int day = date.get(Calendar.DATE);
      int month = date.get(Calendar.MONTH) + 1;
      int year = date.get(Calendar.YEAR);

      int dateVal = ((year * 10000) + (month * 100) + day);
      long retVal = (long)dateVal * 100000000L;
      
      int hours = date.get(Calendar.HOUR_OF_DAY);
      int minutes = date.get(Calendar.MINUTE);
      int seconds = date.get(Calendar.SECOND);
      int hundredths = (date.get(Calendar.MILLISECOND) / 10);
      
      int timeVal = ((hours * 1000000) + (minutes * 10000) + (seconds * 100) + hundredths);
      retVal = retVal + timeVal;
      return retVal;
  }
  
  /**
   * Same layout as getDateAndTime but with the seven-digit yyyyddd in front, giving 15 digits.
   */
  public static long getDayAndTime() {
      Calendar date = DateTimeInfo.Now();
      int dayOfYear = date.get(Calendar.DAY_OF_YEAR);
      int year = date.get(Calendar.YEAR);
      
      int dateVal = (year * 1000) + dayOfYear;
      long retVal = (long)dateVal * 100000000L;

      int hours = date.get(Calendar.HOUR_OF_DAY);
      int minutes = date.get(Calendar.MINUTE);
      int seconds = date.get(Calendar.SECOND);
      int hundredths = (date.get(Calendar.MILLISECOND) / 10);
      
      int timeVal = ((hours * 1000000) + (minutes * 10000) + (seconds * 100) + hundredths);
      retVal = retVal + timeVal;
      return retVal;
  }
    
  /**
   * Writes eight ASCII characters in the form xx/xx/xx at itemOffset, so the buffer needs eight
   * bytes from there. Form 0 writes month, day, year, form 1 writes day, month, year, and form 2
   * writes year, month, day. The year is its last two digits. Any other form writes only the two
   * slashes and leaves the digit positions unchanged.
   */
  public static void getCurrentDate(final int dateForm, final byte[] itemBytes, final int itemOffset) {
      Calendar date = DateTimeInfo.Now();
      int day = date.get(Calendar.DATE);
      int month = date.get(Calendar.MONTH) + 1;
      int year = date.get(Calendar.YEAR);
      
      byte dayLeft = (byte)((day / 10) + '0'); 
      byte dayRight = (byte)((day % 10) + '0');
      byte monthLeft = (byte)((month / 10) + '0');
      byte monthRight = (byte)((month % 10) + '0');
      byte yearLeft = (byte)(((year / 10) % 10) + '0');
      byte yearRight = (byte)((year % 10) + '0'); 

      switch (dateForm) {
          case 0: // Date-as-mmdd
              itemBytes[itemOffset + 0] = monthLeft;
              itemBytes[itemOffset + 1] = monthRight;
              itemBytes[itemOffset + 3] = dayLeft;
              itemBytes[itemOffset + 4] = dayRight;
              itemBytes[itemOffset + 6] = yearLeft;
              itemBytes[itemOffset + 7] = yearRight;
              break;
          case 1: // Date-as-ddmm
              itemBytes[itemOffset + 0] = dayLeft;
              itemBytes[itemOffset + 1] = dayRight;
              itemBytes[itemOffset + 3] = monthLeft;
              itemBytes[itemOffset + 4] = monthRight;
              itemBytes[itemOffset + 6] = yearLeft;
              itemBytes[itemOffset + 7] = yearRight;
              break;
          case 2: // Date-as-yymm
              itemBytes[itemOffset + 0] = yearLeft;
              itemBytes[itemOffset + 1] = yearRight;
              itemBytes[itemOffset + 3] = monthLeft;
              itemBytes[itemOffset + 4] = monthRight;
              itemBytes[itemOffset + 6] = dayLeft;
              itemBytes[itemOffset + 7] = dayRight;
              break;
      }
      
      itemBytes[itemOffset + 2] = '/';
      itemBytes[itemOffset + 5] = '/';
  }
  
  /**
   * Formats yyyy-mm-dd followed directly by the three-digit day of year with no separator, so a
   * four-digit year yields 13 characters.
   */
  public static String getDateIso4() {
      Calendar date = DateTimeInfo.Now();
      int day = date.get(Calendar.DATE);
      int month = date.get(Calendar.MONTH) + 1;
      int year = date.get(Calendar.YEAR);
      int dayOfYear = date.get(Calendar.DAY_OF_YEAR);     
      return String.format("%04d-%02d-%02d%03d", year, month, day, dayOfYear);
  }
}
