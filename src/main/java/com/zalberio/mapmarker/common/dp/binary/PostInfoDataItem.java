package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Wrapper class for individual PostInfo data entries.
 */

public class PostInfoDataItem extends GenericDataItem implements IDataFileDataItem {

    public PostInfoDataItem() {
        super();
    }

    /**
     * This method is used to read individual postcode data entries from a JDR
     * @param in the DataInput source for the individual postInfo data entry
     * @param metadata the MMJDataFileMetadata for destination native data
     * @exception java.io.IOException if any IO problems occur while reading the data
     * @exception MMJEDataCorruptedException if any data corruption errors are detected
     */
    public void read(final DataInput in, final MMJDataFileMetadata metadata)
        throws IOException, MMJEDataCorruptedException {

        // The mask id is a single unsigned byte, 0 to 255; 0 means the mask is stored inline right
        // after it.
        short maskID = (short)in.readUnsignedByte();

        // initialize the mask to null
        TypeMask mask = null;

        DataFileMasks masks = metadata.getDataFileMasks();

        // if the mask id is 0, a unique mask follows in the stream
        if(masks != null && maskID != 0) {
            // An id not found in the shared table also leaves mask null, so the inline mask is
            // then read from the stream.
            mask = masks.getIndexedTypeMask((byte) 5, maskID);
        }

        // get the unique mask
        if(mask == null) {
            mask = new TypeMask();
            mask.read(in);
        }

        // The mask must be resolved before the fields, since it decides which typed fields follow.
        super.read(in, mask);
    }

    /**
     * The write method stores the GenericDataItem's data fields to the specified DataOutput,
     * @param out the DataOutputStream data item is being written out to
     * @param metadata the MMJDataFileMetadata for destination binary data
     * @exception IOException Thrown if an I/O error occurs.
     * @exception MMJEDataCorruptedException if any data corruption errors are detected
     */
    public void write(final DataOutput out, final MMJDataFileMetadata metadata)
        throws IOException, MMJEDataCorruptedException {

        short maskID = 0;
        TypeMask mask = getMask();
        DataFileMasks masks = metadata.getDataFileMasks();
        if(masks != null) {
            // An index of 0 from the table means the mask is not shared and will be written
            // inline.
            maskID = masks.getTypeMaskIndex((byte) 5, mask);
        }
        DataFileStatistics.getStatisticsInstance().logMask((byte) 5, mask, maskID);

        // if unique mask is being written, write mask id = 0
        out.writeByte(maskID);
        // Writes the mask inline only when the id is 0, matching how read falls back to an inline
        // mask.
        super.write(out, mask, maskID == 0);
    }


}
