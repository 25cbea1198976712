package com.zalberio.dto.soap;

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
 * <p>Java class for GeocodeServiceResponseList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeocodeServiceResponseList", propOrder = {
    "responses"
})
@XmlRootElement(name = "GeocodeServiceResponseList")
public class GeocodeServiceResponseList
    implements Serializable, Equals, HashCode
{

    // Changing this value makes instances serialized under the old value fail to deserialize.
    private static final long serialVersionUID = 2541006908653944753L;
    // Items may be marshalled as nil elements, so the list can hold null entries.
    @XmlElement(nillable = true)
    protected List<GeocodeServiceResponse> responses;

    /**
     * Gets the value of the responses property. The live list is returned, created on first access,
     * so items can be added to it directly.
     */
    public List<GeocodeServiceResponse> getResponses() {
        // The getter never returns null. A null field, including one left by setResponses(null),
        // is replaced with a new empty list.
        if (responses == null) {
            responses = new ArrayList<GeocodeServiceResponse>();
        }
        return this.responses;
    }

    // Stores the caller's list itself, so later changes made through either reference show in
    // both.
    public void setResponses(List<GeocodeServiceResponse> responses) {
        this.responses = responses;
    }

    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            List<GeocodeServiceResponse> theResponses;
            // Null and empty lists both become null here, so they hash alike. The field is read
            // directly, so hashing never creates the list as a side effect.
            theResponses = (((this.responses!= null)&&(!this.responses.isEmpty()))?this.getResponses():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "responses", theResponses), currentHashCode, theResponses);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        if (!(object instanceof GeocodeServiceResponseList)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final GeocodeServiceResponseList that = ((GeocodeServiceResponseList) object);
        {
            List<GeocodeServiceResponse> lhsResponses;
            // Uses the same null-or-empty rule as hashCode, so an instance with no list equals one
            // with an empty list.
            lhsResponses = (((this.responses!= null)&&(!this.responses.isEmpty()))?this.getResponses():null);
            List<GeocodeServiceResponse> rhsResponses;
            rhsResponses = (((that.responses!= null)&&(!that.responses.isEmpty()))?that.getResponses():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "responses", lhsResponses), LocatorUtils.property(thatLocator, "responses", rhsResponses), lhsResponses, rhsResponses)) {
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
