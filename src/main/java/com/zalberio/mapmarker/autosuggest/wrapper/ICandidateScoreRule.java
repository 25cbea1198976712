/*
 * Rule applied to one suggested candidate; apply returns nothing, so any effect goes through the
 * candidate.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;

public interface ICandidateScoreRule {
  void apply(ISuggestedCandidate c);
}
