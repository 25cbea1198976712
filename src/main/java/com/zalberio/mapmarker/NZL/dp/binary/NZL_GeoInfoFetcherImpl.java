package com.zalberio.mapmarker.NZL.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.EMEA.dp.binary.index.EMEA_GeoInfoSoundexIndexFile;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.NZL.NZLEnglishSoundex;
import com.zalberio.mapmarker.NZL.NZL_InternalGeographicCandidate;
import com.zalberio.mapmarker.NZL.parser.NZL_ParsePostAddressRule;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.MMJLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Implementation for retrieving Zip/locality and adminarea information from 
 * dictionaries.
 * @exclude
 */
public class NZL_GeoInfoFetcherImpl extends EMEA_GeoInfoFetcherImpl
{
	/**
	 * Set in the constructor to the NZL English soundex and used to build every geo info index
	 * key.
	 */
	protected   Soundex                m_soundex ;
	
    /**
     * Constructor
     * @param strDirectory      The directory where the files can be found.
     * @param localSettings     The local settings.
     * @param localMessages     The local messages.
     */
    public NZL_GeoInfoFetcherImpl ( String      strDirectory,
                                   Properties  localSettings,
                                   Properties  localMessages )
        throws DataDictionaryIntializationException
    {
        super( strDirectory, localSettings, localMessages );
        m_soundex = NZLEnglishSoundex.getInstance();
    }


	
    protected  IDataAccessHelper getDataAccessHelperType()
    {
        return new NZL_GeoInfoPreLoadedDataHelper();   
    }

    /**
     * get geo info index file type.
     */
    protected IMapMarkerIndex getGeoInfoIndexType()
    {
        return new EMEA_GeoInfoSoundexIndexFile();
    }

    /**
     * get geo info index file name.
     */
    protected String getGeoInfoIndexFileName()
    {
        // Read with the soundex index type returned by getGeoInfoIndexType().
        return "geoinfo.sdx";       
    }
    
    /**
     * Builds the soundex index keys for the area names 3 and 4 of the
     * address: the full names, the first word of area name 3 and the names
     * with common words removed. Duplicated keys are removed.
     * @param addr Address
     * @param preference Preference
     */
    protected MapMarkerIndexKey[] makeGeoInfoIndexKeys( Address addr, IConstraints preference )
    {
        // Soundex keys will be returned..
        ArrayList          list = new ArrayList();
        
        // Get the areaName3 and extract the first token...
        String areaName3 = addr.getAreaName3();
        // Area name 3 adds up to three keys: the full name, its first word, and the name with
        // common words removed. The last is added only when removal changes the text, compared
        // case-insensitively.
        if( areaName3 != null)
        {
            ISoundexKey area3Key = m_soundex.getSoundex(areaName3);
            if (area3Key != null)
            {
                MiSoundexIndexKey key = new MiSoundexIndexKey((MiSoundexKey) area3Key);
                list.add(key);
            }
        
            // Now try the first name, ignore all others for now..
            String firstAreaName3 = getFirstName( areaName3 );
            // For example, "Mount Eden-West" gives the first word "Mount".
            if( firstAreaName3 != null)
            {
            
                ISoundexKey firstArea3Key = m_soundex.getSoundex( firstAreaName3 );
                if( firstArea3Key != null )
                {
                    MiSoundexIndexKey firstKey = new MiSoundexIndexKey( (MiSoundexKey)firstArea3Key );
                    list.add( firstKey );
                }
            }
        
        
            // Now attempt to remove all the common words from the areaName3...
            String area3shortCalc = NZL_ParsePostAddressRule.removeCommonWords( areaName3 );  
            if (area3shortCalc!=null && !area3shortCalc.equalsIgnoreCase(areaName3))
            {
                ISoundexKey area3shortCalcKey = m_soundex.getSoundex(area3shortCalc);
                if(area3shortCalcKey!=null)
                {
                    MiSoundexIndexKey shortKey = new MiSoundexIndexKey((MiSoundexKey) area3shortCalcKey);
                    list.add(shortKey);
                }
            }
             
        }
        
        
        
        // Get the areaName4...
        String areaName4 = addr.getAreaName4();
        // Area name 4 adds only its full-name key here. Its common-word-free key is added below.
        if( areaName4 != null)
        {
            ISoundexKey area4Key = m_soundex.getSoundex(areaName4);
            if (area4Key != null)
            {
                MiSoundexIndexKey key = new MiSoundexIndexKey((MiSoundexKey) area4Key);
                list.add(key);
            }
        } 
        
        // Now attempt to remove all the common words from the areaName4...
        String area4shortCalc = NZL_ParsePostAddressRule.removeCommonWords( areaName4 );    
        if (area4shortCalc!=null && !area4shortCalc.equalsIgnoreCase(areaName4))
        {
            ISoundexKey area4shortCalcKey = m_soundex.getSoundex( area4shortCalc );
            if(area4shortCalcKey != null)
            {
                MiSoundexIndexKey shortKey = new MiSoundexIndexKey((MiSoundexKey) area4shortCalcKey);
                list.add(shortKey);
            }
        }

        // Compact the soundex words...
        removeDupedSoundexKey( list );
        
        // Now build the array of keys and return it..
        MapMarkerIndexKey retvals[] = new MapMarkerIndexKey[list.size()];
        // Keys keep the list order left after duplicates are removed.
        for ( int i = 0; i < list.size(); i++)
        {
            retvals[i] = (MapMarkerIndexKey)list.get(i);
        }
        return retvals;
    }

