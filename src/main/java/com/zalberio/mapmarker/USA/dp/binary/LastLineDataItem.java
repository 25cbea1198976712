package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.DataFileStatistics;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.ICustomDataHandler;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.TypeMask;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Class LastLineDataItem is the data item for data that is stored in the last line of the database.
 */

public class LastLineDataItem extends GenericDataItem implements IDataFileDataItem {

    /**
     * Type code 72 tags last line masks both on write and on read, so the two sides must keep the
     * same code.
     */
    public LastLineDataItem(ICustomDataHandler cdh) {
        // initializes the data item with the custom data handler
        super(cdh);
    }

    // =================== METHOD IMPLEMENTATIONS OF IDataFileDataItem INTERFACE ====================

    /**
     * Writes this data item to the given data output.
     *
     * @param out the DataOutput to use to write the data
     * @param metadata the metadata that describes this data item
     *
     * @exception java.io.IOException if there was a problem writing this data item to the given data output
     * @exception com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException if the data associated with this data item corrupted or not valid
     */
    public void write (DataOutput out, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException  {

        // A missing mask table leaves the mask id at 0, which tells both write and read that no
        // indexed mask is used.
        DataFileMasks masks = metadata.getDataFileMasks();

        TypeMask lastLineMask = getMask();
        short lastLineMaskID = 0;
        if (masks != null)
            lastLineMaskID = masks.getTypeMaskIndex((byte) 72, lastLineMask);
        // The id is written with writeByte, so only its low 8 bits are stored; read gets it back
        // with readUnsignedByte, which gives 0 to 255.
        out.writeByte(lastLineMaskID);          // Write the index of the mask so the data item can be properly reconstructed on the read
        
        DataFileStatistics.getStatisticsInstance().logMask((byte) 72, lastLineMask, lastLineMaskID);

        // When the id is 0 the last argument is true, so the generic writer handles the item as
        // having no indexed mask.
        super.write(out, lastLineMask, lastLineMaskID == 0);
    }

    /**
     * Reads from the input set to set the data of this data item.
     *
     * @param in the DataInput to read from to set this data item
     * @param metadata the metadata that provides information on the structure of this data item
     *
     * @exception java.io.IOException if there was a problem reading from the data input or setting this data item
     * @exception com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException if the data being set on this data item is corrupted or invalid
     */
    public void read(DataInput in, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException {

        DataFileMasks masks = metadata.getDataFileMasks();
        // This byte must be read before the generic data, matching the order used in write.
        short lastLineMaskID = (short)in.readUnsignedByte();
        TypeMask lastLineMask = null;
        // An id of 0 leaves the mask null, so the generic reader has no indexed mask to apply.
        if (masks != null && lastLineMaskID != 0)
            lastLineMask = masks.getIndexedTypeMask((byte) 72, lastLineMaskID); // Returns the mask described by this id

        super.read(in, lastLineMask);
    }

}
