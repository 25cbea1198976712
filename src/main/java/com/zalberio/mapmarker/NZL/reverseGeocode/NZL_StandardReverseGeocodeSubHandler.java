package com.zalberio.mapmarker.NZL.reverseGeocode;

import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.IReverseGeocodeCandidate;
import com.zalberio.mapmarker.core.reverseGeocode.CoreStandardReverseGeocodeSubHandler2;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.midev.unit.LinearUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Standard reverse geocode sub-handler for New Zealand.
 *
 */
public class NZL_StandardReverseGeocodeSubHandler extends CoreStandardReverseGeocodeSubHandler2
{
    /** tolerance beyond the nearest candidate's distance within which further candidates are kept.*/
    private static final double FILTER_TOLERANCE = 1.0;



	/**
	 * Takes a list of reverse geocoded Candidates, filters out ones that are not desired based on the original query's
	 * specification, and returns a list of "user usable" candidates (RGCandidateHolder objects).
	 *
	 * @param originalLocation This is the original specified location of the reverse geocode request.
	 * @param constraints      This is the original specified set of constraints.
	 * @param candidates       This is the original list of Candidates to filter.
	 * @return A list of RGCandidateHolder objects.
	 */
	@Override
	protected List<RGCandidateHolder> filterCandidates(ReverseGeocodeLocation originalLocation, IReverseGeocodeInternalConstraints constraints, List<IReverseGeocodeCandidate> candidates) throws MapMarkerInternalException {
		// Search radius in metres; candidates appear to be sorted by distance, since the loop
		// stops at the first one beyond it.
		final double MAXDIST = originalLocation.getDistanceAsLength().getValue(LinearUnit.METER);
		final List<IReverseGeocodeCandidate> usCandidates = new ArrayList<IReverseGeocodeCandidate>(1);
		IReverseGeocodeCandidate firstCandidate = null;
		for( IReverseGeocodeCandidate candidate : candidates )
		{
			if (candidate.getDistance() > MAXDIST)
			{
				break;
			}
			if (firstCandidate == null)
			{
				firstCandidate = candidate;
			}
			else if (candidate.getDistance() > (firstCandidate.getDistance() + FILTER_TOLERANCE))
			{
				break;
			}
			//set the address number match string
			candidate.matchAddressNumber( originalLocation, constraints);

			final IReverseGeocodeCandidate usCandidate = new ReverseGeocodeCandidate(candidate,candidate.toCandidateAddress(originalLocation, constraints));

			// compare with the first kept candidate: one with an address number replaces one without it for the
			// same main address; otherwise keep it only at the same distance or with the same main address
			if (usCandidates.size() > 0)
			{
				// Compared only with the first kept entry, not with each kept candidate.
				final IReverseGeocodeCandidate lastCandidate = usCandidates.get(0);
				
				final ReverseGeocodeCandidateAddress canAddress = ((ReverseGeocodeCandidate)lastCandidate).getOutputCandidate();
				final ReverseGeocodeCandidateAddress candiddiAddress = ((ReverseGeocodeCandidate)usCandidate).getOutputCandidate();
				
				if (StringUtils.isEmpty(canAddress.getAddressNumber()) && 
					!StringUtils.isEmpty(candiddiAddress.getAddressNumber()) && 
					StringUtils.equals(candiddiAddress.getMainAddress(), canAddress.getMainAddress())
					)
				{
					// An entry with a number replaces the numberless one at index 0; later
					// candidates are compared to it.
					usCandidates.remove(0);
					usCandidates.add(usCandidate);
				}
				else if (candiddiAddress.getDistance().equals(canAddress.getDistance())
						|| StringUtils.equals(candiddiAddress.getMainAddress(), canAddress.getMainAddress()))
				{
					usCandidates.add(usCandidate);
				}
			}
			else
			{
				usCandidates.add(usCandidate);
			}
		}
		// end for loop
		
		filterBasedOnStreetSide(usCandidates, originalLocation, constraints);

		//now copy the user usable Candidates into RGCandidateHolder objects.  Each object has one user usable
		//version of the original Candidate.
		final List<RGCandidateHolder> holders = new ArrayList<RGCandidateHolder>(1);
		for( IReverseGeocodeCandidate candidate : usCandidates )
		{
			// Holder pairs the output address with the user dictionary priority of the wrapped
			// candidate.
			final RGCandidateHolder holder = new RGCandidateHolder(((ReverseGeocodeCandidate)candidate).getOutputCandidate(), candidate.getUserDictionaryPriority());
			holders.add(holder);
		}
		return holders;
	}
	
	
	/**
	 * ReverseGeocodeCandidate Helper class
	 */
	private static class ReverseGeocodeCandidate implements IReverseGeocodeCandidate
	{
		private final IReverseGeocodeCandidate m_candidate;
		private ReverseGeocodeCandidateAddress m_outCandidate;
		
		public ReverseGeocodeCandidate(IReverseGeocodeCandidate candidate, ReverseGeocodeCandidateAddress outCandidate)
		{
			m_candidate = candidate;
			m_outCandidate = outCandidate;
		}
		
		public ReverseGeocodeCandidateAddress getOutputCandidate()
		{
			return m_outCandidate;
		}
		
		public ReverseGeocodeCandidateAddress toCandidateAddress(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints) throws MapMarkerInternalException
		{
			return m_candidate.toCandidateAddress(location, constraints);
		}
		
		public double getDistance()
		{
			return m_candidate.getDistance();
		}
		
		public void matchAddressNumber(ReverseGeocodeLocation originalLocation, IReverseGeocodeConstraints constraints)
		{
			m_candidate.matchAddressNumber(originalLocation, constraints);
		}
		
		public boolean isFromCorrectStreetSide(ReverseGeocodeLocation originalLocation, IReverseGeocodeConstraints constraints)
		{
			return m_candidate.isFromCorrectStreetSide(originalLocation, constraints);
		}
		
		public int getUserDictionaryPriority()
		{
			return m_candidate.getUserDictionaryPriority();
		}
		
		public boolean matchesLocale(Locale locale)
		{
			return m_candidate.matchesLocale(locale);
		}
		
		public boolean isDefaultLocale()
		{
			return m_candidate.isDefaultLocale();
		}
	}

}
