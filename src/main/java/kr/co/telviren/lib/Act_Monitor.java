/*
 * Shows video from a networked multi-channel recorder in a split-screen view, switches it between
 * live viewing and playback of recordings, and drives pan-tilt-zoom cameras from touch gestures.
 * The activity builds an NxCoreMain source with connect(); the core answers through SourceCallback
 * on its own thread. A successful login runs recvDeviceInfo, which posts work to the UI thread to
 * set the screen layout and open channels (openChannel) or start a search (VODSearch). Frames then
 * arrive in onFrame and are drawn into MultiScrView. Shared flags such as bSkipVideo, bSkipAudio
 * and bSkipPos gate frame handling while channels change, and nReqCnt/nReqCmd count channel-open
 * replies until recvRespOpenCH lets video through again. The layout choice kept in prevScrMode,
 * prevFirstScrNo and prevFocusScrNo survives view rebuilds and saved instance state.
 */
package kr.co.telviren.lib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lib.core.audio.decoder.AudioDecoder;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import kr.co.telviren.lib.codec.error.mFocusError;
import kr.co.telviren.lib.network.NetResponse_CH_Open;
import kr.co.telviren.lib.network.NxCoreMain;
import kr.co.telviren.lib.source.AudioPacket;
import kr.co.telviren.lib.source.NxCore;
import kr.co.telviren.lib.source.NxCore_Listener;
import kr.co.telviren.lib.source.NxSearchInfo;

/**
 * The activity registers itself as the touch listener of MultiScrView, so onTouch sees every touch
 * on the video area first and then hands it to the gesture detector.
 */
public class Act_Monitor extends ParentActivity implements View.OnTouchListener {
    public static final String DEBUG_TAG="[Act_Monitor]";
    /**
     * Number of text lines in mStrPosText; clearPos resets exactly this many, and the array goes
     * to every timestamp overlay drawn in onFrame.
     */
    public static final int POS_LINE=5;
	MultiScrView MultiScrView;
	private AppMain app;

	private DeviceInfo connInfo;

	/**
	 * Replaced with a new NxCoreMain on every connect() and set to null when that connect attempt
	 * fails.
	 */
	private NxCore packetSource= null;
	/**
	 * Size of MultiScrView recorded the first time full mode is entered; zero until then, and
	 * setFullScrMode checks for zero before it restores the height.
	 */
	private int prev_W=0,prev_H=0;

	/**
	 * Per-channel flags set to 1 by getOpenChannelMask for every channel it opens; nothing in this
	 * class sets them back to 0.
	 */
	private int[] mScrCHMask = new int[16];
	public int[] nFPS=new int[]{8,5,3,2,1};
	private AudioDecoder audioCodec=null;
	private Vector<AudioPacket>	aBuf = new Vector<AudioPacket>();
	AudioTrack mAudioTrack=null;
	long mIdAudio=0;
	int mSizeminAudioBuf=0;
	/**
	 * Set back to true by onStopAudio each time the track and decoder are torn down.
	 */
	private boolean mbAudioTrackInit = true;

	/**
	 * Gate flags for the stream: any step that changes the set of open channels sets them, and
	 * recvRespOpenCH clears them once the device has answered.
	 */
	private boolean bSkipAudio = false;
	private boolean bUseAudio = false;
	private int camCount = 16;
	private AlertDialog 		alertDialog = null;
	private AlertDialog.Builder alertDialogBuilder = null;
	private Handler mErrorHandler = new Handler();
	private Handler mUIHandler = new Handler();
	private String strErrmsg = "";

	private boolean bPTZMode = false;
	private boolean bDZoomMode = false;
	private GestureDetector gestureDetector = null;
	private int reqPTZCmd = -1;
	private boolean bPinchMode = false;
	private int nPinchDist = 0;
	private int nWaitPinch = 0;
	private boolean bConnected = false;
	/**
	 * Stream threads may wait on this object; onDoubleTap and recvRespOpenCH set isContinue and
	 * call notifyAll so those threads resume.
	 */
	private Lib_Stream_Pause_Flag StreamPauseFlag = new Lib_Stream_Pause_Flag();
	/**
	 * Play speed level from -8 to 8. Zero is pause, positive level k plays at 2^(k-1) times normal
	 * (onClickPCtrl_FF sends that value and onFrame labels it), and negative levels play backward.
	 */
	private int mnCurPSpeed = 1;
	/**
	 * While true, onFrame drops every frame. Mode, layout and search changes set it, and
	 * recvRespOpenCH clears it.
	 */
	private boolean bSkipVideo = false;
	private boolean bFullMode = false;

	/**
	 * Last playback position as packed integers: date as year*10000+month*100+day, time as
	 * hour*10000+minute*100+second. onFrame updates both from every drawn frame.
	 */
	private int m_pbLastDate = 0;
	private int m_pbLastTime = 0;
	private int m_pbUnitTime = 0;
	public boolean mbDrawable = false;

	/**
	 * vodDirection is what the play buttons show; tmpvodDirection is set by play requests but is
	 * not read here.
	 */
	private int vodDirection = Lib_Play_Direction.FORWARD;
	private int tmpvodDirection = Lib_Play_Direction.FORWARD;
	private int vodPlayMode = Lib_Cmd.NORMALPLAY;
    private int dvrid = -1;
    /**
     * Views hit at touch-down and touch-up; focus changes only when both are the same view.
     */
    private int nDnScrId = -1;
    private int nUpScrId = -1;
    /**
     * Copy of the MultiScrView layout, taken in setScrMode. It rebuilds the view after rotation
     * and goes into saved state. A value of -1 for the screen numbers means no page has been
     * chosen yet, and recvDeviceInfo fills it in.
     */
    Lib_Scr_Mode prevScrMode = Lib_Scr_Mode.SCR4;
	int prevFirstScrNo = -1;
	int prevFocusScrNo = -1;
	private boolean bUserDisconn = false;

	private AlertDialog             dlgDateTimePicker = null;
	private Bitmap                  bmpCHLogo = null;
	private boolean bNotate = false;
	/**
	 * True when the activity was recreated from saved state; recvDeviceInfo then keeps the
	 * restored page instead of choosing the first camera.
	 */
	private boolean bInstStatusSaved = false;
	/**
	 * Number of channel-open replies still expected and the request they belong to. recvRespOpenCH
	 * counts down only while nReqCmd is CHOPEN.
	 */
	private int nReqCnt = 0;
	private int nReqCmd = Lib_Cmd.NONE;
	/**
	 * Set by onPause so the next onResume reconnects; the first onResume after onCreate skips this
	 * because connect() already ran in onCreate.
	 */
	private boolean bPaused = false;
	private boolean m_bP2PConnect = false;
	public String[] mStrPosText=null;
	private int nPosDataCnt = 0 ;
	private boolean bPosChanged = false;
	private boolean bSkipPos = true;
	private boolean bUsePosDisp=false;
	private boolean bUseWideScr=false;
	private boolean mbShowFunctBar=false;
	private int mnEventConn=0;
	private int mMonitorMode;
	private int mCurrDate;
	private int mCurrTime;
	private int m_yy;
	private int m_mn;
	private int m_dd;
	private int m_hh;
	private int m_mm;
	private int m_ss;
	private boolean m_bCheckDirection = false;
	private Dialog progressDialog=null;
	private int mInterval=30;
	int[] CH_fps=new int[16];
	int[] CH_frame=new int[16];
	public boolean mbExternalPause=false;
	private boolean[] mbInternalPause=new boolean[16];
	private Timer timer = new Timer();
	private TimerTask mTimer;
	private boolean m_bUIDrawing = false;
	private boolean m_bReAssignCodec = false;
	private boolean m_bCheckMsg = true;
	private boolean m_bFastPlay = false;

	/**
	 * Command codes from the core, compared against nCmdType in SourceCallback.onCmd.
	 */
	public int COMMAND_CONNECT_OK          = 0x01;
	public int COMMAND_CONNECT_FAIL        = 0x02;
	public int COMMAND_LOGIN_REQ           = 0x03;
	public int COMMAND_LOGIN_OK            = 0x04;
	public int COMMAND_LOGIN_FAIL          = 0x05;
	public int COMMAND_DATA_SEND_REQ           = 0x06;
	public int COMMAND_DATA_SEND_OK        = 0x07;
	public int COMMAND_DATA_SEND_FAIL          = 0x08;
	public int COMMAND_ECHO_REQ            = 0x0B;
	public int COMMAND_ECHO            = 0x0C;
	public int COMMAND_SEARCH_START_REQ        = 0x0D;
	public int COMMAND_SEARCH_START_OK     = 0x0E;
	public int COMMAND_SEARCH_INFO_REQ     = 0x0F;
	public int COMMAND_SEARCH_INFO_FAIL        = 0x10;
	public int COMMAND_SEARCH_INFO  = 0x11;


	public int COMMAND_SEARCH_START_FAIL   = 0x14;
	public int COMMAND_SEARCH_FAIL         = 0x15;
	public int COMMAND_SEARCH_PLAY     = 0x16;
	public int COMMAND_SEARCH_STOP     = 0x17;

	public int COMMAND_SEARCH_PAUSE        = 0x19;
	public int COMMAND_SEARCH_REWIND           = 0x1A;
	public int COMMAND_SEARCH_FORWARD        = 0x1B;
	public int COMMAND_SEARCH_FASTFORWARD      = 0x1C;

	public int COMMAND_SEARCH_MOVE			= 0x1D ;
	public int COMMAND_SEARCH_END_REQ        = 0x1E;
	public int COMMAND_SEARCH_END_OK       = 0x1F;

	public int COMMAND_PAN_TILT = 0x35;
	/**
	 * Error codes reported through the same onCmd callback; each is turned into a user message in
	 * recvError.
	 */
	public int MISMATCH_SERIAL = 2018;
	public int NET_CONNECT_FAIL = 7008;
	public int NET_PEER_CLOSED = 7010;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Remembered so that recvDeviceInfo knows whether the screen numbers came from the saved
		// bundle.
		if(savedInstanceState !=null)
			bInstStatusSaved = true;
		else
			bInstStatusSaved = false;
		app=(AppMain)getApplication();
		Intent intent = getIntent();

		// The platform only accepts window features before content is set, so this must stay ahead
		// of every setContentView call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);


		WindowManager wm = getWindowManager();

		int scaleFactor = Math.min(352,240);
		BitmapFactory.Options option = new BitmapFactory.Options();

		/*Set to false so that memory is allocated to the Bitmap*/
		option.inJustDecodeBounds = false;

		/*Allow the pixel memory to be purged when the system needs it*/
		option.inPurgeable = true;

		/*Turn on scaling by setting to any number larger than 1 for inSampleSize*/
		option.inSampleSize = scaleFactor;

