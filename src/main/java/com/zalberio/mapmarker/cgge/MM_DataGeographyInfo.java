/*
 * Pairs a country code with one dictionary data-type code and turns that code into a label; the
 * geocoder makes one for each geocode type a dictionary supports.
 */
package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.common.IDataGeographyInfo;

/**
 * Describes one data type of a dictionary.
 */
public class MM_DataGeographyInfo implements IDataGeographyInfo {

    int m_dataType;
    String m_country;

    public MM_DataGeographyInfo(String country, int dataType) {
        m_dataType = dataType;
        m_country = country;
    }

    public String getInfoDescription() {

        // Only codes 1 to 3 get a label; 5 and any other code, such as 4, give an empty string.
        switch (m_dataType) {
        case 1:
            return "street";
        case 2:
            return "postal";
        case 3:
            return "geographic";
      case 5:
          return "";
      }
        return "";

    }

    public int getDataType() {
        return m_dataType;
    }

    public void setDataType(int dataType) {
        m_dataType = dataType;
    }
}
