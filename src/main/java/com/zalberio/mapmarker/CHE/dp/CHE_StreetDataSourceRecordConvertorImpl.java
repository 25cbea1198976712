package com.zalberio.mapmarker.CHE.dp;

import com.zalberio.mapmarker.CHE.CHE_InternalCandidateAddress;
import com.zalberio.mapmarker.CHE.CHE_ScoringHelper;
import com.zalberio.mapmarker.CHE.dp.binary.CHE_MMJRangeRecord;
import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IAdditionalFieldsDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;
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
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexStreetDataIndexKey;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateRangeDataSourceRecord;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Swiss Street Data Convertor
 */
public class CHE_StreetDataSourceRecordConvertorImpl extends StreetDataSourceRecordConvertorImpl {

	public CHE_StreetDataSourceRecordConvertorImpl(Soundex soundex, Properties dataProperties,
			CollationKeyGenerator generator, IParser parser,
			Constraints parserConstraints) throws DataCreationException {
		super(soundex, dataProperties, generator, parser, parserConstraints);
	}

	/**
	 * Create an Geo2SAC record, using the <code>MiSoundexGeo2SacRecord</code> class.
	 */
	protected MMJGeo2SacRecord makeGeo2SacDataRecordType() {
		return new MiSoundexGeo2SacRecord();
	}

	/**
	 * Make the Browse Key for the provided browse result string.
	 * <p>
	 * Converts the keyString to uppercase using toUpperCase; and makes the browse key
	 * from its collation key and first normalized character.
	 * </p>
	 */
	@Override
	protected MapMarkerIndexKey makeAlternateTypeBrowseKey(String alternateBrowseString, int sac) {
		
		String keyString = alternateBrowseString.toUpperCase();
		int[] collationKey = m_generator.getCollationKey(keyString);
		
		char c = 0;
		c = CHE_ScoringHelper.getFirstNormChar(keyString);
		return new MapMarkerBrowseMultiLevelIndexKey(sac, c, collationKey);
	}

	/**
	 * Make the Search Key for the provided combined search string.
	 */
	@Override
	protected MapMarkerIndexKey makeStreetSearchKey(Address address, int sac) {
		MiSoundexKey sndxKey = (MiSoundexKey) makeSoundexKey(address.getMainAddress());
		return sndxKey == null ? null : new MiSoundexStreetDataIndexKey(sac, sndxKey);
	}
	
	/**
	 * Checks whether the parsed address, reconstructed through <code>CHE_InternalCandidateAddress</code>,
	 * equals the original street string.
	 */
	public boolean canReassembleAddress(String original_street, Address parsed){
		String parsed_street = CHE_InternalCandidateAddress.reconstructAddress (
				new CHE_InternalCandidateAddress(parsed));
		boolean result = (parsed_street.equals(original_street));
		return result;
	}

	/**
	 * Convert intermediate segment data source record to  MMJ structure based segment record
	 */
	@Override
	protected MMJSegmentRecord convertSegmentRecord(ISegmentDataSourceRecord input, int sac, 
			boolean convertLeft, boolean convertRight) throws DataSourceException {

		MMJSegmentRecord record = super.convertSegmentRecord(input, sac, convertLeft, convertRight);
		return record;
	}

	/**
	 * Appends the house number to the street, separated by a space.
	 * Returns the street alone when there is no house number.
	 */
	@Override
	protected String makeMainAddressString(String street, String houseNumber) {
		if ( houseNumber == null ) return street;
		return street + " " +houseNumber;
	}

