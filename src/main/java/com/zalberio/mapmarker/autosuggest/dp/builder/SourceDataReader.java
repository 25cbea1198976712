/*
 * Loads raw address records through a configurable RawDataReader and converts each into a
 * SimpleStreetAddress. Each address is grouped under an area ID derived from area-name and
 * postcode fields, and addresses are served back one area at a time. load runs a fixed sequence:
 * init, read configuration, register additional field types, build the reader, create two
 * temporary files, stream every record through processData, then commit and close. During loading
 * each address is appended to a temporary address stream, and its offset is prepended to a
 * per-area chain stored in a disk B-tree keyed by area ID. Afterwards getAddressIterator reads one
 * area's addresses back from those offsets, merges addresses with equal fields and their ranges,
 * and stamps each with an AddressPtr.
 */
package com.zalberio.mapmarker.autosuggest.dp.builder;

import com.zalberio.mapmarker.autosuggest.dp.AddressPtr;
import com.zalberio.mapmarker.autosuggest.dp.ISourceDataReader;
import com.zalberio.mapmarker.autosuggest.dp.InternalSimpleAddress;
import com.zalberio.mapmarker.autosuggest.dp.SimpleRange;
import com.zalberio.mapmarker.autosuggest.dp.SimpleStreetAddress;
import com.zalberio.mapmarker.autosuggest.dp.SimpleUnit;
import com.zalberio.mapmarker.autosuggest.exception.CGGELevelException;
import com.zalberio.mapmarker.autosuggest.exception.DataFetchException;
import com.zalberio.mapmarker.autosuggest.utils.AbstractReadOnlyIterator;
import com.zalberio.mapmarker.autosuggest.utils.GeomUtil;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.builder.InvalidFieldMappingException;
import com.zalberio.mapmarker.cgge.dp.builder.InvalidPropertyException;
import com.zalberio.mapmarker.cgge.dp.builder.RawDataReader;
import com.zalberio.mapmarker.cgge.utils.ArrayUtils;
import com.zalberio.mapmarker.cgge.utils.ListUtils;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.PropertiesUtil;
import com.zalberio.mapmarker.cgge.utils.index.DiskBTree;
import com.zalberio.mapmarker.cgge.utils.io.DataStreamFactory;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataStream;
import com.zalberio.mapmarker.cgge.utils.io.IDataItem;
import com.zalberio.mapmarker.cgge.utils.io.IOUtil;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements ISourceDataReader both by building the per-area index and by answering reads from it;
 * getAddressIterator and getAreaIDs dereference the map and stream that load creates, so reads
 * work only after load has run.
 */
public class SourceDataReader implements ISourceDataReader{

    public static final String KEY_READER_CLASS = "dataReader";
    /**
     * Area ID given to any address whose area key string is empty; generated IDs start one above
     * it, at 101.
     */
    public static final int DEFAULT_AREA_ID = 100;

    public static final String KEY_UNIT_ADDITIONAL_FIELDS = "UnitAdditionalFields";
    public static final String KEY_RANGE_ADDITIONAL_FIELDS = "RangeAdditionalFields";
    public static final String KEY_STREET_ADDITIONAL_FIELDS = "StreetAdditionalFields";
    public static final String KEY_POSTAL_ADDITIONAL_FIELDS = "PostalAdditionalFields";
    public static final String KEY_DATA_TYPE = "dictionaryType";
    public static final String KEY_IS_CUSTOM_DICTIONARY = "userDictionary";
    public static final String KEY_DATA_LANGUAGE = "dataLanguage";

    public static final String KEY_DATA_TYPE_STREET = "street";
    public static final String KEY_DATA_TYPE_POI = "poi";
    public static final String KEY_SUPPORTED_COUNTRIES = "supportedCountries";

    private RawDataReader internalReader = null;

    public static Logger logger = LoggerFactory.getLogger(SourceDataReader.class);

    /**
     * Field keys, in order, whose first values are concatenated into the area key string; init
     * sets them to four area-name fields and the postcode.
     */
    private int[] areasForAreaID = null;
    private int nextAreaID = 101;
    /**
     * Maps each distinct area key string to its generated ID so that repeated areas reuse one ID;
     * it stays in memory for the whole load.
     */
    private Map<String, Integer> uniqueAreaMap = null;
    /**
     * Field ID to field name for every field that carried a value or was configured as additional;
     * the first name registered for an ID is kept.
     */
    private Map<Integer, String> dataFields = null;
    /**
     * Area ID to the head of a linked chain of byte offsets into tempAddrFile, one offset per
     * address written for that area.
     */
    private Map<IntKey, OffsetLink> areaToAddrOffsetMap;
    private ICGGEDataStream tempAddrFile;
    /**
     * 0 for a street dictionary, 1 for a poi dictionary, as parsed by getDataTypeFromConfig.
     */
    private int dataType;
    private boolean isCustomData;
    /**
     * Text searched by processData for each record's country; when equal to country, no filtering
     * happens.
     */
    private String supportedCountries;
    private String country;
    private String language;
    /**
     * Additional field types by name; passed to the reader and returned by getAdditionalFields.
     */
    private Map<String, FieldType> additionalFieldsMap = null;

