/*
 * Wraps a device's HTTP parameter interface. Each public method builds a query path under /httpapi
 * and passes it to the data provider made in the constructor, then either ignores the reply or
 * reads the first reply line as KEY=value. On a null provider, methods set
 * TrueMediaServer.last_error to a bad-parameter code and return -1, 0 or null. Talk-back keeps one
 * AudioCapture and DataSender pair: each start closes the old pair, reads the device's audio port,
 * then opens the sender before the capture.
 */
package com.galvofen.control;

import android.util.Log;

import com.galvofen.media.TrueMediaError;
import com.galvofen.media.TrueMediaServer;
import com.galvofen.utils.AudioCapture;
import com.galvofen.utils.DataSender;

import java.util.ArrayList;

public class TrueControlChannel {
	private static String LOG_TAG = "TrueControlChannel";
	private TrueControlDataProvider dataprovider = null;
	/**
	 * The talk-back pair is null when no session is open; startTalkingWithDevice and
	 * stopTalkingWithDevice always close and clear both together.
	 */
	private AudioCapture	capture = null;
	private DataSender sender = null;

	public TrueControlChannel(String Url, String Id, String Pswd)
	{
		dataprovider = new TrueControlDataProvider(Url, Id, Pswd);
	}

	public ArrayList<String> getCameraInfo()
	{
		ArrayList<String> res = null; 
		
		if( dataprovider == null ) {
			TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_BAD_PARAMS; 
			return res;
		}
		
		String query = "/httpapi/ReadParam?action=readpage&page=video";

		res = dataprovider.getResponse(query);
		
		return res;
	}

	public int sendPtzCommand(String ptz_command)
	{
		if( dataprovider == null ) {
			TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_BAD_PARAMS;
			return -1;
		}
		
		String query = "/httpapi/SendPTZ?action=sendptz&" + ptz_command;
		
		dataprovider.getResponse(query);
		
		// The reply is discarded, so 0 only means the request was made, not that the device
		// accepted the command.
		return 0;
	}	
	
	public ArrayList<String> getPtzPresets(int Attempts)
	{
		if( dataprovider == null ) {
			TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_BAD_PARAMS;
			return null;
		}
		
		int nCount = 1;
		
		// Attempts == 0 requests presets 1 to 128 (the loop stops at i < 129); any other value
		// requests presets 1 to 16.
		if( Attempts == 0 )
			nCount = 129;
		else
			nCount = 17;
			
		
		// preset names are zero-padded to three digits
		String query = "/httpapi/ReadParam?action=readparam";
		
		// Each key after the first is preceded by "=", which closes the previous key with an empty
		// value, and the last key gets no "="; e.g. nCount 4 yields
		// readparam&PTZ_PRESET001=&PTZ_PRESET002=&PTZ_PRESET003.
		for(int i=1; i<nCount; i++) {
			if( i == 1 ) {
				query += "&PTZ_PRESET00" + i;
			} else if( i < 10 ) {
				query += "=&PTZ_PRESET00" + i;
			} else if( i < 100){
				query += "=&PTZ_PRESET0" + i;
			} else {
				query += "=&PTZ_PRESET" + i;
			}
		}
				
		return dataprovider.getResponse(query);
	}
	
	
	public int setPtzPreset(int nPreset)
	{
		if( dataprovider == null ) {
			TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_BAD_PARAMS;
			return -1;
		}
		
		String query = "/httpapi/SendPTZ?action=sendptz&PTZ_CHANNEL=1&PTZ_PRESETGOTO=" + nPreset;
		dataprovider.getResponse(query);

		return 0;	
	}

	public String getModelName()
	{
		String strValue = "";
		if( dataprovider == null ) {
			TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_BAD_PARAMS;
			return null;
		}

		String query = "/httpapi/ReadParam?action=readparam&SYS_MODELNAME=0";
		
		ArrayList<String> res = dataprovider.getResponse(query);
		
		// Any line containing the key counts, but the value is cut 14 characters from the line's
		// start, not from j; a later match overwrites an earlier one, and "" is returned when none
		// match.
		for(int i=0; i<res.size(); i++) {
			int j = res.get(i).toString().indexOf("SYS_MODELNAME=");
			if( j >= 0 ) {
				strValue = res.get(i).toString().substring("SYS_MODELNAME=".length()).trim();
			}
		}

		return strValue;
	}

