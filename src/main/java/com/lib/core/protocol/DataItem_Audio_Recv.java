/*
 * Holds one received audio payload with its codec details, and its constructor tags it as an audio
 * unit. Release drops the buffer and zeroes mLen but leaves the other fields.
 */
package com.lib.core.protocol;

public class DataItem_Audio_Recv extends DataUnitItem {

	public byte[] mData = null;
	public int mLen = 0;
	public int mAudioChannel = 0;
	public int mCodecType = 0;
	public int mSamplingrate = 0;
	public int mBitrate = 0;
	public int mSubType = 0;
	public int mSize = 0;
	public int mCh_no = -1;
	public DataItem_Audio_Recv() {
		m_DataUnitType = DataUnitItem.DATA_UNIT_AUDIO;
	}
	public void Release() {
		if(mData != null) {
			mData = null;
		}
		mLen = 0;
	}

}
