package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.CHE.singleline.filters.AmpersandInPostAddress;
import com.zalberio.mapmarker.CHE.singleline.filters.NoHNRInpostAddress;
import com.zalberio.mapmarker.CHE.singleline.filters.NoMainAddressForGeographicGeocdoing;
import com.zalberio.mapmarker.CHE.singleline.filters.NoPoBoxInPostAddress;
import com.zalberio.mapmarker.CHE.singleline.filters.NoPoBoxWithoutNumberInMain;
import com.zalberio.mapmarker.CHE.singleline.filters.NoPostAddressFilter;
import com.zalberio.mapmarker.CHE.singleline.filters.NoPostCodeInMainAddress;
import com.zalberio.mapmarker.CHE.singleline.filters.NoStreetTypeInpostAddress;
import com.zalberio.mapmarker.CHE.singleline.filters.OnlyNumericValueInMainAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.CoreSingleLineParser;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.core.singleline.parser.PreferDelimitedRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferIntersectionRule;
import com.zalberio.mapmarker.core.singleline.parser.ValidIntersectionRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Single Line Parser for Switzerland.
 */
public class CHESingleLineParser extends CoreSingleLineParser {
    /** Maximum number of parses required by this parser.  */
    private static final int MAX_PARSINGS_RETURNED = 1;

    /** Rules applied by this parser. */
    private static final List<Comparator<IAddressParsing>> m_rules;
    /** Filters applied by this parser. */
    private static final List<IAddressSplitFilter> m_filters;

    static {
        // populate the rules.  This block is run once when the class is loaded.
        // The rules will be taken as the default for all instances of
        // this class.
        List<Comparator<IAddressParsing>> result = new ArrayList<Comparator<IAddressParsing>>();
        // The rules are comparators consulted in list order, so a rule earlier in the list
        // outranks every rule after it; moving a rule changes which parse wins when two rules
        // disagree.
        result.add(new CHE_NoCommonWordInMainAddressInIntersection());
        result.add(new CHE_PreferMultiWordAN3());
        result.add(new CHE_PreferIntersectionRule());
        result.add(new CHEPreferPostCodeOverHnrRule());
        result.add(new CHE_PreferMainNotEndingInArticle());
        result.add(new CHE_PreferNonTrivialMain());
        result.add(new CHEAvoidSplittingProperNameRule());
        result.add(new CHECantonInCityRule());
        result.add(new CHE_DemoteAn3StartingWithStreetType());
        result.add(new CHEAllFieldsRule());
        result.add(new CHE_PreferAddressWithCommonWord());
        result.add(new CHE_PreferMainAddressWithNumberinbetween());
        result.add(new CHE_DemoteMainAddressWithOnlyNumber());
        result.add(new CHE_PreferMainOverCity());
        result.add(new CHE_PreferAN3());
        result.add(new CHEPreferCityAfterStreetRule());
        result.add(new CHENumberOfStreetAddressRule());
        result.add(new CHE_PreferStreetWithHNRAtEnd());
        result.add(new CHEValidPostCodeRule());
        result.add(new CHE_PreferTypeInMainRule());
        result.add(new CHE_PreferMainAddressNotStartWithParenthesis());
        result.add(new CHEAvoidRomanNumeralsInPostRule());
        result.add(new CHE_Prefer_HNR_over_3DigitPC());
        result.add(new PreferIntersectionRule());
        result.add(new ValidIntersectionRule());
        result.add(new CHEStreetAndTownRule());
        result.add(new CHEAvoidSplittingArticleRule());
        result.add(new PreferDelimitedRule());
        result.add(new CHE_DemoteNumericInPreaddr());

        // The list is wrapped as unmodifiable because every instance built with the default
        // constructor shares this one list.
        m_rules = Collections.unmodifiableList(result);

        // populate the filters.
        List<IAddressSplitFilter> filters = new ArrayList<IAddressSplitFilter>();
        // Each filter can drop a split before any rule compares parses, so adding a filter here
        // shrinks the candidate set for every rule.
        filters.add(new NoPostAddressFilter());
        filters.add(new NoPoBoxWithoutNumberInMain());
        filters.add(new NoPoBoxInPostAddress());
        filters.add(new NoPostCodeInMainAddress());
        filters.add(new NoStreetTypeInpostAddress());
        filters.add(new NoHNRInpostAddress());
        filters.add(new OnlyNumericValueInMainAddress());
        filters.add(new AmpersandInPostAddress());
        filters.add(new NoMainAddressForGeographicGeocdoing());
        m_filters = Collections.unmodifiableList(filters);
    }

    /** Default constructor uses the default rules and filters.  */
    public CHESingleLineParser() {
        // Both shorter constructors chain down to the three-argument one, so the default rules and
        // filters are shared static lists rather than per-instance copies.
        this(m_rules);
    }

    /**
     * Constructor
     *
     * @param rules  The rules.
     */
    public CHESingleLineParser(final List<Comparator<IAddressParsing>> rules) {
        this(rules, m_filters);
    }

    /**
     * Constructor.
     *
     * @param rules  The rules.
     * @param filters  The filters.
     */
    public CHESingleLineParser(final List<Comparator<IAddressParsing>> rules,
                               final List<IAddressSplitFilter> filters) {
        // Only one parsing is ever requested from the core parser, so the top-ranked parse under
        // the rule order above is the only result.
        super(rules, filters, MAX_PARSINGS_RETURNED);
    }

    /**
     * Utility method for getting the array of default rules.
     *
     * @return  A list of the default rules.
     */
    protected static List<Comparator<IAddressParsing>> getDefaultRules() {
        // The returned list is unmodifiable, so a subclass that wants to add rules has to copy it
        // into a new list first.
        return m_rules;
    }

    /**
     * Utility method for getting the array of default filters.
     *
     * @return  A list of the default filters.
     */
    protected static List<IAddressSplitFilter> getDefaultFilters() {
        return m_filters;
    }

    /**
     * Parse the address and return the parsings.
     *
     * @param input  The input address to split and parse.
     * @param constraints  An object specifying constraints (on the country, etc).
     * @return  A list of possible address parsings.
     *
     * @exception ParserException  Thrown when there is an underlying
     *            parser exception.
     */
    @Override
    public List<IAddressParsing> parse(final Address input, IConstraints constraints) throws ParserException {
        ((ICoreParser) constraints.getHandler()).getPreParseHandler().preParse(input, constraints.getHandler());
        // Pre-parsing runs first and is given the input address itself, so whatever it changes on
        // that object is what the core parser splits.
        List<IAddressParsing> result = super.parse(input, constraints);
        return result;
    }

    /**
     * Create the splits required on the input address.
     *
     * @param input The address to be split.
     * @param constraints The splitting constraints.
     * @return A list of the possible splits.
     */
    @Override
    protected List<IAddressSplit> createSplits(Address input,
            final IConstraints constraints) {
        // insert a space between a run of lowercase letters and the digits following it.
        if (input != null) {
            final String inputAddress = input.getMainAddress();
            if (!StringUtils.isEmpty(inputAddress)) {
                // The rewrite separates letters from the digits that follow them, for example
                // "bahnhofstrasse12" becomes "bahnhofstrasse 12". Only lowercase runs are split,
                // so "BAHNHOFSTRASSE12" is left as it is.
                input.setMainAddress(inputAddress.replaceAll(
                        "([a-z]+)(\\d+)", "$1 $2").trim());
            }
            // A null main address is replaced by a single space, so the core split step always
            // gets a non-null string.
            if (input.getMainAddress() == null) {
                input.setMainAddress(" ");
            }
        }
        return super.createSplits(input, constraints);
    }
}
