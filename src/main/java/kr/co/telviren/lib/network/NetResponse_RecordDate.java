/*
 * Interprets a 32-bit day mask for one month, where bit i marks day i+1. Depending on
 * bLastRecDate, it produces either per-day flags in bRecDate or the two latest recorded days.
 */
package kr.co.telviren.lib.network;

import java.util.Arrays;

import kr.co.telviren.lib.util.NetworkUtil;

public class NetResponse_RecordDate extends NetHdr_Packet {

    public int nLatestDate = 0;
    public int nLastDataDate = 0;
    public boolean[] bRecDate = new boolean[31];
    public NetResponse_RecordDate() {
    	nLatestDate = 0;
        nLastDataDate = 0;
        
        Arrays.fill(bRecDate, false);
    }
    
    
    /***
     * @brief 해당 채널의 녹화된 날짜mask  값을 받아서 마지막 데이터 업로드 날짜와 해당 채널을 녹화 한 마지막 날짜를 반환한다.
     * @param 패킷 데이터의 정보값을 받는 변수 
     * @param 마지막 날짜를 갖는 변수 (실제로는 해당 채널이 녹화된 마지막 날짜를 받음)
     * @return void
     */
    
    public void parseData(byte[] packetData, int length,boolean bLastRecDate)
    {
    	Arrays.fill(bRecDate, false);
    	
    	// The int is widened to long, so a mask with its top bit set stays negative, fails the
    	// test below, and leaves only the cleared flags.
    	long nDateMask = NetworkUtil.byteArrayToInt(packetData,0);	
    	if(nDateMask > 0) {

    		if (bLastRecDate) {//해당 채널의 녹화된 최대 날짜를 가져옴
    			for (int i = 0; i < 31; i++) {
    				if(((1 << i) & (nDateMask)) > 0) {
    					nLatestDate = (i+1);
    				}
    			}

    			// Example: mask 0b1010 (days 2 and 4) gives nLatestDate 4, and the scan below day
    			// 4 then gives nLastDataDate 2.
    			if(nLatestDate != 0) {
    				for(int i = 0; i < (nLatestDate -1); i++) {
    					if(((1 << i) & (nDateMask)) > 0) {
    						nLastDataDate = (i+1);
    					}
    				}
    			}
    		} else {
    			for ( int i = 0; i < 31; i++ ){
    				if ( ((1 << i) & nDateMask) == (1 << i )){
    					bRecDate[i] = true;
    				} else {
    					bRecDate[i] = false;
    				}
    				
    				// nLatestDate ends at 31 in this branch whatever bits are set.
    				nLatestDate = i + 1;
    			}

    		}
    	}
    }

}
