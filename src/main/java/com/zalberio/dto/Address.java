package com.zalberio.dto;

import java.io.Serializable;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 * <p>Java class for Address complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Address", propOrder = {
    "mainAddressLine",
    "addressLastLine",
    "placeName",
    "areaName1",
    "areaName2",
    "areaName3",
    "areaName4",
    "postCode1",
    "postCode2",
    "country",
    "addressNumber",
    "streetName",
    "unitType",
    "unitValue",
    "customFields"
})
@XmlRootElement(name = "Address")
public class Address
    implements Serializable, Equals, HashCode
{

    // The same value is used by Bounds and CandidateRange. Java serialization checks this number,
    // not the field list. Adding or removing a field keeps old streams readable, and added fields
    // read as null. Changing a field's type does not keep them readable.
    private static final long serialVersionUID = 2541006908653944753L;
    // With FIELD access, JAXB reads and writes these fields directly, so getters and setters take
    // no part in XML binding. Element order comes from propOrder, which must name every field
    // exactly.
    protected String mainAddressLine;
    protected String addressLastLine;
    protected String placeName;
    protected String areaName1;
    protected String areaName2;
    protected String areaName3;
    protected String areaName4;
    protected String postCode1;
    protected String postCode2;
    protected String country;
    protected String addressNumber;
    protected String streetName;
    protected String unitType;
    protected String unitValue;
    // A null map and an empty map are different values for equals. Only the list fields of Bounds
    // and CandidateRange treat null and empty alike.
    protected Map<String, String> customFields;

    public String getMainAddressLine() {
        return mainAddressLine;
    }

    public void setMainAddressLine(String value) {
        this.mainAddressLine = value;
    }

    public String getAddressLastLine() {
        return addressLastLine;
    }

    public void setAddressLastLine(String value) {
        this.addressLastLine = value;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String value) {
        this.placeName = value;
    }

    public String getAreaName1() {
        return areaName1;
    }

    public void setAreaName1(String value) {
        this.areaName1 = value;
    }

    public String getAreaName2() {
        return areaName2;
    }

    public void setAreaName2(String value) {
        this.areaName2 = value;
    }

    public String getAreaName3() {
        return areaName3;
    }

    public void setAreaName3(String value) {
        this.areaName3 = value;
    }

    public String getAreaName4() {
        return areaName4;
    }

    public void setAreaName4(String value) {
        this.areaName4 = value;
    }

    public String getPostCode1() {
        return postCode1;
    }

    public void setPostCode1(String value) {
        this.postCode1 = value;
    }

    public String getPostCode2() {
        return postCode2;
    }

    public void setPostCode2(String value) {
        this.postCode2 = value;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String value) {
        this.country = value;
    }

    public String getAddressNumber() {
        return addressNumber;
    }

    public void setAddressNumber(String value) {
        this.addressNumber = value;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String value) {
        this.streetName = value;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String value) {
        this.unitType = value;
    }

    public String getUnitValue() {
        return unitValue;
    }

    public void setUnitValue(String value) {
        this.unitValue = value;
    }

    // Returns the stored map itself. Changes made through it change this Address and its hash.
    public Map<String, String> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(Map<String, String> value) {
        // Stores the caller's map without a copy.
        this.customFields = value;
    }

    // Folds all 15 fields into one value, starting from 1 and following propOrder. Any field
    // hashed here must also be compared in equals, or two equal addresses could get different
    // hashes. Reordering the steps changes the values but keeps them consistent.
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            String theMainAddressLine;
            theMainAddressLine = this.getMainAddressLine();
            // A null field is passed on as null, and the strategy decides what it adds. An
            // all-null Address still goes through all 15 steps.
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "mainAddressLine", theMainAddressLine), currentHashCode, theMainAddressLine);
        }
        {
            String theAddressLastLine;
            theAddressLastLine = this.getAddressLastLine();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "addressLastLine", theAddressLastLine), currentHashCode, theAddressLastLine);
        }
        {
            String thePlaceName;
            thePlaceName = this.getPlaceName();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "placeName", thePlaceName), currentHashCode, thePlaceName);
        }
        {
            String theAreaName1;
            theAreaName1 = this.getAreaName1();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "areaName1", theAreaName1), currentHashCode, theAreaName1);
        }
        {
            String theAreaName2;
            theAreaName2 = this.getAreaName2();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "areaName2", theAreaName2), currentHashCode, theAreaName2);
        }
        {
            String theAreaName3;
            theAreaName3 = this.getAreaName3();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "areaName3", theAreaName3), currentHashCode, theAreaName3);
        }
        {
            String theAreaName4;
            theAreaName4 = this.getAreaName4();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "areaName4", theAreaName4), currentHashCode, theAreaName4);
        }
        {
            String thePostCode1;
            thePostCode1 = this.getPostCode1();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "postCode1", thePostCode1), currentHashCode, thePostCode1);
        }
        {
            String thePostCode2;
            thePostCode2 = this.getPostCode2();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "postCode2", thePostCode2), currentHashCode, thePostCode2);
        }
        {
            String theCountry;
            theCountry = this.getCountry();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "country", theCountry), currentHashCode, theCountry);
        }
        {
            String theAddressNumber;
            theAddressNumber = this.getAddressNumber();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "addressNumber", theAddressNumber), currentHashCode, theAddressNumber);
        }
        {
            String theStreetName;
            theStreetName = this.getStreetName();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "streetName", theStreetName), currentHashCode, theStreetName);
        }
        {
            String theUnitType;
            theUnitType = this.getUnitType();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "unitType", theUnitType), currentHashCode, theUnitType);
        }
        {
            String theUnitValue;
            theUnitValue = this.getUnitValue();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "unitValue", theUnitValue), currentHashCode, theUnitValue);
        }
        {
            Map<String, String> theCustomFields;
            theCustomFields = this.getCustomFields();
            // The map is mutable. Changing its entries while this Address is a key in a hash map
            // or set leaves it under a stale hash.
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "customFields", theCustomFields), currentHashCode, theCustomFields);
        }
        return currentHashCode;
    }

    // Passes no locator because no property path is needed. The result depends on every field, so
    // any setter call can change it.
    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    // Compares the fields in propOrder order and returns at the first difference. The locators
    // only carry property paths for the strategy, and null locators are accepted.
    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // Also rejects null, which is never an instance. A subclass instance passes this test and
        // is compared on these 15 fields alone.
        if (!(object instanceof Address)) {
            return false;
        }
        // Identity is checked after the type test. In either order the answer is the same.
        if (this == object) {
            return true;
        }
        final Address that = ((Address) object);
        {
            String lhsMainAddressLine;
            lhsMainAddressLine = this.getMainAddressLine();
            String rhsMainAddressLine;
            rhsMainAddressLine = that.getMainAddressLine();
            // Strings are compared as given, so a difference in case or spacing alone makes two
            // addresses unequal.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "mainAddressLine", lhsMainAddressLine), LocatorUtils.property(thatLocator, "mainAddressLine", rhsMainAddressLine), lhsMainAddressLine, rhsMainAddressLine)) {
                return false;
            }
        }
        {
            String lhsAddressLastLine;
            lhsAddressLastLine = this.getAddressLastLine();
            String rhsAddressLastLine;
            rhsAddressLastLine = that.getAddressLastLine();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "addressLastLine", lhsAddressLastLine), LocatorUtils.property(thatLocator, "addressLastLine", rhsAddressLastLine), lhsAddressLastLine, rhsAddressLastLine)) {
                return false;
            }
        }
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
            String lhsAreaName1;
            lhsAreaName1 = this.getAreaName1();
            String rhsAreaName1;
            rhsAreaName1 = that.getAreaName1();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "areaName1", lhsAreaName1), LocatorUtils.property(thatLocator, "areaName1", rhsAreaName1), lhsAreaName1, rhsAreaName1)) {
                return false;
            }
        }
        {
            String lhsAreaName2;
            lhsAreaName2 = this.getAreaName2();
            String rhsAreaName2;
            rhsAreaName2 = that.getAreaName2();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "areaName2", lhsAreaName2), LocatorUtils.property(thatLocator, "areaName2", rhsAreaName2), lhsAreaName2, rhsAreaName2)) {
                return false;
            }
        }
        {
            String lhsAreaName3;
            lhsAreaName3 = this.getAreaName3();
            String rhsAreaName3;
            rhsAreaName3 = that.getAreaName3();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "areaName3", lhsAreaName3), LocatorUtils.property(thatLocator, "areaName3", rhsAreaName3), lhsAreaName3, rhsAreaName3)) {
                return false;
            }
        }
        {
            String lhsAreaName4;
            lhsAreaName4 = this.getAreaName4();
            String rhsAreaName4;
            rhsAreaName4 = that.getAreaName4();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "areaName4", lhsAreaName4), LocatorUtils.property(thatLocator, "areaName4", rhsAreaName4), lhsAreaName4, rhsAreaName4)) {
                return false;
            }
        }
        {
            String lhsPostCode1;
            lhsPostCode1 = this.getPostCode1();
            String rhsPostCode1;
            rhsPostCode1 = that.getPostCode1();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "postCode1", lhsPostCode1), LocatorUtils.property(thatLocator, "postCode1", rhsPostCode1), lhsPostCode1, rhsPostCode1)) {
                return false;
            }
        }
        {
            String lhsPostCode2;
            lhsPostCode2 = this.getPostCode2();
            String rhsPostCode2;
            rhsPostCode2 = that.getPostCode2();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "postCode2", lhsPostCode2), LocatorUtils.property(thatLocator, "postCode2", rhsPostCode2), lhsPostCode2, rhsPostCode2)) {
                return false;
            }
        }
        {
            String lhsCountry;
            lhsCountry = this.getCountry();
            String rhsCountry;
            rhsCountry = that.getCountry();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "country", lhsCountry), LocatorUtils.property(thatLocator, "country", rhsCountry), lhsCountry, rhsCountry)) {
                return false;
            }
        }
        {
            String lhsAddressNumber;
            lhsAddressNumber = this.getAddressNumber();
            String rhsAddressNumber;
            rhsAddressNumber = that.getAddressNumber();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "addressNumber", lhsAddressNumber), LocatorUtils.property(thatLocator, "addressNumber", rhsAddressNumber), lhsAddressNumber, rhsAddressNumber)) {
                return false;
            }
        }
        {
            String lhsStreetName;
            lhsStreetName = this.getStreetName();
            String rhsStreetName;
            rhsStreetName = that.getStreetName();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "streetName", lhsStreetName), LocatorUtils.property(thatLocator, "streetName", rhsStreetName), lhsStreetName, rhsStreetName)) {
                return false;
            }
        }
        {
            String lhsUnitType;
            lhsUnitType = this.getUnitType();
            String rhsUnitType;
            rhsUnitType = that.getUnitType();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "unitType", lhsUnitType), LocatorUtils.property(thatLocator, "unitType", rhsUnitType), lhsUnitType, rhsUnitType)) {
                return false;
            }
        }
        {
            String lhsUnitValue;
            lhsUnitValue = this.getUnitValue();
            String rhsUnitValue;
            rhsUnitValue = that.getUnitValue();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "unitValue", lhsUnitValue), LocatorUtils.property(thatLocator, "unitValue", rhsUnitValue), lhsUnitValue, rhsUnitValue)) {
                return false;
            }
        }
        {
            Map<String, String> lhsCustomFields;
            lhsCustomFields = this.getCustomFields();
            Map<String, String> rhsCustomFields;
            rhsCustomFields = that.getCustomFields();
            // A null map on one side and an empty map on the other are unequal.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "customFields", lhsCustomFields), LocatorUtils.property(thatLocator, "customFields", rhsCustomFields), lhsCustomFields, rhsCustomFields)) {
                return false;
            }
        }
        // Reached only when all 15 fields matched.
        return true;
    }

    // Must stay consistent with hashCode(). Both use the JAXB strategies over the same fields.
    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return this.equals(null, null, object, strategy);
    }

}