	/**
	 * <code>CHEBinaryDataProcessor</code> specific implementation of Address parsing method.
	 * <p>Extracts only the fields from the input ADDRESS other than MainAddress, AddressNumber</p> 
	 * @see StreetDataSourceRecordConvertorImpl#parseStreet 
	 */
	@Override
	protected Address parseStreet(Address input) {
			
		//Artificial Name is assigned, because, the parser requires a name to be assigned to parse. 
		input.setAreaName3("DummyTownName");
		
		// Make a note to go back to the passed in original main address value of the passed in Address
		String mainAddress = input.getMainAddress();
		// The main address must contain "100", otherwise indexOf returns -1 and substring throws;
		// the text before the appended "100" is kept to retry parsing without the number.
		String tempMainAddress = mainAddress.substring(0, mainAddress.lastIndexOf("100"));

		// May return null when parsing fails or is ambiguous; no parsed address is returned then.
		Address addr = this.privateParseStreet(input);
		if ( addr == null ) {
			input.setAreaName3(null);
			return null;
		}

		//If the parsed address does not contain the 100 as address number, try to parse only the other fields.		
		if ( addr.getAddressNumber() == null || !addr.getAddressNumber().equals("100") ) {
			addr.setMainAddress(tempMainAddress);
			addr.setPreThoroughfareType(null);
			addr.setPostThoroughfareType(null);
			addr.setPreAddress(null);
			addr.setPostAddress(null);
			addr.setAddressNumber((String)null);
			addr.setUnitType(null);
			addr.setUnitValue(null);		
			addr = this.privateParseStreet(addr);
			if ( addr == null ) {
				input.setAreaName3(null);
				return null;
			}
		}
		else if ( addr.getMainAddress() != null ) {
			addr.setAreaName3(null);
			return addr;
		}

		// A remaining address number goes to the post address, or becomes the main address when that is empty.
		if ( addr.getAddressNumber() != null && !StringUtils.isEmpty(addr.getMainAddress()) ){
			String mainAddr = addr.getMainAddress().trim();
			boolean flag = false;
			// Ends with flag true only when the trimmed main address is non-empty and made
			// entirely of digits, e.g. "12"; any other character gives false.
			for ( int i = 0; i < mainAddr.length(); i++ ) {
				if ( !CHE_AddressTerm.isDigit(mainAddr.charAt(i)) ) {
					flag = false;
					break;
				}
				flag = true;
			}
			
			String postAddr = addr.getPostAddress();
			postAddr = postAddr == null ? "" : postAddr;
			// A purely numeric main address drops the leftover number instead of appending it; the
			// post address is still set to at least "".
			if ( !flag )
				postAddr += " "+addr.getAddressNumber();
			addr.setPostAddress(postAddr);
			addr.setAddressNumber((ParsedNumber)null);
		}
		else if ( addr.getAddressNumber() != null) {
			// With no main address, the leftover number becomes the street name, e.g. a street
			// called "1".
			addr.setMainAddress( addr.getAddressNumber() );
			addr.setAddressNumber((ParsedNumber)null);
		}
		
		// Every path that reaches here ends with "100" as the house number, matching the input.
		if ( addr.getAddressNumber() == null )
			addr.setAddressNumber("100");

		// reset to null again as it wasn't there initially
		addr.setAreaName3(null);
			
		return addr;
	}
	
	/**
	 * Parses the given address.
	 * <p>Returns the single parse result, or null when parsing fails or does not give exactly one result.</p> 
	 */
	protected Address privateParseStreet(Address input) {
		
		Address parsedAddresses[];
		try {
			parsedAddresses = m_parser.parse(input, m_parserConstraints);
		} catch (ParserException PEx) {
			DataCreationLogger.getLogger().logInternalError(
				    "AbstractStreetDataSourceConvertor:: getParsedAddress(): Unable to parse street address: \n" +
				    input.getMainAddress() );
			DataCreationLogger.getLogger().logInternalError(PEx.getMessage());
			DataCreationLogger.getLogger().logStackTrace( PEx );
			return null;
		}
		
		// return the first parse, if it was a success
		if (parsedAddresses != null && parsedAddresses.length == 1 ) {
			return parsedAddresses[0];
		}		
		
		return null;
	}
	
	/**
	 * From the status of the input record, provide the correct oddEven value.
	 *
	 * @throws InvalidRangeStatusDataSourceException when the status is an unsupported struct field.
	 */
	protected int getOddEven(IRangeDataSourceRecord input) throws DataSourceException {
		int result ;

		// Point data sources skip status mapping and always get 0.
		if ( !m_bPointDataSource ) {
			String value = input.getStatus();

			// Status mapping: "0" and "1" give -1, "2" gives 2, "3" gives 1, "4" and "6" give 0,
			// "5" gives 5; 5 is treated below as the irregular type.
			if (value.equals("0") || value.equals("1")) {
				result = -1;
			} else if (value.equals("2")) {
				result = 2;
			} else if (value.equals("3")) {
				result = 1;
			} else if (value.equals("4")) {
				result = 0;
			} else if (value.equals("5")) {
				result = 5;
			}
			else if (value.equals("6")) {
				result = 0;
			} 
			else {
				// Any other status, including empty, rejects the range; a null status throws
				// NullPointerException instead.
				throw new InvalidRangeStatusDataSourceException(9,
						"The range will not be added as the range contains an unsupportedStruct field " +value);
			}
		} else {
			result = 0;
		}
		return result;
	}

	protected MMJRangeRecord makeRangeRecordType() {
		return new CHE_MMJRangeRecord();
	}

