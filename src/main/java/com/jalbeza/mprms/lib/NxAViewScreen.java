/*
 * Shows live and recorded video from a remote device in a multi-window surface, with a flipper of
 * seven control pages underneath (channels, PTZ, presets, search, relay and arm, device info,
 * capture). Taps on these pages become calls on the shared network object from NxAViewTab. The
 * network side reports back through the NxNetCallback methods: onCmd posts status codes to
 * mHandler so updateStatus runs on the UI thread, while onPacket and onReady feed frames into the
 * multi view and place them. Static fields expose the live instance, the surfaces and the flipper
 * to other classes, and clear() drops them. mbChanging and mbStoped block drawing during relayout
 * and while the activity is stopped.
 */
package com.jalbeza.mprms.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jalbeza.mprms.viewer.R;

import java.util.Vector;

public class NxAViewScreen extends Activity implements View.OnClickListener, View.OnTouchListener, NxMultiView.OnEventListener, NxNetCallback {
	public final static String TAG = NxAViewTab.class.getSimpleName();
	/**
	 * The running instance, set in initData and nulled in clear(); getHandler and
	 * reloadViewControl reach the activity through it.
	 */
	public static NxAViewScreen mViewMain = null;
	public static SurfaceHolder	mSurfaceHolder = null;		
	public static NxMultiView mMultiView = null;
	public static NxMultiViewLine mMultiViewLine = null;
	public static NxViewFlipper mVFlipper = null;
	
	/**
	 * Read elsewhere to decide whether to draw on-screen text; initData turns it on and the OSD
	 * toggle button sets it from its checked state.
	 */
	public static boolean mbShowOSD = false;
	/**
	 * True between onStop and the next onResume; onPacket drops every frame while it is set.
	 */
	public static boolean mbStoped = false;
	
	/**
	 * Last connection status text; updateStatus copies it into overlay slot 16 of the multi view
	 * whenever it is not empty.
	 */
	public static String mStatus = "";
	/**
	 * Set to 1 by updateStatus when search-start status 20 arrives with argument 45 or 46, then
	 * sent as arg1 to whichever search screen's handler is in use.
	 */
	static public int SEARCH_START_FAIL  = 0;
	/**
	 * Static so the progress bar state survives createUI on a new instance; createUI sets the
	 * bar's visibility from it.
	 */
	public static boolean mShowProgbar = true;
	
	/**
	 * Starts true, so onPacket and onReady ignore video until status 4 arrives;
	 * configurationChanged also sets it while it rebuilds the layout.
	 */
	public boolean mbChanging = true;
	
	/**
	 * Filled by setControlBinding: the 21 PTZ views, the 16 preset buttons, then 16 channel
	 * buttons followed by 8 toolbar buttons. setLandscapeMode and refreshChTab index these lists,
	 * so they must be bound before either runs.
	 */
	private Vector<View> mVecPtz = new Vector<View>();
	private Vector<View> mVecPreset = new Vector<View>();
	private Vector<View> mVecChs = new Vector<View>();
	
	private TextView   mInfoView = null;	
	public ProgressBar mProgBar = null;
	private int mCurrentViewID = 0;
	private boolean mControlPTZ = false;
	private Vibrator mVib = null;
	
	/**
	 * Counts onReady calls since the last search-fail timer was armed; the delayed message 21
	 * reads it to decide whether to show the search-failed dialog.
	 */
	private int mShowSearchFailMsg = 0;
	private Handler mHandler;

	private boolean mbChangePushset = false;
	
	/**
	 * Audio channel popup and its items; InitPopupWin rebuilds the items and the audio button
	 * builds a new menu from them on each tap.
	 */
	QuickActionMenu mQAM = null;
	Vector<ActionItem> mAudioMenuItem = new Vector<ActionItem>();
	
	/**
	 * Split-mode popup: items hold split counts 4, 9 or 16, and the highlighted item is the
	 * current split mode.
	 */
	QuickActionMenu mQAMM = null;
	Vector<ActionItem> mMultiMenuItem = new Vector<ActionItem>();
	
	/**
	 * Channel that PTZ and preset commands target; channel buttons, taps and swipes in the multi
	 * view update it.
	 */
	public int mNowSelectedCh = 0;
	
	/**
	 * Bundle keys read by loadState for the selected channel and for whether the progress bar was
	 * shown.
	 */
	private String STATE_NOWCH = "NOWCH",
                   STATE_NOWPB = "NOWPB";

	/**
	 * Attached as a view tag to say how a click or touch is handled. viewid 0 marks channel and
	 * toolbar buttons (data is the position in mVecChs), 1 marks PTZ buttons (data is the command
	 * code, ptz_dir an optional direction 1..4), and 2 marks preset buttons (data is the preset
	 * number 1..16). Views without a tag take the id-based branch in onClick.
	 */
	private class TagInfo {
		public int viewid = 0;
		public int data = 0;
		public int ptz_dir = 0;

		TagInfo(int vid, int d) {
			this.viewid = vid;
			this.data = d;
		}
		TagInfo(int vid, int d, int dir) {
			this.viewid = vid;
			this.data = d;
			this.ptz_dir = dir;
		}
	}
	
	/**
	 * Returns null when no instance is live (before initData or after clear), so callers must
	 * check before posting.
	 */
	public static Handler getHandler()
	{
		if(mViewMain != null)
			return mViewMain.mHandler;
		return null;
	}

	
	/**
	 * The order matters: createUI binds the views and sets the static mVFlipper, initUIDynamic
	 * lays out that flipper, and initData installs the network callback and mHandler. A connect is
	 * started only when the network object exists and is not already connecting, and the exit flag
	 * and status text are cleared first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NxLog.d("NxAViewScreen Create");
		
		Configuration config = getResources().getConfiguration();
		createUI(config.orientation);

		initUIDynamic(config.orientation);
		initData();
		
		NxAViewTab.getCfg();
	    NxRootNet net = NxAViewTab.getNet();
	    if(net != null && net.isConnecting() == false) {
	    	NxLog.d("MSG : Connect by NxAViewTab...");
	    	mStatus = "";
	    	NxNet.setExitFlag(false);
	    	net.connect();
	    }
	}


	/**
	 * Restores the selected channel and the progress bar state from a saved bundle; mProgBar must
	 * already be bound by createUI, and a null bundle leaves everything as it is.
	 */
	private void loadState(Bundle savedInstanceState) {
		if(savedInstanceState != null)
		{
			mNowSelectedCh = savedInstanceState.getInt(STATE_NOWCH);
			if(savedInstanceState.getBoolean(STATE_NOWPB))
				mProgBar.setVisibility(View.VISIBLE);
			else mProgBar.setVisibility(View.GONE);
			
		}
	}

