/*
 * Shows the devices saved in the app database as a list and routes the chosen device to other
 * screens. onResume reloads the database into DeviceList, which the adapter shares, so the list
 * refreshes in place. Tapping a row records its index in curPos and opens a popup menu. onClick
 * dispatches on the pressed button's id and acts on the device at curPos: delete after
 * confirmation, edit, live view, playback from a picked date and time, or the event list. The
 * database is opened in onCreate and closed in onDestroy.
 */
package kr.co.telviren.lib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.List;

public class Act_DeviceList extends ParentActivity {
	/**
	 * True from onPause or onStop until the next onResume.
	 */
	private boolean bPause = false;
	protected AppMain app;

	/**
	 * The adapter holds this same instance, so refreshes clear and refill it rather than assigning
	 * a new list, then call notifyDataSetChanged.
	 */
	public ArrayList<DeviceInfo> DeviceList;
	private DeviceListViewAdapter adapter;
	/**
	 * Index of the last tapped row, or -1 before any tap; it is set only in the item click handler
	 * and never cleared.
	 */
	private int curPos = -1;
	/**
	 * Non-null only after a row tap creates the menu; the item click handler uses it to toggle the
	 * menu.
	 */
	private PopupWindow popupWindow = null;
	
	private AlertDialog dlgDateTimePicker = null;
	
	/**
	 * Stays non-null while the delete confirmation is open, so a second delete press cannot stack
	 * another dialog.
	 */
	private AlertDialog alertDialog = null;
	private Builder alertDialogBuilder = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app = (AppMain)getApplication();
		app.openDB();

		DeviceList = new ArrayList<DeviceInfo>();
		
