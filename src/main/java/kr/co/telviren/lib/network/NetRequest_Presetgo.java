/*
 * Builds a preset go body of channel, preset number and a fixed byte 1, 15 bytes in all.
 */
package kr.co.telviren.lib.network;

public  class NetRequest_Presetgo  extends NetHdr_Packet {
		
		public int chNo;		
		public int presetNo;
		
		public NetRequest_Presetgo() {	 
			mPacketID = 0x0A03_0207;
			chNo      = -1;
			presetNo  = 0; 
		} 
		
		public int getLength() { 
			return super.getLength()
					+ 1
					+ 1
					+ 1;	 
		}
		
		public int setPacket(byte[] reqData, int reqDataLen) { 
			 
			mAppedDataLen = getLength() - super.getLength();
			
			int pos = super.setPacket(reqData, reqDataLen); 
			// chNo and presetNo are cut to their low byte, so preset number 256 goes out as 0.
			reqData[pos] = (byte)chNo;
			pos += 1;
			reqData[pos] = (byte)presetNo;
			pos += 1;
			// The third byte is 1 whatever the fields hold.
			reqData[pos] = (byte)1;
			pos += 1;
			 
			return pos;			
		}
	}
