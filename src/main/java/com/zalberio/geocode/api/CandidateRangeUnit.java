package com.zalberio.geocode.api;

import com.zalberio.geocode.AdditionalFieldKeys;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A unit range, such as a span of apartment numbers, inside a CandidateRange. The custom map
 * starts empty and is never null unless changed.
 */
public class CandidateRangeUnit implements GeoSerialize, Serializable {

    private String placeName;
    private String unitType;
    private String highUnitValue;
    private String lowUnitValue;
    private String formattedAddress;
    private String identifier;
    private Map<String, String> customValues = new HashMap<String, String>();

    /**
     * getPlaceName.
     * 
     * @return
     *         the placeName
     */
    public String getPlaceName() {
        return placeName;
    }

    /**
     * setPlaceName.
     * 
     * @param placeName
     *        the placeName
     */
    public void setPlaceName(final String placeName) {
        this.placeName = placeName;
    }

    /**
     * getUnitType.
     * 
     * @return
     *         name for unit type
     */
    public String getUnitType() {
        return unitType;
    }

    /**
     * setUnitType.
     * 
     * @param unitType
     *        the unitType
     */
    public void setUnitType(final String unitType) {
        this.unitType = unitType;
    }

    /**
     * get low unit value for a candidate range unit
     * 
     * @return
     *         lowval
     */
    public String getLowUnitValue() {
        return lowUnitValue;
    }

    /**
     * set low unit value for a candidate range unit
     * 
     * @param lowUnitValue
     *        the low unit value for the range
     */
    public void setLowUnitValue(final String lowUnitValue) {
        this.lowUnitValue = lowUnitValue;
    }

    /**
     * get high unit value for a candidate range unit
     * 
     * @return
     *         high val
     */
    public String getHighUnitValue() {
        return highUnitValue;
    }

    /**
     * set high unit value for a candidate range unit
     * 
     * @param highUnitValue
     *        the high unit value for the range
     */
    public void setHighUnitValue(final String highUnitValue) {
        this.highUnitValue = highUnitValue;
    }

    /**
     * get the external custom dictionary values.
     * @return the complete list of custom values
     */
    public Map<String, String> getCustomValues() {
        // Returns the live map; callers that change it change this unit.
        return customValues;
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
        // Looks up by the enum's toString text, matching how addCustom stores these keys.
        return customValues.get(key.toString());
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
        // A null key is a silent no-op, and a null value removes the key, so the map never stores
        // a null value this way.
        if (key == null) {
            return;
        }

        if (value == null) {
            customValues.remove(key);
            return;
        }

        customValues.put(key, value);
    }

    /**
     * return formatted address for this range unit
     * 
     * @return
     *         formatted address
     */
    public String getFormattedAddress() {
        return formattedAddress;
    }

    /**
     * set formatted address for this range unit
     * 
     * @param formattedAddress
     *        the formatted address
     */
    public void setFormattedAddress(final String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    /**
     * get internal identifier of this range unit
     * 
     * @return
     *         identifier
     */
    public String getIdentifier() {
        return this.identifier;
    }

    /**
     * set internal identifier of this range unit
     * 
     * @param identifier
     *        the identifier.
     */
    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
    }

    public String toString() {
        return new ToStringBuilder(this).append("placeName", placeName).append("unitType", unitType)
                .append("highUnitValue", highUnitValue).append("lowUnitValue", lowUnitValue)
                .append("formattedAddress", formattedAddress).append("identifier", identifier)
                .append("customValues", customValues).toString();
    }
    /**
     * The formattedAddress and identifier fields are not exported, though toString shows them.
     */
    @SuppressWarnings("unchecked")
    /** {@inheritDoc} */
    @Override
    public Map<String, Object> convertToMap() {
        Map<String, Object> retVal = new HashMap<String, Object>();
        retVal.put("placeName", placeName);
        retVal.put("unitType", unitType);
        retVal.put("highUnitValue", highUnitValue);
        retVal.put("lowUnitValue", lowUnitValue);
        // The live custom map is shared with the result, not copied.
        retVal.put("customValues", customValues);
        return retVal;
    }
}
