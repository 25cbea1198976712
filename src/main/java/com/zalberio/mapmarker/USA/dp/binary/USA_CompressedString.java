/*
 * Holds a short run of unsigned byte values and stores it as a one-byte count followed by one byte
 * per value; read rebuilds the values from that form. Values are appended through addByte, and
 * getLength reports how many array slots are in use.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.IDataItem;
import com.zalberio.mapmarker.utils.DataInputUtilities;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The purpose of this class is to contain a compressed character string,
 * held as up to 255 unsigned byte values.
 */
public class USA_CompressedString implements IDataItem {
	
	private short m_unsignedByteValues[] = null;	
	private int   m_nextByte = 0;
	private static final int MAX_COMPRESSED_STRING_LENGTH = 255;
	
	/**
	 * Allocates the full 255-slot array on the first call; values past the 255th are dropped
	 * without error, so the count always fits in the single length byte that write emits.
	 */
	void addByte(short unsignedByteValue){
		if ( m_unsignedByteValues == null ){
			m_unsignedByteValues = new short[MAX_COMPRESSED_STRING_LENGTH];
		}
		if ( m_nextByte < MAX_COMPRESSED_STRING_LENGTH ){
		    m_unsignedByteValues[m_nextByte++] = unsignedByteValue;
		}
	}
	
	int getLength(){
		return m_nextByte;
	}
	
	/**
	 * The array can be longer than getLength (255 slots after addByte) or exactly sized after
	 * read, and is null before either; bound reads by getLength.
	 */
	short[] getBytes(){
		return m_unsignedByteValues;
	}

	public void write(DataOutput out) throws IOException {		
		out.writeByte(m_nextByte);
		
		for(int i = 0; i < m_nextByte; ++i){
			out.writeByte(m_unsignedByteValues[i]);		
		}
	}

	public void read(DataInput in) throws IOException {		
		m_nextByte = in.readUnsignedByte();
		
		m_unsignedByteValues = new short[m_nextByte];	
		
		//Convert the signed bytes read into unsigned values.
		byte[] tmpBytes = DataInputUtilities.readByteArray(in, m_nextByte);
		
		for(int i = 0; i < m_nextByte; ++i){
		    byte tmp = tmpBytes[i];
		    // For example, a stored byte of -56 becomes 200.
		    m_unsignedByteValues[i] = (short) (tmp < 0 ? tmp + 256 : tmp);
		}
	}
}