    /**
     * Resets per-load state; load calls it first because processAdditionalFields registers names
     * into dataFields, which must already exist.
     */
    protected void init(){
        //-- initialise areaId fields
        dataFields = new HashMap<Integer, String>(10);
        additionalFieldsMap = new HashMap<String, FieldType>(10);
        uniqueAreaMap = new HashMap<String, Integer>(1000);
        // Restarting at 101 keeps generated IDs distinct from DEFAULT_AREA_ID.
        nextAreaID = 101;

        int[] areasForAreaID = new int[]{
            FieldType.AREA_NAME_1_FIELD_TYPE.getKey(),
            FieldType.AREA_NAME_2_FIELD_TYPE.getKey(),
            FieldType.AREA_NAME_3_FIELD_TYPE.getKey(),
            FieldType.AREA_NAME_4_FIELD_TYPE.getKey(),
            FieldType.POST_CODE_FIELD_TYPE.getKey()
        };
        // The order of these keys fixes the concatenation order in makeAreaCodeString, so
        // reordering them changes every generated area key.
        setAreasForAreaID(areasForAreaID);
    }

    public void load(Properties dataProp) throws InvalidPropertyException,
        CGGELevelException, IOException, IllegalAccessException, InstantiationException {
        init();

        logger.info("Loading source data and creating temp files");

        String outPath = DataBuilder.getRequiredPropertyValue(dataProp, "outputPath");
        country=dataProp.getProperty("country");
        // When supportedCountries is absent it defaults to country, which sends processData down
        // the branch that keeps every record.
        setSupportedCountries(dataProp.getProperty(KEY_SUPPORTED_COUNTRIES,country));
        // The data type must be set before processAdditionalFields, which adds the CategoryID
        // field only for poi data.
        setDataType(getDataTypeFromConfig(dataProp));
        this.isCustomData = getCustomDataFlag(dataProp);
        this.language = dataProp.getProperty(KEY_DATA_LANGUAGE, "");
        additionalFieldsMap = processAdditionalFields(dataProp);
        // The reader is given the additional field types before it loads data (see getReader), and
        // it is stored so finaliseDataLoading can close it.
        RawDataReader internalReader = getReader(dataProp, additionalFieldsMap);  //--dataProp - datasource config file,
        //(additionalFields - custom fields)
        setInternalReader(internalReader);
        // Both the offset map and the address stream must exist before processData, which writes
        // into them; finaliseDataLoading then commits the map.
        createAreaToAddressOffsetMap(outPath);
        createTempAddressFile(outPath);
        processData(internalReader, getAreaToAddrOffsetMap(), getTempAddressStream());
        finaliseDataLoading();

        logger.info("Loading source data and creating temp files completed");
    }

    /**
     * close readers, commit changes, etc.
     * @throws IOException
     */
    void finaliseDataLoading() throws IOException{
        // The setter accepts any Map, so commit runs only when the map is the disk B-tree made by
        // createAreaToAddressOffsetMap.
        Map<IntKey, OffsetLink> map= getAreaToAddrOffsetMap();
        if (map instanceof DiskBTree){
            ((DiskBTree)map).commit();
        }
        // Only the reader is closed; the temporary address stream stays open because
        // getAddressIterator reads from it later.
        getInternalReader().close();
    }

    RawDataReader getInternalReader() {
        return internalReader;
    }

    void setInternalReader(RawDataReader rawDataReader) {
        this.internalReader = rawDataReader;
    }


    boolean getCustomDataFlag(Properties dataProp){
        // Defaults to false when userDictionary is absent.
        return PropertiesUtil.getBooleanPropertyValue(dataProp,KEY_IS_CUSTOM_DICTIONARY, false);
    }

    // 0 = street dictionary, 1 = poi dictionary
    protected int getDataTypeFromConfig(Properties dataProp) throws InvalidPropertyException {
        // A missing or empty dictionaryType yields 0; matching ignores case, so "POI" gives 1,
        // while any other text such as "shop" throws.
        int dataType = 0;
        String strDataType = dataProp.getProperty(KEY_DATA_TYPE);
        if (!MMUtils.isEmpty(strDataType)) {
            if (KEY_DATA_TYPE_STREET.equalsIgnoreCase(strDataType)) {
                dataType = 0;
            } else if (KEY_DATA_TYPE_POI.equalsIgnoreCase(strDataType)) {
                dataType = 1;
            } else {
                throw new InvalidPropertyException("Invalid dictionary type in property file :" +
                        strDataType);
            }
        }
        return dataType;
    }

    protected void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getDataType() {
        return dataType;
    }

    @Override
    public boolean isCustomData() {
        return isCustomData;
    }

