/*
 * Native-backed decryptor: create returns an id that setSeedkey, decryption and release each take;
 * the library loads once when the class initialises.
 */
package com.lib.core.encrypt;

public class BlowFish1 {
	public long _id = 0;
	
	public native long create();
	public native void release(long id);
	public native void setSeedkey(long id, int len, byte[] skey);
	public native void decryption(long id, byte[] ibuf, byte[] obuf, int ofs);
	
	static {
		System.loadLibrary("jni_BlowFish1");
		System.out.println("===BlowFish1 was loaded");
	}
}
