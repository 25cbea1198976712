/*
 * Rescues a range record that failed validation by storing an array of intermediate records on it.
 * Each record holds a house number string, a sequence number and the range's side. When the two
 * endpoints differ in field count and match a recognised pattern, the numbers or one-character
 * prefixes between them are filled in step by step. Otherwise only the two endpoints are stored
 * and an internal error is logged. Everything is static, and the only state touched is the range
 * passed in.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * If input cass data source yielded invalid range records we presume the source was
 * in fact valid.  By setting up an intermediate array, the engine can navigate the
 * range and continue to search records or partially interpolate.
 */
public class  InvalidRangeRecordFixer {
  /**
   * The constructor is private because every entry point is static, so no instances are needed.
   */
  private InvalidRangeRecordFixer() {}

  /**
   * Precondition: range.isValid() must be false, or IllegalArgumentException is thrown. A stepwise
   * fill is tried first; the endpoint-only array below is the fallback.
   */
  public static void fixInvalidRange(MMJRangeRecord range) {
    if (range.isValid()) {
      // there really is no need to call fixer on a record that is not invalid
      throw new IllegalArgumentException();
    }

    // Because && short-circuits, the pattern handler runs only for differing field counts; when it
    // returns false, the fallback below still runs.
    if ((range.getFromHouse().getNumFields() != range.getToHouse().getNumFields()) &&
        handleDifferentFieldCounts(range)) {
        return;
    }

    // In the fallback, seq 0 is the from house and seq 1 is the to house, both on the range's
    // side, with nothing stored between them.
    IIntermediateDataRecord [] intermediateRecords = new IIntermediateDataRecord[2];

    intermediateRecords[0] = new TAIntermediateRecord();
    intermediateRecords[0].setHnr(range.getFromHouse().getCombinedAddressNumber());
    intermediateRecords[0].setSeqNum((short) 0);
    intermediateRecords[0].setIsLeft(range.isLeft());

    intermediateRecords[1] = new TAIntermediateRecord();
    intermediateRecords[1].setHnr(range.getToHouse().getCombinedAddressNumber());
    intermediateRecords[1].setSeqNum((short) 1);
    intermediateRecords[1].setIsLeft(range.isLeft());

    range.setIntermediateDataRecordArray(intermediateRecords);

    // This is logged only on the fallback path; a successful pattern fill returns above without
    // logging.
    DataCreationLogger.getLogger().logInternalError(
        "Fail-safe fix for invalid range " + "(from: " +
        range.getFromHouse().getCombinedAddressNumber() + " -- to: " +
        range.getToHouse().getCombinedAddressNumber() + ")");
  }

