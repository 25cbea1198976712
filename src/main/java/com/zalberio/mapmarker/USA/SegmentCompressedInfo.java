package com.zalberio.mapmarker.USA;

/**
 * The compression register of a segment: which of its census tracts and zip FIPS offsets equal
 * those of the reference segment, and so are not written for this segment.
 * SegmentCompressionEncoder packs it into a single byte.
 */
public class SegmentCompressedInfo
{
    /**
     * All flags start false, so a new register encodes to 0 and every value is written; each flag
     * has its own bit in SegmentCompressionEncoder.
     */
    private boolean m_leftTractsEqual = false;
    private boolean m_rightTractsEqual = false;
    private boolean m_leftZipFIPSOffsetsEqual = false;
    private boolean m_rightZipFIPSOffsetsEqual = false;

    public boolean areLeftTractsEqual()
    {
        return m_leftTractsEqual;
    }

    public void setLeftTractsEqual(boolean equal)
    {
        m_leftTractsEqual = equal;
    }

    public boolean areRightTractsEqual()
    {
        return m_rightTractsEqual;
    }

    public void setRightTractsEqual(boolean equal)
    {
        m_rightTractsEqual = equal;
    }

    public boolean areLeftZipFIPSOffsetsEqual()
    {
        return m_leftZipFIPSOffsetsEqual;
    }

    public void setLeftZipFIPSOffsetsEqual(boolean equal)
    {
        m_leftZipFIPSOffsetsEqual = equal;
    }

    public boolean areRightZipFIPSOffsetsEqual()
    {
        return m_rightZipFIPSOffsetsEqual;
    }

    public void setRightZipFIPSOffsetsEqual(boolean equal)
    {
        m_rightZipFIPSOffsetsEqual = equal;
    }
}
