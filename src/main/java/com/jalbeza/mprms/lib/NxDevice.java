/*
 * Holds one saved device's connection settings as public fields, and can be serialized or loaded
 * from a database cursor row. Constructors seed the DDNS host, DDNS flag and port from a
 * registration-mode number through init and getDefaultPort. getDefaultDDNSPort picks a DDNS port
 * from a code prefix and that mode. The channel selection lives in ch as a bitmask that getTotalCh
 * and getIdxCh1 read.
 */
package com.jalbeza.mprms.lib;

import android.database.Cursor;

import java.io.Serializable;

public class NxDevice implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public int id = -1;
	public String name = "Device";
	public int device_type = 0;
	public int model = 0;
	public String user = "";
	public String pw = "";
	public String ip = "";
	public int port = 2000;
	public String ddnsip = "203.0.113.10";
	public int ddnsport = 2400;
	public String ddnsid = "";
	public int ddnsuse = 0;
	public int pushuse = 0;
	
	/**
	 * Bit i set means channel i is selected.
	 */
	public int ch = 0;
	public int cfg = 0;				// Reserved	
	
	public int httpport = 0;	
	public String version = "";		// Version Info
	public int appvendor = 0;		// App Header Info
	
	public int appid = 0;		// App Header Info
	
	public String lockpass="";
	public String key = "";			// User Setting - not saved;
	
	public int log_time = 0;		// Reserved - last login time	
	public int log_ccount = 0;		// Reserved - last channel count
	public int log_lasttime = 0;
	public int log_uptime = 0;		// Reserved - uptime	
	
	public int decodeDepth = 0;
	public int bLowBand = 0;
	public int directSearchTime = 0;
	public int p2ptype = 0;
	
	
	
	/**
	 * Mode 10 matches no branch in init, so only port is set, to 2000.
	 */
	public NxDevice (){	
		init(10);
	}
	
	public NxDevice (int n){	
		NxLog.d("add mode (device)");
		init(n);
	}

	/**
	 * Reads fourteen columns by position, so the query must return them in this order. Because i++
	 * runs before FNDECRYPT is called, a failed decryption still advances the index and leaves
	 * that field at its empty default.
	 */
	public NxDevice(Cursor c)
	{
		if (c != null) {
			int i = 0;
			this.id = c.getInt(i++);
			this.name = c.getString(i++);
			this.device_type = c.getInt(i++);
			this.model = c.getInt(i++);
			try {
				this.user = NxCfg.FNDECRYPT(c.getString(i++), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				this.pw = NxCfg.FNDECRYPT(c.getString(i++), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.ip = c.getString(i++);			
			this.port = c.getInt(i++);
			this.ddnsip = c.getString(i++);
			this.ddnsport = c.getInt(i++);
			try {
				this.ddnsid = NxCfg.FNDECRYPT(c.getString(i++), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.ddnsuse = c.getInt(i++);
			this.ch = c.getInt(i++);
			this.pushuse = c.getInt(i++);
		}
		else{
			init(10);
		}
	}
	
	private void init(int n)
	{
		// Example: n = 9 sets ddnsport to 17000, sets ddnsip, sets ddnsuse to 1, and then sets
		// port to 3000 from getDefaultPort.
		if ( n == 1 ) {
			ddnsip = "server1.example";
			ddnsuse = 1;
		} else if(n == 9) {
			ddnsport = 17000;
			ddnsip = "server2.example";
			ddnsuse = 1;
		} else if ( n == 3) {
			ddnsip = "server3.example";
		} else if (n == 6) {
			ddnsip = "203.0.113.22";
		} else if (n == 8) {
			ddnsip = "server4.example";
		} else if (n == 4) {
			ddnsip = "server5.example";
		}
		port = getDefaultPort(n);
	}

	public static int getDefaultPort(int n) {
		int data = 2000;
		switch( n ) {
			case 1:
			case 6:
			case 7:
			case 8:
			case 9:
				data = 3000;
				break;
			case 4:
				data = 9000;
				break;
			default:
				break;
		}
		return data;
	}

	/**
	 * wc must be non-null and is matched case-insensitively on its first character, after which
	 * the mode overrides. Example: "n5" with n = 3 gives 2400, but with n = 0 gives 17000.
	 */
	public static int getDefaultDDNSPort(String wc, int n)
	{
		wc = wc.toUpperCase();
		int port = 2400;
		if (wc.startsWith("G")) {
			port = 3100;
		} else if (wc.startsWith("P")) {
			port = 2200;
		} else if (wc.startsWith("D")) {
			port = 2500;
		} else if (wc.startsWith("L")) {
			port = 2600;
		} else if (wc.startsWith("0")) {
			port = 3000;
		} else if (wc.startsWith("F")) {
			port = 17000;
		} else if (wc.startsWith("A")) {
			port = 17000;
		} else if (wc.startsWith("S")) {
			port = 17000;
		} else if (wc.startsWith("N")) {
			port = 17000;
		}

		// 등록모드별
		if(n == 9) {
			port = 17000; //CLOUD DDNS
		} else if ( n == 3) {
			if (wc.startsWith("F")) {
				port = 17000;
			} else if (wc.startsWith("A")) {
				port = 17000;
			} else if (wc.startsWith("S")) {
				port = 17000;
			} else {
				port = 2400;
			}
		} else if (n == 6) {
			if (wc.startsWith("F")) {
				port = 17000;
			} else if (wc.startsWith("A")) {
				port = 17000;
			} else if (wc.startsWith("S")) {
				port = 17000;
			} else {
				port = 2400;
			}
		}
		return port;
	}
	
	public int getTotalCh(int maxch){
		int cnt = 0;
		// Counts set bits among the low maxch bits; for example, ch = 0b1011 with maxch = 4 gives
		// 3.
		for (int i=0; i<maxch; i++){
			if ((this.ch & (1<<i)) != 0) cnt ++;
		}
		return cnt;
	}	
	
	/**
	 * Returns the lowest selected channel index, or 0 when none is set, which is the same result
	 * as when bit 0 is set.
	 */
	public int getIdxCh1(int maxch){
		for (int i=0; i<maxch; i++){
			if ((this.ch & (1<<i)) != 0) return i;
		}
		return 0;
	}	
}
