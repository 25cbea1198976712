/*
 * A range item that holds a list of unit items. Its binary form is the base intermediate item's
 * fields followed by a short unit count and each unit's own bytes. getIntermediateUnitDataItemType
 * is the hook that chooses which unit class read creates.
 */
package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.binary.IDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

public class IntermediateRangeDataItem extends IntermediateDataItem implements IDataItem
{

	/**
	 * Created with the object, so it is never null and starts empty.
	 */
	private ArrayList m_units = new ArrayList();	
	
    public void addUnit(IntermediateUnitDataItem item)
    {
    	m_units.add(item);	    
    }
    
    public ArrayList getUnits()
    {
    	return m_units;
    }

    
    protected void writeUnits(DataOutput output) throws IOException, MMJEDataCorruptedException
    {
		ArrayList units = getUnits();
		int nNumUnits = m_units.size();
		
		// The count is written as a short, and readUnits reads it back signed.
		output.writeShort(nNumUnits);
		
		for (int nCount = 0; nCount < nNumUnits; nCount++)
		{
			IntermediateUnitDataItem unit = (IntermediateUnitDataItem)units.get(nCount);
			unit.write(output);				
		}
    }
    
    public void write(DataOutput output) throws IOException, MMJEDataCorruptedException
    {
    	super.write(output);	
    	writeUnits(output);
    }
    
    protected IntermediateUnitDataItem getIntermediateUnitDataItemType()
    {
    	return new IntermediateUnitDataItem();
    }		
    protected void readUnits(DataInput input) throws IOException, MMJEDataCorruptedException
    {
		// Read signed, so a count of zero or less adds no units.
		int nNumUnits = input.readShort();
		
		IntermediateUnitDataItem unit;
		for (int nCount = 0; nCount < nNumUnits; nCount++)
		{
			unit = getIntermediateUnitDataItemType();
			unit.read(input);
			
			// Units are appended, so reading into an item that already has units keeps the old
			// ones ahead of the new.
			addUnit(unit);				
		}		
    }

    public void read(DataInput input) throws IOException, MMJEDataCorruptedException
    {
    	super.read(input);
    	
    	readUnits(input);
    }	    
}
