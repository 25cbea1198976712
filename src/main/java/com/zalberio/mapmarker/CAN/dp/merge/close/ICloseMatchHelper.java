package com.zalberio.mapmarker.CAN.dp.merge.close;

import com.zalberio.mapmarker.CAN.dp.merge.IRangeMergeHandler;

/**
 * Interface for simple class that contains a merge source,
 * merge handler and close match merger together for easy
 * reference.
 *
 */

public interface ICloseMatchHelper
{
	/**
	 * Get the merge source
	 *
	 * @return get the merge source.  Can not be null.
	 */
	public ICloseMatchMergeSource getMergeSource();

	/**
	 * Get the merger
	 *
	 * @return get the merger.  Can not be null.
	 */
	public CloseMatchMerger getMerger();

	/**
	 * Get the merge handler
	 *
	 * @return get the merge handler.  Can not be null.
	 */
	public IRangeMergeHandler getMergeHandler();
}
