package com.zalberio.dto;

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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SupportLevel", propOrder = {
        "supportedDataLevel",
        "countries",
        "updatedRequiredInputs",
        "updatedOptionalInputs",
        "updatedOptionalOutputs"
})
@XmlRootElement(name = "SupportLevel")
public class SupportLevel
        implements Serializable, Equals, HashCode
{

    // Changing this breaks deserialization of instances serialized with the current value.
    private final static long serialVersionUID = 2541006908653944753L;
    protected int supportedDataLevel;
    // nillable lets an absent entry be written as an explicit nil element rather than omitted.
    @XmlElement(nillable = true)
    protected List<String> countries;
    @XmlElement(nillable = true)
    protected List<InputParameter> updatedRequiredInputs;
    @XmlElement(nillable = true)
    protected List<InputParameter> updatedOptionalInputs;
    @XmlElement(nillable = true)
    protected List<OutputParameter> updatedOptionalOutputs;

    /**
     * Gets the value of the supportedDataLevel property.
     * 
     */
    public int getSupportedDataLevel() {
        return supportedDataLevel;
    }

    /**
     * Sets the value of the supportedDataLevel property.
     * 
     */
    public void setSupportedDataLevel(int value) {
        this.supportedDataLevel = value;
    }

    /**
     * Gets the value of the countries property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCountries().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getCountries() {
        // The list is created on first access and never set back to null here, so a null field
        // only occurs before the first get or after setCountries(null).
        if (countries == null) {
            countries = new ArrayList<String>();
        }
        return this.countries;
    }

    // The caller's list is stored as is, so later changes to it show up in this object, and
    // passing null resets the property to the lazily created empty list.
    public void setCountries(List<String> countries) {
        this.countries = countries;
    }

    /**
     * Gets the value of the updatedRequiredInputs property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUpdatedRequiredInputs().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link InputParameter }
     * 
     * 
     */
    public List<InputParameter> getUpdatedRequiredInputs() {
        // Like countries, this list is created on first read; a caller may keep the returned
        // reference and add to it directly.
        if (updatedRequiredInputs == null) {
            updatedRequiredInputs = new ArrayList<InputParameter>();
        }
        return this.updatedRequiredInputs;
    }

    public void setUpdatedRequiredInputs(List<InputParameter> updatedRequiredInputs) {
        this.updatedRequiredInputs = updatedRequiredInputs;
    }

    /**
     * Gets the value of the updatedOptionalInputs property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUpdatedOptionalInputs().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link InputParameter }
     * 
     * 
     */
    public List<InputParameter> getUpdatedOptionalInputs() {
        // Lazy creation means that reading this property mutates the object, though equality and
        // hashing treat the new empty list as absent.
        if (updatedOptionalInputs == null) {
            updatedOptionalInputs = new ArrayList<InputParameter>();
        }
        return this.updatedOptionalInputs;
    }

    public void setUpdatedOptionalInputs(List<InputParameter> updatedOptionalInputs) {
        this.updatedOptionalInputs = updatedOptionalInputs;
    }

    /**
     * Gets the value of the updatedOptionalOutputs property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUpdatedOptionalOutputs().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link OutputParameter }
     * 
     * 
     */
    public List<OutputParameter> getUpdatedOptionalOutputs() {
        // The same lazy rule applies as for the other lists; an empty list and an unset one behave
        // the same for equals and hashCode.
        if (updatedOptionalOutputs == null) {
            updatedOptionalOutputs = new ArrayList<OutputParameter>();
        }
        return this.updatedOptionalOutputs;
    }

    public void setUpdatedOptionalOutputs(List<OutputParameter> updatedOptionalOutputs) {
        this.updatedOptionalOutputs = updatedOptionalOutputs;
    }

    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        // The strategy combines each property with the running value in this fixed order, so
        // reordering the blocks changes every hash code.
        int currentHashCode = 1;
        {
            int theSupportedDataLevel;
            // A primitive int is never null, so zero is hashed as a real value and is not treated
            // as absent.
            theSupportedDataLevel = this.getSupportedDataLevel();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "supportedDataLevel", theSupportedDataLevel), currentHashCode, theSupportedDataLevel);
        }
        {
            List<String> theCountries;
            // A null list and an empty list hash the same, because both are passed to the strategy
            // as null; keep this rule in step with equals or equal objects will hash differently.
            theCountries = ((this.countries!= null)&&(!this.countries.isEmpty()) ? this.getCountries() : null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "countries", theCountries), currentHashCode, theCountries);
        }
        {
            List<InputParameter> theUpdatedRequiredInputs;
            theUpdatedRequiredInputs = ((this.updatedRequiredInputs!= null)&&(!this.updatedRequiredInputs.isEmpty()) ? this.getUpdatedRequiredInputs() : null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "updatedRequiredInputs", theUpdatedRequiredInputs), currentHashCode, theUpdatedRequiredInputs);
        }
        {
            List<InputParameter> theUpdatedOptionalInputs;
            theUpdatedOptionalInputs = ((this.updatedOptionalInputs!= null)&&(!this.updatedOptionalInputs.isEmpty()) ? this.getUpdatedOptionalInputs() : null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "updatedOptionalInputs", theUpdatedOptionalInputs), currentHashCode, theUpdatedOptionalInputs);
        }
        {
            List<OutputParameter> theUpdatedOptionalOutputs;
            theUpdatedOptionalOutputs = ((this.updatedOptionalOutputs!= null)&&(!this.updatedOptionalOutputs.isEmpty()) ? this.getUpdatedOptionalOutputs() : null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "updatedOptionalOutputs", theUpdatedOptionalOutputs), currentHashCode, theUpdatedOptionalOutputs);
        }
        return currentHashCode;
    }

    public int hashCode() {
        // The shared JAXB strategy defines how the int and each list element are combined;
        // elements must implement compatible equals and hashCode for list comparison to work.
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        // A null locator is passed because no property path is needed outside strategy-driven
        // traversal.
        return this.hashCode(null, strategy);
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // The instanceof test also rejects null, and it accepts subclasses, so a subclass instance
        // can compare equal to a SupportLevel.
        if (!(object instanceof SupportLevel)) {
            return false;
        }
        // Identity short-circuit; without it the result would be the same, only slower.
        if (this == object) {
            return true;
        }
        final SupportLevel that = ((SupportLevel) object);
        {
            int lhsSupportedDataLevel;
            lhsSupportedDataLevel = this.getSupportedDataLevel();
            int rhsSupportedDataLevel;
            rhsSupportedDataLevel = that.getSupportedDataLevel();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "supportedDataLevel", lhsSupportedDataLevel), LocatorUtils.property(thatLocator, "supportedDataLevel", rhsSupportedDataLevel), lhsSupportedDataLevel, rhsSupportedDataLevel)) {
                return false;
            }
        }
        {
            List<String> lhsCountries;
            // Null and empty are folded to null on both sides, so an object whose list was never
            // touched equals one whose getter was called and created an empty list.
            lhsCountries = ((this.countries!= null)&&(!this.countries.isEmpty()) ? this.getCountries() : null);
            List<String> rhsCountries;
            rhsCountries = ((that.countries!= null)&&(!that.countries.isEmpty()) ? that.getCountries() : null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "countries", lhsCountries), LocatorUtils.property(thatLocator, "countries", rhsCountries), lhsCountries, rhsCountries)) {
                return false;
            }
        }
        {
            List<InputParameter> lhsUpdatedRequiredInputs;
            lhsUpdatedRequiredInputs = ((this.updatedRequiredInputs!= null)&&(!this.updatedRequiredInputs.isEmpty()) ? this.getUpdatedRequiredInputs() : null);
            List<InputParameter> rhsUpdatedRequiredInputs;
            rhsUpdatedRequiredInputs = ((that.updatedRequiredInputs!= null)&&(!that.updatedRequiredInputs.isEmpty()) ? that.getUpdatedRequiredInputs() : null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "updatedRequiredInputs", lhsUpdatedRequiredInputs), LocatorUtils.property(thatLocator, "updatedRequiredInputs", rhsUpdatedRequiredInputs), lhsUpdatedRequiredInputs, rhsUpdatedRequiredInputs)) {
                return false;
            }
        }
        {
            List<InputParameter> lhsUpdatedOptionalInputs;
            lhsUpdatedOptionalInputs = ((this.updatedOptionalInputs!= null)&&(!this.updatedOptionalInputs.isEmpty()) ? this.getUpdatedOptionalInputs() : null);
            List<InputParameter> rhsUpdatedOptionalInputs;
            rhsUpdatedOptionalInputs = ((that.updatedOptionalInputs!= null)&&(!that.updatedOptionalInputs.isEmpty()) ? that.getUpdatedOptionalInputs() : null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "updatedOptionalInputs", lhsUpdatedOptionalInputs), LocatorUtils.property(thatLocator, "updatedOptionalInputs", rhsUpdatedOptionalInputs), lhsUpdatedOptionalInputs, rhsUpdatedOptionalInputs)) {
                return false;
            }
        }
        {
            List<OutputParameter> lhsUpdatedOptionalOutputs;
            lhsUpdatedOptionalOutputs = ((this.updatedOptionalOutputs!= null)&&(!this.updatedOptionalOutputs.isEmpty()) ? this.getUpdatedOptionalOutputs() : null);
            List<OutputParameter> rhsUpdatedOptionalOutputs;
            rhsUpdatedOptionalOutputs = ((that.updatedOptionalOutputs!= null)&&(!that.updatedOptionalOutputs.isEmpty()) ? that.getUpdatedOptionalOutputs() : null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "updatedOptionalOutputs", lhsUpdatedOptionalOutputs), LocatorUtils.property(thatLocator, "updatedOptionalOutputs", rhsUpdatedOptionalOutputs), lhsUpdatedOptionalOutputs, rhsUpdatedOptionalOutputs)) {
                return false;
            }
        }
        return true;
    }

    public boolean equals(Object object) {
        // The no-locator form delegates to the strategy form with the shared JAXB equals strategy,
        // matching the strategy used in hashCode.
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return equals(null, null, object, strategy);
    }

}
