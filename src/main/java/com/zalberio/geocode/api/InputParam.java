/*
 * Describes one input parameter of an operation as plain strings: name, description, type, default
 * value and low and high bounds, plus the allowed values, each paired with a description.
 */
package com.zalberio.geocode.api;

import com.zalberio.geocode.Pair;

import java.io.Serializable;
import java.util.List;

/**
 * Input parameter descriptor
 */

public interface InputParam
	extends Serializable
	{

	public String getName();

	public void setName(String name);

	public String getDescription();

	public void setDescription(String description);

	public String getType();

	public void setType(String aType);

	public String getDefaultValue();

	public void setDefaultValue(String defaultValue);

	/**
	 * The bounds are Strings like the default value, so any numeric range check must parse them
	 * first.
	 */
	public String getLowBoundary();

	public void setLowBoundary(String lowBoundary);

	public String getHighBoundary();

	public void setHighBoundary(String highBoundary);

	public List<Pair<String, String>> getAllowedValuesWithDescriptions();

	public void setAllowedValuesWithDescriptions(List<Pair<String, String>> allowedValuesWithDescriptions);
	
	};
