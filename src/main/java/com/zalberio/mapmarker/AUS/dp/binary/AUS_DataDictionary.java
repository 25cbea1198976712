package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.AUSLanguageSoundex;
import com.zalberio.mapmarker.AUS.AUS_Constraints;
import com.zalberio.mapmarker.AUS.AUS_DictionaryGeographyInfo;
import com.zalberio.mapmarker.AUS.dp.binary.index.AUS_GNAFPIDIndexFile;
import com.zalberio.mapmarker.AUS.dp.binary.index.AUS_StreetIndexFile;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.IDictionaryGeographyInfo;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSac2FnData;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeoBase;
import com.zalberio.mapmarker.common.dp.binary.SacData;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetMultiLevelIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is responsible for managing the information for a particular dictionary.
 * 
 * <br><br><em>This class is not guaranteed to be thread safe.</em></br>
 */
public class AUS_DataDictionary extends AbstractDataDictionary {

	/**
	 * The {@link Soundex} implementation for this dictionary.
	 */
	private static final Soundex soundex = new AUSLanguageSoundex();
	
	/**
	 * The {@link String} key into the dictionary manager databundle used to get the error message
	 * when the Sac2Fn file is not present when one is expected to be.
	 */
	private static final String NO_SAC2FN_FILE =
			"exception.no.sac2fn";
	
	/**
	 * The {@link String} key into the dictionary manager databundle used to get the error message
	 * when the Sac2Fn file can't be opened.
	 */
	private static final String SAC2FN_FILE_OPEN =
			"exception.open.sac2fn";
	
	public static final String KEY_SEARCH_ONLY_BY_PLACENAME = "search.placename.only";
	
	
	/**
	 * This is the {@link CollationKeyGenerator} instance used to generation collation keys for the browse 
	 * indexes of this type of dictionary.
	 */
	private static final CollationKeyGenerator m_collationKeyGenerator = 
			new CollationKeyGenerator(new Locale("AU", "AUS"));
	
	/**
	 * This flag will be {@code true} if the dictionary that is being serviced by this {@code IDataDictionary}
	 * is an AUS GNAF Dictionary; otherwise it will be {@code false}.
	 */
	private boolean m_isGNAFDictionary;
	
	/**
	 * The index used for lookups of address results by PID.
	 */
	private IMapMarkerReadOnlyIndexFile m_PIDIndex;

	private IAUS_PostOfficeDataFetcher m_postOfficeFetcher;

	
	/**
	 * Creates a new AUS_DataDictionary instance with the given information.
	 * 
	 * @param dictionaryNumber <code>int</code> the location of this dictionary amongst the 
	 * 						   supported dictionaries.
	 * @param dataManagerSettings <code>Properties</code> the settings from the <code>DictionaryManager</code>.
	 * 
	 * @throws DataDictionaryIntializationException if there was an error opening or loading this dictionary.
	 */
	AUS_DataDictionary(int dictionaryNumber, Properties dataManagerSettings)
	throws DataDictionaryIntializationException {
		
		super(dictionaryNumber, dataManagerSettings);

		// m_isGNAFDictionary is set by initSac2FnData, which the superclass constructor is
		// expected to call; reading it before super returns would always see false, so the PID
		// index is opened only after super().
		if (m_isGNAFDictionary)
			initPIDIndex();
		
		// Post office data is loaded only for dictionaries that are neither GNAF nor user
		// dictionaries; in every other case m_postOfficeFetcher stays null, and callers of
		// getPostOfficeDataFetcher must allow for that.
		if (!isGNAFDictionary() && !isUserDictionary())
			try {
				m_postOfficeFetcher = new AUS_PostOfficeDataFetcher(getDictionaryPath());
			} catch (DataDictionaryIntializationException e) {
				// Post office data is not available; continue without it.
		}
		
		try {
			// This reads instance state such as isUserDictionary() and the dictionary path, so it
			// must run after super() has finished. Any failure, including a truncated file, is
			// swallowed and leaves the supplemental table partly filled or empty.
			populateSupplementalUDGeo2SacTable();
		} catch (Exception e) {
			// The supplemental table is optional; continue without it.
		}
	}
	
