package com.zalberio.dto.rest;

import com.zalberio.dto.Address;
import com.zalberio.dto.CandidateRange;
import com.zalberio.dto.FieldsMatching;
import com.zalberio.dto.rest.geometries.GeoPos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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
 * Java class for Candidate complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Candidate", propOrder = { "precisionLevel",
		"formattedStreetAddress", "formattedLocationAddress",
		"formattedAddress", "identifier", "precisionCode",
		"sourceDictionary", "matching", "geometry", "address", "ranges" })
@XmlRootElement(name = "Candidate")
public class Candidate implements Serializable, Equals, HashCode {

	// Serialization version identifier; changing it makes previously serialized Candidate
	// instances unreadable by this class. The same value is declared in GeocodeServiceResponse and
	// ReverseGeocodeRequest.
	private static final long serialVersionUID = 2541006908653944753L;
	// Fields bind directly as XML elements because access type is FIELD, so renaming a field
	// renames its element unless an annotation overrides it. As a primitive, precisionLevel
	// defaults to 0 when the element is absent, never null.
	protected int precisionLevel;
	protected String formattedStreetAddress;
	protected String formattedLocationAddress;
	protected String formattedAddress;
	protected String identifier;
	protected String precisionCode;
	protected String sourceDictionary;
	protected FieldsMatching matching;
	protected GeoPos geometry;
	protected Address address;
	// Marked nillable, so a present but nil ranges element is allowed by the schema, distinct from
	// an absent one.
	@XmlElement(nillable = true)
	protected List<CandidateRange> ranges;

	/**
	 * Gets the value of the precisionLevel property.
	 * 
	 */
	public int getPrecisionLevel() {
		return precisionLevel;
	}

	/**
	 * Sets the value of the precisionLevel property.
	 * 
	 */
	public void setPrecisionLevel(int value) {
		this.precisionLevel = value;
	}

	/**
	 * Gets the value of the formattedStreetAddress property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFormattedStreetAddress() {
		return formattedStreetAddress;
	}

	/**
	 * Sets the value of the formattedStreetAddress property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFormattedStreetAddress(String value) {
		this.formattedStreetAddress = value;
	}

	/**
	 * Gets the value of the formattedLocationAddress property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFormattedLocationAddress() {
		return formattedLocationAddress;
	}

	/**
	 * Sets the value of the formattedLocationAddress property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFormattedLocationAddress(String value) {
		this.formattedLocationAddress = value;
	}

	/**
	 * Gets the value of the formattedAddress property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFormattedAddress() {
		return formattedAddress;
	}

	/**
	 * Sets the value of the formattedAddress property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFormattedAddress(String value) {
		this.formattedAddress = value;
	}

	/**
	 * Gets the value of the identifier property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Sets the value of the identifier property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIdentifier(String value) {
		this.identifier = value;
	}

	/**
	 * Gets the value of the precisionCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPrecisionCode() {
		return precisionCode;
	}

	/**
	 * Sets the value of the precisionCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPrecisionCode(String value) {
		this.precisionCode = value;
	}

	/**
	 * Gets the value of the sourceDictionary property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSourceDictionary() {
		return sourceDictionary;
	}

	/**
	 * Sets the value of the sourceDictionary property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSourceDictionary(String value) {
		this.sourceDictionary = value;
	}

	/**
	 * Gets the value of the matching property.
	 * 
	 * @return possible object is {@link FieldsMatching }
	 * 
	 */
	public FieldsMatching getMatching() {
		return matching;
	}

	/**
	 * Sets the value of the matching property.
	 * 
	 * @param value
	 *            allowed object is {@link FieldsMatching }
	 * 
	 */
	public void setMatching(FieldsMatching value) {
		this.matching = value;
	}

	/**
	 * Gets the value of the geometry property.
	 * 
	 * @return possible object is {@link GeoPos }
	 * 
	 */
	public GeoPos getGeometry() {
		return geometry;
	}

	/**
	 * Sets the value of the geometry property.
	 * 
	 * @param value
	 *            allowed object is {@link GeoPos }
	 * 
	 */
	public void setGeometry(GeoPos value) {
		this.geometry = value;
	}

	/**
	 * Gets the value of the address property.
	 * 
	 * @return possible object is {@link Address }
	 * 
	 */
	public Address getAddress() {
		return address;
	}

	/**
	 * Sets the value of the address property.
	 * 
	 * @param value
	 *            allowed object is {@link Address }
	 * 
	 */
	public void setAddress(Address value) {
		this.address = value;
	}