    /**
     *
     * @param reader data from input file (dataProp was used)
     * @param areaOffsetMap to store offsets by AreaID for records
     * @param addrFile data streamer
     * @throws IOException On IO Error.
     */
    protected void processData(final RawDataReader reader, final Map<IntKey, OffsetLink> areaOffsetMap,
                               final ICGGEDataStream addrFile) throws IOException {
        int processed = 0;
        ProgressLogger progressLogger = new ProgressLogger(logger, 100000, "\t processed", null);

        String wgs84Name = "epsg:4326";
        CoordTransform transformer = null;
        // Coordinates are reprojected only when the reader reports a non-empty coordinate system
        // other than epsg:4326; otherwise transformer stays null and coordinates are written as
        // read.
        String datum = reader.getCoordSysString();
        if (datum != null && datum.length() > 0 && !wgs84Name.equals(datum)) {
            transformer = new CoordTransform(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(datum), CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(wgs84Name));
        }

        // The outer loop walks the reader's file sets; the inner loop drains each set until
        // getNextRecord returns null.
        while (reader.loadNextFileSet()) {
            RawAddress rawAddress = null;
            while ((rawAddress = reader.getNextRecord()) != null) {
                if (transformer != null) {
                    DirectPosition[] coordList = rawAddress.getCoordinates();
                    if (coordList != null && coordList.length > 0) {
                        for (int i = 0; i < coordList.length; i++) {
                            // Each position is passed as both source and target, so it is
                            // transformed in place before the array is set back on the record.
                            transformer.transform(coordList[i], coordList[i]);
                        }
                    }
                    rawAddress.setCoordinates(coordList);
                }
                //adding it for MULTIPLE COUNTRY Scenario
                if(!country.equals(supportedCountries)) {
                    // Reached when country differs from supportedCountries: a record is kept only
                    // if its COUNTRY value occurs as a substring of supportedCountries, so with
                    // "USA,CAN" a record with "CAN" is written and one with no country field is
                    // skipped.
                    AddressFieldValue value=rawAddress.getField(FieldType.COUNTRY_FIELD_TYPE);
                    if(value!=null && value.getFieldValue()!=null && supportedCountries.indexOf(value.getFieldValue())>-1) processed=dataProcess(areaOffsetMap, addrFile, processed, progressLogger, rawAddress);
                }
                else{
                    processed=dataProcess(areaOffsetMap, addrFile, processed, progressLogger, rawAddress);
                }
            }
        }
        // The count covers only records that passed the country filter.
        logger.info("\ttotal " + processed + " records (left + right) processed");

    }

    /**
     * Writes one record and returns the incremented count; callers must assign the result back to
     * keep the running total.
     */
    private int dataProcess(Map<IntKey, OffsetLink> areaOffsetMap, ICGGEDataStream addrFile, int processed,
							ProgressLogger progressLogger, RawAddress rawAddress) throws IOException {
		convertAndWrite(rawAddress, areaOffsetMap, addrFile);

		processed++;
		progressLogger.logProgress(processed);
		return processed;
	}

    /**
     * The area ID is computed from the converted address, so it uses the normalised field lists
     * rather than the raw record.
     */
    protected void convertAndWrite(RawAddress rawAddress,
        Map<IntKey, OffsetLink> areaMap, ICGGEDataStream addrStream)
        throws IOException {

        SimpleStreetAddress streetAddr = convert(rawAddress);

        //-- get areaID for InternalSimpleStreetAddress object---------
        int areaID = getAreaID(streetAddr);
        writeAddressAndSetOffset(streetAddr, areaID, addrStream, areaMap);
    }

    protected void writeAddressAndSetOffset(SimpleStreetAddress streetAddr,
        int areaID, ICGGEDataStream addrStream,
        Map<IntKey, OffsetLink> areaMap) throws IOException {
        // The position returned by seekEnd is taken as this address's offset before the address is
        // written there.
        long offset = addrStream.seekEnd();
        streetAddr.write(addrStream);
        OffsetLink newOffsetLink = new OffsetLink(offset);
        IntKey areaIDKey = new IntKey(areaID);
        // The area's existing chain is placed behind the new link, so each put replaces the stored
        // chain with one a link longer, newest first; addresses written at offsets 0, 40 and 95 in
        // one area give the chain 95, 40, 0.
        OffsetLink link = areaMap.get(new IntKey(areaID));
        if (link != null) {
            newOffsetLink.next = link;
        }
        areaMap.put(areaIDKey, newOffsetLink);
    }

    /**
     * Builds a street address with at most one range, which holds at most one unit; copyFields
     * distributes the raw fields before the validity checks, because both checks look at the
     * copied fields.
     */
    protected SimpleStreetAddress convert(RawAddress addr) {
        SimpleStreetAddress internalAddr = new SimpleStreetAddress();
        SimpleRange range = makeRange(addr);
        SimpleUnit unit = makeUnit(addr);
        copyFields(addr, internalAddr, range, unit);

        // A unit is kept only with a unit value or unit-level fields; a valid unit is still
        // dropped if its range then fails isValidRange.
        if (isValidUnit(unit)) {
            range.addUnit(unit);
        }
        if (isValidRange(range)) {
            internalAddr.addRange(range);
        }
        // Bounds come from the raw record's coordinates, which processData has already reprojected
        // when needed.
        internalAddr.setBounds(GeomUtil.getBounds(addr.getCoordinates()));
        return internalAddr;
    }

    private boolean isValidUnit(SimpleUnit unit) {
        return unit.getUnit() != null || unit.getFieldCount() > 0;
    }

