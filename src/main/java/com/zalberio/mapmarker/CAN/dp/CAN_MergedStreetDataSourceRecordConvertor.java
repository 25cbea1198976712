/*
 * Converts Canadian merged street source records into binary street, segment, range and range-unit
 * records by overriding hooks of StreetDataSourceRecordConvertorImpl, which drives the conversion
 * and calls back into these methods. Street names become a list of candidate addresses built from
 * the base list, an optional on-disk alias file and up to four alternate names. Each candidate is
 * parsed through getParsedStreet behind a dummy house number 100 and then paired with its cleansed
 * form. Range and unit conversions copy Canadian attributes such as LDU, province and pbkey, and
 * attach alternate data items that index the record by place name, postal LDU or pbkey. Settings
 * read once in the constructor (alias path, reverse postal flag, parcel flag) are shared by all
 * later calls.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.CAN.dp.CANPost.index.StreetCrossReferenceCreateIndex;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MMJSegmentRecord;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MergedMMJStreetRecord;
import com.zalberio.mapmarker.CAN.dp.binary.DataEncoder;
import com.zalberio.mapmarker.CAN.dp.binary.index.AlternatePostalIndexKey;
import com.zalberio.mapmarker.CAN.dp.binary.index.StreetCrossReferenceIndexKey;
import com.zalberio.mapmarker.CAN.dp.merge.ICAN_MergedStreetDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.ICAN_RangeDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.ICAN_UnitDataSourceRecord;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataItem;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.utils.SeekableDataInputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**	CAN_MergedStreetDataSourceRecordConvertor
 *	This is the street data source record converter for the Canadian data.
 *  The records expected are ICAN_MergedStreetDataSourceRecord
 */

public class CAN_MergedStreetDataSourceRecordConvertor extends StreetDataSourceRecordConvertorImpl
{
	/**
	 * Property naming the directory that holds alias.jdr, the alias street names, and alias.jdx,
	 * the index into them; when the property is absent no alias lookup is done.
	 */
	private static final String STREET_ALIAS_PATH = "streetAliasPath";
    /**
     * Property whose value must be exactly "YES" to switch on parcel handling in
     * addRangesToSegment and convertRangeRecord.
     */
    private static final String PARCEL_DATA_KEY = "street_parcelData";
    // Key of the primary street name in an alias address's additional fields
    static final String STREET_PRIMARY = "streetPrimary";
	
	/**
	 * Alias name data file; it stays null when no alias path is configured, and
	 * getAllPossibleMainAddresses checks it before touching m_aliasIndex.
	 */
	private SeekableDataInputStream m_aliasStream;
	/**
	 * Index from the segment's left area name 1, a collation key of its left area name 3 and a
	 * collation key of the street name to offsets of alias names in m_aliasStream; it is opened
	 * together with the stream.
	 */
	private StreetCrossReferenceCreateIndex m_aliasIndex;
    /**
     * When true, range and unit records that have an LDU also get an alternate data item of type 1
     * keyed by the encoded LDU; it is set only when REVERSE_POSTAL_INDEX is exactly "YES",
     * compared case-sensitively.
     */
    private boolean m_bCreateReversePostalAlternates = false;
    private final boolean m_bIsParcelData;
    
	/**
	 * The flags are read first, then the alias data file and its index are opened only if the
	 * alias path property is set; a missing data file or an index that fails to open both surface
	 * as DataCreationException with code STREET_ALT_FILE, so construction fails.
	 */
	public CAN_MergedStreetDataSourceRecordConvertor(Soundex soundex, Properties dataProperties, CollationKeyGenerator keyGenerator, IParser streetParser, Constraints parserConstraints) throws DataCreationException
	{
		super(soundex,dataProperties,keyGenerator,streetParser, parserConstraints);
        m_bCreateReversePostalAlternates = "YES".equals(dataProperties.getProperty("REVERSE_POSTAL_INDEX"));
        m_bIsParcelData = "YES".equals(dataProperties.getProperty(PARCEL_DATA_KEY));
		
		String streetAliasPath = dataProperties.getProperty(STREET_ALIAS_PATH, null);
		if(streetAliasPath != null) {		
			try {
				m_aliasStream = new SeekableDataInputStream(
					new File(StringUtilities.appendToPath(streetAliasPath, "alias.jdr")));
			} catch(FileNotFoundException FNFEx) {
				throw new DataCreationException(DataCreationException.STREET_ALT_FILE, FNFEx);
			}
			m_aliasIndex = new StreetCrossReferenceCreateIndex();
			try {
				m_aliasIndex.open(StringUtilities.appendToPath(streetAliasPath, "alias.jdx"));
			} catch(IOException IOEx) {
				throw new DataCreationException(DataCreationException.STREET_ALT_FILE, IOEx);
			}
		}
	}
	
