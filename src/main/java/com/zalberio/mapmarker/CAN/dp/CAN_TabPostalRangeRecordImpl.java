/*
 * Reads postal-range fields from one TAB record built around the row objects handed in by the data
 * handler. Each getter turns a postalRanges_ property key into a column name with getFieldName,
 * then reads that column as text or as an integer. When no column name comes back, the getter
 * returns a fixed value instead of failing: null for text and -1 for numbers.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

/**
 * 
 * The purpose of this class is to provide access to fields of interest from
 * a MapInfo TAB PostalRanges record.
 * 
 *
 */
public class CAN_TabPostalRangeRecordImpl extends TabDataSourceRecord implements IPostalRangeRecord {

    /**
     * Passes the row objects to the superclass, whose field readers every getter below uses.
     */
    public CAN_TabPostalRangeRecordImpl(TabDataSourceRecordObjects dsRecObjs) {
      super(dsRecObjs);
    }
  /* (non-Javadoc)
   * @see IPostalRangeRecord#getFSA()
   */
  public String getFSA() throws DataSourceException {
    // getFieldStringValue is only called once a column name exists for the key.
    String columnName = getFieldName("postalRanges_fsa");
    if (columnName != null)
      return getFieldStringValue(columnName);
    else
      return null;
  }

  /* (non-Javadoc)
   * @see IPostalRangeRecord#getLDU()
   */
  public String getLDU() throws DataSourceException {
    String columnName = getFieldName("postalRanges_ldu");
    if (columnName != null)
      return getFieldStringValue(columnName);
    else
      return null;
  }

  /* (non-Javadoc)
   * @see IPostalRangeRecord#getStreet()
   */
  public String getStreet() throws DataSourceException {
    String columnName = getFieldName("postalRanges_street");
    if (columnName != null)
      return getFieldStringValue(columnName) ;
    else
      return null;
  }

  /* (non-Javadoc)
   * @see IPostalRangeRecord#getFrom()
   */
  public int getFrom() throws DataSourceException {
    // With no column name the result is -1, the same value getTo and getParity use.
    String columnName = getFieldName("postalRanges_streetFrom");
    if (columnName != null)
      return getFieldIntValue(columnName);
    else
      return -1;
  }

  /* (non-Javadoc)
   * @see IPostalRangeRecord#getTo()
   */
  public int getTo() throws DataSourceException {
    String columnName = getFieldName("postalRanges_streetTo");
    if (columnName != null)
      return getFieldIntValue(columnName);
    else
      return -1;
  }

  /* (non-Javadoc)
   * @see IPostalRangeRecord#getParity()
   */
  public byte getParity() throws DataSourceException {
    // The integer value is narrowed to a byte, keeping only its low eight bits, so 1 stays 1 while
    // 300 becomes 44. With no column name the result is -1.
    String columnName = getFieldName("postalRanges_streetOddEven");
    if (columnName != null)
      return (byte) getFieldIntValue(columnName);
    else
      return -1;
  }

  /* (non-Javadoc)
   * @see IPostalRangeRecord#getUnitFrom()
   */
  public String getUnitFrom() throws DataSourceException {
    // Suite bounds are read as text rather than integers, so whatever is stored in the column
    // comes back as its string.
    String columnName = getFieldName("postalRanges_suiteFrom");
    if (columnName != null)
      return  getFieldStringValue(columnName);
    else
      return null;
  }

  /* (non-Javadoc)
   * @see IPostalRangeRecord#getUnitTo()
   */
  public String getUnitTo() throws DataSourceException {
    String columnName = getFieldName("postalRanges_suiteTo");
    if (columnName != null)
      return  getFieldStringValue(columnName);
    else
      return null;
  }

  /**
   * Street type, direction and the alternate street fields below use the same lookup, where null
   * means no column name was found for the key.
   */
  public String getType() throws DataSourceException {
    String columnName = getFieldName("postalRanges_streetType");
    if (columnName != null)
      return  getFieldStringValue(columnName);
    else
      return null;
  }

  public String getDir() throws DataSourceException {
    String columnName = getFieldName("postalRanges_streetDir");
    if (columnName != null)
      return  getFieldStringValue(columnName);
    else
      return null;
  }

  public String getAltStreet() throws DataSourceException {
    String columnName = getFieldName("postalRanges_altStreet");
    if (columnName != null)
      return  getFieldStringValue(columnName);
    else
      return null;
  }

  public String getAltType() throws DataSourceException {
    String columnName = getFieldName("postalRanges_altStreetType");
    if (columnName != null)
      return  getFieldStringValue(columnName);
    else
      return null;
  }

  public String getAltDir() throws DataSourceException {
    String columnName = getFieldName("postalRanges_altStreetDir");
    if (columnName != null)
      return  getFieldStringValue(columnName);
    else
      return null;
  }
}