    protected SimpleUnit makeUnit(RawAddress addr) {
        SimpleUnit unit = new SimpleUnit();
        // The unit value comes only from UNIT_INFO; isUnitLevel keeps that field out of the unit's
        // field map.
        if (!addr.isEmpty(FieldType.UNIT_INFO_FIELD_TYPE)) {
            unit.setUnit(addr.getField(FieldType.UNIT_INFO_FIELD_TYPE).getFieldValue());

        }
        return unit;
    }

    protected boolean isValidRange(SimpleRange range) {
        // A range with range-level fields counts as valid even without a house number.
        if (!range.getFields().isEmpty()) {
            return true;
        }
        return isValidHouseNumber(range.getFrom());
    }

    /**
     * null or empty gives false; a numeric string is accepted when it parses to zero or more; any
     * other non-empty text is accepted as is.
     */
    protected boolean isValidHouseNumber(String houseNumber) {
    	if(houseNumber != null) {
    		if (MMUtils.isNumber(houseNumber)) {

    			try{
                    int n = Integer.parseInt(houseNumber);
                    return n > -1;
                }catch(NumberFormatException NFEX){
                    logger.info("Too large an input housenumber: "+houseNumber);
                    return false;
                }
    		} else if(!MMUtils.isEmpty(houseNumber)){
    			return true;
    		}
    	}
    	return false;
    }

    protected void copyFields(RawAddress srcAddr, SimpleStreetAddress addr, SimpleRange range, SimpleUnit unit) {
        // Each field goes to the first level it matches, tested as street or postal, then range,
        // then unit; fields of any other level are dropped.
        Map<FieldType, AddressFieldValue> inFields = srcAddr.getFields();
        Map<Integer, List<String>> streetFields = new HashMap<Integer, List<String>>(5);
        Map<Integer, List<String>> rangeFields = new HashMap<Integer, List<String>>(5);
        Map<Integer, List<String>> unitFields = new HashMap<Integer, List<String>>(5);

        if (inFields != null) {
            for (Map.Entry<FieldType, AddressFieldValue> en : inFields.entrySet()) {
                FieldType fieldType = en.getKey();

                if (isStreetLevel(fieldType)) {
                    addToMap(fieldType, en.getValue(), streetFields);
                } else
                if (range != null && isRangeLevel(fieldType) ) {
                    addToMap(fieldType, en.getValue(), rangeFields);
                } else
                if (unit != null && isUnitLevel(fieldType)) {
                    addToMap(fieldType, en.getValue(), unitFields);
                }
            }
        }
        // The maps are replaced wholesale, so fields already set on addr, range or unit are
        // discarded.
        addr.setFields(streetFields);
        range.setFields(rangeFields);
        unit.setFields(unitFields);
    }

    private void addToMap(FieldType ft, AddressFieldValue fv, Map<Integer, List<String>> map) {
        // Fields with no non-empty value are skipped entirely, so they neither enter the level map
        // nor get registered in dataFields.
        List<String> fvs = convertFieldValues(fv);
        int fieldID = ft.getKey();
        if (fvs != null) {
            map.put(fieldID, fvs);
            addToFields(fieldID, ft.getName());
        }
    }

    /**
     * Registers configured additional field types in dataFields even before any record uses them.
     */
    private void addToFields(Map<String, FieldType> fieldMap) {
        if (fieldMap != null) {
            for (Map.Entry<String, FieldType> en : fieldMap.entrySet()) {
                String fieldName = en.getKey();
                int fieldID = en.getValue().getKey();
                addToFields(fieldID, fieldName);
            }
        }
    }

    private void addToFields(int fieldID, String name) {
        // The first registration wins; a later name for the same ID is ignored.
        if (!dataFields.containsKey(fieldID)) {
            dataFields.put(fieldID, name);
        }
    }

    /**
     * The from number is kept only if isValidHouseNumber accepts it, and the to number is read
     * only in that case, so an invalid from yields a range with neither bound.
     */
    protected SimpleRange makeRange(RawAddress addr) {
        AddressFieldValue fv = addr.getField(FieldType.ADDRESS_NUMBER_FROM_FIELD_TYPE);
        String from = null;
        String to = null;
        if (fv != null) {
            from = fv.getFieldValue();
            if (isValidHouseNumber(from)) {
                fv = addr.getField(FieldType.ADDRESS_NUMBER_TO_FIELD_TYPE);
                if (fv != null) {
                    to = fv.getFieldValue();
                }
            } else {
                from = null;
            }
        }
        SimpleRange r = new SimpleRange(from, to);
        // Odd/even classification needs both bounds; a one-sided range keeps whatever default
        // SimpleRange has.
        if (from != null && to != null) {
            setOddEvenType(r, addr.getOddEvenType());
        }
        return r;
    }

