/*
 * Central table of constants and calendar helpers for a client that talks to video recorders over
 * TCP. Its groups cover screen codes, frame and packet start codes (each with a byte-reversed REV_
 * twin), bit-flag permissions, handler message codes, device and vendor codes, and the nested
 * EnumCmd command ids. Every constant is a compile-time constant, so Java copies its value into
 * each class that reads it, and a change here only takes effect in classes rebuilt against this
 * one. mktime2 turns calendar fields into seconds since 1970; to_tm and mktime3 turn seconds back
 * into a tm_t. to_tm briefly writes February's entry in the shared month_days array, which
 * days_in_month also reads.
 */
package com.jalbeza.mprms.lib;

public class NxDef {
	/**
	 * Both flags are constant false, so any branch guarded by them cannot run until the value is
	 * changed here and the reading classes are rebuilt.
	 */
	public static final boolean DEBUG = false;
	
	public static final boolean ADMIN_MODE = false;

	
		
	/**
	 * Request codes run 1 to 14 and the ACTIVITY_RETCODE_ values run 20 to 24, so the two sets
	 * never overlap; keep new request codes below 20 to preserve that.
	 */
	public static final int ACTIVITY_CODE_VIEW = 1;
	public static final int ACTIVITY_CODE_LIST = 2;
	public static final int ACTIVITY_CODE_SETTING = 3;
	public static final int ACTIVITY_CODE_CFG = 4;
	public static final int ACTIVITY_CODE_ABOUT = 5;
	public static final int ACTIVITY_CODE_SEARCH = 6;
	
	public static final int ACTIVITY_CODE_WARNING = 7;
	public static final int ACTIVITY_CODE_LOGIN = 8;
	public static final int ACTIVITY_CODE_CONNECT = 9;

	public static final int ACTIVITY_CODE_MAIN = 10;
	public static final int ACTIVITY_CODE_SIPSETTING = 11;
	public static final int ACTIVITY_CODE_UNLOCK = 12;
	public static final int ACTIVITY_CODE_UNLOCK_CHANGE = 13;
	public static final int ACTIVIRT_CODE_LOGIN_POPUP = 14;

	/**
	 * Return codes start at 20, clear of every ACTIVITY_CODE_ value.
	 */
	public static final int ACTIVITY_RETCODE_SETTING = 20;
	public static final int ACTIVITY_RETCODE_FINISH_BY_NET_TIMEOUT = 21;
	public static final int ACTIVITY_RETCODE_SETTING_LOGOUT = 22;
	public static final int ACTIVITY_RETCODE_EXIT = 23;
	public static final int ACTIVITY_RETCODE_UNLOCK_CHANGE = 24;


    /**
     * Bundle key strings; the writer and the reader of a bundle must use the same constant or the
     * lookup finds nothing.
     */
    public static final String BUNDLE_CFG="bundle_cfg";
    public static final String BUNDLE_DEV="bundle_dev";
    public static final String BUNDLE_PUSH_DEV="bundle_push_dev";

    public static final String REQ_VIEW="reqview";
    /**
     * VIEWID_BACK is -1, below the view ids 0 to 6, so it cannot be mistaken for a real view.
     */
    public static final int VIEWID_BACK=-1;


    public static final int VIEWID_SELCH = 0;
    public static final int VIEWID_PTZ=1;
    public static final int VIEWID_PRESET=2;
    public static final int VIEWID_SEARCH=3;
    public static final int VIEWID_RELAY=4;
    public static final int VIEWID_INFO=5;
    public static final int VIEWID_CAPTURE=6;
    
	public static final int CHANNEL_TITLE_SIZE = 16;
	public static final int ONE_SECOND = 1000;

	/**
	 * On the usual 0 to 255 alpha scale, 128 gives about half opacity and 255 gives full opacity.
	 */
	public static final int DEFAULT_BUTTON_ALPHA_VALUE = 128;
	public static final int DEFAULT_BUTTON_NOALPHA_VALUE = 255;
 
	
	/**
	 * Each REV_ value is its partner with the four bytes in reverse order, which is how the same
	 * start code appears when a 32-bit word is read in the other byte order. For example 4592 is
	 * 0x000011F0; reversed it becomes 0xF0110000, which as a signed int is -267321344.
	 */
	public static final int CK430_FRAME_START_CODE    = 4592;   
    public static final int CK430_VER2_FRAME_START_CODE = 497; 
    public static final int REV_CK430_FRAME_START_CODE    = -267321344;   
    public static final int REV_CK430_VER2_FRAME_START_CODE = -251592704;   
    
    /**
     * Same byte-reversal rule: 499 is 0x1F3, which reverses to 0xF3010000, that is -218038272; 501
     * is 0x1F5, which reverses to 0xF5010000, that is -184483840.
     */
    public static final int FDS_VER2_FRAME_START_CODE = 499; 
    public static final int FDS_1640GP_FRAME_START_CODE = 501; 
    public static final int REV_FDS_VER2_FRAME_START_CODE = -218038272; 
    public static final int REV_FDS_GP_FRAME_START_CODE = -184483840; 

	/**
	 * 496 is 0x1F0, which reverses to 0xF0010000, that is -268369920; MAIUS_VER2_FRAME_START_CODE
	 * has no REV_ twin here.
	 */
	public static final int MAIUS_FRAME_START_CODE = 496; 
    public static final int MAIUS_VER2_FRAME_START_CODE = 498; 
    public static final int REV_MAIUS_FRAME_START_CODE   = -268369920;   
    
	/**
	 * Written in hex, so the byte reversal is visible directly: 0x4A444142 and 0x4241444A are the
	 * same four bytes in opposite order.
	 */
	public static final int HD_FRAME_START_CODE     = 0x4A444142 ;
	public static final int REV_HD_FRAME_START_CODE = 0x4241444A ;
	/**
	 * The _BIG pair holds the same two values as the plain pair with the roles swapped, so
	 * HD_FRAME_START_CODE_BIG equals REV_HD_FRAME_START_CODE.
	 */
	public static final int HD_FRAME_START_CODE_BIG     = 0x4241444A ; //IVNET
	public static final int REV_HD_FRAME_START_CODE_BIG = 0x4A444142 ;
	
	public static final int H_FRAME_START_CODE     = 0x4E444156 ;
	public static final int REV_H_FRAME_START_CODE = 0x5641444E ;
    /**
     * 440 is 0x1B8, which reverses to 0xB8010000, that is -1207894016.
     */
    public static final int MPG_IFRAME_CODE    = 440 ;   
    public static final int REV_MPG_IFRAME_CODE    = -1207894016 ;   
    
	public static final int HL_FRAME_START_CODE     = 0x4E444160  ;
	public static final int REV_HL_FRAME_START_CODE = 0x6041444E  ;

