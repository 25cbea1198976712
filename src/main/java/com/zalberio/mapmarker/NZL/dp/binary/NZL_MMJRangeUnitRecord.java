package com.zalberio.mapmarker.NZL.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;

/**
 * A MMJRangeUnitRecord object is used to represent a range unit node. A
 * range unit node is used to store the prefix, first' and 'last' values
 * as well as the number of house increment within those units.
 * @exclude
 */
public class NZL_MMJRangeUnitRecord extends MMJRangeUnitRecord
{

	private int m_uniqueId ;
	
	/**
	 * Get the value of unique id associated with this unit
	 * @return the unique id
	 */
	public int getUniqueId(){
		return m_uniqueId;
	}
	
	/**
	 * Sets the value of unique id for this unit
	 * @param uniqueId
	 */
	public void setUniqueId(int uniqueId){
		m_uniqueId = uniqueId;
	}
	
	public String toString(){
		String superString = super.toString();
		return superString  + "\n\tUniqueId: "+ m_uniqueId;
	}
	
	/**
	 * Two units are equal when their low unit strings match. The argument must be an
	 * NZL_MMJRangeUnitRecord, and this unit's low unit must not be null.
	 */
	public boolean equals(Object o){
		NZL_MMJRangeUnitRecord rangeUnitRecord = (NZL_MMJRangeUnitRecord) o;
		String fLowUnit = getLowUnit();
		if(fLowUnit.equals(rangeUnitRecord.getLowUnit()))
			return true;
		return false;
	}
	
	/**
	 * Uses only the unique id; for example, id 5 gives 31*7+5 = 222.
	 */
	public int hashCode(){
		int hashcode = 31;
		hashcode = hashcode*7 + m_uniqueId;
		return hashcode;
	}
}
