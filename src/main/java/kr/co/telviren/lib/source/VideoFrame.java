/*
 * Per-channel frame state: two width/height pairs, frame and bit-rate counters, an optional pixel
 * buffer or Bitmap, and a timestamp. The timestamp is kept as date and time integers plus a
 * millisecond packetTime offset. The three time methods decode it through a lenient Calendar in
 * the default time zone.
 */
package kr.co.telviren.lib.source;

import android.graphics.Bitmap;

import java.util.Calendar;

public class VideoFrame {
	public int nChannel;
	
	public int packetTime;
	public int packetType;
	
	public int mHeight;
	public int mWidth;
	public int mHeightOrg;
	public int mWidthOrg;
	
	public int mFps;
	public int mSpd;
	public int mFpsDecCnt=0;
	public int mBPSCnt=0;

	public int date;
	public int time;
	
	public byte[] mPixbuf=null;
	public Bitmap bmpVideo=null;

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
