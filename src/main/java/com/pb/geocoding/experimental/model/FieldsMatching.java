package com.pb.geocoding.experimental.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * <p>Java class for FieldsMatching complex type: the address fields a candidate must match.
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
public class FieldsMatching implements Serializable {
	// With the UID fixed, an added field is read as false from instances serialized before the
	// field existed.
	private static final long serialVersionUID = 2541006908653944753L;

    // Every flag is false until set, including when its element is missing from unmarshalled XML.
    // A new flag must also be listed in propOrder, which JAXB requires for every mapped field, and
    // added to equals and hashCode.
    protected boolean matchOnAddressNumber;
    protected boolean matchOnPostCode1;
    protected boolean matchOnPostCode2;
    protected boolean matchOnAreaName1;
    protected boolean matchOnAreaName2;
    protected boolean matchOnAreaName3;
    protected boolean matchOnAreaName4;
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

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Classes are compared exactly, so a subclass instance never equals a FieldsMatching, even
        // with the same flags.
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        final FieldsMatching that = ((FieldsMatching) object);
        // Must compare the same flags that hashCode appends; otherwise equal objects could hash
        // differently.
        return new EqualsBuilder()
            .append(this.matchOnAddressNumber, that.matchOnAddressNumber)
            .append(this.matchOnPostCode1, that.matchOnPostCode1)
            .append(this.matchOnPostCode2, that.matchOnPostCode2)
            .append(this.matchOnAreaName1, that.matchOnAreaName1)
            .append(this.matchOnAreaName2, that.matchOnAreaName2)
            .append(this.matchOnAreaName3, that.matchOnAreaName3)
            .append(this.matchOnAreaName4, that.matchOnAreaName4)
            .append(this.matchOnAllStreetFields, that.matchOnAllStreetFields)
            .append(this.matchOnStreetName, that.matchOnStreetName)
            .append(this.matchOnStreetType, that.matchOnStreetType)
            .append(this.matchOnStreetDirectional, that.matchOnStreetDirectional)
            .append(this.matchOnPlaceName, that.matchOnPlaceName)
            .append(this.matchOnInputFields, that.matchOnInputFields)
            .isEquals();
    }

    @Override
    public int hashCode() {
        // 17 and 37 are only seeds. What matters is appending exactly the fields compared in
        // equals.
        return new HashCodeBuilder(17, 37)
            .append(this.matchOnAddressNumber)
            .append(this.matchOnPostCode1)
            .append(this.matchOnPostCode2)
            .append(this.matchOnAreaName1)
            .append(this.matchOnAreaName2)
            .append(this.matchOnAreaName3)
            .append(this.matchOnAreaName4)
            .append(this.matchOnAllStreetFields)
            .append(this.matchOnStreetName)
            .append(this.matchOnStreetType)
            .append(this.matchOnStreetDirectional)
            .append(this.matchOnPlaceName)
            .append(this.matchOnInputFields)
            .toHashCode();
    }

}
