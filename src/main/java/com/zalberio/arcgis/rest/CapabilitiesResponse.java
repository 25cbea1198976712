/*
 * Holds a geocoding service's capabilities as plain bean properties, which Jackson fills from
 * capabilities.json in CapabilitiesResponseBuilder and callers read back through the getters. Each
 * setter stores the reference it is given and each getter returns that same reference, so callers
 * share the lists rather than get copies. Any property missing from the JSON stays null. The class
 * has no ignore-unknown setting, so a default ObjectMapper rejects JSON keys that match no setter
 * here, and the builder reports that as an invalid configuration.
 */
package com.zalberio.arcgis.rest;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CapabilitiesResponse implements Serializable {
    private String currentVersion;
    private String serviceDescription;
    /**
     * Address input fields are kept apart from singleLineAddressField, candidateFields and
     * intersectionCandidateFields; this class only holds what the JSON lists under each key.
     */
    private List<AddressField> addressFields;
    private List<Category> categories;
    private AddressField singleLineAddressField;
    /**
     * A Candidate's constructor walks this list: a type ending in "String" seeds the attribute
     * with "", one ending in "Double" seeds 0.0, and null or other types are skipped; a null list
     * or a null response counts as empty.
     */
    private List<AddressField> candidateFields;
    private SpatialReference spatialReference;
    /**
     * Read with LocatorProperties' own mapping, which, unlike this class, skips keys it does not
     * know.
     */
    private LocatorProperties locatorProperties;
    private List<Country> detailedCountries;
    /**
     * countries and detailedCountries are read independently, so nothing keeps the two lists
     * consistent.
     */
    private List<String> countries;
    private List<AddressField> intersectionCandidateFields;
    private String capabilities;
    /**
     * Each locator entry is a map with string keys and string values; no key names are fixed here.
     */
    private List<Map<String,String>> locators;
    
    
    public List<Map<String, String>> getLocators() {
		return locators;
	}

	public void setLocators(List<Map<String, String>> locators) {
		this.locators = locators;
	}

	/**
     * Gets intersectionCandidateFields
     */
    public List<AddressField> getIntersectionCandidateFields() {
        return intersectionCandidateFields;
    }

    /**
     * Sets intersectionCandidateFields
     */
    public void setIntersectionCandidateFields(List<AddressField> intersectionCandidateFields) {
        this.intersectionCandidateFields = intersectionCandidateFields;
    }

    /**
     * Gets currentVersion
     */
    public String getCurrentVersion() {
        return currentVersion;
    }

    /**
     * Sets currentVersion
     */
    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    /**
     * Gets serviceDescription
     */
    public String getServiceDescription() {
        return serviceDescription;
    }

    /**
     * Sets serviceDescription
     */
    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    /**
     * Gets addressFields
     */
    public List<AddressField> getAddressFields() {
        return addressFields;
    }

    /**
     * Sets addressFields
     */
    public void setAddressFields(List<AddressField> addressFields) {
        this.addressFields = addressFields;
    }

    /**
     * Gets categories
     */
    public List<Category> getCategories() {
        return categories;
    }

    /**
     * Sets categories
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    /**
     * Gets singleLineAddressField
     */
    public AddressField getSingleLineAddressField() {
        return singleLineAddressField;
    }

    /**
     * Sets singleLineAddressField
     */
    public void setSingleLineAddressField(AddressField singleLineAddressField) {
        this.singleLineAddressField = singleLineAddressField;
    }

    /**
     * Gets candidateFields
     */
    public List<AddressField> getCandidateFields() {
        return candidateFields;
    }

    /**
     * Sets candidateFields
     */
    public void setCandidateFields(List<AddressField> candidateFields) {
        this.candidateFields = candidateFields;
    }

    /**
     * Gets spatialReference
     */
    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    /**
     * Sets spatialReference
     */
    public void setSpatialReference(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    /**
     * Gets locatorProperties
     */
    public LocatorProperties getLocatorProperties() {
        return locatorProperties;
    }

    /**
     * Sets locatorProperties
     */
    public void setLocatorProperties(LocatorProperties locatorProperties) {
        this.locatorProperties = locatorProperties;
    }


    /**
     * Gets detailedCountries
     */
    public List<Country> getDetailedCountries() {
        return detailedCountries;
    }

    /**
     * Sets detailedCountries
     */
    public void setDetailedCountries(List<Country> detailedCountries) {
        this.detailedCountries = detailedCountries;
    }

    /**
     * Gets countries
     */
    public List<String> getCountries() {
        return countries;
    }

    /**
     * Sets countries
     */
    public void setCountries(List<String> countries) {
        this.countries = countries;
    }

    /**
     * Gets capabilities
     */
    public String getCapabilities() {
        return capabilities;
    }

    /**
     * Sets capabilities
     */
    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }
}