	/**
	 * Gets the value of the ranges property.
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
	 * getRanges().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link CandidateRange }
	 * 
	 * 
	 */
	public List<CandidateRange> getRanges() {
		// Lazily creates an empty list so callers never receive null and can add to the result
		// directly. A side effect is that calling this getter turns a null field into an empty
		// list.
		if (ranges == null) {
			ranges = new ArrayList<CandidateRange>();
		}
		return this.ranges;
	}

	// Stores the given list itself rather than a copy, so later changes by the caller show through
	// this object.
	public void setRanges(List<CandidateRange> ranges) {
		this.ranges = ranges;

	}

	// Folds every property into one hash in a fixed order, starting from 1. Reordering these
	// blocks changes the resulting hash values but not equality, and hashCode must stay consistent
	// with equals below, which covers the same properties.
	public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
		int currentHashCode = 1;
		{
			int thePrecisionLevel;
			thePrecisionLevel = this.getPrecisionLevel();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"precisionLevel", thePrecisionLevel), currentHashCode,
					thePrecisionLevel);
		}
		{
			String theFormattedStreetAddress;
			theFormattedStreetAddress = this.getFormattedStreetAddress();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"formattedStreetAddress", theFormattedStreetAddress),
					currentHashCode, theFormattedStreetAddress);
		}
		{
			String theFormattedLocationAddress;
			theFormattedLocationAddress = this.getFormattedLocationAddress();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"formattedLocationAddress",
					theFormattedLocationAddress), currentHashCode,
					theFormattedLocationAddress);
		}
		{
			String theFormattedAddress;
			theFormattedAddress = this.getFormattedAddress();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"formattedAddress", theFormattedAddress), currentHashCode,
					theFormattedAddress);
		}
		{
			String theIdentifier;
			theIdentifier = this.getIdentifier();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"identifier", theIdentifier), currentHashCode,
					theIdentifier);
		}
		{
			String thePrecisionCode;
			thePrecisionCode = this.getPrecisionCode();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"precisionCode", thePrecisionCode), currentHashCode,
					thePrecisionCode);
		}
		{
			String theSourceDictionary;
			theSourceDictionary = this.getSourceDictionary();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"sourceDictionary", theSourceDictionary), currentHashCode,
					theSourceDictionary);
		}
		{
			FieldsMatching theMatching;
			theMatching = this.getMatching();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"matching", theMatching), currentHashCode, theMatching);
		}
		{
			GeoPos theGeometry;
			theGeometry = this.getGeometry();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"geometry", theGeometry), currentHashCode, theGeometry);
		}
		{
			Address theAddress;
			theAddress = this.getAddress();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"address", theAddress), currentHashCode, theAddress);
		}
		{
			// Reads the field directly instead of the getter so hashing never allocates a list.
			// Null and empty lists both hash as null, matching equals, where a null list and an
			// empty list compare equal.
			List<CandidateRange> theRanges = (((this.ranges != null) && (!this.ranges
					.isEmpty())) ? this.getRanges() : null);
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"ranges", theRanges), currentHashCode, theRanges);
		}
		return currentHashCode;
	}

	// Uses the JAXB hash strategy with no locator; equal objects under equals(Object) get equal
	// hashes because both use the same property set and the same null-or-empty rule for ranges.
	public int hashCode() {
		final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
		return this.hashCode(null, strategy);
	}

	// Compares property by property and stops at the first difference. The type check comes first,
	// so a null argument or an object of another class returns false before any field is read.
	public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator,
			Object object, EqualsStrategy strategy) {
		// instanceof admits subclasses, so a subclass instance may compare equal to a Candidate on
		// these properties alone.
		if (!(object instanceof Candidate)) {
			return false;
		}
		if (this == object) {
			return true;
		}
		final Candidate that = ((Candidate) object);
		{
			int lhsPrecisionLevel;
			lhsPrecisionLevel = this.getPrecisionLevel();
			int rhsPrecisionLevel;
			rhsPrecisionLevel = that.getPrecisionLevel();
			if (!strategy.equals(LocatorUtils.property(thisLocator,
					"precisionLevel", lhsPrecisionLevel), LocatorUtils
					.property(thatLocator, "precisionLevel",
							rhsPrecisionLevel), lhsPrecisionLevel,
					rhsPrecisionLevel)) {
				return false;
			}
		}
		{
			String lhsFormattedStreetAddress;
			lhsFormattedStreetAddress = this.getFormattedStreetAddress();
			String rhsFormattedStreetAddress;
			rhsFormattedStreetAddress = that.getFormattedStreetAddress();
			if (!strategy.equals(LocatorUtils.property(thisLocator,
					"formattedStreetAddress", lhsFormattedStreetAddress),
					LocatorUtils.property(thatLocator,
							"formattedStreetAddress",
							rhsFormattedStreetAddress),
					lhsFormattedStreetAddress, rhsFormattedStreetAddress)) {
				return false;
			}
		}
		{
			String lhsFormattedLocationAddress;
			lhsFormattedLocationAddress = this.getFormattedLocationAddress();
			String rhsFormattedLocationAddress;
			rhsFormattedLocationAddress = that.getFormattedLocationAddress();
			if (!strategy.equals(LocatorUtils.property(thisLocator,
					"formattedLocationAddress", lhsFormattedLocationAddress),
					LocatorUtils.property(thatLocator,
							"formattedLocationAddress",
							rhsFormattedLocationAddress),
					lhsFormattedLocationAddress, rhsFormattedLocationAddress)) {
				return false;
			}
		}
		{
			String lhsFormattedAddress;
			lhsFormattedAddress = this.getFormattedAddress();
			String rhsFormattedAddress;
			rhsFormattedAddress = that.getFormattedAddress();
			if (!strategy.equals(LocatorUtils.property(thisLocator,
					"formattedAddress", lhsFormattedAddress), LocatorUtils
					.property(thatLocator, "formattedAddress",
							rhsFormattedAddress), lhsFormattedAddress,
					rhsFormattedAddress)) {
				return false;
			}
		}
		{
			String lhsIdentifier;
			lhsIdentifier = this.getIdentifier();
			String rhsIdentifier;
			rhsIdentifier = that.getIdentifier();
			if (!strategy.equals(LocatorUtils.property(thisLocator,
					"identifier", lhsIdentifier), LocatorUtils.property(
					thatLocator, "identifier", rhsIdentifier), lhsIdentifier,
					rhsIdentifier)) {
				return false;
			}
		}
		{
			String lhsPrecisionCode;
			lhsPrecisionCode = this.getPrecisionCode();
			String rhsPrecisionCode;
			rhsPrecisionCode = that.getPrecisionCode();
			if (!strategy.equals(LocatorUtils.property(thisLocator,
					"precisionCode", lhsPrecisionCode), LocatorUtils.property(
					thatLocator, "precisionCode", rhsPrecisionCode),
					lhsPrecisionCode, rhsPrecisionCode)) {
				return false;
			}
		}
		{
			String lhsSourceDictionary;
			lhsSourceDictionary = this.getSourceDictionary();
			String rhsSourceDictionary;
			rhsSourceDictionary = that.getSourceDictionary();
			if (!strategy.equals(LocatorUtils.property(thisLocator,
					"sourceDictionary", lhsSourceDictionary), LocatorUtils
					.property(thatLocator, "sourceDictionary",
							rhsSourceDictionary), lhsSourceDictionary,
					rhsSourceDictionary)) {
				return false;
			}
		}
		{
			FieldsMatching lhsMatching;
			lhsMatching = this.getMatching();
			FieldsMatching rhsMatching;
			rhsMatching = that.getMatching();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "matching",
					lhsMatching), LocatorUtils.property(thatLocator, "matching",
					rhsMatching), lhsMatching, rhsMatching)) {
				return false;
			}
		}
		{
			GeoPos lhsGeometry;
			lhsGeometry = this.getGeometry();
			GeoPos rhsGeometry;
			rhsGeometry = that.getGeometry();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "geometry",
					lhsGeometry), LocatorUtils.property(thatLocator, "geometry",
					rhsGeometry), lhsGeometry, rhsGeometry)) {
				return false;
			}
		}
		{
			Address lhsAddress;
			lhsAddress = this.getAddress();
			Address rhsAddress;
			rhsAddress = that.getAddress();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "address",
					lhsAddress), LocatorUtils.property(thatLocator, "address",
					rhsAddress), lhsAddress, rhsAddress)) {
				return false;
			}
		}
		{
			// Both sides normalise a null or empty ranges list to null before comparing. For
			// example, a Candidate whose ranges were never set equals one whose ranges is an empty
			// ArrayList, and neither comparison creates a list through the getter.
			List<CandidateRange> lhsRanges = (((this.ranges != null) && (!this.ranges
					.isEmpty())) ? this.getRanges() : null);
			List<CandidateRange> rhsRanges = (((that.ranges != null) && (!that.ranges
					.isEmpty())) ? that.getRanges() : null);
			if (!strategy.equals(LocatorUtils.property(thisLocator, "ranges",
					lhsRanges), LocatorUtils.property(thatLocator, "ranges",
					rhsRanges), lhsRanges, rhsRanges)) {
				return false;
			}
		}
		return true;
	}

	// Delegates with the JAXB equals strategy and null locators, the counterpart of hashCode().
	public boolean equals(Object object) {
		final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
		return equals(null, null, object, strategy);
	}

}
