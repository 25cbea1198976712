package com.zalberio.mapmarker.DEU.dp;

import com.zalberio.mapmarker.DEU.dp.binary.DEU_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.DEU.parser.DEU_ParsePostAddressRule;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeo2SacDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeoBase;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.HashSet;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class DEU_Geo2SacDataSourceRecordConvertorImpl extends Geo2SacDataSourceRecordConvertorImpl
{

    /**
     * Internal fetcher to structure info
     */
    protected DEU_GeoInfoFetcherImpl m_infoFetcher = null;

    public DEU_Geo2SacDataSourceRecordConvertorImpl(Properties dataProperties, Soundex soundex, boolean isAPDictioanry)
    {
        super(dataProperties, soundex);
        String geoInfoLoc = dataProperties.getProperty("geo2sac_geoinfoLoc");

        try
        {
            // On failure the fetcher stays null and construction still succeeds, with only a log
            // entry.
            m_infoFetcher = new DEU_GeoInfoFetcherImpl(geoInfoLoc, null, null, isAPDictioanry);
        }
        catch (DataDictionaryIntializationException e)
        {
            // log an error
            MMJLog.getLog().error(e.getMessage(), e);
        }

    }

    /**
     * Collects deduplicated soundex and string-key bases for area name 3 and each alternate;
     * returns null, not an empty array, when nothing was added.
     */
    protected MiSoundexGeoBase[] makeGeoBases(IGeo2SacDataSourceRecord input) throws DataSourceException
    {
        HashSet<MiSoundexGeoBase> baseHolder = new HashSet<MiSoundexGeoBase>();

        // add original areaname3 value
        if (input.hasAreaName3())
        {
            makeGeoBasesForArea(input.getAreaName3(), baseHolder);
        }
        // split alternates into individual names and add to map
        if (input.hasAlternateAreaName3())
        {
            for (String alternate : splitAlternates(input.getAlternateAreaName3()))
            {
                makeGeoBasesForArea(alternate, baseHolder);
            }
        }

        if (baseHolder.size() > 0)
        {
            return baseHolder.toArray(new MiSoundexGeoBase[baseHolder.size()]);
        }
        else
        {
            return null;
        }
    }

    private void makeGeoBasesForArea(String areaname, HashSet<MiSoundexGeoBase> bases) throws DataSourceException
    {
        // Null or empty names, and names of only spaces or separators (no soundex key), add no
        // bases.
        if (StringUtils.isEmpty(areaname) || makeSoundexKey(areaname) == null)
            return;

        areaname = areaname.toUpperCase(); // we handle areaname in original form but in upper case

        // remove the commonly used words
        String shortVersion = DEU_ParsePostAddressRule.removeCommonWords(areaname);
        // removeCommonWords may return null, in which case the full name is used as the short
        // form.
        if (shortVersion == null)
            shortVersion = areaname;

        // Full and shortened names both get a soundex and a string key; when they are equal the
        // set absorbs the duplicates.
        bases.add(new MiSoundexGeoBase((MiSoundexKey) makeSoundexKey(areaname)));
        // getStringKey can return null, so the set may hold a base built from a null key.
        bases.add(new MiSoundexGeoBase(getStringKey(areaname)));
        bases.add(new MiSoundexGeoBase((MiSoundexKey) makeSoundexKey(shortVersion)));
        bases.add(new MiSoundexGeoBase(getStringKey(shortVersion)));

        // for a compound name, add first name (soundex and String Key) into bases
        String first = getFirstName(shortVersion);
        // The first and last parts are added only for compound names; single-token names give null
        // here.
        if (!StringUtils.isEmpty(first))
        {
            bases.add(new MiSoundexGeoBase((MiSoundexKey) makeSoundexKey(first)));
            bases.add(new MiSoundexGeoBase(getStringKey(first)));
        }

        // for a compound name, add last name (soundex and String Key) into bases
        first = getLastName(shortVersion);
        if (!StringUtils.isEmpty(first))
        {
            bases.add(new MiSoundexGeoBase((MiSoundexKey) makeSoundexKey(first)));
            bases.add(new MiSoundexGeoBase(getStringKey(first)));
        }

    }

    /**
     * Parse a "/" (slash) delimited string of alternate geographic names. For example, given "LONDON/GEORGETOWN/PLYM",
     * this method would return an array with the three Strings["LONDON", "GEORGETOWN", "PLYM"].
     * 
     * @param originalValue
     *        String the value to parse
     */
    private String[] splitAlternates(String originalValue)
    {
        if (StringUtils.isEmpty(originalValue))
            return new String[0];

        // Empty segments, as in "A//B", come back as empty strings and are skipped later by
        // makeGeoBasesForArea.
        return originalValue.split("/");
    }

    /**
     * This method will get the String key of an input
     */
    private MiSoundexKey getStringKey(String str)
    {
        // if the string is null or empty then return null
        if (str == null || str.trim().length() == 0)
        {
            // Blank input gives no key.
            return null;
        }
        // convert str to upper
        str = str.toUpperCase();

        // variable for the first char of an area name
        // grab the first character as the key to this area name
        char ch = str.charAt(0);

        // variable for the numeric value of an area name
        int key = 1;

        for (int i = 1; i < str.length(); i++)
        {
            int charToAdd = (str.charAt(i));
            // Shift binds tighter than |, so this ORs in i shifted by the character code. Java
            // masks int shift distances to 0..31, so for 'A' (65) the shift is 1; for i=1 that
            // adds 2, giving key 3 for "AA". Different strings can therefore share a key.
            key = key | i << charToAdd;
        }

        MiSoundexKey mikey = new MiSoundexKey();
        mikey.setFirstChar(ch);
        mikey.setNumericValue(key);

        return mikey;
    }

    /**
     * This method returns the first part of a compound name
     * 
     * @param name
     */
    private String getFirstName(String name)
    {
        String result = null;
        // Space, slash and hyphen all separate parts, so "BAD-HOMBURG" has parts "BAD" and
        // "HOMBURG".
        StringTokenizer st = new StringTokenizer(name, " /-");

        // Zero tokens (a string of only separators) also gives null.
        if (st.countTokens() <= 1)
            return result; // not a compound name, set result to null

        result = st.nextToken(); // get the first token only

        return result;
    }

    /**
     * This method returns the last part of a compound name
     * 
     * @param name
     */
    private String getLastName(String name)
    {
        String result = null;
        StringTokenizer st = new StringTokenizer(name, " /-");

        // Same single-token rule as getFirstName; the zero-token case reaches the loop and returns
        // null.
        if (st.countTokens() == 1)
            return result; // not a compound name, set result to null

        while (st.hasMoreTokens())
        {
            result = st.nextToken();
            // keep looping until we reach the last token
        }

        return result;
    }
}
