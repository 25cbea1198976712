/*
 * Geo2Sac tab record that swaps in an EMEA geo record built from the "geo2sac_" field keys,
 * including the flag field. It answers hasFlag and getFlag by casting m_geoRecord to that EMEA
 * type and delegating to it.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.EMEA_TabGeoDataSourceRecordImpl;
import com.zalberio.mapmarker.EMEA.dp.IEMEA_FlagDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabGeo2SacDataSourceRecord;

public class EMEA_TabGeo2SacDataSourceRecord extends TabGeo2SacDataSourceRecord implements IEMEA_FlagDataSourceRecord
{
    protected static final String FLAG_FIELD_KEY = "geo2sac_flag";
    
    public EMEA_TabGeo2SacDataSourceRecord(final TabDataSourceRecordObjects objects) {
        super(objects);
        // This must follow super(objects) and replaces whatever m_geoRecord the parent set, so the
        // casts in hasFlag and getFlag depend on it. The last two arguments are passed as null.
        this.m_geoRecord = new EMEA_TabGeoDataSourceRecordImpl(objects, "geo2sac_areaName1", "geo2sac_areAname2", "geo2sac_areaName3", "geo2sac_areaName4", "geo2sac_flag", null, null);
    }
    
    @Override
    public boolean hasFlag() throws DataSourceException {
        return ((EMEA_TabGeoDataSourceRecordImpl)this.m_geoRecord).hasFlag();
    }
    
    @Override
    public int getFlag() throws DataSourceException {
        return ((EMEA_TabGeoDataSourceRecordImpl)this.m_geoRecord).getFlag();
    }
}
