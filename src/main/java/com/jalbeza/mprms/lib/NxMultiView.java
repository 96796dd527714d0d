/*
 * Renders decoded video frames from up to 16 channels onto a SurfaceView laid out in one of
 * several split grids, with per-channel text overlays, pinch zoom in single view and
 * gesture-driven window selection. Each packet goes drawVideo → CameraSurface.blitFrame, which
 * copies its pixels into a per-channel bitmap, → redrawCanvas, which locks the holder, scales that
 * bitmap into the window's rectangle from mVideoRect and draws the OSD chosen by device model.
 * Layout changes go through refreshLayout or clearCanvas, which rebuild mVideoRect via
 * makeVideoRect and repaint placeholder text. Drawing is serialized on mHolder, and the static
 * matrix, mSurfaceArray and mVideoRect are shared between instance code and the static helpers.
 * Frames are accepted only after surfaceChanged sets mReady.
 */
package com.jalbeza.mprms.lib;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.jalbeza.mprms.viewer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @brief 메인 화면에서 비디오를 화면에 출력하기 위한 라이브러리
 *
 */
public class NxMultiView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Set when a frame is drawn in single-split view and cleared by the video-loss, saved-frame
	 * and logo drawing paths; touchEventOn requires it before drag or pinch gestures may change
	 * the zoom matrix.
	 */
	public static boolean touchFlag = false; // 터치 플래그

	/**
	 * @brief 라이브 이벤트 리스너
	 */
	public interface OnEventListener
	{
		/**
		 * Called with state 1 from a single tap and 2 from a double tap; returning true lets this
		 * view apply the change, either selecting the window or switching split and redrawing.
		 */
		boolean onGestureTap(int state, int win_idx, int split_mode);
		/**
		 * Receives only horizontal swipes (type 1 or -1); returning true makes the view clear and
		 * redraw the current split.
		 */
		boolean onGestureSwipe(int type, int split_mode, int win_idx);
	}
	
	/**
	 * @class CameraSurface
	 * @brief 카메라 Surface정보를 저장하는 클래스
	 */
	public class CameraSurface
	{
		/**
		 * Per-channel frame buffer in RGB_565, replaced whenever an incoming packet has different
		 * dimensions.
		 */
		public Bitmap  mBitmap       = null;
		public int     mCh           = 0;
		public Canvas  mCanvas;
		/**
		 * Size of mBitmap, compared with each packet to decide whether the bitmap must be
		 * recreated.
		 */
		public int     mWidth;
		public int     mHeight;
		public boolean rotate;
		/**
		 * Bitmap filtering smooths the stretch from frame size to window rectangle.
		 */
		private Paint  mPaint        = new Paint(Paint.FILTER_BITMAP_FLAG);
		
		/**
		 * @brief 	카메라 채널 설정 함수
		 * 
		 * @param	ch 		카메라 채널
		 */
		public void SetCh(int ch)
		{
			mCh = ch;
		}
		
		/**
		 * @brief 	비디오 프레임을 블릿 함수
		 * 
		 * @param	pk 		NxPacket 구조체
		 */
		public void blitFrame(NxPacket pk)
		{
			// Packets with zero or negative size are dropped before any bitmap is touched, so
			// createBitmap never receives an invalid size.
			if(pk.h < 1 || pk.w < 1)
				return;

			try {
				// A size change recycles the old bitmap; for example a 704*480 bitmap followed by
				// a 352*240 packet is freed here and a 352*240 one is created below.
				if (mBitmap != null && (mWidth != pk.w || mHeight != pk.h)) {
					mBitmap.recycle();
					mBitmap = null;
				}
				if (mBitmap == null) {
					NxLog.d("Create Bitmap ch:" + pk.ch + ", " + pk.w + ", " + pk.h);
					mBitmap = Bitmap.createBitmap(pk.w, pk.h, Bitmap.Config.RGB_565);
					mWidth  = pk.w;
					mHeight = pk.h;
					mCanvas = new Canvas(mBitmap);
					// The shared static zoom matrix is replaced by the new canvas's matrix, so a
					// resolution change drops any pinch zoom or pan applied in single view.
					matrix = null;
					matrix = mCanvas.getMatrix();
				}
				// pk.outbuff must hold at least w*h*2 bytes of RGB_565 pixels; a shorter buffer
				// makes copyPixelsFromBuffer throw a RuntimeException, which is caught below.
				if (pk.outbuff != null)
					mBitmap.copyPixelsFromBuffer(pk.outbuff);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				NxLog.d("blitFrame.OutofMemoryError!");
			} catch (RuntimeException e) {
				e.printStackTrace();
				NxLog.d("blitFrame.RuntimeException! ");
			}
		}
		
		/**
		 * @brief 	클리어 함수
		 * 			Bitmap을 초기화 시켜줌
		 */
		public void clear()
		{
			// Does nothing before the first frame has created a bitmap; otherwise fills it with
			// opaque black.
			if(mBitmap!=null) {
				Canvas canvas = new Canvas(mBitmap);
				canvas.drawARGB(255, 0, 0, 0);
			}
		}
		
		/**
		 * @brief 	드로잉 함수
		 * 			
		 * 
		 * @param	canvas		Canvas 정보
		 * @param	rect 		화면 영역 정보를 저장한 Rect 변수
		 */
		public void drawInRect(Canvas canvas, Rect rect)
		{
			// Clamps the shared zoom matrix first and applies it only between save and restore, so
			// the OSD drawn afterwards on the same canvas is not zoomed.
			if (mBitmap != null) {
			    canvas.save();
				matrixTurning(matrix, canvas);
				canvas.setMatrix(matrix);
				// The clear runs under the zoom matrix; the whole bitmap is then stretched into
				// rect, ignoring its aspect ratio.
				canvas.drawColor( Color.TRANSPARENT, PorterDuff.Mode.CLEAR);  
				canvas.drawBitmap(mBitmap, null, rect, mPaint);	
				canvas.restore();
		    } else { 
				// Without a frame the area is painted opaque black and an error is logged.
				canvas.drawARGB(255, 0, 0, 0); 
				NxLog.e("drawinRect   empty"); 
		    }
		}
	}

	/**
	 * Holds an ARGB_8888 offscreen bitmap and its canvas; setSize and clear both lock on the
	 * instance, so a resize cannot interleave with a clear.
	 */
	protected class ScreenContext {
		public Bitmap mBitmap;
		public Canvas mCanvas;
		public int mWidth;
		public int mHeight;

		public ScreenContext(int width, int height) {
			mWidth  = width;
			mHeight = height;
		}
		
		public void setSize(int width, int height) {			
			synchronized(this) {
				// Recreated only on the first call or when either dimension changes; repeating the
				// same size keeps the existing bitmap and its contents.
				if(mBitmap == null || mWidth != width || mHeight != height) {
					mBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
					mCanvas = new Canvas(mBitmap);
					mWidth = width;
					mHeight = height;
				}
			}
		}
		
		public void clear() {
			synchronized(this) {
				// Nothing is drawn until setSize has created the bitmap.
				if(mBitmap!=null) {
					mCanvas.drawARGB(255, 0, 0, 0);
				}
			}
		}
	}

	/**
	 * Resolution labels for the default OSD: the row is chosen by pk.res_vstd and the column by
	 * pk.resolution, so these must stay within 0..1 and 0..11.
	 */
	public static final String[][] OSD_RES = {
		{
		"360*240",	"720*240",	"720*480",	"640*360",
		"1280*360",	"1280*720",	"960*540",	"1920*540",
		"1920*1080", 	"480*240",	"960*240",	"960*480",
		},
		{
		"360*288",	"720*288",	"720*576",	"640*360",
		"1280*360",	"1280*720",	"960*540",	"1920*540",
		"1920*1080", 	"480*288",	"960*288",	"960*576",
		},	
	};

	/**
	 * Used when info.group is 11; its rows have 14 entries, so pk.resolution may go up to 13 here.
	 */
	public static final String[][] OSD_RES_HDS = {
		{
		"320*240",		"720*240",	"720*480",	"640*360",
		"1280*360",		"1280*720",	"960*540",	"1920*540",
		"1920*1080",	"480*240",	"960*240",	"960*480",
		"480*270",		"320*180",
		},
		{
		"320*240",		"720*240",	"720*480",	"640*360",
		"1280*360",		"1280*720",	"960*540",	"1920*540",
		"1920*1080",	"480*288",	"960*288",	"960*576",
		"480*270",		"320*180",
		},	
	};

	/**
	 * Used when info.group is 12; same 2*12 shape as OSD_RES.
	 */
	public static final String[][] OSD_RES_HP = {
		{
		"320*240",		"720*240",	"720*480",	"640*360",
		"1280*360",		"1280*720",	"960*540",	"1920*540",
		"1920*1080",	"480*240",	"960*240",	"960*480",
		},
		{
		"320*288",		"720*240",	"720*480",	"640*360",
		"1280*360",		"1280*720",	"960*540",	"1920*540",
		"1920*1080",	"480*288",	"960*288",	"960*576",
		},	
	};

	/**
	 * Indexed by channel 0..15 and filled lazily by drawVideo; it is static and reallocated by
	 * each constructor, so a new instance replaces the array for all.
	 */
	public static CameraSurface []mSurfaceArray = null;								///< 카메라 Surface 어레이
	/**
	 * Cells 0..15 hold split rectangles from makeVideoRect and index 16 holds the full surface
	 * used in single view; static because matrixTurning reads it.
	 */
	private static Rect    []mVideoRect;											///< 비디오의 RECT변수
	private OnEventListener mEventListener;											///< 이벤트 리스너	
	/**
	 * Last packet per channel, kept only for vendor 12 or 14 so clearCanvas can repaint frames
	 * after a layout change; redrawCanvas never fills index 17, so passing dummy (17) to
	 * clearCanvas repaints nothing in single view.
	 */
	public static NxPacket []savedPkNsok = null;	
	/**
	 * Split currently drawn; 1 while one window of a larger layout is shown full screen.
	 */
	public int mSplitNow = 1;  														///< 스플릿 상태
	/**
	 * Configured layout; window indices and tap hit-testing range over 0..mSplitMain-1.
	 */
	public int mSplitMain = 1; 														///< 스플릿 상태
	public int mSelectedWinIdx = 0;													///< 선택된 윈도우 인덱스
	/**
	 * True while a channel has no drawn frame, which makes drawGridText show its placeholder text;
	 * cleared per channel in redrawCanvas and set again by clearCanvas and clearCanvasWindow.
	 */
	private boolean mShowLogo[] = new boolean[17];									///< 로고 상태 (y:출력, n:미출력)
	private boolean mReady;															///< 준비 상태
	private SurfaceHolder mHolder;													///< SurfaceHolder 
	private String[] mMsg;																///< 화면에 출력할 텍스트 정보
	/**
	 * redrawCanvas draws nothing until refreshLayout sets this; before that, single view shows
	 * mMsg[16] in red instead of channel labels.
	 */
	boolean mFirstFrameCheck = false;												///< 첫프레임 값체크
	
	/**
	 * Reused for every frame instead of allocating; only touched under the holder lock in
	 * redrawCanvas.
	 */
	private Rect mTempRect = new Rect();
	private Rect mTempRect2 = new Rect();
	
	/**
	 * Formatted time per channel written by setTime and drawn at the top left of the OSD.
	 */
	String[] mTime;
	NxDef.tm_t[] mTM;
	
	/**
	 * Year-first pattern; mFormatMonth and mFormatDay take month/day/year and day/month/year
	 * argument orders in setTime.
	 */
	String mFormatYear = "%d-%02d-%02d %02d:%02d:%02d";
	String mFormatMonth = "%02d/%02d/%d %02d:%02d:%02d";
	String mFormatDay = "%02d-%02d-%d %02d:%02d:%02d";

	/**
	 * Shared by the placeholder and loss-text routines; each sets size, colour and alignment
	 * before drawing because those values persist between calls.
	 */
	private Paint mPaintGrid = new Paint(); 
	/**
	 * Shared by every OSD routine; each sets alignment and colour before each string, since values
	 * carry over from the previous call.
	 */
	private Paint mPaintOsd = new Paint(); 
	private GestureDetector mGestureDetector;
	private SimpleGestureListener mGestureListener;
	private Paint mVideoLoss = new Paint(); 
	
	private Paint mPaintAdtLogo		 = null;
	private Bitmap mBitmapAdtLogo = null;
		
	/**
	 * Set by takeScreenshot and consumed by makeScreenshot when redrawCanvas handles the next
	 * packet for the selected window.
	 */
	private boolean mbScreenShot = false;
	private Bitmap mBitmapScreenShot = null;
	private int mBitmapScreenShotNum = 0;
	
	/**
	 * Pinch-zoom state: savedMatrix snapshots matrix when a gesture starts, start and mid hold the
	 * drag origin and pinch centre, and oldDist the finger spacing at pinch start.
	 */
	Matrix savedMatrix = new Matrix();
	/**
	 * Last matrix produced by matrixTurning; its translation is restored when zoom exceeds the 7x
	 * cap.
	 */
	static Matrix savedMatrix2 = new Matrix();
	int mode = NONE;    // 화면 모드 값
	static final int DRAG = 1;
	static final int NONE = 0;
	static final int ZOOM = 2;
	int posX1 = 0, posX2 = 0, posY1 = 0, posY2 = 0;
	float oldDist = 3f;
	float newDist = 3f;
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Static zoom and pan transform applied to frames in drawInRect; written by touch handling,
	 * double tap and blitFrame.
	 */
	static Matrix matrix = new Matrix(); 

	/**
	 * Channel index passed to clearCanvas when no single channel should be repainted; 17 lies
	 * outside the channels redrawCanvas saves.
	 */
	int dummy = 17;
	/**
	 * Text metrics chosen by screen density in the constructor: grid text size, OSD text size, OSD
	 * line height and the downward offset of centred single-view text.
	 */
	int gridSize = 0;
	int osdSize = 0;
	int densityDpi = 0;
	int osdfmh = 0;
	int gridtexty = 0;

	int savednsokch = 0;
	int nCntDisplay = 0;
	int mTempSeleteWinIdx = 0;

	/**
	 * Taken once at construction; methods using this field keep that object even if
	 * NxAViewTab.getNet later returns another, while others fetch it afresh.
	 */
	NxRootNet net = NxAViewTab.getNet();

	/**
	 * @fn MultiView (Context context, AttributeSet attrs)
	 * @brief 멀티뷰 초기화 함수
	 *
	 * @param   context   화면 파라미터를 계산하기 위한 context
	 * @param	attrs	  attribute set
	 */
	public NxMultiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		NxLog.d("Create NxMultiView");

		// Reads metrics of the default display through the tab activity's window manager rather
		// than this view's context.
		WindowManager wm = (WindowManager)NxAViewTab.mViewTab.getWindowManager();
		Display dp = wm.getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
        dp.getMetrics(metrics);

        densityDpi = metrics.densityDpi;

		NxLog.d("NxMultiView dpi : " + densityDpi);
        // Density buckets pick the text metrics; for example densityDpi 480 falls in the third
        // bucket and gets gridSize 48, osdSize 28, osdfmh 24 and gridtexty 130, while above 640
        // the OSD text shrinks again to 24.
        if(densityDpi<=240)
        {
        	gridSize = 30;
        	osdSize = 14;
        	osdfmh = 15;
        	gridtexty = 80;
        }
        else if(240<densityDpi && densityDpi<=320 )
        {
        	gridSize = 30;
        	osdSize = 14;
        	osdfmh = 16;
        	gridtexty = 90;
        }
        else if(320<densityDpi && densityDpi<=640)
        {
        	gridSize = 48;
        	osdSize = 28;
        	osdfmh = 24;
        	gridtexty = 130;
        }
        else
        {
        	gridSize = 48;
        	osdSize = 24;
        	osdfmh = 21;
        	gridtexty = 130;
        }

		mReady = false;
		mPaintGrid.setTextSize(gridSize);
		mPaintGrid.setStyle(Paint.Style.FILL);
		mPaintOsd.setAntiAlias(true);
		mPaintOsd.setTextSize(osdSize); 
		// Registers this view for surface callbacks; mReady stays false until surfaceChanged, so
		// drawVideo ignores packets before the surface exists.
		mHolder = this.getHolder();
		mHolder.addCallback(this);

		// 16 channel surfaces, 17 rectangles (16 cells plus the full-screen one at index 16) and
		// 18 saved packets; channel numbers from packets are used directly as indices.
		mSurfaceArray = new CameraSurface[16];
		mVideoRect = new Rect[17];
		savedPkNsok = new NxPacket[18];
		
		mMsg = new String[17];
		mTime = new String[17];
		mTM = new NxDef.tm_t[17];

		// Default placeholder text is CH1, CH2 and so on by channel, except vendor 12 or 14, which
		// start with empty text.
		for(int i=0; i<17; i++) {
			mVideoRect[i]= new Rect();
			mShowLogo[i] = true;
			mMsg[i] = new String();

			if(NxAViewTab.mCfg.vendor == 12 || NxAViewTab.mCfg.vendor == 14)
				mMsg[i] = "";
			else
				mMsg[i] = "CH"+(i+1);

			mTime[i] = new String();
			
			mTM[i] = new NxDef.tm_t();			
		}
		
		// Index 16 is the single-view message drawn in red before the first frame check; empty
		// text means nothing is shown.
		mMsg[16] = "";
			
		mGestureListener = new SimpleGestureListener();
		mGestureDetector = new GestureDetector(this.getContext(), mGestureListener);
	}

	public void SetReady(boolean ready) {
		mReady = ready;
	}

	/**
	 * @fn Bundle getSaveBundle()
	 * @brief 멀티뷰에서 사용 중인 파라미터를 저장하기 위한 함수
	 *
	 * @return 멀티뷰에서 사용 중인 파라미터를 포함한 번들 클래스
	 */	
	public Bundle getSaveBundle() {
        // Snapshots layout and overlay state under the holder lock so a draw in progress cannot
        // change it midway; setSaveBundle reads the same keys back.
        Bundle bundle = new Bundle();

        synchronized(mHolder) {
	        bundle.putInt("mSplitNow", 			mSplitNow);
	        bundle.putInt("mSplitMain", 		mSplitMain);
	        bundle.putInt("mSelectedWinIdx", 	mSelectedWinIdx);
	        bundle.putStringArray("mMsg", 		mMsg);
	        bundle.putBooleanArray("mShowLogo", mShowLogo);
	        bundle.putBoolean("mFirstFrameCheck", mFirstFrameCheck);
	        
        }

        return bundle;
    }

	/**
	 * @fn setSaveBundle(Bundle bundle)
	 * @brief 멀티뷰에서 사용 중인 파라미터를 복원시키기 위한 함수
	 *
	 * @param bundle 멀티뷰의 이전 파라미터 값을 포함한 bundle 클래스
	 */
    public void setSaveBundle(Bundle bundle) {
        // Expects a bundle built by getSaveBundle; keys missing from it read as 0, false or null.
        synchronized(mHolder) {
	        mSplitNow 			= bundle.getInt("mSplitNow");
	        mSplitMain 			= bundle.getInt("mSplitMain");
	        mSelectedWinIdx 	= bundle.getInt("mSelectedWinIdx");
	        mMsg 				= bundle.getStringArray("mMsg");
	        mShowLogo 			= bundle.getBooleanArray("mShowLogo");
	        mFirstFrameCheck 	= bundle.getBoolean("mFirstFrameCheck");
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Same keys as getSaveBundle, plus the parent's state stored under MultiView so
        // onRestoreInstanceState can hand it back.
        Parcelable superState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();

        synchronized(mHolder) {
	        bundle.putInt("mSplitNow", 			mSplitNow);
	        bundle.putInt("mSplitMain", 		mSplitMain);
	        bundle.putInt("mSelectedWinIdx", 	mSelectedWinIdx);
	        bundle.putStringArray("mMsg", 		mMsg);
	        bundle.putBooleanArray("mShowLogo", mShowLogo);
	        bundle.putBoolean("mFirstFrameCheck", mFirstFrameCheck);

	        bundle.putParcelable("MultiView", superState);
	        return bundle;
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        // The state is taken to be the Bundle built by onSaveInstanceState; fields are restored
        // first, then the parent's state.
        Bundle bundle = (Bundle) state;
        if(bundle != null) {
            synchronized(mHolder) {
                mSplitNow 			= bundle.getInt("mSplitNow");
            	mSplitMain 			= bundle.getInt("mSplitMain");
            	mSelectedWinIdx 	= bundle.getInt("mSelectedWinIdx");
            	mMsg 				= bundle.getStringArray("mMsg");
            	mShowLogo 			= bundle.getBooleanArray("mShowLogo");
            	mFirstFrameCheck 	= bundle.getBoolean("mFirstFrameCheck");
            }
            super.onRestoreInstanceState(bundle.getParcelable("MultiView"));
        }
    }
	
	/**
	 * @fn int GetSelectedWindowIdx()
	 * @brief 선택한 원도우 인덱스를 리턴해 줌 
	 * 
	 * @return mSelectedWinIdx:선택된원도우 인덱스값
	 */
	public int GetSelectedWindowIdx() {
		return mSelectedWinIdx;
	}

	/**
	 * @fn int GetNowSplitMode()
	 * @brief 현재 화면에 출력되는 스플릿모드를 리턴해줌 
	 * 
	 * @return mSplitNow:현재 화면에 출력되는 스플릿모드
	 */
	public int GetNowSplitMode() {
		return mSplitNow;
	}

	/**
	 * @fn int GetMainSplitMode()
	 * @brief 메인 스플릿모드를 리턴해줌 
	 * 
	 * @return mSplitMain:메인스플릿모드
	 */
	public int GetMainSplitMode() {
		return mSplitMain;
	}

	/**
	 * @fn void refreshLayout(int split, int splitnow)
	 * @brief 스플릿 상태를 설정하고 화면을 다시 그려주는 역할을 함.
	 * 
	 * @param split		스플릿 상태 값
	 * @param splitnow	현재 스플릿 상태 값 (-1이면 split 값 사용)
	 */
	public void refreshLayout(int split, int splitnow) {
		// Enables frame drawing and fixes the layout: splitnow -1 shows the main layout, any other
		// value, such as 1 to enlarge one window, is shown instead.
		mFirstFrameCheck = true;
		mSplitMain = split;

		if(splitnow == -1) mSplitNow = mSplitMain;
		else mSplitNow = splitnow;

		// Keeps the selection inside the new layout; for example window 5 selected when switching
		// to a 4-way split becomes window 0.
		if(mSelectedWinIdx >= mSplitMain)
			mSelectedWinIdx = 0;
		
		NxLog.d("refreshLayout " + mSplitMain + " " + mSplitNow);
		// Passing dummy means that, for vendor 12 or 14 in single view, no saved frame is
		// repainted and only placeholders appear.
		clearCanvas(mSplitNow, dummy);
	}

	/** 
	 * @fn void makeVideoRect(int FullWidth, int FullHeight, int splitnow, Rect[] rect)
	 * @brief RECT 변수를 셋팅한다. (비디오 출력 및 아웃포커스 처리를 위함)
	 * 
	 * @param FullWidth		화면의 전체 W
	 * @param FullHeight	화면의 전체 H
	 * @param splitnow		현재 스플릿모드
	 * @param rect			셋팅할 RECT 변수
	 */
	public static void makeVideoRect(int FullWidth, int FullHeight, int splitnow, Rect[] rect)
	{
		// Works on one pixel less than the surface size so right and bottom edges stay inside it.
		// Example: an 801*601 surface with splitnow 4 gives w 800, h 600, sp 2, and cell 3 (i 1, j
		// 1) spans left 400, top 300, right 800, bottom 600.
		int w = FullWidth - 1;
		int h = FullHeight - 1;
		int i, j;

		int sp = -1;

		// Split values not listed leave cells 0..15 as they were and only rebuild index 16.
		switch(splitnow)
		{	
			case 1:
			case 4:
			case 9:
			case 16:
				if(splitnow == 1)
					 sp = 1;
				else if(splitnow == 4)
					 sp = 2;
				else if(splitnow == 9)
					 sp = 3;
				else if(splitnow == 16)
					 sp = 4;
				 
				// Square grids have sp cells per side, numbered row by row as i*sp+j.
				for(i=0; i<sp; i++) {
					for(j=0; j<sp; j++) {
						makeVideoRectSplit(rect, i*sp+j, w, (j%sp)*w/sp,		i*h/sp,		w/sp,		h/sp);
					}
				}
				break;

			case 2:
				// Two side-by-side halves, 0 left and 1 right.
				makeVideoRectSplit(rect, 0, w, 			0, 0,   	w/2,	h);
				makeVideoRectSplit(rect, 1, w,			w/2, 0, 	w/2,	h);
				break;

			case 5:
				// One cell over the top three quarters, then four small cells across the bottom
				// quarter (indices 1..4).
				sp = 4;
				i=0; j=0;
				makeVideoRectSplit(rect, i++, w, 		0,     		0,   		w,			h*3/sp);

				for(j=0; j<sp; j++)
					makeVideoRectSplit(rect, i++, w, 		j*w/sp,     h*3/sp,     w/sp,     	h/sp);
				break;

			case 6:
				// A large cell covering two thirds each way, two cells down the right column (1,
				// 2) and three along the bottom (3..5).
				sp = 3;		i=0; j=0;
				makeVideoRectSplit(rect, i++, w, 		0,       	0,  		w*2/sp, 	h*2/sp);
				makeVideoRectSplit(rect, i++, w, 		w*2/sp,  	0,  		w/sp,   	h/sp);
				makeVideoRectSplit(rect, i++, w, 		w*2/sp,  	h*1/sp,  	w/sp,     	h/sp);

				for(j=0; j<sp; j++)
					makeVideoRectSplit(rect, i++, w, 			j*w/sp,  h*2/sp,     w/sp,  	h/sp);
				break;

			case 7:
				// Three quarter-screen cells (0 top left, 1 top right, 2 bottom left) and four
				// small cells filling the bottom-right quarter.
				sp = 4;		i=0; j=0;
				makeVideoRectSplit(rect, i++, w, 		0,       	0,  		w*2/sp, 	h*2/sp);
				makeVideoRectSplit(rect, i++, w, 		w*2/sp,  	0,  		w*2/sp,   	h*2/sp);
				makeVideoRectSplit(rect, i++, w, 		0,      	h*2/sp,  	w*2/sp,     h*2/sp);

				// Index j+i*2+3 numbers the small cells row by row with i as row and j as column;
				// for example i 1, j 0 gives cell 5 at left 2w/4, top 3h/4.
				for(j=0; j<2; j++)
					for(i=0; i<2; i++)
						makeVideoRectSplit(rect, j+i*2+(sp-1), w,  (j+2)*w/sp,  (i+2)*h/sp,  w/sp, h/sp);
				break;

			case 8:
				// One cell over three quarters each way, three down the right column (1..3) and
				// four along the bottom (4..7).
				sp = 4;		i=0; j=0;
				makeVideoRectSplit(rect, i++, w,   		 0,     	   	0,   		w*3/sp, 	h*3/sp);
				makeVideoRectSplit(rect, i++, w,	 	 w*3/sp,  		0,  		w/sp,   	h/sp);
				makeVideoRectSplit(rect, i++, w, 		 w*3/sp,  		h*1/sp,  	w/sp,   	h/sp);
				makeVideoRectSplit(rect, i++, w, 		 w*3/sp,  		h*2/sp,  	w/sp,   	h/sp);

				for(j=0; j<sp; j++)
					makeVideoRectSplit(rect, i++, w, 	     j*w/sp,    h*3/sp,     w/sp,   	h/sp);
				break;

			case 10:
				// Two half-width cells over the top half, then two rows of four below numbered
				// 2..9 row by row.
				sp = 4;		i=0; j=0;
				makeVideoRectSplit(rect, i++, w, 		0,       	0,  		w*2/sp, 		h*2/sp);
				makeVideoRectSplit(rect, i++, w, 		w*2/sp,  	0,  		w*2/sp,   	h*2/sp);

				for(j=0; j<2; j++)
					for(i=0; i<4; i++)
						makeVideoRectSplit(rect, i+j*4+2, w,  i*w/sp,  	(j+2)*h/sp,  	w/sp, 		h/sp);
				break;

			case 13:
				// A centre cell (0) covering the middle half each way, ringed by twelve small
				// cells: top row 1..4, left and right of the middle rows 5..8, bottom row 9..12.
				sp = 4;		i=0; j=0;
				makeVideoRectSplit(rect, i++, w,		w*1/sp, 			h*1/sp, 			w*2/sp, 	h*2/sp);

				for(j=0; j<sp; j++)
			 		makeVideoRectSplit(rect, i++, w, 			j*w/sp, 	    0,       	w/sp,     	h/sp);

				makeVideoRectSplit(rect, i++, w,			0, 	    h*1/sp,  		w/sp,     	h/sp);
				makeVideoRectSplit(rect, i++, w,         	w*3/sp, 	h*1/sp,  		w/sp,     	h/sp);
				makeVideoRectSplit(rect, i++, w,        	0, 	    h*2/sp,  		w/sp,     	h/sp);
				makeVideoRectSplit(rect, i++, w,			w*3/sp, 	h*2/sp,  		w/sp,     	h/sp);

				for(j=0; j<sp; j++)
		 			makeVideoRectSplit(rect, i++, w,  	 j*w/sp,    h*3/sp,     	w/sp,   	h/sp);

				 break;	
		}
		
		// The full-surface rectangle used by single view is rebuilt for every split value.
		rect[16].set(0, 0, w, h);	
	}

	/**
	 * Sets cell idx from left, top and size, then snaps only the right edge to fullwidth when
	 * integer division leaves it 1..4 pixels short. Example: w 799 with four columns gives the
	 * last cell left 599, width 199, right 798, which is moved to 799.
	 */
	public static void makeVideoRectSplit(Rect[] rect,	int idx, int fullwidth, int left, int top, int width, int height) {
		rect[idx].left = left;
		rect[idx].top  = top;
		rect[idx].right= left + width;
		rect[idx].bottom = top + height;
		if(fullwidth - rect[idx].right < 5 && fullwidth != rect[idx].right)
			rect[idx].right = fullwidth;
	}

	/**
	 * @fn void clear()
	 * @brief 화면을 지워주는 함수로 다른 클래스에서 화면을 지워야 할 때 사용 된다.
	 * 			vendor 12, 14에서는 현재 선택 채널만 저장한다.
	 */
	public void clear() {
		// For vendor 12 or 14 only the selected window's channel is recorded in savednsokch and
		// nothing is repainted; otherwise the whole surface is cleared and redrawn for the current
		// split.
		if(NxAViewTab.mCfg.vendor == 12 || NxAViewTab.mCfg.vendor == 14)
			getNsokCh();
		else
			clearCanvas(mSplitNow, dummy);
	}

	/**
	 * Called from redrawCanvas under the holder lock for a packet in the selected window. Draws
	 * that channel's bitmap stretched over the full-surface rectangle, adds the OSD, writes the
	 * file through SaveImage and posts message what 6 with the path and channel to the tab's
	 * handler; mbScreenShot is cleared whether or not anything was saved.
	 */
	public void makeScreenshot(NxPacket pk)
	{
		NxRootNet net = NxAViewTab.getNet();
		if(net != null) {
			// The capture bitmap is reused until the view's size changes.
			if (mBitmapScreenShot == null || mBitmapScreenShot.getWidth() != this.getWidth() || mBitmapScreenShot.getHeight() != this.getHeight())
			{
				mBitmapScreenShot = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Config.RGB_565);
			}
			Canvas c = new Canvas(mBitmapScreenShot);
			if (mSelectedWinIdx != -1 && mSurfaceArray[pk.ch] != null) {				
				c.drawBitmap(mSurfaceArray[pk.ch].mBitmap, null, mVideoRect[16], null);
				drawOSD(c,  pk, net, mVideoRect[16]);
				// The file number uses the one-based channel and a counter that grows with each
				// capture made by this view.
				String fullpath = SaveImage(mBitmapScreenShot, pk.ch+1, ++mBitmapScreenShotNum);
				
				Message msg = Message.obtain();
				msg.what = 6;
				msg.obj = fullpath;
				msg.arg1 = pk.ch;
				NxAViewTab.getHandler().sendMessage(msg);
			}
		}
		mbScreenShot = false;
	}

	public void getNsokCh() {
		// GetChIdx maps a window index to a channel; other callers in this class treat a negative
		// result as an empty window.
		savednsokch = net.GetChIdx(true, mSelectedWinIdx);
	}

	public void takeScreenshot()
	{
		// Only arms the capture; it happens on the next packet for the selected window in
		// redrawCanvas, and only if that window's channel has already drawn a frame.
		NxRootNet net = NxAViewTab.getNet();
		if(net != null) {
			int ch = net.GetChIdx(true, mSelectedWinIdx);
			if(ch >= 0 && !mShowLogo[ch])
				mbScreenShot = true;
		}
	}
	
	/**
	 * @fn void setOnEventListener(OnEventListener eventListener)
	 * @brief 멀티뷰 클래스에서 사용 되는 이벤트 리스너 설정.
	 *         onGestureTap(int overlay, int selectwindowidx, int mainsplitmode)
	 *          onGestureSwipe(int swipe, int now, int idx)
	 * 
	 * @param eventListener  멀티뷰에서 이벤트 정보를 담은 클래스
	 */
	public void setOnEventListener(OnEventListener eventListener) {
		mEventListener = eventListener;
	}
	
	/**
	 * @fn void drawGridVideoLoss(Canvas canvas)
	 * @brief 비디오로스 시 화면에 비디오로스 문자열을 그려주는 역할을 함.
	 * 
	 * @param canvas 라이브러리 안쪽에 사용되는 캔버스 객체.
	 */
	private void drawGridVideoLoss(Canvas canvas)
	{
		// Clearing touchFlag disables drag and zoom while the loss text is shown.
		touchFlag = false;
		
		if(net != null)
		{	
			String sVideoLoss = this.getResources().getString(R.string.msg_video_loss);
			mPaintGrid.setAntiAlias(true); 
			
			// Single view centres the text on the full rectangle pushed down by gridtexty; split
			// views centre it in each cell with a fixed 6-pixel drop.
			if(mSplitNow == 1) {
				int ch = net.GetChIdx(true, mSelectedWinIdx);
				if(ch >= 0) {
					mPaintGrid.setTextSize(osdSize);
					mPaintGrid.setColor(Color.LTGRAY);
					mPaintGrid.setTextAlign(Paint.Align.CENTER);
					
					canvas.drawText(sVideoLoss, mVideoRect[16].left + mVideoRect[16].width()/2, mVideoRect[16].top + mVideoRect[16].height()/2 + gridtexty, mPaintGrid);
				}
			} else {
				mPaintGrid.setTextSize(osdSize); 
				mPaintGrid.setColor(Color.LTGRAY);  
				mPaintGrid.setTextAlign(Paint.Align.CENTER);
				
				for(int i=0; i<mSplitMain; i++)
				{
					int ch = net.GetChIdx(true, i);
					if(ch >= 0) {
						canvas.drawText(sVideoLoss, mVideoRect[i].left + mVideoRect[i].width()/2, mVideoRect[i].top + mVideoRect[i].height()/2+6, mPaintGrid);
					}
				}
			}
		}
	}

	/**
	 * @fn void drawGridText(Canvas canvas)
	 * @brief 그리드 화면에 CH01과 같은 문자열을 출력 함.
	 */
	private void drawGridText(Canvas canvas)
	{
		NxRootNet net = NxAViewTab.getNet();		
		// Draws placeholder text only for channels whose mShowLogo is still true, that is, those
		// without a drawn frame since the last reset.
		if(net != null) {
			mPaintGrid.setAntiAlias(true);
			if(mSplitNow == 1) {
				// Before refreshLayout has run, single view shows the red mMsg[16] text instead of
				// a channel label.
				if(mFirstFrameCheck) {
					int ch = net.GetChIdx(true, mSelectedWinIdx);
					if(ch >= 0) {
						if(mShowLogo[ch]) {
							mPaintGrid.setTextSize(osdSize); 
							mPaintGrid.setColor(Color.LTGRAY);  
							mPaintGrid.setTextAlign(Paint.Align.CENTER);
							
							// For vendor 1 a channel reported by isCovert gets the logo image from
							// clearCanvasAdt instead of text; cell 1 is passed here, but
							// clearCanvasAdt uses the full rectangle when mSplitNow is 1.
							if(NxAViewTab.mCfg.vendor == 1) {
								if(net.isCovert(ch)) {
									clearCanvasAdt(canvas, ch, 1);
								} else {
									canvas.drawText(mMsg[ch], mVideoRect[16].left + mVideoRect[16].width()/2, mVideoRect[16].top + mVideoRect[16].height()/2 + gridtexty, mPaintGrid);
								}
							} else {
								canvas.drawText(mMsg[ch], mVideoRect[16].left + mVideoRect[16].width()/2, mVideoRect[16].top + mVideoRect[16].height()/2 + gridtexty, mPaintGrid);
							}
						}
					}
				}
				else {
					if(mMsg[16].length() > 0) {
						mPaintGrid.setTextSize(gridSize);
						mPaintGrid.setColor(Color.RED);
						mPaintGrid.setTextAlign(Paint.Align.CENTER);
						canvas.drawText(mMsg[16], mVideoRect[16].left + mVideoRect[16].width()/2, mVideoRect[16].top + mVideoRect[16].height()/2 + gridtexty, mPaintGrid);
					}
				}
			}
			else {
				mPaintGrid.setTextSize(osdSize); 
				mPaintGrid.setColor(Color.LTGRAY);  
				mPaintGrid.setTextAlign(Paint.Align.CENTER);

				// Walks cells 0..mSplitMain-1 and maps each to its channel; cells whose channel is
				// negative stay blank.
				for(int i=0; i<mSplitMain; i++) {
					int ch = net.GetChIdx(true, i);
					if(ch >= 0) {
						if(mShowLogo[ch]) {
							mPaintGrid.setAlpha(255);
							if(NxAViewTab.mCfg.vendor == 1) {
								if(net.isCovert(ch)) {
									clearCanvasAdt(canvas, ch, i);
								} else {
									canvas.drawText(mMsg[ch], mVideoRect[i].left + mVideoRect[i].width()/2, mVideoRect[i].top + mVideoRect[i].height()/2+6, mPaintGrid);
								}
							} else {
								canvas.drawText(mMsg[ch], mVideoRect[i].left + mVideoRect[i].width()/2, mVideoRect[i].top + mVideoRect[i].height()/2+6, mPaintGrid);
							}
						}
					}
				}
			}
		}		
	}

	/**
	 * @fn void redrawCanvas(NxPacket pk)
	 * @brief OSD 정보 및 영상을 출력하기 위한 Main 함수
	 */
	private void redrawCanvas(NxPacket pk)
	{
		boolean videoloss = false;
		NxRootNet net = null;
		Canvas canvas = null;
		
		try 
		{			
			// The whole draw runs under the holder lock also taken by clearCanvas and the bundle
			// methods, so a layout change cannot swap mVideoRect midway through a frame.
			synchronized(mHolder) {
				net = NxAViewTab.getNet();
				// Frames are ignored until refreshLayout has set mFirstFrameCheck.
				if(!mFirstFrameCheck) return;
				if(mSurfaceArray == null) return;
				// A pending capture is taken from the first packet of the selected window, before
				// the frame reaches the screen.
				if(mbScreenShot && pk.windowid == mSelectedWinIdx) makeScreenshot(pk);
									
				// 채널별 마지막 패킷 저장
				if(NxAViewTab.mCfg.vendor == 12 || NxAViewTab.mCfg.vendor == 14) {
					// Stores the packet under its own channel; only channels 0..16 are kept, so
					// index 17 stays empty.
					for(int i=0; i<17; i++) {
						if(i == pk.ch) {
							savedPkNsok[i] = pk;
						}
					}
				}

				// isSearch() is called on net only when a network object is available.
				if(NxAViewTab.mCfg.vendor == 1 && net != null && !net.isSearch())
				{
					// A lost channel gets its frame covered by a black fill and the loss text
					// instead of the OSD.
					if(net.isVideoLoss(pk.ch)) {
						// 비디오로스 처리
						mVideoLoss.setStyle(Paint.Style.FILL);
						mVideoLoss.setColor(Color.BLACK);
						videoloss = true;
					}
				}

				// Single view draws only packets for the channel in the selected window; others
				// are logged and dropped. The whole surface is locked and the target is the full
				// rectangle moved in one pixel at top and left.
				if(mSplitNow == 1) {
					if(net == null) return;
					int ch = net.GetChIdx(true, mSelectedWinIdx);
					touchFlag = true;
					
					if(pk.ch != ch) 
					{
						NxLog.d("Invalid channel, skip!, ch " + ch + ", pk.ch " + pk.ch + ", selwidx " + mSelectedWinIdx);
						return;
					}
	
					// lockCanvas returns null when the surface is unavailable; the frame is then
					// skipped and there is nothing to unlock.
					canvas = mHolder.lockCanvas();
					if(canvas == null) 
						return;

					mTempRect.set(mVideoRect[16].left+1, mVideoRect[16].top+1, mVideoRect[16].right, mVideoRect[16].bottom);
					mSurfaceArray[pk.ch].drawInRect(canvas, mTempRect);
					if(videoloss) {
						canvas.drawRect(mTempRect, mVideoLoss);
						drawGridVideoLoss(canvas);
					}
					else if(NxAViewScreen.mbShowOSD) {
						drawOSD(canvas, pk, net, mTempRect);
					}					
				} 
				else				
				{
					// Split view locks only the packet's cell, so other cells keep their last
					// image; pk.windowid selects the cell and pk.ch the bitmap.
					mTempRect.set(mVideoRect[pk.windowid].left+1, mVideoRect[pk.windowid].top+1, mVideoRect[pk.windowid].right, mVideoRect[pk.windowid].bottom);
					mTempRect2.set(mTempRect);
					canvas = mHolder.lockCanvas(mTempRect2);
					if(canvas == null) return;

					mSurfaceArray[pk.ch].drawInRect(canvas, mTempRect);

					if(videoloss) {
						canvas.drawRect(mVideoRect[pk.windowid], mVideoLoss);
						drawGridVideoLoss(canvas);
					}
					else if(NxAViewScreen.mbShowOSD) {
						drawOSD(canvas, pk, net, mVideoRect[pk.windowid]);
					}
				}

				// Marks this channel as showing video so its placeholder text stops being drawn.
				mShowLogo[pk.ch] = false;
				drawGridText(canvas);
			}
		} finally {
			// Posting in finally releases the lock even after an early return or an exception once
			// the canvas is locked.
			if(canvas != null)
				mHolder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * @fn Rect getWindow(int ch, int win)
	 * @brief 화면 원도우 인덱스를 RECT변수로 리턴하는 함수.
	 * 			
	 * 
	 * @param ch  화면 채널 값
	 * @param win 화면 원도우 인덱스
	 * @return RECT변수 값
	 */
	public Rect getWindow(int ch, int win) {
		// Returns null before the surface is ready or when win falls outside mVideoRect, since the
		// exception is swallowed; ch does not affect which rectangle is returned.
		Rect rc = null;
		try {
			if(mReady) {
				if(mSplitNow == 1) rc = mVideoRect[16];
				else rc = mVideoRect[win];		
			}
		} catch(Exception e) {}
		return rc;
	}
	
	/**
	 * @fn void drawVideo(NxPacket pk)
	 * @brief 비디오 패킷을 처리해 주기 위한 함수.
	 * 
	 * @param pk packet 데이터가 저장된 구조체.
	 */
	public void drawVideo(NxPacket pk)
	{
		// Packets with a negative window id are logged and skipped; pk.ch must be 0..15 to index
		// mSurfaceArray.
		if(mReady) {
			if(pk.windowid < 0) {  
				NxLog.d("Warning pk.wid " + pk.windowid + ", ch " + pk.ch + ", " + mReady);
				return;
			}
			
			// Each channel's surface is created on its first packet; clear has no effect until
			// blitFrame allocates the bitmap.
			if(mSurfaceArray[pk.ch] == null) {
				mSurfaceArray[pk.ch] = new CameraSurface();
				mSurfaceArray[pk.ch].clear();
			}
			
			CameraSurface surface = mSurfaceArray[pk.ch];
			surface.blitFrame(pk);
			// OSD 정보 및 영상을 출력하기 위한 Main 함수 
			redrawCanvas(pk);
		}
	}
	
	public void setTime(NxPacket pk, boolean ft)
	{
		// Converts pk.time into the channel's tm_t and formats mTime for that channel. With ft
		// false only HH:MM:SS is kept; with ft true, vendors 1, 12 and 14 always use year-first,
		// and others follow cfg.dateFormatOn: 0 year-first, 1 month/day/year, 2 day/month/year,
		// any other value keeps the previous text.
		NxDef.to_tm(pk.time, mTM[pk.ch]);

		NxCfg cfg = NxAViewTab.getCfg();

		if(ft)
		{
			if( cfg.vendor == 1 || cfg.vendor == 12 || cfg.vendor == 14){
				mTime[pk.ch] = String.format(mFormatYear, mTM[pk.ch].tm_year, mTM[pk.ch].tm_mon, mTM[pk.ch].tm_mday, mTM[pk.ch].tm_hour, mTM[pk.ch].tm_min, mTM[pk.ch].tm_sec);
			} else {
				if(cfg.dateFormatOn == 0){
					mTime[pk.ch] = String.format(mFormatYear, mTM[pk.ch].tm_year, mTM[pk.ch].tm_mon, mTM[pk.ch].tm_mday, mTM[pk.ch].tm_hour, mTM[pk.ch].tm_min, mTM[pk.ch].tm_sec);
				}else if(cfg.dateFormatOn == 1)	{
					mTime[pk.ch] = String.format(mFormatMonth, mTM[pk.ch].tm_mon, mTM[pk.ch].tm_mday, mTM[pk.ch].tm_year, mTM[pk.ch].tm_hour, mTM[pk.ch].tm_min, mTM[pk.ch].tm_sec);
				}else if(cfg.dateFormatOn == 2){
					mTime[pk.ch] = String.format(mFormatDay, mTM[pk.ch].tm_mday, mTM[pk.ch].tm_mon, mTM[pk.ch].tm_year, mTM[pk.ch].tm_hour, mTM[pk.ch].tm_min, mTM[pk.ch].tm_sec);
				}
			}
		}
		else
		{
			mTime[pk.ch] = String.format("%02d:%02d:%02d", mTM[pk.ch].tm_hour, mTM[pk.ch].tm_min, mTM[pk.ch].tm_sec);
		}
	}

	/**
	 * @fn void drawOSD_Brief(Canvas canvas, NxPacket pk, NxRootNet netObj, Rect rc)
	 * @brief OSD 정보를 그려주는 함수.
	 */
	private void drawOSD_Brief(Canvas canvas, NxPacket pk, NxRootNet netObj, Rect rc)
	{
		// Compact OSD for dense splits: time without date, channel title, event tags and the live
		// or search marker, but no device name, resolution or fps.
		float fmw = mPaintOsd.measureText("M");
		float fmh = osdfmh;
		float tmpw,xmargin,ymargin;
		// Text baselines step down by osdfmh from the top edge; event tags sit one line above the
		// bottom edge.
		tmpw=0;xmargin=2;ymargin = fmh;

		NxDevice dev = netObj.getDevice();
		NxDvrInfo info = netObj.GetDvrInfo();
		
		if(info == null || dev == null) return;
		setTime(pk, false);

		mPaintOsd.setTextAlign(Paint.Align.LEFT);
		mPaintOsd.setARGB(255, 255, 255, 0);
		canvas.drawText(mTime[pk.ch], rc.left+xmargin, rc.top+fmh, mPaintOsd);

		mPaintOsd.setARGB(255, 0, 174, 239);
		canvas.drawText(info.chTitle[pk.ch], rc.left+xmargin, rc.top+2*fmh, mPaintOsd);

		// EVENT
		if(pk.evt_md != 0)
		{
			mPaintOsd.setARGB(255, 0, 0, 255);
			canvas.drawText("MD", rc.left+xmargin, rc.bottom-fmh, mPaintOsd);
		}
		// Each tag slot advances two widths of 'M' whether or not its tag is drawn, so tags keep
		// fixed positions, and the REC slot adds 3 pixels. With an 'M' width of 10, MD, SS, REC,
		// VL, MU and UA start at offsets 0, 20, 40, 63, 83 and 103.
		tmpw += 2*fmw;

		if(pk.evt_ss != 0)
		{
			mPaintOsd.setARGB(255, 255, 0, 0);
			canvas.drawText("SS", rc.left+xmargin+tmpw, rc.bottom-fmh, mPaintOsd);
		}
		tmpw += 2*fmw;

		if(pk.evt_rec != 0)
		{
			mPaintOsd.setARGB(255, 255, 0, 0);
			canvas.drawText("REC", rc.left+xmargin+tmpw, rc.bottom-fmh, mPaintOsd);
		}
		tmpw += 2*fmw+3;

		if(pk.evt_vl != 0)
		{
			mPaintOsd.setARGB(255, 255, 0, 0);
			canvas.drawText("VL", rc.left+xmargin+tmpw, rc.bottom-fmh, mPaintOsd);
		}
		tmpw += 2*fmw;

		if(pk.evt_mu != 0)
		{
			mPaintOsd.setARGB(255, 0, 0, 255);
			canvas.drawText("MU", rc.left+xmargin+tmpw, rc.bottom-fmh, mPaintOsd);
		}
		tmpw += 2*fmw;

		if(pk.evt_ua != 0)
		{
			mPaintOsd.setARGB(255, 0, 0, 255);
			canvas.drawText("UA", rc.left+xmargin+tmpw, rc.bottom-fmh, mPaintOsd);
		}

		mPaintOsd.setTextAlign(Paint.Align.RIGHT);
		
		// now_type 0 shows LIVE; any other value shows SEARCH with the playback speed on the line
		// beneath.
		if(pk.now_type == 0)
		{
			mPaintOsd.setARGB(255, 0, 174, 239);
			canvas.drawText("LIVE", rc.right-1, rc.top+ymargin, mPaintOsd);
		}
		else 
		{
			mPaintOsd.setARGB(255, 255, 0, 0);
			canvas.drawText("SEARCH", rc.right-1, rc.top+ymargin, mPaintOsd);

			mPaintOsd.setARGB(255, 136, 136, 136);
			canvas.drawText(""+pk.search_spd+"x", rc.right-1, rc.top+2*ymargin, mPaintOsd);
		}
	}

	private void drawOSD_IP110(Canvas canvas, NxPacket pk, NxRootNet netObj, Rect rc)
	{
		// Minimal OSD with LIVE and the device name at the top right; drawOSD has already checked
		// that the device is non-null.
		float fmh = osdfmh;
		float ymargin = fmh;

		NxDevice dev = netObj.getDevice();
		
		mPaintOsd.setTextAlign(Paint.Align.RIGHT);
		mPaintOsd.setARGB(255, 0, 174, 239);
		canvas.drawText("LIVE", rc.right-1, rc.top+ymargin, mPaintOsd);
		canvas.drawText(dev.name, rc.right-1, rc.top+2*fmh, mPaintOsd);
	}

	private void drawOSD_3R(Canvas canvas, NxPacket pk, NxRootNet netObj, Rect rc)
	{
		// Full OSD for model 5: time with date, device name, channel title, the packet's original
		// size at bottom left, event tags, live or search marker and fps at bottom right; splits
		// above 7 fall back to drawOSD_Brief.
		NxDevice dev = netObj.getDevice();
		NxDvrInfo info = netObj.GetDvrInfo();
		
		if(info == null || dev == null) return;

		if(mSplitNow > 7) {
			drawOSD_Brief(canvas, pk, netObj, rc);
			return;
		}

		float fmw = mPaintOsd.measureText("M");
		float fmh = osdfmh;
		float tmpw,xmargin,ymargin;

		tmpw=0; xmargin=2; ymargin=fmh;

		setTime(pk, true);
		mPaintOsd.setTextAlign(Paint.Align.LEFT);
		mPaintOsd.setARGB(255, 255, 255, 0);
		canvas.drawText(mTime[pk.ch], rc.left+xmargin, rc.top+fmh, mPaintOsd);

		mPaintOsd.setARGB(255, 0, 174, 239);
		canvas.drawText(dev.name, rc.left+xmargin, rc.top+2*fmh, mPaintOsd);
		canvas.drawText(info.chTitle[pk.ch], rc.left+xmargin, rc.top+3*fmh, mPaintOsd);

		mPaintOsd.setARGB(255, 136, 136, 136);
		canvas.drawText(String.format("%d*%d", pk.w_org, pk.h_org), rc.left+xmargin, rc.bottom-2, mPaintOsd);

		// EVENT
		if(pk.evt_md != 0)
		{
			mPaintOsd.setARGB(255, 0, 0, 255);
			canvas.drawText("MD", rc.left+xmargin, rc.bottom-fmh, mPaintOsd);
		}
		tmpw += 2*fmw;

		if(pk.evt_ss != 0)
		{
			mPaintOsd.setARGB(255, 255, 0, 0);
			canvas.drawText("SS", rc.left+xmargin+tmpw, rc.bottom-fmh, mPaintOsd);
		}
		tmpw += 2*fmw;

		if(pk.evt_rec != 0)
		{
			mPaintOsd.setARGB(255, 255, 0, 0);
			canvas.drawText("REC", rc.left+xmargin+tmpw, rc.bottom-fmh, mPaintOsd);
		}
		tmpw += 2*fmw+3;

		if(pk.evt_vl != 0)
		{
			mPaintOsd.setARGB(255, 255, 0, 0);
			canvas.drawText("VL", rc.left+xmargin+tmpw, rc.bottom-fmh, mPaintOsd);
		}
		tmpw += 2*fmw;

		if(pk.evt_mu != 0)
		{
			mPaintOsd.setARGB(255, 0, 0, 255);
			canvas.drawText("MU", rc.left+xmargin+tmpw, rc.bottom-fmh, mPaintOsd);
		}
		tmpw += 2*fmw;

		if(pk.evt_ua != 0)
		{
			mPaintOsd.setARGB(255, 0, 0, 255);
			canvas.drawText("UA", rc.left+xmargin+tmpw, rc.bottom-fmh, mPaintOsd);
		}

		mPaintOsd.setTextAlign(Paint.Align.RIGHT);
		
		if(pk.now_type == 0)
		{
			mPaintOsd.setARGB(255, 0, 174, 239);
			canvas.drawText("LIVE", rc.right-1, rc.top+ymargin, mPaintOsd);
		}
		else{ 
			mPaintOsd.setARGB(255, 255, 0, 0);
			canvas.drawText("SEARCH", rc.right-1, rc.top+ymargin, mPaintOsd);

			mPaintOsd.setARGB(255, 136, 136, 136);
			canvas.drawText(""+pk.search_spd+"x", rc.right-1, rc.top+2*ymargin, mPaintOsd);
		}

		mPaintOsd.setARGB(255, 136, 136, 136);
		canvas.drawText(String.format("%.1f", pk.fps), rc.right-1, rc.bottom-1, mPaintOsd);
	}

	private void drawOSD_Saturn(Canvas canvas, NxPacket pk, NxRootNet netObj, Rect rc)
	{
		// OSD for model 9. It does not call setTime, so it draws whatever mTime already holds for
		// the channel, and it takes the resolution label from the channel bitmap's size rather
		// than from the packet.
		NxDevice dev = netObj.getDevice();
		NxDvrInfo info = netObj.GetDvrInfo();
		
		if(info == null || dev == null) return;

		float fmw = mPaintOsd.measureText("M");
		float fmh = osdfmh;
		float tmpw,xmargin,ymargin;

		tmpw=0; xmargin=2; ymargin=fmh;

		mPaintOsd.setTextAlign(Paint.Align.LEFT);
		mPaintOsd.setARGB(255, 255, 255, 0);

		if(mTime!= null) {
			if(mTime[pk.ch]!=null)
				canvas.drawText(mTime[pk.ch], rc.left+xmargin, rc.top+fmh, mPaintOsd);
		}

		mPaintOsd.setARGB(255, 0, 174, 239);
		canvas.drawText(dev.name, rc.left+xmargin, rc.top+2*fmh, mPaintOsd);

		if(info.chTitle!=null) {
			if(info.chTitle[pk.ch]!=null)
				canvas.drawText(info.chTitle[pk.ch], rc.left+xmargin, rc.top+3*fmh, mPaintOsd);
		}

		mPaintOsd.setARGB(255, 136, 136, 136);
		CameraSurface surface =mSurfaceArray[pk.ch];

		if(surface!=null) {
			if(surface.mBitmap!=null)
			{
				String strOSDResolution = 
				String.format("%d*%d", surface.mBitmap.getWidth(), surface.mBitmap.getHeight());

				canvas.drawText(strOSDResolution, rc.left+xmargin, rc.bottom-2, mPaintOsd);
			}
		}

		// EVENT
		if(pk.evt_md != 0)
		{
			mPaintOsd.setARGB(255, 0, 0, 255);
			canvas.drawText("MD", rc.left+xmargin, rc.bottom-fmh, mPaintOsd);
		}
		tmpw += 2*fmw;

		if(pk.evt_ss != 0)
		{
			mPaintOsd.setARGB(255, 255, 0, 0);
			canvas.drawText("SS", rc.left+xmargin+tmpw, rc.bottom-fmh, mPaintOsd);
		}
		tmpw += 2*fmw;

		if(pk.evt_rec != 0)
		{
			mPaintOsd.setARGB(255, 255, 0, 0);
			canvas.drawText("REC", rc.left+xmargin+tmpw, rc.bottom-fmh, mPaintOsd);
		}
		tmpw += 2*fmw+3;

		if(pk.evt_vl != 0)
		{
			mPaintOsd.setARGB(255, 255, 0, 0);
			canvas.drawText("VL", rc.left+xmargin+tmpw, rc.bottom-fmh, mPaintOsd);
		}
		tmpw += 2*fmw;

		if(pk.evt_mu != 0)
		{
			mPaintOsd.setARGB(255, 0, 0, 255);
			canvas.drawText("MU", rc.left+xmargin+tmpw, rc.bottom-fmh, mPaintOsd);
		}
		tmpw += 2*fmw;

		if(pk.evt_ua != 0)
		{
			mPaintOsd.setARGB(255, 0, 0, 255);
			canvas.drawText("UA", rc.left+xmargin+tmpw, rc.bottom-fmh, mPaintOsd);
		}
		
		mPaintOsd.setTextAlign(Paint.Align.RIGHT);

		if(pk.now_type == 0)
		{
			mPaintOsd.setARGB(255, 0, 174, 239);
			canvas.drawText("LIVE", rc.right-1, rc.top+ymargin, mPaintOsd);
		}
		else
		{ 
			mPaintOsd.setARGB(255, 255, 0, 0);
			canvas.drawText("SEARCH", rc.right-1, rc.top+ymargin, mPaintOsd);
			
			mPaintOsd.setARGB(255, 136, 136, 136);

			// For vendor 12 or 14 the shown speed is clamped to -16..16, and the clamped value is
			// written back into the packet.
			if(NxAViewTab.mCfg.vendor == 12 || NxAViewTab.mCfg.vendor == 14) {
				if(pk.search_spd > 16)
					pk.search_spd = 16;
				else if(pk.search_spd < -16)
					pk.search_spd = -16;
			}

			canvas.drawText(""+pk.search_spd+"x", rc.right-1, rc.top+2*ymargin, mPaintOsd);
		}

		mPaintOsd.setARGB(255, 136, 136, 136);	
		canvas.drawText(String.format("%.1f", pk.fps), rc.right-1, rc.bottom-1, mPaintOsd);	
	}

	private void drawOSD(Canvas canvas, NxPacket pk, NxRootNet netObj, Rect rc)
	{
		// Dispatches by dev.model: 1, 5 and 9 have their own layouts, and any other model uses the
		// default layout here, or drawOSD_Brief when more than seven windows are shown. Returns
		// without drawing when net, device or DVR info is missing.
		if(netObj != null)
		{
			NxDevice dev = netObj.getDevice();
			NxDvrInfo info = netObj.GetDvrInfo();
			if (info == null || dev == null) return;
			
			if(dev.model == 1)
				drawOSD_IP110(canvas, pk, netObj, rc);
			else if(dev.model == 5)
				drawOSD_3R(canvas, pk, netObj, rc);
			else if(dev.model == 9)
				drawOSD_Saturn(canvas, pk, netObj, rc);
			else
			{
				if(mSplitNow > 7) {
					drawOSD_Brief(canvas, pk, netObj, rc);
					return;
				}
	
				float fmw = mPaintOsd.measureText("M");
				float fmh = osdfmh;
				float tmpw,xmargin,ymargin;
	
				tmpw=0;xmargin=2;ymargin = fmh;
	
				setTime(pk, true);
	
				mPaintOsd.setTextAlign(Paint.Align.LEFT);
				mPaintOsd.setARGB(255, 255, 255, 0);
				canvas.drawText(mTime[pk.ch], rc.left+xmargin, rc.top+fmh, mPaintOsd);
	
				mPaintOsd.setARGB(255, 0, 174, 239);
				canvas.drawText(dev.name, rc.left+xmargin, rc.top+2*fmh, mPaintOsd);
				canvas.drawText(info.chTitle[pk.ch], rc.left+xmargin, rc.top+3*fmh, mPaintOsd);
	
				mPaintOsd.setARGB(255, 136, 136, 136);
	
				// The resolution label comes from a table chosen by info.group (11, 12, otherwise
				// OSD_RES), except model 11 outside those groups, which prints the packet's
				// original size as WxH.
				if(info.group == 11)
					canvas.drawText(OSD_RES_HDS[pk.res_vstd][pk.resolution], rc.left+xmargin, rc.bottom-2, mPaintOsd);
				else if(info.group == 12)
					canvas.drawText(OSD_RES_HP[pk.res_vstd][pk.resolution], rc.left+xmargin, rc.bottom-2, mPaintOsd);
				else if(dev.model == 11)
				{
					String resol = String.format("%dX%d", pk.w_org, pk.h_org);
					canvas.drawText(resol, rc.left+xmargin, rc.bottom-2, mPaintOsd);
				}
				else
					canvas.drawText(OSD_RES[pk.res_vstd][pk.resolution], rc.left+xmargin, rc.bottom-2, mPaintOsd);
	
				// EVENT
				if(pk.evt_md != 0)
				{
					mPaintOsd.setARGB(255, 0, 0, 255);
					canvas.drawText("MD", rc.left+xmargin, rc.bottom-fmh, mPaintOsd);
				}
				tmpw += 2*fmw;
	
				if(pk.evt_ss != 0)
				{
					mPaintOsd.setARGB(255, 255, 0, 0);
					canvas.drawText("SS", rc.left+xmargin+tmpw, rc.bottom-fmh, mPaintOsd);
				}
				tmpw += 2*fmw;
	
				if(pk.evt_rec != 0)
				{
					mPaintOsd.setARGB(255, 255, 0, 0);
					canvas.drawText("REC", rc.left+xmargin+tmpw, rc.bottom-fmh, mPaintOsd);
				}
				tmpw += 2*fmw+3;
	
				if(pk.evt_vl != 0)
				{
					mPaintOsd.setARGB(255, 255, 0, 0);
					canvas.drawText("VL", rc.left+xmargin+tmpw, rc.bottom-fmh, mPaintOsd);
				}
				tmpw += 2*fmw;
	
				if(pk.evt_mu != 0)
				{
					mPaintOsd.setARGB(255, 0, 0, 255);
					canvas.drawText("MU", rc.left+xmargin+tmpw, rc.bottom-fmh, mPaintOsd);
				}
				tmpw += 2*fmw;
	
				if(pk.evt_ua != 0)
				{
					mPaintOsd.setARGB(255, 0, 0, 255);
					canvas.drawText("UA", rc.left+xmargin+tmpw, rc.bottom-fmh, mPaintOsd);
				}
	
				mPaintOsd.setTextAlign(Paint.Align.RIGHT);
				if( pk.now_type == 0)
				{
					mPaintOsd.setARGB(255, 0, 174, 239);
					canvas.drawText("LIVE", rc.right-1, rc.top+ymargin, mPaintOsd);
				}
				else
				{ 
					mPaintOsd.setARGB(255, 255, 0, 0);
					canvas.drawText("SEARCH", rc.right-1, rc.top+ymargin, mPaintOsd);
		
					mPaintOsd.setARGB(255, 136, 136, 136);
					canvas.drawText(pk.search_spd+"x", rc.right-1, rc.top+2*ymargin, mPaintOsd);		
				}
	
				if(dev.model == 11)
				{
					mPaintOsd.setARGB(255, 136, 136, 136);
					canvas.drawText(String.format("", pk.fps), rc.right-1, rc.bottom-1, mPaintOsd);	
				}
				else
				{
					mPaintOsd.setARGB(255, 136, 136, 136);
					canvas.drawText(String.format("%.1f", pk.fps), rc.right-1, rc.bottom-1, mPaintOsd);	
				}
			}
		}
	}

	/**
	 * @fn void clearCanvas(int split, int reqch)
	 * @brief 화면을 지우는 역할을 함.
	 * 			
	 *
	 * @param split 변경되는 스플릿 값
	 * @param reqch 1채널 스플릿에서 다시 그릴 채널 값
	 */
	public void clearCanvas(int split, int reqch)
	{
		// Sets mSplitNow, recomputes the layout for split, wipes the whole surface and repaints
		// placeholder text; for vendor 12 or 14 it also repaints saved last frames and updates the
		// waiting status.
		Canvas canvas = null;
		int i = 0;
		try
		{
			synchronized(mHolder) {
				canvas  = mHolder.lockCanvas(); 
				if(canvas == null) return;

				NxRootNet net = NxAViewTab.getNet();
				mSplitNow = split;
				
				// 새로 스플릿이 변경되었기 때문에 화면을 새로 그려야 한다.
				for(i=0; i<16; i++) mShowLogo[i] = true;
				// Rectangles come from the current view size, so they are valid only once the view
				// has been laid out; surfaceChanged calls this before frames are accepted.
				makeVideoRect(getWidth(), getHeight(), split, mVideoRect);
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				
				if(NxAViewTab.mCfg.vendor == 12 || NxAViewTab.mCfg.vendor == 14) {
					// Single view repaints reqch's saved frame into cell 0 when one exists; reqch
					// 17 (dummy) never has one, so only the waiting status is set to false.
					if(mSplitNow == 1) { // 1채널 스플릿 상태
						if(reqch >= 0 && savedPkNsok[reqch] != null) {
							NxAViewScreen.mViewMain.setWaitingStatus(net, true);
							drawNsok(canvas, reqch, 0);
						} else {
							NxAViewScreen.mViewMain.setWaitingStatus(net, false);
						}
					} else {  
						// Split view repaints each cell whose channel lies in 0..maxch-1 and has a
						// saved packet, updating the waiting status per cell.
						NxRootNet netObj = NxAViewTab.getNet();
						NxDvrInfo info = netObj.GetDvrInfo();

						for(i=0; i<mSplitMain; i++) {
							int ch = net.GetChIdx(true, i);

							if((ch >= info.maxch) || (ch < 0)) continue;

							if(savedPkNsok[ch] != null) {
								NxAViewScreen.mViewMain.setWaitingStatus(net, true);
								drawNsok(canvas, ch, i);
							} else {
								NxAViewScreen.mViewMain.setWaitingStatus(net, false);
							}
						}
					}

					drawGridText(canvas);
				} else {
					drawGridText(canvas);
				}
			}
		} finally {
			if(canvas != null)
				mHolder.unlockCanvasAndPost(canvas);
		}
	}

	public void drawNsok(Canvas canvas, int reqch, int rect) {
		// Draws the channel's last bitmap into cell rect, inset one pixel at top and left, without
		// any OSD; recycled bitmaps are only logged.
		touchFlag = false;
		Rect rc = new Rect(mVideoRect[rect].left+1, mVideoRect[rect].top+1, mVideoRect[rect].right, mVideoRect[rect].bottom);

		if(mSelectedWinIdx != -1 && savedPkNsok[reqch] != null) {
			if(mSurfaceArray[reqch].mBitmap != null) {
				if( mSurfaceArray[reqch].mBitmap.isRecycled() ) {
					NxLog.d("ddd");
				} else {
					canvas.drawBitmap(mSurfaceArray[reqch].mBitmap, null, rc, null);
				}
			}
		}
	}

	public void clearCanvasAdt(Canvas canvas, int reqch, int split) {
		// Fills a cell with the logo resource, decoded once and then kept, and writes the channel
		// title at its top left. split is the cell index, replaced by the full rectangle 16 in
		// single view.
		touchFlag = false;
		// Bitmap 
		if(mPaintAdtLogo == null)
			mPaintAdtLogo = new Paint(Paint.FILTER_BITMAP_FLAG);
			
		if (canvas != null) {
			if(mBitmapAdtLogo == null) {
				Resources res = this.getResources();
				mBitmapAdtLogo = BitmapFactory.decodeResource(res, R.drawable.logo_caps);
			}
			int rect = split;
			if(mSplitNow == 1) rect = 16;
			
			Rect rc = new Rect(mVideoRect[rect].left+1, mVideoRect[rect].top+1, mVideoRect[rect].right, mVideoRect[rect].bottom);
			canvas.drawBitmap(mBitmapAdtLogo, null, rc, mPaintAdtLogo);
			
			// 문자 출력
			mPaintOsd.setTextAlign(Paint.Align.LEFT);
			mPaintOsd.setARGB(255, 0, 174, 239);
			float fmh = osdfmh;
			float xmargin = 2;
			
			NxDvrInfo info = net.GetDvrInfo();
			canvas.drawText(info.chTitle[reqch], rc.left+xmargin, rc.top+fmh, mPaintOsd);
		}
	}

	public void clearCanvasWindow(int win1, int ch1) {			
		// Blanks one cell, or the whole surface in single view, re-enables ch1's placeholder and
		// redraws placeholder text. Channels above 16 return after locking and before drawing, and
		// the finally block still posts the canvas.
		Canvas canvas = null;
		try {
			synchronized(mHolder) {
				Rect rc;
				if(mSplitNow == 1) {
					canvas  = mHolder.lockCanvas();
				} else {
					rc = new Rect(mVideoRect[win1].left+1, mVideoRect[win1].top+1, mVideoRect[win1].right, mVideoRect[win1].bottom);
					canvas  = mHolder.lockCanvas(rc);
				}
				if(canvas == null) return;
				if(ch1 > 16) return;
				mShowLogo[ch1] = true;
				makeVideoRect(getWidth(), getHeight(), mSplitNow, mVideoRect);
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				drawGridText(canvas);
			}
		} finally { 
			if(canvas != null)
				mHolder.unlockCanvasAndPost(canvas);
		}
	}

	private int getIndexByTouch(int x, int y)
	{
		// Returns the first of cells 0..mSplitMain-1 containing the point, or -1. Adjoining cells
		// share edge coordinates and Rect.contains excludes right and bottom, so a point on a
		// shared edge belongs to the cell to its right or below.
		int widx = -1;
		for(int i=0; i<mSplitMain; i++) {
			if(mVideoRect[i].contains(x, y)) {
				widx = i;
				break;
			}
		}
		return widx;
	}

	/**
	 * @fn void updateText(int ch, String str, boolean redraw)
	 * @brief 화면에 출력해주는 문자열을 설정하고,
	 * 			redraw 시 clearCanvas를 통해 화면을 다시 그리기 위한 함수
	 * 
	 * @param ch		채널 값
	 * @param str		화면에 출력될 문자열
	 * @param redraw	화면 갱신 값
	 */
	public void updateText(int ch, String str, boolean redraw)
	{
		// ch indexes mMsg, 0..16, where 16 is the red single-view message.
		mMsg[ch] = str;
		if(redraw) clearCanvas(mSplitNow, dummy);
	}
	
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	//return true-> running, return false-> not running.
	public boolean touchEventOn() {
		// Drag and zoom are allowed only in single view, with no progress bar, no status text, a
		// non-covert channel, and after a drawn frame has set touchFlag.
		NxRootNet net = NxAViewTab.getNet();
		if(net == null) return false;
		int selwidx = GetSelectedWindowIdx();
		int selch = net.GetChIdx(true, selwidx);

		return (!NxAViewScreen.mShowProgbar) && 		// progress bar
			(!net.isCovert(selch)) && 					// Covert
			(NxAViewScreen.mStatus.equals("")) && 	// connectStatus
			(mSplitNow == 1) &&							// Split mode
			(touchFlag == true);						// touch flag
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The gesture detector sees every event first, so taps and flings work in any split; the
		// matrix handling below runs only when touchEventOn allows it. Always returns true so the
		// view keeps receiving the gesture.
		mGestureDetector.onTouchEvent(event);
		int action =  event.getAction();
		
		// load touchEvent when connected or not covert
		// when single view and not status message
		if(touchEventOn())
		{ 
			switch (action & MotionEvent.ACTION_MASK) { 
			case MotionEvent.ACTION_DOWN:   
				// Drag and pinch both apply their deltas to a snapshot taken at gesture start, so
				// repeated moves do not accumulate.
				savedMatrix.set(matrix); 
				
				start.set(event.getX(), event.getY()); 
				mode = DRAG;
			  
				break; 
			  
			case MotionEvent.ACTION_UP: 
			case MotionEvent.ACTION_POINTER_UP: 
				mode = NONE; 
				break; 
			  
			case MotionEvent.ACTION_POINTER_DOWN: 
				// A second finger starts zoom only when the fingers are more than 10 pixels apart,
				// which also keeps the later division by oldDist away from tiny values.
				oldDist = spacing(event); 
			
				if (oldDist > 10f) { 
					savedMatrix.set(matrix); 
					midPoint(mid, event); 
					mode = ZOOM; 
				} 
			
				break;
			case MotionEvent.ACTION_MOVE: 
				if (mode == DRAG) { 
					matrix.set(savedMatrix); 
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				} else if (mode == ZOOM) { 
			
					float newDist = spacing(event); 
					if (newDist > 10f) {
						matrix.set(savedMatrix); 
						// Scale is relative to the starting spacing: fingers 100 pixels apart
						// moving to 250 give 2.5x around the pinch midpoint, and matrixTurning
						// later clamps the result to 1..7.
						float scale = newDist / oldDist; 
						matrix.postScale(scale, scale, mid.x, mid.y);
					} 
				}  
				break; 
			}
		}
		return true;
	}

	
	/**
	 * Clamps the shared matrix before each draw in drawInRect and saves the result in
	 * savedMatrix2; the bounds use cell 0's size for both the view and the image.
	 */
	private static void matrixTurning(Matrix matrix, Canvas canvas) 
	{	
		NxAViewTab.getNet();
	    
	    float[] value = new float[9]; 
	    matrix.getValues(value); 
	    float[] savedValue = new float[9]; 
	    savedMatrix2.getValues(savedValue);
				
		int width = mVideoRect[0].width();
		int height = mVideoRect[0].height();	
				
		int imageWidth =  mVideoRect[0].width();
	    int imageHeight = mVideoRect[0].height();
	    
	    // Translation is kept between width - scaledWidth and 0 so the scaled frame covers the
	    // cell; for example width 400 at scale 2 gives scaledWidth 800, holding x translation
	    // within -400..0.
	    int scaleWidth = (int) (imageWidth * value[Matrix.MSCALE_X]); 
	    int scaleHeight = (int) (imageHeight * value[Matrix.MSCALE_Y]);
		
		
		if (value[Matrix.MTRANS_X] < width - scaleWidth)
			value[Matrix.MTRANS_X] = width - scaleWidth; 
	    
	    if (value[Matrix.MTRANS_Y] < height - scaleHeight) 
	    	value[Matrix.MTRANS_Y] = height - scaleHeight; 
	    if (value[Matrix.MTRANS_X] > 0) value[Matrix.MTRANS_X] = 0; 
	    if (value[Matrix.MTRANS_Y] > 0) value[Matrix.MTRANS_Y] = 0; 
	  
	    if (value[Matrix.MTRANS_X] < width - scaleWidth) 
	    	value[Matrix.MTRANS_X] = width - scaleWidth; 
	    
	    if (value[Matrix.MTRANS_Y] < height - scaleHeight) 
	    	value[Matrix.MTRANS_Y] = height - scaleHeight; 
	    
	    if (value[Matrix.MTRANS_X] > 0) value[Matrix.MTRANS_X] = 0; 
	    if (value[Matrix.MTRANS_Y] > 0) value[Matrix.MTRANS_Y] = 0; 
	  
	    // Above 7x in either direction both scales become 7 and the translation of the previous
	    // clamped matrix is restored.
	    if(value[Matrix.MSCALE_X] > 7 ||value[Matrix.MSCALE_Y] > 7) 
	    { 
	    	savedValue[Matrix.MSCALE_X] = 7; 
	    	savedValue[Matrix.MSCALE_Y] = 7;
			
	    	value[Matrix.MSCALE_X] = savedValue[Matrix.MSCALE_X]; 
	        value[Matrix.MSCALE_Y] = savedValue[Matrix.MSCALE_Y]; 
	        value[Matrix.MTRANS_X] = savedValue[Matrix.MTRANS_X]; 
	        value[Matrix.MTRANS_Y] = savedValue[Matrix.MTRANS_Y];			
	    }
		
	    // Scales below 1 are raised to 1 without adjusting the translation.
	    if(value[Matrix.MSCALE_X] <1) 
	    { 
	        value[Matrix.MSCALE_X] = 1; 
	    } 
		
	    if(value[Matrix.MSCALE_Y] < 1) 
	    { 
	        value[Matrix.MSCALE_Y] = 1; 
	    } 

	    matrix.setValues(value);  
	    savedMatrix2.set(matrix); 
	} 
	
	/**
	 * Turns detector callbacks into window selection, split toggling and channel swipes reported
	 * through mEventListener.
	 */
	private final class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		/**
		 * Fling thresholds in pixels for distance and vertical drift, and pixels per second for
		 * velocity.
		 */
		private static final int SWIPE_MIN_DISTANCE = 120;
	    private static final int SWIPE_MAX_OFF_PATH = 250;
	    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	    
		public SimpleGestureListener()
		{
			
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent event)
		{
			NxLog.e("===SingleTab===");
			
			// Taps in single view are ignored here; in split view the touched cell becomes
			// selected only if the listener accepts state 1.
			if(mSplitNow != 1)
			{
				int selidx = getIndexByTouch((int)event.getX(), (int)event.getY());

				if(selidx >= 0)
				{
					if(mEventListener != null)
						if(mEventListener.onGestureTap(1,  selidx, mSplitNow)) {
							mSelectedWinIdx = selidx;
						}
				}
			}
			return true;
		}		
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			NxLog.e("===onSingleTapConfirmed===");
			// A confirmed single tap in landscape toggles the tab's landscape UI.
			Configuration config = NxMultiView.this.getResources().getConfiguration();
			if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				NxAViewTab.toggleLandscapeUI();
			}

			return true;
		}
				
		/**
		 * Double tap switches between the main layout and one enlarged window; a view whose main
		 * layout is already single ignores it.
		 */
		@Override
        public boolean onDoubleTap(MotionEvent event)
        {	
			// return if single view
            if(mSplitMain == 1) return true;
            
			NxLog.e("===DoubleTab===");
			int tmpWindidx = 0;
			// Returning from single view resets any zoom where both scales exceed 1 and targets
			// split mSplitMain.
			if(mSplitNow == 1) {
				// 확대 상태이면 원래 크기로 되돌림
			    float[] value = new float[9]; 
			    matrix.getValues(value);

				if(value[Matrix.MSCALE_X] > 1 && value[Matrix.MSCALE_Y] > 1)
				{
					value[Matrix.MSCALE_X] = 1;
					value[Matrix.MTRANS_X] = 0;
					value[Matrix.MTRANS_Y] = 0;
					value[Matrix.MSCALE_Y] = 1;
				}
			    
			    matrix.setValues(value);

			    tmpWindidx = mSplitMain;
			} else {				
				// From a split, the touched cell is selected before the listener is asked and the
				// target split is 1; a touch outside every cell returns with the selection left at
				// -1.
				mSelectedWinIdx = getIndexByTouch((int)event.getX(), (int)event.getY());
			
				if(mSelectedWinIdx == -1) return true;
				tmpWindidx = 1;
			}

			if(mEventListener != null) {
				// The listener gets state 2, the window and the target split; if it agrees, the
				// surface is cleared at that split with the window's channel, which repaints its
				// saved frame for vendor 12 or 14.
				if(mEventListener.onGestureTap(2, mSelectedWinIdx, tmpWindidx)) {
					int ch = net.GetChIdx(true, mSelectedWinIdx);
					clearCanvas(tmpWindidx, ch);							
				} else return true;
			}
			
			NxLog.d("now " + mSplitNow + ", main " + mSplitMain + ", " + mSelectedWinIdx + ", " + (int)event.getX() + ", " + (int)event.getY());			
			return true;
		
        }
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			try {
				// Flings drifting more than 250 pixels vertically are rejected.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) return false;
				boolean bscale = false;
				// Swipe codes are 1 left, -1 right, 2 up and 3 down, with horizontal checks taking
				// precedence. Example: a fling from x 500 to 300 at 900 pixels per second covers
				// 200 > 120 and gives 1.
				int swipe = 0;
				
				// swipe to left
				if ( (e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
				{
					if(!bscale) 
						swipe = 1;
				} 
				// swipe to right
				else if ( (e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
				{
					if(!bscale) 
						swipe = -1;
				}
				// swipe to up
				else if ( (e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
				{
					if(!bscale) 
						swipe = 2;
				}
				// swipe to down
				else if ( (e2.getY() - e1.getY()) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
				{
					if(!bscale) 
						swipe = 3;
				}
			
				if(mEventListener != null && swipe != 0)
				{
					// Only horizontal swipes are passed on, and only at scale exactly 1;
					// placeholders are re-enabled first so the new channel shows its text until
					// video arrives.
					if(swipe == -1 || swipe == 1)
					{
						float[] value = new float[9]; 
						matrix.getValues(value);
						
						if(value[Matrix.MSCALE_X] == 1 &&  value[Matrix.MSCALE_Y] == 1)
						{
							for(int i=0; i<16; i++) mShowLogo[i] = true;
							if(mEventListener.onGestureSwipe(swipe, mSplitNow, mSelectedWinIdx)) {
								int ch = net.GetChIdx(true, mSelectedWinIdx);	 
								clearCanvas(mSplitNow, ch);
							}
						}
					}
				}

			} catch(Exception e) {}
			return true;
		}
		
	}
	
	   
	
	// 두손가락 사이의 거리를 구하는 메소드 
	private float spacing(MotionEvent event) { 
	// Distance between the first two pointers; called only on pointer-down and in ZOOM mode, when
	// a second pointer is present.
	float x = event.getX(0) - event.getX(1); 
	float y = event.getY(0) - event.getY(1); 
	return (float) Math.sqrt(x * x + y * y); 
	} 
	
	// 중간점을 찾는 메소드 
	private void midPoint(PointF point, MotionEvent event) { 
	// Midpoint of the first two pointers, used as the pinch-zoom pivot.
	float x = event.getX(0) + event.getX(1); 
	float y = event.getY(0) + event.getY(1); 
	point.set(x / 2, y / 2); 
}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	// Callback 함수 구현
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		NxLog.d("video surfaceCreated " + holder + ", " + this.getWidth() + ", " + this.getHeight());
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		NxLog.d("video surfaceChanged " + holder.isCreating() + ", " + width + ", " + height);
		// Rebuilds rectangles for the new size before mReady is set, so the first accepted packet
		// finds valid cells.
		clearCanvas(mSplitNow, dummy);
		NxLog.d("video surfaceChanged end" + holder.isCreating() + ", " + width + ", " + height);
		mReady = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {		
		NxLog.d("surfaceDestroyed " + holder);
		// drawVideo stops touching the surface once it is destroyed.
		mReady = false;
	}
	
	public static String SaveImage(Bitmap bmp, int ch, int ScreenshotCount)
	{
		// Returns the written path, or an empty string when anything fails.
		String ret = new String();
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd_HHmmss");
			String path = Environment.getExternalStorageDirectory().toString();
			String name = sdf.format(new Date());
			
			// The name is a yyMMdd_HHmmss stamp followed by the counter, with png or jpg chosen by
			// capture_type, under the mview folder of external storage.
			String fullpath = path + "/mview/" + name + ScreenshotCount + "." + ( NxAViewTab.getCfg().capture_type ? "png" : "jpg" );
			NxLog.d("Creating file " + fullpath);
			
			File dir = new File(path, "mview");
			// Creates the mview folder if missing; if that fails, opening the stream below throws
			// and the returned path stays empty.
			if (!dir.isDirectory()) {
				NxLog.d("Creating view folder...");
				dir.mkdirs(); // If the subdirectory does not exist create it.
			}
							
			try { 
				FileOutputStream fos = new FileOutputStream(fullpath); 
				if ( NxAViewTab.getCfg().capture_type ) {
					// Quality 100 is passed to both formats; PNG compression is lossless and
					// ignores the value.
					bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} else {
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				}
				fos.flush();
				NxLog.d("ok capture");
				ret = fullpath;
				fos.close(); 
			} catch (IOException e) { 
	                e.printStackTrace();
			} 
		} catch(Exception e) {
			NxLog.d("error : " + e.getMessage());
			e.printStackTrace();
		}
		return ret;
	}
}
