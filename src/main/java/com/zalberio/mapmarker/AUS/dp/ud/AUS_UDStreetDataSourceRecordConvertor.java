package com.zalberio.mapmarker.AUS.dp.ud;

import com.zalberio.mapmarker.AUS.dp.binary.AUSGeo2SacRecord;
import com.zalberio.mapmarker.AUS.dp.binary.AUSGeoBase;
import com.zalberio.mapmarker.AUS.dp.ud.binary.AUS_MMJUDRangeRecord;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.UDGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataItem;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexStreetDataIndexKey;
import com.zalberio.mapmarker.core.parser.IParser;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 *	AUS street data source record converter implementation for UD formatted data.
 * <p>
 */
public class AUS_UDStreetDataSourceRecordConvertor extends UDStreetDataSourceRecordConvertor
{
    // pipe, comma, forward slash, backslash, semicolon, colon
    private static final String ALLOWED_ALTERNATE_SEPARATORS = "\\/|;|,|:|\\\\|\\|";
    /**
     * Set by makeAltGeoBases once any side yields alternate AreaName3 values; finalizeConversion
     * writes the supplemental geo2sac file only when this is true.
     */
    private boolean hasAlternateAreaName3Records = false;


    public AUS_UDStreetDataSourceRecordConvertor(Soundex soundex,
                                                 Properties dataProperties,
                                                 CollationKeyGenerator generator,
                                                 IParser parser,
                                                 Constraints parserConstraints,
                                                 IUDNonStreetDataHandler post2SacHandler,
                                                 IUDNonStreetDataHandler geo2SacHandler
                                                 )
            throws DataCreationException
    {
        super(soundex, dataProperties, generator, parser, parserConstraints, post2SacHandler, geo2SacHandler);
    }

    protected MMJGeo2SacRecord makeGeo2SacRecord(int sac, IGeoBase base)
    {
        return new AUSGeo2SacRecord(sac, (AUSGeoBase)base);
    }

    protected MMJGeo2SacRecord makeGeo2SacDataRecordType()
    {
        return new AUSGeo2SacRecord();
    }

    protected IGeoBase makeGeoBase(ISegmentDataSourceRecord input, boolean left)
            throws DataSourceException
    {
        // AreaName3 takes precedence over whatever base the superclass would build; a present but
        // empty AreaName3 falls through to the superclass.
        if (left && input.hasLeftAreaName3() && stringExists(input.getLeftAreaName3())) {
            AUSGeoBase base = new AUSGeoBase((MiSoundexKey) makeSoundexKey(input.getLeftAreaName3()));
            return base;
        }
        else
        if (!left && input.hasRightAreaName3() && stringExists(input.getRightAreaName3())) {
            AUSGeoBase base = new AUSGeoBase((MiSoundexKey) makeSoundexKey(input.getRightAreaName3()));
            return base;
        }
        return super.makeGeoBase(input, left);
    }

    /**
     *	For AUS we only has a browe record per citycode per first letter of street name.
     * 	However, the information from the street name may be appened with a prefix ex. Steet Norton.
     * 	For one address record we only can have one prefix which is stored in the pre region.
     *
     * 	@param address Am instance of Address containing all the needed fields properly populated
     * 	@param sac SAC to be used in the keys
     * 	@return array of browse keys or null if a browse key cound not be made
     */
	@Override
    protected MapMarkerIndexKey[] makeStreetBrowseKeys(Address address, int sac)
	{
        String prefix;
        //	is there a prefix?
        if (address.getPreAddress() == null) {
            // With no pre-address, or one that getStandardPrefix does not recognise, the base
            // browse keys are used unchanged.
            return super.makeStreetBrowseKeys(address, sac);
        }
        if ((prefix = AUS_AddressUtils.getStandardPrefix(address.getPreAddress())) == null) {
            return super.makeStreetBrowseKeys(address, sac);
        }        
        String mainAddress = address.getMainAddress();
        // Three keys let the street be browsed by main name, by prefix alone, and by "prefix
        // main", each filed under its own first character. mainAddress must be non-empty or
        // charAt(0) throws.
        MapMarkerIndexKey[] mmKeys = new MapMarkerIndexKey[3];
        mmKeys[0] = new MapMarkerBrowseMultiLevelIndexKey(sac, mainAddress.charAt(0), m_generator.getCollationKey(mainAddress));
        mmKeys[1] = new MapMarkerBrowseMultiLevelIndexKey(sac, prefix.charAt(0), m_generator.getCollationKey(prefix));
        StringBuffer sb = new StringBuffer();
        sb.append(prefix);
        sb.append(' ');
        sb.append(mainAddress);
        String addressWithPrefix = sb.toString();
        mmKeys[2] = new MapMarkerBrowseMultiLevelIndexKey(sac, addressWithPrefix.charAt(0), m_generator.getCollationKey(addressWithPrefix));
        return mmKeys;
    }

