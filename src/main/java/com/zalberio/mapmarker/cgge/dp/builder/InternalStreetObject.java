/*
 * Holds one street address together with its start offset, size and index, all fixed at
 * construction in final fields and read back unchanged through getters.
 */
package com.zalberio.mapmarker.cgge.dp.builder;

import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;

class InternalStreetObject {

	private final long m_startOffset;
	private final int m_addressSize;
	private final InternalStreetAddress m_streetAddress;
	private final int m_addressNdx;

	// TODO Do we need to store any metadata?
	InternalStreetObject(final long startoffset, final int addressNdx, final int addressSize, final InternalStreetAddress streetAddress) {
		m_startOffset = startoffset;
		m_addressSize = addressSize;
		m_streetAddress = streetAddress;

		m_addressNdx = addressNdx;
	}

	long getaddressStartOffset() {
		return m_startOffset;
	}

	int getAddressSize() {
		return m_addressSize;
	}

	InternalStreetAddress getStreeAddress() {
		return m_streetAddress;
	}

	int getAddressIndex() {
		return m_addressNdx;
	}
}
