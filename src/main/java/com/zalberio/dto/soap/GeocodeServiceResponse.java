package com.zalberio.dto.soap;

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
    "totalPossibleCandidates",
    "totalMatches",
    "candidates",
    "customValues"
})
@XmlRootElement(name = "GeocodeServiceResponse")
public class GeocodeServiceResponse implements Serializable, Equals, HashCode
{
	// Part of the serialized form; field changes need a matching update or earlier serialized
	// responses will not read back.
	private static final long serialVersionUID = 2541006908653944753L;
	// Primitive counters default to 0 when absent; 0 cannot be told apart from a value that was
	// never set.
	protected int totalPossibleCandidates;
    protected int totalMatches;
    // A nil element may stand for the list; equals and hashCode treat null and empty candidates as
    // the same.
    @XmlElement(nillable = true)
    protected List<Candidate> candidates;
    // A raw Map with no declared key or value types; entries are compared and hashed through the
    // strategy as whatever objects they hold.
    protected Map customValues;
    
    // JAXB needs this public no-argument constructor to create the object before filling its
    // fields.
    public GeocodeServiceResponse()
    {
    	
    }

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
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCandidates().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Candidate }
     * 
     * 
     */
    public List<Candidate> getCandidates() {
        // Lazily created so callers can always add to the returned list; the first read turns a
        // null field into an empty list.
        if (candidates == null) {
            candidates = new ArrayList<Candidate>();
        }
        return this.candidates;
    }
    
    /**
     * Set the collection of candidates in the response object
     * @param candidates
     */
    public void setCandidates(List<Candidate> candidates)
    {
    	// Keeps the caller's list itself, not a copy, so outside changes stay visible; passing
    	// null is allowed.
    	this.candidates = candidates;
    }

    /**
     * Gets the value of the customValues property.
     * 
     * @return
     *     possible object is
     *     {@link Map }
     *     
     */
    public Map getCustomValues() {
        return customValues;
    }

    /**
     * Sets the value of the customValues property.
     * 
     * @param value
     *     allowed object is
     *     {@link Map }
     *     
     */
    public void setCustomValues(Map value) {
        this.customValues = value;
    }


    // Combines the four properties in the same order equals checks them, starting from 1; changing
    // the order changes every hash.
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            int theme;
            theme = this.getTotalPossibleCandidates();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "totalPossibleCandidates", theme), currentHashCode, theme);
        }
        {
            int theme;
            theme = this.getTotalMatches();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "totalMatches", theme), currentHashCode, theme);
        }
        {
            List<Candidate> theme;
            // Uses the field, not getCandidates, so hashing does not create a list; null and empty
            // both hash as null to stay consistent with equals.
            theme = ((this.candidates!= null)&&(!this.candidates.isEmpty())?this.getCandidates():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "candidates", theme), currentHashCode, theme);
        }
        {
            Map theme;
            // customValues is passed as is, so a null map and an empty map hash differently,
            // unlike the candidates list.
            theme = this.getCustomValues();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "customValues", theme), currentHashCode, theme);
        }
        return currentHashCode;
    }

    // Default entry point using the shared JAXB strategy with no locator; must stay consistent
    // with equals(Object).
    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // Null and other types return false here, before any field is read.
        if (!(object instanceof GeocodeServiceResponse)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final GeocodeServiceResponse that = ((GeocodeServiceResponse) object);
        {
            int lhstotalPossibleCandidates;
            lhstotalPossibleCandidates = this.getTotalPossibleCandidates();
            int rhstotalPossibleCandidates;
            rhstotalPossibleCandidates = that.getTotalPossibleCandidates();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "totalPossibleCandidates", lhstotalPossibleCandidates), LocatorUtils.property(thatLocator, "totalPossibleCandidates", rhstotalPossibleCandidates), lhstotalPossibleCandidates, rhstotalPossibleCandidates)) {
                return false;
            }
        }
        {
            int lhstotalMatches;
            lhstotalMatches = this.getTotalMatches();
            int rhstotalMatches;
            rhstotalMatches = that.getTotalMatches();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "totalMatches", lhstotalMatches), LocatorUtils.property(thatLocator, "totalMatches", rhstotalMatches), lhstotalMatches, rhstotalMatches)) {
                return false;
            }
        }
        {
            List<Candidate> lhscandidates;
            // Reads the fields directly so neither object gains an empty list from the comparison.
            // A response with no candidates equals one with an empty list.
            lhscandidates = ((this.candidates!= null)&&(!this.candidates.isEmpty())?this.getCandidates():null);
            List<Candidate> rhscandidates;
            rhscandidates = ((that.candidates!= null)&&(!that.candidates.isEmpty())?that.getCandidates():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "candidates", lhscandidates), LocatorUtils.property(thatLocator, "candidates", rhscandidates), lhscandidates, rhscandidates)) {
                return false;
            }
        }
        {
            Map lhscustomValues;
            lhscustomValues = this.getCustomValues();
            Map rhscustomValues;
            rhscustomValues = that.getCustomValues();
            // Unlike candidates, a null map and an empty map are not equal here.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "customValues", lhscustomValues), LocatorUtils.property(thatLocator, "customValues", rhscustomValues), lhscustomValues, rhscustomValues)) {
                return false;
            }
        }
        return true;
    }

    // Delegates with null locators and the default JAXB strategy.
    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return this.equals(null, null, object, strategy);
    }

}
