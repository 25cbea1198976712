/*
 * Reads the position accuracy and point ID of an address point range from a tab data source
 * record, on top of the range fields the superclass reads. Each attribute is held as a key given
 * at construction. The has methods test that key with hasField. The get methods resolve it to a
 * field name with getFieldName and return 0 when that name is empty.
 */
package com.zalberio.mapmarker.CHE.dp.ap;

import com.zalberio.mapmarker.CHE.dp.IAPRangeAttributeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabRangeDataSourceRecordImpl;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class CHE_TabRangeDataSourceRecordImpl extends TabRangeDataSourceRecordImpl implements IAPRangeAttributeDataSourceRecord{

  /**
   * Key for the position accuracy field; it is resolved to a field name only when the value is
   * read.
   */
  private String m_positionAccuracy;
  private String m_pointID;

  public CHE_TabRangeDataSourceRecordImpl(TabDataSourceRecordObjects tabDataSourceRecordObjects,
                                          String fromKey, 
                                          String toKey,
                                          String paritySacField,
                                          String sideSacField,
                                          ArrayList unitFieldKeys,
                                          boolean isLeft,
                                          String positionAccuracyField,
                                          String pointIDField,                                          
                                          String ODD_OR_EVEN_FIELD){

    super(tabDataSourceRecordObjects, fromKey, toKey ,paritySacField, sideSacField,
          unitFieldKeys, isLeft, ODD_OR_EVEN_FIELD);
    m_positionAccuracy=positionAccuracyField;
    m_pointID = pointIDField;
  }

  
  @Override
  public boolean hasPositionAccuracy()
                  throws DataSourceException {
  	  return hasField(m_positionAccuracy);
  }

  @Override
  public byte getPositionAccuracy()
                  throws DataSourceException {

  	  String fieldName = getFieldName(m_positionAccuracy);
      int positionAccuracy = 0;
      // An empty resolved name leaves the result at 0 instead of reading a field.
      if(!StringUtils.isEmpty(fieldName)){
    	  positionAccuracy = getFieldIntValue(fieldName);
      }
  	  // The cast keeps only the low eight bits of the int, so a stored 300 comes back as 44.
  	  return (byte)positionAccuracy;
  }
  
  @Override
  public boolean hasPointID() throws DataSourceException {
  	  return hasField(m_pointID);
  }

  @Override
  public long getPointID()
                  throws DataSourceException {

  	  String fieldName = getFieldName(m_pointID);
      long pointId = 0;
      if(!StringUtils.isEmpty(fieldName)){
      	  // The field is read as a string and parsed, so a non-numeric value throws
      	  // NumberFormatException out of this method.
      	  pointId = Long.parseLong(getFieldStringValue(fieldName));
      }
  	  return pointId;
  }


}
