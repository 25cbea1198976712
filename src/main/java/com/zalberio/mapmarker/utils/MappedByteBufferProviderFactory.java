/*
 * Lazily creates one shared IMappedByteBufferProvider, picking the threadsafe or single-threaded
 * kind from EngineThreadingModel on the first call. Later calls return that same instance.
 */
package com.zalberio.mapmarker.utils;

import com.zalberio.mapmarker.EngineThreadingModel;

/**
 * Determines the correct implementation of IMappedByteBufferProvider based on the
 * threadsafe property and returns a singleton factory
 */
class MappedByteBufferProviderFactory
{
	private MappedByteBufferProviderFactory()
	{
	}

	static IMappedByteBufferProvider getProvider()
	{
		// Double-checked locking: the volatile field is read outside the lock and again inside it,
		// so only one thread creates the provider.
		IMappedByteBufferProvider result = m_provider;
		if (result == null)
		{
			synchronized(mutex)
			{
				result = m_provider;
				if (result == null)
				{
					if (EngineThreadingModel.isThreadsafe())
					{
						result = m_provider = new ThreadsafeMappedByteBufferProvider();
					}
					else
					{
						result = m_provider = new SingleThreadedMappedByteBufferProvider();
					}
				}
			}
		}
		return result;
	}

	private static volatile IMappedByteBufferProvider m_provider;
	private static final Object mutex = new Object();
}
