/*
 * Finds the earliest recorded minute across channel blocks, or the latest when bFirstRecTime is
 * false, and stores it in szRecTime as HHMM. The first byte counts the blocks; each block is one
 * skipped byte plus 1440 minute flags, so block k starts at offset 1 + 1441k.
 */
package kr.co.telviren.lib.network;

public class NetResponse_RecordTime extends NetHdr_Packet {

	String szRecTime = "0";

	public NetResponse_RecordTime() {
		szRecTime = "0";
	}

	public void parseData(byte[] packetData, int length, boolean bFirstRecTime)
	{
		int nPos = 0;
		
		int firstTCnt = 0;
		int chfTCnt = 0;
		
		byte byResult = packetData[nPos]; nPos += 1;
		boolean bFirstchk = true;

		if (bFirstRecTime) {
			for (int i = 0; i < byResult; i++) {
				nPos += 1;
				chfTCnt = -1;

				for (int j = 0; j < 60*24; j++) {
					if (packetData[nPos + j] != 0) {
						chfTCnt = j;
						break;
					}
				}

				if (chfTCnt < 0) {
					// channel has no recorded minutes
				} else if (bFirstchk && firstTCnt == 0) {
					firstTCnt = chfTCnt;
					bFirstchk = false;
				} else {
					if(chfTCnt < firstTCnt) {
						firstTCnt = chfTCnt;
					}
				}
				nPos += 60*24;
			}
		} else {
			for (int i = 0; i < byResult; i++) {
				nPos += 1;

				for (int j = 0; j < 60*24; j++) {
					if (packetData[nPos + j] != 0) {
						chfTCnt = j;
					}
				}

				if (bFirstchk && firstTCnt == 0) {
					firstTCnt = chfTCnt;
					bFirstchk = false;
				} else {
					if(chfTCnt > firstTCnt) {
						firstTCnt = chfTCnt;
					}
				}
				nPos += 60*24;
			}
		}
		
		// Example: minute 605 gives hh 10 and mm 5, so szRecTime is "1005"; a result of minute 0
		// also yields "0000".
		if(firstTCnt > 0) {
			int hh = firstTCnt / 60;
			int mm = firstTCnt % 60;
			String szH = (hh < 10) ? ("0"+hh) : String.valueOf(hh);
		    String szM = (mm < 10) ? ("0"+mm) : String.valueOf(mm);
		    szRecTime = szH + szM;
		} else {
			szRecTime = "0000";
		}
	}
}
