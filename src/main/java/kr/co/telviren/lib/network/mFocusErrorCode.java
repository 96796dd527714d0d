/*
 * Defines the integer result codes used by the network layer and writes the name of a given code
 * to the Android log. ShowMsg matches the code with a switch and logs the matching constant name
 * at info level under DEBUG_TAG. It keeps no state and returns nothing, so callers get no value
 * back.
 */
package kr.co.telviren.lib.network;

import android.util.Log;

public class mFocusErrorCode {
	
	public static final String DEBUG_TAG       = "mFocusErrorCode";
	
	public static final int CODE_ERR_FAILURE       = 0x00000000;
	public static final int CODE_ERR_SUCCESS       = 0x00000001;

	/**
	 * Hex literals above 0x7FFFFFFF still fit in 32 bits, so these constants are negative ints;
	 * compare against the names rather than against positive long literals.
	 */
	public static final int CODE_ERR_DISCONNECTED     = 0xe0000001;
	public static final int CODE_ERR_CONN_FAIL        = 0xe0000003;
	public static final int CODE_ERR_LOGIN_FAIL       = 0xe0000004;
	public static final int CODE_ERR_NO_ROUTE_TO_HOST = 0xe0000002;

	/**
	 * Every value used as a case label in ShowMsg must stay distinct, because duplicate case
	 * labels do not compile.
	 */
	public static final int CODE_ERR_INTERNAL          = 0xf00f00ff;
	public static final int CODE_ERR_INVALID_PARAM     = 0xf00f0003;
	public static final int CODE_ERR_NOT_DATALINE      = 0xf00f0002;
	public static final int CODE_ERR_UNKNOWN_PID       = 0xf00f0001;
	public static final int CODE_ERR_MAX_CHANNEL       = 0xf00b0003;
	public static final int CODE_ERR_ALREADY_USED      = 0xf00b0002;
	public static final int CODE_ERR_LOW_VERSION       = 0xf00b0001;
	public static final int CODE_ERR_WRONG_FORMAT      = 0xf00a0003;
	public static final int CODE_ERR_NOT_FOUND         = 0xf00a0001;
	public static final int CODE_ERR_FILEERR           = 0xf00a0002;
	public static final int CODE_ERR_END_OF_FILE       = 0xf00a0006;
	public static final int CODE_ERR_NOTREG_USER       = 0xf0010001;
	public static final int CODE_ERR_ALREADY_USER      = 0xf0010002;
	public static final int CODE_ERR_WRONG_PSWD        = 0xf0010003;
	public static final int CODE_ERR_CHANG_PSWD        = 0xf0010004;
	public static final int CODE_ERR_NOT_PERMIT        = 0xf0020001;
	public static final int CODE_ERR_NOTAUT_FUNC       = 0xf0020002;
	public static final int CODE_ERR_NOTAUT_CC         = 0xf0020003;
	public static final int CODE_ERR_NOT_USE           = 0xf0020004;
	public static final int CODE_ERR_MEMORYFAIL        = 0xf0000001;
	public static final int CODE_ERR_NOT_CAMERA        = 0xf0030001;
	public static final int CODE_ERR_NOT_RECORD        = 0xf0030002;
	public static final int CODE_ERR_SKIP_DATA         = 0xf0030003;
	public static final int CODE_ERR_UNKNOWN           = 0xf00fffff;
	
	/**
	 * Codes without a case fall to the default. The four connection codes and CODE_ERR_END_OF_FILE
	 * have no case, so ShowMsg(CODE_ERR_CONN_FAIL), for example, logs "Unknown Error".
	 */
	public void ShowMsg(int errCode) {
		String errMsg = "";
		
		// The switch on int works because every label is a compile-time constant; values are
		// compared exactly, with no masking by group of high bits.
		switch(errCode) {
			case CODE_ERR_FAILURE:          errMsg =  "CODE_ERR_FAILURE";      break;
			case CODE_ERR_SUCCESS:          errMsg =  "CODE_ERR_SUCCESS";      break;
			
			case CODE_ERR_INTERNAL:         errMsg =  "CODE_ERR_INTERNAL";     break;
			case CODE_ERR_INVALID_PARAM:    errMsg =  "CODE_ERR_INVALID_PARAM";break;
			case CODE_ERR_NOT_DATALINE:     errMsg =  "CODE_ERR_NOT_DATALINE"; break;
			case CODE_ERR_UNKNOWN_PID:      errMsg =  "CODE_ERR_UNKNOWN_PID";  break;
			case CODE_ERR_MAX_CHANNEL:      errMsg =  "CODE_ERR_MAX_CHANNEL";  break;
			case CODE_ERR_ALREADY_USED:     errMsg =  "CODE_ERR_ALREADY_USED"; break;
			case CODE_ERR_LOW_VERSION:      errMsg =  "CODE_ERR_LOW_VERSION";  break;
			case CODE_ERR_WRONG_FORMAT:     errMsg =  "CODE_ERR_WRONG_FORMAT"; break;
			case CODE_ERR_NOT_FOUND:        errMsg =  "CODE_ERR_NOT_FOUND";    break;
			case CODE_ERR_FILEERR:          errMsg =  "CODE_ERR_FILEERR";      break;
			case CODE_ERR_NOTREG_USER:      errMsg =  "CODE_ERR_NOTREG_USER";  break;
			case CODE_ERR_ALREADY_USER:     errMsg =  "CODE_ERR_ALREADY_USER"; break;
			case CODE_ERR_WRONG_PSWD:       errMsg =  "CODE_ERR_WRONG_PSWD";   break;
			case CODE_ERR_CHANG_PSWD:       errMsg =  "CODE_ERR_CHANG_PSWD";   break;
			case CODE_ERR_NOT_PERMIT:       errMsg =  "CODE_ERR_NOT_PERMIT";   break;
			case CODE_ERR_NOTAUT_FUNC:      errMsg =  "CODE_ERR_NOTAUT_FUNC";  break;
			case CODE_ERR_NOTAUT_CC:        errMsg =  "CODE_ERR_NOTAUT_CC";    break;
			case CODE_ERR_NOT_USE:          errMsg =  "CODE_ERR_NOT_USE";      break;
			case CODE_ERR_MEMORYFAIL:       errMsg =  "CODE_ERR_MEMORYFAIL";   break;
			
			case CODE_ERR_NOT_CAMERA:       errMsg =  "CODE_ERR_NOT_CAMERA";   break;
			case CODE_ERR_NOT_RECORD:       errMsg =  "CODE_ERR_NOT_RECORD";   break;
			case CODE_ERR_SKIP_DATA:        errMsg =  "CODE_ERR_SKIP_DATA";    break;
			case CODE_ERR_UNKNOWN:          errMsg =  "CODE_ERR_UNKNOWN";      break;

			// Any unmatched value, including codes from outside this table, logs this fixed text,
			// so the numeric value itself is not recorded.
			default:						errMsg = "Unknown Error";
		}
		
		// Log.i writes at info level, so a log filter set above info hides these messages.
		Log.i(DEBUG_TAG, errMsg);
	}
}
