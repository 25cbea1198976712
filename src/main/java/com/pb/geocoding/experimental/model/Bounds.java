/*
 * Two coordinate lists that mark a bounding box by its north-east and south-west corners, mapped
 * for JAXB and Java serialization and given value-based equality. JAXB reads and writes the fields
 * directly, under the element names northEastXY and southWestXY, in propOrder order. The getters
 * create an empty list on first call and return the stored list itself, so callers add coordinates
 * by changing that list.
 */
package com.pb.geocoding.experimental.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * <p>Java class for bounds complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Bounds", propOrder = {
    "northEastXies",
    "southWestXies"
})
@XmlRootElement(name = "Bounds")
public class Bounds implements Serializable {
	private static final long serialVersionUID = 2541006908653944753L;

	
    @XmlElement(name = "northEastXY", nillable = true)
    protected List<Double> northEastXies;
    @XmlElement(name = "southWestXY", nillable = true)
    protected List<Double> southWestXies;

    public List<Double> getNorthEastXies() {
        if (northEastXies == null) {
            northEastXies = new ArrayList<Double>();
        }
        return this.northEastXies;
    }

    public void setNorthEastXies(List<Double> northEastXies) {
		this.northEastXies = northEastXies;
	}

	public List<Double> getSouthWestXies() {
        if (southWestXies == null) {
            southWestXies = new ArrayList<Double>();
        }
        return this.southWestXies;
    }

    public void setSouthWestXies(List<Double> southWestXies) {
		this.southWestXies = southWestXies;
	}

	// A field that is still null and one holding an empty list compare unequal, so simply calling
	// a getter can change the results of equals and hashCode.
	@Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        final Bounds that = ((Bounds) object);
        return new EqualsBuilder()
            .append(this.northEastXies, that.northEastXies)
            .append(this.southWestXies, that.southWestXies)
            .isEquals();
    }

    @Override
    public int hashCode() {
        // The total starts at 17 and is multiplied by 37 before each list's hashCode is added,
        // with null adding 0. Two null lists give 17*37*37 = 23273, while two empty lists, each
        // with hash 1, give (629+1)*37+1 = 23311.
        return new HashCodeBuilder(17, 37)
            .append(this.northEastXies)
            .append(this.southWestXies)
            .toHashCode();
    }

}
