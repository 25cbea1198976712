/*
 * Turns a geography input record into index bases keyed by the Soundex of area name 3, each with
 * and without area name 1. It also builds Canadian Geo2Sac records from a SAC number and one of
 * these bases. makeGeoBases rejects input that lacks either area name and computes every Soundex
 * key with the class-wide CAN_EnglishSoundex. It adds a second pair of bases for an alternate area
 * name 3 that differs from the main one.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.CAN.CAN_EnglishSoundex;
import com.zalberio.mapmarker.CAN.CAN_GeoSoundexKey;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_Geo2SacRecord;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_GeoBase;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeo2SacDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;

import java.util.Properties;

public class CAN_Geo2SacDataSourceRecordConvertorImpl extends Geo2SacDataSourceRecordConvertorImpl
{
	/**
	 * Static, so every instance shares it; makeGeoBases builds all of its Soundex keys with this
	 * instance.
	 */
	private static final Soundex soundex = new CAN_EnglishSoundex();

	private static int n = 0;

	public CAN_Geo2SacDataSourceRecordConvertorImpl(Properties dataProperties, Soundex soundex)
	{
		super(dataProperties, soundex);
	}
	
	
	protected MMJGeo2SacRecord makeGeo2SacRecord(int sac, IGeoBase base)
	{
		// The base must be a CAN_GeoBase, as makeGeoBases produces; any other IGeoBase type throws
		// ClassCastException.
		return new CAN_Geo2SacRecord(sac, (CAN_GeoBase)base);
	}

	/**
	 * Returns null when area name 1 or 3 is absent or fails stringExists, or when no Soundex key
	 * can be made for area name 3; otherwise returns an array of two or four bases.
	 */
	protected IGeoBase[] makeGeoBases(IGeo2SacDataSourceRecord input) throws DataSourceException
	{
        // We require of an index entry that it has an area name 1 (geog), and an area name 3 (city)

        if (!input.hasAreaName1() || !stringExists(input.getAreaName1()) || !input.hasAreaName3() || !stringExists(input.getAreaName3()))
            return null; 
        
        String areaName1 = input.getAreaName1();
        String areaName3 = input.getAreaName3();

        // Always create original Soundex key (city)
        ISoundexKey areaName3SndxKey = soundex.getSoundex(areaName3);
        if (areaName3SndxKey == null) {
			// After this is logged as an internal error the record yields no bases at all, not
			// even ones for an alternate name.
			DataCreationLogger.getLogger().logInternalError("Unable to make soundex for: " + areaName3);
			return null;
		}	
        // The same Soundex key is indexed twice: once paired with area name 1 and once with null
        // in its place.
        CAN_GeoSoundexKey sndxKey = new CAN_GeoSoundexKey(areaName1, (MiSoundexKey)areaName3SndxKey);
        CAN_GeoSoundexKey sndxKeyNoAN1 = new CAN_GeoSoundexKey(null, (MiSoundexKey)areaName3SndxKey);

        // If this input has an alternate area name 3 and area name 1, create a Soundex key for that (alt city)
        CAN_GeoSoundexKey altSndxKey = null;
        CAN_GeoSoundexKey altSndxKeyNoAN1 = null;
        ISoundexKey altAreaName3SndxKey = null;
        if (input.hasAlternateAreaName3() && stringExists(input.getAlternateAreaName3()))
        {
            // Get alternate area name 3 
            String altAreaName3 = input.getAlternateAreaName3();
            altAreaName3SndxKey = soundex.getSoundex(altAreaName3);
            if (altAreaName3SndxKey != null) {
                altSndxKey = new CAN_GeoSoundexKey(areaName1, (MiSoundexKey)altAreaName3SndxKey);
                // avoid duplicating entries by comparing the original area name 3 and the alt area name 3
                if (areaName3.equalsIgnoreCase(altAreaName3)) {
				    altSndxKey = null;
			    }
                if (altSndxKey != null) {
                    altSndxKeyNoAN1 = new CAN_GeoSoundexKey(null, (MiSoundexKey)altAreaName3SndxKey);
                }
            }
        } 
        else {
            altSndxKey = null;
        }

        // The order is fixed: main key with area name 1, main key without it, then the alternate
        // pair in the same order. For example, area name 1 "QC", area name 3 "Laval" and alternate
        // "Chomedey" give four bases, and the last two are keyed on the Soundex of "Chomedey".
        if (altSndxKey == null) {
            IGeoBase[] bases = new IGeoBase[2];
            bases[0] = new CAN_GeoBase(sndxKey);
            bases[1] = new CAN_GeoBase(sndxKeyNoAN1);
            return bases;
        }
        else {            
            IGeoBase[] bases = new IGeoBase[4];
            bases[0] = new CAN_GeoBase(sndxKey);
            bases[1] = new CAN_GeoBase(sndxKeyNoAN1);
            bases[2] = new CAN_GeoBase(altSndxKey);
            bases[3] = new CAN_GeoBase(altSndxKeyNoAN1);
            return bases;
        }
	}
	
}
