/*
 * Gives the layout of one source address record, reading the postal code, action code and unique
 * ID from fixed positions; the record length depends on whether the ID field is present.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

/**
 * A record object representing a source address record.
 */
public class AddressDataSourceRecordObjects extends AbstractDataSourceRecordObjects
{
    public static final int RECORD_LENGTH = 182;
    /**
     * The 8 extra characters over RECORD_LENGTH match the 8-character unique ID that getUniqueID
     * reads at offset 181.
     */
    public static final int RECORD_LENGTH_WITH_ID = 190;

    private boolean m_bWithID = false;

    public AddressDataSourceRecordObjects(boolean bWithID)
    {
        m_bWithID = bWithID;
    }

    protected int getLength()
    {
        if(m_bWithID) return RECORD_LENGTH_WITH_ID;
        return RECORD_LENGTH;
    }

    public String getPostalCode()
    {
        return getField(168, 6);
    }

    public char getActionCode()
    {
        return getChar(180);
    }

    public String getUniqueID()
    {
        return getField(181, 8);
    }
}
