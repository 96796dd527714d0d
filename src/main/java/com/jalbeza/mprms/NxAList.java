/*
 * Shows the stored device list in a pull-to-refresh list backed by a database cursor, with search
 * and sort applied by re-running SQL through the adapter's filter. Tapping a row opens a warning
 * screen; when that screen returns result 7, the device is adjusted per vendor and the viewer
 * starts. A pending push notification seen in onCreate jumps straight to the viewer. A background
 * task reads notice lines over HTTP and posts message 19 to the static handler, which updates the
 * notice bar. onCreate must call setControl, then setDevList, then setQueryEnv, because each step
 * uses views or the adapter set by the step before; the static mList and mHandler are filled along
 * the way.
 */
package com.jalbeza.mprms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.mprms.lib.NxAViewTab;
import com.jalbeza.mprms.lib.NxCfg;
import com.jalbeza.mprms.lib.NxDef;
import com.jalbeza.mprms.lib.NxDevice;
import com.jalbeza.mprms.lib.NxLog;
import com.jalbeza.mprms.push.NxNotificationtReceiver;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class NxAList extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	public final static String TAG = NxAList.class.getSimpleName();
	public final static int IMPORT_DEV_DLGKEY = 0x01;
	public NxDbHelper mDBh = null;
	
	public PullToRefreshListView mLV = null;
	
	/**
	 * Static so that code outside the activity can reach it through getHandler; it is null until
	 * setHandler runs at the end of onCreate.
	 */
	private static Handler mHandler;
	
	/**
	 * Filled on mList by newTaskHttp, and read by the message-19 handler for the parsed notice
	 * number, title and line count.
	 */
	TaskHttpNotice mHttpNotice = null;
	
	NetworkInfo	mobile;
	NetworkInfo	wifi;
	
	ConnectivityManager	cManager;
	
	/**
	 * Packs the device and the shared Main config into one bundle under "bundle_dev" and starts
	 * the viewer without waiting for a result, unlike launchActivity, which uses TAG as the key.
	 */
	void startViewer(NxDevice dev) {
		Intent	intent;
		NxCfg cfg = Main.getCfg();
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("bundle_dev", dev);
		bundle.putSerializable("bundle_cfg", cfg);
		
		intent = new Intent(this, NxAViewTab.class);
		intent.putExtra("bundle_dev", bundle);
		startActivity(intent);
	}
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.m_list);
		
		cManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		mobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// The receiver gets both screen-on and screen-off broadcasts and is unregistered in
		// onDestroy.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

		mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, intentFilter);

		// For vendors 12 and 14, starting without a connected Wi-Fi network opens the network
		// dialog, whose cancel button closes the app.
		if(!wifi.isConnected() && 
			(Main.mCfg.vendor == 12 ||
			Main.mCfg.vendor == 14 )) 
		{
			showDialog();
		}
		
		setControl();
		setDevList();
		
		setQueryEnv();
		setHandler();
		
		// A pending notification stored on Main before this activity started; only events 51 and
		// 52 lead to the viewer.
		NxNotificationtReceiver.NxNotifiPendingInfo notidev = Main.mMain.penInfo;
		if (notidev != null) {
			NxLog.d("onCreate  NxNotify(ip : %s, port : %s, web:%s,  ch:%d,event:%d)",
					notidev.ipaddr,
					notidev.port,
					notidev.webcode,
					notidev.channel,
					notidev.event);
			
			if (notidev.event == 51 ||
				notidev.event == 52) {
				NxDevice dev = getDevice(notidev.ipaddr, notidev.port, notidev.webcode);
				
				if (dev != null) {
					dev.directSearchTime = (int)notidev.searchtime;
					// The same notification channel is stored two ways: with a direct search time
					// it is a zero-based index, otherwise it is a one-bit mask. Example: channel 3
					// gives ch 2 when searchtime is nonzero and 1 << 2 = 4 when it is zero.
					dev.ch = dev.directSearchTime != 0 ? notidev.channel - 1 : 1 << (notidev.channel - 1);
					startViewer(dev);
				}
				else {
					NxLog.d("#####Cannot Connect info from Push Noti\n");
				}
			}
		}
	}
	
	/**
	 * Scans every stored row and returns the first match, or null. An empty web code matches on IP
	 * plus numeric port; otherwise only ddnsid is compared, so wc must not be null.
	 */
	private NxDevice getDevice(String ip,String port, String wc){
		Cursor c = mDBh.fetchAllRows();
		NxDevice	nxDev = null;
		
		while (c.moveToNext()) {
			NxDevice dev = new NxDevice(c);
			
			if(wc.length() == 0) { // ip connection
				int nport = NxDef.toInteger(port);
				if(dev.ip.equals(ip) && dev.port == nport) {
					nxDev = dev;
					break;
				}
			}
			else { // web code connect
				if(dev.ddnsid.equals(wc)) {
					nxDev = dev;
					break;
				}
			}
		}
		
		return nxDev;
	}
	
	/**
	 * Works through the static mList rather than this, so setControl must have run first; the
	 * visible notice bar is filled later by the message-19 handler.
	 */
	public void newTaskHttp()
	{
		findViewById(R.id.ll_noti).setVisibility(View.VISIBLE);
		mList.mHttpNotice = new TaskHttpNotice();
		mList.mHttpNotice.execute(new Integer[]{100});
	}
	
	public static Handler getHandler() {
		return mHandler;
	}

	/**
	 * Does nothing for a null code. The DDNS port is derived from the code and the vendor and
	 * saved first; if encryption throws, the port is already updated while ddnsid keeps its old
	 * value.
	 */
	public void saveWebCode(int id, String wc) {
		if (wc != null) {
			int port = NxDevice.getDefaultDDNSPort(wc, Main.mCfg.vendor);
			mDBh.updateField(id, "ddnsport", port);
			try {
				mDBh.updateField(id, "ddnsid", NxCfg.FNENCRYPT(wc));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}

	/**
	 * Opens the database helper once, applies vendor-specific changes to the rows, and binds a
	 * fresh cursor adapter to the list.
	 */
	public void setDevList() {
		
		Log.d("nsys", "Loading database...");
		
		try {
			if (mDBh == null) {
				mDBh = NxDbHelper.getHelperInstance(this);
			}
			
			// Vendors 12 and 14 start from an empty table on every load, so no devices persist
			// between launches for them.
			if(Main.mCfg.vendor == 12 ||
				Main.mCfg.vendor == 14 ) {
				mDBh.deleteRowAll();
			}
			
			// For vendor 1, rows that still hold the old DDNS host are rewritten to the current
			// host before the cursor is read.
			if (Main.mCfg.vendor == 1) {
				mDBh.updateFieldSetWhere("ddnsip", "ddns.provider.example", "ddnsip= 'ddns.legacy-provider.example' ");
			}
			
			Cursor cursor = mDBh.fetchAllRows();
			
			NxDbCursorAdapter adapter = new NxDbCursorAdapter(this, cursor);
			mLV.setAdapter(adapter);
	
			mLV.setOnItemClickListener(this);

			// Pulling the list down opens the search field for every vendor except 1 and 9, and
			// always ends the refresh animation at once.
			mLV.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {	
				@Override
				public void onRefresh(){
					if(Main.mCfg != null && 
						Main.mCfg.vendor != 1 &&
						Main.mCfg.vendor != 9) {
								showHideSearch(true);
					}
					mLV.onRefreshComplete();  
				}  
			});  
		} catch (SQLiteException e1) {
			Log.d("nsys", e1.getMessage());
		}
	}
	
	/**
	 * Because mode is always true, the lines read from the fixed URL are appended to the given
	 * text (empty when null), and the whole string is parsed as XML. Each dev element becomes one
	 * NxDevice. Any exception, such as a non-numeric port, ends parsing; the devices built before
	 * it are still returned.
	 */
	public List<NxDevice> XMLDOM_Parser(String xml){ 
		List<NxDevice> devlist = new ArrayList<NxDevice>();
		
		try{
			boolean mode = true;
			
			if(xml == null)
				xml = new String(); 
			
			if(mode){
				URL url = new URL("http://203.0.113.73/dev.xml"); 
				InputStreamReader inputStream = null; 
				BufferedReader buff = null;
				inputStream = new InputStreamReader(url.openStream()); 
				buff = new BufferedReader(inputStream); 
				
				while (true) 
				{
					String str = buff.readLine(); 
	    	
					if (str == null)
					{ 
						buff.close();
						break;
					} 
					xml += str;
				} 
			}
			
			NxLog.d("xml : "+xml);  
        
			DocumentBuilder db = 
					DocumentBuilderFactory.newInstance().newDocumentBuilder(); 
			InputSource is = new InputSource(new StringReader(xml));
			is.setEncoding("UTF-8");
	
			Document doc = db.parse(is); 
			doc.getDocumentElement().normalize();
	    
			NodeList nodeList = doc.getElementsByTagName("dev");
			int res_count = nodeList.getLength();
		
			for(int i=0; i<res_count; ++i) {
				
				Node node = nodeList.item(i);
				Element ele = (Element)node;
				
				NxDevice dev = new NxDevice();
				
				dev.name = getXmlData(ele, "name", "");
				dev.ip = getXmlData(ele, "ip", "");
	    			dev.port = Integer.parseInt(getXmlData(ele, "port", "0"));
	       			dev.user = getXmlData(ele, "user", "");
	       			dev.pw = getXmlData(ele, "pw", "");	
	       			dev.ddnsip = getXmlData(ele, "ddnsip", "");
	       			dev.ddnsid = getXmlData(ele, "ddnsid", "");
	       			dev.ddnsport = Integer.parseInt(getXmlData(ele, "ddnsport", "0"));
	       			dev.ddnsuse = Integer.parseInt(getXmlData(ele, "ddnsuse", "0"));	
	       			// An mcode of 1000 maps to model 1; any other value, or a missing one, maps to
	       			// 0.
	       			dev.model = Integer.parseInt(getXmlData(ele, "mcode", "0")) == 1000 ? 1 : 0;

	       			devlist.add(dev); 
			   }  
          		
	   } 
	   catch (Exception e) {
		 e.printStackTrace(); 
	   }
	   
	   return devlist;
 }
	
	/**
	 * Returns the value of the first child node of the first descendant element with this tag. A
	 * missing tag or an element with no children yields def, so "0" feeds the parseInt calls when
	 * a numeric field is absent.
	 */
	public String getXmlData(Element ele, String tag, String def){
		NodeList nl = ele.getElementsByTagName(tag);
		Node n = nl.getLength() == 0 ? null : nl.item(0).getChildNodes().item(0);
		String data;
		if (n == null) {
			data = def;
		}
		else {
			data = n.getNodeValue();
		}
		return data;
	}

	/**
	 * Request code 3 opens the editor and any other code opens the viewer; onActivityResult sees
	 * the same code, and for code 3 expects result 20 to refresh the list.
	 */
	public void launchActivity(int activityid, NxDevice dev) {
		Intent intent;
		if (activityid == 3) {
			intent = new Intent(NxAList.this, com.jalbeza.mprms.NxAEdit.class);
		} else {
			intent = new Intent(NxAList.this, NxAViewTab.class);
		}

		Bundle bundle = new Bundle();
		bundle.putSerializable(TAG, dev);
		intent.putExtra(TAG, bundle);

		// get result by CALL
		startActivityForResult(intent, activityid);
	}

	/**
	 * The cursor is requeried after the delete so the removed row disappears at once; with no
	 * adapter only the row is deleted.
	 */
	public void removeDevice(int rowid) {
		mDBh.deleteRow(rowid);
		NxDbCursorAdapter a = (NxDbCursorAdapter)GetListAdapter();
		if (a != null) {
			a.getCursor().requery();
			 a.notifyDataSetChanged();  
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		NxLog.d("onCreateOptionsMenu...");
		
		// Vendors 12 and 14 get no menu items, yet the method still returns true.
		if(Main.mCfg.vendor != 12 &&
			Main.mCfg.vendor != 14 ) {
			NxLog.d("toggle admin!! " + Main.mCfg.admin_mode);

			super.onCreateOptionsMenu(menu);
	
			// Item ids 1, 2 and 3 are the values onOptionsItemSelected branches on.
			menu.add(0, 1, 0, getString(R.string.add)).setIcon(R.drawable.ic_menu_add).setAlphabeticShortcut('a');
			menu.add(0, 2, 0, getString(R.string.delall)).setIcon(R.drawable.ic_menu_delete).setAlphabeticShortcut('b');

			if (Main.mCfg.admin_mode)
				menu.add(0, 3, 0, getString(R.string.hello)).setIcon(R.drawable.ic_menu_info).setAlphabeticShortcut('b');
		}	
		
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int ret = item.getItemId();

		if (item.getItemId() == 1) {
			// A new device for the current vendor is opened in the editor under request code 3.
			launchActivity(3, new NxDevice(Main.mCfg.vendor));
		} else if (ret == 2) {
			long cnt = mDBh.getDeviceCount();
			// The delete-all confirmation appears only when at least one device exists, and shows
			// the count in its message.
			if(cnt >= 1) {
			new AlertDialog.Builder(NxAList.this)
					.setTitle(getString(R.string.warning))
					.setMessage(getString(R.string.delall_dev_q) + " (" + cnt + ")")
					.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									mDBh.deleteRowAll();
									NxDbCursorAdapter a = (NxDbCursorAdapter)GetListAdapter();
									if (a != null) {
										a.getCursor().requery();
										 a.notifyDataSetChanged();  
									}
								}
							})
					.setNeutralButton(R.string.cancel,null).show();
			}
		} else {
			// Item 3 inserts the helper's debug rows and refreshes the list, but still returns
			// false like any unhandled id.
			if (ret == 3) {
				mDBh.debugDBInsert();

				((NxDbCursorAdapter)GetListAdapter())
						.getCursor().requery();
				((NxDbCursorAdapter)GetListAdapter())
						.notifyDataSetChanged();
			}
			return false;
		}

		return true;
	}

	@Override
	@SuppressLint("NewApi")
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The adapter is a cursor adapter, so the item at the position is the cursor already moved
		// to that row.
		Cursor c = (Cursor) parent.getItemAtPosition(position);
		
		NxDevice dev = new NxDevice(c);
		dev.appid = Main.mCfg.appid;
		if(Main.mCfg.admin_mode) {
			// In admin mode the device reports app vendor 10 rather than the configured vendor.
			dev.appvendor = 10;
		}
		else {
			dev.appvendor = Main.mCfg.vendor;
		}
		
		Bundle bundle = new Bundle();
		bundle.putSerializable(TAG, dev);
		
		if(Main.mCfg.vendor == 12 ||
			Main.mCfg.vendor == 14 ) {
			 
			// For vendors 12 and 14 only addresses matched by Patterns.DOMAIN_NAME, which covers
			// host names and IP addresses, open the warning screen; anything else shows a fixed
			// alert.
			if(Patterns.DOMAIN_NAME.matcher(dev.ip).matches()) {
				Intent intent = new Intent(NxAList.this, com.jalbeza.mprms.NxAWarning.class);
				intent.putExtra(TAG, bundle);
				startActivityForResult(intent, 7);
			}
			else {
				String msg = "접속 할 수 없는 상태입니다.";
				Main.alertMessage("알림", msg, this);
			}
		}
		else {
			Intent intent = new Intent(NxAList.this, com.jalbeza.mprms.NxAWarning.class);
			intent.putExtra(TAG, bundle);
			startActivityForResult(intent, 7);  
		}
		
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(this, "click", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 20 from the editor closes the search field if it is open; a null result intent is
		// reported as an update error, otherwise the list is reloaded.
		if (requestCode == 3
				&& resultCode == 20) {
			showHideSearch(false);
			
			if (data == null) {
				Main.alertMessage(getString(R.string.err),getString(R.string.err_update), this);
			} else {
				NxDbCursorAdapter a = (NxDbCursorAdapter)GetListAdapter();
				if (a != null) {
					a.getCursor().requery();
					 a.notifyDataSetChanged();
				}
			}

		} else if (requestCode == 7
				&& resultCode == 7) {
			// The warning screen returns the device in the same TAG-keyed bundle it was given.
			Bundle bundle = data.getBundleExtra(TAG);
			NxDevice dev = (NxDevice) bundle.getSerializable(TAG);
			// Vendor 9 chooses its DDNS address by model, 0 versus any other value; vendor 1
			// replaces one host name with a fixed address.
			if(Main.mCfg.vendor == 9) {
				if(dev.model == 0)
					dev.ddnsip = "203.0.113.15";
				else
					dev.ddnsip = "203.0.113.14";
			}
			else if(Main.mCfg.vendor == 1 ) {
				if(dev.ddnsip.equals("ddns.provider.example"))
					dev.ddnsip = "203.0.113.11";
			}
			
			// EM area 비밀번호 처리			
			if(dev.model == 6) {
				dev.lockpass = Main.mMain.getLockPass();
			}
			startViewer(dev);
		}
	}

	
	private BroadcastReceiver mReceiver ; 

	@Override
	protected void onDestroy()
	{
	   super.onDestroy();

	   // mReceiver is set in onCreate, so this undoes the registration done there.
	   if(mReceiver != null)
		   unregisterReceiver(mReceiver);	    
	}
	
	public String	import_user;
	public String	import_pass;
	
	/**
	 * Every dialog id gets the same login dialog, prefilled with the last import user and
	 * password. The activity caches dialogs by id, so the prefill happens only when the dialog is
	 * first built.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.import_login_dialog,null);
		final EditText etUser = (EditText) textEntryView.findViewById(R.id.username_edit);
		final EditText etPass = (EditText) textEntryView.findViewById(R.id.password_edit);
		
		etUser.setText(import_user);
		etPass.setText(import_pass);
		
		return new AlertDialog.Builder(NxAList.this)
				.setIcon(R.drawable.icon)
				.setTitle(getString(R.string.import_msg))
				.setView(textEntryView)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								import_user = etUser.getText().toString();
								import_pass = etPass.getText().toString();
								
								// Both fields must be non-empty; otherwise an input error is shown
								// and no import starts.
								if( import_user.compareTo("") != 0 && import_pass.compareTo("") != 0)
								{
									NxDevAsyncTask devl = new NxDevAsyncTask();
									
									String cctv_url = "http://203.0.113.73/dev.xml";
									// The list URL can be replaced with the mprms.import.url
									// system property; otherwise the built-in address is used.
									String list_url = System.getProperty("mprms.import.url", "https://www.provider.example/import.asp");
									
									devl.init(NxAList.this, NxDevAsyncTask.XML_FROM_MODE.XML_FROM_POST, "", cctv_url, import_user, import_pass, list_url);
									devl.execute(new Integer[] { 100 });
								}
								else
								{
									Main.alertMessage(getString(R.string.err), getString(R.string.err_input), NxAList.this);
								}
				
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
						}
		}).create();
		
	}
	 /**
	  * Fetches the notice in the background and always asks the handler, through message 19, to
	  * show the result 10 ms after finishing, even when nothing was read.
	  */
	 public class TaskHttpNotice extends AsyncTask<Integer, Integer, Long> {
		 private int		PER_INIT	= 1;
		 private int		PER_50		= 50;
		 private int		PER_DONE	= 100;
		 
		 public String		strUrl;
		 public String		strTitle;
		 
		 /**
		  * Set by onCancelled and checked after the request and before each line, so a cancelled
		  * read stops and returns false.
		  */
		 boolean 	bCancel = false;
		 /**
		  * Counts the non-empty lines read; 0, 1 and 2 select the number, title and URL, and the
		  * handler shows the notice only when it is above 2.
		  */
		 public int nIdx = 0;
		 public int nLastNum = -1;
	         
	     @Override
	     protected void onPreExecute() {       
	    	 
	     }
	     
         @Override
         protected void onProgressUpdate(Integer... progress) {
        	 if(progress[0] == PER_50)
        	 {}
        	 else if(progress[0] == PER_INIT)
        	 {}
        	 else {
        	 }
         }
	         
         @Override
         protected void onPostExecute(Long result) {
        	 if(mHandler != null) {
        		 mHandler.sendEmptyMessageDelayed(19, 10);
        	 }
         }
         
		@Override
		protected Long doInBackground(Integer... params) {
			publishProgress(PER_INIT);
			
			if(importDeviceInfo())
				publishProgress(PER_DONE);

			return (long) 100;
		}
		
		@Override
		protected void onCancelled() {
			bCancel = true; 
		}
	     
         /**
          * Posts an empty request and reads the reply line by line, skipping blank lines. Example:
          * lines "12", "", "Title", "link" give nLastNum 12, strTitle "Title", strUrl "link", nIdx
          * 3 and true. A non-numeric first line throws inside the inner try, so nIdx stays 0 and
          * the result is false.
          */
         boolean importDeviceInfo(){
    		try {
    			
    			HttpClient client = new DefaultHttpClient();
    			String postURL = "http://www.provider.example/smartnews/";
    			
    			HttpPost post = new HttpPost(postURL);
    			HttpResponse responsePOST = client.execute(post);
    			
    			if(bCancel)
    				return false;
    			
    			HttpEntity resEntity = responsePOST.getEntity();
    			
    			if (resEntity != null) {
    				resEntity.getContentEncoding(); 
    				
    				try {
    					InputStream is = resEntity.getContent();
    					
    					// Decodes the reply as UTF-8 through a reader with an 8-character buffer.
    					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
    					String line = "";
    					// lines: last notice number, title, url
    					while ((line = reader.readLine()) != null) {
    						if(bCancel)
    							return false;
    						if(line.length() > 0) {
		    					if(nIdx == 0)
		    						nLastNum = Integer.parseInt(line);
		    					else if(nIdx == 1)
		    						strTitle = line;
		    					else if(nIdx == 2)
		    						strUrl = line;
		    					
		    					nIdx++;
    						} // if none length
    					}
					    is.close();
					} 
    				catch (Exception e) 
    				{
    					NxLog.d("Error converting result 1 "+e.toString()); 
    				} 
    			}
    		} 
    		catch (Exception e) 
    		{
    			NxLog.d("Error converting result 2 "+e.toString());
    			e.printStackTrace(); 
    		}
    
    		return (nIdx > 2);//설정 끝났으면 true
    	}
    } //notice http class
	
	 void setHandler() {
		 // Both messages arrive on the thread that built this handler, so they can touch the views
		 // directly.
		 mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (mHandler != null) {
					switch (msg.what) {
					case 19 :
						// Runs only when three notice lines were read; mHttpNotice must be set, as
						// newTaskHttp does, before message 19 arrives.
						if(mHttpNotice.nIdx > 2)
						{
							TextView tv = (TextView) findViewById(R.id.tv_noti);
							tv.setText(mHttpNotice.strTitle);
							tv.setTextColor(Color.rgb(255,0,0));
							tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								 Intent intent = new Intent(NxAList.this, com.jalbeza.mprms.NxANoti.class);
								 startActivity(intent);
							}
						});
							 
						// The notice screen opens by itself when auto_launch is off and either the
						// notice number is newer than the saved one or hide_notice is off.
						// Example: saved 5, fetched 6, hide_notice on: it opens and
						// SaveNoticeInfo(false) runs; on the next fetch of 6 it stays closed.
						if ((Main.mCfg.last_notinum < mHttpNotice.nLastNum || !Main.mCfg.hide_notice) && !Main.mCfg.auto_launch )
						{
							if(Main.mCfg.last_notinum < mHttpNotice.nLastNum)
								Main.mMain.SaveNoticeInfo(false);
							
							startActivity(new Intent(NxAList.this, com.jalbeza.mprms.NxANoti.class));
						}
						
						// lastnumber save
						if(Main.mCfg != null) {
							// The fetched number is stored even when it is not newer, so a lower
							// number from the server replaces the saved one.
							Main.mCfg.last_notinum = mHttpNotice.nLastNum;
							Main.mMain.SaveNoticeLastNum(Main.mCfg.last_notinum);
						}
						}
						break;
					case 20 : // import result: arg1 is the device count, or the server's result code
						// Example: arg1 of -1 shows login_fail, 0 shows empty_list, and 3 shows
						// import_done.
						alert(R.string.infomation, msg.arg1 < 1 ? (msg.arg1 < 0 ? R.string.login_fail : R.string.empty_list) : R.string.import_done);
						break;
					default:
						break;
				  }
				}
			}
		};
	 }

	/**
	 * Values 3 and 4 come only from the saved dborder; the sort button cycles through 0, 1 and 2.
	 */
	private int	 mSortMode 	= 0; // 0:default, 1: az, 2 : za
	private EditText	 mSearch;
	private TextView 	mName;
	private ImageButton	 mBtnSearch;
	private ImageButton	 mBtnSort;
	private ImageButton	 mBtnNew;
	
	
	public static NxAList mList;
	
	/**
	 * Must run after setDevList, because it needs the adapter; with no adapter neither the query
	 * provider nor the search TextWatcher is installed.
	 */
	void setQueryEnv(){
		 if(Main.mCfg != null) {
			 mSortMode = Main.mCfg.dborder;
		 }
		 
		 NxDbCursorAdapter ad = (NxDbCursorAdapter)GetListAdapter();
		 if ( ad != null) {
				ad.setFilterQueryProvider(new FilterQueryProvider() {
				@Override
				public Cursor runQuery(CharSequence constraint) {
							
					// Whether to filter is decided from the search field's text, but the LIKE
					// pattern uses the constraint passed to filter. The two match for text-change
					// filtering, while filter("") with an empty field gives the unfiltered query.
					String	filter = mSearch.getText().toString();
					String query;
					String[] args = null;
					
					if(filter == null || filter.compareTo("") == 0){
						query = "SELECT * FROM dev";
					}
					else {
						query = "SELECT * FROM dev WHERE name LIKE ?";
						// The name filter is bound as a parameter with % on each side, so a search
						// for "cam" matches any name containing it.
						args = new String[] { "%" + constraint + "%" };
					}
					
					if(mSortMode == 1) { // A-Z
						query += " ORDER BY name COLLATE NOCASE";
					}
					else if(mSortMode == 2) { // Z-A
						query += " ORDER BY name COLLATE NOCASE DESC";
					}
					else if(mSortMode == 3) {
						query += " ORDER BY name DESC";
					}
					else if(mSortMode == 4) {
						query += " ORDER BY name";
					}
					
					Cursor cur = mDBh.idb.rawQuery(query, args);
					NxLog.d("query : " + constraint + ", " + query + ", " + filter + ", " + mSortMode);
							
					return cur;
				}
			});
			
			// A saved non-default order is applied at start by running the filter once with an
			// empty constraint.
			if(mSortMode != 0)
				ad.getFilter().filter("");
			
		 mSearch.addTextChangedListener(new TextWatcher()  {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) {
					// Typing resets the sort to the default order and saves it, so search results
					// are never shown sorted.
					mSortMode = 0;
					Main.mMain.SaveOrderInfo(mSortMode);
					NxDbCursorAdapter a = (NxDbCursorAdapter)GetListAdapter();
					if ( a != null) {
						 a.getFilter().filter(mSearch.getText());
					}
				}
					
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
					
				@Override
				public void afterTextChanged(Editable s) {
				}
				});
			}
		}
	 
	/**
	 * Binds the views, stores this activity in mList for static use, hides controls per vendor,
	 * and wires the buttons.
	 */
	void setControl(){
		NxLog.e("list control");
		mName = (TextView)findViewById(R.id.tv_appname);
		mName.setText(Main.mCfg.appname);
		mSearch  = (EditText)findViewById(R.id.etSearch);
		mSearch.setVisibility(View.INVISIBLE);
		
		mBtnSearch =(ImageButton)findViewById(R.id.btnSearch);
		mBtnSort = (ImageButton)findViewById(R.id.btnSort);
		mBtnNew = (ImageButton)findViewById(R.id.btn_new);
		
		mLV = (PullToRefreshListView)findViewById(R.id.lv);
		
		mList = this;
		
		if(Main.mCfg != null) {
			if(Main.mCfg.vendor == 1 || Main.mCfg.vendor == 9) { 
				mBtnSearch.setVisibility(View.INVISIBLE);
				mBtnSort.setVisibility(View.INVISIBLE);
			}
			else if(Main.mCfg.vendor == 12 || Main.mCfg.vendor == 14) { 
				mBtnSort.setVisibility(View.GONE);
				mBtnNew.setVisibility(View.GONE);
			}
		}
		
		mBtnNew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				launchActivity(3, new NxDevice(Main.mCfg.vendor));
			}
		});
		
		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showHideSearch(true);
			}
		});
		
		mBtnSort.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: mode 2 becomes 3, then 3 % 3 gives 0, so the button returns to the
				// default order; the list is refiltered with the current search text.
				mSortMode ++;
				mSortMode %= 3;
				Main.mMain.SaveOrderInfo(mSortMode);
				NxDbCursorAdapter a = (NxDbCursorAdapter)GetListAdapter();
				if ( a != null) {
					 a.getFilter().filter(mSearch.getText());
				}
			}
		});
		
	}
	
	private boolean	mShowSearch = false;
	
	/**
	 * With force the search field toggles; without it the field can only be closed. Example: shown
	 * and force false hides it, hidden and force false does nothing.
	 */
	void showHideSearch(boolean force){
		if(force || mShowSearch == true){
			mShowSearch = !mShowSearch;
			
			if(mShowSearch){
				mName.setVisibility(View.GONE);
				mSearch.setVisibility(View.VISIBLE);
				
				mSearch.requestFocus();
				
				// A synthetic down and up touch at the field's origin acts like a tap, so the
				// keyboard opens for the focused field.
				mSearch.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
				mSearch.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
				mBtnSearch.setBackgroundResource(R.drawable.ic_bt_search_c);
				
				mLV.invalidate();
				mLV.invalidateViews();
			}
			else {
				// Clearing the text fires the search TextWatcher, when it is installed, which
				// resets the sort to default and reloads the unfiltered list.
				mSearch.setText("");
				mName.setVisibility(View.VISIBLE);
				mSearch.setVisibility(View.INVISIBLE);
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
				mBtnSearch.setBackgroundResource(R.drawable.ic_bt_search);
				
				mLV.invalidate();
				mLV.invalidateViews();
			}
		}
	}
	
    /**
     * The cast assumes the list wraps the set adapter in a HeaderViewListAdapter; any other
     * adapter type throws ClassCastException, and a list with no adapter returns null.
     */
    NxDbCursorAdapter GetListAdapter() {  
        HeaderViewListAdapter ha = ((HeaderViewListAdapter) mLV.getAdapter());  
        if (ha == null)  
            return null;  
        return ((NxDbCursorAdapter) ha.getWrappedAdapter());  
    }
    
    /**
     * Uses the static mList as its context, so it needs setControl to have run and shows the
     * dialog on that activity.
     */
    public static void alert(int title, int msg) {
    	new AlertDialog.Builder(mList)
             .setIcon(android.R.drawable.ic_dialog_alert)
             .setTitle(title)
             .setMessage(msg)
             .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int whichButton) {
                 }
             })
             .create()
             .show();
    	
    }
    
    /**
     * A translucent dialog with no title; OK only dismisses it, while cancel sends the task to the
     * back, finishes this activity and ends the process through Main.
     */
    private void showDialog()
    {
    	final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
    	
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
		dialog.setContentView(R.layout.m_custom_dialog);
 
		Button ok = (Button) dialog.findViewById(R.id.bg_network_ok);
		Button cancel = (Button) dialog.findViewById(R.id.bg_network_cancel);
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
 		});
		
		cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				moveTaskToBack(true);
				finish();
				Main.killProcessMPRMS();
			}
 		});
 		
		dialog.show();
    }
}
