/*
 * Holds one on-screen tile's position, size and current frame, with a logo as fallback, and paints
 * it onto a Canvas with a border and overlay text. Producers push state through the synchronized
 * setters, putImage and putImageTimestamp. doDraw picks the bitmap to show and fits it into the
 * tile with getScaledImage or getDrawXY. Both of those write the shared mDrawX, mDrawY, mDrawWidth
 * and mDrawHeight fields that drawBitmap then reads. doDraw then lays out the title, the four
 * corner labels and the five position lines. SetDataReady and setFirstData decide whether doDraw
 * shows the logo or the frame, and when it rescales.
 */
package kr.co.telviren.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lib.core.video.decoder.VideoDecoder;

public class ScrView {
	/**
	 * Number of position text lines: putImageTimestamp copies exactly this many entries, and
	 * doDraw draws each one 50 units, divided by the zoom factor, below the previous.
	 */
	public static final int POS_MAX = 5;

	protected Bitmap mLogoBitmap;
	/**
	 * Rectangle where the bitmap is actually drawn. The geometry setters reset it to the full
	 * tile, and getScaledImage or getDrawXY narrow it to a fitted area.
	 */
	protected int mDrawHeight;
	protected int mDrawWidth;
	protected int mDrawX;
	protected int mDrawY;
	public int mHeight;

	/**
	 * When false, doDraw skips the right-top and right-bottom labels.
	 */
	public boolean printOutRight = true;

	public int mWidth;
	public boolean mIsHidden = false;
	public boolean mIsSelected = false;

	public String mTitle = new String();
	protected String mPrintOutTitle = new String();
	protected Boolean mEnableOSD = true;
	protected Boolean mEnableWide = false;

	protected int mID = -1;
	protected int displayW = 0;
	protected int displayH = 0;
	public int mX, mY;
	protected Bitmap mImage = null;
	protected Boolean mStartMove = false;
	protected Boolean mShowBlank = false;
	protected String rightTop = "";
	protected String rightBottom = "";
	protected String leftBottom = "";
	protected String leftTop = "";
	protected String centerData = "";

	protected long m_curVideoTime = 0;

	private String[] mPOSText = null;

	protected long mCodec_id = 0;
	protected VideoDecoder mVDecoder = null;
	/**
	 * Set by SetDataReady and consumed once by doDraw, which records the tile size and ends the
	 * first-data phase.
	 */
	protected boolean mbDataReady = true;

	protected Context context;

	/**
	 * Tile size at the last ready frame; a later difference makes doDraw build a scaled copy
	 * instead of drawing the stored bitmap as is.
	 */
	private int mPrevW = 0;
	private int mPrevH = 0;
	/**
	 * While true, doDraw shows the scaled logo even if a frame has been supplied.
	 */
	private boolean m_bFirstData = true;

	public void setFirstData(boolean bFlag) {
		m_bFirstData = bFlag;
	}

	public ScrView(int _id, Context _context) {

		mID = _id;
		context = _context;

		// Entries stay null until putImageTimestamp fills them.
		mPOSText = new String[POS_MAX];
	}

	public void SetVideoCodec(VideoDecoder vDecoder, long Decode_id) {
		mVDecoder = vDecoder;
		mCodec_id = Decode_id;
	}

	public void SetDataReady(boolean bFlag) {
		mbDataReady = bFlag;
	}

	boolean IsShowView() {
		return !mIsHidden;
	}

