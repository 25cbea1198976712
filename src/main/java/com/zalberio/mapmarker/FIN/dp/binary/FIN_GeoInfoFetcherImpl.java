package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.FIN.FINLanguageSoundex;
import com.zalberio.mapmarker.FIN.FIN_InternalGeographicCandidate;
import com.zalberio.mapmarker.FIN.parser.FIN_AddressTerm;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.SimpleLoadableMapMarkerIndex;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Finnish geographic-info fetcher: looks up area candidates in a soundex index built from the
 * Finnish soundex, and drops candidates whose precision is zero.
 */
public class FIN_GeoInfoFetcherImpl extends GeoInfoFetcherImpl 
{		  
	protected Soundex m_soundex = new FINLanguageSoundex();
	
	/**
	 * Constructor for geographic information fetcher implementation. 
	 * This is called by the data provider to create a fetcher instance.
	 * @param strDataPath Path to main binaries. 
	 * @param localSettings Country-specific settings
	 * @param localMessages Messages
	 * @throws DataDictionaryIntializationException
	 */
	public FIN_GeoInfoFetcherImpl(String strDataPath, 
			            Properties localSettings,
			            Properties localMessages) 
			                 throws DataDictionaryIntializationException
	{
		super(strDataPath, localSettings, localMessages);
	}
	
	/**
	 * Constructor parameters on <CODE>public GeoInfoFetcherImpl(String data_path, 
	 *		  			            Properties localSettings,
	 *				            		Properties localMessages)</CODE> are
	 * used. However, it is possible to supply an additional 
	 * parameter which if set to <CODE>false</CODE> will not invoke the initialize() 
	 * method. Normally the user would not need to use this method, <i>unless
	 * derived classes are implementing out-of-cycle initialization</i>.  
	 * @param strDataPath Path to main binaries. 
	 * @param localSettings Country-specific settings
	 * @param localMessages Messages
	 * @param bInitNow Flag that controls the call to initialize()
	 * @throws DataDictionaryIntializationException
	 *
	 */
	FIN_GeoInfoFetcherImpl(String strDataPath, 
	       Properties localSettings,
	       Properties localMessages,
		   boolean bInitNow) 
	                   throws DataDictionaryIntializationException
	{
   		super(strDataPath, localSettings, localMessages, bInitNow);		
	}
	
	/**
	 * Filters the base-class result in place, so the list returned is the same object, now holding
	 * no zero-precision candidates; a null or empty result is returned as is.
	 */
	public List getGeoInfoCandidates(Address addr, IConstraints
			additionalConstraints) throws IOException, LocalizationException, MMJEDataCorruptedException
	{
		List results = super.getGeoInfoCandidates(addr, additionalConstraints);
		if ( results != null && !results.isEmpty() ) {
			Iterator it = results.iterator();
			while ( it.hasNext() ) {	
				InternalGeographicCandidate candidate = (InternalGeographicCandidate)it.next();
				// Zero precision hits are considered useless in our Finnish requirements.
				if ( candidate.getPrecision() == 0 ) {
					// Removing through the iterator is what allows deleting while walking the
					// list; calling results.remove here would throw a
					// ConcurrentModificationException.
					it.remove();
				}  	
			}
		}
		return results;
	}
	
	/**
	 * Update for Finnish additional fields.
	 */
	protected IDataAccessHelper getDataAccessHelperType()
	{
		return new FIN_GeoInfoPreLoadedDataHelper();
	}		

	protected IMapMarkerIndex getGeoInfoIndexType()
	{
		return new FIN_GeoInfoSoundexIndexFile();
	}
	
	protected String getGeoInfoIndexFileName() 
	{
		return "geoinfo.sdx";
	}
	
