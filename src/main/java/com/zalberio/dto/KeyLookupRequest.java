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
 * <p>Java class for KeyLookupRequest complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KeyLookupRequest", propOrder = {
    "type",
    "preferences",
    "keys"
})
@XmlRootElement(name = "KeyLookupRequest")
public class KeyLookupRequest
    implements Serializable, Equals, HashCode
{

    // Shared by these DTO classes; changing it stops previously serialized instances from being
    // read back.
    private static final long serialVersionUID = 2541006908653944753L;
    // A plain string, unlike GeocodeRequest's enum type, so any text is accepted here.
    protected String type;
    protected Preferences preferences;
    // Null items in the list are written as nil elements instead of being dropped.
    @XmlElement(nillable = true)
    protected List<Key> keys;

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences value) {
        this.preferences = value;
    }

    /**
     * Gets the value of the keys property. The live list is returned, created on first access,
     * so items can be added to it directly.
     */
    public List<Key> getKeys() {
        // The list stays null until this getter is first called. equals and hashCode read the
        // field directly, so comparing never allocates it.
        if (keys == null) {
            keys = new ArrayList<Key>();
        }
        return this.keys;
    }

    // Keeps the caller's list itself, not a copy. Passing null restores the lazy state.
    public void setKeys(List<Key> keys) {
        this.keys = keys;
    }

    // Every field must be folded in here and also compared in equals, or equal requests could hash
    // differently.
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            String theType;
            theType = this.getType();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "type", theType), currentHashCode, theType);
        }
        {
            Preferences thePreferences;
            thePreferences = this.getPreferences();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "preferences", thePreferences), currentHashCode, thePreferences);
        }
        {
            List<Key> theKeys;
            // A null list and an empty list hash the same way. A request whose list was only
            // created by the getter therefore matches one that never touched it.
            theKeys = (((this.keys!= null)&&(!this.keys.isEmpty()))?this.getKeys():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "keys", theKeys), currentHashCode, theKeys);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // The instanceof test also returns false for null.
        if (!(object instanceof KeyLookupRequest)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final KeyLookupRequest that = ((KeyLookupRequest) object);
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
            Preferences lhsPreferences;
            lhsPreferences = this.getPreferences();
            Preferences rhsPreferences;
            rhsPreferences = that.getPreferences();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "preferences", lhsPreferences), LocatorUtils.property(thatLocator, "preferences", rhsPreferences), lhsPreferences, rhsPreferences)) {
                return false;
            }
        }
        {
            List<Key> lhsKeys;
            // Uses the same null-equals-empty rule as hashCode, and must stay in step with it.
            lhsKeys = (((this.keys!= null)&&(!this.keys.isEmpty()))?this.getKeys():null);
            List<Key> rhsKeys;
            rhsKeys = (((that.keys!= null)&&(!that.keys.isEmpty()))?that.getKeys():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "keys", lhsKeys), LocatorUtils.property(thatLocator, "keys", rhsKeys), lhsKeys, rhsKeys)) {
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
