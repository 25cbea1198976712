package com.zalberio.mapmarker.cgge.reverseGeocode;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.convertor.ICGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.common.IReverseGeocodeCandidate;
import com.zalberio.mapmarker.core.interpolator.Interpolator;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeUtils;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Reverse geocode candidate wrapping one street address; candidates are ordered by the street's
 * distance, and the chosen range is moved to the front of its range list.
 */
public class CGGEInternalReverseGeocodeCandidate implements IReverseGeocodeCandidate {
	private InternalStreetAddress m_streetAddress;
	private GeocodeOptions m_options;
	private IDataManager m_dataManager;
	private int m_userPriority;
	private AddressNumberDistance m_resultDistance;

	public CGGEInternalReverseGeocodeCandidate(InternalStreetAddress streetAddress, GeocodeOptions options, IDataManager datamanger, int userPriority) {
		m_streetAddress = streetAddress;
		m_options = options;
		m_dataManager = datamanger;
		m_userPriority = userPriority;
	}
	public double getDistance() {
		return m_streetAddress.getDistance();
	}
	
	/**
	 * Picks the closest address number among ranges at the candidate's distance. The matched range
	 * becomes index 0, and that index is recorded as the closest range; an empty range list leaves
	 * the candidate unchanged and the stored result null.
	 */
	public void matchAddressNumber(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints) {
		List<InternalRangeAddress> rangeList = m_streetAddress.getRangeList();
		final int numberOfRanges = rangeList.size();
		if(numberOfRanges > 0) {
			//then there are ranges to match against; the matched range is moved to the front
			AddressNumberDistance result = calcClosestHN(m_streetAddress.getRangeList(),location,constraints);
			m_resultDistance = result;
			// The range must be read before the list is modified, because remove shifts later
			// indices down by one.
			final InternalRangeAddress range = rangeList.get(result.m_rangeNumber);
			range.setReverseGeocdedNumber(result.m_addressNumber);
			// remove(int) takes an index, not an object, so the range at result.m_rangeNumber is
			// removed; for example, with range 2 matched in [a,b,c], the list becomes [c,a,b].
			rangeList.remove(result.m_rangeNumber);
			rangeList.add(0, range);
			m_streetAddress.setClosestNumberRangeForReverseGeocode(0);
			m_streetAddress.setRangeList(rangeList);
		}
	}
	/**
	 * Method to match an address number in reverse.
	 * 
	 * Approach is as follows:
	 * Look through each of the AddressRanges at the candidate's distance and find:
	 * <ul>
	 * <li>The closest matching left-hand address number in any range</li>
	 * <li>The closest matching right-hand address number in any range</li>
	 * </ul>
	 * If both come from address point ranges, the closer one is returned.
	 * Otherwise, if we have both a left and a right hand address number, the closer one is returned when the input point is on
	 * its side of the segment, else the other one.
	 * If we have only a single result (either just a left or just a right) then we return that address number.
	 * If we have neither a left nor a right, then we return the midpoint of the first range whose offset midpoint is on the
	 * input point's side, or failing that the midpoint of the last range at the candidate's distance.
	 * Ties in distance are broken by the lowest range index.
	 *  
	 * @param ranges Ranges to test against
	 * @param location The location of the input point
	 * @param constraints Reverse geocode constraints supplying the corner and street offsets
	 * @return The results
	 */
	private AddressNumberDistance calcClosestHN(List<InternalRangeAddress> ranges, ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints) {
		int rangeNumber = 0;
		AddressNumberDistance leftDistance=null, rightDistance=null;
	
    	//1. Input point
    	final String srs = MidevConversionUtils.getSRSname(location.getCoordSysObject());
    	final CoordSys coordSys= CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(srs);
    	final DirectPosition inputAsWGS84 = CoordConvertor.transformPointToWGS84(coordSys,location.getPositionPoint());
    	final CoordSys candidateCoordSys = m_streetAddress.getDataSetInfo().getMetaData().getSourceCoordSysObject();
		for (InternalRangeAddress range : ranges) {
			// Ranges at other distances are skipped, but rangeNumber still advances so stored
			// indices stay valid positions in the full list.
			if(range.getDistance() != m_streetAddress.getDistance()) {
				rangeNumber++;
				continue;
			}
			
			//2. Candidate line segment into WGS84
			final List<DirectPosition> convertedSegment = CoordConvertor.transformPointsToWGS84(candidateCoordSys,range.getPoints());
			
			final List<AddressNumber> addresses = range.computeAddressNumbers();
			if (!addresses.isEmpty()) {
		        for(AddressNumber addrNum:addresses) {
		        	final double housePercentage = range.calculateMatchedAddressNumPosition(range, addrNum);
		        	// Side 1 interpolates with the first boolean set; the point is offset from
		        	// corners and street by the user constraints, so distances compare offset
		        	// house positions, not points on the centre line.
		        	final DirectPosition addrPnt = Interpolator.interpolate(convertedSegment, range.getRangeSide() == 1, housePercentage, constraints.getCornerOffsetAsLength(), constraints.getStreetOffsetAsLength());
					final double distance = ReverseGeocodeUtils.getDistance(inputAsWGS84,addrPnt);
		            switch(range.getRangeSide()) {
		                // Side 0 is treated as left, the same as side 1; other side values are
		                // ignored.
		                case 0:
		                case 1:
		                	// The strict less-than keeps the earliest range on equal distances,
		                	// which is how ties go to the lowest index.
		                	if(leftDistance==null || distance < leftDistance.getDistance()) { 	
		                		leftDistance = new AddressNumberDistance(rangeNumber,addrNum.getHnrNumber1(),distance,housePercentage, addrPnt, convertedSegment);
		                	}
		                    break;
		                case 2:
		                	if(rightDistance==null || distance < rightDistance.getDistance()) { 	
		                		rightDistance = new AddressNumberDistance(rangeNumber,addrNum.getHnrNumber1(),distance,housePercentage, addrPnt,convertedSegment);
		                	}
		                    break;
		            }
		        }
			}			
			rangeNumber++;
		}

		AddressNumberDistance hnrDistanceResult = null;
		// If only one side found a number, that side wins; if neither did, the result stays null
		// and the midpoint fallback below runs.
		if(leftDistance == null || rightDistance == null) {
			if(leftDistance!=null) {
				hnrDistanceResult = leftDistance;
			} else {
				hnrDistanceResult = rightDistance;
			}
		} else if (isAddressPointRange(ranges.get(leftDistance.m_rangeNumber)) && isAddressPointRange(ranges.get(rightDistance.m_rangeNumber))) {
			//return the value with the closest point.  Ties are broken by the lowest index.
			if(leftDistance.getDistance()==rightDistance.getDistance()) {
				return leftDistance.m_rangeNumber < rightDistance.m_rangeNumber?leftDistance:rightDistance;
			} else if(leftDistance.getDistance()<rightDistance.getDistance()) {
				return leftDistance;
			} else {
				return rightDistance;
			}
		} else if(leftDistance.getDistance() == rightDistance.getDistance()) {
			hnrDistanceResult = leftDistance.m_rangeNumber < rightDistance.m_rangeNumber?leftDistance:rightDistance;
		} else  if(leftDistance.getDistance() < rightDistance.getDistance()) {			
			// The closer side is kept only when the input point lies on the same side of its
			// segment as the interpolated house; otherwise the other side is used even though it
			// is farther.
			if(ReverseGeocodeUtils.pointsOnSameSideOfSegment(inputAsWGS84, leftDistance.getInterpolatedLocation(), leftDistance.getSegmentAsWGS84())) {
				hnrDistanceResult = leftDistance;
			} else {
				hnrDistanceResult = rightDistance;
			}
		} else {
			if(ReverseGeocodeUtils.pointsOnSameSideOfSegment(inputAsWGS84, rightDistance.getInterpolatedLocation(), rightDistance.getSegmentAsWGS84())) {
				hnrDistanceResult = rightDistance;
			} else {
				hnrDistanceResult = leftDistance;
			}
		}
		
		//3. If neither a left or a right have been found then we use the midpoint
		if(hnrDistanceResult!=null) {
			return hnrDistanceResult;
		} else {
			rangeNumber = 0;
			AddressNumberDistance centroidDistance = null;
			for (InternalRangeAddress range : ranges) {
				if(range.getDistance() != m_streetAddress.getDistance()) {
					rangeNumber++;
					continue;
				}
				final List<DirectPosition> convertedSegment = CoordConvertor.transformPointsToWGS84(candidateCoordSys, range.getPoints());
				final DirectPosition offsetCentroid =  Interpolator.interpolate(convertedSegment, range.getRangeSide() == 1, 0.5, constraints.getCornerOffsetAsLength(),constraints.getStreetOffsetAsLength());

				// The midpoint result carries address number 0 and the range's own distance, not a
				// measured distance to the input point.
				centroidDistance = new AddressNumberDistance(rangeNumber,0,range.getDistance(),0.5,offsetCentroid, convertedSegment);
				if(ReverseGeocodeUtils.pointsOnSameSideOfSegment(inputAsWGS84, offsetCentroid, convertedSegment)) {
					return centroidDistance;
				}
				
				// A range whose midpoint matched returns before this line, so rangeNumber only
				// counts ranges that were checked and failed.
				rangeNumber++;
			}
			//This should not be null: one of the ranges is expected to have the candidate's distance, so reaching here is a logic error.
			if(centroidDistance == null) {
				throw new IllegalStateException("Since this method is always called with ranges and one of the ranges should be the correct distance, this should not actually happen");
			}
			// When no midpoint is on the input's side, the last range at the candidate's distance
			// is returned.
			return centroidDistance;
		}
	}
	private boolean isAddressPointRange(InternalRangeAddress range) {
		return range.isAddressPointData();
	}
	public ReverseGeocodeCandidateAddress toCandidateAddress(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints) throws MapMarkerInternalException {
		CGGEHandler mih = CGGEHandler.getInstance(m_streetAddress.getDataSetInfo(), m_streetAddress.getCountry(), m_streetAddress.getLanguage());
        ICGGECandidateConvertor cce = mih.getCandidateConvertor();

        IConstraints iconstraints = m_options.getGeocodeConstraints();
        iconstraints.setClientCoordinateSystem(location.getCoordSysObject());
        iconstraints.setCornerOffset(constraints.getCornerOffset().getScalarValue());
        iconstraints.setCornerOffsetUnits(constraints.getCornerOffset().getLinearUnit().getAbbreviation());
        iconstraints.setStreetOffset(constraints.getStreetOffset().getScalarValue());
        iconstraints.setStreetOffsetUnits(constraints.getStreetOffset().getLinearUnit().getAbbreviation());

        return ((CGGECandidateConvertor) cce).convertToReverseGeocodeCandidateAddress(m_streetAddress, m_dataManager, m_options, constraints);		
	}
	/**
	 * A candidate at distance zero always counts as being on the correct side. Otherwise
	 * matchAddressNumber must have run first, because m_resultDistance is read here.
	 */
	public boolean isFromCorrectStreetSide(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints) {
		if(m_streetAddress.getDistance() == 0d) {
			return true;
		}
		final InternalRangeAddress range = m_streetAddress.getRangeList().get(0);
		final DirectPosition inputAsWGS84 = CoordConvertor.transformPointToWGS84(location.getCoordSysObject(),location.getPositionPoint());
		return ReverseGeocodeUtils.pointsOnSameSideOfSegment(inputAsWGS84, m_resultDistance.getInterpolatedLocation(),m_resultDistance.getSegmentAsWGS84());
	}
	public int getUserDictionaryPriority() {
		return m_userPriority;
	}

