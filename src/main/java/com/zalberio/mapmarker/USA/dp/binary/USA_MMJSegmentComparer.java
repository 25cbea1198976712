/*
 * Decides whether two segments count as identical: the base comparison must accept them, and then
 * each side must carry the same census geography. For each side, either neither segment has a
 * census block, or both have one with equal state FIPS, county FIPS, tract and block. Blocks are
 * compared as numbers when both are numeric and as strings otherwise. The first mismatch returns
 * false.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;

/**
 * Implements USA-specific <code>MMJSegmentComparer</code>.
 */

public class USA_MMJSegmentComparer extends MMJSegmentComparer
  {
  /**
   * Compares two segments to determine if they are identical.  This method can be overridden by
   * less strict versions of the class implementing unique comparisons. */
  @Override
  public boolean segmentsCompare(MMJSegmentRecord segment1, MMJSegmentRecord segment2)
    {
    // The base comparison runs first, so the casts below are reached only for pairs it has already
    // accepted; a non-null argument that is not a USA_MMJSegmentRecord makes its cast throw
    // ClassCastException.
    if (super.segmentsCompare(segment1, segment2) == false)
      return false;

    // we have to determine them to be truly equal on the left
    USA_MMJSegmentRecord usaSegment1 = (USA_MMJSegmentRecord)segment1;
    USA_MMJSegmentRecord usaSegment2 = (USA_MMJSegmentRecord)segment2;
    // The nested checks go from broadest to narrowest unit (state, county, tract, block), and each
    // failed level returns false through its own else branch.
    if (usaSegment1.hasLeftCensusBlock() && usaSegment2.hasLeftCensusBlock())
      {
      if (usaSegment1.getLeftStateFIPS() == usaSegment2.getLeftStateFIPS())
        {
        if (usaSegment1.getLeftCountyFIPS() == usaSegment2.getLeftCountyFIPS())
          {
          if (usaSegment1.getLeftCensusTract() == usaSegment2.getLeftCensusTract())
            {
            // Both blocks must agree on being numeric before their values are compared, so a
            // numeric block never matches a non-numeric one.
            if (usaSegment1.isLeftCensusBlockNumeric() == usaSegment2.isLeftCensusBlockNumeric())
              {
              if (usaSegment1.isLeftCensusBlockNumeric())
                {
                if (usaSegment1.getLeftNumericCensusBlock() != usaSegment2.getLeftNumericCensusBlock())
                  return false;
                }
              else
                {
                String block1 = usaSegment1.getLeftCensusBlock();
                String block2 = usaSegment2.getLeftCensusBlock();
                // Two null blocks count as equal and skip the checks below, while one null against
                // "A" fails at the next check.
                if (block1 != null || block2 != null)  // two null blocks are considered the same value
                  {
                  if (block1 == null || block2 == null)
                    return false;
                  if (block1.equals(block2) == false)
                    return false;
                  }
                }
              }
            else
              return false;
            }
          else
            return false;
          }
        else
          return false;
        }
      else
        return false;
      }
    else
      if (usaSegment1.hasLeftCensusBlock() || usaSegment2.hasLeftCensusBlock())
        return false;

    // The right side follows the same rules with the right-side getters, so a segment with a right
    // block against one without returns false.
    if (usaSegment1.hasRightCensusBlock() && usaSegment2.hasRightCensusBlock())
      {
      if (usaSegment1.getRightStateFIPS() == usaSegment2.getRightStateFIPS())
        {
        if (usaSegment1.getRightCountyFIPS() == usaSegment2.getRightCountyFIPS())
          {
          if (usaSegment1.getRightCensusTract() == usaSegment2.getRightCensusTract())
            {
            if (usaSegment1.isRightCensusBlockNumeric() == usaSegment2.isRightCensusBlockNumeric())
              {
              if (usaSegment1.isRightCensusBlockNumeric())
                {
                if (usaSegment1.getRightNumericCensusBlock() != usaSegment2.getRightNumericCensusBlock())
                  return false;
                }
              else
                {
                String block1 = usaSegment1.getRightCensusBlock();
                String block2 = usaSegment2.getRightCensusBlock();
                if (block1 != null || block2 != null) // two null blocks are considered the same value
                  {
                  if (block1 == null || block2 == null)
                    return false;
                  if (block1.equals(block2) == false)
                    return false;
                  }
                }
              }
            else
              return false;
            }
          else
            return false;
          }
        else
          return false;
        }
      else
        return false;
      }
    else
      if (usaSegment1.hasRightCensusBlock() || usaSegment2.hasRightCensusBlock())
        return false;

    // Reached only when each side either matched fully or had no census block on either segment.
    return true;
    }

  }
