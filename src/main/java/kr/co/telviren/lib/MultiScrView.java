package kr.co.telviren.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The monitor's video area. It owns one ScrView tile per channel, lays the tiles out as a 1, 4, 9
 * or 16 split, pages through the channels a split at a time, and draws the visible tiles. In the
 * one-screen split it can zoom digitally (pinch, then drag), and it can show the PTZ arrows over
 * the picture.
 */
public class MultiScrView extends View {
	public static final int MAX_VIEW = 16;

	public ScrView[] mView = new ScrView[MAX_VIEW];
	public Lib_Scr_Mode mScrMode = Lib_Scr_Mode.SCR4;
	public Lib_Scr_Mode mPrevScrMode = Lib_Scr_Mode.SCR4;
	public int mFirstScrNo = 0;
	public int mFocusScrNo = 0;
	public int MAXCH = MAX_VIEW;

	private Bitmap mPtzBitmap = null;
	private boolean mShowPtz = false;
	private boolean mDZoomMode = false;
	private float mScale = 1.0f;
	private float mTransX = 0, mTransY = 0;
	private float mLastX, mLastY;
	private final Matrix mMatrix = new Matrix();
	private final Paint mFocusPaint = new Paint();
	private final Paint mPtzPaint = new Paint();
	private ScaleGestureDetector mScaleDetector;

	public MultiScrView(Context context) {
		this(context, null);
	}

