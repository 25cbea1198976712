/*
 * Holds an address as fourteen string fields plus a map of extra named fields, and turns it into a
 * flat map or readable text. A new instance starts with every string field empty. It can also be
 * copied from any Address. Custom fields live in a lazily recreated map that addCustomField edits
 * by key. The copy constructor shares the source's custom field map rather than duplicating it, so
 * edits made through either object show in both.
 */
package com.zalberio.geocode;

import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.GeoSerialize;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * This class is used to represent an Address and its detailed component parts. If an custom fields like custom_2 need to be inputted add in the Map of the class.
 */
public class GeocodeAddress implements Address, GeoSerialize {
    private String mainAddressLine;
    private String addressLastLine;
    private String placeName;
    private String areaName1;
    private String areaName2;
    private String areaName3;
    private String areaName4;
    private String postCode1;
    private String postCode2;
    private String country;
    private String addressNumber;
    private String streetName;
    private String unitType;
    private String unitValue;
    /**
     * Starts as an empty HashMap but can become null through setCustomFields; getCustomFields
     * recreates it in that case.
     */
    private Map<String, String> customFields = new HashMap<String, String>();

    /**
     * Sets every string field to the empty string, so getters on a fresh address return "" rather
     * than null.
     */
    public GeocodeAddress() {
        mainAddressLine  = "";
        addressLastLine  = "";
        placeName        = "";
        areaName1        = "";
        areaName2        = "";
        areaName3        = "";
        areaName4        = "";
        postCode1        = "";
        postCode2        = "";
        country          = "";
        addressNumber    = "";
        streetName       = "";
        unitType         = "";
        unitValue        = "";
    }


    /**
     * orig must be non-null, though any of its values may be null and are copied as they are. When
     * orig has a custom field map, this object keeps that same map instance, so addCustomField
     * here also changes orig's fields. Otherwise the empty map from the field initializer stays.
     */
    public GeocodeAddress(Address orig)
    {
        this.mainAddressLine = orig.getMainAddressLine() ;
        this.addressLastLine =  orig.getAddressLastLine() ;
        this.placeName  =    orig.getPlaceName();
        this.areaName1 =  orig.getAreaName1() ;
        this.areaName2 =  orig.getAreaName2() ;
        this.areaName3 =  orig.getAreaName3() ;
        this.areaName4 =  orig.getAreaName4() ;
        this.postCode1 =  orig.getPostCode1() ;
        this.postCode2 =  orig.getPostCode2() ;
        this.country =  orig.getCountry() ;
        this.addressNumber =  orig.getAddressNumber() ;
        this.streetName =  orig.getStreetName() ;
        this.unitType =  orig.getUnitType() ;
        this.unitValue =orig.getUnitValue() ;
        if (orig.getCustomFields() != null){
            this.customFields =  orig.getCustomFields();
        }
    }

    public String getMainAddressLine() {return mainAddressLine;}
    public void setMainAddressLine(String value) {this.mainAddressLine = value;}

    public String getAddressLastLine() { return addressLastLine;}
    public void setAddressLastLine(String value) {this.addressLastLine = value;}

    public String getPlaceName() { return placeName; }
    public void setPlaceName(String value) {this.placeName = value;}

    public String getAreaName1() { return areaName1; }
    public void setAreaName1(String value) {this.areaName1 = value; }

    public String getAreaName2() { return areaName2; }
    public void setAreaName2(String value) {this.areaName2 = value; }

    public String getAreaName3() { return areaName3; }
    public void setAreaName3(String value) {this.areaName3 = value; }

    public String getAreaName4() { return areaName4; }
    public void setAreaName4(String value) {this.areaName4 = value; }

    public String getPostCode1() { return postCode1; }
    public void setPostCode1(String value) {this.postCode1 = value; }

    public String getPostCode2() { return postCode2; }
    public void setPostCode2(String value) {this.postCode2 = value; }

    public String getCountry() { return country; }
    public void setCountry(String value) {this.country = value; }

    public String getAddressNumber() { return addressNumber; }
    public void setAddressNumber(String value) {this.addressNumber = value; }

    public String getStreetName() { return streetName; }
    public void setStreetName(String value) {this.streetName = value; }

    public String getUnitType() { return unitType; }
    public void setUnitType(String value) {this.unitType = value; }

    public String getUnitValue() { return unitValue; }
    public void setUnitValue(String value) {this.unitValue = value; }

    /**
     * Replaces a null map with a new empty HashMap before returning it, so callers and
     * addCustomField always get a map they can read and write.
     */
    public Map<String, String> getCustomFields() {
        if (customFields == null) {
            customFields = new HashMap<String, String>();
        }
        return customFields;
    }

    /**
     * Keeps the reference given, including null; the next getCustomFields call then puts an empty
     * map in its place.
     */
    public void setCustomFields(Map<String, String> customFields) {
        this.customFields = customFields;
    }

    /**
     * Adds, replaces or removes one entry. For example, addCustomField("custom_2", "A") stores A,
     * a second call with "B" replaces it, and a call with a null value removes custom_2. A null
     * key leaves the map as it was.
     */
    public void addCustomField(String key, String value) {
        // Do nothing in case of null key
        if(key == null ){
            return;
        }
        // If value is null and key is not null, remove the key
        if(value == null) {
            this.getCustomFields().remove(key);
            return;
        }
        // add key value pair
        this.getCustomFields().put(key, value);
    }

    /**
     * Reads customFields directly, so it prints null rather than an empty map after
     * setCustomFields(null).
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("mainAddressLine", mainAddressLine)
                .append("addressLastLine", addressLastLine)
                .append("placeName", placeName)
                .append("areaName1", areaName1)
                .append("areaName2", areaName2)
                .append("areaName3", areaName3)
                .append("areaName4", areaName4)
                .append("postCode1", postCode1)
                .append("postCode2", postCode2)
                .append("country", country)
                .append("addressNumber", addressNumber)
                .append("streetName", streetName)
                .append("unitType", unitType)
                .append("unitValue", unitValue)
                .append("customFields", customFields)
                .toString();
    }

    /**
     * Returns a new map with one entry per string field, keyed by field name. The custom field map
     * goes in under the key customValues, not the customFields label that toString uses. That
     * inner value is the live map rather than a copy, and it is null if setCustomFields(null) was
     * the last change.
     */
    public Map<String,Object> convertToMap(){
        Map<String,Object> retVal = new HashMap<String,Object>();
        retVal.put("mainAddressLine",mainAddressLine);
        retVal.put("addressLastLine",addressLastLine);
        retVal.put("placeName",placeName);
        retVal.put("areaName1",areaName1);
        retVal.put("areaName2",areaName2);
        retVal.put("areaName3",areaName3);
        retVal.put("areaName4",areaName4);
        retVal.put("postCode1",postCode1);
        retVal.put("postCode2",postCode2);
        retVal.put("country",country);
        retVal.put("addressNumber",addressNumber);
        retVal.put("streetName",streetName);
        retVal.put("unitType",unitType);
        retVal.put("unitValue",unitValue);
        retVal.put("customValues",customFields);
        return retVal ;
    }


}
