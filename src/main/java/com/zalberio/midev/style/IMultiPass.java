/*
 * An ordered, index-addressed sequence of passes with list-style add, set, remove, clear and
 * iteration; line styles use it for renditions and point styles for symbols.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

import java.util.Iterator;

/**
 * Defines some composite behaviour characteristics of a style.
 */
@PublicAPI
public interface IMultiPass<E>
		extends Iterable<E> {
	public E get(int index);
	public E set(int index, E element);
	public boolean add(E element);
	public void add(int index, E element);
	public E remove(int index);
	public void clear();
	public Iterator<E> iterator();
	public int size();
	public boolean isEmpty();
}
