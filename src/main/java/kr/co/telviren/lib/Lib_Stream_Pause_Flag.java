/*
 * Wraps one boolean, isContinue, which starts true. Because it is an object, it can be passed by
 * reference.
 */
package kr.co.telviren.lib;

// 스트림 처리를 계속할지 여부를 나타내는 플래그
public class Lib_Stream_Pause_Flag {
    public boolean isContinue = true;
}
