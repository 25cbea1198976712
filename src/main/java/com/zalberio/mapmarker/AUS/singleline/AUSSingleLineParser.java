/*
 * Configures the core single-line parser for Australian addresses. It supplies a ranking list of
 * parsing comparators, a list of split filters and a limit of one returned parsing. Both lists are
 * built once in the static initializer and shared by every instance. makeAddressSplit makes every
 * split the core creates an AUS_AddressSplit. How list order is used is decided by
 * CoreSingleLineParser, so give any new rule a deliberate position.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.CoreSingleLineParser;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.core.singleline.parser.NumberOfFieldsParsedRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferDelimitedRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferIntersectionRule;
import com.zalberio.mapmarker.core.singleline.parser.ValidIntersectionRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AUSSingleLineParser extends CoreSingleLineParser {
    /**
     * Passed unchanged by both constructors as the core parser's limit on returned parsings.
     */
    private static final int MAX_PARSINGS_RETURNED = 1;
    /**
     * Shared by all instances and exposed through getDefaultRules; it is unmodifiable, so callers
     * cannot alter the default ranking.
     */
    private static final List<Comparator<IAddressParsing>> m_rules;
    private static final List<IAddressSplitFilter> m_splitFilterRules;

    static {
        // Each rule is a Comparator over parsings; in the AUS rules shown here, a negative result
        // means the first parsing is preferred.
        List<Comparator<IAddressParsing>> result = new ArrayList<Comparator<IAddressParsing>>();

        //Reordering rules
        result.add(new PreferIntersectionRule());
        result.add(new ValidIntersectionRule());
        result.add(new AUS_AvoidTypeInCityRule());
        result.add(new AUS_AvoidPOBOXInCityRule());
        result.add(new AUS_PreferStateInLastlineRule());
        result.add(new AUS_AvoidNumericsInCityRule());
        result.add(new AUS_PreferNonNumericPossiblePlaceRule());
        result.add(new AUS_PreferMainEndingInTHE_ThenSingleTokenRule());
        result.add(new AUS_PreferTypeInMainRule());
        result.add(new AUS_PreferUnitInMainRule());
        result.add(new AUS_PreferMainAndCityWithoutGenFld2());

        //Confirming soft rules
        result.add(new AUS_PreferPostcodeInLastlineRule());
        result.add(new AUS_RejectAddressKeywordAsCityRule());
        result.add(new AUS_PreferCityInLastlineRule());
        result.add(new AUS_PreferHnToNumericStreetWhenNoCityRule());
        result.add(new AUS_PreferLevelInMainRule());
        result.add(new AUS_AvoidSplitEndingInArticleRule());

        //Confirming but hard rules
        result.add(new AUS_NoMiscWordEndingMainWhenPostTypePopulated());

        //Confirming soft rules
        result.add(new PreferDelimitedRule());
        result.add(new NumberOfFieldsParsedRule());
        result.add(new AUS_AvoidNumericTokenInMiddleOfStreetNameRule());
        result.add(new AUS_PreferMainEndingwithDigitsOverLLWithNonPCNumRule());
        result.add(new AUS_PreferMainEndingWithDigitsOverNoMainRule());

        // Wrapped as unmodifiable so that a list returned by getDefaultRules cannot change the
        // rules other parser instances use.
        m_rules = Collections.unmodifiableList(result);

        // Split filters are kept apart from the ranking rules and are always the defaults,
        // whichever constructor is used.
        List<IAddressSplitFilter> splitFilterRules = new ArrayList<IAddressSplitFilter>();

        splitFilterRules.add(new AUS_RejectMainEndingWithMultipleNumericsFilter());
        splitFilterRules.add(new AUS_RejectLastLineWithDashedNumberFilter());
        splitFilterRules.add(new AUS_RejectOneWordMainNumWordNumLLFilter());
        splitFilterRules.add(new AUS_RejectLastLineStartingWithSpecificPOBoxWordsFilter());
        splitFilterRules.add(new AUS_RejectLastLineStartingWithStatePostCodeFilter());
        m_splitFilterRules = Collections.unmodifiableList(splitFilterRules);
    }

    public AUSSingleLineParser() {
        super(m_rules, m_splitFilterRules, MAX_PARSINGS_RETURNED);
    }

    /**
     * Replaces only the ranking rules; the split filters and the one-parsing limit stay the
     * defaults. Copying getDefaultRules into a new list is a way to extend the defaults.
     */
    public AUSSingleLineParser(List<Comparator<IAddressParsing>> rules) {
        super(rules, m_splitFilterRules, MAX_PARSINGS_RETURNED);
    }

    public static List<Comparator<IAddressParsing>> getDefaultRules() {
        return m_rules;
    }

    @Override
    protected IAddressSplit makeAddressSplit(Address split, boolean fromDelimited, boolean fromReverseSplit) {
        return new AUS_AddressSplit(split, fromDelimited, fromReverseSplit);
    }
}
