package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.cgge.address.FieldType;

/**
 * This class holds the fields that can be used for searching.
 */
public class InputAddress {
	/**
	 * Used to represent the field type that is the main search string.
	 */
	public static final int MAIN_SEARCH_FIELD = FieldType.UNKNOWN_FIELD_TYPE.getKey();
	
	/**
	 * All fields are optional and start as null.
	 */
	private String mainSearchString;
	private String postCode;
	private String stateProvince;
	private String category;
	private String city;
	private String country;
	
	/**
	 * Returns the main search String.
	 */
	public String getMainSearchString() {
		return mainSearchString;
	}
	/**
	 * Sets the main search String.
	 */
	public void setMainSearchString(String mainSearchString) {
		this.mainSearchString = mainSearchString;
	}
	/**
	 * Returns the post code String.
	 */
	public String getPostCode() {
		return postCode;
	}
	/**
	 * Sets the post code String.
	 */
	public void setPostCode(String postcode) {
		this.postCode = postcode;
	}
	/**
	 * Returns the state or province String.
	 */
	public String getStateProvince() {
		return stateProvince;
	}
	/**
	 * Sets the state or province String.
	 */
	public void setStateProvince(String stateProvince) {
		this.stateProvince = stateProvince;
	}
	/**
	 * Returns the category String.
	 */
	public String getCategory() {
		return category;
	}
	/**
	 * Sets the category String.
	 */
	public void setCategory(String category) {
		this.category = category;
	}
	/**
	 * Returns the city String.
	 */
	public String getCity() {
		return city;
	}
	/**
	 * Sets the city String.
	 */
	public void setCity(String city) {
		this.city = city;
	}
	/**
	 * Sets the country String.
	 */
	public void setCountry(String country) {
		this.country = country;
	}
	/**
	 * Returns the country String.
	 */
	public String getCountry() {
		return country;
	}
	
	/**
	 * Null fields are written as empty strings, so a null field and an empty one print the same.
	 */
	@Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("InputAddress ["); 
        sb.append("mainSearchString=\"");
        sb.append(this.getMainSearchString() == null ? "" : this.getMainSearchString());
        sb.append("\", city=\"");
        sb.append(this.getCity() == null ? "" : this.getCity());
        sb.append("\", postCode=\"");
        sb.append(this.getPostCode() == null ? "" : this.getPostCode());
        sb.append("\", stateProvince=\"");
        sb.append(this.getStateProvince() == null ? "" : this.getStateProvince());
        sb.append("\", country=\"");
        sb.append(this.getCountry() == null ? "" : this.getCountry());
        sb.append("\", category=\"");
        sb.append(this.getCategory() == null ? "" : this.getCategory());
        sb.append("\"]");
        return sb.toString();
    }
}