  /**
   * Returns true only after it has stored a stepwise intermediate array on the range; false means
   * the range was left unchanged. The first branch needs field counts exactly one apart, and the
   * second handles any other gap.
   */
  private static boolean handleDifferentFieldCounts(MMJRangeRecord range) {
    if (Math.abs(range.getFromHouse().getNumFields() - range.getToHouse().getNumFields()) == 1) {
      // The pattern is accepted when the houses differ in exactly one component, or in exactly two
      // when number values count but exactly one when number values are ignored.
      if (checkCommonFields(1, range.getFromHouse(), range.getToHouse(), false) ||
          (checkCommonFields(2, range.getFromHouse(), range.getToHouse(), false) &&
           checkCommonFields(1, range.getFromHouse(), range.getToHouse(), true))) {
        // only 1 extra field in one house
        if (Math.max(range.getFromHouse().getNumFields(), range.getToHouse().getNumFields()) == 2 &&
            range.getFromHouse().getAddressNumberExists() && range.getToHouse().getAddressNumberExists()) {
          // The larger house has exactly two fields and both houses carry an address number, so
          // the numbers are stepped.
          incrementNumericIntoIntermediates(range);
          return true;
        } else if(Math.max(range.getFromHouse().getNumFields(), range.getToHouse().getNumFields()) == 2 &&
                  range.getFromHouse().hasAddressPrefix() && range.getToHouse().hasAddressPrefix() &&
                  range.getFromHouse().getAddressPrefix().length() == 1 && range.getToHouse().getAddressPrefix().length() == 1 ) {
          // one character prefix on both houses
          incrementPrefixIntoIntermediates(range);
          return true;
        }
      }
    } else if(range.getFromHouse().getAddressNumberExists() && range.getToHouse().getAddressNumberExists()) {
      // testNumber is the house opposite a one-field house, with from checked first; it is null
      // when neither house has one field, which leaves the range to the fallback.
      ParsedNumber testNumber = (range.getFromHouse().getNumFields() == 1) ? range.getToHouse() : ((range.getToHouse().getNumFields() == 1) ? range.getFromHouse() : null) ;
      if (testNumber != null) {
        // The numeric fill is used only when that house has neither an address prefix nor a prefix
        // separator.
        if (!testNumber.hasAddressPrefix() && !testNumber.hasPrefixSeparator()) {
          incrementNumericIntoIntermediates(range);
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Counts the components in which the two houses differ and returns true only when the count
   * equals allowableDiff exactly, not when it is lower. For the eight string components only
   * presence is compared; with bIgnoreValues set, a presence mismatch is forgiven when
   * StringUtilities.equalStrings reports the values equal. For address and suffix numbers, a
   * presence mismatch always counts, and differing values count only when bIgnoreValues is false.
   */
  private static boolean checkCommonFields(int allowableDiff,
                                           ParsedNumber from,
                                           ParsedNumber to,
                                           boolean bIgnoreValues) {

    int diffs = 0;
    if (from.hasAddressPrefix() != to.hasAddressPrefix()) {
      if (!bIgnoreValues || !StringUtilities.equalStrings(from.getAddressPrefix(),
                                                          to.getAddressPrefix())) {
        ++diffs;
      }
    }

    if (from.hasAddressSuffix() != to.hasAddressSuffix()) {
      if (!bIgnoreValues || !StringUtilities.equalStrings(from.getAddressSuffix(),
                                                          to.getAddressSuffix())) {
        ++diffs;
      }
    }

    if (from.hasAddressTrailer() != to.hasAddressTrailer()) {
      if (!bIgnoreValues || !StringUtilities.equalStrings(from.getAddressTrailer(),
                                                          to.getAddressTrailer())) {
        ++diffs;
      }
    }

    if (from.hasNumberSeparator() != to.hasNumberSeparator()) {
      if (!bIgnoreValues || !StringUtilities.equalStrings(from.getNumberSeparator(),
                                                          to.getNumberSeparator())) {
        ++diffs;
      }
    }

    if (from.hasPrefixSeparator() != to.hasPrefixSeparator()) {
      if (!bIgnoreValues || !StringUtilities.equalStrings(from.getPrefixSeparator(),
                                                          to.getPrefixSeparator())) {
        ++diffs;
      }
    }

    if (from.hasSeparator() != to.hasSeparator()) {
      if (!bIgnoreValues || !StringUtilities.equalStrings(from.getNumberSeparator(),
                                                          to.getNumberSeparator())) {
        ++diffs;
      }
    }

    if (from.hasSuffixSeparator() != to.hasSuffixSeparator()) {
      if (!bIgnoreValues || !StringUtilities.equalStrings(from.getSuffixSeparator(),
                                                          to.getSuffixSeparator())) {
        ++diffs;
      }
    }

    if (from.hasTrailerSeparator() != to.hasTrailerSeparator()) {
      if (!bIgnoreValues || !StringUtilities.equalStrings(from.getTrailerSeparator(),
                                                          to.getTrailerSeparator())) {
        ++diffs;
      }
    }

    if (from.getAddressNumberExists() != to.getAddressNumberExists()) {
      ++diffs;
    } else {
      if (!bIgnoreValues && from.getAddressNumberExists() &&
           to.getAddressNumberExists() && from.getAddressNumber() != to.getAddressNumber()) {
        ++diffs;
      }
    }

   if (from.getSuffixNumberExists() != to.getSuffixNumberExists()) {
      ++diffs;
    } else {
      if (!bIgnoreValues && from.getSuffixNumberExists() &&
           to.getSuffixNumberExists() && from.getSuffixNumber() != to.getSuffixNumber()) {
        ++diffs;
      }
    }

    return diffs == allowableDiff;
  }

  private static void incrementNumericIntoIntermediates(MMJRangeRecord range) {
    // The step is 1 when getOddEven() is 0 and 2 otherwise, so one parity is kept. It is negated
    // when the from number is greater, so the walk runs toward the to number.
    int increment = (range.getOddEven() == 0) ? 1 : 2;

    if (range.getFromHouse().getAddressNumber() > range.getToHouse().getAddressNumber()) {
      increment = -increment;
    }

    List<String> houses = new ArrayList<String>();
    houses.add(range.getFromHouse().getCombinedAddressNumber());

    long currentNumeric = range.getFromHouse().getAddressNumber() + increment;
    long stopValue = range.getToHouse().getAddressNumber();
    // Both combined endpoint strings are added outside the loop. For example, ascending from 10
    // (one field) to 16 (two fields) with step 2 starts at 12 and stops at 18. The loop emits 12,
    // 14 and 16, then the to house's combined string is added, giving five entries with seq 0 to
    // 4.
    if (range.getFromHouse().getNumFields() < range.getToHouse().getNumFields()) {
      // extra field in To
      if (increment > 0) {
        stopValue += increment;
      }
    } else {
      // Descending example: from 16 (two fields) to 10 (one field) with step 2 gives increment -2,
      // and the start of 14 moves back to 16. After the from house's combined string the loop
      // emits 16, 14 and 12, then the to house's combined string follows.
      if (increment < 0) {
        currentNumeric -= increment;
      }
    }

    // The strict comparisons stop before stopValue, so unless the stop was shifted above, the to
    // number appears only in the combined string added after the loop.
    if (increment < 0) {
      while (currentNumeric > stopValue) {
        houses.add(String.valueOf(currentNumeric));
        currentNumeric += increment;
      }
    } else {
      while (currentNumeric < stopValue) {
        houses.add(String.valueOf(currentNumeric));
        currentNumeric += increment;
      }
    }
    houses.add(range.getToHouse().getCombinedAddressNumber());
    IIntermediateDataRecord[] intermediateRecords = new IIntermediateDataRecord[houses.size()];

    // Sequence numbers follow list order, starting at 0 with the from house, and every entry takes
    // the range's side.
    for (short i = 0; i < houses.size(); ++i) {
      intermediateRecords[i] = new TAIntermediateRecord();
      intermediateRecords[i].setHnr(houses.get(i));
      intermediateRecords[i].setSeqNum(i);
      intermediateRecords[i].setIsLeft(range.isLeft());
    }

    range.setIntermediateDataRecordArray(intermediateRecords);
  }

  private static void incrementPrefixIntoIntermediates(MMJRangeRecord range) {
    List<String> houses = new ArrayList<String>();
    houses.add(range.getFromHouse().getCombinedAddressNumber());

    // Direction comes from String.compareTo on the prefixes: 1 when the from prefix sorts first,
    // otherwise -1, which includes equal prefixes.
    int increment = (range.getFromHouse().getAddressPrefix().compareTo(
        range.getToHouse().getAddressPrefix()) < 0) ? 1 : -1;

    char currentPrefix = (char) (range.getFromHouse().getAddressPrefix().charAt(0) + increment);
    char stopValue = range.getToHouse().getAddressPrefix().charAt(0);

    // Uses the same start and stop adjustments as the numeric fill. For example, from prefix A
    // (one field) to prefix D with an extra field gives increment 1, start B and stop E. The loop
    // emits B, C and D, then the to house's combined string is added.
    if (range.getFromHouse().getNumFields() < range.getToHouse().getNumFields()) {
      // extra field in To
      if (increment > 0) {
        stopValue += increment;
      }
    } else {
      if (increment < 0) {
        currentPrefix -= increment;
      }
    }

    if (increment < 0) {
      while (currentPrefix > stopValue) {
        // Entries between the endpoints are single-character strings holding only the prefix
        // character.
        houses.add(String.valueOf(currentPrefix));
        currentPrefix += increment;
      }
    } else {
      while (currentPrefix < stopValue) {
        houses.add(String.valueOf(currentPrefix));
        currentPrefix += increment;
      }
    }
    houses.add(range.getToHouse().getCombinedAddressNumber());
    IIntermediateDataRecord[] intermediateRecords = new IIntermediateDataRecord[houses.size()];

    for (short i = 0; i < houses.size(); ++i) {
      intermediateRecords[i] = new TAIntermediateRecord();
      intermediateRecords[i].setHnr(houses.get(i));
      intermediateRecords[i].setSeqNum(i);
      intermediateRecords[i].setIsLeft(range.isLeft());
    }

    range.setIntermediateDataRecordArray(intermediateRecords);
  }
}
