/*
 * Builds the SWE single-line address parser by passing a fixed list of comparators, a fixed list
 * of split filters and a limit of two to the core parser. The two static blocks run once when the
 * class loads, so every instance built with the defaults shares the same unmodifiable lists. The
 * constructors chain downward: the no-argument one supplies the default rules, the one-argument
 * one adds the default filters, and the three-argument one passes both to the superclass.
 */
package com.zalberio.mapmarker.SWE.singleline;

import com.zalberio.mapmarker.SWE.singleline.filters.AmpersandInPostAddress;
import com.zalberio.mapmarker.SWE.singleline.filters.NoLanAtEndOfMainAddress;
import com.zalberio.mapmarker.SWE.singleline.filters.NoPostAddressFilter;
import com.zalberio.mapmarker.SWE.singleline.filters.NoPostCodeInMainAddress;
import com.zalberio.mapmarker.SWE.singleline.filters.NoSpiltedHNRInpostAddress;
import com.zalberio.mapmarker.SWE.singleline.filters.NoStreetTypeInpostAddress;
import com.zalberio.mapmarker.SWE.singleline.filters.OnlyNumericValueInMainAddress;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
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

/**
 * 	Wrapper parser so all the rules and filters can be put in one place
 * 	by the SWE project.
 *
 */
public class SWESingleLineParser extends CoreSingleLineParser {

    /**
     * Passed to the core parser as its maximum number of parsings.
     */
    private static final int MAX_PARSINGS_RETURNED = 2;

    private static final List<Comparator<IAddressParsing>> m_rules;
    private static final List<IAddressSplitFilter> m_filters;

    static {

        // The rules reach the core parser in this list order. The SWE comparators here hold no
        // instance state, so one instance of each can serve every parser.
        List<Comparator<IAddressParsing>> result = new ArrayList<Comparator<IAddressParsing>>();

        result.add(new ValidIntersectionRule());
        result.add(new SWENoStreetTypeInPostAddress());
        result.add(new SWE_PreferPostcodeOverHouseRule());
        result.add(new SWEAllFieldsRule());
        result.add(new SWENumberOfStreetAddressRule());
        result.add(new NoNumericInAN3Rule());
        result.add(new PreferTypeInMainRule());
        result.add(new PreferIntersectionRule());
        result.add(new PreferDelimitedRule());
        result.add(new PreferAN3Rule());
        result.add(new SWE_AvoidSuffixSameParsedFieldsRule());
        result.add(new SWELessCommonStreetTypeInPostAddress());

        // Wrapped read-only so that no caller can change the shared default rule set for other
        // instances.
        m_rules = Collections.unmodifiableList(result);
    }

    static {

        List<IAddressSplitFilter> filters = new ArrayList<IAddressSplitFilter>();

        filters.add( new NoPostAddressFilter() );
        filters.add( new NoPostCodeInMainAddress() );
        filters.add( new NoSpiltedHNRInpostAddress() );
        filters.add( new OnlyNumericValueInMainAddress() );
        filters.add( new AmpersandInPostAddress() );
        filters.add( new NoStreetTypeInpostAddress() );
        filters.add( new NoLanAtEndOfMainAddress() );

        m_filters = Collections.unmodifiableList( filters );
    }

    public SWESingleLineParser() {

        this( m_rules );
    }

    /**
     * Lets a caller supply its own rules while keeping the default filters; the list is passed on
     * as given.
     */
    public SWESingleLineParser(final List<Comparator<IAddressParsing>> rules
    ) {

    	this(rules, m_filters);
    }

    public SWESingleLineParser(final List<Comparator<IAddressParsing>> rules,
                               final List<IAddressSplitFilter> filters ) {

        super(rules, filters, MAX_PARSINGS_RETURNED);
    }

}
