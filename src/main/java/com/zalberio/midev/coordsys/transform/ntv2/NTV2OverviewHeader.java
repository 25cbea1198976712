/*
 * Reads the fixed-length NTv2 overview header that opens a grid file. The stream is positional, so
 * the fields must be read in exactly this order. Each value follows its 8-byte label, ints are
 * followed by 4 padding bytes and text values take 8 bytes. Every label/value pair therefore spans
 * 16 bytes, and the header spans 11 × 16 = 176.
 */
package com.zalberio.midev.coordsys.transform.ntv2;

import java.io.DataInput;
import java.io.IOException;

class NTV2OverviewHeader
{
	String NUM_OREC;
	int num_orec;
	int num_orec_padding;
	String NUM_SREC;
	int num_srec;
	int num_srec_padding;
	String NUM_FILE;
	int num_file;
	int num_file_padding;
	String GS_TYPE;
	String gs_type;
	String VERSION;
	String version;
	String SYSTEM_F;
	String system_f;
	String SYSTEM_T;
	String system_t;
	String MAJOR_F;
	double major_f;
	String MINOR_F;
	double minor_f;
	String MAJOR_T;
	double major_t;
	String MINOR_T;
	double minor_t;

	private NTV2OverviewHeader()
	{
	}

	/**
	 * Upper-case fields hold the labels and lower-case ones the values. GridShiftFile uses only
	 * num_file, the number of sub-grids it then reads; the rest are read so that the stream ends
	 * at the first sub-grid header.
	 */
	static NTV2OverviewHeader read(final DataInput in) throws IOException
	{
	    NTV2OverviewHeader result = new NTV2OverviewHeader();
	    result.NUM_OREC = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
	    result.num_orec = in.readInt();
	    result.num_orec_padding = in.readInt();
	    result.NUM_SREC = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
	    result.num_srec = in.readInt();
	    result.num_srec_padding = in.readInt();
	    result.NUM_FILE = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
	    result.num_file = in.readInt();
	    result.num_file_padding = in.readInt();
	    result.GS_TYPE = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
	    result.gs_type = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
	    result.VERSION = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
	    result.version = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
	    result.SYSTEM_F = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
	    result.system_f = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
	    result.SYSTEM_T = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
	    result.system_t = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
	    result.MAJOR_F = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
	    result.major_f = in.readDouble();
	    result.MINOR_F = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
	    result.minor_f = in.readDouble();
	    result.MAJOR_T = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
	    result.major_t = in.readDouble();
	    result.MINOR_T = GridShiftFile.readChars(in, GridShiftFile.NTV2_REC_LEN);
	    result.minor_t = in.readDouble();
	    return result;
	}
}
