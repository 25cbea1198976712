/*
 * Holds the options of a geocoding request as a JAXB-mapped, Serializable bean with value-based
 * equality. JAXB binds the fields directly in propOrder order, so the accessors serve only Java
 * callers. Scalar options use wrapper types, so each one can be null. The three list options are
 * created empty on first get and returned as the stored list, while nested objects and the raw map
 * are kept by reference. equals and hashCode walk all twenty-one instance fields in the same
 * order.
 */
package com.pb.geocoding.experimental.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * JAXB requires every mapped field to appear in propOrder, and every name listed there to exist,
 * or it rejects the class when its context is built. A new field therefore needs an entry here,
 * plus matching lines in equals and hashCode.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Preferences", propOrder = {
    "returnAllCandidateInfo",
    "fallbackToGeographic",
    "fallbackToPostal",
    "maxReturnedCandidates",
    "distance",
    "streetOffset",
    "cornerOffset",
    "matchMode",
    "clientLocale",
    "clientCoordSysName",
    "distanceUnits",
    "streetOffsetUnits",
    "cornerOffsetUnits",
    "mustMatchFields",
    "returnFieldsDescriptor",
    "customPreferences",
    "preferredDictionaryOrders",
    "originXies",
    "restrictedSearch",
    "maxRanges",
    "maxRangeUnits"
})
@XmlRootElement(name = "Preferences")
public class Preferences implements Serializable {
	private static final long serialVersionUID = 2541006908653944753L;


    // Because of nillable, a null value is written as an empty element marked xsi:nil instead of
    // being left out. required marks the element as mandatory in a generated schema, and type
    // names the wrapper class the element binds to.
    @XmlElement(required = true, type = Boolean.class, nillable = true)
    protected Boolean returnAllCandidateInfo;
    @XmlElement(required = true, type = Boolean.class, nillable = true)
    protected Boolean fallbackToGeographic;
    @XmlElement(required = true, type = Boolean.class, nillable = true)
    protected Boolean fallbackToPostal;
    @XmlElement(required = true, type = Integer.class, nillable = true)
    protected Integer maxReturnedCandidates;
    @XmlElement(required = true, type = Double.class, nillable = true)
    protected Double distance;
    @XmlElement(required = true, type = Double.class, nillable = true)
    protected Double streetOffset;
    @XmlElement(required = true, type = Double.class, nillable = true)
    protected Double cornerOffset;
    // The fields without annotations still map, each under its own name, because FIELD access
    // binds every non-static, non-transient field.
    protected String matchMode;
    protected String clientLocale;
    protected String clientCoordSysName;
    protected DistanceUnit distanceUnits;
    protected DistanceUnit streetOffsetUnits;
    protected DistanceUnit cornerOffsetUnits;
    protected FieldsMatching mustMatchFields;
    protected ReturnFieldsDescriptor returnFieldsDescriptor;
    // This is a raw Map, so neither key nor value types are checked, and equality relies on
    // Map.equals.
    protected Map customPreferences;
    @XmlElement(nillable = true)
    protected List<String> preferredDictionaryOrders;
    // Each Double in this list is written as its own repeated originXY element.
    @XmlElement(name = "originXY", nillable = true)
    protected List<Double> originXies;
    // The Bounds object is stored by reference, so later changes to it show through this object's
    // equals and hashCode.
    protected Bounds restrictedSearch;
    @XmlElement(required = true, type = Integer.class, nillable = true)
    protected Integer maxRanges;
    @XmlElement(required = true, type = Integer.class, nillable = true) 
    protected Integer maxRangeUnits;

	// Returns the wrapper as stored, so callers must handle null before unboxing it to boolean.
	public Boolean isReturnAllCandidateInfo() {
		return returnAllCandidateInfo;
	}

	public void setReturnAllCandidateInfo(Boolean value) {
		this.returnAllCandidateInfo = value;
	}

	public Boolean isFallbackToGeographic() {
		return fallbackToGeographic;
	}

	public void setFallbackToGeographic(Boolean value) {
		this.fallbackToGeographic = value;
	}

	public Boolean isFallbackToPostal() {
		return fallbackToPostal;
	}

	public void setFallbackToPostal(Boolean value) {
		this.fallbackToPostal = value;
	}

	public Integer getMaxReturnedCandidates() {
		return maxReturnedCandidates;
	}

	public void setMaxReturnedCandidates(Integer value) {
		this.maxReturnedCandidates = value;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double value) {
		this.distance = value;
	}

	public Double getStreetOffset() {
		return streetOffset;
	}

	public void setStreetOffset(Double value) {
		this.streetOffset = value;
	}

	public Double getCornerOffset() {
		return cornerOffset;
	}

	public void setCornerOffset(Double value) {
		this.cornerOffset = value;
	}

	public String getMatchMode() {
		return matchMode;
	}

	public void setMatchMode(String value) {
		this.matchMode = value;
	}

	public String getClientLocale() {
		return clientLocale;
	}

	public void setClientLocale(String value) {
		this.clientLocale = value;
	}

	public String getClientCoordSysName() {
		return clientCoordSysName;
	}

	public void setClientCoordSysName(String value) {
		this.clientCoordSysName = value;
	}

	public DistanceUnit getDistanceUnits() {
		return distanceUnits;
	}

	public void setDistanceUnits(DistanceUnit value) {
		this.distanceUnits = value;
	}

