package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * a data item that holds street aliases
 *
 *
 */
class StreetAliasDataItem implements IDataFileDataItem
{
    /**
     * Stays null until read() runs.
     */
    private String m_street;

    /**
     * get the street name
     *
     * @return the street name
     */
    String getStreet(){
        return m_street;
    }

    /**
     * write the street name (not supported)
     *
     * @param o_output the DataOutput
     * @param i_metadata the metadata (unused)
     * @throws IOException in the case of some IO error
     */
    public void write(DataOutput o_output,MMJDataFileMetadata i_metadata) throws IOException {
        // Aliases are only read, never written, by this class.
        throw new UnsupportedOperationException();
    }

    /**
     * read the street name
     *
     * @param i_input DataInput containing the street name
     * @param i_metadata the metadata (unused)
     * @throws IOException in the case of some IO error
     */
    public void read(DataInput i_input,MMJDataFileMetadata i_metadata) throws IOException {
        // The street name is stored as a single modified-UTF-8 string, per DataInput.readUTF.
        m_street = i_input.readUTF();
    }
}
