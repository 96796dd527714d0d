package com.tutk.IOTC;

/** Stand-in for the P2P SDK's session info record (its callers read no member). */
public class St_SInfo {
}