    /**
     * RLE_START_CODE 510 is 0x1FE; reversed it becomes 0xFE010000, that is -33488896.
     */
    public static final int REV_RLE_START_CODE  = 	-33488896;
    public static final int RLE_START_CODE  = 510;

	/**
	 * 0x4B000 is 307200 bytes.
	 */
	public static final int MAX_FRAME_SIZE   			= 0x4B000 ;
    
	
	public static final int G_PENTA_SKIP_SIZE   = 32 ;
	public static final int H_JPEG_SKIP_SIZE    = 15 ;
	
	public static final int HD_IVNET_VIDEO_SKIP_SIZE    = 20 ;
	public static final int HD_IVNET_AUDIO_SKIP_SIZE    = 16 ;

	
	
	public static final int FRAME_TYPE_H_I = 0x00 ;
	public static final int FRAME_TYPE_I = 0x01 ;
	public static final int FRAME_TYPE_H_P = 0x01 ;
	public static final int FRAME_TYPE_P = 0x02 ;
	public static final int FRAME_TYPE_H_AUDIO = 0x02 ;
	public static final int FRAME_TYPE_AUDIO = 0x03 ;
	public static final int FRAME_TYPE_JPEG = 0x04 ;
	public static final int FRAME_TYPE_RLE = 0x05 ;
	public static final int FRAME_TYPE_GARBAGE = 0x06 ;
	
	
	/**
	 * Left and right are -1 and 1, so a horizontal swipe can be reversed by negating it; up and
	 * down use 2 and 3 instead.
	 */
	public static final int SWIPE_TO_LEFT = -1;
	public static final int SWIPE_TO_RIGHT = 1;
	public static final int SWIPE_TO_UP = 2;
	public static final int SWIPE_TO_DOWN = 3;

	
	public static final int PACKET_4NSYS_HEADER_SIZE   =32 ;   
	/**
	 * Values 0 to 4 are distinct, so one int can hold the current packet type.
	 */
	public static final int PACKET_NOWTYPE_LIVE = 0;
	public static final int PACKET_NOWTYPE_SEARCH = 1;
	public static final int PACKET_NOWTYPE_BACKUP = 2;
	public static final int PACKET_NOWTYPE_REQ_IMAGE = 3;
	public static final int PACKET_NOWTYPE_EVT_IMAGE = 4;
	
	public static final int MAX_MACHINE_INFO_SIZE = 512 ;
	public static final int MAX_RECEIVE_BUFFER_SIZE = 512000 ; //500KB

	/**
	 * 128 * 1024 is 131072.
	 */
	public static final int MAX_SEND_TCP_CMDQ_SIZE = 128 * 1024 ;
	public static final int MAX_SIP_Q_SIZE	    =2048;
	/**
	 * Defined through MAX_SIP_Q_SIZE, so changing that value resizes both.
	 */
	public static final int MAX_SEND_SIP_CMDQ_SIZE	    = MAX_SIP_Q_SIZE;


	public static final int H_TIME_ADDED     = 0x47798280 ;
	
	
	public static final int MSG_STRING_SIZE = 50 ;
	public static final int VERSION_STRING_SIZE= 32 ;
	

	/**
	 * Value 1 is not used; the three states are 0, 2 and 3.
	 */
	public static final int eNET_NOTHING     = 0 ;
	public static final int eNET_CONNECTING  = 2 ;
	public static final int eNET_CONNECTED   = 3 ;
	
	/**
	 * Each permission takes one distinct bit, 0x1 up to 0x200, so a rights mask can be combined
	 * with | and tested with &. For example, eAuthPtz | eAuthSearch is 0x12.
	 */
	public static final int eAuthNetwork = 0x00000001;
	public static final int eAuthPtz = 0x00000002;
	public static final int eAuthPower = 0x00000004;
	public static final int eAuthBackup = 0x00000008;
	public static final int eAuthSearch = 0x00000010;
	public static final int eAuthSetup = 0x00000020;
	public static final int eAuthHdd = 0x00000040;
	public static final int eRecordKey = 0x00000080;
	public static final int eAuthAudio = 0x00000100;
	public static final int eAuthPtzMenu = 0x00000200;
	
	/**
	 * eReqVideo is zero, so it means "neither other bit set"; testing mask & eReqVideo is always 0
	 * and cannot detect it.
	 */
	public static final int eReqVideo = 0x00000000;
	public static final int eReqIOnly = 0x00000001;
	public static final int eReqAudio = 0x00000002;
	
	/**
	 * Five distinct mode values from 0 to 4 for one state variable.
	 */
	public static final int eMODE_FINDHEADER     = 0 ;
	public static final int eMODE_CMDID     = 1 ;
	public static final int eMODE_VDOID     = 2 ;
	public static final int eMODE_CMD_EXE     = 3 ;
	public static final int eMODE_VDO_EXE     = 4 ;
	
	/**
	 * Message codes 0 to 22 are consecutive and distinct, so each can serve as its own case in a
	 * switch over the message code.
	 */
	public static final int MSG_TIMER  = 0 ;
	public static final int MSG_FINISH_ACTIVITY  = 1 ;
	public static final int MSG_CONNECT_START  = 2 ;
	public static final int MSG_DDNS_CONNECT_START  = 3 ;
	public static final int MSG_CLOSE_SOCKET  = 4 ;
	public static final int MSG_STREAM_DATA  = 5 ;
	public static final int MSG_CAPTURE_RESULT  = 6 ;
	public static final int MSG_VIEW_LOADING_OK_RUN_CONNECT  = 7 ;
	public static final int MSG_NET_PROTOCOL  = 8 ;
	public static final int MSG_REQ_SEARCH_INFO  = 9 ;
    
	public static final int MSG_FINISH_BY_NET_TIMEOUT  = 10 ;
	public static final int MSG_NET_CONNECTED  = 11 ;
	public static final int MSG_NET_DISCONNECTED  = 12 ;

	public static final int MSG_QUERY_DISCONNECT  = 13 ;
	public static final int MSG_RELOAD_VIEW_CONTROL  = 14 ;
	public static final int MSG_CLOSE  = 15 ;
	public static final int MSG_ADD_DEVICE  = 16 ;
	public static final int MSG_CUSTOM_TIMER  = 17 ;
	public static final int MSG_WARN_PASSWORD  = 18 ;
	public static final int MSG_HTTP_QUERY  = 19 ;
	public static final int MSG_AUTO_CONNECT  = 20 ;
	public static final int MSG_SEARCHFAIL_TIMER  = 21 ;
	public static final int MSG_CHECK_HOME  = 22 ;

	/**
	 * Every id, start and end field is four bytes, matching the 32-bit int start and end codes
	 * declared in this class.
	 */
	public static final int COMMAND_ID_SIZE = 4 ;
	public static final int DVR_ID_SIZE = 4 ;
	public static final int START_CODE_SIZE = 4 ;
	public static final int END_CODE_SIZE = 4 ;
	
