package com.zalberio.dto.rest.geometries;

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
 * <p>Java class for GeoPos complex type.
 *
 * <p>A GeoJSON point: type "Point", coordinates [x, y] and a named coordinate reference system.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeoPos", propOrder = {
    "type",
    "coordinates",
    "crs"
})
@XmlRootElement(name = "GeoPos")
public class GeoPos
    implements Serializable, Equals, HashCode
{

    // Instances are mutable. The hash covers type, coordinates and crs, so editing the live
    // coordinate list changes the hash of an instance already used as a hash key.
    private static final long serialVersionUID = 2541006908653944753L;
    protected String type;
    // Coordinates are boxed Doubles, so the list can hold null items as well as numbers.
    @XmlElement(nillable = true)
    protected List<Double> coordinates;
    protected Crs crs;

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the coordinates property. The live list is returned, created on first access,
     * so items can be added to it directly.
     */
    public List<Double> getCoordinates() {
        // Callers never get null here, but the field may be null until first access or after
        // setCoordinates(null). For that reason hashCode and equals test the field before calling
        // this getter.
        if (coordinates == null) {
            coordinates = new ArrayList<Double>();
        }
        return this.coordinates;
    }

    // Stores the caller's list as given, not a copy, so the caller's later edits change this
    // point.
    public void setCoordinates(List<Double> coordinates) {
        this.coordinates = coordinates;
    }

    public Crs getCrs() {
        return crs;
    }

    public void setCrs(Crs value) {
        this.crs = value;
    }

    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            String theType;
            theType = this.getType();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "type", theType), currentHashCode, theType);
        }
        {
            List<Double> theCoordinates;
            // An empty list is hashed as null so that it matches equals. The getter is only
            // reached when the list is non-empty, so hashing never creates a list.
            theCoordinates = (((this.coordinates!= null)&&(!this.coordinates.isEmpty()))?this.getCoordinates():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "coordinates", theCoordinates), currentHashCode, theCoordinates);
        }
        {
            Crs theCrs;
            theCrs = this.getCrs();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "crs", theCrs), currentHashCode, theCrs);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        if (!(object instanceof GeoPos)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final GeoPos that = ((GeoPos) object);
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
            List<Double> lhsCoordinates;
            // Null and empty coordinate lists compare equal. Otherwise coordinates are compared
            // position by position, so [1.0, 2.0] and [2.0, 1.0] differ.
            lhsCoordinates = (((this.coordinates!= null)&&(!this.coordinates.isEmpty()))?this.getCoordinates():null);
            List<Double> rhsCoordinates;
            rhsCoordinates = (((that.coordinates!= null)&&(!that.coordinates.isEmpty()))?that.getCoordinates():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "coordinates", lhsCoordinates), LocatorUtils.property(thatLocator, "coordinates", rhsCoordinates), lhsCoordinates, rhsCoordinates)) {
                return false;
            }
        }
        {
            Crs lhsCrs;
            lhsCrs = this.getCrs();
            Crs rhsCrs;
            rhsCrs = that.getCrs();
            // The crs is compared through its own type and properties. A null crs equals only
            // another null.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "crs", lhsCrs), LocatorUtils.property(thatLocator, "crs", rhsCrs), lhsCrs, rhsCrs)) {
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
