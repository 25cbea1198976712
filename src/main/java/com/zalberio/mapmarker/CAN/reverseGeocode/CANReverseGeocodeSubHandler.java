package com.zalberio.mapmarker.CAN.reverseGeocode;

import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.IReverseGeocodeCandidate;
import com.zalberio.mapmarker.core.reverseGeocode.CoreStandardReverseGeocodeSubHandler2;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CANReverseGeocodeSubHandler extends CoreStandardReverseGeocodeSubHandler2
{
	@Override
	protected List<RGCandidateHolder> filterCandidates(ReverseGeocodeLocation originalLocation,
			IReverseGeocodeInternalConstraints constraints, List<IReverseGeocodeCandidate> allCandidates)
			throws MapMarkerInternalException
	{
		// call super so that we can do additional filtering
		List<RGCandidateHolder> baseFilteredCands = super.filterCandidates(originalLocation, constraints,
				allCandidates);
		// Post code filtering runs only after the base filter has run, so it sees only candidates
		// that already passed the core rules.
		return filterByPostCode(baseFilteredCands);
	}

	/**
	 * Keeps only candidates with a non-empty second post code, but falls back to the full list
	 * when none has one, so this step never empties a non-empty list.
	 */
	private List<RGCandidateHolder> filterByPostCode(List<RGCandidateHolder> list)
	{
		// if we have nothing or one thing to filter, we return the original list
		if (list == null || list.size() < 2)
		{
			return list;
		}
		List<RGCandidateHolder> returnCandidates = new ArrayList<RGCandidateHolder>(1);
		for (RGCandidateHolder rgc : list)
		{
			if (!StringUtils.isEmpty(rgc.getCandidate().getPostCode2()))
			{
				returnCandidates.add(rgc);
			}
		}

		if (returnCandidates.size() > 0)
		{
			return returnCandidates;
		}
		// no candidate has a post code, keep them all
		return list;
	}

}
