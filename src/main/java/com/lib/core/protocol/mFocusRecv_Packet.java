/*
 * Decodes packets received for up to sixteen channels. The first byte picks the channel and the
 * second says whether the rest is a chain of tagged stream headers or a single data unit. Header
 * packets refresh per-channel state held in the m_ arrays: file, video, audio, index, event and
 * other headers. Data-unit packets are read against that state, so a channel's headers must arrive
 * before its data units. A data unit becomes a video, audio or POS item in newRecvItem,
 * newRecvAItem or newRecvPOSItem. Video payloads may be partly decrypted, either by the native
 * jni_BlowFish routines or by a per-channel BlowFish1 context, as the FPO encryption mode chooses.
 */
package com.lib.core.protocol;

import com.lib.core.encrypt.BlowFish1;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import kr.co.telviren.lib.network.NetHdr_Packet;
import kr.co.telviren.lib.network.mFocusPacketItem;
import kr.co.telviren.lib.network.mFocusPacketItemHdr_ASPO;
import kr.co.telviren.lib.network.mFocusPacketItem_Hdr_DO;
import kr.co.telviren.lib.network.mFocusPacketItem_Hdr_EIPO;
import kr.co.telviren.lib.network.mFocusPacketItem_Hdr_FATH;
import kr.co.telviren.lib.network.mFocusPacketItem_Hdr_FPO;
import kr.co.telviren.lib.network.mFocusPacketItem_Hdr_GHO;
import kr.co.telviren.lib.network.mFocusPacketItem_Hdr_IFIPO;
import kr.co.telviren.lib.network.mFocusPacketItem_Hdr_VSPO;
import kr.co.telviren.lib.util.NetworkUtil;

public class mFocusRecv_Packet extends NetHdr_Packet {
	
	/**
	 * Latest parsed headers, one slot per channel indexed by ch_no, except m_GHO, which all
	 * channels share. Each header case calls release() on its slot before refilling it. Later data
	 * units read widths, stream numbers, keys and dates from these slots.
	 */
	public mFocusPacketItem_Hdr_GHO 					m_GHO 					= null;
	public mFocusPacketItem_Hdr_FPO[] 					m_FPO 					= null;
	public mFocusPacketItem_Hdr_VSPO[] 				m_VSPO 					= null;
	public mFocusPacketItemHdr_ASPO[] 					m_ASPO 					= null;
	public mFocusPacketItem_Hdr_IFIPO[]  				m_IFIPO 				= null;
	public mFocusPacketItem_Hdr_EIPO[]  				m_EIPO 					= null;
	public mFocusPacketItem_Hdr_DO[] 					m_DO 					= null;
	public mFocusPacketItem_Hdr_FATH[] 				m_Fath					= null;
	public mFocusPacketItem[] 							m_DataUnit 		   		= null;
	/**
	 * Per channel, this becomes true once an intra frame has been seen since the last GHO header.
	 * Video units are not turned into items until it is set.
	 */
	public boolean[] 									m_bFirstIntraCheck 		= null;
	
	/**
	 * 16-byte audio class ids. They are compared with the ASPO byClsAudio field to choose
	 * mCodecType for audio items.
	 */
	public final static byte gCLSID_TW_ADPCM[] 				= {(byte) 0x9c,(byte) 0x57,(byte) 0x4c,(byte) 0x40,(byte) 0x2b,(byte) 0x0c,(byte) 0xca,(byte) 0x40,(byte) 0x9f,(byte) 0x63,(byte) 0xef,(byte) 0xad,(byte) 0x6c,(byte) 0x0e,(byte) 0xcd,(byte) 0x93}; 
	public final static byte gCLSID_G723[] 					= {(byte) 0xb9,(byte) 0x1b,(byte) 0x6e,(byte) 0xd5,(byte) 0x3a,(byte) 0xec,(byte) 0x38,(byte) 0x49,(byte) 0xa2,(byte) 0x96,(byte) 0xc8,(byte) 0xa1,(byte) 0x0d,(byte) 0x76,(byte) 0xc6,(byte) 0x1c};
	public final static byte gCLSID_G711_aLAW[] 				= {(byte) 0x1c,(byte) 0x3c,(byte) 0x48,(byte) 0xfa,(byte) 0xe3,(byte) 0xe3,(byte) 0x92,(byte) 0x42,(byte) 0x91,(byte) 0x76,(byte) 0x36,(byte) 0x11,(byte) 0x65,(byte) 0x2b,(byte) 0x1f,(byte) 0x25};
	public final static byte gCLSID_G711_uLAW[] 				= {(byte) 0x3d,(byte) 0xb2,(byte) 0xa5,(byte) 0xd1,(byte) 0x79,(byte) 0x17,(byte) 0xf2,(byte) 0x4e,(byte) 0xa2,(byte) 0xfc,(byte) 0x52,(byte) 0x61,(byte) 0xce,(byte) 0xba,(byte) 0x8f,(byte) 0x69};
	public final static byte gCLSID_HI_ADPCM[] 				= {(byte) 0xb5,(byte) 0xe7,(byte) 0xa7,(byte) 0x0a,(byte) 0x5c,(byte) 0xb6,(byte) 0x2b,(byte) 0x48,(byte) 0x9b,(byte) 0x58,(byte) 0x9d,(byte) 0xcf,(byte) 0xce,(byte) 0x32,(byte) 0x22,(byte) 0x46};
	
	public static final int 	RECV_BUFF_LIMIT 			= 20;
	/**
	 * One context handle per channel, returned by m_BlowFish1.create(). It is passed to setSeedkey
	 * and decryption so each channel keeps its own key for the E_STDBF modes.
	 */
	public long[] 				m_BlowFish1_id 			 	= null;
	public BlowFish1 			m_BlowFish1 				= new BlowFish1();
	
	/**
	 * Output of the latest parsePacket call. Each field is replaced only when a call builds that
	 * kind of item and is not cleared at the start of a call. After a call that builds nothing,
	 * the previous object is still here; video and audio are set to null only on their zero-size
	 * paths.
	 */
	public DataItem_POS_Recv 			newRecvPOSItem;
	public DataItem_Video_Recv 			newRecvItem;
	public DataItem_Audio_Recv 			newRecvAItem;
	
