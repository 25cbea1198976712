package com.zalberio.mapmarker.GBR.matcher;

import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the best score per range field across ranges, then scores each range relative to those
 * bests. Comparing two calculators prefers more range field types, then a higher combined field
 * weight.
 */
class RangeScoreCalculator implements Comparable<RangeScoreCalculator> {
  static final double MISSING_RANGE_FIELD_WEIGHT = 0.3;
  private static final FieldType ADDRESS_NUMBER_FIELD = FieldType.ADDRESS_NUMBER_FIELD_TYPE;
  /**
   * Reversed so that heavier fields sort first.
   */
  private static final Comparator<FieldScore> FIELD_WEIGHT_COMPARATOR = Collections.reverseOrder(new Comparator<FieldScore>() {
    public int compare(FieldScore o1, FieldScore o2) {
      return MMUtils.compareDoubleValues(o1.m_fieldWeight, o2.m_fieldWeight);
    }
  });

  private final GBR_Matcher matcher;
  private final Map<FieldType, FieldScore> bestFieldScoreMap;

  private final FieldMatchChecker fieldMatchChecker;
  private MatchingOptions matchingOptions;
  private double rangeFieldCutoff;

  /**
   * Constructor.
   * @param matcher  the parent matcher
   * @param matchOptions  the matching options
   */
  RangeScoreCalculator(GBR_Matcher matcher, MatchingOptions matchOptions) {
    // Each calculator starts with its own empty map, so bests from different calculators never
    // mix.
    this(matcher, matchOptions, new HashMap<FieldType, FieldScore>());
  }

  /**
   * Constructor.
   * @param matcher  the parent matcher
   * @param matchOptions  the matching options
   * @param bestRangeFieldScoreMap  the map holding the best score for each range field
   */
  private RangeScoreCalculator(GBR_Matcher matcher, MatchingOptions matchOptions, Map<FieldType, FieldScore> bestRangeFieldScoreMap) {
    this.matcher = matcher;
    this.matchingOptions = matchOptions;
    this.fieldMatchChecker = matcher.getFieldMatchChecker();
    this.rangeFieldCutoff = matchingOptions.getRangeFieldCutoff();
    this.bestFieldScoreMap = bestRangeFieldScoreMap;
  }

  /**
   * Method that records the best range field scores for each range field
   * @param scoredRange a scored range.
   */
  void addScoredRange(InternalScoringRange scoredRange) {
    // Only range level fields above the cutoff that are not likely false matches compete for the
    // best slot; the first accepted score for a type always becomes the best.
    for (Map.Entry<FieldType, FieldScore> fieldScoreEn : scoredRange.getFieldScores().entrySet()) {
      FieldType type = fieldScoreEn.getKey();
      if (type.getLevel() == FieldType.FieldLevel.LEVEL_RANGE) {
        FieldScore currRangeFieldScore = fieldScoreEn.getValue();
        if (acceptRangeFieldScore(currRangeFieldScore, scoredRange)) {
          FieldScore bestRangeFieldScore = bestFieldScoreMap.get(type);
          if (bestRangeFieldScore == null) {
            bestFieldScoreMap.put(type, currRangeFieldScore);
          } else {
            if (isFirstRangeFieldScoreBetter(currRangeFieldScore, bestRangeFieldScore)) {
              bestFieldScoreMap.put(type, currRangeFieldScore);
            }
          }
        }
      }
    }
  }

  /**
   * Method that returns true if the given range field score can be accepted.
   * @param score the range field score
   * @param scoredRange the scored range
   * @return true if the range field score can be accepted.
   */
  private boolean acceptRangeFieldScore(FieldScore score, InternalScoringRange scoredRange) {
    if (score != null) {
      // A score equal to the cutoff is rejected here, though calculateCombinedRangeScore still
      // adds it with full weight.
      if (score.m_value > rangeFieldCutoff) {
        return ! possibleFalseRangeFieldMatch(score, scoredRange);
      }
       // reject score (< 0.9) where there is a misplaced match of the input words
    }
    return false;
  }

