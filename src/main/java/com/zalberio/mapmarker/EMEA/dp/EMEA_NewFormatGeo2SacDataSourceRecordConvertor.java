package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_Geo2SacRecord;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoBase;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeo2SacDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Generic Implementation for Geo2SacDataSourceRecordConvertor respecting 
 * new format which provides a separate alternates table.
 */
public abstract class EMEA_NewFormatGeo2SacDataSourceRecordConvertor 
	extends Geo2SacDataSourceRecordConvertorImpl
{
	public EMEA_NewFormatGeo2SacDataSourceRecordConvertor (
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
		IGeoBase geoBase)
	{
		return new EMEA_Geo2SacRecord (
			regionCode,
			(EMEA_GeoBase)geoBase);
	}
	/**
	 * Override to generate level 4 names, if they exist.
	 * @param geo2sac
	 * @return array of geobases
	 * @throws DataSourceException
	 */
	@Override
	protected IGeoBase [] makeGeoBases (
		IGeo2SacDataSourceRecord geo2sac
		) throws DataSourceException
	{
		// A set, so identical geobases produced from the name, its short form, first word and
		// alternates are stored once, assuming EMEA_GeoBase defines equality.
		Set<EMEA_GeoBase> bases = new HashSet<EMEA_GeoBase>();
		final String geoName;
		short newPrecision;
		String [] alternates = null;
		// Level 4 wins over level 3; a level 3 name is only used when no level 4 name is present.
		if (geo2sac.hasAreaName4() && !StringUtils.isEmpty(geo2sac.getAreaName4()))
		{
			geoName = geo2sac.getAreaName4();
			newPrecision = 4;
			if (geo2sac.hasAlternateAreaName4() && !StringUtils.isEmpty(geo2sac.getAlternateAreaName4()))
			{
				// Alternates are taken only from the same level as the chosen name.
				alternates = EMEA_DataBuildingUtilities.createAlternateStringArray (geo2sac.getAlternateAreaName4());
			}
		}
		else if (geo2sac.hasAreaName3() && !StringUtils.isEmpty(geo2sac.getAreaName3()))
		{
			geoName = geo2sac.getAreaName3();
			newPrecision = 3;
			if (geo2sac.hasAlternateAreaName3() && !StringUtils.isEmpty(geo2sac.getAlternateAreaName3()))
			{
				alternates = EMEA_DataBuildingUtilities.createAlternateStringArray (geo2sac.getAlternateAreaName3());
			}
		}
		else
		{
			// Neither level 4 nor level 3 has a name, so no geobases are made.
			return null; // no geoinfo data
		}
		
		addBasesFor (bases, geoName, newPrecision);
		// Every variant is indexed with the same precision as the full name.
		String shortName = getShortAreaName (geoName);
		if (shortName != null)
		{
			// Accept if different
			if (!shortName.equals(geoName))
			{
				addBasesFor (bases, shortName, newPrecision);
			}
		}

		String firstWord = getFirstWord (geoName);
		if (firstWord != null)
		{
			// Accept if different
			if (!firstWord.equals(geoName))
			{
				addBasesFor (bases, firstWord, newPrecision);
			}
		}
		// Now alternates, if any...
		if (alternates != null)
		{
			// Each alternate is indexed as given, without short form or first word variants.
			for (String alternate : alternates)
				addBasesFor (bases, alternate, newPrecision);
		}
		// Happens when every soundex call returned null for every variant.
		if (bases.isEmpty())
		{
			DataCreationLogger.getLogger().logInternalError ("No geobases created for record: " + geoName);
			return null;
		}
		return bases.toArray(new EMEA_GeoBase[bases.size()]);
	}
	
	/**
	 * Gets the appropriate soundex key(s) for a single basic geo string,
	 * and creates geobases, adding them to the input set.
	 */
	protected void addBasesFor (
		Set<EMEA_GeoBase> bases,
		String areaName,
		short precision)
	{
		// In all cases demand a soundex key generation
		MiSoundexKey base = (MiSoundexKey)makeSoundexKey (areaName);
		if (base != null)
		{
			bases.add(makeGeoBase (base, precision));
		}
		// Now make any pluggable extra name (String) soundex, which may return null.
		MiSoundexKey stringBase = makeStringSoundexKey (areaName);
		if (stringBase != null)
		{
			bases.add(makeGeoBase (stringBase, precision));
		}
	}
	/**
	 * Create a EMEA geobase with the precision flag set for the appropriate level.
	 * @param soundex
	 * @param precision
	 * @return a geobase.
	 */
	protected EMEA_GeoBase makeGeoBase (
		MiSoundexKey soundex,
		short precision)
	{
		// Precision 4 or 3 records which area level the soundex key came from.
		return new EMEA_GeoBase (soundex, precision);
	}
	/**
	 * Returns a soundex key counterpart of the plain soundex key made in the super class
	 * using (possibly additional or different) algorithms, or null.
	 * @param src original string at this geobase level
	 */
	abstract protected MiSoundexKey makeStringSoundexKey (
		String src);

	/**
	 * Gets the shortened form of a base geo string, or null if no short form.
	 * Override to apply additional removal of terms from the end of a string.
	 * @return the shortened area name, or null.
	 */
	abstract protected String getShortAreaName (
		String areaName);
	/**
	 * Gets the first word of a base geo string, or null if no such form.
	 * @param areaName string from which to test and extract.
	 * @return String containing the first word, provided we can make it smaller.
	 * Return null if we can't make a smaller string.
	 */
	abstract protected String getFirstWord (
		String areaName);
}
