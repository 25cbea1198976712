package com.zalberio.mapmarker.FIN.dp;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.FIN.FIN_AddressUtils;
import com.zalberio.mapmarker.FIN.FIN_ScoringHelper;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_MMJRangeRecord;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_MMJSegmentRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.InvalidRangeStatusDataSourceException;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Finland-specific street convertor that changes browse keys, postal codes, range parity and range
 * repair, and drops non point house segments when address point processing is on.
 */
public class FIN_StreetDataSourceRecordConvertorImpl extends StreetDataSourceRecordConvertorImpl{
	/**
	 * Digits kept when a postal code containing a space is trimmed with
	 * StringUtilities.trimToChars.
	 */
	private static final String  PCDIGITS = "1234567890";
	private static final String ADDRESS_POINT_PROCESSING = "AP_PROCESSING";
	private boolean m_bAPProcessing = false;
	//Allow as many invalid ranges as possible to be repaired
	private final FIN_InvalidRangeRecordFixer m_fixer = new FIN_InvalidRangeRecordFixer();

	/**
	 * Address point processing is enabled only by AP_PROCESSING equal to "true" in any case; any
	 * other value or a missing property leaves it off.
	 */
	public FIN_StreetDataSourceRecordConvertorImpl(Soundex soundex, Properties dataProperties,
			CollationKeyGenerator generator, IParser parser, Constraints parserConstraints)throws DataCreationException{		
		super(soundex, dataProperties, generator, parser, parserConstraints);
		String isAPProcessing = dataProperties.getProperty(ADDRESS_POINT_PROCESSING);
		if(isAPProcessing != null && isAPProcessing.equalsIgnoreCase("true")){
			m_bAPProcessing = true;
		}									
	}

	protected MMJGeo2SacRecord makeGeo2SacDataRecordType(){
		return new MiSoundexGeo2SacRecord();
	}

  	/**
	 * Make a key that will be used to locate alternate browsing records.
	 *
	 * @param alternateBrowseString The string used to create the key (the match code)
	 * @param sac                   The open sac to associate with this key
	 * @return                      the created key ready for loading into a browse index
	 */
	@Override
	protected MapMarkerIndexKey makeAlternateTypeBrowseKey(String alternateBrowseString, int sac) {
		// The string is upper-cased before both the collation key and the first normalised
		// character are taken, so both see the same text.
		alternateBrowseString = alternateBrowseString.toUpperCase();
		int[] mainCollationKey = m_generator.getCollationKey(alternateBrowseString);
		char c = FIN_ScoringHelper.getFirstNormChar(alternateBrowseString.trim());
		return new MapMarkerBrowseMultiLevelIndexKey(sac,c,mainCollationKey);
	}
  	
	/**
	 * One browse key is built per key base from getKeyBases, all sharing the given sac, so each
	 * street gets two keys in the order the bases were listed.
	 */
	protected MapMarkerIndexKey[] makeStreetBrowseKeys(Address streetAndAddress, int sac) {
		ArrayList key_list = getKeyBases(streetAndAddress);
		ArrayList tempKeys = new ArrayList(key_list.size());
    	Iterator iter = key_list.iterator();
    	while(iter.hasNext()){
    		String key_string = (String)iter.next();
   			int[] mainCollationKey = m_generator.getCollationKey(key_string);
   			char c = FIN_ScoringHelper.getFirstNormChar(key_string.trim());
   			tempKeys.add(new MapMarkerBrowseMultiLevelIndexKey(sac,c,mainCollationKey));
   		}
		MapMarkerIndexKey[] keys = new MapMarkerIndexKey[tempKeys.size()];
		return (MapMarkerIndexKey[]) tempKeys.toArray(keys);
	}
	
	/**
	 * Make the Strings that will be used as base text of the keys used in
	 * alternate browsing of street and address number.
	 */
	protected ArrayList getKeyBases(Address streetAndAddress) {
		// The first base is the main address; the second is the formatted street address with no
		// spaces, so a search typed either way can match.
		String mainKey = streetAndAddress.getMainAddress();
		ArrayList list = new ArrayList(2);
		list.add(mainKey);
		list.add(FIN_AddressUtils.getFormattedStreetAddressWithoutSpaces(streetAndAddress,false));
		return list;
	}
	
