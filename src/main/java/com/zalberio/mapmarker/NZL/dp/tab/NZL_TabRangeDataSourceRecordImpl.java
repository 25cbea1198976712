/*
 * Wraps the inherited TAB range reading for one street side with extra mesh block and original
 * coordinate attributes. The base class reads the from, to, status and place name fields through
 * the names passed in, plus the unit list and side flag. Every mesh block and original longitude
 * or latitude query is forwarded to a helper record. The constructor builds that helper over the
 * same record objects, so both read the same row, and every accessor depends on it having been
 * built there.
 */
package com.zalberio.mapmarker.NZL.dp.tab;

import com.zalberio.mapmarker.NZL.dp.INZL_RangeDataSourceRecord;
import com.zalberio.mapmarker.NZL.dp.NZL_RangeAdditionalAttributesDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabRangeDataSourceRecordImpl;

import java.util.ArrayList;

public class NZL_TabRangeDataSourceRecordImpl
         extends TabRangeDataSourceRecordImpl
      implements INZL_RangeDataSourceRecord
{
   /**
    * Helper that answers all mesh block and original coordinate queries; it is assigned once in
    * the constructor and never replaced.
    */
   private NZL_RangeAdditionalAttributesDataSourceRecordImpl m_record;

   public NZL_TabRangeDataSourceRecordImpl(TabDataSourceRecordObjects dsRecObjects,
      String fromFieldName, String toFieldName, String statusFieldName,
      String placeNameFieldName, ArrayList units, boolean leftRange)
   {
      super(dsRecObjects, fromFieldName, toFieldName, statusFieldName,
         placeNameFieldName, units, leftRange);
      // The helper's field names are fixed rather than taken from the parameters, so left and
      // right range records read the same mesh block and coordinate fields whatever leftRange is.
      m_record =
         new NZL_RangeAdditionalAttributesDataSourceRecordImpl(dsRecObjects,
            "street_leftMeshBlockId", "street_rightMeshBlockId",
            "street_originalLongitude", "street_originalLatitude");
   }

   /**
    * Each has/get pair below makes one call on the helper, and any DataSourceException it throws
    * passes straight through to the caller.
    */
   public boolean hasLeftMeshBlockId() throws DataSourceException
   {
      return m_record.hasLeftMeshBlockId();
   }

   public boolean hasRightMeshBlockId() throws DataSourceException
   {
      return m_record.hasRightMeshBlockId();
   }

   public String getLeftMeshBlockId() throws DataSourceException
   {
      return m_record.getLeftMeshBlockId();
   }

   public String getRightMeshBlockId() throws DataSourceException
   {
      return m_record.getRightMeshBlockId();
   }

   public boolean hasOriginalLongitude() throws DataSourceException
   {
      return m_record.hasOriginalLongitude();
   }

   public boolean hasOriginalLatitude() throws DataSourceException
   {
      return m_record.hasOriginalLatitude();
   }

   public String getOriginalLongitude() throws DataSourceException
   {
      return m_record.getOriginalLongitude();
   }

   public String getOriginalLatitude() throws DataSourceException
   {
      return m_record.getOriginalLatitude();
   }

}