	/**
	 * Returns the integer after "GIS_RECORD<n>=" only when the first reply line starts with that
	 * key; an empty reply, other key or unparsable value gives 0, the same as a reported 0.
	 */
	public int getRecordingStatus(int nVideoChannel)
	{
		int nRet = 0;
		
		if( dataprovider == null ) {
			TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_BAD_PARAMS;
			return nRet;
		}
		
		String query = "/httpapi/GetState?action=getinput&GIS_RECORD" + nVideoChannel + "=0";
		
		ArrayList<String> res = dataprovider.getResponse(query);
		if( res.size() <= 0 ) {
			return nRet;
		}
		
		String s;
		String Pattern = "GIS_RECORD" + nVideoChannel + "=";
		int pos;

		for(int i=0; i<1; i++) 
		{
			s = res.get(i).trim();
			pos = s.indexOf(Pattern);

			if( pos == 0 ) {
				try {
					nRet = Integer.parseInt(s.substring(Pattern.length()).trim()  );
					return nRet;
				} catch (Exception e) {
					
				}
			}
		}

		return nRet;
	}
	
	/**
	 * Same first-line KEY=value parse as getRecordingStatus, for SYS_NUMOFSENSOR; every failure
	 * returns 0.
	 */
	public int getDigitalInputCountOf()
	{
		int nRet = 0;
		
		if( dataprovider == null ) {
			TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_BAD_PARAMS;
			return nRet;
		}
		
		String query = "/httpapi/ReadParam?action=readparam&SYS_NUMOFSENSOR=0";
		
		ArrayList<String> res = dataprovider.getResponse(query);
		if( res.size() <= 0 ) {
			return nRet;
		}
		
		String s;
		String Pattern = "SYS_NUMOFSENSOR=";
		int pos;

		for(int i=0; i<1; i++) 
		{
			s = res.get(i).trim();
			pos = s.indexOf(Pattern);

			if( pos == 0 ) {
				try {
					nRet = Integer.parseInt(s.substring(Pattern.length()).trim()  );
					return nRet;
				} catch (Exception e) {
					
				}
			}
		}

		return nRet;
	}
	
	/**
	 * Same parse for SYS_NUMOFALARM; 0 on an empty or unmatched reply.
	 */
	public int getDigitalOutputCountOf()
	{
		int nRet = 0;

		if( dataprovider == null ) {
			TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_BAD_PARAMS;
			return nRet;
		}
		
		String query = "/httpapi/ReadParam?action=readparam&SYS_NUMOFALARM=0";
		
		ArrayList<String> res = dataprovider.getResponse(query);
		if( res.size() <= 0 ) {
			return nRet;
		}
		
		String s;
		String Pattern = "SYS_NUMOFALARM=";
		int pos;

		for(int i=0; i<1; i++) 
		{
			s = res.get(i).trim();
			pos = s.indexOf(Pattern);

			if( pos == 0 ) {
				try {
					nRet = Integer.parseInt(s.substring(Pattern.length()).trim()  );
					return nRet;
				} catch (Exception e) {
					
				}
			}
		}
		return nRet;	
	}
	
	/**
	 * Same parse for GIS_SENSOR<n>; nIndex is put straight into both the query and the match key.
	 */
	public int getDigitalInputState(int nIndex)
	{
		int nRet = 0;

		if( dataprovider == null ) {
			TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_BAD_PARAMS;
			return nRet;
		}
		
		String query = "/httpapi/GetState?action=getinput&GIS_SENSOR" + nIndex + "=0";
		
		ArrayList<String> res = dataprovider.getResponse(query);
		if( res.size() <= 0 ) {
			return nRet;
		}
		
		String s;
		String Pattern = "GIS_SENSOR" + nIndex + "=";
		int pos;

		for(int i=0; i<1; i++) 
		{
			s = res.get(i).trim();
			pos = s.indexOf(Pattern);

			if( pos == 0 ) {
				try {
					nRet = Integer.parseInt(s.substring(Pattern.length()).trim()  );
					return nRet;
				} catch (Exception e) {					
				}
			}
		}

		return nRet;
	}
	
