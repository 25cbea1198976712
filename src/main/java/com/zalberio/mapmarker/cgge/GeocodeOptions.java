/*
 * Holds the settings for one geocode request. It extends Properties so that string-keyed flags can
 * be stored on it, and it wraps an IConstraints object that most getters read. When there are no
 * constraints, those getters fall back to false or null, and the canUse* checks fall back to true.
 * It also keeps a map from a 1-based dictionary number to a DictionaryUsage, built from the
 * constraints' search order. The copy constructor shares the same constraints object, so
 * setStandardMatchModeSettings on a copy also changes what the original reports.
 */
package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class GeocodeOptions extends Properties {
    /**
     * When set, indicates that POI dictionary candidates should also have street locations
     * returned as candidates.
     */
    public final static String RETURN_POI_WITH_STREET = "ReturnPOIWithStreet";

    /**
     * This setting indicates that if candidate with the same score from different
     * datasets are returned, the POI dictionary candidate should be returned
     * in preference to the Street dictionary candidate.
     */
    public final static String PREFER_POI_OVER_STREET = "PreferPOIOverStreet";
    
    public final static String S4_INPUT_HOUSE_NUMBER = "S4_INPUT_HOUSE_NUMBER";

    public final static String KEY_DATA_SET_KEY = "DATASETINFO_KEY";

    public final static String KEY_CAN_SEARCH_UD = "KEY_CAN_SEARCH_UD";

    public final static String TRY_SECONDARY_DUAL_ADDRESS = "TRY_SECONDARY_DUAL_ADDRESS";

    public final static String CONTAINS_DUAL_ADDRESS = "CONTAINS_DUAL_ADDRESS";

    /**
     * May be null, as with defaultProperties(); every getter that reads it checks for null first,
     * except setStandardMatchModeSettings.
     */
    private IConstraints m_geocodeConstraints;

    /**
     * We store the dictionary search order into a map for fast retrieval by the matching code.
     */
    private HashMap<Integer, DictionaryUsage> m_dictionarySearchOrderMap;

    /** Used by geocode handler to determine which helper class to call **/
    private int m_geocodeType = 0;
    
    private Set<FieldType> m_mustMatchFields;

    /**
     * True by Default.
     */
    private boolean m_preferPostalFallback = true;

    /**
     * Stays 0 until setGeocodeType is called; getGeocodeTypeName names only the values 1 to 4.
     */
    public int getGeocodeType() {
        return m_geocodeType;
    }

    public void setGeocodeType(int geocodeType) {
        m_geocodeType = geocodeType;
    }
    
    /**
     * Builds the dictionary map with keys 1 to dictCount, querying search order and availability
     * with the same 1-based number. For example, a count of 3 gives keys 1, 2 and 3. With null
     * constraints or a null search order, the map stays null and lookups return null.
     */
    public GeocodeOptions(IConstraints constraints) {
        m_geocodeConstraints = constraints;
        if (constraints != null) {
            IDictionarySearchOrder searchOrder = constraints.getDictionarySearchOrder();
            if (searchOrder != null) {
                int dictCount = searchOrder.getDictionaryCount();
                m_dictionarySearchOrderMap = new HashMap<Integer, DictionaryUsage>(dictCount);
                for (int dictNdx = 0; dictNdx < dictCount; dictNdx++) {
                    DictionaryUsage du = new DictionaryUsage();
                    du.setDictionaryNumber(dictNdx + 1);
                    du.setSearchOrder(searchOrder.getSearchOrderForDictionary(dictNdx + 1));
                    du.setUsed(searchOrder.isDictionaryAvailableForSearch(dictNdx + 1));
                    m_dictionarySearchOrderMap.put(dictNdx + 1, du);
                }
            }
        }
    }

    /**
     * The new DictionaryUsage map holds a new object for each source entry, built from it, but the
     * constraints object is shared with the source. Geocode type and the postal-fallback
     * preference are copied, and putAll copies the inherited Properties entries.
     */
    public GeocodeOptions(GeocodeOptions copy) {
        m_geocodeConstraints = copy.m_geocodeConstraints;
        if (copy.m_dictionarySearchOrderMap != null) {
            m_dictionarySearchOrderMap = new HashMap<Integer, DictionaryUsage>(copy.m_dictionarySearchOrderMap.size());
            for (Iterator<Map.Entry<Integer, DictionaryUsage>> iterator = copy.m_dictionarySearchOrderMap.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry<Integer, DictionaryUsage> entry = iterator.next();
                m_dictionarySearchOrderMap.put(entry.getKey(), new DictionaryUsage(entry.getValue()));
            }
        }
        m_geocodeType = copy.m_geocodeType;
        m_preferPostalFallback = copy.m_preferPostalFallback;

        // Copy the properties from super too ...
        putAll(copy);
    }

    /**
     * Returns null both when no map exists and when the number has no entry.
     */
    public DictionaryUsage getDictionaryUsageForDictionary(int dictNum) {
        DictionaryUsage du = null;
        if (m_dictionarySearchOrderMap != null) {
            du = m_dictionarySearchOrderMap.get(dictNum);
        }
        return du;
    }

    /**
     * Creates the map on first use. The duplicate check uses the value that put returns, so the
     * new usage is already stored when CGGERuntimeException is thrown.
     */
    public void setDictionaryUsageForDictionary(int dictNum, DictionaryUsage usage){
        if (m_dictionarySearchOrderMap == null) {
            m_dictionarySearchOrderMap = new HashMap<Integer, DictionaryUsage>();
        }
        DictionaryUsage old=m_dictionarySearchOrderMap.put(dictNum,usage);
        
        if(old != null)
            throw new CGGERuntimeException("Dictionary already present");
    }   
    
    public IConstraints getGeocodeConstraints() {
        return m_geocodeConstraints;
    }

    /**
     * With no constraints, every must-match and fallback check is false, getMatchMode is null, and
     * both dictionary kinds are allowed.
     */
    public static GeocodeOptions defaultProperties() {
        return new GeocodeOptions((IConstraints)null);
    }
    
    public boolean isReturnParsedInputAddress() {
        return m_geocodeConstraints == null ? false : m_geocodeConstraints.isReturnParsedInputAddress();
    }

    /**
     * This and the next seven getters return true when either the specific field flag or the
     * must-match-input flag is set.
     */
    public boolean isMustMatchAreaName1() {
        return m_geocodeConstraints == null ? false : (m_geocodeConstraints.isMustMatchArea1() || m_geocodeConstraints.isMustMatchInput());
    }

    public boolean isMustMatchAreaName2() {
        return m_geocodeConstraints == null ? false : (m_geocodeConstraints.isMustMatchArea2() || m_geocodeConstraints.isMustMatchInput());
    }

    public boolean isMustMatchAreaName3() {
        return m_geocodeConstraints == null ? false : (m_geocodeConstraints.isMustMatchArea3() || m_geocodeConstraints.isMustMatchInput());
    }

    public boolean isMustMatchAreaName4() {
        return m_geocodeConstraints == null ? false : (m_geocodeConstraints.isMustMatchArea4() || m_geocodeConstraints.isMustMatchInput());
    }

    public boolean isMustMatchPostCode() {
        return m_geocodeConstraints == null ? false : (m_geocodeConstraints.isMustMatchPostalCode() || m_geocodeConstraints.isMustMatchInput());
    }

    public boolean isMustMatchAddressNumber() {
        return m_geocodeConstraints == null ? false : (m_geocodeConstraints.isMustMatchAddressNumber() || m_geocodeConstraints.isMustMatchInput());
    }

    public boolean isMustMatchStreetName() {
        return m_geocodeConstraints == null ? false : (m_geocodeConstraints.isMustMatchMainAddress() || m_geocodeConstraints.isMustMatchInput());
    }

    public boolean isMustMatchCountry() {
        return m_geocodeConstraints == null ? false : (m_geocodeConstraints.isMustMatchCountry() || m_geocodeConstraints.isMustMatchInput());
    }

    public String getMatchMode() {
        return m_geocodeConstraints == null ? null : m_geocodeConstraints.getMatchMode();
    }

    /**
     * Only AD_ONLY turns this off; a null preference or any other value allows user dictionaries.
     */
    public boolean canUseUserDictionaries() {
        // By default we can use ud dictionaries, unless
        // m_geocodeConstraints is not null AND it contains a DictionaryUsagePreference setting
        // which contradicts the statement above (i.e. it is set to AD_ONLY).
        if (m_geocodeConstraints != null) {
            DictionaryUsagePreference dup = m_geocodeConstraints.getDictionaryUsage();
            if (dup == DictionaryUsagePreference.AD_ONLY)
                return false;
        }
        
        return true;
    }

    /**
     * Only UD_ONLY turns this off; a null preference or any other value allows standard
     * dictionaries.
     */
    public boolean canUseStandardDictionaries() {
        // By default we can use the standard dictionaries, unless
        // m_geocodeConstraints is not null AND it contains a DictionaryUsagePreference setting
        // which contradicts the statement above (i.e. it is set to UD_ONLY).
        if (m_geocodeConstraints != null) {
            DictionaryUsagePreference dup = m_geocodeConstraints.getDictionaryUsage();
            if (dup == DictionaryUsagePreference.UD_ONLY)
                return false;
        }
        
        return true;
    }

    /**
     * False by Default.
     */
    public boolean preferUserDictionaries() {
        // Only the PREFER_UD preference yields true.
        if (m_geocodeConstraints != null) { 
            DictionaryUsagePreference dup = m_geocodeConstraints.getDictionaryUsage();
            if(dup == DictionaryUsagePreference.PREFER_UD)
                return true;
        }
        
        return false;
    }

    /**
     *  False by Default.
     */
    public boolean preferAddressDictionaries() {
        // Only the PREFER_AD preference yields true.
        if (m_geocodeConstraints != null) { 
            DictionaryUsagePreference dup = m_geocodeConstraints.getDictionaryUsage();
            if(dup == DictionaryUsagePreference.PREFER_AD)
                return true;
        }
        
        return false;   
    }
    
    /**
     * False by Default.
     */
    public boolean canFallBackToGeographic() {
        if (m_geocodeConstraints != null)
            return m_geocodeConstraints.isFallbackToGeographic();
        else
            return false;
    }

    /**
     * False by Default.
     */
    public boolean canFallBackToPostal() {
        if (m_geocodeConstraints != null)
            return m_geocodeConstraints.isFallbackToPostal();
        else
            return false;
    }

    /**
     * Kept on this object rather than in the constraints, so it is independent of
     * canFallBackToPostal.
     */
    public boolean preferPostalFallback() {
        return m_preferPostalFallback;
    }

    public void setPreferPostalFallback(boolean bPrefer) {
        m_preferPostalFallback = bPrefer;
    }

    /**
     * Maps 1 to street, 2 to postal, 3 to geographic and 4 to poi. Any other value, including the
     * default geocode type 0, gives null.
     */
    public static String getGeocodeTypeName(int geocodeType) {
        String typeName = null;
        switch (geocodeType) {
            case 1: typeName = "street"; break;
            case 2: typeName = "postal"; break;
            case 3: typeName = "geographic"; break;
            case 4: typeName = "poi"; break;
        }
        return typeName;
    }
    
    /**
     * Sets the MUST_BE_MATCHED field settings
     * corresponding to the FieldType objects in Constraints,
     * when the match mode is the default mode.
     * @param fls
     */
    public void setStandardMatchModeSettings(List<FieldType> fls) {
        // Needs non-null constraints, because the match mode is read without a check. It only sets
        // flags to true and never clears them. Keys 4, 8 and 15 to 19 map to their setters, and
        // other keys are ignored. Because the constraints are shared, copies of these options see
        // the change too.
        if ("DefaultMode".equals(m_geocodeConstraints.getMatchMode())) {
            if (fls != null) {
                for (FieldType element : fls) {
                    switch (element.getKey()) {
                        case 4:
                            m_geocodeConstraints.setMustMatchAddressNumber(true);
                            break;
                        case 8:
                            m_geocodeConstraints.setMustMatchMainAddress(true);
                            break;
                        case 15:
                            m_geocodeConstraints.setMustMatchPostalCode(true);
                            break;
                        case 16:
                            m_geocodeConstraints.setMustMatchArea1(true);
                            break;
                        case 17:
                            m_geocodeConstraints.setMustMatchArea2(true);
                            break;
                        case 18:
                            m_geocodeConstraints.setMustMatchArea3(true);
                            break;
                        case 19:
                            m_geocodeConstraints.setMustMatchArea4(true);
                            break;
                        default:
                    }
                }
            }
        }
    }

}
