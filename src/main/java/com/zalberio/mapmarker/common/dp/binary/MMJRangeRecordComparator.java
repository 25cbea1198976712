package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;

import java.util.Comparator;

/**
 * Orders ranges by house numbers, then by intermediate records when the numbers tie. Both
 * arguments must be MMJRangeRecord, or the cast throws ClassCastException.
 */
public class MMJRangeRecordComparator implements Comparator {

  public MMJRangeRecordComparator() {
  }

  /**
   * Compares its two arguments for order.
   * @param o1 the first object to be compared
   * @param o2 the second object to be compared
   * @return a negative number if range1 should be ordered before range2,
   * zero if they are equivalent (or overlap!), or a positive number if range2
   * should be ordered before range1
   */
  public int compare(Object o1, Object o2) {
    MMJRangeRecord range1 = (MMJRangeRecord)o1;
    MMJRangeRecord range2 = (MMJRangeRecord)o2;
    int compare = compareRanges(range1,range2);
    // Ranges whose house numbers compare equal are told apart only by their intermediate records.
    if (compare == 0) {
      compare = compareIntermediateDataRecords(range1,range2);
    }
    return compare;
  }

  protected int compareRanges(MMJRangeRecord range1, MMJRangeRecord range2) {
    // Mixed-direction pairs go to the three-argument overload, which compares the ends that face
    // each other.
    if (range1.isAscending() && range2.isAscending()) {
      return compareAscendingRanges(range1,range2);
    } else if (!range1.isAscending() && !range2.isAscending()) {
      return compareDescendingRanges(range1,range2);
    } else {
      if (range1.isAscending()) {
        return compareRanges(range1,range2, true);
      } else {
        return compareRanges(range1,range2, false);
      }
    }
  }

  protected int compareAscendingRanges(MMJRangeRecord range1, MMJRangeRecord range2) {
    // Ascending ranges sort by start, then by end; for example 10-20 comes before 10-30, which
    // comes before 12-14.
    if (range1.getFromHouse().equals(range2.getFromHouse())) {
      return range1.getToHouse().compareTo(range2.getToHouse());
    } else {
      return range1.getFromHouse().compareTo(range2.getFromHouse());
    }
  }

  protected int compareDescendingRanges(MMJRangeRecord range1, MMJRangeRecord range2) {
    // Descending ranges are keyed on their lower end, the to house, then on the from house.
    if (range1.getToHouse().equals(range2.getToHouse())) {
      return range1.getFromHouse().compareTo(range2.getFromHouse());
    } else {
      return range1.getToHouse().compareTo(range2.getToHouse());
    }
  }


  /**
   * Compares one range that is ascending with one that is descending where the
   * ranges may overlap
   * @param range1 MMJRangeRecord
   * @param range2 MMJRangeRecord
   * @param range1IsAscending boolean
   * @return int
   */
  protected int compareRanges(
          MMJRangeRecord range1, MMJRangeRecord range2,
          boolean range1IsAscending) {

    if (range1IsAscending) {
      // Compares range1's low end (from) with range2's low end (its to house), falling back to the
      // high ends when these match.
      if (range1.getFromHouse().equals(range2.getToHouse())) {
        return range1.getToHouse().compareTo(range2.getFromHouse());
      } else {
        return range1.getFromHouse().compareTo(range2.getToHouse());
      }
    } else {
      if (range1.getToHouse().equals(range2.getFromHouse())) {
        return range1.getFromHouse().compareTo(range2.getToHouse());
      } else {
        return range1.getToHouse().compareTo(range2.getFromHouse());
      }
    }

  }

  /**
   * Compare the Intermediate Data Records
   * @param range1 MMJRangeRecord
   * @param range2 MMJRangeRecord
   * @return int
   */

  protected int compareIntermediateDataRecords(MMJRangeRecord range1,
      MMJRangeRecord range2) {
    int compare = 0;
    IIntermediateDataRecord[] records1 =
        range1.getIntermediateDataRecordArray();
    IIntermediateDataRecord[] records2 =
        range2.getIntermediateDataRecordArray();
    // Being the same array, or both null, counts as equal.
    if (records1 != records2) {
      // A null array sorts before any non-empty array and equal to an empty one.
      if (records1 == null) {
        // if Range1's array is null and Range2's array is empty, they are same
        if (records2.length == 0) {
          compare = 0;
        }
        else {
          compare = -1;
        }
      }
      else if (records2 == null) {
        // if Range2's array is null and Range1's array is empty, they are same
        if (records1.length == 0) {
          compare = 0;
        }
        else {
          compare = 1;
        }
      }
      else {
        // Compared element by element; a shorter array sorts first when it is a prefix of the
        // longer, and null elements sort first.
        int recordCount = Math.max(records1.length, records2.length);
        for (int i = 0; i < recordCount; ++i) {
          IIntermediateDataRecord record1 =
              i < records1.length ? records1[i] : null;
          IIntermediateDataRecord record2 =
              i < records2.length ? records2[i] : null;
          if (record1 != record2) {
            if (record1 == null) {
              compare = -1;
              break;
            }
            else if (record2 == null) {
              compare = 1;
              break;
            }
            else {
              compare = record1.compareTo(record2);
              if (compare != 0) {
                break;
              }
            }
          }
        }
      }
    }
    return compare;
  }

}