    protected void populateAlternateDataItems(MMJRangeRecord range, IRangeDataSourceRecord input, int sac)
            throws DataSourceException
    {
        // A range without a place name gets no alternate item at all.
        if ( range == null || StringUtils.isBlank(range.getPlaceName()) ) 
        {
			return;
		} 
        MapMarkerIndexKey soundexKey = makeSoundexSearchKey(range.getPlaceName(), sac);
        MapMarkerIndexKey browseKey = makeAlternateStreetBrowseKey(range.getPlaceName(), sac);
        AlternateDataRecord alternateDataRecord = new AlternateDataRecord();
        // Type byte 0 with an empty AlternateDataRecord; the item carries only the soundex and
        // browse keys.
        AlternateDataItem alternateItem = new AlternateDataItem((byte) 0, alternateDataRecord, soundexKey, browseKey);
        range.addAlternateDataItem(alternateItem);
	}
    
    /**
     * Uses the preferred soundex type  to calculate the soundex for the provided alternate name
     * and returns a <code>MapMarkerIndexKey</code> for use in the spatial object.
     * @param alternateName
     * @param sac
     * @return the search key, or null if no soundex key could be made
     */    
    protected MapMarkerIndexKey makeSoundexSearchKey(String alternateName, int sac)
    {
    	MiSoundexKey sndxKey = (MiSoundexKey)makeSoundexKey(alternateName);
        if ( sndxKey == null ) 
        {
			return null;
		}        
        return new MiSoundexStreetDataIndexKey(sac, sndxKey);
    }

    
    protected MapMarkerIndexKey makeAlternateStreetBrowseKey(String alternateName, int sac)
    {
        // Upper-casing before the collation key and first character keeps browse keys for the same
        // name in different case identical. An empty name throws on charAt(0).
        String altName = alternateName.toUpperCase();
        int[] key = m_generator.getCollationKey(altName);
        char firstChar = altName.charAt(0);
        return new MapMarkerBrowseMultiLevelIndexKey(sac, firstChar, key);        

    }


    protected int[] getLeftSacs(IStreetDataSourceRecord input)
            throws DataCreationException
    {
        int[] finalSacs = super.getLeftSacs(input);
        return getFinalSac(finalSacs);
    }    

    protected int[] getRightSacs(IStreetDataSourceRecord input)
            throws DataCreationException
    {
        int[] finalSacs = super.getRightSacs(input);
        return getFinalSac(finalSacs);
    }
    
    private int[] getFinalSac(int[] finalSacs)
    {
        return finalSacs;
    }

    /**
     * override the address format for AUS, use house number - street name
     * @param prefAddress
     * @param houseNumber
     * @return
     */
    protected String makeMainAddressString(String prefAddress, String houseNumber)
    {
        // Example: houseNumber "12", prefAddress "SMITH ST" gives "12 SMITH ST".
        return houseNumber + " " + prefAddress;
    }

