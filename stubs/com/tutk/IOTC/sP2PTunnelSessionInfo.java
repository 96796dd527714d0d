package com.tutk.IOTC;

/** Stand-in for the P2P SDK's tunnel session info, handed to IP2PTunnelCallback. */
public class sP2PTunnelSessionInfo {
	/**
	 * The SDK's session info also carries the peer's address and NAT type.
	 */
	public int SID;
	public String UID;

	sP2PTunnelSessionInfo(int sid, String uid) {
		SID = sid;
		UID = uid;
	}
}
