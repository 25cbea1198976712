package com.zalberio.mapmarker.CAN.dp.text.CANPost;

/**
 * Fixed-width record of the text lookup file, optionally followed by
 * an eight character unique id.
 *
 */
public class TextLookupDataSourceRecordObjects extends AbstractDataSourceRecordObjects
{
    /**
     * The eight extra characters of RECORD_LENGTH_WITH_ID hold the unique id; 244 + 8 = 252.
     */
    public static final int RECORD_LENGTH = 244;
    public static final int RECORD_LENGTH_WITH_ID = 252;

    private boolean m_bWithID;

    public TextLookupDataSourceRecordObjects(boolean bWithID)
    {
        m_bWithID = bWithID;
    }

    protected int getLength()
    {
        return (m_bWithID)?RECORD_LENGTH_WITH_ID:RECORD_LENGTH;
    }

    /**
     * Returns postal code.
     * @return the postal code
     */
    public String getPostalCode()
    {
        return getField(230, 6);
    }

    /**
     * returns action code.
     * @return as above.
     */
    public char getActionCode()
    {
        return getChar(242);
    }

    /**
     * Reads positions 243 to 250. This field is part of the record only when it was built with
     * bWithID; without it the length is 244.
     */
    public String getUniqueID()
    {
        return getField(243, 8);
    }
}
