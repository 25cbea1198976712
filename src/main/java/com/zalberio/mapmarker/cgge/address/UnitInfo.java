/*
 * Describes the unit part of an address: an optional ordinal numeric prefix, a prefix word and
 * unit type given as indexes into the parser's terms, a unit number, a suffix, a PO box and input
 * positions. getUnitInfoString renders these as text through the ICGGEParser terms. compare orders
 * instances field by field, and equals and hashCode are built on those same fields.
 */
package com.zalberio.mapmarker.cgge.address;

import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Some kind of information about the sub-components of the address.
 * These include various bits of information about apartment, floor number, flat etc. 
 */
public final class UnitInfo implements Comparator {
	
	/** Value to indicate no selection */
	public static final short TYPE_NONE = -1;
	
	private static final int MASK_HAS_UNIT_NUMBER      = 0x03;
	private static final int MASK_HAS_UNIT_TYPE        = 0x04;
	private static final int MASK_HAS_UNIT_POBOX       = 0x08;
	private static final int MASK_HAS_SUFFIX           = 0x10;
	private static final int MASK_HAS_UNIT_PREFIX      = 0x20;
	private static final int MASK_HAS_UNIT_PREFIX_NUMERIC = 0x40;
	private static final int MASK_IS_MASK              = 0x80;
	
	private static final double PREFIX_WORD_WEIGHT = .15;
	private static final double PREFIX_NUMERIC_WEIGHT = .30;
	private static final double TYPE_WEIGHT = .15;
	private static final double NUMBER_WEIGHT = .35;
	private static final double SUFFIX_WEIGHT = .05;
	
	/** PO Box characters, null if not set */
	private int[] m_poBoxBytes;
	
	private AddressNumber m_unitNumber = null;
	
	/**
	 * A prefix word index of -1 means none. The default constructor sets -1, while the
	 * five-argument constructor stores whatever it is given.
	 */
	private int m_prefixWordIndex;
	/**
	 * A numeric prefix below 1 means none, because hasPrefix and getUnitInfoString both test for a
	 * value above 0.
	 */
	private int m_prefixNumeric;
	/**
	 * TYPE_NONE (-1) means no unit type; getUnitInfoString looks up a word only for non-negative
	 * types.
	 */
	private short m_unitType = TYPE_NONE;
	private String m_unitSuffix = null;
	private int[] m_positionInInputAdd; 

	/**
	 * Leaves the numeric prefix at 0, the type at TYPE_NONE and the references null, so a fresh
	 * instance is simple and has no prefix.
	 */
	public UnitInfo() {
		m_prefixWordIndex = -1;
		
	}
	
	public UnitInfo( int prefixWordIndex, int prefixNumeric,
			short unitType, AddressNumber unitNumber, String unitSuffix) {
		m_prefixWordIndex = prefixWordIndex;
		m_prefixNumeric = prefixNumeric;
		m_unitType = unitType;
		m_unitNumber = unitNumber;
		m_unitSuffix = unitSuffix;
	}
	
	public AddressNumber getUnitNumber() {
		return m_unitNumber;
	}
	
	public void setUnitNumber(AddressNumber n) {
		m_unitNumber = n;
	}
	
	/**
	 * @return true if this isn't a compound number
	 */
	public boolean isSimpleAddressNumber() {
		// The unit number and PO box are not tested, so an instance holding only a unit number
		// still counts as simple; any type, prefix or suffix makes it compound.
		return m_unitType == TYPE_NONE && m_prefixNumeric < 1 &&
			m_prefixWordIndex < 0 && m_unitSuffix == null;
	}
	
	public boolean hasSuffix() {
		return m_unitSuffix != null;
	}
	
	public boolean hasPrefix() {
		return m_prefixNumeric > 0 || m_prefixWordIndex > -1;
	}
	
	/**
	 * @return true if an po Box number is present in the unit info 
	 */
	public boolean isPOBoxPresent() {
		return m_poBoxBytes != null;
	}
	
	public double score( UnitInfo that, ICGGEScorer scorer ) {
		return 0.0;
	}

	public short getUnitType() {
		return m_unitType;
	}
	
	public void setUnitType( short type ) {
		m_unitType = type;
	}
	
