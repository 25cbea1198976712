package com.zalberio.arcgis.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A field of the locator as listed in capabilities.json, such as {"name": "Postal", "type":
 * "esriFieldTypeString", "alias": "ZIP", "required": false, "length": 10}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressField implements Serializable {
	/**
	 * Properties missing from the class, such as any not listed here, are dropped because of
	 * ignoreUnknown.
	 */
	private String name;
	private String type;
	private String alias;
	/**
	 * A missing "required" or "length" leaves false or 0, so 0 can also mean "not given".
	 */
	private boolean required;
	private int length;
	/**
	 * Both maps stay null when the JSON has no such property; they are not empty maps.
	 */
	private Map<String, String> localizedNames;
	private Map<String, List<String>> recognizedNames;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public Map<String, String> getLocalizedNames() {
		return localizedNames;
	}

	public void setLocalizedNames(Map<String, String> localizedNames) {
		this.localizedNames = localizedNames;
	}

	public Map<String, List<String>> getRecognizedNames() {
		return recognizedNames;
	}

	public void setRecognizedNames(Map<String, List<String>> recognizedNames) {
		this.recognizedNames = recognizedNames;
	}

}
