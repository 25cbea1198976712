/*
 * Mutable flags that tell a processing operation which optional output to include: all custom
 * fields, the match descriptor, street address fields, unit information, and a set of specific
 * custom field keys. It can be built empty, with every flag false and no keys, or copied from any
 * ReturnFieldsDescriptor. The key set is a single final HashSet that setters clear and refill
 * rather than replace. equals and hashCode use all five values, so an instance works as a map key
 * or set member as long as it is not changed.
 */
package com.zalberio.geocode;

import com.zalberio.geocode.api.ReturnFieldsDescriptor;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * This class lets the service implementer indicate which optional fields should be returned by the processing operation.
 */
public class ReturnFields implements ReturnFieldsDescriptor {
    private static final long serialVersionUID = -7668402292676083005L;
    /**
     * Final and never null; the getter hands out this live set, so a caller that adds to it
     * changes this object, and its hashCode.
     */
    private final Set<String> returnedCustomFieldKeys = new HashSet<String>();
    private boolean returnAllCustomFields = false;
    private boolean returnMatchDescriptor = false;
    private boolean returnStreetAddressFields = false;
    private boolean returnUnitInformation = false;

    public ReturnFields() {
    }

    /**
     * Copies the four flags and the keys; a null descriptor throws NullPointerException at the
     * first call. If the descriptor returns null keys, the set stays empty. The keys are copied
     * into this object's own set, so later changes to the descriptor's set do not affect it.
     */
    public ReturnFields(ReturnFieldsDescriptor descriptor) {
        returnAllCustomFields = descriptor.isReturnAllCustomFields();
        returnStreetAddressFields = descriptor.isReturnStreetAddressFields();
        returnUnitInformation = descriptor.isReturnUnitInformation();
        returnMatchDescriptor = descriptor.isReturnMatchDescriptor();

        final Set<String> keysOfCustomFieldsToReturn = descriptor.getKeysOfCustomFieldsToReturn();
        if (keysOfCustomFieldsToReturn != null) {
            returnedCustomFieldKeys.clear();
            returnedCustomFieldKeys.addAll(keysOfCustomFieldsToReturn);
        }
    }

    @Override
    public boolean isReturnAllCustomFields() {
        return returnAllCustomFields;
    }

    @Override
    public void setReturnAllCustomFields(boolean returnAllCustomFields) {
        this.returnAllCustomFields = returnAllCustomFields;
    }

    @Override
    public Set<String> getKeysOfCustomFieldsToReturn() {
        return returnedCustomFieldKeys;
    }

    @Override
    public void setKeysOfCustomFieldsToReturn(Set<String> keysOfCustomFieldsToReturn) {
        // Clearing first means that passing null or an empty set removes every previous key
        // instead of leaving the old ones in place.
        returnedCustomFieldKeys.clear();
        if (keysOfCustomFieldsToReturn != null && !keysOfCustomFieldsToReturn.isEmpty()) {
            returnedCustomFieldKeys.addAll(keysOfCustomFieldsToReturn);
        }
    }

    @Override
    public boolean isReturnMatchDescriptor() {
        return returnMatchDescriptor;
    }

    @Override
    public void setReturnMatchDescriptor(boolean returnMatchDescriptor) {
        this.returnMatchDescriptor = returnMatchDescriptor;
    }

    @Override
    public boolean isReturnStreetAddressFields() {
        return returnStreetAddressFields;
    }

    @Override
    public void setReturnStreetAddressFields(boolean returnStreetAddressFields) {
        this.returnStreetAddressFields = returnStreetAddressFields;
    }

    @Override
    public boolean isReturnUnitInformation() {
        return returnUnitInformation;
    }

    @Override
    public void setReturnUnitInformation(boolean returnUnitInformation) {
        this.returnUnitInformation = returnUnitInformation;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("returnedCustomFieldKeys", returnedCustomFieldKeys)
                .append("returnAllCustomFields", returnAllCustomFields)
                .append("returnMatchDescriptor", returnMatchDescriptor)
                .append("returnStreetAddressFields", returnStreetAddressFields)
                .append("returnUnitInformation", returnUnitInformation)
                .toString();
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        // Requires the exact same class, so an instance of a subclass never equals a plain
        // ReturnFields.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        final ReturnFields that = (ReturnFields) other;

        if (returnAllCustomFields != that.returnAllCustomFields) {
            return false;
        }
        if (returnMatchDescriptor != that.returnMatchDescriptor) {
            return false;
        }
        if (returnStreetAddressFields != that.returnStreetAddressFields) {
            return false;
        }
        if (returnUnitInformation != that.returnUnitInformation) {
            return false;
        }
        // Set equality compares contents and ignores insertion order, so keys {a, b} match {b, a}.
        if (returnedCustomFieldKeys != null ? !returnedCustomFieldKeys.equals(that.returnedCustomFieldKeys)
                : that.returnedCustomFieldKeys != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the four flags and the key set with the multiply-by-31 scheme over exactly the
        // fields equals compares, so equal objects hash alike. For example, with only
        // returnAllCustomFields true and no keys the result goes 1, 31, 961, 29791, then 31 *
        // 29791 + 0 = 923521.
        int result = returnAllCustomFields ? 1 : 0;
        result = 31 * result + (returnMatchDescriptor ? 1 : 0);
        result = 31 * result + (returnStreetAddressFields ? 1 : 0);
        result = 31 * result + (returnUnitInformation ? 1 : 0);
        result = 31 * result + (returnedCustomFieldKeys != null ? returnedCustomFieldKeys.hashCode() : 0);
        return result;
    }
}
