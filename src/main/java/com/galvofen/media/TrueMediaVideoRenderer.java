/*
 * Draws video onto a TextureView's SurfaceTexture through a Surface created lazily. refreshSurface
 * creates the Surface only once the view has a SurfaceTexture, so GetTarget and Render retry
 * creation on each call until one exists. Close releases the Surface, and a later call then builds
 * a new one. Render(Bitmap) stretches the bitmap over the whole canvas, while Render(ByteBuffer)
 * only fills the canvas black and returns false. The synchronized methods keep drawing and Close
 * from overlapping.
 */
package com.galvofen.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.Surface;
import android.view.Surface.OutOfResourcesException;
import android.view.TextureView;

import com.galvofen.media.TrueMediaServer.TrueCallback;

import java.nio.ByteBuffer;

public class TrueMediaVideoRenderer {
	private static String LOG_TAG = "TrueMediaVideoRenderer";
	private TextureView view = null;
	private Surface surface = null;
	private Bitmap bitmap = null;
	private int width = 720;
	private int height = 480;
	
	// Callback
	private TrueCallback mCallback = null;
	
	/**
	 * The Surface is created here only if the view's texture is already available; otherwise
	 * creation waits for the first Render or GetTarget call.
	 */
	public TrueMediaVideoRenderer(TextureView view, TrueCallback cb) {
		this.view = view;
		mCallback = cb;
		if(view != null && view.getSurfaceTexture() != null) {
			surface = new Surface(view.getSurfaceTexture());
		}
	}
	
	public Surface GetTarget() {
		return this.refreshSurface();
	}
	
	public boolean Open(int width, int height) {
		Log.d(LOG_TAG,"Video Renderer: "+width+","+height);

		this.width = width;
		this.height = height;
		
		return true;
	}
	
	/**
	 * Replaces the view but not an existing Surface, which stays tied to the old view until Close
	 * clears it.
	 */
	public boolean Open(TextureView view, int width, int height) {
		Log.d(LOG_TAG,"Video Renderer: "+view+","+width+","+height);
		this.view = view;
		
		this.width = width;
		this.height = height;
		
		return true;
	}
	
	synchronized public boolean Close() {
        if(surface != null) {
        	Log.d(LOG_TAG,"Close Video Renderer "+surface.isValid());
        	try {
        		// Released only while still valid. The field is cleared either way, so the next
        		// render creates a new Surface.
        		if(surface.isValid()) {
        			surface.release();
        		}
        	} catch(IllegalArgumentException e) {
        		e.printStackTrace();
        	}
        	surface = null;
        }
		
		return true;
	}
	
	synchronized public boolean Render() {
		if(surface == null) {
			this.refreshSurface();
		}
		
		return true;
	}
	
	synchronized public boolean Render(ByteBuffer frame) {
		if(surface == null) {
			if(this.refreshSurface() == null) return false;
		}
		
		Log.d(LOG_TAG, "Renderer " + surface);
		
		try {
			Canvas c = surface.lockCanvas(null);
			c.drawColor(0xFF000000);
			surface.unlockCanvasAndPost(c);
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
		} catch (OutOfResourcesException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	synchronized public boolean Render(Bitmap src) {
		if(surface == null) {
			if(this.refreshSurface() == null) return false;
		}

		try {
			if(src != null) {
				Canvas c = surface.lockCanvas(null);
				// The destination rectangle is the full canvas, so the bitmap is scaled to fill it
				// without keeping its aspect ratio.
				c.drawBitmap(src, null,  new Rect(0, 0, c.getWidth(), c.getHeight()), new Paint());
				surface.unlockCanvasAndPost(c);
				return true;
			}
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
		} catch (OutOfResourcesException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Reads the TextureView's current content directly, independent of the Surface.
	 */
	synchronized public Bitmap GetShot() {
		return view.getBitmap();
	}
	
	private Surface refreshSurface() {
		if(this.surface != null) {
			return this.surface;
		}
		
		if(view != null && view.getSurfaceTexture() != null) {
			this.surface = new Surface(view.getSurfaceTexture());
		}
		
		return this.surface;
	}
}
