package com.zalberio.mapmarker.AUS.dp.ud.tab;

import com.zalberio.mapmarker.AUS.dp.ud.IAUS_OriginalCoordsDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

/**
 * A tab file source for the original coordinates of a range.
 */
public class AUS_TabOriginalCoordsDataSourceRecordImpl
    extends TabDataSourceRecord
    implements IAUS_OriginalCoordsDataSourceRecord
{

    /**
     * These hold keys, not column names. Each key is resolved to a field name on every read, so a
     * key absent from the configuration gives null rather than an error.
     */
    private final String m_originalLongitudeFieldKey;
    private final String m_originalLatitudeFieldKey;

    /**
     * Constructor.
     *
     * @param recordObjects        the tab record objects
     * @param originalLatitudeKey  field key for the original latitude
     * @param originalLongitudeKey field key for the original longitude
     */
    AUS_TabOriginalCoordsDataSourceRecordImpl(TabDataSourceRecordObjects recordObjects,
                                              String originalLatitudeKey,
                                              String originalLongitudeKey)
    {
        super(recordObjects);

        m_originalLatitudeFieldKey = originalLatitudeKey;
        m_originalLongitudeFieldKey = originalLongitudeKey;
    }

    /* (non-Javadoc)
    * @see com.zalberio.mapmarker.AUS.dp.ud.IAUS_OriginalCoordsDataSourceRecord#hasOriginalLatitude()
    */

    public boolean hasOriginalLatitude()
        throws DataSourceException
    {
        return hasField(m_originalLatitudeFieldKey);
    }

    /* (non-Javadoc)
    * @see com.zalberio.mapmarker.AUS.dp.ud.IAUS_OriginalCoordsDataSourceRecord#getOriginalLatitude()
    */
    public String getOriginalLatitude()
        throws DataSourceException
    {
        // A null name means the key maps to no column. Callers then get null, the same as an empty
        // value, so they should check hasOriginalLatitude or test for empty.
        String origLatitudeFieldName = getFieldName(m_originalLatitudeFieldKey);

        //if the field name was not obtained then the field is not specified, return null
        if (origLatitudeFieldName != null)
        {
            return getFieldStringValue(origLatitudeFieldName);
        }

        return null;
    }

    /* (non-Javadoc)
    * @see com.zalberio.mapmarker.AUS.dp.ud.IAUS_OriginalCoordsDataSourceRecord#hasOriginalLongitude()
    */
    public boolean hasOriginalLongitude()
        throws DataSourceException
    {
        return hasField(m_originalLongitudeFieldKey);
    }

    /* (non-Javadoc)
    * @see com.zalberio.mapmarker.AUS.dp.ud.IAUS_OriginalCoordsDataSourceRecord#getOriginalLongitude()
    */
    public String getOriginalLongitude()
        throws DataSourceException
    {
        // The same rule applies as for latitude: an unmapped key gives null and no exception.
        String origLongitudeFieldName = getFieldName(m_originalLongitudeFieldKey);
        //if the field name was not obtained then the field is not specified, return null
        if (origLongitudeFieldName != null)
        {
            return getFieldStringValue(origLongitudeFieldName);
        }

        return null;
    }

}
