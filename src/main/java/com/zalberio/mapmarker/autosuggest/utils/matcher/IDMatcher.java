/*
 * Narrows ExactMatcher to plain ID comparison: prefixMatches is true when the evaluated string
 * begins the target, while matches and targetPrefixMatches need exact equality, with no whole-word
 * or space rules.
 */
package com.zalberio.mapmarker.autosuggest.utils.matcher;

public class IDMatcher extends ExactMatcher {

    public IDMatcher(String id) {
        super(id, true);
    }

    @Override
    public boolean prefixMatches(boolean partial) {
        return getTargetString().startsWith(getEvaluatedString());
    }

    @Override
    public boolean matches() {
        return getTargetString().equals(getEvaluatedString());
    }

    @Override
    public boolean targetPrefixMatches() {
        return getTargetString().equals(getEvaluatedString());
    }

}
