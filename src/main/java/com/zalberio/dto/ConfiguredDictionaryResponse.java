package com.zalberio.dto;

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
 * <p>Java class for ConfiguredDictionaryResponse complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfiguredDictionaryResponse", propOrder = {
    "dictionaries"
})
@XmlRootElement(name = "ConfiguredDictionaryResponse")
public class ConfiguredDictionaryResponse
    implements Serializable, Equals, HashCode
{

    private static final long serialVersionUID = 2541006908653944753L;
    // With nillable, null entries in the list are written as nil elements instead of being
    // dropped.
    @XmlElement(nillable = true)
    protected List<Dictionary> dictionaries;

    /**
     * Gets the value of the dictionaries property. The live list is returned, created on first access,
     * so items can be added to it directly.
     */
    public List<Dictionary> getDictionaries() {
        if (dictionaries == null) {
            dictionaries = new ArrayList<Dictionary>();
        }
        return this.dictionaries;
    }

    // Stores the given list itself, not a copy. Passing null is allowed; the next
    // getDictionaries() call then creates a new empty list.
    public void setDictionaries(List<Dictionary> dictionaries) {
        this.dictionaries = dictionaries;
    }

    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            List<Dictionary> theDictionaries;
            // Reads the field directly so hashing does not create the list as a side effect. Null
            // and empty lists both hash as null, so an untouched response and one whose getter has
            // been called hash alike.
            theDictionaries = (((this.dictionaries!= null)&&(!this.dictionaries.isEmpty()))?this.getDictionaries():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "dictionaries", theDictionaries), currentHashCode, theDictionaries);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        if (!(object instanceof ConfiguredDictionaryResponse)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final ConfiguredDictionaryResponse that = ((ConfiguredDictionaryResponse) object);
        {
            List<Dictionary> lhsDictionaries;
            // Uses the same null-or-empty folding as hashCode. Calling getDictionaries() on only
            // one of two otherwise equal responses does not make them unequal.
            lhsDictionaries = (((this.dictionaries!= null)&&(!this.dictionaries.isEmpty()))?this.getDictionaries():null);
            List<Dictionary> rhsDictionaries;
            rhsDictionaries = (((that.dictionaries!= null)&&(!that.dictionaries.isEmpty()))?that.getDictionaries():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "dictionaries", lhsDictionaries), LocatorUtils.property(thatLocator, "dictionaries", rhsDictionaries), lhsDictionaries, rhsDictionaries)) {
                return false;
            }
        }
        return true;
    }

    // Uses the default strategy with no locator, consistent with hashCode().
    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return this.equals(null, null, object, strategy);
    }

}