    /**
     * Maps the raw odd/even code to the internal one used by checkRangeType, where 2 marks
     * even-only, 1 odd-only and 0 both: codes 2 and 3 map to 2 and 1, codes 4 and 5 to 0, and any
     * other code is inferred from the bounds.
     */
    void setOddEvenType(SimpleRange r, int type) {
        int internalType = 0; //all houses
        switch(type) {
            case 2: internalType = 2; break;
            case 3: internalType = 1; break;

            case 4: internalType = 0; break;
            case 5: internalType = 0; break;

            default:
                internalType = checkRangeType(r);
        }
        r.setOddEvenType(internalType);
    }
    //--odd_even range could be defined explicitly
    private int checkRangeType(SimpleRange r){
        // Parity is inferred only for numeric bounds of the same parity: from 2 to 10 gives 2,
        // from 3 to 11 gives 1, from 2 to 11 or non-numeric bounds give 0.
        String from = r.getFrom();
        String to = r.getTo();
        if (MMUtils.isNumber(from) && MMUtils.isNumber(to)){
            int f = Integer.parseInt(from);
            int t = Integer.parseInt(to);
            if (isEven(f) && isEven(t)){
                return 2;
            }else  if (isOdd(f) && isOdd(t)){
                return 1;
            }
        }
        return 0; //BOTH_EVEN_AND_ODD other types

    }

    /**
     * Testing != 0 rather than == 1 makes negative odd numbers, whose remainder is -1, count as
     * odd.
     */
    private boolean isOdd(int number){
        return number % 2 != 0;
    }
    private boolean isEven(int number){
        return number % 2 == 0;
    }

    protected boolean isStreetLevel(FieldType type) {
        FieldType.FieldLevel level = type.getLevel();
        // Postal-level fields are stored with street fields, so they share the street address's
        // field map.
        return level == FieldType.FieldLevel.LEVEL_POSTAL || level == FieldType.FieldLevel.LEVEL_STREET;
    }

    protected boolean isUnitLevel(FieldType type) {
        FieldType.FieldLevel level = type.getLevel();
        if (level == FieldType.FieldLevel.LEVEL_UNIT || level == FieldType.FieldLevel.LEVEL_UNIT) {
            // UNIT_INFO becomes the unit value in makeUnit instead.
            return type != FieldType.UNIT_INFO_FIELD_TYPE; //Unit field shouldn't appear in unit collection
        }
        return false;
    }

    protected boolean isRangeLevel(FieldType type) {
        FieldType.FieldLevel level = type.getLevel();
        if (level == FieldType.FieldLevel.LEVEL_RANGE) {
            return true;
        }
        return false;
    }

    /**
     * Returns the primary value followed by each distinct non-empty alternate in order; "Main St"
     * with alternates "Main Street", "Main St" and "" gives ["Main St", "Main Street"]. The result
     * is null when no non-empty value exists.
     */
    protected List<String> convertFieldValues(AddressFieldValue fv) {
        List<String> fieldValues = null;
        if (fv != null) {
            String fieldValue = fv.getFieldValue();
            if (!MMUtils.isEmpty(fieldValue)) {
                fieldValues = ListUtils.addToList(fieldValues, fieldValue);
            }
            if (fv.hasAlternates()) {
                // The set mirrors the list so duplicate checks do not scan the list.
                Set<String> currentValues = new HashSet<String>();
                if (fieldValues != null) {
                    currentValues.addAll(fieldValues);
                }
                for (String alt : fv.getAlternateValues()) {
                    if (!MMUtils.isEmpty(alt) && !(currentValues.contains(alt))) {
                        fieldValues = ListUtils.addToList(fieldValues, alt);
                        currentValues.add(alt);
                    }
                }
            }
        }
        return fieldValues;
    }

    /**
     * Equal area key strings always share one ID, and an address without any area fields gets
     * DEFAULT_AREA_ID; the first key seen gets 101 and the next distinct key gets 102.
     */
    protected int getAreaID(InternalSimpleAddress addr) {
        Integer areaID = null;
        String areaCodeString = makeAreaCodeString(addr);
        if (areaCodeString != null) {
            areaID = uniqueAreaMap.get(areaCodeString);
            if (areaID == null) {
                // IDs grow by one per new key and are not reused within a load.
                areaID = nextAreaID++;
                uniqueAreaMap.put(areaCodeString, areaID);
            }
        } else {
            areaID = DEFAULT_AREA_ID;
        }
        return areaID;
    }

    protected int[] getAreasForAreaID(){
        return areasForAreaID;
    }

    protected void setAreasForAreaID(int[] areas){
        this.areasForAreaID = areas;
    }
    /**
     *
     * @param addr SimpleStreetAddress from raw data
     * @return String, that corresponds to loaded address
     */
    protected String makeAreaCodeString(InternalSimpleAddress addr) {
        // Only the first value of each area field is used, upper-cased and trimmed, and the parts
        // are joined without a separator; "Springfield", "Ohio" and postcode "45501" give
        // "SPRINGFIELDOHIO45501".
        StringBuilder sb = new StringBuilder();
        for (int fieldID : getAreasForAreaID()) {  //all geo...-ID's
            List<String> list = addr.getField(fieldID);
            if (list != null && !list.isEmpty()) {
                sb.append(list.get(0).toUpperCase().trim());// all data are formed from first element of list
            }
        }
        String areaCodeString = sb.toString();
        // An all-empty key becomes null, which getAreaID maps to DEFAULT_AREA_ID.
        return MMUtils.isEmpty(areaCodeString) ? null : areaCodeString.trim();
    }

