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
 * <p>Java class for GeocodeCapabilitiesResponse complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeocodeCapabilitiesResponse", propOrder = {
    "serviceName",
    "serviceDescription",
    "coreVersion",
    "geocodingEngines",
    "supportedOperations",
    "supportedCountries",
    "customObjects",
    "geocoderVersions"
})
@XmlRootElement(name = "GeocodeCapabilitiesResponse")
public class GeocodeCapabilitiesResponse
    implements Serializable, Equals, HashCode
{

    // FieldsMatching and FindNearestRequest use this same value. Changing it makes instances
    // serialized before the change fail to deserialize.
    private static final long serialVersionUID = 2541006908653944753L;
    protected String serviceName;
    protected String serviceDescription;
    protected String coreVersion;
    // The four lists are nillable: a null entry is written as an explicit nil element.
    @XmlElement(nillable = true)
    protected List<String> geocodingEngines;
    @XmlElement(nillable = true)
    protected List<Operation> supportedOperations;
    @XmlElement(nillable = true)
    protected List<String> supportedCountries;
    @XmlElement(nillable = true)
    protected List<CustomObject> customObjects;
    // Unlike the lists, this map is never created on demand. getGeocoderVersions can return null,
    // so callers must check before use.
    protected Map<String, String> geocoderVersions;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String value) {
        this.serviceName = value;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }

    public void setServiceDescription(String value) {
        this.serviceDescription = value;
    }

    public String getCoreVersion() {
        return coreVersion;
    }

    public void setCoreVersion(String value) {
        this.coreVersion = value;
    }

    /**
     * Gets the value of the geocodingEngines property. The live list is returned, created on first access,
     * so items can be added to it directly.
     */
    public List<String> getGeocodingEngines() {
        // A null set through setGeocodingEngines is replaced by a fresh empty list on the next
        // call here. The other three list getters behave the same way.
        if (geocodingEngines == null) {
            geocodingEngines = new ArrayList<String>();
        }
        return this.geocodingEngines;
    }

    public void setGeocodingEngines(List<String> geocodingEngines) {
        this.geocodingEngines = geocodingEngines;
    }

    /**
     * Gets the value of the supportedOperations property. The live list is returned, created on first access,
     * so items can be added to it directly.
     */
    public List<Operation> getSupportedOperations() {
        if (supportedOperations == null) {
            supportedOperations = new ArrayList<Operation>();
        }
        return this.supportedOperations;
    }

    public void setSupportedOperations(List<Operation> supportedOperations) {
        this.supportedOperations = supportedOperations;
    }

    /**
     * Gets the value of the supportedCountries property. The live list is returned, created on first access,
     * so items can be added to it directly.
     */
    public List<String> getSupportedCountries() {
        if (supportedCountries == null) {
            supportedCountries = new ArrayList<String>();
        }
        return this.supportedCountries;
    }

    public void setSupportedCountries(List<String> supportedCountries) {
        this.supportedCountries = supportedCountries;
    }

    /**
     * Gets the value of the customObjects property. The live list is returned, created on first access,
     * so items can be added to it directly.
     */
    public List<CustomObject> getCustomObjects() {
        if (customObjects == null) {
            customObjects = new ArrayList<CustomObject>();
        }
        return this.customObjects;
    }

    public void setCustomObjects(List<CustomObject> customObjects) {
        this.customObjects = customObjects;
    }

    public Map<String, String> getGeocoderVersions() {
        return geocoderVersions;
    }

    public void setGeocoderVersions(Map<String, String> value) {
        this.geocoderVersions = value;
    }

    // Folds the fields into one hash, starting from 1 and in propOrder order. It must cover
    // exactly the fields equals compares.
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            String theServiceName;
            theServiceName = this.getServiceName();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "serviceName", theServiceName), currentHashCode, theServiceName);
        }
        {
            String theServiceDescription;
            theServiceDescription = this.getServiceDescription();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "serviceDescription", theServiceDescription), currentHashCode, theServiceDescription);
        }
        {
            String theCoreVersion;
            theCoreVersion = this.getCoreVersion();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "coreVersion", theCoreVersion), currentHashCode, theCoreVersion);
        }
        {
            List<String> theGeocodingEngines;
            // Null and empty lists are both hashed as null, and the field is read directly so
            // hashing creates no list. The same rule must hold in equals.
            theGeocodingEngines = (((this.geocodingEngines!= null)&&(!this.geocodingEngines.isEmpty()))?this.getGeocodingEngines():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "geocodingEngines", theGeocodingEngines), currentHashCode, theGeocodingEngines);
        }
        {
            List<Operation> theSupportedOperations;
            theSupportedOperations = (((this.supportedOperations!= null)&&(!this.supportedOperations.isEmpty()))?this.getSupportedOperations():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "supportedOperations", theSupportedOperations), currentHashCode, theSupportedOperations);
        }
        {
            List<String> theSupportedCountries;
            theSupportedCountries = (((this.supportedCountries!= null)&&(!this.supportedCountries.isEmpty()))?this.getSupportedCountries():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "supportedCountries", theSupportedCountries), currentHashCode, theSupportedCountries);
        }
        {
            List<CustomObject> theCustomObjects;
            theCustomObjects = (((this.customObjects!= null)&&(!this.customObjects.isEmpty()))?this.getCustomObjects():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "customObjects", theCustomObjects), currentHashCode, theCustomObjects);
        }
        {
            Map<String, String> theGeocoderVersions;
            // The map is hashed as returned, with no empty-to-null step. A null map and an empty
            // one are therefore not folded together the way the lists are.
            theGeocoderVersions = this.getGeocoderVersions();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "geocoderVersions", theGeocoderVersions), currentHashCode, theGeocoderVersions);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    // Compares fields in propOrder order and stops at the first difference. A null argument fails
    // the instanceof check and returns false.
    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        if (!(object instanceof GeocodeCapabilitiesResponse)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final GeocodeCapabilitiesResponse that = ((GeocodeCapabilitiesResponse) object);
        {
            String lhsServiceName;
            lhsServiceName = this.getServiceName();
            String rhsServiceName;
            rhsServiceName = that.getServiceName();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "serviceName", lhsServiceName), LocatorUtils.property(thatLocator, "serviceName", rhsServiceName), lhsServiceName, rhsServiceName)) {
                return false;
            }
        }
        {
            String lhsServiceDescription;
            lhsServiceDescription = this.getServiceDescription();
            String rhsServiceDescription;
            rhsServiceDescription = that.getServiceDescription();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "serviceDescription", lhsServiceDescription), LocatorUtils.property(thatLocator, "serviceDescription", rhsServiceDescription), lhsServiceDescription, rhsServiceDescription)) {
                return false;
            }
        }
        {
            String lhsCoreVersion;
            lhsCoreVersion = this.getCoreVersion();
            String rhsCoreVersion;
            rhsCoreVersion = that.getCoreVersion();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "coreVersion", lhsCoreVersion), LocatorUtils.property(thatLocator, "coreVersion", rhsCoreVersion), lhsCoreVersion, rhsCoreVersion)) {
                return false;
            }
        }
        {
            List<String> lhsGeocodingEngines;
            // An empty list and a null list compare equal here. For example, an instance whose
            // getGeocodingEngines() was only read equals a fresh one.
            lhsGeocodingEngines = (((this.geocodingEngines!= null)&&(!this.geocodingEngines.isEmpty()))?this.getGeocodingEngines():null);
            List<String> rhsGeocodingEngines;
            rhsGeocodingEngines = (((that.geocodingEngines!= null)&&(!that.geocodingEngines.isEmpty()))?that.getGeocodingEngines():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "geocodingEngines", lhsGeocodingEngines), LocatorUtils.property(thatLocator, "geocodingEngines", rhsGeocodingEngines), lhsGeocodingEngines, rhsGeocodingEngines)) {
                return false;
            }
        }
        {
            List<Operation> lhsSupportedOperations;
            lhsSupportedOperations = (((this.supportedOperations!= null)&&(!this.supportedOperations.isEmpty()))?this.getSupportedOperations():null);
            List<Operation> rhsSupportedOperations;
            rhsSupportedOperations = (((that.supportedOperations!= null)&&(!that.supportedOperations.isEmpty()))?that.getSupportedOperations():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "supportedOperations", lhsSupportedOperations), LocatorUtils.property(thatLocator, "supportedOperations", rhsSupportedOperations), lhsSupportedOperations, rhsSupportedOperations)) {
                return false;
            }
        }
        {
            List<String> lhsSupportedCountries;
            lhsSupportedCountries = (((this.supportedCountries!= null)&&(!this.supportedCountries.isEmpty()))?this.getSupportedCountries():null);
            List<String> rhsSupportedCountries;
            rhsSupportedCountries = (((that.supportedCountries!= null)&&(!that.supportedCountries.isEmpty()))?that.getSupportedCountries():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "supportedCountries", lhsSupportedCountries), LocatorUtils.property(thatLocator, "supportedCountries", rhsSupportedCountries), lhsSupportedCountries, rhsSupportedCountries)) {
                return false;
            }
        }
        {
            List<CustomObject> lhsCustomObjects;
            lhsCustomObjects = (((this.customObjects!= null)&&(!this.customObjects.isEmpty()))?this.getCustomObjects():null);
            List<CustomObject> rhsCustomObjects;
            rhsCustomObjects = (((that.customObjects!= null)&&(!that.customObjects.isEmpty()))?that.getCustomObjects():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "customObjects", lhsCustomObjects), LocatorUtils.property(thatLocator, "customObjects", rhsCustomObjects), lhsCustomObjects, rhsCustomObjects)) {
                return false;
            }
        }
        {
            Map<String, String> lhsGeocoderVersions;
            // No empty-to-null step for the map, matching hashCode: a null geocoderVersions and an
            // empty one are compared as they stand.
            lhsGeocoderVersions = this.getGeocoderVersions();
            Map<String, String> rhsGeocoderVersions;
            rhsGeocoderVersions = that.getGeocoderVersions();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "geocoderVersions", lhsGeocoderVersions), LocatorUtils.property(thatLocator, "geocoderVersions", rhsGeocoderVersions), lhsGeocoderVersions, rhsGeocoderVersions)) {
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