	public static final int MAX_CH = 16 ;

	public static final int MAX_FIELD_SIZE = 32 ;
	public static final int MAX_DDNS_FIELD_SIZE = 32 ;
	
	public static final int CONNECTION_TIMEOUT = 40 ; 
	
	
	/**
	 * PK_ codes follow the same reversal rule: 0x0000ADC1 reversed is 0xC1AD0000.
	 */
	public static final int PK_S_CODE		= 0x0000ADC1 ;    /* Start Code        */
	public static final int REV_PK_S_CODE		= 0xC1AD0000 ;    /* Start Code        */
	/**
	 * The leading zeros have no effect; the value is 0x1B4 (436), and its reversal 0xB4010000
	 * appears as REV_PK_E_CODE.
	 */
	public static final int PK_E_CODE       = 0x00000001B4 ;  /* End Code          */
	
	public static final int REV_PK_E_CODE       = 0xB4010000 ;  /* End Code          */
	
	/**
	 * The command start codes differ from the packet start code only in the low byte (ADC1, ADC2,
	 * ADC3), and each has a REV_ twin with the bytes reversed.
	 */
	public static final int REV_PK_CMD_SCODE_V2       = 0XC3AD0000; //Big Endian
	public static final int PK_CMD_SCODE_V2          = 0X0000ADC3;  

	public static final int REV_PK_CMD_SCODE       = 0XC2AD0000; //Big Endian
	public static final int PK_CMD_SCODE          = 0X0000ADC2;   
	/**
	 * Byte-reversed twin of PK_E_CODE_V2 on the next line.
	 */
	public static final int REV_PK_E_CODE_V2  	   = 0X444E454E;
	public static final int PK_E_CODE_V2  	   	   = 0X4E454E44;   //NEND
	
	
	
	public static final int NET_COMMAND_SIZE = 4 ;
	public static final int NET_FOOTERID_SIZE = 4 ;
	public static final int NET_HEADERID_SIZE = 4 ;
	
	/**
	 * FEBRUARY is a 1-based month number; to_tm subtracts 1 to reach its index in month_days.
	 */
	public static final int FEBRUARY  = 2;
	public static final int STARTOFTIME = 1970;
	public static final int SECDAY = 86400;
	/**
	 * 365 * 86400 = 31536000, a year without a leap day.
	 */
	public static final int SECYR = 31536000;
	
	public static final String TITLE_ERROR = "Error";
	public static final String TITLE_INFORMATIN = "Information";
	public static final String TITLE_WARNING = "Warning";

	/**
	 * 9 * 3600 = 32400 seconds, a nine-hour offset.
	 */
	public static final int DIFF_SECOND_OF_GMT = 9 * 3600 ; 
	
	/**
	 * Six distinct connection states, 0 to 5.
	 */
	public static final int TCPIP_CLOSED     = 0 ;
	public static final int TCPIP_CONNECTING = 1 ;
	public static final int TCPIP_CONNECTED  = 2 ;
	public static final int TCPIP_CONNECT_FAIL = 3 ;
	public static final int TCPIP_BROKEN = 4 ;
	public static final int TCPIP_TIMEOUT = 5 ;
	
	
	/**
	 * Values 14 to 19, 21 and 23 to 29 are unused; DVRG_IPCAM_110 is 30, the same as DVR_IPCAM_110
	 * further down.
	 */
	public static final int DVRG_UNKNOWN = 0 ;
	public static final int DVRG_4NSYS_G = 1 ;
	public static final int DVRG_4NSYS_GP = 2 ;
	public static final int DVRG_CAPS_G = 3 ;
	public static final int DVRG_CAPS_GP = 4 ;
	public static final int DVRG_KT_G = 5 ;
	public static final int DVRG_KT_GP = 6 ;
	
	public static final int DVRG_4NSYS_H = 7 ;
	public static final int DVRG_4NSYS_HD = 8 ;
	public static final int DVRG_4NSYS_HL = 9 ;
	public static final int DVRG_4NSYS_FD = 10 ;
	public static final int DVRG_4NSYS_HDS = 11 ;
	
	public static final int DVRG_4NSYS_HP = 12 ;
	public static final int DVRG_4NSYS_HDS_3R = 13 ;
	
	public static final int DVRG_SATURN   = 20 ;
	public static final int DVRG_FOCUS    = 22 ;
	
	public static final int DVRG_IPCAM_110 = 30 ;

	
	/**
	 * The first three HDSR_ values repeat RES_CIF, RES_HALF_D1 and RES_D1 (0, 1, 2), so those
	 * resolutions keep the same number in both series.
	 */
	public static final int RES_CIF = 0;
	public static final int RES_HALF_D1 = 1;
	public static final int RES_D1 = 2;
	
	
	/**
	 * 0x110 is 272 and 0x228 is 552.
	 */
	public static final int CONNOK_VERSION_7_LENGTH = 0x110;
	public static final int CONNOK_VERSION_10_LENGTH = 0x228;
	
	
	public static final int HDSR_CIF = 0;
	public static final int HDSR_HALF_D1 = 1;
	public static final int HDSR_D1 = 2;
	public static final int HDSR_640X360 = 3;
	public static final int HDSR_1280X360 = 4;
	public static final int HDSR_1280X720 = 5;
	public static final int HDSR_960X540  = 6;
	public static final int HDSR_1920x540 = 7 ;
	public static final int HDSR_1920x1080 = 8;
	
	
	/**
	 * Pan, tilt and stop commands take 0x00 to 0x05; the lens commands that follow continue from
	 * 0x06.
	 */
	public static final int  PT_CMD_LEFT       = 0x00    ;
	public static final int  PT_CMD_RIGHT      = 0x01    ;
	public static final int  PT_CMD_UP    	   = 0x02    ;
	public static final int  PT_CMD_DOWN 	   = 0x03    ;
	public static final int  PT_CMD_AUTO_PAN   = 0x04    ;
	public static final int  PT_CMD_STOP 	   = 0x05    ;
	
	
	public static final int  PT_CMD_AUTO_PAN_STOP   = 0x06    ;
	public static final int  PT_CMD_ZOOM_WIDE   	= 0x07    ;
	public static final int  PT_CMD_ZOOM_TELE   	= 0x08    ;
	public static final int  PT_CMD_FOCUS_NEAR      = 0x09    ;
	public static final int  PT_CMD_FOCUS_FAR   	= 0x0A    ;
	public static final int  PT_CMD_IRIS_OPEN   	= 0x0B    ;
	public static final int  PT_CMD_IRIS_CLOSE  	= 0x0C    ;
	public static final int  PT_CMD_LENSE_STOP 		= 0x0D    ;
	