    /**
     * Turns the four comma-separated additional-field properties into a name-to-FieldType map.
     * Names matching a predefined type reuse that type; others get new IDs allocated from 30
     * upward across the levels in the order unit, range, street, postal.
     */
    public Map<String, FieldType> processAdditionalFields(Properties prop) {
        String[] unitAdditionalFieldNames = split(prop.getProperty(KEY_UNIT_ADDITIONAL_FIELDS));
        String[] rangeAdditionalFieldNames = split(prop.getProperty(KEY_RANGE_ADDITIONAL_FIELDS));
        String[] streetAdditionalFieldNames = split(prop.getProperty(KEY_STREET_ADDITIONAL_FIELDS));
        String[] postalAdditionalFieldNames = split(prop.getProperty(KEY_POSTAL_ADDITIONAL_FIELDS));

        // poi dictionaries always carry the category field
        if (getDataType() == 1) {
            // CategoryID is appended to the street-level list; if it matches a predefined type
            // name, it reuses that type.
            streetAdditionalFieldNames = ArrayUtils.combineArrays(streetAdditionalFieldNames, new String[]{"CategoryID"});
        }

        Map<String, FieldType> additionalFieldsMap = new HashMap<String, FieldType>(10);
        // Each call returns how many new IDs it used, so the next level continues where the
        // previous one stopped; unit fields "A,B" and range field "C" get 30, 31 and 32.
        int idStart = 30;

        idStart += createTypeForAdditionFields(additionalFieldsMap, unitAdditionalFieldNames,
                FieldType.FieldLevel.LEVEL_UNIT, idStart);
        idStart += createTypeForAdditionFields(additionalFieldsMap, rangeAdditionalFieldNames,
                FieldType.FieldLevel.LEVEL_RANGE, idStart);
        idStart += createTypeForAdditionFields(additionalFieldsMap, streetAdditionalFieldNames,
                FieldType.FieldLevel.LEVEL_STREET, idStart);
        idStart += createTypeForAdditionFields(additionalFieldsMap, postalAdditionalFieldNames,
                FieldType.FieldLevel.LEVEL_POSTAL, idStart);

        // Also records the additional fields in dataFields.
        addToFields(additionalFieldsMap);

        return  additionalFieldsMap;
    }

    /**
     * The ID uses the current count before incrementing it; a repeated unknown name takes a second
     * ID, and the map keeps only the later type.
     */
    private int createTypeForAdditionFields(Map<String, FieldType> additionalFieldNames,
            String[] fields, FieldType.FieldLevel level, int idStart){
        int added = 0;
        if(additionalFieldNames!=null && fields!=null){
            for(String field : fields){
                if(!MMUtils.isEmpty(field)){
                    // Names are trimmed here because split does not trim its tokens, so "Floor,
                    // Wing" yields "Floor" and "Wing".
                    field=field.trim();
                    //try to detect already defined fields in types
                    if(!addedAsKnownType(additionalFieldNames,field)){
                        //add as additional
                        FieldType newType = new FieldType(idStart+added++, level, field);
                        additionalFieldNames.put(field, newType);
                    }
                }
            }
        }
        return added;
    }

    private boolean addedAsKnownType(Map<String, FieldType> additionalFieldNames, String field) {
        FieldType[] types = FieldType.getPredefinedFieldTypes();
        for (FieldType type : types) {
            // Matching is exact and case-sensitive; a match is stored under the given name without
            // taking an ID.
            if (type.getName().equals(field)) {
                additionalFieldNames.put(field, type);
                return true;
            }
        }
        return false;
    }

    private String[] split(String values){
        String[] tokens=null;
        // Null or blank input gives null, which createTypeForAdditionFields treats as no fields.
        if(values!=null && values.trim().length()>0){
            tokens=values.split(",");
        }
        return tokens;
    }


    /**
     * Instantiates the configured reader class, hands it the additional fields, loads its data,
     * and rewinds it before processData reads it.
     */
    public RawDataReader getReader(Properties dataProp, Map<String, FieldType> addFields)
    throws InvalidPropertyException, CGGELevelException, InstantiationException,
    IllegalAccessException {
        //-- create data reader ------------------------------------------
        String readerClass = dataProp.getProperty(KEY_READER_CLASS);

        if (MMUtils.isEmpty(readerClass)) {
            throw new InvalidPropertyException("missing required " + KEY_READER_CLASS);
        }
        RawDataReader reader = createReader(readerClass);

        try {
            reader.setAdditionalFields(addFields);
            reader.loadData(dataProp);
        } catch (Exception e) {
            // Unchecked exceptions pass through unchanged; checked ones are logged by kind and
            // wrapped in CGGELevelException.
            if (e instanceof RuntimeException) throw (RuntimeException)e;
            if (e instanceof InvalidFieldMappingException) {
                logger.error("Could not set additional fields.");
            } else {
                logger.error("Could not load data.");
            }
            throw new CGGELevelException(e);
        }
        reader.rewind();
        return reader;
    }

