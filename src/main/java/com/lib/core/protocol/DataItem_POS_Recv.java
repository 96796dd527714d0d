package com.lib.core.protocol;

public class DataItem_POS_Recv extends DataUnitItem {

	public int m_ch_no = -1;
	/**
	 * This field hides the inherited m_DataUnitType, so the base-class field is set separately below.
	 */
	public int m_DataUnitType = DataUnitItem.DATA_UNIT_POS;
	{ super.m_DataUnitType = DataUnitItem.DATA_UNIT_POS; }
	public String m_POS_data = "";
	
	public void Release()	
	{
		m_ch_no = -1;
		m_DataUnitType = DataUnitItem.DATA_UNIT_POS;
		m_POS_data = "";
	}
}
