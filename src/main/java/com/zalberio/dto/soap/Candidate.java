package com.zalberio.dto.soap;

import com.zalberio.dto.Address;
import com.zalberio.dto.CandidateRange;
import com.zalberio.dto.FieldsMatching;
import com.zalberio.dto.soap.geometries.Point;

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
@XmlType(name = "Candidate", propOrder = {
    "precisionLevel",
    "formattedStreetAddress",
    "formattedLocationAddress",
    "formattedAddress",
    "identifier",
    "precisionCode",
    "sourceDictionary",
    "matching",
    "point",
    "address",
    "ranges"
})
@XmlRootElement(name = "Candidate")
public class Candidate implements Serializable, Equals, HashCode
{

	// Part of the serialized form; changing the fields without updating this breaks reading
	// instances that were serialized earlier.
	private static final long serialVersionUID = 2541006908653944753L;
	// Primitive, so it is never null and defaults to 0 when the element is absent; a 0 here cannot
	// be told apart from an unset level.
	protected int precisionLevel;
    protected String formattedStreetAddress;
    protected String formattedLocationAddress;
    protected String formattedAddress;
    protected String identifier;
    protected String precisionCode;
    protected String sourceDictionary;
    protected FieldsMatching matching;
    // Uses its own element name and namespace, unlike the other fields, so renaming the field does
    // not change the XML, but changing this annotation does.
    @XmlElement(name = "Point", namespace = "http://www.zalberio.com/midev/service/geometries/v1")
    protected Point point;
    protected Address address;
    // Nillable lets an explicit nil element stand for the list. equals and hashCode treat null and
    // empty the same, so either form compares equal.
    @XmlElement(nillable = true)
    protected List<CandidateRange> ranges;
    
    // JAXB needs a public no-argument constructor to build instances during unmarshalling; every
    // field starts at its default (null or 0).
    public Candidate()
    {
    
    }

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
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFormattedStreetAddress() {
        return formattedStreetAddress;
    }

    /**
     * Sets the value of the formattedStreetAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFormattedStreetAddress(String value) {
        this.formattedStreetAddress = value;
    }

    /**
     * Gets the value of the formattedLocationAddress property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFormattedLocationAddress() {
        return formattedLocationAddress;
    }

    /**
     * Sets the value of the formattedLocationAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFormattedLocationAddress(String value) {
        this.formattedLocationAddress = value;
    }

    /**
     * Gets the value of the formattedAddress property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFormattedAddress() {
        return formattedAddress;
    }

    /**
     * Sets the value of the formattedAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFormattedAddress(String value) {
        this.formattedAddress = value;
    }

    /**
     * Gets the value of the identifier property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Sets the value of the identifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIdentifier(String value) {
        this.identifier = value;
    }

    /**
     * Gets the value of the precisionCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrecisionCode() {
        return precisionCode;
    }

    /**
     * Sets the value of the precisionCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrecisionCode(String value) {
        this.precisionCode = value;
    }

    /**
     * Gets the value of the sourceDictionary property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSourceDictionary() {
        return sourceDictionary;
    }

    /**
     * Sets the value of the sourceDictionary property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSourceDictionary(String value) {
        this.sourceDictionary = value;
    }

    /**
     * Gets the value of the matching property.
     * 
     * @return
     *     possible object is
     *     {@link FieldsMatching }
     *     
     */
    public FieldsMatching getMatching() {
        return matching;
    }

    /**
     * Sets the value of the matching property.
     * 
     * @param value
     *     allowed object is
     *     {@link FieldsMatching }
     *     
     */
    public void setMatching(FieldsMatching value) {
        this.matching = value;
    }

    /**
     * Gets the value of the point property.
     * 
     * @return
     *     possible object is
     *     {@link Point }
     *     
     */
    public Point getPoint() {
        return point;
    }

    /**
     * Sets the value of the point property.
     * 
     * @param value
     *     allowed object is
     *     {@link Point }
     *     
     */
    public void setPoint(Point value) {
        this.point = value;
    }

    /**
     * Gets the value of the address property.
     * 
     * @return
     *     possible object is
     *     {@link Address }
     *     
     */
    public Address getAddress() {
        return address;
    }

