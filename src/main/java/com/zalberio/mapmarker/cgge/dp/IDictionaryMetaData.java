package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.midev.coordsys.CoordSys;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

/**
 * IDictionary MetaData Interface
 */
public interface IDictionaryMetaData {

    ///////////////////////
    // Fields + Constants

    /** Value returned if a key or name could not be found. */
    public static final int INVALID_FIELD = -1;

    /**
     * To be used in additional info hash table entry which specify whether
     * dictionary has big word dictionary or not
     */
    public static final String KEY_HAS_BIG_WORD_DICTIONARY = "has_big_word_dictionary";

    ///////////////////////
    // Public methods

    /**
     * Get the type of the dictionary.
     * @return the dictionary type
     */
    public int getDictionaryType();

    /**
     * Set the type of the dictionary.
     * @param dictType the type of the dictionary
     */
    public void setDictionaryType(final int dictType);

    /**
     * Set the user dictionary status.
     * @param userDictionary true if it's a user dictionary
     */
    public void setUserDictionary(boolean userDictionary);

    /**
     * Get the user dictionary status.
     * @return true if it's a user dictionary
     */
    public boolean isUserDictionary();

    /**
     * Get the source coordinate system code.
     * @return the source coordinate system code
     */
    public String getSourceCoordinateSys();

    /**
     * Get the Coordinate system object
     * @return CoordSys the source coordinate object
     */
    public CoordSys getSourceCoordSysObject();

    /**
     * Set the source coordinate system of the underlying dictionary.
     * @param coordSys the source coordinate system for the underlying
     *        dictionary
     */
    public void setSourceCoordinateSys(final String coordSys);

    /**
     * Set the country.
     * @param country the countryas a string
     */
    public void setCountry(final String country);

    /**
     * Get the country
     * @return the country
     */
    public String getCountry();

    /**
     * Set the language
     * @param language the languageas a string
     */
    public void setLanguage(final String language);

    /**
     * Get the language for which the information is provided.
     * @return the language of this dictionary
     */
    public String getLanguage();

    /**
     * Method for serialisation.
     * <p>Note: after serialisation flush the output stream!
     * @param out the output stream to serialise to.
     * @throws IOException if any IO problems occur
     */
    public void write(DataOutput out) throws IOException;

    /**
     * Method for de-serialisation.
     * @param in the input stream to read from
     * @throws IOException if any IO problems occur
     */
    public void read(DataInput in) throws IOException;

    /**
     * Get the key associated with the field name.
     * @return the key associated with the field name or INVALID_FIELD if no match.
     */
    public int getKeyForField(String fieldName);

    /**
     * Get the field name associated with the key.
     * @return the field name associated with the key or null if no match.
     */
    public String getFieldNameForKey(final int key);

    /**
     * Get the FieldType associated with the field name.
     * @return the FieldType associated with the field name or null if no match.
     */
    public FieldType getFieldForName(final String name);

    /**
     * Get the FieldType associated with the key.
     * @return the FieldType associated with the key or null if no match.
     */
    public FieldType getFieldType(final int key);

    /**
     * Generate new FieldType with the given name at the given level and return it
     *
     * @param name
     * @param level
     * @return FieldType
     */
    public FieldType generateNewFieldTypeFromName(String name, FieldType.FieldLevel level);

    /**
     * Get the fields at the given level
     *
     * @param level the level of the fields required
     * @return a List of FieldType objects
     */
    public List<FieldType> getFieldsAtLevel(FieldType.FieldLevel level);

    /**
     * Set the search fields supported by the underlying dictionary.
     * @param fields the search fields supported by the underlying dictionary
     */
    public void setSearchFields(final List<FieldType> fields);

    /**
     * Set the SAC search fields supported by the underlying dictionary.
     * @param fields the SAC search fields supported by the underlying dictionary
     */
    public void setSacSearchField(final List<FieldType> fields);

    /**
     * Get the search fields supported by the underlying dictionary.
     * @return the search fields supported by the dictionary
     */
    public List<FieldType> getSearchFields();

    /**
     * Get the SAC search fields supported by the underlying dictionary.
     * @return the SAC search fields supported by the dictionary
     */
    public List<FieldType> getSacSearchFields();

    /**
     * Set the additional address fields used in the underlying dictionary.
     * @param fields the additional fields supported by the underlying dictionary
     */
    public void setAdditionalFields(final List<FieldType> fields);

    /**
     * Get the additional address fields used in the underlying dictionary.
     * @return the additional fields supported by the underlying dictionary
     */
    public List<FieldType> getAdditionalFields();

    /**
     * Get the number of decimals between Latitu-Longitude associated
     * with this dictionary.
     *
     * @return this dictionary's coord decimalprecision.
     */
    public int getCoordDecimalPrecision();

    /**
     * Set the number of Decimal place associated with the underlying data.
     *
     * @param numOfDecimalPlaces no of decimals between lat and lon for data.
     */
    public abstract void setCoordDecimalPrecision(int numOfDecimalPlaces);

    /**
         * Set the additional info, hashtable is maintained
         * @param key  -- key of hashtable
         * @param info -- entry of hashtable corresponding to key
         */
    public void setAdditionalInfo(final String key, final String info);

    /**
         * Get the additional info for requested key
         * @param key - key of hashtable for which value is requested
         * @return  - Value corresponding to key in hashtable
         */
    public String getAdditionalInfo(final String key);

    /**
     * Check to see if the Dictionary supports Reverse Geocoding
     */
    public boolean isReverseGeocodingSupported();

    /**
     * Check to see if the Dictionary allows POI level reverse geocoding even without Street and Loc level data
     */
    public boolean isFallBackToPOIWithStreetAllowed();

    /**
     * Gets the precision (the fallback level) of next available locations in the dictionary
     */
    public int getGlobalLocationPrecision();

    /**
     * Get internal version number of this dictionary
     * 
     * @return the internal version number
     */
    public int getVersion();

    /**
     * Sets the precision (the fallback level) of next available locations in the dictionary
     */
    public void setGlobalLocationPrecision( int precision );

}