    // StreetDataSourceRecordConvertor overrides
    protected Address makePreParsedAddress(IStreetDataSourceRecord streetDataSourceRecord) throws DataSourceException
    {
        // Whatever area name 1 the base class derived is replaced with "QC" on each non-null
        // pre-parsed address; a null from the base is passed through unchanged.
        Address preParsedAddress = super.makePreParsedAddress(streetDataSourceRecord);
        
        if(preParsedAddress != null)
        {
            preParsedAddress.setAreaName1("QC");
        }
        return preParsedAddress;
    }

	/**
	 * Callers in this file prefix the name with "100 ", so a clean parse must come back with
	 * address number 100 and no unit type or value; anything else is treated as the parser
	 * misreading part of the name. The retry appends " APT 1" to the caller's own address object,
	 * so the input is changed and later log lines show the appended text.
	 */
	protected Address getParsedStreet(IStreetDataSourceRecord streetRecord, Address inputStreetAddress) throws DataSourceException{
		Address parsedAddress = parseStreet(inputStreetAddress);
		if(parsedAddress == null){
			DataCreationLogger.getLogger().logInternalError(
				"CAN_MergedStreetDataSourceRecordConvertor:: getParsedAddress(): Unable to parse street address: \n" + inputStreetAddress.getMainAddress());
			return null;
		} else {
        	// this is that nasty special case where the parser flips out and interprets
        	// unit stuff as fractional trailer stuff
        	if(parsedAddress.getMainAddress() == null || "100".equals(parsedAddress.getAddressNumber()) == false || 
                parsedAddress.getUnitValue() != null || parsedAddress.getUnitType() != null){

        		// The appended unit gives the parser an explicit unit to take; a result with
        		// number 100 and unit APT 1 is accepted and returned with that unit still set on
        		// it.
        		inputStreetAddress.setMainAddress(inputStreetAddress.getMainAddress() + " APT 1");
				parsedAddress = parseStreet(inputStreetAddress);
				if(parsedAddress == null){
					DataCreationLogger.getLogger().logInternalError(
						"CAN_MergedStreetDataSourceRecordConvertor:: getParsedAddress(): Unable to parse street address: \n" + inputStreetAddress.getMainAddress());
					return null;
				}
				
				// Reached only when the APT 1 retry still did not give number 100 with unit APT 1;
				// the one case rescued is where the unit came out right but part of the street
				// name became a fractional trailer on 100.
				if(parsedAddress.getMainAddress() == null || "100".equals(parsedAddress.getAddressNumber()) == false || 
					"1".equals(parsedAddress.getUnitValue()) == false || "APT".equals(parsedAddress.getUnitType()) == false){
					
					// If part of the street name was taken as a fractional trailer of the house number,
					// move that trailer back in front of the street name.
					if(parsedAddress.getMainAddress() == null || "APT".equals(parsedAddress.getUnitType()) == false ||
						"1".equals(parsedAddress.getUnitValue()) == false || parsedAddress.getAddressNumber() == null ||
						100 != parsedAddress.getParsedAddressNumber().getAddressNumber() ||
                        parsedAddress.getParsedAddressNumber().isFractionalTrailer() == false){
						
	            		DataCreationLogger.getLogger().logInternalError(
	                		"CAN_MergedStreetDataSourceRecordConvertor:: getParsedAddress(): Unable to parse street address: \n" + inputStreetAddress.getMainAddress());
	            		return null;
					} else {
						// For example, a trailer X with main address MAIN ST becomes main address
						// X MAIN ST with address number 100; the trailer and the name are joined
						// with a single space.
						DataCreationLogger.getLogger().logInternalError("Hand parsing " + inputStreetAddress);
						parsedAddress.setMainAddress(parsedAddress.getParsedAddressNumber().getAddressTrailer() + ' ' + parsedAddress.getMainAddress());
						parsedAddress.setAddressNumber("100");
						DataCreationLogger.getLogger().logInternalError("Hand parsing result: " + parsedAddress.toString());
					}
				}
			}
		}
		return parsedAddress;		
	}
	
