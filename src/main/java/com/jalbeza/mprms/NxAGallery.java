/*
 * Lists the images whose MediaStore data path contains mediaDir, newest first, in a Gallery strip,
 * and shows the selected one full size above it. Selecting an item passes the file path stored in
 * its ViewHolder to updateSelectImage, which decodes the file into mIV and puts that same path in
 * mIV's tag. onFunction later reads that tag as the current file for view, send and delete, and
 * setImageEmpty clears it, so the tag is the shared selection state. setGalleryInfo must fill the
 * column indices before any adapter binds a row. When Build.VERSION.SDK is "4", both the adapter
 * and the delete path take their own branch.
 */
package com.jalbeza.mprms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.mprms.lib.NxLog;

import java.io.File;

public class NxAGallery extends Activity {

	private LinearLayout mBtnLL = null;
	private TextView mName = null;
	private ImageView mIV = null;
	private Gallery mGallery = null;

	/**
	 * Cursor column indices, set by setGalleryInfo from the query result and read by both adapters
	 * and deleteImage; they stay 0 until that query succeeds.
	 */
	private int imageIDCol;
	private int imageDataCol;
	private int	imageSizeCol;
	
	/**
	 * Used inside a LIKE '%...%' pattern, so any stored path that contains this string anywhere is
	 * matched, not only files directly in the folder.
	 */
	private String mediaDir		= Environment.getExternalStorageDirectory() + "/mview"; // where the viewer saves captures
	String[] mCols = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA , MediaStore.Images.Media.SIZE};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Reset here, then replaced by setGalleryInfo once the cursor exists.
		imageIDCol = 0;
		imageDataCol = 0;
		imageSizeCol = 0;
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_gallery);
		
		mBtnLL = (LinearLayout)this.findViewById(R.id.g_btnll);
		mName = (TextView)this.findViewById(R.id.g_fname);
		mIV = (ImageView)this.findViewById(R.id.g_img);
		mGallery = (Gallery)this.findViewById(R.id.gallery);
		
		// Must run after the findViewById calls above, because both its failure and empty branches
		// write to mIV, mName and mBtnLL.
		setGalleryInfo();
		
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View view, int position, long id) {
				try{
					// The tag is the path string that newView stored for this row; a missing
					// holder or tag throws, and the catch below only logs it.
					ViewHolder holder = (ViewHolder)view.getTag();
					updateSelectImage((String)holder.iv.getTag(), position, false);					
				} catch (Exception e) {
					NxLog.d("Gallery Error " + e.getMessage());
				}
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
				// Passing null clears the preview with a blank label rather than the "empty" text.
				updateSelectImage(null, 0, false);
			}
		});

		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// Taps do nothing by themselves; the preview follows selection, and the long-click
				// listener adds the size toast.
				return;
			}});

		mGallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		    @Override
		    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		    	ViewHolder holder = (ViewHolder)view.getTag();
				updateSelectImage((String)holder.iv.getTag(), position, true);
		        // Returning false reports the long click as not consumed.
		        return false;
		    }
		});

		// The buttons stay hidden until updateSelectImage shows a file, and only when Main.mX is
		// below 480.
		if (Main.mX < 480)	mBtnLL.setVisibility(View.INVISIBLE);
		
		findViewById(R.id.g_view).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Button codes match the menu ids, because Menu.FIRST is 1: 1 view, 2 send, 3
				// delete, 4 delete all, 5 call.
				onFunction(1);
			}
		});
		
		findViewById(R.id.g_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onFunction(2);
			}
		});
		
		findViewById(R.id.g_del).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onFunction(3);
			}
		});
	}

	class ViewHolder {
		public ImageView iv = null;
	}

	/**
	 * With a null name the preview is cleared; otherwise the whole file is decoded at full size,
	 * shown, and its path tagged on mIV, with a label such as "path (1/5)" for position 0 of 5
	 * items. When show_info is set, a toast gives the width and height. If decoding returns null,
	 * the getWidth call throws and the catch only logs it, leaving a blank preview with the path
	 * still tagged.
	 */
	void updateSelectImage(String name, int pos, boolean show_info)
	{
		try{
			if (name == null) {
				setImageEmpty(false);
			} else {
				if (mBtnLL.getVisibility() == View.INVISIBLE) 
					mBtnLL.setVisibility(View.VISIBLE);
				Bitmap bm = null;
				bm = BitmapFactory.decodeFile(name);
				mIV.setImageBitmap(bm);
				mIV.setTag(name);
				mName.setText(name + " (" + (pos+1) + "/" + mGallery.getCount() + ")");
				if ( show_info ) {
					String s = String.format("%d x %d", bm.getWidth(), bm.getHeight());
					Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
				}
				
			}
		} catch(Exception e){
			NxLog.d("Error : "+e.getMessage());
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Create and add new menu items.
		MenuItem itemA = menu.add(Menu.NONE, Menu.FIRST+0, Menu.NONE, getString(R.string.g_view));
		itemA.setIcon(R.drawable.ic_menu_view).setAlphabeticShortcut('a');
		
		MenuItem itemB = menu.add(Menu.NONE, Menu.FIRST+1, Menu.NONE, getString(R.string.g_send));
		itemB.setIcon(R.drawable.ic_menu_send).setAlphabeticShortcut('b');
		
		MenuItem itemC = menu.add(Menu.NONE, Menu.FIRST+2, Menu.NONE, getString(R.string.del));
		itemC.setIcon(R.drawable.ic_menu_delete).setAlphabeticShortcut('c');
		
		MenuItem itemD = menu.add(Menu.NONE, Menu.FIRST+3, Menu.NONE, getString(R.string.delall));
		itemD.setIcon(R.drawable.ic_menu_delete).setAlphabeticShortcut('d');
		return true;
	}	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// onPrepareOptionsMenu runs every time the menu opens, so the findItem check adds the call
		// item only once. It is added the first time admin_mode is on, and stays after that.
		if ( menu.findItem(Menu.FIRST+4) == null && Main.mCfg.admin_mode){
			MenuItem itemE = menu.add(Menu.NONE, Menu.FIRST+4, Menu.NONE, getString(R.string.call));
			itemE.setIcon(R.drawable.ic_menu_call).setAlphabeticShortcut('e');						
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item ids are Menu.FIRST plus an offset, which equals the action codes onFunction
		// switches on.
		return onFunction(item.getItemId());
	}
	
	/**
	 * The current file is whatever updateSelectImage last tagged on mIV. Every action except 5
	 * needs a selection; without one, or for an unknown code, the method returns false.
	 */
	private boolean onFunction(int action){
		boolean result = false;
		final String fileName = (String) mIV.getTag();

		if (fileName != null || action == 5) {
			switch (action) {
				case 1: {
					// ImagePlay
					Uri imageUri = Uri.fromFile(new File(fileName));
					// The MIME type is always image/jpeg, whatever the file's real format.
					Intent i = new Intent("android.intent.action.VIEW", imageUri);
					i.setDataAndType(imageUri, "image/jpeg");
					startActivity(i);
					}
					result = true;
					break;
				case 2:{
						Intent sendIntent = new Intent("android.intent.action.SEND");
						sendIntent.setType("image/*");
						sendIntent.addCategory("android.intent.category.DEFAULT");
						sendIntent.putExtra("address","");
						sendIntent.putExtra("exit_on_sent",true);
						sendIntent.putExtra("subject","Capture Image");
						sendIntent.putExtra("sms_body","Capture");
						
						Uri photoUri = Uri.parse("file://"+fileName);
						sendIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
						startActivity(sendIntent);
					}
					result = true;
					break;
				case 3:
				case 4:
					try {
                        // Code 3 deletes the selected file and code 4 deletes every matching
                        // image, but only after OK is pressed. fileName is captured now, so
                        // changing the selection while the dialog is open does not change which
                        // file is deleted.
                        final boolean all = (action==4);                        
                        new AlertDialog.Builder(NxAGallery.this)
                        	.setTitle(getString(R.string.warning))
                        	.setMessage(all?getString(R.string.g_delall_q):getString(R.string.g_del_q))
	                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which) {
                                	deleteImage(fileName, all);
								}
                            })
                            .setNeutralButton(getString(R.string.cancel), null)
                            .show();
                    } catch (Exception e) {
                        NxLog.d("Delete Error " + e.getMessage());
                    }
					result = true;
					break;
				case 5:
					// Opens the dialer; this is the only action that works with nothing selected.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:/"));			// tel:/ sms:/ smsto:/ 등으로 intent name 변경
					startActivity(intent);
					result = true;
					break;
			}
		}
		return result;
	}
	
	/**
	 * Removes MediaStore image rows. On SDK "4" it looks up the ids first and deletes each row by
	 * its id URI; otherwise a single delete call uses the where clause directly. Only delete-all
	 * clears the preview; a single delete leaves the removed image shown and tagged.
	 */
	private void deleteImage(final String fileName, final boolean all) {
    	
		if(Build.VERSION.SDK.equals("4")){
			if ( all ) {
				String where = MediaStore.Images.Media.DATA + " LIKE '%" + mediaDir + "%'" ;
				Cursor cur = this.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mCols, where, null, null);
				// moveToFirst on an empty cursor just returns false; the count check below then
				// skips the loop.
				cur.moveToFirst();						
				if(cur.getCount()>0){
					int imageID;
					do{
						imageID = cur.getInt(imageIDCol);
						getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageID), null, null);
					}while(cur.moveToNext());

					setImageEmpty(true);
				}
			} else {
				String where = MediaStore.Images.Media.DATA + " = ?" ;
				
				Cursor cur = this.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mCols, where, new String[] { fileName }, null);						
				// If several rows share the path, only the first one is deleted here.
				if(cur.getCount()>0){
					cur.moveToFirst();						
					int imageID = cur.getInt(imageIDCol);
					getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageID), null, null);						
				}
			}
		} else {
			if ( all ) {
				getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media.DATA + " LIKE '%" + mediaDir + "%'", null);
				setImageEmpty(true);
			} else {
				getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA+"= ?", new String[] { fileName });																	
			}
		}

		// Notifies observers of the whole media authority so that the managed Gallery cursor can
		// re-query and drop the deleted rows.
		getContentResolver().notifyChange(Uri.parse("content://media"), null);
	}

	//Adapter Cursor
	class GalleryCAdapter extends CursorAdapter {
        /**
         * Adapter used when SDK is not "4": each cell shows the MediaStore micro thumbnail looked
         * up by image id.
         */
        private LayoutInflater m_Inflater;
        private int background;
 
        public GalleryCAdapter(Context context, Cursor c) {
        	super(context, c);
    		m_Inflater = LayoutInflater.from(context);
    		// Resource id at index 0 of the Gallery1 styleable, or 0 if the theme does not set it.
    		TypedArray ta = obtainStyledAttributes(R.styleable.Gallery1);
    		background = ta.getResourceId(0, 0);
        }
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			final ViewHolder holder = (ViewHolder) view.getTag();			
			try{				
				holder.iv.setAdjustViewBounds(true);
				// Reads the outer imageIDCol, so binding depends on setGalleryInfo having set the
				// indices.
				Bitmap bmp = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), cursor.getInt( imageIDCol ), MediaStore.Images.Thumbnails.MICRO_KIND, null);				
				holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.iv.setBackgroundResource(background);
				holder.iv.setImageBitmap(bmp);
			} catch(Exception e){
				NxLog.d("Error : "+e.getMessage());
			}			
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			final View view = m_Inflater.inflate(R.layout.m_gallery_holder, parent, false);
			// Cells are 96×96 when Main.mX is below 480, and 128×128 otherwise.
			if(Main.mX<480)	view.setLayoutParams(new Gallery.LayoutParams(96, 96));
			else		    view.setLayoutParams(new Gallery.LayoutParams(128, 128));
			
			final ViewHolder holder = new ViewHolder();
			holder.iv =(ImageView)view.findViewById(R.id.gh_img);			
			// The path is stored only when the view is created; bindView does not rewrite it.
			holder.iv.setTag(cursor.getString(imageDataCol));			
			view.setTag(holder);
			return view;
		}
	}
	
	/**
	 * Adapter for SDK "4": it loads each full image and scales it to a square, which ignores the
	 * aspect ratio, as FIT_XY does.
	 */
	class GalleryCAdapter4 extends CursorAdapter {
        private LayoutInflater m_Inflater;
        private int background;
 
        public GalleryCAdapter4(Context context, Cursor c) {
        	super(context, c);
    		m_Inflater = LayoutInflater.from(context);
    		TypedArray ta = obtainStyledAttributes(R.styleable.Gallery1);
    		background = ta.getResourceId(0, 0);
        }
		@Override
		public void bindView(View view, Context context, Cursor cursor) {			
			final ViewHolder holder = (ViewHolder) view.getTag();
			try{
				holder.iv.setAdjustViewBounds(true);								
				// Looks the id column up by name instead of using imageIDCol.
				long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
				Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
				Bitmap bmpTmp = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
				Bitmap bmp;
				// Uses the same 96 or 128 size as the cell layout in newView; scaling is done
				// without filtering.
				if(Main.mX<480) bmp = Bitmap.createScaledBitmap(bmpTmp, 96, 96, false);
				else	        bmp = Bitmap.createScaledBitmap(bmpTmp, 128, 128, false);
				holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.iv.setBackgroundResource(background);
				holder.iv.setImageBitmap(bmp);
			} catch(Exception e){
				NxLog.d("Error : "+e.getMessage());
			}		
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			final View view = m_Inflater.inflate(R.layout.m_gallery_holder, parent, false);
			if(Main.mX<480)	view.setLayoutParams(new Gallery.LayoutParams(96, 96));
			else		    view.setLayoutParams(new Gallery.LayoutParams(128, 128));
			
			final ViewHolder holder = new ViewHolder();
			holder.iv =(ImageView)view.findViewById(R.id.gh_img);			
			holder.iv.setTag(cursor.getString(imageDataCol));			
			view.setTag(holder);
			return view;
		}
	}
	
	/**
	 * Queries images whose path contains mediaDir, ordered by descending _ID so the newest come
	 * first. managedQuery ties the cursor to this activity's lifecycle. A null cursor shows the
	 * check_sd message. Otherwise the column indices are stored, the adapter for this SDK is
	 * attached, and an empty result shows the "empty" message.
	 */
	private void setGalleryInfo(){
		String where = MediaStore.Images.Media.DATA + " LIKE '%" + mediaDir + "%'" ;

        String oderBy = MediaStore.Images.Media._ID + " DESC";
        Cursor cur = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mCols, where, null, oderBy);
        if ( cur == null ) {
			NxLog.d("Error : " + where +", " + oderBy);
			mIV.setImageBitmap(null);
			mIV.setTag(null);
			mName.setText(getString(R.string.check_sd));
			mBtnLL.setVisibility(View.INVISIBLE);
        } else {
			imageIDCol = cur.getColumnIndex(MediaStore.Images.Media._ID);
			imageDataCol = cur.getColumnIndex(MediaStore.Images.Media.DATA);
			imageSizeCol = cur.getColumnIndex(MediaStore.Images.Media.SIZE);

			if(Build.VERSION.SDK.equals("4"))
			{
				GalleryCAdapter4 ga = new GalleryCAdapter4(this, cur);
				mGallery.setAdapter(ga);
			}
			else{
				GalleryCAdapter ga = new GalleryCAdapter(this, cur);
				mGallery.setAdapter(ga);
			}
			if ( cur != null && cur.getCount() < 1 ) {
				setImageEmpty(true);
			}

		}
	}

	/**
	 * Clearing the tag makes onFunction refuse every action except 5. isEmpty chooses between the
	 * empty_img message and a blank label.
	 */
	void setImageEmpty(boolean isEmpty){
		mIV.setImageBitmap(null);
		mIV.setTag(null);
		if ( isEmpty )
			mName.setText(getString(R.string.empty_img));
		else
			mName.setText("");
		mBtnLL.setVisibility(View.INVISIBLE);
	}
	
}
