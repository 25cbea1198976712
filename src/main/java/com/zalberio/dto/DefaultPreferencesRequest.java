/*
 * Maps a request that carries no fields to the JAXB root element DefaultPreferencesRequest, typed
 * as the schema type Void. Its equals and hashCode follow the jaxb2 commons Equals and HashCode
 * contracts, so any two instances compare equal and hash alike.
 */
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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Void")
@XmlRootElement(name = "DefaultPreferencesRequest")
public class DefaultPreferencesRequest
    implements Serializable, Equals, HashCode

{

    private static final long serialVersionUID = 2541006908653944753L;

    public DefaultPreferencesRequest() {

    }

    /**
     * Returns 1 whatever the locator or strategy, since there is no state to fold in. This matches
     * equals, which treats all instances as equal.
     */
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
    	int currentHashCode = 1;
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    /**
     * Null and any other type fail the instanceof test. Every DefaultPreferencesRequest,
     * subclasses included, then yields true, with or without the identity shortcut.
     */
    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        if (!(object instanceof DefaultPreferencesRequest)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        return true;
    }

    /**
     * Passes null locators and the shared JAXB strategy, neither of which the four-argument form
     * reads.
     */
    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return this.equals(null, null, object, strategy);
    }	
}
