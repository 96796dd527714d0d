/*
 * Result codes Act_Fin 0 and Act_User_Fin 1, stored as mutable static ints.
 */
package kr.co.telviren.lib;

public class Lib_Result_Code {
    public static int Act_Fin = 0;
    public static int Act_User_Fin = 1;
}
