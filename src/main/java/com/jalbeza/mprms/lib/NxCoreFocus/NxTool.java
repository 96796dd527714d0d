/*
 * Turns a count of seconds since 1970 into a "YYYY-MM-DD hh:mm:ss" string by whole-day arithmetic,
 * with leapyear and the month_days table supplying the length of each year and month.
 */
package com.jalbeza.mprms.lib.NxCoreFocus;

public class NxTool {

	public static final int		   FEBRUARY = 2;
	public static final int          STARTOFTIME = 1970;
	public static final int          SECDAY = (24 * 60 * 60);
	public static final int          SECYR  = (365 * SECDAY);
	public static final int          DIFF_SECOND_OF_GMT = 9 * 60 * 60;
	public static final int month_days[] = {
			  31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	/**
	 * Gregorian rule: 1996 and 2000 are leap years, but 1900 is not, because it divides by 100 and
	 * not by 400.
	 */
	public static boolean leapyear(int y)
	{
	  boolean rc;
	  boolean x1, x2, x3;

	  
	  x1 = (y % 4) == 0;
	  x2 = (y % 100) != 0;
	  x3 = (y % 400) == 0;

	  rc = x1 && x2 || x3;
	  return(rc);
	}

	public static int days_in_year(int year)
	{
	return(leapyear(year) ? 366 : 365);
	}

	public static int days_in_month(int month)
	{
	  return(month_days[(month - 1)]);
	}

	public static String to_tm(int tim)
	{
	  long i;
	  long hms;
	  long day, gday;
	  int month;
	  int year;
	  int tm_sec, tm_min, tm_hour, tm_mday, tm_year, tm_mon;
	  // No time zone offset is applied here. For example, 2682061 seconds gives 31 days and 3661
	  // seconds, which is 01:01:01. Since 31 is below 365 the year stays 1970, and subtracting
	  // January's 31 days leaves day 0 of month 2, so the result is 1970-02-01 01:01:01.
	  gday = day = tim / SECDAY;
	  hms = tim % SECDAY;

	  /* Hour, minute, second
	   */
	  tm_hour = (int)(hms/3600);
	  tm_min = (int)((hms%3600) / 60);
	  tm_sec = (int)(hms - (tm_hour * 3600) - (tm_min * 60));

	  /* Number of years in days
	   */
	  for (i = STARTOFTIME, year = (int)i, day = gday ; day >= days_in_year(year); i++, year++)
	  {
	    day -= (long)days_in_year(year);
	  }
	  tm_year = year;
	  /* Day is now less than a year in length
	   */
	  if (leapyear(tm_year))
	  {
	    // The shared static table is changed here and set back to 28 after the month loop, so any
	    // days_in_month call made in between returns 29 for February.
	    month_days[(FEBRUARY - 1)] = 29;
	  }
	  /* Months in a year
	   */
	  for (i = 1, month = (int)i ;  day >= (long)days_in_month(month) ; i++, month++)
	  {
	    day -= (long)days_in_month((month));
	  }
	  month_days[(FEBRUARY - 1)] = 28;
	  tm_mon = month;
	  tm_mday = (int)(day + 1L);
	  /* Days since Sunday
	   */
	  int nWeekDay;
	  nWeekDay = (int)((gday + 4) % 7L);

	  // Out-of-range fields are replaced with fixed values. For example, -3601 gives hour -1 and
	  // second -1, both reset to 0, so the result is 1970-01-01 00:00:00. Any year after 2038
	  // prints as 1970.
	  if (tm_hour < 0 || tm_hour > 23)
		  tm_hour = 0;

	  if (tm_year < STARTOFTIME || tm_year > 2038)
		  tm_year = STARTOFTIME;

	  if (tm_mon < 1 || tm_mon > 12)
		  tm_mon = 1;

	  if (tm_min < 0 || tm_min > 59)
		  tm_min = 0;

	  if ( tm_mday < 1 || tm_mday > 31 )
		  tm_mday = 1;

	  if (tm_sec < 0 || tm_sec > 59)
		  tm_sec = 0;	  
	  
	  String strTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", 
			  	tm_year, tm_mon, tm_mday, tm_hour, tm_min, tm_sec);
	  
	  return strTime;
	}
}
