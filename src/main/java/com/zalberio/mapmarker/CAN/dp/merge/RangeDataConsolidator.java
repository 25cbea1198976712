/*
 * Splits range records into those with and without a unit collection, removes duplicates within
 * each group, then merges the two groups into one collection. Duplicate removal sorts a group with
 * one of two comparators so that equal ranges lie next to each other. It then walks the sorted
 * list and keeps one record per run that sameBaseRange calls equal. Merging attaches each
 * with-units range's units to a range already in the output that findMatch pairs it with, or
 * appends the range when no such range exists. Range records and their units are changed in place.
 */
package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.UnitDataSourceRecord;
import com.zalberio.mapmarker.common.ParsedNumber;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Consolidator for range data for units
 */
public class RangeDataConsolidator {

    /**
     * Shared, stateless ordering by from, to, LDU, place name, route service type and route
     * service number, used to sort the ranges that have no units.
     */
    private static Comparator m_noUnitsComparator = new RangeComparator();

    /**
     * Same ordering as the no-units comparator, except that the unit lists, including unit place
     * names, are compared right after LDU.
     */
    private static Comparator m_withUnitsComparator = new RangeComparatorWithUnits();

    public RangeDataConsolidator() {
    }

    /**
     * Consolidates the input list of range data.
     * <br>
     * Ranges will be considered DUPLICATES if:
     * <ul>
     * <li>They have same from and to values</li>
     * <li>Same LDU identifier</li>
     * <li>Same ROUTE service type identifer</li>
     * <li>Same ROUTE service number</li>
     * <li>Same building type indicator</li>
     * <li>Same units</li>
     * </ul>
     * Ranges without units and ranges with units are consolidated separately.
     * Each range with units is then either added to the result or, if a range
     * with the same from, to, record type and building type indicator is already
     * present, its units are added to that range.
     *
     * @param inputRanges a Collection instance of RangeDataSourceRecord's
     */
    public static Collection consolidate(final Collection inputRanges) {
    	// Each split returns null instead of an empty list, so for an empty input both are null
    	// and consolidate itself returns null.
    	final List withoutUnits = getRangesWithoutUnits(inputRanges);
    	final List withUnits = getRangesWithUnits(inputRanges);
    	final Collection comb =  combine(consolidateNoUnits(withoutUnits),
    						 consolidateWithUnits(withUnits));
    	return comb;
    }

    /**
     * Keeps input order; elements are cast, so every element must be a RangeDataSourceRecord.
     */
    private static List getRangesWithoutUnits(final Collection ranges) {
    	final List output = new LinkedList();
    	for (Iterator iterator = ranges.iterator(); iterator.hasNext();) {
			final RangeDataSourceRecord range = (RangeDataSourceRecord) iterator.next();
			if(range.getUnits() == null ) {
				output.add(range);
			}
		}
    	return output.isEmpty() ? null : output;
    }

    private static List getRangesWithUnits(final Collection ranges) {
    	final List output = new LinkedList();
    	for (Iterator iterator = ranges.iterator(); iterator.hasNext();) {
			final RangeDataSourceRecord range = (RangeDataSourceRecord) iterator.next();
			if(range.getUnits() != null ) {
				output.add(range);
			}
		}
    	return output.isEmpty() ? null : output;
    }

