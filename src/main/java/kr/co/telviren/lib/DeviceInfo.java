/*
 * Describes one saved device site. It holds the connection fields loaded from the database, plus
 * per-channel flags and feature switches for up to MAX_CH channels. All fields are public, so
 * other code reads and writes them directly.
 */
package kr.co.telviren.lib;

public class DeviceInfo {

    /**
     * Sizes all four per-channel arrays, whose indices run from 0 to 15.
     */
    public static final int MAX_CH = 16;
    public boolean[] cameraExist = new boolean[MAX_CH];//카메라 존재여부 표시
    public boolean[] lockPermit = new boolean[MAX_CH];
    public boolean[] ptzExist = new boolean[MAX_CH];//PTZ 설정이 되어 있는 채널은 체크
    public boolean[] recording = new boolean[MAX_CH];//Recording되고 있는 채널 표시
    public int chMask = 0;//0b 00000000 00000000 각 비트 하나씩이 한채널을 의미한다
    public int chMax = 0;//최대 채널 개수
    public boolean PTZ = false;
    public boolean search = false;
    public boolean playback = false;
    public boolean backup = false;
    public boolean shutdown = false;
    public boolean menuQuickSetup = false;
    public boolean menuRec = false;
    public boolean menuDevice = false;
    public boolean menuNetwork = false;
    public boolean menuBackup = false;
    public boolean menuSystem = false;

    /**
     * Stays -1 until readDB copies the row's _id into it.
     */
    public int id = -1;//index 저장

    public String siteName = "";
    public String siteIP = "";//ip 주소 string
    public int sitePort = 0;
    public String userID = "";
    public String userPW = "";
    public String macAddress = "";
    public String modelName = "";

    /**
     * Every channel starts with camera present and recording on, and with lock permission and PTZ
     * off.
     */
    public DeviceInfo()
    {
        for (int i = 0; i <MAX_CH; i++)
        {
            cameraExist[i]= true;
            lockPermit[i] = false;
            ptzExist[i] = false;
            recording[i] = true;//default는 전채널 다 녹화가 되고 있는 경우로 표시
        }
    }

}
