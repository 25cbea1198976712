package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.CoreSingleLineParser;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.core.singleline.parser.NoNumericInAN3Rule;
import com.zalberio.mapmarker.core.singleline.parser.NumberOfFieldsParsedRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferAN3Rule;
import com.zalberio.mapmarker.core.singleline.parser.ShorterA3Rule;
import com.zalberio.mapmarker.utils.AggregateComparator;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.lang3.StringUtils;

public class CANSingleLineParser extends CoreSingleLineParser
{

    /**
     * this comparator will cause the secondary and tertiary parses to fall out for short A3 parses
     */
    private static final AggregateComparator<IAddressParsing> NON_SHORT_AN3_COMP;
    private static final AggregateComparator<IAddressParsing> SHORT_AN3_COMP;
    private CANSpecialCaseHandler m_specialCaseHandler = new CANSpecialCaseHandler();

    static
    {
        // for NON_SHORT_AN3_COMP we want to build a parser that supplies same rules but exclude shorter A3
        List<Comparator<IAddressParsing>> rules = buildAllButShorterAN3Rule();
        NON_SHORT_AN3_COMP = new AggregateComparator<IAddressParsing>(rules);
        List<Comparator<IAddressParsing>> ruleShorterAN3 = new ArrayList<Comparator<IAddressParsing>>(1);
        ruleShorterAN3.add(new ShorterA3Rule());
        SHORT_AN3_COMP = new AggregateComparator<IAddressParsing>(ruleShorterAN3);

    }

    /**
     * for the misplaced post directional test, I'm only parsing for post address and post directional (some rules are skipped)
     * 
     */
    private static final AggregateComparator<IAddressParsing> MISSPLACED_POSTDIRECTIONAL_COMP;
    static
    {
        // same rules as the full set without the shorter A3 rule and the trailing CAN specific rules, plus the
        // directional in post directional over city rule
        List<Comparator<IAddressParsing>> rules = buildAllWithPreferDirectionalInPostDirOverCityRule();
        MISSPLACED_POSTDIRECTIONAL_COMP = new AggregateComparator<IAddressParsing>(rules);
    }

    public CANSingleLineParser()
    {
        // Uses the full rule list, which ends with ShorterA3Rule as the last tie-breaker; 1 is
        // passed through to the core parser.
        super(buildFullSingleLineRules(), m_splitFilterRules, 1);
    }

    @Override
    public List<IAddressParsing> parse(Address input, IConstraints constraints)
            throws ParserException
    {
        // a main address ending with the word CA gets that last word removed before parsing.
        if (input.getMainAddress() != null && input.getMainAddress().trim().toUpperCase().endsWith(" CA"))
        {
            StringWithTokens toks = new StringWithTokens(input.getMainAddress());
            toks.removeLast();// removing CA
            input.setMainAddress(toks.toString());
        }

        List<IAddressParsing> result = super.parse(input, constraints);

        return result;
    }

    protected List<IAddressSplit> createSplits(Address input, IConstraints constraints)
    {
        StringWithTokens tokens = new StringWithTokens(input.getMainAddress());

        // A main that is only CAN or CANADA is kept as the main; otherwise a trailing CAN or
        // CANADA is cut off as the country. The cut is case-sensitive and bound to a whole word, so
        // "XCAN" keeps "CAN".
        boolean skip = tokens.size() == 1 && (tokens.getFirstToken().equals("CAN") || tokens.getFirstToken().equals("CANADA"));

        if (!skip)
        {
            input.setMainAddress(AddressUtils.stripEndQuotes(input.getMainAddress().replaceAll("\\b(CAN|CANADA)(\\s*)$", "")));
        } else
        {
            // if skip we keep the CAN as the main and ignore it being the country
            input.setMainAddress(AddressUtils.stripEndQuotes(input.getMainAddress()));
        }

        List<IAddressSplit> result = super.createSplits(input, constraints);

        // we don't use reverse split in singleline.
        ListIterator<IAddressSplit> itr = result.listIterator();
        while (itr.hasNext())
        {
            IAddressSplit split = itr.next();
            if (split.isFromReverseSplit())
            {
                itr.remove();
            }

        }
        return result;
    }

