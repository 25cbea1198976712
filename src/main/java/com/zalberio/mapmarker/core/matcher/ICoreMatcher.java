/*
 * Gives access to the replaceable match handler that matching and segment pruning call.
 */
package com.zalberio.mapmarker.core.matcher;

public interface ICoreMatcher {
    IMatcherHandler getMatcherHandler();
	void setMatcherHandler(IMatcherHandler handler);
}