	/**
	 * Get the unit info as a string.
	 * @param parser the parser used to get parser terms
	 * @return the string representation
	 */
	public String getUnitInfoString(ICGGEParser parser) {
		// Builds the ordinal prefix, prefix word, unit type word, number and suffix in that order,
		// separated by spaces.
		StringBuffer buf = new StringBuffer( 15);

		if (m_prefixNumeric > 0) {
			// Example: 21 gives last digit 1 and last two digits 21, so "21st"; 112 gives last two
			// digits 12, which resets the last digit to 0, so "112th".
			int lastDigit = m_prefixNumeric % 10;
			int lastTwoDigits = m_prefixNumeric % 100;
			// 11, 12 and 13 take "th"
			if (lastTwoDigits >= 11 && lastTwoDigits <= 13) {
				lastDigit = 0;
			}
			buf.append(m_prefixNumeric);
			switch (lastDigit) {
			case 1:
				buf.append("st");
				break;
			case 2:
				buf.append("nd");
				break;
			case 3:
				buf.append("rd");
				break;
			default:
				buf.append("th");
				break;
			}
			buf.append(' ');
		}
	
		if (m_prefixWordIndex > -1) {
			buf.append(parser.getParserTerms().getUnitPrefixWord(m_prefixWordIndex));
			buf.append(' ');
		}
		// If the term lookup yields null, no type word or space is appended.
		String unitTypeWord = null;
		if (m_unitType >= 0) {
			unitTypeWord = parser.getParserTerms().getUnitWord(m_unitType);
		}
		if (unitTypeWord != null) {
			buf.append(unitTypeWord);
			buf.append(' ');
		}
		if (m_unitNumber != null) {
			buf.append( m_unitNumber.toString() );
		}
		// A space is added before the suffix only when the buffer does not already end with one,
		// so number 12 with suffix B gives "12 B". Without a number or suffix, the result ends
		// with the space after the last word.
		if (m_unitSuffix != null) {
			if (buf.length() > 0 && buf.charAt(buf.length() - 1) != ' ')
				buf.append(' ');
			buf.append(m_unitSuffix);
		}
		return buf.toString();
	}

		
	/**
	 * Get the PO Box.
	 * null if not set.
	 * @return the po box.
	 */
	public String getPoBox() {
		// Rebuilds a byte array from the stored values and decodes it with new String(byte[]),
		// which uses the platform default charset.
		if( m_poBoxBytes != null ) {
			byte[] bytes = new byte[m_poBoxBytes.length];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) m_poBoxBytes[i];
			}
			return new String(bytes);
		}
		return null;
	}
	
	public void setPoBox( String poBox ) {
	    if (poBox != null) {
	        // Keeps only each character's low eight bits, as a signed byte widened to int; passing
	        // null clears the PO box, so isPOBoxPresent becomes false.
	        m_poBoxBytes = new int[poBox.length()];
	        for (int i = 0; i < m_poBoxBytes.length; i++) {
	            m_poBoxBytes[i] = (byte) poBox.charAt(i);
	        }
	    }
	    else {
	        m_poBoxBytes = null;
	    }
	}
	
	/**
	 * Compare two unit infos.
	 * @param o1
	 * @param o2
	 * @return comparison.
	 */
	public int compare(Object o1, Object o2) {
		UnitInfo u1 = (UnitInfo) o1;
		UnitInfo u2 = (UnitInfo) o2;
		// Compares in this order: unit type, unit number, numeric prefix, prefix word index,
		// suffix, then PO box. Where one side has a value and the other doesn't, the side with the
		// value sorts after. Each step is reached only when all earlier fields are equal. Both
		// arguments are cast to UnitInfo, so any other type throws ClassCastException.
		int diff = u1.m_unitType - u2.m_unitType;
		if (diff == 0) {
			if (u1.m_unitNumber != null && u2.m_unitNumber != null) {
				// Uses u1's unit number as the comparator for the AddressNumber comparison.
				diff = u1.m_unitNumber.compare(u1.m_unitNumber, u2.m_unitNumber);
			} else if (u1.m_unitNumber != null) {
				return 1;
			} else if (u2.m_unitNumber != null) {
				return -1;
			}
			if (diff == 0) {
				diff = u1.m_prefixNumeric - u2.m_prefixNumeric;
				if (diff == 0) {
					diff = u1.m_prefixWordIndex - u2.m_prefixWordIndex;
					if (diff == 0) {
						if (u1.m_unitSuffix != null && u2.m_unitSuffix != null) {
							diff = u1.m_unitSuffix.compareTo(u2.m_unitSuffix);
						} else if (u1.m_unitSuffix != null) {
							return 1;
						} else if (u2.m_unitSuffix != null) {
							return -1;
						}
						if (diff != 0) {
							return diff;
						}
						// PO boxes compare by array length first, then by the first differing
						// element; two absent PO boxes leave the difference at 0.
						if (u1.m_poBoxBytes != null && u2.m_poBoxBytes != null) {
							diff = u1.m_poBoxBytes.length - u2.m_poBoxBytes.length;
							if (diff == 0) {	
								for (int i = 0; i < u1.m_poBoxBytes.length; i++) {
									diff = u1.m_poBoxBytes[i] - u2.m_poBoxBytes[i];
									if (diff != 0) {
										return diff;
									}
								}
							}
						} else if (u1.m_poBoxBytes != null) {
							return 1;
						} else if (u2.m_poBoxBytes != null) {
							return -1;
						}
					}
				}
			}
		}
		return diff;
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals( Object obj ) {
		// The instanceof test keeps compare's casts from failing and makes null compare unequal.
		if( !( obj instanceof UnitInfo ) ) {
			return false;
		}
		return compare( this, obj ) == 0;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Combines the same six fields that compare examines using the 17/31 multiply-and-add
		// scheme; a null reference contributes 0.
		int value = 17;
		value = 31 * value + (int) m_unitType;
		value = 31 * value + ( m_unitNumber == null ? 0 : m_unitNumber.hashCode() );
		value = 31 * value + m_prefixNumeric;
		value = 31 * value + m_prefixWordIndex;
		value = 31 * value + ( m_unitSuffix == null ? 0 : m_unitSuffix.hashCode() );
		value = 31 * value + ( m_poBoxBytes == null ? 0 : Arrays.hashCode( m_poBoxBytes ) );
		return value;
	}

	/**
	 * @return the prefixWordIndex
	 */
	public int getPrefixWordIndex() {
		return m_prefixWordIndex;
	}

	/**
	 * @param prefixWordIndex the prefixWordIndex to set
	 */
	public void setPrefixWordIndex(int prefixWordIndex) {
		m_prefixWordIndex = prefixWordIndex;
	}

	/**
	 * @return the prefixNumeric
	 */
	public int getPrefixNumeric() {
		return m_prefixNumeric;
	}

	/**
	 * @param prefixNumeric the prefixNumeric to set
	 */
	public void setPrefixNumeric(int prefixNumeric) {
		m_prefixNumeric = prefixNumeric;
	}
	
	/**
	 * The positions array is stored and returned by reference, without copying.
	 */
	public int[] getPositionInInputStreet() {
		return m_positionInInputAdd;
	}
	
	public void setPositionInInputStreet(int[] pos) {
		m_positionInInputAdd = pos;
	}

}