	public static final int  PT_CMD_SET_SPEED   	= 0x0E    ;
	public static final int  PT_CMD_AUTO_FOCUS_ON   = 0x0F    ;
	public static final int  PT_CMD_AUTO_FOCUS_OFF  = 0x10    ;
	public static final int  PT_CMD_SET_PRESET      = 0x11    ;
	/**
	 * CLEAR_PRESET (0x13) is listed before MOVE_TO_PRESET (0x12), and 0x14 is not used between
	 * 0x13 and 0x15.
	 */
	public static final int  PT_CMD_CLEAR_PRESET    = 0x13    ;
	public static final int  PT_CMD_MOVE_TO_PRESET  = 0x12    ;
	public static final int  PT_CMD_TOUR    		= 0x15    ;
	public static final int  PT_CMD_MENU    		= 0x16    ;
	
	public static final int  PT_CMD_HOME    		= 0x17    ;
	public static final int  PT_CMD_OK    			= 0x18    ;
	
	
	public static final int  PT_CMD_CANCEL        = 0x19    ;
	public static final int  PT_CMD_TOUR_ON       = 0x1A    ;
	public static final int  PT_CMD_TOUR_OFF      = 0x1B    ;
	public static final int  PT_CMD_DIR    		  = 0x1C    ;
	
    /**
     * The action string and the two extra keys go together: a receiver must match BR_MPRMS and
     * then read BR_MPRMS_TYPE and BR_MPRMS_VENDOR by these exact names.
     */
    public static final String BR_MPRMS = "com.jalbeza.mprms.BR_MPRMS";
    public static final String BR_MPRMS_TYPE = "BR_MPRMS_TYPE";
    public static final String BR_MPRMS_VENDOR = "BR_MPRMS_VENDOR";

    /**
     * A type of 0 carries a DDNS id and -1 signals a return home; the value keys are BR_VAL_ID and
     * BR_VAL_DDNSID.
     */
    public static final int BR_MPRMS_TYPE_DDNSID = 0;
    public static final int BR_MPRMS_TYPE_EXIT_HOME = -1;
    public static final String BR_VAL_ID = "ID";
    public static final String BR_VAL_DDNSID = "DDNSID";

    
    public static final int VENDOR_SDK = 0;
    public static final int VENDOR_ADT = 1;
    public static final int VENDOR_UBITEC = 2;
    public static final int VENDOR_SKB = 3;
    public static final int VENDOR_KTNC = 4;
    public static final int VENDOR_BOSCH = 5;
    public static final int VENDOR_DMVS = 6;
    public static final int VENDOR_IVT = 7;
    public static final int VENDOR_CND = 8;
    public static final int VENDOR_ADT_HD = 9;
    public static final int VENDOR_4NSYS = 10;
    public static final int VENDOR_VAULT = 11;
    public static final int VENDOR_NSOK = 12;
    public static final int VENDOR_TRUEN = 13;
    public static final int VENDOR_SKBNSOK = 14;
    public static final int VENDOR_ACQ = 15;
    public static final int VENDOR_SATURN = 16;
    public static final int VENDOR_WINGUARD = 17;
    /**
     * VENDOR_HONEYWELL has the same value, 16, as VENDOR_SATURN, so the two cannot be told apart
     * by value, and a switch cannot list both as separate cases.
     */
    public static final int VENDOR_HONEYWELL = 16;
    public static final int VENDOR_FOCUS = 20;
    
    
    /**
     * Model codes are not in numeric order, and 2 to 4 are not used.
     */
    public static final int MODEL_DVR   = 0;
    public static final int MODEL_IPCAM_ICANTEK = 1;   //IPCAM
    public static final int MODEL_DVR_SKB_MYCOP = 6;
    public static final int MODEL_3R   = 5;
    public static final int MODEL_TRUEN = 7;
    public static final int MODEL_NVR = 8;   //NVR
    public static final int MODEL_SATURN = 9;
    public static final int MODEL_IPCAM_4NSYS = 10;   //IPCAM
    public static final int MODEL_FOCUS = 11;

    public static final int NVR = 160;

    /**
     * A separate two-value enum; its ordinals are unrelated to the MODEL_ int codes above.
     */
    public enum MODEL{
        DVR, IPCAM;
    }
    

	/**
	 * Each revision constant equals its revision number, so versions can be compared numerically,
	 * for example rev >= PROTOCOL_REV_10.
	 */
	public static final int PROTOCOL_REV_2  = 2;
	public static final int PROTOCOL_REV_3  = 3;
	public static final int PROTOCOL_REV_4  = 4;
	public static final int PROTOCOL_REV_5  = 5;
	public static final int PROTOCOL_REV_6  = 6;
	
	public static final int PROTOCOL_REV_7  = 7;
	public static final int PROTOCOL_REV_8  = 8;
	public static final int PROTOCOL_REV_9  = 9;
	public static final int PROTOCOL_REV_10  = 10;
	public static final int PROTOCOL_REV_11  = 11;
	public static final int PROTOCOL_REV_12  = 12;
	public static final int PROTOCOL_REV_13  = 13;
	public static final int PROTOCOL_REV_14  = 14;
	public static final int PROTOCOL_REV_15  = 15;
	public static final int PROTOCOL_REV_16  = 16;
	public static final int PROTOCOL_REV_17  = 17;
	public static final int PROTOCOL_REV_18  = 18;
	public static final int PROTOCOL_REV_19  = 19;
	public static final int PROTOCOL_REV_20 = 20;
    public static final int PROTOCOL_REV_21 = 21;
    public static final int PROTOCOL_REV_22 = 22;


	/**
	 * Forward speeds 1 to 1024 and rewind speeds -1 to -300 use the sign for direction; pause is
	 * 0.
	 */
	public static final int PlaySpeedPause  = 0;
	public static final int PlaySpeedRew = -1;
	public static final int PlaySpeedRew2   = -2;
	public static final int PlaySpeedRew4   = -4;
	public static final int PlaySpeedRew8   = -8;   
	public static final int PlaySpeedRew16  = -16;   
	public static final int PlaySpeedRew32  = -32;   
	public static final int PlaySpeedRew64  = -64;  
	public static final int PlaySpeedRew128 = -128;
	public static final int PlaySpeedRew300 = -300;
	
	/**
	 * The fractional speeds use codes 2001 to 2003, above PlaySpeedMax, so they cannot collide
	 * with a multiplier value.
	 */
	public static final int PlaySpeed018 = 2003;
	