	/**
	 * The result holds the base candidates, then parsed alias names from the alias file, then
	 * parsed alternates 1 to 4, after which cleanedAddresses inserts a cleansed copy after each
	 * entry that has one. The list returned by the base class is appended to in place, so it must
	 * be mutable.
	 */
	protected List getAllPossibleMainAddresses(IStreetDataSourceRecord streetRecord) throws DataSourceException
	{
		List addresses = super.getAllPossibleMainAddresses(streetRecord);
		
		if(m_aliasStream != null){
			// The key uses only the segment's left-side area names, so only aliases filed under
			// the left-side area are found.
			StreetCrossReferenceIndexKey keyToSearch = new StreetCrossReferenceIndexKey(
				streetRecord.getSegment().getLeftAreaName1(),
				m_generator.getCollationKey(streetRecord.getSegment().getLeftAreaName3()),
				m_generator.getCollationKey(streetRecord.getMainAddress()));
			try {
				MapMarkerIndexMultiValue resultValue = (MapMarkerIndexMultiValue)m_aliasIndex.search(keyToSearch);
				// A miss is retried once with accents stripped from the street name, so a name
				// stored with accents can still match an alias filed without them; the area name 3
				// key is not stripped.
				if(resultValue == null){
					// search for a stripped accents string
					keyToSearch = new StreetCrossReferenceIndexKey(
						streetRecord.getSegment().getLeftAreaName1(),
						m_generator.getCollationKey(streetRecord.getSegment().getLeftAreaName3()),
						m_generator.getCollationKey(StringUtils.stripAccents(streetRecord.getMainAddress())));
					resultValue = (MapMarkerIndexMultiValue)m_aliasIndex.search(keyToSearch);
				}
				if(resultValue != null){
					// Each index value holds one offset per alias name, and the stream is
					// repositioned before every read because each name is read from its own
					// offset.
					for(short position = 0; position < resultValue.getValueCount(); position++){
					
						m_aliasStream.seek(resultValue.getOffsetAt(position));
						String aliasStreetName = m_aliasStream.readUTF();
						
						Address aliasAddress = new AddressImpl();
						// The dummy house number 100 lets the street parser treat the bare alias
						// name as a full address line, which is what getParsedStreet checks for.
						aliasAddress.setMainAddress("100 " + aliasStreetName);
						Address parsedAliasAddress = getParsedStreet(streetRecord, aliasAddress);
						if(parsedAliasAddress != null){
							// Alias candidates are tagged with the primary street name so
							// createAlternateStreetRecord can record it on the resulting street
							// record; candidates from addAlternates carry no such tag.
							parsedAliasAddress.getAdditionalFields().put(STREET_PRIMARY, streetRecord.getMainAddress());
							addresses.add(parsedAliasAddress);
						} else {
							// An alias that cannot be parsed is reported on standard output rather
							// than through DataCreationLogger and is left out of the list.
							System.out.println("Unable to parse street: " + aliasStreetName);
						}
					}
				}
			} catch(IOException IOEx){
				// A failing index search, seek or read is rethrown as DataSourceException with
				// code ACCESS.
				throw new DataSourceException(DataSourceException.ACCESS, IOEx);
			}
		}
        
        addAlternates(addresses, streetRecord);
		return cleanedAddresses(addresses);
	}

    // Add alternate to possible alias list.
    private void addAlternates(List addresses, IStreetDataSourceRecord streetRecord) throws DataSourceException
    {
        // The cast requires the street record to be an ICAN_MergedStreetDataSourceRecord; any
        // other type fails here with ClassCastException. The four slots are checked in order 1 to
        // 4, and a slot is used only when it reports present and its value is non-null, so the
        // list holds zero to four names.
        ICAN_MergedStreetDataSourceRecord sr = (ICAN_MergedStreetDataSourceRecord)streetRecord;
        List<String> alternateNames = new ArrayList<String>();
        
        if(sr.hasAlternateStreet1())
        {
            String name = sr.getAlternateStreet1();
            if(name != null)
            {
                alternateNames.add(name);
            }
        }
        
        if(sr.hasAlternateStreet2())
        {
            String name = sr.getAlternateStreet2();
            if(name != null)
            {
                alternateNames.add(name);
            }
        }
        
        if(sr.hasAlternateStreet3())
        {
            String name = sr.getAlternateStreet3();
            if(name != null)
            {
                alternateNames.add(name);
            }
        }
        
        if(sr.hasAlternateStreet4())
        {
            String name = sr.getAlternateStreet4();
            if(name != null)
            {
                alternateNames.add(name);
            }
        }
        
        // Each name is parsed behind the dummy number 100 like the alias names; a parse failure is
        // logged and only that name is skipped.
        for(String name : alternateNames)
        {
            Address altAddr = new AddressImpl();
            altAddr.setMainAddress("100 " + name);
            Address parsedAddress = getParsedStreet(streetRecord, altAddr);
            if(parsedAddress != null)
            {
                addresses.add(parsedAddress);
            }
            else
            {
                DataCreationLogger dc = DataCreationLogger.getLogger();
                dc.logInternalError("Unable to parse: " + name);
            }
        }
    }
	
    
	/**
	 * A null or empty list is returned as the same object. Otherwise a new list is built in which
	 * each address is followed by its cleansed form when AddressUtils.cleanseAddress returns one:
	 * [A, B] where only B has a cleansed form B2 becomes [A, B, B2]. Duplicates are not removed.
	 */
	protected List cleanedAddresses(List addresses)
	{
        if((addresses == null) || (addresses.isEmpty()))
        {
            return addresses;
        }

        List allAddresses = new ArrayList();
        for(Iterator iterator = addresses.iterator(); iterator.hasNext();)
        {
            Address address = (Address)iterator.next();
            allAddresses.add(address);
            Address cleansedAddr = AddressUtils.cleanseAddress(address);
            if(cleansedAddr != null)
            {
                allAddresses.add(cleansedAddr);
            }
        }
        
        return allAddresses;
	}

