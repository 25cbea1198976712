/*
 * Builds AUS geo-info records. makeGeoInfoRecordType supplies a private subclass that can also
 * hold a locality PID. makeGeoInfoRecord fills a fixed precision, the post code and the PID on the
 * record the base class returns. makeGeoInfoKey then prefers the PID as a string key and falls
 * back to the base key when no PID is set. The casts in both methods need every record they see to
 * be that subclass.
 */
package com.zalberio.mapmarker.AUS.dp;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.util.Properties;

public class AUS_GeoInfoDataSourceRecordConvertorImpl extends GeoInfoDataSourceRecordConvertorImpl
{

	//////////
	//
	// Constructors
	//
	/////////

	public AUS_GeoInfoDataSourceRecordConvertorImpl(Properties dataProperties)
	{
		super(dataProperties);
	}

	//////////
	//
	// Super abstractions
	//
	/////////

	/**
	 * Add postCode to minimum required for a GeoInfo
	 */
	protected GeoInfoRecord makeGeoInfoRecord(IGeoInfoDataSourceRecord geoInfoSource)
		throws DataSourceException
	{
        // The cast relies on the base class having created the record through
        // makeGeoInfoRecordType.
        AUS_GeoInfoRecordPlus record =
            (AUS_GeoInfoRecordPlus)super.makeGeoInfoRecord(geoInfoSource);

        // A null from the base class is returned unchanged, with no fields set.
        if (record != null)
        {
			// add precision and postcode
			record.setPrecision((byte)10);

            // The input must implement IAUS_GeoInfoDataSourceRecord, or this cast throws.
            IAUS_GeoInfoDataSourceRecord AUSInput = (IAUS_GeoInfoDataSourceRecord)geoInfoSource;

            if (AUSInput.hasPostCode1())
            {
				record.setPostCode(AUSInput.getPostCode1());
            }
            // Without a PID the field stays null, which sends makeGeoInfoKey to the base-class
            // key.
            if (AUSInput.hasLocalityPID())
            {
                record.setLocalityPID(AUSInput.getLocalityPID());
            }
        }

		return record;
	}

    /**
     * Use the locality PID (if available) as the geo info key
     */
    protected MapMarkerIndexKey makeGeoInfoKey(GeoInfoRecord geoInfoRecord)
    {
        AUS_GeoInfoRecordPlus record =
            (AUS_GeoInfoRecordPlus)geoInfoRecord;

        // When a PID is present it decides the key outright, so two records with the same PID get
        // equal keys whatever their other fields are.
        if (record.getLocalityPID() != null)
        {
            return new MiStringIndexKey(record.getLocalityPID());
        } else
        {
            return super.makeGeoInfoKey(geoInfoRecord);
        }
    }

    protected GeoInfoRecord makeGeoInfoRecordType()
    {
        return new AUS_GeoInfoRecordPlus();
    }

	//////////
	//
	// Private classes
	//
	/////////

    /**
     * Extend to add locality PID
     */
    private static class AUS_GeoInfoRecordPlus extends AUS_GeoInfoRecord
    {
        /**
         * Stays null until setLocalityPID is called, and null selects the inherited key.
         */
        private String m_localityPID;

        public AUS_GeoInfoRecordPlus()
        {
        }

        public void setLocalityPID(String localityPID)
        {
            m_localityPID = localityPID;
        }

        public String getLocalityPID()
        {
            return m_localityPID;
        }
    }
}
