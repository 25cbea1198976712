/*
 * Orders GNAF range records first by the parent comparator, and breaks ties by their unit lists. A
 * range without a unit list sorts before one that has units. Each unit list is sorted in place the
 * first time it is compared, and the range is flagged so later comparisons skip the sort. After
 * that, only the first unit of each list is compared.
 */
package com.zalberio.mapmarker.AUS.dp.binary.gnaf;

import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AUS_GNAFRangeRecordComparator extends MMJRangeRecordComparator {

	private static final Comparator m_unitComparator = new UnitComparator();

	public int compare(Object o1, Object o2) {
		int superCompare;
		superCompare = super.compare(o1, o2);
		if (superCompare != 0) {
			return superCompare;
		} else {
			AUS_GNAFMMJRangeRecord range1 = (AUS_GNAFMMJRangeRecord) o1;
			AUS_GNAFMMJRangeRecord range2 = (AUS_GNAFMMJRangeRecord) o2;
			List units1 = range1.getRangeUnits();
			List units2 = range2.getRangeUnits();

			if (units1 == null && units2 == null) {
				return 0;
			} else if (units1 == null) {
				return -1;
			} else if (units2 == null) {
				return 1;
			} else {
				if (range1.areUnitsSorted() == false) {
					// Sorting changes the range's own list, so the range keeps this unit order
					// after the comparison.
					Collections.sort(units1, this.m_unitComparator);
					range1.setUnitsAreSorted(true);
				}
				if (range2.areUnitsSorted() == false) {
					Collections.sort(units2, this.m_unitComparator);
					range2.setUnitsAreSorted(true);
				}
				return this.compareUnits(units1, units2);
			}
		}
	}

	private int compareUnits(List units1, List units2) {
		// Only the first units decide, so lists that differ after their first entries compare
		// equal.
		return this.m_unitComparator.compare(units1.get(0), units2.get(0));
	}

	private static class UnitComparator implements Comparator {

		/**
		 * Units are compared as ParsedNumber values rather than raw strings: the low units decide
		 * first, and the high units only break ties.
		 */
		public int compare(Object o1, Object o2) {
			int compare;
			MMJRangeUnitRecord unit1 = (MMJRangeUnitRecord) o1;
			MMJRangeUnitRecord unit2 = (MMJRangeUnitRecord) o2;

			// compare low units
			ParsedNumber low1 = new ParsedNumber(unit1.getLowUnit());
			ParsedNumber low2 = new ParsedNumber(unit2.getLowUnit());
			if ((compare = low1.compareTo(low2)) != 0) {
				return compare;
			} else {
				ParsedNumber high1 = new ParsedNumber(unit1.getHighUnit());
				ParsedNumber high2 = new ParsedNumber(unit2.getHighUnit());
				return high1.compareTo(high2);
			}
		}
	}
}
