/*
 * A cursor that moves both ways over a sequence and can be copied at its current position.
 */
package com.zalberio.midev.geometry.operations.s2.util;

public interface CIterator<T>
{
	T get();

	void next();

	void prev();

	boolean isEnd();

	CIterator<T> getCopy();
}
