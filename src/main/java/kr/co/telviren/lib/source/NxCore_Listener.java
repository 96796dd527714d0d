/*
 * Callbacks the native core invokes: a command code with a Vector of arguments, network events,
 * and per-channel video and audio frame notifications.
 */
package kr.co.telviren.lib.source;

import java.util.Vector;

import kr.co.telviren.lib.network.NxCoreMain;

public interface NxCore_Listener {
	public void onCmd(int cmd,Vector<Object> argv);
	public void onNet(NxCoreMain obj_Java_NxCore,int nType, int nIndex);
	public void onFramePre(NxCoreMain obj_Java_NxCore,int nChanNumber, Object pData);
	public void onFrame(NxCoreMain obj_Java_NxCore,int nChanNumber);
	public void onFrameAudio(NxCoreMain obj_Java_NxCore,int nChanNumber);
}
