package com.zalberio.mapmarker.autosuggest.wrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.autosuggest.SimpleAddress;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;
import com.zalberio.mapmarker.autosuggest.utils.AlphanumComparator;
import com.zalberio.mapmarker.common.AddressImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules that order typeahead suggestions: house numbers and units in natural order, and nearer
 * candidates first when an origin is given.
 */
class RankingRulesTest {

	@Test
	void numbersAndUnitsSortInNaturalOrder() {
		List<String> values = new ArrayList<String>(Arrays.asList("12B", "100", "2", "12", "012A", "Unit 10", "Unit 9"));
		values.sort(AlphanumComparator::compare);
		assertEquals(Arrays.asList("2", "12", "012A", "12B", "100", "Unit 9", "Unit 10"), values);
	}

	@Test
	void nearerCandidatesRankFirst() {
		AutoSuggestConstraints constraints = new AutoSuggestConstraints();
		AddressImpl input = new AddressImpl();
		input.setMainAddress("MAIN");
		List<ISuggestedCandidate> candidates = new ArrayList<ISuggestedCandidate>();
		for (double meters : new double[] { 250000, 40000, 900, 4000 }) {
			SimpleAddress address = new SimpleAddress();
			address.setDistance(meters);
			SuggestedCandidate candidate = new SuggestedCandidate(input, address, constraints, 0);
			new ScoreRuleDistance().apply(candidate);
			candidates.add(candidate);
		}

		candidates.sort(new CandidateCompare(constraints));

		List<Double> order = new ArrayList<Double>();
		for (ISuggestedCandidate c : candidates) {
			order.add(((SuggestedCandidate) c).address.getDistance());
		}
		assertEquals(Arrays.asList(900.0, 4000.0, 40000.0, 250000.0), order);
	}
}
