/*
 * Callbacks for received bytes, TCP status changes and recorded audio data.
 */
package com.jalbeza.mprms.lib;

public interface OnNxNetListener
{
	public void OnRecvListener(byte[] ret, int size);
	public void OnTcpListener(int status);
	public void OnAudioRecorderListener(byte[] ret, int size);
}