    /**
     * Sets the value of the address property.
     * 
     * @param value
     *     allowed object is
     *     {@link Address }
     *     
     */
    public void setAddress(Address value) {
        this.address = value;
    }

    /**
     * Gets the value of the ranges property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRanges().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CandidateRange }
     * 
     * 
     */
    public List<CandidateRange> getRanges() {
        // Created on first read, so callers never get null and can add through the returned list.
        // Reading ranges therefore changes the field from null to an empty list.
        if (ranges == null) {
            ranges = new ArrayList<CandidateRange>();
        }
        return this.ranges;
    }
    
    /**
     * Sets the value for the ranges collection
     * @param ranges
     */
    public void setRanges(List<CandidateRange> ranges)
    {
    	// Stores the given reference, not a copy, so later changes to the caller's list show up
    	// here; null is allowed and getRanges replaces it with an empty list on the next read.
    	this.ranges = ranges;
    }


    // Folds every property into one hash in the same order as equals, starting from 1. Each step's
    // result feeds the next, so reordering the blocks changes every hash value. The locator only
    // carries property paths for the strategy and may be null.
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            int theme;
            // The int is boxed for the strategy, so a level of 0 still adds to the hash; it is
            // never skipped as missing.
            theme = this.getPrecisionLevel();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "precisionLevel", theme), currentHashCode, theme);
        }
        {
            String theme;
            theme = this.getFormattedStreetAddress();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "formattedStreetAddress", theme), currentHashCode, theme);
        }
        {
            String theme;
            theme = this.getFormattedLocationAddress();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "formattedLocationAddress", theme), currentHashCode, theme);
        }
        {
            String theme;
            theme = this.getFormattedAddress();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "formattedAddress", theme), currentHashCode, theme);
        }
        {
            String theme;
            theme = this.getIdentifier();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "identifier", theme), currentHashCode, theme);
        }
        {
            String theme;
            theme = this.getPrecisionCode();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "precisionCode", theme), currentHashCode, theme);
        }
        {
            String theme;
            theme = this.getSourceDictionary();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "sourceDictionary", theme), currentHashCode, theme);
        }
        {
            FieldsMatching theme;
            theme = this.getMatching();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "matching", theme), currentHashCode, theme);
        }
        {
            Point theme;
            theme = this.getPoint();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "point", theme), currentHashCode, theme);
        }
        {
            Address theme;
            theme = this.getAddress();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "address", theme), currentHashCode, theme);
        }
        {
            List<CandidateRange> theme;
            // Reads the field directly rather than through getRanges, so hashing never creates the
            // list. Null and empty both hash as null, which keeps this in step with equals, where
            // the two also match.
            theme = ((this.ranges!= null)&&(!this.ranges.isEmpty())?this.getRanges():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "ranges", theme), currentHashCode, theme);
        }
        // Equal candidates under equals give the same value here because both methods read the
        // same eleven properties and treat empty ranges the same way.
        return currentHashCode;
    }

    // Uses the shared JAXB strategy with no locator; keep it paired with the equals below so
    // objects behave in hash-based collections.
    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // Also handles null, since instanceof is false for null, so equals(null) returns false
        // without reaching the field checks.
        if (!(object instanceof Candidate)) {
            return false;
        }
        // Shortcut for the same instance; it comes after the type test but gives the same result
        // either way.
        if (this == object) {
            return true;
        }
        // Accepts subclasses of Candidate because the test is instanceof, not an exact class
        // match.
        final Candidate that = ((Candidate) object);
        {
            int lhsprecisionLevel;
            lhsprecisionLevel = this.getPrecisionLevel();
            int rhsprecisionLevel;
            rhsprecisionLevel = that.getPrecisionLevel();
            // Checks properties one at a time and returns on the first mismatch, so later getters
            // are not called once a difference is found.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "precisionLevel", lhsprecisionLevel), LocatorUtils.property(thatLocator, "precisionLevel", rhsprecisionLevel), lhsprecisionLevel, rhsprecisionLevel)) {
                return false;
            }
        }
        {
            String lhsformattedStreetAddress;
            lhsformattedStreetAddress = this.getFormattedStreetAddress();
            String rhsformattedStreetAddress;
            rhsformattedStreetAddress = that.getFormattedStreetAddress();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "formattedStreetAddress", lhsformattedStreetAddress), LocatorUtils.property(thatLocator, "formattedStreetAddress", rhsformattedStreetAddress), lhsformattedStreetAddress, rhsformattedStreetAddress)) {
                return false;
            }
        }
        {
            String lhsformattedLocationAddress;
            lhsformattedLocationAddress = this.getFormattedLocationAddress();
            String rhsformattedLocationAddress;
            rhsformattedLocationAddress = that.getFormattedLocationAddress();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "formattedLocationAddress", lhsformattedLocationAddress), LocatorUtils.property(thatLocator, "formattedLocationAddress", rhsformattedLocationAddress), lhsformattedLocationAddress, rhsformattedLocationAddress)) {
                return false;
            }
        }
        {
            String lhsformattedAddress;
            lhsformattedAddress = this.getFormattedAddress();
            String rhsformattedAddress;
            rhsformattedAddress = that.getFormattedAddress();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "formattedAddress", lhsformattedAddress), LocatorUtils.property(thatLocator, "formattedAddress", rhsformattedAddress), lhsformattedAddress, rhsformattedAddress)) {
                return false;
            }
        }
        {
            String lhsidentifier;
            lhsidentifier = this.getIdentifier();
            String rhsidentifier;
            rhsidentifier = that.getIdentifier();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "identifier", lhsidentifier), LocatorUtils.property(thatLocator, "identifier", rhsidentifier), lhsidentifier, rhsidentifier)) {
                return false;
            }
        }
        {
            String lhsprecisionCode;
            lhsprecisionCode = this.getPrecisionCode();
            String rhsprecisionCode;
            rhsprecisionCode = that.getPrecisionCode();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "precisionCode", lhsprecisionCode), LocatorUtils.property(thatLocator, "precisionCode", rhsprecisionCode), lhsprecisionCode, rhsprecisionCode)) {
                return false;
            }
        }
        {
            String lhssourceDictionary;
            lhssourceDictionary = this.getSourceDictionary();
            String rhssourceDictionary;
            rhssourceDictionary = that.getSourceDictionary();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "sourceDictionary", lhssourceDictionary), LocatorUtils.property(thatLocator, "sourceDictionary", rhssourceDictionary), lhssourceDictionary, rhssourceDictionary)) {
                return false;
            }
        }
        {
            FieldsMatching lhsmatching;
            lhsmatching = this.getMatching();
            FieldsMatching rhsmatching;
            rhsmatching = that.getMatching();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "matching", lhsmatching), LocatorUtils.property(thatLocator, "matching", rhsmatching), lhsmatching, rhsmatching)) {
                return false;
            }
        }
        {
            Point lhspoint;
            lhspoint = this.getPoint();
            Point rhspoint;
            rhspoint = that.getPoint();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "point", lhspoint), LocatorUtils.property(thatLocator, "point", rhspoint), lhspoint, rhspoint)) {
                return false;
            }
        }
        {
            Address lhsaddress;
            lhsaddress = this.getAddress();
            Address rhsaddress;
            rhsaddress = that.getAddress();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "address", lhsaddress), LocatorUtils.property(thatLocator, "address", rhsaddress), lhsaddress, rhsaddress)) {
                return false;
            }
        }
        {
            List<CandidateRange> lhsranges;
            // As in hashCode, the fields are read directly so comparing does not create empty
            // lists on either object. An object with null ranges equals one with an empty list.
            lhsranges = ((this.ranges!= null)&&(!this.ranges.isEmpty())?this.getRanges():null);
            List<CandidateRange> rhsranges;
            rhsranges = ((that.ranges!= null)&&(!that.ranges.isEmpty())?that.getRanges():null);
            // Lists are compared element by element through the strategy, so the order of ranges
            // matters for equality.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "ranges", lhsranges), LocatorUtils.property(thatLocator, "ranges", rhsranges), lhsranges, rhsranges)) {
                return false;
            }
        }
        return true;
    }

    // Delegates with null locators; gives the same answer as the four-argument form with the
    // default JAXB strategy.
    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return this.equals(null, null, object, strategy);
    }

}
