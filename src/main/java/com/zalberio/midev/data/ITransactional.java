/*
 * Declares two methods, begin and end, with no arguments or results.
 */
package com.zalberio.midev.data;

public interface ITransactional {
	public void begin();
	public void end();
}
