package com.zalberio.mapmarker.common;

import java.util.List;

/**
 * Identifies classes that represent the geography data 
 * associated with a particular dictionary.
 */
public interface IDictionaryGeographyInfo {

    /**
     * Set whether or not the dictionary associated 
     * with this IDictionaryGeographyInfo is a user dictionary.
     * @param isUserDictionary true if the dictionary is a user dictionary, false otherwise.
     */
    public void setIsUserDictionary(boolean isUserDictionary);
    
    /**
     * Returns true if the dictionary associated 
     * with this IDictionaryGeographyInfo is a user dictionary.
     * @return true if the dictionary is a user dictionary, false otherwise.
     */
    public boolean isUserDictionary();
    
    /**
     * Set the dictionary number associated with this information.
     * @param dictionaryNumber the dictionary number.
     */
    public void setDictionaryNumber(int dictionaryNumber);
    
    /**
     * Get the dictionary number.
     * @return the dictionary number.
     */
    public int getDictionaryNumber();
    
    /**
     * Set the dictionary path.
     * @param path the path for this dictionary.
     */
    public void setDictionaryPath(String path);
    
    /**
     * Get the dictionary path.
     * @return the dictionary path.
     */
    public String getDictionaryPath();
    
    /**
     * Returns a List of objects representing all data infos associated 
     * with this dictionary.
     * @return a List of IDataGeographyInfos from the dictionary represented
     * by this object.
     */
    public List getInfos();  

}
