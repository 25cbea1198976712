/*
 * Post code areas for street geocoding come from the parsed post code, or from each probable
 * postcode when none was parsed. Whenever a lookup yields nothing, it is retried against generic
 * field 4 at perfect quality. The boolean entry point picks the quality threshold, stores the
 * resulting list through setPCAreaList and reports whether that list is non-null.
 */
package com.zalberio.mapmarker.PRT.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.Iterator;
import java.util.List;

public class PRT_StreetGeocodingHelper extends CGGEStreetGeocodingHelper {
	
    protected boolean findPCAreaList( IDataManager dataManager, ParsedAddress parsedAddr, boolean bPerfectArea, GeocodeOptions options ) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
    	// A perfect-area request forces quality 1.0; otherwise the helper's configured minimum
    	// post code search quality is used.
    	double minQuality = bPerfectArea ? 1.0 : getMinimumPostCodeSearchQuality();
    	List<DictionaryAreaTermItem> pcAreaList = findPCAreaList( dataManager, parsedAddr, minQuality, options );
    	setPCAreaList( pcAreaList );
    	// An empty list still counts as found here, because only null is tested.
    	return( pcAreaList != null );
    }

    protected List<DictionaryAreaTermItem> findPCAreaList( IDataManager dataManager, ParsedAddress parsedAddr, double minQuality, GeocodeOptions options ) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
    	FieldType pcType = FieldType.POST_CODE_FIELD_TYPE;
		AddressWord[] pcWords = parsedAddr.getField( pcType );
        if ( pcWords != null ) {
        	List<DictionaryAreaTermItem> pcAreaList = findAreaList( pcWords, pcType, minQuality, dataManager, options );
        	// A null or empty result from the post code lookup is replaced by the generic field 4
        	// lookup.
        	pcAreaList = findPCAreaListOnInitial4digits( dataManager, parsedAddr, options, pcType, pcAreaList );
        	return pcAreaList;
        }

        List<DictionaryAreaTermItem> pcAreaList = null;
        List<PostCode> pcProbables = parsedAddr.getProbablePostcodes();
        if ( pcProbables != null ) {
        	Iterator<PostCode> iter = pcProbables.iterator();
        	while (iter.hasNext()) {
        		PostCode pc = iter.next();
        		// Each probable postcode gets its own fallback, so generic field 4 may be searched
        		// once for every candidate that fails. All the results are added into one list.
        		List<DictionaryAreaTermItem> pcList =  findAreaList( pc.getWords(), pcType, minQuality, dataManager, options );
        		pcList = findPCAreaListOnInitial4digits( dataManager, parsedAddr, options, pcType, pcList );
        		pcAreaList = ListUtils.addToList(pcAreaList, pcList);
        	}
        }
        return pcAreaList;
    }

	private List<DictionaryAreaTermItem> findPCAreaListOnInitial4digits( IDataManager dataManager, ParsedAddress parsedAddr, GeocodeOptions options, FieldType pcType, List<DictionaryAreaTermItem> pcAreaList ) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		// Null and empty results are treated alike, and a non-empty list is returned unchanged.
		// The fallback always uses quality 1.0, whatever minQuality the caller chose.
		if ( (pcAreaList==null) || (pcAreaList.isEmpty())) {
			pcAreaList = findAreaList( parsedAddr.getField( FieldType.GENERIC_FIELD_4_FIELD_TYPE ), pcType, 1.0, dataManager, options ); // perfect match
		}
		return pcAreaList;
	}
	
}
