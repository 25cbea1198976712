/*
 * Street record contract that adds has/get pairs for left and right SAC values and a segment
 * reference, and inherits the street field keys.
 */
package com.zalberio.mapmarker.common.dp;

public interface IStreetDataSourceRecord
extends IAddressDataSourceRecord,
        IStreetDataProcessingConstants {
  boolean hasLeftSAC() throws DataSourceException ;
  int getLeftSAC() throws DataSourceException ;

  boolean hasRightSAC() throws DataSourceException ;
  int getRightSAC() throws DataSourceException ;

  // a street record references a segment
  ISegmentDataSourceRecord getSegment() throws DataSourceException ;
}
