/*
 * Reads one NTv2 sub-grid header, which comes just before that sub-grid's point records. Like the
 * overview header, it is eleven 16-byte label/value pairs, 176 bytes in all, and must be read in
 * this order. Name, parent, bounds and increments are copied into NTV2SubgridInfo; the CREATED and
 * UPDATED values are read only to advance the stream.
 */
package com.zalberio.midev.coordsys.transform.ntv2;

import java.io.DataInput;
import java.io.IOException;

class NTV2SubgridHeader
{
	String SUB_NAME;
	String sub_name;
	String PARENT;
	/**
	 * Name of the enclosing sub-grid, or "NONE" for a top-level grid once trimmed.
	 */
	String parent;
	String CREATED;
	String created;
	String UPDATED;
	String updated;
	String S_LAT;
	double s_lat;
	String N_LAT;
	double n_lat;
	String E_LONG;
	double e_long;
	String W_LONG;
	double w_long;
	String LAT_INC;
	double lat_inc;
	String LONG_INC;
	double long_inc;
	String GS_COUNT;
	/**
	 * Number of point records after this header; GridShiftFile reads exactly this many and sizes
	 * the shift array at twice this count.
	 */
	int gs_count;
	int gs_count_padding;

	private NTV2SubgridHeader()
	{
	}

	static NTV2SubgridHeader read(final DataInput in) throws IOException
	{
		NTV2SubgridHeader result = new NTV2SubgridHeader();
    result.SUB_NAME = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
    result.sub_name = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
    result.PARENT = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
    result.parent = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
    result.CREATED = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
    result.created = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
    result.UPDATED = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
    result.updated = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
    result.S_LAT = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
    result.s_lat = in.readDouble();
    result.N_LAT = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
    result.n_lat = in.readDouble();
    result.E_LONG = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
    result.e_long = in.readDouble();
    result.W_LONG = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
    result.w_long = in.readDouble();
    result.LAT_INC = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
    result.lat_inc = in.readDouble();
    result.LONG_INC = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
    result.long_inc = in.readDouble();
    result.GS_COUNT = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
    result.gs_count = in.readInt();
    result.gs_count_padding = in.readInt();
    return result;
	}
}
