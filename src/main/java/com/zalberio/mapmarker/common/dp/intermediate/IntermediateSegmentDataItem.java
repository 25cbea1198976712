/*
 * A segment item holding shape points and range items. Its binary form is the base intermediate
 * item's fields, then an unsigned short point count with an x and y double per point, then an
 * unsigned short range count with each range's bytes. read must consume points before ranges
 * because write emits them in that order. getIntermediateRangeDataItemType chooses the range class
 * that read creates.
 */
package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.binary.IDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

public class IntermediateSegmentDataItem extends IntermediateDataItem implements IDataItem
{

	/**
	 * Both lists are created with the object, never null, and reading appends to them.
	 */
	private ArrayList m_ranges = new ArrayList();
	private ArrayList m_points = new ArrayList();
	
    public void addRange(IntermediateRangeDataItem item)
    {
    	m_ranges.add(item);	    
    }
    
    public ArrayList getRanges()
    {
    	return m_ranges;
    }

    public void addPoint(DirectPosition point)
    {
    	m_points.add(point);	    
    }
    
    public ArrayList getPoints()
    {
    	return m_points;
    }
    
    protected void writeRanges(DataOutput output) throws IOException, MMJEDataCorruptedException
    {
		ArrayList ranges = getRanges();
		int nNumRanges = ranges.size();
		
		// The count takes 16 bits and readRanges reads it unsigned, so counts from 0 to 65535
		// round-trip.
		output.writeShort(nNumRanges);
		
		for (int nCount = 0; nCount < nNumRanges; nCount++)
		{
			IntermediateRangeDataItem range = (IntermediateRangeDataItem)ranges.get(nCount);
			range.write(output);				
		}
    }
    
    protected void writePoints(DataOutput output) throws IOException, MMJEDataCorruptedException
    {
		ArrayList points = getPoints();
		int nNumPoints = points.size();
		
		// Read back with readUnsignedShort, so counts from 0 to 65535 round-trip.
		output.writeShort(nNumPoints);
		
		for (int nCount = 0; nCount < nNumPoints; nCount++)
		{
			DirectPosition point = (DirectPosition)points.get(nCount);
			// X is written before Y for each point, and readPoints relies on that order.
			output.writeDouble(point.getX());
			output.writeDouble(point.getY());
		}
    }    
    
    public void write(DataOutput output) throws IOException, MMJEDataCorruptedException
    {
    	super.write(output);
    	writePoints(output);	
    	writeRanges(output);
    }
    
    /**
     * Override to make readRanges create a range subclass.
     */
    protected IntermediateRangeDataItem getIntermediateRangeDataItemType()
    {
    	return new IntermediateRangeDataItem();
    }		
    protected void readRanges(DataInput input) throws IOException, MMJEDataCorruptedException
    {
		int     				nNumRanges;

		nNumRanges = input.readUnsignedShort();
		
		
		IntermediateRangeDataItem range;
		for (int nCount = 0; nCount < nNumRanges; nCount++)
		{
			range = getIntermediateRangeDataItemType();
			range.read(input);
			
			addRange(range);				
		}		
    }
    
    protected void readPoints(DataInput input) throws IOException, MMJEDataCorruptedException
    {
		int     				nNumPoints;

		nNumPoints = input.readUnsignedShort();
		
		DirectPosition point;
		for (int nCount = 0; nCount < nNumPoints; nCount++)
		{
			// Java evaluates arguments left to right, so the first double read becomes X, matching
			// writePoints.
			point = new DirectPosition(input.readDouble(), input.readDouble());			
			addPoint(point);				
		}		
    }    

    public void read(DataInput input) throws IOException, MMJEDataCorruptedException
    {
    	super.read(input);
    	readPoints(input);    	
    	readRanges(input);
    }	
    
}
