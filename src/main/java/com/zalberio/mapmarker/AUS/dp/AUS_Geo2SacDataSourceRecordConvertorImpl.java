/*
 * Turns geo-to-SAC source records into AUS binary records keyed by soundex bases that are derived
 * from area names. makeGeoBases collects bases for area name 3 and for each semicolon-separated
 * alternate of area names 3 and 4. Before a base is made, each name is run through the
 * abbreviation map, which the static initializer loads once from a properties file. Bases go into
 * a HashSet, which drops any base equal to one already added. convert wraps the base-class
 * conversion so that an IllegalStateException surfaces as a DataCreationException.
 */
package com.zalberio.mapmarker.AUS.dp;

import com.zalberio.mapmarker.AUS.dp.binary.AUSGeo2SacRecord;
import com.zalberio.mapmarker.AUS.dp.binary.AUSGeoBase;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IGeo2SacDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.utils.AbbreviationHandler;
import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AUS_Geo2SacDataSourceRecordConvertorImpl extends Geo2SacDataSourceRecordConvertorImpl
{

	//////////
	//
	// Statics
	//
	/////////

	private static Pattern m_nestedParenthesisPattern = Pattern.compile("([^\\(]+)\\(([^\\)]+)\\)");

	/**
	 * Maps each expanded form to its abbreviation, plus the reverse mapping for entries flagged
	 * true; it stays null when the properties file cannot be loaded.
	 */
	static Map ABBREVIATIONS;

	static
	{
		Map map = null;

		try
		{
			Properties props = FileUtilities.loadProperties("com/zalberio/mapmarker/AUS/dp/geo2sac_abb.properties");
			map = new HashMap();

			Iterator propNames = props.keySet().iterator();
			while (propNames.hasNext())
			{
				String expanded = (String)propNames.next();
				String val = props.getProperty(expanded);
				// Each value is read as "abbr,flag": key MOUNT with value "MT,true" stores MOUNT
				// to MT and MT to MOUNT, while "MT,false" stores only the first mapping.
				StringTokenizer tokens = new StringTokenizer(val, ",");
				String abbr = tokens.nextToken().trim();
				boolean bReverse = "true".equalsIgnoreCase(tokens.nextToken().trim());

				map.put(expanded, abbr);

				if (bReverse)
				{
					// When two keys share an abbreviation, the reverse entry from whichever key is
					// iterated last wins, and Properties iteration order is not fixed.
					map.put(abbr, expanded);
				}
			}
		}
		catch(IOException IOEx)
		{
			// The map is still null on this path, so ABBREVIATIONS is set to null and
			// applyAbbreviations later receives null.
			DataCreationLogger.getLogger().logInternalError("Unable to load geo2sac.abb");
		}

		if (map == null)
		{
			ABBREVIATIONS = null;
		}
		else
		{
			// An unmodifiable view keeps the shared static map from being changed through
			// ABBREVIATIONS.
			ABBREVIATIONS = Collections.unmodifiableMap(map);
		}
	}

	//////////
	//
	// Constructors
	//
	/////////

    public AUS_Geo2SacDataSourceRecordConvertorImpl(Properties dataProperties, Soundex soundex)
	{
		super(dataProperties, soundex);
	}

	//////////
	//
	// Super method abstractions
	//
	/////////

    /**
     * Trap IllegalStateException and rethrow it as a DataCreationException
     */
    public Object convert(IDataSourceRecord source) throws DataCreationException
    {
        try
        {
            return super.convert(source);
        } catch(IllegalStateException ISEx)
        {
            throw new DataCreationException(DataCreationException.GEO2SAC_RECORD, ISEx);
        }
    }

	protected MMJGeo2SacRecord makeGeo2SacRecord(int sac, IGeoBase base)
	{
		// The cast holds for bases produced by makeGeoBases, which only creates AUSGeoBase
		// instances.
		return new AUSGeo2SacRecord(sac, (AUSGeoBase)base);
	}

	protected IGeoBase[] makeGeoBases(IGeo2SacDataSourceRecord input)
		throws DataSourceException
	{
		Set bases = new HashSet();

		if (	!input.hasAreaName3() ||
				!stringExists(input.getAreaName3()))
		{
            // Returns null rather than an empty array when area name 3 is unusable, and in that
            // case the alternates are never examined.
            return null;
		}

		addBasesForName(bases, input.getAreaName3());

		if (	input.hasAlternateAreaName3() &&
				stringExists(input.getAlternateAreaName3()))
		{
			makeAltGeoBases(bases, input.getAlternateAreaName3(), false);
		}

		if (	input.hasAlternateAreaName4() &&
				stringExists(input.getAlternateAreaName4()))
		{
			// Only the area name 4 alternates get the extra parenthesis split.
			makeAltGeoBases(bases, input.getAlternateAreaName4(), true);
		}

		return (IGeoBase[])bases.toArray(new IGeoBase[bases.size()]);
	}

	//////////
	//
	// Private
	//
	/////////

	private void addBasesForName(Set bases, String name)
	{
		// Each string in the returned list becomes one soundex-keyed base.
		List values = AbbreviationHandler.applyAbbreviations(ABBREVIATIONS, name, " ()");
		Iterator iterator = values.iterator();
		while (iterator.hasNext())
		{
            bases.add(
                new AUSGeoBase(
                    (MiSoundexKey)makeSoundexKey(
                        (String)iterator.next()
                    )
                )
            );
		}
	}

	private void makeAltGeoBases(Set bases, String delimitedAlternates, boolean evalNestedParenthesis)
	{

		// Splits on ';'. StringTokenizer skips empty pieces, so "A;;B" yields "A" and "B".
		StringTokenizer alternates = new StringTokenizer(delimitedAlternates, ";");

		while (alternates.hasMoreTokens())
		{
			String alt = alternates.nextToken();
			addBasesForName(bases, alt);
			if (evalNestedParenthesis)
			{
				Matcher m = m_nestedParenthesisPattern.matcher(alt);
				// For "A(B)" this adds bases for "A" and "B" in addition to the base already added
				// for the full string.
				if (m.matches())
				{
					addBasesForName(bases, m.group(1));
					addBasesForName(bases, m.group(2));
				}
			}
		}
	}

}
