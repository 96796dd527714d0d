/*
 * Loads the nxcpu library and declares a native isneon query; bNeon starts false and is not set
 * here.
 */
package com.jalbeza.mprms.lib;

public class NxCpu
{
	private static final String TAG = NxCpu.class.getSimpleName();
	
	static {
		try{
			System.loadLibrary("nxcpu");
			NxLog.d("Loading ok nxcpu...");
		}catch(Throwable e){
			NxLog.d("Error : " + e.getMessage());
		}
    }
	
	public native int isneon();
	public boolean bNeon = false;
}