  	/**
	 * Parse the street of the specified Address, moving any street suffix
	 * into the post address.
	 *
	 * @param i_address Address
	 * @return parsedAddress
	 */
	public Address parseStreet(Address i_address) {
		// A non-empty street_suffix from parsing becomes the post address; generic field 1 and
		// area name 4 are always cleared, even when no suffix was found.
		Address addr = super.parseStreet(i_address);
		
		HashMap additionalFields = addr.getAdditionalFields();
		String x = (String)additionalFields.get("street_suffix");
		if (x != null && !x.equalsIgnoreCase("")) {
			addr.setPostAddress(x);
		}
		addr.setGenericField1(null);
		addr.setAreaName4(null);
		 
		return addr;
	}
    
  	/**
  	 * The house number comes after the street, for example "Mannerheimintie" and "5" give
  	 * "Mannerheimintie 5".
  	 */
  	protected String makeMainAddressString(String street, String houseNumber){
  		return street + " " + houseNumber;
  	}

    protected MMJSegmentRecord convertSegmentRecord(ISegmentDataSourceRecord input,
    	int sac,
    	boolean addRangesToLeft,
    	boolean addRangesToRight
    ) throws DataSourceException {
    	MMJSegmentRecord result =  super.convertSegmentRecord(input,sac,addRangesToLeft,addRangesToRight);
    	//keep only the digits of postal codes containing spaces
    	String postal = result.getLeftPostalCode1();
    	// Only codes that contain a space are trimmed to digits; codes without spaces are kept as
    	// they are, letters included.
    	if(postal!=null && postal.indexOf(' ')>=0)
    		result.setLeftPostalCode1(StringUtilities.trimToChars(postal,PCDIGITS));
    	postal = result.getRightPostalCode1();
    	if(postal!=null && postal.indexOf(' ')>=0)
    		result.setRightPostalCode1(StringUtilities.trimToChars(postal,PCDIGITS));
    	return result;
    }

    /**
     *  return the correct parity coding of a range
     *  the default conversion uses the numeric struct field
     * and, for status "B", derives the parity if the range is a point range
     */
    protected int getOddEven(IRangeDataSourceRecord input)throws DataSourceException{    	
    	// -1 stays when the status is neither numeric nor a "B" point range, and the switch below
    	// then rejects it.
    	int structValue = -1;
    	//check standard struct codes.
    	String status = input.getStatus();
    	try{
    		// A null status would throw a NullPointerException on equalsIgnoreCase below rather
    		// than being rejected.
    		structValue = Integer.parseInt(status);
    	}catch(NumberFormatException ex){
    		//not one of the normally numeric codes.
    		if(status.equalsIgnoreCase("B")){
				String from = input.getFrom();
				String to   = input.getTo();
    			//check for point ranges
    			if(from.equalsIgnoreCase(to)){
    				ParsedNumber temp = new ParsedNumber(from);
    				switch(temp.isRangeOddEvenBoth()){
    				// The parity of the house number is mapped onto the same struct codes as
    				// numeric statuses, so both paths go through the switch below.
    				case 0:structValue = 4;break;
    				case 1:structValue = 3;break;
    				case 2:structValue = 2;break;
    				default:structValue = 5;break;
    				}
    			}
    		}
    	}
    	int result = -1;
    	// Struct codes 0, 1 and 5 give 5, 4 gives 0, 3 gives 1 and 2 gives 2; any other code,
    	// including -1, throws error 9 and the range is not added.
    	switch (structValue) {
		  case 0: case 1: case 5:
			result = 5;
			break;
		  case 4:result = 0;	break;		 
		  case 3:result = 1; break;
		  case 2:result = 2; break;
		  // any unrecognised struct codes
		  default:throw new InvalidRangeStatusDataSourceException(
		  							9,
		  							"The range will not be added as the range contains an unsupported"
		  							+ "Struct field " + structValue);
		}
		return result;
    }
    
