package com.zalberio.arcgis.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A category of places the locator can find, with its subcategories.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Category implements Serializable {
	/**
	 * Fields not declared here are skipped on read because of ignoreUnknown.
	 */
	private String name;
	/**
	 * Null when the answer carries no localized names.
	 */
	private Map<String, String> localizedNames;
	/**
	 * Subcategories use this same type, so they can nest to any depth. A leaf may hold null here
	 * rather than an empty list.
	 */
	private List<Category> categories;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, String> getLocalizedNames() {
		return localizedNames;
	}

	public void setLocalizedNames(Map<String, String> localizedNames) {
		this.localizedNames = localizedNames;
	}

	public List<Category> getCategories() {
		return categories;
	}

	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}

}
