package com.zalberio.midev.util.nearest;

import java.util.List;

/**
 * Interface implemented by candidate processors.
 * A candidate processor gets fed a stream of tree nodes
 * from which it remembers which of the candidates is the closest.
 *
 * @param <E> The type of the nodes that the candidate processor needs to deal with.
 */
public interface ICandidateProcessor<E extends INearestNode> {
	
	/**
	 * Gets the lowest proxy distance of all the candidate objects.
	 * 
	 * @return The best distance.
	 */
	public double getBestProxyDistance();
	
	/**
	 * Processes a node. Returns a list of child nodes that need
	 * further processing.
	 * 
	 * @param node The node to process
	 * @return A list of child nodes to further process
	 */
	public List<E> processNode(E node);
	
	
	/**
	 * Removes and returns the best candidate from the candidate list.
	 * 
	 * @return The best candidate.
	 */
	public E removeBestCandidate();
	
	/**
	 * Returns true if the candidate queue is empty.
	 * 
	 * @return true if the candidate queue is empty.
	 */
	public boolean isEmpty();
}
