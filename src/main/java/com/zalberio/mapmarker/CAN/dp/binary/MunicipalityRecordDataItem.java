package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.MunicipalityRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Represents one municipality record read from the binary data file.
 * This class is used when reading data from the file.
 *
 * @see MMJMunicipalityRecord
 * @see MunicipalityDataAccessHelper
 *
 */
public class MunicipalityRecordDataItem extends MunicipalityRecord implements IDataFileDataItem{


    /**
     * The low 7 bits of the mask hold the alternate count, 0 to 127.
     */
    protected final static int MASK_ALTERNATE_COUNT = 0x7F;
    /**
     * Set when a municipality name with accents follows the municipality name.
     */
    protected final static int MASK_RECORD_WITH_ACCENTS = 0x80;

    /**
     * Package-private: only the access helper creates empty items for reading.
     */
    MunicipalityRecordDataItem() {
        // used by MunicipalityDataAccessHelper
    }

    /**
     * All-args constructor for internal use.
     *
     * @param i_sCode Province name.
     * @param i_sName Main address municipality name.
     * @param i_sNameWithAccent Municipality name with accents.
     */
    protected MunicipalityRecordDataItem(String i_sCode, String i_sName, String i_sNameWithAccent) {
        super(i_sCode, i_sName, i_sNameWithAccent);
    }

    /**
     * Writing is not supported by this class.
     *
     * @param o_output The output object to write the data to.
     * @param i_metadata The metadata describing the structure and contents of the object in the
     *                   data file that this object represents.
     * @throws IOException
     */
    public void write(DataOutput o_output,MMJDataFileMetadata i_metadata)
        throws IOException  {
        throw new UnsupportedOperationException();
    }

    /**
     * Read the content of the record from the data input object.
     *
     * @param i_input The input object we'll use to read the data.
     * @param i_metadata The metadata describing the structure and contents of the object in the
     *                   data file that this object represents.
     * @throws IOException
     */
    public void read(DataInput i_input,MMJDataFileMetadata i_metadata)
        throws IOException {
        // A single unsigned byte carries both the alternate count and the accent flag.
        int iMask = i_input.readUnsignedByte();

        int alternatesCount = iMask & MunicipalityRecordDataItem.MASK_ALTERNATE_COUNT;

        // Field order must match the file: province, municipality, the optional accented name,
        // then the alternates.
        setProvince(i_input.readUTF());
        setMunicipality(i_input.readUTF());

        if ( (iMask & MunicipalityRecordDataItem.MASK_RECORD_WITH_ACCENTS) != 0) {
            setMunicipalityWithAccents(i_input.readUTF());
        }

        // Now create alternate municipalities
        for (int ii=0;ii<alternatesCount;ii++) {
            AlternateItemDataItem item = new AlternateItemDataItem();
            item.read(i_input,i_metadata);
            addAlternate(item);
        }
    }
}