    /**
     * overrides the base implementation because AUS valid status codes for 
     * range odd/even are different than the base, namely, only 'Odd', 'Even',
     * and null are allowed
     */
    protected int getOddEven(IRangeDataSourceRecord input)
            throws DataSourceException
    {
        // Return codes: 0 both, 1 odd, 2 even. Only a status starting with "e" or "o" (any case)
        // sets a parity; anything else leaves 0.
        ParsedNumber fromNumber = new ParsedNumber(input.getFrom());
        ParsedNumber toNumber = new ParsedNumber(input.getTo());
        int oddevenBoth = 0;
        if (input.hasStatus()) {
			if(input.getStatus().toLowerCase().startsWith("e")) {
				oddevenBoth = 2;
			} else if(input.getStatus().toLowerCase().startsWith("o")) {
                oddevenBoth = 1;
            }
		}
        // A status that contradicts the numbers is dropped. A single-number range then takes its
        // own parity; a wider range becomes 0. Example: status "Even" on 3 to 7 gives 0; on 5 to 5
        // it gives the parity of 5.
        if (oddevenBoth == 0 || !isRangeStatusValid(fromNumber, toNumber, oddevenBoth)) {            
            if (fromNumber.compareTo(toNumber) == 0) {
                return fromNumber.isRangeOddEvenBoth();
            }
            else {
                return 0;
            }
        }

        return oddevenBoth;
    }

    private boolean isRangeStatusValid(ParsedNumber fromNumber, ParsedNumber toNumber, int oddevenBoth)
    {
        // Valid only if both ends share a parity and it matches the status.
        int fromnumber = fromNumber.isRangeOddEvenBoth();
        if (fromnumber != toNumber.isRangeOddEvenBoth()) {
            return false;
        }
        if (fromnumber != oddevenBoth) {
            return false;
        }
        return true;
    }

    /**
     * Converts the input data source record into a MMJRangeRecord. This
     * implementation adds some functionality to deal with originalLatitude
     * and originalLongitude.
     * <p>
     * If a null point is returned from the super implementation,
     * the coordinate info will be ignored.
     * 
     * @param input the input record
     * @param sacIndex the index of the SAC for this record.
     * @return the initialized MMJRangeRecord
     * @throws DataSourceException
     */        
    protected MMJRangeRecord convertRangeRecord(IRangeDataSourceRecord input, int sacIndex)
            throws DataSourceException
    {
        AUS_MMJUDRangeRecord mmjRangeRecord = (AUS_MMJUDRangeRecord) super.convertRangeRecord(input, sacIndex);
        // Original coordinates are attached only when the superclass produced a record with a
        // point; otherwise they are ignored.
        if (mmjRangeRecord != null && mmjRangeRecord.getPoint() != null) {
            IAUS_UDRangeDataSourceRecord aus_input = (IAUS_UDRangeDataSourceRecord) input;
            IAUS_OriginalCoordsDataSourceRecord origCoords = aus_input.getOriginalCoordsRecord();
            if (origCoords == null) {
				return mmjRangeRecord;
			}
            // Mapping must be all or nothing: exactly one of the two mapped raises error 9.
            if (origCoords.hasOriginalLatitude() != origCoords.hasOriginalLongitude()) {
				throw new DataSourceException(
                        DataSourceException.BAD_FIELD, 
                	"Only one of originalLatitude or originalLongitude is mapped");
			}
            if (!origCoords.hasOriginalLatitude()) {
				return mmjRangeRecord;
			}
            String originalLatitude = origCoords.getOriginalLatitude();
            String originalLongitude = origCoords.getOriginalLongitude();
            // Both values must be empty or both populated; exactly one populated raises error 7.
            if (StringUtils.isEmpty(originalLatitude) != StringUtils.isEmpty(originalLongitude)) {
                throw new DataSourceException(
                        DataSourceException.STRING, 
                        "Only one of originalLatitude or originalLongitude is populated"
                );
            }
            if (!StringUtils.isEmpty(originalLatitude)) {
                mmjRangeRecord.setOriginalLatitude(originalLatitude);
                mmjRangeRecord.setOriginalLongitude(originalLongitude);
            }
        }
        return mmjRangeRecord;
    }
    
