/*
 * Reads a geocode result for the native side. getStrings flattens the result's status and counts
 * into a 7-slot array. getCandidates works out how many candidates to fetch and pulls each one
 * from the result's geocoder by index.
 */
package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;

public class CoreJNIGeocodeResultConvertor implements IJNIGeocodeResultConvertor {
	/**
	 * Uses the result's own constraints, falling back to ones converted from the caller's. sz
	 * starts at -1, meaning no limit, and is then capped by the close or total candidate count.
	 * For example, close-only with a maximum of 10 and 3 close candidates fetches 3. A maximum
	 * that is not negative and not above the relevant count is kept as is.
	 */
	public CandidateAddress[] getCandidates(JNIGeocodeResult res, IGeocodeConstraints constraints) throws MapMarkerInternalException
	{
		boolean bCloseOnly = false;
		IConstraints con = res.getConstraints();
		
		if (con == null)
			con = Constraints.convertFromConstraints(constraints, null);
		
		int sz = -1;
		
		if (con != null)
		{
			sz = con.getMaxCandidates();
			bCloseOnly = con.isReturnCloseCandidatesOnly();
		}
		
		if (bCloseOnly  && res.getNumberCloseCandidates() == 0)
		{
			// no close candidates so no need to call getIndexedCandidate on geocoder object
			sz = 0;
		}
		else if (bCloseOnly && res.getNumberCloseCandidates() < sz)
		{
			sz = res.getNumberCloseCandidates();
		}
		else if (bCloseOnly && sz < 0)
		{
			sz = res.getNumberCloseCandidates();
		}
		else if (!bCloseOnly && sz < 0)
		{
			sz = res.getNumberCandidates();
		}
		else if (!bCloseOnly && res.getNumberCandidates() < sz)
		{
			sz = res.getNumberCandidates();
		}
		
		CandidateAddress[] cands = new CandidateAddress[sz];
		for (int i=0; i<sz; i++)
		{
			// Each fetch passes the same constraints that set sz, so the geocoder applies them to
			// every indexed candidate.
			cands[i] = res.getGeocoder().getIndexedCandidate(i, con);
		}
		
		return cands;
	}

	public Address getParsedInputAddress(JNIGeocodeResult res)
	{
		return res.getParsedInputAddress();
	}
	
	public String[] getStrings(JNIGeocodeResult res)
	{
		// Slot 6 is set only when res is null, as a marker; in that case slots 0-5 stay null, and
		// otherwise slot 6 stays null.
		String[] strings = new String[7];
		
		if (res == null)
		{
			strings[6] = "no res";
		}
		else
		{	   
			strings[0] = String.valueOf(res.getDataAvailable());
			strings[1] = String.valueOf(res.getDataLicensed());
			strings[2] = String.valueOf(res.getIntersectionStatus());
			strings[4] = String.valueOf(res.getNumberCandidates());
			strings[5] = String.valueOf(res.getNumberCloseCandidates());
			strings[3] = String.valueOf(res.isUniqueMatchFound());
		}
		return strings;
	}
}
