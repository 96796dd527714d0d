/*
 * Holds a single channel number, nCh, as a mutable public field.
 */
package kr.co.telviren.lib;

public class Lib_ChannelInfo {
    public int nCh;
}
