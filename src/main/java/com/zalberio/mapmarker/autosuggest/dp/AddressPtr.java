/*
 * Holds the address ids of one area as an ascending list of merged, inclusive NumberRanges, plus
 * one hash byte, and encodes them compactly. Ids enter through addAddressID, setAddressIDs,
 * combine or read. addToIDRange folds each new range into its neighbours so the list stays sorted
 * and coalesced, which containsAddrID, the intersection walk and the encoder rely on. Every method
 * reaches the range list only through getAddressIDRanges, so a subclass can supply it lazily.
 * Iteration yields one (area id, address id) pair per id.
 */
package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.autosuggest.utils.NumberRange;
import com.zalberio.mapmarker.autosuggest.utils.ReadOnlyIterator;
import com.zalberio.mapmarker.autosuggest.utils.SubLevelIterator;
import com.zalberio.mapmarker.autosuggest.utils.SubLevelIterator.Pair;
import com.zalberio.mapmarker.cgge.utils.ListUtils;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.IDataItem;

import java.io.IOException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class AddressPtr implements IDataItem, Iterable<Pair<Integer, Integer>> {
	private int areaId;
	/**
	 * Ascending inclusive ranges; addToIDRange merges overlapping or touching ranges so any id
	 * sits in at most one entry.
	 */
	private List<NumberRange> addrIDRanges;
	/**
	 * Carried unchanged through copies and the serialized form, except in combine, which ORs in
	 * the other pointer's bits.
	 */
	private byte addrNumRangeHash;

	public AddressPtr(){
		this(0);
	}
	
	/**
	 * Starts with an empty range list, so getAddressIDs returns null until an id is added.
	 */
	public AddressPtr(int areaID){
		areaId = areaID;
		setAddressIDRanges(new ArrayList<NumberRange>(1));
	}

	public AddressPtr(int areaID, int addrID){
		this(areaID);
		addAddressID(addrID);
	}
	
	public AddressPtr(int areaID, int[] addrIds){
		this(areaID, (byte)0, addrIds);
	}

	/**
	 * Ids may come in any order or repeat; each is merged into the range list, so ids 3, 4, 5 end
	 * up as the single range 3-5.
	 */
	public AddressPtr(int areaID, byte addrNumRangeHash, int[] addrIds){
		this(areaID);
		for (int addrId : addrIds)
			addAddressID(addrId);
		setAreaAddrNumberRangeHash(addrNumRangeHash);
	}

	public void setAreaId(int areaID) {
		areaId = areaID;
	}

	public int getAreaID() {
		return areaId;
	}
	
	public void addAddressID(int addrID) {
		// Negative ids are rejected before they reach the range list.
		if (addrID < 0) {
			throw new IllegalArgumentException("Address id cannot be nagative");
		}
		addToIDRange(addrID, addrID, getAddressIDRanges());
	}

	/**
	 * Sums inclusive lengths, e.g. ranges 1-3 and 7-7 give 3 + 1 = 4.
	 */
	public int getAddressIDCount(){
		int count = 0;
		for (NumberRange ndxRange : getAddressIDRanges()) {
			count += ndxRange.getEnd() - ndxRange.getStart() + 1;
		}
		return count;
	}
	
	/**
	 * Only the last range starting at or before addrID can hold it, because the ranges are sorted
	 * and disjoint; with 1-3 and 7-9, id 5 picks 1-3 and inRange rejects it.
	 */
	public boolean containsAddrID(int addrID){
		int n = findRangeHighestRange(addrID);
		if (n > -1){
			List<NumberRange> addrIDRanges = getAddressIDRanges();
			NumberRange range = addrIDRanges.get(n);
			return range.inRange(addrID);
		}
		
		return false;
	}
	
	/**
	 * Linear scan that stops at the first range starting above id; returns -1 when id lies below
	 * every range or the list is empty.
	 */
	private int findRangeHighestRange(int id) {
		List<NumberRange> addrIDRanges = getAddressIDRanges();
		int n = addrIDRanges.size();
        int nextRange = -1;
		
		for (int i=0; i<n; i++){
			NumberRange range = addrIDRanges.get(i);
			int start = range.getStart();
			if (start > id) {
				break;
			} else {
				nextRange = i; // last range starting at or before id
			}
		}
		
		return nextRange;
	}
	
	/**
	 * @param otherAddrPtr
	 * @return null if there are no matches
	 */
	public AddressPtr getIntersectingAddressIDs(AddressPtr otherAddrPtr) {
		return localGetIntersectingAddressIDs(otherAddrPtr);
	}

	/**
	 * @param otherAddrPtr
	 * @return null if there are no matches
	 */
	private AddressPtr localGetIntersectingAddressIDs(AddressPtr otherAddrPtr) {
		List<NumberRange> aRanges = getAddressIDRanges();
		List<NumberRange> bRanges = otherAddrPtr.getAddressIDRanges();
		// retrieve as sortedUniqueList
		List<NumberRange> interSectingRanges = aRanges.size() > bRanges.size() ? getIntersectingRanges(bRanges, aRanges) : getIntersectingRanges(aRanges, bRanges);
		// The result keeps this pointer's area id and hash whatever the other pointer holds, and
		// takes the fresh range list without copying it.
		return !interSectingRanges.isEmpty() ? copy(interSectingRanges) : null;
	}

	/**
	 * Two-pointer walk over both sorted lists that advances whichever range ends first, so one
	 * long range can match several short ones. Example: 1-5 and 8-10 against 4-9 yield 4-5 (then i
	 * advances as 5 < 9) and 8-9 (then j advances as 10 > 9).
	 */
	private List<NumberRange> getIntersectingRanges(List<NumberRange> ranges1, List<NumberRange> ranges2) {
		int s1 = ranges1.size();
		int s2 = ranges2.size();
		List<NumberRange> interSectingRanges = new ArrayList<NumberRange>(Math.min(s1, s2));
		for (int i = 0, j = 0; i < s1 && j < s2; ){
			NumberRange range1 = ranges1.get(i);
			NumberRange range2 = ranges2.get(j);
			
			// re-position range pointors if one of the ranges is above or below the other
			int cmp = compareForIntersection(range1, range2);
			if (cmp > 0) { // range2 is below range1
				j++;
				continue;
			} else if (cmp < 0) { // range1 is below range2
				i++;
				continue;
			}

			// intersection
			int start1 = range1.getStart();
			int end1 = range1.getEnd();
			int start2 = range2.getStart();
			int end2 = range2.getEnd();
			// The overlap of two intersecting inclusive ranges runs from the larger start to the
			// smaller end.
			interSectingRanges.add(new NumberRange(Math.max(start1, start2), Math.min(end1, end2)));

			// must check the upper extent - if range1 continues beyond range2 check the next range of range2, etc 
			if (end1 < end2) { 
				i++;
			} else if (end1 > end2) {
				j++;
			} else { // both same
				i++; 
				j++;
			}
		} // for
		
		return interSectingRanges;
	}
	
	/**
	 * Returns 0 when range2.intersects reports overlap, 1 when range1 lies wholly above range2,
	 * and -1 when it lies wholly below.
	 */
	private int compareForIntersection(NumberRange range1, NumberRange range2) {
		int start1 = range1.getStart();
		int end1 = range1.getEnd();
		if (range2.intersects(start1, end1)) {
			return 0;
		} else if (end1 > range2.getStart()) {
			return 1;
		}
		return -1;
	}

	/**
	 * Inserts start..end into the sorted list, absorbing every range that overlaps or directly
	 * touches it, and returns the index the merged range now holds; combineAddressIDRanges uses
	 * that index as its next search offset. Example: with 1-3 and 7-9, adding 4 absorbs 1-3 (3 is
	 * not below 4 - 1) to give 1-4, which does not reach 7 - 1, so it is inserted before 7-9.
	 */
	private int addToIDRange(int start, int end, List<NumberRange> idRangeList) {
		NumberRange rangeToAdd = new NumberRange(start, end);
		// With an empty list no search is needed: the range becomes entry 0.
		if (idRangeList.isEmpty()) {
			idRangeList.add(rangeToAdd);
			return 0;
		}
		int addRangeAt = ListUtils.positionInSortedList(idRangeList, rangeToAdd);
		
		// check previous ranges
		for (int i = addRangeAt - 1; i >= 0; i--) {
			NumberRange range = idRangeList.get(i);
			if (range.getEnd() < start - 1) {
				// no need to check previous
				break;
			}
			
			if (start > range.getStart()) {
				rangeToAdd.setStart(range.getStart());
			}
			if (range.getEnd() > rangeToAdd.getEnd()) {
				rangeToAdd.setEnd(range.getEnd());
			}
			idRangeList.remove(i);
			addRangeAt--;
		}
		int rangeCount = idRangeList.size(); 
		
		// After the backward merge, addRangeAt may equal the size, which means nothing follows.
		if (addRangeAt == rangeCount) { // end of list
			idRangeList.add(rangeToAdd);
		} else {
			NumberRange currRangeAtAddPos = idRangeList.get(addRangeAt);
			// The new range overlaps or touches the following range, so that range is widened in
			// place instead of a new one being inserted.
			if (rangeToAdd.getStart() <= currRangeAtAddPos.getEnd() && rangeToAdd.getEnd() >= currRangeAtAddPos.getStart() - 1) { 
				// add inside existing range
				currRangeAtAddPos.setStart(rangeToAdd.getStart());
				if (currRangeAtAddPos.getEnd() < rangeToAdd.getEnd()) {
					currRangeAtAddPos.setEnd(rangeToAdd.getEnd());
				}
				// merge with following ranges that overlap or directly follow
				while (addRangeAt < idRangeList.size() - 1) {
					NumberRange nextRange = idRangeList.get(addRangeAt + 1);
					if (nextRange.getStart() > currRangeAtAddPos.getEnd() + 1) {
						break;
					}
					if (nextRange.getEnd() > currRangeAtAddPos.getEnd()) {
						currRangeAtAddPos.setEnd(nextRange.getEnd());
					}
					idRangeList.remove(addRangeAt + 1);
				}
			} else {
				// insert
				idRangeList.add(addRangeAt, rangeToAdd);
			}
		}
		return addRangeAt;
	}
	
	/**
	 * Builds a fresh list from unordered, possibly repeated ids and replaces the whole list in one
	 * step.
	 */
	public void setAddressIDs(List<Integer> addrIDs) {
		List<NumberRange> addrIDRanges = new ArrayList<NumberRange>(3);
		for (int i : addrIDs) {
			addToIDRange(i, i, addrIDRanges);
		}
		setAddressIDRanges(addrIDRanges);
	}

	public Collection<Integer> getAddressIDs() {
		List<NumberRange> addrNumRange = getAddressIDRanges();
		// Returns null, not an empty collection, when no ids are held; otherwise returns a view
		// that reads the current ranges on each call.
		return (addrNumRange == null || addrNumRange.isEmpty())? null : new AddressNdxCollection();
	}
	
	public int getFirstAddressID() {
		List<NumberRange> addrNumRange = getAddressIDRanges();
		if (addrNumRange == null || addrNumRange.isEmpty()) {
			throw new NoSuchElementException();
		}
		
		// The lowest id is the start of the first range, because the list is ascending.
		return addrNumRange.get(0).getStart(); 
	}
	
	@Override
	public void write(ICGGEDataOutput out) throws IOException {
		// Layout is the area id as a variable-length unsigned value, then the hash byte, then the
		// range encoding; read consumes the same order.
		out.writeVUnsignedLong(areaId);
		writeExcludingAreaID(out);
	}
	
	/**
	 * Writes the layout without the area id; AddressPtrEx decodes exactly this layout from its
	 * byte array.
	 */
	public void writeExcludingAreaID(ICGGEDataOutput out) throws IOException {
		out.writeByte(getAreaAddrNumberRangeHash());
		writeAddressNdxs(out);
	}
	
	@Override
	public void read(ICGGEDataInput in) throws IOException {
		areaId= (int) in.readVUnsignedLong();
		readExcludingAreaID(in);
	}
	
	public void readExcludingAreaID(ICGGEDataInput in) throws IOException {
		setAreaAddrNumberRangeHash(in.readByte());
		readAddressNdxs(in);
	}
	
	private void writeAddressNdxs(ICGGEDataOutput out) throws IOException {
		writeNdxRanges(out, getAddressIDRanges());
	}
	
	void readAddressNdxs(ICGGEDataInput in) throws IOException {
		setAddressIDRanges(readNdxRanges(in));
	}
	
	/**
	 * Entries holding exactly one id, which are written as bare values.
	 */
	private List<NumberRange> getNonRanges(List<NumberRange> ranges) {
		List<NumberRange> singleNumberRanges = new ArrayList<NumberRange>(ranges.size());
		for (NumberRange range : ranges) {
			if (range.count() == 1) {
				singleNumberRanges.add(range);
			}
		}
		return singleNumberRanges;
	}
	
	/**
	 * Entries covering two or more ids, which are written as start/end pairs.
	 */
	private List<NumberRange> removeNonRanges(List<NumberRange> ranges) {
		List<NumberRange> realRanges = new ArrayList<NumberRange>(ranges.size());
		for (NumberRange range : ranges){
			if (range.count() > 1) {
				realRanges.add(range);
			}
		}
		return realRanges;
	}
	
	/**
	 * Singles come before ranges in the output. Example: three singles and two ranges give flag 1
	 * | 3<<2 | 2 = 15, then the three values, then count 2 (written because singles were present),
	 * then start, end, start, end.
	 */
	private void writeNdxRanges(ICGGEDataOutput out, List<NumberRange> ranges) throws IOException {
		List<NumberRange> nonRanges = getNonRanges(ranges);
		int nonRangeSize = nonRanges.size();
		int rangeSize = ranges.size() - nonRangeSize;
		
		// Byte flag: low order bit flags if there are any non-ranges,
		// second lowest order bit flags if there are any ranges,
		// the upper six bits hold the first list's size if it is below 64
		int flag = nonRangeSize > 0 ? 1 : 0;
		// The upper six bits carry the singles count only for 1 to 63; at 64 or more they stay 0
		// and the count follows as a variable-length int.
		if (nonRangeSize > 0 && nonRangeSize < 64) {
			flag |= nonRangeSize << 2; 
		}
		if (rangeSize > 0) {
			flag |= 2;
			// The ranges count goes into the flag only when singles have not taken the upper bits.
			if (nonRangeSize == 0 && rangeSize < 64) {
				flag |= rangeSize << 2;
			}
		}
		// An empty list writes the single byte 0.
		out.write(flag);

		if (nonRangeSize >0 ) {
			if (nonRangeSize >= 64) {
				// sequence size
				out.writeVUnsignedInt(nonRangeSize);
			}
			for (NumberRange range : nonRanges) {
				out.writeVUnsignedInt(range.getStart());
			}
		}
		
		if (rangeSize > 0) {
			// Keeps only multi-id entries so that no pairs are written for singles.
			ranges = removeNonRanges(ranges); // relevant if both singles and ranges present
		
			if (nonRangeSize != 0 || rangeSize >= 64) {
				// sequence size
				out.writeVUnsignedInt(ranges.size());
			}
			for (NumberRange range : ranges) {
				out.writeVUnsignedInt(range.getStart());
				out.writeVUnsignedInt(range.getEnd());
			}
		}
	}
	
	/**
	 * Reverses writeNdxRanges. A flag of 0 means no ids and yields an empty list.
	 */
	private List<NumberRange> readNdxRanges(ICGGEDataInput in) throws IOException {
		int flag = in.readUnsignedByte();
		boolean hasNonRanges = ((flag & 0x01) == 1);
		boolean hasRanges = ((flag & 0x02) == 2);
		// The upper six bits; 0 means the count, if any, follows in the stream.
		int sizeFromFlag = (flag & 0xFC) >> 2;
        List<NumberRange> nonRanges = null; // i.e. just one number
        List<NumberRange> ranges = null;
		
		if (hasNonRanges){
			// either the reminder of the flag or the next vint is the number 
			int size = sizeFromFlag > 0 ? sizeFromFlag : in.readVUnsignedInt();	
			// A count in the flag belongs to the singles, so the ranges count must be read from
			// the stream.
			sizeFromFlag = 0;
			nonRanges = readAddressIDRanges(in, size, true);
		}

		if (hasRanges){
			// either the reminder of the flag or the next vint is the number 
			int size =  sizeFromFlag > 0 ? sizeFromFlag : in.readVUnsignedInt();	
			ranges = readAddressIDRanges(in, size, false);
		}
		
		// join lists, if both present
		if (nonRanges != null && ranges != null) {
			// Inserts the singles into the range list by position; both lists come out of the
			// stream sorted, so no overlap check is made.
			combineAddressUniqueSortedIDRanges(ranges, nonRanges);
			return ranges;
		} else if (nonRanges != null) {
			return nonRanges;
		} 
		return ranges != null ? ranges : new ArrayList<NumberRange>(1);
	}
	
	/**
	 * Reads all values in one call and then pairs them: a single n becomes n..n, and a range takes
	 * consecutive start and end values.
	 */
	private List<NumberRange> readAddressIDRanges(ICGGEDataInput in, int size, boolean singleNumber) throws IOException {
		// single numbers take one value each, ranges take a start and an end
		int readSize = singleNumber ? size : (size * 2);
		int[] addrIdRangeArray = new int[readSize];
		in.readVUnsignedInts(addrIdRangeArray);
		List<NumberRange> ranges = new ArrayList<NumberRange>(size);
		int inc = singleNumber ? 1 : 2;
		for (int i= 0, j = 0; i<size; i++, j+= inc){
			int n = addrIdRangeArray[j];
			ranges.add(new NumberRange(n, singleNumber ? n : addrIdRangeArray[j+1]));
		}
		return ranges;
	}
	
	/**
	 * View over the ranges: iteration goes through SubLevelIterator and size sums each range's
	 * count, so neither copies the ids.
	 */
	private class AddressNdxCollection extends AbstractCollection<Integer> {

		@Override
		public Iterator<Integer> iterator() {
			return SubLevelIterator.getFromIterableSubList(getAddressIDRanges());
		}

		@Override
		public int size() {
			int n= 0;
			List<NumberRange> addrIDRanges = AddressPtr.this.getAddressIDRanges(); 
			if (addrIDRanges != null) {
				for (NumberRange ndxRange : addrIDRanges) {
					n += ndxRange.count();
				}
			}
			return n;
		}
	}

	public boolean fromSameArea(AddressPtr otherAddrPtr){
		return areaId == otherAddrPtr.getAreaID(); 
	}

	/**
	 * The area id of addrPtr is neither checked nor copied; only its ids and hash bits are folded
	 * in.
	 */
	public void combine(AddressPtr addrPtr){
		localCombine(addrPtr);
		// hash is same - update to include any new bits for compare test
		setAreaAddrNumberRangeHash((byte)(getAreaAddrNumberRangeHash() | addrPtr.getAreaAddrNumberRangeHash()));
	}
	
	private void localCombine(AddressPtr addrPtr){
		List<NumberRange> addrNumRanges = getAddressIDRanges();
		// An empty target gets fresh NumberRange copies, so later edits to this pointer leave
		// addrPtr's ranges untouched.
		if (addrNumRanges.isEmpty()){
			copyAddressIDRanges(addrPtr);
		} else {
			combineAddressIDRanges(addrNumRanges, addrPtr.getAddressIDRanges());
		}
	}
	
	/**
	 * Each list2 range is added to a subList view starting at the previous insert position. The
	 * view writes through to list1 and list2 is sorted, so earlier entries are not searched again.
	 * addedAt is relative to the view, hence the running sum.
	 */
	private void combineAddressIDRanges(List<NumberRange> list1, List<NumberRange> list2) {
		int rangeCount = list2.size();
	
		int addAfter = 0;
		for (int i = 0; i < rangeCount; i++) {
			NumberRange otherRange = list2.get(i);
			List<NumberRange> subList = list1.subList(addAfter, list1.size());
			int addedAt = addToIDRange(otherRange.getStart(), otherRange.getEnd(), subList);
			addAfter += addedAt;
		}
	}
	
	// optimization for when we can assume that item will be unique and sorted in list2, i.e. they were originally on disc
	private void combineAddressUniqueSortedIDRanges(List<NumberRange> list1, List<NumberRange> list2) {
		int rangeCount1 = list1.size();
		int rangeCount2 = list2.size();
		int addAt = 0;
		for (int i = 0; i < rangeCount2; i++) {
			boolean added = false;
			NumberRange rangeToAdd = list2.get(i);
			
			for (; addAt < rangeCount1; addAt++) {
				NumberRange range = list1.get(addAt);
				if (rangeToAdd.getEnd() < range.getStart()) {
					list1.add(addAt, rangeToAdd);
					rangeCount1++;
					added = true;
					break;
				}
			}
			
			if (!added) {
				list1.add(rangeToAdd);
			}
		}
	}
	
	/**
	 * The new pointer gets its own NumberRange objects, so edits to either side do not affect the
	 * other.
	 */
	public AddressPtr copy() {
		AddressPtr copy = new AddressPtr(getAreaID());
		copy.setAreaAddrNumberRangeHash(getAreaAddrNumberRangeHash());
		copy.copyAddressIDRanges(this);
		return copy;
	}
	
	/**
	 * Uses newRanges directly rather than copying it.
	 */
	private AddressPtr copy(List<NumberRange> newRanges) {
		AddressPtr copy = new AddressPtr(getAreaID());
		copy.setAreaAddrNumberRangeHash(getAreaAddrNumberRangeHash());
		copy.setAddressIDRanges(newRanges);
		return copy;
	}
	
	private void copyAddressIDRanges(AddressPtr addrPtr){
		List<NumberRange> otherRanges = addrPtr.getAddressIDRanges();
		int copyCount = otherRanges.size(); 
		List<NumberRange> addrIDRanges = new ArrayList<NumberRange>(copyCount);
		for (int i = 0; i < copyCount; i++){
			NumberRange otherRange = otherRanges.get(i);
			addrIDRanges.add(new NumberRange(otherRange.getStart(), otherRange.getEnd()));
		}
		setAddressIDRanges(addrIDRanges);
	}
	
	@Override
	public AddressPtr getNewInstance() {
		return new AddressPtr();
	}
	
	@Override
	public Iterator<Pair<Integer, Integer>> iterator() {
		// The id iterator is taken from the ranges once, when iterator() is called; each pair
		// reads areaId when next is called.
		final Iterator<Integer> addrIDit = SubLevelIterator.getFromIterableSubList(getAddressIDRanges());
		
		return new ReadOnlyIterator<Pair<Integer, Integer>>() {

			@Override
			public boolean hasNext() {
				return addrIDit.hasNext();
			}

			@Override
			public Pair<Integer, Integer> next() {
				return new Pair<Integer, Integer>(areaId, addrIDit.next());
			}
		};
	}
	
	public byte getAreaAddrNumberRangeHash() {
		return addrNumRangeHash;
	}

	public void setAreaAddrNumberRangeHash(byte hash) {
		this.addrNumRangeHash = hash;
	}
	
	void setAddressIDRanges(List<NumberRange> addrIDRanges) {
		this.addrIDRanges = addrIDRanges;
	}

	/**
	 * Overridden by AddressPtrEx, which decodes its bytes on the first call.
	 */
	List<NumberRange> getAddressIDRanges() {
		return addrIDRanges;
	}
	
	@Override
	public String toString(){
		// Prints the area id followed by each id, e.g. "AddressPtr: 7[3, 4, 5]".
		StringBuilder sb = new StringBuilder("AddressPtr: ");
		sb.append(areaId);
		List<NumberRange> addrNumRange = getAddressIDRanges(); 
		if (addrNumRange == null || addrNumRange.isEmpty()) {
			sb.append("[]");
		} else {
			sb.append(Arrays.toString((new AddressNdxCollection()).toArray()));
		}
		return sb.toString();
	}
}