    /**
     * The base record is adjusted in two steps: a CAN_REAL_MAIN_ADDRESS additional field, if
     * present, replaces the main address and is removed from the map, with the browse keys reset
     * to null at the same time; then a primary-name tag set by getAllPossibleMainAddresses is
     * copied onto the record.
     */
    protected MMJStreetRecord createAlternateStreetRecord(MMJStreetRecord streetRecord, IStreetDataSourceRecord inputStreetRecord, Address streetAddress) throws DataCreationException, DataSourceException
    {
        MMJStreetRecord altStreetRecord = super.createAlternateStreetRecord(streetRecord, inputStreetRecord, streetAddress);
        Address address = altStreetRecord.getAddress();
        if(address.hasAdditionalFields() == true)
        {
            HashMap map = address.getAdditionalFields();
            Object obj = map.get("CAN_REAL_MAIN_ADDRESS");
            if(obj != null)
            {
                address.setMainAddress((String)obj);
                map.remove("CAN_REAL_MAIN_ADDRESS"); 
                altStreetRecord.setBrowseKeys(null);
            }
        }
        // The tag is read from the candidate address passed in, not from the built record; the
        // cast relies on the record being the CAN_MergedMMJStreetRecord type that
        // makeStreetRecordType creates.
        if(streetAddress.getAdditionalFields().containsKey(STREET_PRIMARY) == true)
        {
            
            ((CAN_MergedMMJStreetRecord)altStreetRecord).setPrimaryName((String)streetAddress.getAdditionalFields().get(STREET_PRIMARY));
        }
        
        return altStreetRecord;
    }
	
	// MMJ type methods
	protected MMJStreetRecord makeStreetRecordType()
	{
		// These factories make the base converter build CAN-specific record classes; the downcasts
		// in createStreetRecord, convertSegmentRecord, addRangesToSegment, convertRangeRecord and
		// convertRangeUnitRecord rely on them.
		return new CAN_MergedMMJStreetRecord();
	}
	protected MMJSegmentRecord makeSegmentRecordType()
	{
		return new CAN_MMJSegmentRecord();
	}
	protected MMJRangeRecord makeRangeRecordType() { return new CAN_MergedRangeRecord();}

	protected MMJRangeUnitRecord makeRangeUnitRecordType()
	{
        return new CAN_MMJRangeUnitRecord();
	}
    
    // MMJStreet methods
    protected MMJStreetRecord createStreetRecord(IStreetDataSourceRecord streetDataSourceRecord, int leftSAC, int rightSAC) throws DataCreationException, DataSourceException
    {
        // Original name and delivery installation info are copied only for merged records that
        // report them present; any other record type keeps the base fields alone.
        CAN_MergedMMJStreetRecord streetRecord = (CAN_MergedMMJStreetRecord)super.createStreetRecord(streetDataSourceRecord, leftSAC, rightSAC);
        if(streetDataSourceRecord instanceof ICAN_MergedStreetDataSourceRecord)
        {
            ICAN_MergedStreetDataSourceRecord sr = (ICAN_MergedStreetDataSourceRecord)streetDataSourceRecord;
            if(sr.hasOriginalName() == true)
            {
                streetRecord.setOriginalName(sr.getOriginalName());
            }
            if(sr.hasDeliveryInstallationInfo() == true)
            {
                streetRecord.setDeliveryInstallationInfo(sr.getDeliveryInstallationInfo());
            }
        }
        
        return streetRecord;
    }
    
	// MMJSegment methods
	protected MMJSegmentRecord convertSegmentRecord(ISegmentDataSourceRecord inputSegmentRecord, int partSoundex, boolean convertLeft, boolean convertRight) throws DataSourceException{
		// A null from the base means the segment was not converted and is passed on. The DA, CMA,
		// CSD, CT and CD values are copied per side, only for the sides being converted and only
		// when the source reports them present.
		CAN_MMJSegmentRecord segmentRecord = (CAN_MMJSegmentRecord) super.convertSegmentRecord(inputSegmentRecord, partSoundex, convertLeft, convertRight);
		if(segmentRecord == null){
			return null;
		}
		
		// The input must also implement ICAN_SegmentDataSourceRecord, or this cast fails.
		ICAN_SegmentDataSourceRecord s = (ICAN_SegmentDataSourceRecord) inputSegmentRecord;
		if(convertLeft){
			if(s.hasLeftDA())
				segmentRecord.setLeftDA(s.getLeftDA());
			if(s.hasLeftCMA())
				segmentRecord.setLeftCMA(s.getLeftCMA());
			if(s.hasLeftCSD())
				segmentRecord.setLeftCSD(s.getLeftCSD());
			if(s.hasLeftCT())
				segmentRecord.setLeftCT(s.getLeftCT());
			if(s.hasLeftCD())
				segmentRecord.setLeftCD(s.getLeftCD());
		}
		if(convertRight){		
			if(s.hasRightDA())
				segmentRecord.setRightDA(s.getRightDA());
			if(s.hasRightCMA())
				segmentRecord.setRightCMA(s.getRightCMA());
			if(s.hasRightCSD())
				segmentRecord.setRightCSD(s.getRightCSD());
			if(s.hasRightCT())
				segmentRecord.setRightCT(s.getRightCT());
			if(s.hasRightCD())
				segmentRecord.setRightCD(s.getRightCD());
		}
		return segmentRecord;
	}


