package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.midev.geometry.DirectPosition;

/**
 * Provides a source of compressed segment geometry data
 */
public interface ICompressedSegment extends IDataItem
{
	/**
	 * Converts the object to an array of DirectPosition objects
	 */
	public DirectPosition[] convert();
	
	/**
	 * Returns the number of points in the object.
	 * 
	 * @return The number of points.
	 */
	public short getNumberPoints();
	
	/**
	 * Sets the origin
	 * 
	 * @param pnt the origin
	 */
	public void setOrigin(DirectPosition pnt);

	/**
	 * Gets the X decompression factor for this segment
	 * 
	 * @return the factor
	 */
	public long getXFactor();
	
	/**
	 * Gets the Y decompression factor for this segment
	 * 
	 * @return the factor
	 */
	public long getYFactor();
}
