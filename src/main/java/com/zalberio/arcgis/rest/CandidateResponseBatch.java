package com.zalberio.arcgis.rest;

import java.io.Serializable;
import java.util.List;

/**
 * The geocodeAddresses answer: one or more locations per record and their spatial reference.
 */
public class CandidateResponseBatch implements Serializable {
	private SpatialReference spatialReference;
	/**
	 * The batch answer names this list "locations", not "candidates", but the items use the same
	 * Candidate type.
	 */
	private List<Candidate> locations;

	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	public void setSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}

	public List<Candidate> getLocations() {
		return locations;
	}

	public void setLocations(List<Candidate> locations) {
		this.locations = locations;
	}

}
