/*
 * Turns geoinfo source records into CHE geoinfo records. makeGeoInfoKey indexes a record by its
 * joined area names. makeGeoInfoRecord lets the base class build the record, then fills in a
 * precision when the input gives none and stores a shortened form of area name 3.
 */
package com.zalberio.mapmarker.CHE.dp;

import com.zalberio.mapmarker.CHE.dp.binary.CHE_GeoInfoRecord;
import com.zalberio.mapmarker.CHE.parser.CHE_ParsePostAddressRule;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * CHE implementation of GeoInfoDataSourceRecordConvertor
 *
 */
public class CHE_GeoInfoDataSourceRecordConvertorImpl
	extends GeoInfoDataSourceRecordConvertorImpl
{

	public CHE_GeoInfoDataSourceRecordConvertorImpl(Properties dataProperties)
	{
		super(dataProperties);
	}
	
	@Override
	protected MapMarkerIndexKey makeGeoInfoKey(GeoInfoRecord record)
	{
		// Null area names count as empty, so names "AB", null, "CD", null give the key "ABCD".
		MapMarkerIndexKey key = new MiStringIndexKey((null != record.getAreaName1() ? record.getAreaName1() : "")+
													 (null != record.getAreaName2() ? record.getAreaName2() : "")+
													 (null != record.getAreaName3() ? record.getAreaName3() : "")+
													 (null != record.getAreaName4() ? record.getAreaName4() : "")
													);
		return key;
	}
	
    public GeoInfoRecord makeGeoInfoRecordType()
    {
    	return new CHE_GeoInfoRecord();
    }
	
    @Override
    protected GeoInfoRecord makeGeoInfoRecord(IGeoInfoDataSourceRecord input)
      throws DataSourceException
    {
    	CHE_GeoInfoRecord record = null;
    	// The cast holds only if the base class returns a CHE_GeoInfoRecord, such as the type
    	// makeGeoInfoRecordType creates. Any other record type throws ClassCastException.
    	record = (CHE_GeoInfoRecord)super.makeGeoInfoRecord(input);

    	// the base class may return no record
    	if(record != null)
    	{
	    	// Precision is set only for records with a point, and it comes from the deepest
	    	// non-empty area name. A record with names 1 to 3 but no name 4 gets 10. A record with
	    	// no names is left as the base class built it.
	    	if(!input.hasPrecision())
	    	{
	    		// derive the precision from the most detailed area name present
	    		if(null != record.getPoint())
	    		{
		    		if(!StringUtils.isEmpty(record.getAreaName4()))
		    		{
		    			record.setPrecision((byte)11);
		    		}
		    		else if(!StringUtils.isEmpty(record.getAreaName3()))
		    		{
		    			record.setPrecision((byte)10);
		    		}
		    		else if(!StringUtils.isEmpty(record.getAreaName2()))
		    		{
		    			record.setPrecision((byte)9);
		    		}
		    		else if(!StringUtils.isEmpty(record.getAreaName1()))
		    		{
		    			record.setPrecision((byte)8);
		    		}
	    		}
	    	}
	
	    	String fullAreaName3 = record.getAreaName3();		
	    	// The short name is stored only when removing common words changed the name. A null or
	    	// unchanged result leaves short area name 3 as built.
	    	String areaName3Short = CHE_ParsePostAddressRule.removeCommonWords(fullAreaName3);	
	    	if(areaName3Short != null && !areaName3Short.equals(fullAreaName3))
	    	{
	    		record.setShortAreaName3(areaName3Short);
	    	}
	    	
			String shortAn1 = record.getShortAreaName1();
			
			if(!StringUtils.isEmpty(shortAn1))
			{
				record.setShortAreaName1(shortAn1);
			}  	
    	}
		
		return record;
    }	
	

}
