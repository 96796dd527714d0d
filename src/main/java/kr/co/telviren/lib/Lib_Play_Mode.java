/*
 * Play mode codes: LIVEMODE 0 for live playback and VODMODE 1 for VOD.
 */
package kr.co.telviren.lib;

public class Lib_Play_Mode {
    public static int LIVEMODE = 0; // 라이브 재생 명령 정수
    public static int VODMODE  = 1; // VOD 재생 명령 정수
}
