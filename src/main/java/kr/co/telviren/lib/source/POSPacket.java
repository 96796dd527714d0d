package kr.co.telviren.lib.source;

/**
 * POS text for one camera channel. m_DataUnitType tells how the data is defined.
 */
public class POSPacket {
	public String m_POS_data;    // pos data string 
     
	public int   m_ch_no;      // 카메라 채널 번호
	public int   m_DataUnitType;    // 데이터의 정의
}
