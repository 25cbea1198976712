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
 * <p>Java class for ReturnFieldsDescriptor complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReturnFieldsDescriptor", propOrder = {
    "returnAllCustomFields",
    "returnMatchDescriptor",
    "returnStreetAddressFields",
    "returnUnitInformation",
    "returnedCustomFieldKeys"
})
@XmlRootElement(name = "ReturnFieldsDescriptor")
public class ReturnFieldsDescriptor
    implements Serializable, Equals, HashCode
{

    // The four flags are primitives, so they default to false and never carry a null state. An
    // element missing from the XML leaves its flag false.
    private static final long serialVersionUID = 2541006908653944753L;
    protected boolean returnAllCustomFields;
    protected boolean returnMatchDescriptor;
    protected boolean returnStreetAddressFields;
    protected boolean returnUnitInformation;
    // Fields are bound directly under FIELD access, so marshalling reads this field and never goes
    // through the lazy getter.
    @XmlElement(nillable = true)
    protected List<String> returnedCustomFieldKeys;

    public boolean isReturnAllCustomFields() {
        return returnAllCustomFields;
    }

    public void setReturnAllCustomFields(boolean value) {
        this.returnAllCustomFields = value;
    }

    public boolean isReturnMatchDescriptor() {
        return returnMatchDescriptor;
    }

    public void setReturnMatchDescriptor(boolean value) {
        this.returnMatchDescriptor = value;
    }

    public boolean isReturnStreetAddressFields() {
        return returnStreetAddressFields;
    }

    public void setReturnStreetAddressFields(boolean value) {
        this.returnStreetAddressFields = value;
    }

    public boolean isReturnUnitInformation() {
        return returnUnitInformation;
    }

    public void setReturnUnitInformation(boolean value) {
        this.returnUnitInformation = value;
    }

    /**
     * Gets the value of the returnedCustomFieldKeys property. The live list is returned, created on first access,
     * so items can be added to it directly.
     */
    public List<String> getReturnedCustomFieldKeys() {
        // Callers never get null from here, but the field itself can still be null. For that
        // reason hashCode and equals test the field before calling this getter.
        if (returnedCustomFieldKeys == null) {
            returnedCustomFieldKeys = new ArrayList<String>();
        }
        return this.returnedCustomFieldKeys;
    }

    public void setReturnedCustomFieldKeys(List<String> returnedCustomFieldKeys) {
        // Stores the caller's list as given, not a copy, so the caller's later changes show
        // through. Passing null returns the property to its lazily created state.
        this.returnedCustomFieldKeys = returnedCustomFieldKeys;
    }

    // Hash order follows propOrder, and reordering the blocks changes every hash value. Each field
    // folded in here must also be compared in equals.
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            boolean theReturnAllCustomFields;
            theReturnAllCustomFields = this.isReturnAllCustomFields();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "returnAllCustomFields", theReturnAllCustomFields), currentHashCode, theReturnAllCustomFields);
        }
        {
            boolean theReturnMatchDescriptor;
            theReturnMatchDescriptor = this.isReturnMatchDescriptor();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "returnMatchDescriptor", theReturnMatchDescriptor), currentHashCode, theReturnMatchDescriptor);
        }
        {
            boolean theReturnStreetAddressFields;
            theReturnStreetAddressFields = this.isReturnStreetAddressFields();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "returnStreetAddressFields", theReturnStreetAddressFields), currentHashCode, theReturnStreetAddressFields);
        }
        {
            boolean theReturnUnitInformation;
            theReturnUnitInformation = this.isReturnUnitInformation();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "returnUnitInformation", theReturnUnitInformation), currentHashCode, theReturnUnitInformation);
        }
        {
            List<String> theReturnedCustomFieldKeys;
            // An empty list is hashed as null, so a list that was never created and one created
            // empty by the getter hash alike. This matches equals. The getter is only reached when
            // the list is already non-empty, so hashing never allocates.
            theReturnedCustomFieldKeys = (((this.returnedCustomFieldKeys!= null)&&(!this.returnedCustomFieldKeys.isEmpty()))?this.getReturnedCustomFieldKeys():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "returnedCustomFieldKeys", theReturnedCustomFieldKeys), currentHashCode, theReturnedCustomFieldKeys);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // A null argument fails this check and returns false, before the identity test.
        if (!(object instanceof ReturnFieldsDescriptor)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final ReturnFieldsDescriptor that = ((ReturnFieldsDescriptor) object);
        {
            boolean lhsReturnAllCustomFields;
            lhsReturnAllCustomFields = this.isReturnAllCustomFields();
            boolean rhsReturnAllCustomFields;
            rhsReturnAllCustomFields = that.isReturnAllCustomFields();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "returnAllCustomFields", lhsReturnAllCustomFields), LocatorUtils.property(thatLocator, "returnAllCustomFields", rhsReturnAllCustomFields), lhsReturnAllCustomFields, rhsReturnAllCustomFields)) {
                return false;
            }
        }
        {
            boolean lhsReturnMatchDescriptor;
            lhsReturnMatchDescriptor = this.isReturnMatchDescriptor();
            boolean rhsReturnMatchDescriptor;
            rhsReturnMatchDescriptor = that.isReturnMatchDescriptor();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "returnMatchDescriptor", lhsReturnMatchDescriptor), LocatorUtils.property(thatLocator, "returnMatchDescriptor", rhsReturnMatchDescriptor), lhsReturnMatchDescriptor, rhsReturnMatchDescriptor)) {
                return false;
            }
        }
        {
            boolean lhsReturnStreetAddressFields;
            lhsReturnStreetAddressFields = this.isReturnStreetAddressFields();
            boolean rhsReturnStreetAddressFields;
            rhsReturnStreetAddressFields = that.isReturnStreetAddressFields();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "returnStreetAddressFields", lhsReturnStreetAddressFields), LocatorUtils.property(thatLocator, "returnStreetAddressFields", rhsReturnStreetAddressFields), lhsReturnStreetAddressFields, rhsReturnStreetAddressFields)) {
                return false;
            }
        }
        {
            boolean lhsReturnUnitInformation;
            lhsReturnUnitInformation = this.isReturnUnitInformation();
            boolean rhsReturnUnitInformation;
            rhsReturnUnitInformation = that.isReturnUnitInformation();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "returnUnitInformation", lhsReturnUnitInformation), LocatorUtils.property(thatLocator, "returnUnitInformation", rhsReturnUnitInformation), lhsReturnUnitInformation, rhsReturnUnitInformation)) {
                return false;
            }
        }
        {
            List<String> lhsReturnedCustomFieldKeys;
            // Null and empty lists count as equal on both sides. For example, a new instance
            // equals one whose getter was called once and left empty. The same keys in a different
            // order are compared position by position and so differ.
            lhsReturnedCustomFieldKeys = (((this.returnedCustomFieldKeys!= null)&&(!this.returnedCustomFieldKeys.isEmpty()))?this.getReturnedCustomFieldKeys():null);
            List<String> rhsReturnedCustomFieldKeys;
            rhsReturnedCustomFieldKeys = (((that.returnedCustomFieldKeys!= null)&&(!that.returnedCustomFieldKeys.isEmpty()))?that.getReturnedCustomFieldKeys():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "returnedCustomFieldKeys", lhsReturnedCustomFieldKeys), LocatorUtils.property(thatLocator, "returnedCustomFieldKeys", rhsReturnedCustomFieldKeys), lhsReturnedCustomFieldKeys, rhsReturnedCustomFieldKeys)) {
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
