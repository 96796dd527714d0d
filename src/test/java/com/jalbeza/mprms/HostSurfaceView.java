/*
 * Replaces SurfaceView's surface with one in-memory bitmap per view, owned by that view's Holder.
 * Layout changes call Holder.resize, which creates or replaces the bitmap and then fires
 * surfaceCreated and surfaceChanged. Detaching fires surfaceDestroyed and drops the bitmap. A
 * drawing thread gets a Canvas on the bitmap from lockCanvas, and unlockCanvasAndPost asks the
 * view to redraw, so that dispatchDraw copies the bitmap onto the window's canvas. The holder's
 * monitor guards the bitmap field between those threads.
 */
package com.jalbeza.mprms;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's surface for SurfaceView (Robolectric has no compositor): once the view is laid out
 * its holder reports the surface as created and changed to the view's size, lockCanvas draws
 * into a bitmap of that size, and the view shows that bitmap where the window draws it.
 */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {
	/**
	 * This one holder is returned from every getHolder call, so callbacks the app registers stay
	 * tied to the same surface across resizes.
	 */
	private final Holder holder = new Holder();

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	@Implementation
	protected void onAttachedToWindow() {
		// The listeners are registered on attach, so only a view in a window gets a surface. r - l
		// and b - t are the new width and height: a layout with left 0, right 320, top 0 and
		// bottom 240 resizes to 320x240.
		realView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> holder.resize(r - l, b - t));
		realView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				holder.destroy();
			}
		});
	}

	@Implementation
	protected void dispatchDraw(Canvas canvas) {
		// The holder lock keeps resize from swapping the bitmap, and destroy from clearing it,
		// mid-draw. The bitmap is drawn unscaled at the top-left.
		synchronized (holder) {
			if (holder.bitmap != null)
				canvas.drawBitmap(holder.bitmap, 0, 0, null);
		}
	}

	/** the pixels last posted to this view's surface, or null before its first layout */
	public Bitmap getSurfaceBitmap() {
		return holder.bitmap;
	}

	class Holder implements SurfaceHolder {
		/**
		 * The set is copy-on-write, so a callback may add or remove callbacks while resize or
		 * destroy is iterating over them.
		 */
		final Set<Callback> callbacks = new CopyOnWriteArraySet<>();
		/**
		 * Null while there is no surface, that is, before the first layout with a positive size
		 * and after detach.
		 */
		Bitmap bitmap;
		/**
		 * Starts opaque, so a fresh surface is filled with black. After setFormat with another
		 * format, new bitmaps start transparent.
		 */
		int format = PixelFormat.OPAQUE;

		/** a new surface of the view's size; the callbacks run outside the lock drawing takes */
		void resize(int w, int h) {
			boolean created;
			synchronized (this) {
				// A zero or negative size, as before the first measure, makes no surface. An
				// unchanged size keeps the existing bitmap and fires nothing.
				if (w <= 0 || h <= 0 || (bitmap != null && bitmap.getWidth() == w && bitmap.getHeight() == h))
					return;
				// Only the first bitmap since creation or since the last destroy counts as
				// created, and later sizes report only surfaceChanged. The replacement bitmap
				// starts blank, so earlier pixels are not carried over.
				created = bitmap == null;
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				if (format == PixelFormat.OPAQUE)
					bitmap.eraseColor(0xff000000);
			}
			// Callbacks run after the monitor is released, so a callback that blocks on a drawing
			// thread cannot deadlock against dispatchDraw or getSurfaceFrame.
			for (Callback c : callbacks) {
				if (created)
					c.surfaceCreated(this);
				c.surfaceChanged(this, format, w, h);
			}
		}

		/**
		 * Callbacks hear of the destruction while the bitmap still exists, and it is cleared only
		 * afterwards. A second destroy with no surface does nothing.
		 */
		void destroy() {
			synchronized (this) {
				if (bitmap == null)
					return;
			}
			for (Callback c : callbacks)
				c.surfaceDestroyed(this);
			synchronized (this) {
				bitmap = null;
			}
		}

		@Override
		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
			// Read only by later resizes: the current bitmap keeps its fill, and surfaceChanged
			// reports the format in force at that time.
			this.format = format;
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// The bitmap is read under the monitor but drawn on without it, so no lock is held
			// between lockCanvas and unlockCanvasAndPost. Before layout or after destroy the
			// result is null.
			Bitmap b;
			synchronized (this) {
				b = bitmap;
			}
			if (b == null)
				return null;
			Canvas c = new Canvas(b);
			// Drawing is clipped to the dirty region, so pixels outside it keep their old values.
			if (dirty != null)
				c.clipRect(dirty);
			return c;
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// The canvas argument is ignored. postInvalidate works from a non-UI drawing thread,
			// and the redraw it schedules runs dispatchDraw, which shows the posted pixels.
			realView.postInvalidate();
		}

		@Override
		public synchronized Rect getSurfaceFrame() {
			// Returns an empty rect before the first layout or after detach.
			return bitmap == null ? new Rect() : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		@Override
		public Surface getSurface() {
			return null;
		}
	}
}