	public static final int PlaySpeed025 = 2002;
	public static final int PlaySpeed05 = 2001;
	public static final int PlaySpeed1 = 1;
	public static final int PlaySpeed2 = 2;
	public static final int PlaySpeed4 = 4;
	public static final int PlaySpeed8 = 8;   
	public static final int PlaySpeed16 = 16;   
	public static final int PlaySpeed32 = 32;   
	public static final int PlaySpeed64 = 64;  
	public static final int PlaySpeed128    = 128;   
	public static final int PlaySpeed300    = 300;   
	public static final int PlaySpeed512    = 512;   
	public static final int PlaySpeedMax    = 1024;   
	public static final int PlaySpeedNone   = 5000;
	

	/**
	 * The stop and step codes sit at 3000 to 3002, and PlaySpeedNone at 5000, outside every speed
	 * range.
	 */
	public static final int PlaySpeedStop   = 3000;                          
	public static final int PlaySpeedStepForward  = 3001; 
	public static final int PlaySpeedStepRew  = 3002;                          
                                                    
	public static final int popNotReady   = 0; 
	public static final int popOK   = 1;
	public static final int popThrowToNextI   = 2; 
	public static final int popThrowRecycleBin   = -1; 
	
	/**
	 * Search request kinds 0 to 4.
	 */
	public static final int SEARCH_HISTORY_REQ = 0;
	public static final int SEARCH_TIME_DAYS_REQ   = 1;
	public static final int SEARCH_TIME_MONTH_REQ   = 2;
	public static final int SEARCH_INFO_REQ   = 3;
	public static final int SEARCH_START_REQ   = 4;

	
	
    /**
     * The SIP_ARM_ and SIP_SECU_ series use the same three values, 0 to 2, in the same order.
     */
    public static final int SIP_ARM_DISARM  = 0;
    public static final int SIP_ARM_AWAY_ARM  = 1;
    public static final int SIP_ARM_STAY_ARM  = 2;
  
    public static final int  SIP_SECU_DISARM	 	= 0;
    public static final int  SIP_SECU_AWAYARM     = 1;
    public static final int  SIP_SECU_STAYARM   = 2;
          
    public static final int APP_ID_SDK = 0;
    public static final int APP_ID_MPRMS = 1;
    public static final int APP_ID_ADTPL = 2;
    public static final int APP_ID_ICSCM = 3;


    public static final String DB_NAME_ADT     = "adtDB";
    public static final String DB_NAME_JALBEZA     = "jalbezaDB";


    /**
     * The SNVR_ codes 1100 to 1105 lie outside the range of the DVR_ codes below.
     */
    public static final int SNVR_FNS_4 = 1100;
    public static final int SNVR_FNS_8 = 1101;
    public static final int SNVR_FNS_16 = 1102;
    public static final int SNVR_ADT_4 = 1103;
    public static final int SNVR_ADT_8 = 1104;
    public static final int SNVR_ADT_16 = 1105;


    /**
     * DVR_ codes are listed by product family rather than by number, so search the whole list
     * before choosing a value for a new model.
     */
    public static final int DVR_UNKNOWN = 0;

    public static final int DVR_FDS_1604SDI = 156;
    public static final int DVR_FDS_802SDI = 155;
    public static final int DVR_FDS_1604HLi = 87;
    public static final int DVR_FDS_802HLi = 86;
    public static final int DVR_FDS_401HLi = 85;

    public static final int DVR_FDS_SAT_AHD_4 = 2000;
    public static final int DVR_FDS_SAT_AHD_8 = 2001;
    public static final int DVR_FDS_SAT_AHD_16 = 2002;

    public static final int DVR_FDS_1640FD = 110;
    public static final int DVR_FDS_820FD = 111;
    public static final int DVR_ADT_4KOSTA = 151;
    public static final int DVR_FDS_4KOSTA = 150;
    public static final int DVR_ADT_LC_16SDI = 167;
    public static final int DVR_ADT_LC_8SDI = 166;
    public static final int DVR_ADT_LC_4SDI = 165;
    public static final int DVR_FDS_LC_16SDI = 162;
    public static final int DVR_FDS_LC_8SDI = 161;
    public static final int DVR_FDS_LC_4SDI = 160;
    public static final int DVR_ADT_EX_SDI_16 = 215;
    public static final int DVR_ADT_EX_SDI_8 = 214;
    public static final int DVR_ADT_EX_SDI_4 = 213;

    public static final int DVR_FDS_EX_SDI_16 = 212;
    public static final int DVR_FDS_EX_SDI_8 = 211;
    public static final int DVR_FDS_EX_SDI_4 = 210;

    public static final int DVR_ADT_AHD_16 = 205;
    public static final int DVR_ADT_AHD_8 = 204;
    public static final int DVR_ADT_AHD_4 = 203;

    public static final int DVR_FDS_AHD_16 = 202;
    public static final int DVR_FDS_AHD_8 = 201;
    public static final int DVR_FDS_AHD_4 = 200;

    public static final int DVR_FSS_100H = 101;

    public static final int DVR_ADT_8SDIi = 141;
    public static final int DVR_ADT_16SDIi = 142;

    public static final int DVR_ADT_4HPi = 143;
    public static final int DVR_ADT_9HPi = 144;
    public static final int DVR_ADT_16HPi = 145;

    /**
     * IPCAM_110 is 1000, while DVR_IPCAM_110 is 30, the same as DVRG_IPCAM_110.
     */
    public static final int IPCAM_110 = 1000;
    public static final int DVR_IPCAM_110 = 30;

    public static final int DVR_ADT_4SDIi = 140;

    public static final int DVR_FDS_4HP = 131;
    public static final int DVR_FDS_9HP = 132;
    public static final int DVR_FDS_16HP = 133;
    public static final int DVR_ADT_4HP = 134;
    public static final int DVR_ADT_9HP = 135;
    public static final int DVR_ADT_16HP = 136;


    public static final int DVR_FDS_4HPi = 137;
    public static final int DVR_FDS_9HPi = 138;
    public static final int DVR_FDS_16HPi = 139;

    public static final int DVR_FDS_16SDIi = 128;

    public static final int DVR_FDS_8SDIi = 127;
    public static final int DVR_FDS_4SDIi = 126;

    public static final int DVR_FDS_16SDI = 122;
    public static final int DVR_FDS_8SDI = 121;
    public static final int DVR_FDS_4SDI = 120;

    public static final int DVR_ADT_16SDI = 125;
    public static final int DVR_ADT_8SDI = 124;
    public static final int DVR_ADT_4SDI = 123;

    public static final int DVR_FDS_1640GP = 22;
    public static final int DVR_FDS_820GP = 21;

    public static final int DVR_FDS_1640Hi = 66;
    public static final int DVR_FDS_920Hi = 65;
    public static final int DVR_FDS_410Hi = 64;


    public static final int DVR_FDS_1640H = 63;
    public static final int DVR_FDS_1610G = 13;
    public static final int DVR_FDS_920H = 62;
    public static final int DVR_FDS_910G = 12;
    public static final int DVR_FDS_410H = 61;
    public static final int DVR_FDS_410G = 11;
    public static final int DVR_FDS_410Gi = 91;
    public static final int DVR_FDS_1640HD = 51;
    public static final int DVR_FDS_820HD = 52;
    public static final int DVR_FDS_410HD = 53;

