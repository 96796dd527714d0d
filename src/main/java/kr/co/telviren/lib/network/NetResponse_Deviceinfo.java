/*
 * Parses a device description with one cursor, nOffSetNow, moving forward through recvBuf. Each
 * string is a 2-byte length followed by that many EUC-KR bytes. After the strings come single-byte
 * counts, two three-byte versions, a network block of two flags and five 4-byte addresses, and one
 * record per video channel. The camera records fill DeviceInfo.camInfoList and set one ptzMask bit
 * per PTZ camera. Every field must be read in wire order, because each read depends on the offsets
 * before it.
 */
package kr.co.telviren.lib.network;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_Deviceinfo extends NetHdr_Packet {
	 	/**
	 	 * The inner classes are not static, so they can only be created from an instance of this
	 	 * response.
	 	 */
	 	public class Version {
			public byte	Major;         
			public byte	Minor;         
			public byte	Revision;      
		}
	 	
	 	public class NetworkInfo {
	 		public byte	bDHCP;
	 		public byte	bAutoDNS;
	 		public byte[] IP	= new byte[4];
	 		public byte[] subnetMask= new byte[4];
	 		public byte[] Gateway= new byte[4];
	 		public byte[] DNS1	= new byte[4];
	 		public byte[] DNS2	= new byte[4];
	 		
	 		/**
	 		 * The address arrays are null afterwards. parseData loops over their lengths, so it
	 		 * cannot run on a released netInfo.
	 		 */
	 		public void Release(){
	 			IP			= null;
	 			subnetMask	= null;
	 			Gateway		= null;
	 			DNS1		= null;
	 			DNS2		= null;
	 		}
	 	}
	 	
		public class CamInfo {
			public String   camTitle;          
			public byte    	ptzCam;         
			public byte    	typeOfResolution;
			public byte    	recordFPS;
			public byte    	recordMode;
		}
		
		public class DeviceFixedInfo {
			public byte	typeOfDevice;         
			public String	cpuType;         
			public int		cpuSpeed;         
			public int		totalRAM;
			public String	modelName;
			public  String	macAddress;
			public  byte	maxVideoCH;
			public  byte	maxAudioCH;
			public  byte	maxSensor;
			public  byte	maxRelay;
			public  byte	maxConnectCH;
			public  byte	typeOfVideoInput;
			public  byte	networkBandWidth;
			public  byte	videoDecoderType;
			public  byte	audioDecoderType;
			public  int		samplingRate;            
			public  ArrayList<CamInfo>	camInfoList = new ArrayList<CamInfo>();
			
			/**
			 * Removes every entry and then sets the list to null. parseData adds to this list, so
			 * it needs a list in place.
			 */
			public void Release(){
				int ListCnt	 = camInfoList.size();
				for(int i = 0 ; i < ListCnt ; ++i){
					camInfoList.remove(0);	
				}
				camInfoList = null;
			}
		}
	 
	 public  DeviceFixedInfo	DeviceInfo = new DeviceFixedInfo();
	 public  Version			verSW = new Version();
	 public  Version			verHW = new Version();
	 public  NetworkInfo		netInfo = new NetworkInfo();
	 
	 /**
	  * Bit i is set when camera i reports ptzCam == 1. For example, PTZ cameras 0 and 2 give 0b101
	  * = 5.
	  */
	 public int ptzMask = 0;
	
	public NetResponse_Deviceinfo() {
	}

	public void parseData(byte recvBuf[], int bufLen) {
		
		int		nOffSetNow		= 0;		
		int 	nStringSize 	= 0;
		
		DeviceInfo.typeOfDevice = recvBuf[nOffSetNow];	++nOffSetNow;	

		// The length is read first, and the cursor moves past the string only after it decodes.
		nStringSize	= NetworkUtil.byteArrayToShort(recvBuf,nOffSetNow);	nOffSetNow	+= 2;
		
		try {
			DeviceInfo.cpuType 		= new String(recvBuf,	nOffSetNow,	nStringSize,"EUC-KR");	
			nOffSetNow  += nStringSize; 
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		DeviceInfo.cpuSpeed = NetworkUtil.byteArrayToInt(recvBuf,nOffSetNow);	nOffSetNow 	+= 4; 
		DeviceInfo.totalRAM	= NetworkUtil.byteArrayToInt(recvBuf,nOffSetNow);	nOffSetNow 	+= 4; 
		

		nStringSize	= NetworkUtil.byteArrayToShort(recvBuf,nOffSetNow);	nOffSetNow	+= 2;
		try {
			DeviceInfo.modelName 	= new String(recvBuf,	nOffSetNow,	nStringSize,"EUC-KR");	nOffSetNow  += nStringSize;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		nStringSize	= NetworkUtil.byteArrayToShort(recvBuf,nOffSetNow);	nOffSetNow	+= 2;
		try {
			DeviceInfo.macAddress 	= new String(recvBuf,	nOffSetNow,	nStringSize,"EUC-KR");	nOffSetNow  += nStringSize;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The wire order differs from the field declaration order: video input type comes before
		// the channel counts.
		DeviceInfo.typeOfVideoInput = recvBuf[nOffSetNow];			++nOffSetNow;	
		DeviceInfo.maxVideoCH 		= recvBuf[nOffSetNow];			++nOffSetNow;	
		DeviceInfo.maxAudioCH 		= recvBuf[nOffSetNow];			++nOffSetNow;	
		DeviceInfo.maxSensor 		= recvBuf[nOffSetNow];			++nOffSetNow;	
		DeviceInfo.maxRelay 		= recvBuf[nOffSetNow];			++nOffSetNow;	
		DeviceInfo.maxConnectCH 	= recvBuf[nOffSetNow];			++nOffSetNow;	
		DeviceInfo.networkBandWidth = recvBuf[nOffSetNow];			++nOffSetNow;	
		DeviceInfo.videoDecoderType = recvBuf[nOffSetNow];			++nOffSetNow;	
		DeviceInfo.audioDecoderType = recvBuf[nOffSetNow];			++nOffSetNow;	
		DeviceInfo.samplingRate 	= NetworkUtil.byteArrayToInt(recvBuf,nOffSetNow);	nOffSetNow 	+= 4; 

		// Software version, then hardware version, each given as major, minor and revision bytes.
		verSW.Major     = recvBuf[nOffSetNow];				++nOffSetNow;
		verSW.Minor     = recvBuf[nOffSetNow];				++nOffSetNow;
		verSW.Revision  = recvBuf[nOffSetNow];				++nOffSetNow;
		
		verHW.Major     = recvBuf[nOffSetNow];				++nOffSetNow;
		verHW.Minor     = recvBuf[nOffSetNow];				++nOffSetNow;
		verHW.Revision  = recvBuf[nOffSetNow];				++nOffSetNow;
		
		netInfo.bDHCP 	   = recvBuf[nOffSetNow];	++nOffSetNow;	
		netInfo.bAutoDNS   = recvBuf[nOffSetNow];	++nOffSetNow;	

		// Each address array has 4 elements, so these loops use 20 bytes in total. With string
		// lengths 3, 4 and 17, the camera records begin at offset 80.
		for(int i = 0; i < netInfo.IP.length ; ++i ){
			netInfo.IP[i]  = recvBuf[nOffSetNow];	++nOffSetNow;	
		}

		for(int i = 0; i < netInfo.subnetMask.length ; ++i ){
			netInfo.subnetMask[i]  = recvBuf[nOffSetNow];	++nOffSetNow;	
		}
		
		for(int i = 0; i < netInfo.Gateway.length ; ++i ){
			netInfo.Gateway[i]  = recvBuf[nOffSetNow];	++nOffSetNow;	
		}
		
		for(int i = 0; i < netInfo.DNS1.length ; ++i ){
			netInfo.DNS1[i]  = recvBuf[nOffSetNow];	++nOffSetNow;	
		}

		for(int i = 0; i < netInfo.DNS2.length ; ++i ){
			netInfo.DNS2[i]  = recvBuf[nOffSetNow];	++nOffSetNow;	
		}
		  
		ptzMask = 0;
		// maxVideoCH is a signed byte, so a value above 127 reads as negative and no cameras are
		// parsed.
		for(int i = 0 ; i < DeviceInfo.maxVideoCH ; ++i ){
			CamInfo camInfo = new CamInfo();
			// Each camera record is a 2-byte title length, the title, then four bytes: resolution,
			// FPS, record mode and the PTZ flag.
			nStringSize		= NetworkUtil.byteArrayToShort(recvBuf,nOffSetNow);	nOffSetNow	+= 2;
			try {
				camInfo.camTitle 			= new String(recvBuf,	nOffSetNow,	nStringSize,"EUC-KR");	nOffSetNow  += nStringSize;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			camInfo.typeOfResolution    = recvBuf[nOffSetNow];	++nOffSetNow;
			camInfo.recordFPS   		= recvBuf[nOffSetNow];	++nOffSetNow;
			camInfo.recordMode   		= recvBuf[nOffSetNow];	++nOffSetNow;
			camInfo.ptzCam   			= recvBuf[nOffSetNow];	++nOffSetNow;
			if( camInfo.ptzCam  == 1 ){
				ptzMask |= 1<<i;
			}
			
			// Records are appended without clearing first, so a second parse adds to the earlier
			// entries.
			DeviceInfo.camInfoList.add(camInfo);
		}
	}
}
