package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;

/**
 * CHE version of MMJComplexDataFileMetadata.
 *
 */
public class CHE_MMJComplexDataFileMetadata extends MMJComplexDataFileMetadata {

	/** indicator to show this is a user dictionary or not */
	private boolean m_isuserDictionary;

	/** Default constructor. Set user dictionary indicator to false */
	public CHE_MMJComplexDataFileMetadata() {
		// Metadata made without an argument is never treated as a user dictionary.
		this(false);
	}

	/**
	 * Constructor that takes boolean indicator for user dictionary to be
	 * supplied.
	 *
	 * @param isUserDictionary
	 *            boolean value to indicate if this is a user dictionary
	 */
	public CHE_MMJComplexDataFileMetadata(boolean isUserDictionary) {
		super();
		m_isuserDictionary = isUserDictionary;
	}

	/**
	 * Return the user dicionary indicator.
	 *
	 * @return boolean value for user dictionary
	 */
	public boolean isUserDictionary() {
		return m_isuserDictionary;
	}

}
