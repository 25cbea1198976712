/*
 * Holds descriptive metadata for one geocoding dictionary as a mutable bean that implements
 * Dictionary and Serializable. The copy constructor reads every value from another Dictionary and
 * rebuilds the country support set from new CountrySupport objects, so the copy and its source do
 * not share that set. equals and hashCode cover all nine fields and read the country set through
 * its getter, so a null set and an empty set count as the same value.
 */
package com.zalberio.geocode;

import com.zalberio.geocode.api.Dictionary;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class GeocoderDictionary implements Dictionary, Serializable {
    private String repositoryName;
    private String path;
    private boolean customDictionary;
    /**
     * May be null after the no-argument constructor, after copying a source whose set is null, or
     * after setting null; code that needs a set should read it through
     * getCountrySupportInformation.
     */
    private Set<CountrySupport> countrySupportInformation;
    private String vintage;
    private String source;
    private String region;
    private String description;
    private String product;

    /**
     * Leaves the strings and the set null and customDictionary false until setters run.
     */
    public GeocoderDictionary() {

    }

    /**
     * dict must not be null; its getters are called at once.
     */
    public GeocoderDictionary(Dictionary dict) {
        repositoryName = dict.getRepositoryName();
        path = dict.getPath();
        customDictionary = dict.isCustomDictionary();
        vintage = dict.getVintage();
        source = dict.getSource();
        region = dict.getRegion();
        product = dict.getProduct();
        description = dict.getDescription();
        Set<CountrySupport> otherSupport = dict.getCountrySupportInformation();
        // A null source set leaves this field null rather than empty. The getter hides the
        // difference, and equals and hashCode compare through the getter.
        if (otherSupport != null) {

            // A HashSet, so source entries whose copies compare equal collapse into one element.
            countrySupportInformation = new HashSet<CountrySupport>();
            for (CountrySupport other : otherSupport) {
                // Each element is a new CountrySupport built from the source entry, so adding to
                // or removing from the source set afterwards does not change this dictionary.
                countrySupportInformation.add(new CountrySupport(other));
            }
        }
    }

    /**
     * @see com.zalberio.geocode.api.Dictionary#getRepositoryName()
     */
    public String getRepositoryName() {
        return repositoryName;
    }

    /**
     * @see com.zalberio.geocode.api.Dictionary#setRepositoryName(String)
     */
    public void setRepositoryName(String name) {
        repositoryName = name;
    }

    /**
     * @see com.zalberio.geocode.api.Dictionary#getPath()
     */
    public String getPath() {
        return path;
    }

    /**
     * @see com.zalberio.geocode.api.Dictionary#setPath(String)
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @see com.zalberio.geocode.api.Dictionary#getCountrySupportInformation()
     */
    public Set<CountrySupport> getCountrySupportInformation() {
        // Collections.emptySet is immutable, so adding to the result throws
        // UnsupportedOperationException while the field is null; once it is set, the live field is
        // returned and edits through it change equals and hashCode.
        if (countrySupportInformation == null) {
            return Collections.emptySet();
        }
        return countrySupportInformation;
    }

    /**
     * @see com.zalberio.geocode.api.Dictionary#setCountrySupportInformation(Set)
     */
    public void setCountrySupportInformation(Set<CountrySupport> countries) {
        // Keeps the caller's set itself rather than a copy, so later edits by the caller show up
        // here; null is accepted.
        countrySupportInformation = countries;
    }

    /**
     * @see com.zalberio.geocode.api.Dictionary#getVintage()
     */
    public String getVintage() {
        return vintage;
    }

    /**
     * @see com.zalberio.geocode.api.Dictionary#setVintage(String)
     */
    public void setVintage(String vintage) {
        this.vintage = vintage;
    }

    /**
     * @see com.zalberio.geocode.api.Dictionary#getSource()
     */
    public String getSource() {
        return source;
    }

    /**
     * @see com.zalberio.geocode.api.Dictionary#setSource(String)
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * @see com.zalberio.geocode.api.Dictionary#isCustomDictionary()
     */
    public boolean isCustomDictionary() {
        return customDictionary;
    }

    /**
     * @see com.zalberio.geocode.api.Dictionary#setCustomDictionary(boolean)
     */
    public void setCustomDictionary(boolean bCustom) {
        customDictionary = bCustom;
    }

    /**
     * @see com.zalberio.geocode.api.Dictionary#getDescription()
     */
    public String getDescription() {
        return description;
    }

    /**
     * @see com.zalberio.geocode.api.Dictionary#setDescription(String)
     */
    public void setDescription(String desc) {
        description = desc;
    }

    /**
     * @see com.zalberio.geocode.api.Dictionary#getRegion()
     */
    public String getRegion() {
        return region;
    }

    /**
     * @see com.zalberio.geocode.api.Dictionary#setRegion(String region)
     */
    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * @see com.zalberio.geocode.api.Dictionary#getProduct()
     */
    public String getProduct() {
        return product;
    }

    /**
     * @see com.zalberio.geocode.api.Dictionary#setProduct(String)
     */
    public void setProduct(String product) {
        this.product = product;
    }

    /**
     * Appends the raw set field, so a dictionary whose set is null prints it as null even though
     * the getter reports an empty set.
     */
    public String toString() {
        return new ToStringBuilder(this)
                .append("repositoryName", repositoryName)
                .append("path", path)
                .append("customDictionary", customDictionary)
                .append("countrySupportInformation", countrySupportInformation)
                .append("vintage", vintage)
                .append("source", source)
                .append("region", region)
                .append("description", description)
                .append("product", product)
                .toString();
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so an instance of a subclass never equals a plain GeocoderDictionary,
        // which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        GeocoderDictionary that = (GeocoderDictionary) o;

        // Reads the set through the getter, so a dictionary with a null set and one with an
        // empty set are equal, since both getters return an empty set.
        return new EqualsBuilder()
                .append(customDictionary, that.customDictionary)
                .append(repositoryName, that.repositoryName)
                .append(path, that.path)
                .append(getCountrySupportInformation(), that.getCountrySupportInformation())
                .append(vintage, that.vintage)
                .append(source, that.source)
                .append(region, that.region)
                .append(description, that.description)
                .append(product, that.product)
                .isEquals();
    }

    /**
     * Hashes the set through the same getter as equals, so a null set and an empty set give the
     * same hash code and equal dictionaries hash alike. HashCodeBuilder starts at 17 and, for each
     * append, multiplies by 37 and adds the value's hash.
     */
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(repositoryName)
                .append(path)
                .append(customDictionary)
                .append(getCountrySupportInformation())
                .append(vintage)
                .append(source)
                .append(region)
                .append(description)
                .append(product)
                .toHashCode();
    }
}
