package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.CHE.CHE_InternalGeographicCandidate;
import com.zalberio.mapmarker.CHE.dp.binary.CHE_GeoInfoRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * Close match filter that compares two CHE_InternalGeographicCandidate objects and flags one
 * of them as a duplicate of the other when their area names, postcode and precision match.
 * <p>
 */

public class DuplicateGeographicFilterRule implements ICloseMatchFilterRule
{
    @Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate) {
		CHE_InternalGeographicCandidate best = (CHE_InternalGeographicCandidate) bestCandidate;
		CHE_InternalGeographicCandidate other = (CHE_InternalGeographicCandidate) otherCandidate;
		
		//Check to see if internal candidates have access to geoInfo data,
		//if not, rely on internalCandidateAddress methods to get at this data.
        CHE_GeoInfoRecord bestGeo = (CHE_GeoInfoRecord) best.getGeoInfoRecord();
        CHE_GeoInfoRecord otherGeo = (CHE_GeoInfoRecord) other.getGeoInfoRecord();

        // Geoinfo records are compared only when both candidates have one; if either is missing,
        // the candidates' own fields are used for both.
        if ( !(bestGeo == null || otherGeo == null) )
        {
			// StringUtils.equalsIgnoreCase treats two nulls as equal, so fields missing on both
			// sides still count as a match.
			if ( StringUtils.equalsIgnoreCase(bestGeo.getAreaName1(), otherGeo.getAreaName1()) &&
				 StringUtils.equalsIgnoreCase(bestGeo.getAreaName2(), otherGeo.getAreaName2()) &&
				 StringUtils.equalsIgnoreCase(bestGeo.getAreaName3(), otherGeo.getAreaName3()) &&
				 StringUtils.equalsIgnoreCase(bestGeo.getAreaName4(), otherGeo.getAreaName4()) &&
				 StringUtils.equalsIgnoreCase(bestGeo.getPostCode(), otherGeo.getPostCode()) &&
				 bestGeo.getPrecision() == otherGeo.getPrecision() )
				return true;
		}
        else
        {
			// The same rule as above, using the candidates' own area names, postcode and
			// precision.
			if ( StringUtils.equalsIgnoreCase(best.getAreaName1(), other.getAreaName1()) &&
				 StringUtils.equalsIgnoreCase(best.getAreaName2(), other.getAreaName2()) &&
				 StringUtils.equalsIgnoreCase(best.getAreaName3(), other.getAreaName3()) &&
				 StringUtils.equalsIgnoreCase(best.getAreaName4(), other.getAreaName4()) &&
				 StringUtils.equalsIgnoreCase(best.getPostCode(), other.getPostCode()) &&
				 best.getPrecision() == other.getPrecision() )
				return true;

		}
			return false;
	}
}
