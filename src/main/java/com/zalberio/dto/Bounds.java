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
 * <p>Java class for Bounds complex type.
 *
 * <p>Two corners of a search rectangle, each as an [x, y] list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Bounds", propOrder = {
    "northEastXies",
    "southWestXies"
})
@XmlRootElement(name = "Bounds")
public class Bounds
    implements Serializable, Equals, HashCode
{

    // The same value is used by Address and CandidateRange.
    private static final long serialVersionUID = 2541006908653944753L;
    // Each number is written as its own northEastXY element. With nillable, a null item is written
    // as an explicit nil element. Nothing checks that the list holds exactly two values.
    @XmlElement(name = "northEastXY", nillable = true)
    protected List<Double> northEastXies;
    @XmlElement(name = "southWestXY", nillable = true)
    protected List<Double> southWestXies;

    /**
     * Gets the value of the northEastXies property. The live list is returned, created on first access,
     * so items can be added to it directly.
     */
    public List<Double> getNorthEastXies() {
        // Created lazily, so this getter never returns null. The setter can still store null.
        if (northEastXies == null) {
            northEastXies = new ArrayList<Double>();
        }
        return this.northEastXies;
    }

    public void setNorthEastXies(List<Double> northEastXies) {
        this.northEastXies = northEastXies;
    }

    /**
     * Gets the value of the southWestXies property. The live list is returned, created on first access,
     * so items can be added to it directly.
     */
    public List<Double> getSouthWestXies() {
        if (southWestXies == null) {
            southWestXies = new ArrayList<Double>();
        }
        return this.southWestXies;
    }

    public void setSouthWestXies(List<Double> southWestXies) {
        this.southWestXies = southWestXies;
    }

    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            List<Double> theNorthEastXies;
            // Reads the field, not the getter, so hashing never creates a list. Null and an empty
            // list both hash as null.
            theNorthEastXies = (((this.northEastXies!= null)&&(!this.northEastXies.isEmpty()))?this.getNorthEastXies():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "northEastXies", theNorthEastXies), currentHashCode, theNorthEastXies);
        }
        {
            List<Double> theSouthWestXies;
            theSouthWestXies = (((this.southWestXies!= null)&&(!this.southWestXies.isEmpty()))?this.getSouthWestXies():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "southWestXies", theSouthWestXies), currentHashCode, theSouthWestXies);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        if (!(object instanceof Bounds)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Bounds that = ((Bounds) object);
        {
            List<Double> lhsNorthEastXies;
            // Uses the same null-or-empty rule as hashCode. For example, [] on one side and null
            // on the other count as equal.
            lhsNorthEastXies = (((this.northEastXies!= null)&&(!this.northEastXies.isEmpty()))?this.getNorthEastXies():null);
            List<Double> rhsNorthEastXies;
            rhsNorthEastXies = (((that.northEastXies!= null)&&(!that.northEastXies.isEmpty()))?that.getNorthEastXies():null);
            // Items are compared in order, so [1.0, 2.0] and [2.0, 1.0] differ.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "northEastXies", lhsNorthEastXies), LocatorUtils.property(thatLocator, "northEastXies", rhsNorthEastXies), lhsNorthEastXies, rhsNorthEastXies)) {
                return false;
            }
        }
        {
            List<Double> lhsSouthWestXies;
            lhsSouthWestXies = (((this.southWestXies!= null)&&(!this.southWestXies.isEmpty()))?this.getSouthWestXies():null);
            List<Double> rhsSouthWestXies;
            rhsSouthWestXies = (((that.southWestXies!= null)&&(!that.southWestXies.isEmpty()))?that.getSouthWestXies():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "southWestXies", lhsSouthWestXies), LocatorUtils.property(thatLocator, "southWestXies", rhsSouthWestXies), lhsSouthWestXies, rhsSouthWestXies)) {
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