		// Must be requested before setContentView, which follows it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout is picked once, from the orientation at creation time.
		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
			this.setContentView(R.layout.actx_list_port);
		}
		else {
			this.setContentView(R.layout.actx_list_land);
		}
		
		adapter = new DeviceListViewAdapter(this, R.layout.devicelistitem, DeviceList);
        ListView lvDVR = (ListView) findViewById(R.id.device_list);
        lvDVR.setAdapter(adapter);
        lvDVR.setOnItemClickListener(new OnItemClickListener() 
        {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap while the menu is showing only closes it, so opening the menu for another
				// row takes a second tap.
				if( popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
				else {
					curPos = position;
					LayoutInflater layoutInflater = (LayoutInflater)Act_DeviceList.this.getSystemService(LAYOUT_INFLATER_SERVICE); 
					View popupView = layoutInflater.inflate(R.layout.dvr_menu, null);
					popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
				}
			}
        });
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Closes the popup and the playback date/time dialog, but only once a row has been chosen.
		// If no playback dialog exists yet, dlgDateTimePicker is null and the exception is caught
		// and printed.
		if( curPos != -1 ) {
			if( popupWindow != null ) {
				popupWindow.dismiss();
			}
			popupWindow = null;
			
			try {
				if( dlgDateTimePicker.isShowing() ) {
					dlgDateTimePicker.dismiss();
				}
			} 
			catch (Exception e) {e.printStackTrace();}
		}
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
		app.closeDB();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		bPause = false;

		// Rereads on every resume, so records added or edited in other screens appear on return.
		app.db.readDB();
		DeviceList.clear();
		DeviceList.addAll(app.db.DeviceList.DeviceList);
		adapter.notifyDataSetChanged();
	}

	public void onClickFooterAddSite(View v) {
		Intent intent = new Intent(getApplicationContext(), Act_AddDVR.class);
		startActivity(intent);
	}
	
	public void onClickFooterSetting(View v) {
		Intent intent = new Intent(getApplicationContext(), Act_Setting.class);
		startActivity(intent);
	}
	
	/**
	 * Every branch except cancel and delete reads DeviceList at curPos.
	 */
	public void onClick(final View view) {
		int viewId = view.getId();
		if( viewId == R.id.bt_cancel ) {
			popupWindow.dismiss();
		}
		else if( viewId == R.id.bt_del) {
			if( curPos != -1 ) {
				popupWindow.dismiss();
				
				try {
					if(alertDialog == null)
					{
						alertDialogBuilder = new Builder(this);
						alertDialogBuilder.setCancelable(true);
						alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Clearing the field on cancel lets the next delete press build a
								// new dialog.
								alertDialog = null;
							}
						});
						alertDialog = alertDialogBuilder.setMessage(getString(R.string.msg_confirm_del_site))
							.setPositiveButton("OK", new Dialog.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Deletes by the row's id, then rereads the whole table rather
									// than removing one entry locally, so the list matches the
									// database.
									app.db.delete(DeviceList.get(curPos).id);
									app.db.readDB();
									DeviceList.clear();
									DeviceList.addAll(app.db.DeviceList.DeviceList);
									adapter.notifyDataSetChanged();
									
									alertDialog.dismiss();
									alertDialog = null;
								}
							})
							.setNegativeButton("Cancel", new Dialog.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									alertDialog.dismiss();
									alertDialog = null;
								}
							})
							.show();
					}
				} catch (Exception e){}
			}
		}
		else if( viewId == R.id.bt_modefy ) {
			if( curPos != -1 ) {
				popupWindow.dismiss();
				Intent intent = new Intent(getApplicationContext(), Act_AddDVR.class);
				// MODIFYMODE with DVRID tells Act_AddDVR to edit this record instead of creating a
				// new one.
				intent.putExtra("MODIFYMODE", true);
				intent.putExtra("DVRID", DeviceList.get(curPos).id);
				startActivity(intent);
			}
		}
		else if( viewId == R.id.bt_live ) {
			popupWindow.dismiss();
			Intent intent = new Intent(getApplicationContext(), Act_Monitor.class);
			// PLAYMODE selects live viewing; the playback branch below passes VODMODE together
			// with a start date and time.
			intent.putExtra("PLAYMODE", Lib_Play_Mode.LIVEMODE);
			intent.putExtra("DVRID", DeviceList.get(curPos).id);
			startActivityForResult(intent, 0);
		}
		else if( viewId == R.id.bt_vodsearch ) {
			// Both orientations currently resolve to the same layout.
			int res;
			if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
				res = R.layout.datetimepicker;
			}
			else {
				res = R.layout.datetimepicker;
			}

			final LinearLayout linear = (LinearLayout) View.inflate(this, res, null);
			
			dlgDateTimePicker = new AlertDialog.Builder(this)
				.setView(linear)
				.setCancelable(true)
				.setPositiveButton(getString(R.string.act_search_time_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The Handler is created on the UI thread, so the runnable runs
								// there on a later loop pass, after the dialog has been dismissed.
								final Handler handler = new Handler();
								handler.post(new Runnable(){
									@SuppressWarnings("deprecation")
									public void run(){
										DatePicker datePicker = (DatePicker) linear.findViewById(R.id.datePicker);
										TimePicker timePicker = (TimePicker) linear.findViewById(R.id.timePicker);
										
										// Packs the date as yyyymmdd. DatePicker months count from
										// 0, hence the +1: month index 2 and day 9 add 300 + 9 =
										// 309 to year*10000.
										int date = (datePicker.getYear()*10000) + ((datePicker.getMonth() + 1) * 100) + datePicker.getDayOfMonth();
										// Packs the time as hhmmss with seconds fixed at 00: hour
										// 14 and minute 5 give 140000 + 500 = 140500.
										int time = (timePicker.getCurrentHour().shortValue() * 10000) + (timePicker.getCurrentMinute().shortValue()*100);
										
										try {
											if( popupWindow != null ) {
												popupWindow.dismiss();
											}
										} 
										catch (Exception e) {e.printStackTrace();}
										
										Intent intent = new Intent(getApplicationContext(), Act_Monitor.class);
										intent.putExtra("PLAYMODE", Lib_Play_Mode.VODMODE);
										intent.putExtra("DVRID", DeviceList.get(curPos).id);
										intent.putExtra("PBDATE", date);
										intent.putExtra("PBTIME", time);
								        startActivityForResult(intent, 0);
									}
								});
							}
						})
				.setNegativeButton(getString(R.string.act_search_time_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancelling the picker also closes the device menu if it is still
								// open.
								try {
									if( popupWindow != null ) {
										popupWindow.dismiss();
									}
								} 
								catch (Exception e) {e.printStackTrace();}
							}
						})
				.show();
		}
		else if( viewId == R.id.bt_event ) {
			popupWindow.dismiss();
			
			Intent intent = new Intent(getApplicationContext(), Act_EventList.class);
			intent.putExtra("DVRID", DeviceList.get(curPos).id);
			startActivity(intent);
		}
	}
	
	/**
	 * Keeps its own reference to the activity's DeviceList, so getCount and getView always reflect
	 * the shared list's current contents.
	 */
	public class DeviceListViewAdapter extends ArrayAdapter<DeviceInfo>{

		private List<DeviceInfo> list;
		private int rId;

		public DeviceListViewAdapter(Context context, int textViewResourceId,
				List<DeviceInfo> objects) {
			super(context, textViewResourceId, objects);

			this.list = objects;
			this.rId = textViewResourceId;

		}

		@Override
		public int getCount(){
			return this.list.size();
		}

		@SuppressLint("DefaultLocale")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// Recycles convertView when the ListView supplies one and inflates the row layout only
			// when it is null. Only the name text is set.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(this.rId, null);
			}

			TextView lvName = (TextView)v.findViewById(R.id.tvName);
			lvName.setText( this.list.get(position).siteName );
			
			return v;
		}
	}
}
