/*
 * Carries one received video frame with its size, dimensions and timing fields, tagged as a video
 * unit. Release drops only the buffer and zeroes m_Size, so dimensions and timing stay set.
 */
package com.lib.core.protocol;

public class DataItem_Video_Recv extends DataUnitItem {

	public int m_Date;
	public int m_Time;
	public int m_UnitTime;
	public int m_wd;
	public int m_ht;
	public byte[] m_pBuff = null;
	public int m_Size;
	public boolean m_bIntraFrame;
	
	public DataItem_Video_Recv() {
		m_DataUnitType = DataUnitItem.DATA_UNIT_VIDEO;
		m_Date = 0;
		m_Time = 0;
		m_UnitTime = 0;
		m_wd = 0;
		m_ht = 0;
		m_pBuff = null;
		m_Size = 0;
		m_bIntraFrame = false;
	}
	
	public void Release() {
		if(m_pBuff != null) {
			m_pBuff = null;
		}
		m_Size = 0;
	}
}
