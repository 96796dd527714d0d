/*
 * Shows a DVR's event log for the current day as a list and opens playback for a chosen motion or
 * sensor entry. onCreate looks up the device from the DVRID extra and calls connect, which creates
 * an NxCoreMain source with a SourceCallback listener and shows a spinner. When the callback gets
 * command type 4 it requests today's log. The answer is parsed on the UI thread by MakeLogList
 * into mEventList, then updateUI copies it into m_EventList and rebuilds the adapter, and the
 * source is terminated. Errors reported through recvError close the spinner and leave the screen
 * through onBackPressed.
 */
package kr.co.telviren.lib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import kr.co.telviren.lib.codec.error.mFocusError;
import kr.co.telviren.lib.network.NetResponse_EventLog;
import kr.co.telviren.lib.network.NxCoreMain;
import kr.co.telviren.lib.network.mFocusPacketID;
import kr.co.telviren.lib.source.NxCore;
import kr.co.telviren.lib.source.NxCore_Listener;
import kr.co.telviren.lib.util.NetworkUtil;

public class Act_EventList extends ParentActivity {
	
	final static public String DEBUG_TAG = "[EVENT LOG]";

	protected AppMain app;
	
	private ProgressDialog progressDialog;
	
	private boolean bPause = false;
    /**
     * Row last tapped in the list; -1 until a row is tapped.
     */
    private int curPos = -1;
    private PopupWindow popupWindow = null;
    private AlertDialog dlgDateTimePicker = null;
    private AlertDialog alertDialog = null;
    private AlertDialog.Builder alertDialogBuilder = null;
    
    // Event Log 
    public EventList 					mEventList;
	/**
	 * Backing list shared with the adapter; it is refilled from mEventList.eList in onResume,
	 * updateUI and refreshEList.
	 */
	public ArrayList<EventItem> 		m_EventList;
	public EventListViewAdapter			adapter;
	
	// ClientSocket 접속을 위한
	private NxCore 						source = null;
	/**
	 * -1 when the intent has no DVRID extra; it is passed on to playback unchanged.
	 */
	private int 						dvrId;
	/**
	 * Stays null if the device lookup in onCreate throws; MakeLogList reads its chMax for
	 * video-loss records.
	 */
	private DeviceInfo 					connInfo;
	private String 						errmsg = "";

	/**
	 * Built while the activity is constructed on the main thread, so runnables posted to it run on
	 * that thread.
	 */
	private Handler 					uiHandler = new Handler();
	public boolean 						finUpdate_ListItem =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
		
        app = (AppMain) getApplication();
		
        // Intent 정보를 얻어옴
        Intent intent = getIntent();
        
        // openDB comes before readDB, which fills app.db.DeviceList used just below.
        app.openDB();
		
		mEventList = new EventList();
	    m_EventList = new ArrayList<EventItem>();
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        dvrId = intent.getIntExtra("DVRID", -1);
		
		app.db.readDB();
		// Any exception from the lookup is swallowed, leaving connInfo null, and connect is still
		// called with it.
		try {
			this.connInfo = app.db.DeviceList.getDVR(intent.getIntExtra("DVRID", dvrId));
		} catch (Exception e) {}

		// connect runs before the layout is set; the list it later fills is looked up by id in
		// updateUI.
		connect(connInfo);
	    
        int screenSize = this.getResources().getConfiguration().orientation;
		// Both orientations load the same layout.
		if(screenSize == Configuration.ORIENTATION_PORTRAIT)
        {	
			
	        setContentView(R.layout.actx_eventlist);

        } else
        {
           	
	        setContentView(R.layout.actx_eventlist);

        } 
		
		// Built over the still-empty list, so it reports zero rows until updateUI replaces it.
		adapter = new EventListViewAdapter (this, R.layout.eventlistitem, m_EventList);
		
		ListView lvEvent =(ListView)findViewById(R.id.event_list);
		lvEvent.setAdapter(adapter);
		
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
				
