/*
 * Holds int constants shared by the network code: connection and login status codes, a channel
 * limit, paired request and answer packet IDs, and pan-tilt-zoom control codes. The class has no
 * state or methods; other code compares values read from or written to packets against these
 * fields. Each field is a static final int set from a literal, so javac copies the value into
 * every class that uses it, and a change here takes effect there only after those classes are
 * recompiled.
 */
package kr.co.telviren.lib.network;

public class mFocusPacketID
{


	/**
	 * Status codes 0 to 7 form one consecutive run: 0 to 2 follow the connection from disconnected
	 * through trying to connected, and 3 to 7 are outcome codes beyond those states.
	 */
	public static final int status_disconnect		= 0;
	public static final int status_try_connect		= 1;
	public static final int status_connected		= 2;

	public static final int status_unregistered_user = 3;			/* 등록되지 않은 사용자 */
	public static final int status_login_fail = 4;					/* 로그인 실패 */
	public static final int status_incorrect_pw = 5;				/* 비밀번호 틀림 */
	
	public static final int status_not_exist_cam	= 6;
	public static final int status_no_permission	= 7;

	public static final int MAX_CH					= 16;


	/**
	 * Most request IDs start with byte 0x0A, and their answer differs only in that top byte, which
	 * becomes 0xAA. For example, id_request_login 0x0A000001 pairs with id_answer_login
	 * 0xAA000001, so the low 24 bits match within such a pair.
	 */
	public static final int id_request_login		= 0x0A000001;
	/**
	 * An ID with the top bit set, like this 0xAA answer, is negative as a Java int, so a 32-bit
	 * word read from a packet must be compared as an int for equality with these constants to
	 * hold.
	 */
	public static final int id_answer_login			= 0xAA000001;

	public static final int id_request_chkalive		= 0x0A7F0001;
	public static final int id_answer_chkalive		= 0xAA7F0001;

	public static final int id_request_chopen		= 0x0A000002;
	public static final int id_answer_chopen		= 0xAA000002;

	public static final int id_request_chclose		= 0x0A090000;
	public static final int id_answer_chclose		= 0xAA090000;

	public static final int id_transported_video	                = 0xAA020101;
	
	public static final int id_request_vodtrans_control		= 0x0AA0000C;
	public static final int id_answer_vodtrans_control		= 0xAAA0000C;

	public static final int id_request_stream_pause			= 0x0A020008;
	public static final int id_answer_stream_pause			= 0xAA020008;

	public static final int id_request_pub_info				= 0x0AA00002;
	public static final int id_answer_pub_info				= 0xAAA00002;

	public static final int id_request_login2				= 0x0AA00004;
	public static final int id_answer_login2				= 0xAAA00004;

	public static final int id_request_device_info			= 0x0A070002;
	public static final int id_answer_device_info			= 0xAA070002;


	public static final int id_request_rec_time				= 0x0A040004;
	public static final int id_answer_rec_time				= 0xAA040004;

	public static final int id_request_rec_date				= 0x0A040006;
	public static final int id_answer_rec_date				= 0xAA040006;

	public static final int id_request_protocol_vers		= 0x0A040005;
	public static final int id_answer_protocol_vers 		= 0xAA040005;

	public static final int id_request_normalplay			= 0x0A060007;
	public static final int id_answer_normalplay			= 0xAA060007;

	public static final int id_request_next_data			= 0x0A060008;
	public static final int id_answer_next_data				= 0xAA060008;

	public static final int id_request_fastplay				= 0x0A060005;
	public static final int id_answer_fastplay				= 0xAA060005;

	public static final int id_request_log_file				= 0x0A0B0200;
	public static final int id_answer_log_file				= 0xAA0B0200;

	public static final int id_request_random_search		= 0x0A060009;
	public static final int id_answer_random_search		= 	0xAA060009;

	public static final int id_request_dyn_info				= 0x0A070003;
	public static final int id_answer_dyn_info				= 0xAA070003;
	public static final int id_request_chk_reg_device		= 0x0A0B0100;
	public static final int id_answer_chk_reg_device		= 0xAA0B0100;

	public static final int id_request_attach_device		= 0x0A0B0001;
	public static final int id_answer_attach_device			= 0xAA0B0001;

	public static final int id_request_detach_device		= 0x0A0B0002;
	public static final int id_answer_detach_device			= 0xAA0B0002;

