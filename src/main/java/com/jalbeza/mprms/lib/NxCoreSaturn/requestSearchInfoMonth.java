/*
 * Holds one 64-bit long, daymask, for month searches.
 */
package com.jalbeza.mprms.lib.NxCoreSaturn;

class requestSearchInfoMonth {
	long daymask;
	
}
