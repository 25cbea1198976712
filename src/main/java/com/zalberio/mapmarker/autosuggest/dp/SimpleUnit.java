/*
 * Holds a unit string alongside the inherited address fields. Serialisation writes the unit before
 * the inherited fields, and ordering compares the unit first and then the inherited fields.
 */
package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.IReadable;
import com.zalberio.mapmarker.cgge.utils.io.IWritable;

import java.io.IOException;

/**
 * Simple data for a unit within an area
 */
public class SimpleUnit  extends InternalSimpleAddress implements IReadable, IWritable, Comparable<SimpleUnit> {
	private String unit;
	
	public SimpleUnit() {
		
	}

	@Override
	public void write(ICGGEDataOutput out) throws IOException {
		// A null unit is written as an empty string, so after a round trip the unit reads back as
		// "" and is no longer null.
		out.writeUTF(unit == null ? "" : unit);
		writeFields(out);
	}

	@Override
	public void read(ICGGEDataInput in) throws IOException {
		// This must mirror write: the unit first, then the inherited fields.
		unit = in.readUTF();
		readFields(in);
	}
	
	public String getUnit() {
		return unit;
	}
	
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	@Override
	public int compareTo(SimpleUnit other) {
		// Units that differ decide the order, so "A" with any fields sorts before "B".
		int c = compareUnitInfo(other);
		if (c != 0) {
			return c;
		}
		return compareFields(other);
	}

	/**
	 * Override since we hold the unit number 
	 */
	@Override
	public String getFieldValue(int fieldID) {
		// Field ID 2 is answered from this object's unit, and all other IDs go to the superclass.
		if (fieldID == 2) {
			return unit;
		}
		return super.getFieldValue(fieldID);
	}
	
	/**
	 * Override since we hold the unit number 
	 */
	@Override
	public String getFieldValue(int fieldID, int i) {
		// For field ID 2 the index i is ignored.
		if (fieldID == 2) {
			return unit;
		}
		return super.getFieldValue(fieldID, i);
	}
	
	private int compareUnitInfo(SimpleUnit other) {
		String unit1 = unit;
		String unit2 = other.getUnit();
		// Lexicographic order puts "10" before "9". A non-null unit sorts after a null one.
		if (unit1 != null && unit2 != null) {
			return (unit1.compareTo(unit2));
		}
		if (unit1 != null) {
			return 1;
		}
		if (unit2 != null) {
			return -1;
		}
		return 0;
	}
}
