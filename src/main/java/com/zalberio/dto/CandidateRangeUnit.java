package com.zalberio.dto;

import java.io.Serializable;
import java.util.Map;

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
 * <p>Java class for CandidateRangeUnit complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CandidateRangeUnit", propOrder = {
    "placeName",
    "unitType",
    "highUnitValue",
    "lowUnitValue",
    "customValues",
    "formattedAddress",
    "identifier"
})
@XmlRootElement(name = "CandidateRangeUnit")
public class CandidateRangeUnit
    implements Serializable, Equals, HashCode
{

    // The serialized form is tied to this value. Changing it makes instances serialized earlier
    // fail to deserialize. The same value is used in each of these DTO classes.
    private static final long serialVersionUID = 2541006908653944753L;
    protected String placeName;
    protected String unitType;
    protected String highUnitValue;
    protected String lowUnitValue;
    // This map is passed to the equals and hash strategies as it is. Unlike the list properties in
    // the sibling DTOs, a null map and an empty map are not folded into one value before
    // comparing.
    protected Map<String, String> customValues;
    protected String formattedAddress;
    protected String identifier;

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String value) {
        this.placeName = value;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String value) {
        this.unitType = value;
    }

    public String getHighUnitValue() {
        return highUnitValue;
    }

    public void setHighUnitValue(String value) {
        this.highUnitValue = value;
    }

    public String getLowUnitValue() {
        return lowUnitValue;
    }

    public void setLowUnitValue(String value) {
        this.lowUnitValue = value;
    }

    public Map<String, String> getCustomValues() {
        return customValues;
    }

    // Stores the caller's map itself, not a copy. Later changes made through either reference
    // affect this object's equality and hash code.
    public void setCustomValues(Map<String, String> value) {
        this.customValues = value;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String value) {
        this.formattedAddress = value;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String value) {
        this.identifier = value;
    }

    // Folds every property into one hash, starting from 1, in propOrder sequence. Reordering the
    // blocks changes the numbers produced but not which objects are equal. Null properties go to
    // the strategy unchanged. This method must cover the same properties as equals; one compared
    // there but left out here, or the reverse, breaks the hashCode contract.
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            String thePlaceName;
            thePlaceName = this.getPlaceName();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "placeName", thePlaceName), currentHashCode, thePlaceName);
        }
        {
            String theUnitType;
            theUnitType = this.getUnitType();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "unitType", theUnitType), currentHashCode, theUnitType);
        }
        {
            String theHighUnitValue;
            theHighUnitValue = this.getHighUnitValue();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "highUnitValue", theHighUnitValue), currentHashCode, theHighUnitValue);
        }
        {
            String theLowUnitValue;
            theLowUnitValue = this.getLowUnitValue();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "lowUnitValue", theLowUnitValue), currentHashCode, theLowUnitValue);
        }
        {
            Map<String, String> theCustomValues;
            theCustomValues = this.getCustomValues();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "customValues", theCustomValues), currentHashCode, theCustomValues);
        }
        {
            String theFormattedAddress;
            theFormattedAddress = this.getFormattedAddress();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "formattedAddress", theFormattedAddress), currentHashCode, theFormattedAddress);
        }
        {
            String theIdentifier;
            theIdentifier = this.getIdentifier();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "identifier", theIdentifier), currentHashCode, theIdentifier);
        }
        return currentHashCode;
    }

    // Uses the shared default strategy with no locator, so no property path is tracked. The hash
    // covers every mutable field, so changing any property after the object is stored in a
    // hash-based collection makes it unfindable there.
    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    // Compares one property at a time in propOrder sequence and returns false at the first
    // difference.
    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // Runs before the identity check, so a null argument yields false. Subclass instances also
        // pass this test.
        if (!(object instanceof CandidateRangeUnit)) {
            return false;
        }
        // Skips the property comparisons when both references are the same object.
        if (this == object) {
            return true;
        }
        final CandidateRangeUnit that = ((CandidateRangeUnit) object);
        {
            String lhsPlaceName;
            lhsPlaceName = this.getPlaceName();
            String rhsPlaceName;
            rhsPlaceName = that.getPlaceName();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "placeName", lhsPlaceName), LocatorUtils.property(thatLocator, "placeName", rhsPlaceName), lhsPlaceName, rhsPlaceName)) {
                return false;
            }
        }
        {
            String lhsUnitType;
            lhsUnitType = this.getUnitType();
            String rhsUnitType;
            rhsUnitType = that.getUnitType();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "unitType", lhsUnitType), LocatorUtils.property(thatLocator, "unitType", rhsUnitType), lhsUnitType, rhsUnitType)) {
                return false;
            }
        }
        {
            String lhsHighUnitValue;
            lhsHighUnitValue = this.getHighUnitValue();
            String rhsHighUnitValue;
            rhsHighUnitValue = that.getHighUnitValue();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "highUnitValue", lhsHighUnitValue), LocatorUtils.property(thatLocator, "highUnitValue", rhsHighUnitValue), lhsHighUnitValue, rhsHighUnitValue)) {
                return false;
            }
        }
        {
            String lhsLowUnitValue;
            lhsLowUnitValue = this.getLowUnitValue();
            String rhsLowUnitValue;
            rhsLowUnitValue = that.getLowUnitValue();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "lowUnitValue", lhsLowUnitValue), LocatorUtils.property(thatLocator, "lowUnitValue", rhsLowUnitValue), lhsLowUnitValue, rhsLowUnitValue)) {
                return false;
            }
        }
        {
            Map<String, String> lhsCustomValues;
            lhsCustomValues = this.getCustomValues();
            Map<String, String> rhsCustomValues;
            rhsCustomValues = that.getCustomValues();
            // Null and empty maps are not treated as the same value here, so a map that was never
            // set differs from an empty one.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "customValues", lhsCustomValues), LocatorUtils.property(thatLocator, "customValues", rhsCustomValues), lhsCustomValues, rhsCustomValues)) {
                return false;
            }
        }
        {
            String lhsFormattedAddress;
            lhsFormattedAddress = this.getFormattedAddress();
            String rhsFormattedAddress;
            rhsFormattedAddress = that.getFormattedAddress();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "formattedAddress", lhsFormattedAddress), LocatorUtils.property(thatLocator, "formattedAddress", rhsFormattedAddress), lhsFormattedAddress, rhsFormattedAddress)) {
                return false;
            }
        }
        {
            String lhsIdentifier;
            lhsIdentifier = this.getIdentifier();
            String rhsIdentifier;
            rhsIdentifier = that.getIdentifier();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "identifier", lhsIdentifier), LocatorUtils.property(thatLocator, "identifier", rhsIdentifier), lhsIdentifier, rhsIdentifier)) {
                return false;
            }
        }
        return true;
    }

    // Uses the same default strategy as hashCode(), which keeps equal objects hashing alike.
    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return this.equals(null, null, object, strategy);
    }

}
