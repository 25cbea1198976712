package com.zalberio.mapmarker.cgge.address;

import com.zalberio.mapmarker.cgge.dp.IDictionaryMetaData;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Area term as stored on disk: an int offset then a short field-type key, six bytes in all; the
 * word and alternate lists are not part of the record.
 */
public final class AreaTerm implements Comparable<AreaTerm> {

	/**
	 * Size of this object (in bytes) in the binary form on disk
	 */
	public final static int BINARY_SIZE = (4+2);

	/**
	 * Offset into the list of aras of the AreaWord list (related field)
	 */
	protected int m_offset;
	/**
	 * The type of the term: eg., FIELD_LOCALITY, FIELD_CITY, FIELD_REGION, etc.
	 */
	protected FieldType m_termType;

	/**
	 * The AreaWords that make up the term: these are the parsed parts of the term
	 * broken into meaningful words
	 */
	protected AddressWord[] m_areaWords;

	/**
	 * The Alternate terms for this area term
	 */
	protected AreaTerm[] m_altTerms;

	/**
	 * Get the offset
	 * 
	 * @return the m_offset
	 */
	public int getOffset() {
		return m_offset;
	}

	/**
	 * Get the termType
	 * 
	 * @return the m_termType
	 */
	public FieldType getTermType() {
		return m_termType;
	}

	/**
	 * Get the alternate terms
	 * 
	 * @return the m_altTerms
	 */
	public AreaTerm[] getAlternateTerms() {
		return m_altTerms;
	}

	/**
	 * Set the alternate terms
	 * @param altTerms The array of alternate terms
	 */
	public void setAlternateTerms(AreaTerm[] altTerms) {
		m_altTerms = altTerms;
	}

	/**
	 * Sets the offset
	 * @param offset the offset to set
	 */
	public void setOffset(int offset) {
		m_offset = offset;
	}

	/**
	 * Sets the term type
	 * @param type The term type of this area term: City, region, etc.
	 */
	public void setTermType(FieldType type) {
		m_termType = type;
	}

	/**
	 * Read an AreaTerm from a byte buffer
	 * @param buf The buffer from which to read the data
	 * @param metaData The meta data to convert the field type key to a field type
	 * @return An instance of an AreaTerm read from the buffer
	 */
	public static AreaTerm read(ByteBuffer buf, IDictionaryMetaData metaData) {
		AreaTerm term = new AreaTerm();

		// In the AreaWords Dictionary these records are all the same size
		// Read the offset then the type
		term.m_offset = buf.getInt();
		// The type key is read as a short and converted to a field type through the dictionary
		// metadata, so both sides must use the same key table.
		int typeValue = buf.getShort();

		FieldType fieldType = metaData.getFieldType(typeValue);
		term.m_termType = fieldType;

		return term;
	}

	/**
	 * Writes the same order as read; a null term type throws here.
	 */
	public void write(DataOutput out) throws IOException {
		// In the AreaWords Dictionary these records are all the same size
		// Write the offset then the type
		out.writeInt(m_offset);
		// The key is narrowed to a short, matching the two bytes counted in the binary size.
		out.writeShort(m_termType.getKey());
	}

	@Override
	public String toString() {
		return ""+ m_offset + '-' + m_termType + " ";
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof AreaTerm) {
			return (compareTo((AreaTerm) obj) == 0);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		int value = 17;

		value = 31 * value + m_offset;
		value = 31 * value + ((m_termType == null) ? 0 : m_termType.getKey());
		// The area words are left out of the hash, matching compareTo, which ignores them as well.
		value = 31 * value + ((m_altTerms == null) ? 0 : Arrays.hashCode(m_altTerms));

		return value;
	}

	@Override
	public int compareTo(final AreaTerm other) {
		if(this == other) return 0;

		// Orders by offset, then term type, then number of alternates, then each alternate in
		// order.
		int comp = m_offset - other.m_offset;	// Compare the offset first.

		if(comp == 0) {
			// A null term type on this term throws here.
			comp = m_termType.compare(m_termType, other.m_termType);	// Compare the field type.
			
			if(comp == 0) {
			// Compare the alternate terms.
			final int altCount1 = (m_altTerms == null ? 0 : m_altTerms.length);
			final int altCount2 = (other.m_altTerms == null ? 0 : other.m_altTerms.length);
			
			comp = altCount1 - altCount2;
			if(comp == 0 && altCount1 > 0) {
				for(int altNdx = 0; altNdx < altCount1; altNdx++) {
					comp = m_altTerms[altNdx].compareTo(other.m_altTerms[altNdx]);
					if(comp != 0) {
						return comp;	// Return the first difference.
					}
				}	// End of for loop to compare the area terms.
			}	// End of if to compare the alternate terms.
			}
		}	// all of the comparisons.
		
		return comp;
	}

	public AddressWord[] getAreaWords() {
		return m_areaWords;
	}
	
	public void setAreaWords(final AddressWord[] words) {
		m_areaWords = words;
	}
}
