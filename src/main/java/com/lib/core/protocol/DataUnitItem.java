/*
 * Common base for received units; m_DataUnitType holds one of the three constants so consumers can
 * tell subclasses apart, and each subclass supplies Release.
 */
package com.lib.core.protocol;

public abstract class DataUnitItem {
	
	public static final int DATA_UNIT_VIDEO = 0;
	public static final int DATA_UNIT_AUDIO = 1;
	public static final int DATA_UNIT_POS = 2;
	
	public int m_DataUnitType; // 0 = Video, 1 = Audio, 2 = User Data(POS)
	
	public int m_ch_id = -1;
	
	public abstract void Release();
	
	public DataUnitItem() {}
}
