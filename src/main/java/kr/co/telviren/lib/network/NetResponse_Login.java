/*
 * Decodes the login reply body into device capability fields and two lists: one PTZ_Info per
 * camera, and one Preset_Info per camera that has presets. parseData moves a single cursor through
 * three fixed-stride regions: a 19-byte header, a PTZ table padded to 32 slots of 10 bytes, and a
 * preset table whose per-channel count bytes are padded to 32. Every later offset depends on
 * maxCam, which is read first, so the reads must stay in this order.
 */
package kr.co.telviren.lib.network;

import java.util.ArrayList;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_Login extends NetHdr_Packet {
	public short maxCam = 0;
	public byte typeOfDevice = 0;
	public int maskCamera= 0;
	public int maskRecord= 0;
	public int maskPermission = 0;
	public int maskFunction = 0;

	private byte numOfPreset = 0;
	public short presetNameLength = 0;
	public String presetName = null;

	public byte twoWayAudio;
	/**
	 * parseData never clears either list, so parsing twice into one instance appends to the
	 * earlier entries.
	 */
	public ArrayList <PTZ_Info> PTZ_Info_List = new ArrayList <PTZ_Info>();
	public ArrayList <Preset_Info> Preset_Info_List = new ArrayList <Preset_Info>();
	
	/**
	 * Holds one camera's 10-byte PTZ record: two four-byte words and two single bytes, as read by
	 * parseData.
	 */
	class PTZ_Info {
		public int ptzAction = 0;
		public int ptzActionEx = 0;
		public byte maxLight = 0;
		public byte maxAux = 0;
		public byte maxSensor = 0;
		public byte maxAlarm = 0;

		public PTZ_Info() {
		}
	}
	
	class Preset_Info {
		public int presetNo = 0;
		public String[] presetName;
		
		public Preset_Info(int presetNum) {
			presetNo = presetNum;
			presetName = new String[presetNum];
		}
		
		public void Release() {
			for(int i = 0; i < presetNo; i++) {
				presetName[i] = null;
			}
		}
	}

	public void parseData(byte packetData[], int length) {
		int i = 0;
		int bufferpos = 0;

		maxCam = NetworkUtil.byteArrayToShort(packetData, bufferpos); 
		bufferpos += 2;
		typeOfDevice = packetData[bufferpos];bufferpos += 1;
		maskCamera = NetworkUtil.byteArrayToInt(packetData, bufferpos); bufferpos += 4;
		maskRecord = NetworkUtil.byteArrayToInt(packetData, bufferpos); bufferpos += 4;
		maskPermission = NetworkUtil.byteArrayToInt(packetData, bufferpos); bufferpos += 4;
		maskFunction = NetworkUtil.byteArrayToInt(packetData, bufferpos); bufferpos += 4;
		
		if(maxCam != 0) {
			for(i = 0; i < maxCam; i++) {
				PTZ_Info info = new PTZ_Info();
				
				info.ptzAction = NetworkUtil.byteArrayToInt(packetData, bufferpos); bufferpos += 4;
				info.ptzActionEx = NetworkUtil.byteArrayToInt(packetData, bufferpos); bufferpos += 4;
				info.maxSensor = packetData[bufferpos]; bufferpos += 1;
				info.maxAlarm = packetData[bufferpos]; bufferpos += 1;
				PTZ_Info_List.add(info);
			}
			
			// 32채널 기준으로 남은 채널 수만큼 패딩을 건너뜀
			bufferpos += 10*(32-maxCam);
		} else {
			bufferpos += 10*32;
		}

		if(maxCam != 0) {
			for ( i = 0; i < maxCam; i++ ){
				numOfPreset = packetData[bufferpos];bufferpos += 1;
				if ( numOfPreset > 0 )
				{
					// Only channels with at least one preset get an entry, so an index into
					// Preset_Info_List is not a channel number.
					Preset_Info presetInfo = new Preset_Info(numOfPreset); 
					for ( int j = 0; j < numOfPreset; j++ ){
						presetNameLength = NetworkUtil.byteArrayToShort(packetData, bufferpos); bufferpos += 2;
						// A zero length consumes no text bytes and leaves that slot of presetName
						// null.
						if ( presetNameLength > 0 )
						{
							presetName = new String(packetData, bufferpos, presetNameLength); bufferpos += presetNameLength;
							presetInfo.presetName[j] = presetName; 
						}
					}
					Preset_Info_List.add(presetInfo);
				}
			}
			
			// 32채널 기준으로 남은 채널 수만큼 패딩을 건너뜀
			bufferpos += 1*(32-maxCam);
		} else {
			bufferpos += 1*32;
		}
		
		twoWayAudio = packetData[bufferpos];bufferpos +=1;
	}
}
