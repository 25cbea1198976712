package com.zalberio.mapmarker.USA;

/**
 * The compression register of a range: which of its values equal those of the reference range on
 * the same segment, and so are not written for this range. RangeCompressionEncoder packs it into
 * a single byte.
 */
public class RangeCompressedInfo
{
    /**
     * All flags start false, so a new register encodes to 0 and every value is written. Each flag
     * has its own bit in RangeCompressionEncoder; a new flag needs a new bit there, and only 0x80
     * is left.
     */
    private boolean m_carrierRouteEqual = false;
    private boolean m_encodedInfoEqual = false;
    private boolean m_zip4Equal = false;
    private boolean m_rangeHouseZip4InfoEqual = false;
    private boolean m_segmentSideEqual = false;
    private boolean m_lastLineOffsetEqual = false;
    private boolean m_urbanizationOffsetEqual = false;

    public boolean isCarrierRouteEqual()
    {
        return m_carrierRouteEqual;
    }

    /**
     * Each setter takes a plain comparison result, so a flag can also be set back to false.
     */
    public void setCarrierRouteEqual(boolean equal)
    {
        m_carrierRouteEqual = equal;
    }

    public boolean isEncodedInfoEqual()
    {
        return m_encodedInfoEqual;
    }

    public void setEncodedInfoEqual(boolean equal)
    {
        m_encodedInfoEqual = equal;
    }

    public boolean isZip4Equal()
    {
        return m_zip4Equal;
    }

    public void setZip4Equal(boolean equal)
    {
        m_zip4Equal = equal;
    }

    public boolean isRangeHouseZip4InfoEqual()
    {
        return m_rangeHouseZip4InfoEqual;
    }

    public void setRangeHouseZip4InfoEqual(boolean equal)
    {
        m_rangeHouseZip4InfoEqual = equal;
    }

    public boolean isSegmentSideEqual()
    {
        return m_segmentSideEqual;
    }

    public void setSegmentSideEqual(boolean equal)
    {
        m_segmentSideEqual = equal;
    }

    public boolean isLastLineOffsetEqual()
    {
        return m_lastLineOffsetEqual;
    }

    public void setLastLineOffsetEqual(boolean equal)
    {
        m_lastLineOffsetEqual = equal;
    }

    public boolean isUrbanizationOffsetEqual()
    {
        return m_urbanizationOffsetEqual;
    }

    public void setUrbanizationOffsetEqual(boolean equal)
    {
        m_urbanizationOffsetEqual = equal;
    }
}
