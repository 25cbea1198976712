/*
 * Gives each search node a proxy distance that orders and prunes the traversal.
 */
package com.zalberio.midev.util.nearest;

public interface INearestNode {
	/**
	 * Nodes are expanded only while this is at most the best candidate's distance.
	 */
	public double getProxyDistanceToBounds();
}
