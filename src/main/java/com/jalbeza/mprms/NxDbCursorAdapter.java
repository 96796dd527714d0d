/*
 * Binds rows of the device table to list items and offers a popup of actions for each device.
 * newView inflates a row and keeps its widgets in a ViewHolder tag. bindView fills in the name,
 * the direct or DDNS address, an icon chosen by model and vendor, and the row id on both buttons.
 * A button click builds a QuickAction popup that holds that id, and mQA keeps the latest popup so
 * the Close, Delete and Edit items can read the id before dismissing it. The context must be an
 * NxAList, because Delete and Edit cast it to call back into that activity.
 */
package com.jalbeza.mprms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalbeza.mprms.lib.ActionItem;
import com.jalbeza.mprms.lib.NxDevice;
import com.jalbeza.mprms.lib.QuickAction;

public class NxDbCursorAdapter extends CursorAdapter implements View.OnClickListener
{
	private Context m_context = null;
	/**
	 * Each action clears this after use, so a second action on the same popup finds null and does
	 * nothing.
	 */
	private QuickAction mQA = null;

	private ActionItem maEdit 	 	= null;
	private ActionItem maDel 	 	= null;
	private ActionItem maDisconnect = null;	
	
	private LayoutInflater m_Inflater;
	
	public NxDbCursorAdapter(Context context, Cursor c) {
		super(context, c);
		this.m_Inflater = LayoutInflater.from(context);
		m_context = context;
		createActionItem();
	}
	