    private static List consolidateNoUnits(final List ranges) {
    	// Null and single-element lists have nothing to compare and are returned as they are, so
    	// null stays null.
    	if (ranges == null || ranges.size() < 2) { return ranges; }
    	final List output = new LinkedList(); // stores ranges to be return
    	// Sorting the list in place is what brings duplicates together, because the walk below
    	// only compares neighbours.
    	Collections.sort(ranges, m_noUnitsComparator);
    	RangeDataSourceRecord current = null;
    	boolean bAddCurrent = true;
    	for (Iterator iterator = ranges.iterator(); iterator.hasNext();) {
    		// True only on the first pass: the first record becomes current and the body then
    		// reads the second one, which the size check above guarantees exists.
    		if (current == null) {
    			current = (RangeDataSourceRecord) iterator.next();
    		}
			final RangeDataSourceRecord next = (RangeDataSourceRecord) iterator.next();
			// The later duplicate is the one kept, and only once; further duplicates of current
			// are skipped.
			if (sameBaseRange(current,next)) {
				if (bAddCurrent) { output.add(next); }
				bAddCurrent = false;
			} else {
				// current is written out only if none of its duplicates was added in its place.
				// Example: sorted [A, A2, B] with A and A2 equal adds A2, skips A, then adds B
				// after the loop, giving [A2, B].
				if (bAddCurrent) {
					output.add(current);
				}
				current = next;
				bAddCurrent = true;
			}
    	}
    	// The last run never meets a differing record inside the loop, so its head is added here
    	// unless a duplicate already stood in for it.
    	if (bAddCurrent) {
    		output.add(current);
    	}
    	return output;
    }

    private static List consolidateWithUnits(final List ranges) {
    	// Same walk as consolidateNoUnits; the sort also orders by unit lists so that ranges with
    	// equal units end up adjacent.
    	if (ranges == null || ranges.size() < 2) { return ranges; }
    	final List output = new LinkedList(); // stores ranges to be return
    	Collections.sort(ranges, m_withUnitsComparator);
     	RangeDataSourceRecord current = null;
    	boolean bAddCurrent = true;
    	for (Iterator iterator = ranges.iterator(); iterator.hasNext();) {
    		if (current == null) {
    			current = (RangeDataSourceRecord) iterator.next();
    		}
			final RangeDataSourceRecord next = (RangeDataSourceRecord) iterator.next();
			// Equality here includes the unit lists compared without unit place names, so ranges
			// whose units differ only in place name count as duplicates.
			if (sameBaseRange(current,next)) {
				if (bAddCurrent) { output.add(next); }
				bAddCurrent = false;
			} else {
				if (bAddCurrent) {
					output.add(current);
				}
				current = next;
				bAddCurrent = true;
			}
    	}
    	if (bAddCurrent) {
    		output.add(current);
    	}
    	return output;
    }


    private static Collection combine(final List noUnits, final List withUnits) {
    	// With no unit ranges, the no-units result, possibly null, is the whole answer.
    	if (withUnits == null) { return noUnits; }
    	// The no-units list is extended in place, so unit ranges appended here become match
    	// candidates for later unit ranges.
    	final List output = noUnits == null ? new LinkedList() : noUnits;
    	for (Iterator iterator = withUnits.iterator(); iterator.hasNext();) {
			final RangeDataSourceRecord range = (RangeDataSourceRecord) iterator.next();
			// The search covers the no-units ranges and the unit ranges appended on earlier
			// passes, and returns the first hit in list order.
			final RangeDataSourceRecord previous = findMatch(output,range);
			// Only an unmatched range is kept as a record; a matched range contributes just its
			// units to the earlier range.
			if (previous == null) {
				output.add(range);
			}
			// When there is no match, previous is null, so addUnits leaves the units, already
			// added with their own range, as they are.
			addUnits(previous,range.getUnits());
		}
    	return output;
    }


    /**
     * Hands each unit to the range through addUnit in iteration order; the unit records themselves
     * are modified, not copied.
     */
    private static void addUnits(final RangeDataSourceRecord range, final Collection units) {
    	for (Iterator iterator = units.iterator(); iterator.hasNext();) {
			final UnitDataSourceRecord unit = (UnitDataSourceRecord) iterator.next();
			// A unit's LDU is blanked when it repeats the LDU of the range it joins.
			if (range != null && range.getLDU().equals(unit.getLDU())) { unit.blankLDU(); }
			// The null check lets combine call this for every unit range, while only a matched
			// range receives units.
			if (range != null) {
				range.addUnit(unit);
			}
		}
    }