    /**
     * The class is loaded by name and built through its no-argument constructor; a class that is
     * not a RawDataReader fails with ClassCastException at the cast.
     */
    protected RawDataReader createReader(String className)
    throws InvalidPropertyException, IllegalAccessException, InstantiationException {

        Class clz = null;
        try {
            clz = Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            String message = (className == null) ?
                "className is null" :
                className + " can not be found";
            message = "Cannot create reader object, " + message;
            logger.error(message);
            throw new InvalidPropertyException(message, cnfe);
        }
        RawDataReader rawDataReader = null;
        rawDataReader = (RawDataReader) clz.newInstance();

        return rawDataReader;
    }

    /**
     * Reads every address stored for the area, merges them and numbers them; the iterator runs
     * over the merged, sorted list, not in write order.
     */
    public Iterator<SimpleStreetAddress> getAddressIterator(int areaID)
    throws IOException {


        OffsetLink addrLinks = areaToAddrOffsetMap.get(new IntKey(areaID));
        if (addrLinks == null) {
            // Unknown area IDs raise DataFetchException rather than returning an empty iterator.
            throw new DataFetchException("area does not exist");
        }
        List<SimpleStreetAddress> addrs = new ArrayList<SimpleStreetAddress>(50);
        for (Long l : addrLinks) {
            long offset = l;
            // Each read seeks to the stored offset, moving the position of the shared tempAddrFile
            // stream.
            tempAddrFile.seek(offset);
            SimpleStreetAddress addr = new SimpleStreetAddress();
            addr.read(tempAddrFile);
            addrs.add(addr);
        }
        List<SimpleStreetAddress> mergedList = mergeRanges(addrs);
        setAddressPtr(mergedList, areaID);
        return mergedList.iterator();
    }

    /**
     * Each address gets a pointer holding the area ID and its index in the merged list, so
     * pointers match that list's order.
     */
    private void setAddressPtr(List<SimpleStreetAddress> mergedList, int areaID) {
        int c = mergedList.size();
        for (int addrNdx = 0; addrNdx < c; addrNdx++) {
            AddressPtr addrPtr = new AddressPtr(areaID);
            addrPtr.addAddressID(addrNdx);
            mergedList.get(addrNdx).setAddressPtr(addrPtr);
        }
    }

    public Map<Integer, String> getFields() {
        return dataFields;
    }

    /**
     * Returns the map's area IDs as a new list sorted ascending.
     */
    public Collection<Integer> getAreaIDs() {
        List<Integer> areaIDs = new ArrayList<Integer>(areaToAddrOffsetMap.size());
        for (IntKey key : areaToAddrOffsetMap.keySet()) {
            areaIDs.add(key.value());
        }
        Collections.sort(areaIDs);
        return areaIDs;
    }

    /**
     * Sorts the addresses, then folds each run of consecutive addresses with the same address
     * fields into the first of the run, which receives all their ranges and the union of their
     * bounds; lists of zero or one address are returned unchanged.
     */
    protected List<SimpleStreetAddress> mergeRanges(List<SimpleStreetAddress> addrs) {
        int c = addrs.size();
        if (c > 1) {

            Collections.sort(addrs);
            List<SimpleStreetAddress> mergedList = new ArrayList<SimpleStreetAddress>(c/3);
            SimpleStreetAddress lastStreetAddr = addrs.get(0);
            mergedList.add(lastStreetAddr);
            List<SimpleRange> ranges = new ArrayList<SimpleRange>();
            addRanges(ranges, lastStreetAddr);

            for (int i=1; i<c; i++) {
                SimpleStreetAddress streetAddress = addrs.get(i);
                if (lastStreetAddr.hasSameAddressFields(streetAddress)) {
                    addRanges(ranges, streetAddress);
                    lastStreetAddr.expandBounds(streetAddress.getBounds());
                } else {
                    // Before a new run starts, the collected ranges are compacted and set on the
                    // run's first address, replacing its own list.
                    ranges = mergeUnits(ranges);
                    lastStreetAddr.setRanges(ranges);
                    mergedList.add(streetAddress);
                    lastStreetAddr = streetAddress;
                    ranges = new ArrayList<SimpleRange>();
                    addRanges(ranges, streetAddress);
                }
            }

            // The last run is closed here, since the loop closes a run only when a different
            // address follows it.
            ranges = mergeUnits(ranges);
            lastStreetAddr.setRanges(ranges);
            return mergedList;
        }
        return addrs;
    }

    private void addRanges(List<SimpleRange> ranges, SimpleStreetAddress addr) {
        List<SimpleRange> streetRanges = addr.getRanges();
        if (streetRanges != null) {
            ranges.addAll(streetRanges);
        }
    }

