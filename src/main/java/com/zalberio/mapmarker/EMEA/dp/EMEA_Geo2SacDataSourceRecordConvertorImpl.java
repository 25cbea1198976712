/*
 * Converts Geo2Sac input into EMEA Geo2Sac records: the constructor hands the properties and
 * soundex to the common convertor unchanged, and the record factory is the only behaviour this
 * class adds.
 */
package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_Geo2SacRecord;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoBase;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;

import java.util.Properties;

/**
 * EMEA Implementation for Geo2SacDataSourceRecordConvertor.
 */
public abstract class EMEA_Geo2SacDataSourceRecordConvertorImpl
	extends Geo2SacDataSourceRecordConvertorImpl
{
	public EMEA_Geo2SacDataSourceRecordConvertorImpl (
		Properties dataProperties,
		Soundex soundex)
	{
		super (dataProperties, soundex);
	}
	/**
	 * Makes an EMEA Geo2Sac record for the given region code and geobase.
	 */
	protected MMJGeo2SacRecord makeGeo2SacRecord (
		int regionCode,
		IGeoBase geoBase
		)
	{
		// The geobase is cast to EMEA_GeoBase, so a caller passing any other IGeoBase
		// implementation gets a ClassCastException here.
		return new EMEA_Geo2SacRecord (
			regionCode,
			(EMEA_GeoBase)geoBase);
	}
}
