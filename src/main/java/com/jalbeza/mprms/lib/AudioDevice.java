/*
 * Common output contract: write sample runs as bytes, shorts or floats, then dispose.
 */
package com.jalbeza.mprms.lib;

public interface AudioDevice {
	boolean isMono();

	void writeSamples(byte[] g_HL, int offs, int len);
	
	void writeSamples(short[] g_HL, int offs, int len);
	
	void writeSamples(float[] g_HL, int offs, int len);
	
	void dispose();
}
