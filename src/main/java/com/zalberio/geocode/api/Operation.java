/*
 * Describes one operation by name, with its required and optional inputs, its outputs, and the
 * support levels whose descriptors carry updated input and output lists for particular countries
 * and data levels.
 */
package com.zalberio.geocode.api;

import java.util.List;

/**
 * Describes operation with its descriptor, inputs and outputs.
 */
public interface Operation {

	public String getName();

	public void setName(String aName);

	public List<InputParam> getRequiredInput();

	public void setRequiredInput(List<InputParam> aRequiredInput);

	public List<InputParam> getOptionalInput();

	public void setOptionalInput(List<InputParam> aOptionalInput);

	public List<OutputParam> getOutput();

	public void setOutput(List<OutputParam> aOutput);

	public List<SupportLevelDescriptor> getLevelsOfSupport();

	public void setLevelsOfSupport(List<SupportLevelDescriptor> aLevels);

	}
