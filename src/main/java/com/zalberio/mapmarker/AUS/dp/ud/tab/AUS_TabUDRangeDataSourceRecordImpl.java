package com.zalberio.mapmarker.AUS.dp.ud.tab;

import com.zalberio.mapmarker.AUS.dp.ud.IAUS_OriginalCoordsDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.ud.IAUS_UDRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabRangeDataSourceRecordImpl;

import java.util.ArrayList;

/**
 * Range record of TAB user defined datasets which also gives access to the original coordinates of the left
 * range.
 */
public class AUS_TabUDRangeDataSourceRecordImpl extends TabRangeDataSourceRecordImpl implements
    IAUS_UDRangeDataSourceRecord
{
    /**
     * Configuration keys that are resolved to TAB column names when the original coordinates are
     * read.
     */
    private static final String KEY_ORIGINAL_LATITUDE = "originalLatitude";
    private static final String KEY_ORIGINAL_LONGITUDE = "originalLongitude";

    private final IAUS_OriginalCoordsDataSourceRecord m_originalCoordsRecord;


    /**
     * Constructor
     *
     * @param recordObjects         the record objects
     * @param fromFieldKey          the key for a range's from field name
     * @param toFieldKey            the key for a range's to field name
     * @param statusFieldKey        the key for the field that specifies a range's status
     * @param placeNameFieldKey     the key for the field that specifies a range's place name (eg "Sunnyvale")
     * @param units                 the unit specs of the range
     * @param bLeft                 if true then this range is LeftRange
     * @param additionalFieldsKey   the key for the range's additional fields
     */
    public AUS_TabUDRangeDataSourceRecordImpl(TabDataSourceRecordObjects recordObjects, String fromFieldKey,
                                              String toFieldKey,
                                              String statusFieldKey, String placeNameFieldKey,
                                              ArrayList units, boolean bLeft, String additionalFieldsKey)
    {
        super(recordObjects, fromFieldKey, toFieldKey, statusFieldKey, placeNameFieldKey, units, bLeft,
                additionalFieldsKey);

        // Only the left range carries original coordinates, because one lat/long pair per street
        // record is attached to the left side.
        if (bLeft)
        {
            m_originalCoordsRecord = new AUS_TabOriginalCoordsDataSourceRecordImpl(recordObjects,
                    KEY_ORIGINAL_LATITUDE,
                    KEY_ORIGINAL_LONGITUDE);
        }
        else
        {
            // For right ranges getOriginalCoordsRecord returns null, so callers must check for
            // null before use.
            m_originalCoordsRecord = null;
        }
    }

    /* (non-Javadoc)
    * @see com.zalberio.mapmarker.AUS.dp.ud.IAUS_UDRangeDataSourceRecord#getOriginalCoordsRecord()
    */

    public IAUS_OriginalCoordsDataSourceRecord getOriginalCoordsRecord()
    {
        return m_originalCoordsRecord;
    }
}
