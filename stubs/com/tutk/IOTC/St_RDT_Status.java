package com.tutk.IOTC;

/** Stand-in for the P2P SDK's RDT channel status: how many received bytes wait to be read. */
public class St_RDT_Status {
	/**
	 * The SDK's status also reports the send queue and timeouts.
	 */
	public int BufSizeInRecvQueue;
}