	/**
	 * Overridden method to create a street record from a supplied line of source data.
	 *
	 * @param input     the street record.
	 * @param leftSac   the left sac of the street.
	 * @param rightSac  the right sac of the street.
	 * @return            the street record created.
	 */
	protected MMJStreetRecord createStreetRecord(IStreetDataSourceRecord input,
            int leftSac,
            int rightSac)
    throws DataSourceException,DataCreationException {
		
		MMJStreetRecord stdRecord = super.createStreetRecord(input, leftSac, rightSac);
		if(stdRecord != null){
		//In address point processing only point house segments are kept
			if(m_bAPProcessing && !stdRecord.getSegment().isPointHouseSegment()){
				DataCreationLogger.getLogger().logError("No house found for point house segment'"+ stdRecord.getSegment().getId() +"'");
				return null; //don't bother returning this one
			}
		}
		return stdRecord;
	}
  
  protected MMJRangeRecord convertRangeRecord(IRangeDataSourceRecord input, int sac) throws DataSourceException{
  	MMJRangeRecord record = super.convertRangeRecord(input,sac);
  	if(record != null){
  		// House numbers with an address suffix are replaced by their combined form in upper case,
  		// so suffix letters are stored in one case.
  		ParsedNumber parsedNumber = record.getFromHouse();
  		if(parsedNumber != null && parsedNumber.hasAddressSuffix())
  			record.setFromHouse( parsedNumber.getCombinedAddressNumber().toUpperCase());  		
  		parsedNumber = record.getToHouse();
  		if(parsedNumber != null && parsedNumber.hasAddressSuffix())
  			record.setToHouse( parsedNumber.getCombinedAddressNumber().toUpperCase());
  	}
  	return record;
  }
  
  protected void addRangesToSegment(MMJSegmentRecord streetSegment, ISegmentDataSourceRecord input,
  		int sac, boolean addToLeft, boolean addToRight)throws DataSourceException {
  	//Get the ranges created by the default implementation
  	super.addRangesToSegment(streetSegment, input, sac, addToLeft, addToRight);  	
  	
  	// Ranges from the default implementation are moved into a separate list and the segment's list
  	// is cleared, so each range is added back exactly once.
  	List<FIN_MMJRangeRecord> ranges = new ArrayList<FIN_MMJRangeRecord>();
  	if(streetSegment.getRanges() != null && streetSegment.getRanges().size()>0){      	
  		ranges.addAll(streetSegment.getRanges());
  		streetSegment.getRanges().clear();
  	}
  	
	// Valid ranges are kept, fixable ones are replaced by the fixer's ranges, and ranges that
	// cannot be fixed are logged but still kept.
	for(FIN_MMJRangeRecord range: ranges){
		if(range.isValid()){
			streetSegment.addRange(range);
		}else if(m_fixer.isFixable(range)){
			List<FIN_MMJRangeRecord> subsRanges = m_fixer.getReplacementRanges(range);
			for(FIN_MMJRangeRecord newRange: subsRanges)
				streetSegment.addRange(newRange);				
		}else{
			DataCreationLogger.getLogger().logInternalError("Unable to fix range for segment: " + streetSegment.getId() +
					" from house: "+ range.getFromHouse() + " to house: " + range.getToHouse());
			streetSegment.addRange(range);				
		}
	}
  }
  
  protected boolean fixInvalidRange(MMJRangeRecord range){
  	// Returns true without changing the range; repair is done in addRangesToSegment through the
  	// fixer.
  	return true; //we wil fix it differently ...
  }
  
  protected MMJRangeRecord makeRangeRecordType(){
  	return new FIN_MMJRangeRecord();
  }
  
  protected MMJSegmentRecord makeSegmentRecordType(){
  	return new FIN_MMJSegmentRecord();
  }
 
}
