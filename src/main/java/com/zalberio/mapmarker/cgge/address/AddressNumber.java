/*
 * Models a house number as a first number and suffix, an optional second number and suffix joined
 * by a separator type, and an optional chained second AddressNumber. compare and equals match on
 * the two numbers and two suffixes, and hashCode mixes those same four fields. getType and isRange
 * classify the number, and toString renders it back to text such as 12a-14.
 */
package com.zalberio.mapmarker.cgge.address;

import java.util.Comparator;

public class AddressNumber implements Comparator<AddressNumber> {

	private int[] m_positionInInputAdd;
	protected int m_number1;
	protected int m_number2;
	protected String m_suffix1;
	protected String m_suffix2;
	/**
	 * One of the SEPERATOR_/SEPARATOR_ constants; it changes only how toString joins the parts,
	 * never compare or equals.
	 */
	protected int m_separatorType;
	protected AddressNumber m_secondAddressNumber;
	
	// Separator types. 
	public static final int SEPERATOR_HYPHEN = 0;
	public static final int SEPERATOR_SLASH = 1;
	public static final int SEPARATOR_NONE = 2;

	public static final int TYPE_NUMERIC = 1;
	public static final int TYPE_ALPHANUMERIC = 2;
	public static final int TYPE_RANGE = 3;
	
	public AddressNumber() {
		m_number1 = 0;
		m_number2 = 0;
		m_suffix1 = null;
		m_suffix2 = null;
		m_separatorType = SEPERATOR_HYPHEN;
		m_secondAddressNumber = null;
	}
	
	public AddressNumber(int hnr) {
		m_number1 = hnr;
		m_number2 = 0;
		m_suffix1 = null;
		m_suffix2 = null;
		m_separatorType = SEPERATOR_HYPHEN;
		m_secondAddressNumber = null;
	}

	// The value returned must match one of the TYPE_NNNN constants
    public int getType(){
    	int type;
    	// Any second number of 1 or more, or a chained number, gives TYPE_RANGE; otherwise a first
    	// suffix gives TYPE_ALPHANUMERIC, as for 12a, and a plain 12 gives TYPE_NUMERIC.
    	if(m_number2 < 1 && null == m_secondAddressNumber){
    		type = (m_suffix1 != null) ? TYPE_ALPHANUMERIC : TYPE_NUMERIC;
    	}
    	else{
    		type = TYPE_RANGE;
    	}
		return type;
    }
    
