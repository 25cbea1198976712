package com.zalberio.mapmarker.cgge.utils.fsm;

import java.util.List;

/**
 * Marks the end of possible paths in the FSM, adds current node path to the 
 * processing queue of successful paths.
 *
 */
public class FsmEndNode implements FsmNode
{
	public FsmEndNode()
	{

	}
	
	public void process(List<String> parserTokens, FsmQueue processingQueue, FsmState currentState)
	{
		// compare this path with the tokens provided, if same add to successful paths.
		// this is incase there are multiple End Nodes in the FSM paths
		if(currentState.getCurrentPath().size() == parserTokens.size()){
			processingQueue.addSuccessfulPath(currentState.getCurrentPath());
		}
	}
}