  /**
   * Calculate and sets the combined range scores.
   * @param scoringRange a scoring range
   */
  void calculateAndSetCombinedRangeScore(InternalScoringRange scoringRange) {
    scoringRange.setCombinedScore(calculateCombinedRangeScore(scoringRange));
  }

  /**
   * Calculate the combined range score.
   * @param scoringRange a scoring range
   * @return the combined range score
   */
  double calculateCombinedRangeScore(final InternalScoringRange scoringRange) {
    double scorePossible = 0.0;
    double score = 0.0;
    int fieldsAvailable = 0;
    int fieldsMatched = 0;
    int totalCandWords = 0;
    int candWordsMatched = 0;

    // Computed once before the loop, because an absent field only earns the 0.3 consolation when
    // the range matched some other range field.
    final boolean hasMatchedRangeField = containsMatchedRangeField(scoringRange);

    for (Map.Entry<FieldType, FieldScore> bestFieldScoreEn : bestFieldScoreMap.entrySet()) {
      FieldType rangeField = bestFieldScoreEn.getKey();
      FieldScore bestScore = bestFieldScoreEn.getValue();

      // Every field that some range scored well is in the denominator, so a range lacking that
      // field loses unless the field is skipped.
      if (!canSkipScoreForField(rangeField, bestScore, scoringRange)) {
        double fieldWeight = matchingOptions.getFieldWeight(rangeField);
        scorePossible += fieldWeight;
        FieldScore fieldScore = scoringRange.getFieldScore(rangeField);

        if (hasRangeField(rangeField, fieldScore, scoringRange)) {
          fieldsAvailable++;
        }

        if (fieldScore != null) { // weight the score as per matching options
          if (fieldScore.m_value >= rangeFieldCutoff) {
            score += fieldScore.m_value * fieldWeight;

            if (fieldScore.m_matched) {
              fieldsMatched++;
            } else if (bestScore.m_matched) { // has a better field score -- the scoring for this field can be added
              // An unmatched field whose best elsewhere was a match raises the denominator by 0.3
              // of its weight, e.g. a weight of 1.0 adds 1.3 possible against the earned value
              // times 1.0.
              scorePossible += fieldWeight * MISSING_RANGE_FIELD_WEIGHT; // 0.3
            }

            // Make sure that the candidate words are counted for the better range field score if the current one is not better.
            // However, if address number is the only range field with the best score and there is only one input word,
            // count the words in the address number field. E.g. "79A Road".
            totalCandWords += countPossibleCandidateWords(fieldScore, rangeField, bestScore);
            candWordsMatched += fieldScore.perfectCandidateWordCount();
          } else {
            // A score under the cutoff still earns 0.3 of the weight, the same as a missing field.
            score += MISSING_RANGE_FIELD_WEIGHT * fieldWeight; // 0.3
          }
        } else if (!bestScore.m_matched && hasMatchedRangeField) { // don't reward another range if there is no match elsewhere
          score += fieldWeight * MISSING_RANGE_FIELD_WEIGHT; // 0.3
        }
      }
    }

    if (fieldsAvailable > 0) { // a limit is set on how much to weight the score
      // The field match bonus is capped at 0.15 in total, so many available fields cannot dominate
      // the ratio. E.g. 2 of 3 fields matched with the cap reached adds 0.10 to score and 0.15 to
      // possible.
      double maxFieldMatchWeight = Math.min(matchingOptions.getMatchedFieldWeight() * fieldsAvailable, 0.15);
      scorePossible += maxFieldMatchWeight;
      score += (((double) fieldsMatched) / fieldsAvailable) * maxFieldMatchWeight;
    }
    if (totalCandWords > 0) { // a limit is set on how much to weight the score
      // The word match bonus is capped at 0.1; with no candidate words it is left out entirely.
      double maxMatchedWordWeight = Math.min(matchingOptions.getMatchedWordWeight() * totalCandWords, 0.1);
      scorePossible += maxMatchedWordWeight;
      score += (((double) candWordsMatched) / totalCandWords) * maxMatchedWordWeight;
    }
    // The result is a ratio of earned over possible weight, 0.0 when nothing was possible.
    return (scorePossible > 0) ? score / scorePossible : 0.0;
  }

