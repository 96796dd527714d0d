/*
 * Lists the packet IDs as int constants, grouped into requests, answers and video transport. Each
 * answer ID is its request ID with the top nibble set to A, so 0x0B01_0001 becomes 0xAB01_0001.
 * That sets the sign bit, so every answer ID and id_transported_video is a negative int in Java
 * and must be compared as an int.
 */
package kr.co.telviren.lib.network;

public class NetPacket_ID {

// Request packet id
	public static final  int id_request_login 				= 0x0B01_0001;
    public static final  int id_request_logout 				= 0x0B01_0002;
	public static final  int id_request_chopen 				= 0x0B01_0003;
	public static final  int id_request_chclose 			= 0x0B01_0004;
	public static final  int id_request_chkalive 			= 0x0B00_0000;

    public static final  int id_request_chk_reg_device 		= 0x0A0B_0100;
    public static final  int id_request_attach_device 		= 0x0A0B_0001;
    public static final  int id_request_detach_device 		= 0x0A0B_0002;

    public static final  int id_request_hw_info 			= 0x0B00_0001;

// Answer packet id
	public static final  int id_answer_login 				= 0xAB01_0001;
	public static final  int id_answer_logout 				= 0xAB01_0002;
	public static final  int id_answer_chopen 				= 0xAB01_0003;
	public static final  int id_answer_chclose 				= 0xAB01_0004;
	public static final  int id_answer_chkalive 			= 0xAB00_0000;

    public static final  int id_answer_chk_reg_device 		= 0xAA0B_0100;
    public static final  int id_answer_attatch_device 		= 0xAA0B_0001;
    public static final  int id_answer_detach_device 		= 0xAA0B_0002;

    public static final  int id_answer_hw_info				= 0xAB00_0001;

// transport
	public static final  int id_transported_video 			= 0xAB02_0001;

}
