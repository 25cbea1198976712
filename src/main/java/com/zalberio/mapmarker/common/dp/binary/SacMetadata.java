package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * <code>SacMetadata</code> holds the number of entries of a sac file,
 * if no custom metadata is needed. If anmy custom metadata isneeded,
 * a sublass can override it for:  <code>read(DataInput in)</code>
 * <code>write(DataOutput out)</code> and of course add methods for public access.. 
 */
public class SacMetadata {
	/**
	 * Only a single int is stored; subclasses that add fields must keep read and write in the same
	 * order.
	 */
	private int numOfEntries = 0;
		
	/**
	 * set the new count of entries values
	 */	
	public void updatedNumOfEntries(final int newNumberOfEntries) {
		numOfEntries = newNumberOfEntries;
	}
	
	/**
	 * 
	 * @return the number of entries from the metadata.
	 */
	public int getNumberOfEntries() {
		return numOfEntries;
	}
	
	/**
	 * Writes the number of entries.
	 */		
	public void write(final DataOutput out) throws IOException, MMJEDataCorruptedException {
		// Written as a four-byte big-endian int, matching read.
		out.writeInt(numOfEntries);
	}
		
		
	/**
	 * Reads the number of entries.
	 */		
	public void read(final DataInput in) throws IOException, MMJEDataCorruptedException {
		numOfEntries = in.readInt();
	}

	/**
	 * Return a new instance of this object.
	 * @return a new instance of this object
	 */
	public SacMetadata newInstance() {
		// Subclasses must override this, or they get a plain SacMetadata without their own fields.
		return new SacMetadata();
	}
}
