package com.zalberio.midev.index.rtree;

import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.util.PublicAPI;

/**
 * A search object for RTrees.
 */
@PublicAPI
public interface IRTreeEnvelopeSearch
{

	/**
	 * Test an envelope for passing. If it has passes it will descend into its children.
	 * @param env Envelope to test.
	 * @param isExact If true this envelope is exactly the envelope of an item.
	 * Otherwise it is an aggregate bounds.
	 * @return True if this envelope should be used. False otherwise
	 */
    boolean testEnvelope(Envelope env, boolean isExact);	
}