	@Override
	public void bindView(View v, Context context, Cursor c)
	{
		ViewHolder holder = (ViewHolder) v.getTag();

		holder.tvName.setText( c.getString( NxDbHelper.ID_COL_NAME ));

		if( Integer.parseInt( c.getString( NxDbHelper.ID_COL_DDNSUSE)) == 0) {
			holder.tvName2.setText(" " + c.getString( NxDbHelper.ID_COL_IP) +":" + c.getString( NxDbHelper.ID_COL_PORT));
		} else {
			holder.tvName2.setText(" " + c.getString( NxDbHelper.ID_COL_DDNSIP) +":" + c.getString( NxDbHelper.ID_COL_DDNSPORT));
		}

		// Model 1 gets the IP icon for every vendor; for other models the icon depends on the
		// vendor, with vendor 3 splitting model 0 from the rest and vendor 10 singling out model
		// 5.
		if(c.getInt(NxDbHelper.ID_COL_MODEL) == 1){
			holder.btnImg.setBackgroundResource(R.drawable.devicon_ip);
		}else{
			if(Main.mCfg.vendor==3){

				if(c.getInt(NxDbHelper.ID_COL_MODEL)==0)
					holder.btnImg.setBackgroundResource(R.drawable.devicon_mycam);
				else
					holder.btnImg.setBackgroundResource(R.drawable.devicon_mycop);
			}
			else if (Main.mCfg.vendor == 10) {
				if (c.getInt(NxDbHelper.ID_COL_MODEL) == 5)
					holder.btnImg.setBackgroundResource(R.drawable.devicon_3r);
				else
					holder.btnImg.setBackgroundResource(R.drawable.devicon);
			} else {
				holder.btnImg.setBackgroundResource(R.drawable.devicon);
			}
		}

		// The list reuses row views, so the id tags first set in newView are refreshed here; the
		// click handler reads the device id from these tags.
		holder.btnImg.setTag( c.getInt( NxDbHelper.ID_COL_ID) );
		holder.btnMod.setTag( c.getInt( NxDbHelper.ID_COL_ID) );
	}
	
	
	void alert() {
		// The dialog is attached to the static NxAList.mList rather than m_context; Cancel only
		// closes the dialog and leaves the popup open.
		new AlertDialog.Builder(NxAList.mList)
			.setTitle(R.string.warning)
			.setMessage(R.string.del_dev_q)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// If the popup was already cleared, OK does nothing.
					if ( mQA != null ) {
						int devid = mQA.deviceid;
						mQA.dismiss();
						mQA = null;
						
						NxAList lv = (NxAList) m_context;
						lv.removeDevice(devid);
					}
				}
			})
			.setNeutralButton(R.string.cancel, null)
			.create().show();
	}
	
	
	void createActionItem(){
		maEdit = new ActionItem();
		maEdit.setTitle(Main.mMain.getString(R.string.edit));

		maEdit.setIcon(Main.mMain.getResources()
				.getDrawable(R.drawable.ic_edit));
		maEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mQA != null) {
					int devid = mQA.deviceid;
					mQA.dismiss();
					mQA = null;
					
					NxAList lv = (NxAList) m_context;
					
					// fetchRow leaves the cursor on the matching row; the cursor is closed only
					// after NxDevice has been built from it.
					Cursor c = lv.mDBh.fetchRow(devid);
					lv.launchActivity(3, new NxDevice(c));
					c.close();
				}
			}
		});

		 
		maDel = new ActionItem();
		maDel.setTitle(Main.mMain.getString(R.string.del));

		maDel.setIcon(Main.mMain.getResources()
				.getDrawable(R.drawable.ic_delete));
		maDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert();
			}
		});


		maDisconnect = new ActionItem();
		maDisconnect.setTitle(Main.mMain.getString(R.string.close));

		maDisconnect.setIcon(Main.mMain.getResources()
				.getDrawable(R.drawable.ic_disconnect));
		maDisconnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close only dismisses the popup and clears mQA.
				if (mQA != null) {

					int deviceid = mQA.deviceid;
					mQA.dismiss();
					mQA = null;
				
				}
			}
		});
	}


	@Override
	public View newView(Context context, Cursor c, ViewGroup parent)
	{
		View v = m_Inflater.inflate(R.layout.m_list_holder, parent, false);
	
		ViewHolder holder = new ViewHolder();
		holder.tvName = (TextView) v.findViewById(R.id.lv_text);
		holder.tvName.setFocusable(false);

		holder.tvName2 = (TextView) v.findViewById(R.id.lv_text2);
		holder.tvName2.setFocusable(false);
		
		holder.btnImg = (ImageButton) v.findViewById(R.id.lv_img);
		holder.btnImg.setFocusable( false );
		// Vendors 12 and 14 get no listener on the icon and have the other button hidden, so their
		// rows open no popup.
		if (Main.mCfg.vendor != 12 && Main.mCfg.vendor != 14)
			holder.btnImg.setOnClickListener(this);
		holder.btnImg.setTag( c.getInt( NxDbHelper.ID_COL_ID) );
		holder.btnMod = (ImageButton) v.findViewById(R.id.lv_mod);
		if (Main.mCfg.vendor == 12 || Main.mCfg.vendor == 14)
			holder.btnMod.setVisibility(View.GONE);
		holder.btnMod.setFocusable( false );
		holder.btnMod.setOnClickListener(this);
		holder.btnMod.setTag( c.getInt( NxDbHelper.ID_COL_ID) );
		v.setTag(holder);
	
		return v;
	}
	
	private static class ViewHolder
	{
		public TextView 	tvName;
		public TextView 	tvName2;
		public ImageButton	btnImg;
		public ImageButton 	btnMod;
	}
  
	@Override
	public void onClick( View v )
	{

		if( m_context != null ) {
			// Each click replaces mQA with a new popup; the device id is parsed back from the
			// Integer tag on the clicked button.
			QuickAction qa = new QuickAction( v );
			mQA = qa;
			mQA.deviceid = Integer.parseInt( v.getTag().toString() );

			// The items appear in the order Close, Delete, Edit.
			qa.addActionItem(maDisconnect);
			qa.addActionItem(maDel);
			qa.addActionItem(maEdit);
			qa.setAnimStyle(3);
			qa.show();
		}
	}

}
