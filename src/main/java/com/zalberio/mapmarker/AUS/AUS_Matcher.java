/*
 * Implements IMatcher for Australia by delegating every call to one CoreMatcher. That CoreMatcher
 * is built per instance from two fixed arrays of close-match filter rules, one for ordinary
 * candidates and one for intersections. matchAddress, filterCloseMatches and
 * filterIntersectionCloseMatches pass their arguments through unchanged and return CoreMatcher's
 * list, adding no AUS-specific logic of their own.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.filters.AUS_DictionaryUserPriorityCloseMatchFilterWithScore;
import com.zalberio.mapmarker.AUS.filters.BetterCandidateRule;
import com.zalberio.mapmarker.AUS.filters.CheckParserGenericField2ScoreFilter;
import com.zalberio.mapmarker.AUS.filters.DictionarySpellingGenericField2FilterRule;
import com.zalberio.mapmarker.AUS.filters.ExamineGNAFInfoFilterRule;
import com.zalberio.mapmarker.AUS.filters.PickBetweenMismatchedAreaNamesFilterRule;
import com.zalberio.mapmarker.AUS.filters.PickBetweenPerfectMatchFilterRule;
import com.zalberio.mapmarker.AUS.filters.PickBetweenPlaceCandidatesUsingUnits;
import com.zalberio.mapmarker.AUS.filters.PickByAddressNumberFilterRule;
import com.zalberio.mapmarker.AUS.filters.PickByPerfectMatchFilterRule;
import com.zalberio.mapmarker.AUS.filters.PickExactMatchCityFilterRule;
import com.zalberio.mapmarker.AUS.filters.PickPerfectAddressNumberWithGoodLocationFilterRule;
import com.zalberio.mapmarker.AUS.filters.PickPerfectLocationForSameStreetFilterRule;
import com.zalberio.mapmarker.AUS.filters.PickPerfectLocationWithGoodStreetPortionFilterRule;
import com.zalberio.mapmarker.AUS.filters.PickPerfectStreetMatchWithGoodLocationFilterRule;
import com.zalberio.mapmarker.AUS.filters.PickSlightlyBetterNonHouseMatchFilterRule;
import com.zalberio.mapmarker.AUS.filters.RemoveDuplicatesFilterRule;
import com.zalberio.mapmarker.AUS.filters.RemoveEscapedDuplicatesFilterRule;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.filters.DictionaryBonusCloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.IntersectionDictionaryBonusCloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.IntersectionHasHouseNumberFilterRule;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.matcher.CoreMatcher;
import com.zalberio.mapmarker.core.matcher.IMatcher;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.List;

/**
 * Matches and scores candidate records.
 */
public class AUS_Matcher implements IMatcher {
    
    /**
     * Created in the constructor and never replaced, so all calls on one instance share the same
     * CoreMatcher. The rule arrays below are static, so every AUS_Matcher hands its CoreMatcher
     * the same rule objects, and any state a rule holds would be shared across instances.
     */
    private CoreMatcher m_coreMatcher;

    /** Create country specific close match rules */
    private static final ICloseMatchFilterRule[]
        CANDIDATE_CLOSEMATCH_FILTER_RULES = new ICloseMatchFilterRule[] {
            new DictionaryBonusCloseMatchFilterRule(),
            new RemoveDuplicatesFilterRule(),
            new ExamineGNAFInfoFilterRule(),
            new PickByPerfectMatchFilterRule(),
            new PickBetweenPlaceCandidatesUsingUnits(),
            new PickByAddressNumberFilterRule(),
            new PickBetweenPerfectMatchFilterRule(),
            new PickPerfectStreetMatchWithGoodLocationFilterRule(),
            new DictionarySpellingGenericField2FilterRule(),
            new RemoveEscapedDuplicatesFilterRule(),
            new PickPerfectAddressNumberWithGoodLocationFilterRule(),
            new PickPerfectLocationForSameStreetFilterRule(),
            new PickSlightlyBetterNonHouseMatchFilterRule(),
            new PickPerfectLocationWithGoodStreetPortionFilterRule(),
            new PickExactMatchCityFilterRule(),
            new BetterCandidateRule(),
            new CheckParserGenericField2ScoreFilter(),
            new PickBetweenMismatchedAreaNamesFilterRule(),
            new AUS_DictionaryUserPriorityCloseMatchFilterWithScore()
    };

    /** Create country specific intersection close match rules */
    private static final ICloseMatchFilterRule[]
        INTERSECTION_CLOSEMATCH_FILTER_RULES = new ICloseMatchFilterRule[] {
            new IntersectionDictionaryBonusCloseMatchFilterRule(),
            new IntersectionHasHouseNumberFilterRule()
    };

    /**
     * The candidate rules go first and the intersection rules second, each array in its declared
     * order. Adding, removing or moving a rule changes the sequence that CoreMatcher receives.
     */
    public AUS_Matcher() {
        m_coreMatcher = new CoreMatcher(
                AUS_Matcher.CANDIDATE_CLOSEMATCH_FILTER_RULES,
                AUS_Matcher.INTERSECTION_CLOSEMATCH_FILTER_RULES);
    }
    
    /**
     * Forwards the parsed addresses and candidate list unchanged and returns CoreMatcher's list.
     */
    public List filterCloseMatches(Address[] parsedAddresses, List candidateList) {
        return m_coreMatcher.filterCloseMatches( parsedAddresses, candidateList);
    }

    /**
     * Scores the retrieved candidates against the scoring address through CoreMatcher; a
     * MatcherException it throws passes straight to the caller.
     */
    public List matchAddress   
        ( IConstraints requestMetadata,
          ScoringAddress parsedAddress,
          IRetrievedCandidates candidateInfo)
          throws MatcherException {
        return m_coreMatcher.matchAddress(requestMetadata, parsedAddress, candidateInfo); 
    }
    
    /**
     * Forwards intersection candidates to the same CoreMatcher that was given the intersection
     * rule array.
     */
    public List filterIntersectionCloseMatches(Address[] addresses,
            List intersectionCandidates) {
        return m_coreMatcher.filterIntersectionCloseMatches(addresses, intersectionCandidates);
    }

}
