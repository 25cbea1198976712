package com.zalberio.arcgis.rest;

import java.io.Serializable;
import java.util.List;

/**
 * The findAddressCandidates answer: the candidates and the spatial reference of their locations.
 */
public class CandidateResponse implements Serializable {
	/**
	 * This class has no ignoreUnknown annotation, unlike Category, so unknown fields in the answer
	 * are handled by the mapper's own settings.
	 */
	private SpatialReference spatialReference;
	private List<Candidate> candidates;

	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	public void setSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}

	public List<Candidate> getCandidates() {
		return candidates;
	}

	public void setCandidates(List<Candidate> candidates) {
		this.candidates = candidates;
	}

}
