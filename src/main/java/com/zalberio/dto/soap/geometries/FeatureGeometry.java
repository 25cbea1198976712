package com.zalberio.dto.soap.geometries;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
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
 * <p>Java class for FeatureGeometry complex type.
 *
 * <p>A geometry that can be the geometry of a feature.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FeatureGeometry")
@XmlSeeAlso({
    // Lists the concrete subclass so JAXB can bind a Point wherever this abstract type appears.
    Point.class
})
public abstract class FeatureGeometry
    extends Geometry
{

    // Changing this value makes instances serialized under the old value fail to deserialize.
    private static final long serialVersionUID = 2541006908653944753L;

    // Adds no fields of its own, so the hash is exactly Geometry's.
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = super.hashCode(locator, strategy);
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // Rejects null and non-FeatureGeometry objects before the Geometry comparison runs.
        if (!(object instanceof FeatureGeometry)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // Only the inherited Geometry fields decide equality at this level.
        if (!super.equals(thisLocator, thatLocator, object, strategy)) {
            return false;
        }
        return true;
    }

    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return this.equals(null, null, object, strategy);
    }

}
