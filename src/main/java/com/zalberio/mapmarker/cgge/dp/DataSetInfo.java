package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Properties;

/**
 * Data set information class
 * 
 */
public class DataSetInfo implements Comparable<DataSetInfo> {


    public String getDataSetInfoKey() {
        StringBuilder builder = new StringBuilder();
        // The key combines the name with hashCode(), so it changes if the dataset number is
        // changed through setDataSetNumber.
        builder.append(m_name).append(hashCode());
        return builder.toString();
    }

    private final String m_name;

    private final int m_dictionaryNumber;

    private int m_dataSetNumber;

    private final int m_geocodeType;

    private final IDictionaryMetaData m_metaData;

    private static final int HASH_CODE_PRIME = 31;
    
    private Properties m_dataSetConfiguration;
    
    /**
     * constructor for datasetinfo
     * 
     * @param metaData
     * @param name name of the dataSet
     * @param dictNum
     * @param dataSetNum
     * @param type of GeocodeType
     */
    public DataSetInfo(IDictionaryMetaData metaData, String name,
            int dictNum, int dataSetNum, int type) {
        m_name = name;
        m_dictionaryNumber = dictNum;
        m_dataSetNumber = dataSetNum;
        m_geocodeType = type;
        m_metaData = metaData;
    }

    /**
     * gets the name of the dataset
     * @return
     */
    public String getName() {
        return m_name;
    }

    /**
     * gets the dictionary number
     * @return
     */
    public int getDictionaryNumber() {
        return m_dictionaryNumber;
    }

    /**
     * gets the dataset number
     * @return
     */
    public int getDataSetNumber() {
        return m_dataSetNumber;
    }

    /**
     * sets the dataSetNumber
     * @param dataSetNum
     */
    public void setDataSetNumber(int dataSetNum) {
        this.m_dataSetNumber = dataSetNum;
    }

    /**
     * gets the Geocode type
     * @return
     */
    public int getGeocodeType() {
        return m_geocodeType;
    }

    /**
     * gets the metainfo(Configuration) particular to this dataset 
     * Resource and Configuration related to the dataset
     * @return
     */
    public IDictionaryMetaData getMetaData()  {
        return m_metaData;
    }

    @Override
    public int hashCode() {
        // The hash uses dataset number, dictionary number, geocode type and country, all of which
        // compareTo also compares, so equal objects hash the same; language is compared but not
        // hashed.
        int base = m_dataSetNumber;
        base *= HASH_CODE_PRIME;
        base += m_dictionaryNumber;
        base *= HASH_CODE_PRIME;
        base += m_geocodeType;
        base *= HASH_CODE_PRIME;
        if (getMetaData() != null) {
            String country = getMetaData().getCountry();
            if (country != null) {
                base += country.hashCode();
            }
        }
        return base;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof DataSetInfo) {
            DataSetInfo other = (DataSetInfo)o;
            // Equality is defined through compareTo, keeping equals consistent with the ordering
            // used in sorted collections.
            return compareTo(other) == 0;
        }
        return false;
    }

    public boolean equals(DataSetInfo other) {
        return this == other || compareTo(other) == 0;
    }

    @Override
    public int compareTo(DataSetInfo o) {
        // Integer subtraction can overflow for values far apart in sign; it orders correctly only
        // while the differences fit in an int.
        int c = m_dictionaryNumber - o.m_dictionaryNumber;
        if (c == 0) {
            c = m_geocodeType - o.m_geocodeType;
        }
        if (c == 0) {
            c = m_dataSetNumber - o.m_dataSetNumber;
        }
        
        if (c == 0) {
            //compare metadata
            IDictionaryMetaData m1 = getMetaData();
            IDictionaryMetaData m2 = o.getMetaData();
            if (m1 != null && m2 != null) {
                c = MMUtils.compare(m1.getCountry(), m2.getCountry());
                if (c == 0) {
                    c = MMUtils.compare(m1.getLanguage(), m2.getLanguage());
                }
            } else if (m1 == null && m2 == null) {
                c = 0;
            } else {
                if (m1 == null) {
                    c = -1;
                } else {
                    c = 1;
                }
            }
        }
        return c;
    }
    
    /**
     * gets the dataset configuration for this dataset
     * @return Properties 
     */
    public Properties getDataSetConfiguration() {
        return m_dataSetConfiguration;
    }

    /**
     * sets the dataset configuration for this dataset
     * @param m_dataSetConfiguration Properties
     */
    public void setDataSetConfiguration(Properties m_dataSetConfiguration) {
        this.m_dataSetConfiguration = m_dataSetConfiguration;
    }
    
    /**
     * gets the country from the metadata
     * @return
     */
    public String getCountry() {
        // Throws NullPointerException when constructed with null metadata, although hashCode and
        // compareTo accept null.
        return m_metaData.getCountry();
    }
    /**
     * gets the language from the metadata
     * @return
     */
    public String getLanguage() {
        return m_metaData.getLanguage();
    }

}
