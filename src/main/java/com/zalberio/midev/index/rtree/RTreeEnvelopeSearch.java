package com.zalberio.midev.index.rtree;

import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.util.PublicAPI;

/**
 * A very simple IRTreeEnvelopeSearch.
 */
@PublicAPI
public final class RTreeEnvelopeSearch implements IRTreeEnvelopeSearch
{
	private final Envelope m_env;

	/**
	 * @param env Envelope to be searched for.
	 * All insert envelopes that intersect this envelope will be returned.
	 */
	public RTreeEnvelopeSearch(Envelope env)
	{
		// The envelope is held by reference, so changing it afterwards changes the search.
		m_env = env;
	}

	public boolean testEnvelope(Envelope env, boolean isExact)
	{
		// isExact is ignored: leaf entries and aggregate bounds use the same intersection test.
		return m_env.intersects(env);
	}
}
