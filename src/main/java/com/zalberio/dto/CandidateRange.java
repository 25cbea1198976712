package com.zalberio.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
 * <p>Java class for CandidateRange complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CandidateRange", propOrder = {
    "placeName",
    "lowHouse",
    "highHouse",
    "side",
    "oddEvenIndicator",
    "units",
    "customValues",
    "formattedAddress",
    "identifier"
})
@XmlRootElement(name = "CandidateRange")
public class CandidateRange
    implements Serializable, Equals, HashCode
{

    // The same value is used by Address and Bounds. Adding a field keeps old serialized forms
    // readable, and the new field reads as null.
    private static final long serialVersionUID = 2541006908653944753L;
    // JAXB binds these fields directly and writes them in propOrder order. A renamed field must
    // also be renamed there.
    protected String placeName;
    // House numbers are Strings, so equals compares text: "12" and "012" differ. Nothing checks
    // that lowHouse is below highHouse.
    protected String lowHouse;
    protected String highHouse;
    protected StreetSideIndicator side;
    protected OddEvenIndicator oddEvenIndicator;
    // With nillable, a null entry in the list is written as an explicit nil element.
    @XmlElement(nillable = true)
    protected List<CandidateRangeUnit> units;
    // Unlike units, this map is not normalized: a null map and an empty map are unequal.
    protected Map<String, String> customValues;
    protected String formattedAddress;
    protected String identifier;

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String value) {
        this.placeName = value;
    }

    public String getLowHouse() {
        return lowHouse;
    }

    public void setLowHouse(String value) {
        this.lowHouse = value;
    }

    public String getHighHouse() {
        return highHouse;
    }

    public void setHighHouse(String value) {
        this.highHouse = value;
    }

    public StreetSideIndicator getSide() {
        return side;
    }

    public void setSide(StreetSideIndicator value) {
        this.side = value;
    }

    public OddEvenIndicator getOddEvenIndicator() {
        return oddEvenIndicator;
    }

    public void setOddEvenIndicator(OddEvenIndicator value) {
        this.oddEvenIndicator = value;
    }

    /**
     * Gets the value of the units property. The live list is returned, created on first access,
     * so items can be added to it directly.
     */
    public List<CandidateRangeUnit> getUnits() {
        // Created lazily, so this getter never returns null, but setUnits(null) can still store
        // null.
        if (units == null) {
            units = new ArrayList<CandidateRangeUnit>();
        }
        return this.units;
    }

    public void setUnits(List<CandidateRangeUnit> units) {
        this.units = units;
    }

    public Map<String, String> getCustomValues() {
        return customValues;
    }

    public void setCustomValues(Map<String, String> value) {
        this.customValues = value;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String value) {
        this.formattedAddress = value;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String value) {
        this.identifier = value;
    }

    // Hashes all nine fields, starting from 1. Any field hashed here must also be compared in
    // equals, or equal ranges could hash differently.
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            String thePlaceName;
            thePlaceName = this.getPlaceName();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "placeName", thePlaceName), currentHashCode, thePlaceName);
        }
        {
            String theLowHouse;
            theLowHouse = this.getLowHouse();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "lowHouse", theLowHouse), currentHashCode, theLowHouse);
        }
        {
            String theHighHouse;
            theHighHouse = this.getHighHouse();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "highHouse", theHighHouse), currentHashCode, theHighHouse);
        }
        {
            StreetSideIndicator theSide;
            theSide = this.getSide();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "side", theSide), currentHashCode, theSide);
        }
        {
            OddEvenIndicator theOddEvenIndicator;
            theOddEvenIndicator = this.getOddEvenIndicator();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "oddEvenIndicator", theOddEvenIndicator), currentHashCode, theOddEvenIndicator);
        }
        {
            List<CandidateRangeUnit> theUnits;
            // Reads the field directly so that hashing never creates a list. An empty list hashes
            // the same as a missing one.
            theUnits = (((this.units!= null)&&(!this.units.isEmpty()))?this.getUnits():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "units", theUnits), currentHashCode, theUnits);
        }
        {
            Map<String, String> theCustomValues;
            theCustomValues = this.getCustomValues();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "customValues", theCustomValues), currentHashCode, theCustomValues);
        }
        {
            String theFormattedAddress;
            theFormattedAddress = this.getFormattedAddress();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "formattedAddress", theFormattedAddress), currentHashCode, theFormattedAddress);
        }
        {
            String theIdentifier;
            theIdentifier = this.getIdentifier();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "identifier", theIdentifier), currentHashCode, theIdentifier);
        }
        return currentHashCode;
    }

    // Passes no locator because no property path is needed. The value changes whenever any field
    // changes.
    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    // Compares the nine fields in propOrder order and returns false at the first difference.
    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // Also rejects null. A subclass instance passes this test and is compared on these fields
        // alone.
        if (!(object instanceof CandidateRange)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final CandidateRange that = ((CandidateRange) object);
        {
            String lhsPlaceName;
            lhsPlaceName = this.getPlaceName();
            String rhsPlaceName;
            rhsPlaceName = that.getPlaceName();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "placeName", lhsPlaceName), LocatorUtils.property(thatLocator, "placeName", rhsPlaceName), lhsPlaceName, rhsPlaceName)) {
                return false;
            }
        }
        {
            String lhsLowHouse;
            lhsLowHouse = this.getLowHouse();
            String rhsLowHouse;
            rhsLowHouse = that.getLowHouse();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "lowHouse", lhsLowHouse), LocatorUtils.property(thatLocator, "lowHouse", rhsLowHouse), lhsLowHouse, rhsLowHouse)) {
                return false;
            }
        }
        {
            String lhsHighHouse;
            lhsHighHouse = this.getHighHouse();
            String rhsHighHouse;
            rhsHighHouse = that.getHighHouse();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "highHouse", lhsHighHouse), LocatorUtils.property(thatLocator, "highHouse", rhsHighHouse), lhsHighHouse, rhsHighHouse)) {
                return false;
            }
        }
        {
            StreetSideIndicator lhsSide;
            lhsSide = this.getSide();
            StreetSideIndicator rhsSide;
            rhsSide = that.getSide();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "side", lhsSide), LocatorUtils.property(thatLocator, "side", rhsSide), lhsSide, rhsSide)) {
                return false;
            }
        }
        {
            OddEvenIndicator lhsOddEvenIndicator;
            lhsOddEvenIndicator = this.getOddEvenIndicator();
            OddEvenIndicator rhsOddEvenIndicator;
            rhsOddEvenIndicator = that.getOddEvenIndicator();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "oddEvenIndicator", lhsOddEvenIndicator), LocatorUtils.property(thatLocator, "oddEvenIndicator", rhsOddEvenIndicator), lhsOddEvenIndicator, rhsOddEvenIndicator)) {
                return false;
            }
        }
        {
            List<CandidateRangeUnit> lhsUnits;
            // Uses the same rule as hashCode, so an empty units list equals a null one.
            lhsUnits = (((this.units!= null)&&(!this.units.isEmpty()))?this.getUnits():null);
            List<CandidateRangeUnit> rhsUnits;
            rhsUnits = (((that.units!= null)&&(!that.units.isEmpty()))?that.getUnits():null);
            // Units are compared item by item in list order, so the same units in a different
            // order make the ranges unequal.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "units", lhsUnits), LocatorUtils.property(thatLocator, "units", rhsUnits), lhsUnits, rhsUnits)) {
                return false;
            }
        }
        {
            Map<String, String> lhsCustomValues;
            lhsCustomValues = this.getCustomValues();
            Map<String, String> rhsCustomValues;
            rhsCustomValues = that.getCustomValues();
            // A null map and an empty map compare unequal here.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "customValues", lhsCustomValues), LocatorUtils.property(thatLocator, "customValues", rhsCustomValues), lhsCustomValues, rhsCustomValues)) {
                return false;
            }
        }
        {
            String lhsFormattedAddress;
            lhsFormattedAddress = this.getFormattedAddress();
            String rhsFormattedAddress;
            rhsFormattedAddress = that.getFormattedAddress();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "formattedAddress", lhsFormattedAddress), LocatorUtils.property(thatLocator, "formattedAddress", rhsFormattedAddress), lhsFormattedAddress, rhsFormattedAddress)) {
                return false;
            }
        }
        {
            String lhsIdentifier;
            lhsIdentifier = this.getIdentifier();
            String rhsIdentifier;
            rhsIdentifier = that.getIdentifier();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "identifier", lhsIdentifier), LocatorUtils.property(thatLocator, "identifier", rhsIdentifier), lhsIdentifier, rhsIdentifier)) {
                return false;
            }
        }
        return true;
    }

    // Must stay consistent with hashCode(). Both use the JAXB strategies over the same nine
    // fields.
    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return this.equals(null, null, object, strategy);
    }

}