    /**
     * Looks up the exact string in the string index. Returns null when there is no entry or when
     * the read fails; a failed read is logged.
     */
    protected String getAltLangName(String town)
    {
        MapMarkerIndexKey stringIndexKey = null;
        MapMarkerIndexSingleValue indexValue = null;
        
        stringIndexKey = new MiStringIndexKey(town);
        try
        {
            indexValue = (MapMarkerIndexSingleValue)m_geoInfoStringIndex.search(stringIndexKey);
        }
        catch( IOException ioEx )
        {
            // Log IOException encountered reading from db...
            MMJLog.getLog().error(ioEx.getMessage(), ioEx);
            return null;
        }   
      
        if (indexValue == null)
            return null;
        else
        {
            long offset = indexValue.getOffset();
            EMEA_GeoInfoRecord record = (EMEA_GeoInfoRecord)getGeoInfoRecord( offset );
            return record.getAltLanguageNames();
       }
        
    }
    
    /**
     * Collects the alternate language names of a locality, with the
     * common words removed.
     * @param town
     */
    public ArrayList getAltLangNames(String town)
    {
        ArrayList altLangNames = null;
        String    shortTown    = null;
        
        altLangNames = new ArrayList();
 
        // Localities can repeat names, they are looked up with a numeric prefix
        String altLangName = null;
        // Prefix 0 is always tried, and the loop stops at the first prefix with no entry. For
        // example, town "Waipu" looks up "0Waipu", then "1Waipu", and so on until a lookup misses.
        for( int i = 0; (i==0) || (altLangName!=null); i++)
        {
            String toFind = i+town; 
            altLangName = getAltLangName(toFind);
            if (altLangName != null)
            {
               // now we have an altLangName string
               // split it up and add it to the list
               String[] tokens = altLangName.split("/");
               for( int index = 0; index < tokens.length; index++ )
               {
                   String token = tokens[index].trim();
                   shortTown = NZL_ParsePostAddressRule.removeCommonWords(token);
                   if(!altLangNames.contains(shortTown)) 
                	   altLangNames.add( shortTown );
               }
            }
        }
        return altLangNames;
    }
    
    /**
     * Extracts the first occurance of a word. A word can have either '-', ' ' or '/' separators.
     */
    private String getFirstName( String name )
    {
        String result = null;
        // Separators are not returned as tokens. An empty name, or one made only of separators,
        // gives null.
        StringTokenizer st = new StringTokenizer( name, " /-", false );
        if( st.hasMoreTokens() )
        {
            result = st.nextToken();
        }

        return result;
    }
    
    protected InternalGeographicCandidate makeInternalGeographicCandidate()
    {
        return new   NZL_InternalGeographicCandidate(); 
    }
    
    /**
     * Removes any duplicated soundex keys.
     */
    protected void removeDupedSoundexKey( ArrayList list )
    {
        // Sanity check...
        if (list.size() < 2)
        {
            return;
        }
        else
        {
            // Ok, there is more than 1...
            Set  set = new TreeSet();
            set.addAll(list);
            if (list.size()!=set.size())
            {
                list.clear();
                list.addAll(set);
            }
        }
    }

}
