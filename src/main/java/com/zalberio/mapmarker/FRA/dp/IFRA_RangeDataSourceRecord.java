/*
 * Extends the range record source with optional extra range fields, each offered as a has/get pair
 * that may throw DataSourceException. The converter's convertRangeRecord calls each has method and
 * copies the value into its range record only when it returns true, so a field whose has method is
 * false leaves that record field unset.
 */
package com.zalberio.mapmarker.FRA.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;

public interface IFRA_RangeDataSourceRecord
extends IRangeDataSourceRecord
{
    boolean hasPBKey() throws DataSourceException;  
    String getPBKey() throws DataSourceException;  

    boolean hasLocationCode() throws DataSourceException;  
    String getLocationCode() throws DataSourceException;  

    boolean hasUnparsedUnit() throws DataSourceException;
    String getUnparsedUnit() throws DataSourceException;
    
    boolean hasCedexCompanyName() throws DataSourceException;
    String getCedexCompanyName() throws DataSourceException;

    boolean hasCedexAdditionalName() throws DataSourceException;
    String getCedexAdditionalName() throws DataSourceException;
    
    boolean hasCedexCode() throws DataSourceException;  
    String getCedexCode() throws DataSourceException;  

    boolean hasInseeName() throws DataSourceException;
    String getInseeName() throws DataSourceException;

    boolean hasIrisCode() throws DataSourceException;
    String getIrisCode() throws DataSourceException;

    boolean hasHexn() throws DataSourceException;
    String getHexn() throws DataSourceException;

    boolean hasHexavia() throws DataSourceException;
    String getHexavia() throws DataSourceException;
    
    boolean hasLocationType() throws DataSourceException;
    /**
     * Location type here and source below are short codes, unlike the other fields, which are
     * strings.
     */
    short getLocationType() throws DataSourceException;
    
    boolean hasSource() throws DataSourceException;
    short getSource() throws DataSourceException;
    
    /**
     * The converter stores these two postal box values through setPostalBoxType and
     * setPostalBoxNumber on its range record.
     */
    boolean hasCedexPostalBoxType() throws DataSourceException; 
    String getCedexPostalBoxType() throws DataSourceException;
    
    boolean hasCedexPostalBoxNumber() throws DataSourceException; 
    String getCedexPostalBoxNumber() throws DataSourceException;

}
