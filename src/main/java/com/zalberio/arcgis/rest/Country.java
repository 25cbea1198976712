package com.zalberio.arcgis.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A country the locator covers: its code and name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Country implements Serializable {
	/**
	 * Only code and name are read. Other fields in the answer are skipped because of
	 * ignoreUnknown.
	 */
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
