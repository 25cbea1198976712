/*
 * Defines a serializable, mutable address record made of string getters and setters. It covers
 * street parts (number, street name, unit type and value), a place name, four area names, two
 * postcodes, a country and two formatted address lines, plus a string map of extra custom fields.
 */
package com.zalberio.geocode.api;

import java.io.Serializable;
import java.util.Map;

public interface Address extends Serializable {

    String getMainAddressLine();

    void setMainAddressLine(String mainAddressLine);

    String getAddressLastLine();

    void setAddressLastLine(String addressLastLine);

    String getPlaceName();

    void setPlaceName(String placeName);

    String getAreaName1();

    void setAreaName1(String areaName1);

    String getAreaName2();

    void setAreaName2(String areaName2);

    String getAreaName3();

    void setAreaName3(String areaName3);

    String getAreaName4();

    void setAreaName4(String areaName4);

    String getPostCode1();

    void setPostCode1(String postCode1);

    String getPostCode2();

    void setPostCode2(String postCode2);

    String getCountry();

    void setCountry(String country);

    String getAddressNumber();

    void setAddressNumber(String addressNumber);

    String getStreetName();

    void setStreetName(String streetName);

    String getUnitType();

    void setUnitType(String unitType);

    String getUnitValue();

    void setUnitValue(String unitValue);

    Map<String, String> getCustomFields();

    void setCustomFields(final Map<String, String> customMap);

    /**
     * Adds one extra key/value pair beside the fixed fields; Candidate reads these pairs back only
     * through getCustomFields().
     */
    void addCustomField(final String keyValue, final String dataValue);
}
