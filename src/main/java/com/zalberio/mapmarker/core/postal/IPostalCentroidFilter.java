package com.zalberio.mapmarker.core.postal;

import com.zalberio.mapmarker.IHandler;

import java.util.List;

/**
 * Implementations read the parsed addresses, the match results and the filter rules from the
 * handler.
 */
public interface IPostalCentroidFilter {

	/**
	 * @param handler the handler holding the match results
	 */
	public List filterPostalCloseMatches(IHandler handler);
}
