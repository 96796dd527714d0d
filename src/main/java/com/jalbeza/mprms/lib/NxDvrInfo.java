/*
 * Plain holder of a recorder's reported identity, capacity, channel titles and status fields, with
 * no behaviour of its own.
 */
package com.jalbeza.mprms.lib;

public class NxDvrInfo {	
	
	public int id;
	public String model_name;	
	public String model_subname;
	public String webcode;
	public String fwver;
	public int model;
	public int model_org;
	public int vendor;
	public int group;
	public int hw_ver;
	public int fw_ver;	
	public int nw_ver;	
	
	/**
	 * maxch starts at 0, so loops bounded by it do nothing until it is assigned.
	 */
	public int maxch = 0;
	public int maxAudioCh;
	public boolean iscaps = false;
	/**
	 * Sixteen title slots, all null until filled.
	 */
	public String[] chTitle = new String[16];
	
	public int ntsc_pal;
	public int title_type;
	public int bandWidth;
	
	public int info_hardErr = 0;
	public int info_vl = 0;
	public int info_authmask = 0;
	public int info_covert = 0;
	/**
	 * Starts with the low 28 bits set, unlike the other info fields, which start at 0.
	 */
	public int info_recmask = 0x0FFFFFFF;
	public int info_adomask = 0;
	public int info_nodata = 0;
	public int info_level = 0;

	public byte info_hdderr = 0;
	public byte info_diskfull = 0;
	public byte info_overwrite = 0;
	public byte info_hddused = 0;
	public int	info_rec_start = 0;
	public int	info_rec_end = 0;
	public byte info_hddnum = 0;
	public byte info_hdd0t = 0;
	public byte info_hdd1t = 0;
	public byte info_hdd2t = 0;
	public byte info_hdd3t = 0;
	public byte info_hdd4t = 0;
	public byte info_hdd5t = 0;
	public byte info_rectype = 0;

}
