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

/**
 * <p>Java class for CustomObject complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomObject", propOrder = {
    "name",
    "description",
    "properties"
})
@XmlRootElement(name = "CustomObject")
public class CustomObject
    implements Serializable, Equals, HashCode
{

    // Changing this value breaks deserialization of instances serialized earlier.
    private static final long serialVersionUID = 2541006908653944753L;
    protected String name;
    protected String description;
    // Null entries in properties are written as nil elements rather than omitted.
    @XmlElement(nillable = true)
    protected List<CustomObjectMember> properties;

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

    /**
     * Gets the value of the properties property. The live list is returned, created on first access,
     * so items can be added to it directly.
     */
    public List<CustomObjectMember> getProperties() {
        if (properties == null) {
            properties = new ArrayList<CustomObjectMember>();
        }
        return this.properties;
    }

    // Keeps the caller's list itself. Null is accepted, and getProperties() then lazily replaces
    // it with an empty list.
    public void setProperties(List<CustomObjectMember> properties) {
        this.properties = properties;
    }

    // Combines name, description and properties in that order, starting from 1. Keep it matched to
    // the properties compared in equals.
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
            List<CustomObjectMember> theProperties;
            // Reads the field rather than the getter so hashing never allocates the list. Null and
            // empty both count as null here, so an empty properties list does not change the hash.
            theProperties = (((this.properties!= null)&&(!this.properties.isEmpty()))?this.getProperties():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "properties", theProperties), currentHashCode, theProperties);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // A null argument or an unrelated type returns false. Subclass instances pass this test.
        if (!(object instanceof CustomObject)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final CustomObject that = ((CustomObject) object);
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
            List<CustomObjectMember> lhsProperties;
            // Null and empty lists compare equal. This matches the folding in hashCode, so equal
            // objects still hash alike.
            lhsProperties = (((this.properties!= null)&&(!this.properties.isEmpty()))?this.getProperties():null);
            List<CustomObjectMember> rhsProperties;
            rhsProperties = (((that.properties!= null)&&(!that.properties.isEmpty()))?that.getProperties():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "properties", lhsProperties), LocatorUtils.property(thatLocator, "properties", rhsProperties), lhsProperties, rhsProperties)) {
                return false;
            }
        }
        return true;
    }

    // Uses the default strategy with no locator, matching hashCode().
    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return this.equals(null, null, object, strategy);
    }

}
