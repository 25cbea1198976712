package com.zalberio.arcgis.rest;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * One suggestion entry: the display text plus the magicKey that goes with it.
 */
public class Suggestion implements Serializable {
	private String text;
	private String magicKey;
	private boolean isCollection;
	/**
	 * sourceDataset and country are excluded from JSON by Jackson, so they are never written out
	 * or read in.
	 */
	@JsonIgnore
	private String sourceDataset;
    @JsonIgnore
	private String country;

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * @return the sourceDataset
	 */
	public String getSourceDataset() {
		return sourceDataset;
	}

	/**
	 * @param sourceDataset the sourceDataset to set
	 */
	public void setSourceDataset(String sourceDataset) {
		this.sourceDataset = sourceDataset;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return the magicKey
	 */
	public String getMagicKey() {
		return magicKey;
	}

	/**
	 * @param magicKey the magicKey to set
	 */
	public void setMagicKey(String magicKey) {
		this.magicKey = magicKey;
	}

	/**
	 * @return the isCollection
	 */
	public boolean isCollection() {
		return isCollection;
	}

	/**
	 * @param isCollection the isCollection to set
	 */
	@JsonAlias("isCollection")
	public void setCollection(boolean isCollection) {
		this.isCollection = isCollection;
	}

}
