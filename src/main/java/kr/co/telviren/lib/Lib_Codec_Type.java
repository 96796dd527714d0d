/*
 * Codec type code, where H264 is 1; static and not final.
 */
package kr.co.telviren.lib;

public class Lib_Codec_Type {
    public static int H264 = 1;
}
