/*
 * Builds browse addresses by wrapping each supplied Address in a new DEU_InternalBrowseAddress;
 * the class holds no fields, so one instance can serve any number of calls.
 */
package com.zalberio.mapmarker.DEU.browse;

import com.zalberio.mapmarker.DEU.DEU_InternalBrowseAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.core.browse.IBrowseHelper;

public class DEU_BrowseHelper implements IBrowseHelper
{

	public DEU_BrowseHelper() 
	{
		super();
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.core.browse.IBrowseHelper#makeBrowseAddress(com.zalberio.mapmarker.common.Address)
	 */
	public InternalBrowseAddress makeBrowseAddress(Address poa) 
	{
		InternalBrowseAddress returnAddress;
		returnAddress = new DEU_InternalBrowseAddress(poa);
		return returnAddress;
	}

}
