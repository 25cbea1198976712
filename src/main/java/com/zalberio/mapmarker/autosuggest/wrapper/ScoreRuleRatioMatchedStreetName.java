package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;

/**
 * Records the number of characters matched in the street name field of the candidate.
 */
public class ScoreRuleRatioMatchedStreetName implements ICandidateScoreRule{

   @Override
   public void apply(ISuggestedCandidate candidate) {
      // The cast requires a SuggestedCandidate; other implementations throw ClassCastException.
      SuggestedCandidate suggestedCandidate = (SuggestedCandidate) candidate;
      // field 8 is the street name
      int numCharsMatched = suggestedCandidate.getNumCharsMatchedForField(8);
      suggestedCandidate.setNumStreetCharsMatched(numCharsMatched);
   }

 }
