package com.zalberio.mapmarker.common.dp;

/**
 * A simple interface for updating the progress bar
 */

public interface IProgressBarUpdater
{

	/**
	 * Called with the current record position. It may throw UserCancelledRuntimeException to abort
	 * processing.
	 */
	void update(int currentRecordInFile) throws UserCancelledRuntimeException;

}
