package com.zalberio.mapmarker.core.browse;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;

/**
 * This inteface defines methods which are used by the browse geocoder
 * to access and otherwise assist in  processing address objects 
 * in memory.
 */

public interface IBrowseHelper{
	/**
	 * @param address Address to make into InternalBrowseAddress.
	 * @return InternalBrowseAddress
	 */
	public InternalBrowseAddress makeBrowseAddress (final Address address);
}
