/*
 * Splits a range record whose end houses carry letter suffixes into plain numeric parts plus
 * artificial letter ranges. getReplacementRanges trims each lettered end of the original back to a
 * plain number and adds an artificial range covering the letters at that end, with parts ordered
 * from the from-side. isFixable and testHouse decide which records qualify, and the original
 * record is changed in place and returned inside the list.
 */
package com.zalberio.mapmarker.FIN.dp;

import com.zalberio.mapmarker.FIN.dp.binary.FIN_MMJRangeRecord;
import com.zalberio.mapmarker.common.ParsedNumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FIN_InvalidRangeRecordFixer
{
	
	public List<FIN_MMJRangeRecord> getReplacementRanges(FIN_MMJRangeRecord original)
	{
		// Valid records, and records whose ends are not a number with at most a one-letter suffix,
		// come back unchanged as a single-item list.
		if (original.isValid() || !isFixable(original)) return Collections.singletonList(original);
		ParsedNumber originalFrom = original.getFromHouse();
		ParsedNumber originalTo = original.getToHouse();
		boolean bAscending = original.isAscending();
		boolean bLeft = original.isLeft();
		// Step between house numbers: 1 when oddEven is 0, otherwise 2.
		int houseIncrement = (original.getOddEven() == 0 ? 1 : 2);
		// E.g. ascending 1 to 5B: original becomes 1 to 5, artificial 5A to 5B; descending 9 to 3B
		// with step 2: original becomes 9 to 5, artificial 3Z to 3B.
		if (originalFrom.isPureNumeric() && !originalTo.isPureNumeric())
		{
			ParsedNumber replacementTo = replaceHouse(originalTo, bAscending, houseIncrement);
			FIN_MMJRangeRecord artificialRange = makeArtificialRange(originalTo, bAscending, bAscending, bLeft, original.getOddEven());
			List<FIN_MMJRangeRecord> result = new ArrayList<FIN_MMJRangeRecord>(2);
			original.setToHouse(replacementTo.getCombinedAddressNumber());
			result.add(original);
			result.add(artificialRange);
			return result;
		}
		else if (!originalFrom.isPureNumeric() && originalTo.isPureNumeric())
		{
			// E.g. ascending 3B to 9 with step 2: artificial 3B to 3Z comes first, then the
			// original as 5 to 9.
			ParsedNumber replacementFrom = replaceHouse(originalFrom, !bAscending, houseIncrement);
			FIN_MMJRangeRecord artificialRange = makeArtificialRange(originalFrom, !bAscending, bAscending, bLeft, original.getOddEven());
			List<FIN_MMJRangeRecord> result = new ArrayList<FIN_MMJRangeRecord>(2);
			original.setFromHouse(replacementFrom.getCombinedAddressNumber());
			result.add(artificialRange);
			result.add(original);
			return result;
		}		
		else
		{
			if (originalFrom.getAddressNumber() == originalTo.getAddressNumber())
			{
				// Both ends share one number: a single artificial letter range covers the whole span.
				FIN_MMJRangeRecord artificialRange = makeArtificialRange(originalTo, true, bAscending, bLeft, original.getOddEven());
				artificialRange.setFromHouse(originalFrom.getCombinedAddressNumber());
				artificialRange.setToHouse(originalTo.getCombinedAddressNumber());
				return Collections.singletonList(artificialRange);
			}
			// Different numbers, e.g. ascending 2B to 8C with step 2 give 2B to 2Z, then 4 to 8,
			// then 8A to 8C.
			ParsedNumber replacementFrom = replaceHouse(originalFrom, !bAscending, houseIncrement);
			ParsedNumber replacementTo = replaceHouse(originalTo, bAscending, houseIncrement);
			FIN_MMJRangeRecord artificialRange1 = makeArtificialRange(originalFrom, !bAscending, bAscending, bLeft, original.getOddEven());
			FIN_MMJRangeRecord artificialRange2 = makeArtificialRange(originalTo, bAscending, bAscending, bLeft, original.getOddEven());
			List<FIN_MMJRangeRecord> result = new ArrayList<FIN_MMJRangeRecord>(3);			
			result.add(artificialRange1);
			original.setFromHouse(replacementFrom.getCombinedAddressNumber());
			original.setToHouse(replacementTo.getCombinedAddressNumber());
			result.add(original);
			result.add(artificialRange2);
			return result;
		}
	}
	
	public boolean isFixable(FIN_MMJRangeRecord range)
	{
		return testHouse(range.getFromHouse()) && testHouse(range.getToHouse());
	}
	
	private boolean testHouse(ParsedNumber house)
	{
		// A house qualifies with one field that is a number, or two fields that are a number plus
		// a one-character suffix; three or more fields fail.
		int houseFieldCount = house.getNumFields();
		if (houseFieldCount > 2) return false;
		if (houseFieldCount == 2)
		{
			if (!house.getAddressNumberExists() || !house.hasAddressSuffix()) return false;
			if (house.getAddressSuffix().length() > 1) return false;
		}
		else if (!house.getAddressNumberExists()) return false;
		return true;
	}
	
	private ParsedNumber replaceHouse(ParsedNumber number, boolean bHigh, int increment)
	{
		// bHigh keeps the bare number (5B gives 5); otherwise the number steps up by increment (5B
		// with step 2 gives 7).
		if (bHigh) return new ParsedNumber(number.getAddressNumber()); 
		return new ParsedNumber(number.getAddressNumber() + increment); 
	}
	
	private FIN_MMJRangeRecord makeArtificialRange(ParsedNumber number, boolean bHigh, boolean bAscending, boolean bLeft, int oddEven)
	{
		FIN_MMJRangeRecord range = new FIN_MMJRangeRecord();
		range.setIsArtificialRange(true);
		range.setOddEven(oddEven);
		if (bLeft)
			range.setLeft();
		else
			range.setRight();
		ParsedNumber low, high;
		// bHigh makes the range run from number-A up to the given house; otherwise it runs from
		// the given house to number-Z and is flagged as one artificial house.
		if (bHigh)
		{
			low = new ParsedNumber(number.getAddressNumber() + "A");
			high = number;
		}
		else
		{
			low = number;
			high = new ParsedNumber(number.getAddressNumber() + "Z");
			range.setCountsAsSingleArtificialHouse(true);
		}
		if (bAscending)
		{
			range.setFromHouse(low.getCombinedAddressNumber());
			range.setToHouse(high.getCombinedAddressNumber());
		}
		else
		{
			range.setFromHouse(high.getCombinedAddressNumber());
			range.setToHouse(low.getCombinedAddressNumber());
		}
		
		return range;
	}
}
