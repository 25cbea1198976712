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
 * <p>Java class for GeocodeRequest complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeocodeRequest", propOrder = {
    "type",
    "preferences",
    "addresses"
})
@XmlRootElement(name = "GeocodeRequest")
public class GeocodeRequest
    implements Serializable, Equals, HashCode
{

    // Shared by these DTO classes; changing it stops previously serialized instances from being
    // read back.
    private static final long serialVersionUID = 2541006908653944753L;
    protected GeocodeType type;
    protected Preferences preferences;
    // Null items in the list are written as nil elements instead of being dropped.
    @XmlElement(nillable = true)
    protected List<Address> addresses;

    public GeocodeType getType() {
        return type;
    }

    public void setType(GeocodeType value) {
        this.type = value;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences value) {
        this.preferences = value;
    }

    /**
     * Gets the value of the addresses property. The live list is returned, created on first access,
     * so items can be added to it directly.
     */
    public List<Address> getAddresses() {
        // The list stays null until this getter is first called. equals and hashCode read the
        // field directly, so comparing never allocates it.
        if (addresses == null) {
            addresses = new ArrayList<Address>();
        }
        return this.addresses;
    }

    // Keeps the caller's list itself, not a copy, so later changes to that list show through.
    // Passing null restores the lazy state.
    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    // Every field must be folded in here and also compared in equals, or equal requests could hash
    // differently. The seed is 1 and fields are folded in propOrder order.
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            GeocodeType theType;
            theType = this.getType();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "type", theType), currentHashCode, theType);
        }
        {
            Preferences thePreferences;
            thePreferences = this.getPreferences();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "preferences", thePreferences), currentHashCode, thePreferences);
        }
        {
            List<Address> theAddresses;
            // A null list and an empty list hash the same way. A request whose list was only
            // created by the getter therefore matches one that never touched it.
            theAddresses = (((this.addresses!= null)&&(!this.addresses.isEmpty()))?this.getAddresses():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "addresses", theAddresses), currentHashCode, theAddresses);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // The instanceof test also returns false for null, so no separate null check is needed.
        if (!(object instanceof GeocodeRequest)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final GeocodeRequest that = ((GeocodeRequest) object);
        {
            GeocodeType lhsType;
            lhsType = this.getType();
            GeocodeType rhsType;
            rhsType = that.getType();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "type", lhsType), LocatorUtils.property(thatLocator, "type", rhsType), lhsType, rhsType)) {
                return false;
            }
        }
        {
            Preferences lhsPreferences;
            lhsPreferences = this.getPreferences();
            Preferences rhsPreferences;
            rhsPreferences = that.getPreferences();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "preferences", lhsPreferences), LocatorUtils.property(thatLocator, "preferences", rhsPreferences), lhsPreferences, rhsPreferences)) {
                return false;
            }
        }
        {
            List<Address> lhsAddresses;
            // Uses the same null-equals-empty rule as hashCode, and must stay in step with it.
            lhsAddresses = (((this.addresses!= null)&&(!this.addresses.isEmpty()))?this.getAddresses():null);
            List<Address> rhsAddresses;
            rhsAddresses = (((that.addresses!= null)&&(!that.addresses.isEmpty()))?that.getAddresses():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "addresses", lhsAddresses), LocatorUtils.property(thatLocator, "addresses", rhsAddresses), lhsAddresses, rhsAddresses)) {
                return false;
            }
        }
        return true;
    }

    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        // Plain callers carry no locator, so null locators are passed.
        return this.equals(null, null, object, strategy);
    }

}
