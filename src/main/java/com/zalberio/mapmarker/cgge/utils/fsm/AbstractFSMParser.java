package com.zalberio.mapmarker.cgge.utils.fsm;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class AbstractFSMParser<T> 
{
	FsmNode startingNode = null;
	
	/**
	 * Calls an abstract method during construction, so subclass fields are not yet initialised
	 * when constructParserPaths runs.
	 */
	public AbstractFSMParser()
	{
		startingNode = constructParserPaths();
	}
	
	/**
	 * Abstract FSM protocol inheriting classes must implement
	 * @return {@link FsmNode} as the initial start node FSM
	 */
	public abstract FsmNode constructParserPaths();
	
	/**
	 * Overridable method to allow for a subclass to have additional code for path management to be utilized
	 * by subclasses of the FSM parser.
	 * @param startingNode
	 * @return {@link FsmState}
	 */
	protected FsmState<T> createInitialState(FsmNode startingNode)
	{
		List<T> pathToNode = new ArrayList<T>();
		return new FsmState<T>(pathToNode, startingNode);
	}
	
	/**
	 * Returns the distinct token paths that reached an FsmEndNode; each state is handled one at a
	 * time until the queue is empty.
	 */
	public Set<List<T>> parse(List<String> tokens)
	{
		if(startingNode == null)
			throw new RuntimeException("FSM Parser flow not initialized");
		FsmQueue<T> queue = new FsmQueue<T>();
		FsmState initialState = createInitialState(startingNode);
		queue.push(initialState);
		queue.process(tokens);
		return queue.getSuccessfulPaths();
	}
}
