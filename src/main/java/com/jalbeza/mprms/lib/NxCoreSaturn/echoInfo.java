/*
 * Holds four int status values: video loss, sensor, motion and record.
 */
package com.jalbeza.mprms.lib.NxCoreSaturn;

class echoInfo {

	int videoLoss;
	int sensor;
	
	int motion;
	int record;

}
