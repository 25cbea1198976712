/*
 * Gives an RTree the envelope that each RTreeKey captured when it was built, through one shared
 * instance from getInstance.
 */
package com.zalberio.midev.index.rtree;

import com.zalberio.midev.geometry.Envelope;

public class RTreeKeyDecorator<T> implements IEnvelopeDecorator<RTreeKey<T>>
{
	private static RTreeKeyDecorator m_singleton = new RTreeKeyDecorator();

	@SuppressWarnings("unchecked")
	public static RTreeKeyDecorator getInstance()
	{
		return m_singleton;
	}

	/**
	 * Private, so the object held by getInstance is the only instance.
	 */
	private RTreeKeyDecorator()
	{

	}

	public Envelope getEnvelope(final RTreeKey<T> data)
	{
		return data.getEnvelope();
	}
}
