package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;

/**
 * Scores a candidate by its distance from the origin, in bands, so that candidates at a similar
 * distance tie and the later rules decide between them: under 1 km scores 3, under 10 km 2, under
 * 100 km 1 and anything farther 0. Applied only when an origin is set.
 */
public class ScoreRuleDistance implements ICandidateScoreRule {

   @Override
   public void apply(ISuggestedCandidate candidate) {

      // the address holds its distance from the origin in meters
      double meters = ((SuggestedCandidate) candidate).address.getDistance();
      double score = 0;
      // Bounds are exclusive: exactly 1000 m scores 2. A NaN distance fails every test and scores
      // 0. A candidate that is not a SuggestedCandidate throws ClassCastException.
      if (meters < 1000) {
         score = 3;
      } else if (meters < 10000) {
         score = 2;
      } else if (meters < 100000) {
         score = 1;
      }
      ((SuggestedCandidate) candidate).setDistanceScore(score);
   }

}
