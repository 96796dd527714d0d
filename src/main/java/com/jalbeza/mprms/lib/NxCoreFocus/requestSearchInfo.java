/*
 * Holds two package-private ints, startTime and endTime, both zero until assigned.
 */
package com.jalbeza.mprms.lib.NxCoreFocus;

class requestSearchInfo {
	int startTime;
	int endTime;
	
	public requestSearchInfo() {
		
	}
}
