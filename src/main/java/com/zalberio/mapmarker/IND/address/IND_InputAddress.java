/*
 * Extends the input address with a map of candidate place-name strings keyed by generated
 * street-level field types. The copy constructor creates the map, addProbablePOIsToContainer fills
 * it, and getProbablePOIContainer exposes a read-only view.
 */
package com.zalberio.mapmarker.IND.address;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class IND_InputAddress extends InputAddress 
{
	private Map<FieldType, String > m_CustomPlacenameFeilds;
	
	public IND_InputAddress() 
	{
		super();
	}
	
	/**
	 * @param mainAddress
	 * @param postAddress
	 */
	public IND_InputAddress(String mainAddress, String postAddress) 
	{
		super(mainAddress, postAddress);
	}
	
	public IND_InputAddress(InputAddress address)
	{
		super.copy(address);
		m_CustomPlacenameFeilds = new HashMap<FieldType, String >(4);
	}
	
	/**
	 * Returns the probable poi container
	 */
	public Map<FieldType, String > getProbablePOIContainer()
	{
		return Collections.unmodifiableMap(m_CustomPlacenameFeilds);
	}

	/**
	 * Adds POIs to container
	 * @param probablePOIs
	 */
	public void addProbablePOIsToContainer(String[] probablePOIs) 
	{
		for(int i = 0; i < probablePOIs.length - 1 ; i++) 
		{
			FieldType customPlacenameFeild;
			// Field ids start at 29 and rise with the index, so index 0 gets id 29 and name
			// place_name_0, and index 1 gets 30 and place_name_1.
			customPlacenameFeild = new FieldType(29 + i, FieldType.FieldLevel.LEVEL_STREET, "place_name_" + i);
			m_CustomPlacenameFeilds.put(customPlacenameFeild, probablePOIs[i]);
		}
		
	}
	
	
}
