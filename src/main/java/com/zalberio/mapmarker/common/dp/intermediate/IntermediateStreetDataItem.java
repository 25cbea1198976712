/*
 * A street item that owns one segment and an optional list of browse keys. Its binary form is the
 * base intermediate item's fields, then a one-byte key count with each key's bytes, then the
 * segment's own bytes. write needs a segment to be set; read always builds a new one through
 * getIntermediateSegmentDataItemType. A null key list and an empty one are both written as a count
 * of 0.
 */
package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.binary.IDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

public class IntermediateStreetDataItem extends IntermediateDataItem implements IDataItem
{

	private IntermediateSegmentDataItem m_segment;
	private ArrayList m_browseKeys;
	
    public void setSegment(IntermediateSegmentDataItem segment)
    {
    	m_segment = segment;	    
    }
    
    public IntermediateSegmentDataItem getSegment()
    {
    	return m_segment;
    }    

    public void setBrowseKeys(ArrayList browseKeys)
    {
    	m_browseKeys = browseKeys;	    
    }

    public ArrayList getBrowseKeys()
    {
    	return m_browseKeys;
    }
    
    public void writeBrowseKeys(DataOutput output) throws IOException, MMJEDataCorruptedException
    {
    	// With no list, a count of 0 is written, and reading that back leaves m_browseKeys null.
    	if (m_browseKeys != null)
    	{
    		int nNumBrowseKeys = m_browseKeys.size();
    		
    		// Only the low 8 bits are written, and readBrowseKeys reads them back unsigned, giving
    		// 0 to 255 keys.
    		output.writeByte(nNumBrowseKeys);
    		
    		MapMarkerBrowseMultiLevelIndexKey browseKey;
    		for (int nKeyCount = 0; nKeyCount < nNumBrowseKeys; nKeyCount++)
    		{
    			// Every list element must be a MapMarkerBrowseMultiLevelIndexKey, or this cast
    			// throws ClassCastException.
    			browseKey = (MapMarkerBrowseMultiLevelIndexKey)m_browseKeys.get(nKeyCount);
    			browseKey.write(output);
    		}    		
    	}
    	else
    	{
    		output.writeByte(0);
    	}	
    }	    
    
    
    public void write(DataOutput dataOutput) throws IOException, MMJEDataCorruptedException
    {
    	super.write(dataOutput);
    	
    	writeBrowseKeys(dataOutput);
    	
    	// The segment follows the browse keys, so read has to take the keys first.
    	m_segment.write(dataOutput);
    }
    
    public void addBrowseKey(MapMarkerBrowseMultiLevelIndexKey namekey)
    {
        // The list is created on first use, so reading one or more keys turns a null list into a
        // real one.
        if(this.m_browseKeys == null)
        {
            this.m_browseKeys = new ArrayList();
        }
        this.m_browseKeys.add(namekey);
    }
    
    public void readBrowseKeys(DataInput dataInput) throws IOException, MMJEDataCorruptedException
    {
        // Keys are appended to any existing ones rather than replacing them.
        int numBrowseKeys = dataInput.readUnsignedByte();
        for(int i = 0; i < numBrowseKeys; i++)
        {
            MapMarkerBrowseMultiLevelIndexKey indexKey = new MapMarkerBrowseMultiLevelIndexKey();
            indexKey.read(dataInput);
            addBrowseKey(indexKey);
        }
    }    
    
    protected IntermediateSegmentDataItem getIntermediateSegmentDataItemType()
    {
    	return new IntermediateSegmentDataItem();
    }	
    
    public void read(DataInput input) throws IOException, MMJEDataCorruptedException
    {
    	super.read(input);
    	
    	readBrowseKeys(input);
    	
    	// Any segment already set is replaced by a fresh one from the factory hook.
    	m_segment = getIntermediateSegmentDataItemType();
    	m_segment.read(input);
    }		
    
}
