/*
 * Holds a single playback speed value as an int.
 */
package com.jalbeza.mprms.lib.NxCoreSaturn;

class playbackSpeed {
	int speed;
}