    /**
     * Unlike getType, this needs both numbers positive and ignores the chained number, so
     * m_number1 of 0 with m_number2 of 5 is TYPE_RANGE yet not a range here.
     */
    public boolean isRange() {
		if(m_number1 > 0 && m_number2 > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Orders by first number, then first suffix, second number and second suffix, with a missing
	 * suffix sorting before a present one; separator and chained number are ignored. For example
	 * 12 against 12a gives -1, and 10-12 against 10-14 gives 12 - 14 = -2.
	 */
	@Override
	public int compare(final AddressNumber hnr1, final AddressNumber hnr2) {
		int diff = hnr1.m_number1 - hnr2.m_number1;
	    if (diff == 0) {
	    	// True only when exactly one first suffix is null; when both are null or both are set,
	    	// the else branch compares them and goes on to the second parts.
	    	if(hnr1.m_suffix1 != hnr2.m_suffix1 && (hnr1.m_suffix1 == null || hnr2.m_suffix1 == null)) {
	    		// One of the values is null
	    		if(hnr1.m_suffix1 != null) {
	    			diff = 1;
	    		}
	    		else if(hnr2.m_suffix1 != null) {
	    			diff = -1;
	    		}
	    	}
	    	else {
	    		// Compare as string.
	    		if(hnr1.m_suffix1 != null) {
	    			diff = hnr1.m_suffix1.compareTo(hnr2.m_suffix1);
	    		}
	    		if(diff == 0) {
	    			diff = hnr1.m_number2 - hnr2.m_number2;
	    		}
	    		if(diff == 0) {
	    			if(hnr1.m_suffix2 != null && hnr2.m_suffix2 != null) {
	    				diff = hnr1.m_suffix2.compareTo(hnr2.m_suffix2);
	    			}
	    			else if(hnr1.m_suffix2 != null) {
	    				diff = 1;
	    			}
	    			else if(hnr2.m_suffix2 != null) {
	    				diff = -1;
	    			}
	    		}
	    	}
	    }

	    return diff;
	}

	/**
	 * Delegates to compare, so numbers differing only in separator type or chained number are
	 * equal.
	 */
	@Override
	public boolean equals(final Object obj) {
		if(this == obj) {
			return true;
		}
		else if(obj instanceof AddressNumber) {
			final AddressNumber hnr2 = (AddressNumber) obj;
			return (compare(this, hnr2) == 0);
		}
		else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		int value = 17;
		
		value = 31 * value + m_number1;
		value = 31 * value + m_number2;
		value = 31 * value + ((m_suffix1 == null) ? 0 : m_suffix1.hashCode());
		value = 31 * value + ((m_suffix2 == null) ? 0 : m_suffix2.hashCode());
		
		return value;
	}
	
	@Override
	public String toString() {
        StringBuffer buf = new StringBuffer(8);
        // With a slash separator the first number is written even when it is 0, so a second number
        // of 3 renders as 0/3.
        if(m_number1 > 0 || (m_separatorType == SEPERATOR_SLASH && (m_number2 > 0 || m_suffix2 != null ) )) {
        	buf.append(m_number1);
        }
        if(m_suffix1 != null) {
        	buf.append(m_suffix1);
        }
        // With no separator the second number is written only right after a first suffix, so 5, b
        // and 2 render as 5b2; without a suffix it is dropped.
        if(m_separatorType == SEPARATOR_NONE && m_suffix1 != null && m_number2 > 0) {
        	buf.append(m_number2);
        }
        if(m_separatorType != SEPARATOR_NONE && (m_number2 > 0 || m_suffix2 != null)) {
        	if (m_separatorType == SEPERATOR_SLASH) {
        		buf.append('/');
        	}
        	else {
        		buf.append('-');
        	}
            if (m_number2 > 0) {
            	buf.append(m_number2);
            }
            if (m_suffix2 != null) {
            	buf.append(m_suffix2);
            }
        }
        else if(m_separatorType == SEPARATOR_NONE && m_suffix2 != null) {
        	buf.append(m_suffix2);
        }
            
        // A chained number follows another hyphen, so 10 chained to 12 renders as 10-12.
        if(m_secondAddressNumber != null) {
        	buf.append('-');
        	buf.append(m_secondAddressNumber.toString());
        }

        return buf.toString();
	}

	public int getHnrNumber1() {
		return m_number1;
	}

	public void setHnrNumber1(int hnrNumber1) {
		m_number1 = hnrNumber1;
	}

	public int getHnrNumber2() {
		return m_number2;
	}

	public void setHnrNumber2(int hnrNumber2) {
		m_number2 = hnrNumber2;
	}

	public String getHnrSuffix1() {
		return m_suffix1;
	}

	public void setHnrSuffix1(String hnrSuffix1) {
		if(hnrSuffix1 != null) {
			hnrSuffix1 = hnrSuffix1.trim();	// Remove the whitespaces.
		}
		m_suffix1 = hnrSuffix1;
	}

	public String getHnrSuffix2() {
		return m_suffix2;
	}

	public void setHnrSuffix2(String hnrSuffix2) {
		if(hnrSuffix2 != null) {
			hnrSuffix2 = hnrSuffix2.trim();	// Remove the whitespaces.
		}
		m_suffix2 = hnrSuffix2;
	}
	
	public AddressNumber getSecondHNR() {
		return m_secondAddressNumber;
	}
	
	public void setSecondHNR(AddressNumber secondHNR) {
		m_secondAddressNumber = secondHNR;
	}

	/**
	 * @return the m_seperatorType
	 */
	public int getSeperatorType() {
		return m_separatorType;
	}

	/**
	 * @param type the separator type to set
	 */
	public void setSeperatorType(final int type) {
		m_separatorType = type;
	}
	
	/**
	 * @return m_positionInInputAdd
	 */
	public int[] getPositionInInputStreet() {
		return m_positionInInputAdd;
	}
	
	/**
	 * Sets the m_positionInInputAdd
	 * @param pos
	 */
	public void setPositionInInputStreet(final int[] pos) {
		m_positionInInputAdd = pos;
	}
}
