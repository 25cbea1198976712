package com.zalberio.mapmarker.IND.dp.binary;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.IDictionaryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class contains utility methods for various items in a dictionary
 * 
 */
public class DataSetUtils {
    // Data Set Names
    public static final String SG_DATASET_NAME = "SG";
    /**
     * Spelled POI_DATATSET_NAME as it stands; other classes import it by this name.
     */
    public static final String POI_DATATSET_NAME = "POI";
    public static final String STREET_DATASET_NAME = "Street";
    public static final String AP_DATASET_NAME = "AP";
    public static final String GEO_DATASET_NAME = "Geo";
    public static final String BLOCK_FIELD_NAME="block";
    public static final String SUB_LOCALITY_FIELD_NAME="sub_locality";
    public static final String IND_ADDRESS_NUM_FIELD_NAME = "ind_addressnum";

//  m_addrNumFieldMap is used as cache for address num fields (per data set)
private final static Map<DataSetInfo, FieldType> m_addrNumFieldMap = Collections.synchronizedMap(new HashMap<DataSetInfo, FieldType>());

    /**
     * Gets the address number field type for the specified item
     */
    public static FieldType getINDAddressNumberField(IDictionaryItem dataSetItem) {
        FieldType addrNumType = null;
            DataSetInfo dataSetInfo = dataSetItem.getDataSetInfo();
            // Fast path reads the synchronized map without the outer lock; a null FieldType is cached too, so
            // containsKey rather than a null check tells a cached miss from an uncached one.
            if (m_addrNumFieldMap.containsKey(dataSetInfo))
                    addrNumType = m_addrNumFieldMap.get(dataSetInfo);
            else {
                synchronized(m_addrNumFieldMap) {
                    // Re-check under the lock so two threads racing on the same data set look the
                    // field up only once.
                    if (!m_addrNumFieldMap.containsKey(dataSetInfo)) { // check again
                        // May return null when the data set has no such field; the null is stored
                        // so the lookup is not repeated.
                        addrNumType = dataSetInfo.getMetaData().getFieldForName(IND_ADDRESS_NUM_FIELD_NAME);
                        m_addrNumFieldMap.put(dataSetInfo, addrNumType);
                    }
                    else
                        addrNumType = m_addrNumFieldMap.get(dataSetInfo);
                }
            }
        return addrNumType;
    }

    /**
     * Check whether the item is an AP
     */
    public static boolean isAPDataSetItem(IDictionaryItem dataSetItem) {
        return AP_DATASET_NAME.equals(dataSetItem.getDataSetInfo().getName());
    }

    /**
     * Evalutes whether the specified <code>dataSetItem</code> is from the SG Data set
     */
    public static boolean isSGDataSetItem(IDictionaryItem dataSetItem) {
        return SG_DATASET_NAME.equals(dataSetItem.getDataSetInfo().getName());
    }

    /**
     * Evalutes whether the specified <code>dataSetItem</code> is from the POI Data set
     */
    public static boolean isPOIDataSetItem(IDictionaryItem dataSetItem) {
        return POI_DATATSET_NAME.equals(dataSetItem.getDataSetInfo().getName());
    }

    /**
     * Evalutes whether the specified <code>dataSetItem</code> is from the Street Data set
     */
    public static boolean isStreetDataSetItem(IDictionaryItem dataSetItem) {
        // Unlike the other name checks this one ignores case, so "street" or "STREET" also
        // matches.
        return STREET_DATASET_NAME.equalsIgnoreCase(dataSetItem.getDataSetInfo().getName());
    }

    /**
     * Evalutes whether the specified <code>dataSetItem</code> is from the Geographic Data set
     */
    public static boolean isGeographicDataSetItem(IDictionaryItem dataSetItem) {
        return GEO_DATASET_NAME.equals(dataSetItem.getDataSetInfo().getName());
    }

    /**
     * Checks whether the data set is a street geocoding candidate or not.
     */
    public static boolean isStreetGeocodingCandidate(IDictionaryItem dataSetItem) {
        // Geocode type 1 is what this code treats as a street geocoding candidate.
        return dataSetItem.getDataSetInfo().getGeocodeType() == 1 ;
    }

    /**
     * Checks whether the address fields is a sub locality fields or not
     */
    public static boolean isSubLocalityField(FieldType addrField) {
        // Generic fields 3 and 4 count as sub locality by type, before any name check.
        if (FieldType.GENERIC_FIELD_3_FIELD_TYPE == addrField|| FieldType.GENERIC_FIELD_4_FIELD_TYPE == addrField)
            return true;

        String fieldName = addrField.getName();

        // "block" is matched ignoring case but "sub_locality" must match exactly.
        if(BLOCK_FIELD_NAME.equalsIgnoreCase(fieldName) || SUB_LOCALITY_FIELD_NAME.equals(fieldName))
            return true;

        return false;

    }

    /**
     * Returns a new mutable list on each call, so callers may change it without touching the
     * constants.
     */
    public static List<String> getSublocalityList() {
        List<String> sublocalityList = new ArrayList<String>();
        sublocalityList.add(BLOCK_FIELD_NAME);
        sublocalityList.add(SUB_LOCALITY_FIELD_NAME);
        return sublocalityList;
    }
}	// DataSetUtils
