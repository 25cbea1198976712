package com.zalberio.mapmarker.CAN.dp.merge.close;

import com.zalberio.mapmarker.CAN.dp.merge.IRangeMergeHandler;

/**
 * A simple non-thread safe wrapper class for providing easy
 * reference to a merge source, merge handler and merger.
 */

public class CloseMatchHelper
    implements ICloseMatchHelper
{
	/**
	 * Holds references only; nothing is copied or checked, so any of the three may be null if the
	 * caller passes null.
	 */
	private ICloseMatchMergeSource m_mergeSource;
	private CloseMatchMerger m_merger;
	private IRangeMergeHandler m_mergeHandler;

	public CloseMatchHelper(ICloseMatchMergeSource mergeSource,
	                        CloseMatchMerger merger,
	                        IRangeMergeHandler mergeHandler)
	{
		m_mergeSource = mergeSource;
		m_merger = merger;
		m_mergeHandler = mergeHandler;
	}

	public ICloseMatchMergeSource getMergeSource() {
		return m_mergeSource;
	}

	public CloseMatchMerger getMerger() {
		return m_merger;
	}

	public IRangeMergeHandler getMergeHandler() {
		return m_mergeHandler;
	}
}
