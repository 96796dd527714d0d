/*
 * Manages one client connection to a recording device. The link is either a plain TCP socket,
 * optionally after resolving a host name through an HTTP lookup, or an IOTC/RDT peer-to-peer
 * channel when the site address is a 20-character UID. connect starts a thread that runs
 * TryConnect: it opens the link, reports COMMAND_CONNECT_OK to the NxCoreMain parent, sends the
 * public-info, bypass and device-info requests, then starts the receive thread. That thread reads
 * one header and body per message, dispatches on the packet ID and result, updates the shared
 * DeviceInfo and calls back into the parent. Every request goes through the synchronized
 * sendStreamData, and disconnect/cleanAll stop both threads and release the socket or tunnel.
 */
package kr.co.telviren.lib.network;

import android.util.Log;

import com.lib.core.protocol.mFocusRecv_Packet;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.P2PTunnelAPIs;
import com.tutk.IOTC.RDTAPIs;
import com.tutk.IOTC.St_RDT_Status;
import com.tutk.IOTC.St_SInfo;
import com.tutk.IOTC.sP2PTunnelSessionInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import kr.co.telviren.lib.DeviceInfo;
import kr.co.telviren.lib.codec.error.mFocusError;
import kr.co.telviren.lib.source.AudioPacket;
import kr.co.telviren.lib.source.NxCore_Listener;
import kr.co.telviren.lib.source.VideoPacket;
import kr.co.telviren.lib.util.NetworkUtil;

/**
 * One instance holds the state of a single device connection. It implements the tunnel callback
 * interface so it can be passed to new P2PTunnelAPIs(this). Its fields are written by the caller's
 * thread, the connect thread and the receive thread without any locking; only sendStreamData is
 * synchronized.
 */
public class NetCore implements P2PTunnelAPIs.IP2PTunnelCallback{
    public static final String DEBUG_TAG = "[FOCUS_Core]";

    /**
     * Static, so the UID is shared by every NetCore instance. connect takes it from the site
     * address and startTunnelAgent overwrites it. stopTunnelAgent clears it to an empty string
     * once it is 20 characters or longer.
     */
    public static   String		m_strUID="";
    /**
     * Static IOTC state marker. init and connect set it to -1, and unInitIOTCRDT tears down RDT
     * and IOTC only when it is 0, then puts it back to -13.
     */
    public static   int			ms_nIOTCInit = -13;

    /**
     * Connection target and user credentials, supplied by init. The receive thread writes the
     * channel count, channel masks, rights, model name and MAC back into this same object.
     * TryConnect may replace its siteIP with the address resolved by checkDDNS.
     */
    private DeviceInfo deviceInfo;
    private St_SInfo m_Sinfo = new St_SInfo();
    /**
     * TCP transport, used only when m_bP2PConnect is false. input and output are taken from this
     * socket after connect succeeds and are set to null again by cleanAll.
     */
    private Socket socketConn = null;
    private InputStream input = null;
    private OutputStream output = null;

    /**
     * Started by startRead and connect. cleanAll joins both threads, so it must not be called from
     * either of them: a thread that joins itself waits forever.
     */
    private Thread dataRecvThread = null;
    private Thread connectThread = null;

    /**
     * Set by disconnect before teardown. While it is true, socket and login failures are not
     * passed to m_pParent.recvError.
     */
    private boolean userDisconnected = false;
    /**
     * True from connect until TryConnect finishes or cleanAll runs, and connect ignores calls
     * while it is set. checkDDNS and TryConnect poll it between blocking steps, so a disconnect
     * during connection makes them return early.
     */
    private boolean bTryConnect = false;
    /**
     * Loop condition of the receive thread. cleanAll clears it so that run exits after its current
     * read.
     */
    private boolean bRunDataRecvThread = false;
    private boolean bConnected = false;
    /**
     * Capabilities taken from a bypass answer that carries device information. They are read
     * through getDualStream, canExtVODCtrl and canExtLIVECtrl.
     */
    private boolean canDualStream;
    private boolean canExtVODCtrl;
    private boolean canExtLIVECtrl;

    /**
     * Used both as the HTTP connect timeout of the host lookup and as the TCP socket connect
     * timeout, in milliseconds.
     */
    private final int CHK_DDNS_TIMEOUT = 15 * 1000;
    private final int READ_DDNS_TIMEOUT = 15 * 1000;
    /**
     * Wait passed to each RDT_Read call in ReadP2P, in milliseconds.
     */
    private final int RDT_WAIT_TIMEMS = 30*1000;
    /**
     * Number of low bits examined in the channel bit masks of the per-channel request methods; bit
     * i selects channel i.
     */
    private final int MAX_CH = 16;
    /**
     * Type codes chosen by checkDDNS from the matching host-name suffix; each selects one lookup
     * URL.
     */
    private final int DDNS_FOCUS= 1;
    private final int DDNS_REALDVR=2;
    private final int DDNS_ADT=3;
    private final int DDNS_KCE=4;
    private final int DDNS_STL=5;

    /**
     * True when the site address is treated as a UID. It makes sending, receiving and teardown use
     * RDT and the tunnel agent instead of the socket.
     */
    private boolean				m_bP2PConnect = false;
    /**
     * RDT channel created by P2PInitialize, or -1 when none exists. Every RDT read, write and
     * status call uses it.
     */
    private int					m_nRDTCID = -1;
    /**
     * Session returned by P2PTunnelAgent_Connect or by the IOTC_Connect_ByUID fallback; -1 when
     * disconnected.
     */
    private int					m_nSID = -1;
    public int					m_curP2PConnectMode = -1;
    /**
     * Tunnel agent, created in connect for a UID address or on demand by startTunnelAgent.
     * stopTunnelAgent and a failed RDT_Create set it back to null.
     */
    private P2PTunnelAPIs		m_commApis = null;

    /**
     * Local port and mapping index produced by setPortMapping. The index is what stopTunnelAgent
     * and a failed P2PInitialize pass to P2PTunnelAgent_StopPortMapping.
     */
    private int					m_gMappedPort = -1;
    private int					m_gPortMappingIndex = -1;
    /**
     * First local port tried for the web tunnel; setPortMapping counts upward from it.
     */
    private int					WEB_MAPPING_LOCAL_PORT = 10000;

    /**
     * Reassembly fields reset by initP2P, requestChannelClose and cleanAll.
     */
    public byte[] byRecevdData = null;
    public int availableSize = 0;
    public int readstart = 0;
    private boolean isheader = true;

    /**
     * Picks the login variant sent by requestLogin: true selects the one built with bEnc set. It
     * is set by the public-info answer over TCP or the dynamic-info answer over P2P. It is cleared
     * when the public-info request fails with the specific result that triggers a plain-login
     * retry.
     */
    private boolean	mbEncLogin=false;

    /**
     * Parser for stream-data messages, kept across messages because it holds per-channel state:
     * stream numbers, first-intra flags and channel titles. Later packets and getCamTitle read
     * that state. Several switch cases declare a local respPacket that hides this field inside
     * their block only.
     */
    mFocusRecv_Packet respPacket = new mFocusRecv_Packet();

    /**
     * Receives every event from the connect and receive threads: connect results, login, frames,
     * playback answers and errors.
     */
    private NxCoreMain m_pParent = null;

    /**
     * Handshake flags checked after each successful message. mbPublicOK makes the receive thread
     * send requestLogin, and mbLoginOK makes it send COMMAND_LOGIN_OK. mbBypassOK records that the
     * bypass answer arrived. connect and cleanAll reset all three.
     */
    public boolean mbPublicOK=false;
    public boolean mbLoginOK=false;
    public boolean mbBypassOK=false;

    /**
     * Set by a successful login answer and cleared by a failed one.
     */
    private boolean isLogined = false;
    /**
     * Set by requestChannel for any non-zero playMode. In the RDT loop a failed channel-open
     * answer is then reported as COMMAND_SEARCH_START_OK instead of COMMAND_DATA_SEND_OK.
     */
    private boolean m_bSearchMode=false;

    /**
     * PTZ capability mask copied from the device-info answer.
     */
    public int m_nPTZMask=0;

    /**
     * Last dates passed to requestRecordTime and requestRecordDate.
     */
    public int mReqDate = 0;
    public int mReqLastDate = 0;

    /**
     * Stored by requestRecordTime and handed unchanged to the record-time parser and to
     * recvRespRecordTime. The answer is therefore handled with the flag of the most recent
     * request.
     */
    private boolean mbFirstRecTime=false;

    /**
     * Event codes passed to m_pParent.onCmd. For event-log answers the receive thread passes the
     * raw packet ID instead.
     */
    public int COMMAND_CONNECT_OK=1;
    public int COMMAND_CONNECT_FAIL=2;
    public int COMMAND_LOGIN_REQ=3;
    public int COMMAND_LOGIN_OK=4;
    public int COMMAND_LOGIN_FAIL=5;
    public int COMMAND_DATA_SEND_REQ=6;
    public int COMMAND_DATA_SEND_OK=7;
    public int COMMAND_DATA_SEND_FAIL=8;
    public int COMMAND_ECHO_REQ=11;
    public int COMMAND_ECHO=12;
    public int COMMAND_SEARCH_START_REQ=13;
    public int COMMAND_SEARCH_START_OK=14;
    public int COMMAND_SEARCH_INFO_REQ=15;
    public int COMMAND_SEARCH_INFO_FAIL=16;
    public int COMMAND_SEARCH_INFO=17;
    public int COMMAND_SEARCH_START_FAIL=20;
    public int COMMAND_SEARCH_FAIL=21;
    public int COMMAND_SEARCH_PLAY=22;
    public int COMMAND_SEARCH_STOP=23;
    public int COMMAND_SEARCH_PAUSE=25;
    public int COMMAND_SEARCH_REWIND=26;
    public int COMMAND_SEARCH_FORWARD=27;
    public int COMMAND_SEARCH_FASTFORWARD=28;
    public int COMMAND_SEARCH_MOVE=29;
    public int COMMAND_SEARCH_END_REQ=30;
    public int COMMAND_SEARCH_END_OK=31;
    public int COMMAND_PAN_TILT=53;
    public int COMMAND_LOGIN_OK_2=54;

    public int COMMAND_SEARCH_INFO_DATE=201;

    /**
     * Sent through onCmd when the MAC in a public-info answer differs from the non-empty MAC
     * stored in DeviceInfo. Login is then not requested.
     */
    public int MISMATCH_SERIAL=2018;

    public int COMMAND_DVR_PUSH_ATTACH_OK=2020;
    public int COMMAND_DVR_PUSH_ATTACH_FAIL=2021;
    public int COMMAND_DVR_PUSH_DETACH_OK=2022;
    public int COMMAND_DVR_PUSH_DETACH_FAIL=2023;
    public int COMMAND_DVR_PUSH_CHECK_OK=2024;
    public int COMMAND_DVR_PUSH_CHECK_FAIL=2025;

    public int NET_CONNECT_FAIL=7008;
    public int NET_PEER_CLOSED=7010;

    /**
     * Keeps only the parent. init must be called with a DeviceInfo before connect, because connect
     * reads deviceInfo.siteIP.
     */
    public NetCore(NxCoreMain pParent){
        m_pParent = pParent;
    }

    public void setListener(NxCore_Listener Listener){

    }

    /**
     * Stores the device and resets the connection flags and the RDT channel id, and always returns
     * true. It closes nothing: an open socket or tunnel stays with this instance until cleanAll.
     */
    public boolean init(DeviceInfo param){
        userDisconnected = false;
        bTryConnect = false;
        bConnected = false;

        deviceInfo = param;

        m_bP2PConnect = false;
        ms_nIOTCInit = -1;
        m_nRDTCID = -1;

        return true;
    }