	/**
	 * Registers this activity as the network callback and creates mHandler on the calling UI
	 * thread. Message 8 carries a status (cmd, arg) for updateStatus, 14 asks for the visible
	 * control page to be reloaded, and 21 is the delayed search-fail check armed by updateStatus.
	 */
	private void initData() {

		NxRootNet net = NxAViewTab.getNet();
		if(net != null) net.SetCallback(this);
		
		mbShowOSD = true;
		mViewMain = this;		
		mbStoped = false;
		
		mVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		mHandler = new Handler() {
			@Override public void handleMessage(Message msg) {
				if(msg.what == 8) {
					updateStatus(msg.arg1, msg.arg2);
				} else if(msg.what == 14) {
					reloadViewControl();
				} else if(msg.what == 21) {
					NxRootNet net = NxAViewTab.getNet();
					NxCfg cfg = NxAViewTab.getCfg();	
					
					NxDvrInfo info = null;
					if(net != null) info = net.GetDvrInfo();

					// The timer is cancelled only for group 7 devices, and then only when net or
					// cfg is missing or onReady has been called more than 5 times since the timer
					// was armed, meaning video arrived. For every other group the dialog is shown
					// each time the timer fires.
					if( ( (info.group == 7) && 
						((net == null || cfg == null) || (mShowSearchFailMsg > 5)) ) )
					{
						NxLog.d("Cancel MSG_SEARCHFAIL_TIMER");
					}
					else
					{
						NxLog.d("Execute MSG_SEARCHFAIL_TIMER");
						mShowSearchFailMsg = 0;
						
						// For vendors 1 and 9 the device is also sent back to live view before the
						// failure dialog appears.
						if(cfg.vendor == 1 || cfg.vendor == 9)
							net.toLive();
						mStatus = "SEARCH FAIL";
						
						AlertDialog.Builder dlg = new AlertDialog.Builder(NxAViewScreen.this);
						dlg.setTitle("Warning");
						dlg.setMessage(R.string.mpr_search_end);
						dlg.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface arg0, int arg1) {
							}		
						});
						dlg.show();
					}
				}
			}
		};
	}
	
	/**
	 * Orientation stored when the time-search screen is launched from onClick.
	 */
	int	mOrientation;
	
	/**
	 * Builds the whole view tree for the given orientation. The multi view's saved bundle is taken
	 * before setContentView, because the new layout creates a new NxMultiView that gets the bundle
	 * back. After binding, it sets drawables and shows toolbar buttons by device model, vendor and
	 * screen size, then applies alpha and channel state.
	 */
	private void createUI(int orientation) {

		NxLog.d("initUI " + orientation);
		Bundle bundleMultiView = null;
        if(mMultiView != null) bundleMultiView = mMultiView.getSaveBundle();

        setContentView(R.layout.mpr_m_view);

		mVFlipper = (NxViewFlipper)findViewById(R.id.vflipper); 
		mMultiView = (NxMultiView)findViewById(R.id.multiview);
		mMultiViewLine = (NxMultiViewLine)findViewById(R.id.multiview_line);
		mMultiView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		mMultiView.setOnEventListener(this);
		if(bundleMultiView != null)
			mMultiView.setSaveBundle(bundleMultiView);
		
		mMultiViewLine.getHolder().setFormat(PixelFormat.TRANSPARENT);
		mMultiViewLine.SetBuddy(mMultiView);

		mVFlipper.setAnimateFirstView(false);
		mVFlipper.setFlipInterval(0);
		
		// Pages are added in order 0..6, so a page's index in the flipper equals the type passed
		// to makeView and to showFlipperView.
		mVFlipper.addView( makeView(0) );
		mVFlipper.addView( makeView(1) );
		mVFlipper.addView( makeView(2) );
		mVFlipper.addView( makeView(3) );
		mVFlipper.addView( makeView(4) );
		mVFlipper.addView( makeView(5) );
		mVFlipper.addView( makeView(6) );
        mVFlipper.getCurrentView().requestFocus();
        
        
        if(orientation == Configuration.ORIENTATION_LANDSCAPE)
        	mVFlipper.setVisibility(View.INVISIBLE);

		// The relay number spinner shows 1..16, but onClick sends the 0-based position, so
		// choosing "3" sends 2.
		String str[] = new String[16];
		for(int i=0;i<16;i++) str[i] = Integer.toString(i+1);
		Spinner spnum =(Spinner)findViewById(R.id.v_relaynum); 
		ArrayAdapter<String> ad = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, str); 
		ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		spnum.setAdapter(ad); 
		
		Spinner sptime =(Spinner)findViewById(R.id.v_relaytime); 
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource( this, R.array.mpr_relaytime, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		sptime.setAdapter(adapter); 

		mInfoView = (TextView)findViewById(R.id.info_txt);
		mProgBar = (ProgressBar)findViewById(R.id.vpb);

		if(mShowProgbar)
			mProgBar.setVisibility(View.VISIBLE);
		else
			mProgBar.setVisibility(View.GONE);
		
		setControlBinding();
		
	    NxRootNet net = NxAViewTab.getNet();
	    NxCfg     cfg = NxAViewTab.getCfg();
		
	    ((ImageButton)findViewById(R.id.btn_prev)).setBackgroundResource(getResourceID(R.drawable.mpr_split_left, "mpr_split_left"));
	    ((ImageButton)findViewById(R.id.btn_next)).setBackgroundResource(getResourceID(R.drawable.mpr_split_right, "mpr_split_right"));
	    ((ImageButton)findViewById(R.id.btn_switch)).setBackgroundResource(getResourceID(R.drawable.mpr_multi_single, "mpr_multi_single"));
	    ((ImageButton)findViewById(R.id.btn_multimode)).setBackgroundResource(getResourceID(R.drawable.mpr_multi, "mpr_multi"));
	    ((ImageButton)findViewById(R.id.btn_audio)).setBackgroundResource(getResourceID(R.drawable.mpr_audio, "mpr_audio"));
	    ((ImageButton)findViewById(R.id.btn_2way_audio)).setBackgroundResource(getResourceID(R.drawable.mpr_mic, "mpr_mic"));
	    
	    ((ImageButton)findViewById(R.id.btnptz_ok)).setBackgroundResource(getResourceID(R.drawable.mpr_ptz_ok, "mpr_ptz_ok"));
	    ((ImageButton)findViewById(R.id.btnptz_cancel)).setBackgroundResource(getResourceID(R.drawable.mpr_ptz_cancel, "mpr_ptz_cancel"));
	    ((ImageButton)findViewById(R.id.btnptz_menu)).setBackgroundResource(getResourceID(R.drawable.mpr_ptz_menu, "mpr_ptz_menu"));
	    ((ImageButton)findViewById(R.id.btnptz_af)).setBackgroundResource(getResourceID(R.drawable.mpr_ptz_af, "mpr_ptz_af"));
	    ((ImageButton)findViewById(R.id.btnptz_touron)).setBackgroundResource(getResourceID(R.drawable.mpr_ptz_tour_on, "mpr_ptz_tour_on"));
	    ((ImageButton)findViewById(R.id.btnptz_touroff)).setBackgroundResource(getResourceID(R.drawable.mpr_ptz_tour_off, "mpr_ptz_tour_off"));
	
	    ((ImageButton)findViewById(R.id.btnptz_iris_open)).setBackgroundResource(getResourceID(R.drawable.mpr_ptz_iris_open, "mpr_ptz_iris_open"));
	    ((ImageButton)findViewById(R.id.btnptz_iris_close)).setBackgroundResource(getResourceID(R.drawable.mpr_ptz_iris_close, "mpr_ptz_iris_close"));
	    ((ImageButton)findViewById(R.id.btnptz_zp)).setBackgroundResource(getResourceID(R.drawable.mpr_ptz_zoom_p, "mpr_ptz_zoom_p"));
	    ((ImageButton)findViewById(R.id.btnptz_zm)).setBackgroundResource(getResourceID(R.drawable.mpr_ptz_zoom_m, "mpr_ptz_zoom_m"));
	    ((ImageButton)findViewById(R.id.btnptz_fp)).setBackgroundResource(getResourceID(R.drawable.mpr_ptz_focus_p, "mpr_ptz_focus_p"));
	    ((ImageButton)findViewById(R.id.btnptz_fm)).setBackgroundResource(getResourceID(R.drawable.mpr_ptz_focus_m, "mpr_ptz_focus_m"));
	    
	    ((ImageButton)findViewById(R.id.btnptz_1)).setBackgroundResource(getResourceID(R.drawable.mpr_ptz_1, "mpr_ptz_1"));
	    ((ImageButton)findViewById(R.id.btnptz_2)).setBackgroundResource(getResourceID(R.drawable.mpr_ptz_2, "mpr_ptz_2"));
	    ((ImageButton)findViewById(R.id.btnptz_3)).setBackgroundResource(getResourceID(R.drawable.mpr_ptz_3, "mpr_ptz_3"));
	    ((ImageButton)findViewById(R.id.btnptz_4)).setBackgroundResource(getResourceID(R.drawable.mpr_ptz_4, "mpr_ptz_4"));
	
	    ((ImageButton)findViewById(R.id.btnptz_up)).setBackgroundResource(getResourceID(R.drawable.mpr_ptz_up, "mpr_ptz_up"));
	    ((ImageButton)findViewById(R.id.btnptz_down)).setBackgroundResource(getResourceID(R.drawable.mpr_ptz_down, "mpr_ptz_down"));
	    ((ImageButton)findViewById(R.id.btnptz_left)).setBackgroundResource(getResourceID(R.drawable.mpr_ptz_left, "mpr_ptz_left"));
	    ((ImageButton)findViewById(R.id.btnptz_right)).setBackgroundResource(getResourceID(R.drawable.mpr_ptz_right, "mpr_ptz_right"));
	    ((ImageButton)findViewById(R.id.btnptz_home)).setBackgroundResource(getResourceID(R.drawable.mpr_ptz_home, "mpr_ptz_home"));

	    ((Button)findViewById(R.id.btn_p1)).setBackgroundResource(getResourceID(R.drawable.mpr_no_preset, "mpr_no_preset"));
	    ((Button)findViewById(R.id.btn_p2)).setBackgroundResource(getResourceID(R.drawable.mpr_no_preset, "mpr_no_preset"));
	    ((Button)findViewById(R.id.btn_p3)).setBackgroundResource(getResourceID(R.drawable.mpr_no_preset, "mpr_no_preset"));
	    ((Button)findViewById(R.id.btn_p4)).setBackgroundResource(getResourceID(R.drawable.mpr_no_preset, "mpr_no_preset"));
	    ((Button)findViewById(R.id.btn_p5)).setBackgroundResource(getResourceID(R.drawable.mpr_no_preset, "mpr_no_preset"));
	    ((Button)findViewById(R.id.btn_p6)).setBackgroundResource(getResourceID(R.drawable.mpr_no_preset, "mpr_no_preset"));
	    ((Button)findViewById(R.id.btn_p7)).setBackgroundResource(getResourceID(R.drawable.mpr_no_preset, "mpr_no_preset"));
	    ((Button)findViewById(R.id.btn_p8)).setBackgroundResource(getResourceID(R.drawable.mpr_no_preset, "mpr_no_preset"));
	    ((Button)findViewById(R.id.btn_p9)).setBackgroundResource(getResourceID(R.drawable.mpr_no_preset, "mpr_no_preset"));
	    ((Button)findViewById(R.id.btn_p10)).setBackgroundResource(getResourceID(R.drawable.mpr_no_preset, "mpr_no_preset"));
	    ((Button)findViewById(R.id.btn_p11)).setBackgroundResource(getResourceID(R.drawable.mpr_no_preset, "mpr_no_preset"));
	    ((Button)findViewById(R.id.btn_p12)).setBackgroundResource(getResourceID(R.drawable.mpr_no_preset, "mpr_no_preset"));
	    ((Button)findViewById(R.id.btn_p13)).setBackgroundResource(getResourceID(R.drawable.mpr_no_preset, "mpr_no_preset"));
	    ((Button)findViewById(R.id.btn_p14)).setBackgroundResource(getResourceID(R.drawable.mpr_no_preset, "mpr_no_preset"));
	    ((Button)findViewById(R.id.btn_p15)).setBackgroundResource(getResourceID(R.drawable.mpr_no_preset, "mpr_no_preset"));
	    ((Button)findViewById(R.id.btn_p16)).setBackgroundResource(getResourceID(R.drawable.mpr_no_preset, "mpr_no_preset"));


	    ((ImageButton)findViewById(R.id.v_search_rew_x2)).setBackgroundResource(getResourceID(R.drawable.mpr_s_rew_x2, "mpr_s_rew_x2"));
	    ((ImageButton)findViewById(R.id.v_search_rew)).setBackgroundResource(getResourceID(R.drawable.mpr_s_rew, "mpr_s_rew"));
	    ((ImageButton)findViewById(R.id.v_search_pause)).setBackgroundResource(getResourceID(R.drawable.mpr_s_pause, "mpr_s_pause"));
	    ((ImageButton)findViewById(R.id.v_search_play)).setBackgroundResource(getResourceID(R.drawable.mpr_s_play, "mpr_s_play"));
	    ((ImageButton)findViewById(R.id.v_search_forward)).setBackgroundResource(getResourceID(R.drawable.mpr_s_ff, "mpr_s_ff"));

	    
	    ((CustomButton)findViewById(R.id.btn_osd_onoff)).setBitmapId(getResourceID(R.drawable.mpr_osd, "mpr_osd"), getResourceID(R.drawable.mpr_osd_on, "mpr_osd_on"), true);
	    ((CustomButton)findViewById(R.id.btn_iframe)).setBitmapId(getResourceID(R.drawable.mpr_iframe, "mpr_iframe"), getResourceID(R.drawable.mpr_iframe_on, "mpr_iframe_on"), false);
	
	    // Toolbar buttons start hidden in the layout and are shown here only when both net and cfg
	    // exist, depending on the device model.
	    if(net != null && cfg != null) {
	    	findViewById(R.id.btn_osd_onoff).setVisibility(View.VISIBLE);
	    	
	    	if(net.getDevice().model == 11) {
	    		sptime.setVisibility(View.GONE);
	    		findViewById(R.id.v_relay_ttime).setVisibility(View.GONE);
	    	}
	    	
	    	if(net.getDevice().model == 0 ||
	    	   net.getDevice().model == 11 ||
				net.getDevice().model == 6)
	    	{
	    		findViewById(R.id.btn_iframe).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_prev).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_switch).setVisibility(View.VISIBLE);
				
				if(!(cfg.vendor == 1 || cfg.vendor == 9))
					findViewById(R.id.btn_audio).setVisibility(View.VISIBLE);
				
				// Multi-mode needs a side over 800 px, or a multi-core CPU with a side of at least
				// 800. For example 800x480 on one core stays hidden, and the same screen with two
				// cores shows it; vendor 9 never shows it on this branch.
				if(cfg.vendor != 9 &&
					 (cfg.y > 800 || cfg.x > 800 || (cfg.cpu_core > 1) && (cfg.y >= 800 || cfg.x >= 800)))
            		findViewById(R.id.btn_multimode).setVisibility(View.VISIBLE);	     	    	   		
	    	}
	    	else if(net.getDevice().model == 5) 
	    	{
	    		findViewById(R.id.btn_prev).setVisibility(View.VISIBLE);
	    		findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
	    		findViewById(R.id.btn_switch).setVisibility(View.VISIBLE);
	    		if (cfg.y > 800 || cfg.x > 800 || (cfg.cpu_core > 1) && (cfg.y >= 800 || cfg.x >= 800)) 
	    		{
	    				findViewById(R.id.btn_multimode).setVisibility(View.VISIBLE);
	    		}
	    	} 
	    	else if(net.getDevice().model == 9)
	    	{
	    		findViewById(R.id.btn_iframe).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_prev).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_switch).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_audio).setVisibility(View.VISIBLE);
				
				// For model 9 the multi-mode button stays hidden only on a fixed list of handset
				// models whose screen is not at least 800 on both sides.
				boolean bOldModel = false; 
				String strModel = Build.MODEL.toUpperCase();
				if(strModel.equals("SHV-E160S") || strModel.equals("SHV-E160K") || strModel.equals("SHV-E160L"))
					bOldModel = true;
				else if(strModel.equals("SHV-E250S") || strModel.equals("SHV-E250K") || strModel.equals("SHV-E250L"))
					bOldModel = true;
					
				if(!(cfg.y >= 800 && cfg.x >= 800) && bOldModel) {
					NxLog.d(String.format("NxAViewScreen oldModel found : core[%d], model[%s] ", cfg.cpu_core, strModel));
				} else {
					findViewById(R.id.btn_multimode).setVisibility(View.VISIBLE);
				}
	    	}
	    	
			// Admin mode shows audio, multi-mode and two-way audio whatever the model decided
			// above, and gives the mic button its on/off bitmaps.
			if(NxAViewTab.mCfg.admin_mode) {
				findViewById(R.id.btn_audio).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_multimode).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_2way_audio).setVisibility(View.VISIBLE);
				((CustomButton)findViewById(R.id.btn_2way_audio)).setBitmapId(getResourceID(R.drawable.mpr_mic, "mpr_mic"), getResourceID(R.drawable.mpr_mic_on, "mpr_mic_on"), false);
			}
	    }

	    setLandscapeMode(orientation);
		refreshChTab(orientation);
	}

	/**
	 * A nonzero display rotation is returned unchanged. For rotation 0 it uses the configuration
	 * orientation, and if that is undefined it compares width and height: equal gives square,
	 * narrower gives portrait, otherwise landscape.
	 */
	protected int getScreenOrientation() {
		Display display = getWindowManager().getDefaultDisplay();
		final int rotation = display.getOrientation();
		int orientation = rotation;

		if (rotation == 0) {
			orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_UNDEFINED) {

				if(display.getWidth() == display.getHeight())
					orientation = Configuration.ORIENTATION_SQUARE;
				else if(display.getWidth() < display.getHeight())
					orientation = Configuration.ORIENTATION_PORTRAIT;
				else
					orientation = Configuration.ORIENTATION_LANDSCAPE;
			}
		}

		return orientation;
	}

	
	/**
	 * Greys out and disables the OK, cancel, menu, AF and tour on/off PTZ buttons, using a third
	 * of the configured alpha (for example alpha 180 gives 60).
	 */
	void setPtzCtrl3R(NxCfg cfg)
	{
		((ImageButton)findViewById(R.id.btnptz_ok)).getBackground().setAlpha(cfg.alpha / 3);
		((ImageButton)findViewById(R.id.btnptz_cancel)).getBackground().setAlpha(cfg.alpha / 3);
		((ImageButton)findViewById(R.id.btnptz_menu)).getBackground().setAlpha(cfg.alpha / 3);
		((ImageButton)findViewById(R.id.btnptz_af)).getBackground().setAlpha(cfg.alpha / 3);
		((ImageButton)findViewById(R.id.btnptz_touron)).getBackground().setAlpha(cfg.alpha / 3);
		((ImageButton)findViewById(R.id.btnptz_touroff)).getBackground().setAlpha(cfg.alpha / 3);
		
		((ImageButton)findViewById(R.id.btnptz_ok)).setEnabled(false);
		((ImageButton)findViewById(R.id.btnptz_cancel)).setEnabled(false);
		((ImageButton)findViewById(R.id.btnptz_menu)).setEnabled(false);
		((ImageButton)findViewById(R.id.btnptz_af)).setEnabled(false); 
		((ImageButton)findViewById(R.id.btnptz_touron)).setEnabled(false);
		((ImageButton)findViewById(R.id.btnptz_touroff)).setEnabled(false);
	}
	
	/**
	 * In landscape, controls drawn over the video use the configured alpha; in portrait they are
	 * opaque (255). It does nothing before createUI sets the flipper, and it needs the control
	 * lists already bound.
	 */
	void setLandscapeMode(int orientation) {
		if(mVFlipper != null) {
			int alpha = 255;
			NxCfg       cfg = NxAViewTab.getCfg();
			NxRootNet   net = NxAViewTab.getNet();
			
			if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
				alpha = cfg.alpha;
			} else {
				alpha = 255;
			}

			int i=0;
			
			for(i=0;i < mVecPtz.size();i++)
				mVecPtz.get(i).getBackground().setAlpha(alpha);

			// Runs after the PTZ loop, so for model 5 the six disabled buttons end up at alpha/3
			// rather than the alpha just applied.
			if(net != null && net.getDevice().model == 5)
			{
				setPtzCtrl3R(cfg);
			}

			for(i=0;i < mVecPreset.size();i++)
				mVecPreset.get(i).getBackground().setAlpha(alpha);
			

			RadioButton rb = (RadioButton)findViewById(R.id.ck_presetmove);
			rb.setTextColor(rb.getTextColors().withAlpha(alpha));
			RadioButton rb1 = (RadioButton)findViewById(R.id.ck_presetsave);
			rb1.setTextColor(rb1.getTextColors().withAlpha(alpha));

			findViewById(R.id.v_search_tsearch).getBackground().setAlpha(alpha);
			findViewById(R.id.v_search_live).getBackground().setAlpha(alpha);

			findViewById(R.id.v_search_rew_x2).getBackground().setAlpha(alpha);
			findViewById(R.id.v_search_rew).getBackground().setAlpha(alpha);
			findViewById(R.id.v_search_pause).getBackground().setAlpha(alpha);
			findViewById(R.id.v_search_play).getBackground().setAlpha(alpha);
			findViewById(R.id.v_search_forward).getBackground().setAlpha(alpha);

			for(i=0;i < mVecChs.size();i++)
				mVecChs.get(i).getBackground().setAlpha(alpha);

			ImageButton cb = (ImageButton)findViewById(R.id.btn_iframe);
			cb.getBackground().setAlpha(alpha);

			ImageButton cb1 = (ImageButton)findViewById(R.id.btn_osd_onoff);
			cb1.getBackground().setAlpha(alpha);
			
			TextView tv = (TextView)findViewById(R.id.v_relay_trelay);
			tv.setTextColor(tv.getTextColors().withAlpha(alpha));
			TextView tv1 = (TextView)findViewById(R.id.v_relay_tnum);
			tv1.setTextColor(tv1.getTextColors().withAlpha(alpha));
			TextView tv2 = (TextView)findViewById(R.id.v_relay_ttime);
			tv2.setTextColor(tv2.getTextColors().withAlpha(alpha));
			findViewById(R.id.v_relayonoff).getBackground().setAlpha(alpha);
			findViewById(R.id.v_relaynum).getBackground().setAlpha(alpha);
			findViewById(R.id.v_relaytime).getBackground().setAlpha(alpha);
			
			findViewById(R.id.v_arm).getBackground().setAlpha(alpha);
			findViewById(R.id.v_disarm).getBackground().setAlpha(alpha);

			RadioButton rb_push = (RadioButton)findViewById(R.id.ck_attach_device);
			rb_push.setTextColor(rb_push.getTextColors().withAlpha(alpha));
			RadioButton rb_push1 = (RadioButton)findViewById(R.id.ck_detach_device);
			rb_push1.setTextColor(rb_push1.getTextColors().withAlpha(alpha));
			
			// Sets the info scroll area to 150 dp converted to pixels with rounding; density 2.0
			// gives (int)(300.5) = 300 and density 1.5 gives 225.
			int px = 0;
			DisplayMetrics metrics = new DisplayMetrics();                                      
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			if (metrics.density != 1.0f) {
				px = (int)(150 * metrics.density + 0.5);
			} else {
				px = 150;
			}
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, px);
			params.setMargins(0,0,0,0);
			((ScrollView)findViewById(R.id.info_scroll)).setLayoutParams(params);
			mInfoView.setTextColor(mInfoView.getTextColors().withAlpha(alpha));
		}
	}
	
	/**
	 * Clears and refills the three control lists, so it is safe to call again after a new
	 * setContentView. PTZ buttons get touch listeners, not click listeners, so their commands are
	 * sent on press and stopped on release in onTouch; every other control goes through onClick.
	 */
	void setControlBinding()
	{
		mVecPreset.clear();
		mVecPreset.add(findViewById(R.id.btn_p1));
		mVecPreset.add(findViewById(R.id.btn_p2));
		mVecPreset.add(findViewById(R.id.btn_p3));
		mVecPreset.add(findViewById(R.id.btn_p4));
		mVecPreset.add(findViewById(R.id.btn_p5));
		mVecPreset.add(findViewById(R.id.btn_p6));
		mVecPreset.add(findViewById(R.id.btn_p7));
		mVecPreset.add(findViewById(R.id.btn_p8));
		mVecPreset.add(findViewById(R.id.btn_p9));
		mVecPreset.add(findViewById(R.id.btn_p10));
		mVecPreset.add(findViewById(R.id.btn_p11));
		mVecPreset.add(findViewById(R.id.btn_p12));
		mVecPreset.add(findViewById(R.id.btn_p13));
		mVecPreset.add(findViewById(R.id.btn_p14));
		mVecPreset.add(findViewById(R.id.btn_p15));
		mVecPreset.add(findViewById(R.id.btn_p16));			
		
		for(int i=0;i < mVecPreset.size();i++) {
			mVecPreset.get(i).setOnClickListener(this);
			// Presets carry viewid 2 and a 1-based preset number, which onClick passes straight to
			// PTZPreset.
			mVecPreset.get(i).setTag(new TagInfo(2, i+1) );
		}

		mVecChs.clear();
		mVecChs.add( findViewById(R.id.ch01) );
		mVecChs.add( findViewById(R.id.ch02) );
		mVecChs.add( findViewById(R.id.ch03) );
		mVecChs.add( findViewById(R.id.ch04) );
		mVecChs.add( findViewById(R.id.ch05) );
		mVecChs.add( findViewById(R.id.ch06) );
		mVecChs.add( findViewById(R.id.ch07) );
		mVecChs.add( findViewById(R.id.ch08) );
		
		mVecChs.add( findViewById(R.id.ch09) );
		mVecChs.add( findViewById(R.id.ch10) );
		mVecChs.add( findViewById(R.id.ch11) );
		mVecChs.add( findViewById(R.id.ch12) );
		mVecChs.add( findViewById(R.id.ch13) );
		mVecChs.add( findViewById(R.id.ch14) );
		mVecChs.add( findViewById(R.id.ch15) );
		mVecChs.add( findViewById(R.id.ch16) );
		
		mVecChs.add( findViewById(R.id.btn_prev) );
		mVecChs.add( findViewById(R.id.btn_next) );
		mVecChs.add( findViewById(R.id.btn_switch) );
		mVecChs.add( findViewById(R.id.btn_iframe) );
		mVecChs.add( findViewById(R.id.btn_osd_onoff) );
		mVecChs.add( findViewById(R.id.btn_audio) );
		mVecChs.add( findViewById(R.id.btn_2way_audio) );
		mVecChs.add( findViewById(R.id.btn_multimode) );
		
		for(int i=0;i < mVecChs.size();i++) {
			mVecChs.get(i).setOnClickListener(this);
			// The tag data is the position in the list; for the first 16 entries this is the
			// 0-based channel index that the channel-button branch of onClick expands.
			mVecChs.get(i).setTag(new TagInfo(0, i) );
		}
		
		mVecPtz.clear();
		mVecPtz.add( findViewById(R.id.btnptz_ok) );
		mVecPtz.add( findViewById(R.id.btnptz_cancel) );
		mVecPtz.add( findViewById(R.id.btnptz_menu) );
		mVecPtz.add( findViewById(R.id.btnptz_af) );
		mVecPtz.add( findViewById(R.id.btnptz_left) );
		mVecPtz.add( findViewById(R.id.btnptz_right) );
		mVecPtz.add( findViewById(R.id.btnptz_up) );
		mVecPtz.add( findViewById(R.id.btnptz_down) );
		mVecPtz.add( findViewById(R.id.btnptz_home) );
		mVecPtz.add( findViewById(R.id.btnptz_zp) );
		mVecPtz.add( findViewById(R.id.btnptz_zm) );
		mVecPtz.add( findViewById(R.id.btnptz_fm) );
		mVecPtz.add( findViewById(R.id.btnptz_fp) );
		mVecPtz.add( findViewById(R.id.btnptz_iris_open) );
		mVecPtz.add( findViewById(R.id.btnptz_iris_close) );
		mVecPtz.add( findViewById(R.id.btnptz_touron) );
		mVecPtz.add( findViewById(R.id.btnptz_touroff) );
		mVecPtz.add( findViewById(R.id.btnptz_1) );
		mVecPtz.add( findViewById(R.id.btnptz_2) );
		mVecPtz.add( findViewById(R.id.btnptz_3) );
		mVecPtz.add( findViewById(R.id.btnptz_4) );

		for(int i=0;i < mVecPtz.size();i++) mVecPtz.get(i).setOnTouchListener(this);
		
		// PTZ buttons carry the command code sent to the device
		findViewById(R.id.btnptz_ok).setTag(new TagInfo(1, 24) );
		findViewById(R.id.btnptz_cancel).setTag(new TagInfo(1, 25) );
		findViewById(R.id.btnptz_menu).setTag(new TagInfo(1, 22) );
		findViewById(R.id.btnptz_af).setTag(new TagInfo(1, 15) );
		findViewById(R.id.btnptz_home).setTag(new TagInfo(1, 23) );
		 
		findViewById(R.id.btnptz_zp).setTag(new TagInfo(1, 8) );
		findViewById(R.id.btnptz_zm).setTag(new TagInfo(1, 7) );
		findViewById(R.id.btnptz_fm).setTag(new TagInfo(1, 10) );
		findViewById(R.id.btnptz_fp).setTag(new TagInfo(1, 9) );
		findViewById(R.id.btnptz_iris_open).setTag(new TagInfo(1, 11) );
		findViewById(R.id.btnptz_iris_close).setTag(new TagInfo(1, 12) );
		
		findViewById(R.id.btnptz_touron).setTag(new TagInfo(1, 26) );
		findViewById(R.id.btnptz_touroff).setTag(new TagInfo(1, 27) );
				
		findViewById(R.id.btnptz_left).setTag(new TagInfo(1, 0) );
		findViewById(R.id.btnptz_right).setTag(new TagInfo(1, 1) );
		findViewById(R.id.btnptz_up).setTag(new TagInfo(1, 2) );
		findViewById(R.id.btnptz_down).setTag(new TagInfo(1, 3) );
		// The four numbered PTZ buttons all send command 28 and are told apart by the direction
		// value, which makes ExePtz call PanTiltDir.
		findViewById(R.id.btnptz_1).setTag(new TagInfo(1, 28, 1) );
		findViewById(R.id.btnptz_2).setTag(new TagInfo(1, 28, 2) );
		findViewById(R.id.btnptz_3).setTag(new TagInfo(1, 28, 3) );
		findViewById(R.id.btnptz_4).setTag(new TagInfo(1, 28, 4) );

		findViewById(R.id.v_relayonoff).setOnClickListener(this);
		findViewById(R.id.v_arm).setOnClickListener(this);
		findViewById(R.id.v_disarm).setOnClickListener(this);

		findViewById(R.id.v_search_live).setOnClickListener(this);
		findViewById(R.id.v_search_tsearch).setOnClickListener(this);

		findViewById(R.id.v_search_rew_x2).setOnClickListener(this);
		findViewById(R.id.v_search_rew).setOnClickListener(this);
		findViewById(R.id.v_search_pause).setOnClickListener(this);
		findViewById(R.id.v_search_play).setOnClickListener(this);
		findViewById(R.id.v_search_forward).setOnClickListener(this);				
	}
	
	
	/**
	 * Sends one PTZ command to channel ch. mControlPTZ records whether the command keeps running
	 * until released; commands 26, 27 and 5 do not, so onTouch sends no stop after them. Command
	 * 22 needs authority bit 0x200: vendors 12 and 14 show an alert when it is missing, others
	 * show a toast, and in both cases nothing is sent.
	 */
	void ExePtz(int ch, int cmd, int dir) {
		NxRootNet net = NxAViewTab.getNet();
		if(cmd != 26 && cmd != 27 && cmd != 5) {
			mControlPTZ = true;
		} else {
			mControlPTZ = false;
		}
		
		if(cmd == 22)
		{
			if(NxAViewTab.mCfg.vendor == 12 || NxAViewTab.mCfg.vendor == 14) {
				boolean bAuth = (net.isAuthority(0x200) == true);
				if(bAuth == false) {
					NxAViewTab.mViewTab.alertMessage(getString(R.string.mpr_vmenu_info), getString(R.string.mpr_no_permission), NxAViewTab.mViewTab);
					return;
				}
			}
			else if(!net.isAuthority(0x200))
			{
				Toast.makeText(NxAViewTab.mViewTab.getApplicationContext(), getString(R.string.mpr_no_permission), Toast.LENGTH_SHORT).show();
				return;
			}
		}

		if(net != null) {
			if(dir == 0) {
				net.PanTilt(ch , cmd, 1);
			} else {
				net.PanTiltDir(ch , cmd, 1, dir);
			}
		}
	}

	/**
	 * Prepares a flipper page before it is shown: page 0 refreshes the channel buttons and their
	 * colours, and page 4 shows the arm table for admin mode or model 6 devices.
	 */
	void SetInitEnv(int type) {	
		if(type == 0) {
			Configuration config = getResources().getConfiguration();
			refreshChTab(config.orientation);
			setChColor();
		}

		if(type == 4) {
			NxRootNet net = NxAViewTab.getNet();
			NxCfg     cfg = NxAViewTab.getCfg();

			if(net != null && cfg != null) {
				if(NxAViewTab.mCfg.admin_mode || net.getDevice().model==6) {      
					findViewById(R.id.tbl_arm).setVisibility(View.VISIBLE);
				}
			}
		}

	}
	
	/**
	 * Colours each channel button by the device's current-channel bytes: nonzero is white, zero is
	 * dark grey. It covers at most the device's channel count and never more than 16, and skips
	 * model 1 or a missing device.
	 */
	public void setChColor(){
		NxRootNet net = NxAViewTab.getNet();
		if(net != null) { 
			if(net.getDevice()               == null) return;
			if(net.getDevice().model == 1) return;
			
			byte ch[] = net.GetCurCh();
			if(ch != null) {			
				for(int i=0;i < net.GetMaxCh() && i < 16;i++) {
					Button b = (Button)mVecChs.get(i);
					
					if(ch[i] != 0) {
						b.setTextColor(Color.WHITE);
					} else {
						b.setTextColor(0xff555555);
					}
				}
			}
		}
	}
	
	/**
	 * First disables and dims all 16 channel buttons to alpha/5. Once logged in, it enables the
	 * first maxch of them (forced to 1 for model 1) and restyles the rest as unavailable. Popup
	 * menus are rebuilt here because they depend on the channel and audio counts.
	 */
	void refreshChTab(int orientation) {
		NxLog.d("refreshChTab " + orientation);
		boolean land = (orientation == Configuration.ORIENTATION_LANDSCAPE);
		NxCfg cfg = NxAViewTab.getCfg();
		
		if(mVecChs.size() > 0) {
			for(int i=0;i < 16 && i < 16;i++) {
				mVecChs.get(i).setEnabled(false);
				mVecChs.get(i).getBackground().setAlpha(cfg.alpha / 5);
			}
		}
		
		NxRootNet net = NxAViewTab.getNet();
		if(net != null) {

			NxLog.d("NxAViewScreen.refreshChTab");

			if(net.isLogined()) {
				NxDvrInfo info = net.GetDvrInfo();
				int maxch = info.maxch;
				if(net.getDevice().model == 1) {
					maxch = 1;
					findViewById(R.id.btn_iframe).setVisibility(View.GONE);
				}

				InitPopupWin(maxch, info.maxAudioCh);

				if(mVecChs.size() > 0) {
					for(int i=0;i < 16 && i < 16;i++) {
						if(i < maxch) {
							Button b = (Button)mVecChs.get(i);
							b.setVisibility(View.VISIBLE);
							b.setEnabled(true);
							
							b.setBackgroundResource(getResourceID(R.drawable.mpr_no, "mpr_no"));
							b.getBackground().setAlpha(land ? cfg.alpha : 255);
							b.setTextColor(0xffcccccc);
						} else {
							Button b = (Button)mVecChs.get(i);
							b.setEnabled(false);
							
							b.setBackgroundResource(getResourceID(R.drawable.mpr_no_a, "mpr_no_a"));
							b.getBackground().setAlpha(cfg.alpha / 5);
							b.setTextColor(0x66666666);
						}
					}
				}
			}
		}
	}

	/**
	 * Static so other classes can hide the control pages, for example while the video is full
	 * screen; it does nothing before createUI.
	 */
	public static void visibleFlipperView(boolean visible)
	{
		if(mVFlipper != null)  {
			mVFlipper.setVisibility(visible? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	/**
	 * Records the page as current for reloadViewControl; page 6 is recorded but the flipper is not
	 * moved to it.
	 */
	public void showFlipperView(int type) {
		synchronized(this) {
			mViewMain.mCurrentViewID = type;
			if(type != 6) {
				mViewMain.SetInitEnv(type);
				mVFlipper.setDisplayedChild(type);
			}
		}
	}

	/**
	 * Fills the info page from the connected device: address and port, a web code only if longer
	 * than 8 characters, and firmware and network versions except for vendors 1, 9, 12, 14 and
	 * model 11. The push radio matching the device's push status is checked, and the apply button
	 * stays disabled until onClick sees a different choice.
	 */
	public void showDeviceInfo() {
		NxRootNet net = NxAViewTab.getNet();
		if(net != null && net.isLogined()) {
			NxDevice dev = net.getDevice();
			NxDvrInfo info = net.GetDvrInfo();

			StringBuffer buf = new StringBuffer();
			if(dev.ddnsuse == 0)
				buf.append("IP : "+dev.ip + ":" +dev.port+"\n");
			else
				buf.append("IP : "+dev.ip + ":" +dev.port+" Via DDNS\n");
			
			if(info.webcode != null && info.webcode != "" && info.webcode.length() > 8)
			{
				// Vendors 12 and 14 show only the first 8 characters of the web code.
				if(NxAViewTab.mCfg.vendor == 12 || NxAViewTab.mCfg.vendor == 14)
				{	
					String webcode_8 = info.webcode.substring(0, 8);
					buf.append(String.format("WebCode : %s\n", webcode_8));	
				} else
					buf.append(String.format("WebCode : %s\n", info.webcode)); 					
			}
			
			if(NxAViewTab.mCfg.vendor != 1 && NxAViewTab.mCfg.vendor != 9 && 
					NxAViewTab.mCfg.vendor != 12 && NxAViewTab.mCfg.vendor != 14  &&
					dev.model != 11)
				buf.append(String.format("F/W : %s, N/W : %d\n", info.fwver, info.nw_ver));

			findViewById(R.id.bt_push_set).setEnabled(false);
			findViewById(R.id.bt_push_set).setOnClickListener(this);			
			if(net.getPushStatus() == 0) {
				RadioButton rb_push = (RadioButton)findViewById(R.id.ck_detach_device);			
				rb_push.setChecked(true);
			} else {
				RadioButton rb_push = (RadioButton)findViewById(R.id.ck_attach_device);			
				rb_push.setChecked(true);
			}
			
			findViewById(R.id.ck_detach_device).setOnClickListener(this);			
			findViewById(R.id.ck_attach_device).setOnClickListener(this);
			
			// The push section appears only when GCM is in use and the device is model 11.
			if(NxUtil.isUsingGCM(this) && (dev.model == 11)) {
				findViewById(R.id.push_group).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.push_group).setVisibility(View.GONE);
			}

			
			mInfoView.setText(buf);			
		} else {
			mInfoView.setText(getString(R.string.mpr_not_connected));
		}
	}


	/**
	 * Maps a page type to its layout; a type outside 0..6 returns null.
	 */
	public View makeView(int type) {
		View v = null;
		LayoutInflater layoutInflater=LayoutInflater.from(this);

		switch(type) {
		case 0:	v = layoutInflater.inflate(R.layout.mpr_v_selch, null); break;
		case 1:	v = layoutInflater.inflate(R.layout.mpr_v_ptz, null); break;
		case 2:	v = layoutInflater.inflate(R.layout.mpr_v_preset, null); break;
		case 3:	v = layoutInflater.inflate(R.layout.mpr_v_search, null); break;
		case 5:	v = layoutInflater.inflate(R.layout.mpr_v_info, null); break;
		case 4:	v = layoutInflater.inflate(R.layout.mpr_v_relay, null); break;
		case 6:	v = layoutInflater.inflate(R.layout.mpr_v_capture, null); break;
		}

		return v;
	}


	/**
	 * Runs on message 14 and on status 4, and refreshes only the page that is showing: device info
	 * for page 5, channel buttons for page 0.
	 */
	public void reloadViewControl() {
		synchronized (this) {
			if(mViewMain != null) {
				if(mViewMain.mCurrentViewID == 5) {
					showDeviceInfo();		
				}
				else if(mViewMain.mCurrentViewID == 0) {
					SetInitEnv(0);
				}
			}
		}
	}

	/**
	 * Stops video drawing in onPacket until onResume clears the flag again.
	 */
	@Override
	protected void onStop() 
	{
		NxLog.d("NxAViewScreen onStop");
		mbStoped = true;
		super.onStop();
	}
	
	/**
	 * Tells the network layer the UI is going away; onResume reverses this with true.
	 */
	@Override
	protected void onPause() 
	{		
		super.onPause();
		NxLog.d("NxAViewScreen onPause");

		
		NxRootNet net = NxAViewTab.getNet();
		if(net != null) {
			net.OnUIStartStop(false);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		NxLog.d("NxAViewScreen OnResume ");

        NxRootNet net = NxAViewTab.getNet();
		if(net != null) {
			net.OnUIStartStop(true);
		} 
		
		setChColor();
		mbStoped = false;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		NxLog.d("NxAViewScreen onRestart ");

	}


	@Override
	protected void onDestroy() {
		NxLog.d("NxAViewScreen onDestroy");
		// Pending messages are removed and mHandler is cleared first so late onCmd calls and
		// delayed messages do not reach a dead activity. clear() then drops the static view references.
		if(mHandler != null) mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		super.onDestroy();
		clear();
	}

	void clear() {
		mVecPtz.clear();
		mVecPreset.clear();
		mVecChs.clear();
		if(mVFlipper != null)
			mVFlipper.removeAllViews();

        mViewMain = null;
        mSurfaceHolder = null;
        mMultiView = null;
        mMultiViewLine = null;
        mVFlipper = null;
	}

	/**
	 * Resets the shared auto-hide timer on any touch. On press it vibrates for 10 ms (a vibrator
	 * failure is only logged) and sends the button's PTZ command. On release it sends stop (5)
	 * only if the last command was a continuous one. Returning false lets the button's default
	 * touch handling run as well.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		
		ScrollableTabActivity.mHideTimer = 0;
		
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			try{
				mVib.vibrate(10);
			}catch (Exception e) {
				NxLog.d("Vibrate Ex");
			}
			
			TagInfo info = (TagInfo)v.getTag();
			ExePtz(mNowSelectedCh, info.data, info.ptz_dir);
		} else if(event.getAction() == MotionEvent.ACTION_UP) {
			if(mControlPTZ == true) {
				// stop the running PTZ motion
				ExePtz(mNowSelectedCh, 5, 0);
				mControlPTZ = false;
			}
		}
		return false;
	}
	
	/**
	 * Resets any zoom and returns the device to live view; if the multi view is in single-window
	 * mode it also switches to a 4-window layout.
	 */
	void goLive4Split() {
		NxRootNet net = NxAViewTab.getNet();
		if(net != null) {
			int target = 4;
			
			setMatrixInit();
			net.toLive();
			if(mMultiView.GetNowSplitMode() == 1) {
				net.SequenceNext(0, target, 0, true);
				setWaitingStatus(net, false);
				mMultiView.refreshLayout(target, -1);
				mMultiViewLine.refreshLayout();
			}
		}
	}
	
	/**
	 * Same as goLive4Split without the live-view request, for devices that stay in search mode.
	 */
	void go4Split() {
		NxRootNet net = NxAViewTab.getNet();
		if(net != null) {
			int target = 4;
			
			if(mMultiView.GetNowSplitMode() == 1) {
				net.SequenceNext(0, target, 0, true);
				setWaitingStatus(net, false);
				mMultiView.refreshLayout(target, -1);
				mMultiViewLine.refreshLayout();
			}
		}
	}
	
	/**
	 * Ignores clicks when there is no network object. Untagged views are matched by id (relay,
	 * arm, search, push, playback speed); tagged views are dispatched by TagInfo.viewid.
	 */
	@Override
	public void onClick(View v) {
		NxRootNet net = NxAViewTab.getNet();
		if(net != null) {
			ScrollableTabActivity.mHideTimer = 0;
			TagInfo info = (TagInfo)v.getTag();
			int vid = v.getId();

			if(info == null) {
				if(vid == R.id.v_relayonoff) {
					ToggleButton vOnOff = (ToggleButton)findViewById(R.id.v_relayonoff);
					Spinner      vNum   = (Spinner)findViewById(R.id.v_relaynum); 
					Spinner      vTime  = (Spinner)findViewById(R.id.v_relaytime); 
					boolean onoff = vOnOff.isChecked();
					int     num   = vNum.getSelectedItemPosition();
					// The spinner position becomes seconds through GetRelayValue; position 3, for
					// example, gives a 20-second relay.
					int     timeout = GetRelayValue(vTime.getSelectedItemPosition());
					NxLog.d(String.format("Relay %d %d %d", onoff ? 1 : 0, num, timeout));
					
					if(onoff)
						net.SetRelay(1, 1, num, timeout);
					else
						net.SetRelay(0, 0, num, timeout);
				} else if(vid == R.id.v_arm) {
					showArmDisarmMsg(vid);
				} else if(vid == R.id.v_disarm) {
					showArmDisarmMsg(vid);
				} else if(vid == R.id.v_search_live) {
					int vendor  = NxAViewTab.mCfg.vendor;
					
					goLive4Split();
					
					showFlipperView(0);
					NxAViewTab.setView(1);
				} else if(vid == R.id.v_search_tsearch) {
					NxDvrInfo dvrInfo = net.GetDvrInfo();
					// Groups 11 and 12 and model 11 keep the current mode and only go to 4-split;
					// other devices go back to live first. The chosen search screen returns a
					// start time to onActivityResult with request code 6.
					if( (dvrInfo.group == 11) || (dvrInfo.group == 12) || (dvrInfo.model == 11) ) {
						go4Split();
					} else {
						goLive4Split();
					}

					Configuration config = getResources().getConfiguration();
					mOrientation = config.orientation;

					if(NxAViewTab.isUsesCalendarSearch())
					{
						startActivityForResult(new Intent(this, NxASearchCalendar.class), 6);
					}
					else
					{
						startActivityForResult(new Intent(this, NxASearch.class), 6);
					}
				}
				else if(vid == R.id.ck_attach_device) {
					// The apply button is enabled only when the selected radio differs from the
					// device's current push status (0 detached, 1 attached).
					boolean bChange = (net.getPushStatus() == 0 ? true : false);
					if(bChange)
						findViewById(R.id.bt_push_set).setEnabled(true);
					else
						findViewById(R.id.bt_push_set).setEnabled(false);
				} else if(vid == R.id.ck_detach_device) {
					boolean bChange = (net.getPushStatus() == 1? true : false);
					if(bChange)
						findViewById(R.id.bt_push_set).setEnabled(true);
					else
						findViewById(R.id.bt_push_set).setEnabled(false);
				} else if(vid == R.id.bt_push_set) {
					// Attaches only when currently detached with attach selected, naming the
					// device by its DDNS id or "ip:port"; detaches only in the opposite case.
					if(net.getPushStatus() == 0 &&
							 ((RadioButton) findViewById(R.id.ck_attach_device)).isChecked()) {
						String Name = "";
						NxDevice dev = net.getDevice();
						if(dev.ddnsuse != 0)
							Name = dev.ddnsid;
						else
							Name = String.format("%s:%d", dev.ip, dev.port);
						
						net.Attach_MyPhone(Name, NxAViewTab.mCfg.getDeviceID(), NxAViewTab.mCfg.getDeviceType());
					} else if(net.getPushStatus() == 1 &&
							((RadioButton) findViewById(R.id.ck_detach_device)).isChecked()) {
						net.Detach_MyPhone(NxAViewTab.mCfg.getDeviceID(), NxAViewTab.mCfg.getDeviceType());
					}
				} else {
					
					// getNextHighSpeed returns 5000 when no further speed step exists
					if(vid == R.id.v_search_rew_x2) {	
						int next = 0;
						if(NxAViewTab.mCfg.vendor == 1) {				
							next = net.getNextHighSpeed(false);
							if(next != 5000) {				
								net.setSearchSpeed(next);
							}
						} else {
							next = net.getNextHighSpeed(false);
							if(next != 5000) {
								// Vendors 12 and 14 wrap a reverse speed below -16 back to -1, so
								// the reverse step cycles instead of growing.
								if( (NxAViewTab.mCfg.vendor == 12 || NxAViewTab.mCfg.vendor == 14) && next < -16)
									next = -1;
								net.setSearchSpeed(next);
							}
						}
					} else if(vid == R.id.v_search_rew) {
						int next = 0;
						if(NxAViewTab.mCfg.vendor == 1) {
							next = -1;
							net.setSearchSpeed(next);					
						} else {
							net.setSearchSpeed(-1);
						}
					} else if(vid == R.id.v_search_pause) {
						if(NxAViewTab.mCfg.vendor == 1) {
							net.setSearchSpeed(0);
						} else {				
							net.setSearchSpeed(0);
						}
					} else if(vid == R.id.v_search_play) {
						if(NxAViewTab.mCfg.vendor == 1) {
							net.setSearchSpeed(1);
						} else {
							net.setSearchSpeed(1);
						}
					} else if(vid == R.id.v_search_forward) {
						int next = 0;
						if(NxAViewTab.mCfg.vendor == 1) {
							next = net.getNextHighSpeed(true);
							if(next != 5000) {				
								net.setSearchSpeed(next);
							}				
						} else {
							next = net.getNextHighSpeed(true);
							if(next != 5000) {	
								// The forward counterpart: for vendors 12 and 14 a speed above 16
								// goes back to 1 (for example a next step of 32 is sent as 1).
								if( (NxAViewTab.mCfg.vendor == 12 || NxAViewTab.mCfg.vendor == 14) && next > 16)	
									next = 1;
								net.setSearchSpeed(next);
							}
						}
					}
				}
			}
			else {
				switch(info.viewid) {
				case 0 :
					if(mMultiView != null) {
						if(v.getId() == R.id.btn_prev ||
						   v.getId() == R.id.btn_next ) {
							setMatrixInit();
							// Moves the channel sequence one step back for prev or forward for
							// next in the current split mode. A negative result means no move
							// happened, so the canvas is left as it is.
							int ret = net.SequenceNext((v.getId() == R.id.btn_prev) ? -1 : 1, mMultiView.GetNowSplitMode(), mMultiView.GetSelectedWindowIdx(), true);
							if(ret >= 0)
							{	
								mMultiView.clear();
								if(NxAViewTab.mCfg.vendor == 12 || NxAViewTab.mCfg.vendor == 14) {
									int tappedWindow = mMultiView.GetSelectedWindowIdx();
									int ch = net.GetChIdx(true, tappedWindow);
									mMultiView.clearCanvas(mMultiView.mSplitNow, ch);
									setWaitingStatus(net, true);
								}
								else
									setWaitingStatus(net, false);
							}
						} else if(v.getId() == R.id.btn_multimode) {
							if(net.isLogined()) {
								int splitnow = mMultiView.GetNowSplitMode();
								mQAMM = new QuickActionMenu(v);
								// Highlights the item whose split count equals the current split
								// mode before showing the popup.
								for(int i=0;i < mMultiMenuItem.size();i++) {
									int idx = mMultiMenuItem.get(i).getParam();
									
									if(idx == splitnow) {
										mMultiMenuItem.get(i).setIcon(getResources().getDrawable(getResourceID(R.drawable.mpr_multi_s_on, "mpr_multi_s_on")) );
									} else {
										mMultiMenuItem.get(i).setIcon(getResources().getDrawable(getResourceID(R.drawable.mpr_multi_s, "mpr_multi_s")) );
									}
								
									mQAMM.addActionItem(mMultiMenuItem.get(i));
								}
								
								mQAMM.show();
							}
						} else if(v.getId() == R.id.btn_switch) {
							setMatrixInit();
							
							// Switches between single window and the main split mode for the
							// channel in the selected window; if that window has no channel (-1)
							// nothing happens.
							int tappedWindow = mMultiView.GetSelectedWindowIdx();
							int ch = net.GetChIdx(true, tappedWindow);
							int splitnow = mMultiView.GetNowSplitMode();
							
							if(ch!=-1) {
								if(splitnow==1)	splitnow = mMultiView.GetMainSplitMode(); 
								else			 splitnow = 1;
								
								net.SetExpandCh(ch, splitnow, tappedWindow);
								mMultiView.clearCanvas(splitnow, ch);
								mMultiViewLine.clearCanvas(tappedWindow, splitnow);
								setWaitingStatus(net, false);
							}
						} else if(v.getId() == R.id.btn_iframe) {
							if( ((CustomButton)v).isChecked() ) {
								net.RequestKeyFrame(true);
							} else {
								net.RequestKeyFrame(false);
							}
						} else if(v.getId() == R.id.btn_osd_onoff) {
							mbShowOSD = ((CustomButton)v).isChecked();
						} else if(v.getId() == R.id.btn_audio) {
							if(net.isLogined()) {
								// Audio items are stored in order Off, 1, 2, …, with param equal
								// to index minus 1, so adding 1 to the current audio channel gives
								// the item to highlight; channel 2 highlights item 3.
								int cur = net.GetCurrentAudioCh() + 1; 		
								mQAM = new QuickActionMenu(v);
								
								for(int i=0;i < mAudioMenuItem.size();i++) {
									if(i == cur) {
										mAudioMenuItem.get(i).setIcon(getResources().getDrawable(getResourceID(R.drawable.mpr_audiobg, "mpr_audiobg")) );
									} else {
										mAudioMenuItem.get(i).setIcon(getResources().getDrawable(getResourceID(R.drawable.mpr_audiobg2, "mpr_audiobg2")) );
									}
									
									mQAM.addActionItem(mAudioMenuItem.get(i));
								}
								
								mQAM.show();
							}
						} else if(v.getId() == R.id.btn_2way_audio) {
							if( ((CustomButton)v).isChecked() ) {
								boolean bRet = net.start2wayAudio(-1);
								if(!bRet) {
									Toast.makeText(this, getString(R.string.mpr_not_supported), Toast.LENGTH_SHORT).show();
								}
							} else {
								net.end2wayAudio();
							}
						} else {
							// Any other viewid-0 button is a channel button: its tag data is the
							// channel to show full screen in the selected window.
							if(mMultiView != null) {
								setMatrixInit();
							
								int ch = info.data;
								int selwidx = mMultiView.GetSelectedWindowIdx();
								int selch = net.GetChIdx(true, selwidx);
								int reqwidx = net.GetWindowIdx(true, ch); 

								// requested channel is already shown full screen
								if(mMultiView.mSplitNow == 1 && reqwidx == selwidx)
									break;

								mMultiView.mSplitNow = 1;
								net.SetExpandCh(ch, mMultiView.mSplitNow, selwidx);
								mMultiView.clearCanvas(1, ch);
								mMultiViewLine.clearCanvas(selwidx, 1);
								mNowSelectedCh = ch;
								setWaitingStatus(net, false);
								
								NxLog.d("reqwidx "+reqwidx+ " selwidx "+ selwidx+" selch : "+selch+" reqch : " + ch);
							}
						}
					}
					break;
				case 2 :
					// The move radio sends command 18 to go to the preset; otherwise 17 stores the
					// current position as that preset.
					boolean bMove = ((RadioButton) findViewById(R.id.ck_presetmove)).isChecked();
					int command = bMove ? 18 : 17;
					net.PTZPreset(mNowSelectedCh, command , info.data);
					break;
				}
			}
		}
	}
	
	/**
	 * Turns a relay-time spinner position into seconds: 0, 5, 10, 20, 60, 300, 600, 1800 or 3600
	 * for positions 0..8. Any other position gives 0.
	 */
	int GetRelayValue(int idx) {
		
		int timeout = 0;
		switch(idx) {
		case 0 : timeout = 0; break;
		case 1 : timeout = 5; break;
		case 2 : timeout = 10; break;
		case 3 : timeout = 20; break;
		case 4 : timeout = 60; break;
		case 5 : timeout = 300; break;
		case 6 : timeout = 600; break;
		case 7 : timeout = 1800; break;
		case 8 : timeout = 3600; break;
		}
		
		return timeout;
	}
	
	/**
	 * Clears the multi view's zoom. Matrix values 0 and 4 are the scales and 2 and 5 the
	 * translations. They are reset to scale 1 and offset 0 only when both scales are above 1, so
	 * an unzoomed view is left alone.
	 */
	public void setMatrixInit() {
		float[] value = new float[9];
        
		if(mMultiView.matrix!=null) {
			mMultiView.matrix.getValues(value);
			
	        if(value[0] > 1 && value[4]> 1) {	            
	            value[0] = 1;
	            value[2] = 0;
	            value[5] = 0;	        
	            value[4] = 1;
	        }

	        mMultiView.matrix.setValues(value);    				
		}
	}
	
	/**
	 * Runs on the UI thread through message 8. It sets mStatus for each known status code and then
	 * shows it in overlay slot 16 if it is not empty. Unknown codes return early without touching
	 * the overlay, and codes such as 95 or 44 keep the previous text but still show it again.
	 */
	public void updateStatus(int cmd, int arg) {
		NxRootNet net = NxAViewTab.getNet();
		NxCfg     cfg = NxAViewTab.getCfg();
		
		switch(cmd) {
		case  20: 
			{
				if( arg == 46 ||
					arg == 45) {
					SEARCH_START_FAIL = 1;
				}

				// Forwards the result to the handler of whichever search screen NxAViewTab uses,
				// so that screen must be created before status 20 arrives.
				if(NxAViewTab.isUsesCalendarSearch())
				{
					Message msg;
					msg = NxASearchCalendar.mHandler.obtainMessage();
					msg.what = 20;
					msg.arg1 = SEARCH_START_FAIL;
					NxASearchCalendar.mHandler.sendMessage(msg);				
				}
				else
				{
					Message msg;
					msg = NxASearch.mHandler.obtainMessage();
					msg.what = 20;
					msg.arg1 = SEARCH_START_FAIL;
					NxASearch.mHandler.sendMessage(msg);
				}
			}
			break;
		case  21: 
			{
				net = NxAViewTab.getNet();
											
				if(cfg != null && net != null) 
				{
					if(net != null && mHandler != null) {
						NxLog.d("Run MSG_SEARCHFAIL_TIMER!");
						Message msg = Message.obtain();
						msg.what = 21;
						// Arms the delayed search-fail check: 7 s for group 7 devices and 1 s for
						// others. The onReady counter is reset so the handler counts only frames
						// that arrive during that wait.
						if(net.GetDvrInfo().group == 7) {
							mHandler.sendMessageDelayed(msg, 7000);
						} else {
							mHandler.sendMessageDelayed(msg, 1000);
						}
						mShowSearchFailMsg = 0;
					}
				}
			}
			break;
		case  0: 
		case  7006: 
		case  7001: 
			{
				net = NxAViewTab.getNet();
				if(net != null) {
					NxDevice dev = net.getDevice();
					// DDNS devices show the DDNS address and port, except one fixed address that
					// is shown under a fixed host label. Plain devices show their own ip:port.
					if(dev.ddnsuse != 0){
						if(dev.ddnsip.equals("203.0.113.11")) {
							mStatus = "CONNECTING (ddns.dvrhost.example:"+dev.ddnsport+")";
							break;
						}
						else {
							mStatus = "CONNECTING ("+dev.ddnsip+":"+dev.ddnsport+")";
							break;
						}
					} else {
						mStatus = "CONNECTING ("+dev.ip+":"+dev.port+")";
						break;						
					}
				} else {
					mStatus = "CONNECTING";
				}
			}
			break;
		case  45: 
		case  96: 
		case  98: 
			{
				net = NxAViewTab.getNet();
				if(net == null) {
					mStatus = "DDNS CONNECTING";
					break;
				}
				NxDevice dev = net.getDevice();
				mStatus = "DDNS CONNECTING ("+dev.ip+":"+dev.port+")";
			}
			break;
		case  2005: mStatus = "CONNECTING"; break;
		case  1: mStatus = "REQUEST LOGIN"; break;
		case  10000: mStatus = "DDNS INFO FAIL"; break;
		case  10002: mStatus = "NOT SUPPORTED CODEC"; break;
		case  10001: mStatus = "NOT SUPPORTED DEVICE"; break;
		// First data after login: refreshes the visible page, the channel overlay and the colours
		// while the activity is alive. It then clears mbChanging so video starts drawing and
		// onReady returns windows.
		case  4: 
			{
				mStatus = "WAITING DATA";
				if(mHandler != null) {
					reloadViewControl();
					setViewGrid();
					setChColor();
				}
				mbChanging = false;
			}
			break;
		case  3: mStatus = "LOGIN REQ"; break;
		case  7003:
		case  43:
		case  2007: 
			mStatus = "DDNS CONNECT FAIL";
			break;
		case  42: 
			mStatus = "DDNS INFO REQ";
			break;
		case  95 :
		case  44 :
		case  2015 :
		case  7007 :
		case  7010 :
			break;
		case  10005: mStatus = "CONNECT FAIL (TIMEOUT)"; break;
		case  2 : mStatus = "MAX USER"; break;
		case  5 : 
			net = NxAViewTab.getNet();
			if(arg == 21) {
				mStatus = "PASSWORD IS WRONG";
			}else if(arg == 22) {
				mStatus = "USER IS WRONG";
			}
			
			// For model 5 devices any login failure reads as a generic message, replacing the more
			// specific text set above.
			if(net.getDevice().model == 5)
					mStatus = "LOGIN FAIL";
			break;
		case  2013 :
			mStatus = "MISMATCH DEVICE";
			break;
		case  7008:
			mStatus = "NETWORK CONNECT FAIL";
			break;
		case  11:
			net = NxAViewTab.getNet();
			if(net != null) {
				int model = net.getDevice().model;
			}
			break;
		case 7: 
			mStatus = ""; 
			break;
		// Hides the progress bar and records that in the static flag, so a rebuilt screen keeps it
		// hidden.
		case 10006 :
			mProgBar.setVisibility(View.GONE);
			mShowProgbar = false;
			mStatus = "";
			break;
		case 2016:
			NxLog.d("IPCAM_TIMEOUT");
			break;
		default:
			return;
		}
		
		if(mMultiView != null) {
			if(mStatus != "")
				mMultiView.updateText(16, mStatus, true);
		}
	}
	
	/**
	 * Writes per-channel overlay text into slots 0..15 from two bitmasks: a clear bit in
	 * info_recmask marks "REC OFF", and a set bit in info_covert marks "COVERT" (written after).
	 * For example recmask 0x0005 leaves channels 1 and 3 without text and marks the rest. It then
	 * lays out 4 windows, or a single channel when the device has one, and model 1 always gets a
	 * single window.
	 */
	void setViewGrid() {
		NxRootNet net = NxAViewTab.getNet();
		if(net != null && mMultiView != null) {
			if(net.getDevice().model != 1) {
				NxDvrInfo ni = net.GetDvrInfo();
				mMultiView.updateText(16, "", false);
				for(int i=0;i < 16;i++) {
					if((ni.info_recmask & (1<<i)) == 0) {
						mMultiView.updateText(i, "CH"+(i+1)+" REC OFF", false);
					}

					if((ni.info_covert & (1<<i)) != 0) {
						mMultiView.updateText(i, "CH"+(i+1)+" COVERT", false);
					}
				}

				int cnt = net.getDevice().getTotalCh(ni.maxch); 
				if(cnt == 1)	mMultiView.refreshLayout(4, 1);
				else			mMultiView.refreshLayout(4, -1);
				mMultiViewLine.refreshLayout();
			} else if(net.getDevice().model == 1) {
				mMultiView.updateText(16, "", false);
				mMultiView.refreshLayout(1, -1);
				mMultiViewLine.refreshLayout();
			}
		}
	}
	
	/**
	 * The search screens return the chosen start time as an int extra stored under the TAG key.
	 * Nothing happens when the screen was cancelled without data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 6) {
			if(data != null) {
				int stime = data.getIntExtra(TAG, 0);
				NxRootNet net = NxAViewTab.getNet();
				if(net != null) {
					net.startSearch(stime);
					setWaitingStatus(net, false);
				}
			}
		}
	}
	
	/**
	 * A tap on a window with a channel makes that channel current and redraws the window outline.
	 * A double tap also expands the channel. Returns false when not logged in or the window is
	 * empty, so the view can handle the gesture itself.
	 */
	@Override public boolean onGestureTap(int tapCount, int tappedWindow, int splitnow) {
		boolean ret = false;
		
		NxRootNet net = NxAViewTab.getNet();
		if(net != null && net.isLogined() == true) {
			int ch = net.GetChIdx(true, tappedWindow);
			
			if(ch != -1) {
				mNowSelectedCh = ch;
			
				if(tapCount == 2) {
					net.SetExpandCh(ch, splitnow, tappedWindow);
					setWaitingStatus(net, false);
				}

				if(mMultiViewLine != null)
					mMultiViewLine.clearCanvas(tappedWindow, splitnow);
				NxLog.d("TAP count : "+ tapCount +  ", ch : "+ch+", win : "+tappedWindow + ", splitnow" +splitnow);
				ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * Vendors 12 and 14 show no progress bar and reset the view's touch flag. Others show the bar
	 * and tell the network layer to wait for data. The bar is hidden anyway when the selected
	 * window's channel is covert, since no picture is expected.
	 */
	public void setWaitingStatus(NxRootNet net, boolean nsokflag)  {					
		if(NxAViewTab.mCfg.vendor == 12 || NxAViewTab.mCfg.vendor == 14) {
			NxMultiView.touchFlag = false;
			mProgBar.setVisibility(View.GONE);
			mShowProgbar = false;
		}else		
		{
			mProgBar.setVisibility(View.VISIBLE);
			mShowProgbar = true;	
			net.setWaitingData();
		}
		
		setChColor();
		int selwidx = mMultiView.GetSelectedWindowIdx();
		int selch = net.GetChIdx(true, selwidx);
		
		if(net.isCovert(selch)) {
			mProgBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A swipe of -1 or 1 steps the channel sequence in the selected window. If the step fails it
	 * returns false, otherwise it tracks the new channel and waits for data. Other nonzero swipe
	 * values are reported as handled without any action.
	 */
	@Override public boolean onGestureSwipe(int swipe, int splitnow, int selwindow) {
		boolean ret = false;
		NxRootNet net = NxAViewTab.getNet();					
		if(net != null && net.isLogined() == true) {
			if(swipe != 0) { 		
				if(swipe == -1 || swipe == 1) {	
					int value = net.SequenceNext(swipe, splitnow, selwindow, true);	
					if(value < 0)	return false;
					
					int ch = net.GetChIdx(true, selwindow);
					if(ch >= 0) 	mNowSelectedCh = ch;
					

					if(mMultiView!=null) mMultiView.clear();
					setWaitingStatus(net, false);
				}
				ret = true;
			}
		}

		return ret;
	}
	
	/**
	 * Rebuilds both popup item lists. Audio gets maxaudioch+1 items with params -1..maxaudioch-1;
	 * 4 audio channels give Off,1,2,3,4 with params -1,0,1,2,3. Split items depend on the channel
	 * count: 4 gives {4}, 8 or 9 give {4,9}, 16 gives {4,9,16}, and any other count gives none.
	 */
	private void InitPopupWin(int maxch, int maxaudioch) {
		mAudioMenuItem.clear();
		// first entry turns audio off (param -1)
		for(int i=0;i < maxaudioch+1;i++) {
			ActionItem ai = new ActionItem();
			mAudioMenuItem.add(ai);
			ai.setParam(i-1);

			if(i == 0)	ai.setTitle(getString(R.string.mpr_off));
			else 		ai.setTitle(String.format("%d", i));
			ai.setIcon(getResources().getDrawable(getResourceID(R.drawable.mpr_audiobg, "mpr_audiobg")) );
			ai.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					NxRootNet net = NxAViewTab.getNet();
					if(net != null)						
						net.RequestAudioChannel(ai.getParam());

					if(mQAM != null) {
						mQAM.dismiss();
						mQAM = null;
					}
				}
			});
		}
		
		mMultiMenuItem.clear();
		
		NxAViewTab.getCfg();
		Vector<Integer> v = new Vector<Integer>();
		
		if(maxch == 4) 
			v.add(4);
		else if(maxch == 8) {
			v.add(4);
			v.add(9);
		} else if(maxch == 9) 
		{
			v.add(4);
			v.add(9);			
		} else if(maxch == 16) {
			v.add(4);
			v.add(9);
			v.add(16);
		}
		
		for(int i=0;i < v.size();i++) {
			ActionItem ai = new ActionItem();
			mMultiMenuItem.add(ai);

			ai.setParam(v.get(i));
			ai.setTitle(String.format("%d  Split", v.get(i)));
			ai.setIcon(getResources().getDrawable(getResourceID(R.drawable.mpr_multi_s, "mpr_multi_s")) );
			ai.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					NxLog.d("Change MultiMode : " +ai.getParam());
					
					// Choosing the split mode already in use only closes the popup.
					if(mMultiView.GetNowSplitMode() != ai.getParam()) {
						NxRootNet net = NxAViewTab.getNet();
						if(net != null) {
							net.SequenceNext(0, ai.getParam(), 0, true);						
							setWaitingStatus(net, false);
						}
						if(mMultiView != null || mMultiViewLine != null) {
							mMultiView.refreshLayout(ai.getParam(), -1);
							mMultiViewLine.refreshLayout();
						}
					}
							
					if(mQAMM != null) {
						mQAMM.dismiss();
						mQAMM = null;
					}
				}
			});
		}
	}
	
	/**
	 * Called by the network layer for each video packet; frames are dropped while stopped or
	 * during relayout.
	 */
	@Override
	public void onPacket(NxPacket pk) {
		if(mbStoped == false && mbChanging == false) {
			if(mMultiView != null)
				mMultiView.drawVideo(pk);
		}
	}
	
	/**
	 * Each call feeds the search-fail counter. The drawing rectangle for the channel and window
	 * comes from the multi view, or null while relayout is running.
	 */
	@Override
	public Rect onReady(int ch, int idx) {
		mShowSearchFailMsg++;
		return (mMultiView != null && mbChanging == false) ? mMultiView.getWindow(ch, idx) : null;
	}
	
	/**
	 * Called by the network layer; it does no work itself and posts the status to mHandler as
	 * message 8, so updateStatus runs on the handler's UI thread. After onDestroy nulls mHandler,
	 * statuses are dropped.
	 */
	@Override
	public void onCmd(int cmd, int param) {
		synchronized (this) {
			if(mHandler != null) {
				Message msg = Message.obtain();
				msg.what = 8;
				msg.arg1 = cmd;
				msg.arg2 = param;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		NxLog.d("NxAViewScreen onConfigurationChanged "+newConfig.orientation);
		
	}
	
	
	/**
	 * In landscape the video fills the screen and the hidden flipper is centered over it. In
	 * portrait the video height is the screen width times a weight set by the aspect ratio, and
	 * the flipper sits below it. For example 720x1280 gives ratio 1.78, weight 0.9 and height 648,
	 * while 768x1024 gives ratio 1.33, weight 0.7 and height 537.
	 */
	void initUIDynamic(int orientation) {
		RelativeLayout mainvideo = (RelativeLayout)findViewById(R.id.rl_mainvideo);
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			RelativeLayout.LayoutParams param_main = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			mainvideo.setLayoutParams(param_main);
			
			RelativeLayout.LayoutParams param_sub  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param_sub.addRule(RelativeLayout.CENTER_VERTICAL);
			mVFlipper.setVisibility(View.INVISIBLE);
			mVFlipper.setLayoutParams(param_sub);
		} else {
			int x = getWindowManager().getDefaultDisplay().getWidth();
			int y = getWindowManager().getDefaultDisplay().getHeight();
			float weight = 0.9f;
			float ratio = 0;
			
			if(x > y) ratio = ((float)x/y);
			else ratio = ((float)y/x);
			
			// squarer screens give the video area less height
			if(ratio < 1.3) weight = 0.6f;
			else if(ratio < 1.4) weight = 0.7f;
			
			NxLog.d("initUIDynamic RATIO " + ratio + ", WEIGHT " + weight);
			RelativeLayout.LayoutParams param_main = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(x*weight));
			mainvideo.setLayoutParams(param_main);
			
			RelativeLayout.LayoutParams param_sub  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param_sub.addRule(RelativeLayout.BELOW, R.id.rl_mainvideo);
			mVFlipper.setLayoutParams(param_sub);
			mVFlipper.setVisibility(View.VISIBLE);
		}
		
		setLandscapeMode(orientation);
		refreshChTab(orientation);
		setChColor();
	}

	/**
	 * Relayout for a new orientation. mbChanging blocks drawing meanwhile, and when logged in the
	 * render lock is held so no frame is drawn into surfaces being resized.
	 */
	void configurationChanged(int orientation) {
		mbChanging = true;
		
		NxLog.d("configurationChanged " + orientation);
		NxRootNet net = NxAViewTab.getNet();
		if(net != null && net.isLogined()) {
			
			Object obj = net.getRenderLock();
			synchronized (obj) {
				initUIDynamic(orientation);
				setWaitingStatus(net, false);
			}
		} else {
			initUIDynamic(orientation);
		}
		
		mbChanging = false;
	}
	
	
	/**
	 * Looks up a drawable by name in this package, using the "dmvs_" prefixed name for vendor 6.
	 * If the name is not found (0) it falls back to the compiled id, so "mpr_audio" under vendor 6
	 * resolves to "dmvs_mpr_audio" if present, else to the base drawable.
	 */
	int getResourceID(int base, String id) {
		NxCfg cfg = NxAViewTab.getCfg();
		
		// vendor 6 uses its own prefixed drawables when present
		int res=0;
		if(cfg.vendor == 6) {
			res = getResources().getIdentifier("dmvs_"+id, "drawable", getPackageName());
		} else
			res = getResources().getIdentifier(id, "drawable", getPackageName());
		return res == 0 ? base : res;
	}
	
	@Override public void connect(){}
	
	/**
	 * Asks for confirmation before arming or disarming. If the device has a lock password, a
	 * second dialog asks for a masked numeric code of at most 4 digits, and arm (1) or disarm (0)
	 * is sent only when it equals that password. Without a password the request is sent right
	 * after confirmation.
	 */
	void showArmDisarmMsg(int type) {
		NxRootNet net = NxAViewTab.getNet();
		
		if(net != null) {
			final String lockpass = net.getDevice().lockpass;
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle(R.string.mpr_app_name);
			dlg.setMessage(type == R.id.v_arm ? R.string.mpr_q_arm : R.string.mpr_q_disarm);
			dlg.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int whichButton) { }
			});
			dlg.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface arg0, int arg1) {
					if(lockpass != null) {
						final EditText input = new EditText(NxAViewScreen.this);
						input.setInputType(InputType.TYPE_CLASS_NUMBER);
						input.setTransformationMethod(PasswordTransformationMethod.getInstance());
						InputFilter[] FilterArray = {new InputFilter.LengthFilter(4)};
						input.setFilters(FilterArray);
						
						AlertDialog.Builder dlg = new AlertDialog.Builder(NxAViewScreen.this);
						dlg.setView(input);
						dlg.setTitle(R.string.mpr_app_name);
						dlg.setMessage(R.string.mpr_q_arm_pw);
						dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface arg0, int arg1) {
								AlertDialog.Builder dlg = new AlertDialog.Builder(NxAViewScreen.this);
								dlg.setTitle(R.string.mpr_app_name);
								if(lockpass.equals(input.getText().toString())) {
									net.RequestArm(type == R.id.v_arm ? 1 : 0);
									dlg.setMessage(type == R.id.v_arm ? R.string.mpr_arm_done : R.string.mpr_disarm_done);
								} else {
									dlg.setMessage(R.string.mpr_arm_wrong_pw);
								}
								
								dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									@Override public void onClick(DialogInterface arg0, int arg1) { }
								});

								dlg.show();
							}
						});
						dlg.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int whichButton) { }
						});
						dlg.show();
					} else {
						net.RequestArm(type == R.id.v_arm ? 1 : 0);
						AlertDialog.Builder dlg = new AlertDialog.Builder(NxAViewScreen.this);
						dlg.setTitle(R.string.mpr_app_name);
						dlg.setMessage(type == R.id.v_arm ? R.string.mpr_arm_done : R.string.mpr_disarm_done);
						dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface arg0, int arg1) { }
						});
						dlg.show();
					}
				}
			});
			
			dlg.show();
		}
	}

	
}
