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
 * <p>Java class for FindNearestRequest complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FindNearestRequest", propOrder = {
    "preferences",
    "origins"
})
@XmlRootElement(name = "FindNearestRequest")
public class FindNearestRequest
    implements Serializable, Equals, HashCode
{

    // FieldsMatching and GeocodeCapabilitiesResponse use this same value. Changing it makes
    // instances serialized before the change fail to deserialize.
    private static final long serialVersionUID = 2541006908653944753L;
    protected Preferences preferences;
    // Each list item is written as its own originXY element. Because the element is nillable, a
    // null entry is written as an explicit nil element.
    @XmlElement(name = "originXY", nillable = true)
    protected List<Double> origins;

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences value) {
        this.preferences = value;
    }

    /**
     * Gets the value of the origins property. The live list is returned, created on first access,
     * so items can be added to it directly.
     */
    public List<Double> getOrigins() {
        // A null set through setOrigins is replaced by a fresh empty list on the next call here.
        if (origins == null) {
            origins = new ArrayList<Double>();
        }
        return this.origins;
    }

    public void setOrigins(List<Double> origins) {
        this.origins = origins;
    }

    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            Preferences thePreferences;
            thePreferences = this.getPreferences();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "preferences", thePreferences), currentHashCode, thePreferences);
        }
        {
            List<Double> theOrigins;
            // Reads the field, not the getter, so hashing never creates the list. A null list and
            // an empty one both hash as null.
            theOrigins = (((this.origins!= null)&&(!this.origins.isEmpty()))?this.getOrigins():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "origins", theOrigins), currentHashCode, theOrigins);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        if (!(object instanceof FindNearestRequest)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final FindNearestRequest that = ((FindNearestRequest) object);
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
            List<Double> lhsOrigins;
            // Same rule as hashCode: a request whose origins is null equals one holding an empty
            // list, e.g. after getOrigins() was only read.
            lhsOrigins = (((this.origins!= null)&&(!this.origins.isEmpty()))?this.getOrigins():null);
            List<Double> rhsOrigins;
            rhsOrigins = (((that.origins!= null)&&(!that.origins.isEmpty()))?that.getOrigins():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "origins", lhsOrigins), LocatorUtils.property(thatLocator, "origins", rhsOrigins), lhsOrigins, rhsOrigins)) {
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