	private void initPIDIndex()
	throws DataDictionaryIntializationException {
		
		// The index object is created before open, so after a FileNotFoundException m_PIDIndex is
		// non-null but not open; close() will still call close on it.
		m_PIDIndex = new AUS_GNAFPIDIndexFile();
		try {
			m_PIDIndex.open(StringUtilities.appendToPath(getDictionaryPath(),
					                                     "aus.pix"));
		} catch (FileNotFoundException e) {
			// Well if the index isn't there now, there isn't anything
			// the data provider can do about it, so just continue.
		} catch (IOException IOEx) {
			throw new DataDictionaryIntializationException(IOEx);
		}
	}
	
	
	/**
	 * Returns the PID index file.
	 */
	IMapMarkerIndex getPIDIndex() {
		
		return m_PIDIndex;
	}
	
	
	IAUS_PostOfficeDataFetcher getPostOfficeDataFetcher() {
		return m_postOfficeFetcher;
	}
	
	
	/**
	 * Returns the instance of {@link MMJSac2FnData} used to manage the Sac2Fn information for this
	 * dictionary.
	 */
	protected MMJSac2FnData initSac2FnData()
	throws DataDictionaryIntializationException {
		
		try {
			AUS_MMJSac2FnData data = new AUS_MMJSac2FnData(super.getDictionaryPath());
			// Both flags come from the Sac2Fn file and are set here, during superclass
			// construction, before the subclass constructor body reads them.
			m_isGNAFDictionary = data.isGNAFDictionary();
			setIsUserDictionary(data.forUserDictionary());
			return data;
		} catch (FileNotFoundException FNFEx) {
			throw new DataDictionaryIntializationException(NO_SAC2FN_FILE, FNFEx);
		} catch (IOException IOEx) {
			throw new DataDictionaryIntializationException(SAC2FN_FILE_OPEN, IOEx);
		}
	}
	