	/**
	 * The base adds the ranges first, so the parcel pass below sees the segment's complete range
	 * list.
	 */
	protected void addRangesToSegment(MMJSegmentRecord segmentRecord, ISegmentDataSourceRecord inputSegmentRecord, int partSoundex, boolean convertLeft, boolean convertRight) throws DataSourceException{
		super.addRangesToSegment(segmentRecord, inputSegmentRecord, partSoundex, convertLeft, convertRight);
        
        if(m_bIsParcelData)
        {
            // Parcel data: mark the segment as point house segment and drop the
            // range attributes of ranges that carry units.
            segmentRecord.setIsPointHouseSegment();
            Iterator it = segmentRecord.getRanges().iterator();
            while(it.hasNext())
            {
                // Ranges are cast to CAN_MergedRangeRecord, the type makeRangeRecordType creates;
                // ranges without units keep their attributes.
                CAN_MergedRangeRecord range = (CAN_MergedRangeRecord)it.next();
                if(range.getRangeUnits() != null)
                {
                    range.removeRangeAttributes();
                }
            }
        }
	}
	
	
	// MMJRange methods
	protected int getOddEven(IRangeDataSourceRecord inputRangeRecord) throws DataSourceException
	{
		// Status "0" maps to 2, status "1" to 1, and any other value or a missing status to 0; the
		// comparison is exact, so "01" or " 1" gives 0.
		if(inputRangeRecord.hasStatus()){
			if("0".equals(inputRangeRecord.getStatus())){
				return 2;
			} else if("1".equals(inputRangeRecord.getStatus())){
			   return 1;
			} else {
				return 0;
			}
		} else {
			// no status record
			return 0;
		}
	} 
    
    protected boolean isValidRange(String from, String to)
    {
        // CAN_MergedMMJStreetRecords require valid from and to...
        return stringExists(from) && stringExists(to);
    }
    
    protected MMJRangeRecord convertRangeRecord(IRangeDataSourceRecord inputRangeRecord, int partSoundex) throws DataSourceException
    {
        // A null from the base is passed on; leading zeros are trimmed before any Canadian
        // attribute is copied.
        CAN_MergedRangeRecord mmjRecord = (CAN_MergedRangeRecord) super.convertRangeRecord(inputRangeRecord, partSoundex);
        
        if(mmjRecord == null)
        {
            return null;
        }
        
        fixLeadingZeros(mmjRecord);
        
        ICAN_RangeDataSourceRecord canRange = (ICAN_RangeDataSourceRecord) inputRangeRecord;
        if (canRange.hasLDU()) {
            mmjRecord.setLDU(canRange.getLDU());
            
            // The reverse postal item is type 1, indexed by the part soundex plus DataEncoder's
            // encoding of the LDU, with no browse key; it exists only for ranges that have an LDU.
            if(m_bCreateReversePostalAlternates)
            {
                AlternateDataRecord alternateRecord = new AlternateDataRecord();
                alternateRecord.setAlternateDataID(mmjRecord.getLDU());
                MapMarkerIndexKey indexKey = new AlternatePostalIndexKey(partSoundex, DataEncoder.encodeLDU(mmjRecord.getLDU()));
                mmjRecord.addAlternateDataItem(new AlternateDataItem((byte) 1, alternateRecord, indexKey, null));
            }
        }
        
        if (canRange.hasProvince()) {
            mmjRecord.setProvince(canRange.getProvince());
        }
        if (canRange.hasMunicipality()) {
            mmjRecord.setMunicipality(canRange.getMunicipality());
        }
        if(canRange.hasRouteServiceType())
        {
            mmjRecord.setRouteServiceType(canRange.getRouteServiceType());
        }
        if(canRange.hasRouteServiceNumber())
        {
            mmjRecord.setRouteServiceNumber(canRange.getRouteServiceNumber());
        }
        // In parcel mode the source point is stored on the range, matching addRangesToSegment,
        // which marks the segment as a point house segment.
        if(m_bIsParcelData)
        {
            mmjRecord.setPoint(inputRangeRecord.getPoint());
        }
        // Besides being stored, a non-null pbkey is indexed by a type 2 alternate item with a
        // plain string key; in this class type 0 items carry place names, type 1 postal LDUs and
        // type 2 pbkeys.
        if(canRange.hasPbkey())
        {
            mmjRecord.setPbkey(canRange.getPbkey());
            String pbKey = canRange.getPbkey();
            if(pbKey != null)
            {
                MiStringIndexKey pbKeyIndex = new MiStringIndexKey(pbKey);
                AlternateDataRecord adr = new AlternateDataRecord();
                adr.setAlternateDataID(pbKey);
                AlternateDataItem adi = new AlternateDataItem((byte) 2,adr,pbKeyIndex,null);
                mmjRecord.addAlternateDataItem(adi);
            }
        }
        if(canRange.hasRecordType())
        {
           	mmjRecord.setRecordType(canRange.getRecordType());
		}
        if(canRange.hasLocationCode())
        {
            mmjRecord.setLocationCode(canRange.getLocationCode());
        }
        if(canRange.hasBuildingTypeIndicator())
        {
            mmjRecord.setBuildingTypeIndicator(canRange.getBuildingTypeIndicator());
        }
        // The flag is only ever set to true here, so an absent or false source flag leaves the
        // record's default.
        if(canRange.hasSynthLDUFlag() && canRange.getSynthLDUFlag())
        {
           	mmjRecord.setSynthLDUFlag(true);
        }
        
        return mmjRecord;
    }
    
