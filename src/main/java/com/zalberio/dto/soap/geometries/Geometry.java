/*
 * An abstract JAXB-bound base type that carries one optional srsName XML attribute and compares
 * and hashes by value using jaxb2-basics strategies. The plain equals and hashCode both route
 * through the locator-and-strategy overloads with the JAXB default strategy instances. Because
 * those calls dispatch virtually, a subclass that overrides the overloads also changes the plain
 * methods. @XmlSeeAlso registers FeatureGeometry, so a JAXB context built on this type also knows
 * that subclass.
 */
package com.zalberio.dto.soap.geometries;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 * <p>Java class for Geometry complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="Geometry">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="srsName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Geometry")
@XmlSeeAlso({
    FeatureGeometry.class
})
public abstract class Geometry implements Serializable, Equals, HashCode
{

    // Java serialization checks this fixed id, so changing it makes instances serialized earlier
    // fail to deserialize.
    private final static long serialVersionUID = 2541006908653944753L;
    // With FIELD access, JAXB binds this field directly as the srsName attribute, and a null value
    // leaves the attribute out when marshalling.
    @XmlAttribute(name = "srsName")
    protected String srsName;

    /**
     * Gets the value of the srsName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSrsName() {
        return srsName;
    }

    /**
     * Sets the value of the srsName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSrsName(String value) {
        this.srsName = value;
    }
    
    @Override
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        // The hash starts at 1 and is folded once with srsName by the given strategy, so equal
        // srsName values give equal hashes under one strategy.
        int currentHashCode = 1;
        {
            String theSrsName;
            theSrsName = this.getSrsName();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "srsName", theSrsName), currentHashCode, theSrsName);
        }
        return currentHashCode;
    }

    @Override
    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        // The locator is null because plain hashing does not need property paths.
        return this.hashCode(null, strategy);
    }

    @Override
    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // This check runs first, so null and non-Geometry objects return false; any two Geometry
        // subclasses with the same srsName still pass this method.
        if (!(object instanceof Geometry)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Geometry that = ((Geometry) object);
        {
            String lhsSrsName;
            lhsSrsName = this.getSrsName();
            String rhsSrsName;
            rhsSrsName = that.getSrsName();
            // The strategy compares the srsName values, and the locators only describe the
            // property path being compared.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "srsName", lhsSrsName), LocatorUtils.property(thatLocator, "srsName", rhsSrsName), lhsSrsName, rhsSrsName)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        // Null locators are used because no path is reported for a plain comparison.
        return this.equals(null, null, object, strategy);
    }

}
