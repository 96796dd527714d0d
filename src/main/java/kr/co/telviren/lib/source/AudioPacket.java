package kr.co.telviren.lib.source;

/**
 * One audio frame; mData may be larger than the frame, so only the first mLen bytes hold valid
 * data.
 */
public class AudioPacket {
	public int  mCh_no;           // 사운드 채널 번호
	public int  mSamplingrate;    // 샘플링 속도
	public int  mAudioChannel;    // 채널 모노, 스테레오 틀리가 팜

	public byte[] mData;          // 전송 데이터 
	public int    mSize;          // 데이터의 전체 크기 
	public int    mLen;           // 현재 프레임의 유효 데이터 크기 

	public int mCodecType;
	public int mSubType;
	public int mBitrate;
}
