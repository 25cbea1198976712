package com.zalberio.mapmarker.addressparser;

import java.util.ArrayList;

/**
 * An abstract base class for IAddress instances.
 *
 *
 */
public abstract class AbstractAddress implements IAddress
{
	/**
	 * @return an array of field names that can be used to reference each of the address
	 *         attributes
	 */
	public static String[] getFieldArray()
	{
		// The shared ADDRESS_FIELDS array is returned itself, so any change a caller makes to an
		// element is seen by every other user of the field list.
		return ADDRESS_FIELDS;
	}

	/**
	 * @param field  The field to check for validity
	 * @return true if the specified field is a valid address attribute
	 */
	public static boolean isValidField(String field)
	{
		if(field==null || field.trim().length()==0)
			return false;
		// The comparison ignores case, so "mainaddress" and "MAINADDRESS" both count as valid.
		// Untrimmed input does not, because only the emptiness check trims.
		ArrayList addressFieldList = new ArrayList();
		for(int i=0; i<ADDRESS_FIELDS.length; i++)
			addressFieldList.add(ADDRESS_FIELDS[i].toLowerCase());
		return addressFieldList.contains(field.toLowerCase());
	}

}
