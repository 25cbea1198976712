package com.zalberio.dto.rest;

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
 * No explicit element name is given here, so the root element name is derived from the class name
 * by JAXB defaults.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReverseGeocodeRequest", propOrder = { "preferences", "points" })
public class ReverseGeocodeRequest implements Serializable, Equals, HashCode {

	// Serialization version identifier; changing it breaks reading previously serialized requests.
	private static final long serialVersionUID = 2541006908653944753L;
	protected Preferences preferences;
	// Marked required in the schema, yet the field may still be null in memory until getPoints or
	// setPoints is called.
	@XmlElement(required = true)
	protected List<Points> points;

	/**
	 * Gets the value of the preferences property.
	 * 
	 * @return possible object is {@link Preferences }
	 * 
	 */
	public Preferences getPreferences() {
		return preferences;
	}

	/**
	 * Sets the value of the preferences property.
	 * 
	 * @param value
	 *            allowed object is {@link Preferences }
	 * 
	 */
	public void setPreferences(Preferences value) {
		this.preferences = value;
	}

	/**
	 * Gets the value of the points property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getPoints().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Points }
	 * 
	 * 
	 */

	public List<Points> getPoints() {
		// Lazily creates the list so getPoints never returns null; this also means the first call
		// turns a null field into an empty list.
		if (points == null) {
			points = new ArrayList<Points>();
		}
		return this.points;
	}

	// Stores the caller's list reference directly, so later edits to that list change this
	// request.
	public void setPoints(List<Points> points) {
		this.points = points;
	}

	public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
		int currentHashCode = 1;
		{
			Preferences thePreferences;
			thePreferences = this.getPreferences();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"preferences", thePreferences), currentHashCode,
					thePreferences);
		}
		{
			// Null and empty points lists hash alike, keeping hashCode consistent with equals,
			// which treats them as equal.
			List<Points> thePoints = (((this.points != null) && (!this.points
					.isEmpty())) ? this.getPoints() : null);
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"points", thePoints), currentHashCode, thePoints);
		}
		return currentHashCode;
	}

	public int hashCode() {
		final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
		return this.hashCode(null, strategy);
	}

	public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator,
			Object object, EqualsStrategy strategy) {
		if (!(object instanceof ReverseGeocodeRequest)) {
			return false;
		}
		if (this == object) {
			return true;
		}
		final ReverseGeocodeRequest that = ((ReverseGeocodeRequest) object);
		{
			Preferences lhsPreferences;
			lhsPreferences = this.getPreferences();
			Preferences rhsPreferences;
			rhsPreferences = that.getPreferences();
			if (!strategy.equals(LocatorUtils.property(thisLocator,
					"preferences", lhsPreferences), LocatorUtils.property(
					thatLocator, "preferences", rhsPreferences),
					lhsPreferences, rhsPreferences)) {
				return false;
			}
		}
		{
			// Both sides map a null or empty points list to null, so an unset list and an empty
			// list compare equal; the fields are read directly so no list gets allocated.
			List<Points> lhsPoints = (((this.points != null) && (!this.points
					.isEmpty())) ? this.getPoints() : null);
			List<Points> rhsPoints = (((that.points != null) && (!that.points
					.isEmpty())) ? that.getPoints() : null);
			if (!strategy.equals(LocatorUtils.property(thisLocator, "points",
					lhsPoints), LocatorUtils.property(thatLocator, "points",
					rhsPoints), lhsPoints, rhsPoints)) {
				return false;
			}
		}
		return true;
	}

	public boolean equals(Object object) {
		final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
		return equals(null, null, object, strategy);
	}

}
