/*
 * Maps the locator settings object from the capabilities JSON, binding each field to the
 * capitalized JSON key named in its annotation. The accessors read and write the fields with no
 * checks, so values stay exactly as Jackson parsed them.
 */
package com.zalberio.arcgis.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Keys without a matching property are skipped, so extra locator settings in the JSON do not stop
 * CapabilitiesResponse from loading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LocatorProperties implements Serializable {

    /**
     * Absent numeric keys leave the ints at 0 and the boolean at false, so a missing
     * MinimumCandidateScore cannot be told apart from an explicit 0.
     */
    @JsonProperty(value = "MinimumCandidateScore")
    private int MinimumCandidateScore;

    @JsonProperty(value = "UICLSID")
    private String UICLSID;

    @JsonProperty(value = "MinimumMatchScore")
    private int MinimumMatchScore;

    /**
     * Kept as one raw string; nothing here splits it into separate connectors.
     */
    @JsonProperty(value = "IntersectionConnectors")
    private String IntersectionConnectors;

    @JsonProperty(value = "SuggestedBatchSize")
    private int SuggestedBatchSize;

    /**
     * No relation between SuggestedBatchSize and MaxBatchSize is enforced; either may be zero or
     * larger than the other.
     */
    @JsonProperty(value = "MaxBatchSize")
    private int MaxBatchSize;

    @JsonProperty(value = "LoadBalancerTimeOut")
    private int LoadBalancerTimeOut;

    @JsonProperty(value = "isAGOWorldLocator")
    private boolean isAGOWorldLocator;

    @JsonProperty(value = "LocatorName")
    private String LocatorName;

    @JsonProperty(value = "LocatorDescription")
    private String LocatorDescription;

    @JsonProperty(value = "LocatorVersion")
    private String LocatorVersion;

    /**
     * Stored as text, not a boolean, so callers must interpret the value themselves.
     */
    @JsonProperty(value = "WriteXYCoordFields")
    private String WriteXYCoordFields;
    
	public String getWriteXYCoordFields() {
		return WriteXYCoordFields;
	}

	public void setWriteXYCoordFields(String writeXYCoordFields) {
		WriteXYCoordFields = writeXYCoordFields;
	}

	public int getMinimumCandidateScore() {
		return MinimumCandidateScore;
	}

	public void setMinimumCandidateScore(int minimumCandidateScore) {
		MinimumCandidateScore = minimumCandidateScore;
	}

	public String getUICLSID() {
		return UICLSID;
	}

	public void setUICLSID(String UICLSID) {
		this.UICLSID = UICLSID;
	}

	public int getMinimumMatchScore() {
		return MinimumMatchScore;
	}

	public void setMinimumMatchScore(int minimumMatchScore) {
		MinimumMatchScore = minimumMatchScore;
	}

	public String getIntersectionConnectors() {
		return IntersectionConnectors;
	}

	public void setIntersectionConnectors(String intersectionConnectors) {
		IntersectionConnectors = intersectionConnectors;
	}

	public int getSuggestedBatchSize() {
		return SuggestedBatchSize;
	}

	public void setSuggestedBatchSize(int suggestedBatchSize) {
		SuggestedBatchSize = suggestedBatchSize;
	}

	public int getMaxBatchSize() {
		return MaxBatchSize;
	}

	/**
	 * Stores the value as given; for example, setMaxBatchSize(-1) keeps -1.
	 */
	public void setMaxBatchSize(int maxBatchSize) {
		MaxBatchSize = maxBatchSize;
	}

	public int getLoadBalancerTimeOut() {
		return LoadBalancerTimeOut;
	}

	public void setLoadBalancerTimeOut(int loadBalancerTimeOut) {
		LoadBalancerTimeOut = loadBalancerTimeOut;
	}

	public boolean isAGOWorldLocator() {
		return isAGOWorldLocator;
	}

	public void setAGOWorldLocator(boolean AGOWorldLocator) {
		isAGOWorldLocator = AGOWorldLocator;
	}

	public String getLocatorName() {
		return LocatorName;
	}

	public void setLocatorName(String locatorName) {
		LocatorName = locatorName;
	}

	public String getLocatorDescription() {
		return LocatorDescription;
	}

	public void setLocatorDescription(String locatorDescription) {
		LocatorDescription = locatorDescription;
	}

	/**
	 * The version is text as read from the JSON and is not parsed or compared here.
	 */
	public String getLocatorVersion() {
		return LocatorVersion;
	}

	public void setLocatorVersion(String locatorVersion) {
		LocatorVersion = locatorVersion;
	}

    

}
