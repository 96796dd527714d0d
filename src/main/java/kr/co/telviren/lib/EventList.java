/*
 * Keeps a list of EventItem records along with header counters and a timestamp. Add, Delete and
 * DeleteAll change eList under its own lock. They keep m_Cnt equal to the number of items they
 * added minus the number they removed. The other counters, the header bytes, m_bNewLog and the
 * timestamp are not touched by this class. getEventItem finds an item by m_ID and returns null
 * when none matches.
 */
package kr.co.telviren.lib;

import android.util.Log;

import java.util.ArrayList;

public class EventList {
public static final String DEBUG_TAG = "EventList";

    public byte m_Magic;
    public byte m_Ver;
    /**
     * Changed here only by Add, Delete and DeleteAll. It therefore matches eList.size() as long as
     * nothing else writes it or changes eList directly.
     */
    public int m_Cnt;             // 로그 카운트(전체)
    public int m_Cnt_Total;       // 로그 카운트(전체)
    public int m_Cnt_Event;       // 로그 카운트(이벤트)
    public int m_Cnt_System;      // 로그 카운트(시스템)
    public int m_Cnt_Setup;
    public int m_Cnt_Record;      // 로그 카운트(녹화)
    public int m_Cnt_Network;     // 로그 카운트(네트워크)
    public boolean m_bNewLog;         // 새로운 로그정보 발생

    public int m_yy;
    public int m_mm;
    public int m_dd;
    public int m_hh;
    public int m_mn;
    public int m_ss;

    public ArrayList<EventItem> eList = new ArrayList<EventItem>();

    /** EventList에 대한 초기화 작업을 진행한다.  - 초기화 작업수행시 사용*/
    public void Init() throws NullPointerException
    {

    }////end of void Init()

    /** GetCount - 현재 이벤트 리스트에 있는 개수를 받아온다. */
    public int getCount() throws ArrayIndexOutOfBoundsException, NullPointerException
    {
        int CntList;

        synchronized(eList)
        {
            CntList = eList.size();
        }
        return CntList;
    }////end of public int getCount()

    /** Add - 이벤트 리스트에 해당 이벤트를 추가한다.  - 추가하고 싶을때 사용 */
    public void Add(EventItem eItem) throws ArrayIndexOutOfBoundsException, NullPointerException
    {
        synchronized(eList)
        {
            eList.add(eItem);
            // Raised inside the same lock as the append, so list and count change together.
            m_Cnt++;
        }
    }////end of public void Add(EventItem eItem)

    /** Delete - ID로 이벤트 리스트에서 해당 이벤트를 삭제한다.  - 삭제하고 싶을때 사용 */
    public void Delete(int nEventId) throws ArrayIndexOutOfBoundsException, NullPointerException
    {
        synchronized(eList)
        {
            int info_cnt = eList.size();
            for(int i = 0; i < info_cnt; i++)
            {
                EventItem eITem = eList.get(i);
                // Only the first item with that ID is removed, and m_Cnt drops by one only when an
                // item is actually removed.
                if(eITem.m_ID == nEventId)
                {
                    Log.i(DEBUG_TAG, "Delete Site : "+ eITem.m_ID +","+ eITem.m_Info);
                    eList.remove(i);
                    m_Cnt--;
                    break;
                }
            }
        }
    }////end of public void Delete(int nEventId)

    /** DeleteAll - 이벤트 리스트에 추가된 항목을 모두 삭제한다.  - Delete All을 할때 사용한다. */
    public void DeleteAll() throws ArrayIndexOutOfBoundsException, NullPointerException
    {
        if(eList.size() == 0)
        {
        }
        else{
            synchronized(eList)
            {
                int info_cnt = eList.size();
                // Lowers m_Cnt once per item, so a count of 5 for 5 items ends at 0. With an empty
                // list, the check above leaves m_Cnt unchanged.
                for(int i = 0; i < info_cnt; i++)
                {
                    EventItem item = eList.get(i);
                    m_Cnt--;
                }
                eList.clear();
            }
        }
    }////end of public void DeleteAll()

    /** getEventItem - ID로 이벤트 리스트에서 해당 이벤트 정보를 받아온다.
     * ### 리턴값이 없을때(삭제되었거나 등등..) 리턴값 null이 필수적인 사항 */
    public EventItem getEventItem(int nID) throws ArrayIndexOutOfBoundsException, NullPointerException
    {
        EventItem item;

        if(eList.size() == 0)
        {
            item = null;
        }
        else{
            try{
                synchronized(eList)
                {
                    item = null;
                    boolean bFind = false;

                    int  search_cnt = eList.size();
                    for(int i = 0; i < search_cnt; i++)
                    {
                        item = eList.get(i);
                        if(item.m_ID == nID)
                        {
                            bFind = true;
                            break;
                        }
                    }

                    // The loop leaves item on the last entry checked, so bFind picks between it
                    // and null. Example: IDs 1 and 2 searched for 4 end on 2, and null is
                    // returned.
                    if(bFind == false)
                    {
                        item = null;
                    }
                }
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                item = null;
            }
            catch (NullPointerException e )
            {
                item = null;
            }
        }
        return item;
    }////end of public EventItem getEventItem(int nID)
}
