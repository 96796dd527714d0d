/*
 * Play direction codes, BACKWARD 0 and FORWARD 1, static and not final.
 */
package kr.co.telviren.lib;

public class Lib_Play_Direction {
    public static int BACKWARD = 0;
    public static int FORWARD = 1;
}
