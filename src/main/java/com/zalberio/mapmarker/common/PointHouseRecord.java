/*
 * Pairs a parsed house number with a position and orders records by that house number alone, so
 * sorting a list of them puts the points in house-number order.
 */
package com.zalberio.mapmarker.common;

import com.zalberio.midev.geometry.DirectPosition;

public class PointHouseRecord implements Comparable {
	
	private ParsedNumber m_addressNumber;
	private DirectPosition m_point;

	public PointHouseRecord(ParsedNumber addressNumber, DirectPosition point)
	{
		m_addressNumber = addressNumber;
		m_point = point;
	}
	
	public ParsedNumber getAddressNumber()
	{
		return m_addressNumber;
	}
	
	public DirectPosition getPoint()
	{
		return m_point;
	}

	/**
	 * Casts without checking, so comparing with any other type throws ClassCastException.
	 */
	public int compareTo(Object that)
	{
		PointHouseRecord thatRecord = (PointHouseRecord) that;
		
		return m_addressNumber.compareTo(thatRecord.m_addressNumber);
	}
}
