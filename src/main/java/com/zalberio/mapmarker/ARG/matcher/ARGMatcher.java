/*
 * Adjusts postcode scoring and close-match ranking. scorePostCode keeps the base score unless it
 * is zero. In that case it retries with a substring test through setPCScore, against the single
 * input postcode word or, when the input has no postcode field, each one-word probable postcode.
 * calculateCloseMatch then adds a small bonus to close matches whose postcode score is exactly
 * 1.0.
 */
package com.zalberio.mapmarker.ARG.matcher;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.address.ScoringItem;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

import java.util.List;
import java.util.Map;

public class ARGMatcher extends CGGEMatcher1 {

  @Override
  protected FieldScore scorePostCode(ScoringItem addr,
      ParsedAddress parsedAddr, Map<FieldType, FieldScore> currentScores,
      MatchingOptions matchingOptions, ICGGEScorer scorer) {
//  when the standard postcode score is zero, a candidate postcode that
//  contains the single input postcode word still counts as a full match.
    FieldScore score = super.scorePostCode(addr, parsedAddr, currentScores,
        matchingOptions, scorer);

    AddressWord[] parsedPC = parsedAddr.getField(FieldType.POST_CODE_FIELD_TYPE);
    InternalFieldValue candPostcode = addr
        .getField(FieldType.POST_CODE_FIELD_TYPE);
    List<PostCode> probablePCList = parsedAddr.getProbablePostcodes();

    int probableCount = probablePCList == null ? 0 : probablePCList.size();

    AddressWord pcWord = null;

    if (candPostcode != null) {
      pcWord = candPostcode.getFieldValue()[0];
    }
    // A nonzero base score is not changed here, and a candidate without a postcode field keeps its
    // score as is.
    if (pcWord != null && score.m_value == 0) {
      if (parsedPC == null) {
        // Probable postcodes of more than one word are skipped; since setPCScore only raises the
        // score, one matching entry is enough and later non-matching ones cannot undo it.
        for (int i = 0; i < probableCount; i++) {
          PostCode probablePC = probablePCList.get(i);
          AddressWord[] probablePCWords = probablePC.getWords();

          if (probablePCWords != null && probablePCWords.length == 1) {
            setPCScore(score, probablePCWords[0], pcWord);
          }
        }
      } else {
        if (parsedPC.length == 1) {
          setPCScore(score, parsedPC[0], pcWord);
        }
      }
    }
    return score;

  }

  /**
   * Changes the passed score in place, and only on a match: an input word 1405 is contained in
   * candidate C1405ABC, giving value 1.0 and matched true, while a word that is not contained
   * leaves the score untouched.
   */
  private void setPCScore(FieldScore score, AddressWord inputPC,
      AddressWord candPC) {
    if (candPC.getWord().contains(inputPC.getWord())) {
      score.m_value = 1.0;
      score.m_matched = true;
    }
  }

  @Override
  public boolean calculateCloseMatch(InternalScoringAddress scoredAddr,
      ParsedAddress addrToMatch, GeocodeOptions options,
      MatchingOptions matchOptions) throws CGGEInternalException {
    boolean isCloseMatch = super.calculateCloseMatch(scoredAddr, addrToMatch,
        options, matchOptions);
    if (isCloseMatch) {
      FieldScore score = scoredAddr
          .getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
      if (score != null && score.m_value == 1.0) {
        // slightly favour close matches with a fully matched postcode
        double combinedScore = scoredAddr.getCombinedScore();
        // A combined score of 0.95 becomes 0.9501; one of 1.0 or more is written back unchanged.
        if (combinedScore < 1.0) {
          combinedScore += 0.0001;
        }
        scoredAddr.setCombinedScore(combinedScore);
      }
    }

    return isCloseMatch;
  }

}