    /**
     * Folds each range's units into the preceding kept range when compareRangesExcludingUnits
     * reports them equal; only neighbours are compared, so equal ranges separated by a different
     * one stay separate.
     */
    private List<SimpleRange> mergeUnits(List<SimpleRange> ranges) {
        int rangeCount = ranges.size();
        if (rangeCount < 2) {
            return ranges;
        }
        List<SimpleRange> mergedRanges = new ArrayList<SimpleRange>();
        SimpleRange lastRange = ranges.get(0);
        mergedRanges.add(lastRange);

        for (int rangeNdx = 1; rangeNdx < rangeCount; rangeNdx++) {
            SimpleRange range = ranges.get(rangeNdx);
            if (range.compareRangesExcludingUnits(lastRange)) {
                lastRange.addUnits(range.getUnits());
            } else {
                mergedRanges.add(range);
                lastRange = range;
            }
        }
        return mergedRanges;
    }

    /**
     * Creates the area-to-offset B-tree on a read-write temp file removed when the JVM exits; the
     * IntKey and OffsetLink arguments supply instances of the key and value types.
     */
    protected void createAreaToAddressOffsetMap(String outPath) throws IOException {
        File tempFile = File.createTempFile("ud-area", ".tmp");
        tempFile.deleteOnExit();
        logger.info("created temp file: " + tempFile.getAbsolutePath());
        ICGGEDataStream dataStream = DataStreamFactory.getDataStream(tempFile, IOUtil.IO_MODE.READ_WRITE, false);
        DiskBTree<IntKey, OffsetLink> map = DiskBTree.create(dataStream, new IntKey(0), new OffsetLink(0), 50);
        map.setCachedItemCount(1000);
        setAreaToAddrOffsetMap(map);
    }

    void setAreaToAddrOffsetMap(Map<IntKey, OffsetLink> map) {
        areaToAddrOffsetMap = map;
    }

    protected Map<IntKey, OffsetLink> getAreaToAddrOffsetMap(){
            return areaToAddrOffsetMap;
    }

    /**
     * The address stream sits on a temp file removed at JVM exit; it is opened read-write because
     * loading appends to it and getAddressIterator reads it back.
     */
    protected void createTempAddressFile(String outPath) throws IOException {
        File tempFile = File.createTempFile("ud-addr", ".tmp");
        tempFile.deleteOnExit();
        logger.info("created temp file: " + tempFile.getAbsolutePath());
        ICGGEDataStream dataStream = DataStreamFactory.getDataStream(tempFile, IOUtil.IO_MODE.READ_WRITE, false);
        setTempAddressStream(dataStream);
    }

    protected void setTempAddressStream(ICGGEDataStream dataStream) {
        this.tempAddrFile = dataStream;
    }

    protected ICGGEDataStream getTempAddressStream() {
        return tempAddrFile;
    }

    /**
     * A singly linked list of offsets into the address stream, stored as one B-tree value, with
     * the newest offset at the head.
     */
    static class OffsetLink implements IDataItem, Iterable<Long>{
        private long offset;
        private OffsetLink next;


        OffsetLink(long offset){
            this.offset = offset;
        }
        void setNext(OffsetLink next){
            this.next = next;
        }

        OffsetLink getNext(){
            return next;
        }
        /**
         * Returns a blank link for reading into.
         */
        public <T extends IDataItem> T getNewInstance() {
            return (T) new OffsetLink(0);
        }
        /**
         * Reads the count written by write, fills this link with the first offset, and appends a
         * new link for each remaining one, so a count of 3 rebuilds a three-link chain.
         */
        public void read(ICGGEDataInput in) throws IOException {
            int c = in.readVUnsignedInt();
            offset = in.readLong();
            OffsetLink last = this;
            for (int i=1; i<c; i++) {
                long offset = in.readLong();
                OffsetLink next = new OffsetLink(offset);
                last.next = next;
                last = next;
            }
        }

        /**
         * Layout: a variable-length unsigned count, then each offset as an eight-byte long, head
         * first.
         */
        public void write(ICGGEDataOutput out) throws IOException {
            int c = offsetCount();
            out.writeVUnsignedInt(c);
            int written = 0;
            for (Long offset : this) {
                out.writeLong(offset);
                ++written;
            }
        }
        /**
         * Always at least 1, because the head itself is counted.
         */
        int offsetCount() {
            int c = 0;
            OffsetLink next = this;
            do {
                ++c;
                next = next.next;
            } while (next != null);
            return c;
        }

        private Iterator<Long> getIterator(final OffsetLink link) {
            return new AbstractReadOnlyIterator<Long>() {
                private OffsetLink nextLink;
                public void init() {
                    nextLink = link;
                }
                // Yields offsets head first and returns null once the chain is exhausted.
                public Long getNextItem() {
                    if (nextLink != null) {
                        Long l = nextLink.offset;
                        nextLink = nextLink.next;
                        return l;
                    }
                    return null;
                }
            };
        }

        public Iterator<Long> iterator() {
            return getIterator(this);
        }

    }

    public void setSupportedCountries(String countries) {
        this.supportedCountries=countries;
    }

    public String getSupportedCountries() {
    	return this.supportedCountries;
    }

    public void setCountry(String country) {
        this.country=country;
    }

    public String getCountry() {
        return this.country;
    }
    public String getLanguage(){
        return this.language;
    }
    /**
     * Returns the map built by processAdditionalFields during load, or the empty map from init
     * before that.
     */
    public Map<String, FieldType> getAdditionalFields(){
        return additionalFieldsMap;
    }
}
