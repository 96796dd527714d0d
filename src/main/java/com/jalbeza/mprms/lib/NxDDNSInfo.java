/*
 * Loads the NxDDNSInfo library, logging any load failure; getDDNSInfo takes a DDNS id, type, URL,
 * timeout in seconds and an ip-and-port holder.
 */
package com.jalbeza.mprms.lib;

import android.util.Log;

public class NxDDNSInfo
{
	static{
		try{   			
			System.loadLibrary("NxDDNSInfo");
		}
		catch(Throwable e){
			Log.d("NxDDNSInfo","NxDDNSInfo : "+ e.getMessage());
    	}		
    }
	
	public native static int getDDNSInfo(String ddnsid, int ddnstype, String url, NxCmdDDNSInfo info, int timeoutSec);
	
	public static class NxCmdDDNSInfo 
	{
		public String ip;
		public int	  port;
	}	
}
