/*
 * Integer command codes from NONE 0 to RANDOMSEARCH 5. They are static but not final.
 */
package kr.co.telviren.lib;

public class Lib_Cmd {
    public static int NONE = 0;
    public static int CHOPEN = 1;
    public static int CHCLOSE = 2;
    public static int NORMALPLAY = 3;
    public static int FASTPLAY = 4;
    public static int RANDOMSEARCH = 5;
}
