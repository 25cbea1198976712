package com.zalberio.mapmarker.autosuggest.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An item of a singly linked list that only points back to its previous item,
 * so several tails can share the same earlier items.
 * Nodes cannot be inserted in a linked tail item but only between tail items.
 */
public abstract class LinkedTailItem implements Iterable<LinkedTailItem>{
	/**
	 * Null only for the head of a chain.
	 */
	private LinkedTailItem m_prev;
	/**
	 * Distance from the head; reverseIterator sizes its array from it, so it must match the real
	 * chain length.
	 */
	private int m_level;
	
	public LinkedTailItem(LinkedTailItem previous)
	{
		this.setPrevious(previous);
	}
	
	public LinkedTailItem previous(){
		return m_prev;
	}

	public LinkedTailItem getHead()
	{
		LinkedTailItem cur = this;
		LinkedTailItem last = null;
		while (cur != null)
		{
			last = cur;
			cur = cur.previous();
		}
		return last;		
	}
	/**
	 * Sets the previous item and recomputes this item's level (its distance from the head).
	 *
	 * @param p the new previous item, or null to make this item a head
	 */
	public void setPrevious(LinkedTailItem p){
		if (p != null){
			// The level is copied from p when the link is set and not updated if p's own chain
			// changes later, so relinking an item that other items already point to leaves their
			// levels stale.
			m_level = p.m_level +1;
		}
		else{
			m_level = 0;
		}
		m_prev = p;
	}

	/**
	 * Iteration from this item back to the head
	 * of the tail item sequence.
	 * @return an iterator starting at this item
	 */
	public Iterator<LinkedTailItem> iterator() {
		return new LinkedItemIt(this);
	}

	/**
	 * Allows us to iterate in the reverse direction without having to 
	 * recurse or anything clever. Just builds a bucket to hold all the tails and then 
	 * iterates over these. 
	 * 
	 * @return an iterator starting at the head and ending at this item
	 */
	public Iterator<LinkedTailItem> reverseIterator(){
		
		// A level of 2 gives an array of 3 filled back to front, so the array runs head first.
		LinkedTailItem[] its = new LinkedTailItem[m_level + 1];
		LinkedTailItem item  = this;
		int i = m_level;
		while (i >= 0){
			its[i] = item;
			item = item.m_prev;
			i--;
		}
		return new ArrayIterator<LinkedTailItem>(its);
	}

	/**
	 * 
	 * Finds the instance (by identity, not equality) among the previous items
	 * and replaces it in the chain with the given item.
	 * 
	 * @return true if the item has been replaced, false if it was not found
	 */
	public <T extends LinkedTailItem> boolean replace(LinkedTailItem replace, LinkedTailItem with)	
	{
		LinkedTailItem cur  = this;
		
		while (cur != null){
		
			LinkedTailItem prev = cur.previous();
			
			// Compares by identity; the head itself is never checked as a replace target because
			// only previous links are tested.
			if (prev == replace){
				// Links the new item to what came before the old one, so the old item drops out of
				// this chain; done first so that cur's level is computed from with's new level.
				with.setPrevious(prev.previous());
				cur.setPrevious(with);
				return true;
			}
			cur = prev;			
		}
		return false;
	}
	
	
	private static class LinkedItemIt extends ReadOnlyIterator<LinkedTailItem>
	{		
		private LinkedTailItem m_nextLink;
		
		public LinkedItemIt(LinkedTailItem startItem){
			
			m_nextLink = startItem;
		}
		
		public boolean hasNext(){
			
			return m_nextLink != null;
		}
		
		public LinkedTailItem next(){
			
			if (!hasNext()){
				throw new NoSuchElementException();
			}
			
			LinkedTailItem c = m_nextLink;
			// Walks toward the head and stops after the head, whose previous link is null.
			m_nextLink = m_nextLink.m_prev;
			return c;		
		}
	}

	
}