    protected MMJRangeRecord makeRangeRecordType()
    {
        return new AUS_MMJUDRangeRecord();
    }


    /**
     * Creates a Set of IGeoBases that will be used to store entries in the geo2sac table.
     * Pick up the proper value based on @param left.
     * Split that value in individual AreaName3 seperating 
     * by pipe, comma, forward slash, backslash, semicolon, colon 
     * 
     * @param input the input ISegmentDataSourceRecord
     * @param left true if one wants the left side, false if one wants the right side.     
     * @return a set of alternate bases or any empty set if none are found
     * @throws DataSourceException
     */    
    protected Set<IGeoBase> makeAltGeoBases(ISegmentDataSourceRecord input, boolean left) throws DataSourceException
    {

        String alternateAreaName3 = null;
        if (left && input.hasLeftAlternateAreaName3()) {
            alternateAreaName3 = input.getLeftAlternateAreaName3();
        } else if (!left && input.hasRightAlternateAreaName3()) {
            alternateAreaName3 = input.getRightAlternateAreaName3();
        } else {
        	return Collections.emptySet();
        }
        
        if (StringUtils.isEmpty(alternateAreaName3))  {
        	return Collections.emptySet();
        }
        
        // Splits on pipe, comma, slash, backslash, semicolon or colon, so "A/B,C" gives three
        // names. Adjacent separators give empty entries, which still become bases.
        String[] alternatives = alternateAreaName3.split(ALLOWED_ALTERNATE_SEPARATORS);
        if (alternatives == null || alternatives.length <= 0) {
        	return Collections.emptySet();	
        }
        
        // Set before any base is built, so the flag is true even if soundex keys fail.
        hasAlternateAreaName3Records = true;
        HashSet<IGeoBase> altGeoBases = new HashSet<IGeoBase>(alternatives.length);
        for (String altName3 : alternatives) {
            // Duplicate bases collapse in the HashSet as far as AUSGeoBase equality allows.
            IGeoBase geoBase = new AUSGeoBase((MiSoundexKey) makeSoundexKey(altName3));
            altGeoBases.add(geoBase);
        }
        return altGeoBases;
    }

    /**
     * Use the normal logic to retrieve geo2sac for the right/left side.
     * Then, use any split AreaName3, do a look up in the geo2sac and aggregate any new SAC found.
     * Finally it will add the full altArea3 B-tree creation set of records for the right/left side.
     *  
     * @param input the input record.
     * @param left true if one wants the left side, false if one wants the right side.
     * @return an array of sac that contains both the full area but also any AreaName3 house seperation
     */
    protected int[] getSacsFromGeo2Sac(IStreetDataSourceRecord input, boolean left)
            throws DataSourceException
    {
        // The base may come from AreaName3 (see makeGeoBase); when none can be made, NO_SAC stands
        // for the original SACs.
        IGeoBase baseGeo = makeGeoBase(input.getSegment(), left);    	
        final int[] orifinalSacs;
        // Accordingly we get the original SACs.
        if (baseGeo == null) { 
			orifinalSacs = new int[] { NO_SAC };
		} else {
			orifinalSacs = getGeo2Sac(baseGeo);
		}
        
        final Set<IGeoBase> altGeoBases = makeAltGeoBases(input.getSegment(), left);
        // Added original Sacs to have a Sac Array (Set because of dupes)
        HashSet<Integer> originalSacsSet = new HashSet<Integer>(Arrays.asList(ArrayUtils.toObject(orifinalSacs)));
     	HashSet<Integer> allSacsSet = new HashSet<Integer>(originalSacsSet);
     	// For each new alternate AreaName3
        for (final IGeoBase altBase: altGeoBases) 
        {
            //Add them to the supplemental geo2sac file
        	for (int sac : orifinalSacs) {
                addRecordToSet(makeGeo2SacDataRecordType(sac, altBase) );
            }
            //and get their SAC as well.
        	int[] altSacs =  getGeo2Sac(altBase);
        	if(altSacs != null) {
        		for (Integer altSac : altSacs) {
        			// Only SACs not already in the original set are added, and each is recorded
        			// against this alternate base as well.
        			if(!originalSacsSet.contains(altSac)) {
        				allSacsSet.add(altSac);
        				addRecordToSet(makeGeo2SacDataRecordType(altSac, altBase) );
        			}
    			}
        	}
        }
        
        // A larger set means alternate names added SACs. The set's order is arbitrary, so callers
        // must not rely on SAC order. Otherwise the original array, duplicates included, is
        // returned.
        if (allSacsSet.size() > originalSacsSet.size()) {
        	return ArrayUtils.toPrimitive(allSacsSet.toArray(new Integer[0])); 
        } 
        return orifinalSacs;
    }
    
