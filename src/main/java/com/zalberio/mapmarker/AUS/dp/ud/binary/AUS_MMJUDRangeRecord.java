package com.zalberio.mapmarker.AUS.dp.ud.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;

/**
 * Range record of user-defined datasets which also carries the original latitude and longitude of the range.
 */
public class AUS_MMJUDRangeRecord
    extends MMJRangeRecord
{
    /**
     * Kept as strings, never parsed here, so the value reaches the output in the same text form it
     * had in the source.
     */
    private String m_originalLatitude;
    private String m_originalLongitude;

    public void setOriginalLatitude(String originalLatitude)
    {
        m_originalLatitude = originalLatitude;
    }

    public String getOriginalLatitude()
    {
        return m_originalLatitude;
    }

    public void setOriginalLongitude(String originalLongitude)
    {
        m_originalLongitude = originalLongitude;
    }

    public String getOriginalLongitude()
    {
        return m_originalLongitude;
    }
}
