/*
 * Defers decoding of the id ranges. It keeps bytes in the layout produced by writeExcludingAreaID
 * (hash byte, then range encoding), parses them on the first getAddressIDRanges call and then
 * drops them. copy shares the still-undecoded bytes.
 */
package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.autosuggest.exception.DataFetchException;
import com.zalberio.mapmarker.autosuggest.utils.NumberRange;
import com.zalberio.mapmarker.cgge.utils.io.DataStreamFactory;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;

import java.util.List;

public class AddressPtrEx extends AddressPtr {
	private byte[] m_dataBytes;
	
	public AddressPtrEx(int areaID, byte[] dataBytes){
		super(areaID);
		m_dataBytes = dataBytes;
		// dataBytes must hold at least the hash byte, which is read at once so the hash is
		// available without decoding.
		setAreaAddrNumberRangeHash(dataBytes[0]);
	}

	@Override
	List<NumberRange> getAddressIDRanges() {
		// decode the address id ranges lazily on first access
		if (m_dataBytes != null) {
			try {
				ICGGEDataInput dataInput = DataStreamFactory.getInputDataStream(m_dataBytes);
				dataInput.skipBytes(1);
				readAddressNdxs(dataInput);
			} catch (Exception ioe) {
				throw new DataFetchException(ioe);
			}
			// Cleared only after a successful read, so a failed decode is tried again on the next
			// call.
			m_dataBytes = null;
		}
		return super.getAddressIDRanges();
	}
	
	@Override
	public AddressPtr copy() {
		if (m_dataBytes == null){
			return super.copy();
		}
		AddressPtrEx copy = new AddressPtrEx(getAreaID(), m_dataBytes);
		copy.setAreaAddrNumberRangeHash(getAreaAddrNumberRangeHash());
		return copy;
	}
}
