package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.FatalDataAccessRuntimeException;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;

import java.util.List;

/**
* Interface to a general dictionary; can be a base dictionary or a user dictionary
* 
* A user dictionary can be supported in different ways, eg as another implementation
* of this interface or as a delegate pattern.
* 
* However it is implemented at the implementation level the result must be indistiguishable from
* the caller perspective; in other words if two dictionaries has an area word in common, the
* single list of data set pairs obtained from the data manager must be the
* candidate list obtained from dictionary1 and dictionary2 merged in the following way:
* <p>
* all dataset pairs from the base dictionary not overridden by the user dictionary and all 
* dataset pairs (except one pair with dataset id 0) which have the given areaWord as zip or 
* city and all pairs which have this word matching exactly as default code<br>
* plus<br>
* the matching datasets from the user dictionary
* 
*/
public interface IDataDictionary {
    
    /**
     * Get the physical path to the dictionary 
     *
     * @return physical path, may be null for virtual dictionary implementations 
     */
    String getDictionaryPath();
    
    /**
     * Get the country contained in the dictionary;
     * for single country dictionaries only; multi country dictionaries return null
     *
     * @return the country; for multi countries null.
     */
    String getCountry();
    
    /**
     * Get the language contained in the dictionary;
     * for single country only; multi country dictionaries return null 
     *
     * @return the language; for multi countries null.
     */
    String getLanguage();
    
   /**
     * Get the internal id for the dictionary number in the dicitonary manager
     *
     * @return dictionary number
     */
    int getDictionaryNumber();
    
    /**
     * Give a list of supported geocode types (eg a list of 
     * street level geocode operations (with or without fuzzy matching)) 
     *
     * @return the supoorted geocode types
     */
    List<Integer> getSupportedGeocodeTypes();
    
    /**
     *
     * Indicates whether this dictionary is a user dictionary or not
     *
     * @return true if this is a user dictionary, false if it is a base dictionary
     */
    boolean isUserDictionary();
    
    /**
     * Provides a list of reverse geocoded candidates, filtered on distance
     * 
     * @return an <code>List<InternalStreetAddress></code> of candidates 
     * 
     * @param geocodeType the geocode type
     * 
     * @param position a direct position to examine
     * 
     * @param distance a distance with which to filter the results
     * 
     * @param options specified search level, distance filtering and search styles. 
     * 
     * @param dataManager the data manager
     *
     * @throws CGGEInternalException, 
     *             DataAccessRuntimeException, 
     *             FatalDataAccessRuntimeException
     */
    List<InternalStreetAddress> retrieveReverseGeocodeCandidates(int geocodeType,
                    DirectPosition position, Length distance,
                    GeocodeOptions options, IDataManager dataManager)
        throws DataAccessRuntimeException,
        FatalDataAccessRuntimeException,
        CGGEInternalException;

    /**
     * This procedure checks to see if the given geocodeType is reverse geocodeable
     * which is basically a four level check. First, check if the address level supports reverse geocode.
     * Second, that the supported geocode type is not null. Third, the reverse geocodeable geocode type 
     * list must contain the geocodeType in question. Fourth, the dictionary metaData must identify 
     * if reverse geocoding is supported.
     * @param geocodeType -  the geocode type, 0 = poi level, 1 = street level, 2 = place name level, 3 = postal level.
     */
    boolean isReverseGeocodeSupported( int geocodeType );
}