    /**
     * Duplicate test for both walks: every listed field must compare equal. Two null strings are
     * equal and two null unit lists are equal. Unit lists are compared element by element, without
     * unit place names.
     */
    private static boolean sameBaseRange(final RangeDataSourceRecord range1, final RangeDataSourceRecord range2) {
    	return (
    	   RangeComparator.compareNumbers(range1.getFrom(),range2.getFrom()) == 0	&&
    	   RangeComparator.compareNumbers(range1.getTo(),range2.getTo()) == 0 	&&
    	   RangeComparator.compareStrings(range1.getLDU(),range2.getLDU()) == 0 &&
       	   RangeComparator.compareStrings(range1.getRouteServiceType(),range2.getRouteServiceType()) == 0 &&
    	   RangeComparator.compareInts(range1.getRouteServiceNumber(),range2.getRouteServiceNumber()) == 0  &&
    	   RangeComparator.compareStrings(range1.getBuildingTypeIndicator(),range2.getBuildingTypeIndicator()) == 0 &&
    	   RangeComparatorWithUnits.compareUnits(range1.getUnits(),range2.getUnits()) == 0
    	);
    }

    /**
     * Linear scan that is looser than sameBaseRange: LDU, route fields and units are not compared,
     * so ranges with different LDUs can still be paired. Record type is compared here but not in
     * the sort or the duplicate test.
     */
    private static RangeDataSourceRecord findMatch(final Collection ranges, final RangeDataSourceRecord target) {
    	if (ranges == null || ranges.isEmpty()) { return null; }
    	for (Iterator iterator = ranges.iterator(); iterator.hasNext();) {
			final RangeDataSourceRecord range = (RangeDataSourceRecord) iterator.next();
			if (
				(RangeComparator.compareNumbers(target.getFrom(),range.getFrom()) == 0)  &&
				(RangeComparator.compareNumbers(target.getTo(),range.getTo()) == 0)  &&
				(RangeComparator.compareStrings(target.getRecordType(),range.getRecordType()) == 0)  &&
				(RangeComparator.compareStrings(target.getBuildingTypeIndicator(),range.getBuildingTypeIndicator()) == 0)
			) {
				return range;
			}
		}
    	return null;
    }

    private static class RangeComparator implements Comparator {

		/**
		 * Breaks ties field by field and returns at the first difference; building type indicator
		 * and record type are not part of this order.
		 */
		public int compare(Object o1, Object o2) {

    		final RangeDataSourceRecord range1 = (RangeDataSourceRecord) o1;
    		final RangeDataSourceRecord range2 = (RangeDataSourceRecord) o2;

    		int compare; // temp for comparison values

    		compare = compareNumbers(range1.getFrom(),range2.getFrom());
    		if (compare != 0) { return compare; }

    		compare = compareNumbers(range1.getTo(),range2.getTo());
    		if (compare != 0) { return compare; }

    		compare = compareStrings(range1.getLDU(),range2.getLDU());
    		if (compare != 0) { return compare; }

    		compare = compareStrings(range1.getPlaceName(),range2.getPlaceName());
    		if (compare != 0) { return compare; }

    		compare = compareStrings(range1.getRouteServiceType(),range2.getRouteServiceType());
    		if (compare != 0) { return compare; }

    		compare = compareInts(range1.getRouteServiceNumber(),range2.getRouteServiceNumber());
    		return compare;
		}

    	/**
    	 * Both strings are wrapped in ParsedNumber and ordered by its compareTo rather than
    	 * compared as plain text.
    	 */
    	protected static int compareNumbers(final String house1, final String house2) {

    		final ParsedNumber number1 = new ParsedNumber(house1);
    		final ParsedNumber number2 = new ParsedNumber(house2);
    		return number1.compareTo(number2);
    	}

