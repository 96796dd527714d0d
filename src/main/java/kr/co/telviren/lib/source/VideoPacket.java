/*
 * Encoded frame data for one channel with its length, size, decoder type and title. It carries the
 * same date, time and millisecond offset stamp as VideoFrame and decodes it with identical time
 * helpers.
 */
package kr.co.telviren.lib.source;

import java.util.Calendar;

public class VideoPacket {
	public byte[] data;
	public int ch;
	public int len;
	public int width;
	public int height;
	public int date;
	public int time;
	public int packetTime;
	public int packetType;
	
	public int decoderType;
	
	public String ch_title;

	//***************Time Info Area****************//
	public int getTimeInt()
	{
		Calendar mCal = Calendar.getInstance();
		mCal.clear();
		
		int YY = (date/10000);
		int MM = (date%10000)/100;
		int DD = (date%10000)%100;
		int hh = (time/10000);
		int mm = (time%10000)/100;
		int ss = (time%10000)%100;
		ss += (packetTime/1000);
		mCal.set(YY,MM-1,DD,hh,mm,ss);
		return mCal.get(Calendar.HOUR_OF_DAY)*10000 + mCal.get(Calendar.MINUTE)*100+mCal.get(Calendar.SECOND);
	}

	public Calendar getTimeCalendar()
	{
		Calendar mCal = Calendar.getInstance();
		mCal.clear();
		
		int YY = (date/10000);
		int MM = (date%10000)/100;
		int DD = (date%10000)%100;
		int hh = (time/10000);
		int mm = (time%10000)/100;
		int ss = (time%10000)%100;
		ss += (packetTime/1000);
		mCal.set(YY,MM-1,DD,hh,mm,ss);
		return mCal;
	}
	
	/**
	 * Seconds are added with Calendar.add and the sub-second remainder of packetTime is added to
	 * the millis, so packetTime 1250 gives one second plus 250 ms. The clear() call beforehand
	 * keeps the current time's milliseconds out of the result.
	 */
	public long getTimeMilli()
	{
		Calendar mCal = Calendar.getInstance();
		mCal.clear();
		
		int YY = (date/10000);
		int MM = (date%10000)/100;
		int DD = (date%10000)%100;
		int hh = (time/10000);
		int mm = (time%10000)/100;
		int ss = (time%10000)%100;
		mCal.set(YY,MM-1,DD,hh,mm,ss);
		mCal.add(Calendar.SECOND, (packetTime/1000));
		return mCal.getTimeInMillis() + (packetTime%1000);
	}
}