    public static final int DVR_FDS_1601HL = 83;
    public static final int DVR_FDS_801HL = 82;
    public static final int DVR_FDS_401HL = 81;

    public static final int DVR_ADT_1640Hi = 76;
    public static final int DVR_ADT_920Hi = 75;


    public static final int DVR_ADT_1630H = 73;
    public static final int DVR_ADT_1630G = 44;
    public static final int DVR_ADT_930H = 72;
    public static final int DVR_ADT_930G = 43;
    public static final int DVR_ADT_470H = 74;
    public static final int DVR_ADT_470G = 41;
    public static final int DVR_ADT_460M = 45;
    public static final int DVR_ADT_460H = 71;
    public static final int DVR_ADT_460G = 42;

    public static final int DVR_ADT_1630MH = 79;
    public static final int DVR_ADT_930MH = 78;
    public static final int DVR_ADT_460MH = 77;
    public static final int DVR_ADT_401HL = 84;


    /**
     * Nested static holder of command ids, referred to as NxDef.EnumCmd.NAME. Values 1 to 98 and
     * 201 form one numbered series; the underscore-prefixed and other codes sit in separate ranges
     * (2003 to 2025, 3000 to 3014, 5001 to 5004, 10000 to 10006), so the groups do not overlap.
     */
    public static class EnumCmd {

		public static final int COMMAND_UNKNOWN = 0 ;
		/**
		 * Listed first, but 2014 belongs with the 2000-range status codes further down.
		 */
		public static final int _SEARCH_OPERATION_EVENT = 2014 ;

		public static final int COMMAND_CONNECT_OK = 1 ;
		public static final int COMMAND_CONNECT_FAIL = 2 ;
		public static final int COMMAND_LOGIN_REQ = 3 ;
		public static final int COMMAND_LOGIN_OK = 4 ;
		public static final int COMMAND_LOGIN_FAIL = 5 ;
		
		public static final int COMMAND_DATA_SEND_REQ = 6 ;
		public static final int COMMAND_DATA_SEND_OK = 7 ;
		public static final int COMMAND_DATA_SEND_FAIL = 8 ;
		public static final int COMMAND_SYSTEM_INFO_REQ = 9 ;
		public static final int COMMAND_SYSTEM_INFO = 10 ;

		public static final int COMMAND_ECHO_REQ = 11 ;
		public static final int COMMAND_ECHO = 12 ;
		public static final int COMMAND_SEARCH_START_REQ  = 13 ;

		public static final int COMMAND_SEARCH_START_OK  = 14 ;
		public static final int COMMAND_SEARCH_INFO_REQ  = 15 ;
		public static final int COMMAND_SEARCH_INFO_FAIL  = 16 ;
		public static final int COMMAND_SEARCH_INFO  = 17 ;
		public static final int COMMAND_SEARCH_INFO_MONTH  = 18 ;
		public static final int COMMAND_SEARCH_INFO_DAYS  = 19 ;
		public static final int COMMAND_SEARCH_START_FAIL  = 20 ;
		public static final int COMMAND_SEARCH_FAIL  = 21 ;
		public static final int COMMAND_SEARCH_PLAY   = 22 ;
		public static final int COMMAND_SEARCH_STOP   = 23 ;
		public static final int COMMAND_SEARCH_STOP_OK = 24 ;
		public static final int COMMAND_SEARCH_PAUSE  = 25 ;
		public static final int COMMAND_SEARCH_REWIND  = 26 ;
		public static final int COMMAND_SEARCH_FORWARD  = 27 ;
		public static final int COMMAND_SEARCH_FASTFORWARD  = 28 ;
		public static final int COMMAND_SEARCH_MOVE  = 29 ;
		public static final int COMMAND_SEARCH_END_REQ  = 30 ;
		public static final int COMMAND_SEARCH_END_OK  = 31 ;
		public static final int COMMAND_SEARCH_HISTORY_INFO_REQ  = 32 ;
		public static final int COMMAND_SEARCH_HISTORY_INFO  = 33 ;
		public static final int COMMAND_MACHINE_CHANGE_INFO  = 34 ;
		public static final int COMMAND_MACHINE_INFO_REQ  = 35 ;
		public static final int COMMAND_MACHINE_INFO_OK  = 36 ;
		public static final int COMMAND_MACHINE_INFO_FAIL  = 37 ;
		public static final int COMMAND_CAM_TITLE_TEXT_INFO  = 38 ;
		public static final int COMMAND_CAM_TITLE_IMG_INFO  = 39 ;	 
		public static final int COMMAND_CAM_TITLE_REQ  = 40 ;
		public static final int COMMAND_STATE_INFO  = 41;
		
		
		public static final int COMMAND_DDNS_CONNECT_OK  = 42;
		public static final int COMMAND_DDNS_CONNECT_FAIL  = 43;
		public static final int COMMAND_DDNS_INFO_REQ  = 44;
		public static final int COMMAND_DDNS_INFO  = 45;
		public static final int COMMAND_DDNS_END  = 46;
		
		public static final int COMMAND_MD_INFO_REQ  = 47;
		public static final int COMMAND_MD_INFO  = 48;
		public static final int COMMAND_MD_INFO_SET  = 49;
		public static final int COMMAND_RELAY_INFO_REQ  = 50;
		public static final int COMMAND_RELAY_INFO  = 51;
		public static final int COMMAND_RELAY_INFO_SET  = 52;
		public static final int COMMAND_PAN_TILT  = 53;
		
		public static final int COMMAND_REQUEST_PTZ_INFO = 54;
		public static final int COMMAND_SEND_PTZ_INFO = 55;
		public static final int COMMAND_SET_SETUP_DATA = 56;
		public static final int COMMAND_GET_SETUP_DATA = 57;
		
		public static final int COMMAND_SETUP_DATA_INFO = 58;
		public static final int COMMAND_SET_SETUP_OK = 59;
		public static final int COMMAND_SET_SETUP_FAIL = 60;
		public static final int COMMAND_MSG = 61;
		
		public static final int COMMAND_BACKUP_START    = 62;
		public static final int COMMAND_BACKUP_END      = 63;                  
		public static final int COMMAND_BACKUP_INFO_REQ = 64;
		public static final int COMMAND_BACKUP_INFO     = 65;                    
		public static final int COMMAND_BACKUP_INFO_MONTH  = 66 ;                    
		public static final int COMMAND_BACKUP_INFO_DAYS = 67 ;                    
                      
		public static final int COMMAND_VDO_IMAGE_REQ = 68;
		public static final int COMMAND_VDO_IMAGE_FAIL = 69;
                                                           
