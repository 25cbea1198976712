package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.DEU.singleline.filters.AmpersandInPostAddress;
import com.zalberio.mapmarker.DEU.singleline.filters.NoHNRInpostAddress;
import com.zalberio.mapmarker.DEU.singleline.filters.NoMainAddressForGeographicGeocdoing;
import com.zalberio.mapmarker.DEU.singleline.filters.NoPoBoxInPostAddress;
import com.zalberio.mapmarker.DEU.singleline.filters.NoPoBoxWithoutNumberInMain;
import com.zalberio.mapmarker.DEU.singleline.filters.NoPostAddressFilter;
import com.zalberio.mapmarker.DEU.singleline.filters.NoPostCodeInMainAddress;
import com.zalberio.mapmarker.DEU.singleline.filters.NoStreetTypeInpostAddress;
import com.zalberio.mapmarker.DEU.singleline.filters.OnlyNumericValueInMainAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.CoreSingleLineParser;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.core.singleline.parser.NoNumericInAN3Rule;
import com.zalberio.mapmarker.core.singleline.parser.PreferDelimitedRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferIntersectionRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferTypeInMainRule;
import com.zalberio.mapmarker.core.singleline.parser.ValidIntersectionRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * Country : Germany
 * The DE-specific parser class, extends the Core parser
 */
public class DEUSingleLineParser extends CoreSingleLineParser 
{
    /**
     * the default maximum number of parse results.
     */
    private static final int MAX_PARSINGS_RETURNED = 1;

    /** The default value for the rules list (that is, rules used in default parser). */
    private static final List<Comparator<IAddressParsing>> m_rules;

    /** The default value for the filters list (that is, filters used in default parser). */
    private static final List<IAddressSplitFilter> m_filters;

    static {
        // Order matters: rules are listed highest priority first, and a later rule only counts
        // when all earlier ones return 0.
        final List<Comparator<IAddressParsing>> result = new ArrayList<Comparator<IAddressParsing>>();
        result.add(new DEU_NoCommonWordInMainAddressInIntersection());
        result.add(new DEU_PreferMultiWordAN3());
        result.add(new DEU_NoCommonWordInAN3());
        result.add(new DEU_PreferIntersectionRule());
        result.add(new DEU_DemoteAddressWithPCInBetween2Words());
        result.add(new DEUPreferPostCodeOverHnrRule());
        result.add(new DEU_PreferNonTrivialMain());
        result.add(new DEU_PreferAddressWithCommonWord());
        result.add(new DEUAllFieldsRule());
        result.add(new DEUNumberOfStreetAddressRule());
        result.add(new DEU_PreferMainAddressWithNumberinbetween());
        result.add(new DEU_DemoteMainAddressWithOnlyNumber());
        result.add(new DEU_PreferMainOverCity());
        result.add(new DEU_PreferAN3());
        result.add(new DEUPreferCityAfterStreetRule());
        result.add(new DEU_PreferStreetWithHNRAtEnd());
        result.add(new NoNumericInAN3Rule());
        result.add(new DEUValidPostCodeRule());
        result.add(new PreferTypeInMainRule());
        result.add(new DEU_PreferMainAddressNotStartWithParenthesis());
        result.add(new DEUAvoidRomanNumeralsInPostRule());
        result.add(new DEU_Prefer_HNR_over_3DigitPC());        
        result.add(new PreferIntersectionRule());
        result.add(new ValidIntersectionRule());
        result.add(new PreferDelimitedRule());

        // Shared by every parser built with the default constructors, so it is wrapped read-only.
        m_rules = Collections.unmodifiableList(result);

        final List<IAddressSplitFilter> filters = new ArrayList<IAddressSplitFilter>();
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

    /**
     * Constructor for DEUSingleLineParser, which accepts default rules and
     * filters
     */
    public DEUSingleLineParser() 
    {
        // MAX_PARSINGS_RETURNED is 1, so only the top-ranked parsing is kept.
        this(m_rules);
    }

    /**
     * Constructor for DEUSingleLineParser, which accepts custom rules
     * 
     * @param rules
     *            the ordered list of rules (higher first) used to prioritise
     *            results
     */
    public DEUSingleLineParser(final List<Comparator<IAddressParsing>> rules) 
    {
        this(rules, m_filters);
    }

    /**
     * Constructor for DEUSingleLineParser, which accepts custom rules and
     * filters
     * 
     * @param rules
     *            the ordered list of rules (higher first) used to prioritise
     *            results
     * @param filters
     *            the order list of filters used to exclude addresses from
     */
    public DEUSingleLineParser(final List<Comparator<IAddressParsing>> rules, final List<IAddressSplitFilter> filters) 
    {
        super(rules, filters, MAX_PARSINGS_RETURNED);
    }

    /**
     * Get de-specific default rules
     * 
     * 
     * @return definitely not null.
     */
    protected static List<Comparator<IAddressParsing>> getDefaultRules() 
    {
        return m_rules;
    }

    /**
     * Get de-specific default filters.
     * 
     * 
     * @return definitely not null.
     */
    protected static List<IAddressSplitFilter> getDefaultFilters() 
    {
        return m_filters;
    }

    /**
     * parses a country-specific address and returns a suitable parsed Address
     * 
     * @param input
     *            the input Address to be parsed
     * @param constraints
     *            how input should be parsed. CoreParser will process the
     *            delimiterIn, delimiterOut and countryCode values.
     * @return a parsing, maybe null. Each element is a different possible
     *         parsing.
     * @throws com.zalberio.mapmarker.core.parser.ParserException
     *             if something bad went wrong.
     */
    @Override
    public List<IAddressParsing> parse(final Address input, final IConstraints constraints) throws ParserException 
    {
        // preparsing
        ((ICoreParser) constraints.getHandler()).getPreParseHandler().preParse(input, constraints.getHandler());

        final List<IAddressParsing> result = super.parse(input, constraints);

        return result;

    }

    /**
     * Modified the information inside the input in order to parse it better,
     * then creates the splits.
     * 
     * @param input
     *            the original Address
     * @param constraints
     *            the parser constraints
     * @return the splits of the input.
     */
    @Override
    protected List<IAddressSplit> createSplits(final Address input, final IConstraints constraints) 
    {
        if (input != null) 
        {
            final String inputAddress = input.getMainAddress();
            // Splits lower-case letters directly followed by digits, e.g. "hauptstr12" becomes
            // "hauptstr 12"; upper-case letters or umlauts before the digits are not split.
            if (!StringUtils.isEmpty(inputAddress))
            {
                // House number without any space in between
                input.setMainAddress(inputAddress.replaceAll("([a-z]+)(\\d+)", "$1 $2").trim());
            }
        }
        List<IAddressSplit> res = super.createSplits(input, constraints);
        return res;
    }
}
