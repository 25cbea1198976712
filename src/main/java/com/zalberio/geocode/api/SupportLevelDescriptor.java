/*
 * Describes one level of support for an operation: a base object, a data level held as an int, the
 * countries it covers, and updated lists of required input, optional input and optional output for
 * that level. It pairs with Operation, whose input and output lists these updated lists correspond
 * to.
 */
package com.zalberio.geocode.api;

import java.util.List;

/**
 * Describes level of support for the operation: countries + data level. Includes resources which will be required to support this operation.
 */

public interface SupportLevelDescriptor
	{

	/**
	 * Each constant is a distinct single bit, so levels can be combined with bitwise OR and tested
	 * with AND: DATA_POSTAL_CENTROID | DATA_STREET_SEGMENT is 0x0005, and 0x0005 &
	 * DATA_ADDRESS_POINT is 0, so the address point level is not in that set.
	 */
	public static final int DATA_POSTAL_CENTROID                = 0x0001;
	public static final int DATA_GEOGRAPHIC_CENTROID            = 0x0002;
	public static final int DATA_STREET_SEGMENT                 = 0x0004;
	public static final int DATA_ADDRESS_POINT                  = 0x0008;
	public static final int DATA_POSTAL_EXTENSION_CENTROID      = 0x0010;
	public static final int DATA_GEOGRAPHIC_AREA1_CENTROID      = 0x0020;
	public static final int DATA_GEOGRAPHIC_AREA2_CENTROID      = 0x0040;
	public static final int DATA_GEOGRAPHIC_AREA3_CENTROID      = 0x0080;
	public static final int DATA_GEOGRAPHIC_AREA4_CENTROID      = 0x0100;

	public String getBaseObject();

	public void setBaseObject(String aBaseObject);

	/**
	 * A plain int that can carry any combination of the nine DATA_ bits above, the highest being
	 * 0x0100.
	 */
	public int getSupportedDataLevel();
	
	public void setSupportedDataLevel(int aSupportedDataLevel);

	public List<String> getCountries();

	public void setCountries(List<String> aCountries);
	
	public List<InputParam> getUpdatedRequiredInput();
	
	public void setUpdatedRequiredInput(List<InputParam> aUpdatedRequiredInput);
	
	public List<InputParam> getUpdatedOptionalInput();
	
	public void setUpdatedOptionalInput(List<InputParam> aUpdatedOptionalInput);
	
	/**
	 * Only the optional output has an updated list here; there is no updated required output.
	 */
	public List<OutputParam> getUpdatedOptionalOutput();
	
	public void setUpdatedOptionalOutput(List<OutputParam> aUpdatedOptionalOutput);

	}