    /**
     * Starts one connection attempt on connectThread and returns at once; the result arrives later
     * as COMMAND_CONNECT_OK or recvError. A call made while an attempt is still running is
     * ignored, and the method always returns true.
     */
    public boolean connect(int timeout) {
        if(!bTryConnect) {
            userDisconnected = false;
            bTryConnect = true;
            bConnected = false;

            m_bP2PConnect = false;
            mbPublicOK = false;
            mbLoginOK = false;
            mbBypassOK = false;

            // A site address of at least 20 characters containing no dot is taken as a device UID,
            // not a host name, and only its first 20 characters are used. A 24-character dotless
            // string selects P2P with its first 20 characters as the UID; any dotted name stays on
            // the TCP path.
            if (deviceInfo.siteIP.length() >= 20 && deviceInfo.siteIP.contains(".") == false) {
                m_bP2PConnect = true;
                m_strUID = deviceInfo.siteIP.substring(0, 20);
                m_commApis = new P2PTunnelAPIs(this);
            }

            ms_nIOTCInit = -1;
            m_nRDTCID = -1;
            // The login variant is decided later from the device's answers, so every attempt
            // starts with the plain variant.
            mbEncLogin=false;

            // Each attempt gets a new thread. The reference is kept so cleanAll can join it.
            connectThread = new Thread(new connectThread());
            connectThread.start();
        }
        return true;
    }

    /**
     * True once the socket or RDT channel is up, which is before login completes.
     */
    public boolean isConnected() {
        return bConnected;
    }

    public boolean isLogined() {
        return isLogined;
    }
    /**
     * Reports a channel as lost when DeviceInfo says no camera exists on it, and answers false
     * when there is no DeviceInfo. nCh is used directly as an index, so a value outside
     * cameraExist throws ArrayIndexOutOfBoundsException.
     */
    public boolean isVideoLoss(int nCh) {
        boolean bVideoloss ;
        if(deviceInfo == null){
            bVideoloss = false;
        }else{
            if(deviceInfo.cameraExist[nCh] == false){
                bVideoloss = true;
            }else{
                bVideoloss = false;
            }
        }
        return bVideoloss;
    }
    /**
     * True when the channel's lockPermit entry is set. The login answer fills that entry from the
     * permission mask and clears it for the admin user. Answers false without a DeviceInfo.
     */
    public boolean isCovert(int nCh) {
        boolean bCovert;
        if(deviceInfo == null){
            bCovert = false;
        }else{
            if(deviceInfo.lockPermit[nCh] == false){
                bCovert = false;
            }else{
                bCovert = true;
            }
        }
        return bCovert;
    }
    /**
     * Returns an empty string when the name matches no known suffix, when the lookup fails, or
     * when no connection attempt is running, since checkDDNS stops early while bTryConnect is
     * false.
     */
    public String getIPFromDDNS(String strDDNS) {
        return checkDDNS(strDDNS);
    }

    /**
     * Number of channels that can be indexed in all three per-channel arrays: the smallest of
     * chMax and the three array lengths. chMax 16 with 8-element arrays gives 8, so the mask loops
     * never index past an array.
     */
    private int channelCount() {
        int n = Math.min(deviceInfo.chMax, deviceInfo.cameraExist.length);
        n = Math.min(n, deviceInfo.recording.length);
        return Math.min(n, deviceInfo.lockPermit.length);
    }

