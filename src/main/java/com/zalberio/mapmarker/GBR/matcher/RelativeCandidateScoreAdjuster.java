package com.zalberio.mapmarker.GBR.matcher;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;

/**
 * Pulls down candidates that outrank the best street plus postcode candidate without any scoring
 * street fields.
 */
public class RelativeCandidateScoreAdjuster {

  private final GBR_Matcher matcher;

  /**
   * Constructor.
   * @param matcher the matcher
   */
  RelativeCandidateScoreAdjuster(GBR_Matcher matcher) {
    this.matcher = matcher;
  }

  /**
   * Lowers the scores of candidates without scoring street fields that score higher than
   * the best candidate with a street and postcode match.
   * @param candList The list of candidates to be adjusted.
   */
  void adjustScores(InternalCandidateList candList) {
    // A single candidate has nothing to compare against, so it is left as is.
    if (candList.getCandidateCount() > 1) {
    // Find the best candidate with a good enough street match and a perfect postcode match.
      InternalScoringAddress bestStreetCandidate = getBestCandWithStreetAndPostcodeMatch(candList);

    // If such a candidate is found. . .
      if (bestStreetCandidate != null) {
      // For every candidate whose combined score is higher than the combined score of bestStreetCandidate. . .
        double bestCombinedScore = bestStreetCandidate.getCombinedScore();
        FieldMatchChecker fieldMatchChecker = matcher.getFieldMatchChecker();
        for (InternalScoringAddress cand : candList.getCandidateList()) {
          // Only candidates scoring above the street candidate are touched, so relative order
          // among lower ones is kept.
          if (bestCombinedScore < cand.getCombinedScore()) {
          // If. . .
          // this candidate does not contain any scoring street address components
          // this candidate is not a much better range match than bestStreetCandidate
          // this candidate does not match primarily on dictionary matches
            // then adjust its score. . .
            if ((!fieldMatchChecker.hasScoringStreetFields(cand)) && !isMuchBetterRangeMatch(cand, bestStreetCandidate)
                && cand.getDictionaryUsagePriority() > 1) {
              // Adjust the score of that candidate so that it is beneath the top-ranking score of our candidate, but not too far beneath. . .
              cand.setCombinedScore(bestCombinedScore - 0.01 + 0.01 * cand.getCombinedScore());
            }
          }
        }
      }
    }
  }

  /**
   * Returns true if cand is much better range match, highly likely due to the number.
   * @param cand the candidate
   * @param bestStreetCandidate the best street candidate
   */
  private boolean isMuchBetterRangeMatch(InternalScoringAddress cand, InternalScoringAddress bestStreetCandidate) {
    // Only the first range of each candidate is compared.
    InternalScoringRange bestCandRange = bestStreetCandidate.getRangeAt(0);
    InternalScoringRange candRange = cand.getRangeAt(0);

    // A close match on the street candidate means no other candidate counts as much better;
    // otherwise a close match on the candidate does.
    if (bestCandRange.isCloseMatch()) {
      return false;
    } else if (candRange.isCloseMatch()) {
      return true;
    }
    // Much better means over 25% higher, e.g. 0.8 against 0.6 gives 0.8 > 0.75.
    return candRange.getCombinedScore() > bestCandRange.getCombinedScore() * 1.25;
  }

  /**
   * Returns the highest-scoring candidate with a good enough street match and a perfect postcode match, or null if none.
   * @param candList a list of candidates.
   */
  InternalScoringAddress getBestCandWithStreetAndPostcodeMatch(InternalCandidateList candList) {
    InternalScoringAddress best = null;
    for (InternalScoringAddress cand : candList.getCandidateList()) {
      if (hasStreetAndPCMatch(cand)) {
        // Strictly greater, so the first candidate reached among equal scores is kept.
        if (best == null || best.getCombinedScore() < cand.getCombinedScore()) {
            // New score is best - 0.01 + 0.01 * old, e.g. best 0.90 and old 0.95 gives 0.8995,
            // below best for any old score under 1.0 while keeping their order.
            best = cand;
        }
      }
    }
    return best;
  }

  /**
   * Returns <code>true</code> if the given candidate has a good enough street match and a perfect postcode match.
   * @param cand a candidate
   */
  private boolean hasStreetAndPCMatch(InternalScoringAddress cand) {
    FieldMatchChecker fieldMatchChecker = matcher.getFieldMatchChecker();
    return fieldMatchChecker.hasGoodEnoughStreetMatch(cand) &&
        fieldMatchChecker.hasPerfectMatch(cand, FieldType.POST_CODE_FIELD_TYPE);
  }
}
