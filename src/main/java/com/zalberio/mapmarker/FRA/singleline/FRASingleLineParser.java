/*
 * Builds one fixed list of parsing comparators and one fixed list of split filters, then hands
 * them to CoreSingleLineParser with a limit of one returned parsing. Both lists are created once,
 * in the static block, and shared by every instance. parse removes the word null from the input
 * and tags the tokens of its main address. It stores the tagged list in the options under
 * "FRA_KEY_INPUT_TOKENS" and then delegates to the base parse. filterSplits reads that list back
 * from the same options, so it relies on parse having stored it first. It attaches an
 * FRA_SplitHelper to every split before running the base split filtering.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.CoreSingleLineParser;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.core.singleline.parser.NumberOfFieldsParsedRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferDelimitedRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferIntersectionRule;
import com.zalberio.mapmarker.core.singleline.parser.ValidIntersectionRule;
import com.zalberio.mapmarker.utils.AddressUtils;
import com.zalberio.mapmarker.utils.TaggedTokenList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Single line address parser for France. It uses rules to rank the possible ways of breaking up
 * a single line address into different components, and split filters to reject unlikely splits.
 * 
 * This parser returns only one parse result.
 * To override the default rules, use the {@link #FRASingleLineParser(List)} constructor. The rules should implement
 * Comparator&lt;IAddressParsing&gt;.
 * See the default rules in this class as a starting point.
 */
public class FRASingleLineParser extends CoreSingleLineParser
{
	/** The maximum number of parsings returned. */
	private static final int MAX_PARSINGS_RETURNED = 1;
	
	/** The list of default rules. */
	private static final List<Comparator<IAddressParsing>> m_rules;
	/**
	 * Split filters shared by every instance, including those built with custom rules.
	 */
	private static final List<IAddressSplitFilter> m_splitFilterRules;

