/*
 * Extends the key-grouped temporary record with a street address and SAC, ordering first by the
 * parent's key comparison and then, when keys tie and both addresses are present, by the supplied
 * address comparator. Because equals follows compareTo, two records with equal keys count as equal
 * whenever either address is null.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;

import java.util.Comparator;

public class StreetTempDataRecord extends TempDataRecord {

	private int m_sac;
	private Address m_addr;
	private Comparator m_addressComparator;
	
	public StreetTempDataRecord(MapMarkerIndexKey key, IDataRecordID ID, Address addr, int sac, Comparator addressComparator) {
		super(key, ID);
		m_addr = addr;
		m_sac = sac;
		m_addressComparator = addressComparator;
	}
	
	public Address getStreetAddress() {
		return m_addr;
	}
	
	public int getSac() {
		return m_sac;
	}
	
	public int compareTo (Object that) {
		
		int superRelation = super.compareTo(that);
		
		if ( superRelation != 0) {
			return superRelation;
		}
		
		StreetTempDataRecord thatRecord = (StreetTempDataRecord) that;
		
		if ((m_addr == null) || (thatRecord.m_addr == null)) {
			return superRelation;
		}
		
		// The raw comparator receives the two Address objects directly, so it must accept that
		// type.
		return m_addressComparator.compare(m_addr, thatRecord.m_addr);
	}
	
	public boolean equals(Object that) {
		return compareTo(that)==0;
	}
}