	/**
	 * Returns the list of postcodes from the <code>Address</code>.
	 */
	protected IPostalBase[] getPostalBases(Address addr, IConstraints constraints) {
		
		String postcode1 = addr.getPostCode1();
		if (postcode1!=null && postcode1.trim().length()!=0) {
			IPostalBase[] retvals = new IPostalBase[1];
			retvals[0] = new StandardPostalBase(postcode1);
			return retvals;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the list of localities from the <code>Address</code>.
	 */
    public IGeoBase[] getGeoBases(Address addr, IConstraints preferences) {
		
		// A strict first pass returns no localities at all, so matching falls back to postcodes
		// only; the cast requires the constraints to be AUS_Constraints.
		if (((AUS_Constraints)preferences).isStrictFirstPass()) return null;
		
		// A set is used so that a variant that yields the same soundex key as the original
		// locality is not searched twice.
		Set<AUSGeoBase> geoBaseSet = new HashSet<AUSGeoBase>();
		
		
		String an3 = addr.getAreaName3();
		if (an3!=null && an3.trim().length()!=0) {
			ISoundexKey sndxKey = soundex.getSoundex(an3);
			geoBaseSet.add(new AUSGeoBase((MiSoundexKey)sndxKey));

			// The CITY variants are tried only when no postcode was given, because without a
			// postcode the locality name is the sole geographic filter.
			if (addr.getPostCode1() == null) {
				// A bare "CITY" is treated as Brisbane, adding keys for both "BRISBANE CITY" and
				// "BRISBANE".
				if ("CITY".equalsIgnoreCase(an3)) {
					sndxKey = soundex.getSoundex("BRISBANE CITY");
					geoBaseSet.add(new AUSGeoBase((MiSoundexKey)sndxKey));
					sndxKey = soundex.getSoundex("BRISBANE");
					geoBaseSet.add(new AUSGeoBase((MiSoundexKey)sndxKey));
				}
				else if(an3.endsWith(" CITY")) {
					// Strips the trailing " CITY" so that, for example, "PERTH CITY" is also
					// searched as "PERTH".
					int pos = an3.indexOf(" CITY");
					String newstr = an3.substring(0,pos);
					sndxKey = soundex.getSoundex(newstr);
					geoBaseSet.add(new AUSGeoBase((MiSoundexKey)sndxKey));
				}
				else if (!an3.startsWith("CITY ") &&
						!an3.contains(" CITY ")) {
					// Appends the CITY suffix so that, for example, "PERTH" is also searched as
					// "PERTH CITY"; the appended space plus " CITY" produce two spaces before
					// CITY.
					StringBuffer buf = new StringBuffer(an3);
					buf.append(' ');
					buf.append(" CITY");
					sndxKey = soundex.getSoundex(buf.toString());
					geoBaseSet.add(new AUSGeoBase((MiSoundexKey)sndxKey));
				}
			}
			
			return geoBaseSet.toArray(new IGeoBase[geoBaseSet.size()]);
		} else {
			return null;
		}
	}
	
	/**
	 * This returns a list of alternate <code>IGeoBase</code>'s for the locality of the
	 * <code>Address</code> provided by <code>pa</code>, calculated with the alternate soundex
	 * type selected by <code>depth</code>.
	 * @param dictNum <code>int</code>[in] the number of the dictionary.
	 * @param pa <code>Address</code>[in] the <code>Address</code> holding the locality.
	 * @param preferences <code>IConstraints</code>[in] a number of optional constraints.
	 * @param depth <code>int</code>[in] the alternate type to calculate, from 0 to 5.
	 * @return <code>IGeoBase[]</code> the alternates found; <code>null</code> if non could be found.
	 */
	protected IGeoBase[] getAlternateGeoBases(int dictNum, Address pa, IConstraints preferences,int depth) {
	
		if (((AUS_Constraints)preferences).isStrictFirstPass()) return null;
		
		String areaName3 = pa.getAreaName3();
		if (areaName3!=null && areaName3.length()!=0) {
			MiSoundexKey key = (MiSoundexKey)soundex.getSoundex(areaName3);
			if(key == null)
				return null;
			List alternatesList = new ArrayList();
			alternatesList.add(key);
			// Each depth selects one alternate soundex type flag: depths 0 through 5 map to 32, 1,
			// 16, 8, 2 and 4. Any other depth returns null, which is what ends the alternate loop
			// in getGeoSacs.
			switch(depth){
			case 0:
				alternatesList = soundex.calculateAlternateSoundexKeys(areaName3,key,
						32, alternatesList);
			break;
			case 1:
				alternatesList = soundex.calculateAlternateSoundexKeys(areaName3,key,
						1,alternatesList);
			break;
			case 2:
				alternatesList = soundex.calculateAlternateSoundexKeys(areaName3,key,
						16,alternatesList);
			break;
			case 3:
				alternatesList = soundex.calculateAlternateSoundexKeys(areaName3,key,
						8,alternatesList);
			break;
			case 4:
				alternatesList = soundex.calculateAlternateSoundexKeys(areaName3,key,
						2, alternatesList);
			break;
			case 5:
				alternatesList = soundex.calculateAlternateSoundexKeys(areaName3,key,
						4,alternatesList);
			break;
			default:
				return null;
			}
			if(alternatesList == null)
				return null;
			int size = alternatesList.size();
			Object[] objs = alternatesList.toArray();
			MiSoundexGeoBase[] retvals = new MiSoundexGeoBase[size];
			for(int j = 0 ; j < size ; ++j){
				// The list starts with the original key, so the result always includes it along
				// with any alternates.
				retvals[j] = new MiSoundexGeoBase((MiSoundexKey)objs[j]);
			}
				
			return (IGeoBase[])(Object)retvals;			
		} else 
			return null;
	}
	
	protected IMapMarkerReadOnlyIndexFile getStreetIndexFileType() {
		return new AUS_StreetIndexFile();
	}
	
	
	   @Override
       public ISoundexKey[] makeStreetBases(Address addr, IConstraints constraints) {         
         // Under a place-name-only search no street keys are built; getAlternateSearchBases
         // supplies the place-name key instead.
         if (constraints.containsCustomObjectKey(KEY_SEARCH_ONLY_BY_PLACENAME)) {
            return null;
         }
         
     	    String origStr = addr.getMainAddress();
	        ISoundexKey origKey = soundex.getSoundex(origStr);
	        if(origKey == null)
	        	return null;
	        
	        Integer tmp = (Integer)constraints.getCustomObject("KEY_AUS_ALTERNATE_SOUNDEX_CODES");
	        int altTypes = 0;
	        // When the constraint is missing or not positive, only the exact soundex key is
	        // returned; a positive value is passed through as the alternate type bit flags.
	        if (tmp == null) {
	        	ISoundexKey[] retvals = new ISoundexKey[1];
	        	retvals[0] = origKey;
	        	return retvals;
	        }
		    altTypes = tmp.intValue();
		    if(altTypes <= 0) {
	        	ISoundexKey[] retvals = new ISoundexKey[1];
	        	retvals[0] = origKey;
	        	return retvals;
		    }
	        List alternates = new ArrayList();
	        alternates.add(origKey);
	        alternates = soundex.calculateAlternateSoundexKeys(origStr,origKey,altTypes,alternates);

	        int size = alternates.size();
		    Object[] objs = alternates.toArray();
	        ISoundexKey[] retvals = new ISoundexKey[size];
	        for(int i = 0 ; i < size ; ++i){
	        	retvals[i] = (ISoundexKey)objs[i];
	        }
			
	        return retvals;
	   }
	
	/**
	 * Returns a multi-level index key for browsing.
	 */
	@Override
	public MapMarkerIndexKey[] makeBrowseBases(Address addr, IConstraints constraints) {
		
		String mainAddress = addr.getMainAddress();
		if (mainAddress==null || mainAddress.length()==0) return null;
		// The leading character is upper-cased so the first level of the browse key does not
		// depend on input case; -1 is passed as the first key argument.
		char c = Character.toUpperCase(mainAddress.charAt(0));
		int[] collationKey = m_collationKeyGenerator.getCollationKey(mainAddress);
		MapMarkerBrowseMultiLevelIndexKey key = new MapMarkerBrowseMultiLevelIndexKey(-1, c, collationKey);
		MapMarkerBrowseMultiLevelIndexKey[] keys = new MapMarkerBrowseMultiLevelIndexKey[1];
		keys[0] = key;
		return keys;
	}
    /**
	 * When searching by place name only, returns a soundex search key for the place name of
	 * the address; otherwise <code>null</code>.
	 */
	protected MapMarkerIndexKey[] getAlternateSearchBases(byte alternateType, Address addr,
	                                    IConstraints constraints) {
	    
	    MapMarkerIndexKey[] retval = null;
	    
	    
	    if (constraints.containsCustomObjectKey(KEY_SEARCH_ONLY_BY_PLACENAME)) {     
	        if (addr != null && !StringUtils.isBlank(addr.getPlaceName())) {
	            
	                MiSoundexKey sndxKey = (MiSoundexKey)soundex.getSoundex(addr.getPlaceName());
	                if (sndxKey != null) {
	                    retval = new MapMarkerIndexKey[] { new MapMarkerStreetMultiLevelIndexKey(-1, sndxKey) };
	                }
	        }
	    }
	    
	    return retval;
	 
	}
	
	
	protected MapMarkerIndexKey[] getAlternateBrowseBases(byte alternateType, Address addr, IConstraints constraints) {
		    
		if (addr != null && !StringUtils.isBlank(addr.getPlaceName())) {
		    
		    // The place name is upper-cased before the collation key is built, so the key and its
		    // first character both come from the same upper-case string.
		    String keyString = addr.getPlaceName().toUpperCase();
			int[] collationKey = m_collationKeyGenerator.getCollationKey(keyString);
			char c = keyString.charAt(0);
			return new MapMarkerIndexKey[] {
					new MapMarkerBrowseMultiLevelIndexKey(-1, c, collationKey)
				};
		}
		
		return null;
	}

	/**
	 * Alternate type 0 is the only supported kind, and it maps to the place-name browse index; any
	 * other type returns null.
	 */
	protected String getAlternateStreetBrowseIndexExtension(byte alternateBrowseType) {
		switch(alternateBrowseType) {
		case 0:
			return ".pbx";
		default:
			return null;
		}
	}
	
	protected String getAlternateStreetSearchIndexExtension(byte alternateSearchType){
		switch(alternateSearchType){
		case 0:
			return ".pdx";
		default:
			return null;
		}
	}

	public IDictionaryGeographyInfo getDictionaryGeographyInfo(){
		AUS_DictionaryGeographyInfo info = new AUS_DictionaryGeographyInfo();
		info.setDictionaryPath(getDictionaryPath());
		// The geography info reports the dictionary number one-based, while getDictionaryNumber is
		// zero-based.
		info.setDictionaryNumber(getDictionaryNumber()+1);
		String[] streetDataFileNames = getStreetDataFileNames();
		if(streetDataFileNames != null && streetDataFileNames.length > 0){
			info.setHasStreets(true);
			info.setHasCentroids(true);
		}
		if(isUserDictionary()) {
		    info.setIsUserDictionary(true);
		} else {
		    info.setIsUserDictionary(false);
		}
		if (m_isGNAFDictionary) {
			info.setIsGNAFDict(true);
		} else {
			info.setIsGNAFDict(false);
		}
		return info;
	}
	
	/**
	 * Returns a new instance of <code>AUSGeo2SacRecord</code>.
	 */
	protected MMJGeo2SacRecord getGeo2SacRecordType() {
		return new AUSGeo2SacRecord();
	}

	/**
	 * Returns the <code>IGeoInfoFetcher</code> for the dictionary being read from.
	 */
	protected IGeoInfoFetcher initGeoInfoFetcher()
	throws DataDictionaryIntializationException {
		
		if(isUserDictionary()) return null;
		return new AUS_GeoInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);
	}

	/**
	 * Returns the <code>IAddressFetcher</code> for the dictionary being read from.
	 */
	protected IAddressFetcher initAddressFetcher() {
		
		return new AUS_AddressFetcher(getDataManagerSettings(), null, m_isGNAFDictionary);
	}

	protected IPostInfoFetcher initPostInfoFetcher()
	throws DataDictionaryIntializationException {
		
		if(isUserDictionary()) return null;
		return new AUS_PostInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);
	}
	
