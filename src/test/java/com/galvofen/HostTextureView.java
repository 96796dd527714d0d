/*
 * Gives Robolectric's TextureView a working picture path. When the view first gets a nonzero size
 * it receives a SurfaceTexture, and setSurfaceTexture records that texture in views. A Surface
 * built later on that texture finds this shadow there and draws through lockCanvas and post.
 * lockCanvas hands out a canvas on the back bitmap, post swaps it with the shown one, and draw and
 * getBitmap read only the shown one, all under the instance lock.
 */
package com.galvofen;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNativeSurface;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's surface for TextureView (Robolectric has no GPU layer and no SurfaceTexture buffers):
 * once the view is laid out it has a SurfaceTexture; a Surface made from the view's SurfaceTexture
 * draws into a bitmap of the view's size, which getBitmap() returns and the view shows where the
 * window draws it. Other Surfaces stay Robolectric's (HostSurface).
 */
@Implements(TextureView.class)
public class HostTextureView extends ShadowTextureView {
	/**
	 * Weak keys let a dropped SurfaceTexture leave the map. The synchronized wrapper covers
	 * lookups from threads other than the main one.
	 */
	static final Map<SurfaceTexture, WeakReference<HostTextureView>> views = Collections.synchronizedMap(new WeakHashMap<>());
	private Bitmap shown, drawing;

	@Implementation
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		TextureView view = (TextureView) realView;
		reflector(TextureViewReflector.class, view).onSizeChanged(w, h, oldw, oldh);
		// Only a laid-out view without a texture gets one, so later resizes keep the existing
		// texture and the listener hears of it once.
		if (w > 0 && h > 0 && view.getSurfaceTexture() == null) {
			SurfaceTexture texture = new SurfaceTexture(false);
			// This goes through the shadowed setSurfaceTexture, so the texture is already
			// registered in views when the listener builds a Surface on it.
			view.setSurfaceTexture(texture);
			if (view.getSurfaceTextureListener() != null)
				view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, w, h);
		}
	}

	@Implementation
	protected void setSurfaceTexture(SurfaceTexture texture) {
		reflector(TextureViewReflector.class, realView).setSurfaceTexture(texture);
		views.put(texture, new WeakReference<>(this));
	}

	/** the last posted picture scaled to the bitmap, as the layer's copy does */
	@Implementation
	protected Bitmap getBitmap(Bitmap bitmap) {
		synchronized (this) {
			// With nothing posted yet, or no texture, the bitmap comes back untouched.
			if (bitmap != null && shown != null && ((TextureView) realView).isAvailable())
				new Canvas(bitmap).drawBitmap(shown, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
		}
		return bitmap;
	}

	@Override
	@Implementation
	protected void draw(Canvas canvas) {
		reflector(TextureViewReflector.class, realView).draw(canvas);
		synchronized (this) {
			// shown has the view's size from lockCanvas, so this scales only when the view was
			// resized after the last post.
			if (shown != null)
				canvas.drawBitmap(shown, null, new Rect(0, 0, realView.getWidth(), realView.getHeight()), null);
		}
	}

	/** a canvas on the back buffer, of the view's size */
	synchronized Canvas lockCanvas(Rect dirty) {
		int w = realView.getWidth(), h = realView.getHeight();
		// The back bitmap is reused while the view keeps its size, so it still holds the picture
		// from two posts earlier. A zero width or height makes createBitmap throw.
		if (drawing == null || drawing.getWidth() != w || drawing.getHeight() != h)
			drawing = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(drawing);
		if (dirty != null)
			c.clipRect(dirty);
		return c;
	}

	/** the back buffer becomes the picture shown */
	void post() {
		synchronized (this) {
			// Swapping keeps both bitmaps, so successive frames draw into the two in turn without
			// allocating.
			Bitmap b = shown;
			shown = drawing;
			drawing = b;
		}
		// postInvalidate runs outside the lock and works from any thread; the redraw itself
		// happens on the main looper.
		realView.postInvalidate();
	}

	/** A Surface made from a host TextureView's SurfaceTexture draws into that view. */
	@Implements(value = Surface.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
	public static class HostSurface extends ShadowNativeSurface {
		@RealObject private Surface surface;
		private HostTextureView view;

		@Implementation
		protected void __constructor__(SurfaceTexture texture) {
			// The lookup comes first. A texture not made by a host TextureView leaves view null,
			// so every later call falls back to Robolectric's surface.
			WeakReference<HostTextureView> ref = views.get(texture);
			view = ref == null ? null : ref.get();
			reflector(SurfaceReflector.class, surface).__constructor__(texture);
		}

		@Implementation
		protected Canvas lockCanvas(Rect dirty) {
			return view == null ? reflector(SurfaceReflector.class, surface).lockCanvas(dirty) : view.lockCanvas(dirty);
		}

		@Override
		@Implementation
		protected void unlockCanvasAndPost(Canvas canvas) {
			// In the view path the canvas argument is not used: post shows the back bitmap that
			// the canvas drew on.
			if (view == null)
				super.unlockCanvasAndPost(canvas);
			else
				view.post();
		}
	}

	@ForType(TextureView.class)
	interface TextureViewReflector {
		@Direct
		void onSizeChanged(int w, int h, int oldw, int oldh);

		@Direct
		void setSurfaceTexture(SurfaceTexture texture);

		@Direct
		void draw(Canvas canvas);
	}

	@ForType(Surface.class)
	interface SurfaceReflector {
		@Direct
		void __constructor__(SurfaceTexture texture);

		@Direct
		Canvas lockCanvas(Rect dirty);
	}
}
