package com.zalberio.mapmarker.cgge.utils.fsm;

import java.util.List;

/**
 * Nodes extend the search by pushing new states onto the queue; a node that pushes nothing ends
 * its branch.
 */
public interface FsmNode 
{
	/**
	 * Performs required processing and updates to the parser state 
	 * before adding parser state objects to the processing queue.
	 * 
	 * @param parserTokens		the tokens to be parsed
	 * @param processingQueue	the reference processing queue used to add further possible future parser state instances
	 * @param parserState		the state of the path being processed
	 */
	public void process(List<String> parserTokens, FsmQueue processingQueue, FsmState parserState);
}
