package com.jalbeza.mprms.lib;

/**
 * Command codes for SIP messages; the values travel between peers, so each must stay unique and
 * unchanged.
 */
class EnumCmdSIP {
	public static final int CMD_UNKNOWN				= 0x0;
	public static final int CMD_INFO_CONNECT		= 0x1;		/* 연결 정보 */
	
	/**
	 * The same code has different meanings in the client request and the server reply.
	 */
	public static final int CMD_REQ_LOGIN			= 0x2;		/* 로그인 요청 <C> 			&
	 															   로그인 정보 요청 <S> */
	public static final int CMD_INFO_LOGIN			= 0x3;		/* 로그인 정보 <C>			&
																   로그인 정보 요청 <S> */
	public static final int CMD_REQ_STATUS			= 0x4;
	public static final int CMD_INFO_STATUS			= 0x5;
	public static final int CMD_REQ_ARM_CTRL		= 0x6;
	public static final int CMD_CTRL_RCV_CONFIRM	= 0x7;
	public static final int CMD_REQ_ZONE_BYPASS		= 0x8;
	public static final int CMD_REQ_LIGHT_CTRL		= 0x9;
	public static final int CMD_REQ_ALL_USER		= 0xA;		/* 사용자 정보 전체 요청 <C>	&
																   사용자 정보 전체 요청 <S> */
	public static final int CMD_INFO_ALL_USER		= 0xB;		/* 사용자 정보 전달 <C>		&
																   사용자 정보 전달 <S> */
	public static final int CMD_DELETE_USER_ID		= 0xC;		/* saerver only	*/
	public static final int CMD_INFO_PARTITION		= 0xD;		/* saerver only	*/
	public static final int CMD_INFO_MY_AUTHO		= 0xE;		/* saerver only	*/
	public static final int CMD_CHANGE_ID_PW		= 0xF;		/* saerver only	*/
	public static final int CMD_REG_USR_ID_AUTHO	= 0x10;		/* saerver only	*/
	public static final int CMD_SET_ALIAS			= 0x11;
	public static final int CMD_REQ_PZS_ALIAS		= 0x12;
	public static final int CMD_INFO_PZS_ALIAS		= 0x13;
	public static final int CMD_REQ_CHANNEL_ALIAS	= 0x14;
	public static final int CMD_INFO_CHANNEL_ALIAS	= 0x15;
	public static final int CMD_ERROR_RETURN		= 0x16;		/* saerver only	*/
	public static final int CMD_INFO_ARM_RESULT		= 0x17;
	public static final int CMD_BYPASS_RESULT		= 0x18;
}
