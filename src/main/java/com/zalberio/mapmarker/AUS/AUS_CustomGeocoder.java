/*
 * Answers two kinds of custom AUS requests, chosen by an integer type code: a report of which
 * kinds of dictionaries are loaded, and a lookup of candidates by persistent ID. Both paths take
 * the handler from the constraints and build a GeocodeResult. Both store the result and the
 * candidate list back on that handler, so callers can read the match results from the handler as
 * well as from the return value. Any other type code raises an exception.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_DataManager;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.custom.ICustomGeocoder;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
* Handle for Australian non-standard geocoding requests.
*/
public class AUS_CustomGeocoder implements ICustomGeocoder {

  /**
   * Type code that callers pass to geocodeCustom to request the dictionary availability report.
   */
  public static final int GEOCODE_TYPE_DB_AVAILABILITY = 205;

  public GeocodeResult geocodeCustom
        (int geocodeType,
         IConstraints constraints)
        throws MapMarkerInternalException  {
    GeocodeResult ret;

    switch (geocodeType) {
    // DB availability
        case GEOCODE_TYPE_DB_AVAILABILITY:
          IHandler handler = constraints.getHandler();

          GeocodeResult gr = new GeocodeResult();
          ArrayList candList = new ArrayList();

          //add result
          AUS_InternalDBCandidate cand = new AUS_InternalDBCandidate();
          ICountryGeographyInfo infos = handler.getDataManager().getCountryGeographyInfo();

          // Bit 4 is set first by assignment, and the loop below only ORs further bits onto it;
          // for example, user dictionaries plus one street dictionary and one GNAF dictionary give
          // 4|1|8 = 13.
          if (infos.hasUserDictionaries()) {
            cand.setDbFlags(4);
          }
          //dictionary infos are AUS specific
          List dictInfos = infos.getDictionaryInfos();

          if (dictInfos != null) {
            for (Iterator infosIterator = dictInfos.iterator(); infosIterator.hasNext();) {
              // Every entry in this list must be an AUS_DictionaryGeographyInfo, or this cast
              // throws ClassCastException.
              AUS_DictionaryGeographyInfo AUSDictInfo = (AUS_DictionaryGeographyInfo) infosIterator.next();
              if (AUSDictInfo.hasStreets()){
                cand.setDbFlags(cand.getDbFlags() | 1);
              }
              if (AUSDictInfo.hasCentroids()){
                cand.setDbFlags(cand.getDbFlags() | 2);
              }
              if (AUSDictInfo.isGNAFDict()){
                cand.setDbFlags(cand.getDbFlags() | 8);
              }
            }
          }
          candList.add(cand);
          // The report is always exactly one candidate carrying the combined flags.
          gr.setNumberCandidates(1);
          ret = gr;

          handler.setGeocodeResult(gr);
          handler.setMatchResults(candList);
          break;

    // Persistent ID lookup
    case 206:
          ret = geocodePID(constraints);
      break;
    default:
      // Any code other than the two handled above is rejected here.
      throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }

    return ret;
  }

  private GeocodeResult geocodePID(IConstraints constraints) throws MapMarkerInternalException  {
	IHandler handler = constraints.getHandler();
	GeocodeResult result = new GeocodeResult();
	// The data manager must be the AUS binary one; the lookup uses the handler's input address
	// together with the constraints.
	AUS_DataManager dataManager = (AUS_DataManager) handler.getDataManager();
	  
	IRetrievedCandidates retrieved;
	try
	{
	    retrieved = dataManager.retrievePIDCandidates(handler.getInputAddress(), constraints);
	}
	catch (FatalDataAccessException FDAEx)
	{
	    // A fatal data access failure is rethrown as a general geocoder exception with the data
	    // access I/O code, keeping the original exception as its cause.
	    throw new MMGeneralGeocoderException( MMExceptionCodes.ERROR_DATA_ACCESS_IO, FDAEx);
	}            
    result.setDataLicensed(retrieved.getDataLicensed());
	
	List candidates = retrieved.getCandidates();
    int candCount = candidates.size();
    
	// Every candidate found by ID is counted as a close candidate.
	result.setNumberCandidates(candCount);
	result.setNumberCloseCandidates(candCount);
	handler.setMatchResults(candidates);
	handler.setGeocodeResult(result);
 
	return result;
  }
}