  /**
   * Method that returns <code>true</code> if the given range field is available.
   * Without a score, the field is available if the range has a value for it; otherwise,
   * if the candidate field is present or the field was matched.
   */
  private boolean hasRangeField(FieldType type, FieldScore score, InternalScoringRange scoringRange) {
    if (score == null) {
      return ! scoringRange.isEmpty(type);
    }
    return score.m_candidateFieldPresent || score.m_matched;
  }

  /**
   * Counts the number of candidate words that were possibly matched.
   */
  private int countPossibleCandidateWords(FieldScore score, FieldType rangeField, FieldScore bestScore) {
    // A better than best score counts its own words; otherwise the larger count of best and
    // current is used, so equally good ranges are not rewarded for fewer words.
    if (score.m_value > bestScore.m_value) {
      return matchableCandidateWordCount(score, rangeField);
    }
    if (rangeField == ADDRESS_NUMBER_FIELD && score.m_value == bestScore.m_value) { // same score
      // With a single input word, a tied address number counts only its own words, as in "79A
      // Road".
      if (fieldMatchChecker.inputWordCount((AddressNumberScore) score) == 1) { // count address field only
        return matchableCandidateWordCount(score, rangeField);
      }
    }
    // score.m_value <= bestScore.m_value, counts the larger value -- e.g. A099 vs A99 where there is an unambiguous word
    // count "A099" as 1 and not zero.
    return Math.max(matchableCandidateWordCount(bestScore, rangeField), matchableCandidateWordCount(score, rangeField));
  }

  /**
   * Returns a list of scored range fields sorted by field weight (descending)
   */
  List<FieldScore> getScoredRangeFieldsSortedByFieldWeight(InternalScoringRange range) {
    List<FieldScore> rangeFieldScores = new ArrayList<FieldScore>();
    for (Map.Entry<FieldType, FieldScore> en : range.getFieldScores().entrySet()) {
      if (en.getKey().getLevel() == FieldType.FieldLevel.LEVEL_RANGE) {
        FieldScore score = en.getValue();
        // Uses the same strict cutoff as acceptRangeFieldScore, so the comparator sees the same
        // fields that compete for best.
        if (score.m_value > rangeFieldCutoff) {
          rangeFieldScores.add(en.getValue());
        }
      }
    }
    if (rangeFieldScores.size() > 1) {
      Collections.sort(rangeFieldScores, FIELD_WEIGHT_COMPARATOR);
    }
    return rangeFieldScores;
  }

  /**
   * Returns the best range field scores for each range field.
   */
  Map<FieldType, FieldScore> getBestRangeFieldScoreMap() {
    return bestFieldScoreMap;
  }

  /**
   * Returns the count of matchable words in the candidate field.
   */
  private int matchableCandidateWordCount(FieldScore score, FieldType type) {
    if (type == ADDRESS_NUMBER_FIELD) {
      return score.candidateWordCount();
    }
    return fieldMatchChecker.countMatchableWords(score.getCandidateWords());
  }

  /**
   * Returns true if there are matched range fields.
   */
  private boolean containsMatchedRangeField(InternalScoringRange scoringRange) {
    for (Map.Entry<FieldType, FieldScore> scoreEn : scoringRange.getFieldScores().entrySet()) {
      if (scoreEn.getKey().getLevel() == FieldType.FieldLevel.LEVEL_RANGE) {
        if (scoreEn.getValue().m_matched) {
          // consider rows with matched fields only
          return true;
        }
      }
    }
    return false;
  }

