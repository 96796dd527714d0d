/*
 * Screen layout choices showing one, four, nine or sixteen views at once.
 */
package kr.co.telviren.lib;

public enum Lib_Scr_Mode {
    SCR1, // 1화면 보기
    SCR4,   // 4화면 보기
    SCR9,  // 9화면 보기
    SCR16; // 16화면 보기
}
