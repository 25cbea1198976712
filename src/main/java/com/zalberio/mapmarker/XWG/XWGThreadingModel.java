package com.zalberio.mapmarker.XWG;

public class XWGThreadingModel {

	private static volatile XWGThreadingModel model = null;

	/** the number of threads to use when performing hybrid matching */
	private static int threadCount = 1;

	/**
	 * Private constructor to prevent default instantiation
	 */
	private XWGThreadingModel() {
		// nothing
	}

	/**
	 * set the number of threads to route requests through
	 * <p><i>NOTE: can ONLY be set once per use of XWG</i></p>
	 * @param count number of threads to use
	 * @return <code>true</code> when the setting is honored, <code>false</code>
	 *         when it has already been set and this call is made again.  Once
	 *         the value is set ONLY ONE time, any attempts to override the setting
	 *         will return <code>false</code> and ignore the new setting
	 */
	public static boolean setThreads(int count) {
		// The value can be set only once. The first call creates the model even when count is not
		// positive, and that call leaves the count at 1 and returns false.
		if ( model == null ) {
			synchronized(XWGThreadingModel.class) {
				if ( model == null ) {    // checked again under the lock
					model = new XWGThreadingModel();
					if ( count > 0 ) {
						threadCount = count;
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * getter for the number of threads for use in hybrid matching
	 * @return the number of threads to use
	 */
	public static int getThreadCount() {
		// threadCount is not volatile. A reader is sure to see the set value only if it reads
		// model first or runs after setThreads.
		return threadCount;
	}
}
