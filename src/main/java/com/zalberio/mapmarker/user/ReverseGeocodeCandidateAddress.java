package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.ICandidateRangeIterator;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;
import com.zalberio.unit.Distance;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A ReverseGeocodeCandidateAddress instance contains the information
 * relating to the result of a particular reverse geocode match.
 */
public class ReverseGeocodeCandidateAddress extends AddressImpl
implements IResponseCandidate {
    private String  m_formattedStreetAddress;
    private String  m_formattedLocationAddress;
    private List<CandidateRange> m_candidateRangeList;
    private boolean m_bCandidateRangesSorted;
    private int m_numberOfReturnableRanges = -1;
    private boolean m_bFromUserDictionary;
    private int m_dictionaryNumber;
    private DirectPosition m_location;
    private int m_locationPrecision;
    private String m_coordSysString;
    private Length m_distance;
    private Distance m_distanceOldFormat = null;

    /**
     * Creates a ReverseGeocodeCandidateAddress instance with the given source
     * address and configuredDictionaryNumber, and the given distance from the target
     * location.  The distance will be converted from a com.zalberio.unit.Distance
     * to a com.zalberio.midev.unit.Length.
     * @param source The source Address instance.
     * @param configuredDictionaryNumber The configured Dictionary Number that the result was found in.
     *  Must be 1 or greater.
     * @param distance The distance of this candidate from the specified location.
     * @throws IllegalArgumentException if configuredDictionaryNumber < 1, if source
     *  or distance is null.
     */
    public ReverseGeocodeCandidateAddress(final Address source,
                                          final int configuredDictionaryNumber,
                                          final Distance distance) {
        // The Length constructor runs first and checks the arguments, so a null distance is
        // rejected there before this copy is made.
        this(source,configuredDictionaryNumber,MidevConversionUtils.convertToLength(distance));
        // Keeps the caller's Distance so getDistance returns it rather than a value converted back
        // from the Length.
        m_distanceOldFormat = new Distance(distance);
    }

    /**
     * Creates a ReverseGeocodeCandidateAddress instance with the given source
     * address and configuredDictionaryNumber, and the given distance from the target
     * location.
     * @param source The source Address instance.
     * @param configuredDictionaryNumber The configured Dictionary Number that the result was found in.
     *  Must be 1 or greater.
     * @param distance The distance of this candidate from the specified location.
     * @throws IllegalArgumentException if configuredDictionaryNumber < 1, if source
     *  or distance is null.
     */
    public ReverseGeocodeCandidateAddress(final Address source,
            final int configuredDictionaryNumber,
            final Length distance){
        super(source);
        // The check comes after super(source), so whatever the superclass does with a null source
        // happens before this throws.
        if (configuredDictionaryNumber < 1 || source == null || distance == null) {
            throw new IllegalArgumentException();
        }
        m_dictionaryNumber = configuredDictionaryNumber;
        // A copy, so later changes to the caller's Length do not move this candidate's distance.
        m_distance = new Length(distance.getValue(), distance.getUnit());
        m_candidateRangeList = new ArrayList<CandidateRange>(2);
        m_location = new DirectPosition();
        m_locationPrecision = 0;
        // Until setLocation and setCoordSysString are called, the candidate reports a default
        // position in epsg:4326 at precision 0.
        m_coordSysString = "epsg:4326";
    }


    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.user.IResponseCandidate#getFormattedStreetAddress()
     */
    @Override
    public String getFormattedStreetAddress(){
        return m_formattedStreetAddress;
    }

    /**
     * Sets the formatted street address portion of this ReverseGeocodeCandidateAddress.
     * @param formattedStreetAddress The new formatted street address portion of the ReverseGeocodeCandidateAddress.
     */
    public void setFormattedStreetAddress(final String formattedStreetAddress){
        m_formattedStreetAddress = formattedStreetAddress;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.user.IResponseCandidate#getFormattedLocationAddress()
     */
    @Override
    public String getFormattedLocationAddress(){
        return m_formattedLocationAddress;
    }

    /**
     * Sets the formatted location address portion of this ReverseGeocodeCandidateAddress.
     * @param formattedLocationAddress The new formatted location address portion of the ReverseGeocodeCandidateAddress.
     */
    public void setFormattedLocationAddress(final String formattedLocationAddress){
        m_formattedLocationAddress = formattedLocationAddress;
    }

    /**
     * Adds a CandidateRange instance to this ReverseGeocodeCandidateAddress.
     * @param range The CandidateRange instance to add.
     */
    public void addCandidateRange(final CandidateRange range){
    	// Any add clears the sorted flag so the next rangeIterator sorts again.
    	m_bCandidateRangesSorted = false;
        m_candidateRangeList.add(range);
    }

    /**
     * Sets the number of CandidateRange instances to be returned by an
     * iterator returned by this ReverseGeocodeCandidateAddress.
     * @param size The maximum number of CandidateRange instances to return.
     */
    public void setNumberOfReturnableRanges(final int size) {
    	m_numberOfReturnableRanges = size;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.user.IResponseCandidate#getNumberOfCandidateRangesFound()
     */
    @Override
    public int getNumberOfCandidateRangesFound() {
    	return m_candidateRangeList.size();
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.user.IResponseCandidate#getNumberOfCandidateRanges()
     */
    @Override
    public int getNumberOfCandidateRanges() {
    	final int candidateRangeListSize = m_candidateRangeList.size();

    	// A negative or too-large limit falls back to the full count; for example a limit of 5
    	// with 3 ranges gives 3, and a limit of 2 gives 2.
    	if (m_numberOfReturnableRanges >= 0 && m_numberOfReturnableRanges <= candidateRangeListSize) {
    		return m_numberOfReturnableRanges;
    	} else {
    		return candidateRangeListSize;
    	}
    }

	/**
	 * Sorts the CandidateRanges into their natural order.
	 */
	private void sortCandidateRanges(){
		if(m_candidateRangeList.isEmpty()){
			m_bCandidateRangesSorted = true;
			return;
		}

		// Sorts in place, so CandidateRange must be Comparable; the stored list keeps this order
		// afterwards.
		Collections.sort(m_candidateRangeList);
		m_bCandidateRangesSorted = true;
	}

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.user.IResponseCandidate#rangeIterator()
     */
	@Override
	public ICandidateRangeIterator rangeIterator() {
		if(!m_bCandidateRangesSorted){
			sortCandidateRanges();
		}
		// Passes the raw limit rather than getNumberOfCandidateRanges; -1 means unbounded, and a
		// larger limit simply ends when the list does.
		return new CandidateRangeIterator(m_numberOfReturnableRanges, m_candidateRangeList.iterator());
	}

    /**
     * Marks this candidate as coming from a user dictionary.
     */
    public void setFromUserDictionary() {
        m_bFromUserDictionary = true;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.user.IResponseCandidate#fromUserDictionary()
     */
    @Override
    public boolean fromUserDictionary() {
        return m_bFromUserDictionary;
    }

    /**
     * Sets the configured dictionary number.
     * @param number The new dictionary number, must be 1 or greater.
     */
    public void setConfiguredDictionaryNumber(final int number) {
        if (number < 1) {
            throw new IllegalArgumentException();
        }
        m_dictionaryNumber = number;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.user.IResponseCandidate#getConfiguredDictionaryNumber()
     */
    @Override
    public int getConfiguredDictionaryNumber() {
        return m_dictionaryNumber;
    }

    /**
     * Sets the location corresponding to the addressable object represented by this address.
     * @param location The new location.
     */
    public void setLocation(final DoublePoint location) {
    	if (location != null) {
	        // Copies the coordinates, so later changes to the caller's point do not reach this
	        // candidate.
	        m_location = new DirectPosition(location.x, location.y);
    	} else {
    		throw new IllegalArgumentException("Cannot set location to null");
    	}
    }

    /**
     * Sets the location corresponding to the addressable object represented by this address.
     * @param location The new location.
     */
    public void setLocation(final DirectPosition location) {
    	if (location != null) {
	        m_location = new DirectPosition(location);
    	} else {
    		throw new IllegalArgumentException("Cannot set location to null");
    	}
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.user.IResponseCandidate#getLocation()
     */
    @Override
    public DoublePoint getLocation() {
        // Returns a new point, whereas getLocationPoint returns the stored position itself.
        return new DoublePoint(m_location.getX(), m_location.getY());
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.user.IResponseCandidate#getLocationPoint()
     */
    @Override
    public DirectPosition getLocationPoint() {
        return m_location;
    }


    /**
     * Sets the location precision; values outside 0..19 are stored as 0.
     * @param locationPrecision The new location precision.
     */
    public void setLocationPrecision(final int locationPrecision) {
        // Out-of-range values are stored as 0 without an error; for example 25 and -1 both become
        // 0.
        if (locationPrecision < 0 || locationPrecision > 19) {
            m_locationPrecision = 0;
        } else {
            m_locationPrecision = locationPrecision;
        }
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.user.IResponseCandidate#getLocationPrecision()
     */
    @Override
    public int getLocationPrecision() {
        return m_locationPrecision;
    }

    /**
     * Sets the coordinate system string of the location.
     * @param coordSysString The new coordinate system string, must not be null.
     */
    public void setCoordSysString(final String coordSysString) {
    	if (coordSysString != null) {
    		m_coordSysString = coordSysString;
    	} else {
    		throw new IllegalArgumentException("Cannot set coordSysString to null");
    	}
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.user.IResponseCandidate#getCoordSysString()
     */
    @Override
    public String getCoordSysString() {
        return m_coordSysString;
    }

    /**
     * Returns the distance between this ReverseGeocodeCandidateAddress and
     * the Location that was used in its creation as a Distance.
     * @return The Distance between this point and the location specified in the call that returned it.
     */
    public Distance getDistance(){
        // Converted once and cached; a candidate built from a Distance already holds the caller's
        // value here.
        if (m_distanceOldFormat == null) {
            m_distanceOldFormat = MidevConversionUtils.convertToDistance(m_distance);
        }

        return m_distanceOldFormat;
    }

    /**
     * Returns the distance between this ReverseGeocodeCandidateAddress and
     * the Location that was used in its creation.
     * @return The Length between this point and the location specified in the call that returned it.
     */
    public Length getLength(){
        return m_distance;
    }

    /**
     * Convenience function that returns the precision code for the ReverseGeocodeCandidateAddress
     * indicating the precision of the match.
     * @return The RESULT_CODE additional field of this instance, or null.
     */
    public String getPrecisionCode() {
        return (String) getAdditionalFields().get("RESULT_CODE");
    }

    /**
     * Convenience function that sets the precision code for the ReverseGeocodeCandidateAddress
     * indicating the precision of the match.
     * @param code The new PrecisionCode for the ReverseGeocodeCandidateAddress
     */
    public void setPrecisionCode(final String code) {
        getAdditionalFields().put("RESULT_CODE", code);
    }

    /**
     * Bounded ICandidateRangeIterator; a maximum of -1 means unbounded.
     */
    private static class CandidateRangeIterator implements ICandidateRangeIterator {
    	private final int m_max;
    	private int m_current;
    	private final Iterator<CandidateRange> m_i;

    	private CandidateRangeIterator(final int max, final Iterator<CandidateRange> i){
    		m_max = max;
    		m_i = i;
    	}

    	@Override
    	public boolean hasNext() {
    		// Once m_max items are returned, hasNext is false even if the list has more.
    		if(m_max == -1 || m_current < m_max){
    			return m_i.hasNext();
    		}
    		return false;
    	}

    	@Override
    	public CandidateRange next() {
    		// Past the limit, next throws NoSuchElementException itself rather than asking the
    		// inner iterator.
    		if(m_max == -1 || m_current < m_max){
    			m_current++;
    			return m_i.next();
    		}
    		throw new NoSuchElementException();
    	}
    }

    @Override
    public String toString() {
        final String lineSeparator = System.getProperty("line.separator");
        final StringBuffer returnString = new StringBuffer(super.toString());
        returnString.append(lineSeparator);
        returnString.append("distance: ");
        returnString.append(getDistance().toString());
        returnString.append(lineSeparator);
        returnString.append("formattedStreetAddress: ");
        returnString.append(getFormattedStreetAddress());
        returnString.append(lineSeparator);
        returnString.append("formattedLocationAddress: ");
        returnString.append(getFormattedLocationAddress());
        returnString.append(lineSeparator);
        returnString.append("fromUserDictionary: ");
        returnString.append(fromUserDictionary());
        returnString.append(lineSeparator);
        returnString.append("configuredDictionaryNumber: ");
        returnString.append(getConfiguredDictionaryNumber());
        returnString.append(lineSeparator);
        returnString.append("location: ");
        returnString.append(m_location);
        returnString.append(lineSeparator);
        returnString.append("locationPrecision: ");
        returnString.append(getLocationPrecision());
        returnString.append(lineSeparator);
        returnString.append("coordSysString: ");
        returnString.append(getCoordSysString());
        returnString.append(lineSeparator);
        returnString.append(lineSeparator);
        returnString.append("This candidate has ");
        // Reports the limited count, not the number of ranges found.
        returnString.append(getNumberOfCandidateRanges());
        returnString.append(" CandidateRange(s).");
        returnString.append(lineSeparator);
        return returnString.toString();

    }
}
