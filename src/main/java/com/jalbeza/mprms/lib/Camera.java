/*
 * Plain holder for one camera's connection settings, defaulting to port 80, channel 2 and no
 * rotation.
 */
package com.jalbeza.mprms.lib;

public class Camera {

    public int mCamid = -1;
    public int mRank = 0;
    
    public String mName = "";
    public String mHostname = "";
    public int mPort = 80;
    public String mUsername = "";
    public String mPassword = "";

    public int mChannel = 2;

	public boolean mRotate = false;
}
