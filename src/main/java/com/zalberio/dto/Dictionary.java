package com.zalberio.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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
 * <p>Java class for Dictionary complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Dictionary">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;sequence>
 *       &lt;element name="customDictionary" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;element name="repositoryName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;element name="path" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;element name="vintage" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;element name="source" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;element name="countrySupportInfos" type="{com.zalberio.geocodeserver.services.v5}CountrySupport" maxOccurs="unbounded" minOccurs="0"/>
 *     &lt;/sequence>
 *   &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Dictionary", propOrder = {
	"customDictionary",
	"repositoryName",
    "path",
    "vintage",
    "source",
    "description",
    "countrySupportInfos"
})
@XmlRootElement(name = "Dictionary")
public class Dictionary
    implements Serializable, Equals, HashCode
{
	private static final long serialVersionUID = 2541006908653944753L;

	// A primitive, so it defaults to false and is always written and compared, unlike the nullable
	// string fields.
	protected boolean customDictionary;
	protected String repositoryName;	
	protected String path;
	protected String vintage;
	protected String source;
    protected String description;
    protected List<CountrySupport> countrySupportInfos;
    
    // JAXB needs a no-argument constructor to create instances while unmarshalling.
    public Dictionary() {
	}

	/**
	 * Gets the flag for custom dictionary
	 * @return
	 * custom dictionary flag
	 */
	public boolean isCustomDictionary() {
		return customDictionary;
	}

	/**
	 * Sets the flag for custom dictionary
	 * @param value
	 * custom dictionary flag
	 */
	public void setCustomDictionary(boolean value) {
		this.customDictionary = value;
	}	
    
	/**
	 * Gets the data source repository database (vs. metadata database)
	 * @return
	 * the repository name of the data source
	 */
	public String getRepositoryName() {
		return repositoryName;
	}

	/**
	 * Set the data source repository database (vs. metadata database)
	 * @param
	 * value - the repository name of the data source
	 */
	public void setRepositoryName(String value) {
		this.repositoryName = value;
	}

	/**
     * Gets the directory to the dictionary
     * 
     * @return
     *     the path to the dictionary
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the directory for the dictionary
     * 
     * @param value
     *     the value of the directory to set
     */
    public void setPath(String value) {
        this.path = value;
    }

    /**
     * Gets the vintage of the dictionary
     * 
     * @return
     *     the vintage of the dictionary
     */
    public String getVintage() {
        return vintage;
    }

    /**
     * Sets the vintage of the dictionary
     * 
     * @param value
     *     the value of the vintage to set
     */
    public void setVintage(String value) {
        this.vintage = value;
    }    
    
    /**
     * Gets the source text of the dictionary
     * 
     * @return
     *     the source text of the dictionary
     */
    public String getSource() {
        return source;
    }

    /**
     * Sets the source of the dictionary
     * 
     * @param value
     *     the value of the source to set
     */
    public void setSource(String value) {
        this.source = value;
    }    
    
    /**
     * Gets the description of the dictionary
     * 
     * @return
     *     the description of the dictionary
     */
    public String getDescription() {
		return description;
	}

    /**
     * Sets the description of the dictionary
     * 
     * @param value
     *     the value of the description to set
     */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
     * Gets the value of the countrySupportInfos property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCountrySupportInfos().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CountrySupport }
     * 
     * 
     */
    public List<CountrySupport> getCountrySupportInfos() {
        // Lazily creates the list so callers can add entries directly; the live field is returned,
        // not a copy.
        if (countrySupportInfos == null) {
            countrySupportInfos = new ArrayList<CountrySupport>();
        }
        return this.countrySupportInfos;
    }

    /**
     * Sets the value of the countrySupportInfos property.
     * 
     * @param countrySupportInfos
     *     allowed object is
     *     {@link List<CountrySupport> }
     *     
     */
    public void setCountrySupportInfos(List<CountrySupport> countrySupportInfos) {
        // Keeps the caller's list without copying; null is allowed and equals and hashCode treat
        // it the same as an empty list.
        this.countrySupportInfos = countrySupportInfos;
    }

	public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
    	// Fields are folded into the hash in declaration order starting from 1; adding, removing
    	// or reordering blocks changes all hash values, and any field added to equals must be
    	// added here too.
    	int currentHashCode = 1;
        {
            boolean theCustomDictionary;
            theCustomDictionary = this.isCustomDictionary();
            // The boolean is boxed by the strategy call, so true and false contribute different
            // values.
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "customDictionary", theCustomDictionary), currentHashCode, theCustomDictionary);
        }
        {
            String theRepositoryName;
            theRepositoryName = this.getRepositoryName();
            // Null strings are passed straight to the strategy, which handles null, so an unset
            // name never throws here.
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "repositoryName", theRepositoryName), currentHashCode, theRepositoryName);
        }
        {
            String thePath;
            thePath = this.getPath();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "path", thePath), currentHashCode, thePath);
        }
        {
            String theVintage;
            theVintage = this.getVintage();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "vintage", theVintage), currentHashCode, theVintage);
        }
        {
            String theSource;
            theSource = this.getSource();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "source", theSource), currentHashCode, theSource);
        }
        {
            String theDescription;
            theDescription = this.getDescription();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "description", theDescription), currentHashCode, theDescription);
        }
        {
            List<CountrySupport> theCountrySupportInfos;
            // An empty list is folded to null, so a Dictionary whose getter has created an empty
            // list hashes the same as one never touched.
            theCountrySupportInfos = (((this.countrySupportInfos!= null)&&(!this.countrySupportInfos.isEmpty()))?this.getCountrySupportInfos():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "countrySupportInfos", theCountrySupportInfos), currentHashCode, theCountrySupportInfos);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        if (!(object instanceof Dictionary)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Dictionary that = ((Dictionary) object);
        {
            boolean lhsCustomDictionary;
            lhsCustomDictionary = this.isCustomDictionary();
            boolean rhsCustomDictionary;
            rhsCustomDictionary = that.isCustomDictionary();
            // Comparison stops at the first differing field, so later fields are not read once one
            // differs.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "customDictionary", lhsCustomDictionary), LocatorUtils.property(thatLocator, "customDictionary", rhsCustomDictionary), lhsCustomDictionary, rhsCustomDictionary)) {
                return false;
            }
        }
        {
            String lhsRepositoryName;
            lhsRepositoryName = this.getRepositoryName();
            String rhsRepositoryName;
            rhsRepositoryName = that.getRepositoryName();
            // A null and an empty string are different values here; only the list field folds
            // empty into null.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "repositoryName", lhsRepositoryName), LocatorUtils.property(thatLocator, "repositoryName", rhsRepositoryName), lhsRepositoryName, rhsRepositoryName)) {
                return false;
            }
        }
        {
            String lhsPath;
            lhsPath = this.getPath();
            String rhsPath;
            rhsPath = that.getPath();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "path", lhsPath), LocatorUtils.property(thatLocator, "path", rhsPath), lhsPath, rhsPath)) {
                return false;
            }
        }
        {
            String lhsVintage;
            lhsVintage = this.getVintage();
            String rhsVintage;
            rhsVintage = that.getVintage();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "vintage", lhsVintage), LocatorUtils.property(thatLocator, "vintage", rhsVintage), lhsVintage, rhsVintage)) {
                return false;
            }
        }
        {
            String lhsSource;
            lhsSource = this.getSource();
            String rhsSource;
            rhsSource = that.getSource();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "source", lhsSource), LocatorUtils.property(thatLocator, "source", rhsSource), lhsSource, rhsSource)) {
                return false;
            }
        }
        {
        	String lhsDescription;
        	lhsDescription = this.getDescription();
        	String rhsDescription;
        	rhsDescription = that.getDescription();
        	if (!strategy.equals(LocatorUtils.property(thisLocator, "description", lhsDescription), LocatorUtils.property(thatLocator, "description", rhsDescription), lhsDescription, rhsDescription)) {
        		return false;
        	}        	
        }
        {
            List<CountrySupport> lhsCountrySupportInfos;
            // Null and empty country lists compare equal; nested CountrySupport entries are
            // compared with their own equals, in list order.
            lhsCountrySupportInfos = (((this.countrySupportInfos!= null)&&(!this.countrySupportInfos.isEmpty()))?this.getCountrySupportInfos():null);
            List<CountrySupport> rhsCountrySupportInfos;
            rhsCountrySupportInfos = (((that.countrySupportInfos!= null)&&(!that.countrySupportInfos.isEmpty()))?that.getCountrySupportInfos():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "countrySupportInfos", lhsCountrySupportInfos), LocatorUtils.property(thatLocator, "countrySupportInfos", rhsCountrySupportInfos), lhsCountrySupportInfos, rhsCountrySupportInfos)) {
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