    /**
     * Resolves a host name through an HTTP lookup when it contains one of five known suffixes, and
     * returns the address text or an empty string. The suffixes are tested in a fixed order, and
     * the first match decides the lookup URL.
     */
    private String checkDDNS(String in_str) {

        String strReturn = "";
        int nDDNSType = 0;
        boolean bFound = false;

        String check_FOCUS_DDNS = ".ddns-a.example";
        String check_REALDVR_DDNS = ".ddns-b.example";
        String check_ADT_DDNS = ".ddns-c.example";
        String check_KCE_DDNS = ".ddns-d.example";
        String check_STL_DDNS = ".ddns-e.example";

        // contains matches the suffix anywhere in the name. The ID below is cut by removing as
        // many characters from the end as the suffix has, so it is the part before the suffix only
        // when the name ends with it.
        boolean check_res = in_str.contains(check_FOCUS_DDNS.subSequence(0, check_FOCUS_DDNS.length()));
        if (check_res == true){
            nDDNSType=DDNS_FOCUS;
            bFound=true;
        }

        if (bFound == false) {
            check_res = in_str.contains(check_REALDVR_DDNS.subSequence(0, check_REALDVR_DDNS.length()));
            if (check_res == true){
                nDDNSType=DDNS_REALDVR;
                bFound=true;
            }
        }

        if (bFound == false) {
            check_res = in_str.contains(check_ADT_DDNS.subSequence(0, check_ADT_DDNS.length()));
            if (check_res == true){
                nDDNSType=DDNS_ADT;
                bFound=true;
            }
        }
        if (bFound == false) {

            check_res = in_str.contains(check_KCE_DDNS.subSequence(0, check_KCE_DDNS.length()));
            if (check_res == true){
                nDDNSType=DDNS_KCE;
                bFound=true;
            }
        }

        if (bFound == false) {
            check_res = in_str.contains(check_STL_DDNS.subSequence(0, check_STL_DDNS.length()));
            if (check_res == true){
                nDDNSType=DDNS_STL;
                bFound=true;
            }
        }

        // An empty result makes TryConnect keep siteIP as it is, so names without a known suffix
        // are connected to directly.
        if (bFound == false) {
            Log.i(DEBUG_TAG,"##[Check_DDNS]  [%s] is not DDNS Address"+in_str);
        } else {

            int copylen = 0;
            String req_url = "";
            String DDNS_ID = "";

            URLConnection connection = null;

            switch (nDDNSType) {
                case DDNS_FOCUS:
                    // The ID is the name minus the suffix. For "abc123" followed by the
                    // 15-character check_FOCUS_DDNS suffix, the length 21 minus 15 gives copylen 6
                    // and DDNS_ID "abc123", sent as the mac_addr query parameter.
                    copylen = in_str.length() - check_FOCUS_DDNS.length();
                    DDNS_ID = in_str.substring(0, copylen);
                    req_url = String.format("http://ddns-a.example:80/req_ip.asp?mac_addr=%s", DDNS_ID);
                    break;

                case DDNS_REALDVR:
                    copylen = in_str.length() - check_REALDVR_DDNS.length();
                    DDNS_ID = in_str.substring(0, copylen);
                    req_url = String.format("http://ddns-b.example:8245/req_ip.asp?mac_addr=%s", DDNS_ID);
                    break;

                case DDNS_ADT:
                    copylen = in_str.length() - check_ADT_DDNS.length();
                    DDNS_ID = in_str.substring(0, copylen);
                    req_url = String.format("http://ddns.ddns-c.example/req_ip.php?mac_addr=%s", DDNS_ID);
                    break;

                case DDNS_KCE:
                    copylen = in_str.length() - check_REALDVR_DDNS.length();
                    DDNS_ID = in_str.substring(0, copylen);
                    req_url = String.format("http://ddns-d.example:10000/req_ip.asp?mac_addr=%s", DDNS_ID);
                    break;

                case DDNS_STL:
                    copylen = in_str.length() - check_STL_DDNS.length();
                    DDNS_ID = in_str.substring(0, copylen);
                    req_url = String.format("http://ddns-e.example:8245/req_ip.asp?mac_addr=%s", DDNS_ID);
                    break;
            }
            // Returns early if a disconnect cleared bTryConnect while the URL was being built; the
            // same check repeats between the timeout setters.
            if (bTryConnect == false) {
                return strReturn;
            }
            try {
                connection = new URL(req_url).openConnection();
                connection.setConnectTimeout(CHK_DDNS_TIMEOUT);
                if (bTryConnect == false) return strReturn;
                connection.setReadTimeout(READ_DDNS_TIMEOUT);
                if (bTryConnect == false) return strReturn;

                // The body is read only when the server announces a positive Content-Length. An
                // absent length (-1) or 0 leaves the result empty.
                int totalLength = connection.getContentLength();

                if(totalLength > 0 ) {
                    byte[] buffer = new byte[totalLength+1];

                    InputStream input = connection.getInputStream();
                    input.read(buffer);

                    String recvString = new String(buffer);
                    // The address is the text between the 12-character marker "[[DDNS_REQIP" and
                    // the next "]]". A reply containing "[[DDNS_REQIPxyz]]" yields "xyz"; without
                    // either marker the result stays empty.
                    int firstIndex = recvString.indexOf("[[DDNS_REQIP");

                    if (firstIndex >= 0) {
                        recvString = recvString.substring(firstIndex + 12);
                        int lastIndex = recvString.indexOf("]]");

                        if (lastIndex >= 0) {
                            strReturn = recvString.substring(0, lastIndex);
                        }
                    }

                    if (input != null) {
                        input.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(DEBUG_TAG, "DDNS Check : URL Error");
            }
        }
        return strReturn;
    }

    public void RequestChannelAudioOpen(int chNo) {
    }

    public void RequestChannelAudioClose(int chNo) {
    }

    /**
     * Marks the disconnect as user-initiated before teardown, so the read and write failures that
     * teardown provokes are not reported as errors.
     */
    public boolean disconnect() {
        userDisconnected = true;
        return cleanAll();
    }

    /**
     * Stops an active or pending connection and always returns true. It does nothing when neither
     * bConnected nor bTryConnect is set, so a second call is harmless. The flags are cleared first
     * so both loops see the stop; then the transport is closed to unblock a pending read; only
     * then are the threads joined.
     */
    public boolean cleanAll() {
        if (bConnected == true || bTryConnect == true) {
            bRunDataRecvThread = false;
            bTryConnect = false;
            bConnected = false;

            // Tearing down the tunnel destroys the RDT channel. RDT status checks and reads in the
            // receive thread then fail, which lets it leave its loop.
            if ( m_bP2PConnect ) {
                stopTunnelAgent();
                m_bP2PConnect = false;
            }

            if (input != null) {
                input = null;
            }

            if (output != null) {
                output = null;
            }

            // Shutting down and closing the socket makes a read blocked in recvData throw, so the
            // receive thread returns before the join below. Each step has its own try, so one
            // failure does not skip the others.
            try {
                if (socketConn != null) {
                    socketConn.shutdownInput();
                }
            } catch (Throwable ignored) {}
            try {
                if (socketConn != null) {
                    socketConn.shutdownOutput();
                }
            } catch (Throwable ignored) {}
            try {
                if (socketConn != null) {
                    socketConn.close();
                }
            } catch (Throwable ignored) {}

            if (socketConn != null) {
                socketConn = null;
            }

            if (byRecevdData != null)
                byRecevdData = null;

            // Joined only after the transport is closed; a read still blocked on an open socket
            // would keep the join waiting.
            if (dataRecvThread != null) {
                try {
                    dataRecvThread.join();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                dataRecvThread = null;
            }
            if (connectThread != null) {
                try {
                    connectThread.join();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                connectThread = null;
            }

            // Reset after both threads have stopped, so neither sees the handshake state
            // half-cleared.
            availableSize = 0;
            readstart = 0;

            mbPublicOK=false;
            mbLoginOK=false;
            mbBypassOK=false;
        }
        return true;
    }
    /**
     * Starts the receive thread. TryConnect calls it only after a successful connect. The thread
     * ends when bRunDataRecvThread is cleared or a read fails.
     */
    public boolean startRead() {
        bRunDataRecvThread = true;
        dataRecvThread = new Thread(new dataRecvThread());
        dataRecvThread.start();
        return true;
    }

    /**
     * Synchronized because both the caller's thread and the receive thread send requests; the
     * receive thread sends login and next-file requests. Interleaved writes would mix two messages
     * on the byte stream. Returns -1 only after a failed TCP write, which is also reported as
     * error code 2 unless the user disconnected. The P2P path always returns 0.
     */
    public synchronized int sendStreamData(byte[] byData, int nlen){
        int sendDataLen = nlen;

        if(m_bP2PConnect) {
            WriteP2P(byData, nlen);
        } else {
            try {
                output.write(byData, 0, sendDataLen);
            } catch (Exception e) {
                e.printStackTrace();
                mFocusError error = new mFocusError();
                error.code=2;
                if(userDisconnected==false)
                    m_pParent.recvError(error);
                return -1;
            }
        }
        return 0;
    }

    /**
     * Writes one message to the RDT channel, sleeping 10 ms before each attempt. It stops at the
     * first negative RDT_Write result and retries only when the call throws.
     */
    private void WriteP2P(byte[] byData, int nlen){
        boolean iFlag = false;
        do {
            try {
                Thread.sleep(10);
                if (RDTAPIs.RDT_Write(m_nRDTCID, byData, nlen) < 0) {
                    String s = "### RDT_ID="+m_nRDTCID+" is over";
                    break;
                }
                iFlag = true;
            }catch (Exception e){
                e.printStackTrace();
            }
        } while( !iFlag );

        byte[] tempData = byData;
        RDTAPIs.RDT_Read(m_nRDTCID, tempData, 0, 1);

    }

    /**
     * Runs on connectThread. Opens the link for the current mode and reports COMMAND_CONNECT_OK or
     * recvError. On success it sends the three opening requests, clears bTryConnect and starts the
     * receive thread. Returns whether the link was opened.
     */
    public boolean TryConnect() {
        boolean bResult = true;
        if (m_bP2PConnect) {
            // A negative result means no RDT channel. It is reported as error code 0, the same
            // code used for an unusable TCP address.
            m_nRDTCID = P2PInitialize();
            if (m_nRDTCID < 0) {
                bResult = false;
                mFocusError error = new mFocusError();
                error.code = 0;
                if(userDisconnected==false)
                    m_pParent.recvError(error);
            } else {
                Log.i("SPEED_TEST", "COMMAND_CONNECT_OK");
                m_pParent.onCmd(COMMAND_CONNECT_OK, null);
                bConnected = true;
            }
        } else {
            // Each bTryConnect check lets a disconnect that arrives during the lookup or socket
            // setup stop the attempt before the next blocking step. These early returns leave
            // bTryConnect as cleanAll set it.
            if (bTryConnect == false) return false;

            String realIP = checkDDNS(deviceInfo.siteIP);

            if (bTryConnect == false) return false;

            // A resolved address replaces siteIP in DeviceInfo itself, so later attempts connect
            // to it directly without another lookup.
            if (realIP != null && realIP.length() != 0) {
                deviceInfo.siteIP = realIP;
            }
            InetSocketAddress sockAddr = null;
            try {
                // A null host or a port outside 0 to 65535 makes the InetSocketAddress constructor
                // throw, which is reported as error code 0.
                sockAddr = new InetSocketAddress(deviceInfo.siteIP, deviceInfo.sitePort);
                socketConn = new Socket();
                if (socketConn == null) {
                    throw new Exception();
                }
            } catch ( Exception e){
                mFocusError error = new mFocusError();
                error.code = 0;
                if (userDisconnected == false)
                    m_pParent.recvError(error);
                bResult = false;
            }

            if (bTryConnect == false) return false;

            if (bResult) {
                try {
                    // Connect and stream failures are reported as error code 1. The connect waits
                    // at most CHK_DDNS_TIMEOUT.
                    socketConn.connect(sockAddr, CHK_DDNS_TIMEOUT);
                    input = socketConn.getInputStream();
                    output = socketConn.getOutputStream();
                    if (input == null || output == null) throw new Exception();
                    m_pParent.onCmd(COMMAND_CONNECT_OK, null);
                    bConnected = true;
                    bResult = true;

                } catch (Exception ex) {
                    System.err.println(ex.getMessage());
                    ex.printStackTrace();
                    mFocusError error = new mFocusError();
                    error.code = 1;
                    if (userDisconnected == false)
                        m_pParent.recvError(error);
                    bResult = false;
                }
            }
        }

        // The opening requests are sent before the receive thread starts. Their answers wait in
        // the socket or RDT queue until run reads them.
        if( bConnected ) {
            requestPublic();
            requestBypass();
            requestDeviceInfo();
        }

        // Cleared whatever the result, so IsTryConnecting turns false once the attempt is over and
        // a new connect call is accepted.
        bTryConnect = false;

        // The receive thread starts only when the link is up. After a failure no thread is left
        // running.
        if(bResult)
            startRead();

        return bResult;
    }

    /**
     * Brings up the P2P session and an RDT channel on it, returning the channel id or a negative
     * value. Every failure after the agent is initialized deinitializes it again.
     */
    public int P2PInitialize() {
        int nRet = m_commApis.P2PTunnelAgentInitialize(4);

        if(nRet < 0) {
            m_commApis.P2PTunnelAgentDeInitialize();
            return nRet;
        }

        String username = "TUNNEL_RDT";
        String password = "P2P_TUNNEL_PASSWORD";
        // Authentication data is the user name and password strings joined without a separator,
        // encoded with the platform default charset.
        byte[] baAuthData = (username + password).getBytes();

        int[] pnErrFromDeviceCB = new int[1];
        // pnErrFromDeviceCB receives an error from the device side; it is not examined here.
        m_nSID = m_commApis.P2PTunnelAgent_Connect(m_strUID, baAuthData, baAuthData.length, pnErrFromDeviceCB);
        boolean bOldIOTC=false;

        if( m_nSID < 0 ) {
            Log.i(DEBUG_TAG, "### P2P Connect Failed...!!\n");

            // Try using Old IOTC Service
            if( m_nSID == -30006 )
            {
                // Only this one error code falls back to IOTC_Connect_ByUID; every other negative
                // session id fails at once.
                m_nSID = IOTCAPIs.IOTC_Connect_ByUID(m_strUID);
            }

            if( m_nSID < 0 ) // IOTC fallback failed too
            {
                Log.i(DEBUG_TAG, "### IOTC_Connect_ByUID connect failed...!!\n");
                m_commApis.P2PTunnelAgentDeInitialize();
                return -1;
            }
            else // IOTC_Connect successed.
            {
                bOldIOTC = true;
            }
        }

        // The last argument selects RDT channel 0 when the session came from the IOTC fallback,
        // and 1 otherwise.
        int nRDTCID = RDTAPIs.RDT_Create(m_nSID, 10000, bOldIOTC ? 0 : 1);

        int res = nRDTCID;
        if (nRDTCID < 0)
        {
            Log.i(DEBUG_TAG, "### RDT_Create failed!!"+nRDTCID);

            // On failure the mapping, session and agent are released and m_commApis is dropped, so
            // a later tunnel call needs a new agent.
            if( m_gPortMappingIndex >= 0) m_commApis.P2PTunnelAgent_StopPortMapping( m_gPortMappingIndex );
            if( m_nSID >= 0 ) m_commApis.P2PTunnelAgent_Disconnect( m_nSID );
            m_commApis.P2PTunnelAgentDeInitialize();
            m_commApis = null;
            res = -1;
        }
        return res;
    }

    /**
     * Destroys the RDT channel if one exists and marks it gone, so repeated calls do nothing.
     */
    protected void destroyRDT_ID() {
        if(m_nRDTCID > -1) {
            RDTAPIs.RDT_Destroy(m_nRDTCID);
            m_nRDTCID = -1;
        }
    }

    public void unInitIOTCRDT() {
        if(ms_nIOTCInit == 0) {
            RDTAPIs.RDT_DeInitialize();
            IOTCAPIs.IOTC_DeInitialize();
            ms_nIOTCInit = -13;
        }
    }

    /**
     * Local port of the web tunnel set by startTunnelAgent, or -1 when not in P2P mode.
     */
    public int GetTunnelLocalPort()
    {
        return m_bP2PConnect ? m_gMappedPort : -1;
    }

    public int getLinkModeConfig()
    {
        return m_bP2PConnect ? m_curP2PConnectMode : -1;
    }

    /**
     * Opens a tunnel session to a device's web server and maps a local port to webport. Returns
     * the mapped local port, or the negative initialization result when the agent cannot start. If
     * the session connect fails, it returns whatever m_gMappedPort already held.
     */
    public int startTunnelAgent(String strUID, int webport) {

        m_strUID = strUID;

        if( m_commApis == null )
            m_commApis = new P2PTunnelAPIs( this );

        int nRet = m_commApis.P2PTunnelAgentInitialize(4);

        if( nRet >= 0 )
        {
            String username = "TUNNEL_WEB";
            String password = "P2P_TUNNEL_PASSWORD";
            byte[] baAuthData = (username + password ).getBytes();

            int[] pnErrFromDeviceCB = new int[1];
            // The session id goes into m_nSID, the same field the RDT session uses, so
            // stopTunnelAgent disconnects whichever session was opened last.
            m_nSID = m_commApis.P2PTunnelAgent_Connect(strUID, baAuthData, baAuthData.length, pnErrFromDeviceCB);

            if( m_nSID > -1 )
            {
                // Connect to Web Server of Device
                m_gMappedPort = setPortMapping(webport);
            }
            nRet = m_gMappedPort;
        }

        return nRet;
    }

    /**
     * Tries up to 100 local ports upward from WEB_MAPPING_LOCAL_PORT and returns the first one the
     * agent accepts; for example 10002 when 10000 and 10001 are refused. If all fail, the returned
     * port is the last one tried and m_gPortMappingIndex stays negative.
     */
    public int setPortMapping(int webport)
    {
        int port = -1;
        m_gPortMappingIndex = -1;

        for( int i = 0; i < 100; i++ )
        {
            port = WEB_MAPPING_LOCAL_PORT + i;

            // local startup port
            m_gPortMappingIndex = m_commApis.P2PTunnelAgent_PortMapping( m_nSID, port, webport );

            if( m_gPortMappingIndex < 0 )
                continue;

            break;
        }

        return port;
    }

    /**
     * Releases P2P resources in dependency order: port mapping, RDT channel, pending connect for
     * the UID, session, then the agent. Each step resets its id or reference, so a repeated call
     * skips what is already released.
     */
    protected void stopTunnelAgent() {

        if( m_gPortMappingIndex > -1 )
        {
            m_commApis.P2PTunnelAgent_StopPortMapping( m_gPortMappingIndex );
            m_gPortMappingIndex = -1;
        }

        if(m_nRDTCID > -1) {
            RDTAPIs.RDT_Destroy(m_nRDTCID);
            m_nRDTCID = -1;
        }

        if(m_strUID.length() >= 20){
            m_commApis.P2PTunnelAgent_Connect_Stop( m_strUID );
            m_strUID = "";
        }

        if( m_commApis != null ) {
            m_commApis.P2PTunnelAgent_Disconnect( m_nSID );
            m_commApis.P2PTunnelAgentDeInitialize();

            m_nSID = -1;

            m_commApis = null;
        }
    }

    public boolean IsP2PConnect(){
        return m_bP2PConnect;
    }

    @Override
    public void onTunnelStatusChanged(int nErrCode, int nSID) {

    }

    @Override
    public void onTunnelSessionInfoChanged(sP2PTunnelSessionInfo object) {

    }

    /**
     * True while connected or still connecting. The non-short-circuit | changes nothing here,
     * because both operands are plain fields.
     */
    public boolean IsAlive() {
        return bConnected | bTryConnect;
    }
    public boolean IsTryConnecting(){
        return bTryConnect;
    }
    /**
     * Channel title cached in the shared stream parser from received data. ch is used directly as
     * an array index.
     */
    public String getCamTitle(int ch){
        String szRet = "";

        if( respPacket != null ) {
            szRet = respPacket.m_FPO[ch].szCHTitle;
        }
        return szRet;
    }

    public void requestTwoway(boolean _start) {
    }

    public void sendAudio(byte[] _audio) {
    }

    /**
     * Clears the P2P reassembly fields. It is called after a channel-open answer in the RDT loop;
     * requestChannelClose does the same for P2P links.
     */
    public void initP2P(){
        byRecevdData = null;
        availableSize = 0;
        readstart = 0;
        isheader = true;
    }

    public boolean getDualStream() {
        return canDualStream;
    }

    public boolean canExtVODCtrl() {
        return canExtVODCtrl;
    }

    public boolean canExtLIVECtrl() {
        return canExtLIVECtrl;
    }

    /**
     * Runs one TryConnect off the caller's thread. Exceptions that escape it are only printed, so
     * failures reach the parent only through TryConnect's own recvError calls.
     */
    class connectThread implements Runnable {
        @Override
        public void run() {
            try {
                TryConnect();
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receive loop and its blocking read helpers. run chooses the RDT or the socket loop once,
     * from m_bP2PConnect at thread start.
     */
    class dataRecvThread implements Runnable {

        /**
         * In TCP mode, reads until byRecvData holds nlen bytes; a 12-byte header arriving as 5 and
         * then 7 bytes takes two reads. Returns -1 on end of stream or an exception (error code 2
         * unless the user disconnected), otherwise 0. It also returns 0 when bRunDataRecvThread is
         * cleared mid-read with the buffer only partly filled, which is why run rechecks that flag
         * after every call.
         */
        protected int recvData(byte[] byRecvData, int nlen) {
            if(!m_bP2PConnect) {
                int readlen = 0;
                int len = nlen;
                do {
                    if (bRunDataRecvThread == false) {
                        break;
                    }
                    int n = 0;
                    try {
                        n = input.read(byRecvData, readlen, len);
                    } catch (Exception ex) {
                        System.err.println(ex.getMessage());
                        ex.printStackTrace();
                        if (!userDisconnected) {
                            mFocusError error = new mFocusError();
                            error.code = 2;
                            if(userDisconnected==false)
                                m_pParent.recvError(error);
                        }
                        return -1;
                    }

                    if (n >= 0) {
                        readlen += n;
                        len -= n;
                        if (readlen >= nlen) {
                            break;
                        }
                    } else {
                        return -1;
                    }
                } while (true);

                return 0;
            } else {
                // In P2P mode the ReadP2P count is not passed on; this path always returns 0.
                ReadP2P(byRecvData, nlen);
                return 0;
            }
        }

        /**
         * Reads up to nlen bytes from the RDT channel, waiting up to RDT_WAIT_TIMEMS per call, and
         * returns the count read. A negative RDT result ends the loop with the bytes gathered so
         * far; a missing channel returns -1.
         */
        protected int ReadP2P(byte[] byRecvData, int nlen) {

            if (m_nRDTCID < 0) return -1;

            int nBytesRead = 0;

            try {
                int nBytesThisTime;

                byte[] Data1 = byRecvData;

                do {
                    nBytesThisTime = RDTAPIs.RDT_Read(m_nRDTCID, Data1, nlen - nBytesRead, RDT_WAIT_TIMEMS);
                    if (nBytesThisTime < 0) {
                        return nBytesRead;
                    }

                    nBytesRead += nBytesThisTime;
                } while (m_nRDTCID > 0 && nBytesRead < nlen);

            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return nBytesRead;
        }

        /**
         * Sleeps without passing on an interruption. The loops use it for short polls and for the
         * pause before a next-file request.
         */
        public void _sleep_( int nsleep ) {
            try {
                Thread.sleep(nsleep);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs until bRunDataRecvThread is cleared or a read fails. Each message is a header read
         * into the 12-byte hdr buffer, then mAppedDataLen body bytes. mPacketID picks the handler;
         * mResult 1 selects the success handlers, any other value the failure handlers.
         */
        @Override
        public void run() {
            int PACKET_HEADER_SIZE = 12;
            byte[] body = null, hdr = new byte[PACKET_HEADER_SIZE];
            // Flag carried across passes of the RDT loop. False means the header was read but its
            // body was not yet queued, so the next pass reuses the parsed header instead of
            // reading a new one.
            boolean isheader = true;

            NetHdr_Packet netHeader = new NetHdr_Packet();

            boolean bReceived = false;


            // P2P (RDT) receive loop
            if(m_bP2PConnect) {

                St_RDT_Status RDT_status = new St_RDT_Status();

                while (bRunDataRecvThread) {

                    body = null;
                    bReceived = false;

                    // Polls every 2 ms until the RDT status can be read and at least a header's
                    // worth of bytes is queued, so the header read does not block on a partial
                    // header.
                    while (bRunDataRecvThread && !bReceived && (RDTAPIs.RDT_Status_Check(m_nRDTCID, RDT_status) < 0 || RDT_status.BufSizeInRecvQueue < PACKET_HEADER_SIZE)) {
                        _sleep_(2);
                    }

                    // A stop during the wait ends the thread without reading.
                    if (!bRunDataRecvThread) break;

                    if (isheader == true) {
                        byte[] byRecvData = hdr;
                        // The header length comes from NetHdr_Packet, while hdr and the poll above
                        // use PACKET_HEADER_SIZE; the two must agree.
                        int nlen = netHeader.getLength();

                        int res = recvData(byRecvData, nlen);
                        if (res == -1) {
                            break;
                        }
                        netHeader.parseData(byRecvData);
                    }

                    if (!bRunDataRecvThread) break;

                    isheader = false;

                    // wait until the whole body is queued
                    if (RDT_status.BufSizeInRecvQueue < netHeader.mAppedDataLen) {
                        // isheader is already false, so after the next poll the header read is
                        // skipped and the queued size is compared again.
                        continue;
                    }

                    // Bodies over 2 MiB (2,097,152 bytes) are refused: error code 1 is reported
                    // and the loop ends, which stops the receive thread.
                    if (netHeader.mAppedDataLen > 2 * 1024 * 1024) {
                        mFocusError error = new mFocusError();
                        error.code = 1;
                        if (userDisconnected == false)
                            m_pParent.recvError(error);
                        break;
                    }

                    // A message with length 0 leaves body null, and the handlers below then parse
                    // null with length 0.
                    if (netHeader.mAppedDataLen > 0) {
                        body = new byte[netHeader.mAppedDataLen];
                        byte[] byRecvData = body;
                        int nlen = netHeader.mAppedDataLen;

                        int res = recvData(byRecvData, nlen);
                        if (res == -1) {
                            break;
                        }
                    }

                    // The next pass reads a fresh header.
                    isheader = true;

                    // Success branch. After the switch, the handshake flags set here decide
                    // whether a login request or COMMAND_LOGIN_OK follows.
                    if (netHeader.mResult == 1) {
                        switch (netHeader.mPacketID) {
                            // Login answer, accepted under either packet ID, so both login
                            // variants land here. It records the channel count, channel existence,
                            // recording and permission bits, and the function rights in
                            // DeviceInfo. Then it sets mbLoginOK so COMMAND_LOGIN_OK is sent after
                            // the switch.
                            case -1442840575:
                            case -1432354812: {
                                Log.i(DEBUG_TAG, "id_answer_login Success");
                                NetResponse_Login respPacket = new NetResponse_Login();
                                respPacket.parseData(body, netHeader.mAppedDataLen);

                                deviceInfo.chMax = respPacket.maxCam;

                                isLogined = true;
                                m_pParent.recvLogin(deviceInfo.chMax);

                                // Channel masks with one low bit per channel for the known sizes:
                                // 4 gives 0xF, 8 gives 0xFF, 12 gives 0xFFF, 16 gives 0xFFFF. Any
                                // other chMax leaves chMask as it was.
                                if (deviceInfo.chMax == 4) {
                                    deviceInfo.chMask = 0x0000000F;
                                }
                                else if (deviceInfo.chMax == 8) {
                                    deviceInfo.chMask = 0x000000FF;
                                }
                                else if (deviceInfo.chMax == 12) {
                                    deviceInfo.chMask = 0x00000FFF;
                                }
                                else if (deviceInfo.chMax == 16) {
                                    deviceInfo.chMask = 0x0000FFFF;
                                }
                                int i;
                                int check_val;
                                int nCh = channelCount();

                                // Channel i is bit 31 - i of each mask, so channel 0 is the top
                                // bit; maskCamera 0xC0000000 marks channels 0 and 1 present and
                                // the rest absent. The arithmetic shift brings in sign bits, but &
                                // 0x01 keeps only the wanted bit.
                                for (i = 0; i < nCh; i++) {
                                    check_val = (respPacket.maskCamera >> (31-i)) & 0x01;
                                    deviceInfo.cameraExist[i] = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskRecord >> (31-i)) & 0x01;
                                    deviceInfo.recording[i] = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskPermission >> (31-i)) & 0x01;
                                    deviceInfo.lockPermit[i] = ( check_val > 0 ) ? true : false;
                                }

                                // A user ID equal to admin, ignoring case, gets every right and no
                                // locked channel. Any other user takes its rights from
                                // maskFunction.
                                int compRes = deviceInfo.userID.compareToIgnoreCase("admin");

                                if(compRes == 0){
                                    for (i = 0; i < nCh; i++) {
                                        deviceInfo.lockPermit[i] = false;
                                    }

                                    deviceInfo.shutdown = true;
                                    deviceInfo.search = true;
                                    deviceInfo.PTZ = true;
                                    deviceInfo.backup = true;
                                    deviceInfo.playback = true;
                                    deviceInfo.menuSystem = true;
                                    deviceInfo.menuDevice = true;
                                    deviceInfo.menuRec = true;
                                    deviceInfo.menuNetwork = true;
                                    deviceInfo.menuBackup = true;
                                    deviceInfo.menuQuickSetup = true;
                                }else {
                                    // Function rights occupy bits 31 down to 21 of maskFunction,
                                    // one per flag in the order shown; 0xC0000000 grants shutdown
                                    // and search only.
                                    check_val = (respPacket.maskFunction >> 31) & 0x01;
                                    deviceInfo.shutdown = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskFunction >> 30) & 0x01;
                                    deviceInfo.search = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskFunction >> 29) & 0x01;
                                    deviceInfo.PTZ = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskFunction >> 28) & 0x01;
                                    deviceInfo.backup = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskFunction >> 27) & 0x01;
                                    deviceInfo.playback = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskFunction >> 26) & 0x01;
                                    deviceInfo.menuSystem = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskFunction >> 25) & 0x01;
                                    deviceInfo.menuDevice = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskFunction >> 24) & 0x01;
                                    deviceInfo.menuRec = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskFunction >> 23) & 0x01;
                                    deviceInfo.menuNetwork = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskFunction >> 22) & 0x01;
                                    deviceInfo.menuBackup = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskFunction >> 21) & 0x01;
                                    deviceInfo.menuQuickSetup = ( check_val > 0 ) ? true : false;
                                }
                                mbLoginOK=true;
                            }
                            break;
                            // Device-info answer: keeps the PTZ mask and hands DeviceInfo to the
                            // parent as COMMAND_LOGIN_OK_2.
                            case -1442381822: {
                                Log.i(DEBUG_TAG, "id_answer_device_info Success");
                                NetResponse_Deviceinfo respPacket = new NetResponse_Deviceinfo();
                                respPacket.parseData(body, netHeader.mAppedDataLen);

                                m_nPTZMask = respPacket.ptzMask;
                                Vector<Object> v = new Vector<>();
                                v.add(deviceInfo);
                                m_pParent.onCmd(COMMAND_LOGIN_OK_2, v);
                            }
                            break;
                            // Public-info answer: copies the model name and turns the MAC bytes
                            // into a string with NetworkUtil.bytArrayToHex. Unless the check below
                            // ends the case, mbPublicOK is set and login is requested after the
                            // switch.
                            case -1432354814: {
                                NetResponse_PubInfo respPacket = new NetResponse_PubInfo();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                deviceInfo.modelName = respPacket.DevicePubInfo._zDvrModel;
                                String MACAddr  = NetworkUtil.bytArrayToHex(respPacket.DevicePubInfo._c6MacAddr);

                                if( deviceInfo.macAddress.length() == 0 || deviceInfo.macAddress != MACAddr)
                                {
                                    deviceInfo.macAddress = MACAddr;
                                }

                                String ConInfo_MAC = deviceInfo.macAddress.toUpperCase();
                                if ( ConInfo_MAC.length() > 0 && ConInfo_MAC.equals(MACAddr) == false) {
                                    Vector<Object> v = new Vector<>();
                                    v.add(respPacket);
                                    m_pParent.onCmd(MISMATCH_SERIAL,v);
                                    // This break leaves the switch without setting mbPublicOK, so
                                    // no login request follows for a device whose MAC does not
                                    // match.
                                    break;
                                }

                                mbPublicOK=true;
                            }
                            break;
                            // Bypass answer carrying capability flags (isDeviceInfo), per-channel
                            // video status (isEventNoti), or both. A status of 1 marks a camera
                            // present, 0 absent, and any other value leaves the channel unchanged.
                            // The loop stops at the shorter of channelCount and the status array.
                            case -1427111936: {
                                NetResponse_Bypass respPacket = new NetResponse_Bypass();
                                respPacket.parseData(body, netHeader.mAppedDataLen);

                                if (respPacket.isDeviceInfo) {
                                    canDualStream = respPacket.bDualStream;
                                    canExtVODCtrl = respPacket.bExtVODCtrl;
                                    canExtLIVECtrl = respPacket.bExtLIVECtrl;
                                    mbBypassOK=true;
                                }
                                if (respPacket.isEventNoti) {
                                    for (int i = 0; i < channelCount() && i < respPacket.mVideoStatus.length; i++) {
                                        if (respPacket.mVideoStatus[i] == 1)
                                            deviceInfo.cameraExist[i] = true;
                                        else if (respPacket.mVideoStatus[i] == 0)
                                            deviceInfo.cameraExist[i] = false;
                                    }
                                }
                            }
                            break;
                            // Channel-open answer: forwarded as COMMAND_DATA_SEND_OK, then the
                            // reassembly fields are reset for the new stream.
                            case -1442840574: {
                                Log.i(DEBUG_TAG, "id_answer_chopen Success");
                                NetResponse_CH_Open respPacket = new NetResponse_CH_Open();
                                respPacket.parseData(body, netHeader.mAppedDataLen);

                                Vector<Object> v = new Vector<>();
                                v.add(respPacket);
                                m_pParent.onCmd(COMMAND_DATA_SEND_OK, v);

                                initP2P();
                            }
                            break;

                            // Stream data, parsed by the shared respPacket field, since no local
                            // declaration hides it in this case. Only data_type 1 is forwarded: a
                            // unit whose stream number matches the channel's video stream becomes
                            // a VideoPacket, one matching the audio stream an AudioPacket. Parse
                            // errors are printed and the message is dropped.
                            case -1442709247: {
                                if (respPacket != null) {
                                    try {
                                        respPacket.parsePacket(body, netHeader.mAppedDataLen);
                                        if (respPacket.data_type == 1) {
                                            if (respPacket.m_DataUnit[respPacket.ch_no].byStreamNum == respPacket.m_VSPO[respPacket.ch_no].byStreamNum && respPacket.newRecvItem != null) {
                                                VideoPacket packet = new VideoPacket();
                                                packet.ch = respPacket.ch_no;
                                                packet.len = respPacket.newRecvItem.m_Size;
                                                packet.data = respPacket.newRecvItem.m_pBuff;
                                                packet.date = respPacket.newRecvItem.m_Date;//date
                                                packet.packetTime = respPacket.newRecvItem.m_UnitTime;//packet time
                                                // 1 marks an intra frame, 0 any other frame.
                                                packet.packetType = respPacket.newRecvItem.m_bIntraFrame ? 1 : 0;//packet type
                                                packet.time = respPacket.newRecvItem.m_Time;//time
                                                packet.height = respPacket.newRecvItem.m_ht;
                                                packet.width = respPacket.newRecvItem.m_wd;
                                                packet.decoderType = 1;
                                                // Taken from the same per-channel title table that
                                                // getCamTitle reads.
                                                packet.ch_title = respPacket.m_FPO[respPacket.ch_no].szCHTitle;
                                                m_pParent.onFrame(packet);
                                            } else if (respPacket.m_DataUnit[respPacket.ch_no].byStreamNum == respPacket.m_ASPO[respPacket.ch_no].byStreamNum && respPacket.newRecvAItem != null) {
                                                AudioPacket audiodata = new AudioPacket();
                                                audiodata.mCh_no = respPacket.ch_no;
                                                audiodata.mLen = respPacket.newRecvAItem.mLen;
                                                audiodata.mData = respPacket.newRecvAItem.mData;
                                                audiodata.mAudioChannel = respPacket.newRecvAItem.mAudioChannel;
                                                audiodata.mCodecType = respPacket.newRecvAItem.mCodecType;
                                                audiodata.mSamplingrate = respPacket.newRecvAItem.mSamplingrate;
                                                audiodata.mBitrate = respPacket.newRecvAItem.mBitrate;
                                                audiodata.mSubType = respPacket.newRecvAItem.mSubType;
                                                audiodata.mSize = respPacket.newRecvAItem.mSize;
                                                m_pParent.onAFrame(audiodata);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                            break;
                            // Record-time answer, parsed with the first-time flag of the last
                            // requestRecordTime. szRecTime goes through Integer.valueOf, so text
                            // that is not a number throws NumberFormatException out of run and
                            // ends the thread.
                            case -1442578428: {
                                NetResponse_RecordTime respPacket = new NetResponse_RecordTime();
                                respPacket.parseData(body, netHeader.mAppedDataLen, mbFirstRecTime);
                                m_pParent.recvRespRecordTime(Integer.valueOf(respPacket.szRecTime),mbFirstRecTime);
                            }
                            break;
                            case -1442578426: {
                                NetResponse_RecordDate respPacket = new NetResponse_RecordDate();
                                respPacket.parseData(body, netHeader.mAppedDataLen, false);
                                m_pParent.recvRecDate(respPacket.bRecDate);
                            }
                            break;
                            // The fast, normal and random-seek success answers are parsed but not
                            // reported in this loop; the TCP loop reports them to the parent.
                            case -1442447355: {
                                NetResponse_Fastplay respPacket = new NetResponse_Fastplay();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                            }
                            break;
                            case -1442447353: {
                                NetResponse_Normalplay respPacket = new NetResponse_Normalplay();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                            }
                            break;
                            case -1442447351: {
                                NetResponse_Randomsearch respPacket = new NetResponse_Randomsearch();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                            }
                            break;
                            // Dynamic-info answer: reports the oldest recording date and switches
                            // later logins on this link to the bEnc variant.
                            case -1442381821: {
                                NetResponse_DynamicInfo respPacket = new NetResponse_DynamicInfo();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                m_pParent.recvDynamicInfo(respPacket.nOldestRecordDate);
                                mbEncLogin = true;
                            }
                            break;
                            case -1442250752: {
                                Log.i(DEBUG_TAG, "id_answer_chclose Success");
                                NetResponse_CH_Close respPacket = new NetResponse_CH_Close();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                            }
                            break;
                            // Attach and detach successes are reported as true; the failure branch
                            // reports false for the same packet IDs.
                            case -1442119679: {
                                Log.i(DEBUG_TAG, "id_answer_attatch_device : Success - " + netHeader.mAppedDataLen);
                                m_pParent.recvRespDeviceAttach(true);
                            }
                            break;
                            case -1442119678: {
                                Log.i(DEBUG_TAG, "id_answer_detach_device : Success - " + netHeader.mAppedDataLen);
                                m_pParent.recvRespDeviceDetach(true);
                            }
                            break;
                            // Registration-check success: the body is parsed and true is reported
                            // to the parent.
                            case -1442119424: {
                                Log.i(DEBUG_TAG, "id_answer_chk_reg_device : Success!! " + netHeader.mAppedDataLen);

                                NetResponse_Device_Regcheck respCheckRegDevice = new NetResponse_Device_Regcheck();
                                if(respCheckRegDevice == null){
                                    m_pParent.recvRespDeviceRegCheck(false);
                                    break;
                                }

                                respCheckRegDevice.parseData(body, netHeader.mAppedDataLen);

                                m_pParent.recvRespDeviceRegCheck(true);
                            }
                            break;
                            case -1432354804: {
                                NetResponse_VODTransCtrl respPacket = new NetResponse_VODTransCtrl();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                m_pParent.recvRespVODTransCtrl(respPacket.byChNo);
                            }
                            break;
                            case -1428160512: {
                                Log.i(DEBUG_TAG, "Notify system setting change and runtime event." + netHeader.mAppedDataLen );
                            }
                            break;
                            // Event-log answer, forwarded with its own packet ID as the onCmd
                            // code.
                            case -1442119168: {
                                NetResponse_EventLog respPacket = new NetResponse_EventLog();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                Vector<Object> v = new Vector<>();
                                v.add(respPacket);
                                m_pParent.onCmd(netHeader.mPacketID, v);
                            }
                            break;
                            // Last recording date and time, passed to the parent as two ints.
                            case -1410334719: {
                                NetResponse_LastRecDateTime respPacket = new NetResponse_LastRecDateTime();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                m_pParent.recvRespLastRecDateTime(respPacket.nLastDate, respPacket.nLastTime);
                            }
                            break;
                            default:
                                break;
                        }

                        // Set by a public-info answer. The login request is sent from this thread,
                        // with the variant chosen by mbEncLogin, and the flag is cleared so it
                        // goes out once.
                        if( mbPublicOK == true ) {
                            requestLogin(mbEncLogin);
                            mbPublicOK=false;
                        }
                        // Clearing all three flags after reporting means COMMAND_LOGIN_OK is sent
                        // once per login answer.
                        if( mbLoginOK == true ) {
                            Vector<Object> v = new Vector<>();
                            v.add(deviceInfo);
                            m_pParent.onCmd(COMMAND_LOGIN_OK,v);
                            Log.i("SPEED_TEST", "COMMAND_LOGIN_OK");
                            mbPublicOK=false;
                            mbLoginOK=false;
                            mbBypassOK=false;
                        }
                    } else {
                        // Failure branch: mResult carries the device's error code.
                        switch (netHeader.mPacketID) {
                            case -1432354814: {
                                // For this specific failure of the public-info request, login is
                                // retried with the plain variant by clearing mbEncLogin and
                                // setting mbPublicOK. Only the check after the success-branch
                                // switch sends it, so the request goes out when the next
                                // successful message is processed.
                                if (netHeader.mResult == -267452415) {
                                    mbEncLogin = false;
                                    mbPublicOK = true;
                                }
                            }
                            break;
                            case -1427111936: {
                                if (netHeader.mResult == -267452415) {
                                    mbBypassOK = true;
                                }
                            }
                            break;
                            // Login failure: three specific results map to error codes 4, 5 and 6,
                            // anything else to 3. The login state is cleared and the error
                            // reported, unless the user disconnected.
                            case -1442840575:
                            case -1432354812: {
                                if (userDisconnected == false) {
                                    mFocusError error = new mFocusError();
                                    if (netHeader.mResult == -268369919) {
                                        error.code = 4;
                                    } else if (netHeader.mResult == -268369917) {
                                        error.code = 5;
                                    } else if (netHeader.mResult == -267714557) {
                                        error.code = 6;
                                    } else {
                                        error.code = 3;
                                    }

                                    isLogined = false;
                                    mbLoginOK = false;
                                    if (userDisconnected == false)
                                        m_pParent.recvError(error);
                                }
                            }
                            break;
                            case -1442709247: {
                                // end of the current file: ask for the next one
                                if (netHeader.mResult == -267780090) {
                                    // The channel number is the first body byte; the 500 ms pause
                                    // comes before asking for that channel's next file.
                                    byte ch = body[0];
                                    _sleep_(500);
                                    requestNextFile(ch);
                                }
                            }
                            break;
                            case -1442250752: {
                                NetResponse_CH_Close respPacket = new NetResponse_CH_Close();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                m_pParent.recvRespCloseCH(respPacket.chNo);
                            }
                            break;
                            // A failed channel open is still reported: as COMMAND_SEARCH_START_OK
                            // when the last requestChannel used a playback mode, otherwise as
                            // COMMAND_DATA_SEND_OK.
                            case -1442840574: {
                                NetResponse_CH_Open respPacket = new NetResponse_CH_Open();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                Vector<Object> v = new Vector<>();
                                v.add(respPacket);
                                if (m_bSearchMode)
                                    m_pParent.onCmd(COMMAND_SEARCH_START_OK, v);
                                else
                                    m_pParent.onCmd(COMMAND_DATA_SEND_OK, v);
                            }
                            break;
                            case -1442447351: {
                                NetResponse_Randomsearch respPacket = new NetResponse_Randomsearch();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                m_pParent.recvRespRandomSearch(respPacket.chNo);
                            }
                            break;
                            case -1432354804: {
                                NetResponse_VODTransCtrl respPacket = new NetResponse_VODTransCtrl();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                m_pParent.recvRespVODTransCtrl(respPacket.byChNo);
                            }
                            break;
                            case -1442447355: {
                                NetResponse_Fastplay respPacket = new NetResponse_Fastplay();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                m_pParent.recvRespPlayFast(respPacket.chNo);
                            }
                            break;
                            case -1442447353: {
                                NetResponse_Normalplay respPacket = new NetResponse_Normalplay();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                m_pParent.recvRespPlayNormal(respPacket.chNo);
                            }
                            break;
                            case -1442119679: {
                                Log.i(DEBUG_TAG, "id_answer_attatch_device : Error");
                                m_pParent.recvRespDeviceAttach(false);
                            }
                            break;
                            case -1442119678: {
                                Log.i(DEBUG_TAG, "id_answer_detach_device : Error");
                                m_pParent.recvRespDeviceDetach(false);
                            }
                            break;
                            case -1442119424: {
                                Log.i(DEBUG_TAG, "id_answer_chk_reg_device : Error");
                                m_pParent.recvRespDeviceRegCheck(false);
                            }
                            break;
                            case -1410334719: {
                                m_pParent.recvRespLastRecDateTime(0, 0);
                            }
                            break;
                            // A failure answer with packet ID 0 is reported as error code 6 even
                            // after a user disconnect.
                            case 0: {
                                mFocusError error = new mFocusError();
                                error.code = 6;
                                m_pParent.recvError(error);
                            }
                            break;
                        }
                    }
                }
            } else {
                // TCP loop: each pass reads one whole header and body with blocking reads, so no
                // queue polling is needed.
                while( bRunDataRecvThread ) {

                    body = null;

                    if (bRunDataRecvThread == false) break;

                    byte[] byRecvData = hdr;
                    // netHeader is reused for every message; parseData overwrites its fields.
                    int nlen = netHeader.getLength();

                    int readlen = recvData(byRecvData, nlen);

                    if (readlen == -1) {
                        break;
                    }

                    if (bRunDataRecvThread == false) break;

                    // The header is parsed only after all its bytes arrived; a -1 from recvData
                    // has already ended the loop.
                    netHeader.parseData(hdr);

                    // Same 2 MiB limit as the RDT loop, checked before the body is allocated; a
                    // larger length stops the thread with error code 1.
                    if (netHeader.mAppedDataLen > 2 * 1024 * 1024) {
                        mFocusError error = new mFocusError();
                        error.code = 1;
                        if (userDisconnected == false)
                            m_pParent.recvError(error);
                        break;
                    }

                    if (netHeader.mAppedDataLen > 0) {
                        body = new byte[netHeader.mAppedDataLen];
                        byte[] btData = body;
                        int len = netHeader.mAppedDataLen;

                        readlen = recvData(btData, len);

                        if (readlen == -1) {
                            break;
                        }
                    }

                    if (bRunDataRecvThread == false) break;

                    // Handlers run on this thread, so a slow parent callback delays reading the
                    // next message.
                    if (netHeader.mResult == 1) {
                        if (bRunDataRecvThread == false) break;

                        switch (netHeader.mPacketID) {
                            case -1442840575:
                            case -1432354812: {
                                Log.i(DEBUG_TAG, "id_answer_login Success");
                                NetResponse_Login respPacket = new NetResponse_Login();
                                respPacket.parseData(body, netHeader.mAppedDataLen);

                                deviceInfo.chMax = respPacket.maxCam;

                                isLogined = true;
                                // mbLoginOK is set before the rights are filled in, but
                                // COMMAND_LOGIN_OK is sent only after the switch, when DeviceInfo
                                // is complete.
                                mbLoginOK = true;
                                m_pParent.recvLogin(deviceInfo.chMax);

                                // Same channel-mask, bit and rights mapping as in the RDT loop.
                                if (deviceInfo.chMax == 4){
                                    deviceInfo.chMask=0x0000000F;
                                }
                                else if (deviceInfo.chMax == 8){
                                    deviceInfo.chMask=0x000000FF;
                                }
                                else if (deviceInfo.chMax == 12){
                                    deviceInfo.chMask=0x00000FFF;
                                }
                                else if (deviceInfo.chMax == 16){
                                    deviceInfo.chMask=0x0000FFFF;
                                }

                                int i;
                                int check_val;
                                int nCh = channelCount();

                                for (i = 0; i < nCh; i++) {
                                    check_val = (respPacket.maskCamera >> (31-i)) & 0x01;
                                    deviceInfo.cameraExist[i] = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskRecord >> (31-i)) & 0x01;
                                    deviceInfo.recording[i] = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskPermission >> (31-i)) & 0x01;
                                    deviceInfo.lockPermit[i] = ( check_val > 0 ) ? true : false;
                                }

                                int compRes = deviceInfo.userID.compareToIgnoreCase("admin");

                                if(compRes == 0){
                                    for (i = 0; i < nCh; i++) {
                                        deviceInfo.lockPermit[i] = false;
                                    }

                                    deviceInfo.shutdown = true;
                                    deviceInfo.search = true;
                                    deviceInfo.PTZ = true;
                                    deviceInfo.backup = true;
                                    deviceInfo.playback = true;
                                    deviceInfo.menuSystem = true;
                                    deviceInfo.menuDevice = true;
                                    deviceInfo.menuRec = true;
                                    deviceInfo.menuNetwork = true;
                                    deviceInfo.menuBackup = true;
                                    deviceInfo.menuQuickSetup = true;
                                }else {
                                    check_val = (respPacket.maskFunction >> 31) & 0x01;
                                    deviceInfo.shutdown = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskFunction >> 30) & 0x01;
                                    deviceInfo.search = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskFunction >> 29) & 0x01;
                                    deviceInfo.PTZ = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskFunction >> 28) & 0x01;
                                    deviceInfo.backup = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskFunction >> 27) & 0x01;
                                    deviceInfo.playback = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskFunction >> 26) & 0x01;
                                    deviceInfo.menuSystem = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskFunction >> 25) & 0x01;
                                    deviceInfo.menuDevice = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskFunction >> 24) & 0x01;
                                    deviceInfo.menuRec = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskFunction >> 23) & 0x01;
                                    deviceInfo.menuNetwork = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskFunction >> 22) & 0x01;
                                    deviceInfo.menuBackup = ( check_val > 0 ) ? true : false;
                                    check_val = (respPacket.maskFunction >> 21) & 0x01;
                                    deviceInfo.menuQuickSetup = ( check_val > 0 ) ? true : false;
                                }
                            }
                            break;
                            case -1442381822: {
                                Log.i(DEBUG_TAG, "id_answer_device_info Success");
                                NetResponse_Deviceinfo respPacket = new NetResponse_Deviceinfo();
                                respPacket.parseData(body, netHeader.mAppedDataLen);

                                m_nPTZMask = respPacket.ptzMask;
                                Vector<Object> v = new Vector<>();
                                v.add(deviceInfo);
                                m_pParent.onCmd(COMMAND_LOGIN_OK_2, v);
                            }
                            break;
                            // Public-info answer over TCP. A non-empty stored MAC, upper-cased,
                            // that differs from the received one is reported as MISMATCH_SERIAL,
                            // and the case ends without login. Otherwise login is requested after
                            // the switch, first with the bEnc variant.
                            case -1432354814: {
                                NetResponse_PubInfo respPacket = new NetResponse_PubInfo();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                deviceInfo.modelName = respPacket.DevicePubInfo._zDvrModel;
                                String MACAddr  = NetworkUtil.bytArrayToHex(respPacket.DevicePubInfo._c6MacAddr);

                                String ConInfo_MAC = deviceInfo.macAddress.toUpperCase();
                                if ( ConInfo_MAC.length() > 0 && ConInfo_MAC.equals(MACAddr) == false) {
                                    Vector<Object> v = new Vector<>();
                                    v.add(respPacket);
                                    m_pParent.onCmd(MISMATCH_SERIAL,v);
                                    break;
                                }

                                mbPublicOK = true;
                                mbEncLogin = true;
                            }
                            break;
                            case -1427111936: {
                                NetResponse_Bypass respPacket = new NetResponse_Bypass();
                                respPacket.parseData(body, netHeader.mAppedDataLen);

                                if (respPacket.isDeviceInfo) {
                                    canDualStream = respPacket.bDualStream;
                                    canExtVODCtrl = respPacket.bExtVODCtrl;
                                    canExtLIVECtrl = respPacket.bExtLIVECtrl;
                                    mbBypassOK = true;
                                }
                                if (respPacket.isEventNoti) {
                                    for (int i = 0; i < channelCount() && i < respPacket.mVideoStatus.length; i++) {
                                        if (respPacket.mVideoStatus[i] == 1)
                                            deviceInfo.cameraExist[i] = true;
                                        else if (respPacket.mVideoStatus[i] == 0)
                                            deviceInfo.cameraExist[i] = false;
                                    }
                                }
                            }
                            break;
                            case -1442840574: {
                                Log.i(DEBUG_TAG, "id_answer_chopen Success");
                                NetResponse_CH_Open respPacket = new NetResponse_CH_Open();
                                respPacket.parseData(body, netHeader.mAppedDataLen);

                                Vector<Object> v = new Vector<>();
                                v.add(respPacket);
                                m_pParent.onCmd(COMMAND_DATA_SEND_OK, v);
                            }
                            break;
                            // Same stream dispatch as the RDT loop, plus a per-channel gate on the
                            // first intra frame.
                            case -1442709247: {
                                if (respPacket != null) {
                                    try {
                                        respPacket.parsePacket(body, netHeader.mAppedDataLen);
                                        if (respPacket.data_type == 1) {
                                            if (respPacket.m_DataUnit[respPacket.ch_no].byStreamNum == respPacket.m_VSPO[respPacket.ch_no].byStreamNum && respPacket.newRecvItem != null) {
                                                // drop video until the first intra frame of this channel
                                                if(respPacket.m_bFirstIntraCheck[respPacket.ch_no] == false) {
                                                    // Clear resets the parser for the dropped unit.
                                                    // continue restarts the receive loop at once and
                                                    // skips the login checks after the switch for this
                                                    // message.
                                                    respPacket.Clear();
                                                    continue;
                                                }

                                                VideoPacket packet = new VideoPacket();
                                                packet.ch = respPacket.ch_no;
                                                packet.len = respPacket.newRecvItem.m_Size;
                                                packet.data = respPacket.newRecvItem.m_pBuff;
                                                packet.date = respPacket.newRecvItem.m_Date;//date
                                                packet.packetTime = respPacket.newRecvItem.m_UnitTime;//packet time
                                                packet.packetType = respPacket.newRecvItem.m_bIntraFrame ? 1 : 0;//packet type
                                                packet.time = respPacket.newRecvItem.m_Time;//time
                                                packet.height = respPacket.newRecvItem.m_ht;
                                                packet.width = respPacket.newRecvItem.m_wd;
                                                packet.decoderType = 1;
                                                packet.ch_title = respPacket.m_FPO[respPacket.ch_no].szCHTitle;
                                                m_pParent.onFrame(packet);
                                            } else if (respPacket.m_DataUnit[respPacket.ch_no].byStreamNum == respPacket.m_ASPO[respPacket.ch_no].byStreamNum && respPacket.newRecvAItem != null) {
                                                AudioPacket audiodata = new AudioPacket();
                                                audiodata.mCh_no = respPacket.ch_no;
                                                audiodata.mLen = respPacket.newRecvAItem.mLen;
                                                audiodata.mData = respPacket.newRecvAItem.mData;
                                                audiodata.mAudioChannel = respPacket.newRecvAItem.mAudioChannel;
                                                audiodata.mCodecType = respPacket.newRecvAItem.mCodecType;
                                                audiodata.mSamplingrate = respPacket.newRecvAItem.mSamplingrate;
                                                audiodata.mBitrate = respPacket.newRecvAItem.mBitrate;
                                                audiodata.mSubType = respPacket.newRecvAItem.mSubType;
                                                audiodata.mSize = respPacket.newRecvAItem.mSize;
                                                m_pParent.onAFrame(audiodata);
                                            }
                                        }

                                        // Checked inside and after the try so that a stop
                                        // requested during frame delivery leaves the switch at
                                        // once; the loop condition then ends the thread.
                                        if (bRunDataRecvThread == false) break;

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (bRunDataRecvThread == false) break;
                                }
                            }
                            break;
                            case -1442250752: {
                                NetResponse_CH_Close respPacket = new NetResponse_CH_Close();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                m_pParent.recvRespCloseCH(respPacket.chNo);
                            }
                            break;
                            case -1442578426: {
                                NetResponse_RecordDate respPacket = new NetResponse_RecordDate();
                                respPacket.parseData(body, netHeader.mAppedDataLen, false);
                                m_pParent.recvRecDate(respPacket.bRecDate);
                            }
                            break;
                            case -1442578428: {
                                NetResponse_RecordTime respPacket = new NetResponse_RecordTime();
                                respPacket.parseData(body, netHeader.mAppedDataLen, mbFirstRecTime);
                                m_pParent.recvRespRecordTime(Integer.valueOf(respPacket.szRecTime),mbFirstRecTime);
                            }
                            break;
                            // Unlike the RDT loop, this does not change mbEncLogin; over TCP the
                            // public-info answer sets it.
                            case -1442381821: {
                                NetResponse_DynamicInfo respPacket = new NetResponse_DynamicInfo();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                m_pParent.recvDynamicInfo(respPacket.nOldestRecordDate);
                            }
                            break;
                            // Unlike the RDT loop, the fast, normal and random-seek success
                            // answers are reported to the parent here.
                            case -1442447355: {
                                NetResponse_Fastplay respPacket = new NetResponse_Fastplay();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                m_pParent.recvRespPlayFast(respPacket.chNo);
                            }
                            break;
                            case -1442447353: {
                                NetResponse_Normalplay respPacket = new NetResponse_Normalplay();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                m_pParent.recvRespPlayNormal(respPacket.chNo);
                            }
                            break;
                            case -1442447351: {
                                NetResponse_Randomsearch respPacket = new NetResponse_Randomsearch();
                                respPacket.parseData(body, netHeader.mAppedDataLen);

                                m_pParent.recvRespRandomSearch(respPacket.chNo);
                            }
                            break;
                            case -1442119424:{
                                Log.i(DEBUG_TAG, "id_answer_chk_reg_device : Success!! " + netHeader.mAppedDataLen);

                                NetResponse_Device_Regcheck respCheckRegDevice = new NetResponse_Device_Regcheck();
                                if(respCheckRegDevice == null){
                                    m_pParent.recvRespDeviceRegCheck(false);
                                    break;
                                }

                                respCheckRegDevice.parseData(body, netHeader.mAppedDataLen);

                                m_pParent.recvRespDeviceRegCheck(true);
                            }
                            break;
                            case -1442119679:{
                                Log.i(DEBUG_TAG, "id_answer_attatch_device : Success - " + netHeader.mAppedDataLen);
                                m_pParent.recvRespDeviceAttach(true);
                            }
                            break;
                            case -1442119678:{
                                Log.i(DEBUG_TAG, "id_answer_detach_device : Success - " + netHeader.mAppedDataLen);
                                m_pParent.recvRespDeviceDetach(true);
                            }
                            break;
                            case -1432354804: {
                                NetResponse_VODTransCtrl respPacket = new NetResponse_VODTransCtrl();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                m_pParent.recvRespVODTransCtrl(respPacket.byChNo);
                            }
                            break;
                            case -1428160512: {
                                Log.i(DEBUG_TAG, "Notify system setting change and runtime event." + netHeader.mAppedDataLen );
                            }
                            break;
                            case -1442119168:
                            {
                                NetResponse_EventLog respPacket = new NetResponse_EventLog();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                Vector<Object> v = new Vector<>();
                                v.add(respPacket);
                                m_pParent.onCmd(netHeader.mPacketID, v);
                            }
                            break;
                            case -1410334719:
                            {
                                NetResponse_LastRecDateTime respPacket = new NetResponse_LastRecDateTime();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                m_pParent.recvRespLastRecDateTime(respPacket.nLastDate, respPacket.nLastTime);
                            }
                            break;
                            default:
                                break;
                        }

                        // Sends the login request that the public-info answer asked for, once,
                        // with the variant in mbEncLogin.
                        if( mbPublicOK == true ) {
                            requestLogin(mbEncLogin);
                            mbPublicOK=false;
                        }

                        // Reports the login once per login answer, with the updated DeviceInfo.
                        if( mbLoginOK == true ) {
                            Vector<Object> v = new Vector<>();
                            v.add(deviceInfo);
                            m_pParent.onCmd(COMMAND_LOGIN_OK,v);
                            Log.i("SPEED_TEST", "COMMAND_LOGIN_OK");
                            mbLoginOK=false;
                            mbBypassOK=false;
                        }

                    } else {
                        // Same failure handling as the RDT loop, except that a failed channel open
                        // is always reported as COMMAND_DATA_SEND_OK.
                        switch (netHeader.mPacketID) {
                            case -1432354814: {
                                if (netHeader.mResult == -267452415) {
                                    mbEncLogin = false;
                                    mbPublicOK = true;
                                }
                            } break;
                            case -1427111936: {
                                if (netHeader.mResult == -267452415) {
                                    mbBypassOK = true;
                                }
                            } break;
                            case -1442840575:
                            case -1432354812: {
                                Log.i(DEBUG_TAG, "id_answer_login Fail");
                                if (!userDisconnected) {
                                    mFocusError error = new mFocusError();
                                    if (netHeader.mResult == -268369919) {
                                        error.code = 4;
                                    } else if (netHeader.mResult == -268369917) {
                                        error.code = 5;
                                    } else if (netHeader.mResult == -267714557) {
                                        error.code = 6;
                                    } else {
                                        error.code = 3;
                                    }

                                    isLogined = false;
                                    mbLoginOK=false;
                                    if(userDisconnected==false)
                                        m_pParent.recvError(error);
                                }
                            } break;
                            case -1442709247: {
                                // end of the current file: ask for the next one
                                if (netHeader.mResult == -267780090) {
                                    // The channel number is the first body byte; the pause comes
                                    // before asking for that channel's next file.
                                    byte ch = body[0];
                                    _sleep_(500);
                                    requestNextFile(ch);
                                }
                            } break;
                            case -1442250752: {
                                NetResponse_CH_Close respPacket = new NetResponse_CH_Close();
                                respPacket.parseData(body, netHeader.mAppedDataLen );
                                m_pParent.recvRespCloseCH(respPacket.chNo);
                            } break;
                            case -1442840574: {
                                NetResponse_CH_Open respPacket = new NetResponse_CH_Open();
                                respPacket.parseData(body, netHeader.mAppedDataLen );
                                Vector<Object> v = new Vector<>();
                                v.add(respPacket);
                                m_pParent.onCmd(COMMAND_DATA_SEND_OK, v);
                            } break;
                            case -1442447351: {
                                NetResponse_Randomsearch respPacket = new NetResponse_Randomsearch();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                m_pParent.recvRespRandomSearch(respPacket.chNo);
                            } break;
                            case -1432354804: {
                                NetResponse_VODTransCtrl respPacket = new NetResponse_VODTransCtrl();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                m_pParent.recvRespVODTransCtrl(respPacket.byChNo);
                            } break;
                            case -1442447355: {
                                NetResponse_Fastplay respPacket = new NetResponse_Fastplay();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                m_pParent.recvRespPlayFast(respPacket.chNo);
                            } break;
                            case -1442447353: {
                                NetResponse_Normalplay respPacket = new NetResponse_Normalplay();
                                respPacket.parseData(body, netHeader.mAppedDataLen);
                                m_pParent.recvRespPlayNormal(respPacket.chNo);
                            } break;
                            case -1442119679:{
                                Log.i(DEBUG_TAG, "id_answer_attatch_device : Error");
                                m_pParent.recvRespDeviceAttach(false);
                            }
                            break;
                            case -1442119678:{
                                Log.i(DEBUG_TAG, "id_answer_detach_device : Error");
                                m_pParent.recvRespDeviceDetach(false);
                            }
                            break;
                            case -1442119424:{
                                Log.i(DEBUG_TAG, "id_answer_chk_reg_device : Error");
                                m_pParent.recvRespDeviceRegCheck(false);
                            }
                            break;
                            case -1410334719:
                            {
                                m_pParent.recvRespLastRecDateTime(0, 0);
                            }
                            break;

                            case 0:
                            {
                                mFocusError error = new mFocusError();
                                error.code = 6;
                                m_pParent.recvError(error);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * getLength sizes the buffer, setPacket serializes the request into it, and sendStreamData
     * writes it; every request method below follows this pattern. This request is sent right after
     * connect, and its answer starts the login step.
     */
    public void requestPublic()
    {
        NetRequest_Pubinfo reqPacket = new NetRequest_Pubinfo();
        int reqSize = reqPacket.getLength();
        byte[] reqBuf = new byte[ reqSize ];
        reqPacket.setPacket( reqBuf, reqSize );
        sendStreamData(reqBuf, reqSize);
    }

    /**
     * Its answer reports the oldest recording date; in the RDT loop it also switches later logins
     * to the bEnc variant.
     */
    public void requestDynamicInfo()
    {
        NetRequest_DynamicInfo reqPacket = new NetRequest_DynamicInfo();
        int reqSize = reqPacket.getLength();
        byte[] reqBuf = new byte[ reqSize ];
        reqPacket.setPacket( reqBuf, reqSize );
        Log.i(DEBUG_TAG, "### requestSearchInfo");
        sendStreamData(reqBuf, reqSize);
    }

    /**
     * Remembers the date in mReqLastDate and sends a record-date request for one channel; the
     * answer arrives as recvRecDate.
     */
    public void requestRecordDate(int _reqLastDate,int _ch) {
        NetRequest_RecordDate reqPacket = new NetRequest_RecordDate();
        mReqLastDate = _reqLastDate;
        int reqSize = reqPacket.getLength();
        byte[] reqBuf = new byte[reqSize];
        reqPacket.setPacket(reqBuf, reqSize, _reqLastDate, _ch);
        sendStreamData(reqBuf, reqSize);
    }

    /**
     * The answer arrives through recvRespLastRecDateTime, or with 0, 0 when the device reports a
     * failure.
     */
    public void requestLastRecDateTime()
    {
        NetRequest_LastRecDateTime reqPacket = new NetRequest_LastRecDateTime();
        Log.i(DEBUG_TAG, "### requestLastRecDateTime ###");
        int reqSize = reqPacket.getLength();
        byte[] reqBuf = new byte[reqSize];
        reqPacket.setPacket( reqBuf, reqSize);
        sendStreamData(reqBuf, reqSize);
    }

    /**
     * Stores the date and the first-time flag before sending, because the receive thread parses
     * the answer with mbFirstRecTime. A second request sent before the first answer arrives
     * changes the flag used for both.
     */
    public void requestRecordTime(int _reqDate, int _ch, boolean bFirstTime) {
        NetRequest_RecordTime reqPacket = new NetRequest_RecordTime();
        mReqDate = _reqDate;
        mbFirstRecTime=bFirstTime;
        int reqSize = reqPacket.getLength();
        byte[] reqBuf = new byte[reqSize];
        reqPacket.setPacket(reqBuf, reqSize, _reqDate, _ch);
        sendStreamData(reqBuf, reqSize);
    }

    /**
     * Asks for device information through the bypass message with the text [DEVICE_INFO]; the
     * answer sets the dual-stream and extended-control capabilities.
     */
    public void requestBypass()
    {
        NetRequest_Bypass reqPacket = new NetRequest_Bypass();
        reqPacket.msg = "[DEVICE_INFO]";
        int reqSize = reqPacket.getLength();
        byte[] reqBuf = new byte[ reqSize ];
        reqPacket.setPacket( reqBuf, reqSize );
        sendStreamData(reqBuf, reqSize);
    }

    /**
     * Sends the credentials from DeviceInfo with one of two packet IDs: the bEnc variant when
     * _advanced is true, the plain one otherwise. Both answers are handled by the same login case
     * in the receive loops.
     */
    public void requestLogin(boolean _advanced) {
        NetRequest_Login reqPacket = new NetRequest_Login();
        if (_advanced) reqPacket.mPacketID = 178257924;
        else reqPacket.mPacketID = 167772161;

        reqPacket.bEnc=_advanced;

        reqPacket.oemCode = 1;
        reqPacket.userPW = deviceInfo.userPW;
        reqPacket.userID = deviceInfo.userID;
        int reqSize = reqPacket.getLength();
        byte[] reqBuf = new byte[ reqSize ];
        reqPacket.setPacket( reqBuf, reqSize );
        sendStreamData(reqBuf, reqSize);
    }

    /**
     * The answer sets m_nPTZMask and is reported as COMMAND_LOGIN_OK_2.
     */
    public void requestDeviceInfo() {
        NetRequest_Deviceinfo reqPacket = new NetRequest_Deviceinfo();
        int reqSize = reqPacket.getLength();
        byte[] reqBuf = new byte[ reqSize ];
        reqPacket.setPacket( reqBuf, reqSize );
        sendStreamData(reqBuf, reqSize);
    }

    /**
     * Opens every channel whose bit is set in chNo, one request each; chNo 5 (binary 101) opens
     * channels 0 and 2, and bits 16 and above are ignored. playMode 0 clears m_bSearchMode; any
     * other value sets it. Either way playMode is sent as the access mode.
     */
    public void requestChannel(int chNo, int playMode,int reqDate,int reqTime, boolean normalResolution) {
        if(playMode==0) m_bSearchMode=false; else m_bSearchMode=true;

        for (int i = 0; i < MAX_CH; i++) {
            if (((chNo >> i) & 0x01) == 1) {

                NetRequest_CH_Open reqPacket = new NetRequest_CH_Open();

                reqPacket.accessMode = (byte)playMode;
                Log.i(DEBUG_TAG, "### Net_Core_requestChannel ["+i+"] playmode ["+playMode+"]");

                reqPacket.chNo = (byte)i;
                // The request carries siteName in its reqIP field.
                reqPacket.reqIP = deviceInfo.siteName;

                reqPacket.reqDate=reqDate;
                reqPacket.reqTime=reqTime;

                int reqSize = reqPacket.getLength();
                byte[] reqBuf = new byte[ reqSize ];
                reqPacket.setPacket( reqBuf, reqSize );
                sendStreamData(reqBuf, reqSize);
            }
        }
    }

    /**
     * Closes each channel in the chNo bit mask, one request each. Over P2P it also resets the
     * reassembly fields, as initP2P does.
     */
    public void requestChannelClose(int chNo) {
        for (int i = 0; i < MAX_CH; i++) {
            if (((chNo >> i) & 0x01) == 1) {
                NetRequest_CH_Close reqPacket = new NetRequest_CH_Close();
                reqPacket.ch = (byte)i;
                int reqSize = reqPacket.getLength();
                byte[] reqBuf = new byte[ reqSize ];
                reqPacket.setPacket( reqBuf, reqSize );
                sendStreamData(reqBuf, reqSize);
            }
        }

        if(m_bP2PConnect) {
            byRecevdData = null;
            availableSize = 0;
            readstart = 0;
            isheader = true;
        }
    }

    /**
     * PTZ command for a single channel; here chNo is a channel number, not a bit mask.
     */
    public void requestPTZ(int cmd, int chNo) {

        NetRequest_PTZCtrl reqPacket = new NetRequest_PTZCtrl();
        reqPacket.chNo = chNo;
        reqPacket.ctrlCode = cmd;
        Log.i(DEBUG_TAG,"### requestPTZ  CMD["+ cmd +"]CH["+chNo+"]");
        int reqSize = reqPacket.getLength();

        byte[] reqBuf = new byte[ reqSize ];
        reqPacket.setPacket( reqBuf, reqSize );
        sendStreamData(reqBuf, reqSize);
    }
    /**
     * Moves one channel's camera to a stored preset; chNo is a channel number.
     */
    public void requestPreset(int presetNo, int chNo) {

        NetRequest_Presetgo reqPacket = new NetRequest_Presetgo();
        reqPacket.chNo = chNo;
        reqPacket.presetNo = presetNo;
        Log.i(DEBUG_TAG,"### requestPreset  presetNo["+ presetNo +"]CH["+chNo+"]");
        int reqSize = reqPacket.getLength();

        byte[] reqBuf = new byte[ reqSize ];
        reqPacket.setPacket( reqBuf, reqSize );
        sendStreamData(reqBuf, reqSize);
    }
    /**
     * Stores the camera's current position as preset presetNo for one channel.
     */
    public void requestSetPreset(int presetNo, int chNo) {
        NetRequest_PresetSet reqPacket = new NetRequest_PresetSet();
        reqPacket.chNo = chNo;
        reqPacket.presetNo = presetNo;

        Log.i(DEBUG_TAG,"### requestSetPreset  presetNo["+ presetNo +"]CH["+chNo+"]");
        int reqSize = reqPacket.getLength();

        byte[] reqBuf = new byte[ reqSize ];
        reqPacket.setPacket( reqBuf, reqSize );
        sendStreamData(reqBuf, reqSize);
    }
    /**
     * Switches relay relayNum on (action 1) or off (action 0).
     */
    public void requestSetRelay(int relayNum,boolean bOn) {
        NetRequest_RelaySet reqPacket = new NetRequest_RelaySet();
        reqPacket.relayNum = relayNum;
        reqPacket.byAction = (byte)( bOn ? 1 : 0 );

        Log.i(DEBUG_TAG,"### requestSetRelay  relayNum["+ relayNum +"]On/Off["+bOn+"]");
        int reqSize = reqPacket.getLength();
        byte[] reqBuf = new byte[ reqSize ];
        reqPacket.setPacket( reqBuf, reqSize );
        sendStreamData(reqBuf, reqSize);
    }

    /**
     * Sends pause (mode 0) or continue (mode 1) for every channel in the chNo bit mask.
     */
    public void requestPauseContinue(int chNo, boolean bContinue) {
        for (int i = 0; i < MAX_CH; i++) {
            if (((chNo >> i) & 0x01) == 1) {
                NetRequest_Stream_Pause reqPacket = new NetRequest_Stream_Pause();
                reqPacket.chNo = (byte) i;
                reqPacket.mode = (byte)(bContinue?1:0);
                int reqSize = reqPacket.getLength();
                byte[] reqBuf = new byte[ reqSize ];
                reqPacket.setPacket( reqBuf, reqSize );
                sendStreamData(reqBuf, reqSize);
            }
        }
    }

    /**
     * Sends the same packets as requestPauseContinue.
     */
    public void requestInternalPauseContinue(int chNo, boolean bContinue) {

        for (int i = 0; i < MAX_CH; i++) {
            if (((chNo >> i) & 0x01) == 1) {

                NetRequest_Stream_Pause reqPacket = new NetRequest_Stream_Pause();
                reqPacket.chNo = (byte) i;
                reqPacket.mode = (byte)(bContinue?1:0);
                int reqSize = reqPacket.getLength();
                byte[] reqBuf = new byte[ reqSize ];
                reqPacket.setPacket( reqBuf, reqSize );
                sendStreamData(reqBuf, reqSize);
            }
        }
    }

    /**
     * Fast play for each channel in the bit mask: direction 1 forward, 0 backward, from reqTime.
     */
    public void requestPlayFast(int chNo, boolean bForward,int reqTime) {
        for (int i = 0; i < MAX_CH; i++) {
            if (((chNo >> i) & 0x01) == 1) {

                NetRequest_Fastplay reqPacket = new NetRequest_Fastplay();
                reqPacket.chNo = (byte)i;
                reqPacket.direction = (byte)(bForward?1:0);
                reqPacket.reqTime=reqTime;
                int reqSize = reqPacket.getLength();
                byte[] reqBuf = new byte[ reqSize ];
                reqPacket.setPacket( reqBuf, reqSize );
                sendStreamData(reqBuf, reqSize);
            }
        }
    }

    /**
     * Playback transfer control for each channel in the bit mask. Frame type, direction and
     * key-frame values are narrowed to bytes, so only their low 8 bits are sent; 257 goes out as
     * 1.
     */
    public void requestVODTransControl(int chNo, int nFrameType,
                                       int reqDate, int reqTime,
                                       int bForward, int bKeyFrame,
                                       int nInterval) {

        for (int i = 0; i < MAX_CH; i++) {
            if (((chNo >> i) & 0x01) == 1) {
                Log.i(DEBUG_TAG, "### NetRequest_VODTransCtrl  CH["+i+"]");

                NetRequest_VODTransCtrl reqPacket = new NetRequest_VODTransCtrl();

                reqPacket.byChNo = (byte) i;
                reqPacket.byFrameType = (byte)nFrameType;
                reqPacket.nReqDate = reqDate;
                reqPacket.nReqTime = reqTime;
                reqPacket.byDirection = (byte) bForward;
                reqPacket.byKeyFrame =(byte)bKeyFrame;
                reqPacket.nIFrameInterval = nInterval;
                int reqSize = reqPacket.getLength();
                byte[] reqBuf = new byte[ reqSize ];
                reqPacket.setPacket( reqBuf, reqSize );
                sendStreamData(reqBuf, reqSize);
            }
        }

    }

    /**
     * Seeks each channel in the bit mask to reqDate and reqTime; the answer is reported through
     * recvRespRandomSearch.
     */
    public void requestRandomSeek(int chNo,int reqDate,int reqTime) {

        for (int i = 0; i < MAX_CH; i++) {
            if (((chNo >> i) & 0x01) == 1) {
                NetRequest_Randomsearch reqPacket = new NetRequest_Randomsearch();
                reqPacket.chNo = (byte)i;
                reqPacket.reqDate = reqDate;
                reqPacket.reqTime = reqTime;
                int reqSize = reqPacket.getLength();
                byte[] reqBuf = new byte[ reqSize ];
                reqPacket.setPacket( reqBuf, reqSize );
                sendStreamData(reqBuf, reqSize);
            }
        }
    }
    /**
     * Normal-speed play for each channel in the bit mask: direction 1 forward, 0 backward, from
     * reqTime.
     */
    public void requestPlayNormal(int chNo,boolean bForward,int reqTime) {
        for (int i = 0; i < MAX_CH; i++) {
            if (((chNo >> i) & 0x01) == 1) {

                NetRequest_Normalplay reqPacket = new NetRequest_Normalplay();
                reqPacket.chNo = (byte)i;
                reqPacket.direction = (byte)(bForward?1:0);
                reqPacket.reqTime=reqTime;
                int reqSize = reqPacket.getLength();
                byte[] reqBuf = new byte[ reqSize ];
                reqPacket.setPacket( reqBuf, reqSize );
                sendStreamData(reqBuf, reqSize);
            }
        }
    }

    /**
     * Asks for the next recording file of one channel. The receive loops call it on their own
     * thread when playback reports the end of a file.
     */
    public void requestNextFile(byte chNo) {
        NetRequest_Nextdata reqPacket = new NetRequest_Nextdata();
        reqPacket.chNo = chNo;

        Log.i(DEBUG_TAG,"requestNextFile CH["+ chNo +"]");

        int reqSize = reqPacket.getLength();
        byte[] reqBuf = new byte[ reqSize ];
        reqPacket.setPacket( reqBuf, reqSize );
        sendStreamData(reqBuf, reqSize);
    }

    /**
     * Asks whether this phone is registered with the device; the answer arrives as
     * recvRespDeviceRegCheck.
     */
    public void requestCheck_Reg_MyPhone(String deviceID,int deviceType) {

        Log.i(DEBUG_TAG, "requestCheck_Reg_MyPhone : Device ID : "+deviceID.length()+" -> "+deviceID+"DeviceType: "+deviceType);

        NetRequest_Device_Regcheck reqCheckReg = new NetRequest_Device_Regcheck();
        reqCheckReg.deviceID = deviceID;
        reqCheckReg.deviceType = (byte)deviceType;

        int reqSize = reqCheckReg.getLength();
        byte[] reqBuf = new byte[ reqSize ];
        reqCheckReg.setPacket( reqBuf, reqSize );
        sendStreamData(reqBuf, reqSize);
    }

    /**
     * Registers this phone under regName; the answer arrives as recvRespDeviceAttach.
     */
    public void request_Attach_MyPhone(String regName,String deviceID, int deviceType) {
        Log.i(DEBUG_TAG, "request_Attach_MyPhone : regName : "+regName+", DeviceID : "+deviceID);
        NetRequest_Device_Attach reqDeviceAttach = new NetRequest_Device_Attach();
        reqDeviceAttach.regName = regName;
        reqDeviceAttach.deviceID = deviceID;
        reqDeviceAttach.deviceType = (byte)deviceType;


        int reqSize = reqDeviceAttach.getLength();
        byte[] reqBuf = new byte[ reqSize ];
        reqDeviceAttach.setPacket( reqBuf, reqSize );

        sendStreamData(reqBuf, reqSize);
    }

    /**
     * Removes this phone's registration; the answer arrives as recvRespDeviceDetach.
     */
    public void request_Detach_MyPhone(String deviceID, int deviceType) {
        Log.i(DEBUG_TAG, "request_Detach_MyPhone : DeviceID : "+deviceID);
        NetRequest_Device_Detach reqDeviceDetach = new NetRequest_Device_Detach();
        reqDeviceDetach.deviceID = deviceID;
        reqDeviceDetach.deviceType = (byte)deviceType;
        int reqSize = reqDeviceDetach.getLength();

        byte[] reqBuf = new byte[ reqSize ];
        reqDeviceDetach.setPacket( reqBuf, reqSize );

        sendStreamData(reqBuf, reqSize);
    }
    /**
     * The answer is forwarded through onCmd with its packet ID as the code.
     */
    public void requestEventLog(int reqDate) {
        NetRequest_EventLog reqPacket = new NetRequest_EventLog();
        reqPacket.reqDate=reqDate;
        int reqSize = reqPacket.getLength();
        byte[] reqBuf = new byte[ reqSize ];
        reqPacket.setPacket( reqBuf, reqSize );
        sendStreamData(reqBuf, reqSize);
    }
}
