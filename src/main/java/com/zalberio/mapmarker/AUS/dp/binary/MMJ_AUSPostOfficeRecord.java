package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

/**
 * Holds a post office record together with its postal and geographic index keys.
 */
public class MMJ_AUSPostOfficeRecord
{
    public MMJ_AUSPostOfficeRecord(final AUS_PostOfficeRecord record, final MapMarkerIndexKey postalKey, final MapMarkerIndexKey geoKey)
    {
        m_record = record;
        m_postalKey = postalKey;
        m_geoKey = geoKey;
    }

    public AUS_PostOfficeRecord getRecord()
    {
        return m_record;
    }

    public MapMarkerIndexKey getPostalKey()
    {
        return m_postalKey;
    }

    public MapMarkerIndexKey getGeoKey()
    {
        return m_geoKey;
    }

    /**
     * Compares geo key, then postal key, then record, stopping at the first mismatch; m_record is
     * dereferenced without a null check, so it must be non-null when the keys match.
     */
    @Override
    public boolean equals(final Object o)
    {
        boolean result = (this == o);
        if (!result && o != null && getClass() == o.getClass())
        {
            final MMJ_AUSPostOfficeRecord that = (MMJ_AUSPostOfficeRecord) o;

            result = (m_geoKey != null ? m_geoKey.equals(that.m_geoKey) : that.m_geoKey == null);

            if (result)
            {
                result = (m_postalKey != null ? m_postalKey.equals(that.m_postalKey) : that.m_postalKey == null);
            }
            if (result)
            {
                result = (m_record.equals(that.m_record));
            }
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        // The postal key (a ShortIndexKey) has no hashCode of its own; it is made from the
        // record's postcode, which the record's hash already covers.
        int result = (m_geoKey != null ? m_geoKey.hashCode() : 0);
        result = 31 * result + (m_record != null ? m_record.hashCode() : 0);
        return result;
    }

    private AUS_PostOfficeRecord m_record;
    private MapMarkerIndexKey m_postalKey;
    private MapMarkerIndexKey m_geoKey;
}
