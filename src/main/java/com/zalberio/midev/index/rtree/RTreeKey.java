package com.zalberio.midev.index.rtree;

import com.zalberio.midev.geometry.Envelope;

/**
 * More natural capsule type for managing insert data. This will generally
 * be managed by an application.
 * @param <E> Type of data being stored.
 */
public class RTreeKey<E>
{
	private final Envelope m_env;
	private final E m_data;

    /**
     * The envelope is computed once here, so later changes to the data do not move the key inside
     * the tree.
     */
    public RTreeKey(final E data, final IEnvelopeDecorator<E> decorator )
	{
		m_data = data;
		m_env = decorator.getEnvelope(data);
		if(m_env == null)
		{
			// A null envelope is rejected so getEnvelope never returns null.
			throw new IllegalArgumentException();
		}
	}


	public Envelope getEnvelope()
	{
		return m_env;
	}

	public E getData()
	{
		return m_data;
	}
}
