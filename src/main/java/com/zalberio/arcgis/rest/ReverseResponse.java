package com.zalberio.arcgis.rest;

import java.io.Serializable;
import java.util.Map;

/**
 * The reverseGeocode answer: the address attributes found and their location.
 */
public class ReverseResponse implements Serializable {
	/**
	 * Values keep whatever type the answer gave them, so callers must cast each one.
	 */
	private Map<String, Object> address;
	/**
	 * Holds both the point and its own spatial reference.
	 */
	private LocationSpatial location;

	public Map<String, Object> getAddress() {
		return address;
	}

	public void setAddress(Map<String, Object> address) {
		this.address = address;
	}

	public LocationSpatial getLocation() {
		return location;
	}

	public void setLocation(LocationSpatial location) {
		this.location = location;
	}

}
