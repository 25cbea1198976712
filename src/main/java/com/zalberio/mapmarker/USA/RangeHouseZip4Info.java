package com.zalberio.mapmarker.USA;

/**
 * Tokens describing a range's low zip+4, low house and high house relative to the reference
 * range on the same segment. Each token is a 2-bit compressed value, 0 meaning no token, so that
 * the three of them fit into the single byte written by RangeHouseZip4Encoder.
 */
public class RangeHouseZip4Info
{
    /**
     * 0 means no token in all three fields, leaving 1 to 3 for real tokens so each field fits in 2
     * bits.
     */
    private static final byte NO_INFO = 0;

    // zip+4 tokens: the low zip+4 relative to the reference low zip+4
    private static final byte LOW_ZIP4_MINUS_ONE = 1;
    /**
     * With reference low zip+4 1000, tokens 1, 2 and 3 stand for 999, 1001 and 1002.
     */
    private static final byte LOW_ZIP4_PLUS_ONE = 2;
    private static final byte LOW_ZIP4_PLUS_TWO = 3;

    // low house tokens: the low house relative to the reference low house
    private static final byte LOW_HOUSE_EQUALS_LOW = 1;
    /**
     * With reference low house 100, tokens 1, 2 and 3 stand for 100, 101 and 102.
     */
    private static final byte LOW_HOUSE_PLUS_ONE = 2;
    private static final byte LOW_HOUSE_PLUS_TWO = 3;

    // high house tokens: plus one and plus two are relative to the reference high house, plus 98
    // is relative to this range's own low house
    private static final byte HIGH_HOUSE_PLUS_ONE = 1;
    private static final byte HIGH_HOUSE_PLUS_TWO = 2;
    /**
     * With its own low house 100 this stands for 198; tokens 1 and 2 on reference high 199 stand
     * for 200 and 201.
     */
    private static final byte HIGH_HOUSE_LOW_PLUS_98 = 3;

    private byte m_zip4 = NO_INFO;
    private byte m_lowHouse = NO_INFO;
    private byte m_highHouse = NO_INFO;

    public byte getZip4CompressedValue()
    {
        return m_zip4;
    }

    /**
     * Takes the stored token as is; only 0 to 3 are defined, and each setter replaces any earlier
     * token.
     */
    public void setZip4Compressed(byte value)
    {
        m_zip4 = value;
    }

    public byte getLowHouseCompressedValue()
    {
        return m_lowHouse;
    }

    public void setLowHouseCompressed(byte value)
    {
        m_lowHouse = value;
    }

    public byte getHighHouseCompressedValue()
    {
        return m_highHouse;
    }

    public void setHighHouseCompressed(byte value)
    {
        m_highHouse = value;
    }

    public void setLowZip4MinusOne()
    {
        m_zip4 = LOW_ZIP4_MINUS_ONE;
    }

    public void setLowZip4PlusOne()
    {
        m_zip4 = LOW_ZIP4_PLUS_ONE;
    }

    public void setLowZip4PlusTwo()
    {
        m_zip4 = LOW_ZIP4_PLUS_TWO;
    }

    public void setLowHouseEqualsLow()
    {
        m_lowHouse = LOW_HOUSE_EQUALS_LOW;
    }

    public void setLowHousePlusOne()
    {
        m_lowHouse = LOW_HOUSE_PLUS_ONE;
    }

    public void setLowHousePlusTwo()
    {
        m_lowHouse = LOW_HOUSE_PLUS_TWO;
    }

    public void setHighHousePlusOne()
    {
        m_highHouse = HIGH_HOUSE_PLUS_ONE;
    }

    public void setHighHousePlusTwo()
    {
        m_highHouse = HIGH_HOUSE_PLUS_TWO;
    }

    public void setHighHouseLowPlus98()
    {
        m_highHouse = HIGH_HOUSE_LOW_PLUS_98;
    }

    /**
     * True when the low zip+4 is given by a token, so it need not be written to the range.
     */
    public boolean hasZip4Info()
    {
        return m_zip4 != NO_INFO;
    }

    /**
     * True when the low house is given by a token, so it need not be written to the range.
     */
    public boolean hasLowHouseInfo()
    {
        return m_lowHouse != NO_INFO;
    }

    /**
     * True when the high house is given by a token, so it need not be written to the range.
     */
    public boolean hasHighHouseInfo()
    {
        return m_highHouse != NO_INFO;
    }

    /**
     * True when any of the three tokens is set.
     */
    public boolean containsInfo()
    {
        return hasZip4Info() || hasLowHouseInfo() || hasHighHouseInfo();
    }
}