		/*Turn off dithering*/
		option.inDither = false;

		bFullMode=false;
        bmpCHLogo = BitmapFactory.decodeResource(getResources(), R.drawable.h_logo);
		if(wm !=null){

			// The layout resource follows the orientation; landscape always starts in full-screen
			// mode and portrait never does.
			if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
				setContentView(R.layout.actx_monitor_port);
				bFullMode=false;
			}else {
				setContentView(R.layout.actx_monitor_land);
				bFullMode=true;
			}

			// Setting
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
			bUseAudio = pref.getBoolean("USE_AUDIO", false);
			bUsePosDisp = pref.getBoolean("USE_POS_DISPLAY", false);
			bUseWideScr = pref.getBoolean("USE_WIDESCR", false);

        MultiScrView     = (MultiScrView)findViewById(R.id.MultiScrView);
        // Intent extras are read only on a fresh start. After recreation, the values saved by
        // onSaveInstanceState take over, including the layout.
        if(savedInstanceState==null) {

            mMonitorMode = intent.getIntExtra("PLAYMODE",Lib_Play_Mode.LIVEMODE);
            m_pbLastDate = intent.getIntExtra("PBDATE", 0);
            m_pbLastTime = intent.getIntExtra("PBTIME", 0);
            mnEventConn=intent.getIntExtra("EVENTCONNECT", 0);
        }
        else{
            // Recreated after being destroyed, so restore the saved values.
            mMonitorMode = savedInstanceState.getInt("PLAYMODE",Lib_Play_Mode.LIVEMODE);
            m_pbLastDate = savedInstanceState.getInt("PBDATE", 0);
            m_pbLastTime = savedInstanceState.getInt("PBTIME", 0);
            mnEventConn=savedInstanceState.getInt("EVENTCONNECT", 0);
            // The saved layout is stored as its screen count (1, 4, 9 or 16); any other value
            // leaves prevScrMode at its SCR4 default.
            int ScrMode = savedInstanceState.getInt("PREVSCRMODE", 0);
            if(ScrMode == 1)
                prevScrMode = Lib_Scr_Mode.SCR1;
            else if(ScrMode == 4)
                prevScrMode = Lib_Scr_Mode.SCR4;
            else if(ScrMode == 9)
                prevScrMode = Lib_Scr_Mode.SCR9;
            else if(ScrMode == 16)
                prevScrMode = Lib_Scr_Mode.SCR16;
            MultiScrView.mScrMode = prevScrMode;
            prevFirstScrNo = savedInstanceState.getInt("PREVFIRSTSCREENNO", 0);
            prevFocusScrNo = savedInstanceState.getInt("PREVFOCUSSCREENNO", 0);
            MultiScrView.mFirstScrNo = prevFirstScrNo;
            MultiScrView.mFocusScrNo = prevFocusScrNo;
        }