    /**
     * Only ends that report leading zeros are rewritten, each rebuilt from its combined address
     * number string, so any prefix or suffix text in it is kept.
     */
    private void fixLeadingZeros(MMJRangeRecord mmjRecord)
    {
        if(mmjRecord.getFromHouse() != null && mmjRecord.getFromHouse().addressNumberLeadingZeros() > 0)
        {
            mmjRecord.setFromHouse(fixLeadingZeros(mmjRecord.getFromHouse().getCombinedAddressNumber()));
        }
        if(mmjRecord.getToHouse() != null && mmjRecord.getToHouse().addressNumberLeadingZeros() > 0)
        {
            mmjRecord.setToHouse(fixLeadingZeros(mmjRecord.getToHouse().getCombinedAddressNumber()));
        }
    }
    
    /**
     * Skips leading '0' characters but stops one short of the end, so at least one character
     * remains: "0042A" becomes "42A" and "000" becomes "0". An empty string returns empty, and a
     * null argument throws NullPointerException at toCharArray.
     */
    public String fixLeadingZeros(String combinedAddr)
    {
        char[] chars = combinedAddr.toCharArray();
        int index = 0;
        for(index = 0;index < combinedAddr.length() - 1; index++)
        {
            if(chars[index] != '0')
            {
                break;
            }
        }
        return String.valueOf(chars,index,combinedAddr.length() - index); 
    }
    
    /**
     * Only a non-null place name produces an item: type 0, indexed by a multi-level key of the
     * part soundex and the place name's soundex, with a browse key from
     * makeAlternateTypeBrowseKey.
     */
    protected void populateAlternateDataItems(MMJRangeRecord mmjRecord, IRangeDataSourceRecord inputRangeRecord, int partSoundex) throws DataSourceException
    {
        if(mmjRecord.getPlaceName() != null)
        {
            String placeName = mmjRecord.getPlaceName();
            AlternateDataRecord altPlaceRecord = new AlternateDataRecord();
            altPlaceRecord.setAlternateDataID(placeName);
            ISoundexKey placeSoundex = super.makeSoundexKey(placeName);
            if(placeSoundex == null)
            {
                DataCreationLogger.getLogger().logInternalError("Unable to create range soundex for: " + placeName);
                // When no soundex key can be made, the item is skipped after logging and the range
                // itself is still kept.
                return;
            }
            // The cast relies on makeSoundexKey returning an MiSoundexKey.
            MapMarkerIndexKey altPlaceKey = new MapMarkerStreetMultiLevelIndexKey(partSoundex, (MiSoundexKey)placeSoundex);
            MapMarkerIndexKey browseKey = makeAlternateTypeBrowseKey(placeName, partSoundex);
            mmjRecord.addAlternateDataItem(new AlternateDataItem((byte) 0, altPlaceRecord, altPlaceKey, browseKey));
        }
    }
    
// MMJRangeUnit methods
	protected boolean isValidUnit(String lowUnit, String highUnit, String uType)
	{
        // Only null ends are rejected; empty strings pass and the unit type is not consulted.
        if(lowUnit == null || highUnit == null)
        {
            return false;            
        }
        else
        {
             return true;
        }
	}
	