	/**
	 * Runs once when the class is loaded, so every parser instance shares the same rule and filter
	 * objects.
	 */
	static 
	{
		// Rules are added in a fixed order, and the resulting list keeps that order.
		List<Comparator<IAddressParsing>> result = new ArrayList<Comparator<IAddressParsing>>();

		result.add(new FRA_RejectPlaceNameWordAtEndOfMainRule());
		result.add(new FRA_PreferPoBoxWithNumberOverJustPoBoxRule());
		result.add(new FRAAvoidSaintOnlyCityNameRule());
		result.add(new FRA_PreferMainEndingWithNumberToNullMainRule());
		result.add(new FRA_PreferMainEndingWithTwoDigitToLLEndingWithTwoDigitsRule());
		result.add(new FRA_AvoidNumSpaceLetterMainRule());
		result.add(new FRA_AvoidSingleLetterMainWithPostTypeRule());
		result.add(new FRAPreferPerfectLastlineRule());
		result.add(new FRAAvoidEmptyStreetNameRule());
		result.add(new FRAAvoidArticleAtEndOfStreetNameRule());
		result.add(new FRAValidPostCodeRule());
		result.add(new FRARestrictNumericInAN3Rule());
		result.add(new FRAPreferredPreTypeRule());
		result.add(new FRAAvoidCommonTypeInMiddleOfStreetWithNoCityRule());
		result.add(new FRAAvoidTypeAsStartOfCityNameRule());
		result.add(new FRAPreferValidRegionRule());
		result.add(new FRAAvoidTypeAsStreetNameRule());
		result.add(new FRARejectNumericOnlyInStreetNameRule());
		result.add(new FRAAvoidSaintAtEndOfStreetNameRule());
		result.add(new FRARejectDirectionalAsCityNameRule());
		result.add(new FRARejectTypeInAreaName3Rule());
		result.add(new PreferIntersectionRule());
		result.add(new ValidIntersectionRule());
		result.add(new PreferDelimitedRule());
		result.add(new FRAAvoidArticleAtEndOfInputLineRule());
		result.add(new FRAAvoidNumericInCenterOfInputLastlineRule());
		result.add(new FRAPreferLargeCityRule());
		result.add(new FRAPreferDateWithYearToFourDigitPostcodeRule());
		result.add(new FRAPreferDateToMonthInCityRule());
		result.add(new FRAPreferHouseOverArrondissementRule());
		result.add(new FRAPreferHyphenatedInputRule());
		result.add(new FRAPreferRouteNationaleTogetherRule());
		result.add(new FRA_PreferTypeInMainRule());
		result.add(new FRAPreferStreetWithPostDirRule());
		
		result.add(new FRAPreferHouseBeforeStreetRule());
		
		result.add(new FRAPreferCityAfterStreetRule());
		result.add(new FRAAvoidCertainArticlesAtStartOfCityNameRule());
		
		result.add(new FRARejectMissingLastlineTokensRule());

		result.add(new FRAPreferProperNameStreetRule());
		result.add(new FRAAvoidGfld1EndingwithArticleRule());
		result.add(new NumberOfFieldsParsedRule());
		result.add(new FRAAvoidCertainArticlesAtStartOfStreetNameRule());
		result.add(new FRAPreferStreetEndingInYearRule());
		result.add(new FRAAvoidArticleBeforeSaintInInputLastlineRule());
		result.add(new FRAAvoidWordBeforeSaintInInputLastlineRule());
		result.add(new FRAAvoidInitialAtEndOfInputStreetlineRule());
		result.add(new FRA_PreferSubBuildingInMainRule());
		result.add(new FRA_PreferPreTypeToPostTypeRule());

		// The unmodifiable view is what getDefaultRules hands out, so callers cannot add to or
		// remove from the shared defaults. To customize, copy it into a new list and pass that
		// list to the list constructor.
		m_rules = Collections.unmodifiableList(result);
		
		// Split filters are kept apart from the ranking rules and are passed to the base class as
		// a separate list.
		List<IAddressSplitFilter> splitFilterRules = new ArrayList<IAddressSplitFilter>();
		splitFilterRules.add(new FRA_EmptyPostAddressFilter());
		splitFilterRules.add(new FRA_NoPostcodeOrCityFilter());
		splitFilterRules.add(new FRA_PostcodeInStreetLineOnlyFilter());
		splitFilterRules.add(new FRA_SplitTakenAtArticleFilter());
		splitFilterRules.add(new FRA_LastLineTextPostcodeTextFilter());
		splitFilterRules.add(new FRA_StreetLineWithMultiSaintsFilter());
		splitFilterRules.add(new FRA_CityNamedSaintFilter());
		splitFilterRules.add(new FRA_RejectMainEndingInCEDEXFilter());
		splitFilterRules.add(new FRA_RejectLastLineWithNonCedexPoBoxFilter());
		splitFilterRules.add(new FRA_RejectLastLineStartingWithDE_DUFilter());
		splitFilterRules.add(new FRA_RejectMainWithNumberOnlyFilter());
		splitFilterRules.add(new FRA_RejectMainEndingInCaptalFilter());
		splitFilterRules.add(new FRA_RejectSplitProperNameFilter());
		splitFilterRules.add(new FRA_RejectLot_numberEndingMainPCOnly_InPostFilter());
		splitFilterRules.add(new FRA_RejectLastLineStartingWithZoneFilter());
		splitFilterRules.add(new FRA_RejectMainEndsWithNumberPostAddrStartsWithTypeFilter());
		splitFilterRules.add(new FRA_RejectMainEndingInPreTypeFilter());
		splitFilterRules.add(new FRA_RejectLastLineStartingBatimentOrMaisonLaFilter());
		splitFilterRules.add(new FRA_RejectLastLineWithLetter_et_LetterFilter());
		splitFilterRules.add(new FRA_RejectLastLineStartingWith2DigitNumberFilter());
		splitFilterRules.add(new FRA_RejectLastLineStartingWithEtFilter());
		splitFilterRules.add(new FRA_RejectMainEndingInGenFilter());
		splitFilterRules.add(new FRA_RejectLastLineContainingRueFilter());
		splitFilterRules.add(new FRA_RejectMainEndingWithArticleFilter());
		splitFilterRules.add(new FRA_RejectMainEndingInBPFilter());
		
		m_splitFilterRules = Collections.unmodifiableList(splitFilterRules);
	}
	
