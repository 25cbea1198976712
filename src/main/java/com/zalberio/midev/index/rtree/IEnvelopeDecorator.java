package com.zalberio.midev.index.rtree;

import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.util.PublicAPI;

/**
 * An interface to give envelopes to RTree inserts.
 * @param <E> Type of insert 
 */
@PublicAPI
public interface IEnvelopeDecorator<E>
{
	/**
	 * @param item An object being inserted into the tree.
	 * @return The envelope of the object.
	 */
    Envelope getEnvelope(E item);

}
