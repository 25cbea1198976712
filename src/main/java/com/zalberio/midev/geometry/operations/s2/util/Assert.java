/*
 * Throws an AssertionError with no message whenever the given condition is false.
 */
package com.zalberio.midev.geometry.operations.s2.util;

public final class Assert
{
	private Assert()
	{
		// do nothing
	}

	public static void assertCondition(boolean condition)
	{
		if (!condition)
			throw new AssertionError();
	}
}