    protected List<IAddressParsing> createFinalList(List<IAddressParsing> parsings)
    {
        // Sorts the list passed in, in place; parsings.get(0) then needs a non-empty list or it
        // throws.
        Collections.sort(parsings, getSortComparator());

        List<IAddressParsing> result = new ArrayList<IAddressParsing>();

        result.add(parsings.get(0));

        // special cases.
        result.addAll(m_specialCaseHandler.getSpecialCaseParsings(parsings));

        // if we have a short A3 that is the same as the preferred one, we want to replace the preferred with that
        if (result.size() == 1 && parsings.size() > 1)
        {
            IAddressParsing first = parsings.get(0);
            IAddressParsing second = parsings.get(1);

            // if the results are still the 'same' using the defined rules, version of rule with exclusion of short A3
            // should scoot the A3 result
            // out to 2nd slot
            if (NON_SHORT_AN3_COMP.compare(first, second) == 0 && SHORT_AN3_COMP.compare(first, second) != 0)
            {
                String mainAddr = null;
                if (!StringUtils.isBlank(first.getSplit().getAddress().getMainAddress()))
                {
                    mainAddr = first.getSplit().getAddress().getMainAddress().toUpperCase();
                }
                StringWithTokens swt = new StringWithTokens(mainAddr);
                // If the second parse's A3 is the first parse's last main word plus its A3, the
                // second is promoted to first. Example: main "123 MAIN ST PARIS" with A3 "EST"
                // against A3 "PARIS EST".
                if (swt.size() > 0 && first.getParse()[0].getAreaName3() != null)
                {
                    String testStr = swt.getLastToken() + " " + first.getParse()[0].getAreaName3();
                    if (testStr.equalsIgnoreCase(second.getParse()[0].getAreaName3()))
                    {
                        result.clear();
                        result.add(second);
                        result.add(first);
                    }
                }
                // With no promotion, the second parsing is still added as the runner-up.
                if (result.size() == 1)
                {
                    result.add(second);
                }
            }
        }

        // when we have no more options, we should consider the case of misplaced post directional.
        // e.g in some cases DIR are included in the city and we are missing out paris-est
        if (result.size() == 1 && parsings.size() > 1)
        {
            IAddressParsing first = parsings.get(0);
            IAddressParsing second = parsings.get(1);

            // add the second parsing when the post directional rules prefer it over the first
            if (MISSPLACED_POSTDIRECTIONAL_COMP.compare(first, second) == 1)
            {
                result.add(second);
            }
        }

        return result;
    }

    private static final List<IAddressSplitFilter> m_splitFilterRules;
    static
    {
        List<IAddressSplitFilter> splitFilterRules = new ArrayList<IAddressSplitFilter>();

        splitFilterRules.add(new CAN_RejectPostAddressContainsStreetFilter());
        splitFilterRules.add(new RejectSplitPosteRestanteFilter()); // common filter
        // filter out "avenue ST"
        splitFilterRules.add(new RejectAveSTFilter());
        splitFilterRules.add(new RejectPostAddressStartingWithSingleLetterFilter());
        splitFilterRules.add(new RejectMainEndingWithNewFilter());

        splitFilterRules.add(new RejectMainEndingWithNumThenNonDirNonType());
        splitFilterRules.add(new CAN_RejectNorthEndofMainPostAddrStartsWithYorkFilter());
        splitFilterRules.add(new CAN_RejectPostAddressStartingWithSpecificWordsFilter());

        m_splitFilterRules = Collections.unmodifiableList(splitFilterRules);

    }

    private static List<Comparator<IAddressParsing>> buildFullSingleLineRules()
    {

        List<Comparator<IAddressParsing>> rules = buildAllButShorterAN3Rule();

        rules.add(new ShorterA3Rule());

        return rules;
    }

    private static List<Comparator<IAddressParsing>> buildAllButShorterAN3Rule()
    {

        List<Comparator<IAddressParsing>> rules = new ArrayList<Comparator<IAddressParsing>>();
        rules.add(new NoNumericInAN3Rule());
        rules.add(new PreferAN3Rule());
        rules.add(new PreferNumericUnitValueRule());
        rules.add(new PreferExplicitStationInfoRule());
        rules.add(new AvoidNumericInPostAddressRule());
        rules.add(new PreferDirectionalInCityOverUnitRule());// prefer to put inside the city if you can.
        // The order sets priority: each rule breaks ties left by the rules before it, so moving
        // one changes which parse comes first.
        rules.add(new PreferTypeRule());// type should be before NumberOfFieldsParsedRule
        rules.add(new NumberOfFieldsParsedRule());
        rules.add(new Special_ST_HandlingRule());
        rules.add(new AvoidEndingWithArticleRule());
        rules.add(new AvoidEndingWithSaintRule());
        rules.add(new AvoidPRTasTypeWhenMainEndsWithPostTypeWordRule());
        rules.add(new AvoidExtraWordInMainWithNumericForPreTypeHWYRule());

        rules.add(new PreferCityNotStartingWithNumberRule());

        return rules;
    }

    private static List<Comparator<IAddressParsing>> buildAllWithPreferDirectionalInPostDirOverCityRule()
    {

        List<Comparator<IAddressParsing>> rules = new ArrayList<Comparator<IAddressParsing>>();
        rules.add(new NoNumericInAN3Rule());
        rules.add(new PreferAN3Rule());
        // Unlike the main list, the post directional rule here ranks just after the A3 rules and
        // ahead of the unit and type rules.
        rules.add(new PreferDirectionalInPostDirOverCityRule());
        rules.add(new PreferNumericUnitValueRule());
        rules.add(new PreferExplicitStationInfoRule());
        rules.add(new AvoidNumericInPostAddressRule());
        rules.add(new PreferDirectionalInCityOverUnitRule());// prefer to put inside the city if you can.
        rules.add(new PreferTypeRule());// type should be before NumberOfFieldsParsedRule
        rules.add(new NumberOfFieldsParsedRule());
        rules.add(new Special_ST_HandlingRule());
        rules.add(new AvoidEndingWithArticleRule());
        rules.add(new AvoidEndingWithSaintRule());
        return rules;
    }

}
