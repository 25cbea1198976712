package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.CompressedSegment;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A data item subclass for AUS post office data used in writing and reading jdr files.
 */
public class AUS_PostOfficeDataItem extends AUS_PostOfficeRecord implements IDataFileDataItem
{
    // Defines the mask bits for the various fields in the record
    private static final byte POSTCODE = 0x1;
    private static final byte AREANAME1 = 0x2;
    private static final byte AREANAME3 = 0x4;

    public AUS_PostOfficeDataItem()
    {
        super();
    }

    public AUS_PostOfficeDataItem(AUS_PostOfficeRecord record)
    {
        super(record);
    }

    /**
     * Layout: one mask byte, then each non-null string as UTF in mask bit order, then X and Y as
     * scaled longs. read must keep the same order.
     */
    public void write(DataOutput out, MMJDataFileMetadata metadata) throws IOException
    {
        // Build the field mask and write it to the stream
        int mask = 0;

        if (getPostCode() != null)
        {
            mask = (mask | POSTCODE);
        }
        if (getAreaName1() != null)
        {
            mask = (mask | AREANAME1);
        }
        if (getAreaName3() != null)
        {
            mask = (mask | AREANAME3);
        }

        // writeByte keeps only the low 8 bits; the three flags fit.
        out.writeByte(mask);

        // Write fields
        if ((mask & POSTCODE) != 0) out.writeUTF(getPostCode());
        if ((mask & AREANAME1) != 0) out.writeUTF(getAreaName1());
        if ((mask & AREANAME3) != 0) out.writeUTF(getAreaName3());

        // Write location
        out.writeLong(
            CompressedSegment.convertDoubleToLongAndRound(getLocation().getX(), metadata.getXPow10()));
        out.writeLong(
            CompressedSegment.convertDoubleToLongAndRound(getLocation().getY(), metadata.getYPow10()));
    }

    /**
     * Null-valued fields are absent from the stream and left unset, so they stay null on a fresh
     * item.
     */
    public void read(DataInput in, MMJDataFileMetadata metadata) throws IOException
    {
        byte mask = in.readByte();

        // Read in the required fields
        if ((mask & POSTCODE) != 0)  setPostCode(in.readUTF());
        if ((mask & AREANAME1) != 0) setAreaName1(in.readUTF());
        if ((mask & AREANAME3) != 0) setAreaName3(in.readUTF());

        // Read location
        long longX = in.readLong();
        long longY = in.readLong();

        // Coordinates are stored as scaled longs and divided back by the metadata factors, so
        // precision is limited to what that scale kept.
        setLocation(
            new DirectPosition(
                (double)longX / metadata.getXFactor(),
                (double)longY / metadata.getYFactor()));
    }
}