	public DistanceUnit getStreetOffsetUnits() {
		return streetOffsetUnits;
	}

	public void setStreetOffsetUnits(DistanceUnit value) {
		this.streetOffsetUnits = value;
	}

	public DistanceUnit getCornerOffsetUnits() {
		return cornerOffsetUnits;
	}

	public void setCornerOffsetUnits(DistanceUnit value) {
		this.cornerOffsetUnits = value;
	}

	public FieldsMatching getMustMatchFields() {
		return mustMatchFields;
	}

	public void setMustMatchFields(FieldsMatching value) {
		this.mustMatchFields = value;
	}

	public ReturnFieldsDescriptor getReturnFieldsDescriptor() {
		return returnFieldsDescriptor;
	}

	public void setReturnFieldsDescriptor(ReturnFieldsDescriptor value) {
		this.returnFieldsDescriptor = value;
	}

	public Map getCustomPreferences() {
		return customPreferences;
	}

	public void setCustomPreferences(Map value) {
		this.customPreferences = value;
	}

	// Creates and keeps an empty list on first call, so additions made through the returned list
	// persist. A null field turns into an empty list here, which also changes equals and hashCode.
	public List<String> getPreferredDictionaryOrders() {
        if (preferredDictionaryOrders == null) {
            preferredDictionaryOrders = new ArrayList<String>();
        }
        return this.preferredDictionaryOrders;
    }

    // Stores the caller's list itself, so later edits the caller makes to it show up here.
    public void setPreferredDictionaryOrders(List<String> preferredDictionaryOrders) {
		this.preferredDictionaryOrders = preferredDictionaryOrders;
	}

	// Same lazy creation as the dictionary list, so callers fill the origin coordinates through
	// the returned list.
	public List<Double> getOriginXies() {
        if (originXies == null) {
            originXies = new ArrayList<Double>();
        }
        return this.originXies;
    }

    public void setOriginXies(List<Double> originXies) {
		this.originXies = originXies;
	}

	public Bounds getRestrictedSearch() {
		return restrictedSearch;
	}

	public void setRestrictedSearch(Bounds value) {
		this.restrictedSearch = value;
	}

	public Integer getMaxRanges() {
		return maxRanges;
	}

	public void setMaxRanges(Integer value) {
		this.maxRanges = value;
	}

	public Integer getMaxRangeUnits() {
		return maxRangeUnits;
	}

	public void setMaxRangeUnits(Integer value) {
		this.maxRangeUnits = value;
	}


    // Comparing getClass means an instance of a subclass is never equal to a plain Preferences,
    // which keeps equals symmetric.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        final Preferences that = ((Preferences) object);
        // After the null checks, each field is compared with equals. For the Double fields this
        // means NaN equals NaN but 0.0 does not equal -0.0, and for the lists a null field differs
        // from an empty one while order matters.
        return new EqualsBuilder()
            .append(this.returnAllCandidateInfo, that.returnAllCandidateInfo)
            .append(this.fallbackToGeographic, that.fallbackToGeographic)
            .append(this.fallbackToPostal, that.fallbackToPostal)
            .append(this.maxReturnedCandidates, that.maxReturnedCandidates)
            .append(this.distance, that.distance)
            .append(this.streetOffset, that.streetOffset)
            .append(this.cornerOffset, that.cornerOffset)
            .append(this.matchMode, that.matchMode)
            .append(this.clientLocale, that.clientLocale)
            .append(this.clientCoordSysName, that.clientCoordSysName)
            .append(this.distanceUnits, that.distanceUnits)
            .append(this.streetOffsetUnits, that.streetOffsetUnits)
            .append(this.cornerOffsetUnits, that.cornerOffsetUnits)
            .append(this.mustMatchFields, that.mustMatchFields)
            .append(this.returnFieldsDescriptor, that.returnFieldsDescriptor)
            .append(this.customPreferences, that.customPreferences)
            .append(this.preferredDictionaryOrders, that.preferredDictionaryOrders)
            .append(this.originXies, that.originXies)
            .append(this.restrictedSearch, that.restrictedSearch)
            .append(this.maxRanges, that.maxRanges)
            .append(this.maxRangeUnits, that.maxRangeUnits)
            .isEquals();
    }

    @Override
    public int hashCode() {
        // Starting at 17, each field multiplies the running total by 37 and adds its own hash,
        // with null adding 0. If only maxRanges = 5 is set, the result is 17*37^21 + 5*37, wrapped
        // to int.
        return new HashCodeBuilder(17, 37)
            .append(this.returnAllCandidateInfo)
            .append(this.fallbackToGeographic)
            .append(this.fallbackToPostal)
            .append(this.maxReturnedCandidates)
            .append(this.distance)
            .append(this.streetOffset)
            .append(this.cornerOffset)
            .append(this.matchMode)
            .append(this.clientLocale)
            .append(this.clientCoordSysName)
            .append(this.distanceUnits)
            .append(this.streetOffsetUnits)
            .append(this.cornerOffsetUnits)
            .append(this.mustMatchFields)
            .append(this.returnFieldsDescriptor)
            .append(this.customPreferences)
            .append(this.preferredDictionaryOrders)
            .append(this.originXies)
            .append(this.restrictedSearch)
            .append(this.maxRanges)
            .append(this.maxRangeUnits)
            .toHashCode();
    }

}
