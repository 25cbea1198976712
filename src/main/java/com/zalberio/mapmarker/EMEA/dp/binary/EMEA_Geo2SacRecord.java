/*
 * Pairs a sac number with an EMEA_GeoBase, and its serialized form is exactly the base class's,
 * since read and write only delegate. The no-argument form starts at sac 0 with a new
 * EMEA_GeoBase, which newInstance uses to make blank records.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class EMEA_Geo2SacRecord extends MMJGeo2SacRecord
{
	
	public EMEA_Geo2SacRecord()
	{
		super(0, new EMEA_GeoBase());
	}
	
	public EMEA_Geo2SacRecord(int sac, EMEA_GeoBase base)
    {
        super(sac, base);
    }
    
    public void read(DataInput in) throws IOException, MMJEDataCorruptedException
    {
        super.read( in );
        // nothing to read.
    }
    public void write(DataOutput out) throws IOException, MMJEDataCorruptedException
    {
        super.write( out );
        // nothing to write.
    }
    
    public MMJGeo2SacRecord newInstance ()
    {
        return new EMEA_Geo2SacRecord();
    }
}
