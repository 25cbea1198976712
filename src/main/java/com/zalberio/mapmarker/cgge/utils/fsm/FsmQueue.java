package com.zalberio.mapmarker.cgge.utils.fsm;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * This class provides the mechanism processing the FSM paths against 
 * parsing tokens and queuing up successful paths.
 */
public class FsmQueue<T>
{
	/**
	 * A set, so identical paths found through different routes are reported once.
	 */
	private Set<List<T>> successfulPaths = new HashSet<List<T>>();
	private LinkedList<FsmState> processingQueue = new LinkedList<FsmState>();
	
	/**
	 * Process the queue against the supplied tokens
	 * 
	 * @param parserTokens	the parsing token input for the parser
	 */
	public void process(List<String> parserTokens)
	{
		// Nodes may push more states while this runs; the loop ends only when none are left.
		while(!isEmpty())
		{
			FsmState instance = pop();
			instance.getNode().process(parserTokens, this, instance);
		}
	}
	 
	/**
	 * Queues up the parser state for processing
	 * @param parserStateInstance
	 */
	public void push(FsmState parserStateInstance)
	{
		// Pushed at the front and popped from the front, so exploration is depth-first.
		processingQueue.addFirst(parserStateInstance);
	}
	
	/**
	 * Removes the next parser state instance from the queue
	 * @return {@link FsmState} instance
	 */
	public FsmState pop()
	{
		return processingQueue.pop();
	}
	
	/**
	 * Determine if the queue has been processed
	 * @return Boolean
	 */
	public boolean isEmpty()
	{
		return processingQueue.isEmpty();
	}
	
	/**
	 * Adds a resultant successful path to FSM
	 * @param path
	 */
	public void addSuccessfulPath(List<T> path)
	{
		// Null paths are ignored rather than stored.
		if(path == null)
			return;
		successfulPaths.add(path);
	}
	
	/**
	 * Gets the resultant successful paths run through the FSM
	 * @return Set<List<T>>
	 */
	public Set<List<T>> getSuccessfulPaths()
	{
		return successfulPaths;
	}
}
