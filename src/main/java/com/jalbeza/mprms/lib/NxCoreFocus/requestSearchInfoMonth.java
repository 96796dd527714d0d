/*
 * Holds one package-private long, daymask, which is zero until assigned.
 */
package com.jalbeza.mprms.lib.NxCoreFocus;

class requestSearchInfoMonth {
	long daymask;
	
	public requestSearchInfoMonth() {
		
	}
}
