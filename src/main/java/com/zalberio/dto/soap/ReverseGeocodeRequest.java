package com.zalberio.dto.soap;

import com.zalberio.dto.Preferences;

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
 * <p>
 * Java class for ReverseGeocodeRequest complex type.
 * 
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReverseGeocodeRequest", propOrder = {
    "preferences",
    "points"
})
public class ReverseGeocodeRequest implements Serializable, Equals, HashCode
{

    // Part of the serialized form; update it together with any change to the fields.
    private static final long serialVersionUID = 2541006908653944753L;
    protected Preferences preferences;
    // Required only in the schema JAXB generates or reads; setting or unmarshalling does not check
    // that points are present.
    @XmlElement(required = true)
    protected List<Points> points;
    
    // JAXB needs a public no-argument constructor to unmarshal requests.
    public ReverseGeocodeRequest()
    {
    	//blank constructor
    }

    /**
     * Gets the value of the preferences property.
     * 
     * @return
     *     possible object is
     *     {@link Preferences }
     *     
     */
    public Preferences getPreferences() {
        return preferences;
    }

    /**
     * Sets the value of the preferences property.
     * 
     * @param value
     *     allowed object is
     *     {@link Preferences }
     *     
     */
    public void setPreferences(Preferences value) {
        this.preferences = value;
    }

    /**
     * Gets the value of the points property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPoints().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Points }
     * 
     * 
     */
    public List<Points> getPoints() {
        // Created on first read so callers can add points without a null check; this turns a null
        // field into an empty list.
        if (points == null) {
            points = new ArrayList<Points>();
        }
        return this.points;
    }

    /**
     * Sets the value of the points property
     * @param points
     */
    public void setPoints(List<Points> points)
    {
    	// Stores the given reference without copying; a later null is replaced by an empty list on
    	// the next getPoints call.
    	this.points = points;
    }

    // Hashes preferences then points, starting from 1, in the same order equals compares them.
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            Preferences theme;
            theme = this.getPreferences();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "preferences", theme), currentHashCode, theme);
        }
        {
            List<Points> theme;
            // The field is read directly to avoid creating a list; null and empty points hash the
            // same so they match equals.
            theme = ((this.points!= null)&&(!this.points.isEmpty())?this.getPoints():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "points", theme), currentHashCode, theme);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    // Null or other types return false; subclasses are accepted because the test is instanceof.
    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        if (!(object instanceof ReverseGeocodeRequest)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final ReverseGeocodeRequest that = ((ReverseGeocodeRequest) object);
        {
            Preferences lhspreferences;
            lhspreferences = this.getPreferences();
            Preferences rhspreferences;
            rhspreferences = that.getPreferences();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "preferences", lhspreferences), LocatorUtils.property(thatLocator, "preferences", rhspreferences), lhspreferences, rhspreferences)) {
                return false;
            }
        }
        {
            List<Points> lhspoints;
            // Both sides map empty to null without calling the getter, so the comparison never
            // adds a list and null equals empty.
            lhspoints = ((this.points!= null)&&(!this.points.isEmpty())?this.getPoints():null);
            List<Points> rhspoints;
            rhspoints = ((that.points!= null)&&(!that.points.isEmpty())?that.getPoints():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "points", lhspoints), LocatorUtils.property(thatLocator, "points", rhspoints), lhspoints, rhspoints)) {
                return false;
            }
        }
        return true;
    }

    // Default entry point with null locators and the shared JAXB strategy, paired with hashCode().
    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return this.equals(null, null, object, strategy);
    }

}
