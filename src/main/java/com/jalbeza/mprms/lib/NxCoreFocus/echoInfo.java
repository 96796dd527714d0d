/*
 * Holds four package-private int fields, motion, sensor, videoLoss and record, with no methods.
 */
package com.jalbeza.mprms.lib.NxCoreFocus;

class echoInfo {
	int motion;
	int sensor;
	int videoLoss;
	int record;
}
