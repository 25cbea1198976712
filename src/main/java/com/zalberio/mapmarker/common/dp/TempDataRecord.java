package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;

import java.util.ArrayList;

/**
 * This class is used to remember the geocode key for a set of data records, together with the
 * IDs of the records that are grouped under the key.
 */
public class TempDataRecord implements Comparable{
	
	private MapMarkerIndexKey m_recordKey;
	private ArrayList m_dataRecordIDs;
	
	public TempDataRecord(MapMarkerIndexKey key, IDataRecordID ID) {
		m_recordKey = key;
		m_dataRecordIDs = new ArrayList();
		m_dataRecordIDs.add(ID);
	}
	
	public MapMarkerIndexKey getRecordKey() {
		return m_recordKey;
	}
	
	public void addDataRecordID(IDataRecordID ID) {
		m_dataRecordIDs.add(ID);
	}
	
	public ArrayList getDataRecordIDs() {
		return m_dataRecordIDs;
	}
	
	/**
	 * Ordering and equality depend only on the key, so records with the same key are equal
	 * whatever IDs they hold.
	 */
	public int compareTo(Object that) {
		TempDataRecord thatRecord = (TempDataRecord) that;
		return m_recordKey.compareTo(thatRecord.m_recordKey);
	}
	
	public boolean equals(Object that) {
		return compareTo(that)==0;
	}
}
