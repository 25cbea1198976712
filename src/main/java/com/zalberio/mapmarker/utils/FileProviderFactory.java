/*
 * Chooses, once at class initialization, a threadsafe or non-threadsafe IFileProvider by
 * EngineThreadingModel.isThreadsafe() and hands that one instance to every caller.
 */
package com.zalberio.mapmarker.utils;

import com.zalberio.mapmarker.EngineThreadingModel;

public class FileProviderFactory
{
	private static IFileProvider m_provider;

	static
	{
		if (EngineThreadingModel.isThreadsafe())
		{
			m_provider = new ThreadsafeFileProvider();
		}
		else
		{
			m_provider = new NonThreadsafeFileProvider();
		}
	}

	private FileProviderFactory()
	{
	}

	public static IFileProvider getFileProvider()
	{
		return m_provider;
	}
}
