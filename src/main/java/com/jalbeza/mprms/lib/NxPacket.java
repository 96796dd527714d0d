/*
 * Holds one decoded media record and the helpers that decode it. parse_header rewinds an
 * array-backed ByteBuffer and reads a fixed header whose layout depends on the group number. It
 * fills the metadata fields and points inbuff/inoffset/insize at the payload inside that buffer's
 * own backing array, while raw_ptr/raw_size cover the whole record. copy then moves those fields
 * into another packet and copies the payload bytes into that packet's _stream. bswap_16_net and
 * bswap_32_net2 undo the reversed byte order used by group 8.
 */
package com.jalbeza.mprms.lib;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class NxPacket
{
	/**
	 * Payload slice of insize bytes starting at inoffset; after parse_header this is the parsed
	 * buffer's backing array itself, not a copy.
	 */
	public byte []  inbuff=null;
	public int		insize=0;
	public int		inoffset=0;

	public ByteBuffer 	outbuff=null;
	public int			outsize=0;
	public int			result=0;

	public byte []	outbuf=null;
	public int		w_org=0;
	public int		h_org=0;
	public int		w=0;
	public int		h=0;
	/**
	 * Whole record, frame_size + 4 bytes from the start of the same array as inbuff.
	 */
	public byte[]	raw_ptr=null;
	public int		raw_size=0;
	public int		frame_size=0;
	public int		seqmodule=0;
	public boolean	deinterlace=false;
	public boolean	nosig_h=false;

	public int      id=0;
	public int      ch=0;
	public int      frame_type=0;
	public int		issm=0;
	public int		evt_rec=0;
	public int		evt_md=0;
	public int		evt_ss=0;
	public int		time=0;
	public int      timemsec=0;
	public int      resolution=0;
	public int      res_vstd=0;
	public int      res_rsvd=0;
	public int      seq=0;
	public int      now_type=0;
	public int      reqid=0;
	public int      evt_vl=0;
	public int      evt_mu=0;
	public int      evt_ua=0;
	public int		fcc=0;




	public int		search_spd=5000;
	public float	fps=0;
	int neededSize=0;
	
	/**
	 * Gets its own copy of the payload in copy(), which writes to it without a null check, so the
	 * owner must create it first, as NxRingBuffer does for its slots.
	 */
	public ByteArrayOutputStream _stream=null;
	
	
	public int windowid=0;
	
	/**
	 * Copies metadata and the inbuff/raw_ptr references from pk, so both packets share those
	 * arrays. It then replaces _stream's content with pk's insize payload bytes taken from
	 * inoffset. The fields outbuff, outsize, result and outbuf are left unchanged.
	 */
	public void copy(NxPacket pk) {
		inbuff = pk.inbuff;
		insize = pk.insize;
		inoffset = pk.inoffset;
		
		raw_ptr = pk.raw_ptr;
		raw_size = pk.raw_size;
		
		w_org = pk.w_org;
		h_org = pk.h_org;
		w = pk.w;
		h = pk.h;
		frame_size = pk.frame_size;
		seqmodule = pk.seqmodule;
		deinterlace = pk.deinterlace;
		nosig_h = pk.nosig_h;
		
		id = pk.id;
		ch = pk.ch;
		frame_type = pk.frame_type;
		issm = pk.issm;
		evt_rec = pk.evt_rec;
		evt_md = pk.evt_md;
		evt_ss = pk.evt_ss;
		time = pk.time;
		timemsec = pk.timemsec;
		resolution = pk.resolution;
		res_vstd = pk.res_vstd;
		res_rsvd = pk.res_rsvd;
		seq = pk.seq;
		now_type = pk.now_type;
		reqid = pk.reqid;
		evt_vl = pk.evt_vl;
		evt_mu = pk.evt_mu;
		evt_ua = pk.evt_ua;
		fcc = pk.fcc;

		search_spd = pk.search_spd;
		fps=pk.fps;
		_stream.reset();
		_stream.write(pk.inbuff, pk.inoffset, pk.insize);

		windowid = pk.windowid;
	}
    /**
     * Reads four bytes at offset as a big-endian int: 01 02 03 04 gives 0x01020304. The 0xFF masks
     * stop bytes above 0x7F from sign-extending.
     */
    public static final int get4ByteToInt(final byte[] b, int offset) 
    {
		return (b[offset + 0] & 0xFF) << 24
				| (b[offset + 1] & 0xFF) << 16
				| (b[offset + 2] & 0xFF) << 8
				| (b[offset + 3] & 0xFF);
	}
	
    /**
     * Big-endian unsigned 16-bit value from the first two bytes of b: FF 10 gives 65296.
     */
    public static final int get2ByteToInt(final byte[] b) 
    {
		return (b[0] & 0xFF) << 8
				| (b[1] & 0xFF);
	}
	/**
	 * Swaps the two bytes of a short, so 0x1234 becomes 0x3412. The 0xFF mask drops the sign bits
	 * that the arithmetic right shift copies in.
	 */
	static short bswap_16_net(short x)  
	{
		return (short) ((x << 8) | ((x >> 8) & 0xFF));
	}

	static int bswap_32_net(int x)  
	{
		x = ((x << 8) & 0xFF00FF00) | ((x >> 8) & 0x00FF00FF);
		return (x >> 16) | (x << 16);
	}
	/**
	 * Reverses all four bytes by swapping each 16-bit half and exchanging the halves, so
	 * 0x12345678 becomes 0x78563412. The low half is masked to 16 bits so its sign cannot spill
	 * into the high half.
	 */
	static int bswap_32_net2(int x)
	{
		return (((int)bswap_16_net((short) x) << 16) | (bswap_16_net((short) (x >> 16)) & 0xFFFF));
	}
	
	/**
	 * Returns neededSize (frame_size + 4), or 0 for group 160 and for any group without a case.
	 * Reads start at position 0 in the buffer's current byte order. If the buffer is shorter than
	 * the chosen header, the read throws BufferUnderflowException.
	 */
	public int  parse_header(ByteBuffer data,int group)
	{
		int tmp,tmpspeed,tmp_res;
		byte tmp_byte;

		((Buffer) data).position(0);
		// Cleared first so that a group with no case returns 0.
		neededSize=0;
		
		// define the header 
		switch(group)
		{
		// Group 1 stores frame_size in 32-byte units and puts the payload 64 bytes in. Example: a
		// stored 100 gives frame_size 3200, neededSize 3204, inoffset 64 and insize 3204 - 4 - 32
		// - 32 = 3136.
		case 1:
			id             = data.getInt();
			time           = data.getInt();
			tmp_byte       = data.get();
			ch             = ((tmp_byte) & 0xf);
			frame_type     = ((tmp_byte >> 4) & 0xf);
			tmpspeed       = data.get();
			tmp            = data.get();
			tmp            = data.get();
			frame_size     = (data.getShort()*32);
			tmp            = data.getShort();
			tmp_byte	   = data.get();
			tmp_res 	   = (tmp_byte & 0xf);
			res_vstd 	   = ((tmp_byte >> 4) & 0x1);
			evt_md         = ((tmp_byte >> 5) & 0x1);
			evt_ss         = ((tmp_byte >> 6) & 0x1);
			evt_rec        = ((tmp_byte >> 7) & 0x1);
			tmp			   = data.get();
			tmp	           = data.getShort();
			tmp            = data.getInt();
			tmp_byte	   = data.get();
			issm	       = ((tmp_byte) & 0x1);
			evt_ua		   = ((tmp_byte>>1) & 0x1);
			evt_mu	       = ((tmp_byte>>2) & 0x1);
			now_type	   = ((tmp_byte>>3) & 0x1f);
			reqid          = ((data.get() >> 4) & 0xf);
			if(now_type != 0) {
				if (tmpspeed <= 12 && tmpspeed > 7){
				}
			}
			// Here tmp_res 1 maps to 1 and 2 maps to 0; any other value, 0 included, maps to 2.
			switch(tmp_res) {
			case 1: resolution = 1; break;
			case 2: resolution = 0; break;
			default: resolution = 2; break;
			}

			neededSize = (frame_size + 4);
			inoffset = 32 * 2;
			insize = (neededSize - 4 - 32) - 32;
			inbuff = data.array();
			raw_ptr = data.array();
			raw_size = neededSize;
			// The id read from the header is replaced by a fixed tag for this group; every case
			// except 160 does the same.
			id = 0xF3010000;
		
			break;
		// Group 2 has a full-int frame_size and a 32-byte header, so frame_size 1000 gives
		// neededSize 1004 and insize 968.
		case 2:
			id             = data.getInt();
			time           = data.getInt();
			tmp_byte       = data.get();
			ch             = ((tmp_byte) & 0xf);
			frame_type     = ((tmp_byte >> 4) & 0xf);
			tmp            = data.get();
			tmp	           = data.getShort();
			frame_size     = data.getInt();
			tmp_byte	   = data.get();
			tmp_res 	   = (tmp_byte & 0xf);
			res_vstd 	   = ((tmp_byte >> 4) & 0x1);
			evt_md         = ((tmp_byte >> 5) & 0x1);
			evt_ss         = ((tmp_byte >> 6) & 0x1);
			evt_rec        = ((tmp_byte >> 7) & 0x1);
			tmp			   = data.get();
			tmp			   = data.get();
			tmp			   = data.get();
			tmp	           = data.getInt();
			tmp_byte	   = data.get();
			issm	       = ((tmp_byte) & 0x1);
			evt_ua		   = ((tmp_byte>>1) & 0x1);
			evt_mu	       = ((tmp_byte>>2) & 0x1);
			now_type	   = ((tmp_byte>>3) & 0x1f);
			reqid          = ((data.get() >> 4) & 0xf);

			switch(tmp_res) {
			case 1: resolution = 1; break;
			case 2: resolution = 0; break;
			default: resolution = 2; break;
			}

			neededSize = (frame_size + 4);
			inoffset = 32;
			insize = (neededSize - 4 - 32);
			inbuff = data.array();
			raw_ptr = data.array();
			raw_size = neededSize;
			id = 0xF5010000;
			break;

		// In groups 7 and 10, ch and issm are whole bytes, frame_type is the stored byte plus one,
		// and the event flags sit in the low three bits.
		case 7:
		case 10:
			id             = data.getInt();
			ch             = (data.get());
			frame_type     = (data.get() + 1);
			issm           = data.get();
			tmp_byte       = data.get();
			evt_rec        = ((tmp_byte) & 0x1);
			evt_md         = ((tmp_byte>>1) & 0x1);
			evt_ss         = ((tmp_byte>>2) & 0x1);
			time           = data.getInt() + 1199145600;
			frame_size     = data.getInt();
			timemsec       = data.getInt();
			tmp_byte       = data.get();
			tmp_res        = tmp_byte&0x7;
			res_vstd       = (tmp_byte>>3)&1;
			tmp_byte       = data.get();
			if(tmp_byte < 0)
				tmp_byte+=256;

			tmp_byte         = data.get();
			// Made unsigned by adding 256 when negative, so a stored 0xC8 gives seq 200; fcc gets
			// the same value.
			tmp            = data.get();
			if(tmp < 0)
				tmp+=256;
			seq       = tmp;
			fcc=seq;

			tmp            = data.getInt();
			now_type  = data.get();
			reqid          = data.get();

			switch(tmp_res) {
			case 0: resolution = 0; break;
			case 1: resolution = 1; break;
			default: resolution = 2; break;
			}

			neededSize = (frame_size + 4);

			// Frame type 4, which is a stored 3, has 15 extra header bytes before its payload.
			if(frame_type == 4) {
				inoffset = 32+15;
				insize = (neededSize - 4 - 32) - 15;
				inbuff = data.array();
			}
			else{
				inoffset = 32;
				insize = (neededSize - 4 - 32);
				inbuff = data.array();
			}
			raw_ptr = data.array();
			raw_size = neededSize;
			id = 0x5641444E;
			// frame_size 0 sets nosig_h; insize is then -32, which NxRingBuffer.Put rejects.
			if (frame_size == 0)
				nosig_h = true;
			else
				nosig_h = false;
			break;
		// Group 8 stores time and frame_size in reversed byte order, so both are swapped after
		// reading.
		case 8:
			id             = data.getInt();
			
			time          = bswap_32_net2(data.getInt());
			
			tmp_byte       = data.get();
			ch             = ((tmp_byte) & 0xf);
			frame_type     = ((tmp_byte >> 4) & 0xf);
			tmp            = data.get();
			tmp	           = data.getShort();
			tmp = data.getShort();
			// Unsigned 16-bit count of 4-byte units: a short read as 0x0001 swaps to 0x0100 = 256,
			// giving frame_size 1024.
			frame_size = ((bswap_16_net((short) (tmp)) & 0xFFFF)*4);
			
			tmp = data.getShort();
			tmp_byte	   = data.get();
			tmp_res 	   = (tmp_byte & 0xf);
			res_vstd 	   = ((tmp_byte >> 4) & 0x1);
			evt_md         = ((tmp_byte >> 5) & 0x1);
			evt_ss         = ((tmp_byte >> 6) & 0x1);
			evt_rec        = ((tmp_byte >> 7) & 0x1);
			tmp			   = data.get();
			tmp	           = data.getShort();
			tmp	           = data.getInt();
			tmp_byte	   = data.get();
			issm	       = ((tmp_byte) & 0x1);
			evt_ua		   = ((tmp_byte>>1) & 0x1);
			evt_mu	       = ((tmp_byte>>2) & 0x1);
			now_type	   = ((tmp_byte>>3) & 0x1f);
			reqid          = ((data.get() >> 4) & 0xf);
			// Here tmp_res 1 maps to 0 and 2 maps to 1, the reverse of groups 1 and 2.
			switch(tmp_res) {
				case 1: resolution = 0; break;
				case 2: resolution = 1; break;
				default: resolution = 2; break;
			}

			neededSize = (frame_size + 4);
			// Only frame type 3 has its payload right after the 32-byte header; every other type
			// skips 20 more bytes.
			if(frame_type==3) {
				inoffset = 32;
				insize = (neededSize - 4 - 32);
			}
			else {
				inoffset = 32 + 20;
				insize = (neededSize - 4 - 32) - 20;
			}
			inbuff = data.array();
			
			raw_ptr = data.array();
			raw_size = neededSize;
			id = 0x4A444142;
			break;
		case 9:
		case 11:
		case 12:
		case 13:
			id             = data.getInt();
			time           = data.getInt();
			tmp_byte       = data.get();
			ch             = ((tmp_byte) & 0xf);
			frame_type     = ((tmp_byte >> 4) & 0xf);
			tmp            = data.get();
			tmp	           = data.getShort();
			tmp            = data.getShort();
			fcc			   = data.getShort();
			frame_size     = tmp = data.getInt();
			tmp_byte	   = data.get();
			tmp_res 	   = (tmp_byte & 0xf);
			res_vstd 	   = ((tmp_byte >> 4) & 0x1);
			evt_md         = ((tmp_byte >> 5) & 0x1);
			evt_ss         = ((tmp_byte >> 6) & 0x1);
			evt_rec        = ((tmp_byte >> 7) & 0x1);
			tmp			   = data.get();
			tmp_byte	   = data.get();
			issm	       = ((tmp_byte) & 0x1);
			evt_ua		   = ((tmp_byte>>1) & 0x1);
			evt_mu	       = ((tmp_byte>>2) & 0x1);
			now_type	   = ((tmp_byte>>3) & 0x1f);
			reqid          = ((data.get() >> 4) & 0xf);
		
			// Groups 11 and 12 keep the raw 4-bit code, while 9 and 13 use the group 8 mapping.
			if(group==11)
				resolution   = tmp_res;
			else if(group==12)
				resolution   = tmp_res;
			else {
				switch(tmp_res) {
				case 1: resolution = 0; break;
				case 2: resolution = 1; break;
				default: resolution = 2; break;
				}

			}

			neededSize = (frame_size + 4);

			
			inoffset = 32;
			insize = (neededSize - 4 - 32);
			inbuff = data.array();
			
			raw_ptr = data.array();
			raw_size = neededSize;
			id = 0x6041444E;
			break;
		// Group 160 reads only frame_size, time and ch. It leaves neededSize at 0 and does not
		// touch the payload fields.
		case 160:
			frame_size     = data.getInt();
			tmp_byte       = data.get();
			time   = (int)(data.getLong() / 1000000);	
			time += 3600*9;// GMT+9;
			ch =data.get();
		}
		return neededSize;
	}
	
	

}
