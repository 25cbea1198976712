/*
 * Entry node of an FSM: processing it consumes no token and pushes one new state per child, each
 * starting from the current path.
 */
package com.zalberio.mapmarker.cgge.utils.fsm;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The initial FSM path Node instance
 */
public class FsmStartNode implements FsmNode 
{
	Set<FsmNode> children = new HashSet<FsmNode>();
	
	public FsmStartNode()
	{

	}
	
	public void addChild(FsmNode child)
	{
		children.add(child);
	}
	
	public void process(List<String> parserTokens, FsmQueue processingQueue, FsmState parserState)
	{
		for(FsmNode child : children)
		{
			// FsmState copies the path, so each child extends its own list. HashSet iteration
			// leaves push order unspecified.
			processingQueue.push(new FsmState(parserState.getCurrentPath(), child));
		}
	}
}
