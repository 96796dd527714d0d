/*
 * Decodes the public-info reply into the DevicePubInfo instance held in the field of the same
 * name. parseData moves one cursor through several kinds of data: four-byte slots of which only
 * the first byte is kept, two-byte length-prefixed EUC-KR strings, a port, a six-byte MAC and a
 * four-byte value. String lengths come from the packet, so every offset after the model name
 * depends on the bytes before it.
 */
package kr.co.telviren.lib.network;

import java.io.UnsupportedEncodingException;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_PubInfo extends NetHdr_Packet {
	public class DevicePubInfo {
	    public byte[] _c6MacAddr = new byte[6];
	    public byte _c4VerProto = 0;
	    public byte _c4VerDvrHW = 0;
	    public byte _c4VerDvrSW = 0;
	    public byte _idOEM = 0;
	    public String _zDvrModel = null;
	    public String _zDvrSerial = null;
	    public byte _eDvrType = 0;
	    
	    public String _zDvrNam = null;
	    
	    public String _zDdnsHost = null;
	    public String _zDdnsSvr = null;
	    public int _nDdnsPort = 0;
	    
	    public String _zDdnsUid = null;
	    public String _zDdnsPwd = null;
	    
	    public int _dwIpWrtten = 0;
	    
	    public byte _cCameraMax = 0;
	    public byte _cAudInMax = 0;
	    public byte _cSensorMax = 0;
	    public byte _cAlarmMax = 0;
	    public byte _cRelayMax = 0;
	    public byte _cCamAttached = 0;
	    
	    /**
	     * Release nulls _c6MacAddr, which parseData fills in place rather than allocating, so
	     * parseData needs a new DevicePubInfo after Release.
	     */
	    public void Release() {
	    	_c6MacAddr = null;
	    	_c4VerProto = 0;
	    	_c4VerDvrHW = 0;
	    	_c4VerDvrSW = 0;
	    	_idOEM = 0;
	    	_zDvrModel = null;
	    	_zDvrSerial = null;
	    	_eDvrType = 0;
	    	_zDvrNam = null;
	    	_zDdnsHost = null;
	    	_zDdnsSvr = null;
	    	_nDdnsPort = 0;
	    	_zDdnsUid = null;
	    	_zDdnsPwd = null;
	    	_dwIpWrtten = 0;
	    	_cCameraMax = 0;
	    	_cAudInMax = 0;
	    	_cSensorMax = 0;
	    	_cAlarmMax = 0;
	    	_cRelayMax = 0;
	    	_cCamAttached = 0;
	    }
	}
	
	
	/**
	 * Inside parseData, DevicePubInfo names this field, not the nested class, because Java
	 * resolves the ambiguous name to the variable in scope.
	 */
	public DevicePubInfo DevicePubInfo = new DevicePubInfo();
	
	public void parseData(byte packetData[], int length) {
		int bufferpos = 0;
		int contLen = 0;
		int i = 0;
		
		// Each of these four reads keeps one byte of a four-byte slot, so the first string length
		// sits at offset 16.
		DevicePubInfo._c4VerProto = packetData[bufferpos];			bufferpos += 4;
		DevicePubInfo._c4VerDvrHW = packetData[bufferpos];			bufferpos += 4;
		DevicePubInfo._c4VerDvrSW = packetData[bufferpos];			bufferpos += 4;


		DevicePubInfo._idOEM = packetData[bufferpos];				bufferpos += 4;

		// Example: a model name of length 3 occupies offsets 18 to 20, which puts the serial's
		// length prefix at offset 21.
		contLen = NetworkUtil.byteArrayToShort(packetData, bufferpos);		bufferpos += 2;
		try {
			DevicePubInfo._zDvrModel = new String(packetData, bufferpos, contLen, "EUC-KR");		bufferpos += contLen;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		contLen = NetworkUtil.byteArrayToShort(packetData, bufferpos);		bufferpos += 2;
		try {
			DevicePubInfo._zDvrSerial = new String(packetData, bufferpos, contLen, "EUC-KR"); bufferpos += contLen;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		DevicePubInfo._eDvrType = packetData[bufferpos];						bufferpos += 4;
		
		contLen = NetworkUtil.byteArrayToShort(packetData, bufferpos);		bufferpos += 2;
		try {
			DevicePubInfo._zDvrNam = new String(packetData, bufferpos, contLen, "EUC-KR"); bufferpos += contLen;

		} catch (UnsupportedEncodingException e) {	
			e.printStackTrace();
		}
		
		 contLen = NetworkUtil.byteArrayToShort(packetData, bufferpos);		bufferpos += 2;	
		try {
			DevicePubInfo._zDdnsHost = new String(packetData, bufferpos, contLen, "EUC-KR"); bufferpos += contLen;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		contLen = NetworkUtil.byteArrayToShort(packetData, bufferpos);		bufferpos += 2;
		try {
			DevicePubInfo._zDdnsSvr = new String(packetData, bufferpos,contLen, "EUC-KR"); bufferpos += contLen;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Masking with 0xFFFF turns the signed short into an unsigned port, so a wire value read
		// as -1 becomes 65535.
		DevicePubInfo._nDdnsPort = NetworkUtil.byteArrayToShort(packetData, bufferpos) & 0xFFFF;	bufferpos += 2;
		
		for(i = 0; i < 6; i++) {
			DevicePubInfo._c6MacAddr[i] = packetData[bufferpos]; bufferpos++;
		}		
		
		DevicePubInfo._dwIpWrtten = NetworkUtil.byteArrayToInt(packetData, bufferpos);		bufferpos += 4;
		
		// The five capacity counts again keep only the first byte of each four-byte slot;
		// _cCamAttached is read last and the cursor is not advanced past it.
		DevicePubInfo._cCameraMax = packetData[bufferpos];							bufferpos += 4;
		DevicePubInfo._cAudInMax = packetData[bufferpos];							bufferpos += 4;
		DevicePubInfo._cSensorMax = packetData[bufferpos];							bufferpos += 4;
		DevicePubInfo._cAlarmMax = packetData[bufferpos];							bufferpos += 4;
		DevicePubInfo._cRelayMax = packetData[bufferpos];							bufferpos += 4;
		DevicePubInfo._cCamAttached = packetData[bufferpos];
	}
}
