package com.zalberio.mapmarker.EMEA.custom;

import com.zalberio.mapmarker.EMEA.EMEA_DictionaryGeographyInfo;
import com.zalberio.mapmarker.EMEA.EMEA_InternalDBAvailabilityCandidate;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.core.custom.ICustomGeocoder;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Custom geocode implementation for "db available", used to find out 
 * what kind of databases are available for geocoding.
 */
public abstract class EMEA_CustomGeocoder implements ICustomGeocoder 
{
	/** Custom geocode type identifier for "db available" */
	public static final int GEOCODE_TYPE_DB_AVAILABILITY = 201;

    /**
     * Launches the selected Custom geocode call requested by qCode. When the processing is
     * done it delivers the results to the handler using setGeocodeResult and
     * setMatchResults methods.
     * 
     * @param qCode used to identify the Custom geocode call, example: GEOCODE_TYPE_DB_AVAILABILITY.
     * @param constraints active constraints that may affect the geocode.
     * @param cand containing the result and error codes.
     * @return the geocode result.
     * @exception MapMarkerInternalException if an API internal error occurred.
     */
	public GeocodeResult geocodeCustom (
		int qCode,
        IConstraints constraints,
        EMEA_InternalDBAvailabilityCandidate cand)
            throws MapMarkerInternalException
	{
		// The handler comes from the constraints, so constraints must carry one; it receives both
		// the geocode result and the match list.
		IHandler handler = constraints.getHandler();
		GeocodeResult gr = new GeocodeResult();
		try
		{
			// Only the db-availability code is handled; any other qCode throws error 2307, which
			// is caught below and yields an empty result.
			switch( qCode )
			{
			// ----------------------------------------------------->
			case GEOCODE_TYPE_DB_AVAILABILITY:
			{
				List list = new ArrayList();
				
				ICountryGeographyInfo infos = handler.getDataManager().getCountryGeographyInfo();
				// This assignment replaces any flags the candidate already held, while the street
				// and centroid bits below are ORed in on top.
				if( infos.hasUserDictionaries() )
				{
					// user data flag
					cand.setDBFlags( 4 );
				}

				// A null dictionary list leaves only the user data bit, if any, set.
				List dictInfos = infos.getDictionaryInfos();
				if( dictInfos != null )
				{
					Iterator infosIterator = dictInfos.iterator();
					while( infosIterator.hasNext() )
					{
						EMEA_DictionaryGeographyInfo emeaDictInfo = (EMEA_DictionaryGeographyInfo)infosIterator.next();
						if( emeaDictInfo.hasStreets() )
						{
							// street flag
							cand.setDBFlags( cand.getDBFlags() | 1 );
						}
						if( emeaDictInfo.hasCentroids() )
						{
							// centroid flag
							cand.setDBFlags( cand.getDBFlags() | 2 );
						}
					}
				}
				// Exactly one candidate is always reported, even when no flag bit was set.
				list.add( cand );
				gr.setNumberCandidates( 1 );
				handler.setGeocodeResult( gr );
				handler.setMatchResults( list );
			}
			break;
			// ----------------------------------------------------->
			default:
			{
				throw new MMGeneralGeocoderException( MMExceptionCodes.ERROR_NO_IMPLEMENTATION );
			}
			}
			
		}
		catch( MMGeneralGeocoderException ex ) { ex.printStackTrace(); }

		// On an unknown qCode the exception is only printed, so the caller still gets a result
		// whose candidate count was never set.
		return gr;
	}
	
}
