/*
 * Turns a count of seconds since 1970 into a yyyy-MM-dd HH:mm:ss string by subtracting whole years
 * and then months. to_tm sets February in the shared month_days table to 29 during a leap year and
 * back to 28 before returning.
 */
package com.jalbeza.mprms.lib.NxCoreSaturn;

public class NxTool {
	

	public static final int[] month_days = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31,     30, 31 };
	public static final int SECDAY = 24 * 60 * 60;
	public static final int  FEBRUARY= 2 ;
	public static final int SECYR= SECDAY * 365;	
	public static final int STARTOFTIME=1970;	
	public static final int DIFF_SECOND_OF_GMT= (9*60*60);
	
	/**
	 * For example 2000 is a leap year but 1900 is not.
	 */
	public static boolean leapyear(int year)
	{	
		// divisible by 4 but not by 100 unless by 400,
		return (((year % 4) == 0) && (((year % 100) != 0) || ((year % 400) == 0)));
	}

	public static int days_in_year(int year) {
		return (leapyear(year) ? 366 : 365);
	}
	
	public static int days_in_month(int month) {
		return month_days[(month) - 1];
	}
	
	static public String to_tm(int aTime){

		int		v_year =0;
		int 	v_mon=0;
		int		v_day=0;
		int		v_hour=0;
		int 	v_min=0;
		int		v_sec=0;
		long	dday= aTime;
		long		day = aTime /SECDAY;
		long      hms = (aTime%SECDAY);
			
		v_year = 0;
		v_hour = (int)hms/3600;

		v_min=(int)(hms%3600) / 60;
		v_sec =(int)(hms%3600) % 60;

		// Example: 86400 seconds is day 1 with no remainder, so the year stays 1970, the month 1
		// and the result is 1970-01-02 00:00:00.
		for (v_year = STARTOFTIME; day >= days_in_year(v_year); ++v_year)
			day -= days_in_year(v_year);
		if (leapyear(v_year))
			month_days[FEBRUARY - 1] = 29;

		/* Month */
		for (v_mon = 1; day >= days_in_month(v_mon); ++v_mon){
			day -= days_in_month(v_mon );
		}

		
		month_days[FEBRUARY - 1] = 28;

		/* Day of month */
		v_day = (int) (1 + day);
	
		// Counts 0 as Sunday, since day 0 of 1970 was a Thursday, which is 4.
		long v_week =((dday / SECDAY) + 4)%7;

		
		// Out-of-range fields are reset to fixed defaults rather than rejected, so bad input still
		// yields a formatted string.
		if(v_hour <0 || v_hour  > 23){
			v_hour = 0;
		}
		
		if(v_year <STARTOFTIME || v_year > 2038){
			v_year = STARTOFTIME;
		}
		
		if(v_mon <1 || v_mon  > 12){
			v_mon = 1;
		}
		
		if(v_min <0 || v_min  > 59){
			v_min = 0;
		}
		
		if(v_day <1 || v_day  > 31){
			v_day = 1;
		}
		
		if(v_sec <0 || v_sec  > 59){
			v_sec = 0;
		}
		
		String strTime= String.format("%04d-%02d-%02d %02d:%02d:%02d",
				v_year, v_mon, v_day, v_hour,v_min,v_sec);

		
		return strTime;
	}
}
