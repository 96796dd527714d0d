/*
 * Frame type codes, with IFRAME 1 and PFRAME 0, both static and not final.
 */
package kr.co.telviren.lib;

public class Lib_Frame_Type {
    public static int IFRAME = 1;  // I프레임을 가리키는 정수
    public static int PFRAME = 0;
}