	/**
	 * Values of the second packet byte: 0 means a chain of tagged headers follows, 1 means a
	 * single data unit.
	 */
	public static final int DATA_TYPE_VIDEOHEADER 			= 0;
	public static final int DATA_TYPE_DATAUNIT 				= 1;
	public int 	ch_no 						= 0;
	public int 	data_type 					= 0;
	
	public static final int PACKET_TYPE_VIDEO 				= 0;
	public static final int PACKET_TYPE_AUDIO 				= 1;
	public static final int PACKET_TYPE_POS 				= 2;
	
	/**
	 * Channel count. The first packet byte must be below it because it indexes every per-channel
	 * array.
	 */
	public static final int CH_MAX 							= 16;
	
	/**
	 * mCodecType values assigned from the ASPO class id. An id matching no table becomes
	 * CODEC_TYPE_UNKNOWN.
	 */
	public static final int CODEC_TYPE_G723 				= 0;
	public static final int CODEC_TYPE_ADPCM 				= 1;
	public static final int CODEC_TYPE_TW_ADPCM 			= 2;
	public static final int CODEC_TYPE_G_711 				= 3;
	public static final int CODEC_TYPE_HI_ADPCM 			= 4;
	public static final int CODEC_TYPE_UNKNOWN 				= 5;
	
	/**
	 * Values of the FPO byEncriptMode byte. Only E_BlowFish1 and the contiguous range E_STDBF8
	 * (0x11) to E_STDBF160 (0x14) change how this class decrypts. E_BlowFish1 is 0x10, just below
	 * that range, so the range test never catches it.
	 */
	public final static int E_NONE 						= 0x00000000;
	public final static int E_STDBF8 						= 0x00000011;
	public final static int E_BlowFish1 					= 0x00000010;
	public final static int E_STDBF16 						= 0x00000012;
	public final static int E_STDBF32 						= 0x00000013;
	public final static int E_STDBF160 					= 0x00000014;
	public final static int E_BLOWFISH 					= 0x00000004;
	public final static int E_XOR_DWORD 					= 0x00000002;
	public final static int E_XOR_STRING 					= 0x00000001;
	public final static int E_USER_PWD_NOT_SAVE 			= 0x00000008;
	public final static int E_USER_PWD 					= 0x00000080;
	
	/**
	 * Native routines from jni_BlowFish. Unlike the BlowFish1 calls they take no channel argument,
	 * and the parser checks lib_IsEqualSeedKeyBlowFish before reseeding them.
	 */
	public native void lib_InitBlowFish();
	public native void lib_ReleaseBlowFish();
	public native boolean lib_IsEqualSeedKeyBlowFish(byte[] keyArray);
	public native void lib_setSeedkeyBlowFish(byte[] keyArray);
	public native void lib_DecryptionBlowFish(byte[] arrayData, int dwDataSize);

	static{
		// Loads the native library when the class is first initialised, before any constructor
		// calls lib_InitBlowFish.
		System.out.println("System Load Library jni_BlowFish");
		System.loadLibrary("jni_BlowFish");
	}
	
	/**
	 * Fills every per-channel slot with an empty holder so the parser can call release() and
	 * assign fields without null checks. It then creates one BlowFish1 context per channel and
	 * initialises the native cipher once for this instance.
	 */
	public mFocusRecv_Packet() {
		m_GHO						= new mFocusPacketItem_Hdr_GHO();
		m_FPO						= new mFocusPacketItem_Hdr_FPO[CH_MAX];
		m_VSPO						= new mFocusPacketItem_Hdr_VSPO[CH_MAX];
		m_ASPO						= new mFocusPacketItemHdr_ASPO[CH_MAX];
		m_IFIPO						= new mFocusPacketItem_Hdr_IFIPO[CH_MAX];
		m_EIPO						= new mFocusPacketItem_Hdr_EIPO[CH_MAX];
		m_DO						= new mFocusPacketItem_Hdr_DO[CH_MAX];
		m_DataUnit					= new mFocusPacketItem[CH_MAX];
		m_bFirstIntraCheck			= new boolean[CH_MAX];
		m_Fath						= new mFocusPacketItem_Hdr_FATH[CH_MAX];
		m_BlowFish1_id				= new long[CH_MAX];
		
		for (int i = 0; i < CH_MAX; i++) {
			m_FPO[i] 					= new mFocusPacketItem_Hdr_FPO();
			m_VSPO[i] 					= new mFocusPacketItem_Hdr_VSPO();
			m_ASPO[i] 					= new mFocusPacketItemHdr_ASPO();
			m_IFIPO[i] 					= new mFocusPacketItem_Hdr_IFIPO();
			m_EIPO[i] 					= new mFocusPacketItem_Hdr_EIPO();
			m_DO[i] 					= new mFocusPacketItem_Hdr_DO();
			m_Fath[i] 					= new mFocusPacketItem_Hdr_FATH();
			m_DataUnit[i] 				= new mFocusPacketItem();
			m_bFirstIntraCheck[i] 		= false;
			m_BlowFish1_id[i] = m_BlowFish1.create();
		}
		
		lib_InitBlowFish();
	};
	
	/**
	 * True when len bytes starting at pos fit inside limit. It is written as pos <= limit - len so
	 * a large len cannot overflow pos + len. For example, pos 10 and len 5 fit limit 15 but not
	 * limit 14.
	 */
	private static boolean isInRange(int pos, int len, int limit) {
		return pos >= 0 && len >= 0 && pos <= limit - len;
	}
	
