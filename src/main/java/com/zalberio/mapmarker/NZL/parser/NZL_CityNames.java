package com.zalberio.mapmarker.NZL.parser;

import com.zalberio.mapmarker.NZL.NZLEnglishSoundex;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.utils.MMJLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Module to disambiguate possible city or suburb names made from 2 words 
 */
public class NZL_CityNames
{	
	private static Set m_cities = new HashSet();
	private static Set m_citiesSndx = new HashSet();
   
	private static final String CITIES_PROPERTIES = "NZL_Cities.properties";
    
    /**
     * Static code/method to load required resources
     */
    static
    {    	
        try
        {
			// A missing resource leaves in null, which fails below and is only logged, so both
			// sets stay empty and every lookup returns false.
			InputStream in = NZL_CityNames.class.getResourceAsStream(CITIES_PROPERTIES);

			ISoundexKey soundexKey = null;			
            String inputLine = "";
            BufferedReader buf = new BufferedReader(new InputStreamReader(in));

            while(inputLine != null)
            {
            	inputLine = buf.readLine();
                    
                if(inputLine != null)
                { 
                	//Add the name and its soundex key to the sets.
                	inputLine = inputLine.toUpperCase().trim();                            	
                	m_cities.add(inputLine);
                	soundexKey = NZLEnglishSoundex.getInstance().getSoundex(inputLine);
               		m_citiesSndx.add(soundexKey.toString());
               		              		
                }            
            }           
        }
        catch (Throwable t)
        {
        	MMJLog.getLog().error("Unable to load required files for NZL cities.");
        }
    }


    /**
     * Checks whether the soundex key of the area name matches a known city or suburb name.
     * @param areaname - the given area name
     * @return true if the soundex key of the area name is known. 
     */
    public static boolean isPossibleMultiWordAreaName(String areaname)
    {        
        //Sanity check for the incoming parameter.
        if( (areaname == null) || (areaname.trim().length() == 0))
        {            
            return false;
        }

        //Get the Soundex key of the String
        ISoundexKey soundexKey = NZLEnglishSoundex.getInstance().getSoundex(areaname);
       
        //Check the soundex key against the known names
        if(soundexKey != null)
        {        	
            return (m_citiesSndx.contains(soundexKey.toString()));            
        }  

        return false;
    }

    /**
     * Check if the area name is a known city or suburb name
     * @param areaname - the given area name
     * @return true if the area name is known. 
     */
    public static boolean isMultiWordAreaName(String areaname)
    {        
        //Sanity check for the incoming parameter.
        if( (areaname == null) || (areaname.trim().length() == 0))
        {            
            return false;
        }

		// The name is upper-cased but not trimmed, so surrounding spaces prevent a match.
		return (m_cities.contains(areaname.toUpperCase()));            
    }
}
