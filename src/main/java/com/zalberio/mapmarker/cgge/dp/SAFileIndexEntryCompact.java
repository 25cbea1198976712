/*
 * Stores a single-sac index entry in a smaller form: the sac as one int, the data size narrowed to
 * int, and each section start as an int distance from the data offset rather than an absolute
 * long. getInstance checks canBeCompacted, then copies the values and subtracts the data offset.
 * The getters add the data offset back to rebuild absolute offsets.
 */
package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.utils.IntArray;

/**
 * A compact storage form for SA entries that have only one sac and data size less than an Int
 * @see SAFileIndexEntry
 */

public class SAFileIndexEntryCompact implements ISAFileIndexEntry {

	private int m_sac;
	
	private long m_dataOffset;
	
    private int m_dataSize;

    //Byte count offsets from the start of the search area
    private int m_codedWordsStartOffset;
    private int m_addressOffsetsStartOffset;
    private int m_handleAddressEndOffset;
    private int m_areaTermsStartOffset;

    /**
     * Private so that instances come only through getInstance, which fills every field.
     */
    private SAFileIndexEntryCompact() {
    	
    }
	public static boolean canBeCompacted(SAFileIndexEntry entry) {
		// Needs exactly one sac, since only one is stored, and a size that fits the int field; a
		// size of 3,000,000,000 fails.
		return entry.getSacs().size() == 1 && entry.getDataSize() <= Integer.MAX_VALUE;
	}
	
	public static SAFileIndexEntryCompact getInstance(SAFileIndexEntry entry) {
		if (!canBeCompacted(entry)){
			throw new IllegalArgumentException("Entry cannot be compacted");
		}
		SAFileIndexEntryCompact compactEntry = new SAFileIndexEntryCompact();
		compactEntry.m_sac = entry.getSacs().get(0);
		compactEntry.m_dataSize = (int)entry.getDataSize();
		compactEntry.m_dataOffset = entry.getDataOffset();
		// Kept relative to the data offset: with data at 5,000,000,000 and coded words at
		// 5,000,000,120, this holds 120.
		compactEntry.m_codedWordsStartOffset = (int)(entry.getCodedWordsStartOffset() - entry.getDataOffset());
		compactEntry.m_addressOffsetsStartOffset = (int) (entry.getAddressOffsetsStartOffset() - entry.getDataOffset());
		compactEntry.m_handleAddressEndOffset = (int)(entry.getHandleAddressEndOffset() - entry.getDataOffset());
		compactEntry.m_areaTermsStartOffset = (int) (entry.getAreaTermsStartOffset() - entry.getDataOffset());
		return compactEntry;
	}
	
	public long getAddressOffsetsStartOffset() {
        return m_dataOffset + m_addressOffsetsStartOffset;
    }

	public long getAreaTermsStartOffset() {
		return m_dataOffset + m_areaTermsStartOffset;
	}

	public long getDataOffset() {
		return m_dataOffset;
	}

	public long getDataSize() {
		return m_dataSize;
	}

	public long getCodedWordsStartOffset() {
		return m_dataOffset + m_codedWordsStartOffset;
	}

	public long getHandleAddressEndOffset() {
		return m_dataOffset + m_handleAddressEndOffset;
	}
	/**
	 * Builds a new one-element array on each call, so changes to it do not reach m_sac.
	 */
	public IntArray getSacs() {
		IntArray array = new IntArray(1);
		array.add(m_sac);
		return array;
	}

}