	/**
	 * Units whose low and high values cannot be made compatible are dropped by returning null
	 * after logging; a compatible pair is then ordered so low compares no higher than high.
	 */
	protected MMJRangeUnitRecord convertRangeUnitRecord(IUnitDataSourceRecord inputUnitRecord, int partSoundex) throws DataSourceException
	{
		CAN_MMJRangeUnitRecord unitRecord = (CAN_MMJRangeUnitRecord) super.convertRangeUnitRecord(inputUnitRecord, partSoundex);
		
		if(unitRecord == null)
		{
			return null;
		}
        
        ParsedNumber lowUnit = new ParsedNumber(unitRecord.getLowUnit());
        ParsedNumber highUnit = new ParsedNumber(unitRecord.getHighUnit());
        
        if(areCompatibleNumbers(lowUnit, highUnit) == false)
        {
             // With equal field counts fixUnit, which only adds a prefix or suffix to the side
             // with fewer fields, cannot help, so the pair is skipped at once.
             if(lowUnit.getNumFields() == highUnit.getNumFields())
             {
                DataCreationLogger.getLogger().logInternalError("Unit values have same number of fields, but they are not the same fields, SKIPPING...  Low: "
                    + unitRecord.getLowUnit() + "\thigh: " + unitRecord.getHighUnit());
                return null;
             }
             
             // fixUnit adds at most one field, so a gap of two or more fields cannot be closed.
             if(Math.abs(lowUnit.getNumFields() - highUnit.getNumFields()) > 1)
             {
                DataCreationLogger.getLogger().logInternalError("Unit values to dissimilar, SKIPPING...  Low: "
                    + unitRecord.getLowUnit() + "\thigh: " + unitRecord.getHighUnit());
                return null;
             }
             
             // try to make the unit values compatible
             fixUnit(unitRecord, lowUnit, highUnit);
             // The values are parsed again from the patched strings because fixUnit edits the
             // record, not these ParsedNumber objects.
             lowUnit = new ParsedNumber(unitRecord.getLowUnit());
             highUnit = new ParsedNumber(unitRecord.getHighUnit());
             if(areCompatibleNumbers(lowUnit, highUnit) == false)
             {
                DataCreationLogger.getLogger().logInternalError("Attempted to fix but failed\tlow: " + unitRecord.getLowUnit() + "\thigh: " + unitRecord.getHighUnit() +
                    "\tSKIPPING...");
                return null;
             }
        }

        // The swap writes each side's combined address number from its parse, so the stored values
        // are the parsed combined forms.
        if(lowUnit.compareTo(highUnit) > 0)
        {
            unitRecord.setLowUnit(highUnit.getCombinedAddressNumber());
            unitRecord.setHighUnit(lowUnit.getCombinedAddressNumber());
        }
        
        // LDU, reverse postal item and pbkey item follow the same rules as in convertRangeRecord;
        // the input must implement ICAN_UnitDataSourceRecord or the cast fails.
        ICAN_UnitDataSourceRecord canUnit = (ICAN_UnitDataSourceRecord) inputUnitRecord;
        if (canUnit.hasLDU()) {
            unitRecord.setLDU(canUnit.getLDU());
            
            if(m_bCreateReversePostalAlternates)
            {
                AlternateDataRecord alternateRecord = new AlternateDataRecord();
                alternateRecord.setAlternateDataID(unitRecord.getLDU());
                MapMarkerIndexKey indexKey = new AlternatePostalIndexKey(partSoundex, DataEncoder.encodeLDU(unitRecord.getLDU()));
                unitRecord.addAlternateDataItem(new AlternateDataItem((byte) 1, alternateRecord, indexKey, null));
            }
        }

        if(canUnit.hasPbkey())
        {
            unitRecord.setPbkey(canUnit.getPbkey());
            
            String pbKey = canUnit.getPbkey();
            if(pbKey != null)
            {
                MiStringIndexKey pbKeyIndex = new MiStringIndexKey(pbKey);
                AlternateDataRecord adr = new AlternateDataRecord();
                adr.setAlternateDataID(pbKey);
                AlternateDataItem adi = new AlternateDataItem((byte) 2,adr,pbKeyIndex,null);
                unitRecord.addAlternateDataItem(adi);
            }
        }

        
        if(canUnit.hasSynthLDUFlag() && canUnit.getSynthLDUFlag())
        {
           	unitRecord.setSynthLDUFlag(true);
        }

		return unitRecord;
	}
    
    /**
     * Mirrors the range version: a non-null place name gives a type 0 item with a multi-level
     * soundex key and a browse key, and a place name without a soundex key is logged and skipped
     * while the unit is kept.
     */
    protected void populateAlternateDataItems(MMJRangeUnitRecord unit, IUnitDataSourceRecord inputRangeUnitRecord, int partSoundex) throws DataSourceException
    {
        if(unit.getPlaceName() != null)
        {
            String placeName = unit.getPlaceName();
            AlternateDataRecord altPlaceRecord = new AlternateDataRecord();
            altPlaceRecord.setAlternateDataID(placeName);
            ISoundexKey placeSoundex = super.makeSoundexKey(placeName);
            if(placeSoundex == null)
            {
                DataCreationLogger.getLogger().logInternalError("Unable to create unit soundex for: " + placeName);
                return;
            }
            MapMarkerIndexKey altPlaceKey = new MapMarkerStreetMultiLevelIndexKey(partSoundex, (MiSoundexKey)placeSoundex);
            MapMarkerIndexKey browseKey = makeAlternateTypeBrowseKey(placeName, partSoundex);
            unit.addAlternateDataItem(new AlternateDataItem((byte) 0, altPlaceRecord, altPlaceKey, browseKey));
        }

    }

    

