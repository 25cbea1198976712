package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;

/**
 * This class describes the metadata at the head of each Supplementary Data File for Germany.
 *
 */
public class DEU_MMJComplexDataFileMetadata extends MMJComplexDataFileMetadata {

	/**
	 * Fixed at construction; the no-argument constructor gives false.
	 */
	private boolean m_isuserDictionary;

	public DEU_MMJComplexDataFileMetadata() {
		this(false);
	}

	public DEU_MMJComplexDataFileMetadata(final boolean isUserDictionary) {
		m_isuserDictionary = isUserDictionary;
	} //ctor

	public boolean isUserDictionary() {
		return m_isuserDictionary;
	}
} // e-o-DEU_MMJComplexDataFileMetadata
