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
 * Class USA_CityUrbDataItem is the data item for data that is unique to the city urb binary data file.
 */

public class USA_CityUrbDataItem extends GenericDataItem implements IDataFileDataItem {


    /**
     * Type code 65 tags city urb masks both on write and on read, so the two sides must keep the
     * same code.
     */
    public USA_CityUrbDataItem(ICustomDataHandler cdh) {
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

        
        DataFileMasks masks = metadata.getDataFileMasks();

        TypeMask cityUrbMask = getMask();
        short cityUrbMaskID = 0;
        if (masks != null)
            cityUrbMaskID = masks.getTypeMaskIndex((byte) 65, cityUrbMask);
        // Only the low 8 bits of the mask id are stored; read gets the id back as 0 to 255.
        out.writeByte(cityUrbMaskID);          // Write the index of the mask so the data item can be properly reconstructed on the read
        
        DataFileStatistics.getStatisticsInstance().logMask((byte) 65, cityUrbMask, cityUrbMaskID);

        // An id of 0 tells the generic writer, and later the reader, that there is no indexed
        // mask.
        super.write(out, cityUrbMask, cityUrbMaskID == 0);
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
        short cityUrbMaskID = (short)in.readUnsignedByte();
        TypeMask cityUrbMask = null;
        if (masks != null && cityUrbMaskID != 0)
            cityUrbMask = masks.getIndexedTypeMask((byte) 65, cityUrbMaskID); // Returns the mask described by this id

        super.read(in, cityUrbMask);
    }

}
