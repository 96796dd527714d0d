/*
 * A ViewFlipper that, on API level 7 and above, swallows an IllegalArgumentException thrown by the
 * superclass during detach and then stops flipping.
 */
package com.jalbeza.mprms.lib;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class NxViewFlipper extends ViewFlipper 
{
	public NxViewFlipper(Context context) {
		super(context);
	}

	
	public NxViewFlipper(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	
	@Override
	protected void onDetachedFromWindow() 
	{
		// Build.VERSION.SDK holds the API level as a string.
		int sdk_ver = Integer.parseInt(android.os.Build.VERSION.SDK);
		if(sdk_ver >= 7)
		{
			// workaround
			try
			{
		        super.onDetachedFromWindow();
			}
			catch (IllegalArgumentException e) 
			{
	            NxLog.d("Android project  issue 6191  workaround.");
			} 
			finally 
			{
		        // Runs whether or not detach threw.
		        super.stopFlipping();
		    }
		}
		else
		{
			 super.onDetachedFromWindow();
		}
		
		
	}
	

}
