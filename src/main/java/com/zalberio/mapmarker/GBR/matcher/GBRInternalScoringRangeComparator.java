package com.zalberio.mapmarker.GBR.matcher;

import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.matcher.CGGEInternalScoringRangeComparator;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.List;

/**
 * Orders scoring ranges so that the better range compares higher; a close match always outranks a
 * range that is not one, whatever the scores.
 */
public class GBRInternalScoringRangeComparator extends CGGEInternalScoringRangeComparator {
  private final RangeScoreCalculator rangeScoreCalculator;

  /**
   * Constructor.
   * @param rangeScoreCalculator the calculator used to score the range fields
   */
  GBRInternalScoringRangeComparator(RangeScoreCalculator rangeScoreCalculator) {
    this.rangeScoreCalculator = rangeScoreCalculator;
  }

  @Override
  public int compare(InternalScoringRange r1, InternalScoringRange r2) {
    // Ties are broken in a fixed order: combined score, weighted range field matches, address
    // number details, then fewer range fields.
    if (r1.isCloseMatch() == r2.isCloseMatch()) {
      int c = MMUtils.compareDoubleValues(r1.getCombinedScore(), r2.getCombinedScore());
      if (c != 0) {
        return c;
      }
      c = compareRangeFieldScores(r1, r2);
      if (c != 0) {
        return c;
      }
      c = compareAddressNumberScores(r1, r2);
      if (c != 0) {
        return c;
      }
      return compareRangeFieldCount(r1, r2);
    } else if (r1.isCloseMatch()) {
      // only r1 is a close match
      return 1;
    }
    return -1;
  }

  /**
   * Compares the range field counts (fields plus the start value); the range with fewer counts compares higher.
   */
  private int compareRangeFieldCount(InternalScoringRange r1, InternalScoringRange r2) {
    int c1 = r1.getFields().size();
    int c2 = r2.getFields().size();
    if (r1.getFrom() != null) {
      c1++;
    }
    if (r2.getFrom() != null) {
      c2++;
    }
    // Fewer fields compares higher, e.g. 2 fields with a start value (count 3) beats 4 fields
    // (count 4), giving 4 - 3 = 1.
    return c2 - c1;
  }

  /**
   * Compares range field scores. The range with more field matches is the better range if the field has the same weight.
   */
  private int compareRangeFieldScores(InternalScoringRange r1, InternalScoringRange r2) {
    // Both lists are sorted by descending field weight, so position i pairs fields of comparable
    // importance from each range.
    List<FieldScore> fieldScores1 = rangeScoreCalculator.getScoredRangeFieldsSortedByFieldWeight(r1);
    List<FieldScore> fieldScores2 = rangeScoreCalculator.getScoredRangeFieldsSortedByFieldWeight(r2);
    int c = Math.min(fieldScores1.size(), fieldScores2.size());
    for (int i = 0; i < c; i++) {
      FieldScore score1 = fieldScores1.get(i);
      FieldScore score2 = fieldScores2.get(i);
      // A match at the same position wins before weight is considered, so a matched lighter field
      // beats an unmatched heavier one.
      if (score1.m_matched != score2.m_matched) {
        return score1.m_matched ? 1 : -1;
      }
      if (score1.m_fieldWeight > score2.m_fieldWeight) { // the range field score with higher field weight is better
        return 1;
      }
      if (score1.m_fieldWeight < score2.m_fieldWeight) {
        return -1;
      }
      // same field weight and same match result
    }
    // When one list is a prefix of the other in match and weight, the range with extra scored
    // fields is better.
    if (fieldScores1.size() > c) { // score1 has more scored range fields
      return 1;
    }
    if (fieldScores2.size() > c) { // score2 has more scored range fields
      return -1;
    }
    return 0; // same field scores
  }

  @Override
  protected int compareAddressNumberScores(InternalScoringRange r1, InternalScoringRange r2) {
    // The extra number2 and suffix1 checks only run when the base comparison ties, so they never
    // override it.
    int c = super.compareAddressNumberScores(r1, r2);
    if (c == 0) {
      AddressNumberScore n1Score = (AddressNumberScore) r1.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
      AddressNumberScore n2Score = (AddressNumberScore) r2.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
      // Both candidate numbers must be present and matched or offset, otherwise the number2 and
      // suffix checks could read a null number.
      if (hasComparableCandAddressNumber(n1Score) && hasComparableCandAddressNumber(n2Score)) {
        AddressNumber n1 = n1Score.getCandidateAddressNumber();
        AddressNumber n2 = n2Score.getCandidateAddressNumber();

        /*-
         * Number2 comparison: when both have the same number2 match result,
         * prefer the one with no number2 present
         */
        if (n1Score.isNumber2Matched() == n2Score.isNumber2Matched()) {
          // A number2 of 0 is treated as absent, so an address number without a second part ranks
          // higher.
          if (n1.getHnrNumber2() == 0 && n2.getHnrNumber2() > 0) { // only n2 has a number2
            return 1;
          }
          if (n1.getHnrNumber2() > 0 && n2.getHnrNumber2() == 0) { // only n1 has a number2
            return -1;
          }
        }

        /*-
         * Suffix1 comparison: when both have the same suffix1 match result,
         * prefer the one with no suffix present
         */
        if (n1Score.isSuffix1Matched() == n2Score.isSuffix1Matched()) {
          if (n1.getHnrSuffix1() == null && n2.getHnrSuffix1() != null) { // only n2 has a suffix1
            return 1;
          }
          if (n1.getHnrSuffix1() != null && n2.getHnrSuffix1() == null) { // only n1 has a suffix1
            return -1;
          }
        }
      }
    }
    return c;
  }

  /**
   * Returns <code>true</code> if the address number field score contains a valid candidate address field.
   */
  private boolean hasComparableCandAddressNumber(AddressNumberScore addrNumberScore) {
    // An offset above 0 counts as comparable even when unmatched, so a near number still takes
    // part in the tie break.
    return (addrNumberScore != null && addrNumberScore.m_candidateFieldPresent &&
        (addrNumberScore.m_matched || addrNumberScore.getOffset() > 0) && addrNumberScore.getCandidateAddressNumber() != null);
  }
}
