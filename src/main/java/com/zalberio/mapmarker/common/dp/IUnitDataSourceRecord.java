/*
 * Unit range record contract: low unit, high unit, unit type and place name each come as a
 * has-check plus a String getter, and all of them can throw DataSourceException.
 */
package com.zalberio.mapmarker.common.dp;

public interface IUnitDataSourceRecord
extends IDataSourceRecord {
  boolean hasLowUnit() throws DataSourceException ;
  String getLowUnit() throws DataSourceException ;

  boolean hasHighUnit() throws DataSourceException ;
  String getHighUnit() throws DataSourceException ;

  boolean hasUnitType() throws DataSourceException ;
  String getUnitType() throws DataSourceException ;

  boolean hasPlaceName() throws DataSourceException ;
  String getPlaceName() throws DataSourceException ;
}