	/**
	 * buffLen is the count of valid bytes in recvBuf, which may be longer. The layout is: byte 0
	 * the channel, byte 1 the data type, an optional 32-byte block starting with "STL", then the
	 * payload. On a bad channel or a length that fails a check, it returns silently and leaves
	 * whatever was already parsed in the fields.
	 */
	public void parsePacket(byte[] recvBuf, int buffLen) {
		int recv_pos = 0;
        int packet_hdr_pos = 0;
        int payload_start_pos = 0;
        int tag = 0;
        int payload_size = 0;
        
		// At least the channel and type bytes must be present, and buffLen may not claim more
		// bytes than the array holds.
		if (recvBuf != null && buffLen > recv_pos + 1 && buffLen <= recvBuf.length){
			// Bytes are signed, so a first byte of 0x80 or more reads negative and is rejected,
			// along with 16 and above.
			if( recvBuf[recv_pos] < 0 || recvBuf[recv_pos] >= CH_MAX ){
				return;
			}
			ch_no = recvBuf[recv_pos++];
			data_type = recvBuf[recv_pos++];
			// A case-insensitive "STL" marker means a 32-byte block, counted from the marker
			// itself, precedes the payload. That block is skipped unread.
			if( isInRange(recv_pos, 3, buffLen) && new String(recvBuf, recv_pos, 3).compareToIgnoreCase("STL") == 0 ){
				recv_pos = recv_pos + 32;
			}
			payload_start_pos = recv_pos;
			payload_size = buffLen - recv_pos;
			
	        if( data_type == DATA_TYPE_VIDEOHEADER ){
		        // Each pass reads a 4-byte tag at the cursor and dispatches on it. Most headers
		        // then jump to their own start plus their declared length, so fields this code
		        // does not parse are skipped.
		        while(payload_start_pos < payload_size){
					packet_hdr_pos = payload_start_pos;
					tag = NetworkUtil.reverseByteArrayToInt(recvBuf, packet_hdr_pos);		
					payload_start_pos += 4;
					
					switch (tag) {
						// The tag -65536 is 0xFFFF0000. Only the tag and length are consumed, so
						// the loop goes on into the bytes that follow inside it. It also restarts
						// the wait for an intra frame on this channel.
						case -65536: // GHO header
							m_GHO.nGHO_ID = tag;
							m_GHO.nGHO_Length = NetworkUtil.reverseByteArrayToInt(recvBuf, payload_start_pos); 
							payload_start_pos += 4;
		
							m_bFirstIntraCheck[ch_no] = false;
							break;
						// The tag -983040 is 0xFFF10000.
						case -983040: // FPO header

							// Points back at the tag so the final jump by nLen counts from there;
							// nLen therefore includes the tag and length fields.
							packet_hdr_pos = payload_start_pos - 4;
					
							m_FPO[ch_no].release();
							m_FPO[ch_no].nFPO_ID = tag;
							m_FPO[ch_no].nLen = NetworkUtil.reverseByteArrayToInt(recvBuf, payload_start_pos);
							payload_start_pos += 4;
							
							m_FPO[ch_no].byVersion = recvBuf[payload_start_pos++];
				   
							payload_start_pos += 8; // 8 bytes skipped before the stream create date
							m_FPO[ch_no].stStreamCreateDate = new mFocusPacketItem_Hdr_FPO.StreamDate();

							// Fields are read in wire order, each advancing the cursor by its
							// width. Adding or removing a read shifts every later field.
							m_FPO[ch_no].stStreamCreateDate.sGMTBias = NetworkUtil.reverseByteArrayToShort(recvBuf, payload_start_pos);
							payload_start_pos += 2;
		
							m_FPO[ch_no].stStreamCreateDate.sYear = NetworkUtil.reverseByteArrayToShort(recvBuf, payload_start_pos);
							payload_start_pos += 2;
		
							m_FPO[ch_no].stStreamCreateDate.byMonth = recvBuf[payload_start_pos++];
							m_FPO[ch_no].stStreamCreateDate.byDay = recvBuf[payload_start_pos++];
							m_FPO[ch_no].stStreamCreateDate.byHour = recvBuf[payload_start_pos++];
							m_FPO[ch_no].stStreamCreateDate.byMin = recvBuf[payload_start_pos++];
							m_FPO[ch_no].stStreamCreateDate.bySec = recvBuf[payload_start_pos++];
							m_FPO[ch_no].stStreamCreateDate.byFlag = recvBuf[payload_start_pos++];
		
							m_FPO[ch_no].stStreamCreateDate.nDSTBias = NetworkUtil.reverseByteArrayToShort(recvBuf, payload_start_pos);
							payload_start_pos += 2;

							// The mode byte and the 4-byte key decide how later data units on this
							// channel are decrypted.
							m_FPO[ch_no].byEncriptMode =  recvBuf[payload_start_pos++];
							m_FPO[ch_no].byEncryptionKey = new byte[4];
							m_FPO[ch_no].byEncryptionKey[0] = recvBuf[payload_start_pos++];
							m_FPO[ch_no].byEncryptionKey[1] = recvBuf[payload_start_pos++];
							m_FPO[ch_no].byEncryptionKey[2] = recvBuf[payload_start_pos++];
							m_FPO[ch_no].byEncryptionKey[3] = recvBuf[payload_start_pos++];
							
							m_FPO[ch_no].nUserPWCRC = NetworkUtil.reverseByteArrayToInt(recvBuf, payload_start_pos);
							payload_start_pos += 4;
		
							m_FPO[ch_no].nDuration = NetworkUtil.reverseByteArrayToInt(recvBuf, payload_start_pos);
							payload_start_pos += 4;

							m_FPO[ch_no].byStreamCount = recvBuf[payload_start_pos++];
							m_FPO[ch_no].bySecurity = recvBuf[payload_start_pos++];
							m_FPO[ch_no].sLandID = NetworkUtil.reverseByteArrayToShort(recvBuf, payload_start_pos);
							payload_start_pos += 2;
							m_FPO[ch_no].byCH = recvBuf[payload_start_pos++];
							m_FPO[ch_no].byCHTitleLen = recvBuf[payload_start_pos++];
							
							// byCHTitleLen comes from a signed byte, so a length over 127 reads
							// negative and the title is left unread. The title text is decoded as
							// EUC-KR.
							if( m_FPO[ch_no].byCHTitleLen > 0 && isInRange(payload_start_pos, m_FPO[ch_no].byCHTitleLen, buffLen) ){
								try {
									m_FPO[ch_no].szCHTitle = new String(recvBuf, payload_start_pos, m_FPO[ch_no].byCHTitleLen, "EUC-KR" );
									
									payload_start_pos +=  m_FPO[ch_no].byCHTitleLen;  
								}
								catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}

							// Resynchronises to the end of the header by its declared length,
							// however many bytes the reads above consumed.
							payload_start_pos = packet_hdr_pos + m_FPO[ch_no].nLen;	
							
							// E_BlowFish1 reseeds the native cipher only when the key has changed.
							// The E_STDBF modes always seed both the channel's BlowFish1 context
							// and the native cipher with the 4-byte key.
							int dwMode =(int)m_FPO[ch_no].byEncriptMode;
							if( dwMode == E_BlowFish1 ){
								boolean bEqual = false;
								bEqual = lib_IsEqualSeedKeyBlowFish(m_FPO[ch_no].byEncryptionKey); 
								if( false == bEqual ){
									// reload the seed key when it changed
									lib_setSeedkeyBlowFish(m_FPO[ch_no].byEncryptionKey);
								}
							}
							else if(dwMode >= E_STDBF8 && dwMode <= E_STDBF160)		{
								m_BlowFish1.setSeedkey(m_BlowFish1_id[ch_no], m_FPO[ch_no].byEncryptionKey.length, m_FPO[ch_no].byEncryptionKey);
								lib_setSeedkeyBlowFish(m_FPO[ch_no].byEncryptionKey);
							}
							break;
						case -917504: // VSPO header
							
							packet_hdr_pos = payload_start_pos - 4;
							
							m_VSPO[ch_no].release();
							m_VSPO[ch_no].nVSPO_ID = tag;
							m_VSPO[ch_no].nLen = NetworkUtil.reverseByteArrayToInt(recvBuf, payload_start_pos);
							payload_start_pos += 4;
							
					        
							m_VSPO[ch_no].byClsVideo = new byte[16];
							// The 16-byte video class id is copied as received.
							System.arraycopy(recvBuf, payload_start_pos, m_VSPO[ch_no].byClsVideo, 0, 16);
							payload_start_pos += 16;
							
							// A data unit whose stream number equals this one is treated as video.
							m_VSPO[ch_no].byStreamNum = recvBuf[payload_start_pos++];
							m_VSPO[ch_no].byInterlaceFrame = recvBuf[payload_start_pos++];
							m_VSPO[ch_no].nWidth = NetworkUtil.reverseByteArrayToShort(recvBuf, payload_start_pos);
							payload_start_pos += 2;
							m_VSPO[ch_no].nHeight = NetworkUtil.reverseByteArrayToShort(recvBuf, payload_start_pos);
							payload_start_pos += 2;
							m_VSPO[ch_no].byIFrameRate = recvBuf[payload_start_pos++];
							
							m_VSPO[ch_no].dynamicParam = new mFocusPacketItem_Hdr_VSPO.DynamicParameter();
							m_VSPO[ch_no].dynamicParam.byQuality = recvBuf[payload_start_pos++];
							m_VSPO[ch_no].dynamicParam.byMSensitivity = recvBuf[payload_start_pos++];
							m_VSPO[ch_no].dynamicParam.sMotionBlockLen = NetworkUtil.reverseByteArrayToShort(recvBuf, payload_start_pos);
							payload_start_pos += 2;

							if(m_VSPO[ch_no].dynamicParam.sMotionBlockLen > 0){
								// This is the number of 16x16 blocks in the frame; for example,
								// 352x240 gives 22*15 = 330. A motion block length above that, or
								// one running past buffLen, abandons the whole packet. The array
								// is sized to the block count, but only sMotionBlockLen bytes are
								// copied in.
								short wBlockSize = (short) ((m_VSPO[ch_no].nWidth /16) * (m_VSPO[ch_no].nHeight/ 16));
								if( wBlockSize < m_VSPO[ch_no].dynamicParam.sMotionBlockLen || !isInRange(payload_start_pos, m_VSPO[ch_no].dynamicParam.sMotionBlockLen, buffLen) ){
									return;
								}
								m_VSPO[ch_no].dynamicParam.byMotionBlock = new byte[wBlockSize];
								System.arraycopy(recvBuf, payload_start_pos ,  m_VSPO[ch_no].dynamicParam.byMotionBlock, 0, m_VSPO[ch_no].dynamicParam.sMotionBlockLen);
								payload_start_pos += m_VSPO[ch_no].dynamicParam.byMotionBlock.length / 8;
							}

							// Optional extensions are a signed length byte followed by that many
							// bytes, checked against buffLen before copying. A length over 127
							// reads negative and the bytes are not copied.
							m_VSPO[ch_no].dynamicParam.byCExtensionLen = recvBuf[payload_start_pos++];
							
							if(m_VSPO[ch_no].dynamicParam.byCExtensionLen > 0){
								if( !isInRange(payload_start_pos, m_VSPO[ch_no].dynamicParam.byCExtensionLen, buffLen) ){
									return;
								}
								m_VSPO[ch_no].dynamicParam.byCExtension = new byte[m_VSPO[ch_no].dynamicParam.byCExtensionLen];
								System.arraycopy(recvBuf, payload_start_pos ,  m_VSPO[ch_no].dynamicParam.byCExtension, 0, m_VSPO[ch_no].dynamicParam.byCExtensionLen);
								payload_start_pos += m_VSPO[ch_no].dynamicParam.byCExtensionLen;
							}
							
							
							m_VSPO[ch_no].byExtensionLen = recvBuf[payload_start_pos++];
				     
							if(m_VSPO[ch_no].byExtensionLen > 0){
								if( !isInRange(payload_start_pos, m_VSPO[ch_no].byExtensionLen, buffLen) ){
									return;
								}
								m_VSPO[ch_no].byExtension = new byte[m_VSPO[ch_no].byExtensionLen];
								System.arraycopy(recvBuf, payload_start_pos ,  m_VSPO[ch_no].byExtension, 0, m_VSPO[ch_no].byExtensionLen);
								payload_start_pos += m_VSPO[ch_no].byExtensionLen;
							}
							
							// Jumps to the end of the VSPO header, counted from its tag, as in the
							// FPO case.
							payload_start_pos = packet_hdr_pos + m_VSPO[ch_no].nLen;	
							break;
						// The tag -851968 is 0xFFF30000. It is laid out like VSPO: class id,
						// stream number, sample rate, sample size, channel count, a reserved short
						// and an optional extension.
						case -851968: // ASPO header
							packet_hdr_pos = payload_start_pos - 4;
							
							m_ASPO[ch_no].release();
							m_ASPO[ch_no].nASPO_ID = tag;
							m_ASPO[ch_no].nLen = NetworkUtil.reverseByteArrayToInt(recvBuf, payload_start_pos);
							payload_start_pos += 4;
							
							// This class id is matched later against the gCLSID tables to set the
							// codec of audio items.
							m_ASPO[ch_no].byClsAudio = new byte[16];
							System.arraycopy(recvBuf, payload_start_pos, m_ASPO[ch_no].byClsAudio, 0, 16);
							payload_start_pos += 16;
							
							// A data unit whose stream number equals this one is treated as audio,
							// unless it already matched the video stream.
							m_ASPO[ch_no].byStreamNum = recvBuf[payload_start_pos++];
							m_ASPO[ch_no].sSampleRate = NetworkUtil.reverseByteArrayToShort(recvBuf, payload_start_pos);
							payload_start_pos += 2;
							m_ASPO[ch_no].bySampleSize = recvBuf[payload_start_pos++];
							m_ASPO[ch_no].byAChannel = recvBuf[payload_start_pos++];
							m_ASPO[ch_no].sReserved = NetworkUtil.reverseByteArrayToShort(recvBuf, payload_start_pos);
							payload_start_pos += 2;
							m_ASPO[ch_no].byExtensionLen = recvBuf[payload_start_pos++];
							
							if(m_ASPO[ch_no].byExtensionLen > 0){
								if( !isInRange(payload_start_pos, m_ASPO[ch_no].byExtensionLen, buffLen) ){
									return;
								}
								m_ASPO[ch_no].byExtension = new byte[m_ASPO[ch_no].byExtensionLen];
								System.arraycopy(recvBuf, payload_start_pos ,  m_ASPO[ch_no].byExtension, 0, m_ASPO[ch_no].byExtensionLen);
								payload_start_pos += m_ASPO[ch_no].byExtensionLen;
							}
							
							payload_start_pos = packet_hdr_pos + m_ASPO[ch_no].nLen;		
							break;
						// The tag -786432 is 0xFFF40000. It carries an index offset and an
						// optional extension.
						case -786432: // IFIPO header
							packet_hdr_pos = payload_start_pos - 4;
							
							m_IFIPO[ch_no].release();
							m_IFIPO[ch_no].nIFIPO_ID = tag;
							m_IFIPO[ch_no].nLen = NetworkUtil.reverseByteArrayToInt(recvBuf, payload_start_pos);
							payload_start_pos += 4;
							m_IFIPO[ch_no].nIndexOffset = NetworkUtil.reverseByteArrayToInt(recvBuf, payload_start_pos);
							payload_start_pos += 4;
							m_IFIPO[ch_no].byExtensionLen = recvBuf[payload_start_pos++];
							
							if(m_IFIPO[ch_no].byExtensionLen > 0){
								if( !isInRange(payload_start_pos, m_IFIPO[ch_no].byExtensionLen, buffLen) ){
									return;
								}
								m_IFIPO[ch_no].byExtension = new byte[m_IFIPO[ch_no].byExtensionLen];
								System.arraycopy(recvBuf, payload_start_pos ,  m_IFIPO[ch_no].byExtension, 0, m_IFIPO[ch_no].byExtensionLen);
								payload_start_pos += m_IFIPO[ch_no].byExtensionLen;
							}
							
							payload_start_pos = packet_hdr_pos + m_IFIPO[ch_no].nLen;		
							break;
						// The tag -720896 is 0xFFF50000. It carries an event offset and an
						// optional extension.
						case -720896: // EIPO header
							packet_hdr_pos = payload_start_pos - 4;
							
							m_EIPO[ch_no].release();
							m_EIPO[ch_no].nEIPO_ID = tag;
							m_EIPO[ch_no].nLen = NetworkUtil.reverseByteArrayToInt(recvBuf, payload_start_pos);
							payload_start_pos += 4;
							m_EIPO[ch_no].nEventOffset = NetworkUtil.reverseByteArrayToInt(recvBuf, payload_start_pos);
							payload_start_pos += 4;
							m_EIPO[ch_no].byExtensionLen = recvBuf[payload_start_pos++];
							
							if(m_EIPO[ch_no].byExtensionLen > 0){
								if( !isInRange(payload_start_pos, m_EIPO[ch_no].byExtensionLen, buffLen) ){
									return;
								}
								m_EIPO[ch_no].byExtension = new byte[m_EIPO[ch_no].byExtensionLen];
								System.arraycopy(recvBuf, payload_start_pos ,  m_EIPO[ch_no].byExtension, 0, m_EIPO[ch_no].byExtensionLen);
								payload_start_pos += m_EIPO[ch_no].byExtensionLen;
							}
							
							payload_start_pos = packet_hdr_pos + m_EIPO[ch_no].nLen;		
						break;
						// The tag -655360 is 0xFFF60000. Like GHO, only the tag and length are
						// consumed, and the loop continues with what follows.
						case -655360: // DO header
							m_DO[ch_no].nDO_ID = tag;		
							m_DO[ch_no].nLen = NetworkUtil.reverseByteArrayToInt(recvBuf, payload_start_pos);
							payload_start_pos +=4;
							
							break;
						// The tag -524288 is 0xFFF80000. Its length is read without advancing the
						// cursor, which then jumps straight past the whole header.
						case -524288: // FATH header
							packet_hdr_pos = payload_start_pos - 4;
							m_Fath[ch_no].release();
							m_Fath[ch_no].nFATH_ID = tag;
							m_Fath[ch_no].nLen = NetworkUtil.reverseByteArrayToInt(recvBuf, payload_start_pos);
							
							payload_start_pos = packet_hdr_pos + m_Fath[ch_no].nLen;		
							break;
						// An unknown tag advances the cursor by just its 4 bytes, so scanning
						// resumes at the next word.
						default:
							break;
						}
					// A header length of zero or less puts the cursor back at or before its tag.
					// Without this stop the loop would reread the same header forever.
					if( payload_start_pos <= packet_hdr_pos ){
						break;
					}
				} //while

			} 
			
			else if( data_type == DATA_TYPE_DATAUNIT ){
				// Data-unit layout: a 4-byte length, a flags byte, a 4-byte timestamp, fragment
				// fields when flagged, optional dynamic parameters, an optional extension, then
				// the payload up to buffLen.
				m_DataUnit[ch_no].release();
				m_DataUnit[ch_no].nLen = NetworkUtil.reverseByteArrayToInt(recvBuf, payload_start_pos);
				payload_start_pos += 4;
				
				// Flags byte: bit 7 is intra frame, bit 6 fragment, bit 5 odd, and the low four
				// bits the stream number. For example, 0xC1 gives intra 1, fragment 1, odd 0,
				// stream 1.
				m_DataUnit[ch_no].byIntraFrame =    (byte)( ((recvBuf[payload_start_pos]  & 0x80) == 0x80) ?  1 : 0);
				m_DataUnit[ch_no].byFragment =      (byte)( ((recvBuf[payload_start_pos]	&  0x40) ==  0x40) ? 1 : 0);
				m_DataUnit[ch_no].byOdd =           (byte)( ((recvBuf[payload_start_pos]	&  0x20) ==  0x20) ? 1 : 0);
				m_DataUnit[ch_no].byStreamNum = (byte)(recvBuf[payload_start_pos] & 0x0F);
				payload_start_pos += 1;
				m_DataUnit[ch_no].nTimeStamp = NetworkUtil.reverseByteArrayToInt(recvBuf, payload_start_pos);
				payload_start_pos += 4;
				
				if(m_DataUnit[ch_no].byFragment != 0){
					// The fragment count is in the high nibble and this fragment's index in the
					// low one; 0x31 means 3 fragments, index 1. The masked value is non-negative,
					// so the shift yields 0..15.
					m_DataUnit[ch_no].byNumOfFragment = (byte)((recvBuf[payload_start_pos] & 0xF0) >> 4);
					m_DataUnit[ch_no].byFragmentNum = (byte)(recvBuf[payload_start_pos] & 0x0F );
					payload_start_pos += 1;
					m_DataUnit[ch_no].nTotalUnitsSize = NetworkUtil.reverseByteArrayToInt(recvBuf, payload_start_pos);
					payload_start_pos += 4;
					System.out.println( "Fragment Detect " + m_DataUnit[ch_no].byNumOfFragment);
				}
				else{
					// Non-fragmented units get zeros, so values from an earlier unit on this
					// channel do not linger.
					m_DataUnit[ch_no].byNumOfFragment = 0;
					m_DataUnit[ch_no].byFragmentNum = 0;
					m_DataUnit[ch_no].nTotalUnitsSize = 0;
				}
				
				// Dynamic parameters repeat the VSPO quality, sensitivity, motion block and
				// extension fields. Here the motion block array is sized exactly to
				// sMotionBlockLen and bounded by buffLen.
				m_DataUnit[ch_no].byDynamicParamExist = recvBuf[payload_start_pos++]; 
				if( m_DataUnit[ch_no].byDynamicParamExist != 0 ){
					System.out.println( "Dynamic Param Exist!");
					m_DataUnit[ch_no].dynamicParam = new mFocusPacketItem.DynamicParameter();
					m_DataUnit[ch_no].dynamicParam.byQuality =recvBuf[payload_start_pos++];
		
					m_DataUnit[ch_no].dynamicParam.byMSensitivity = recvBuf[payload_start_pos++];
					
					m_DataUnit[ch_no].dynamicParam.sMotionBlockLen = NetworkUtil.reverseByteArrayToShort(recvBuf, payload_start_pos);
					payload_start_pos += 2;
					System.out.println( "m_wMotionBlockLen : " + m_DataUnit[ch_no].dynamicParam.sMotionBlockLen);
					if(m_DataUnit[ch_no].dynamicParam.sMotionBlockLen > 0){
						if( !isInRange(payload_start_pos, m_DataUnit[ch_no].dynamicParam.sMotionBlockLen, buffLen) ){
							return;
						}
						m_DataUnit[ch_no].dynamicParam.byMotionBlock = new byte[m_DataUnit[ch_no].dynamicParam.sMotionBlockLen] ;
						System.arraycopy(recvBuf, payload_start_pos ,  m_DataUnit[ch_no].dynamicParam.byMotionBlock, 0, m_DataUnit[ch_no].dynamicParam.sMotionBlockLen);
						
						payload_start_pos += m_DataUnit[ch_no].dynamicParam.sMotionBlockLen;
					}
					
					m_DataUnit[ch_no].dynamicParam.byCExtensionLen = recvBuf[payload_start_pos++];
					System.out.println( "m_byCExtensionLen : " + m_DataUnit[ch_no].dynamicParam.byCExtensionLen);
					if(m_DataUnit[ch_no].dynamicParam.byCExtensionLen > 0){
						if( !isInRange(payload_start_pos, m_DataUnit[ch_no].dynamicParam.byCExtensionLen, buffLen) ){
							return;
						}
						m_DataUnit[ch_no].dynamicParam.byCExtension = new byte[m_DataUnit[ch_no].dynamicParam.byCExtensionLen]; 
						System.arraycopy(recvBuf, payload_start_pos ,  m_DataUnit[ch_no].dynamicParam.byCExtension, 0, m_DataUnit[ch_no].dynamicParam.byCExtensionLen);
						
						payload_start_pos += m_DataUnit[ch_no].dynamicParam.byCExtensionLen;
					}

				}

				m_DataUnit[ch_no].byExtensionLen = recvBuf[payload_start_pos++];
	     
				if(m_DataUnit[ch_no].byExtensionLen > 0){
					if( !isInRange(payload_start_pos, m_DataUnit[ch_no].byExtensionLen, buffLen) ){
						return;
					}
					m_DataUnit[ch_no].byExtension = new byte[m_DataUnit[ch_no].byExtensionLen];
					System.arraycopy(recvBuf, payload_start_pos ,  m_DataUnit[ch_no].byExtension, 0, m_DataUnit[ch_no].byExtensionLen);
					payload_start_pos += m_DataUnit[ch_no].byExtensionLen;
				}

				// The stream number picks the item type. A match with the video header's stream
				// makes a video item; otherwise a match with the audio header's makes an audio
				// item; otherwise stream 2 is read as POS text. Video is tested first, so if both
				// headers share a number the unit is treated as video.
				if(m_DataUnit[ch_no].byStreamNum  == m_VSPO[ch_no].byStreamNum)
				{
					// The payload is everything left up to buffLen. A negative size means the
					// fields above ran past the end, and the packet is dropped.
					m_DataUnit[ch_no].nDataSize  = buffLen - payload_start_pos; 
		
					if( m_DataUnit[ch_no].nDataSize < 0 ){
						return;
					}
					// Video is held back until the first intra frame, so output always starts at
					// an intra frame.
					if(m_bFirstIntraCheck[ch_no] == false){
						if(m_DataUnit[ch_no].byIntraFrame ==1){
							m_bFirstIntraCheck[ch_no] = true;
						}
					}
					
					if( m_bFirstIntraCheck[ch_no] )
					{
						newRecvItem  = new DataItem_Video_Recv();
						newRecvItem.m_ch_id = ch_no;
						// Video items carry 0 here, audio items 1 and POS items 2 in
						// m_DataUnitType.
						newRecvItem.m_DataUnitType = DATA_TYPE_VIDEOHEADER;
						
						newRecvItem.m_wd = m_VSPO[ch_no].nWidth;
						newRecvItem.m_ht = m_VSPO[ch_no].nHeight;
						
						// Date and time are packed as decimal digits. Month 7 and day 4 give
						// year*10000 + 704, and 13:05:09 gives 130509.
						newRecvItem.m_Date =   m_FPO[ch_no].stStreamCreateDate.sYear*10000 
						                      + m_FPO[ch_no].stStreamCreateDate.byMonth*100
						                      +  m_FPO[ch_no].stStreamCreateDate.byDay;
						newRecvItem.m_Time  = m_FPO[ch_no].stStreamCreateDate.byHour*10000
								                  + m_FPO[ch_no].stStreamCreateDate.byMin *100
								                  + m_FPO[ch_no].stStreamCreateDate.bySec;
						newRecvItem.m_UnitTime = m_DataUnit[ch_no].nTimeStamp;
						
						newRecvItem.m_bIntraFrame = (m_DataUnit[ch_no].byIntraFrame == 1);
						
						// The buffer size is rounded up to a multiple of 32, with zeros after the
						// payload. For example, 100 bytes becomes (131/32)*32 = 128; an exact
						// multiple is kept as is.
						int newSize = m_DataUnit[ch_no].nDataSize;
						if(newSize%32 !=0)
							newSize = ((m_DataUnit[ch_no].nDataSize + 31)/32)*32;
						
						newRecvItem.m_Size = newSize;					
						newRecvItem.m_pBuff = new byte[newRecvItem.m_Size];
						Arrays.fill(newRecvItem.m_pBuff, (byte) 0x00); 
						
						if( newSize < m_DataUnit[ch_no].nDataSize)
						{
							System.out.println( "======== SOS_____ROWAN========= "); 
						}

						// A zero-length payload rounds to size 0, which drops the item and leaves
						// newRecvItem null.
						if(newRecvItem.m_Size > 0 && newRecvItem.m_pBuff != null)
						{
							System.arraycopy(recvBuf, payload_start_pos , newRecvItem.m_pBuff, 0, m_DataUnit[ch_no].nDataSize );
							
							// Decryption runs only when the payload does not begin with the bytes
							// 00 00 00 01. A payload starting that way is passed on unchanged.
							if((newRecvItem.m_pBuff[0] != 0) || (newRecvItem.m_pBuff[1] != 0) || (newRecvItem.m_pBuff[2] !=0) || (newRecvItem.m_pBuff[3] != 1) )
							{
								int dwMode =(int)m_FPO[ch_no].byEncriptMode;
								if( dwMode == E_BlowFish1 ){
									// With E_BlowFish1, the native routine decrypts in place the
									// first 80 bytes. When the padded buffer is smaller, it
									// decrypts the whole buffer, padding included.
									int dwHowMany = 80;
									if( !lib_IsEqualSeedKeyBlowFish(m_FPO[ch_no].byEncryptionKey) ){
										lib_setSeedkeyBlowFish(m_FPO[ch_no].byEncryptionKey);
									}

				                    if( dwHowMany > newRecvItem.m_Size  ){
				                        dwHowMany = newRecvItem.m_Size;
				                    }  
									lib_DecryptionBlowFish(newRecvItem.m_pBuff, dwHowMany);
								}
								else if ((dwMode == E_STDBF8 ) ) {
									// The E_STDBF modes decrypt only intra frames, and only their
									// first 8, 16, 32 or 160 bytes. The work goes through the
									// channel's BlowFish1 context into a scratch array, which is
									// then copied back over the start of the buffer.
									if( newRecvItem.m_bIntraFrame ){
										byte[] pOut = new byte[8];
										m_BlowFish1.decryption(m_BlowFish1_id[ch_no], newRecvItem.m_pBuff, pOut, 8);
										System.arraycopy(pOut, 0, newRecvItem.m_pBuff, 0, 8);
									}
								}
								else if ((dwMode == E_STDBF16 ) ) {
									if( newRecvItem.m_bIntraFrame ){
										byte[] pOut = new byte[16];
										m_BlowFish1.decryption(m_BlowFish1_id[ch_no], newRecvItem.m_pBuff, pOut, 16);
										System.arraycopy(pOut, 0, newRecvItem.m_pBuff, 0, 16);
									}
								}
								else if ((dwMode == E_STDBF32 ) ) {
									if( newRecvItem.m_bIntraFrame ){
										byte[] pOut = new byte[32];
										m_BlowFish1.decryption(m_BlowFish1_id[ch_no], newRecvItem.m_pBuff, pOut, 32);
										System.arraycopy(pOut, 0, newRecvItem.m_pBuff, 0, 32);
									}
								}
								else if ((dwMode == E_STDBF160 ) ) {
									// The 160-byte mode also requires the padded buffer to hold at
									// least 160 bytes; smaller intra frames stay as received.
									if( newRecvItem.m_bIntraFrame && newRecvItem.m_Size >= 160 ){
										byte[] pOut = new byte[160];
										m_BlowFish1.decryption(m_BlowFish1_id[ch_no], newRecvItem.m_pBuff, pOut, 160);
										System.arraycopy(pOut, 0, newRecvItem.m_pBuff, 0, 160);
									}
								}
							}
						}
						else{
							newRecvItem.m_pBuff = null;
							newRecvItem = null;
							System.out.println( "======== Skip Memory Alloc Problem1 "); 
						}
						payload_start_pos += m_DataUnit[ch_no].nDataSize;
				
					}
					else{
						System.out.println( "======== Skip Memory Alloc Problem2 "); 
					}
				}
				else if(m_DataUnit[ch_no].byStreamNum  == m_ASPO[ch_no].byStreamNum ){
				
					// The audio payload is the rest of the buffer, copied without padding or
					// decryption.
					m_DataUnit[ch_no].nDataSize  = buffLen - payload_start_pos;  //! for DataUnit Data
					if( m_DataUnit[ch_no].nDataSize < 0 ){
						return;
					}
					newRecvAItem = new DataItem_Audio_Recv(); 
					
					newRecvAItem.m_DataUnitType = DATA_TYPE_DATAUNIT;
					// mLen takes the ASPO header length, not the data unit's.
					newRecvAItem.mLen = m_ASPO[ch_no].nLen;
					newRecvAItem.mCh_no = ch_no;
					
					newRecvAItem.mSamplingrate = m_ASPO[ch_no].sSampleRate;
					newRecvAItem.mBitrate = m_ASPO[ch_no].bySampleSize;
					newRecvAItem.mAudioChannel = m_ASPO[ch_no].byAChannel;
					
					// The codec is chosen by an exact 16-byte match against the class id tables.
					// Both G.711 tables give the same codec type and differ only in mSubType.
					byte[] cls_id = new byte[16];
					System.arraycopy(m_ASPO[ch_no].byClsAudio, 0, cls_id, 0, 16);
		
			        if ( Arrays.equals( gCLSID_G723 , cls_id ) ){
			        	newRecvAItem.mCodecType = CODEC_TYPE_G723;
					}
			        else if ( Arrays.equals( gCLSID_TW_ADPCM , cls_id ) ){
			        	newRecvAItem.mCodecType = CODEC_TYPE_TW_ADPCM;
					}
			        else if ( Arrays.equals( gCLSID_G711_aLAW , cls_id ) ){
			        	newRecvAItem.mCodecType = CODEC_TYPE_G_711;
			        	newRecvAItem.mSubType = 0; // aLaw
					}
			        else if ( Arrays.equals( gCLSID_G711_uLAW , cls_id ) ) {
			        	newRecvAItem.mCodecType = CODEC_TYPE_G_711;
			        	newRecvAItem.mSubType = 1; // uLaw
					}
			        else if ( Arrays.equals( gCLSID_HI_ADPCM , cls_id ) ) {
			        	newRecvAItem.mCodecType = CODEC_TYPE_HI_ADPCM;
					}
			        else{
			        	newRecvAItem.mCodecType = CODEC_TYPE_UNKNOWN;
			        }
	
					newRecvAItem.mSize = m_DataUnit[ch_no].nDataSize;
					newRecvAItem.mData = new byte[newRecvAItem.mSize];
					
					// A zero-length payload drops the item and leaves newRecvAItem null.
					if(newRecvAItem.mSize > 0 && newRecvAItem.mData != null){
						System.arraycopy(recvBuf, payload_start_pos , newRecvAItem.mData, 0, newRecvAItem.mSize );
					}
					else{
						newRecvAItem = null;
						System.out.println( "======== Skip Audio Memory Alloc Problem "); 
					}
					payload_start_pos += m_DataUnit[ch_no].nDataSize;
				}
				else if(m_DataUnit[ch_no].byStreamNum  == 2){
					
					// For the POS stream, three 4-byte values are skipped unread, then a code is
					// read. Only codes 0, 1 and 2 lead on to the text.
					NetworkUtil.reverseByteArrayToInt(recvBuf, payload_start_pos);
					payload_start_pos += 4;
					NetworkUtil.reverseByteArrayToInt(recvBuf, payload_start_pos);
					payload_start_pos += 4;
					NetworkUtil.reverseByteArrayToInt(recvBuf, payload_start_pos);
					payload_start_pos += 4;
					
					int nTrjCode = NetworkUtil.reverseByteArrayToInt(recvBuf, payload_start_pos);
					payload_start_pos += 4;
					if(nTrjCode == 0 || nTrjCode == 1 || nTrjCode == 2){
						// After one more skipped word, a separator length of 1 to 6 is read. The
						// cursor then always moves 6 bytes, whatever that length, before reading
						// the 4-byte text size.
						NetworkUtil.reverseByteArrayToInt(recvBuf, payload_start_pos);
						payload_start_pos += 4;
						
						int nLineBreakSize = NetworkUtil.reverseByteArrayToInt(recvBuf, payload_start_pos);
						payload_start_pos += 4;
					
						if( nLineBreakSize > 0 && nLineBreakSize <= 6 && isInRange(payload_start_pos, nLineBreakSize, buffLen)){
							new String(recvBuf, payload_start_pos, nLineBreakSize);
							payload_start_pos += 6;
							int nDataSize = NetworkUtil.reverseByteArrayToInt(recvBuf, payload_start_pos);
							payload_start_pos += 4;
							
							// The text must be longer than the separator, shorter than 256 bytes
							// and within buffLen. It is decoded with the platform default charset
							// and stored in a new POS item; otherwise no item is built and
							// newRecvPOSItem keeps its previous value.
							if (nDataSize > nLineBreakSize && nDataSize < 256 && isInRange(payload_start_pos, nDataSize, buffLen))
							{
								String Pos = new String(recvBuf, payload_start_pos, nDataSize);
								System.out.println("<POS Data> : "+ Pos  + "    <POS DataSize> : " + nDataSize);
								
								newRecvPOSItem = new DataItem_POS_Recv();
								newRecvPOSItem.m_ch_id   = ch_no;
								newRecvPOSItem.m_DataUnitType = PACKET_TYPE_POS;
								
								newRecvPOSItem.m_POS_data   = new String(recvBuf, payload_start_pos,nDataSize);
								
							}
						}
									
					}	
				}
			}	
		}		
	}

}
