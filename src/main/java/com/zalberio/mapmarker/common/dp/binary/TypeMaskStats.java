/*
 * Counts how often one TypeMask occurs and ranks such counts so that sorting puts the most
 * weighted masks first.
 */
package com.zalberio.mapmarker.common.dp.binary;

class TypeMaskStats implements Comparable
{
	private TypeMask	m_mask;
	private long		m_count;
	
	public TypeMaskStats()
	{
		m_mask = null;
		m_count = 0L;
	}
	
	public void setTypeMask( TypeMask mask)
	{
		m_mask = mask;
		
	}
	
	public TypeMask getTypeMask()
	{
		return m_mask;
	}
	
	public void incrementMask()
	{
		++m_count;
	}
	
	public long getMaskCount()
	{
		return m_count;
	}

	public int compareTo(Object that) 
	{
		TypeMaskStats thatStats = (TypeMaskStats) that;
		
		// The weight is the count times the mask's number of types. For example, 10 hits on a
		// 3-type mask (30) sort before 20 hits on a 1-type mask (20). A mask must be set before
		// compareTo is called.
		long thisCompareTotal = getMaskCount() * m_mask.getNumberOfTypes();
		long thatCompareTotal = thatStats.getMaskCount() * thatStats.m_mask.getNumberOfTypes();
		if (thisCompareTotal == thatCompareTotal) 
		{
			return 0;
		} 
		else if (thisCompareTotal > thatCompareTotal) 
		{
			// Returning -1 for the larger weight makes the natural order descending.
			return -1;
		} 
		else 
		{
			return 1;
		}
	}
	
	public String toString()
	{
		return "Count: " + this.getMaskCount() + " " + this.getTypeMask().toString() + "\n";
	}
}
