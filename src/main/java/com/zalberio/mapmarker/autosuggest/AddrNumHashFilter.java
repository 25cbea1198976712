package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressPtr;
import com.zalberio.mapmarker.autosuggest.dp.IAddressPtrFilter;
import com.zalberio.mapmarker.autosuggest.dp.NumberRangeHasher;
import com.zalberio.mapmarker.autosuggest.utils.NumberRange;

/**
 * This class filters based on original address the full address number (e.g. house number).
 */
public class AddrNumHashFilter implements IAddressPtrFilter {

	/**
	 * Filter that keeps only pointers whose address number range hash intersects the hash of one
	 * number.
	 */
	private NumberRangeHasher m_numberRangeHasher = new NumberRangeHasher();
	private int m_addrNum;
	private byte m_addrNumHash;

	public AddrNumHashFilter(int addrNum) {
		m_addrNum = addrNum;

		// Hash into the Address Number bitset.
		m_addrNumHash = m_numberRangeHasher.hash(new NumberRange(addrNum, addrNum));
	}

	@Override
	public boolean allowAddressPtr(AddressPtr addrPtr) {
		
		byte rangeHash = addrPtr.getAreaAddrNumberRangeHash();

		// Hashes can collide, so a true result is a possible match, not a confirmed one.
		return m_numberRangeHasher.intersects(rangeHash, m_addrNumHash);
	}

	public int getAddressNumber() {
		return m_addrNum;
	}

}// -- class AddrNumHashFilter
