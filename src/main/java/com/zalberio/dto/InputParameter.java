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
 * <p>Java class for InputParameter complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InputParameter", propOrder = {
    "name",
    "description",
    "type",
    "defaultValue",
    "lowBoundary",
    "highBoundary",
    "allowedValuesWithDescriptions"
})
@XmlRootElement(name = "InputParameter")
public class InputParameter
    implements Serializable, Equals, HashCode
{

    // Shared by these DTO classes; changing it stops previously serialized instances from being
    // read back.
    private static final long serialVersionUID = 2541006908653944753L;
    protected String name;
    protected String description;
    // The type, default and boundary values are held as plain strings. Nothing here parses them or
    // checks that lowBoundary is at most highBoundary.
    protected String type;
    protected String defaultValue;
    protected String lowBoundary;
    protected String highBoundary;
    // Unlike the list fields in sibling DTOs, this map has no lazy creation, so it stays null
    // until it is set.
    protected Map<String, String> allowedValuesWithDescriptions;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    public String getLowBoundary() {
        return lowBoundary;
    }

    public void setLowBoundary(String value) {
        this.lowBoundary = value;
    }

    public String getHighBoundary() {
        return highBoundary;
    }

    public void setHighBoundary(String value) {
        this.highBoundary = value;
    }

    // Returns the stored map itself and may return null. Changes made through it alter this
    // parameter's equality and hash.
    public Map<String, String> getAllowedValuesWithDescriptions() {
        return allowedValuesWithDescriptions;
    }

    // Keeps the caller's map, not a copy.
    public void setAllowedValuesWithDescriptions(Map<String, String> value) {
        this.allowedValuesWithDescriptions = value;
    }

    // Folds seven fields, starting from seed 1, in propOrder order. Any field added must also be
    // compared in equals so that equal parameters hash alike.
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            String theName;
            theName = this.getName();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "name", theName), currentHashCode, theName);
        }
        {
            String theDescription;
            theDescription = this.getDescription();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "description", theDescription), currentHashCode, theDescription);
        }
        {
            String theType;
            theType = this.getType();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "type", theType), currentHashCode, theType);
        }
        {
            String theDefaultValue;
            theDefaultValue = this.getDefaultValue();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "defaultValue", theDefaultValue), currentHashCode, theDefaultValue);
        }
        {
            String theLowBoundary;
            theLowBoundary = this.getLowBoundary();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "lowBoundary", theLowBoundary), currentHashCode, theLowBoundary);
        }
        {
            String theHighBoundary;
            theHighBoundary = this.getHighBoundary();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "highBoundary", theHighBoundary), currentHashCode, theHighBoundary);
        }
        {
            // Unlike the list fields elsewhere, no empty-to-null step is applied here. A null map
            // and an empty map reach the strategy as they are.
            Map<String, String> theAllowedValuesWithDescriptions;
            theAllowedValuesWithDescriptions = this.getAllowedValuesWithDescriptions();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "allowedValuesWithDescriptions", theAllowedValuesWithDescriptions), currentHashCode, theAllowedValuesWithDescriptions);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        // No locator is tracked for plain calls, so null is passed.
        return this.hashCode(null, strategy);
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // The instanceof test also returns false for null.
        if (!(object instanceof InputParameter)) {
            return false;
        }
        // Identity short-cut; the result is the same as comparing every field.
        if (this == object) {
            return true;
        }
        final InputParameter that = ((InputParameter) object);
        {
            String lhsName;
            lhsName = this.getName();
            String rhsName;
            rhsName = that.getName();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "name", lhsName), LocatorUtils.property(thatLocator, "name", rhsName), lhsName, rhsName)) {
                return false;
            }
        }
        {
            String lhsDescription;
            lhsDescription = this.getDescription();
            String rhsDescription;
            rhsDescription = that.getDescription();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "description", lhsDescription), LocatorUtils.property(thatLocator, "description", rhsDescription), lhsDescription, rhsDescription)) {
                return false;
            }
        }
        {
            String lhsType;
            lhsType = this.getType();
            String rhsType;
            rhsType = that.getType();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "type", lhsType), LocatorUtils.property(thatLocator, "type", rhsType), lhsType, rhsType)) {
                return false;
            }
        }
        {
            String lhsDefaultValue;
            lhsDefaultValue = this.getDefaultValue();
            String rhsDefaultValue;
            rhsDefaultValue = that.getDefaultValue();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "defaultValue", lhsDefaultValue), LocatorUtils.property(thatLocator, "defaultValue", rhsDefaultValue), lhsDefaultValue, rhsDefaultValue)) {
                return false;
            }
        }
        {
            String lhsLowBoundary;
            lhsLowBoundary = this.getLowBoundary();
            String rhsLowBoundary;
            rhsLowBoundary = that.getLowBoundary();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "lowBoundary", lhsLowBoundary), LocatorUtils.property(thatLocator, "lowBoundary", rhsLowBoundary), lhsLowBoundary, rhsLowBoundary)) {
                return false;
            }
        }
        {
            String lhsHighBoundary;
            lhsHighBoundary = this.getHighBoundary();
            String rhsHighBoundary;
            rhsHighBoundary = that.getHighBoundary();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "highBoundary", lhsHighBoundary), LocatorUtils.property(thatLocator, "highBoundary", rhsHighBoundary), lhsHighBoundary, rhsHighBoundary)) {
                return false;
            }
        }
        {
            Map<String, String> lhsAllowedValuesWithDescriptions;
            lhsAllowedValuesWithDescriptions = this.getAllowedValuesWithDescriptions();
            Map<String, String> rhsAllowedValuesWithDescriptions;
            rhsAllowedValuesWithDescriptions = that.getAllowedValuesWithDescriptions();
            // The map is compared as given, with no null-equals-empty normalisation, which keeps
            // this in line with hashCode.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "allowedValuesWithDescriptions", lhsAllowedValuesWithDescriptions), LocatorUtils.property(thatLocator, "allowedValuesWithDescriptions", rhsAllowedValuesWithDescriptions), lhsAllowedValuesWithDescriptions, rhsAllowedValuesWithDescriptions)) {
                return false;
            }
        }
        return true;
    }

    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        // Plain callers carry no locator, so null locators are passed to the default strategy.
        return this.equals(null, null, object, strategy);
    }

}