  /**
    * Return <code>true</code> if the score for the given range field can be skipped for this range.
    *
    * @param rangeField range field
    * @param bestScore the best range field score
    * @param scoredRange scored range
    *
    * @return <code>true</code> if the score for the range field can be skipped
    */
  private boolean canSkipScoreForField(FieldType rangeField, FieldScore bestScore, InternalScoringRange scoredRange) {
    FieldScore rangeFieldScore = scoredRange.getFieldScore(rangeField);
    // Only fields where this range lacks the best score and falls below the cutoff may be skipped;
    // the best holder itself is never skipped.
    if ((rangeFieldScore != bestScore) && (rangeFieldScore == null || rangeFieldScore.m_value < rangeFieldCutoff)) {
      boolean bIsAddressNumberField = (rangeField == FieldType.ADDRESS_NUMBER_FIELD_TYPE);

      if (!bIsAddressNumberField && possibleFalseRangeFieldMatch(bestScore, scoredRange)) {
        return true;
      }

      // When the words behind the best score matched another field in this range, the field is not
      // penalised as missing if that other field did as well.
      Map.Entry<FieldType, FieldScore> entry = matcher.getScoreWithCommonMatchedWords(scoredRange.getFieldScores(), bestScore);
      if (entry != null) {
        FieldType matchedRangeFieldType = entry.getKey();
        FieldScore matchedRangeFieldScore = entry.getValue();
        if ((rangeFieldScore != null && didAddressNumberMatchedInOtherFields(rangeField, rangeFieldScore, bestScore,
             matchedRangeFieldType, matchedRangeFieldScore)) || didAnotherFieldMatchedWithBestAddressNumberScore(bestScore,
             matchedRangeFieldType, matchedRangeFieldScore)) {
          return true;
        }
        return !bIsAddressNumberField && isFirstRangeScoreBetterIgnoringFieldWeight(matchedRangeFieldScore, bestScore,
            matchedRangeFieldType, rangeField);
      }
    }

    return false;
  }

  /**
   * Method that returns true if the range field score is possibly a false match: an imperfect match
   * on input words after the start of the street fields.
   * @param rangeScore the range field score in the scoredRange
   * @param scoredRange the scored range
   * @return true if the range field score is possibly a false match
   */
  private boolean possibleFalseRangeFieldMatch(FieldScore rangeScore, InternalScoringRange scoredRange) {
    // Imperfect matches on input words after the first street name word are taken as part of the
    // street name, e.g. "Lake 100 Way".
    if (rangeScore.m_value < 0.9 && IntArray.size(rangeScore.m_matchedInputWords) > 0) {
      // check for misplaced matches -- if the match is inside the street fields (same index as input)
      // and is not perfect, assume this is not a high number; some number are built automatically
      // as part of the street. e.g. "Lake 100 Way", "PO Box 100 Road"
      int streetStartsAt = streetFieldsStart(scoredRange);
      if (streetStartsAt > -1) {
        // Returns -1 when no street word matched, which disables this check.
        return rangeScore.m_matchedInputWords.max() > streetStartsAt;
      }
    }
    return false;
  }

  /**
   * Method that returns the start index of the street fields in the given scored range
   * @param scoredRange a scored range
   * @return the start index of the street fields in the given scored range or -1 if not found
   */
  private int streetFieldsStart(InternalScoringRange scoredRange) {
    FieldScore score = scoredRange.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
    if (score != null) {
      IntArray matchedInputWords = score.m_matchedInputWords;
      if (IntArray.size(matchedInputWords) > 0) {
        return matchedInputWords.get(0);
      }
    }
    return -1;
  }

