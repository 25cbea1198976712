package com.zalberio.mapmarker.CHE.dp;

import com.zalberio.mapmarker.CHE.dp.binary.CHE_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.CHE.parser.CHE_ParsePostAddressRule;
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

/**
 * CHE implementation of the Geo2SacDataSourceRecordConvertor interface
 *
 */
public class CHE_Geo2SacDataSourceRecordConvertorImpl
	extends Geo2SacDataSourceRecordConvertorImpl
{
	
	protected CHE_GeoInfoFetcherImpl m_infoFetcher = null;
	
  /**
   * Constructor
   * @param dataProperties property values keyed through the default keys
   * @param soundex the system soundex
   * @param isAPDictioanry whether the geoinfo dictionary is an address point dictionary
   */
  public CHE_Geo2SacDataSourceRecordConvertorImpl(Properties dataProperties
                                              , Soundex soundex
                                              , boolean isAPDictioanry)
  {
    super(dataProperties, soundex);
    String geoInfoLoc = dataProperties.getProperty("geo2sac_geoinfoLoc"); 
    try
    {
    	// When the dictionary fails to load, the error is logged and m_infoFetcher stays null.
    	m_infoFetcher = new CHE_GeoInfoFetcherImpl(geoInfoLoc, null, null, isAPDictioanry);
    }
    catch (DataDictionaryIntializationException e)
    {
    	MMJLog.getLog().error(e.getMessage(), e);
    }
  }

  
  @Override
  protected MiSoundexGeoBase[] makeGeoBases(IGeo2SacDataSourceRecord input)
  	throws DataSourceException
  { 
  	// A HashSet drops duplicate bases, for example when the short form equals the full name.
  	HashSet<MiSoundexGeoBase> baseHolder = new HashSet<MiSoundexGeoBase>();
  	
	if( input.hasAreaName3() )
	{
		String areaname = input.getAreaName3();
		makeGeoBasesForArea(areaname, baseHolder);
	}
	if( input.hasAlternateAreaName3() )
	{
		String altAreanameString = input.getAlternateAreaName3();
		String[] alternates = splitAlternates(altAreanameString);
		for(String alternate : alternates)
		{
			makeGeoBasesForArea(alternate, baseHolder);
		}
	}
	
	// Returns null rather than an empty array when there is neither an area name nor an alternate
	// name.
	if (baseHolder.size() > 0)
		return baseHolder.toArray(new MiSoundexGeoBase[baseHolder.size()]);
	else
		return null;
  }
 
	private void makeGeoBasesForArea(String areaname, HashSet<MiSoundexGeoBase> bases) throws DataSourceException
	{
		// A name of only spaces or separators, such as a blank alternate, has no soundex key.
		if (StringUtils.isEmpty(areaname) || makeSoundexKey(areaname) == null)
		{
			return;
		}
		// Upper-casing first makes the keys case-insensitive.
		areaname = areaname.toUpperCase();
		
		String shortVersion = CHE_ParsePostAddressRule.removeCommonWords(areaname);
		if (StringUtils.isEmpty(shortVersion))
		{
			// When removing common words leaves nothing, the full name is used instead, so the
			// short keys never come from an empty string.
			shortVersion = areaname;
		}
		
		// Each form gets a soundex key and a string key. getStringKey can return null for blank
		// text, but that cannot happen here.
		bases.add(new MiSoundexGeoBase((MiSoundexKey)makeSoundexKey(areaname)));
		bases.add(new MiSoundexGeoBase(getStringKey(areaname)));
		
		bases.add(new MiSoundexGeoBase((MiSoundexKey)makeSoundexKey(shortVersion)));
		bases.add(new MiSoundexGeoBase(getStringKey(shortVersion)));
		
		String first = getFirstName(shortVersion);
		if (!StringUtils.isEmpty(first))
		{
			bases.add(new MiSoundexGeoBase((MiSoundexKey)makeSoundexKey(first)));
			bases.add(new MiSoundexGeoBase(getStringKey(first)));
		}
		
		String last = getLastName(shortVersion);
		if (!StringUtils.isEmpty(last))
		{
			bases.add(new MiSoundexGeoBase((MiSoundexKey)makeSoundexKey(last)));
			bases.add(new MiSoundexGeoBase(getStringKey(last)));
		}
	}
	private String[] splitAlternates(String originalValue)
	{
		if (StringUtils.isEmpty(originalValue))
		{
			return new String[0];
		}
		// Alternates are separated by '/', so "A/B" becomes ["A","B"]. Empty parts are passed on
		// and skipped later.
		return originalValue.split("/");
	}

	/**
	 * Create a simple unique string key for an areaName (strings as weird with location "Rhurpfalz")
	 * @param text the area name
	 * @return the key, or null for a blank name
	 */
	private MiSoundexKey getStringKey(String text)
	{
		if (text == null || text.trim().length() == 0)
		{
			return null;
		}
		text = text.toUpperCase();
		// The first character is kept exactly; the numeric part only mixes in the rest of the
		// text.
		char ch = text.charAt(0);
		int key = 1;
		for(int i = 1; i < text.length(); i++)
		{
			// Java uses only the low 5 bits of the shift amount, so each character adds its index
			// shifted by (char mod 32). Collisions are possible, and the key is not unique.
			key |= i << text.charAt(i);
		}
		MiSoundexKey mikey = new MiSoundexKey();
		mikey.setFirstChar(ch);
		mikey.setNumericValue(key);
		return mikey;
	}
	
	  /**
	   * Get the first token 
	   * @param name - string to be processed
	   * @return - the first token, or null if there is only one token
	   */
	  private String getFirstName(String name)
	  {
	    String result = null;
	    // Space, '/' and '-' all count as separators.
	    StringTokenizer st = new StringTokenizer(name," /-");

	    // A single token gives null, so first and last add nothing beyond the short name. An empty
	    // name has zero tokens and also gives null.
	    if( st.countTokens() <= 1 )
		    return result;
	    
	    result = st.nextToken();
	    return result;
	  }

	  /**
	   * Get last token 
	   * @param name - string to be processed
	   * @return - last token, or null if there is only one token
	   */
	  private String getLastName(String name)
	  {
	    String result = null;
	    StringTokenizer st = new StringTokenizer(name," /-");
	    
	    // Zero tokens return null here, because the loop below never runs.
	    if( st.countTokens() == 1 )
		    return result;
	    
	    while (st.hasMoreTokens()) 
	    {
	      result = st.nextToken();
	    }
	    return result;
  }

}
