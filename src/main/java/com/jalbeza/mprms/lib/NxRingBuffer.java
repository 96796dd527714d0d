/*
 * Passes records from a producer to a consumer through a fixed ring of 10 preallocated packets.
 * Put copies into the slot after widx. The consumer peeks at the slot after ridx with
 * GetPacketBuffer, then advances with MoveReadIdx. One slot always stays empty, so at most 9
 * packets wait.
 */
package com.jalbeza.mprms.lib;

import java.io.ByteArrayOutputStream;

public class NxRingBuffer
{

	public final static int MAX_Q_SIZE = 10;
	public final static int INIT_Q_SIZE = 1920 * 8;

	public ByteArrayOutputStream[] _q=null;
	public NxPacket[] _pk = new NxPacket[MAX_Q_SIZE];
	int	widx=0;
	int	ridx=0;
	private Object mLock=new Object();
	

	public NxRingBuffer()
	{
		for(int i=0;i<MAX_Q_SIZE;i++) {
			_pk[i] = new NxPacket();
			_pk[i]._stream = new ByteArrayOutputStream();
		}

	}

	public boolean CanGetPacket()
	{
		if(ridx!=widx)
			return true;
		return false;
	}

	public NxPacket GetPacketBuffer()
	{
		synchronized (mLock) {
			NxPacket pk=null;
			if(ridx==widx)
				return null;
			pk=_pk[(ridx+1)%MAX_Q_SIZE];
			return pk;
		}
	}

	public void MoveReadIdx()
	{
		if(ridx!=widx)				
			ridx=(ridx+1)%MAX_Q_SIZE;
	}

	public boolean Put(NxPacket pk)
	{
		synchronized (mLock) {
			int nidx=(widx+1)%MAX_Q_SIZE;

			// Full when the next write slot is the last consumed one: with ridx 0 and widx 9, a
			// tenth packet is refused.
			if(nidx==ridx)
				return false;

			if(pk.insize<0 || pk.insize>300*1024)
				return false;

			if(pk.inbuff==null || pk.inoffset<0 || pk.inoffset>pk.inbuff.length-pk.insize)
				return false;


			_pk[nidx].copy(pk);

			widx=nidx;

			return true;

		}

	}





}