	public static final int id_request_preset_set			= 0x0A030205;
	public static final int id_answer_preset_set			= 0xAA030205;

	public static final int id_request_preset_go			= 0x0A030207;
	public static final int id_answer_preset_go				= 0xAA030207;

	public static final int id_request_ptz_ctrl				= 0x0A030201;
	public static final int id_answer_ptz_ctrl				= 0x0A030201;

	/**
	 * This value is 0, the same as status_disconnect and ctrl_ptz_stop, so a bare 0 has meaning
	 * only together with the field it came from.
	 */
	public static final int id_connectfail_maxuser			= 0;

	public static final int id_request_last_rec_datetime	=  0x0BF00001;
	public static final int id_answer_last_rec_datetime		=  0xABF00001;

	public static final int id_request_noti_sysset			=  0x0AE00000;
	public static final int id_answer_noti_sysset			= 0xAAE00000;

	public static final int ctrl_ptz_stop				= 0x0000;

	/**
	 * Motion start codes run from 0x65 to 0x74, one for each direction, zoom, focus, iris or speed
	 * action; the diagonals ul and ur sit at 0x68 and 0x69, between u and d.
	 */
	public static final int ctrl_ptz_l					= 0x0065;
	public static final int ctrl_ptz_r					= 0x0066;
	public static final int ctrl_ptz_u					= 0x0067;
	public static final int ctrl_ptz_d					= 0x006A;
	public static final int ctrl_ptz_ul					= 0x0068;
	public static final int ctrl_ptz_ur					= 0x0069;
	public static final int ctrl_ptz_dl					= 0x006B;
	public static final int ctrl_ptz_dr					= 0x006C;
	public static final int ctrl_ptz_zoom_in			= 0x006D;
	public static final int ctrl_ptz_zoom_out			= 0x006E;
	public static final int ctrl_ptz_focus_in			= 0x006F;
	public static final int ctrl_ptz_focus_out			= 0x0070;
	public static final int ctrl_ptz_iris_open			= 0x0071;
	public static final int ctrl_ptz_iris_close			= 0x0072;
	public static final int ctrl_ptz_speed_up			= 0x0073;
	public static final int ctrl_ptz_speed_dn			= 0x0074;

	/**
	 * Each stop code equals its matching start code plus 100 (0x64). For example, ctrl_ptz_l 0x65
	 * = 101 gives ctrl_ptz_stop_left 0xC9 = 201, and ctrl_ptz_speed_dn 0x74 gives 0xD8.
	 */
	public static final int ctrl_ptz_stop_left			= 0x00C9;
	public static final int ctrl_ptz_stop_right			= 0x00CA;
	public static final int ctrl_ptz_stop_up			= 0x00CB;
	public static final int ctrl_ptz_stop_left_up		= 0x00CC;
	public static final int ctrl_ptz_stop_right_up		= 0x00CD;
	public static final int ctrl_ptz_stop_dn			= 0x00CE;
	public static final int ctrl_ptz_stop_left_dn		= 0x00CF;
	public static final int ctrl_ptz_stop_right_dn		= 0x00D0;
	public static final int ctrl_ptz_stop_zoom_in		= 0x00D1;
	public static final int ctrl_ptz_stop_zoom_out		= 0x00D2;
	public static final int ctrl_ptz_stop_focus_in		= 0x00D3;
	public static final int ctrl_ptz_stop_focus_out		= 0x00D4;
	public static final int ctrl_ptz_stop_iris_open		= 0x00D5;
	public static final int ctrl_ptz_stop_iris_close	= 0x00D6;
	public static final int ctrl_ptz_stop_speed_up		= 0x00D7;
	public static final int ctrl_ptz_stop_speed_dn		= 0x00D8;
	
	/**
	 * The bypass and relay pairs follow the same top-byte rule: the request starts with 0x0A and
	 * the answer with 0xAA.
	 */
	public static final int id_request_bypass				= 0x0AF00000;
	public static final int id_answer_bypass				= 0xAAF00000;

	public static final int id_request_relay_info			= 0x0A031000;
	public static final int id_answer_relay_info			= 0xAA031000;

	public static final int id_request_relay_set			= 0x0A031001;
	public static final int id_answer_relay_set				= 0xAA031001;

}
