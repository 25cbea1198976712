package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Scores the post office candidates of a PO Box lookup against the parsed address and
 * orders them best first, so the close matches lead the list.
 */
public class AUS_POBoxMatcher
{
	/**
	 * Close matches come first; among equals the higher sum of the postcode, state and
	 * locality scores wins. The sort is stable, so full ties keep the data order.
	 */
	private static final Comparator BEST_FIRST = new Comparator()
	{
		public int compare(Object o1, Object o2)
		{
			AUS_InternalPostOfficeCandidateAddress c1 = (AUS_InternalPostOfficeCandidateAddress) o1;
			AUS_InternalPostOfficeCandidateAddress c2 = (AUS_InternalPostOfficeCandidateAddress) o2;
			// Closeness is decided before any score, so a close match with low scores still leads.
			if (c1.isCloseMatch() != c2.isCloseMatch())
				return c1.isCloseMatch() ? -1 : 1;
			// Arguments are swapped to sort in descending order: totals 2.5 and 1.8 put the 2.5
			// candidate first.
			return Double.compare(totalScore(c2), totalScore(c1));
		}
	};

	private AUS_POBoxMatcher()
	{
	}

	/**
	 * Scores every candidate against the parsed address and sorts the list in place.
	 * @param candidates list of AUS_InternalPostOfficeCandidateAddress, may be empty
	 * @param parsedAddress the parsed PO Box address
	 * @param constraints the request constraints; its handler gives the scoring helper
	 */
	public static void matchPOBox(List candidates, Address parsedAddress, IConstraints constraints)
	{
		if (candidates == null || candidates.isEmpty())
			return;

		// Built once and shared by every candidate. The handler must be an ICoreStreetGeocoder,
		// else the cast fails.
		ScoringAddress scoringAddress = ((ICoreStreetGeocoder) constraints.getHandler()).getScoringHelper()
				.makeScoringAddress(parsedAddress, constraints, constraints.getHandler());

		Iterator iter = candidates.iterator();
		while (iter.hasNext())
			((AUS_InternalPostOfficeCandidateAddress) iter.next()).score(scoringAddress, constraints);

		// Sorting must follow the scoring loop, since the comparator reads the scores it sets.
		Collections.sort(candidates, BEST_FIRST);
	}

	private static double totalScore(AUS_InternalPostOfficeCandidateAddress candidate)
	{
		return candidate.getPostCodeScore() + candidate.getAreaName1Score() + candidate.getAreaName3Score();
	}
}