        // An event connection always opens a single screen on the channel given by EVENTCH and
        // overrides the restored layout. In portrait the header button is relabelled, and
        // onClickHeaderList then goes back to the event list.
        if(mnEventConn==1) {
            prevScrMode = Lib_Scr_Mode.SCR1;
            MultiScrView.mScrMode = prevScrMode;
            MultiScrView.mFirstScrNo = intent.getIntExtra("EVENTCH", 0);
            MultiScrView.mFocusScrNo = intent.getIntExtra("EVENTCH", 0);

            if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
                Button btn= (Button) findViewById(R.id.header_prev);
                btn.setBackgroundResource(R.drawable.header_left_prev);
                btn.setText(R.string.header_left_prev);
            }
        }
        initUI();
        // If the lookup throws, connInfo stays null and the later steps that read chMax fail.
        dvrid = intent.getIntExtra("DVRID", 0);
        try {
            connInfo = app.db.DeviceList.getDVR(dvrid);
        } catch (Exception e) {
        }

        mStrPosText = new String[POS_LINE];
        for(int i=0;i<POS_LINE;i++) mStrPosText[i] = "";
        try {
            MultiScrView.setLogoImage(bmpCHLogo);
            MultiScrView.setWideEnable(bUseWideScr);
        }
        catch(OutOfMemoryError oom){
            System.gc();
        }

        gestureDetector = new GestureDetector(this,new SimpleGestureListener());
        // Digital zoom is offered only when one channel fills the screen.
        if(getScrModeNum(MultiScrView.mScrMode) == 1)
            SetDZoom(true);
        else
            SetDZoom(false);
        setFullScrMode(bFullMode);
        checkUI();
        // Lays out the views without opening channels (last argument false); channels are opened
        // only after login, in recvDeviceInfo.
        setScrMode(MultiScrView.mScrMode,true,true,false);
        // Flags all 16 views to treat their next frame as the first one.
        for(int i=0;i<camCount;i++){
            MultiScrView.mView[i].setFirstData(true);
        }
        // Reconnects on every create; a fresh connection is built even after recreation from saved
        // state.
        connect(savedInstanceState==null);
		}
	}
	/**
	 * Adds or clears the fullscreen window flag, which hides or shows the status bar.
	 */
	public void hideStatusBar(boolean hide){
		if(hide == true)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reconnects only after a pause has torn the connection down.
		if(bPaused){
			bPaused = false;
			connect(false);
		}

	}

	@Override
	protected void onPause() {
		// Drops video, audio and position data first, so no callback draws into the activity while
		// the connection is torn down.
		bPaused = true;
		bSkipVideo = true;
		bSkipAudio = true;
		bSkipPos = true;
		try {
			if(alertDialog!=null)
				alertDialog.dismiss();
			alertDialog = null;
		} catch (Exception e1) {
            e1.printStackTrace();
		}
        // Short pauses around disconnect give in-flight callbacks time to see the skip flags
        // before the source is terminated.
        sleep(15);
        disconnect();
        sleep(15);

		super.onPause();

	}


	@Override
	protected void onStop() {
        super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Frees the native audio decoder owned by this activity before the references are dropped.
		if(audioCodec != null)
			audioCodec.destroyAudioDecoder(mIdAudio);
		audioCodec = null;
		aBuf = null;
		alertDialog = null;
		alertDialogBuilder = null;
		mErrorHandler = null;
		mUIHandler = null;

		dlgDateTimePicker = null;
		MultiScrView = null;
		mStrPosText = null;
		try {
			bmpCHLogo.recycle();
		} catch (Exception e) {
            e.printStackTrace();
		}
		try {
			bmpCHLogo.recycle();
		}
		catch(Exception e){
            e.printStackTrace();
		}
		bmpCHLogo = null;

		System.gc();

		super.onDestroy();

	}


	@Override
	public void onSaveInstanceState(Bundle _outState){
		// Only these values survive recreation; the connection itself is rebuilt by connect() in
		// onCreate.
		_outState.putInt("PLAYMODE",mMonitorMode);
		_outState.putInt("PBDATE", m_pbLastDate);
		_outState.putInt("PBTIME", m_pbLastTime);
		// The layout is stored as its screen count; onCreate maps the count back to an
		// Lib_Scr_Mode value.
		_outState.putInt("PREVSCRMODE", getScrModeNum(prevScrMode));
		_outState.putInt("PREVFIRSTSCREENNO", prevFirstScrNo);
		_outState.putInt("PREVFOCUSSCREENNO", prevFocusScrNo);
        _outState.putInt("EVENTCONNECT",mnEventConn);
		super.onSaveInstanceState(_outState);
	}
	@Override
	public void onRestoreInstanceState(Bundle _inState) {
		super.onRestoreInstanceState(_inState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Frame drawing is paused while the layout is replaced, because the old MultiScrView is
		// discarded; the earlier flag value is put back once the new view is ready.
		boolean bskipV = bSkipVideo;
		bSkipVideo = true;
		super.onConfigurationChanged(newConfig);
        // The activity handles rotation itself, so the content view is inflated again here and
        // bFullMode is reset to match the new orientation.
        if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            setContentView(R.layout.actx_monitor_port);
            bFullMode=false;

        }else{
            setContentView(R.layout.actx_monitor_land);
            bFullMode=true;

        }

		MultiScrView = null;
		MultiScrView     = (MultiScrView)findViewById(R.id.MultiScrView);

		// The new view gets the layout saved in prevScrMode and the two screen numbers. Its MAXCH
		// is set from connInfo.chMax as it stands, without the cap of 16 applied in
		// recvDeviceInfo.
		synchronized (MultiScrView) {
            MultiScrView.mScrMode = prevScrMode;
            MultiScrView.mFirstScrNo = prevFirstScrNo;
            MultiScrView.mFocusScrNo = prevFocusScrNo;
            MultiScrView.setWideEnable(bUseWideScr);
            MultiScrView.setLogoImage(bmpCHLogo);
            int displayMaxCh = connInfo.chMax;
            MultiScrView.MAXCH = displayMaxCh;
			setScrMode(MultiScrView.mScrMode,true, true, false);
		}


		initUI();
		MultiScrView.setLogoImage(bmpCHLogo);

		setFullScrMode(bFullMode);
		checkUI();

		bSkipVideo  = bskipV;
        // Set after every rotation and not read in this class.
        m_bReAssignCodec = true;

		// Every view must treat its next frame as the first one, because the views were just
		// recreated.
		for(int i=0;i<camCount;i++){
			MultiScrView.mView[i].setFirstData(true);
		}

		// The picker belongs to the old content, so any open picker is closed and dropped;
		// onClickGotoTime builds a new one on demand.
		if(dlgDateTimePicker != null){
            try {
                if(dlgDateTimePicker.isShowing())
                    dlgDateTimePicker.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
			dlgDateTimePicker = null;
		}
	}


	/**
	 * Makes the footer and controls fit the current mode (live or playback) and orientation. It
	 * also wires the preset seek bar when live.
	 */
	public void initUI(){
		if(mMonitorMode == Lib_Play_Mode.LIVEMODE){
            ((EditText)findViewById(R.id.etPreset)).setText("1");
            try{
                SeekBar sbPreset = (SeekBar)findViewById(R.id.sbPreset);
                // Progress 0..254 stands for preset numbers 1..255; only changes made by the user
                // copy progress+1 into the text field, so setProgress from the preset buttons does
                // not loop back.
                sbPreset.setMax(254);
                sbPreset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if (fromUser) {
                                EditText etPresetNo = (EditText)findViewById(R.id.etPreset);
                                etPresetNo.setText(String.valueOf(progress + 1));
                            }
                    }
                });
            }
            catch (Exception e)
            {
            }
        }

		// Landscape (full mode) uses the landscape footers; portrait shows or hides the live and
		// playback control groups. checkUI then enables the split buttons that fit the channel
		// count.
		if(bFullMode == true){
            try {
                if(mMonitorMode == Lib_Play_Mode.LIVEMODE){
                    findViewById(R.id.layout_land_footer_live).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_land_footer_vod).setVisibility(View.INVISIBLE);
                }
                else{
                    findViewById(R.id.layout_land_footer_live).setVisibility(View.INVISIBLE);
                    findViewById(R.id.layout_land_footer_vod).setVisibility(View.VISIBLE);
                }
                checkUI();
            }catch (Exception e) {
                e.printStackTrace();
            }
		}else{
            try {
                if(mMonitorMode == Lib_Play_Mode.LIVEMODE){
                    findViewById(R.id.livefunction).setVisibility(View.VISIBLE);
                    findViewById(R.id.live_preset).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_port_footer_sub).setVisibility(View.INVISIBLE);
                    findViewById(R.id.vod_playcontrol).setVisibility(View.GONE);
                    findViewById(R.id.vodfunction).setVisibility(View.GONE);
                }
                else{
                    findViewById(R.id.livefunction).setVisibility(View.GONE);
                    findViewById(R.id.live_preset).setVisibility(View.GONE);
                    findViewById(R.id.layout_port_footer_sub).setVisibility(View.VISIBLE);
                    findViewById(R.id.vod_playcontrol).setVisibility(View.VISIBLE);
                    findViewById(R.id.vodfunction).setVisibility(View.VISIBLE);
                }
                checkUI();
            }catch (Exception e) {
                e.printStackTrace();
            }
		}
	}
	/**
	 * Reads the bFullMode field rather than its parameter, so callers must set bFullMode first.
	 */
	public void setFullScrMode(boolean bFull){

		ViewGroup.LayoutParams params = MultiScrView.getLayoutParams();

		// Full mode stretches MultiScrView to the whole display, remembers the earlier size once,
		// and slides the function footer out of sight.
		if(bFullMode == true){
			hideStatusBar(true);
			if(prev_W==0){
				prev_W =MultiScrView.getWidth();
				prev_H =MultiScrView.getHeight();
			}
			int ScrWidth = getWindowManager().getDefaultDisplay().getWidth();
			int ScrHeight = getWindowManager().getDefaultDisplay().getHeight();


			params.width=ScrWidth;
			params.height=ScrHeight;
			MultiScrView.setLayoutParams(params);

			if(mMonitorMode  == Lib_Play_Mode.LIVEMODE){
				Layout_Land_Sliding(findViewById(R.id.layout_land_footer_live), false);
			}
			else{
				Layout_Land_Sliding(findViewById(R.id.layout_land_footer_vod), false);
			}
		}else{
			hideStatusBar(false);
			initUI();
			// Leaving full mode while still in landscape sets width 0 and the remembered height;
			// in portrait the layout params are applied as they are.
			if(prev_W> 0 && this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
				params.width=0;
				params.height=prev_H;
			}
			MultiScrView.setLayoutParams(params);
		}
	}





	@Override
	public void onBackPressed() {
		// bUserDisconn is set just before it is tested, so only the Act_User_Fin result is ever
		// returned from here.
		bUserDisconn= true;

		Intent newIntent = new Intent();
		if(bUserDisconn == true) {
			newIntent.putExtra("value", Lib_Result_Code.Act_User_Fin);
			setResult(Lib_Result_Code.Act_User_Fin, newIntent);
		}else{
			newIntent.putExtra("value", Lib_Result_Code.Act_Fin);
			setResult(Lib_Result_Code.Act_Fin, newIntent);
		}
		super.onBackPressed();
	}

	public void onClickHeaderList(View v) {
		// From an event connection the header button opens the event list for the same device and
		// then finishes; otherwise it stops audio and returns the user-finish result.
		if(mnEventConn== 1){
            Intent intent = new Intent(getApplicationContext(),Act_EventList.class);
            intent.putExtra("DVRID", dvrid);
            startActivity(intent);
        }
        else{
            bUserDisconn= true;
            bSkipAudio = true;
            sleep(10);
            onStopAudio();

            Intent newIntent = new Intent();
            if(bUserDisconn == true) {
                newIntent.putExtra("value", Lib_Result_Code.Act_User_Fin);
                setResult(Lib_Result_Code.Act_User_Fin, newIntent);
            }else{
                newIntent.putExtra("value", Lib_Result_Code.Act_Fin);
                setResult(Lib_Result_Code.Act_Fin, newIntent);
            }
        }

		finish();

	}

	/**
	 * Toggles between live and playback. Going to playback starts a search a set number of minutes
	 * before the last shown position; going to live asks the device for its live stream.
	 */
	public void onClickChangePlayMode(View v){

		if(mMonitorMode == Lib_Play_Mode.LIVEMODE){
			// Short wait before the mode switch, on the UI thread.
			sleep(300);
			mMonitorMode = Lib_Play_Mode.VODMODE;
			initUI();

			int openCH = getOpenChannelMask();
			Calendar srcCal = Calendar.getInstance();
			srcCal.clear();

			// Unpacks the last position, e.g. time 120300 gives 12:03:00, then steps back by the
			// pre-roll minutes (default 5), giving 11:58:00. The Calendar rolls the date back too
			// when this crosses midnight.
			int YY = m_pbLastDate/10000;
            int MM = m_pbLastDate%10000/100;
			int DD = (m_pbLastDate%10000)%100;

			int hh = m_pbLastTime/10000;
			int mm = m_pbLastTime%10000/100;
			int ss = (m_pbLastTime%10000)%100;

			srcCal.set(YY,MM-1,DD,hh,mm,ss);

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
			int nPreRollTime = pref.getInt("PREROLL_TIME", 5);
			int minutesToAdd = -nPreRollTime;
			srcCal.add(Calendar.MINUTE,minutesToAdd);

			bSkipVideo = true;
			try {
				bSkipAudio = true;
				onStopAudio();
			} catch (Exception e) {
                e.printStackTrace();
			}

			try {
				MultiScrView.clearScr();
			} catch (Exception e) {
                e.printStackTrace();
			}
			// Packs the adjusted Calendar back into the two integer fields, adding one to the
			// zero-based month.
			m_pbLastDate 	= (srcCal.get(Calendar.YEAR)*10000) + ((srcCal.get(Calendar.MONTH)+1) * 100) + srcCal.get(Calendar.DATE) ;
			m_pbLastTime 	= (srcCal.get(Calendar.HOUR_OF_DAY)	*10000) + (srcCal.get(Calendar.MINUTE) * 100) + srcCal.get(Calendar.SECOND) ;
			// Expects one open reply per channel shown; recvRespOpenCH counts these down before
			// video is let through.
			nReqCnt = openChNum(openCH);
			nReqCmd = Lib_Cmd.CHOPEN;

			// The search start is sent as seconds from mktime2, the same clock the core reports in
			// onFrame.
			int searchTime = getCurrentTime(m_pbLastDate, m_pbLastTime);
			packetSource.startSearch(searchTime);
			findViewById(R.id.vod_pctrl_play).setSelected(true);
			findViewById(R.id.vod_pctrl_fb).setSelected(false);
			findViewById(R.id.vod_pctrl_ff).setSelected(false);
			if(bPTZMode == true){
				findViewById(R.id.live_func_ptz).setSelected(false);
				bPTZMode = false;
				bDZoomMode = true;
			}
			// With 9 or 16 screens, playback starts at once through onReqFastPlay at the current
			// speed.
			if(MultiScrView.mScrMode != Lib_Scr_Mode.SCR1 && MultiScrView.mScrMode != Lib_Scr_Mode.SCR4){
				onReqFastPlay(true);
				vodDirection = Lib_Play_Direction.FORWARD;
				m_pbUnitTime = 0;
			}
		}else{
			bSkipVideo = true;
			mMonitorMode = Lib_Play_Mode.LIVEMODE;
			initUI();
			int openCH = getOpenChannelMask();
			try {
				bSkipAudio = true;
				onStopAudio();
			} catch (Exception e) {
                e.printStackTrace();
			}
			try {
				MultiScrView.clearScr();
			} catch (Exception e) {
                e.printStackTrace();
			}
			nReqCnt = openChNum(openCH);
			nReqCmd = Lib_Cmd.CHOPEN;

			// Speed and direction go back to normal forward, because a live stream has no play
			// speed.
			packetSource.requestToLive();
			mnCurPSpeed = 1;
			vodDirection = Lib_Play_Direction.FORWARD;
			m_pbUnitTime = 0;
		}
	}


	/**
	 * Always ends the old source before building a new one, so only one connection exists at a
	 * time. When the connect call returns false, the new source is ended and packetSource is left
	 * null.
	 */
	protected void connect(boolean _showMsg) {
		if(packetSource!=null){
			packetSource.term();
			packetSource=null;
		}

		packetSource=new NxCoreMain();
		packetSource.setListener(new SourceCallback());
		packetSource.init(connInfo);
		if(!packetSource.connect(5)){
			packetSource.term();
			packetSource = null;
		}
	}

	/**
	 * Ends the source but keeps the reference; the next connect() calls term() on it once more
	 * before replacing it. Every failure here is ignored, so it also works after the views are
	 * gone.
	 */
	protected void disconnect() {
		try {
			if ( packetSource != null ) {
				packetSource.term();
			}
			MultiScrView.clearScr();
		} catch (Throwable e) {
		}
	}
	/**
	 * Each show call adds another ProgressBar to the same dialog until it is hidden; hiding
	 * dismisses the dialog and drops it, so the next show starts with a new one.
	 */
	public void showProgressiveMsg(String msg,boolean show){
		try {
			if(show == true){
				if(progressDialog==null) progressDialog=new Dialog(this,R.style.NewDialog);
				progressDialog.addContentView(new ProgressBar(this),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				progressDialog.show();
			}else{
				if(progressDialog != null){
					progressDialog.hide();
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	/**
	 * Maps a layout to its number of screens, e.g. SCR9 to 9. The result is used for channel
	 * counts and page arithmetic.
	 */
	protected int getScrModeNum(Lib_Scr_Mode _ScrMode){
		int mode = 1;
		switch(_ScrMode){
		case SCR1:
			mode = 1;
			break;
		case SCR4:
			mode = 4;
			break;
		case SCR9:
			mode = 9;
			break;
		case SCR16:
			mode = 16;
			break;
		}
		return (mode);
	}

	/**
	 * Stores a per-channel pause flag; nCh must be between 0 and 15.
	 */
	public void setInternalPauseContinue(int nCh,boolean bPause){

		mbInternalPause[nCh] = bPause;
	}
	/**
	 * Normalises a packed time against the last playback date and returns it packed again.
	 * Out-of-range parts roll over through the lenient Calendar: 236000 reads as 23:60:00, becomes
	 * midnight of the next day, and returns 0.
	 */
	public int getTimeInt(long time) {
		Calendar mCal = Calendar.getInstance();
		mCal.clear();

		int YY = m_pbLastDate/10000;
        int MM = m_pbLastDate%10000/100;
		int DD = (m_pbLastDate%10000)%100;

		int hh = (int)time/10000;
		int mm = (int)(time%10000)/100;
		int ss = (int)(time%10000)%100;

		mCal.set(YY,MM-1,DD,hh,mm,ss);

		return (mCal.get(Calendar.HOUR_OF_DAY)*10000) + (mCal.get(Calendar.MINUTE) * 100) + mCal.get(Calendar.SECOND) ;
	}

	/**
	 * Changes the split layout or page. It records the result as the new prev* state and, when
	 * _reconnect is set, reopens channels for the new screens. Any Throwable is swallowed, so a
	 * failure leaves the earlier state in place.
	 */
	public void setScrMode(Lib_Scr_Mode _ScrMode, boolean _forward, boolean _retainInfo, boolean _reconnect) {
		try {
			SetDZoom(false);
			synchronized (MultiScrView) {

				// Refuses a single screen on a view index the device has no channel for, e.g.
				// focus 10 on an 8-channel device.
				if(MultiScrView.mFocusScrNo >= connInfo.chMax && _ScrMode == Lib_Scr_Mode.SCR1)
					return;

                clearPos();
                MultiScrView.setScrMode(_ScrMode, _forward, _retainInfo);

                prevScrMode = MultiScrView.mScrMode;
                prevFirstScrNo = MultiScrView.mFirstScrNo;
                prevFocusScrNo = MultiScrView.mFocusScrNo;

                if(_reconnect) {
                    openChannel(m_pbLastDate, m_pbLastTime);
                }
                // Position text is shown only in single-screen mode.
                bSkipPos = _ScrMode != Lib_Scr_Mode.SCR1 ? true : false;
			}
		} catch(Throwable e){

		}
	}

	/**
	 * Unpacks the date and time and converts them with mktime2, so it returns seconds since the
	 * epoch with the clock read as UTC. Months stay 1-based, as mktime2 expects. The result is
	 * cast to int.
	 */
	public int getCurrentTime(int date, int time) {
		int YY = date/10000;
        int MM = date%10000/100;
		int DD = (date%10000)%100;

		int hh = time/10000;
		int mm = time%10000/100;
		int ss = (time%10000)%100;
		long nRet = mktime2(YY,MM,DD,hh,mm,ss);
		return (int)nRet;

	}

	/**
	 * Counts days with a calendar that starts in March, so February and its leap day come last in
	 * each shifted year. The days are then scaled to seconds. No time zone is applied.
	 */
	public static long mktime2(
            int year, int mon, int day, int hour, int min, int sec){
		long ref_mktime;
		int y,m,d;

		y = year;
		// January and February become months 11 and 12 of the previous year, e.g. month 1 gives m
		// = -1, then m = 11 and y = year-1.
		m = mon -2;
		if (m <= 0) {
			m += 12;
			y--;
		}
		d = day;

		// The constant makes the Unix epoch come out as 0: for that day y=1969 and m=11, so
		// 492-19+4+336+1+718685 = 719499, and subtracting 719499 leaves 0.
		ref_mktime = y / 4 - y / 100 + y / 400 + 367 * m / 12 + d + y * 365 -719499;
		ref_mktime = ref_mktime * 24 + hour;
		ref_mktime = ref_mktime * 60 + min;
		ref_mktime = ref_mktime * 60 + sec;

		return ref_mktime;
	}

	/**
	 * Opens the channels visible on the current page. Video and audio are stopped first, and the
	 * decode size is set to the size of the first view.
	 */
	protected void openChannel(int tmpDate, int tmpTime){

		try
		{

			int mode = getScrModeNum(MultiScrView.mScrMode);

			int year = tmpDate/10000;
            int month = tmpDate%10000/100;
			int day = (tmpDate%10000)%100;

			int hour = tmpTime/10000;
			int minute = tmpTime%10000/100;
			
			bSkipVideo = true;
			bSkipAudio = true;

			onStopAudio();


			int openChannelMask = getOpenChannelMask();
			int colorspace	= packetSource.RGB565LE;
			int s = MultiScrView.mFirstScrNo;
			
			int w=MultiScrView.mView[s].getWidth();
			int h=MultiScrView.mView[s].getHeight();

			// Every channel is decoded to RGB565 at the size of the page's first view, since all
			// views on one page share a size.
			packetSource.setScaleSize(colorspace, w, h);

			// With nothing to open, the method returns with video still skipped, so frames stay
			// hidden until a later request gets an answer.
			if(openChannelMask == 0)
				return;

			if(mMonitorMode == Lib_Play_Mode.LIVEMODE){
				// Only live opens count replies here; in playback, nReqCnt is left as the caller
				// set it.
				nReqCnt = openChNum(openChannelMask);
				nReqCmd = Lib_Cmd.CHOPEN;
				// One byte per device channel, 1 for open: mask 0b0101 on a 4-channel device gives
				// {1,0,1,0}.
				byte[] data = new byte[connInfo.chMax];
				for(int ch =0;ch<connInfo.chMax;ch++){
					if(((openChannelMask>>ch)&1)==1)
						data[ch] =1;
				}
				packetSource.requestChannel(0, data);
			}
			else{
				byte[] data = new byte[connInfo.chMax];
				for(int ch =0;ch<connInfo.chMax;ch++){
					if(((openChannelMask>>ch)&1)==1)
						data[ch] =1;
				}
				packetSource.requestChannel(0, data);
			}
		}catch(Exception e)
		{
            e.printStackTrace();
		}

	}

	/**
	 * Prepares the views like openChannel, then starts a playback search from the given packed
	 * date and time, converted to seconds by getCurrentTime. No search is sent when the page has
	 * no channel to open.
	 */
	protected void VODSearch(int tmpDate, int tmpTime){

		try
		{

			int mode = getScrModeNum(MultiScrView.mScrMode);

			int year = tmpDate/10000;
            int month = tmpDate%10000/100;
			int day = (tmpDate%10000)%100;

			int hour = tmpTime/10000;
			int minute = tmpTime%10000/100;

			bSkipVideo = true;
			bSkipAudio = true;

			onStopAudio();


			int openChannelMask = getOpenChannelMask();
			int colorspace	= packetSource.RGB565LE;
			int s = MultiScrView.mFirstScrNo;

			int w=MultiScrView.mView[s].getWidth();
			int h=MultiScrView.mView[s].getHeight();

			packetSource.setScaleSize(colorspace, w, h);

			if(openChannelMask != 0){
				int searchTime = getCurrentTime(tmpDate, tmpTime);
				packetSource.startSearch(searchTime);
			}

		}catch(Exception e)
		{
            e.printStackTrace();
		}
	}

	/**
	 * Shows at most one alert at a time: while one is open, later messages are dropped. Cancelling
	 * or pressing OK clears the reference so the next error can be shown.
	 */
	public void executeReminder(String msg,Boolean _needFinish){
		try {
			if(alertDialog==null) {
				alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setCancelable(true);
				alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						alertDialog = null;
					}
				});
				alertDialog = alertDialogBuilder.setMessage(msg)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// With _needFinish set, OK returns result code Act_Fin with
								// Act_User_Fin as the extra value and closes the activity.
								if(_needFinish){
									Intent newIntent = new Intent();
									newIntent.putExtra("value", Lib_Result_Code.Act_User_Fin);
									setResult(Lib_Result_Code.Act_Fin, newIntent);
									finish();
								}
								alertDialog.dismiss();
								alertDialog = null;
							}
						}).show();
			}
		} catch (Exception e) {
		}

	}
	/**
	 * Blanks all position lines and sets bPosChanged so the overlay is redrawn.
	 */
	public void clearPos(){

		try {
			for(int i=0;i<POS_LINE;i++)mStrPosText[i] = "";
			nPosDataCnt = 0;
			bPosChanged = true;

		} catch (Exception e) {
            e.printStackTrace();
		}
	}
	/**
	 * Returns false only when the current layout already shows every channel: the same count as
	 * chMax, or the 9-split on an 8-channel device. Otherwise choosing the same layout again flips
	 * to the next page.
	 */
	boolean checkScrMode(int _newScrMode) {
		if(getScrModeNum(prevScrMode) == _newScrMode && _newScrMode == connInfo.chMax)
			return false;
		else if(getScrModeNum(prevScrMode) == _newScrMode && connInfo.chMax == 8 && _newScrMode == 9)
			return false;
		return true;
	}
	public void onClickMode1(View v){
		if(checkScrMode(1)){
            // Frames are dropped from here until the new channels answer in recvRespOpenCH.
            bSkipVideo = true;
			setScrMode(Lib_Scr_Mode.SCR1, true,false,true);
			checkUI();
		}
	}
	public void onClickMode4(View v){

		if(checkScrMode(4)){
            bSkipVideo = true;
			setScrMode(Lib_Scr_Mode.SCR4, true,false,true);
			checkUI();
		}
	}

	public void onClickMode9(View v){
		if(checkScrMode(9)){

            bSkipVideo = true;
			setScrMode(Lib_Scr_Mode.SCR9, true,false,true);
			checkUI();

			// 9- and 16-screen playback restarts at the current speed, going forward.
			if(mMonitorMode == Lib_Play_Mode.VODMODE){
				onReqFastPlay(true);
				vodDirection = Lib_Play_Direction.FORWARD;
				m_pbUnitTime = 0;
			}
		}
	}
	public void onClickMode16(View v){

		if(checkScrMode(16)){
            bSkipVideo = true;
			setScrMode(Lib_Scr_Mode.SCR16, true,false,true);
			checkUI();
			if(mMonitorMode == Lib_Play_Mode.VODMODE){
				onReqFastPlay(true);
				vodDirection = Lib_Play_Direction.FORWARD;
				m_pbUnitTime = 0;
			}
		}
	}
	public void onClickPTZ(View v){

		// PTZ works only in single-screen mode, on a channel with PTZ, on a device that allows
		// PTZ.
		if(getScrModeNum(prevScrMode) > 1)
			return;

		if(connInfo.ptzExist[MultiScrView.mView[MultiScrView.mFocusScrNo].getID()] == false)
			return;

		if(connInfo.PTZ == false)
			return;

		// PTZ and digital zoom exclude each other, so turning one on turns the other off.
		if(bPTZMode == true){
			findViewById(R.id.live_func_ptz).setSelected(false);
			bPTZMode = false;
			bDZoomMode = true;
		}else{
			findViewById(R.id.live_func_ptz).setSelected(true);
			bPTZMode = true;
			bDZoomMode = false;
		}

		// Portrait slides the sub-footer in or out; landscape shows or hides the preset controls
		// in place.
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			Layout_Port_Sliding(findViewById(R.id.layout_port_footer_sub), bPTZMode);
		}else{
            if(bPTZMode == true){
                findViewById(R.id.preset_up).setVisibility(View.VISIBLE);
                findViewById(R.id.sbPreset).setVisibility(View.VISIBLE);
                findViewById(R.id.preset_down).setVisibility(View.VISIBLE);
                findViewById(R.id.etPreset).setVisibility(View.VISIBLE);
                findViewById(R.id.live_preset_go).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.preset_up).setVisibility(View.INVISIBLE);
                findViewById(R.id.sbPreset).setVisibility(View.INVISIBLE);
                findViewById(R.id.preset_down).setVisibility(View.INVISIBLE);
                findViewById(R.id.etPreset).setVisibility(View.INVISIBLE);
                findViewById(R.id.live_preset_go).setVisibility(View.INVISIBLE);
            }
		}

		MultiScrView.showPtzDisplay((BitmapDrawable)getResources().getDrawable(R.drawable.arrow_ptz_none),bPTZMode);

		try {
			MultiScrView.setDZoomMode(bDZoomMode);
			// The activity listens again after the mode change so onTouch can route PTZ gestures.
			MultiScrView.setOnTouchListener(this);

		} catch (Exception e) {
            e.printStackTrace();
		}
	}
	public void onClickExitPTZ(View v){
		findViewById(R.id.live_preset).setVisibility(View.GONE);
		bPTZMode = false;
		// Leaving PTZ turns digital zoom back on only in single-screen mode.
		bDZoomMode = (getScrModeNum(MultiScrView.mScrMode) == 1) ? true : false ;
		try {
			MultiScrView.setDZoomMode(bDZoomMode);
		} catch (Exception e) {
            e.printStackTrace();
		}
	}
	/**
	 * Lowers the preset number, never below 1, and moves the seek bar to match. Text that is not a
	 * number is ignored.
	 */
	public void onClickPresetDn(View v){

		EditText etPreset = (EditText)findViewById(R.id.etPreset);
		try {
			int presetNum = Integer.parseInt(etPreset.getText().toString());
			if(presetNum >1){
				presetNum--;
				etPreset.setText(String.valueOf(presetNum));
				SeekBar sbPreset = (SeekBar)findViewById(R.id.sbPreset);
				// seek bar progress is the preset number minus one
				sbPreset.setProgress(presetNum - 1);
			}

		} catch (Exception e) {
		}
	}
	/**
	 * Raises the preset number, never above 255, matching the seek bar's 0..254 range.
	 */
	public void onClickPresetUp(View v){
		EditText etPreset = (EditText)findViewById(R.id.etPreset);
		try {
			int presetNum = Integer.parseInt(etPreset.getText().toString());
			if(presetNum <255){
				presetNum++;
				etPreset.setText(String.valueOf(presetNum));
				SeekBar sbPreset = (SeekBar)findViewById(R.id.sbPreset);
				// seek bar progress is the preset number minus one
				sbPreset.setProgress(presetNum - 1);
			}

		} catch (Exception e) {
		}
	}
	/**
	 * Sends the preset for the focused view's channel and labels that view with the preset number.
	 * A non-numeric entry only prints a stack trace.
	 */
	public void onClickPresetGo(View v){
		try {

			EditText etPreset = (EditText)findViewById(R.id.etPreset);
			int presetNum = Integer.parseInt(etPreset.getText().toString());

			packetSource.pantilt(MultiScrView.mView[MultiScrView.mFocusScrNo].getID(), 18, presetNum - 1, presetNum);

            String RightBottom = String.format("Preset %d",presetNum);
            MultiScrView.setRightBottomText(MultiScrView.mFocusScrNo, RightBottom);

		} catch (NumberFormatException e) {
            e.printStackTrace();
		}
	}
	public void onClickFullScr(View v){
		try {
			if(bFullMode == true)
				bFullMode = false;
			else
				bFullMode = true;
			setFullScrMode(bFullMode);
		} catch (Exception e) {
            e.printStackTrace();
		}
	}
	/**
	 * Turning digital zoom off puts the activity back as touch listener, so taps and swipes reach
	 * onTouch.
	 */
	public void SetDZoom(boolean _On){
		bDZoomMode = _On;
		try {
			MultiScrView.setDZoomMode(bDZoomMode);
			if(bDZoomMode == false){
				MultiScrView.setOnTouchListener(this);
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	/**
	 * Opens a date and time picker seeded from the last playback position. OK starts a search
	 * there; seconds are always zero, so 14:30 becomes 143000.
	 */
	public void onClickGotoTime(View v){
		try {
			int res=0;
			if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
				res=R.layout.datetimepicker;
			}else {
				res=R.layout.datetimepicker;
			}

			// date, time update
			int year = m_pbLastDate/10000;
            int month = m_pbLastDate%10000/100;
			int day = (m_pbLastDate%10000)%100;

			int hour = m_pbLastTime/10000;
			int min = m_pbLastTime%10000/100;
            final LinearLayout linear = (LinearLayout)View.inflate(this, res, null);

            final DatePicker datePicker = (DatePicker)linear.findViewById(R.id.datePicker);

            final TimePicker timePicker = (TimePicker)linear.findViewById(R.id.timePicker);

            // The dialog is built only when none exists, so repeated taps never stack pickers.
            if(dlgDateTimePicker == null){
                AlertDialog.Builder dlgDateTimePickerBuilder = new android.app.AlertDialog.Builder(this)
                    .setView(linear)
                        .setCancelable(true)
                    .setPositiveButton(getString(R.string.act_search_time_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DatePicker datePicker = (DatePicker) linear.findViewById(R.id.datePicker);
                            TimePicker timePicker = (TimePicker) linear.findViewById(R.id.timePicker);

                            m_pbLastDate = (datePicker.getYear() * 10000 + ((datePicker.getMonth() + 1) * 100) + datePicker.getDayOfMonth());
                            m_pbLastTime = (((timePicker.getCurrentHour()) * 10000) + ((timePicker.getCurrentMinute()) * 100));

                            bSkipVideo = true;
                            bSkipAudio = true;
                            clearPos();
                            bSkipPos = true;
                            onStopAudio();
                            int openCH = getOpenChannelMask();
                            nReqCnt = openChNum(openCH);
                            // With RANDOMSEARCH as the pending request, recvRespOpenCH neither
                            // counts replies down nor clears the skip flags.
                            nReqCmd = Lib_Cmd.RANDOMSEARCH;

                            try {
                                MultiScrView.clearScr();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            VODSearch(m_pbLastDate, m_pbLastTime);

                            if (MultiScrView.mScrMode != Lib_Scr_Mode.SCR1 && MultiScrView.mScrMode != Lib_Scr_Mode.SCR4) {
                                onReqFastPlay(true);
                                m_bFastPlay = true;
                                tmpvodDirection = Lib_Play_Direction.FORWARD;
                                mnCurPSpeed = 1;
                                m_pbUnitTime = 0;
                            }

                            dlgDateTimePicker.dismiss();
                            dlgDateTimePicker = null;
                            findViewById(R.id.vod_pctrl_play).setSelected(true);
                            findViewById(R.id.vod_pctrl_fb).setSelected(false);
                            findViewById(R.id.vod_pctrl_ff).setSelected(false);
                        }
                    })
                    .setNegativeButton(getString(R.string.act_search_time_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dlgDateTimePicker = null;
                            }
                        });

                dlgDateTimePicker = dlgDateTimePickerBuilder.show();
                // DatePicker months are zero-based while the packed date is one-based.
                datePicker.updateDate(year,month-1, day);
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(min);
            }
		} catch (Exception e) {
            e.printStackTrace();
		}

	}

	/**
	 * Counts the set bits of the mask below chMax: 0b1011 on a 4-channel device gives 3. Bits at
	 * or above chMax are not counted.
	 */
	public int openChNum(int _chMask){
		int num=0;
		for(int i=0;i<connInfo.chMax;i++){
			if( ((1<<i)&_chMask) == (1<<i) )
				num++;
		}

		return (num);
	}

	/**
	 * Called for the side effect of getOpenChannelMask on mScrCHMask. It clears all play buttons
	 * and pauses the audio track without releasing it.
	 */
	public void onReqPause() {   // VOD Play Func
		getOpenChannelMask();
		findViewById(R.id.vod_pctrl_play).setSelected(false);
		findViewById(R.id.vod_pctrl_fb).setSelected(false);
		findViewById(R.id.vod_pctrl_ff).setSelected(false);
		Audio_Pause();
	}

	/**
	 * Lights one play button from direction and speed: forward above 1 lights fast forward,
	 * forward at 1 lights play, backward lights rewind. Speed 0 leaves all of them off.
	 */
	public void setPlayCtrlBtn(){

		findViewById(R.id.vod_pctrl_play).setSelected(false);
		findViewById(R.id.vod_pctrl_fb).setSelected(false);
		findViewById(R.id.vod_pctrl_ff).setSelected(false);

		if(vodDirection == Lib_Play_Direction.FORWARD){
			if(mnCurPSpeed >1)
				findViewById(R.id.vod_pctrl_ff).setSelected(true);
			else if(mnCurPSpeed ==1)
				findViewById(R.id.vod_pctrl_play).setSelected(true);
		}else if(vodDirection == Lib_Play_Direction.BACKWARD){
			findViewById(R.id.vod_pctrl_fb).setSelected(true);
		}
		checkUI();
	}
	public void onClickPCtrl_Play(View v) {
		// A play button that is already lit pauses (speed 0); otherwise playback resumes at normal
		// speed.
		if (findViewById(R.id.vod_pctrl_play).isSelected()) {
			mnCurPSpeed = 0;
			packetSource.playSpeed(mnCurPSpeed);
		} else {
			mnCurPSpeed = 1;
			packetSource.playSpeed(mnCurPSpeed);
			m_bFastPlay = false;
			m_pbUnitTime = 0;
		}
		setPlayCtrlBtn();
	}

	public void onReqNorPlay() {   // VOD Play Func normal x1
		mnCurPSpeed = 1;
			packetSource.playSpeed(mnCurPSpeed);
		tmpvodDirection = Lib_Play_Direction.FORWARD;
		m_bCheckDirection = true;
		setPlayCtrlBtn();
	}

	/**
	 * Silences video and audio, then sends mnCurPSpeed again unchanged; callers set the speed
	 * beforehand.
	 */
	public void onReqFastPlay(boolean bforward) {   // VOD Play Func speed x2 x4 x8 x16 ....
        try {
            bSkipVideo = true;
            bSkipAudio = true;
		    onStopAudio();
        } catch (Exception e) {
            e.printStackTrace();
        }

		packetSource.playSpeed(mnCurPSpeed);
		m_bCheckDirection = true;
		setPlayCtrlBtn();

	}

	/**
	 * Steps the speed down by one level, skipping 0 and stopping at -8: from 1 it goes to 0, which
	 * is replaced with -1. The level itself is sent, not a power of two.
	 */
	public void onClickPCtrl_FB(View v) {
        if(mnCurPSpeed>-8) {
            mnCurPSpeed--;
            if(mnCurPSpeed < -8)mnCurPSpeed=-8;
            if(mnCurPSpeed == 0)mnCurPSpeed=-1;
            packetSource.playSpeed(mnCurPSpeed);
            setPlayCtrlBtn();
        }
    }
	/**
	 * Steps the speed up by one level, skipping 0 and stopping at 8. Positive levels are sent as
	 * 1<<(level-1), so level 3 sends 4; negative levels are sent as they are.
	 */
	public void onClickPCtrl_FF(View v) {
		if(mnCurPSpeed<8){
			mnCurPSpeed++;
			if(mnCurPSpeed > 8)mnCurPSpeed=8;
            if(mnCurPSpeed == 0)mnCurPSpeed=1;
			packetSource.playSpeed(mnCurPSpeed > 0 ? 1 << (mnCurPSpeed - 1) : mnCurPSpeed);
			setPlayCtrlBtn();
		}
	}

	/**
	 * Showing starts the slide-up and then makes the view visible; hiding works only on a view
	 * that is currently shown, making it invisible before the slide-down.
	 */
	public void Layout_Port_Sliding(View v, boolean bShow){
		try {
			Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.slide_down);
			Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.slide_up);

			if(bShow == true){
				v.startAnimation(slide_up);
				v.setVisibility(View.VISIBLE);
			}else{
				if(v.isShown()== true){
					v.setVisibility(View.INVISIBLE);
					v.startAnimation(slide_down);
				}
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
	}
	/**
	 * Also tracks mbShowFunctBar, which onSingleTapUp uses to toggle the footer; a hidden footer
	 * becomes GONE rather than INVISIBLE.
	 */
	public void Layout_Land_Sliding(View v, boolean bShow){

		try {
			Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.slide_land_down);
			Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.slide_land_up);

			if(bShow == true){
				v.startAnimation(slide_up);
				v.setVisibility(View.VISIBLE);
				mbShowFunctBar=true;
			}else{
				if(v.isShown()== true){
					mbShowFunctBar=false;
					v.startAnimation(slide_down);
					v.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	public void hideAll(){

	}

    /**
     * Brings the controls in line with the current state. It returns early when there is no view
     * or no page yet. It enables split buttons by channel count (4: 1 and 4; 8 or 9: up to 9;
     * otherwise all) and sets zoom and PTZ controls for the current layout. m_bUIDrawing is true
     * while it runs.
     */
    public void checkUI(){
        if(MultiScrView==null) return;
        {
            int firstScrNo= MultiScrView.mFirstScrNo;
            if(firstScrNo < 0) return;
            MultiScrView.mView[firstScrNo].SetDataReady(true);
            m_bUIDrawing = true;
            // Runs on every UI refresh, so position text is cleared whenever controls are redrawn.
            clearPos();
            if(bFullMode == false){
                TextView view = (TextView)findViewById(R.id.header_title);
            }
            try {
                if(mMonitorMode == Lib_Play_Mode.LIVEMODE){
                    {
                        findViewById(R.id.live_func_1screen).setEnabled(false);
                        findViewById(R.id.live_func_4screen).setEnabled(false);
                        findViewById(R.id.live_func_9screen).setEnabled(false);
                        findViewById(R.id.live_func_16screen).setEnabled(false);

                        if(connInfo.chMax == 4){
                            findViewById(R.id.live_func_1screen).setEnabled(true);
                            findViewById(R.id.live_func_4screen).setEnabled(true);
                        }else if(connInfo.chMax==8||connInfo.chMax==9) {
                            findViewById(R.id.live_func_1screen).setEnabled(true);
                            findViewById(R.id.live_func_4screen).setEnabled(true);
                            findViewById(R.id.live_func_9screen).setEnabled(true);
                        }else {
                            findViewById(R.id.live_func_1screen).setEnabled(true);
                            findViewById(R.id.live_func_4screen).setEnabled(true);
                            findViewById(R.id.live_func_9screen).setEnabled(true);
                            findViewById(R.id.live_func_16screen).setEnabled(true);
                        }

                        // In live single-screen mode, digital zoom is on unless the focused
                        // channel has PTZ info, the device allows PTZ and PTZ mode is active.
                        if(MultiScrView.mScrMode == Lib_Scr_Mode.SCR1) {

                            if(packetSource.isPTZInfo(MultiScrView.mView[MultiScrView.mFocusScrNo].getID()) && connInfo.PTZ)
                                bDZoomMode = (bPTZMode==true) ? false : true;
                            else
                                bDZoomMode = true;

                            SetDZoom(bDZoomMode);
                            if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
                                findViewById(R.id.preset_up).setVisibility(View.VISIBLE);
                                findViewById(R.id.sbPreset).setVisibility(View.VISIBLE);
                                findViewById(R.id.preset_down).setVisibility(View.VISIBLE);
                                findViewById(R.id.etPreset).setVisibility(View.VISIBLE);
                                findViewById(R.id.live_preset_go).setVisibility(View.VISIBLE);

                                Layout_Port_Sliding(findViewById(R.id.layout_port_footer_sub), bPTZMode);
                            }else{
                                if(bPTZMode == true){
                                    findViewById(R.id.preset_up).setVisibility(View.VISIBLE);
                                    findViewById(R.id.sbPreset).setVisibility(View.VISIBLE);
                                    findViewById(R.id.preset_down).setVisibility(View.VISIBLE);
                                    findViewById(R.id.etPreset).setVisibility(View.VISIBLE);
                                    findViewById(R.id.live_preset_go).setVisibility(View.VISIBLE);
                                }else{
                                    findViewById(R.id.preset_up).setVisibility(View.INVISIBLE);
                                    findViewById(R.id.sbPreset).setVisibility(View.INVISIBLE);
                                    findViewById(R.id.preset_down).setVisibility(View.INVISIBLE);
                                    findViewById(R.id.etPreset).setVisibility(View.INVISIBLE);
                                    findViewById(R.id.live_preset_go).setVisibility(View.INVISIBLE);
                                }
                            }

                        } else {
                            // Any multi-screen live layout leaves both PTZ and digital zoom off
                            // and hides the PTZ arrows.
                            bDZoomMode = false;
                            bPTZMode=false;
                            if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
                                Layout_Port_Sliding(findViewById(R.id.layout_port_footer_sub), bPTZMode);
                            }else {
                                findViewById(R.id.preset_up).setVisibility(View.INVISIBLE);
                                findViewById(R.id.sbPreset).setVisibility(View.INVISIBLE);
                                findViewById(R.id.preset_down).setVisibility(View.INVISIBLE);
                                findViewById(R.id.etPreset).setVisibility(View.INVISIBLE);
                                findViewById(R.id.live_preset_go).setVisibility(View.INVISIBLE);
                            }
                            findViewById(R.id.live_func_ptz).setSelected(false);
                            MultiScrView.showPtzDisplay(null,false);
                        }
                    }
                }else{

                    {
                        findViewById(R.id.vod_func_1screen).setEnabled(false);
                        findViewById(R.id.vod_func_4screen).setEnabled(false);
                        findViewById(R.id.vod_func_9screen).setEnabled(false);
                        findViewById(R.id.vod_func_16screen).setEnabled(false);

                        if(connInfo.chMax == 4)
                        {
                            findViewById(R.id.vod_func_1screen).setEnabled(true);
                            findViewById(R.id.vod_func_4screen).setEnabled(true);
                        }else if(connInfo.chMax==8||connInfo.chMax==9)
                        {
                            findViewById(R.id.vod_func_1screen).setEnabled(true);
                            findViewById(R.id.vod_func_4screen).setEnabled(true);
                            findViewById(R.id.vod_func_9screen).setEnabled(true);
                        }else
                        {
                            findViewById(R.id.vod_func_1screen).setEnabled(true);
                            findViewById(R.id.vod_func_4screen).setEnabled(true);
                            findViewById(R.id.vod_func_9screen).setEnabled(true);
                            findViewById(R.id.vod_func_16screen).setEnabled(true);
                        }

                        if(vodDirection == Lib_Play_Direction.FORWARD && mnCurPSpeed == 1)
                        {
                            findViewById(R.id.vod_pctrl_play).setSelected(true);
                            findViewById(R.id.vod_pctrl_fb).setSelected(false);
                            findViewById(R.id.vod_pctrl_ff).setSelected(false);
                        }

                        // Playback allows digital zoom only in single-screen mode; PTZ is not
                        // offered.
                        if(MultiScrView.mScrMode == Lib_Scr_Mode.SCR1) {
                            bDZoomMode = true;
                            SetDZoom(bDZoomMode);
                        }else{
                            bDZoomMode = false;
                            MultiScrView.showPtzDisplay(null,false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            m_bUIDrawing = false;
        }
    }


	@Override
	public boolean onTouch(View v, MotionEvent event) {


		// Always returns false, and every event also goes to the gesture detector, so taps, flings
		// and long presses are handled there as well.
		try {
			if(bPTZMode == true){
				int ptCount = event.getPointerCount();
				// Lifting the last finger in PTZ mode sends the held command plus 100 for the
				// focused channel and clears it.
				if(ptCount == 1){
					if(event.getAction() == MotionEvent.ACTION_UP){
						if(bPinchMode == true)
							bPinchMode = false;
						if(reqPTZCmd != -1)
							((NxCoreMain)packetSource).requestPTZ(reqPTZCmd + 100, MultiScrView.mView[MultiScrView.mFocusScrNo].getID());
						reqPTZCmd = -1;
					}
				}else if(ptCount == 2){
					// For a two-finger pinch, the first pointer-down records the finger distance.
					// After that, every sixth move compares the new distance with it: wider sends
					// 109, narrower sends 110.
					int action = event.getAction();
					int pure_action = action & MotionEvent.ACTION_MASK;
					if(pure_action == MotionEvent.ACTION_POINTER_DOWN)
					{
						if(bPinchMode==false)	{
							nPinchDist = getDistance(event);
							nWaitPinch = 0;
							bPinchMode = true;
						}
					}
					else
					{
						if(bPinchMode==true)	{
							nWaitPinch ++;
							if(nWaitPinch>5)	{
								nWaitPinch = 0;
								int dist = getDistance(event);
								if(dist>nPinchDist){
									reqPTZCmd = 109;
									((NxCoreMain)packetSource).requestPTZ(reqPTZCmd, MultiScrView.mView[MultiScrView.mFocusScrNo].getID());
								}
								else{
									reqPTZCmd = 110;
									((NxCoreMain)packetSource).requestPTZ(reqPTZCmd, MultiScrView.mView[MultiScrView.mFocusScrNo].getID());
								}
							}
						}
					}
				}
			}else{
				// Outside PTZ mode, a tap moves the focus only when it starts and ends on the same
				// view and that view maps to an existing channel.
				switch(event.getAction() & MotionEvent.ACTION_MASK){
				case MotionEvent.ACTION_DOWN:
				{
					int x= (int)event.getX();
					int y= (int)event.getY();
					try {
						nDnScrId=MultiScrView.hitTestView(x,y);
					}catch(Throwable e){}
				}
				break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
				{
					int x= (int)event.getX();
					int y= (int)event.getY();

					try {
						nUpScrId=MultiScrView.hitTestView(x,y);
						if(nDnScrId==nUpScrId) {
							if(nUpScrId < connInfo.chMax )
								MultiScrView.changeFocus(x,y);
						}
					} catch(Throwable e){}
				}
				break;
				}
			}

			gestureDetector.onTouchEvent(event);
		} catch (Resources.NotFoundException e) {
            e.printStackTrace();
		}
		return false;
	}

	/**
	 * Distance in pixels between the first two pointers, truncated: points (0,0) and (30,40) give
	 * 50.
	 */
	private int getDistance(MotionEvent event){
		int dx = (int) (event.getX(0) - event.getX(1));
		int dy = (int) (event.getY(0) - event.getY(1));
		return (int) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Walks the screens of the current page from mFirstScrNo and wraps past the last view to 0. It
	 * returns a bit mask of channels that exist, are recording, are not locked and whose view is
	 * shown, and marks each one in mScrCHMask. The loop index stops at camCount, so first screen
	 * 14 in 4-split checks only indices 14 and 15.
	 */
	private int getOpenChannelMask(){
		int openCH = 0;
		try {
			int firstScrNo = MultiScrView.mFirstScrNo;
			int chMax = connInfo.chMax;
			int mode = getScrModeNum(MultiScrView.mScrMode);
			int startIdx = firstScrNo;
			int endIdx = mode + firstScrNo;
			if(endIdx > camCount)
				endIdx = camCount;
			for(int i=startIdx;i<endIdx;i++){
				if(connInfo.cameraExist[i] && connInfo.recording[i] && !connInfo.lockPermit[i]){
					// The channel number comes from the view id at the running screen position,
					// while the three existence checks use the loop index.
					int nCh = MultiScrView.mView[firstScrNo].getID();
					if(MultiScrView.mView[nCh].IsShowView()){
						mScrCHMask[nCh] = 1;
						openCH |= 1<<nCh;
					}
				}
				firstScrNo++;
				if(firstScrNo >= camCount)
					firstScrNo = 0;
			}
			return openCH;
		} catch (Exception e) {
            e.printStackTrace();
		}
		return openCH;
	}

	/**
	 * Blocks the calling thread; an interrupt only ends the wait early.
	 */
	public void sleep(int time){
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Creates the track only once; later calls keep the existing one until onStopAudio releases
	 * it.
	 */
	private void Audio_Init(int sampleRate, int buffsize){
		try {
			if(mAudioTrack == null){
				// music stream, mono, 16-bit PCM, streaming mode
				mAudioTrack = new AudioTrack(3, sampleRate, 2, 2, buffsize, 1);
			}
		} catch (IllegalStateException e) {
            e.printStackTrace();
		}
	}

	/**
	 * Keeps the track and decoder but discards queued samples, so resuming plays nothing old.
	 */
	private void Audio_Pause(){
		try {
			if(mAudioTrack != null){
				mAudioTrack.flush();
				mAudioTrack.pause();
			}
			bSkipAudio = true;
		} catch (IllegalStateException e) {
            e.printStackTrace();
		}
	}

	/**
	 * Fully tears audio down: the track is stopped, flushed and released, and the decoder is
	 * destroyed. The reset id and init flag then make the next audio start from scratch.
	 */
	private void onStopAudio(){
		try {
			if(mAudioTrack != null){
				mAudioTrack.stop();
				mAudioTrack.flush();
				mAudioTrack.release();
				mAudioTrack = null;
			}
			if(audioCodec != null){
				audioCodec.destroyAudioDecoder(mIdAudio);
				audioCodec = null;
			}
			mIdAudio = 0;
			mbAudioTrackInit = true;
		} catch (IllegalStateException e) {
            e.printStackTrace();
		}
	}

	private void playAudio(byte[] buffer, int minsize){
		try {
			// Writes the whole buffer. After a successful write to a track that is not playing, it
			// is stopped, flushed and restarted.
			int written = mAudioTrack.write(buffer, 0, buffer.length);
			if(written != AudioTrack.ERROR_INVALID_OPERATION && written != AudioTrack.ERROR_BAD_VALUE){
				try {
					if(mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING){
						mAudioTrack.stop();
						mAudioTrack.flush();
						mAudioTrack.play();
					}
				} catch (IllegalStateException e) {
                    e.printStackTrace();
				}
			}
		} catch (IllegalStateException e) {
            e.printStackTrace();
		}
	}

	/**
	 * Reads an int as unsigned, e.g. -1 gives 4294967295.
	 */
	public static long unsigned32(int n){
		return n & 0xffffffffL;
	}


    /**
     * Gestures on the video area: swipes page through channels, double taps switch between one
     * screen and the split, single taps toggle the landscape footer, and long presses send PTZ
     * moves.
     */
    final class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                if(bPTZMode == true )
                    return false;

                if(MultiScrView.isZooming() == true)
                    return false;

                // A swipe counts only beyond 300 pixels sideways. Swiping left, where the start is
                // to the right of the end, moves to the next page; swiping right moves back. The
                // layout stays the same.
                int dx=(int)(e1.getX()-e2.getX());
                if(dx>300) {
                    bSkipAudio = true;
                    setScrMode(MultiScrView.mScrMode, true, false, true);
                }
                else if(dx<-300) {
                    bSkipAudio = true;
                    setScrMode(MultiScrView.mScrMode, false, false, true);
                }
            } catch (Exception e) {
            }

            return false;
        }
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown is required for the detector to report the later fling
            // and tap events.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if(bPTZMode == false)
                return;

            boolean booleanValue=MultiScrView.isZooming();
            try {
                if(booleanValue==false){
                    // Divides the view into a 3x3 grid. The center cell and points exactly on a
                    // grid line match no branch, so reqPTZCmd keeps its value and is sent only if
                    // it is not -1.
                    float unit_wd = (MultiScrView.getWidth()/3);
                    float unit_ht = (MultiScrView.getHeight()/3);

                    float x = e.getX();
                    float y = e.getY();

                    // PTZ command chosen by the 3x3 cell that was pressed
                    if(x > 0 && x < unit_wd){   // First column
                        if(y > 0 && y < unit_ht){
                            reqPTZCmd = 104;

                        }else if(y > unit_ht && y < unit_ht*2){
                            reqPTZCmd = 101;

                        }else if(y > unit_ht*2 && y < unit_ht*3){
                            reqPTZCmd = 107;

                        }

                    }else if(x > unit_wd && x < unit_wd*2){ // Second column
                        if(y > 0 && y < unit_ht){
                            reqPTZCmd = 103;

                        }else if(y > unit_ht*2 && y < unit_ht*3){
                            reqPTZCmd = 106;

                        }
                    }else if(x > unit_wd*2 && x < unit_wd*3){   // Third column
                        if(y > 0 && y < unit_ht){
                            reqPTZCmd = 105;

                        }else if(y > unit_ht && y < unit_ht*2){
                            reqPTZCmd = 102;

                        }else if(y > unit_ht*2 && y < unit_ht*3){
                            reqPTZCmd = 108;

                        }
                    }
                    if(reqPTZCmd != -1){
                        ((NxCoreMain)packetSource).requestPTZ(reqPTZCmd, MultiScrView.mView[MultiScrView.mFocusScrNo].getID());
                    }
                }
            } catch (Resources.NotFoundException e1) {
                e1.printStackTrace();
            }
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return true;
        }
        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // Toggles the footer for the current mode, using mbShowFunctBar as the current state.
            if(mMonitorMode == Lib_Play_Mode.LIVEMODE){
                if(mbShowFunctBar == false){
                    Layout_Land_Sliding(findViewById(R.id.layout_land_footer_live),true);
                }else{
                    Layout_Land_Sliding(findViewById(R.id.layout_land_footer_live),false);
                }
            }else{
                if(mbShowFunctBar == false){
                    Layout_Land_Sliding(findViewById(R.id.layout_land_footer_vod),true);
                }else{
                    Layout_Land_Sliding(findViewById(R.id.layout_land_footer_vod),false);
                }
            }
            return true;
        }
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            if(bPTZMode == true )
                return true;

            if(MultiScrView.isZooming() == true)
                return true;

            try {
                bSkipVideo = true;
                // Wakes any stream thread waiting on the pause flag before the layout change, so
                // it is not left blocked.
                synchronized (StreamPauseFlag) {
                    StreamPauseFlag.isContinue=true;
                    StreamPauseFlag.notifyAll();
                }

                getOpenChannelMask();
                // From a split, the tapped view becomes the single screen unless it has no
                // channel; from single screen, the layout before it comes back.
                if(MultiScrView.mScrMode != Lib_Scr_Mode.SCR1)  {
                    float x = e.getX();
                    float y = e.getY();

                    int DoubleTapId=MultiScrView.hitTestView((int)x,(int)y);
                    if(DoubleTapId >= connInfo.chMax)
                        return false;
                    MultiScrView.mFocusScrNo=DoubleTapId;
                    setScrMode(Lib_Scr_Mode.SCR1,true,false,true);
                } else {
                    setScrMode(MultiScrView.mPrevScrMode,true,false,true);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Receives commands and frames from the core, on a thread other than the UI thread. UI work is
     * therefore posted through the handlers or runOnUiThread, while shared fields such as
     * connInfo, bSkipVideo and the m_pb* position are written directly.
     */
    public class SourceCallback implements NxCore_Listener{
        @Override
        public void onCmd(int nCmdType, Vector<Object> args) {
            if (nCmdType == COMMAND_CONNECT_OK) {
            } else if (nCmdType == COMMAND_CONNECT_FAIL || nCmdType == COMMAND_LOGIN_FAIL || nCmdType == NET_CONNECT_FAIL || nCmdType == NET_PEER_CLOSED || nCmdType == MISMATCH_SERIAL) {
                Log.i("DJ", "### COMMAND_CONNECT_FAIL >>>> " + connInfo.macAddress);
                mFocusError err = new mFocusError();	// login failures carry the reason (4 or 5)
                // The error code picks the message in recvError: network connect failure 0, peer
                // closed 2, login failure with an argument uses that argument, and anything else
                // 3.
                err.code = (nCmdType == NET_CONNECT_FAIL) ? 0 : (nCmdType == NET_PEER_CLOSED) ? 2 : (nCmdType == COMMAND_LOGIN_FAIL && args != null) ? (Integer) args.elementAt(0) : 3;
                recvError(err);
            }

            else if(nCmdType ==COMMAND_LOGIN_OK){
                // The device info from the login reply replaces connInfo for the rest of the
                // session. A PTZ bit is then set for each channel the core reports PTZ info for,
                // up to 16.
                connInfo = (DeviceInfo) args.elementAt(0);
                Log.i("DJ", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> "+(connInfo.siteIP));
                int ptzMask = 0;
                for(int i=0;i<connInfo.chMax && i<camCount;i++)
                    if(packetSource.isPTZInfo(i)) ptzMask |= 1<<i;
                recvDeviceInfo(ptzMask);
                packetSource.requestSearchInfo();
            }

            else if (nCmdType == COMMAND_DATA_SEND_OK || nCmdType == COMMAND_SEARCH_START_OK) {
                // Channel-open and search-start replies both carry the channel number and feed the
                // same counting in recvRespOpenCH.
                NetResponse_CH_Open ChInfo = new NetResponse_CH_Open();
                ChInfo = (NetResponse_CH_Open) args.elementAt(0);
                int nCh = ChInfo.chNo;

                Log.i("DJ", "### respChannelOpen >>>> " + nCh);
                recvRespOpenCH(nCh);
            }else if (nCmdType == COMMAND_DATA_SEND_FAIL || nCmdType == COMMAND_SEARCH_START_FAIL || nCmdType == COMMAND_ECHO) {
                // ignored
            }else if (nCmdType == COMMAND_SEARCH_INFO_FAIL) {
                // ignored
            }
            else if (nCmdType == COMMAND_SEARCH_INFO) {

                NxSearchInfo searchInfo = new NxSearchInfo();
                searchInfo = (NxSearchInfo) args.elementAt(0);

                int nStartTime = searchInfo.start_time;
                int nEndTime = searchInfo.end_time;
                Calendar mCal = Calendar.getInstance();
                mCal.clear();

                // Start and end are epoch seconds, read in the default time zone and packed like
                // the other dates. They are only logged.
                mCal.setTimeInMillis((long)nStartTime*1000);

                int startDate = (mCal.get(Calendar.YEAR) * 10000) + ((mCal.get(Calendar.MONTH)+1) * 100) + mCal.get(Calendar.DATE);
                int startTime = (mCal.get(Calendar.HOUR_OF_DAY) * 10000) + (mCal.get(Calendar.MINUTE) * 100) + mCal.get(Calendar.SECOND);

                mCal.setTimeInMillis((long) nEndTime * 1000);

                int endDate = (mCal.get(Calendar.YEAR) * 10000) + ((mCal.get(Calendar.MONTH)+1) * 100) + mCal.get(Calendar.DATE);
                int endTime = (mCal.get(Calendar.HOUR_OF_DAY) * 10000) + (mCal.get(Calendar.MINUTE) * 100) + mCal.get(Calendar.SECOND);
                Log.i("SEARCH_INFO","First Date/Time = "+startDate+"/"+startTime);
                Log.i("SEARCH_INFO","End   Date/Time = "+endDate+"/"+endTime);
            }
        }

        public void recvConnect(boolean result) {
        }

        /**
         * Codes outside 0..5 leave strErrmsg as it was. The alert is posted to the UI thread and
         * finishes the activity when dismissed with OK.
         */
        public void recvError(mFocusError error) {
			switch(error.code) {
			case 0:
				strErrmsg = getString(R.string.error_conn_fail);
				break;
			case 1:
				strErrmsg = getString(R.string.error_conn_fail);
				break;
			case 2:
				strErrmsg = getString(R.string.error_network_error);
				break;
			case 3:
				strErrmsg = getString(R.string.error_conn_refuse);
				break;
			case 4:
				strErrmsg = getString(R.string.error_login_user_id);
				break;
			case 5:
				strErrmsg = getString(R.string.error_login_user_pwd);
				break;
			}

			mErrorHandler.post(new Runnable(){
				public void run(){
					executeReminder(strErrmsg, true);
				}
			});
        }


        public void recvDeviceInfo(int _ptzMask) {
            // Sets ptzExist from one mask bit per channel below chMax: mask 0b0010 marks only
            // channel 1.
            for(int i=0;i<connInfo.chMax;i++){
                char ptzBit = (char)(_ptzMask>>(31-i));
                if(((1<<i)&_ptzMask) == (1<<i)){
                    connInfo.ptzExist[i] = true;
                }else{
                    connInfo.ptzExist[i] = false;
                }
            }

            mUIHandler.post(new Runnable(){
                public void run(){
                    // The view never lays out more than 16 channels, even if the device reports
                    // more.
                    int displayMaxCh = connInfo.chMax;
                    if(displayMaxCh>16){
                        displayMaxCh=16;
                    }

                    try {
                        MultiScrView.MAXCH = displayMaxCh;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // On a fresh start with no page chosen, the page that holds the first existing
                    // camera is chosen. With camera 5 first in 4-split, 5/4*4 gives page start 4,
                    // and focus starts there too.
                    if(bInstStatusSaved == false){
                        int firstNum=0;
                        if(prevFirstScrNo ==-1){
                            for(int i=0;i<connInfo.cameraExist.length;i++){
                                if(connInfo.cameraExist[i] == true){
                                    firstNum=i;
                                    break;
                                }
                            }
                            int nMode = getScrModeNum(prevScrMode);
                            prevFirstScrNo = firstNum/nMode * nMode;
                            prevFocusScrNo = firstNum/nMode * nMode;
                        }
                    }

                    try {
                        MultiScrView.mFirstScrNo = prevFirstScrNo;
                        MultiScrView.mFocusScrNo = prevFocusScrNo;
                        // Opens the page's channels; in playback mode a search from the last
                        // position follows.
                        setScrMode(prevScrMode,true,true,true);
                        if(mMonitorMode == Lib_Play_Mode.VODMODE)
                            VODSearch(m_pbLastDate, m_pbLastTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bConnected = true;
                    checkUI();
                }
            });
        }

        @Override
        public void onFrameAudio(NxCoreMain nx, int ch) {
        }

        @Override
        public void onNet(NxCoreMain nx, int cmd, int param) {

        }

        @Override
        public void onFramePre(NxCoreMain nx, int ch, Object obj) {

        }

        @Override
        public void onFrame(NxCoreMain nx, int nCh) {
            // Frames are dropped while channels or layouts change; nothing else in this callback
            // checks the skip flag.
            if (bSkipVideo) return;

            // the core hands the frame time as mktime2 seconds: the clock read as if it were UTC
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            cal.setTimeInMillis(nx.mVideoFrame[nCh].time * 1000L);
            // The date is taken from the frame as is, while the time of day is derived from its
            // seconds, so playback resumes from the last frame shown.
            m_pbLastDate = nx.mVideoFrame[nCh].date;
            m_pbLastTime = cal.get(Calendar.HOUR_OF_DAY) * 10000 + cal.get(Calendar.MINUTE) * 100 + cal.get(Calendar.SECOND);
            m_pbUnitTime = nx.mVideoFrame[nCh].packetTime;

            String szdate = String.format("%02d:%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
            String szTitle = packetSource.getCamTitle(nCh);
            String szRes= String.format("%dx%d",nx.mVideoFrame[nCh].mWidthOrg,nx.mVideoFrame[nCh].mHeightOrg);
            String szType="";
            // Labels positive levels by 2^(level-1), as onClickPCtrl_FF sends, and every backward
            // level as -x1.
            if(mMonitorMode ==  Lib_Play_Mode.VODMODE){
                if(mnCurPSpeed==0) szType = "Pause";
                else if(mnCurPSpeed==1) szType = "x1";
                else if(mnCurPSpeed==2) szType = "x2";
                else if(mnCurPSpeed==3) szType = "x4";
                else if(mnCurPSpeed==4) szType = "x8";
                else if(mnCurPSpeed==5) szType = "x16";
                else if(mnCurPSpeed==6) szType = "x32";
                else if(mnCurPSpeed==7) szType = "x64";
                else if(mnCurPSpeed==8) szType = "x128";
                else if(mnCurPSpeed==-1) szType = "-x1";
                else if(mnCurPSpeed==-2) szType = "-x1";
                else if(mnCurPSpeed==-3) szType = "-x1";
                else if(mnCurPSpeed==-4) szType = "-x1";
                else if(mnCurPSpeed==-5) szType = "-x1";
                else if(mnCurPSpeed==-6) szType = "-x1";
                else if(mnCurPSpeed==-7) szType = "-x1";
                else if(mnCurPSpeed==-8) szType = "-x1";
            }
            else{
                szType = String.format("Live");
            }

            MultiScrView.putImageTimestamp(nCh, 0, szTitle, szdate,szRes, szType, mStrPosText);

            // Hands over the decoded bitmap and marks the view ready so it draws.
            MultiScrView.mView[nCh].putImage(nx.mVideoFrame[nCh].bmpVideo);
            MultiScrView.mView[nCh].SetDataReady(true); /// data is ready
        }

        /**
         * Counts down pending opens. After the last reply to a CHOPEN request, or any reply with
         * no request pending, it lets video through again. Audio and position text are allowed
         * only in single-screen mode, and speed returns to 1. With 4 channels opened, nReqCnt
         * falls from 4 to 0 and the fourth reply clears bSkipVideo.
         */
        public void recvRespOpenCH(int _ch){
            if(nReqCmd == Lib_Cmd.CHOPEN)
                nReqCnt--;

            if(nReqCmd == Lib_Cmd.NONE || ((nReqCnt ==0) && (nReqCmd == Lib_Cmd.CHOPEN))){
                nReqCmd = Lib_Cmd.NONE;
                bSkipVideo = false;
                clearPos();
                bSkipAudio = (MultiScrView.mScrMode == Lib_Scr_Mode.SCR1) ? false : true;
                bSkipPos   = (MultiScrView.mScrMode == Lib_Scr_Mode.SCR1) ? false : true;

                // Resumes any stream thread that was waiting for the channel set to settle.
                synchronized (StreamPauseFlag) {
                    StreamPauseFlag.isContinue = true;
                    StreamPauseFlag.notifyAll();
                }

                if(mbExternalPause){
                    mbExternalPause = false;
                }
                mnCurPSpeed = 1;
            }

            // Direction goes back to forward on every reply, even while other opens are still
            // pending.
            vodDirection = Lib_Play_Direction.FORWARD;

            // called on the network thread: the views are only touched on the UI thread
            runOnUiThread(new Runnable() {
                public void run() {
                    checkUI();
                }
            });
        }
    }
}
