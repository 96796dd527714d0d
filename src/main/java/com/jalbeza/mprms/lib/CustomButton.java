/*
 * Image button that flips a checked state on each touch-down and shows one of two background
 * drawables for it. setBitmapId supplies the off and on resource ids; before that call both are 0,
 * which removes the background. The state survives recreation by wrapping the superclass state in
 * a Bundle.
 */
package com.jalbeza.mprms.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class CustomButton extends ImageButton {

	private boolean mChecked;
	private int mBitmapOffId;
	private int mBitmapOnId;
	
	public CustomButton(Context context) {
		super(context);
		mChecked = false;
	}

	public CustomButton(Context context, AttributeSet atts) {
		super(context, atts);
		mChecked = false;
	}

	/**
	 * init becomes the current state, and select() shows its drawable at once.
	 */
	public void setBitmapId(int offId, int onId, boolean init) {
		
	  mChecked = init;
	  mBitmapOnId = onId;
	  mBitmapOffId = offId;

	  select();
	}
	
	public boolean isChecked()
	{
	    return mChecked;
	}
	
	public void select() {
		if(mChecked) {
			setBackgroundResource(mBitmapOnId);
		} else {
			setBackgroundResource(mBitmapOffId);
		}
		this.invalidate();
	}

	/**
	 * Toggles on ACTION_DOWN, so a press that is later cancelled still flips the state; returning
	 * true consumes every event.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		int action = event.getAction();

		switch(action) {
		case MotionEvent.ACTION_DOWN:
			mChecked = !mChecked;

			if(mChecked) {
				setBackgroundResource(mBitmapOnId);
			}
			else {
				setBackgroundResource(mBitmapOffId);
			}
			break;
		case MotionEvent.ACTION_UP:
			break;

		case MotionEvent.ACTION_CANCEL:
			break;
		}
		this.invalidate();
		return true;
	}
	
	
	 @Override
	    public Parcelable onSaveInstanceState() {
	        Parcelable p = super.onSaveInstanceState();
	        Bundle b = new Bundle();
	        b.putBoolean("checked", mChecked);
	        b.putParcelable("ImageButton", p);
	        return b;
	    }
	 
	 @Override
	    protected void onRestoreInstanceState(Parcelable state) {
	        // Expects the Bundle built by onSaveInstanceState; any other Parcelable fails the
	        // cast.
	        Bundle b = (Bundle) state;
	        mChecked = b.getBoolean("checked");
	        super.onRestoreInstanceState(b.getParcelable("ImageButton"));
	        select();
	    }

}
