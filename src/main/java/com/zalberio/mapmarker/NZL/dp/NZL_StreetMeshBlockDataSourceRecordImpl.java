/*
 * Reads left and right mesh block ids and a unique id from a tab data source record, with each
 * value found through a field key given to the constructor. Each getter first resolves its key to
 * a field name: the string getters return null and getUniqueId returns 0 when no field name is
 * found, so a stored 0 and a missing field look the same unless the matching has method is
 * checked.
 */
package com.zalberio.mapmarker.NZL.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

/**
 * This implement the ID attributes of the segment for New Zealand region
 *
 */
public class NZL_StreetMeshBlockDataSourceRecordImpl extends TabDataSourceRecord
  implements INZL_StreetMeshBlockDataSourceRecord {
    
    /**
     * These hold lookup keys, not field names; each one is resolved through getFieldName every
     * time a value is read.
     */
    private String m_LeftMeshBlockIdKey;
    private String m_RightMeshBlockIdKey;
    private String m_UniqueIdKey;

     public NZL_StreetMeshBlockDataSourceRecordImpl(TabDataSourceRecordObjects objects, String leftmeshBlockIdKey, String rightmeshBlockIdKey, String uniqueIdKey)
     {
         super(objects);
         m_LeftMeshBlockIdKey = leftmeshBlockIdKey;
         m_RightMeshBlockIdKey = rightmeshBlockIdKey;
         m_UniqueIdKey = uniqueIdKey;
     }



    @Override public String getLeftMeshBlockId() throws DataSourceException {
         // getFieldName runs twice, once for the null test and once for the actual read of the
         // string value.
         return (getFieldName(m_LeftMeshBlockIdKey) != null) ?
        (getFieldStringValue(getFieldName(m_LeftMeshBlockIdKey))):null;
    }

    @Override public boolean hasLeftMeshBlockId() throws DataSourceException {
        return hasField(m_LeftMeshBlockIdKey);
    }

    @Override public String getRightMeshBlockId() throws DataSourceException {
         return (getFieldName(m_RightMeshBlockIdKey) != null) ?
        (getFieldStringValue(getFieldName(m_RightMeshBlockIdKey))):null;
    }

    @Override public boolean hasRightMeshBlockId() throws DataSourceException {
        return hasField(m_RightMeshBlockIdKey);
    }

    @Override
    public int getUniqueId() throws DataSourceException {
      // A missing field gives 0 rather than an exception, so callers that must tell "absent" from
      // 0 need hasUniqueId.
      return (getFieldName(m_UniqueIdKey) != null) ?
                (getFieldIntValue(getFieldName(m_UniqueIdKey))) : 0;

    }

    @Override
    public boolean hasUniqueId() throws DataSourceException {
      return hasField(m_UniqueIdKey);
    }

}
