/*
 * Draws the split-screen grid on a transparent surface paired with a multi-view through SetBuddy.
 * SetBuddy must be called before any drawing, since the drawing and surface methods read the
 * buddy's split count and selected window. clearCanvas stores the requested window and split in
 * the buddy, recomputes the cell rectangles, wipes the surface and draws gray cell outlines with
 * the selected cell in red. Surface changes redraw the grid, forcing a single screen for vendor
 * 13.
 */
package com.jalbeza.mprms.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class NxMultiViewLine extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder mHolder;

    Paint mPaintGrid = new Paint();
    private NxMultiView mMultiView = null;
    /**
     * Seventeen rectangles: cells 0 to 15 of the largest 4x4 split in row-major order, and index
     * 16 for the whole view.
     */
    private Rect [] mVideoRect;

    public NxMultiViewLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaintGrid.setStyle(Paint.Style.STROKE);
        
        mHolder = getHolder();
        mHolder.addCallback(this);

        mVideoRect = new Rect[ 17 ];
        for(int i = 0;i < 17; i++) {
            mVideoRect[ i ] = new Rect();
        }
    }

    public void SetBuddy(NxMultiView buddy) {
        mMultiView = buddy;
    }

    public void refreshLayout() {
        clearCanvas( mMultiView.mSelectedWinIdx, mMultiView.mSplitNow );
    }

    /**
     * Splits other than 1, 4, 9 and 16 leave the rectangles untouched. Cells divide the size less
     * one pixel evenly, and a right edge within 5 px of the full width is stretched to it. For
     * example, width 1281 in a 9-split gives w 1280 and a third-column right edge of 853+426=1279,
     * which is snapped to 1280.
     */
    public void makeVideoRect(int max) {
        int w = this.getWidth() - 1;
        int h = this.getHeight() - 1;

        int nSplit = 0;
        if( mMultiView.mSplitNow == 1 ) {
            nSplit = 1;
        }
        else if( mMultiView.mSplitNow == 4 ) {
            nSplit = 2;
        }
        else if( mMultiView.mSplitNow == 9 ) {
            nSplit = 3;
        }
        else if( mMultiView.mSplitNow == 16 ) {
            nSplit = 4;
        }
        else {
            return;
        }
        for(int hNo = 0;hNo < nSplit; hNo++) {
            for(int wNo = 0;wNo < nSplit; wNo++) {
                mVideoRect[(hNo * (nSplit)) + wNo].left   = (wNo % nSplit) * w / nSplit;
                mVideoRect[(hNo * (nSplit)) + wNo].top    = (hNo) * h / nSplit;
                mVideoRect[(hNo * (nSplit)) + wNo].right  = mVideoRect[(hNo * (nSplit)) + wNo].left  + w / nSplit;
                mVideoRect[(hNo * (nSplit)) + wNo].bottom = mVideoRect[(hNo * (nSplit)) + wNo].top + h / nSplit;
                if( w - mVideoRect[ (hNo * (nSplit)) + wNo ].right < 5 && w != mVideoRect[ (hNo * (nSplit)) + wNo ].right ) {
                    mVideoRect[ (hNo * (nSplit)) + wNo ].right = w;
                }
            }
        }

        mVideoRect[ 16 ].set( 0, 0, w, h );
    }

    public void clear() {
        clearCanvas( mMultiView.mSelectedWinIdx, mMultiView.mSplitNow );
    }

    public void drawGrid( Canvas canvas ) {
        mPaintGrid.setColor(Color.DKGRAY);
        
        if( mMultiView.mSplitNow != 1 ) {
            // Only the first mSplitMain cells are outlined. The selected cell is drawn last in red
            // so it covers its gray outline; -1 means no cell is selected.
            for(int i = 0; i < mMultiView.mSplitMain ; i++) {
                canvas.drawRect(mVideoRect[i], mPaintGrid);
            }
            if (mMultiView.mSelectedWinIdx != -1) {
            	mPaintGrid.setColor(Color.RED);
            	canvas.drawRect(mVideoRect[mMultiView.mSelectedWinIdx], mPaintGrid);
            }
        }
        else  {
        	// In single-screen mode, only the whole-view rectangle is outlined.
        	canvas.drawRect(mVideoRect[16], mPaintGrid);
        }
	}
    
    public void clearCanvas( int windowid, int nSplit ) {
        // lockCanvas returns null while the surface isn't ready; in that case nothing is drawn and
        // the buddy's state isn't updated either.
        Canvas canvas = mHolder.lockCanvas();

        if( canvas == null ) {
            return;
        }

        try {
            // The state update, rectangle rebuild and drawing run together under the holder's
            // lock. The canvas is posted in finally, so it is released even if drawing throws.
            synchronized( mHolder) { 
            	mMultiView.mSelectedWinIdx 	= windowid;
                mMultiView.mSplitNow 		= nSplit;
                NxMultiView.makeVideoRect(getWidth(),getHeight(),nSplit,mVideoRect);
                // Clears every pixel to transparent before the grid is drawn, so outlines from the
                // previous layout don't remain.
                canvas.drawColor( 0, PorterDuff.Mode.CLEAR );
                drawGrid(canvas);
            }
        }
        finally {
            mHolder.unlockCanvasAndPost( canvas );
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        NxAViewTab.getNet();
        //! vendor 13은 단일 화면으로 고정
        if( NxAViewTab.mCfg.vendor == 13) {
            mMultiView.mSelectedWinIdx = 1;
            mMultiView.mSplitNow = 1;
        }
       
        clearCanvas( mMultiView.mSelectedWinIdx, mMultiView.mSplitNow );
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
