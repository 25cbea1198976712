package com.zalberio.dto;

import java.io.Serializable;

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
 * <p>Java class for FieldsMatching complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FieldsMatching", propOrder = {
    "matchOnAddressNumber",
    "matchOnPostCode1",
    "matchOnPostCode2",
    "matchOnAreaName1",
    "matchOnAreaName2",
    "matchOnAreaName3",
    "matchOnAreaName4",
    "matchOnAllStreetFields",
    "matchOnStreetName",
    "matchOnStreetType",
    "matchOnStreetDirectional",
    "matchOnPlaceName",
    "matchOnInputFields"
})
@XmlRootElement(name = "FieldsMatching")
public class FieldsMatching
    implements Serializable, Equals, HashCode
{

    // FindNearestRequest and GeocodeCapabilitiesResponse use this same value. Changing it makes
    // instances serialized before the change fail to deserialize.
    private static final long serialVersionUID = 2541006908653944753L;
    // JAXB binds these fields directly (XmlAccessType.FIELD) and writes them in propOrder order. A
    // new flag must be added to propOrder, hashCode and equals together. Primitive booleans
    // default to false, so an absent element unmarshals as false, and "not sent" cannot be told
    // apart from "false".
    protected boolean matchOnAddressNumber;
    protected boolean matchOnPostCode1;
    protected boolean matchOnPostCode2;
    protected boolean matchOnAreaName1;
    protected boolean matchOnAreaName2;
    protected boolean matchOnAreaName3;
    protected boolean matchOnAreaName4;
    // Stored on its own: nothing in this class ties this flag to matchOnStreetName,
    // matchOnStreetType or matchOnStreetDirectional. Any precedence between them is left to
    // whoever reads the flags.
    protected boolean matchOnAllStreetFields;
    protected boolean matchOnStreetName;
    protected boolean matchOnStreetType;
    protected boolean matchOnStreetDirectional;
    protected boolean matchOnPlaceName;
    protected boolean matchOnInputFields;

    public boolean isMatchOnAddressNumber() {
        return matchOnAddressNumber;
    }

    public void setMatchOnAddressNumber(boolean value) {
        this.matchOnAddressNumber = value;
    }

    public boolean isMatchOnPostCode1() {
        return matchOnPostCode1;
    }

    public void setMatchOnPostCode1(boolean value) {
        this.matchOnPostCode1 = value;
    }

    public boolean isMatchOnPostCode2() {
        return matchOnPostCode2;
    }

    public void setMatchOnPostCode2(boolean value) {
        this.matchOnPostCode2 = value;
    }

    public boolean isMatchOnAreaName1() {
        return matchOnAreaName1;
    }

    public void setMatchOnAreaName1(boolean value) {
        this.matchOnAreaName1 = value;
    }

    public boolean isMatchOnAreaName2() {
        return matchOnAreaName2;
    }

    public void setMatchOnAreaName2(boolean value) {
        this.matchOnAreaName2 = value;
    }

    public boolean isMatchOnAreaName3() {
        return matchOnAreaName3;
    }

    public void setMatchOnAreaName3(boolean value) {
        this.matchOnAreaName3 = value;
    }

    public boolean isMatchOnAreaName4() {
        return matchOnAreaName4;
    }

    public void setMatchOnAreaName4(boolean value) {
        this.matchOnAreaName4 = value;
    }

    public boolean isMatchOnAllStreetFields() {
        return matchOnAllStreetFields;
    }

    public void setMatchOnAllStreetFields(boolean value) {
        this.matchOnAllStreetFields = value;
    }

    public boolean isMatchOnStreetName() {
        return matchOnStreetName;
    }

    public void setMatchOnStreetName(boolean value) {
        this.matchOnStreetName = value;
    }

    public boolean isMatchOnStreetType() {
        return matchOnStreetType;
    }

    public void setMatchOnStreetType(boolean value) {
        this.matchOnStreetType = value;
    }

    public boolean isMatchOnStreetDirectional() {
        return matchOnStreetDirectional;
    }

    public void setMatchOnStreetDirectional(boolean value) {
        this.matchOnStreetDirectional = value;
    }

    public boolean isMatchOnPlaceName() {
        return matchOnPlaceName;
    }

    public void setMatchOnPlaceName(boolean value) {
        this.matchOnPlaceName = value;
    }

    public boolean isMatchOnInputFields() {
        return matchOnInputFields;
    }

    public void setMatchOnInputFields(boolean value) {
        this.matchOnInputFields = value;
    }

    // Folds every flag into a running hash, starting from 1 and in propOrder order, so reordering
    // the blocks changes every result. It covers exactly the flags equals compares, which keeps
    // equal objects hashing alike.
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            // Each block reads through the getter rather than the field, so a subclass that
            // overrides a getter has that value hashed.
            boolean theMatchOnAddressNumber;
            theMatchOnAddressNumber = this.isMatchOnAddressNumber();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "matchOnAddressNumber", theMatchOnAddressNumber), currentHashCode, theMatchOnAddressNumber);
        }
        {
            boolean theMatchOnPostCode1;
            theMatchOnPostCode1 = this.isMatchOnPostCode1();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "matchOnPostCode1", theMatchOnPostCode1), currentHashCode, theMatchOnPostCode1);
        }
        {
            boolean theMatchOnPostCode2;
            theMatchOnPostCode2 = this.isMatchOnPostCode2();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "matchOnPostCode2", theMatchOnPostCode2), currentHashCode, theMatchOnPostCode2);
        }
        {
            boolean theMatchOnAreaName1;
            theMatchOnAreaName1 = this.isMatchOnAreaName1();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "matchOnAreaName1", theMatchOnAreaName1), currentHashCode, theMatchOnAreaName1);
        }
        {
            boolean theMatchOnAreaName2;
            theMatchOnAreaName2 = this.isMatchOnAreaName2();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "matchOnAreaName2", theMatchOnAreaName2), currentHashCode, theMatchOnAreaName2);
        }
        {
            boolean theMatchOnAreaName3;
            theMatchOnAreaName3 = this.isMatchOnAreaName3();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "matchOnAreaName3", theMatchOnAreaName3), currentHashCode, theMatchOnAreaName3);
        }
        {
            boolean theMatchOnAreaName4;
            theMatchOnAreaName4 = this.isMatchOnAreaName4();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "matchOnAreaName4", theMatchOnAreaName4), currentHashCode, theMatchOnAreaName4);
        }
        {
            boolean theMatchOnAllStreetFields;
            theMatchOnAllStreetFields = this.isMatchOnAllStreetFields();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "matchOnAllStreetFields", theMatchOnAllStreetFields), currentHashCode, theMatchOnAllStreetFields);
        }
        {
            boolean theMatchOnStreetName;
            theMatchOnStreetName = this.isMatchOnStreetName();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "matchOnStreetName", theMatchOnStreetName), currentHashCode, theMatchOnStreetName);
        }
        {
            boolean theMatchOnStreetType;
            theMatchOnStreetType = this.isMatchOnStreetType();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "matchOnStreetType", theMatchOnStreetType), currentHashCode, theMatchOnStreetType);
        }
        {
            boolean theMatchOnStreetDirectional;
            theMatchOnStreetDirectional = this.isMatchOnStreetDirectional();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "matchOnStreetDirectional", theMatchOnStreetDirectional), currentHashCode, theMatchOnStreetDirectional);
        }
        {
            boolean theMatchOnPlaceName;
            theMatchOnPlaceName = this.isMatchOnPlaceName();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "matchOnPlaceName", theMatchOnPlaceName), currentHashCode, theMatchOnPlaceName);
        }
        {
            boolean theMatchOnInputFields;
            theMatchOnInputFields = this.isMatchOnInputFields();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "matchOnInputFields", theMatchOnInputFields), currentHashCode, theMatchOnInputFields);
        }
        return currentHashCode;
    }

    // Uses the shared JAXB strategy with no locator, paired with equals(Object), which does the
    // same. The flags are mutable, so changing one while the object sits in a HashSet or is a
    // HashMap key leaves it under a stale hash.
    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    // Compares the thirteen flags in propOrder order and returns false at the first difference.
    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // Also returns false for null, because null is never an instance of any type. This check
        // must stay ahead of the cast below.
        if (!(object instanceof FieldsMatching)) {
            return false;
        }
        // Identity shortcut. It comes after the type check, which always holds for this.
        if (this == object) {
            return true;
        }
        final FieldsMatching that = ((FieldsMatching) object);
        {
            // Both sides are read through the getters, as in hashCode, so equals and hashCode
            // agree for subclasses that override a getter.
            boolean lhsMatchOnAddressNumber;
            lhsMatchOnAddressNumber = this.isMatchOnAddressNumber();
            boolean rhsMatchOnAddressNumber;
            rhsMatchOnAddressNumber = that.isMatchOnAddressNumber();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "matchOnAddressNumber", lhsMatchOnAddressNumber), LocatorUtils.property(thatLocator, "matchOnAddressNumber", rhsMatchOnAddressNumber), lhsMatchOnAddressNumber, rhsMatchOnAddressNumber)) {
                return false;
            }
        }
        {
            boolean lhsMatchOnPostCode1;
            lhsMatchOnPostCode1 = this.isMatchOnPostCode1();
            boolean rhsMatchOnPostCode1;
            rhsMatchOnPostCode1 = that.isMatchOnPostCode1();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "matchOnPostCode1", lhsMatchOnPostCode1), LocatorUtils.property(thatLocator, "matchOnPostCode1", rhsMatchOnPostCode1), lhsMatchOnPostCode1, rhsMatchOnPostCode1)) {
                return false;
            }
        }
        {
            boolean lhsMatchOnPostCode2;
            lhsMatchOnPostCode2 = this.isMatchOnPostCode2();
            boolean rhsMatchOnPostCode2;
            rhsMatchOnPostCode2 = that.isMatchOnPostCode2();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "matchOnPostCode2", lhsMatchOnPostCode2), LocatorUtils.property(thatLocator, "matchOnPostCode2", rhsMatchOnPostCode2), lhsMatchOnPostCode2, rhsMatchOnPostCode2)) {
                return false;
            }
        }
        {
            boolean lhsMatchOnAreaName1;
            lhsMatchOnAreaName1 = this.isMatchOnAreaName1();
            boolean rhsMatchOnAreaName1;
            rhsMatchOnAreaName1 = that.isMatchOnAreaName1();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "matchOnAreaName1", lhsMatchOnAreaName1), LocatorUtils.property(thatLocator, "matchOnAreaName1", rhsMatchOnAreaName1), lhsMatchOnAreaName1, rhsMatchOnAreaName1)) {
                return false;
            }
        }
        {
            boolean lhsMatchOnAreaName2;
            lhsMatchOnAreaName2 = this.isMatchOnAreaName2();
            boolean rhsMatchOnAreaName2;
            rhsMatchOnAreaName2 = that.isMatchOnAreaName2();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "matchOnAreaName2", lhsMatchOnAreaName2), LocatorUtils.property(thatLocator, "matchOnAreaName2", rhsMatchOnAreaName2), lhsMatchOnAreaName2, rhsMatchOnAreaName2)) {
                return false;
            }
        }
        {
            boolean lhsMatchOnAreaName3;
            lhsMatchOnAreaName3 = this.isMatchOnAreaName3();
            boolean rhsMatchOnAreaName3;
            rhsMatchOnAreaName3 = that.isMatchOnAreaName3();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "matchOnAreaName3", lhsMatchOnAreaName3), LocatorUtils.property(thatLocator, "matchOnAreaName3", rhsMatchOnAreaName3), lhsMatchOnAreaName3, rhsMatchOnAreaName3)) {
                return false;
            }
        }
        {
            boolean lhsMatchOnAreaName4;
            lhsMatchOnAreaName4 = this.isMatchOnAreaName4();
            boolean rhsMatchOnAreaName4;
            rhsMatchOnAreaName4 = that.isMatchOnAreaName4();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "matchOnAreaName4", lhsMatchOnAreaName4), LocatorUtils.property(thatLocator, "matchOnAreaName4", rhsMatchOnAreaName4), lhsMatchOnAreaName4, rhsMatchOnAreaName4)) {
                return false;
            }
        }
        {
            boolean lhsMatchOnAllStreetFields;
            lhsMatchOnAllStreetFields = this.isMatchOnAllStreetFields();
            boolean rhsMatchOnAllStreetFields;
            rhsMatchOnAllStreetFields = that.isMatchOnAllStreetFields();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "matchOnAllStreetFields", lhsMatchOnAllStreetFields), LocatorUtils.property(thatLocator, "matchOnAllStreetFields", rhsMatchOnAllStreetFields), lhsMatchOnAllStreetFields, rhsMatchOnAllStreetFields)) {
                return false;
            }
        }
        {
            boolean lhsMatchOnStreetName;
            lhsMatchOnStreetName = this.isMatchOnStreetName();
            boolean rhsMatchOnStreetName;
            rhsMatchOnStreetName = that.isMatchOnStreetName();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "matchOnStreetName", lhsMatchOnStreetName), LocatorUtils.property(thatLocator, "matchOnStreetName", rhsMatchOnStreetName), lhsMatchOnStreetName, rhsMatchOnStreetName)) {
                return false;
            }
        }
        {
            boolean lhsMatchOnStreetType;
            lhsMatchOnStreetType = this.isMatchOnStreetType();
            boolean rhsMatchOnStreetType;
            rhsMatchOnStreetType = that.isMatchOnStreetType();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "matchOnStreetType", lhsMatchOnStreetType), LocatorUtils.property(thatLocator, "matchOnStreetType", rhsMatchOnStreetType), lhsMatchOnStreetType, rhsMatchOnStreetType)) {
                return false;
            }
        }
        {
            boolean lhsMatchOnStreetDirectional;
            lhsMatchOnStreetDirectional = this.isMatchOnStreetDirectional();
            boolean rhsMatchOnStreetDirectional;
            rhsMatchOnStreetDirectional = that.isMatchOnStreetDirectional();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "matchOnStreetDirectional", lhsMatchOnStreetDirectional), LocatorUtils.property(thatLocator, "matchOnStreetDirectional", rhsMatchOnStreetDirectional), lhsMatchOnStreetDirectional, rhsMatchOnStreetDirectional)) {
                return false;
            }
        }
        {
            boolean lhsMatchOnPlaceName;
            lhsMatchOnPlaceName = this.isMatchOnPlaceName();
            boolean rhsMatchOnPlaceName;
            rhsMatchOnPlaceName = that.isMatchOnPlaceName();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "matchOnPlaceName", lhsMatchOnPlaceName), LocatorUtils.property(thatLocator, "matchOnPlaceName", rhsMatchOnPlaceName), lhsMatchOnPlaceName, rhsMatchOnPlaceName)) {
                return false;
            }
        }
        {
            boolean lhsMatchOnInputFields;
            lhsMatchOnInputFields = this.isMatchOnInputFields();
            boolean rhsMatchOnInputFields;
            rhsMatchOnInputFields = that.isMatchOnInputFields();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "matchOnInputFields", lhsMatchOnInputFields), LocatorUtils.property(thatLocator, "matchOnInputFields", rhsMatchOnInputFields), lhsMatchOnInputFields, rhsMatchOnInputFields)) {
                return false;
            }
        }
        return true;
    }

    // Pairs with hashCode(): both use the shared JAXB strategies with null locators, so objects
    // that are equal here hash alike there.
    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return this.equals(null, null, object, strategy);
    }

}
