package com.zalberio.geocode.api;

import com.zalberio.geocode.AdditionalFieldKeys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * One address range on a street, with its units and custom values. Side and odd/even start as
 * UNKNOWN, and the units and custom map start empty, so by default none of these is null.
 */
public class CandidateRange implements GeoSerialize, Serializable {

    private String placeName;
    private String lowHouse;
    private String highHouse;
    private List<CandidateRangeUnit> units = new ArrayList<CandidateRangeUnit>();
    private StreetSideIndicator side = StreetSideIndicator.UNKNOWN;
    private OddEvenIndicator oddEvenIndicator = OddEvenIndicator.UNKNOWN;
    private Map<String, String> customValues = new HashMap<String, String>();
    private String formattedAddress;
    private String identifier;

    /**
     * @return the name of the street segment.
     */
    public String getPlaceName() {
        return placeName;
    }

    /**
     * @param name the name to set
     */
    public void setPlaceName(String name) {
        this.placeName = name;
    }

    /**
     * @return the lowest address number in the range.
     */
    public String getLowHouse() {
        return lowHouse;
    }

    /**
     * @param num the address number to set.
     */
    public void setLowHouse(String num) {
        this.lowHouse = num;
    }

    /**
     * @return the highest address number in the range.
     */
    public String getHighHouse() {
        return highHouse;
    }

    /**
     * @param num the address number to set
     */
    public void setHighHouse(String num) {
        this.highHouse = num;
    }

    /**
     * @return the list of units in the range
     */
    public List<CandidateRangeUnit> getUnits() {
        return units;
    }

    /**
     * @param units the list of units to set
     */
    public void setUnits(List<CandidateRangeUnit> units) {
        // Replaces the list as given, so a null here makes convertToMap throw.
        this.units = units;
    }

    /**
     * get the external custom dictionary values.
     * @return the complete list of custom values
     */
    public Map<String, String> getCustomValues() {
        // Returns the live map, not a copy, so changes made by callers show up in convertToMap and
        // toString.
        return customValues;
    }

    public OddEvenIndicator getOddEvenIndicator() {
        return oddEvenIndicator;
    }

    public void setOddEvenIndicator(OddEvenIndicator foddEvenIndicator) {
        this.oddEvenIndicator = foddEvenIndicator;
    }

    public StreetSideIndicator getStreetSide() {
        return side;
    }

    /**
     * get the keys of the external custom dictionary values.
     * @return the set of custom value keys
     */
    public Set<String> getCustomFieldKeys() {
        return customValues.keySet();
    }

    /**
     * get a custom value by its key
     * 
     * @param key
     *       name for a custom field
     * @return
     *         value for a custom field
     */
    public String getCustomFieldValue(final String key) {
        return customValues.get(key);
    }

    /**
     * get a custom value by its additional field key.
     * @param key the custom value type to look up
     * @return custom value for the specified type
     */
    protected String getCustomFieldValue(final AdditionalFieldKeys key) {
        // Keys are stored under the enum's toString text, so the string and enum lookups reach the
        // same entry.
        return customValues.get(key.toString());
    }

    /**
     * Get address as a an unstructured string
     * @return
     *         formatted address
     */
    public String getFormattedAddress() {
        return formattedAddress;
    }

    /**
     * set the formatted address string
     * @param address
     *      formatted address
     */
    public void setFormattedAddress(final String address) {
        this.formattedAddress = address;
    }

    /**
     * Get range identifier
     * @return a string containing a unique identifier for this Range
     */
    public String getIdentifier() {
        return this.identifier;
    }

    /**
     * Set a new range identifier
     * @param identifier
     *       a string containing a unique identifier for this Range
     */
    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
    }

    /**
     * A null side makes convertToMap throw when it calls toString on it.
     */
    public void setSide(final StreetSideIndicator side) {
        this.side = side;
    }

    /**
     * Add a custom value to the special list.
     *
     * @param key the custom type
     * @param value the value to store
     */
    private void addCustom(final AdditionalFieldKeys key, final String value) {
        addCustom(key.toString(), value);
    }

    /**
     * Add a custom value to the special list. A null value removes the key.
     *
     * @param key the custom type
     * @param value the value to store
     */
    private void addCustom(final String key, final String value) {
        // A null key is ignored without error, so the map never holds a null key through this
        // path.
        if (key == null) {
            return;
        }

        if (value == null) {
            customValues.remove(key);
            return;
        }

        customValues.put(key, value);
    }


    @Override
    public String toString() {
        return new ToStringBuilder(this).append("placeName", placeName).append("lowHouse", lowHouse)
                .append("highHouse", highHouse).append("units", units).append("side", side)
                .append("oddEvenIndicator", oddEvenIndicator).append("customValues", customValues)
                .append("formattedAddress", formattedAddress).append("identifier", identifier).toString();
    }

    /**
     * The formattedAddress and identifier fields are left out of this map, though toString
     * includes them.
     */
    @SuppressWarnings("unchecked")
    /** {@inheritDoc} */
    @Override
    public Map<String, Object> convertToMap() {
        Map<String, Object> retVal = new HashMap<String, Object>();
        retVal.put("placeName", placeName);
        retVal.put("lowHouse", lowHouse);
        retVal.put("highHouse", highHouse);
        ArrayList<Object> arrayOfUnits = new ArrayList<Object>();
        for (CandidateRangeUnit unit : units) {
            arrayOfUnits.add(unit.convertToMap());
        }
        retVal.put("units", arrayOfUnits);
        retVal.put("side", side.toString());
        retVal.put("oddEvenIndicator", oddEvenIndicator.toString());
        // The live custom map is placed in the result, not a copy.
        retVal.put("customValues", customValues);
        return retVal;
    }
}
