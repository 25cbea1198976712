/*
 * Four boolean flags and a list of custom field keys, bound field by field by JAXB in propOrder
 * order, with value-based equals and hashCode. The flags are primitives, so an unset flag reads
 * and marshals as false. The key list is created empty on first get and handed out as the stored
 * list, so callers add keys by changing it.
 */
package com.pb.geocoding.experimental.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * <p>Java class for returnFieldsDescriptor complex type.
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
public class ReturnFieldsDescriptor implements Serializable {
	private static final long serialVersionUID = 2541006908653944753L;
	
    // These flags are primitive booleans, so they default to false and can never be null, unlike
    // the Boolean options in Preferences.
    protected boolean returnAllCustomFields;
    protected boolean returnMatchDescriptor;
    protected boolean returnStreetAddressFields;
    protected boolean returnUnitInformation;
    // Stays null until the getter or setter runs. A null list and an empty list both marshal as no
    // elements.
    protected List<String> returnedCustomFieldKeys;
    
    public boolean isReturnAllCustomFields() {
		return returnAllCustomFields;
	}

	public void setReturnAllCustomFields(boolean returnAllCustomFields) {
		this.returnAllCustomFields = returnAllCustomFields;
	}

	public boolean isReturnMatchDescriptor() {
		return returnMatchDescriptor;
	}

	public void setReturnMatchDescriptor(boolean returnMatchDescriptor) {
		this.returnMatchDescriptor = returnMatchDescriptor;
	}

	public boolean isReturnStreetAddressFields() {
		return returnStreetAddressFields;
	}

	public void setReturnStreetAddressFields(boolean returnStreetAddressFields) {
		this.returnStreetAddressFields = returnStreetAddressFields;
	}

	public boolean isReturnUnitInformation() {
		return returnUnitInformation;
	}

	public void setReturnUnitInformation(boolean returnUnitInformation) {
		this.returnUnitInformation = returnUnitInformation;
	}

	// No add method exists, so adding keys means changing the list returned here, which is created
	// on first call.
	public List<String> getReturnedCustomFieldKeys() {
        if (returnedCustomFieldKeys == null) {
        	returnedCustomFieldKeys = new ArrayList<String>();
        }
        return this.returnedCustomFieldKeys;
    }

    public void setReturnedCustomFieldKeys(List<String> returnedCustomFieldKeys) {
		this.returnedCustomFieldKeys = returnedCustomFieldKeys;
	}

	@Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        final ReturnFieldsDescriptor that = ((ReturnFieldsDescriptor) object);
        // The booleans compare by value and the list by List.equals. The same keys in a different
        // order are unequal, and a null list is unequal to an empty one.
        return new EqualsBuilder()
            .append(this.returnAllCustomFields, that.returnAllCustomFields)
            .append(this.returnMatchDescriptor, that.returnMatchDescriptor)
            .append(this.returnStreetAddressFields, that.returnStreetAddressFields)
            .append(this.returnUnitInformation, that.returnUnitInformation)
            .append(this.returnedCustomFieldKeys, that.returnedCustomFieldKeys)
            .isEquals();
    }

    @Override
    public int hashCode() {
        // A boolean adds 0 when true and 1 when false, and a null list adds 0. With all flags
        // false and the list null: 17*37+1 = 630, 630*37+1 = 23311, 23311*37+1 = 862508,
        // 862508*37+1 = 31912797, then 31912797*37 = 1180773489. An empty list, whose hash is 1,
        // gives 1180773490.
        return new HashCodeBuilder(17, 37)
            .append(this.returnAllCustomFields)
            .append(this.returnMatchDescriptor)
            .append(this.returnStreetAddressFields)
            .append(this.returnUnitInformation)
            .append(this.returnedCustomFieldKeys)
            .toHashCode();
    }

}
