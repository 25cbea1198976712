/*
 * Adds New Zealand mesh block and unique id accessors to the tab segment record. The constructor
 * hands every area name, post code and range argument unchanged to the parent. It then builds a
 * second record, m_record, over the same objects argument using the three fixed keys declared
 * below. Every mesh block and unique id method here just forwards to that record, so the parent
 * and m_record each answer their own part of the interface.
 */
package com.zalberio.mapmarker.NZL.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabSegmentDataSourceRecordImpl;

import java.util.ArrayList;

/**
 * This implement the ID attributes of the segment for New Zealand region 
 *
 */
public class NZL_TabSegmentDataSourceRecordImpl extends TabSegmentDataSourceRecordImpl 
  implements INZL_SegmentDataSourceRecord  {

  /**
   * These keys are public and not final, and they are read only inside the constructor; changing
   * them later affects only records built after the change.
   */
  public static String STREETS_LEFT_MESHBLOCKID_KEY = "street_leftMeshBlockId";
  public static String STREETS_RIGHT_MESHBLOCKID_KEY = "street_rightMeshBlockId";
  public static String STREETS_UNIQUEID_KEY = "street_uniqueId";
  private NZL_SegmentAdditionalAttributesDataSourceRecordImpl m_record;

  public NZL_TabSegmentDataSourceRecordImpl (TabDataSourceRecordObjects objects, String leftAreaName1FieldKey, String leftAreaName2FieldKey, 
      String leftAreaName3FieldKey, String leftAreaName4FieldKey, 
      String leftPostCode1FieldKey, String leftPostCode2FieldKey, String rightAreaName1FieldKey, String rightAreaName2FieldKey, 
      String rightAreaName3FieldKey, String rightAreaName4FieldKey, 
      String rightPostCode1FieldKey, String rightPostCode2FieldKey, ArrayList rangeRecords) {
    super(objects, leftAreaName1FieldKey, leftAreaName2FieldKey, leftAreaName3FieldKey, leftAreaName4FieldKey
        , leftPostCode1FieldKey,  leftPostCode2FieldKey
        , rightAreaName1FieldKey
        , rightAreaName2FieldKey
        , rightAreaName3FieldKey
        , rightAreaName4FieldKey
        , rightPostCode1FieldKey
        , rightPostCode2FieldKey
        , rangeRecords);
    // m_record receives the same objects reference that was passed to super, so its keys are
    // looked up against the same record objects.
    m_record = new NZL_SegmentAdditionalAttributesDataSourceRecordImpl (objects,  STREETS_LEFT_MESHBLOCKID_KEY, 
                  STREETS_RIGHT_MESHBLOCKID_KEY, STREETS_UNIQUEID_KEY);
  }

  @Override
  public boolean hasLeftMeshBlockId() throws DataSourceException {
    return m_record.hasLeftMeshBlockId();
  }

  @Override
  public boolean hasRightMeshBlockId() throws DataSourceException {
    return m_record.hasRightMeshBlockId();
  }

  /**
   * The interface method getUniqueID forwards to getUniqueId on m_record; only the capitalisation
   * of the two names differs.
   */
  @Override
  public int getUniqueID() throws DataSourceException {
    return m_record.getUniqueId();
  }

  @Override
  public boolean hasUniqueID() throws DataSourceException {
   return m_record.hasUniqueId();
  }

  @Override
  public String getLeftMeshBlockId() throws DataSourceException {
    return m_record.getLeftMeshBlockId();
  }

  @Override
  public String getRightMeshBlockId() throws DataSourceException {
    return m_record.getRightMeshBlockId();
  }
}
