/*
 * Carries one log record: its ID, log class and type, two info fields, four data words, the user,
 * a timestamp split from second up to year, and a channel. EventList stores these records and
 * finds them by m_ID.
 */
package kr.co.telviren.lib;

public class EventItem {

        public int m_ID;              //  Identification

        public byte m_LogClass;         //  로그 클래스   01-System 02-Record 04-Network 08-Setup 10-Event
        public byte m_LogType;
        public int m_Info;              //  정보 (채널, 이벤트 공통)
        public String m_Info2;

        public int[] m_Data = new int[4];
        public String m_User;             // 유져 타입
        public int m_ss;
        public int m_mn;
        public int m_hh;
        public int m_dd;
        public int m_mm;
        public int m_yy;

        public int m_ch;

        /**
         * Sets every number to 0 and every string to empty, so no field is null after
         * construction.
         */
        public EventItem()
        {
            m_ID = 0;
            m_LogClass = 0;
            m_LogType = 0;
            m_Info = 0;
            m_Info2 ="";
            for(int i=0; i< 4; i++)
            {
                m_Data[i] = 0;
            }
            m_User = "";
            m_ss = 0;
            m_mn = 0;
            m_hh = 0;
            m_dd = 0;
            m_mm = 0;
            m_yy = 0;
            m_ch = 0;
        }

}