	/**
	 * Builds the soundex keys for an index lookup. The set drops duplicates, so a name whose full,
	 * first-token, last-token and stripped forms share a soundex gives a single key. The order of
	 * the returned array is not defined.
	 */
	protected MapMarkerIndexKey[] makeGeoInfoIndexKeys(Address addr, IConstraints
			additionalConstraints)
	{
		HashSet<MiSoundexIndexKey> list = new HashSet<MiSoundexIndexKey>();

		// Standard values - area name 3, area name 4 & main address.
		String areaName3 = addr.getAreaName3();
		// Each name is upper-cased before its soundex is taken, so all key variants are built from
		// the same case.
		if (areaName3 != null) { 
			areaName3 = areaName3.toUpperCase();
			addKey(list, areaName3);
			addFirstAndLast(list, areaName3);
			addKey(list, FIN_AddressTerm.removeCommonTerms(areaName3));
		}	
		String areaName4 = addr.getAreaName4();
		if (areaName4 != null) { 
			areaName4 = areaName4.toUpperCase();
			addKey(list, areaName4);
			addFirstAndLast(list, areaName4);
			addKey(list, FIN_AddressTerm.removeCommonTerms(areaName4));
		}
		else {
			// AreaName4 may be empty sometimes, so let's get the ORIGINAL_SINGLE_LINE
			// from additionalConstraints!!
			if(additionalConstraints != null && 
			 ((additionalConstraints.containsCustomObjectKey("ORIGINAL_SINGLE_LINE")))){
			
			   // Falls back to the main address only when area name 4 is null and the constraints
			   // carry the original single line. A main address holding any digit adds no keys and
			   // leaves the address fields unchanged.
			   String main = addr.getMainAddress();

			   if (main != null) { // Don't do anything, if mainAddress contains numeric values!
				   if(!StringUtilities.hasNumeric(main)){			     
				      // Suppose that the mainAddress is e.g. 'Helsinki Hesperian puisto'
				      // Get original single line from additional constraints.
					  addr.getAdditionalFields().put("ORIGINAL_SINGLE_LINE", 
					     	                          additionalConstraints.getCustomObject("ORIGINAL_SINGLE_LINE"));
					  // The original single line is copied into the address's additional fields
					  // before the keys are built; this is a side effect on the caller's address.
					  main = main.toUpperCase();
					  addKey(list, main);
					  addFirstAndLast(list, main);
					  addKey(list, FIN_AddressTerm.removeCommonTerms(main));
				   }
			   }
			}
		}
		// Area names 2 and 1 are added as given, without upper-casing and without the first/last
		// or term-stripped variants.
		addKey(list, addr.getAreaName2());
		addKey(list, addr.getAreaName1());

		MapMarkerIndexKey[] retvals = new MapMarkerIndexKey[list.size()];
		retvals = list.toArray(retvals);
		return retvals;
	}
	
	
	/**
	 * A null value, or a null soundex result, adds nothing. The cast assumes the Finnish soundex
	 * returns MiSoundexKey instances.
	 */
	protected void addKey(HashSet<MiSoundexIndexKey> keySet, String value)
	{
		if (value != null) {
			ISoundexKey sdx = m_soundex.getSoundex(value);
			if (sdx!=null)
				keySet.add(new MiSoundexIndexKey((MiSoundexKey)sdx));
		}
	}
	
	/**
	 * Adds keys for only the first and last tokens, split on space, slash or hyphen. For
	 * "ITA-HELSINKI KESKUS" the tokens are ITA, HELSINKI and KESKUS, so keys come from ITA and
	 * KESKUS. A single-token value adds nothing, because addKey has already covered it.
	 */
	protected void addFirstAndLast(HashSet<MiSoundexIndexKey> keySet, String value)
	{
		StringTokenizer st = new StringTokenizer(value, " /-");
		if (st.countTokens() > 1) {
			addKey(keySet, st.nextToken());
			String result = null;
			while (st.hasMoreTokens()) {
				result = st.nextToken();				
			}
			addKey(keySet, result);
		}
	}
	
	protected InternalGeographicCandidate makeInternalGeographicCandidate()
	{
		return new FIN_InternalGeographicCandidate();
	}
	
	/**
	 * The soundex index stores several values per key, because different place names can share one
	 * soundex.
	 */
	class FIN_GeoInfoSoundexIndexFile extends SimpleLoadableMapMarkerIndex 
	{
		protected MapMarkerIndexKey getIndexKeyType() 
		{
			return new MiSoundexIndexKey();		
		}
		
		protected MapMarkerIndexValue getIndexValueType()
		{
			return new MapMarkerIndexMultiValue(); // use multivalue map to handle broken case
		}
	}
}
