package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;

import java.util.List;

/**
 * One geocode request: geocodes an address, then hands out its candidates.
 */
public interface IGeocoderInstance
{
	/**
	 * Geocodes an address.
	 * @param geocodeType one of the MapMarkerJavaAPI.GEOCODE_TYPE_* values.
	 * @param inAddress the address to geocode.
	 * @param constraints the constraints of the request.
	 * @return the summary of the result.
	 */
	public GeocodeResult geocode(int geocodeType, Address inAddress, IConstraints constraints)
		throws MapMarkerInternalException, MMInternalFatalException;

	/**
	 * @param index the position of the candidate in the result.
	 * @return the candidate, built with the constraints of the request.
	 */
	public CandidateAddress getCandidateAt(int index) throws MapMarkerInternalException;

	/**
	 * @param index the position of the candidate in the result.
	 * @param constraints the constraints used to build the candidate.
	 * @return the candidate.
	 */
	public CandidateAddress getCandidateAt(int index, IConstraints constraints)
		throws MapMarkerInternalException;

	/**
	 * @param candidateIndex the position of the candidate in the result.
	 * @param rangeIndex the range of the candidate to interpolate on.
	 * @return the candidate located on that range, or null if the range does not exist.
	 */
	public CandidateAddress reinterpolateForSelectedRange(int candidateIndex, int rangeIndex)
		throws MapMarkerInternalException;

	/**
	 * @return the input address as it was parsed.
	 */
	public Address getParsedAddress();

	/**
	 * @return the candidates the constraints allow to return, or null if there are none.
	 */
	public List filterReturnCandidates() throws MapMarkerInternalException;

	/**
	 * @param count the number of candidates.
	 * @return the first count candidates.
	 */
	public List createCandidateList(int count) throws MapMarkerInternalException;

	/**
	 * @param addr an address naming the country.
	 * @param constraints the constraints of the request.
	 * @return the dictionaries searched for the country, in order.
	 */
	public IDictionarySearchOrder getDictionaryInformation(Address addr, IConstraints constraints)
		throws MapMarkerInternalException, MMInternalFatalException;
}
