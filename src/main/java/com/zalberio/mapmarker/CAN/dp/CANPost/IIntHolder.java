package com.zalberio.mapmarker.CAN.dp.CANPost;

/**
 * A holder for an int value that can be incremented, e.g. as a record counter.
 *
 */
public interface IIntHolder
{
	/**
	 * Each call adds one to the value.
	 */
	public void increment();
	
	public int getValue();
}
