/*
 * A tagged value that is either a double or a string, fixed at construction. getType tells which
 * kind it is, and the typed getter for the other kind throws IllegalStateException. The unused
 * field is filled with 0.0 or null, so equals and hashCode can compare all three fields without
 * branching on the type.
 */
package com.zalberio.midev.style;

import java.io.Serializable;

/**
 * A thematic inflection threshold value that can either be a 64 bit double or a unicode string.
 */
public class InflectionValue implements Serializable {

	public enum InflectionValueType {
		DOUBLE, STRING;
	}

	private final double m_doubleVal;
	private final String m_stringVal;
	private final InflectionValueType m_type;


	public InflectionValue(double doubleVal) {
		// NaN is rejected here. The string constructor has no matching check, so a STRING value
		// may hold null, and getString then returns null.
		if (Double.isNaN(doubleVal)) {
			throw new IllegalArgumentException("Specified value " + doubleVal + " is Not-a-Number (NaN).");
		}
		m_type = InflectionValueType.DOUBLE;
		m_doubleVal = doubleVal;
		m_stringVal = null;
	}


	public InflectionValue(String stringVal) {
		m_type = InflectionValueType.STRING;
		m_doubleVal = 0.0;
		m_stringVal = stringVal;
	}


	public double getDouble() {
		if (m_type != InflectionValueType.DOUBLE) {
			throw new IllegalStateException();
		}
		return m_doubleVal;
	}

	public String getString() {
		if (m_type != InflectionValueType.STRING) {
			throw new IllegalStateException();
		}
		return m_stringVal;
	}

	public InflectionValueType getType() {
		return m_type;
	}


	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o != null && getClass() == o.getClass())) return false;
		InflectionValue inflectionValue = (InflectionValue)o;
		// Double.compare treats 0.0 and -0.0 as different, so those two thresholds are unequal
		// even though 0.0 == -0.0 is true.
		if (Double.compare(inflectionValue.m_doubleVal, m_doubleVal) != 0) return false;
		if (m_stringVal != null ? !m_stringVal.equals(inflectionValue.m_stringVal) : inflectionValue.m_stringVal != null) return false;
		// The type check separates new InflectionValue(0.0) from a STRING value holding null,
		// since their double and string fields are then identical.
		return m_type == inflectionValue.m_type;
	}


	@Override
	public int hashCode() {
		long temp = Double.doubleToLongBits(m_doubleVal);
		// Folds the 64-bit pattern into 32 bits by XOR of its high and low halves. For example,
		// 0.0 gives 0, so a DOUBLE 0.0 and a STRING null differ in hash only through the type
		// term.
		int result = (int)(temp ^ (temp >>> 32));
		result = 31 * result + (m_stringVal != null ? m_stringVal.hashCode() : 0);
		result = 31 * result + m_type.hashCode();
		return result;
	}
}