  /**
   * Compares the given range field scores when the field weights are equal.
   */
  private boolean isFirstRangeScoreBetterIgnoringFieldWeight(FieldScore firstScore, FieldScore bestScore,
      FieldType matchedRangeFieldType, FieldType rangeField) {
    // The best score's weight is changed for the comparison and always restored, since the object
    // is shared by the best map.
    double savedWeight = bestScore.m_fieldWeight;
    bestScore.m_fieldWeight = firstScore.m_fieldWeight;
    boolean firstIsBetter = matcher.isFirstABetterScore(firstScore, bestScore, FieldType.STREET_NAME_FIELD_TYPE, matchedRangeFieldType, rangeField);
    bestScore.m_fieldWeight = savedWeight;
    return firstIsBetter;
  }

  /**
   * Returns <code>true</code> if the current address number field has no score and no candidate field,
   * and the other field that matched the common words scores at least as well as the best address number score.
   * @param currFieldType the type of the current range field
   * @param currScore the current range field score
   * @param bestAddrNumberScore the best address number range field score
   * @param otherFieldType the type of the field used to match the words
   * @param otherFieldScore the field score that matched the common words
   */
  private boolean didAddressNumberMatchedInOtherFields(FieldType currFieldType, FieldScore currScore,
      FieldScore bestAddrNumberScore, FieldType otherFieldType, FieldScore otherFieldScore) {
    // Applies only when this range has no candidate address number at all.
    if ((currFieldType == ADDRESS_NUMBER_FIELD) && (currScore.m_value == 0.0) && (! currScore.m_candidateFieldPresent)) {
      // there is an unambiguous matched words between the current range
      // and the other range represented by the other field score
      return (otherFieldScore.m_value >= bestAddrNumberScore.m_value);
    }
    return false;
  }

  /**
   * Returns <code>true</code> if the other field that matched the same input words is an address number field
   * with at least the best score and at least as many matched candidate words.
   * @param bestScore the best range field score
   * @param otherMatchedFieldType the type of the other field that was matched
   * @param otherMatchedScore the score used by another field that matched the same input words
   */
  private boolean didAnotherFieldMatchedWithBestAddressNumberScore(FieldScore bestScore, FieldType otherMatchedFieldType,
      FieldScore otherMatchedScore) {
    if ((otherMatchedFieldType == ADDRESS_NUMBER_FIELD) &&
       (otherMatchedScore.m_value >= bestScore.m_value) &&
       (otherMatchedScore.matchedCandidateWordCount() >= bestScore.matchedCandidateWordCount())) {
      return true;
    }
    return false;
  }

  /**
   * Compare the given field scores.
   * @param currRangeFieldScore the current range field score
   * @param bestRangeFieldScore the best range field score so far
   * @return true if the first score is better
   */
  private boolean isFirstRangeFieldScoreBetter(FieldScore currRangeFieldScore, FieldScore bestRangeFieldScore) {
    return currRangeFieldScore.compareTo(bestRangeFieldScore) > 0;
  }

  /**
   * Returns the number of perfect range field matches for this range.
   */
  int perfectFieldMatchCount() {
    int c = 0;
    for (FieldScore score : bestFieldScoreMap.values()) {
      if (score.m_matched) {
        c++;
      }
    }
    return c;
  }

  /**
   * Compares this object with the specified object for order.
   */
  @Override
  public int compareTo(RangeScoreCalculator other) {
    // More range field types wins; the combined weight only breaks ties.
    int c = maxRangeFieldsMatched() - other.maxRangeFieldsMatched();
    if (c == 0) {
      // combine the field weights
      c = MMUtils.compareDoubleValues(getCombinedFieldWeight(), other.getCombinedFieldWeight());
    }
    return c;
  }

  /**
   * Returns the combined field weights of the best range field scores.
   */
  double getCombinedFieldWeight() {
    double combinedWeight = 0.0;
    for (FieldScore score : bestFieldScoreMap.values()) {
      combinedWeight += score.m_fieldWeight;
    }
    return combinedWeight;
  }

  /**
   * Returns the maximum number of range field types matched.
   */
  int maxRangeFieldsMatched() {
    return bestFieldScoreMap.size();
  }
}
