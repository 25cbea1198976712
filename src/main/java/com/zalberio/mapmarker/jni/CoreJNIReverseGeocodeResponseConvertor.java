/*
 * Unpacks a reverse-geocode response for JNI into an array of its candidates and a three-slot
 * summary of the licensing flag and candidate count.
 */
package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;

public class CoreJNIReverseGeocodeResponseConvertor implements
		IJNIReverseGeocodeResponseConvertor 
{

	public ReverseGeocodeCandidateAddress[] getCandidates(
			ReverseGeocodeResponse res, IReverseGeocodeConstraints constraints)
			throws MapMarkerInternalException 
	{
		
		int count = res.candidateCount();
		ReverseGeocodeCandidateAddress cands[] = new ReverseGeocodeCandidateAddress[count];		
		for (int i = 0; i < count; i++)
		{			
			cands[i] = res.candidateAt(i);			
		}		
		return cands;
		
	}

	public String[] getStrings(ReverseGeocodeResponse res) 
	{
		String strings[] = new String[3];
		
		// A null response leaves slots 0 and 1 null and puts the marker "no res" in slot 2. With a
		// response, slot 2 stays null, so slot 2 alone tells the two cases apart.
		if (res == null) 
		{
			strings[2] = "no res";
			return strings;
		}	
		
		strings[0] = String.valueOf(res.getDataLicensed());		
		strings[1] = String.valueOf(res.candidateCount());		
		return strings;
		
	}

}