		public static final int COMMAND_EVENT_DATA = 70;                    
		public static final int COMMAND_EVENT_MODE = 71;                    
		public static final int COMMAND_HEALTH_REQ = 72;                    
		public static final int COMMAND_HEALTH = 73;                    
		public static final int COMMAND_AUDIO = 74;                    
		public static final int COMMAND_AUDIO_START = 75;                    
		public static final int COMMAND_AUDIO_END = 76;                    
		public static final int COMMAND_AUDIO_START_OK = 77;                    
		public static final int COMMAND_AUDIO_START_FAIL = 78;                    
		                      
		public static final int COMMAND_DVR_SEND_EMUL = 79;                    
		public static final int COMMAND_DVR_SEND_MOUSE = 80;                    
		public static final int COMMAND_DVR_MOUSE_EXIST = 81;                    
		public static final int COMMAND_DVR_EXIST = 82;  

		public static final int COMMAND_VSS_SETUP_REQ = 83;
		public static final int COMMAND_VSS_SETUP_DATA = 84;
		public static final int COMMAND_GET_SETUP_DATA_H2 = 85;
		public static final int COMMAND_SETUP_DATA_INFO_H2 = 86;
		public static final int COMMAND_VSS_DATA_CLEAR = 87;
		
		public static final int COMMAND_G_SETUPEX_REQ = 88;
		public static final int COMMAND_G_SETUPEX_DATA = 89; // g-penta setup data 

		public static final int COMMAND_DVRBK_REQ = 90;
		public static final int COMMAND_DVRBK_START = 91; 
		public static final int COMMAND_DVRBK_STAT = 92; 
		public static final int COMMAND_DVRBK_CANCEL = 93; 
		public static final int COMMAND_DVRBK_FINISH = 94; 

		public static final int COMMAND_DDNS_INFO_REQ2  = 95;
		public static final int COMMAND_DDNS_INFO2  = 96;

		public static final int COMMAND_DDNS_INFO_REQ_V2  = 97;
		public static final int COMMAND_DDNS_INFO_V2  = 98;
		
		public static final int COMMAND_FOCUS_SEARCH_INFO_DATE = 201;

		/**
		 * The 2000-range codes are not in declaration order; check the whole group before adding a
		 * value.
		 */
		public static final int _MSG_CODE = 2012 ;
		public static final int _NET_STATUS = 2009 ;
		public static final int _NOT_ENOUGH_MEMORY = 2010 ;
		
		public static final int _SCHEDULE_BACKUP_DLG_EXIT = 2011 ;
		public static final int _IPCAM_TIMEOUT = 2016 ;

		public static final int _NOECHO_DISCONNECTED = 2008;
		public static final int _AVI_BACKUP_START = 2003;
		public static final int _AVI_BACKUP_END = 2004 ;
		
		public static final int _MISMATCH_DEVICE = 2013;

		public static final int _SOCKET_DDNS_CONNECTING = 2005;
		public static final int _SOCKET_DDNS_CONNECT_OK = 2006;
		public static final int _SOCKET_DDNS_CONNECT_FAIL = 2007;

		public static final int _DDNS_INFO_FAIL   = 10000 ;
		public static final int _NOT_SUPPORTED_DEVICE   = 10001 ;
		public static final int _NOT_SUPPORTED_CODEC   = 10002 ;
		public static final int _ABNORMAL_WSAECONNRESET   = 2015 ;
		public static final int _CONNECTION_TIMEOUT   = 10005 ;
		public static final int _FIRST_FRAME_OK   = 10006 ;

		/**
		 * The _N_ codes run consecutively from 3000 to 3014.
		 */
		public static final int _N_CHANNEL_DATA_REQ   = 3000 ;
		public static final int _N_CHANNEL_DATA   = 3001 ;
		public static final int _N_CHANNEL_DATA_DELETED   = 3002 ;
		public static final int _N_CHANNEL_DATA_STATUS   = 3003 ;
		public static final int _N_MEDIA_DATA   = 3004 ;
		public static final int _N_MEDIA_BACKUP_DATA   = 3005 ;
		public static final int _N_REPOSITORY_STATUS   = 3006 ;
		public static final int _N_DEVICE_STATUS   = 3007 ;
		public static final int _N_LIVE_STOP_VIDEO_REQ   = 3008 ;
		public static final int _N_LIVE_STOP_VIDEO   = 3009 ;
		public static final int _N_SEARCH_CHANNEL_SET   = 3010 ;
		public static final int _N_SETUP_NOTE   = 3011 ;
 		public static final int _N_SETUP_REQ   = 3012 ;
 		public static final int _N_SETUP_DATA   = 3013 ;
 		public static final int _N_KEEP_ALIVE   = 3014 ;
 		
		/**
		 * Push results come in ok/fail pairs: 2020/2021 attach, 2022/2023 detach, 2024/2025 check.
		 */
		public static final int COMMAND_DVR_PUSH_ATTACH_OK   = 2020 ;
		public static final int COMMAND_DVR_PUSH_ATTACH_FAIL   = 2021 ;
		public static final int COMMAND_DVR_PUSH_DETACH_OK   = 2022 ;
		public static final int COMMAND_DVR_PUSH_DETACH_FAIL   = 2023 ;
		public static final int COMMAND_DVR_PUSH_CHECK_OK   = 2024 ;
		public static final int COMMAND_DVR_PUSH_CHECK_FAIL   = 2025 ;
		
		
		/**
		 * The four mode codes 5001 to 5004 are declared out of numeric order.
		 */
		public static final int COMMAND_LAN_MODE = 5003;
		public static final int COMMAND_P2P_MODE = 5001;
        public static final int COMMAND_P2P_ERROR = 5004;
        public static final int COMMAND_RELAY_MODE = 5002;

	}
    

	/**
	 * Returns 366 for a leap year, otherwise 365; for example 2000 gives 366 and 1900 gives 365.
	 */
	public static int days_in_year (int year) {
	    return (NxDef.leapyear(year) ? 366 : 365) ;
	}

	/**
	 * month is 1-based, 1 to 12; 0 or 13 indexes outside month_days and throws
	 * ArrayIndexOutOfBoundsException. February reads 28 except while to_tm has set its entry to
	 * 29.
	 */
	public static int days_in_month (int month)
	{
	    return month_days[month-1] ;
	}
	
