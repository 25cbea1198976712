/*
 * Sets up this country's single-line address parser by giving the core parser an ordered list of
 * ranking comparators, a list of split filters and a limit of two returned parsings. Both lists
 * are built once in a static block, wrapped as unmodifiable, and shared by every instance made
 * through the default constructors.
 */
package com.zalberio.mapmarker.FIN.singleline;

import com.zalberio.mapmarker.FIN.singleline.filters.AmpersandInPostAddress;
import com.zalberio.mapmarker.FIN.singleline.filters.NoLanAtEndOfMainAddress;
import com.zalberio.mapmarker.FIN.singleline.filters.NoPostAddressFilter;
import com.zalberio.mapmarker.FIN.singleline.filters.NoPostCodeInMainAddress;
import com.zalberio.mapmarker.FIN.singleline.filters.NoSpiltedHNRInpostAddress;
import com.zalberio.mapmarker.FIN.singleline.filters.NoStreetTypeInpostAddress;
import com.zalberio.mapmarker.FIN.singleline.filters.OnlyNumericValueInMainAddress;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.parser.AvoidReverseRule;
import com.zalberio.mapmarker.core.singleline.parser.CoreSingleLineParser;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.core.singleline.parser.NoNumericInAN3Rule;
import com.zalberio.mapmarker.core.singleline.parser.PreferAN3Rule;
import com.zalberio.mapmarker.core.singleline.parser.PreferDelimitedRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferIntersectionRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferTypeInMainRule;
import com.zalberio.mapmarker.core.singleline.parser.ValidIntersectionRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FINSingleLineParser extends CoreSingleLineParser {

	/**
	 * Passed to the core parser as the most parsings it may return.
	 */
	private final static int MAX_PARSINGS_RETURNED = 2;

	private final static List<Comparator<IAddressParsing>> m_rules;

	private static final List<IAddressSplitFilter> m_filters;

	static {

		// The core parser receives the rules in this list order, so moving an entry changes its
		// position among the core and country comparators.
		List<Comparator<IAddressParsing>> result = new ArrayList<Comparator<IAddressParsing>>();
		result.add(new ValidIntersectionRule());
		result.add(new FINNoStreetTypeInPostAddress());
		result.add(new FIN_PreferPostcodeOverHouseRule());
		result.add(new FINAllFieldsRule());
		result.add(new FINNumberOfStreetAddressRule());
        result.add(new NoNumericInAN3Rule());
		result.add(new PreferTypeInMainRule());
		result.add(new PreferIntersectionRule());
		result.add(new PreferDelimitedRule());
		result.add(new PreferAN3Rule());
		result.add(new FIN_AvoidSuffixSameParsedFieldsRule());
		result.add(new FINLessCommonStreetTypeInPostAddress());
		result.add(new AvoidReverseRule());

		// Unmodifiable, so no caller can alter the rule list that all default-built parsers share.
		m_rules = Collections.unmodifiableList(result);

		List<IAddressSplitFilter> filters = new ArrayList<IAddressSplitFilter>();

		filters.add(new NoPostAddressFilter());
		filters.add(new NoPostCodeInMainAddress());
		filters.add(new NoSpiltedHNRInpostAddress());
		filters.add(new OnlyNumericValueInMainAddress());
		filters.add(new AmpersandInPostAddress());
		filters.add(new NoStreetTypeInpostAddress());
		filters.add(new NoLanAtEndOfMainAddress());

		// Same treatment as the rules: the shared filter list cannot be changed through any
		// instance.
		m_filters = Collections.unmodifiableList(filters);
	}


	/**
	 * The constructors chain: the no-argument form uses both shared lists, the one-argument form
	 * replaces only the rules, and the two-argument form sets both.
	 */
	public FINSingleLineParser() {
		this(m_rules);
	}

	public FINSingleLineParser(List<Comparator<IAddressParsing>> rules) {
		this(rules, m_filters);

	}

	public FINSingleLineParser(List<Comparator<IAddressParsing>> rules, List<IAddressSplitFilter> filters) {
		super(rules, filters, MAX_PARSINGS_RETURNED);
	}

}
