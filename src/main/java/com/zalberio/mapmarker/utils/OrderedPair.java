/*
 * Pairs an object with an int rank. Sorting compares the rank alone, while equals and hashCode
 * also use the object. As a result, two pairs with equal rank compare as 0 yet can still be
 * unequal.
 */
package com.zalberio.mapmarker.utils;

public class OrderedPair<T> implements Comparable {
	private T m_obj;
	private int m_order;
	
	public OrderedPair(int order, T obj) {
		m_order = order;
		m_obj = obj;
	}
	
	@Override
	public int compareTo(Object o) {
		OrderedPair tmp = (OrderedPair) o;
		return m_order - tmp.m_order;
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof OrderedPair)) {
			return false;
		}
		
		OrderedPair tmp = (OrderedPair) o;
		return m_obj.equals(tmp.m_obj) && m_order == tmp.m_order;
	}
	
	@Override
	public int hashCode() {
		return 9973 * m_order + m_obj.hashCode();
	}
	
	public T getObject() {
		return m_obj;
	}
	
	public int getOrder() {
		return m_order;
	}
}