	/**
	 * Convert intermediate range data source record to  MMJ structure based range record
	 */
	@Override
	protected MMJRangeRecord convertRangeRecord(IRangeDataSourceRecord input, int sac) throws DataSourceException
	{
		MMJRangeRecord range = null;
		
		//Check that the range was correctly entered.
		if ( !m_bPointDataSource && (input.hasFrom() != input.hasTo()) ) 
			throw new DataSourceException( DataSourceException.UNMATCHED_FROM_TO );

		// A non-point range with no usable from/to yields no record, not an error.
		if ( !m_bPointDataSource &&  (!input.hasFrom() || !stringExists(input.getFrom()) 
				|| !input.hasTo() || !stringExists(input.getTo()) ) ) {		
			return null;		
		}
		
		String from = input.getFrom();
		String to = input.getTo();
		
		// An invalid range for a non-point source also returns null.
		if ( m_bPointDataSource || isValidRange( from, to ) ) 
		{
			range = this.makeRangeRecordType();
					
			range.setFromHouse(from);
			range.setToHouse(to);
			range.setOddEven( getOddEven(input) );
	        
	        if ( input.hasPlaceName() && stringExists( input.getPlaceName() ) ) {
	        	range.setPlaceName( input.getPlaceName() );
	        }
	        
			// set left / right side information
			if (input.isLeft()) {
				range.setLeft();
			} else {
				range.setRight();
			}
			
			//Populate Irregular house number array - if this is an irregular range.
			if (input instanceof IIntermediateRangeDataSourceRecord)
			{
				IIntermediateDataRecord[] dataRecordArray = 
					((IIntermediateRangeDataSourceRecord) input).getIntermediateRecordArray();
				if (dataRecordArray != null)
				{
					range.setIntermediateDataRecordArray(dataRecordArray);
				}
			}
			
			// Irregular type needs the house number list; without it the range falls back to 0 so
			// lookups still match.
			if ((range.getOddEven() == 5) && 
					(range.getIntermediateDataRecordArray() == null)) {
				if (m_logWrongStructTypeErrors) {
					DataCreationLogger.getLogger().logInternalError(
							"Input specified type as ODD_EVEN_IRREGULAR but " +
							"no irregular house numbers were loaded.  Range will be " +
							"treated as ODD_EVEN_BOTH."+
							" (sac="+sac+ ", isLeft="+input.isLeft()+ ", from="+
							input.getFrom()+ ", to="+input.getTo()+")");
				}
				//Reset the range with odd/even.
				range.setOddEven(0);						
			}
			
			// Runs after odd/even and side are final, so alternate items see the settled range.
			populateAlternateDataItems(range, input, sac);

			// a single-house range takes the point of the input record
			if (range.getFromHouse() != null && !range.getFromHouse().isEmpty()
					&& range.getFromHouse().equals(range.getToHouse())) {
				DirectPosition rangePoint = input.getPoint();
				if (rangePoint != null) {
					range.setPoint(rangePoint);
				}
			}

			// Additional fields are copied only when the record type supports them and reports
			// having some.
			if (input instanceof IAdditionalFieldsDataSourceRecord && ((IAdditionalFieldsDataSourceRecord)input).hasAdditionalFields()) {
				range.setAdditionalFields(((IAdditionalFieldsDataSourceRecord)input).getAdditionalFields());
			}
		}
		
		return range;
	}	
	
	/**
	 * Lists the possible main addresses of the input record.
	 * The 0th index corresponds to the input passed in, while all the subsequent indices
	 * represent valid alternates (which are only the variations of the input address).
	 * <p>In the first main address, if pre address is identified and if it is non empty, that pre address string
	 * prepended to the main address string is added as an alternate.
	 * </p>
	 */
	@Override	
	protected List getAllPossibleMainAddresses(IStreetDataSourceRecord input) throws DataSourceException{
		List list = super.getAllPossibleMainAddresses(input);
		if(list != null && !list.isEmpty()){
			Address parsed = (Address)list.get(0);
			if(parsed != null) {
				String pre = parsed.getPreAddress();
				if(!StringUtils.isEmpty(pre)){
					// The copy keeps every other parsed field; only the pre address is moved into
					// the main address so the alternate is not doubled.
					AddressImpl combined = new AddressImpl(parsed);
					String sep = " ";
					// A pre address ending in "-" is joined with no space, e.g. "St.-" and
					// "Gallen" give "St.-Gallen"; otherwise "Rue" and "Haute" give "Rue Haute".
					if(pre.endsWith("-"))
						sep = "";
					combined.setMainAddress(pre+sep+parsed.getMainAddress());
					combined.setPreAddress(null);
					// Appended after the inputs from the superclass, so index 0 remains the
					// original input address.
					list.add(combined);
				}
			}
			
		}
		return list;
	}
}