    /**
     * Two pure numeric values are always compatible. Otherwise every structural flag (field count,
     * presence of prefix, suffix and trailer, each separator, address and suffix number,
     * hyphenation) must match, and then at most one of the nine compared values may differ. Two
     * units of the same shape that differ only in address number give count 1 and pass; if their
     * prefixes also differ, count reaches 2 and they fail.
     */
    private boolean areCompatibleNumbers(ParsedNumber lowUnit, ParsedNumber highUnit)
    {
        if(lowUnit.isPureNumeric() && highUnit.isPureNumeric())
        {
            return true;
        }
        if(lowUnit.getNumFields() != highUnit.getNumFields())
        {
            return false;
        }
        
        if(lowUnit.hasAddressPrefix() != highUnit.hasAddressPrefix())
        {
            return false;
        }

        if(lowUnit.hasAddressSuffix() != highUnit.hasAddressSuffix())
        {
            return false;
        }
        if(lowUnit.hasAddressTrailer() != highUnit.hasAddressTrailer())
        {
            return false;
        }
        if(lowUnit.hasNumberSeparator() != highUnit.hasNumberSeparator())
        {
            return false;
        }
        if(lowUnit.hasPrefixSeparator() != highUnit.hasPrefixSeparator())
        {
            return false;
        }
        if(lowUnit.hasSeparator() != highUnit.hasSeparator())
        {
            return false;
        }
        if(lowUnit.hasSuffixSeparator() != highUnit.hasSuffixSeparator())
        {
            return false;
        }
        if(lowUnit.hasTrailerSeparator() != highUnit.hasTrailerSeparator())
        {
            return false;
        }
        if(lowUnit.getAddressNumberExists() != highUnit.getAddressNumberExists())
        {
            return false;
        }
        if(lowUnit.getSuffixNumberExists() != highUnit.getSuffixNumberExists())
        {
            return false;
        }
        if(lowUnit.isHyphenatedNumber() != highUnit.isHyphenatedNumber())
        {
            return false;
        }
        // Differences are counted rather than returned at the first one, so a pair that differs in
        // exactly one component is still accepted.
        int count = 0;
        if(lowUnit.getAddressNumber() != highUnit.getAddressNumber())
        {
            count++;
        }
        if(lowUnit.getAddressPrefix().equals(highUnit.getAddressPrefix()) == false)
        {
            count++;
        }
        if(lowUnit.getAddressSuffix().equals(highUnit.getAddressSuffix()) == false)
        {
            count++;
        }
        if(lowUnit.getAddressTrailer().equals(highUnit.getAddressTrailer()) == false)
        {
            count++;
        }
        if(lowUnit.getSuffixNumber() != highUnit.getSuffixNumber())
        {
            count++;
        }
        
        if(lowUnit.getNumberSeparator().equals(highUnit.getNumberSeparator()) == false)
        {
            count++;
        }
        if(lowUnit.getPrefixSeparator().equals(highUnit.getPrefixSeparator()) == false)
        {
            count++;
        }
        if(lowUnit.getSuffixSeparator().equals(highUnit.getSuffixSeparator()) == false)
        {
            count++;
        }
        if(lowUnit.getTrailerSeparator().equals(highUnit.getTrailerSeparator()) == false)
        {
            count++;
        }
        if(count > 1)
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    
    /**
     * Patches only the side with fewer fields by copying from the other side: a missing prefix is
     * prepended directly with no separator, otherwise a missing suffix is appended. If neither
     * applies nothing changes and the recheck in convertRangeUnitRecord rejects the pair. For
     * example, low 5 and high 12A, where A is high's suffix and low has none, gives low 5A.
     */
    private void fixUnit(MMJRangeUnitRecord unitRecord, ParsedNumber lowUnit, ParsedNumber highUnit)
    {
        if(lowUnit.getNumFields() < highUnit.getNumFields())
        {
            if(highUnit.hasAddressPrefix() && lowUnit.hasAddressPrefix() == false)
            {
                unitRecord.setLowUnit(highUnit.getAddressPrefix() + unitRecord.getLowUnit());
            }
            else if(highUnit.hasAddressSuffix() && lowUnit.hasAddressSuffix() == false)
            {
                unitRecord.setLowUnit(unitRecord.getLowUnit() + highUnit.getAddressSuffix());
            }
        }
        else
        {
            // Reached when low has more fields; equal counts never get here because
            // convertRangeUnitRecord skips them before calling fixUnit.
            if(lowUnit.hasAddressPrefix() && highUnit.hasAddressPrefix() == false)
            {
                unitRecord.setHighUnit(lowUnit.getAddressPrefix() + unitRecord.getHighUnit());
            }
            else if(lowUnit.hasAddressSuffix() && highUnit.hasAddressSuffix() == false)
            {
                unitRecord.setHighUnit(unitRecord.getHighUnit() + lowUnit.getAddressSuffix());
            }
        }
    }
}