		if (curPos == -1 )
			return;
	}


    @Override
	protected void onPause() {

    	bPause = true;
    	
		super.onPause();
	}
    
    @Override
    protected void onStop() {
    	bPause = true;
    	
    	super.onStop();
    }

	@Override
	protected void onDestroy() {
		
		// Clearing the handler means an error callback arriving after destroy posts nothing.
		uiHandler = null;
		
		if(mEventList!=null)
		{
			mEventList.DeleteAll();
			mEventList = null;
		}
		if(m_EventList!=null)
		{
			m_EventList.clear();
			m_EventList = null;
		}
		if(source !=null)
		{
			source = null;
		}
		if (adapter != null)
		{
			adapter = null;
		}
		
		super.onDestroy();
	}	
	
	@Override
	protected void onResume() {
    	
		super.onResume();
		
		bPause = false;

		// Copies the parsed entries in again; update() only notifies, and the adapter keeps the
		// row count it captured when it was built.
		m_EventList.clear();
		m_EventList.addAll(mEventList.eList);
		adapter.update();
	}
	
	@Override 
	public void onBackPressed()
	{
	  Intent newIntent = new Intent(); 
	  // Act_User_Fin is returned both as the result code and as the "value" extra, and the source
	  // is terminated before finishing.
	  newIntent.putExtra("value", Lib_Result_Code.Act_User_Fin); 
	  setResult(Lib_Result_Code.Act_User_Fin, newIntent); 
	  disconnect();
	  finish();
	  super.onBackPressed();
	}
	
	/**
	 * Header button handler: same result and disconnect as onBackPressed, but without calling
	 * super.
	 */
	public void onClickHeaderList(View v)
	{
	  Intent newIntent = new Intent(); 
      newIntent.putExtra("value", Lib_Result_Code.Act_User_Fin); 
      setResult(Lib_Result_Code.Act_User_Fin, newIntent); 
      disconnect();
      finish();

	}

    protected void connect(DeviceInfo info)
    {
        // Any earlier source is terminated first, so each call leaves at most one source.
        if(source!=null)
        {
        	source.term();
        	source = null;
        }
        source = new NxCoreMain();
        source.setListener(new SourceCallback()); 	
        // This spinner is closed by MakeLogList once the log is parsed or by the posted runnable
        // in recvError.
        showProgressiveMsg("Searching...", true);  
        Log.i(DEBUG_TAG, "ReqCONNECT() ");
        source.init(info);
        // On a false result the source is dropped; MakeLogList then ignores any data because it
        // checks source for null.
        if (source.connect(5) == false)
    	{
    		source.term();
    		source = null;
        } 
    }

    protected void disconnect()
    {
    	// If term throws, the throw is swallowed and source keeps its value.
    	try{
    		if (source != null) {
    			source.term();
    		}
    		source = null;
    	} catch (Throwable t) {
    	}
    }

    /**
     * Empty here; recvError calls it with the message before dismissing the spinner, and a
     * subclass can override it.
     */
    protected void OnClosePgDlg(boolean bChecked, String msg)
    {
    } 

    /**
     * Reads up to nSize bytes (capped at the array length) as records 130 bytes apart, reading the
     * first 110 of each. It keeps only disk, motion, video-loss and POS entries in mEventList,
     * then refreshes the list and closes the connection. Example: index 260 gives records at 0 and
     * 130; index 240 also gives two, since the second needs bytes 130 to 239.
     */
    public void MakeLogList(byte[] pData, int nSize) {
    	int nCnt = 0;
    	int k = 0;	
    	// True until the first kept record has set the list's header time.
    	boolean bFirst = true;		
    	int index = Math.min(nSize, pData.length);
    	// bytes of one record that are read below (the 20 trailing bytes are skipped)
    	final int nRecordRead = 110;
    	
    	// Data that arrives after source has been cleared is ignored.
    	if(source != null)
    	{
    		// Only the display list is cleared here; entries go into mEventList through Add.
    		m_EventList.clear();

    		while(k + nRecordRead <= index)
    		{
    		   	finUpdate_ListItem = false;
    		   	
    		   	EventItem eItem = new EventItem();
        		// nCnt counts every parsed record, including dropped ones, so the ids of kept
        		// entries can skip numbers.
        		eItem.m_ID = nCnt++;
        	
    			boolean bPossibleLog = false;

        		eItem.m_LogClass = pData[k]; k++;
        		eItem.m_LogType  = pData[k]; k++;
        		// Only the first of the four info bytes is read; k steps over all four.
        		eItem.m_Info	 = pData[k]; k+=4;
        		try {
    				eItem.m_Info2	 = new String (pData, k, 32, "EUC-KR"); k+=32;
    			} catch (UnsupportedEncodingException e) {
    				
    				e.printStackTrace();
    			}
        		
        		// Disk entries carry no channel and are shown as channel 0.
        		if(eItem.m_LogType == oEventType.eOMF_SYS_DISKFAIL || eItem.m_LogType == nEventType.eMF_EVNT_DISKFULL)
        		{
        			eItem.m_ch = 0;
        			bPossibleLog = true;
        		}
        		else if(eItem.m_LogType == oEventType.eOMF_EVNT_MOT || eItem.m_LogType == nEventType.eMF_EVNT_MOTION)
        		{
        			eItem.m_ch = eItem.m_Info;
        			bPossibleLog = true;
    			}
        		else if(eItem.m_LogType == oEventType.eOMF_EVNT_VIDLOSS || eItem.m_LogType == nEventType.eMF_EVNT_VLOSS)
        		{
    				// m_Info is a channel bitmask; the loop leaves m_ch at the highest set bit
    				// below chMax. Example: info 0x05 with chMax 4 sets bits 0 and 2, so m_ch
    				// becomes 2.
    				int ch_cnt = connInfo.chMax;
    				for (int i = 0; i < ch_cnt; i++) {
    				    if (((eItem.m_Info & 0xFF) & (1 << i)) > 0) {
    				    	eItem.m_ch = i;
    				    	Log.i(DEBUG_TAG, "Event From " + eItem.m_ch);
    				    }
    				}			
    				bPossibleLog = true;
    			}
        		else if(eItem.m_LogType == oEventType.eOMF_EVNT_POS || eItem.m_LogType == nEventType.eMF_EVNT_POS)
        		{
    				eItem.m_ch = eItem.m_Info;
    				Log.i(DEBUG_TAG, "Event From " + eItem.m_ch);
    				bPossibleLog = true;
    			}
        		
    			// Four 4-byte ints at record offsets 38 to 53, decoded by
    			// NetworkUtil.byteArrayToInt.
    			eItem.m_Data[0]  = NetworkUtil.byteArrayToInt(pData,k); k+=4;
    			eItem.m_Data[1]  = NetworkUtil.byteArrayToInt(pData,k); k+=4;
    			eItem.m_Data[2]  = NetworkUtil.byteArrayToInt(pData,k); k+=4;
    			eItem.m_Data[3]  = NetworkUtil.byteArrayToInt(pData,k); k+=4;

    			try {
					// User text is 32 bytes at offset 54, decoded as EUC-KR.
					eItem.m_User  = new String (pData, k, 32, "EUC-KR"); k+=32;
				} catch (UnsupportedEncodingException e) {
					
					e.printStackTrace();
				}
    			// Each time field is the first byte of a 4-byte slot, offsets 86 to 106; only the
    			// year is read unsigned.
    			eItem.m_ss = pData[k]; k+=4;
    			eItem.m_mn = pData[k]; k+=4;
    			eItem.m_hh = pData[k]; k+=4;
    			eItem.m_dd = pData[k]; k+=4;
    			eItem.m_mm = pData[k]; k+=4;
    			eItem.m_yy = pData[k] & 0xFF; k+=4;
    			// The month is stored from 0 and the year as years after 1900: raw month 2 gives
    			// 3, raw year 124 gives 2024.
    			eItem.m_mm ++;
    			eItem.m_yy += 1900;
    			// k is now 110 past the record start; skipping 20 more puts it at the next record,
    			// 130 bytes on.
    			k +=12 + 8;

    			// Records of other types are parsed to move k but are not added.
    			if(bPossibleLog)
    			{
    				// 처음 시간 값 설정
    				if(bFirst)
    					{
    					// The first kept record's time is copied into the list header.
    					mEventList.m_ss = eItem.m_ss;
    					mEventList.m_mn = eItem.m_mn;
    					mEventList.m_hh = eItem.m_hh;
    					mEventList.m_dd = eItem.m_dd;
    					mEventList.m_mm = eItem.m_mm;
    					mEventList.m_yy = eItem.m_yy;
    					
    			        bFirst = false;
    					}
    				mEventList.Add(eItem);
    			}
    		}

    		// refreshEList compares against this total.
    		mEventList.m_Cnt_Total = mEventList.getCount();
    		
    		showProgressiveMsg("", false);
    		// MakeLogList is run on the UI thread from onCmd, so runOnUiThread runs updateUI at
    		// once, before disconnect.
    		runOnUiThread(updateUI);
    		disconnect();            	
    	}
    }
    
    /**
     * A fresh adapter is built on each run because the adapter's row count is fixed when it is
     * constructed.
     */
    private Runnable updateUI = new Runnable() {
        public void run() {
        	try {
        		
        		m_EventList.clear();
        		m_EventList.addAll(mEventList.eList);
        		if (adapter != null) adapter = null;
        		
        		adapter = new EventListViewAdapter (Act_EventList.this, R.layout.eventlistitem, m_EventList);

        		ListView lvEvent =(ListView)findViewById(R.id.event_list);
        		lvEvent.setAdapter(adapter);
        		
        		lvEvent.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
        			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
        				curPos = position;
        				EventItem ItemRow = m_EventList.get(curPos);
        				
        				// Only new-format sensor and motion entries open playback; tapping any
        				// other row does nothing.
        				if(ItemRow.m_LogType == nEventType.eMF_EVNT_SENSOR || ItemRow.m_LogType == nEventType.eMF_EVNT_MOTION)
        				{
        					// For example, 2024-03-05 gives 20240305. The time is hhmmss with the
        					// seconds left 0, so 14:30 gives 143000.
        					int date = ItemRow.m_yy*10000 + ItemRow.m_mm * 100 + ItemRow.m_dd;
        					int time = ItemRow.m_hh*10000 + ItemRow.m_mn * 100;
        					
        			  		Intent intent = new Intent(getApplicationContext(), Act_Monitor.class);
        			  		// Playback is asked for the entry's date and time, the same DVR and
        			  		// the event channel, with EVENTCONNECT set to 1.
        			  		intent.putExtra("PLAYMODE", Lib_Play_Mode.VODMODE);
        			  		intent.putExtra("DVRID", dvrId);
							intent.putExtra("PBDATE", date);
							intent.putExtra("PBTIME", time);
							
							intent.putExtra("EVENTCONNECT", 1);		// 이벤트 연결이면 1, 아니면 0
							
							intent.putExtra("EVENTCH", ItemRow.m_ch);		// Event 에 대한 CHannel 정보
        			  		startActivityForResult(intent, 0);
        			  		// The list screen closes once playback has been started.
        			  		finish();
        					
        				}
        				
        			}
        		});
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    };

	/**
	 * Shows one event per row, with its log text and its time.
	 */
	public class EventListViewAdapter extends ArrayAdapter<EventItem>{
		private List<EventItem> eList;
		private int rId;
		/**
		 * Row count captured at construction; later changes to the list do not change getCount.
		 */
		private int nSize;
		
	    public EventListViewAdapter(Context context, int textViewResourceId, List<EventItem> objects) {
	        super(context, textViewResourceId, objects);

	        eList = objects;
	        rId = textViewResourceId;
	        nSize = eList.size();
	    }
	    
	    @Override
	    public int getCount() {
	        return this.nSize;
	    }
	    
	    @SuppressLint("DefaultLocale")
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	        if (v == null) 
	        {
	            // Rows are inflated from rId without a parent when no view can be reused.
	            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(rId, null);
	        }
	        
	        EventItem data = eList.get(position);
	        if (data != null) {
	        	TextView eType = (TextView) v.findViewById(R.id.txtEvent);

	        	// The channel is shown counting from 1, so m_ch 0 appears as "CH 1".
	        	String sEvent = FindLogString(eList.get(position).m_LogType,
	        						eList.get(position).m_ch+1);
	        	eType.setText(sEvent);
	        	
	        	TextView eDateTime = (TextView) v.findViewById(R.id.txtDateTime);
	       		// Fields are not zero-padded: year 2024, month 3, day 5, 9:07:00 shows as
	       		// "2024-3-5 9:7:0".
	       		String sDT = new StringBuilder()
	       		 .append(eList.get(position).m_yy).append("-")
	       		 .append(eList.get(position).m_mm).append("-")
	             .append(eList.get(position).m_dd).append(" ")
	       		 .append(eList.get(position).m_hh).append(":")
	             .append(eList.get(position).m_mn).append(":")
	             .append(eList.get(position).m_ss)
	             .toString();
    			eDateTime.setText(sDT);
    			
    			Log.i(DEBUG_TAG, "[" + sEvent + "/" + sDT + "]");
	        }

	        return v;
	    }
	    
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		
		/**
		 * Only notifies; it does not change the captured row count.
		 */
		public void update() {
			notifyDataSetChanged();
		}
	}
    
    /**
     * Maps an old- or new-format log type to a string resource and appends " from CH n" for
     * sensor, motion, video-loss and POS entries. An unmatched type gives an empty string.
     * Branches are tested in order, so the first match wins.
     */
    public String FindLogString(int log_type, int ch)
    {
    	String result = "";
    	
    	if(log_type == oEventType.eOMF_SYS_START || log_type == nEventType.eMF_SYS_START)
    		result = getString(R.string.sys_start);
    	else
    		if(log_type == oEventType.eOMF_SYS_END || log_type == nEventType.eMF_SYS_END)
    			result = getString(R.string.sys_end);
    		else
        		if(log_type == oEventType.eOMF_SYS_RESTART || log_type == nEventType.eMF_SYS_RESTART)
        			result = getString(R.string.sys_restart);
        		else
        			if(log_type == oEventType.eOMF_SYS_PANICBG || log_type == nEventType.eMF_SYS_EREC_START) 
        				result = getString(R.string.sys_erec_start);
        			else
        				if(log_type == oEventType.eOMF_SYS_PANICEND || log_type == nEventType.eMF_SYS_EREC_END) 
        					result = getString(R.string.sys_erec_end);
        				else
        					if(log_type == oEventType.eOMF_SYS_START_WATCHDOG_REBOOT || log_type == nEventType.eMF_SYS_START_WATCHDOG_REBOOT) 
        						result = getString(R.string.sys_start_watchdog_reboot);
        					else
        						if(log_type == oEventType.eOMF_SYS_START_WATCHDOG_RESET || log_type == nEventType.eMF_SYS_START_WATCHDOG_RESET) 
        							result = getString(R.string.sys_start_watchdog_reset);
        						else
        							if(log_type == nEventType.eMF_SYS_FACTORY_DEFAULT) 
        								result = getString(R.string.sys_factory_default);
        							else
	        							if(log_type == oEventType.eOMF_SYS_DISKFAIL || log_type == nEventType.eMF_SYS_HDD_RECFAIL) 
	        								result = getString(R.string.sys_hdd_recfail);
	        							else
	        								if(log_type == oEventType.eOMF_SYS_DISKFMAT || log_type == nEventType.eMF_SYS_HDD_FORMAT) 
	        									result = getString(R.string.sys_hdd_format);								
	        								else
			        							if(log_type == nEventType.eMF_SYS_HDD_SMART_WARN) 
			        								result = getString(R.string.sys_hdd_smart_warn);
			        							else
		        									if(log_type == oEventType.eOMF_EVNT_SENSOR || log_type == nEventType.eMF_EVNT_SENSOR) 
			        									result = getString(R.string.evt_sensor) + " from CH " + ch;
			        								else
			        									if(log_type == oEventType.eOMF_EVNT_MOT || log_type == nEventType.eMF_EVNT_MOTION) 
			        										result = getString(R.string.evt_mot) + " from CH " + ch;
			        									else
				        									if(log_type == oEventType.eOMF_EVNT_VIDLOSS || log_type == nEventType.eMF_EVNT_VLOSS) 
				        										result = getString(R.string.evt_vidloss) + " from CH " + ch;
				        									else
				        										if(log_type == nEventType.eMF_EVNT_DISKFULL) 
				        											result = getString(R.string.evt_diskfull) ;
					        									else
					        										if(log_type == oEventType.eOMF_EVNT_RECFAIL) 
					        											result = getString(R.string.evt_recfail);
					        										else
					        											if(log_type == oEventType.eOMF_EVNT_POS || log_type == nEventType.eMF_EVNT_POS) 
					        												result = getString(R.string.evt_pos) + " from CH " + ch;
				
		return result;
    }	
	

	// 연결을 위한 class
	public class SourceCallback implements NxCore_Listener {
	
		/**
		 * Network, audio and video frame callbacks do nothing on this screen.
		 */
		public void onNet(NxCoreMain nx, int trans_cmd, int trans_data)
		{
			
		}
		public void onFrameAudio(NxCoreMain nx, int nCh)
		{
			
		}
	
		public void onFrame(NxCoreMain nx, int nCh)
		{
			
		}
	
		/**
		 * After the login the day's log is asked for; its answer (id_answer_log_file) is parsed on
		 * the UI thread. Failures go to recvError.
		 */
		@Override	
		public void onCmd(int nCommandType, final Vector<Object> v) 
		{
			// The requested date is yyyymmdd, with Calendar's month counted from 0 and shifted by
			// one, so 5 March 2024 gives 20240305.
			if (nCommandType == 4) {
				Calendar c = Calendar.getInstance();
				((NxCoreMain) source).requestEventLog(c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DATE));
			} else if (nCommandType == mFocusPacketID.id_answer_log_file) {
				runOnUiThread(new Runnable() {
					public void run() {
						NetResponse_EventLog log = (NetResponse_EventLog) v.elementAt(0);
						MakeLogList(log.pData, log.dwFileSize);
					}
				});
			} else if (nCommandType == 7008 || nCommandType == 7010 || nCommandType == 5 || nCommandType == 2) {
				mFocusError err = new mFocusError();
				err.code = (nCommandType == 7008) ? 0 : (nCommandType == 7010) ? 2 : 3;
				recvError(err);
			}
		} 

	
		public void onFramePre(NxCoreMain o, int ch, Object frame) 
		{
		
		}
	
		public void recvDeviceInfo(int ptzMask) {
			 
		}
		
		/**
		 * The error code picks a message for errmsg, and the screen is then closed through a
		 * runnable posted to uiHandler.
		 */
		public void recvError(mFocusError error) {
			 
			switch (error.code) {
			case 0:
				errmsg = getString(R.string.error_conn_fail);
				break;
			case 1:
				errmsg = getString(R.string.error_conn_fail);
				break;
			case 2:
				errmsg = getString(R.string.error_network_error);
				break;
			case 3:
				errmsg = getString(R.string.error_conn_refuse);
				break;
			case 4:
				errmsg = getString(R.string.error_login_user_id);
				break;
			case 5:
				errmsg = getString(R.string.error_login_user_pwd);
				break;
			default:
				break;
			}
			
			// Copying to a local means onDestroy clearing uiHandler cannot null it between the
			// check and the post.
			Handler h = uiHandler;
			if (h != null) h.post(new Runnable(){
				@Override
				public void run() {
					// This overwrites the code-based message, so OnClosePgDlg always receives this
					// one text.
					errmsg = getString(R.string.alert_conn_fail_for_push);
					OnClosePgDlg(false, errmsg);
					progressDialog.dismiss();
					// onBackPressed sets the result, disconnects and finishes the screen.
					onBackPressed();
				}
			});
			
			Log.i(DEBUG_TAG, "@@@@error_ network"+errmsg);
	    }

		/**
		 * A failed connect is only logged; closing is left to recvError.
		 */
		public void recvConnect(boolean result) {
				
			if (!result){
				Log.i(DEBUG_TAG, "@@@@connectFail"+errmsg);
			}
		}
	}
	
	/**
	 * Refreshes only when nCnt equals the total set by MakeLogList; any exception is printed and
	 * ignored.
	 */
	public void refreshEList(int nCnt) {
    	try {
			if (nCnt == mEventList.m_Cnt_Total) {
				m_EventList.clear();
				m_EventList.addAll(mEventList.eList);

				adapter.notifyDataSetChanged();

				Log.i(DEBUG_TAG, "@@@@refreshEList");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
    /**
     * Showing replaces any open dialog with a new non-cancelable spinner. Hiding dismisses and
     * clears it, and if no dialog exists the exception is caught and printed.
     */
    public void showProgressiveMsg(String msg, boolean show) 
	{
    	try {
			if(show)
			{
				if(progressDialog != null){
					progressDialog.dismiss();
					progressDialog = null;
				}
					
				if(progressDialog == null)
					progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(msg);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
			else	
			{
				progressDialog.hide();
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	
}
