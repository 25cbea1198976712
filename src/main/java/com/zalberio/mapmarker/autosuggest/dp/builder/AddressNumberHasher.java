/*
 * Computes a one-byte number-range hash for each street address in an area, stores it in the
 * address's pointer, and derives the area hash as the bitwise OR of those hashes. Two maps kept
 * across calls count how many addresses and how many areas produced each hash value, and logStats
 * prints both. setAddressNumberHashes is called once per area, and each address must have a
 * non-null address pointer because it is dereferenced without a check.
 */
package com.zalberio.mapmarker.autosuggest.dp.builder;

import com.zalberio.mapmarker.autosuggest.dp.AddressUtil;
import com.zalberio.mapmarker.autosuggest.dp.NumberRangeHasher;
import com.zalberio.mapmarker.autosuggest.dp.SimpleRange;
import com.zalberio.mapmarker.autosuggest.dp.SimpleStreetAddress;
import com.zalberio.mapmarker.autosuggest.utils.NumberRange;
import com.zalberio.mapmarker.cgge.utils.BitArray;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;

/**
 * Sets the number range hashes on addresses and keeps counts of the hashes per area and per address
 */
public class AddressNumberHasher {
	/**
	 * Maps a hash byte to a count. The AtomicInteger serves as a counter that can be changed in
	 * place, so the map is written only for the first occurrence of a hash.
	 */
	private Map<Byte, AtomicInteger> m_hashAreaCountMap = new HashMap<Byte, AtomicInteger>();
	private Map<Byte, AtomicInteger> m_hashAddrCountMap = new HashMap<Byte, AtomicInteger>();
	private NumberRangeHasher m_numberRangeHasher;

	public AddressNumberHasher() {
		setNumberRangeHasher(new NumberRangeHasher());
	}
	
	/**
	 * Sets the number hashes for the address ranges
	 * 
	 *  @param areaAddrs list of addresses for the area
	 */
	public void setAddressNumberHashes(List<SimpleStreetAddress> areaAddrs) {
		// The area hash is counted once per call, so passing the same area twice counts it twice.
		byte areaHash = setHashForEachAddress(areaAddrs);
		increamentAreaCount(areaHash);
	}
	
	public void logStats(Logger logger) {
		logger.info("Address Number hashes and area count");
		log(m_hashAreaCountMap, logger);
		logger.info("Address Number hashes and address count");
		log(m_hashAddrCountMap, logger);
	}
	
	/**
	 * Package-private so another hasher can be swapped in.
	 */
	void setNumberRangeHasher(NumberRangeHasher numRangeHasher) {
		m_numberRangeHasher = numRangeHasher;
	}
	
	NumberRangeHasher getNumberRangeHasher() {
		return m_numberRangeHasher;
	}
	
	private byte setHashForEachAddress(List<SimpleStreetAddress> areaAddrs) {
		int areaHash = 0;
		NumberRangeHasher numRangeHasher = getNumberRangeHasher();
		// foreach address set the number ranges hash
		for (SimpleStreetAddress addr : areaAddrs) {
			// An address with no ranges keeps hash 0, is still counted, and gets 0 stored.
			int hash = 0;
			List<SimpleRange> ranges = addr.getRanges();
			if(!ListUtils.isEmpty(ranges)) {
				List<NumberRange> numRanges = getNumberRanges(ranges);
				hash |= numRangeHasher.hash(numRanges);
			}
			// The cast keeps only the low 8 bits of the hasher's int result.
			increamentAddrCount((byte)hash);
			addr.getAddressPtr().setAreaAddrNumberRangeHash((byte)hash);
			// ORing merges bits, so address hashes 0b0001 and 0b0100 give the area 0b0101, and an
			// empty list gives 0.
			areaHash |= hash;
		}
		return (byte)areaHash;
	}
	
	private void increamentAddrCount(byte hash) {
		increamentHashCount(m_hashAddrCountMap, hash);
	}
	
	private void increamentAreaCount(byte hash) {
		increamentHashCount(m_hashAreaCountMap, hash);
	}
	
	private void increamentHashCount(Map<Byte, AtomicInteger> map, byte hash) {
		AtomicInteger count = map.get(hash);
		// The first occurrence of a hash starts its count at 1.
		if(count == null) {
			count = new AtomicInteger(1);
			map.put(hash, count);
		}
		else {
			count.incrementAndGet();
		}
	}
	
	private List<NumberRange> getNumberRanges(List<SimpleRange> ranges) {
		List<NumberRange> numRanges  = new ArrayList<NumberRange>(ranges.size());
		for(SimpleRange range : ranges) {
			NumberRange numRange = AddressUtil.convertToNumericRange(range);
			// Ranges that cannot be converted are dropped, so the result can be shorter than the
			// input, or even empty.
			if(numRange != null) {
				numRanges.add(numRange);
			}
		}
		return numRanges;
	}
	
	private void log(Map<Byte, AtomicInteger> map, Logger logger) {
		for (Map.Entry<Byte, AtomicInteger> en : map.entrySet()) {
			// HashMap iteration order is unspecified, so lines appear in no fixed hash order.
			logger.info("\t\t" + BitArray.fromByte(en.getKey()).toString() +  " : " + en.getValue().get());
		}
	}
}
