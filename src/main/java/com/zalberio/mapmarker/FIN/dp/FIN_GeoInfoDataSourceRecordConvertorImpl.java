/*
 * Converts geo-info source records into FIN_GeoInfoRecords. After the base conversion it assigns a
 * precision from the deepest filled area level and moves slash-separated alternate names from
 * strings into arrays. Each record is keyed by its four area names joined together.
 */
package com.zalberio.mapmarker.FIN.dp;

import com.zalberio.mapmarker.FIN.dp.binary.FIN_GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class FIN_GeoInfoDataSourceRecordConvertorImpl extends GeoInfoDataSourceRecordConvertorImpl
{
	public FIN_GeoInfoDataSourceRecordConvertorImpl(Properties dataProperties)
	{
		super(dataProperties);
	}

	/**
	 * The cast in makeGeoInfoRecord depends on super returning a FIN_GeoInfoRecord.
	 */
	protected GeoInfoRecord makeGeoInfoRecordType() {return new FIN_GeoInfoRecord();}

	protected GeoInfoRecord makeGeoInfoRecord(IGeoInfoDataSourceRecord input) throws DataSourceException
	{
		FIN_GeoInfoRecord record = (FIN_GeoInfoRecord) super.makeGeoInfoRecord(input);
		// Precision follows the deepest non-empty level: 11 for area 4, 10 for area 3, 9 for area
		// 2, otherwise 8; e.g. names only at levels 1 and 2 give 9.
		if (!StringUtils.isEmpty(record.getAreaName4()))
			record.setPrecision((byte) 11);
		else if (!StringUtils.isEmpty(record.getAreaName3()))
			record.setPrecision((byte) 10);
		else if (!StringUtils.isEmpty(record.getAreaName2()))
			record.setPrecision((byte) 9);
		else
			record.setPrecision((byte) 8);
		// An explicit source precision of 0 overrides the level-based value.
		if (input.hasPrecision() && input.getPrecision() == 0)
			record.setPrecision((byte) 0);
		String alts = record.getAltAreaName1();
		// Each alternate string is replaced by its array and then nulled, so only one form stays
		// on the record.
		if (alts != null)
		{
			record.setAltAreaName1Array(splitAltAreaNames(alts));
			record.setAltAreaName1(null);
		}
		alts = record.getAltAreaName2();
		if (alts != null)
		{
			record.setAltAreaName2Array(splitAltAreaNames(alts));
			record.setAltAreaName2(null);
		}
		alts = record.getAltAreaName3();
		if (alts != null)
		{
			record.setAltAreaName3Array(splitAltAreaNames(alts));
			record.setAltAreaName3(null);
		}
		alts = record.getAltAreaName4();
		if (alts != null)
		{
			record.setAltAreaName4Array(splitAltAreaNames(alts));
			record.setAltAreaName4(null);
		}
		
		return record;
	}

	protected MapMarkerIndexKey makeGeoInfoKey(GeoInfoRecord record)
	{
		// Null names count as empty, e.g. levels "A", null, "C", null give key "AC".
		MapMarkerIndexKey key = new MiStringIndexKey(
					(record.getAreaName1() != null ? record.getAreaName1() : "") + 
					(record.getAreaName2() != null ? record.getAreaName2() : "") + 
					(record.getAreaName3() != null ? record.getAreaName3() : "") + 
					(record.getAreaName4() != null ? record.getAreaName4() : "")
				);
		return key;
	}
	
	/**
	 * Empty override, so no uppercasing is done here for FIN geo-info records.
	 */
	protected void uppercaseData(GeoInfoRecord record)
	{
		
	}

	/**
	 * StringTokenizer drops empty tokens and each piece is trimmed, e.g. " A / B //C" gives "A",
	 * "B", "C".
	 */
	protected String[] splitAltAreaNames(String areanames)
	{
		List<String> split = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(areanames, "/");
		while(st.hasMoreTokens())
			split.add(st.nextToken().trim());
		return split.toArray(new String[split.size()]);
	}
}
