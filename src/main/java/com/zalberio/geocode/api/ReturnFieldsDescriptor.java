/*
 * Selects which extra data a response carries: custom fields, either all of them or a chosen set
 * of keys, and flags for the match descriptor, street address fields and unit information.
 */
package com.zalberio.geocode.api;

import java.io.Serializable;
import java.util.Set;

/**
 * Defines a list of the custom input fields which should be included in the response.
 */

public interface ReturnFieldsDescriptor
	extends Serializable
	{

	/**
	 * The all-fields flag and the key set are separate properties, so a key set may still be held
	 * while the flag is true.
	 */
	public boolean isReturnAllCustomFields();

	public void setReturnAllCustomFields(boolean aReturnAllCustomFields);

	/**
	 * A Set, so a key added twice is kept only once.
	 */
	public Set<String> getKeysOfCustomFieldsToReturn();

	public void setKeysOfCustomFieldsToReturn(Set<String> aKeysOfCustomFieldsToReturn);

	public boolean isReturnMatchDescriptor();

	public void setReturnMatchDescriptor(boolean aReturnMatchDescriptor);

	public boolean isReturnStreetAddressFields();

	public void setReturnStreetAddressFields(boolean aReturnStreetAddressFields);

	public boolean isReturnUnitInformation();
	
	public void setReturnUnitInformation(boolean aReturnUnitInformation);

	}
