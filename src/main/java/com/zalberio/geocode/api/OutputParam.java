/*
 * Describes one output parameter of an operation by its name, its description and a type given as
 * a string.
 */
package com.zalberio.geocode.api;

/**
 * Output parameter base descriptor.
 */
public interface OutputParam {

	public String getName();

	public void setName(String aName);

	public String getDescription();

	public void setDescription(String aDescription);

	public String getType();

	public void setType(String aType);

}
