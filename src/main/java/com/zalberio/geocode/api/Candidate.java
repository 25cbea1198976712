/*
 * Represents one geocoding result: a structured address, formatted address strings, a point, an
 * identifier, a precision code and level, matched-field flags, a source dictionary and a list of
 * address ranges. The address and the range list are created once in the constructor and never
 * replaced, so callers fill them in place through getAddress() and getRanges(). The many address
 * getters just read through to that address object. convertToMap turns the whole tree into nested
 * maps and lists by asking the address, the matched fields and each range to convert themselves,
 * while equals and hashCode compare every field.
 */
package com.zalberio.geocode.api;

import com.zalberio.geocode.GeocodeAddress;
import com.zalberio.geocode.util.GeocodeUtils;
import com.zalberio.midev.geometry.IPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class Candidate implements GeoSerialize, Serializable {
    /**
     * Final and always set by the constructor, so the read-through getters below can call it
     * without a null check.
     */
    protected final Address address;
    /**
     * Final list, created empty; callers add ranges to the list returned by getRanges() rather
     * than swapping in a new one.
     */
    protected final List<CandidateRange> ranges;
    protected String formattedStreetAddress;
    protected String formattedLocationAddress;
    protected IPoint point;
    protected String identifier;
    protected String formattedAddress;
    protected String precisionCode;
    /**
     * Primitive, so it reads 0 until setPrecisionLevel is called.
     */
    protected int precisionLevel;
    protected FieldsMatching matchedFields;
    private String sourceDictionary;

    public static final String REVERSE_GEOCODE_DISTANCE = "REVERSE_GEOCODE_DISTANCE";
    public static final String REVERSE_GEOCODE_DISTANCE_UNIT = "REVERSE_GEOCODE_DISTANCE_UNIT";
    /**
     * Create a candidate, with all the contained objects instantiated.
     */
    @SuppressWarnings("deprecation")
    public Candidate() {
        super();
        // The concrete address is built here; convertToMap later casts it to GeoSerialize, so this
        // type must implement that interface or the cast throws ClassCastException.
        this.address = new GeocodeAddress();
        this.ranges = new ArrayList<CandidateRange>();
    }

    public String getFormattedStreetAddress() {
        return formattedStreetAddress;
    }

    public void setFormattedStreetAddress(String address) {
        this.formattedStreetAddress = address;
    }

    public String getFormattedLocationAddress() {
        return formattedLocationAddress;
    }

    public void setFormattedLocationAddress(String address) {
        this.formattedLocationAddress = address;
    }


    public String getPlaceName() {
        return address.getPlaceName();
    }

    public String getAreaName1() {
        return address.getAreaName1();
    }

    public String getAreaName2() {
        return address.getAreaName2();
    }

    public String getAreaName3() {
        return address.getAreaName3();
    }

    public String getAreaName4() {
        return address.getAreaName4();
    }

    public String getPostCode1() {
        return address.getPostCode1();
    }

    public String getPostCode2() {
        return address.getPostCode2();
    }

    public String getCountry() {
        return address.getCountry();
    }

    public String getAddressNumber() {
        return address.getAddressNumber();
    }

    public String getStreetName() {
        return address.getStreetName();
    }

    public String getUnitType() {
        return address.getUnitType();
    }

    public String getUnitValue() {
        return address.getUnitValue();
    }

    /**
     * Both custom-field getters go through address.getCustomFields(), so they see whatever map the
     * address holds at the time of the call.
     */
    public Set<String> getCustomFieldKeys() {
        return address.getCustomFields().keySet();
    }

    public String getCustomFieldValue(final String keyValue) {
        return address.getCustomFields().get(keyValue);
    }

    /**
     * get the geocoded point for the candidate.
     * @return IPoint object
     */
    public IPoint getPoint() {
        // May be null; getX, getY and getCoordinateSystemName check for that before using it.
        return point;
    }

    /**
     * set the point for this candidate.
     * @param aPoint candidate point
     */
    public void setPoint(IPoint aPoint) {
        this.point = aPoint;
    }

    /**
     * get the candidate's id.
     * @return String id
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * set the candidate's id.
     * @param anIdentifier candidate id
     */
    public void setIdentifier(String anIdentifier) {
        this.identifier = anIdentifier;
    }


    /**
     * get the geocoder's formattedAddress description.
     * @return the address string
     */
    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String aFormattedAddress) {
        this.formattedAddress = aFormattedAddress;
    }

    /**
     * get the geocoding precision code.
     * @return the precision code
     */
    public String getPrecisionCode() {
        return precisionCode;
    }

    /**
     * set the geocoding precision code.
     * @param aPrecisionCode the precision code
     */
    public void setPrecisionCode(String aPrecisionCode) {
        this.precisionCode = aPrecisionCode;
    }


    public String getSourceDictionary() {
        return sourceDictionary;
    }

    public void setSourceDictionary(String newSourceDictionary) {
        sourceDictionary = newSourceDictionary;
    }

    /**
     * get the geocoding precision level.
     * @return the precision level
     */
    public int getPrecisionLevel() {
        return precisionLevel;
    }

    /**
     * set the geocoding precision level.
     * @param aPrecisionLevel the precision level
     */
    public void setPrecisionLevel(int aPrecisionLevel) {
        this.precisionLevel = aPrecisionLevel;
    }

    /**
     * get the list of fields that matched.
     * @return fields matching object for this candidate
     */
    public FieldsMatching getMatchedFields() {
        return matchedFields;
    }

    public void setMatchedFields(FieldsMatching aMatchedFields) {
        this.matchedFields = aMatchedFields;
    }

    /**
     * @return the ranges
     */
    public List<CandidateRange> getRanges() {
        return ranges;
    }

    /**
     * @return the address
     */
    public Address getAddress() {
        return address;
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> convertToMap() {
        Map<String, Object> retVal = new HashMap<String, Object>();

        // The address becomes its own nested map under "address", not a flat set of keys.
        retVal.put("address", ((GeoSerialize) address).convertToMap());
        retVal.put("formattedStreetAddress", this.formattedStreetAddress);
        retVal.put("formattedLocationAddress", this.formattedLocationAddress);
        // A missing point is stored as the text "null", not a null value, so this key always maps
        // to a String.
        retVal.put("point", this.point == null ? "null" : this.point.toString());
        retVal.put("identifier", this.identifier);
        retVal.put("formattedAddress", this.formattedAddress);
        retVal.put("precisionCode", this.precisionCode);
        retVal.put("sourceDictionary", this.sourceDictionary);
        // The level is stored as text, for example 3 becomes "3"; a level that was never set gives
        // "0".
        retVal.put("precisionLevel", String.valueOf(this.precisionLevel));
        // Like the point, a missing matchedFields becomes the text "null"; otherwise it becomes a
        // nested map built by its own convertToMap.
        retVal.put("matchedFields", this.matchedFields == null ? "null"
                : ((GeoSerialize) this.matchedFields).convertToMap());
        // Each range adds its own map in list order; with no ranges the "ranges" key still maps to
        // an empty list.
        List<Object> arrayOfRanges = new ArrayList<Object>();
        for (CandidateRange range : this.ranges) {
            arrayOfRanges.add(range.convertToMap());
        }
        retVal.put("ranges", arrayOfRanges);
        return retVal;
    }

    /**
     * ToStringBuilder prints each named field, with the nested address and ranges shown through
     * their own toString.
     */
    public String toString() {
        return new ToStringBuilder(this).append("address", address).append("formattedStreetAddress", formattedStreetAddress)
                .append("formattedLocationAddress", formattedLocationAddress).append("point", point)
                .append("identifier", identifier).append("formattedAddress", formattedAddress).
                        append("precisionCode", precisionCode).append("sourceDictionary", sourceDictionary)
                .append("precisionLevel", precisionLevel).append("matchedFields", matchedFields)
                .append("ranges", ranges).toString();
    }

    /**
     * A missing point gives NaN rather than null, so callers should test the result with isNaN.
     */
    public Double getX(){
        if(getPoint()==null){
            return Double.NaN;
        }
        return getPoint().getX();
    }

    public Double getY(){
        if(getPoint()==null){
            return Double.NaN;
        }
        return getPoint().getY();
    }

    /**
     * Returns null when there is no point; otherwise it turns the point's coordinate system into a
     * name through GeocodeUtils.getSRSName.
     */
    public String getCoordinateSystemName(){
        if(getPoint()==null){
            return null;
        }
        return GeocodeUtils.getSRSName(getPoint().getCoordSys());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() means an instance of a subclass never equals a plain Candidate,
        // which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        Candidate candidate = (Candidate) o;
        // Every field takes part, so two candidates are equal only when their addresses, range
        // lists and matched fields are also equal by their own equals.
        return new EqualsBuilder()
                .append(precisionLevel, candidate.precisionLevel)
                .append(address, candidate.address)
                .append(ranges, candidate.ranges)
                .append(formattedStreetAddress, candidate.formattedStreetAddress)
                .append(formattedLocationAddress, candidate.formattedLocationAddress)
                .append(point, candidate.point)
                .append(identifier, candidate.identifier)
                .append(formattedAddress, candidate.formattedAddress)
                .append(precisionCode, candidate.precisionCode)
                .append(matchedFields, candidate.matchedFields)
                .append(sourceDictionary, candidate.sourceDictionary)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with 17 and 37 as the builder's seed and multiplier, so
        // equal candidates always hash alike; the order of fields differs from equals, which does
        // not affect correctness.
        return new HashCodeBuilder(17, 37)
                .append(address)
                .append(ranges)
                .append(formattedStreetAddress)
                .append(formattedLocationAddress)
                .append(point)
                .append(identifier)
                .append(formattedAddress)
                .append(precisionCode)
                .append(precisionLevel)
                .append(matchedFields)
                .append(sourceDictionary)
                .toHashCode();
    }
}
