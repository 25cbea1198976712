package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Simple encapsulation of a street file name.
 */
public class SacFileData {
    private final String m_streetFileName;
    
	/**
	 * Create a SacFileData using the specified street file name.
	 * @param streetFileName the name of the street file
	 */
	public SacFileData(final String streetFileName) {
		m_streetFileName = streetFileName;
	}
	
	/**
	 * Return the name of the street file.
	 * @return the name of the street file
	 */
	public String getStreetFileName() {
		return m_streetFileName;
	}
	
	/**
	 * The name is stored as modified UTF-8 with a two-byte length, so it must encode to at most
	 * 65535 bytes.
	 */
	public static SacFileData read(final DataInput in) throws IOException {
        return new SacFileData(in.readUTF());
    }
    
    public void write(final DataOutput out) throws IOException {
        out.writeUTF(m_streetFileName);
    }
}
