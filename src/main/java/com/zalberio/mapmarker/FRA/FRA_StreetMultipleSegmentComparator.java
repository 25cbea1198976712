package com.zalberio.mapmarker.FRA;

import java.util.Comparator;

/**
 * Compare function to evaluate candidates on the sole base of the twin candidates' street offset,
 * combined additional field score, place name score and address number score.
 * That means this comparator can be used to evaluate candidates coming from exact twins.
 * No consideration of segment locations is performed, comparison results from this comparator are
 * only valid for twin candidates.
 */
public class FRA_StreetMultipleSegmentComparator implements Comparator
{
   /**
    * Orders ascending by street offset, then combined additional field score, place name score and
    * address number score; a higher score sorts later, so the best twin ends up last. Both
    * arguments must be FRA_InternalCandidateAddress, otherwise the casts throw ClassCastException.
    */
   public int compare(Object o1, Object o2)
   {
      // extract first candidate
      FRA_InternalCandidateAddress candidate1 = (FRA_InternalCandidateAddress)o1;

      //extract second candidate
      FRA_InternalCandidateAddress candidate2 = (FRA_InternalCandidateAddress)o2;

      // get offset of first candidate
      long candidate1Offset = candidate1.getStreetOffset();

      // get offset of second candidate
      long candidate2Offset = candidate2.getStreetOffset();

      // Offsets are compared before any score, so a candidate with a smaller offset always sorts
      // first, however high the other candidate's scores are.
      if (candidate1Offset == candidate2Offset)
      {
         // check for equality of combined additional field scores

         if (candidate1.getCombinedAdditionalFieldScore() == candidate2.getCombinedAdditionalFieldScore())
         {
            // check for equality of place names

            if (candidate1.getPlaceNameScore() == candidate2.getPlaceNameScore())
            {
               // check for equality of address numbers

               if (candidate1.getAddressNumberScore() == candidate2.getAddressNumberScore())
               {
                  // candidates are equal with respect to the tested features

                  return 0;
               }
               else
               {
                  // compare address numbers of candidates

                  if (candidate1.getAddressNumberScore() < candidate2.getAddressNumberScore())
                  {
                     // candidate1 is considered smaller than candidate 2 since it has lower address number score

                     return -1;
                  }

                  // candidate1 is bigger since it has a higher address number score

                  return 1;
               }
            }
            else
            {
               // check for greater or lower place score

               if (candidate1.getPlaceNameScore() > candidate2.getPlaceNameScore())
               {
                  // candidate1 has greater place name score

                  return 1;
               }
               else
               {
                  // candidate2 has greater place name score

                  return -1;
               }
            }
         }
         else
         {
            // check for greater or lower combined additional field score

            if (candidate1.getCombinedAdditionalFieldScore() < candidate2.getCombinedAdditionalFieldScore())
            {
               // candidate2 is bigger

               return -1;
            }

            // candidate2 is smaller

            return 1;
         }
      }
      else
      {
         // Comparing the longs directly avoids the overflow that returning the difference of the
         // offsets could cause when it is narrowed to an int.
         if (candidate1Offset < candidate2Offset)
         {
            // candidate1 is considered smaller than candidate 2

            return -1;
         }

         // Only reached when the offsets differ and candidate1Offset is larger, so the sign stays
         // consistent with the -1 above and the comparator keeps antisymmetry.
         return 1;
      }
   }
}