	/**
	 * Same parse for GIS_ALARM<n>, using the getinput action.
	 */
	public int getDigitalOutputState(int nIndex)
	{
		int nRet = 0;

		if( dataprovider == null ) {
			TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_BAD_PARAMS;
			return nRet;
		}
		
		String query = "/httpapi/GetState?action=getinput&GIS_ALARM" + nIndex + "=0";
		
		ArrayList<String> res = dataprovider.getResponse(query);
		if( res.size() <= 0 ) {
			return nRet;
		}
		
		String s;
		String Pattern = "GIS_ALARM" + nIndex + "=";
		int pos;

		for(int i=0; i<1; i++) 
		{
			s = res.get(i).trim();
			pos = s.indexOf(Pattern);

			if( pos == 0 ) {
				try {
					nRet = Integer.parseInt(s.substring(Pattern.length()).trim()  );
					return nRet;
				} catch (Exception e) {					
				}
			}
		}

		return nRet;
	}
	
	public int setDigitalOutputState(int nIndex, int state)
	{
		if( dataprovider == null ) {
			TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_BAD_PARAMS;
			return -1;
		}
		
		// For example, index 1 and state 0 give SetState?action=setoutput&OUT_ALARM1=0; the reply
		// is ignored.
		String query = "/httpapi/SetState?action=setoutput&OUT_ALARM" + nIndex + "=" + state;
		
		dataprovider.getResponse(query);

		return 0;		
	}
	
	
	
	// Reads the port on which the device receives talk-back audio
	private int getAudioReceivePort()
	{
		// -1 means the port was not found; startTalkingWithDevice treats any result <= 0 as
		// missing.
		int nPort = -1;
		
		if( dataprovider == null ) {
			TrueMediaServer.last_error = TrueMediaError.TVM_ERROR_BAD_PARAMS;
			return nPort;
		}
		
		String query = "/httpapi/ReadParam?action=readparam&AUD_RECVPORT=0";		
		ArrayList<String> res = dataprovider.getResponse(query);

		if( res.size() <= 0 ) {
			return nPort;
		}
		
		String s;
		String Pattern = "AUD_RECVPORT=";
		int pos;

		for(int i=0; i<1; i++) 
		{
			s = res.get(i).trim();

			// Logs the trimmed first reply line at error level, whatever it contains.
			Log.e(LOG_TAG, "getAudioReceivePort: " + s);
			
			pos = s.indexOf(Pattern);

			if( pos == 0 ) {
				try {
					nPort = Integer.parseInt(s.substring(Pattern.length()).trim()  );
					return nPort;
				} catch (Exception e) {					
				}
			}
		}
		return nPort;		
	}
	
	
	public int startTalkingWithDevice(int sampleRateInHz, int channelNumberOf, int audioFormatInBits)
	{
		boolean bRet = false;
		
		// Closing the previous pair first means a repeated start does not leave an old capture and
		// sender open.
		if( capture != null ) {
			capture.Close();
			capture = null;
		}
		
		if( sender != null ) {
			sender.Close();
			sender = null;
		}
		
		int port = getAudioReceivePort();
		// A failed lookup (-1) or a port of 0 falls back to 2280.
		if( port <= 0 )
			port = 2280;

		capture = new AudioCapture();
		sender = new DataSender();

		// The sender is given the capture object and opened first; capture opens only after the
		// sender has connected to the provider's host.
		bRet = sender.Open(dataprovider.Host, port, capture);
		if( bRet == true ) {
			if( capture.Open(sampleRateInHz, channelNumberOf, audioFormatInBits, true) == false ) {
				// After a capture failure the sender is closed, but both fields still hold their
				// objects until the next start or stop closes them again.
				sender.Close();
				return -1;
			}
		}
		else {
			return -1;
		}

		return 0;
	}
	
	/**
	 * With no session open, both checks are skipped and it still returns 0.
	 */
	public int stopTalkingWithDevice()
	{
		if( capture != null ) {
			capture.Close();
			capture = null;
		}
		
		if( sender != null ) {
			sender.Close();
			sender = null;
		}
		
		return 0;
	}
	
	
}