	/**
	 * Constructs a parser using a default set of rules.
	 */
	public FRASingleLineParser() 
	{
		// The default rules, the default split filters, and a limit of one parsing.
		super(m_rules, m_splitFilterRules, MAX_PARSINGS_RETURNED);
	}
	
	/**
	 * Constructs a parser using a custom set of rules.
	 * @param rules A list of rules to be used during parsing; the rules should be of
	 * type Comparator&lt;IAddressParsing&gt;.
	 * 
	 */
	public FRASingleLineParser(List<Comparator<IAddressParsing>> rules) 
	{
		// Only the ranking rules are replaced. The default split filters and the limit of one
		// parsing still apply.
		super(rules, m_splitFilterRules, MAX_PARSINGS_RETURNED);

		
	}
	
	/**
	 * Returns the list of default rules used by the FRASingleLineParser.
	 * @return The list of default parsing rules.
	 */
	public static List<Comparator<IAddressParsing>> getDefaultRules()
	{
		// This is the shared unmodifiable list; calling add or remove on it throws
		// UnsupportedOperationException.
		return m_rules;
	}
	
	/**
	 * Returns the same unmodifiable filter list that every instance uses.
	 */
	public static List<IAddressSplitFilter> getDefaultSplitFilters()
	{
		return m_splitFilterRules;
	}
	
	/**
	 * Splits are created as FRA_AddressSplit, which the cast in filterSplits depends on. A split
	 * of any other type would make that cast throw ClassCastException.
	 */
	@Override
	protected IAddressSplit makeAddressSplit(Address split, boolean fromDelimited, boolean fromReverseSplit)
	{
		return new FRA_AddressSplit(split, fromDelimited, fromReverseSplit);
	}
	
	
	@Override
	public List<IAddressParsing> parse(Address input, IConstraints options) throws ParserException
	{
		// This call comes before tagging and before super.parse, so both work on the input as it
		// stands after the call.
		AddressUtils.removeWordNull(input);
		// The tagged tokens cover the whole input main address, not any single split. filterSplits
		// looks them up with this exact key string, so the two keys must stay identical.
		options.setCustomObject("FRA_KEY_INPUT_TOKENS", FRA_SplitHelper.tagString(input.getMainAddress()));
		return super.parse(input, options);
	}

	@Override
	protected List<IAddressSplit> filterSplits(List<IAddressSplit> allSplits, IConstraints options)
	{
		// This is the list stored by parse for this same options object.
		TaggedTokenList tokens = (TaggedTokenList) options.getCustomObject("FRA_KEY_INPUT_TOKENS");
		
		// One retag map is built per call and passed to every split helper, so all splits share it
		// along with the token list.
		FRA_RetaggedTokenMap retags = new FRA_RetaggedTokenMap(tokens);
		
		Iterator<IAddressSplit> it = allSplits.iterator();
		while( it.hasNext()) {
			FRA_AddressSplit split = (FRA_AddressSplit)it.next();
			// Each helper gets this split's main and post address, its reverse-split flag, and the
			// shared tokens and retags.
			FRA_SplitHelper splitInfo = new FRA_SplitHelper(split.getAddress().getMainAddress(), split.getAddress().getPostAddress(), split.isFromReverseSplit(), tokens, retags);
			split.setHelper(splitInfo);
		}
		
		// Helpers are attached to every split before the base filtering runs, so the filters see
		// splits that already carry one.
		return super.filterSplits(allSplits, options);
	}
}
