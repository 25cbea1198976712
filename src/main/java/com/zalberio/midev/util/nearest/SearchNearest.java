package com.zalberio.midev.util.nearest;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * A nearest neighbor searching utility.
 * 
 * This is an implementation of the Hjaltason / Samet
 * incremental nearest neighbor search algorithm in
 * the Builder design pattern style. 
 * 
 * You configure the object to search with reasonable defaults.
 * 
 * You can then obtain a stream of nearest neighbors via sequential calls to next()
 * 
 *
 * @param <E> The interface type of the object to search. Must implement INearestNode.
 */
public final class SearchNearest<E extends INearestNode> {
	
	private final ICandidateProcessor<E> m_candidateProcessor;
	
	private final double m_maxProxyDistance;
	
	private final PriorityQueue<E> m_progressQueue
		= new PriorityQueue<E>(10, new BoundsComparable());
	
	/**
	 * Counts down once per returned result.
	 */
	private int m_candidatesLeftToReturn;
	
	private SearchNearest(
			final Collection<E> rootNodes,
			final ICandidateProcessor<E> candidateProcessor,
			final int maximumCandidates,
			final double maxProxyDistance) {
		m_candidateProcessor = candidateProcessor;
		m_maxProxyDistance = maxProxyDistance;
		m_candidatesLeftToReturn = maximumCandidates;
		// Root nodes farther than the maximum distance stay queued but are never expanded.
		m_progressQueue.addAll(rootNodes);
	}
	
	
	/**
	 * Returns the next nearest candidate, or null when the search is exhausted, out of range or
	 * over the candidate limit.
	 */
	public E next() {
		// A maximum of zero or less makes every call return null.
		if (m_candidatesLeftToReturn <= 0) {
			return null;
		}
		runProcessingLoop();
		// Stopping here sets the remaining count to zero, so later calls return null without
		// running the loop again.
		if (m_candidateProcessor.isEmpty() || m_candidateProcessor.getBestProxyDistance() > m_maxProxyDistance) {
			m_candidatesLeftToReturn = 0;
			return null;
		}
		final E result = m_candidateProcessor.removeBestCandidate();
		--m_candidatesLeftToReturn;
		return result;
	}
	
	
	private void runProcessingLoop() {
		// The loop stops once the nearest unexpanded node lies farther than the best candidate,
		// because nothing below it can beat that candidate. The best candidate is then known to be
		// the nearest remaining.
		while (!m_progressQueue.isEmpty()
				// Lowest progress queue candidate must be within boundary
				&& m_progressQueue.peek().getProxyDistanceToBounds() <= m_maxProxyDistance 
				&& (m_candidateProcessor.isEmpty()
						|| m_progressQueue.peek().getProxyDistanceToBounds()
						<= m_candidateProcessor.getBestProxyDistance())) {
			final E node = m_progressQueue.remove();
			final List<E> childNodes = m_candidateProcessor.processNode(node);
			// Children re-enter the queue ordered by bound distance, so expansion interleaves
			// across subtrees instead of going depth first.
			m_progressQueue.addAll(childNodes);
		}
	}
	
	/**
	 * Returns a builder to build the nearest neighbor search.
	 * Starting with one root node.
	 * 
	 * @param rootNode The root node to use.
	 * @param candidateProcessor The candidate processor.
	 * @return A Builder to configure the object.
	 */
	public static <E extends INearestNode> Builder<E> newBuilder(
			final E rootNode,
			final ICandidateProcessor<E> candidateProcessor) {
		return new Builder<E>(Collections.singleton(rootNode), candidateProcessor);
	}
	
	
	/**
	 * Returns a builder to build the nearest neighbor search.
	 * Starting with several root nodes.
	 * 
	 * @param rootNodes The root nodes to use.
	 * @param candidateProcessor The candidate processor.
	 * @return A Builder to configure the object.
	 */
	public static <E extends INearestNode> Builder<E> newBuilder(
			final Collection<E> rootNodes,
			final ICandidateProcessor<E> candidateProcessor) {
		return new Builder<E>(rootNodes, candidateProcessor);
	}
	
	public static class Builder<E extends INearestNode> {
		private final Collection<E> m_rootNodes;
		private final ICandidateProcessor<E> m_candidateProcessor;
		/**
		 * Infinity and Integer.MAX_VALUE mean no limit, since every finite distance passes and the
		 * count never runs out in practice.
		 */
		private double m_maximumDistance = Double.POSITIVE_INFINITY;
		private int m_maximumCandidates = Integer.MAX_VALUE;
		
		public Builder(final Collection<E> rootNodes,
				final ICandidateProcessor<E> candidateProcessor) {
			m_rootNodes = rootNodes;
			m_candidateProcessor = candidateProcessor;
		}
		
		public Builder<E> withMaximumProxyDistance(final double maximumProxyDistance) {
			m_maximumDistance = maximumProxyDistance;
			return this;
		}
		
		public Builder<E> withMaximumCandidates(final int maximumCandidates) {
			m_maximumCandidates = maximumCandidates;
			return this;
		}
		
		public SearchNearest<E> build() {
			return new SearchNearest<E>(
					m_rootNodes, m_candidateProcessor,
					m_maximumCandidates, m_maximumDistance); 
		}
	}
	
	private static class BoundsComparable implements Comparator<INearestNode> {
		@Override
		public int compare(final INearestNode o1,
				final INearestNode o2) {
			final double d1 = o1.getProxyDistanceToBounds();
			final double d2 = o2.getProxyDistanceToBounds();
			// NaN compares equal to everything, which would leave the queue order undefined.
			return d1 < d2 ? -1 : (d1 > d2 ? 1 : 0);
		}
	}
}