	/**
	 * The array reference is final but its elements can be written; to_tm sets index 1 (February)
	 * to 29 for leap years and restores it to 28 before returning.
	 */
	public static final int [ ] month_days = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 } ;

	/**
	 * Gregorian rule: divisible by 4 and not by 100, or divisible by 400. For example 2024 is a
	 * leap year, 1900 is not (divisible by 100 but not 400), and 2000 is.
	 */
	public static boolean leapyear (int y)
	{
		boolean r1 = (y % 4 == 0);
		boolean r2 = (y % 400 == 0);
		boolean r3 = (y % 100 == 0);
		return (r1 && !r3) || r2;
	}
 	
	/**
	 * Returns 0 for null and for any text Integer.parseInt rejects, such as letters, surrounding
	 * spaces or values beyond the int range. A result of 0 therefore cannot tell "0" apart from
	 * bad input.
	 */
	public static int toInteger(String strString) {
		int iReturn =0 ;

			try{
				iReturn= (strString == null) ? 0 : Integer.parseInt(strString);
			}catch(NumberFormatException e){
				iReturn=0;
			}

		return iReturn;
	}

	/**
	 * Counts seconds from 1970-01-01 00:00:00 to the given fields, with mon 1 to 12 and no zone
	 * offset applied. The months are first shifted into a year that starts in March, so the leap
	 * day falls last and leaps are counted by year/4 - year/100 + year/400. Fields are not
	 * range-checked: day 32 of January equals February 1, and mon 13 equals January of the next
	 * year.
	 */
	public static long mktime2(int year, int mon, int day, int hour, int min,int sec)
	{
		int mm = 0 ;

		// months are shifted so that February is last (leap day at year end)
		mm = mon - 2 ;
		// January and February become months 11 and 12 of the previous shifted year; for example
		// January 1970 becomes mm 11 of 1969.
		if (mm <= 0)
		{
			mm += 12 ;
			year -= 1 ;
		}
		// Days come from the leap counts, plus 367*mm/12 for the days before shifted month mm,
		// plus day and year*365; 719499 is the total that 1970-01-01 produces, so that date maps
		// to 0. Check: for 1970-01-01, 477 + 336 + 1 + 718685 - 719499 = 0. For 1970-03-01, 477 +
		// 30 + 1 + 719050 - 719499 = 59 days, which gives 5097600 seconds.
		return(((((long)
				((year/4) - (year/100) + (year/400) + (367*mm/12) + day) +
				year*365 - 719499
				)*24 + hour
				)*60 + min
				)*60 + sec);
	}
	
	/**
	 * Output holder filled by mktime3 (hour, minute and second only) and by to_tm (all fields).
	 * tm_year is the full year, tm_mon is 1 to 12, and tm_wday is 0 to 6.
	 */
	public static class tm_t {
		public int tm_hour;
		public int tm_min;
		public int tm_sec;
		public int tm_year;
		public int tm_mday;
		public int tm_mon;
		public int tm_wday;
	}
	
	/**
	 * Splits a count of seconds within a day into hour, minute and second; the other tm fields are
	 * left untouched. For example 3725 gives 1:02:05.
	 */
	public static void mktime3(int tim, tm_t tm)
	{
	    tm.tm_hour = (tim/3600) ;
	    tm.tm_min = (int)((long)( tim%3600 ) / (long)(60)) ;
	    tm.tm_sec = (int)((long)( tim%3600 ) % (long)(60)) ;

	    // Out-of-range parts are clamped rather than wrapped: 90000 gives hour 25, which becomes
	    // 23. For -1, Java's truncating division and remainder give hour 0, minute 0 and second
	    // -1, so the result is 00:00:59.
	    if (tm.tm_hour < 0 || tm.tm_hour > 23)
	    	tm.tm_hour = 23;
	    if (tm.tm_min < 0 || tm.tm_min > 59)
	    	tm.tm_min = 59;
	    if (tm.tm_sec < 0 || tm.tm_sec > 59)
	    	tm.tm_sec = 59;
	}
	
	/**
	 * Inverse of mktime2: splits seconds since 1970 into a date and time of day, walking forward
	 * year by year and then month by month. Example: 5101325 is 59 days and 3725 seconds, giving
	 * 1970-03-01 01:02:05 with tm_wday 0.
	 */
	public static void to_tm (long time, tm_t tm)
	{
	    long day, gday, hms ;
	    int year, month ;
	    // Integer division and remainder give whole days and the seconds left in the last day; a
	    // negative time makes both negative, and the clamps at the end then apply.
	    day = (time / (long)(86400)) ;
	    gday = day ;
	    hms = (time % (long)(86400)) ;
	    tm.tm_hour = (int)(hms/3600) ;
	    tm.tm_min = (int)(((long)( hms%3600 ) / (long)(60))) ;
	    tm.tm_sec = (int)(((long)( hms%3600 ) % (long)(60))) ;
	    // The loop subtracts whole years from 1970 onward until fewer days remain than the current
	    // year holds, so the remaining day count is the 0-based day of tm_year.
	    for (year = 1970 ; day >= days_in_year(year) ; ++year)
	    	day -= days_in_year(year) ;
	    
	    tm.tm_year = year ;
	    // February is set to 29 for a leap year before the month walk, so days_in_month gives the
	    // right lengths for this year.
	    if (leapyear (tm.tm_year))
	        month_days [FEBRUARY-1] = 29 ;
	    for (month = 1 ; day >= days_in_month(month) ; ++month)
	        day -= days_in_month(month) ;
	    // Restores 28 straight after the month walk; otherwise later conversions and days_in_month
	    // callers would see a leap February.
	    month_days [FEBRUARY-1] = 28 ;
	    tm.tm_mon = month ;
	    // The remaining day count is 0-based, so 1 is added; in the example 0 remaining days gives
	    // the 1st.
	    tm.tm_mday = ((int)( (long)(day) + 1 )) ;
	    // 1970-01-01 was a Thursday
	    gday += 4 ;
	    
	    // Day 0 gives (0 + 4) % 7 = 4 for Thursday, so 0 is Sunday; in the example 1970-03-01
	    // gives (59 + 4) % 7 = 0.
	    tm.tm_wday   = ((int)(gday % 7)) ;
	    
	    // Fields out of range are reset to their lowest valid value instead of being wrapped; a
	    // negative time such as -1 ends up as 1970-01-01 00:00:00.
	    if (tm.tm_hour < 0 || tm.tm_hour > 23)
	    	tm.tm_hour = 0;
	    // Only the year is reset here; a date after 2038 keeps the month and day computed for its
	    // real year.
	    if (tm.tm_year < 1970 || tm.tm_year > 2038)
	    	tm.tm_year = 1970;
	    if (tm.tm_mon < 1 || tm.tm_mon > 12)
	    	tm.tm_mon = 1 ;
	    if (tm.tm_min < 0 || tm.tm_min > 59)
	    	tm.tm_min = 0 ;
	    if (tm.tm_mday < 1 || tm.tm_mday > 31)
	    	tm.tm_mday = 1 ;
	    if (tm.tm_sec < 0 || tm.tm_sec > 59)
	    	tm.tm_sec = 0 ;
	}

}
