/*
 * Converts one post-office source record into an MMJ_AUSPostOfficeRecord that carries a short
 * post-code key and a soundex key on area name 3. convert copies the post code and area names 1
 * and 3, turning blank values into null, then copies the centroid and builds both keys. It logs
 * and returns null when the centroid is missing or neither key can be built. A record with only
 * one key is still returned, with the other key null. Source read errors are wrapped in a
 * DataCreationException. The soundex is an AUSLanguageSoundex created in the constructor.
 */
package com.zalberio.mapmarker.AUS.dp;

import com.zalberio.mapmarker.AUS.AUSLanguageSoundex;
import com.zalberio.mapmarker.AUS.dp.binary.AUS_PostOfficeRecord;
import com.zalberio.mapmarker.AUS.dp.binary.MMJ_AUSPostOfficeRecord;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.AbstractDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.ShortIndexKey;

import java.util.Properties;

public class AUS_PostOfficeDataSourceRecordConvertor extends AbstractDataSourceRecordConvertor
{

	//////////
	//
	// Members
	//
	/////////

	private Soundex m_soundex;

	//////////
	//
	// Constructors
	//
	/////////

	public AUS_PostOfficeDataSourceRecordConvertor(Properties properties)
	{
		super(properties);
		m_soundex = new AUSLanguageSoundex();
	}

	//////////
	//
	// IDataSourceRecordConvertor implementation
	//
	/////////

	public Object convert(IDataSourceRecord sourceRecord)
		throws DataCreationException
	{
		// A null input gives a null result without logging.
		if (sourceRecord == null)
		{
			return null;
		}

		// The source must implement IAUS_PostOfficeDataSourceRecord, or this cast throws a
		// ClassCastException.
		IAUS_PostOfficeDataSourceRecord postOfficeSource = (IAUS_PostOfficeDataSourceRecord)sourceRecord;

		AUS_PostOfficeRecord postOfficeRecord = new AUS_PostOfficeRecord();

		try
		{
			if (postOfficeSource.hasPostCode1())
			{
				postOfficeRecord.setPostCode(emptyToNull(postOfficeSource.getPostCode1()));
			}
			if (postOfficeSource.hasAreaName1())
			{
				postOfficeRecord.setAreaName1(emptyToNull(postOfficeSource.getAreaName1()));
			}
			if (postOfficeSource.hasAreaName3())
			{
				postOfficeRecord.setAreaName3(emptyToNull(postOfficeSource.getAreaName3()));
			}
			if (postOfficeSource.hasCentroid())
			{
				postOfficeRecord.setLocation(postOfficeSource.getCentroid());
			} else
			{
				// The message shows the post code already copied, which may be null if it was
				// blank or absent.
				DataCreationLogger.getLogger().logInternalError(
					"No centroid for: " + postOfficeRecord.getPostCode());
				return null;
			}
		}
		catch(DataSourceException DSEx)
		{
			// Any read failure from the source is rethrown with code 2001 and the original
			// exception as its cause.
			throw new DataCreationException(2001, DSEx);
		}

        // make the keys
        MapMarkerIndexKey postalKey = makePostalKey(postOfficeRecord);
        // Both keys are built before the check below, so each logs its own failure separately.
        MapMarkerIndexKey geoKey = makeGeoKey(postOfficeRecord);
        
        // The record is dropped only when both keys fail; one key is enough to keep it.
        if (postalKey == null && geoKey == null)
        {
			DataCreationLogger.getLogger().logInternalError(
				"Unable to make keys for: " + 
                    postOfficeRecord.getPostCode() + " -- " + 
                    postOfficeRecord.getAreaName1() + " -- " +
                    postOfficeRecord.getAreaName3()
            );
            return null;
        }

		return new MMJ_AUSPostOfficeRecord(postOfficeRecord, postalKey, geoKey);
	}

	private MapMarkerIndexKey makePostalKey(AUS_PostOfficeRecord record)
	{
		if (record.getPostCode() == null)
		{
			DataCreationLogger.getLogger().logInternalError(
				"No postCode given for: " + record.getAreaName1() + " -- " + record.getAreaName3());
            return null;
		}

		try
		{
			// parseShort accepts -32768 to 32767. "2000" gives 2000 and "0800" gives 800, while
			// "40000" or "ABC" throw and are logged below, giving null.
			short postCode = Short.parseShort(record.getPostCode());
            // A value that parses to zero, such as "0000", is rejected and logged instead of
            // becoming a key.
            if (postCode != 0)
            {
                return new ShortIndexKey(postCode);
            } else
            {
                DataCreationLogger.getLogger().logInternalError("zero postcode!");
                return null;
            }
		}
		catch(NumberFormatException NFEx)
		{
			DataCreationLogger.getLogger().logInternalError(
				"Unable to make short value from: " + record.getPostCode());
            return null;
		}
	}

	private MapMarkerIndexKey makeGeoKey(AUS_PostOfficeRecord record)
	{
        // Area name 3 may be null here after emptyToNull; only a null soundex result is treated as
        // a failure.
        MiSoundexKey soundexKey = (MiSoundexKey)m_soundex.getSoundex(record.getAreaName3());
        if (soundexKey == null)
        {
			DataCreationLogger.getLogger().logInternalError(
				"Unable to make soundex for: " +
                    record.getAreaName3() + " for postCode " + record.getPostCode()
            );
            return null;
        } else
        {
            return new MiSoundexIndexKey(soundexKey);
        }
	}

	/**
	 * Trims the value and treats blanks as missing: "  " gives null and " 2000 " gives "2000".
	 */
	private String emptyToNull(String value)
	{
		if (value == null)
		{
			return null;
		}

		value = value.trim();
		if (value.length() == 0)
		{
			return null;
		} else
		{
			return value;
		}
	}

}
