package com.zalberio.mapmarker.cgge.utils.fsm;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to provide a storage instance, i.e. a FSM Node and the path 
 * that has been taken to reach the Node, for use while parsing a set of tokens.
 */
public class FsmState<T> 
{
	List<T> path = new ArrayList<T>();
	FsmNode node;
	
	/**
	 * The path is copied so that extending it for one branch cannot change the path of sibling
	 * states.
	 */
	public FsmState(List<T> pathToState, FsmNode node)
	{
		// note: FSMState must always create it's own List<T> object to avoid contamination, 
		// becase other FSMState instances also hold references to this object.
		this.path.addAll(pathToState);
		this.node = node;
	}
	
	/**
	 * Path taken so far in the FSM
	 * @return List<T>
	 */
	public List<T> getCurrentPath()
	{
		return path;
	}
	
	/**
	 * The current FSM path node
	 * @return {@link FsmNode}
	 */
	public FsmNode getNode()
	{
		return node;
	}
}
