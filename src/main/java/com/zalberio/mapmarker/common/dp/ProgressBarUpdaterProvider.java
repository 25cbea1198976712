package com.zalberio.mapmarker.common.dp;

/**
 * Holds the IProgressBarUpdater instance, defaults to a no-op implementation.
 */
public class ProgressBarUpdaterProvider
{
    /**
     * Static and shared across the process; it starts as a no-op so callers never need a null
     * check.
     */
    private static IProgressBarUpdater m_updater = new NoOpProgressBarUpdater();

    public static void assignProgressBarUpdater(IProgressBarUpdater updater)
    {
    	// Replaces the updater for every later caller; a null argument is stored as given.
    	m_updater = updater;
    }

    public static IProgressBarUpdater getUpdaterInstance()
    {
	    return m_updater;
    }
}