    public void finalizeConversion() {
    	//only if we found some
    	if (!hasAlternateAreaName3Records) { return; }
    	
    	String outputPath = m_dataProperties.getProperty("geo2sac_outputFilePath");
        if (StringUtils.isEmpty(outputPath) ) {
            // Falls back to the street output directory when no geo2sac path is configured.
            outputPath = m_dataProperties.getProperty("street_outputFilePath");
        }
    	//open the supplemental geo2sac
    	final int size = m_geo2SacHandler.getRecordCount();
    	final HashMap<IGeoBase, List<Integer>> supplementalGeoSacs = new HashMap<IGeoBase, List<Integer>>();
		try {
			((UDGeo2SacDataHandler)m_geo2SacHandler).prepare();
		
			// Reads at most the record count taken before prepare(); a null record ends the read
			// early.
			for (int n=0; n<size; ++n) {
	            StandardGeo2SacRecord standardGeo2SacRecord = (StandardGeo2SacRecord) ((UDGeo2SacDataHandler)m_geo2SacHandler).getNextDataRecord();
	            if (standardGeo2SacRecord == null) {
	                break;
	            }
	            int sac = standardGeo2SacRecord.getSac();
	            IGeoBase baseGeo = standardGeo2SacRecord.getGeoBase();
                // Groups SACs by base; a base may map to several SACs, and repeats are kept.
                List<Integer> existingSacs = supplementalGeoSacs.get(baseGeo);
                if (existingSacs == null) {
                    existingSacs = new ArrayList<Integer>();
                    supplementalGeoSacs.put(baseGeo, existingSacs);
                }
                existingSacs.add(sac);
	        }
	
	        if (!supplementalGeoSacs.isEmpty()) {
	        	final String  SUPPLEMENTAL_GEO2SAC_FILENAME = "supgeo2sac.mmj";
	            final DataOutputStream geo2sacStream = new DataOutputStream( new BufferedOutputStream( new FileOutputStream(new File(outputPath, SUPPLEMENTAL_GEO2SAC_FILENAME))));
	            if (geo2sacStream == null) {
	                DataCreationLogger.getLogger().logError("AUS_UDStreetDataSourceRecordConvertorImpl:: unable to create " + SUPPLEMENTAL_GEO2SAC_FILENAME + " in " + outputPath);
	                return;
	            }
	            // File layout: base count, then for each base its serialized form, its SAC count,
	            // and the SACs as ints.
	            geo2sacStream.writeInt(supplementalGeoSacs.keySet().size());
	            for (IGeoBase baseGeo : supplementalGeoSacs.keySet())
	            {
	                List<Integer> sacs = supplementalGeoSacs.get(baseGeo);
	                baseGeo.write(geo2sacStream);
	                geo2sacStream.writeInt(sacs == null? 0 : sacs.size());
	                if (sacs != null) {
		                for (int sac : sacs) {
		                    geo2sacStream.writeInt(sac);
		                }
	                }
	            }
	            geo2sacStream.close();
	        }
		
		} catch (Exception e) {
			DataCreationLogger.getLogger().logError("StreetDataSourceRecordConvertorImpl:: exception thrown writing supplemental geo2sac file: " + e.getMessage());
			//Continue with other process
		}
    }
}