	public boolean matchesLocale(Locale loc) {
		if(loc != null) {
			// The Locale language code is compared to the street's language string exactly, with
			// no case change; a null locale never matches.
			return loc.getLanguage().equals(m_streetAddress.getLanguage());
		}
		return false;
	}

	public boolean isDefaultLocale() {
		final CGGEHandler mih = CGGEHandler.getInstance(m_streetAddress.getDataSetInfo(), m_streetAddress.getCountry(), m_streetAddress.getLanguage());
		// A country with no default language never counts as the default locale.
		if(mih.getCountryDefaultLanguage()!=null) {
			return mih.getCountryDefaultLanguage().equals(m_streetAddress.getLanguage());
		} else {
			return false;
		}
	}		
    
    private static class AddressNumberDistance {
    	private final int m_rangeNumber;
    	private final int m_addressNumber;
    	private final double m_distance, m_housePercentage;
    	private final DirectPosition m_interpolatedLocation;
		private final List<DirectPosition> m_segmentAsWGS84; 
    	private AddressNumberDistance(int rangeNumber, int addressNumber, double distance, double housePercentage,DirectPosition interpolatedLocation, List<DirectPosition> segmentAsWGS84) {
    		m_rangeNumber = rangeNumber;
    		m_addressNumber = addressNumber;
    		m_distance = distance;
			m_housePercentage = housePercentage;
			m_interpolatedLocation = interpolatedLocation;
			m_segmentAsWGS84 = segmentAsWGS84;
    	}
    	public double getDistance() {
    		return m_distance;
    	}
    	public int getAddressNumber() {
    		return m_addressNumber;
    	}
    	public int getRangeNumber() { 
    		return m_rangeNumber;
    	}
		public double getHousePercentage() {
			return m_housePercentage;
		}	
		public DirectPosition getInterpolatedLocation() {
			return m_interpolatedLocation;
		}
		public List<DirectPosition> getSegmentAsWGS84() {
			return m_segmentAsWGS84;
		}		
    }   

	/**
	 * Sorts candidates by ascending street distance; Double.compare gives NaN a consistent order.
	 */
	public static class ReverseGeococodeCandidateComparator implements Comparator<CGGEInternalReverseGeocodeCandidate> {
		public int compare(CGGEInternalReverseGeocodeCandidate candidate1, CGGEInternalReverseGeocodeCandidate candidate2) {
			return Double.compare(candidate1.getDistance(),candidate2.getDistance());
		}		
	}
}
