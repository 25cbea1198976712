package com.zalberio.mapmarker.autosuggest.api;

import com.zalberio.mapmarker.autosuggest.AutoSuggestHandler;
import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class contains MetaData related to the AutoSuggest Dictionary/Data
 * of an AutoSuggest Handler.
 */
public class AutoSuggestDictionaryMetaData
{
    private final boolean isUserDictionary;
    private final List<String> supportedCountries;
    private final int dictionaryType;
    private final String dictionaryTypeString;
    private final String dataVintage;
    private final String dataProductCode;
    private final File dictionaryFile;

    /**
     * Without address metadata, the fields fall back to empty strings, type -1 and not a user
     * dictionary.
     */
    AutoSuggestDictionaryMetaData(AutoSuggestHandler autoSuggestHandler, File dictionaryFile)
    {
        this.dictionaryFile = dictionaryFile;
        supportedCountries = new ArrayList<String>();
        AddressMetaData addressMetaData = autoSuggestHandler.getAddressMetaData();

        if (addressMetaData != null)
        {
            isUserDictionary = addressMetaData.isCustomData();
            dictionaryType = addressMetaData.getDataSetType();
            dataVintage = addressMetaData.getDataVintage();
            dataProductCode = addressMetaData.getDataProductCode();
            // Any type other than point of interest, including the address type 2, is labelled
            // "Street".
            dictionaryTypeString = (dictionaryType == AutoSuggestAPI.DICTIONARY_TYPE_POINT_OF_INTEREST)?"POI":"Street";
            String supportedCountriesStr = addressMetaData.getSupportedCountries();
            // Splits on runs of non-word characters. For example, "US, CA;GB" gives [US, CA, GB].
            // A leading separator yields an empty first element.
            if ((supportedCountriesStr != null) && (supportedCountriesStr.length() > 0))
                supportedCountries.addAll(Arrays.asList(supportedCountriesStr.split("\\W+")));
        }
        else
        {
            dataVintage = "";
            dataProductCode = "";
            dictionaryTypeString = "";
            dictionaryType = -1;
            isUserDictionary = false;
        }
    }

    /**
     * Gets whether this dictionary is based on custom user data
     * @return <code>boolean</code> True if this Dictionary is a User based dictionary
     */
    public boolean isUserDictionary()
    {
        return isUserDictionary;
    }

    /**
     * Gets a list of supported Country codes that metaData in this Dictionary is designed for.
     * This returned list is read from the Dictionary file. Returns an empty list if not present.
     * @return <code>List&lt;String&gt;</code> A list of country codes that this Dictionary contains metaData for. 
     */
    public List<String> getSupportedCountriesFromDictionary()
    {
        return supportedCountries;
    }

    /**
     * Returns an integer representing the type of metaData searchable by this Dictionary,
     * or -1 if no metaData is available.
     * @return int The type of Searchable metaData in this Dictionary.
     */
    public int getDictionaryType()
    {
        return dictionaryType;
    }

    /**
     * Gets the Vintage of this Dictionary as a string.
     * @return <code>String</code> Dictionary Date Vintage
     */
    public String getDictionaryDataVintage()
    {
        return dataVintage;
    }

    /**
     * Gets the Dictionary Data Product Code
     * @return <code>String</code> Dictionary Product Code
     */
    public String getDictionaryDataProductCode()
    {
        return dataProductCode;
    }

    /**
     * Gets the Dictionary Data File
     * @return <code>File</code> Dictionary Data File
     */
    public File getDictionaryFile()
    {
        return dictionaryFile;
    }

    /**
     * Gets a String representation of the Dataset Type
     * @return <code>String</code> "POI" or "Street" Dataset type, or an empty string if no metaData is available
     */
    public String getDataTypeString()
    {
        return dictionaryTypeString;
    }

    /**
     * Multi-line dump of the metadata. Requires a non-null dictionaryFile.
     */
    public String toString()
    {
        StringBuilder retBuff = new StringBuilder("\n");
        retBuff.append("AutoSuggestDictionaryMetaData ----------- \n");
        retBuff.append("\tdicitonaryFileName: ").append(dictionaryFile.getName()).append("\n");
        retBuff.append("\tisUserDictionary: ").append(isUserDictionary).append("\n");
        retBuff.append("\tdictionaryType: ").append("" + dictionaryType).append("\n");
        retBuff.append("\tdictionaryTypeString: ").append(dictionaryTypeString).append("\n");
        retBuff.append("\tdataVintage: ").append(dataVintage).append("\n");
        retBuff.append("\tdataProductCode: ").append(dataProductCode).append("\n");
        retBuff.append("\tsupportedCountries: ");
        for (String supportedCountry : supportedCountries)
        {
            retBuff.append(supportedCountry).append(", ");
        }
        String retStr = retBuff.toString();
        // Removes the trailing ", " left after the last country. With no countries the string ends
        // in "supportedCountries: " and is returned unchanged.
        return retStr.endsWith(", ") ? retStr.substring(0, retStr.length() - 2) : retStr;
    }

}
