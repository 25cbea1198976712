package com.zalberio.mapmarker.NZL.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

/**
 * NZL data source that contains additional attributes.
 */
public class NZL_SegmentAdditionalAttributesDataSourceRecordImpl
	extends TabDataSourceRecord
	implements INZL_SegmentAdditionalAttributesDataSourceRecord
{
        private String m_LeftMeshBlockIdKey;
        private String m_RightMeshBlockIdKey;
        private String m_UniqueIdKey;

	/**
	 * Source record constructor
	 */
	public	NZL_SegmentAdditionalAttributesDataSourceRecordImpl(	TabDataSourceRecordObjects iobject,
                                                                                String leftmeshBlockIdKey,
                                                                                String rightmeshBlockIdKey,
                                                                                String uniqueIdKey)
	{
		super(iobject);
		m_LeftMeshBlockIdKey = leftmeshBlockIdKey;
		m_RightMeshBlockIdKey = rightmeshBlockIdKey;
                m_UniqueIdKey = uniqueIdKey;
	}
	
	/**
	 * Returns the left mesh block id for this segment
	 * 
	 * @return a string value containing the left mesh block id identifier for this segment, null if this has none
	 */
	public String getLeftMeshBlockId() throws DataSourceException
	{
		return (hasField(m_LeftMeshBlockIdKey))?getFieldStringValue(getFieldName(m_LeftMeshBlockIdKey)):null;
	}
	/**
	 * Returns true if this segment has a left mesh block id, false otherwise
	 * 
	 * @return true if this segment has a left mesh block id, false otherwise
	 */
	public boolean hasLeftMeshBlockId() throws DataSourceException
	{
		return hasField(m_LeftMeshBlockIdKey);
	}
                /**
	 * Returns the mesh block Id for the right side of this segment
	 * 
	 * @return a string value containing the right mesh block id, null if there is none
	 */
	public String getRightMeshBlockId() throws DataSourceException
	{
		return (hasField(m_RightMeshBlockIdKey))?getFieldStringValue(getFieldName(m_RightMeshBlockIdKey)):null;
	}
	/**
	 * Returns true if this segment has a right mesh block id, false otherwise
	 * 
	 * @return true if this segment has a right mesh block id, false otherwise
	 */
	public boolean hasRightMeshBlockId() throws DataSourceException
	{
		return hasField(m_RightMeshBlockIdKey);
	}

        public int getUniqueId() throws DataSourceException
        {
            // A missing unique id reads as 0, so 0 cannot be told apart from an absent field
            // without calling hasUniqueId.
            return (hasField(m_UniqueIdKey))?getFieldIntValue(getFieldName(m_UniqueIdKey)):0;
        }

        public boolean hasUniqueId() throws DataSourceException
        {
            return hasField(m_UniqueIdKey);
        }

}
