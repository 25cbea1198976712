package com.zalberio.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.jvnet.jaxb2_commons.lang.Equals;
import org.jvnet.jaxb2_commons.lang.EqualsStrategy;
import org.jvnet.jaxb2_commons.lang.HashCode;
import org.jvnet.jaxb2_commons.lang.HashCodeStrategy;
import org.jvnet.jaxb2_commons.lang.JAXBEqualsStrategy;
import org.jvnet.jaxb2_commons.lang.JAXBHashCodeStrategy;
import org.jvnet.jaxb2_commons.locator.ObjectLocator;
import org.jvnet.jaxb2_commons.locator.util.LocatorUtils;

/**
 * <p>
 * Java class for Preferences complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Preferences", propOrder = { "returnAllCandidateInfo", "fallbackToGeographic", "fallbackToPostal",
		"maxReturnedCandidates", "distance", "streetOffset", "cornerOffset", "matchMode", "clientLocale",
		"clientCoordSysName", "distanceUnits", "streetOffsetUnits", "cornerOffsetUnits", "mustMatchFields",
		"returnFieldsDescriptor", "customPreferences", "preferredDictionaryOrders", "originXies", "restrictedSearch",
		"maxRanges", "maxRangeUnits" })
@XmlRootElement(name = "Preferences")
public class Preferences implements Serializable, Equals, HashCode {

	// Changing this value makes previously serialized instances fail to deserialize.
	private final static long serialVersionUID = 2541006908653944753L;

	// Required and nillable, so the element is always written. A null value is written as a nil
	// element rather than left out, and a nil element reads back as null.
	@XmlElement(required = true, type = Boolean.class, nillable = true)
	protected Boolean returnAllCandidateInfo;
	@XmlElement(required = true, type = Boolean.class, nillable = true)
	protected Boolean fallbackToGeographic;
	@XmlElement(required = true, type = Boolean.class, nillable = true)
	protected Boolean fallbackToPostal;
	// Wrapper type, so an unset value is null rather than zero. Callers that unbox must check for
	// null first.
	@XmlElement(required = true, type = Integer.class, nillable = true)
	protected Integer maxReturnedCandidates;
	// Null means unset. It is not treated as a distance of zero.
	@XmlElement(required = true, type = Double.class, nillable = true)
	protected Double distance;
	@XmlElement(required = true, type = Double.class, nillable = true)
	protected Double streetOffset;
	@XmlElement(required = true, type = Double.class, nillable = true)
	protected Double cornerOffset;
	// Without @XmlElement the element is optional, and it is left out of the XML when the field is
	// null.
	protected String matchMode;
	protected String clientLocale;
	protected String clientCoordSysName;
	// The unit fields are independent of each other. Setting distanceUnits does not set the two
	// offset units.
	protected DistanceUnit distanceUnits;
	protected DistanceUnit streetOffsetUnits;
	protected DistanceUnit cornerOffsetUnits;
	protected FieldsMatching mustMatchFields;
	protected ReturnFieldsDescriptor returnFieldsDescriptor;
	protected Map customPreferences;
	// Each list entry is written as its own repeated element. Null entries are written as nil
	// elements instead of being dropped.
	@XmlElement(nillable = true)
	protected List<String> preferredDictionaryOrders;
	// Each value is written as a repeated element named originXY, not originXies. The XML name and
	// the Java property name therefore differ.
	@XmlElement(name = "originXY", nillable = true)
	protected List<Double> originXies;
	protected Bounds restrictedSearch;
	// Like the Boolean flags, this element is always written and appears as nil when null.
	@XmlElement(required = true, type = Integer.class, nillable = true)
	protected Integer maxRanges;
	@XmlElement(required = true, type = Integer.class, nillable = true)
	protected Integer maxRangeUnits;

	/**
	 * Gets the value of the returnAllCandidateInfo property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isReturnAllCandidateInfo() {
		// Returns the Boolean wrapper, which may be null when the value was nil or never set.
		// Using it directly in a condition would throw on unboxing.
		return returnAllCandidateInfo;
	}

	/**
	 * Sets the value of the returnAllCandidateInfo property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setReturnAllCandidateInfo(Boolean value) {
		this.returnAllCandidateInfo = value;
	}

	/**
	 * Gets the value of the fallbackToGeographic property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isFallbackToGeographic() {
		// May return null. Callers must not assume a default of false.
		return fallbackToGeographic;
	}

	/**
	 * Sets the value of the fallbackToGeographic property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setFallbackToGeographic(Boolean value) {
		this.fallbackToGeographic = value;
	}

	/**
	 * Gets the value of the fallbackToPostal property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isFallbackToPostal() {
		// May return null. Callers must not assume a default of false.
		return fallbackToPostal;
	}

	/**
	 * Sets the value of the fallbackToPostal property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setFallbackToPostal(Boolean value) {
		this.fallbackToPostal = value;
	}

	/**
	 * Gets the value of the maxReturnedCandidates property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getMaxReturnedCandidates() {
		// Null means no value was given. It is distinct from zero.
		return maxReturnedCandidates;
	}

	/**
	 * Sets the value of the maxReturnedCandidates property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setMaxReturnedCandidates(Integer value) {
		this.maxReturnedCandidates = value;
	}

	/**
	 * Gets the value of the distance property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getDistance() {
		return distance;
	}

	/**
	 * Sets the value of the distance property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setDistance(Double value) {
		this.distance = value;
	}

	/**
	 * Gets the value of the streetOffset property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getStreetOffset() {
		return streetOffset;
	}

	/**
	 * Sets the value of the streetOffset property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setStreetOffset(Double value) {
		this.streetOffset = value;
	}

	/**
	 * Gets the value of the cornerOffset property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getCornerOffset() {
		return cornerOffset;
	}

	/**
	 * Sets the value of the cornerOffset property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setCornerOffset(Double value) {
		this.cornerOffset = value;
	}

	/**
	 * Gets the value of the matchMode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMatchMode() {
		return matchMode;
	}

	/**
	 * Sets the value of the matchMode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setMatchMode(String value) {
		this.matchMode = value;
	}

	/**
	 * Gets the value of the clientLocale property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getClientLocale() {
		return clientLocale;
	}

	/**
	 * Sets the value of the clientLocale property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setClientLocale(String value) {
		this.clientLocale = value;
	}

	/**
	 * Gets the value of the clientCoordSysName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getClientCoordSysName() {
		return clientCoordSysName;
	}

	/**
	 * Sets the value of the clientCoordSysName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setClientCoordSysName(String value) {
		this.clientCoordSysName = value;
	}

	/**
	 * Gets the value of the distanceUnits property.
	 * 
	 * @return possible object is {@link DistanceUnit }
	 * 
	 */
	public DistanceUnit getDistanceUnits() {
		return distanceUnits;
	}

	/**
	 * Sets the value of the distanceUnits property.
	 * 
	 * @param value
	 *            allowed object is {@link DistanceUnit }
	 * 
	 */
	public void setDistanceUnits(DistanceUnit value) {
		this.distanceUnits = value;
	}

	/**
	 * Gets the value of the streetOffsetUnits property.
	 * 
	 * @return possible object is {@link DistanceUnit }
	 * 
	 */
	public DistanceUnit getStreetOffsetUnits() {
		return streetOffsetUnits;
	}

	/**
	 * Sets the value of the streetOffsetUnits property.
	 * 
	 * @param value
	 *            allowed object is {@link DistanceUnit }
	 * 
	 */
	public void setStreetOffsetUnits(DistanceUnit value) {
		this.streetOffsetUnits = value;
	}

	/**
	 * Gets the value of the cornerOffsetUnits property.
	 * 
	 * @return possible object is {@link DistanceUnit }
	 * 
	 */
	public DistanceUnit getCornerOffsetUnits() {
		return cornerOffsetUnits;
	}

	/**
	 * Sets the value of the cornerOffsetUnits property.
	 * 
	 * @param value
	 *            allowed object is {@link DistanceUnit }
	 * 
	 */
	public void setCornerOffsetUnits(DistanceUnit value) {
		this.cornerOffsetUnits = value;
	}

	/**
	 * Gets the value of the mustMatchFields property.
	 * 
	 * @return possible object is {@link FieldsMatching }
	 * 
	 */
	public FieldsMatching getMustMatchFields() {
		return mustMatchFields;
	}

	/**
	 * Sets the value of the mustMatchFields property.
	 * 
	 * @param value
	 *            allowed object is {@link FieldsMatching }
	 * 
	 */
	public void setMustMatchFields(FieldsMatching value) {
		this.mustMatchFields = value;
	}

	/**
	 * Gets the value of the returnFieldsDescriptor property.
	 * 
	 * @return possible object is {@link ReturnFieldsDescriptor }
	 * 
	 */
	public ReturnFieldsDescriptor getReturnFieldsDescriptor() {
		return returnFieldsDescriptor;
	}

	/**
	 * Sets the value of the returnFieldsDescriptor property.
	 * 
	 * @param value
	 *            allowed object is {@link ReturnFieldsDescriptor }
	 * 
	 */
	public void setReturnFieldsDescriptor(ReturnFieldsDescriptor value) {
		this.returnFieldsDescriptor = value;
	}

	/**
	 * Gets the value of the customPreferences property.
	 * 
	 * @return possible object is {@link Map }
	 * 
	 */
	public Map getCustomPreferences() {
		// Returns the stored map itself, so changes made through it affect equals and hashCode.
		return customPreferences;
	}

	/**
	 * Sets the value of the customPreferences property.
	 * 
	 * @param value
	 *            allowed object is {@link Map }
	 * 
	 */
	public void setCustomPreferences(Map value) {
		this.customPreferences = value;
	}

	/**
	 * Gets the value of the preferredDictionaryOrders property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getPreferredDictionaryOrders().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getPreferredDictionaryOrders() {
		// The getter never returns null. A null left by the setter or by unmarshalling is replaced
		// here with a new empty list, which the object then keeps.
		if (preferredDictionaryOrders == null) {
			preferredDictionaryOrders = new ArrayList<String>();
		}
		// The list is live, and mutating it changes equals and hashCode from then on.
		return this.preferredDictionaryOrders;
	}
	public void setPreferredDictionaryOrders(
			List<String> preferredDictionaryOrders) {
		// The given list is stored as is, so later changes through the caller's reference show up
		// here. A null argument is allowed, and the next getter call replaces it.
		this.preferredDictionaryOrders = preferredDictionaryOrders;
	}

	/**
	 * Gets the value of the originXies property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getOriginXies().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Double }
	 * 
	 * 
	 */
	public List<Double> getOriginXies() {
		if (originXies == null) {
			originXies = new ArrayList<Double>();
		}
		// This list is live. Adding to it changes how the object hashes and compares, so an
		// instance must not be mutated while it sits in a hash-based collection.
		return this.originXies;
	}

	public void setOriginXies(List<Double> originXies) {
		// The list is stored by reference, and null is accepted. Because of the getter below, null
		// and empty behave the same for callers.
		this.originXies = originXies;
	}
	/**
	 * Gets the value of the restrictedSearch property.
	 * 
	 * @return possible object is {@link Bounds }
	 * 
	 */
	public Bounds getRestrictedSearch() {
		return restrictedSearch;
	}

	/**
	 * Sets the value of the restrictedSearch property.
	 * 
	 * @param value
	 *            allowed object is {@link Bounds }
	 * 
	 */
	public void setRestrictedSearch(Bounds value) {
		this.restrictedSearch = value;
	}

	/**
	 * Gets the value of the maxRanges property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getMaxRanges() {
		return maxRanges;
	}

	/**
	 * Sets the value of the maxRanges property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setMaxRanges(Integer value) {
		this.maxRanges = value;
	}

	/**
	 * Gets the value of the maxRangeUnits property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getMaxRangeUnits() {
		return maxRangeUnits;
	}

	/**
	 * Sets the value of the maxRangeUnits property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setMaxRangeUnits(Integer value) {
		this.maxRangeUnits = value;
	}

	// The properties are folded into the running hash one after another, starting from 1.
	// Reordering these blocks or adding one changes every hash value. Each property that equals
	// compares must also be hashed here, or equal objects could get different hashes.
	public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
		int currentHashCode = 1;
		{
			Boolean theReturnAllCandidateInfo;
			theReturnAllCandidateInfo = this.isReturnAllCandidateInfo();
			// The locator only records the property path for the strategy. The value passed
			// alongside it is what gets hashed.
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "returnAllCandidateInfo",
					theReturnAllCandidateInfo), currentHashCode, theReturnAllCandidateInfo);
		}
		{
			Boolean theFallbackToGeographic;
			theFallbackToGeographic = this.isFallbackToGeographic();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "fallbackToGeographic",
					theFallbackToGeographic), currentHashCode, theFallbackToGeographic);
		}
		{
			Boolean theFallbackToPostal;
			theFallbackToPostal = this.isFallbackToPostal();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "fallbackToPostal", theFallbackToPostal),
					currentHashCode, theFallbackToPostal);
		}
		{
			Integer theMaxReturnedCandidates;
			theMaxReturnedCandidates = this.getMaxReturnedCandidates();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "maxReturnedCandidates",
					theMaxReturnedCandidates), currentHashCode, theMaxReturnedCandidates);
		}
		{
			Double theDistance;
			theDistance = this.getDistance();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "distance", theDistance),
					currentHashCode, theDistance);
		}
		{
			Double theStreetOffset;
			theStreetOffset = this.getStreetOffset();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "streetOffset", theStreetOffset),
					currentHashCode, theStreetOffset);
		}
		{
			Double theCornerOffset;
			theCornerOffset = this.getCornerOffset();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "cornerOffset", theCornerOffset),
					currentHashCode, theCornerOffset);
		}
		{
			String theMatchMode;
			theMatchMode = this.getMatchMode();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "matchMode", theMatchMode),
					currentHashCode, theMatchMode);
		}
		{
			String theClientLocale;
			theClientLocale = this.getClientLocale();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "clientLocale", theClientLocale),
					currentHashCode, theClientLocale);
		}
		{
			String theClientCoordSysName;
			theClientCoordSysName = this.getClientCoordSysName();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "clientCoordSysName",
					theClientCoordSysName), currentHashCode, theClientCoordSysName);
		}
		{
			DistanceUnit theDistanceUnits;
			theDistanceUnits = this.getDistanceUnits();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "distanceUnits", theDistanceUnits),
					currentHashCode, theDistanceUnits);
		}
		{
			DistanceUnit theStreetOffsetUnits;
			theStreetOffsetUnits = this.getStreetOffsetUnits();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "streetOffsetUnits",
					theStreetOffsetUnits), currentHashCode, theStreetOffsetUnits);
		}
		{
			DistanceUnit theCornerOffsetUnits;
			theCornerOffsetUnits = this.getCornerOffsetUnits();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "cornerOffsetUnits",
					theCornerOffsetUnits), currentHashCode, theCornerOffsetUnits);
		}
		{
			FieldsMatching theMustMatchFields;
			theMustMatchFields = this.getMustMatchFields();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "mustMatchFields", theMustMatchFields),
					currentHashCode, theMustMatchFields);
		}
		{
			ReturnFieldsDescriptor theReturnFieldsDescriptor;
			theReturnFieldsDescriptor = this.getReturnFieldsDescriptor();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "returnFieldsDescriptor",
					theReturnFieldsDescriptor), currentHashCode, theReturnFieldsDescriptor);
		}
		{
			Map theCustomPreferences;
			// The map is passed to the strategy as it is. Unlike the lists, an empty map and a
			// null map are not treated as the same.
			theCustomPreferences = this.getCustomPreferences();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "customPreferences",
					theCustomPreferences), currentHashCode, theCustomPreferences);
		}
		// an empty list is hashed the same as an absent one
		{
			List<String> thePreferredDictionaryOrders;
			// Starts as null so that a null field and an empty list both reach the strategy as
			// null. Their hashes then agree, which matches the equals rule for this property.
			thePreferredDictionaryOrders = null;
			// The field is read directly rather than through the getter, so hashing never creates
			// a list as a side effect. The getter runs only once the list is known to be
			// non-empty, and then it returns this same list.
			if ((this.preferredDictionaryOrders != null) && (!this.preferredDictionaryOrders.isEmpty())) {
				thePreferredDictionaryOrders = this.getPreferredDictionaryOrders();
			}
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "preferredDictionaryOrders",
					thePreferredDictionaryOrders), currentHashCode, thePreferredDictionaryOrders);
		}
		{
			List<Double> theOriginXies;
			theOriginXies = null;
			// Same rule as for preferredDictionaryOrders. A null or empty originXies list hashes
			// as null, and the field is read directly so no list gets allocated.
			if ((this.originXies != null) && (!this.originXies.isEmpty())) {
				theOriginXies = this.getOriginXies();
			}
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "originXies", theOriginXies),
					currentHashCode, theOriginXies);
		}
		{
			Bounds theRestrictedSearch;
			theRestrictedSearch = this.getRestrictedSearch();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "restrictedSearch", theRestrictedSearch),
					currentHashCode, theRestrictedSearch);
		}
		{
			Integer theMaxRanges;
			theMaxRanges = this.getMaxRanges();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "maxRanges", theMaxRanges),
					currentHashCode, theMaxRanges);
		}
		{
			Integer theMaxRangeUnits;
			theMaxRangeUnits = this.getMaxRangeUnits();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "maxRangeUnits", theMaxRangeUnits),
					currentHashCode, theMaxRangeUnits);
		}
		return currentHashCode;
	}

	// Uses the JAXB strategy with no locator. It applies the same null-for-empty rule for lists as
	// equals(Object), so the two stay consistent for hash-based collections.
	public int hashCode() {
		final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
		return this.hashCode(null, strategy);
	}

	public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
		// A null argument fails this check and returns false. Instances of subclasses pass and are
		// then compared field by field.
		if (!(object instanceof Preferences)) {
			return false;
		}
		// Identity shortcut. It comes after the type check, so a non-Preferences argument never
		// reaches it.
		if (this == object) {
			return true;
		}
		// Every property is compared in the same order as in hashCode. The first mismatch returns
		// false without checking the rest.
		final Preferences that = ((Preferences) object);
		{
			Boolean lhsReturnAllCandidateInfo;
			lhsReturnAllCandidateInfo = this.isReturnAllCandidateInfo();
			Boolean rhsReturnAllCandidateInfo;
			rhsReturnAllCandidateInfo = that.isReturnAllCandidateInfo();
			// Null on both sides counts as equal under the strategy. Null on only one side does
			// not.
			if (!strategy.equals(LocatorUtils.property(thisLocator, "returnAllCandidateInfo", lhsReturnAllCandidateInfo),
					LocatorUtils.property(thatLocator, "returnAllCandidateInfo", rhsReturnAllCandidateInfo),
					lhsReturnAllCandidateInfo, rhsReturnAllCandidateInfo)) {
				return false;
			}
		}
		{
			Boolean lhsFallbackToGeographic;
			lhsFallbackToGeographic = this.isFallbackToGeographic();
			Boolean rhsFallbackToGeographic;
			rhsFallbackToGeographic = that.isFallbackToGeographic();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "fallbackToGeographic", lhsFallbackToGeographic),
					LocatorUtils.property(thatLocator, "fallbackToGeographic", rhsFallbackToGeographic),
					lhsFallbackToGeographic, rhsFallbackToGeographic)) {
				return false;
			}
		}
		{
			Boolean lhsFallbackToPostal;
			lhsFallbackToPostal = this.isFallbackToPostal();
			Boolean rhsFallbackToPostal;
			rhsFallbackToPostal = that.isFallbackToPostal();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "fallbackToPostal", lhsFallbackToPostal),
					LocatorUtils.property(thatLocator, "fallbackToPostal", rhsFallbackToPostal), lhsFallbackToPostal,
					rhsFallbackToPostal)) {
				return false;
			}
		}
		{
			Integer lhsMaxReturnedCandidates;
			lhsMaxReturnedCandidates = this.getMaxReturnedCandidates();
			Integer rhsMaxReturnedCandidates;
			rhsMaxReturnedCandidates = that.getMaxReturnedCandidates();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "maxReturnedCandidates", lhsMaxReturnedCandidates),
					LocatorUtils.property(thatLocator, "maxReturnedCandidates", rhsMaxReturnedCandidates),
					lhsMaxReturnedCandidates, rhsMaxReturnedCandidates)) {
				return false;
			}
		}
		{
			Double lhsDistance;
			lhsDistance = this.getDistance();
			Double rhsDistance;
			rhsDistance = that.getDistance();
			// Double values are compared through the strategy, not with ==. Boxed values with the
			// same number count as equal.
			if (!strategy.equals(LocatorUtils.property(thisLocator, "distance", lhsDistance), LocatorUtils.property(
					thatLocator, "distance", rhsDistance), lhsDistance, rhsDistance)) {
				return false;
			}
		}
		{
			Double lhsStreetOffset;
			lhsStreetOffset = this.getStreetOffset();
			Double rhsStreetOffset;
			rhsStreetOffset = that.getStreetOffset();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "streetOffset", lhsStreetOffset), LocatorUtils
					.property(thatLocator, "streetOffset", rhsStreetOffset), lhsStreetOffset, rhsStreetOffset)) {
				return false;
			}
		}
		{
			Double lhsCornerOffset;
			lhsCornerOffset = this.getCornerOffset();
			Double rhsCornerOffset;
			rhsCornerOffset = that.getCornerOffset();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "cornerOffset", lhsCornerOffset), LocatorUtils
					.property(thatLocator, "cornerOffset", rhsCornerOffset), lhsCornerOffset, rhsCornerOffset)) {
				return false;
			}
		}
		{
			String lhsMatchMode;
			lhsMatchMode = this.getMatchMode();
			String rhsMatchMode;
			rhsMatchMode = that.getMatchMode();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "matchMode", lhsMatchMode), LocatorUtils.property(
					thatLocator, "matchMode", rhsMatchMode), lhsMatchMode, rhsMatchMode)) {
				return false;
			}
		}
		{
			String lhsClientLocale;
			lhsClientLocale = this.getClientLocale();
			String rhsClientLocale;
			rhsClientLocale = that.getClientLocale();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "clientLocale", lhsClientLocale), LocatorUtils
					.property(thatLocator, "clientLocale", rhsClientLocale), lhsClientLocale, rhsClientLocale)) {
				return false;
			}
		}
		{
			String lhsClientCoordSysName;
			lhsClientCoordSysName = this.getClientCoordSysName();
			String rhsClientCoordSysName;
			rhsClientCoordSysName = that.getClientCoordSysName();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "clientCoordSysName", lhsClientCoordSysName), LocatorUtils
					.property(thatLocator, "clientCoordSysName", rhsClientCoordSysName), lhsClientCoordSysName,
					rhsClientCoordSysName)) {
				return false;
			}
		}
		{
			DistanceUnit lhsDistanceUnits;
			lhsDistanceUnits = this.getDistanceUnits();
			DistanceUnit rhsDistanceUnits;
			rhsDistanceUnits = that.getDistanceUnits();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "distanceUnits", lhsDistanceUnits), LocatorUtils
					.property(thatLocator, "distanceUnits", rhsDistanceUnits), lhsDistanceUnits, rhsDistanceUnits)) {
				return false;
			}
		}
		{
			DistanceUnit lhsStreetOffsetUnits;
			lhsStreetOffsetUnits = this.getStreetOffsetUnits();
			DistanceUnit rhsStreetOffsetUnits;
			rhsStreetOffsetUnits = that.getStreetOffsetUnits();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "streetOffsetUnits", lhsStreetOffsetUnits),
					LocatorUtils.property(thatLocator, "streetOffsetUnits", rhsStreetOffsetUnits), lhsStreetOffsetUnits,
					rhsStreetOffsetUnits)) {
				return false;
			}
		}
		{
			DistanceUnit lhsCornerOffsetUnits;
			lhsCornerOffsetUnits = this.getCornerOffsetUnits();
			DistanceUnit rhsCornerOffsetUnits;
			rhsCornerOffsetUnits = that.getCornerOffsetUnits();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "cornerOffsetUnits", lhsCornerOffsetUnits),
					LocatorUtils.property(thatLocator, "cornerOffsetUnits", rhsCornerOffsetUnits), lhsCornerOffsetUnits,
					rhsCornerOffsetUnits)) {
				return false;
			}
		}
		{
			FieldsMatching lhsMustMatchFields;
			lhsMustMatchFields = this.getMustMatchFields();
			FieldsMatching rhsMustMatchFields;
			rhsMustMatchFields = that.getMustMatchFields();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "mustMatchFields", lhsMustMatchFields),
					LocatorUtils.property(thatLocator, "mustMatchFields", rhsMustMatchFields), lhsMustMatchFields,
					rhsMustMatchFields)) {
				return false;
			}
		}
		{
			ReturnFieldsDescriptor lhsReturnFieldsDescriptor;
			lhsReturnFieldsDescriptor = this.getReturnFieldsDescriptor();
			ReturnFieldsDescriptor rhsReturnFieldsDescriptor;
			rhsReturnFieldsDescriptor = that.getReturnFieldsDescriptor();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "returnFieldsDescriptor", lhsReturnFieldsDescriptor),
					LocatorUtils
					.property(thatLocator, "returnFieldsDescriptor", rhsReturnFieldsDescriptor),
					lhsReturnFieldsDescriptor, rhsReturnFieldsDescriptor)) {
				return false;
			}
		}
		{
			Map lhsCustomPreferences;
			lhsCustomPreferences = this.getCustomPreferences();
			Map rhsCustomPreferences;
			rhsCustomPreferences = that.getCustomPreferences();
			// An empty map and a null map are compared as they stand, so they may differ even
			// though empty and null lists compare equal.
			if (!strategy.equals(LocatorUtils.property(thisLocator, "customPreferences", lhsCustomPreferences),
					LocatorUtils.property(thatLocator, "customPreferences", rhsCustomPreferences), lhsCustomPreferences,
					rhsCustomPreferences)) {
				return false;
			}
		}
		// an empty list compares equal to an absent one
		{
			List<String> lhsPreferredDictionaryOrders;
			lhsPreferredDictionaryOrders = null;
			// The field is read directly so that comparing never installs an empty list on this
			// object.
			if ((this.preferredDictionaryOrders != null) && (!this.preferredDictionaryOrders.isEmpty())) {
				lhsPreferredDictionaryOrders = this.getPreferredDictionaryOrders();
			}
			List<String> rhsPreferredDictionaryOrders;
			rhsPreferredDictionaryOrders = null;
			// Reads the other object's field directly for the same reason, so equals never changes
			// the argument it compares against.
			if ((that.preferredDictionaryOrders != null) && (!that.preferredDictionaryOrders.isEmpty())) {
				rhsPreferredDictionaryOrders = that.getPreferredDictionaryOrders();
			}
			// After normalization, a list holding [] and a list that was never set both compare
			// equal here.
			if (!strategy.equals(LocatorUtils.property(thisLocator, "preferredDictionaryOrders",
					lhsPreferredDictionaryOrders), LocatorUtils.property(thatLocator, "preferredDictionaryOrders",
							rhsPreferredDictionaryOrders), lhsPreferredDictionaryOrders, rhsPreferredDictionaryOrders)) {
				return false;
			}
		}
		{
			List<Double> lhsOriginXies;
			lhsOriginXies = null;
			// The empty-or-null check for originXies works the same as the one above, on both
			// sides.
			if ((this.originXies != null) && (!this.originXies.isEmpty())) {
				lhsOriginXies = this.getOriginXies();
			}
			List<Double> rhsOriginXies;
			rhsOriginXies = null;
			if ((that.originXies != null) && (!that.originXies.isEmpty())) {
				rhsOriginXies = that.getOriginXies();
			}
			if (!strategy.equals(LocatorUtils.property(thisLocator, "originXies", lhsOriginXies), LocatorUtils.property(
					thatLocator, "originXies", rhsOriginXies), lhsOriginXies, rhsOriginXies)) {
				return false;
			}
		}
		{
			Bounds lhsRestrictedSearch;
			lhsRestrictedSearch = this.getRestrictedSearch();
			Bounds rhsRestrictedSearch;
			rhsRestrictedSearch = that.getRestrictedSearch();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "restrictedSearch", lhsRestrictedSearch),
					LocatorUtils.property(thatLocator, "restrictedSearch", rhsRestrictedSearch), lhsRestrictedSearch,
					rhsRestrictedSearch)) {
				return false;
			}
		}
		{
			Integer lhsMaxRanges;
			lhsMaxRanges = this.getMaxRanges();
			Integer rhsMaxRanges;
			rhsMaxRanges = that.getMaxRanges();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "maxRanges", lhsMaxRanges), LocatorUtils.property(
					thatLocator, "maxRanges", rhsMaxRanges), lhsMaxRanges, rhsMaxRanges)) {
				return false;
			}
		}
		{
			Integer lhsMaxRangeUnits;
			lhsMaxRangeUnits = this.getMaxRangeUnits();
			Integer rhsMaxRangeUnits;
			rhsMaxRangeUnits = that.getMaxRangeUnits();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "maxRangeUnits", lhsMaxRangeUnits), LocatorUtils
					.property(thatLocator, "maxRangeUnits", rhsMaxRangeUnits), lhsMaxRangeUnits, rhsMaxRangeUnits)) {
				return false;
			}
		}
		// Reached only when all twenty-one properties matched under the strategy.
		return true;
	}

	public boolean equals(Object object) {
		// Compares with the JAXB equals strategy and null locators, the counterpart of hashCode().
		final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
		return this.equals(null, null, object, strategy);
	}

}