   		protected static int compareStrings(final String str1, final String str2) {


   			// Null sorts before any non-null string and two nulls are equal; non-null strings use
   			// String.compareTo, so the order is case-sensitive.
   			if (str1 == null && str2 == null) { return 0; }
   			if (str1 == null) { return -1; }
   			if (str2 == null) { return 1; }
   			return str1.compareTo(str2);
    	}

   		/**
   		 * Compares directly rather than returning i1 - i2, which could overflow for large values
   		 * of opposite sign.
   		 */
   		protected static int compareInts(final int i1, final int i2) {
   			if (i1 == i2) { return 0; }
   			return (i1 < i2 ? -1 : 1);
   		}

    }

    // Comparator for ranges with units
    private static class RangeComparatorWithUnits extends RangeComparator {

        private RangeComparatorWithUnits()  {
		}

    	/**
    	 * Differs from the parent only by inserting the unit-list comparison, with place names,
    	 * after LDU.
    	 */
    	public int compare(Object o1, Object o2) {

    		final RangeDataSourceRecord range1 = (RangeDataSourceRecord) o1;
    		final RangeDataSourceRecord range2 = (RangeDataSourceRecord) o2;

    		int compare; // temp for comparison values

    		compare = compareNumbers(range1.getFrom(),range2.getFrom());
    		if (compare != 0) { return compare; }

    		compare = compareNumbers(range1.getTo(),range2.getTo());
    		if (compare != 0) { return compare; }

    		compare = compareStrings(range1.getLDU(),range2.getLDU());
    		if (compare != 0) { return compare; }

    		compare = compareUnits(range1.getUnits(),range2.getUnits(),true);
    		if (compare != 0) { return compare; }


    		compare = compareStrings(range1.getPlaceName(),range2.getPlaceName());
    		if (compare != 0) { return compare; }

    		compare = compareStrings(range1.getRouteServiceType(),range2.getRouteServiceType());
    		if (compare != 0) { return compare; }

    		compare = compareInts(range1.getRouteServiceNumber(),range2.getRouteServiceNumber());
    		return compare;
		}

    	/**
    	 * Variant used by sameBaseRange, which ignores unit place names.
    	 */
    	private static int compareUnits(final Collection c1, final Collection c2) {
    		return compareUnits(c1,c2,false);
    	}

    	/**
    	 * Null lists sort before non-null ones. Otherwise units are paired in iteration order and
    	 * compared by low unit, high unit, LDU and, when bPlaces is set, place name.
    	 */
    	private static int compareUnits(final Collection c1, final Collection c2,boolean bPlaces) {

    		if (c1 == null && c2 == null) { return 0; } // only means no units

    		if (c1 == null) { return -1; }
    		if (c2 == null) { return 1; }

    		Iterator units1 = c1.iterator();
    		Iterator units2 = c2.iterator();

    		while(units1.hasNext()) {
    			final UnitDataSourceRecord unit1 = (UnitDataSourceRecord) units1.next();
    			// c1 still has units while c2 is exhausted, so the longer list sorts first; for
    			// example, [u1, u2] against [u1] returns -1.
    			if (!units2.hasNext()) { return -1; }

    			final UnitDataSourceRecord unit2 = (UnitDataSourceRecord) units2.next();
    			int compare = compareNumbers(unit1.getLowUnit(),unit2.getLowUnit());
    			if (compare != 0) { return compare; }

    			compare = compareNumbers(unit1.getHighUnit(),unit2.getHighUnit());
    			if (compare != 0) { return compare; }

    			compare = compareStrings(unit1.getLDU(),unit2.getLDU());
    			if (compare != 0) { return compare; }

    			if (bPlaces) {
    				compare = compareStrings(unit1.getPlaceName(),unit2.getPlaceName());
    				if (compare != 0) { return compare; }
    			}
    		}

    		// Mirror case: when c2 is the longer list the result is 1, which keeps the longer list
    		// first.
    		if (units2.hasNext()) { return 1; }

    		return 0;
    	}

    }

}
