package com.zalberio.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 * <p>Java class for CountrySupport complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CountrySupport">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="supportedCountries" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="supportedDataTypes" type="{com.zalberio.geocodeserver.services.v5}DataType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CountrySupport", propOrder = {
    "supportedCountries",
    "supportedDataTypes"
})
@XmlRootElement(name = "CountrySupport")
public class CountrySupport
    implements Serializable, Equals, HashCode
{

    // The same serialVersionUID is used by every class in this package; changing it breaks
    // deserialization of streams written with the current value.
    private static final long serialVersionUID = 2541006908653944753L;
    protected List<String> supportedCountries;
    protected List<DataType> supportedDataTypes;

    /**
     * Gets the value of the supportedCountries property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSupportedCountries().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getSupportedCountries() {
        // Lazily creates the list so callers can add to it directly; the returned list is the
        // stored field, not a copy.
        if (supportedCountries == null) {
            supportedCountries = new ArrayList<String>();
        }
        return this.supportedCountries;
    }

    /**
     * Sets the value of the supportedCountries property.
     * 
     * @param supportedCountries
     *     allowed object is
     *     {@link List<String> }
     *     
     */
    public void setSupportedCountries(List<String> supportedCountries) {
        // Stores the caller's list as is; later changes to that list show up in this object, and
        // null is allowed and treated as empty by equals and hashCode.
        this.supportedCountries = supportedCountries;
    }

    /**
     * Gets the value of the supportedDataTypes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSupportedDataTypes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DataType }
     * 
     * 
     */
    public List<DataType> getSupportedDataTypes() {
        if (supportedDataTypes == null) {
            supportedDataTypes = new ArrayList<DataType>();
        }
        return this.supportedDataTypes;
    }

    public void setSupportedDataTypes(List<DataType> supportedDataTypes) {
		this.supportedDataTypes = supportedDataTypes;
	}

	public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            List<String> theSupportedCountries;
            // An empty list is folded to null before hashing, so an instance whose list was never
            // created and one whose getter has created an empty list hash the same, keeping this
            // consistent with equals.
            theSupportedCountries = (((this.supportedCountries!= null)&&(!this.supportedCountries.isEmpty()))?this.getSupportedCountries():null);
            // Each property feeds the running hash in declaration order, so reordering these
            // blocks changes every hash value produced.
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "supportedCountries", theSupportedCountries), currentHashCode, theSupportedCountries);
        }
        {
            List<DataType> theSupportedDataTypes;
            // Same empty-to-null folding as for the countries list; calling the getter is reached
            // only when the field is non-null, so hashing never allocates a list.
            theSupportedDataTypes = (((this.supportedDataTypes!= null)&&(!this.supportedDataTypes.isEmpty()))?this.getSupportedDataTypes():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "supportedDataTypes", theSupportedDataTypes), currentHashCode, theSupportedDataTypes);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // A null argument fails this instanceof test and yields false before any field is read.
        if (!(object instanceof CountrySupport)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final CountrySupport that = ((CountrySupport) object);
        {
            List<String> lhsSupportedCountries;
            // Null and empty lists are both treated as null on each side, so an unset list equals
            // an empty one.
            lhsSupportedCountries = (((this.supportedCountries!= null)&&(!this.supportedCountries.isEmpty()))?this.getSupportedCountries():null);
            List<String> rhsSupportedCountries;
            rhsSupportedCountries = (((that.supportedCountries!= null)&&(!that.supportedCountries.isEmpty()))?that.getSupportedCountries():null);
            // List comparison is delegated to the strategy, which compares elements in order; the
            // same values in a different order are unequal.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "supportedCountries", lhsSupportedCountries), LocatorUtils.property(thatLocator, "supportedCountries", rhsSupportedCountries), lhsSupportedCountries, rhsSupportedCountries)) {
                return false;
            }
        }
        {
            List<DataType> lhsSupportedDataTypes;
            lhsSupportedDataTypes = (((this.supportedDataTypes!= null)&&(!this.supportedDataTypes.isEmpty()))?this.getSupportedDataTypes():null);
            List<DataType> rhsSupportedDataTypes;
            rhsSupportedDataTypes = (((that.supportedDataTypes!= null)&&(!that.supportedDataTypes.isEmpty()))?that.getSupportedDataTypes():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "supportedDataTypes", lhsSupportedDataTypes), LocatorUtils.property(thatLocator, "supportedDataTypes", rhsSupportedDataTypes), lhsSupportedDataTypes, rhsSupportedDataTypes)) {
                return false;
            }
        }
        return true;
    }

    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return this.equals(null, null, object, strategy);
    }

}