	public MultiScrView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < MAX_VIEW; i++) {
			mView[i] = new ScrView(i, context);
			mView[i].setTitle("CH" + (i + 1));
		}
		mFocusPaint.setColor(Color.YELLOW);
		mFocusPaint.setStyle(Paint.Style.STROKE);
		mFocusPaint.setStrokeWidth(3);
		mPtzPaint.setAlpha(128);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				zoomTo(mScale * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				return true;
			}
		});
	}

	static int colCount(Lib_Scr_Mode mode) {
		switch (mode) {
		case SCR1:
			return 1;
		case SCR9:
			return 3;
		case SCR16:
			return 4;
		default:
			return 2;
		}
	}

	/**
	 * Switching to another split keeps the focused channel on screen: the one-screen split shows
	 * it, the others show the page holding it. The same split again (retainInfo false) pages to the
	 * next or previous group of channels. retainInfo true keeps the first and focused channel.
	 */
	public synchronized void setScrMode(Lib_Scr_Mode mode, boolean forward, boolean retainInfo) {
		int cells = colCount(mode) * colCount(mode);
		int maxCh = Math.max(1, Math.min(MAXCH, MAX_VIEW));

		if (mFocusScrNo < 0 || mFocusScrNo >= maxCh)
			mFocusScrNo = Math.max(0, mFirstScrNo);
		if (!retainInfo) {
			if (mode == mScrMode) {
				mFirstScrNo += forward ? cells : -cells;
				if (mFirstScrNo >= maxCh)
					mFirstScrNo = 0;
				else if (mFirstScrNo < 0)
					mFirstScrNo = (maxCh - 1) / cells * cells;
				mFocusScrNo = mFirstScrNo;
			} else {
				mFirstScrNo = mFocusScrNo / cells * cells;
			}
		}
		if (mScrMode != Lib_Scr_Mode.SCR1 && mode != mScrMode)
			mPrevScrMode = mScrMode;
		mScrMode = mode;

		if (mFirstScrNo < 0 || mFirstScrNo >= maxCh)
			mFirstScrNo = 0;
		if (mFocusScrNo < mFirstScrNo || mFocusScrNo >= mFirstScrNo + cells || mFocusScrNo >= maxCh)
			mFocusScrNo = mFirstScrNo;
		resetZoom();
		layoutTiles();
		postInvalidate();
	}

	private synchronized void layoutTiles() {
		int cols = colCount(mScrMode);
		int w = getWidth(), h = getHeight();
		for (ScrView v : mView) {
			v.mIsHidden = true;
			v.mIsSelected = false;
		}
		for (int k = 0; k < cols * cols; k++) {
			int ch = mFirstScrNo + k;
			if (ch >= MAXCH || ch >= MAX_VIEW)
				break;
			int col = k % cols, row = k / cols;
			ScrView v = mView[ch];
			v.setX(col * w / cols);
			v.setY(row * h / cols);
			v.setWidth((col + 1) * w / cols - col * w / cols);
			v.setHeight((row + 1) * h / cols - row * h / cols);
			v.mIsHidden = false;
			v.mIsSelected = (ch == mFocusScrNo);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
		layoutTiles();
	}

	public void setLogoImage(Bitmap logo) {
		for (ScrView v : mView)
			v.setLogo(logo);
		postInvalidate();
	}

	public void setWideEnable(boolean wide) {
		for (ScrView v : mView)
			v.setWide(wide);
		postInvalidate();
	}

	/**
	 * Drops every tile's frame and texts, so the logo shows until new video arrives. The frames
	 * belong to the decoder, which draws the next picture into them, so they are not recycled.
	 */
	public void clearScr() {
		for (ScrView v : mView) {
			synchronized (v) {
				v.mImage = null;
			}
			v.setFirstData(true);
			v.putImageTimestamp(0, "", "", "", "", new String[] {"", "", "", "", ""});
		}
		postInvalidate();
	}

	public void putImageTimestamp(int ch, long codecId, String title, String time, String res, String mode, String[] pos) {
		mView[ch].putImageTimestamp(codecId, title, time, res, mode, pos);
		postInvalidate();
	}

	public void setRightBottomText(int scr, String text) {
		mView[scr].setRightBottomText(text);
		postInvalidate();
	}

	public void showPtzDisplay(BitmapDrawable arrows, boolean show) {
		mPtzBitmap = arrows == null ? null : arrows.getBitmap();
		mShowPtz = show && mPtzBitmap != null;
		postInvalidate();
	}

	public void setDZoomMode(boolean on) {
		mDZoomMode = on;
		if (!on) {
			resetZoom();
			postInvalidate();
		}
	}

	public boolean isZooming() {
		return mScale > 1.0f;
	}

	/** Index of the visible tile under the point, or -1. */
	public int hitTestView(int x, int y) {
		for (int i = 0; i < MAX_VIEW; i++) {
			if (mView[i].IsShowView() && mView[i].hitTest(x, y))
				return i;
		}
		return -1;
	}

	public synchronized void changeFocus(int x, int y) {
		int id = hitTestView(x, y);
		if (id < 0)
			return;
		mFocusScrNo = id;
		for (ScrView v : mView)
			v.mIsSelected = (v.getID() == id);
		postInvalidate();
	}

	private void resetZoom() {
		mScale = 1.0f;
		mTransX = mTransY = 0;
		mMatrix.reset();
	}

	/** Zooms around the focus point, between 1x and 4x, keeping the picture over the whole view. */
	private void zoomTo(float scale, float fx, float fy) {
		scale = Math.max(1.0f, Math.min(4.0f, scale));
		mTransX = fx - (fx - mTransX) * scale / mScale;
		mTransY = fy - (fy - mTransY) * scale / mScale;
		mScale = scale;
		panBy(0, 0);
	}

	private void panBy(float dx, float dy) {
		mTransX = Math.min(0, Math.max(getWidth() * (1 - mScale), mTransX + dx));
		mTransY = Math.min(0, Math.max(getHeight() * (1 - mScale), mTransY + dy));
		mMatrix.setScale(mScale, mScale);
		mMatrix.postTranslate(mTransX, mTransY);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mDZoomMode && mScrMode == Lib_Scr_Mode.SCR1) {
			mScaleDetector.onTouchEvent(e);
			if (e.getActionMasked() == MotionEvent.ACTION_MOVE && e.getPointerCount() == 1 && isZooming())
				panBy(e.getX() - mLastX, e.getY() - mLastY);
			mLastX = e.getX();
			mLastY = e.getY();
		}
		// keep receiving the gesture, so the activity's touch listener sees every event
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		boolean zoom = isZooming();
		canvas.save();
		if (zoom)
			canvas.concat(mMatrix);
		for (ScrView v : mView)
			v.doDraw(canvas, zoom ? mMatrix : null, mScale);
		canvas.restore();

		if (mScrMode != Lib_Scr_Mode.SCR1 && mFocusScrNo >= 0 && mFocusScrNo < MAX_VIEW) {
			ScrView f = mView[mFocusScrNo];
			if (f.IsShowView())
				canvas.drawRect(f.mX + 1, f.mY + 1, f.mX + f.mWidth - 2, f.mY + f.mHeight - 2, mFocusPaint);
		}
		if (mShowPtz && mPtzBitmap != null && !mPtzBitmap.isRecycled())
			canvas.drawBitmap(mPtzBitmap, null, new Rect(0, 0, getWidth(), getHeight()), mPtzPaint);
	}
}
