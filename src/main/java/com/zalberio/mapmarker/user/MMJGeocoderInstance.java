package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.DictionarySearchOrder;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.IDictionaryGeographyInfo;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.generic.soundex.AccentedSuppressUtil;
import com.zalberio.mapmarker.utils.AddressUtils;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.pb.lisdk.grid.geohash.GeoHash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MMJGeocoderInstance implements IGeocoderInstance
{
	private IGeocoder m_geocodableAddr = null;
	private IConstraints m_constraints = null;
	private GeocodeResult m_geocodeResult = null;
	
	
	
	public GeocodeResult geocode(int geocodeType, Address inAddress, IConstraints constraints)
		throws MapMarkerInternalException, MMInternalFatalException
	{
		
		// Constraints are copied and defaulted first, so the caller's object is never changed by
		// the conversion below.
		prepareConstraints( constraints );

		m_geocodeResult = null;
		m_geocodableAddr = null;
		
		//Make a copy of the address before uppercasing the country name
		Address uInAddress = new AddressImpl(inAddress);
		
		if (uInAddress.getCountry() != null)
		{
			uInAddress.setCountry(uInAddress.getCountry().toUpperCase());
		}
		
		//get a geocodableAddress object for the input address
		m_geocodableAddr = GeocodableAddressFactory.createGeocodableAddress(uInAddress , m_constraints);
		if (m_geocodableAddr == null)
		{
			// 2302 is raised when no geocoder can be created for the address.
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NULL_RESULT);
		}

		// The country-specific geocoder may replace the constraints. Later candidate lookups use
		// this converted object.
		m_constraints = m_geocodableAddr.convertConstraints( m_constraints );
		
		m_geocodableAddr.prepareAndParse(geocodeType, m_constraints);
		
		switch( geocodeType )
		{
			case 0:
				m_geocodeResult = m_geocodableAddr.geocode( m_constraints );
				break;
			case 1:
				m_geocodeResult = m_geocodableAddr.geocodePostal( m_constraints );
				break;
			case 4:
				m_geocodeResult = m_geocodableAddr.geocodeGeographic( m_constraints );
				break;
			case 5:
				m_geocodeResult = m_geocodableAddr.standardize( m_constraints );
				break;
			case 6:
				m_geocodeResult = m_geocodableAddr.browse( m_constraints );
				break;
			default:
				// Unknown types below 100 are rejected with 2303, which carries the type as its
				// parameter.
				if( geocodeType >= 100 )
					m_geocodeResult = m_geocodableAddr.geocodeCustom( geocodeType, m_constraints );
				else
					throw new MMGeneralGeocoderException
									( MMExceptionCodes.ERROR_GEO_TYPE_UNSUPPORTED, 
											new String[] { String.valueOf(geocodeType) } );
		}
		
		return m_geocodeResult;
	}

	private void prepareConstraints( IConstraints constraints )
	{
		if( constraints == null )
		{
			// With no constraints given, the default is WGS84 long/lat output. The locale is set
			// only in the non-null branch.
			m_constraints = new Constraints();
	        m_constraints.setClientCoordinateSystem(CoordSysConstants.longLatWGS84);
		}
		else
		{
			m_constraints = new Constraints( constraints );
			if( m_constraints.getClientCoordinateSystemObject() == null )
				m_constraints.setClientCoordinateSystem( CoordSysConstants.longLatWGS84 );
			if( m_constraints.getClientLocale() == null )
				m_constraints.setClientLocale( Locale.US );
		}
	}
	
	
    /**
     * Returns a single candidate address from the current list of candidate addresses.
     * @param   index   The position within the candidate list of the data to be returned.
     * @return  A candidate address result.
     * @throws  MapMarkerInternalException              Engine fault during processing.
     */
    public CandidateAddress getCandidateAt(int index) throws MapMarkerInternalException
    {
    	return getCandidateAt(index, m_constraints);
    }

	
	/**
     * Returns a single candidate address from the current list of candidate addresses, using the
     * coordinate system and range interpolation set in the passed Constraints.
     * @param   index   The position within the candidate list of the data to be returned.
     * @param   constraints The constraints used to build the candidate.
     * @return  A candidate address result.
     * @throws  MapMarkerInternalException              Engine fault during processing.
     */
	public CandidateAddress getCandidateAt(int index, IConstraints constraints)
												throws MapMarkerInternalException
	{
		if( m_geocodeResult != null && 
			m_geocodableAddr != null && 
			index < m_geocodeResult.getNumberCandidates() )
		{
			CandidateAddress addr = m_geocodableAddr.getIndexedCandidate(index, constraints);
			
			// Accents are stripped only when requested and not already suppressed on this
			// candidate, so the suppression is never applied twice.
			if( Boolean.valueOf(constraints.getCustomString("REMOVE_ACCENT_MARKS")) &&
					!Boolean.valueOf(addr.getAdditionalFieldForKey(AddressImpl.IS_ACCENT_CHARS_SUPPRESSED)) )
			{
				AccentedSuppressUtil.suppressAccentedCharInCandidate(addr);
			}

			// GeoHash
			addGeoHash(constraints, addr);
			
			// WKT Coordinate System
			AddressUtils.fixCoordSysString( addr, constraints );

			return addr;
		}
		return null;
	}



	private void addGeoHash(IConstraints constraints, CandidateAddress addr) 
	{
		if( Boolean.valueOf(constraints.getCustomString(
				"RETURN_GEOHASH")))
		{
			int geoHashLevel = 0;
			try
			{
				// Example: "7" gives level 7. A missing or non-numeric value falls back to 12, and
				// so does any value outside 1..12, such as 0 or 15.
				geoHashLevel = Integer.valueOf(constraints.getCustomString
												(GeocodeConstraints.GEOHASH_LEVEL));
			}
			catch (NumberFormatException ex)
			{
				// Fall back to the highest precision when the level is missing or not a number
				geoHashLevel = 12;
			}
			
			if  (geoHashLevel < 1  ||  geoHashLevel > 12) 
			{
				geoHashLevel = 12;
			}
 
			// X and Y are passed in that order from the candidate's location point. It is put in
			// the candidate's additional fields map under "GEOHASH".
			GeoHash hash = GeoHash.encode(addr.getLocationPoint().getX(),
											addr.getLocationPoint().getY(),
											geoHashLevel);
			HashMap<String,String> map = addr.getAdditionalFields();

			map.put("GEOHASH", hash.getHash());
		}
	}
	
	
	/** 
	  * Returns a reinterpolated CandidateAddress for the candidate range to find 
	  * the location specific to the input position. 
	  * 
	  * @param	candidateIndex	The index of the candidate within the current list of candidate addresses.
	  * @param	rangeIndex	The range number for the reinterpolation.
	  * 
	  * @return  A candidate address with reinterpolated geographic coordinates, or null if the range does not exist.
	  * @throws  MapMarkerInternalException              Engine fault during processing.
	  */
	public CandidateAddress reinterpolateForSelectedRange(int candidateIndex, int rangeIndex)
												throws MapMarkerInternalException
	{
		// This relies on a prior geocode call. Before one, m_geocodableAddr is null.
		CandidateAddress ca = m_geocodableAddr.getIndexedCandidate(candidateIndex, m_constraints);
		CandidateRange cr = null;
		cr = ca.getRangeAt(rangeIndex);
			
		if (cr != null)
		{	
	        ca = m_geocodableAddr.getIndexedCoords(candidateIndex, cr, m_constraints);
	        // WKT Coordinate System
	        AddressUtils.fixCoordSysString( ca, m_constraints );
	        
			return ca;
		}
		return null;
	}
	
	public Address getParsedAddress()
	{
		return m_constraints.getHandler().getParsedAddress();
	}

	
	/**
	 * Resolves the final count from max candidates and the close-only flag. A negative max means
	 * unlimited. Example: close-only with max 10 and 3 close candidates returns 3. A count of 0
	 * returns null, not an empty list.
	 */
	public List filterReturnCandidates()
		throws MapMarkerInternalException
	{
		// unlimited as possible
		int returnCount = -1;
		// whether to return close candidates only or all candidates
		boolean returnCloseOnly = false;
		if( m_constraints != null )
		{
			returnCount = m_constraints.getMaxCandidates();
			returnCloseOnly = m_constraints.isReturnCloseCandidatesOnly();
		}

		// This call needs m_geocodeResult from geocode(), or it fails with a null reference.
		if( returnCloseOnly &&
			m_geocodeResult.getNumberCloseCandidates() == 0 )
		{
			// No close candidates and returnCloseOnly: no candidates for return
			returnCount = 0;
		}
		else if( returnCloseOnly && 
				 m_geocodeResult.getNumberCloseCandidates() < returnCount )

		{
			// Return only close candidates
			// return fewer if returnCount > close candidate count
			returnCount = m_geocodeResult.getNumberCloseCandidates();
		}
		else if( returnCloseOnly &&
				 returnCount < 0 )
		{
			// return all close candidates if returnCount unlimited
			returnCount = m_geocodeResult.getNumberCloseCandidates();
		}
		else if( !returnCloseOnly &&
				 returnCount < 0 )
		{
			// Not returnCloseOnly and return count unlimited: return all
			// candidates
			returnCount = m_geocodeResult.getNumberCandidates();
		}
		else if( !returnCloseOnly &&
				 m_geocodeResult.getNumberCandidates() < returnCount )
		{
			// Not returnCloseOnly return fewer when constraint returnCount is
			// more than all possible returns
			returnCount = m_geocodeResult.getNumberCandidates();
		}

		//	 Finally, do returns if supposed to
		if( returnCount > 0 )
			return createCandidateList(returnCount);
		else
			return null;
	}
	
	public List createCandidateList(int count)
			throws MapMarkerInternalException
	{
		// Null candidates are skipped, so the list can be shorter than count.
		List uCands = new ArrayList(count);
		CandidateAddress uCand = null;
		for( int i = 0; i < count; i++ )
		{
			uCand = getCandidateAt(i);
			if (uCand != null)
			{
				uCands.add(uCand);
			}
		}
		return uCands;
	}

	/**
	 * The caller's constraints are used as given, without prepareConstraints defaulting. Ids are
	 * 1-based, as in MMJEngine.
	 */
	public IDictionarySearchOrder getDictionaryInformation(Address addr,
			IConstraints constraints) throws MapMarkerInternalException,
			MMInternalFatalException 
	{
		m_geocodeResult = null;
		m_geocodableAddr = null;
		
		// Get a geocodableAddress object for the address.
		m_geocodableAddr = GeocodableAddressFactory.createGeocodableAddress(addr , constraints);
		if (m_geocodableAddr == null)
		{
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NULL_RESULT);
		}
		
		// Retrieve the dictionary search order.
		ICountryGeographyInfo info = m_geocodableAddr.getCountryGeographyInfo();
		List dictList = info.getDictionaryInfos();
		int count = dictList.size();
		
		DictionarySearchOrder order = new DictionarySearchOrder(count);
		for (int i=0 ; i<count ; i++)
		{
			IDictionaryGeographyInfo dgInfo = (IDictionaryGeographyInfo) dictList.get(i);
			order.loadDictionaryFromPath(i+1, dgInfo.getDictionaryPath(), dgInfo.isUserDictionary());
		}
		
		return order;
	}
	
}
