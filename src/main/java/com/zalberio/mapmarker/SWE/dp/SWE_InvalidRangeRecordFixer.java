/*
 * Splits an invalid house-number range whose ends carry letter suffixes into numeric and
 * artificial letter ranges. getReplacementRanges checks isFixable, which applies testHouse to both
 * ends, then trims lettered ends to bare numbers with replaceHouse and builds one artificial range
 * per lettered end with makeArtificialRange. The original record is changed in place and returned
 * in the list, with the from-end piece first and the to-end piece last.
 */
package com.zalberio.mapmarker.SWE.dp;

import com.zalberio.mapmarker.SWE.dp.binary.SWE_MMJRangeRecord;
import com.zalberio.mapmarker.common.ParsedNumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SWE_InvalidRangeRecordFixer
{
  public SWE_InvalidRangeRecordFixer()
  {
  }
  
  /**
   * A valid or unfixable range comes back alone in an immutable singleton list; otherwise the
   * result holds two or three records, or only one artificial record when both ends share a
   * number.
   */
  public List<SWE_MMJRangeRecord> getReplacementRanges(SWE_MMJRangeRecord originalRange)
  {
    List<SWE_MMJRangeRecord> ranges;
    if (!originalRange.isValid() && isFixable(originalRange))
    {
      ParsedNumber originalFrom = originalRange.getFromHouse();
      ParsedNumber originalTo   = originalRange.getToHouse();
      boolean bAscending        = originalRange.isAscending();
      boolean bLeft             = originalRange.isLeft();
      // A zero odd/even value steps by one house, any other by two; only low ends use the step.
      int houseIncrement        = originalRange.getOddEven() == 0 ? 1 : 2;
      
      // if one of the numbers is purely numeric, the other isn't
      if (originalFrom.isPureNumeric() && !originalTo.isPureNumeric())
      { ranges = new ArrayList<SWE_MMJRangeRecord>(2);
        // Example, ascending 2 to 10B: the to-house becomes 10 and the artificial range runs 10A
        // to 10B.
        ParsedNumber replacementTo             = replaceHouse(originalTo, bAscending, houseIncrement);
        SWE_MMJRangeRecord artificialRange     = makeArtificialRange(originalTo, bAscending, bAscending, bLeft, originalRange.getOddEven());
        originalRange.setToHouse(replacementTo.getCombinedAddressNumber());
        ranges.add(originalRange);
        ranges.add(artificialRange);
      }
      else if (!originalFrom.isPureNumeric() && originalTo.isPureNumeric())
      { ranges = new ArrayList<SWE_MMJRangeRecord>(2);
        // Example, ascending 2B to 10 with step 2: the from-house becomes 4 and the artificial
        // range runs 2B to 2Z.
        ParsedNumber replacementFrom           = replaceHouse(originalFrom, !bAscending, houseIncrement);
        SWE_MMJRangeRecord artificialRange     = makeArtificialRange(originalFrom, !bAscending, bAscending, bLeft, originalRange.getOddEven());
        ranges.add(artificialRange);
        originalRange.setFromHouse(replacementFrom.getCombinedAddressNumber());
        ranges.add(originalRange);
      }
      else if (originalFrom.getAddressNumber() == originalTo.getAddressNumber())
      { // both ends share one number: a single artificial letter range covers the whole span
        // The artificial record supplies side, odd/even and artificial flags; its ends are then
        // overwritten with the original lettered numbers, and the original record is not returned.
        SWE_MMJRangeRecord artificialRange     = makeArtificialRange(originalTo, true, bAscending, bLeft, originalRange.getOddEven());
        artificialRange.setFromHouse(originalFrom.getCombinedAddressNumber());
        artificialRange.setToHouse(originalTo.getCombinedAddressNumber());
        ranges = Collections.singletonList(artificialRange);
      }
      else
      { ranges = new ArrayList<SWE_MMJRangeRecord>(3);
        // The to end counts as high when ascending and the from end when descending, so each end
        // gets the matching piece.
        ParsedNumber replacementFrom           = replaceHouse(originalFrom, !bAscending, houseIncrement);
        ParsedNumber replacementTo             = replaceHouse(originalTo,    bAscending, houseIncrement);
        SWE_MMJRangeRecord artificialRange1    = makeArtificialRange(originalFrom, !bAscending, bAscending, bLeft, originalRange.getOddEven());
        SWE_MMJRangeRecord artificialRange2    = makeArtificialRange(originalTo,    bAscending, bAscending, bLeft, originalRange.getOddEven());
        ranges.add(artificialRange1);
        originalRange.setFromHouse(replacementFrom.getCombinedAddressNumber());
        originalRange.setToHouse(replacementTo.getCombinedAddressNumber());
        ranges.add(originalRange);
        ranges.add(artificialRange2);
      }
    }
    else
    { ranges = Collections.singletonList(originalRange);
    }
    
    return ranges;
  }
  
  /**
   * Checks only the shape of both ends; getReplacementRanges also requires the range to be
   * invalid.
   */
  public boolean isFixable(SWE_MMJRangeRecord range)
  { return testHouse(range.getFromHouse()) && testHouse(range.getToHouse());
  }
  
  // return true if the house is fixable
  private boolean testHouse(ParsedNumber house)
  { int houseFieldCount = house.getNumFields();
    if (houseFieldCount > 2)
    { return false;
    }
    if (houseFieldCount == 2)
    { // only hope is that the number is in two fields
      // of which the second is a one letter suffix
      if (!house.getAddressNumberExists() || !house.hasAddressSuffix())
      { return false;
      }
      if (house.getAddressSuffix().length() > 1)
      { return false;
      }
    }
    else
    { // only 1 or 0 fields detected
      if (!house.getAddressNumberExists())
      { return false;
      }
    }
    return true;
  }
  
  /**
   * At a high end the bare number stays in the numeric range and the letters follow it; at a low
   * end the letters run up to Z, so the numeric range restarts one step higher.
   */
  private ParsedNumber replaceHouse(ParsedNumber number, boolean bHigh, int increment)
  { if (bHigh)
    { return new ParsedNumber(number.getAddressNumber());
    }
    else
    { return new ParsedNumber(number.getAddressNumber() + increment);
    }
  }
  
  /**
   * For a high end the range runs from suffix A to the given number; for a low end it runs from
   * the given number to suffix Z, in the original direction.
   */
  private SWE_MMJRangeRecord makeArtificialRange(ParsedNumber number, boolean bHigh, boolean bAscending, boolean bLeft, int oddEven)
  { SWE_MMJRangeRecord range = new SWE_MMJRangeRecord();
    range.setIsArtificialRange(true);
    range.setOddEven(oddEven);
    if (bLeft)
    { range.setLeft();
    }
    else
    { range.setRight();
    }
    ParsedNumber low;
    ParsedNumber high;
    if (bHigh)
    { low      = new ParsedNumber("" + number.getAddressNumber() + "A"); // low end is the number with suffix A
      high     = number;
    }
    else
    { low      = number;
      high     = new ParsedNumber("" + number.getAddressNumber() + "Z"); // high end is the number with suffix Z
      // Only low-end pieces count as a single artificial house.
      range.setCountsAsSingleArtificialHouse(true);
    }
    if (bAscending)
    { range.setFromHouse(low.getCombinedAddressNumber());
      range.setToHouse(high.getCombinedAddressNumber());
    }
    else
    { range.setFromHouse(high.getCombinedAddressNumber());
      range.setToHouse(low.getCombinedAddressNumber());
    }
    return range;
  }
}
