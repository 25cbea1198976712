/*
 * Wraps a street record and forwards every query to it except the SAC accessors, which report the
 * SAC fixed at construction for both the left and right sides. ParcelInputRecordBuilder.makeRecord
 * creates it after finding a single SAC for the street's left FSA, so merge code sees SACs present
 * on both sides. Whatever the wrapped record would report for its own SACs is never consulted.
 */
package com.zalberio.mapmarker.CAN.dp.parcel;

import com.zalberio.mapmarker.CAN.dp.ICAN_StreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;

public class ParcelStreetDataSourceRecord implements ICAN_StreetDataSourceRecord
{
    /**
     * SAC found from the left FSA; it is assigned only in the constructor.
     */
    private int m_SAC;
    /**
     * Receives every forwarded call; it must be non-null, since no forwarding method checks it.
     */
    ICAN_StreetDataSourceRecord m_street;

    /**
     * Package-private, so only code in this package can create instances; the SAC is not checked
     * here, because the caller has already rejected NO_SAC.
     */
    ParcelStreetDataSourceRecord(int SAC, ICAN_StreetDataSourceRecord street)
    {
        m_SAC = SAC;
        m_street = street;
    }

    /**
     * The alternates, generic fields and main addresses below are all passed through unchanged
     * from the wrapped record.
     */
    public boolean hasAdditionalAlternate1() throws DataSourceException
    {
        return m_street.hasAdditionalAlternate1();
    }

    public String getAdditionalAlternate1() throws DataSourceException
    {
        return m_street.getAdditionalAlternate1();
    }

    public boolean hasAdditionalAlternate2() throws DataSourceException
    {
        return m_street.hasAdditionalAlternate2();
    }

    public String getAdditionalAlternate2() throws DataSourceException
    {
        return m_street.getAdditionalAlternate2();
    }

    public boolean hasAdditionalAlternate3() throws DataSourceException
    {
        return m_street.hasAdditionalAlternate3();
    }

    public String getAdditionalAlternate3() throws DataSourceException
    {
        return m_street.getAdditionalAlternate3();
    }

    public boolean hasAdditionalAlternate4() throws DataSourceException
    {
        return m_street.hasAdditionalAlternate4();
    }

    public String getAdditionalAlternate4() throws DataSourceException
    {
        return m_street.getAdditionalAlternate4();
    }

    /**
     * Always true, because a SAC is assigned at construction.
     */
    public boolean hasLeftSAC()
    {
        return true;
    }

    public int getLeftSAC()
    {
        return m_SAC;
    }

    /**
     * Always true, and the right side reports the same SAC as the left, since only the left FSA
     * was looked up.
     */
    public boolean hasRightSAC()
    {
        return true;
    }

    public int getRightSAC()
    {
        return m_SAC;
    }

    /**
     * The segment comes from the wrapped record, so its post codes are the ones the SAC lookup
     * used.
     */
    public ISegmentDataSourceRecord getSegment() throws DataSourceException
    {
        return m_street.getSegment();
    }

    public boolean hasGenericField1() throws DataSourceException
    {
        return m_street.hasGenericField1();
    }

    public String getGenericField1() throws DataSourceException
    {
        return m_street.getGenericField1();
    }

    public boolean hasGenericField2() throws DataSourceException
    {
        return m_street.hasGenericField2();
    }

    public String getGenericField2() throws DataSourceException
    {
        return m_street.getGenericField2();
    }

    public boolean hasGenericField3() throws DataSourceException
    {
        return m_street.hasGenericField3();
    }

    public String getGenericField3() throws DataSourceException
    {
        return m_street.getGenericField3();
    }

    public boolean hasGenericField4() throws DataSourceException
    {
        return m_street.hasGenericField4();
    }

    public String getGenericField4() throws DataSourceException
    {
        return m_street.getGenericField4();
    }

    public boolean hasMainAddress() throws DataSourceException
    {
        return m_street.hasMainAddress();
    }

    /**
     * Forwarded unchanged; the merge-package builder uses this as the record's only address.
     */
    public String getMainAddress() throws DataSourceException
    {
        return m_street.getMainAddress();
    }

    public boolean hasAlternateMainAddress() throws DataSourceException
    {
        return m_street.hasAlternateMainAddress();
    }

    public String getAlternateMainAddress() throws DataSourceException
    {
        return m_street.getAlternateMainAddress();
    }
}
