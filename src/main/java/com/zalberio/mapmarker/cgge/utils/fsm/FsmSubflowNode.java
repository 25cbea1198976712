package com.zalberio.mapmarker.cgge.utils.fsm;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Used for adding FSM subflow path nodes, the result paths are appended to the ends of parent processing path.
 *
 */
public class FsmSubflowNode<T> implements FsmNode
{
	FsmNode subflow;
	Set<FsmNode> children = new HashSet<FsmNode>();
	
	/**
	 * Constructor takes the start of the subflow path instance
	 * that will be processed through the path to obtain further
	 * appendable paths
	 */
	public FsmSubflowNode(FsmNode subflow)
	{
		this.subflow = subflow;
	}
	
	public void addChild(FsmNode child)
	{
		children.add(child);
	}
	
	/**
	 * Process the request parser state against the current FSM path 
	 */
	public void process(List<String> parserTokens, FsmQueue processingQueue, FsmState parserState)
	{
		// create seperate processing queue for the subflow 
		// and populate it's starting node as the path to follow
		FsmQueue subflowQueue = new FsmQueue();
		// The subflow starts from the current path, so its results already include the parent's
		// prefix.
		subflowQueue.push(new FsmState(parserState.getCurrentPath(), subflow));
		
		// process the subflow 
		subflowQueue.process(parserTokens);
		
		// iterate through the subflow successful paths
		for(Object pathObj : subflowQueue.getSuccessfulPaths())
		{
			List<T> path = (List<T>)pathObj;
			// queue up the childen with the new result path 
			for(FsmNode child : children)
			{
				processingQueue.push(new FsmState(path, child));
		    }
	    }
    }
}
