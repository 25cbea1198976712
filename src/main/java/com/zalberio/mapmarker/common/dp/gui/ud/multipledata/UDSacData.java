package com.zalberio.mapmarker.common.dp.gui.ud.multipledata;

import com.zalberio.mapmarker.common.dp.binary.SacData;

/**
 * Exactly the same as SacData, but this gives access to the addSac function.
 *
 * @see UDSac2FnCombiner
 *
 */
public class UDSacData extends SacData
{	
	/**
	 * Overridden only to make addSac reachable from this package.
	 */
	@Override
	public void addSac(int sac)
	{
		super.addSac(sac);
	}
}
