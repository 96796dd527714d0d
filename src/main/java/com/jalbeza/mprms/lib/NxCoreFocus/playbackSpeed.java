/*
 * Holds one package-private int, speed, which is zero until assigned.
 */
package com.jalbeza.mprms.lib.NxCoreFocus;

class playbackSpeed {
	int speed;
	
	public playbackSpeed() {
		
	}
}
