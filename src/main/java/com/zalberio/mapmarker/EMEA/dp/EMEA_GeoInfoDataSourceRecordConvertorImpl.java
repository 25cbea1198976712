package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoAliasKeyCreator;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.util.HashMap;
import java.util.Properties;

/**
 * Base class for EMEA implementations of <b>IGeoInfoDataSourceRecordConvertor</b>.
 * <p>
 * To support EMEA, these conversions do a little more than when supporting other regions,
 * because EMEA geography names require some consideration.
 * <p>
 * The "Flag" field that this extension provides on input geoinfo records
 * controls the creation of geoInfo IndexKeys.
 *
 */
public abstract class EMEA_GeoInfoDataSourceRecordConvertorImpl 
	extends GeoInfoDataSourceRecordConvertorImpl
{
	/** Used to handle the flags on records, so that correct search access is produced. */
	public final static int FLAG_DONTCARE = 0;
	/**
	 * These values select the precision and index key built in convert; any other flag value
	 * leaves the record without an index key.
	 */
	public final static int FLAG_TOWN = 1;
	public final static int FLAG_LOCALITY = 2;
	public final static int FLAG_ALIAS = 3;
	
	/**
	 * This data structure is simply a map with counters for records that alias each other.
	 */
	private HashMap m_aliasKeyMap = new HashMap ();

	public EMEA_GeoInfoDataSourceRecordConvertorImpl (
		Properties dataProperties
		)
	{
		super (dataProperties);
	}

	/**
	 * Converts an input geoinfo record into an MMJGeoInfoRecord with EMEA handling.
	 * <p>
	 * This function assumes that the input data record's fields are already mapped
	 * onto the correct indices and types.
	 * @param inputData the input record, or null to return the next pending record.
	 * @param geoInfoRecord the record to fill.
	 * @return a MMJGeoInfoRecord or null if the conversion could not be done.
	 */
	public MMJGeoInfoRecord convert (
		IDataSourceRecord inputData,
		EMEA_GeoInfoRecord geoInfoRecord
		) throws DataCreationException
	{	
		// Each name stays null unless the input both has the field and it passes stringExists.
		String level1       = null;
		String level2       = null;
		String level3       = null;
		String alt_lang     = null;
		String main_local   = null;
		String alt_local    = null;
		String postal_range = null;
		int   flag = -1;

		// A null input drains records queued by the superclass, one per call, until null signals
		// there are none.
		if (inputData == null)
		{
			if (hasNextDataRecord())
			{
				return (MMJGeoInfoRecord)getNextDataRecord ();
			}
			else
			{
				return null;
			}
		}
		
		IGeoInfoDataSourceRecord input = (IGeoInfoDataSourceRecord)inputData;
		
		try
		{
			/*
			 * Check for geography data and keep only basic info.
			 */
			if (input.hasAreaName3())
			{
				if (stringExists (input.getAreaName3()))
				{
					level3 = input.getAreaName3();
				}
			}
			if (input.hasAlternateAreaName3())
			{
				if (stringExists (input.getAlternateAreaName3()))
				{
					alt_lang = input.getAlternateAreaName3();
				}
			}
			if (input.hasAreaName4())
			{
				if (stringExists (input.getAreaName4()))
				{
					main_local = input.getAreaName4();
				}
			}
			if (input.hasAlternateAreaName4())
			{
				if (stringExists (input.getAlternateAreaName4()))
				{
					alt_local = input.getAlternateAreaName4();
				}
			}
			if (input.hasAlternateAreaName2()) 
			{
				if (stringExists (input.getAlternateAreaName2()))
				{
					postal_range = input.getAlternateAreaName2();
				}
			}
			/*
			 * Drop an aliased locality that merely repeats the level 3 name.
			 */
			if (level3 != null && alt_local != null)
			{
				// The comparison ignores case, so "Paris" and "PARIS" count as the same name.
				if (level3.equalsIgnoreCase (alt_local))
				{
					alt_local = null;
				}
			}
			if (input.hasAreaName2())
			{
				if (stringExists (input.getAreaName2()))
				{
					level2 = input.getAreaName2();
				}
			}
			if (input.hasAreaName1())
			{
				if (stringExists (input.getAreaName1()))
				{
					level1 = input.getAreaName1();
				}
			}
			if (input instanceof IEMEA_FlagDataSourceRecord && ((IEMEA_FlagDataSourceRecord)input).hasFlag())
			{
				flag = ((IEMEA_FlagDataSourceRecord)input).getFlag();
			}
			
			/*
			 * Needed for indexing.
			 */
			if (level3 == null)
			{
				return null;
			}
			if (level2 != null && level2.trim().length() > 0)
			{
				geoInfoRecord.setAreaName2 (level2.trim());
			}
			if (level1 != null && level1.trim().length() > 0)
			{
				geoInfoRecord.setAreaName1 (level1.trim());
			}
			// level3 is trimmed here but the alias keys below use the untrimmed level3.
			geoInfoRecord.setAreaName3 (level3.trim());
			if (alt_lang != null)
			{
				// Unlike the other names, alternate language and aliased locality names are stored
				// without trimming.
				geoInfoRecord.setAltLanguageNames (alt_lang);
			}
			if (main_local != null && main_local.trim().length() > 0)
			{
				geoInfoRecord.setAreaName4 (main_local.trim());
			}
			if (alt_local != null && alt_local.trim().length() > 0)
			{
				geoInfoRecord.setAliasedLocality (alt_local);
			}
			if (input.hasCentroid())
			{
				geoInfoRecord.setPoint (input.getCentroid());
			}
						
			String primaryIndexName = null;
			MapMarkerIndexKey indexKey = null;
			
			// Flag is the input flag field, -1 when absent; -1 and unknown values fall to default
			// and give a null index key.
			switch( flag )
			{
			case FLAG_DONTCARE:
				// key made of all area names, from level 4 down to level 1
				geoInfoRecord.setPrecision( (byte) 0 );
				// Missing levels contribute nothing, so for level 4 "Soho", level 3 "London" and
				// no level 2 or 1 the key is "SohoLondon" before numbering.
				String aliasKey = "";
				aliasKey += geoInfoRecord.getAreaName4() == null ? "" : geoInfoRecord.getAreaName4();
				aliasKey += geoInfoRecord.getAreaName3() == null ? "" : geoInfoRecord.getAreaName3();
				aliasKey += geoInfoRecord.getAreaName2() == null ? "" : geoInfoRecord.getAreaName2();
				aliasKey += geoInfoRecord.getAreaName1() == null ? "" : geoInfoRecord.getAreaName1();
				primaryIndexName = getGeoInfoAliasKey(aliasKey);
				
				indexKey = new MiStringIndexKey(primaryIndexName);
				break;
				
			case FLAG_TOWN:
				// Town and locality records are keyed alike by their level 3 name and differ only
				// in stored precision.
				geoInfoRecord.setPrecision( (byte) 10 );
				primaryIndexName = getGeoInfoAliasKey(level3);
				indexKey = new MiStringIndexKey( primaryIndexName );
				break;
				
			case FLAG_LOCALITY:
				geoInfoRecord.setPrecision( (byte) 11 );
				primaryIndexName = getGeoInfoAliasKey(level3);
				indexKey = new MiStringIndexKey( primaryIndexName );
				break;
				
			case FLAG_ALIAS:
				geoInfoRecord.setPrecision( (byte) 0 );
				
				// Alias records are keyed by the level 3 name combined with the postal range read
				// from alternate area name 2.
				primaryIndexName = getGeoInfoAliasKey( EMEA_GeoInfoAliasKeyCreator.createKey(level3, postal_range) );
				indexKey = new MiStringIndexKey( primaryIndexName );
				break;
				
			default:
				break;
			}
			
			return new MMJGeoInfoRecord( geoInfoRecord, indexKey );
		}
		catch (DataSourceException DSEx)
		{
			// Any data source failure while reading fields is reported as creation error 301.
			throw new DataCreationException (DataCreationException.GEOINFO_RECORD, DSEx);
		}
	}
	
	/**
	 * Geo info records can be shared with multiple index keys;
	 * the key is prefixed with a running number per key value.
	 * @param key	the actual key value of the data
	 * @return with the #running number prefix
	 */
	protected String getGeoInfoAliasKey( String key )
	{
		// Keys are counted exactly as given, so they are case and whitespace sensitive.
		Integer nItem = (Integer)m_aliasKeyMap.get( key );
		int nextIndexNumber = 0;
		if( nItem != null )
			nextIndexNumber = nItem.intValue();
		// Each key is numbered from 0, so calling three times with "Rome" returns "0Rome", "1Rome"
		// and "2Rome", giving unique index names for shared records.
		String properAliasKey = nextIndexNumber + key;
		m_aliasKeyMap.put( key, new Integer(nextIndexNumber+1) );
		
		return properAliasKey;
	}

	/**
	 * Makes the EMEA type of GeoInfoRecord.
	 * @return a concrete geoinfo type record
	 */
	protected GeoInfoRecord makeGeoInfoRecordType( 
			)
	{
		return new EMEA_GeoInfoRecord();
	}
}
