/*
 * Stores a score on the candidate for how much of its formatted string was matched: 6 of 12
 * characters gives 6/12 × 3 = 1.5. An empty string yields Infinity or NaN, not an exception.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;

public class ScoreRuleRatioMatched implements ICandidateScoreRule {

   @Override
   public void apply(ISuggestedCandidate candidate)  {

      String candidateName = candidate.getFormattedString();
      int numCharsMatched = candidate.getNumCharsMatched();
      // ratio of matched characters to the formatted string length, weighted by 3
      double score =  ((double)numCharsMatched / candidateName.length()) * 3;
      ((SuggestedCandidate) candidate).setRatioMatchedScore(score);
   }

}
