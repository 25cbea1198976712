package com.zalberio.arcgis.rest;

import java.io.Serializable;
import java.util.Map;

/**
 * One record of a geocodeAddresses batch: its attributes by field name.
 */
public class Record implements Serializable {
	/**
	 * Values are typed as Object so that numbers such as OBJECTID and strings such as SingleLine
	 * can share one map.
	 */
	private Map<String, Object> attributes;

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, Object> attributes) {
		this.attributes = attributes;
	}

}
