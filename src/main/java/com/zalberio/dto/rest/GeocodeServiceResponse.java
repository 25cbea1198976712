package com.zalberio.dto.rest;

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
 * Java class for GeocodeServiceResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeocodeServiceResponse", propOrder = {
		"totalPossibleCandidates", "totalMatches", "candidates",
		"customValues" })
@XmlRootElement(name = "GeocodeServiceResponse")
public class GeocodeServiceResponse implements Serializable, Equals, HashCode {

	// Serialization version identifier; changing it breaks reading previously serialized instances
	// of this class.
	private static final long serialVersionUID = 2541006908653944753L;
	// Both counts are primitives, so they read as 0 when never set, and 0 takes part in equals and
	// hashCode like any other value.
	protected int totalPossibleCandidates;
	protected int totalMatches;
	@XmlElement(nillable = true)
	protected List<Candidate> candidates;
	// A raw Map, so keys and values are untyped; equality and hashing delegate to the strategy on
	// the map as a whole.
	protected Map customValues;

	/**
	 * Gets the value of the totalPossibleCandidates property.
	 * 
	 */
	public int getTotalPossibleCandidates() {
		return totalPossibleCandidates;
	}

	/**
	 * Sets the value of the totalPossibleCandidates property.
	 * 
	 */
	public void setTotalPossibleCandidates(int value) {
		this.totalPossibleCandidates = value;
	}

	/**
	 * Gets the value of the totalMatches property.
	 * 
	 */
	public int getTotalMatches() {
		return totalMatches;
	}

	/**
	 * Sets the value of the totalMatches property.
	 * 
	 */
	public void setTotalMatches(int value) {
		this.totalMatches = value;
	}

	/**
	 * Gets the value of the candidates property.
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
	 * getCandidates().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Candidate }
	 * 
	 * 
	 */

	public List<Candidate> getCandidates() {
		// Creates an empty list on first access, so callers can add candidates without a null
		// check; calling it also replaces a null field with an empty list.
		if (candidates == null) {
			candidates = new ArrayList<Candidate>();
		}
		return this.candidates;
	}

	// Keeps the passed list as is, not a copy, so the caller and this response share it.
	public void setCandidates(List<Candidate> candidates) {
		this.candidates = candidates;
	}

	/**
	 * Gets the value of the customValues property.
	 * 
	 * @return possible object is {@link Map}
	 * 
	 */
	public Map getCustomValues() {
		return customValues;
	}

	/**
	 * Sets the value of the customValues property.
	 * 
	 * @param value
	 *            allowed object is {@link Map }
	 * 
	 */
	public void setCustomValues(Map value) {
		this.customValues = value;
	}

	public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
		int currentHashCode = 1;
		{
			int theTotalPossibleCandidates;
			theTotalPossibleCandidates = this.getTotalPossibleCandidates();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"totalPossibleCandidates", theTotalPossibleCandidates),
					currentHashCode, theTotalPossibleCandidates);
		}
		{
			int theTotalMatches;
			theTotalMatches = this.getTotalMatches();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"totalMatches", theTotalMatches), currentHashCode,
					theTotalMatches);
		}
		{
			// Null and empty candidate lists both hash as null, so they give the same hash and
			// stay consistent with equals. The field is read directly to avoid creating a list
			// during hashing.
			List<Candidate> theCandidates = (((this.candidates != null) && (!this.candidates
					.isEmpty())) ? this.getCandidates() : null);
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"candidates", theCandidates), currentHashCode,
					theCandidates);
		}
		{
			Map theCustomValues;
			theCustomValues = this.getCustomValues();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"customValues", theCustomValues), currentHashCode,
					theCustomValues);
		}
		return currentHashCode;
	}

	public int hashCode() {
		final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
		return this.hashCode(null, strategy);
	}

	public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator,
			Object object, EqualsStrategy strategy) {
		if (!(object instanceof GeocodeServiceResponse)) {
			return false;
		}
		if (this == object) {
			return true;
		}
		final GeocodeServiceResponse that = ((GeocodeServiceResponse) object);
		{
			int lhsTotalPossibleCandidates;
			lhsTotalPossibleCandidates = this.getTotalPossibleCandidates();
			int rhsTotalPossibleCandidates;
			rhsTotalPossibleCandidates = that.getTotalPossibleCandidates();
			if (!strategy.equals(LocatorUtils.property(thisLocator,
					"totalPossibleCandidates", lhsTotalPossibleCandidates),
					LocatorUtils.property(thatLocator,
							"totalPossibleCandidates",
							rhsTotalPossibleCandidates),
					lhsTotalPossibleCandidates, rhsTotalPossibleCandidates)) {
				return false;
			}
		}
		{
			int lhsTotalMatches;
			lhsTotalMatches = this.getTotalMatches();
			int rhsTotalMatches;
			rhsTotalMatches = that.getTotalMatches();
			if (!strategy.equals(LocatorUtils.property(thisLocator,
					"totalMatches", lhsTotalMatches), LocatorUtils.property(
					thatLocator, "totalMatches", rhsTotalMatches),
					lhsTotalMatches, rhsTotalMatches)) {
				return false;
			}
		}
		{
			// A response with no candidates list equals one with an empty list; each Candidate
			// element is compared through its own equals.
			List<Candidate> lhsCandidates = (((this.candidates != null) && (!this.candidates
					.isEmpty())) ? this.getCandidates() : null);
			List<Candidate> rhsCandidates = (((that.candidates != null) && (!that.candidates
					.isEmpty())) ? that.getCandidates() : null);
			if (!strategy.equals(LocatorUtils.property(thisLocator,
					"candidates", lhsCandidates), LocatorUtils.property(
					thatLocator, "candidates", rhsCandidates), lhsCandidates,
					rhsCandidates)) {
				return false;
			}
		}
		{
			Map lhsCustomValues;
			lhsCustomValues = this.getCustomValues();
			Map rhsCustomValues;
			rhsCustomValues = that.getCustomValues();
			if (!strategy.equals(LocatorUtils.property(thisLocator,
					"customValues", lhsCustomValues), LocatorUtils.property(
					thatLocator, "customValues", rhsCustomValues),
					lhsCustomValues, rhsCustomValues)) {
				return false;
			}
		}
		return true;
	}

	// Uses the JAXB equals strategy with null locators, paired with hashCode() above.
	public boolean equals(Object object) {
		final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
		return equals(null, null, object, strategy);
	}

}
