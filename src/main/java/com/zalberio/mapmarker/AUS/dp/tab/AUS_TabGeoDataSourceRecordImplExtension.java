/*
 * Adds postcode access to a tab record, always looking the postcode up through the fixed key
 * geoInfo_postCode1 rather than a column name.
 */
package com.zalberio.mapmarker.AUS.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

public class AUS_TabGeoDataSourceRecordImplExtension extends TabDataSourceRecord
{
    public AUS_TabGeoDataSourceRecordImplExtension(TabDataSourceRecordObjects objects)
    {
        super(objects);
    }

    private String m_postCodeFieldKey = "geoInfo_postCode1";

    public boolean hasPostcode() throws DataSourceException
    {
        return hasField(m_postCodeFieldKey);
    }

    public String getPostcode() throws DataSourceException
    {
        String postcodeName = getFieldName(m_postCodeFieldKey);
        // Returns null when the key maps to no field name, without reading any value.
        return (postcodeName != null) ? getFieldStringValue(postcodeName) : null;
    }
}
