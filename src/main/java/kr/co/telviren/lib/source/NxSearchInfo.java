/*
 * Two int bounds, start and end time, with no check that start precedes end.
 */
package kr.co.telviren.lib.source;

public class NxSearchInfo {
	public int start_time;
	public int end_time;
}
