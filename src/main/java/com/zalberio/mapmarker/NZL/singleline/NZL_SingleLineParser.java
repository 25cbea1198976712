/*
 * Builds the New Zealand single-line parser by handing CoreSingleLineParser a fixed list of
 * comparator rules, one split filter and a limit of one parsing. createFinalList then widens the
 * base result. In one case it appends the second parsing from its input, so a caller gets both a
 * postcode-only reading and a number-only reading.
 */
package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.filters.NoPostAddressFilter;
import com.zalberio.mapmarker.core.singleline.parser.CoreSingleLineParser;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.core.singleline.parser.PreferIntersectionRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferTypeInMainRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Singleline parser for New Zealand
 *
 */
public class NZL_SingleLineParser extends CoreSingleLineParser {

	/**
	 * Passed to the base constructor as the parsing limit; createFinalList may still append one
	 * more parsing on top of the base result.
	 */
	private final static int MAX_PARSINGS_RETURNED = 1;
	
	/**
	 * Filled once in the static block and wrapped unmodifiable, so every instance shares one list
	 * whose order is exactly the order of the adds below.
	 */
	private final static List<Comparator<IAddressParsing>> m_rules;
	private static final List<IAddressSplitFilter> m_filters;

	
	static {
		List<Comparator<IAddressParsing>> rules = new ArrayList<Comparator<IAddressParsing>>();
		rules.add(new PreferTypeInMainRule());
		rules.add(new NZL_PreferOtherThanRDStreetTypeRule());
		rules.add(new NZL_PreferRDInMainAddressSplitRule());
		rules.add(new NZL_PreferCOIndicatorInMainRule());
		rules.add(new PreferIntersectionRule());
		rules.add(new NZL_PreferHNAndPCRule());
		rules.add(new NZL_PreferMultiWordSuburbRule());
		rules.add(new NZL_PreferReverseFourDigitPostCodeRule());
		rules.add(new NZL_PreferSuburbOverMultiWordMainAddressRule());
		rules.add(new NZL_PreferHNToShortPostCodeRule());
		rules.add(new NZL_NoNumericInAN4Rule());
		rules.add(new NZL_HNAndPCRule());
		rules.add(new NZL_PreferPostTypeOverPreTypeRule());
		rules.add(new NZL_PreferPostCodeStartOrEndPostAddressRule());
		rules.add(new NZL_PreferNoTypeAsSuburbRule());
		rules.add(new NZL_PreferUnitInfoRule());
		m_rules = Collections.unmodifiableList(rules);
		
		List<IAddressSplitFilter> filters = new ArrayList<IAddressSplitFilter>();
	    filters.add(new NoPostAddressFilter());
	    m_filters = Collections.unmodifiableList(filters);

	}

	public NZL_SingleLineParser() {
		super(m_rules, m_filters, MAX_PARSINGS_RETURNED);
	}

	// If the best parsing comes from a reverse split with postcode but no addr. num.,
	// also output the next parsing when it is a non-reverse split with addr. num. but no postcode
	@Override
	protected List<IAddressParsing> createFinalList(List<IAddressParsing> parsings) {
		
		// The base class builds the result first; this method only ever adds to it, never removes.
		List<IAddressParsing> result = super.createFinalList(parsings);

		// Besides skipping an empty result, the size check guarantees that parsings.get(1) below
		// exists.
		if (result.isEmpty() || parsings.size() <= 1)
			return result;
		
		IAddressParsing best = result.get(0);

		// Example: the best parsing comes from a reverse split with postcode "0600" and no address
		// number, and parsings.get(1) comes from a normal split with number "12" and no postcode,
		// so both are returned.
		if (best.getSplit().isFromReverseSplit() && StringUtils.isEmpty(best.getParse()[0].getAddressNumber()) 
				&& !StringUtils.isEmpty(best.getParse()[0].getPostCode1()) ) {


			// if we have a non-reverse split with addr. num. but no postcode, then also output that
			IAddressParsing other = parsings.get(1);

			if (!other.getSplit().isFromReverseSplit() && StringUtils.isEmpty(other.getParse()[0].getPostCode1())
					&& !StringUtils.isEmpty(other.getParse()[0].getAddressNumber())) {

				result.add(other);				
				
			}
			
		}

		return result;
	}

	
}
