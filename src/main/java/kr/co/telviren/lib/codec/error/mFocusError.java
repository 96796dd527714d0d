package kr.co.telviren.lib.codec.error;

/**
 * Holds only integer error codes; the named constants are the possible values of code, with 0 to 2
 * for connection errors and 3 to 6 for login failures.
 */
public class mFocusError {

	/*
	 * Socket 연결 실패
	 */
	public static final int ERROR_SOCKET_CREATION_FAIL = 0;
	/*
	 * Stream 생성 실패
	 */
	public static final int ERROR_STREAM_CREATION_FAIL = 1;
	/*
	 * Socket 종료에 따른 Disconnect
	 */
	public static final int ERROR_SOCKET_CLOSE = 2;

    /*
	 * Login  실패
	 */
	public static final int ERROR_LOGIN_FAIL = 3;
    /*
     * Login 실패 - 등록 유저 아님
     */
	public static final int ERROR_LOGIN_FAIL_UNREGISTERED_USER = 4;
    /*
     * Login 실패 - ID or 비밀번호 틀림
     */
	public static final int ERROR_LOGIN_FAIL_INCORRECT_PW = 5;

    /*
     * Login 실패 - 최대 접속자 초과
     */
	public static final int ERROR_LOGIN_FAIL_MAX_USER = 6;

	/**
	 * Meant to hold one of the ERROR_ constants above; no range check is made.
	 */
	public int code;

}