	int getID() {
		return mID;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public synchronized void setWidth(int _width) {
		mWidth = _width;
		mDrawWidth = _width;
	}

	public synchronized void setHeight(int _height) {
		mHeight = _height;
		mDrawHeight = _height;
	}

	public synchronized void setTitle(String _title) {
		mTitle = _title;
	}

	public synchronized void setX(int _x) {
		mX = _x;
		mDrawX = _x;
	}

	public synchronized void setY(int _y) {
		mY = _y;
		mDrawY = _y;
	}

	/**
	 * A null argument recycles the held frame, so later draws fall back to the logo; a non-null
	 * argument replaces the reference without recycling the previous bitmap.
	 */
	public synchronized void putImage(Bitmap _image) {
		if (_image == null) {
			if (mImage != null)
				mImage.recycle();
			mImage = null;
		} else {
			mImage = _image;
		}
	}

	/**
	 * Updates the corner labels and the position lines together under the lock. posText must be
	 * non-null and hold at least POS_MAX entries, or the copy throws. A non-empty leftTop hides
	 * the title in doDraw.
	 */
	public synchronized void putImageTimestamp(long codec_id, String _leftTop,
			String _leftBottom, String _rightTop, String _rightBottom,
			String[] posText) {
		mCodec_id = codec_id;
		rightTop = _rightTop;
		rightBottom = _rightBottom;
		leftBottom = _leftBottom;

		leftTop = _leftTop;

		for (int i = 0; i < POS_MAX; i++)
			mPOSText[i] = posText[i];

	}

	public synchronized void setLogo(Bitmap _logo) {
		try {
			mLogoBitmap = _logo;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
	}

	public synchronized void setRightBottomText(String _rightBottom) {
		try {
			rightBottom = _rightBottom;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
	}

	/**
	 * Fits the frame to a fixed aspect rather than the source's exact one. A landscape tile uses
	 * 16:9 for sources wider than 1.45:1 and 4:3 otherwise, centred horizontally. A portrait tile
	 * uses a 3/4 height when the source's height is over 0.6 of its width, and 9/16 otherwise,
	 * centred vertically. Any exception, such as a null bitmap, returns null.
	 */
	public synchronized Bitmap getScaledImage(Bitmap _img, int _x, int _y) {
		Bitmap bm = null;
		try {
			Matrix matrix = new Matrix();

			int destWidth = getWidth();
			int destHeight = getHeight();

			int srcWidth = _img.getWidth();
			int srcHeight = _img.getHeight();
			float ratio = 0;

			if (destWidth > destHeight) {

				mDrawY = _y;

				ratio = (float) srcWidth / srcHeight;

				// Example: a 800x450 tile with a 1920x1080 source gives a ratio of 1.78 and a
				// width of 450*16/9 = 800, so mDrawX = _x. A 640x480 source gives 1.33 and a width
				// of 600, so mDrawX = 100 + _x.
				if (ratio > 1.45) {
					mDrawWidth = ((destHeight * 16) / 9);
				} else {
					mDrawWidth = ((destHeight * 4) / 3);
				}

				mDrawHeight = destHeight;

				// A tile narrower than the chosen aspect is filled edge to edge instead, so the
				// draw width never exceeds the tile.
				if (getWidth() < mDrawWidth) {
					mDrawX = _x;
					mDrawWidth = getWidth();
				} else {
					mDrawX = (getWidth() - mDrawWidth) / 2 + _x;
				}

			} else {

				mDrawX = _x;

				ratio = (float) srcHeight / srcWidth;

				// Example: a 480x800 tile with a 640x480 source gives 0.75, a height of 480*3/4 =
				// 360, and mDrawY = (800-360)/2 + _y = 220 + _y.
				if (ratio > (0.6)) {
					mDrawHeight = (destWidth * 3) / 4;
				} else {
					mDrawHeight = (destWidth * 9) / 16;
				}

				mDrawWidth = destWidth;

				if (getHeight() - mDrawHeight < 0) {
					mDrawY = _y;
					mDrawHeight = getHeight();
				} else {
					mDrawY = (getHeight() - mDrawHeight) / 2 + _y;
				}
			}

			float scaleWidth = ((float) mDrawWidth) / srcWidth;
			float scaleHeight = ((float) mDrawHeight) / srcHeight;

			// Wide mode stretches the source over the whole tile and moves the origin to the tile
			// corner, while mDrawWidth and mDrawHeight keep the fitted values.
			if (mEnableWide) {
				scaleWidth = ((float) destWidth) / srcWidth;
				scaleHeight = ((float) destHeight) / srcHeight;

				mDrawY = _y;
				mDrawX = _x;
			}

			matrix.postScale(scaleWidth, scaleHeight);

			try {
				bm = Bitmap.createBitmap(_img, 0, 0, srcWidth, srcHeight, matrix,
						true);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
			}
		} catch (Exception e) {
			bm = null;
		}
		return bm;
	}

	/**
	 * Applies the same placement rules as getScaledImage without allocating a bitmap. A null
	 * bitmap throws before any draw field is written, and the catch leaves the fields unchanged.
	 */
	public void getDrawXY(Bitmap _img, int _x, int _y) {
		try {
			int destWidth = getWidth();
			int destHeight = getHeight();

			int srcWidth = _img.getWidth();
			int srcHeight = _img.getHeight();
			float ratio = 0;

			if (destWidth > destHeight) {

				mDrawY = _y;

				ratio = (float) srcWidth / srcHeight;

				if (ratio > 1.45) {
					mDrawWidth = ((destHeight * 16) / 9);
				} else {
					mDrawWidth = ((destHeight * 4) / 3);
				}

				mDrawHeight = destHeight;

				if (getWidth() < mDrawWidth) {
					mDrawX = _x;
					mDrawWidth = getWidth();
				} else {
					mDrawX = (getWidth() - mDrawWidth) / 2 + _x;
				}

			} else {

				mDrawX = _x;

				ratio = (float) srcHeight / srcWidth;

				if (ratio > (0.6)) {
					mDrawHeight = (destWidth * 3) / 4;
				} else {
					mDrawHeight = (destWidth * 9) / 16;
				}

				mDrawWidth = destWidth;

				if (getHeight() - mDrawHeight < 0) {
					mDrawY = _y;
					mDrawHeight = getHeight();
				} else {
					mDrawY = (getHeight() - mDrawHeight) / 2 + _y;
				}
			}

			float scaleWidth = ((float) mDrawWidth) / srcWidth;
			float scaleHeight = ((float) mDrawHeight) / srcHeight;

			if (mEnableWide) {
				scaleWidth = ((float) destWidth) / srcWidth;
				scaleHeight = ((float) destHeight) / srcHeight;

				mDrawY = _y;
				mDrawX = _x;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Blocks the calling thread for the given milliseconds; an interrupt ends the wait early and
	 * is ignored.
	 */
	public void _sleep_(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Draws the frame, then the outer border, then the overlay text, then an inner border at zoom
	 * 1. _matrix is only tested for null; the mapping itself uses the canvas's own matrix. Text
	 * offsets and sizes are divided by _scaleFact.
	 */
	public void doDraw(Canvas canvas, Matrix _matrix, float _scaleFact) {
		if (mIsHidden)
			return;

		Bitmap tmp = null;

		try {

			int nW = getWidth();
			int nH = getHeight();

			if (mbDataReady) {
				mPrevW = getWidth();
				mPrevH = getHeight();
				mbDataReady = false;
				m_bFirstData = false;
			}

			RectF rect = new RectF();
			rect.left = mX;
			rect.top = mY;
			rect.right = mX + mWidth;
			rect.bottom = mY + mHeight;

			// Maps the tile bounds through the canvas transform. A negative mapped left or top
			// shifts the border and text by that amount divided by _scaleFact; for example, a left
			// of -200 at zoom 2 gives x = 100.
			if (_matrix != null)
				canvas.getMatrix().mapRect(rect);

			int x = mX;
			int y = mY;
			Paint pnt = new Paint();

			try {

				if (m_bFirstData) {
					tmp = getScaledImage(mLogoBitmap, x, y);
				} else {
					m_bFirstData = false;
					// Rescales when the tile was resized since the last ready frame or no frame
					// exists. Otherwise mImage is drawn at its stored size, and getDrawXY only
					// recomputes the offsets.
					if (mPrevW != nW || mPrevH != nH || mImage == null) {
						if (mImage == null)
							tmp = getScaledImage(mLogoBitmap, x, y);
						else
							tmp = getScaledImage(mImage, x, y);
					} else {
						if (mImage == null) {
							tmp = mLogoBitmap;
						} else {
							tmp = mImage;
						}
						getDrawXY(mImage, x, y);
					}
				}

				canvas.drawBitmap(tmp, mDrawX, mDrawY,
						mStartMove ? pnt : null);

				pnt.setColor(Color.rgb(0xEE, 0xEE, 0xEE));

				x = (int) (rect.left < 0 ? (0 - rect.left) / _scaleFact : mX);
				y = (int) (rect.top < 0 ? (0 - rect.top) / _scaleFact : mY);
				pnt.setStyle(Paint.Style.STROKE);
				pnt.setStrokeWidth(1);
				// Outer border, pulled in one pixel on the right and bottom so it stays inside the
				// tile.
				canvas.drawRect(x, y, mWidth + x - 1, mHeight + y - 1, pnt);

			} catch (Exception e) {

			}

			// Captured before any setTextSize call, so every label's size below derives from the
			// Paint's default size.
			float defaultTextSize = pnt.getTextSize();

			if (mEnableOSD == true) {
				pnt.setStyle(Paint.Style.FILL);
				pnt.setStrokeWidth(1);
				pnt.setColor(Color.WHITE);

				x = (int) (rect.left < 0 ? (0 - rect.left) / _scaleFact : mX);
				y = (int) (rect.top < 0 ? (0 - rect.top) / _scaleFact : mY);

				// width of the title, only shown when there is no left-top text
				int marginLeft = 0;
				int marginBottom = 18;

				float density = context.getResources().getDisplayMetrics().density;
				float scaledDensity = _scaleFact;

				// The title is drawn only when leftTop is empty; its width then pushes the leftTop
				// label and the position lines to the right.
				if (leftTop.length() == 0)
					marginLeft = (int) Math.ceil(pnt.measureText(mTitle)
							/ scaledDensity);

				int leftTopWidth = (int) Math.ceil(pnt.measureText(leftTop)
						/ scaledDensity);

				int leftBottomWidth = (int) Math.ceil(pnt.measureText(leftBottom)
						/ scaledDensity);

				int rightTopWidth = (int) Math.ceil(pnt.measureText(rightTop)
						/ scaledDensity);
				int rightBottomWidth = (int) Math.ceil(pnt.measureText(rightBottom)
						/ scaledDensity);

				// Each label is sized to span about 0.7 of mWidth, capped at 30/_scaleFact.
				// Example at zoom 1: a width of 400, a default size of 12 and a measured width of
				// 100 give 33.6, truncated to 33 and capped to 30. For empty text the float
				// quotient is infinite, the int cast saturates, and the cap applies.
				int textSize = (int) (((float) (mWidth * defaultTextSize) / (marginLeft * scaledDensity)) * 0.7);
				pnt.setTextSize((textSize > (30 / scaledDensity)) ? (30 / scaledDensity)
						: textSize);
				pnt.setFlags(Paint.ANTI_ALIAS_FLAG);

				// Re-measured at the new size, so the leftTop offset matches the title as actually
				// drawn.
				if (leftTop.length() == 0)
					marginLeft = (int) Math.ceil(pnt.measureText(mTitle));

				if (leftTop.length() == 0)
					canvas.drawText(mTitle, x + 8 / scaledDensity, y
							+ pnt.getTextSize(), pnt);

				textSize = (int) (((float) (mWidth * defaultTextSize) / ((leftTopWidth) * scaledDensity)) * 0.7);
				pnt.setTextSize((textSize > (30 / scaledDensity)) ? (30 / scaledDensity)
						: textSize);
				pnt.setFlags(Paint.ANTI_ALIAS_FLAG);

				int leftTopTextWidth = (int) Math.ceil(pnt.measureText(leftTop));
				canvas.drawText(leftTop, x + marginLeft + 16 / scaledDensity, y
						+ pnt.getTextSize(), pnt);

				if (printOutRight == true) {
					textSize = (int) (((float) (mWidth * defaultTextSize) / ((rightBottomWidth) * scaledDensity)) * 0.7);
					pnt.setTextSize((textSize > (30 / scaledDensity)) ? (30 / scaledDensity)
							: textSize);

					rightBottomWidth = (int) Math.ceil(pnt.measureText(rightBottom));
					// Right-aligned 8/_scaleFact from the tile's right edge, with the baseline at
					// marginBottom plus the scaled height minus one text height.
					canvas.drawText(rightBottom, x + mWidth / scaledDensity
							- rightBottomWidth - 8 / scaledDensity, y + marginBottom
							+ mHeight / scaledDensity - pnt.getTextSize(), pnt);
				}

				textSize = (int) (((float) (mWidth * defaultTextSize) / ((leftBottomWidth) * scaledDensity)) * 0.7);
				pnt.setTextSize((textSize > (30 / scaledDensity)) ? (30 / scaledDensity)
						: textSize);

				int leftBottomTextWidth = (int) Math.ceil(pnt.measureText(leftBottom));
				canvas.drawText(leftBottom, x + 8 / scaledDensity, y
						+ marginBottom + mHeight / scaledDensity
						- pnt.getTextSize(), pnt);

				String CurtRightTop = "";
				// Above zoom 1 the right-top label gains a [ZOOM] suffix and turns yellow; the
				// yellow also colours the position lines drawn after it.
				if (scaledDensity > 1.0f) {
					CurtRightTop = String.format("%s[%s]", rightTop, "ZOOM");
					pnt.setColor(Color.YELLOW);
				} else {
					CurtRightTop = rightTop;
					pnt.setColor(Color.WHITE);
				}

				if (printOutRight == true) {

					textSize = (int) (((float) (mWidth * defaultTextSize) / ((rightTopWidth) * scaledDensity)) * 0.7);
					pnt.setTextSize((textSize > (30 / scaledDensity)) ? (30 / scaledDensity)
							: textSize);

					rightTopWidth = (int) Math.ceil(pnt.measureText(CurtRightTop));
					canvas.drawText(CurtRightTop, x + mWidth / scaledDensity
							- rightTopWidth - 8 / scaledDensity, y
							+ pnt.getTextSize(), pnt);
				}

				int marginRow = 0;
				// Position lines start 100/_scaleFact right of the title and below the first text
				// row, and step 50/_scaleFact down per entry, using the last text size set above.
				for (int pos = 0; pos < POS_MAX; pos++) {
					marginRow = 100;
					canvas.drawText(mPOSText[pos], x + marginLeft + marginRow
							/ scaledDensity, y + pnt.getTextSize()
							+ marginRow / scaledDensity + pos * 50
							/ scaledDensity, pnt);
				}
			}

			pnt.setColor(Color.rgb(0xEE, 0xEE, 0xEE));

			pnt.setStyle(Paint.Style.STROKE);
			pnt.setStrokeWidth(1);
			// The inner border uses the x and y computed last above and is drawn only at zoom 1.
			if (_scaleFact == 1.0f)
				canvas.drawRect(x + 1, y + 1, mWidth + x - 2, mHeight + y - 2,
						pnt);
		} catch (Exception e) {

		}
	}

	/**
	 * Inclusive on all four edges and uses unmapped tile coordinates, so a point exactly at mX +
	 * width counts as a hit.
	 */
	public synchronized Boolean hitTest(int _x, int _y) {
		Boolean result = false;

		if (mX <= _x && _x <= mX + getWidth() && mY <= _y
				&& _y <= mY + getHeight()) {
			result = true;
		}

		return result;
	}

	public void enableOSD(Boolean _osd) {
		mEnableOSD = _osd;
	}

	/**
	 * Only ever sets the label; passing false leaves the current leftBottom text in place.
	 */
	public void putNoData(Boolean _noData) {
		if (_noData)
			leftBottom = "NoData";
	}

	public void setWide(Boolean _wide) {
		mEnableWide = _wide;
	}

	public Bitmap getCurrentImage() {
		if (mImage == null)
			return mLogoBitmap;
		else
			return mImage;
	}

	public String getCurrentTitle() {
		return mPrintOutTitle;
	}

	public void setCurrVideoTime(long _time) {
		m_curVideoTime = _time;
	}

	public long getcurVideoTime() {
		return m_curVideoTime;
	}

	public synchronized void setBlankDraw(Boolean _blank) {
		mShowBlank = _blank;
	}

	/**
	 * Measures the bitmap getCurrentImage would return; throws NullPointerException if neither a
	 * frame nor a logo is set.
	 */
	public int getImageWidth() {
		Bitmap _img = mImage == null ? mLogoBitmap : mImage;
		return _img.getWidth();
	}

	public int getImageHeight() {
		Bitmap _img = mImage == null ? mLogoBitmap : mImage;
		return _img.getHeight();
	}

}