	public boolean isGNAFDictionary() {
		return m_isGNAFDictionary;
	}

	@Override
    public void close() throws DataAccessException {
	    // The superclass resources are closed first; if closing the PID index then fails, a
	    // DataAccessException with code 2102 is thrown and m_PIDIndex is left set.
	    super.close();
	    if (m_PIDIndex != null) {
	        try {
                m_PIDIndex.close();
            } catch (IOException IOEx) {
                throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx);
            }
            
            m_PIDIndex = null;    
        }
    
	}

	@Override
    public int[] getSacList(Address addr, IConstraints constraints, boolean bDoIntersectionOnly) {
        int[] sacList = super.getSacList(addr, constraints, bDoIntersectionOnly);
        
        // Records on the constraints that this dictionary found SACs, so later stages can tell;
        // the cast requires AUS_Constraints.
        if (sacList != null && sacList.length > 0) {
            ((AUS_Constraints)constraints).setFoundSacs(true);
        }
        
        return sacList;
    }

	public static final String SUPPLEMENTAL_GEO2SAC_FILE = "supgeo2sac.mmj";

	/**
	 * Maps each locality geo base to the SAC list read from the supplemental file; it is filled
	 * only for user dictionaries, and only while the object is being constructed.
	 */
	private HashMap<IGeoBase, List<Integer>> supplementalGeo2Sacs = 
			new HashMap<IGeoBase, List<Integer>>();
	
	@Override
	protected List getGeoSacs(Address addr, IConstraints constraints) {
		List sacList = super.getGeoSacs(addr, constraints);
		// The super will have added any results from the primary table,
		// here we need to pick up any results from the supplemental
		// geo2sac table.
		
		int alternateType = 0;
        // The first pass uses the exact locality keys, then alternate depths 0, 1, 2 and so on,
        // until getAlternateGeoBases returns null or an empty array; for a depth above 5 it
        // returns null, which ends the loop.
        for (IGeoBase[] geoBases = getGeoBases(addr, constraints); 
              geoBases != null && geoBases.length != 0; 
              geoBases = getAlternateGeoBases(addr,
                                              constraints, 
                                              alternateType++)
            ) {
            
           for (int i = 0; i < geoBases.length; i++) {
		   // The lookup relies on AUSGeoBase equality and hashing matching between the bases built
		   // from the query and those read from the file.
		   List<Integer> sacs = supplementalGeo2Sacs.get(geoBases[i]);
	
					if (sacs != null) {
						HashSet<Integer> sacSet = new HashSet<Integer>(sacs);
						SacData sacData = new SacData(sacSet);
						sacList.add(sacData);
		}
	}
		}

		return sacList;
	}

	private void populateSupplementalUDGeo2SacTable()
			throws IOException {

		if (!isUserDictionary())
			return;

		String path = getDictionaryPath();

		File supFile = new File(path, SUPPLEMENTAL_GEO2SAC_FILE);
		// A missing supplemental file is not an error; the table simply stays empty.
		if (supFile == null || !supFile.exists())
			return;

		DataInputStream input = new DataInputStream(
			new BufferedInputStream(new FileInputStream(supFile)));
		int baseCt = 0;
		// File layout: an int count of bases, then for each base the serialized AUSGeoBase, an int
		// SAC count, and that many int SACs.
		int baseCount = input.readInt();

		while (baseCt < baseCount) {
			AUSGeoBase base = new AUSGeoBase();
			base.read(input);
			ArrayList<Integer> sacs = new ArrayList<Integer>();
			int count = input.readInt();
			for (int i = 0; i < count; i++) {
				int sac = input.readInt();
				sacs.add(Integer.valueOf(sac));
			}

			supplementalGeo2Sacs.put(base, sacs);
			baseCt++;
		}

		input.close();
	}

	
}
