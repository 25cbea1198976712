/*
 * Adds to the base geoinfo record an optional short area name 1, which the constructor reads once
 * from the geoinfo_short_area_name1 field.
 */
package com.zalberio.mapmarker.CHE.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

/**
 * CHE implementation of the IGeoInfoDataSourceRecord
 *
 */
public class CHE_GeoInfoDataSourceRecordImpl
  extends GeoInfoDataSourceRecordImpl
{
	/**
	 * Stays null when the record is null, lacks the field or the read fails. An empty string still
	 * counts as present for hasShortAreaName1.
	 */
	String shortAreaName1;
	
  /**
   * Constructor
   * @param record the underlying record
   */
  public CHE_GeoInfoDataSourceRecordImpl(INamedFieldDataSourceRecord record)
  {
    super(record);
    
    // A DataSourceException is logged and swallowed, so the record is still built, only without a
    // short name.
    try
    {
    	if(record != null)
    	{
	    	if (record.hasField
	            ("geoinfo_short_area_name1"))
	    	{
	    		shortAreaName1 = record.getFieldStringValue
	    				("geoinfo_short_area_name1");
	    	}
    	}     
    }
    catch (DataSourceException e)
    {
      DataCreationLogger.getLogger().logInternalError
            ("Unable to find geoinfo_short_area_name1");
      DataCreationLogger.getLogger().logInternalError(e.getMessage());
      DataCreationLogger.getLogger().logStackTrace(e);
    }    
  }

  public boolean hasShortAreaName1()
  {
    return shortAreaName1 != null;
  }
  public String getShortAreaName1()
  {
  	return shortAreaName1;
  }
  
  
}
