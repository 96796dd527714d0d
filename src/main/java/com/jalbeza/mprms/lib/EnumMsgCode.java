package com.jalbeza.mprms.lib;

/***
 * DVR Codes
 **/
class EnumMsgCode {
    /**
     * Success is -1 so that it cannot clash with 0, which is a real DVR code.
     */
    public static final int MC_OK = -1;

    public static final int MC_DVR_SETUP_USING = 0x0;
    public static final int MC_DVR_SERVER_BUSY = 0x1;
    public static final int MC_DVR_FUNC_FAIL = 0x2;
    public static final int MC_DVR_CHANGE_NETCONFIG = 0x3;
    public static final int MC_DVR_CHANGE_AUTO_IONLY = 0x4;
    public static final int MC_DVR_NOT_PERMISSION = 0x5;
    public static final int MC_DVR_SERVER_RESTARTING = 0x6;
    public static final int MC_DVR_SETUP_DATA_CORRUPT = 0x7;
    public static final int MC_DVR_SHUTDOWN = 0xd;
    public static final int MC_DVR_SEARCH_DATA_RANGE_OUT = 0xf;
    public static final int MC_DVR_SEARCH_DATA_EMPTY = 0x10;
    public static final int MC_DVR_SEARCH_NOT_READY = 0x11;
    public static final int MC_DVR_SEARCH_NO_MORE_DATA = 0x12;
    public static final int MC_DVR_SEARCH_FIND_ERR = 0x13;
	/**
	 * These network codes share the same numeric space as the DVR codes above; a new value must
	 * avoid every existing one.
	 */
	public static final int MC_NET_MAXUSER=0x9;	//!< 최대 접속 사용자 초과
	public static final int MC_NET_DISCONNECTED_BY_NOECHO=0xA;	//!< Network 연결 Error
	public static final int MC_NET_MISMATCH_DEVICE=0xB;	//!< 장치정보 유무 Error
	public static final int MC_NET_SAVE_AVI_FAIL=0xC;	//!< 파일 저장 실패
	public static final int MC_NET_STATE=0x8;	//!< 장치 재시작, 종료 전달.
	public static final int MC_CLIENT_GOODBYE=0xE;	//!< 접속 종료 중이라 더 이상 listening 못함..
    public static final int MC_ALREADY_RUNNING = 0x20;	//!< 이미 같은 타입 저장중(이벤트 중복 등장하는 경우)

    /**
     * 30 and 31 are decimal, equal to 0x1E and 0x1F, which sit just below MC_ALREADY_RUNNING at
     * 0x20.
     */
    public static final int MC_ERR_NO_AUDIO_DEVICE = 30;
    public static final int MC_ERR_NO_CONNECTION = 31;
    public static final int MC_UNKNOWN = 0x21;
    /**
     * 34 to 39 are decimal, equal to 0x22 to 0x27, filling the gap before MC_NET_SKIP_TIME at
     * 0x28.
     */
    public static final int MC_NET_ERR_SEQ = 34;
    public static final int MC_NET_ERR_AV_SIZE = 35;
    public static final int MC_NET_NOT_FOUND_HEADER = 36;
    public static final int MC_NET_NOT_MATCH_CMD_END = 37;
    public static final int MC_NET_NOT_MATCH_AV_END = 38;
    public static final int MC_NET_ERR_DECODING = 39;
	public static final int MC_NET_SKIP_TIME=0x28;	//!< Video Skip : 시간보장형 운영을위해 Skip불가시 Skip명령 전송
	public static final int MC_NET_SEARCH_SKIP_START=0x29;	//!< 지난 명령 전송후 Video 방생하지않음. 재생시작.
	public static final int MC_NET_SEARCH_SKIP_END=0x2A;	//!< 지난 명령 전송후 Video 발생하지않음. 재생끝.
	public static final int MC_NET_SEARCH_SKIP_ING=0x2B;	//!< 지난 명령 전송후 Video 발생. 재생중.
	public static final int MC_NET_LOGIN_EXPIRED=0x2C;	//!< 로그인 만기된경우..(관리자 사용자설정에서 이 사용자의 인증일만기를 설정한 경우에 한함)
	public static final int MC_ALREADY_RUNNING_SEARCH = 0x2D; //!< 이미 검색명령을 수행중임. 즉 Backup Action이 진행되는 중임.
	public static final int MC_ALREADY_RUNNING_BACKUP = 0x2E; //!< 이미 Backup명령을 수행중임. 즉 Backup Action이 진행되는 중임.

    /**
     * 0x14 to 0x1D fill the space between the search codes and the decimal values 30 and up.
     */
    public static final int MC_NET_VDOIMG_NOT_READY = 0x1A;
    public static final int MC_NET_VDOIMG_FAIL_BUF_FULL = 0x1B;
    public static final int MC_NOT_SURPPORTED_DEVICE = 0x1C;
    public static final int MC_NOT_SURPPORTED_NW_VER = 0x1D;
    public static final int MC_NET_VDOIMG_FAIL = 0x19;
    public static final int MC_NET_DISCONNECTED = 0x14;
    public static final int MC_NET_LOGIN_FAIL_PASSWD = 0x15;
    public static final int MC_NET_LOGIN_FAIL_NOTUSER = 0x16;
    public static final int MC_NET_LOGIN_FAIL_ALREADYLOGIN = 0x17;
    public static final int MC_NET_LOWBAND_LIMITED = 0x18;

}
