/*
 * Keeps the in-memory list of DeviceInfo entries that DBManager fills. Each method that walks or
 * changes the list holds the list's own monitor, so calls from different threads cannot interleave
 * inside one operation. Lookups return the first match by id or name, or null when nothing
 * matches.
 */
package kr.co.telviren.lib;

import android.util.Log;

import java.util.ArrayList;

public class DeviceList {
	public static final String DEBUG_TAG = "DeviceList";

	/**
	 * Serves as the lock for every synchronized block below. AppMain also reads this field
	 * directly.
	 */
	public ArrayList<DeviceInfo> DeviceList = new ArrayList<DeviceInfo>();

	/** DeviceList에 대한 초기화 작업을 진행한다.  - 초기화 작업수행시 사용*/		
	public void Init() throws NullPointerException
	{	
		
	}////end of void Init()
	
	/** GetCount - 현재 디바이스 리스트에 있는 개수를 받아온다. */
	public int getCount() throws ArrayIndexOutOfBoundsException, NullPointerException
	{
		int CntDeviceList;
		
		synchronized(DeviceList)
		{
			CntDeviceList = DeviceList.size();
		}
		return CntDeviceList;
	}////end of public int getCount()
	
	/** Add - 디바이스 리스트에 해당 디바이스를 추가한다.  - 추가하고 싶을때 사용 */		
	public void Add(DeviceInfo dvr_info) throws ArrayIndexOutOfBoundsException, NullPointerException
	{
		synchronized(DeviceList)
		{
			DeviceList.add(dvr_info);
		}
	}////end of public void Add(DeviceInfo dvr_info)
	
	/** Delete - ID로 디바이스 리스트에서 해당 디바이스를 삭제한다.  - 삭제하고 싶을때 사용 */	
	public void Delete(int dvr_id) throws ArrayIndexOutOfBoundsException, NullPointerException
	{
		// Removes only the first entry with that id, then stops. Nothing happens when no entry has
		// that id.
		synchronized(DeviceList)
		{
			int info_cnt = DeviceList.size();
			for(int i = 0; i < info_cnt; i++)
			{
				DeviceInfo dvr_info = DeviceList.get(i);
				if(dvr_info.id == dvr_id)
				{
					Log.i(DEBUG_TAG, "Delete Site : "+ dvr_info.id +","+ dvr_info.siteName);
					DeviceList.remove(i);
					break;
				}
			}
		}
	}////end of public void Delete(int dvr_id)

	/** DeleteAll - 디바이스 리스트에 추가된 항목을 모두 삭제한다.  - Delete All을 할때 사용한다. */	
	public void DeleteAll() throws ArrayIndexOutOfBoundsException, NullPointerException
	{
		// An empty list is left as it is. Otherwise clear removes every entry while the lock is
		// held.
		if(DeviceList.size() == 0)
        {
        }
        else{
			synchronized(DeviceList)
			{
				int info_cnt = DeviceList.size();
				for(int i = 0; i < info_cnt; i++)
				{
					DeviceInfo info = DeviceList.get(i);
				}
				DeviceList.clear();
			}
        }
	}////end of public void DeleteAll()

	/** getDVR - ID로 디바이스 리스트에서 해당 디바이스 정보를 받아온다.  - DVR 정보를 받아오고 싶을때 사용
	 * ### 리턴값이 없을때(삭제되었거나 등등..) 리턴값 null이 필수적인 사항 */
	public DeviceInfo getDVR(int dvr_id) throws ArrayIndexOutOfBoundsException, NullPointerException
	{
		DeviceInfo info;
		
		if(DeviceList.size() == 0)
        {
            info = null;
        }
        else{
			try{
				synchronized(DeviceList)
				{
					info = null;
					boolean bFind = false;
					
					int  search_cnt = DeviceList.size();
					for(int i = 0; i < search_cnt; i++)
					{
						info = DeviceList.get(i);
						if(info.id == dvr_id)
						{
							bFind = true;
							break;
						}
					}
				
					// The loop leaves info on the last entry checked, so bFind decides between
					// that entry and null. Example: ids 3, 5, 7 searched for 9 end on 7, and null
					// is returned.
					if(bFind == false)
					{
						info = null;
					}	
				}
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				info = null;
			}
			catch (NullPointerException e )
			{
				info = null;
			}
        }
		return info;
	}////end of public DeviceInfo getDVR(int dvr_id)

	/** getDVR_ByName - 이름으로 디바이스 리스트에서 해당 디바이스 정보를 받아온다.  - DVR 정보를 받아오고 싶을때 사용
	 * ### 리턴값이 없을때(삭제되었거나 등등..) 리턴값 null이 필수적인 사항 */	
	public DeviceInfo getDVR_ByName(String dvr_name) throws ArrayIndexOutOfBoundsException, NullPointerException
	{
		DeviceInfo info;
		
		if(DeviceList.size() == 0)
        {
            info = null;
        }
        else{
			try{
				synchronized(DeviceList)
				{
					info = null;
					boolean bFind = false;
					
					int  search_cnt = DeviceList.size();
					for(int i = 0; i < search_cnt; i++)
					{
						info = DeviceList.get(i);
						// The name must match exactly and with the same case. When names repeat,
						// the first entry wins.
						if(info.siteName.equals(dvr_name))
						{
							bFind = true;
							break;
						}
					}
				
					if(bFind == false)
					{
						info = null;
					}	
				}
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				info = null;
			}
			catch (NullPointerException e )
			{
				info = null;
			}
        }
		return info;
	}//////end of getDVR_ByName()
	
	/** 입력된 오브젝트에 디바이스 리스트 만큼 이름 넣도록 한다. */	
	public void getDVRNames(Object[] name_list) throws ArrayIndexOutOfBoundsException
	{
		// 리스트의 내부 아이템을 구해와서 이름을 설정한다.
		if(DeviceList.size() == 0)
        {
        }
        else{
			// The array must be at least as long as the list. With 3 devices, a null array or one
			// of length 2 throws ArrayIndexOutOfBoundsException, while extra slots stay untouched.
			// An empty list returns without checking the array.
			if(name_list == null || name_list.length < DeviceList.size() )
			{
				throw new ArrayIndexOutOfBoundsException();
			}
		
			synchronized(DeviceList)
			{
				int search_cnt = DeviceList.size();
				for( int i = 0; i < search_cnt; i ++ )
				{
					DeviceInfo dvr_info = DeviceList.get(i);			
					name_list[i] = dvr_info.siteName;
				}
			}
		}
	}////end of getDVRNames(Object[] name_list)
}
