/*
 * Callback interface the network classes call, for example with commands through onCmd.
 */
package com.jalbeza.mprms.lib;

import android.graphics.Rect;

public interface NxNetCallback {
	public void onPacket(final NxPacket packet);
	public void onCmd(int cmd, int param); 
	public void connect();
	public Rect onReady(int w, int h);
}
