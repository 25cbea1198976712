package com.zalberio.mapmarker.common;

import java.util.List;

/**
 * A class that represents geography data for a country. 
 * The data for a country is data contained from all dictionaries.
 */
public interface ICountryGeographyInfo {

    /**
     * Get the country being represented by this data.
     * @return the request country
     */
    public String getCountry();
    
    /**
     * Add a class which provides discrete dictionary info 
     * to a country. This does not replace existing dictionary info.
     * @param geographyInfo Information from a dictionary that contain country information.
     */
    public void addDictionaryGeographicInfo(IDictionaryGeographyInfo geographyInfo);
    
    /**
     * Does this country  have any 
     * user dictionaries associated with it.
     * @return true if this country  has one or more user dictionary 
     * associated with it or false if it has no user dictionaries.
     */
    public boolean hasUserDictionaries();

    /**
     * Get a list of all dictionary infos associated with this country
     * @return the list of dictionary infos associated with this 
     * country.
     */
    public List getDictionaryInfos();

    /**
     * Get a List of objects representing all data infos associated 
     * with this country.
     * @return a List of all data infos associated 
     * with this country.
     */
    public List getInfos();  

}
