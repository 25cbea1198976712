/*
 * Turns each row of an IRawDataSource into one or two RawAddress records, one per street side.
 * getNextRecord reads a row into currentRow and parses its Geometry WKT into positions. It then
 * builds a left and a right address from fixed column maps, additional fields and delimited
 * alternate values, and compares the two. When they match, only the left record is returned, with
 * side 0; otherwise the left is returned and the right is held in rightRecord for the next call.
 * loadData must succeed before rows are read, because it sets the properties, the alternate
 * delimiter and the empty-geometry flag.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader;

import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.builder.DataBuilder;
import com.zalberio.mapmarker.cgge.dp.builder.InvalidFieldMappingException;
import com.zalberio.mapmarker.cgge.dp.builder.RawDataReader;
import com.zalberio.midev.geometry.DirectPosition;
import com.vividsolutions.jts.io.ParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class populate the addresses objects from the input fields, and make
 * paring based on the street side and HNR types.
 * 
 */
public abstract class StandardRawDataReader extends RawDataReader implements Iterator<RawAddress> 
{

	/**
	 * Sentinel compared by reference in getNextRecord to tell that no geometry was parsed for the
	 * row.
	 */
	private static final DirectPosition[] EMPTY_DOUBLE_POINT_COORDINATES = new DirectPosition[0];
	public static Logger logger = LoggerFactory.getLogger(StandardRawDataReader.class);
	/**
	 * Column name to field type for the left side; PlaceName, Street, RecordCountry and Rank are
	 * shared columns, so both sides always get the same value for them.
	 */
	protected static final Map<String, FieldType> LEFT_ADDRESS_FIELDS = new HashMap<String, FieldType>();;
	protected static final Map<String, FieldType> RIGHT_ADDRESS_FIELDS = new HashMap<String, FieldType>();;
	/**
	 * Columns whose delimited values become alternate values on the matching field of that side;
	 * every type here is also in the side map, so the field always exists when alternates are
	 * attached.
	 */
	protected static final Map<String, FieldType> ALT_LEFT_VALUES = new HashMap<String, FieldType>();
	protected static final Map<String, FieldType> ALT_RIGHT_VALUES = new HashMap<String, FieldType>();
	
	/**
	 * Fields compared between the two sides to decide whether a separate right record is emitted;
	 * odd/even type is compared as well, while street, place name, generic fields, unit info and
	 * SAC are not.
	 */
	protected static final List<FieldType> CONSIDER_RIGHT_FIELD_TYPES = Arrays.asList(
			new FieldType[] { FieldType.POST_CODE_FIELD_TYPE, FieldType.POST_CODE_EX_FIELD_TYPE, FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE,
					FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE, FieldType.ADDRESS_NUMBER_FROM_FIELD_TYPE, FieldType.ADDRESS_NUMBER_TO_FIELD_TYPE });
	/**
	 * Static, so a call to setAdditionalFields on any reader changes the extra columns read by
	 * every reader.
	 */
	protected static Map<String, FieldType> additionalFieldNames;
	/**
	 * Copied from the data source after a successful loadData; confirmMappings checks every key in
	 * it.
	 */
	protected Properties properties;

	protected abstract boolean isValidAddressField(String fieldName);
	protected Map<String, String> fieldLookup;
	private String coordSys;
	/**
	 * Right-side address waiting to be returned by the next call; while it is set, hasNext stays
	 * true even after the source is exhausted.
	 */
	private RawAddress rightRecord;
	/**
	 * Passed to String.split, so it is a regular expression; null makes the whole value a single
	 * alternate.
	 */
	private String altValsDelim;
	protected IRawDataSource dataSource;
	/**
	 * Row most recently read from the source; getFieldValue reads from it, so a row must be set
	 * before any address is built.
	 */
	private Map<String, String> currentRow;
	private boolean bIsTest;

	static 
	{
		LEFT_ADDRESS_FIELDS.put("LeftUnitPlaceName", FieldType.UNIT_PLACE_NAME_FIELD_TYPE);
		LEFT_ADDRESS_FIELDS.put("LeftRangePlaceName", FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
		LEFT_ADDRESS_FIELDS.put("PlaceName", FieldType.PLACE_NAME_FIELD_TYPE);
		LEFT_ADDRESS_FIELDS.put("Street", FieldType.STREET_NAME_FIELD_TYPE);
		LEFT_ADDRESS_FIELDS.put("LeftPostcode", FieldType.POST_CODE_FIELD_TYPE);
		LEFT_ADDRESS_FIELDS.put("LeftPostcodeEx", FieldType.POST_CODE_EX_FIELD_TYPE);
		LEFT_ADDRESS_FIELDS.put("LeftAreaName1", FieldType.AREA_NAME_1_FIELD_TYPE);
		LEFT_ADDRESS_FIELDS.put("LeftAreaName2", FieldType.AREA_NAME_2_FIELD_TYPE);
		LEFT_ADDRESS_FIELDS.put("LeftAreaName3", FieldType.AREA_NAME_3_FIELD_TYPE);
		LEFT_ADDRESS_FIELDS.put("LeftAreaName4", FieldType.AREA_NAME_4_FIELD_TYPE);
		LEFT_ADDRESS_FIELDS.put("RecordCountry", FieldType.COUNTRY_FIELD_TYPE);
		LEFT_ADDRESS_FIELDS.put("LeftGenericField1", FieldType.GENERIC_FIELD_1_FIELD_TYPE);
		LEFT_ADDRESS_FIELDS.put("LeftGenericField2", FieldType.GENERIC_FIELD_2_FIELD_TYPE);
		LEFT_ADDRESS_FIELDS.put("LeftGenericField3", FieldType.GENERIC_FIELD_3_FIELD_TYPE);
		LEFT_ADDRESS_FIELDS.put("LeftGenericField4", FieldType.GENERIC_FIELD_4_FIELD_TYPE);
		LEFT_ADDRESS_FIELDS.put("Rank", FieldType.RANK_FIELD_TYPE);
		LEFT_ADDRESS_FIELDS.put("LeftUnitInfo", FieldType.UNIT_INFO_FIELD_TYPE);

		RIGHT_ADDRESS_FIELDS.put("RightUnitPlaceName", FieldType.UNIT_PLACE_NAME_FIELD_TYPE);
		RIGHT_ADDRESS_FIELDS.put("RightRangePlaceName", FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
		RIGHT_ADDRESS_FIELDS.put("PlaceName", FieldType.PLACE_NAME_FIELD_TYPE);
		RIGHT_ADDRESS_FIELDS.put("Street", FieldType.STREET_NAME_FIELD_TYPE);
		RIGHT_ADDRESS_FIELDS.put("RightPostcode", FieldType.POST_CODE_FIELD_TYPE);
		RIGHT_ADDRESS_FIELDS.put("RightPostcodeEx", FieldType.POST_CODE_EX_FIELD_TYPE);
		RIGHT_ADDRESS_FIELDS.put("RightAreaName1", FieldType.AREA_NAME_1_FIELD_TYPE);
		RIGHT_ADDRESS_FIELDS.put("RightAreaName2", FieldType.AREA_NAME_2_FIELD_TYPE);
		RIGHT_ADDRESS_FIELDS.put("RightAreaName3", FieldType.AREA_NAME_3_FIELD_TYPE);
		RIGHT_ADDRESS_FIELDS.put("RightAreaName4", FieldType.AREA_NAME_4_FIELD_TYPE);
		RIGHT_ADDRESS_FIELDS.put("RecordCountry", FieldType.COUNTRY_FIELD_TYPE);
		RIGHT_ADDRESS_FIELDS.put("RightGenericField1", FieldType.GENERIC_FIELD_1_FIELD_TYPE);
		RIGHT_ADDRESS_FIELDS.put("RightGenericField2", FieldType.GENERIC_FIELD_2_FIELD_TYPE);
		RIGHT_ADDRESS_FIELDS.put("RightGenericField3", FieldType.GENERIC_FIELD_3_FIELD_TYPE);
		RIGHT_ADDRESS_FIELDS.put("RightGenericField4", FieldType.GENERIC_FIELD_4_FIELD_TYPE);
		RIGHT_ADDRESS_FIELDS.put("Rank", FieldType.RANK_FIELD_TYPE);
		RIGHT_ADDRESS_FIELDS.put("RightUnitInfo", FieldType.UNIT_INFO_FIELD_TYPE);

		ALT_LEFT_VALUES.put("Alt_PlaceName", FieldType.PLACE_NAME_FIELD_TYPE);
		ALT_LEFT_VALUES.put("Alt_Street", FieldType.STREET_NAME_FIELD_TYPE);
		ALT_LEFT_VALUES.put("Alt_LeftPostcode", FieldType.POST_CODE_FIELD_TYPE);
		ALT_LEFT_VALUES.put("Alt_LeftPostcodeEx", FieldType.POST_CODE_EX_FIELD_TYPE);
		ALT_LEFT_VALUES.put("Alt_LeftAreaName1", FieldType.AREA_NAME_1_FIELD_TYPE);
		ALT_LEFT_VALUES.put("Alt_LeftAreaName2", FieldType.AREA_NAME_2_FIELD_TYPE);
		ALT_LEFT_VALUES.put("Alt_LeftAreaName3", FieldType.AREA_NAME_3_FIELD_TYPE);
		ALT_LEFT_VALUES.put("Alt_LeftAreaName4", FieldType.AREA_NAME_4_FIELD_TYPE);
		ALT_LEFT_VALUES.put("Alt_LeftGenericField1", FieldType.GENERIC_FIELD_1_FIELD_TYPE);
		ALT_LEFT_VALUES.put("Alt_LeftGenericField2", FieldType.GENERIC_FIELD_2_FIELD_TYPE);
		ALT_LEFT_VALUES.put("Alt_LeftGenericField3", FieldType.GENERIC_FIELD_3_FIELD_TYPE);
		ALT_LEFT_VALUES.put("Alt_LeftGenericField4", FieldType.GENERIC_FIELD_4_FIELD_TYPE);

		ALT_RIGHT_VALUES.put("Alt_PlaceName", FieldType.PLACE_NAME_FIELD_TYPE);
		ALT_RIGHT_VALUES.put("Alt_Street", FieldType.STREET_NAME_FIELD_TYPE);
		ALT_RIGHT_VALUES.put("Alt_RightPostcode", FieldType.POST_CODE_FIELD_TYPE);
		ALT_RIGHT_VALUES.put("Alt_RightPostcodeEx", FieldType.POST_CODE_EX_FIELD_TYPE);
		ALT_RIGHT_VALUES.put("Alt_RightAreaName1", FieldType.AREA_NAME_1_FIELD_TYPE);
		ALT_RIGHT_VALUES.put("Alt_RightAreaName2", FieldType.AREA_NAME_2_FIELD_TYPE);
		ALT_RIGHT_VALUES.put("Alt_RightAreaName3", FieldType.AREA_NAME_3_FIELD_TYPE);
		ALT_RIGHT_VALUES.put("Alt_RightAreaName4", FieldType.AREA_NAME_4_FIELD_TYPE);
		ALT_RIGHT_VALUES.put("Alt_RightGenericField1", FieldType.GENERIC_FIELD_1_FIELD_TYPE);
		ALT_RIGHT_VALUES.put("Alt_RightGenericField2", FieldType.GENERIC_FIELD_2_FIELD_TYPE);
		ALT_RIGHT_VALUES.put("Alt_RightGenericField3", FieldType.GENERIC_FIELD_3_FIELD_TYPE);
		ALT_RIGHT_VALUES.put("Alt_RightGenericField4", FieldType.GENERIC_FIELD_4_FIELD_TYPE);
	}

	
	public StandardRawDataReader(IRawDataSource dataSource) 
	{
		this.dataSource = dataSource;
	}

	
	public void setIsTest(boolean val) 
	{
		bIsTest = val;
	}

	
	@Override
	public boolean loadData(Properties prop) throws Exception 
	{
		// Properties and settings are taken only when the source loads; on failure the reader
		// keeps its previous state.
		boolean bSucccess = dataSource.loadData(prop);
		if (bSucccess) 
		{
			properties = dataSource.getProperties();
			// The delimiter comes from the data source's properties, while acceptEmptyGeometry
			// comes from the properties passed in; a missing delimiter key leaves it null.
			setAltValsDelim((String) properties.get("Combine_Alt_Vals_Delim"));
			m_bAcceptEmptyGeometry = Boolean.parseBoolean(prop.getProperty("acceptEmptyGeometry", "false"));
			
			if( m_bAcceptEmptyGeometry )
				logger.info("Accepting records with no geometry");
		}
		return bSucccess;
	}

	
	@Override
	public boolean loadNextFileSet() 
	{
		return dataSource.loadNextFileSet();
	}

	
	@Override
	public void rewind() 
	{
		dataSource.rewind();
	}

	
	@Override
	public String getCurrentFileSetName() 
	{
		return dataSource.getCurrentFileSetName();
	}

	
	@Override
	public void close() 
	{
		dataSource.close();
	}

	
	@Override
	public String getCoordSysString() 
	{
		return coordSys;
	}

	
	protected void setCoordSysString(String cs) 
	{
		coordSys = cs;
	}

	
	protected String getAltValsDelim() 
	{
		return altValsDelim;
	}

	
	protected void setAltValsDelim(String s) 
	{
		altValsDelim = s;
	}

	
	@Override
	public void setAdditionalFields(Map<String, FieldType> fields) throws InvalidFieldMappingException 
	{
		additionalFieldNames = fields;
	}

	
	@Override
	public boolean hasNext() 
	{
	     // True here does not guarantee a record, because next can still return null if all
	     // remaining rows are skipped for lacking geometry.
	     return rightRecord != null || dataSource.hasNext();
	}

	
	@Override
	public RawAddress next() 
	{
	    // Returns null when the remaining rows yield no address.
	    return getNextRecord();
	}

	
	@Override
	public void remove() 
	{
	    throw new UnsupportedOperationException();
	}

	
	protected void writeCurrentRowToStdOut() 
	{
		
		for( Map.Entry<String, String> entry : currentRow.entrySet() )
		{
			System.out.printf("   %s -> %s\n", entry.getKey(), entry.getValue());
		}
	}
	
	
	/**
	 * Package-private so code in this package can supply a row directly instead of reading it from
	 * the source.
	 */
	void setCurrentRow(Map<String, String> currentRow) 
	{
		this.currentRow = currentRow;
	}

	
	@Override
	public RawAddress getNextRecord() 
	{
		// A pending right record is returned before any new row is read, so it always directly
		// follows its left record from the same row.
		if (rightRecord != null) 
		{
			RawAddress addr = rightRecord;
			rightRecord = null;
			return addr;
		}

		RawAddress leftAddr = null;
		
		// Loops past rows skipped for missing geometry until an address is built or the source
		// runs out.
		while (leftAddr == null && dataSource.hasNext()) 
		{
			currentRow = dataSource.next();

			DirectPosition[] coordinates = EMPTY_DOUBLE_POINT_COORDINATES;

			// An absent Geometry column gives null and leaves the sentinel in place.
			String wkt = getFieldValue("Geometry");
			if (wkt != null) 
			{
				try 
				{
					coordinates = StandardRawDataSource.wktToDirectPositions(wkt);
				} 
				catch (ParseException e) 
				{
				    // The row is not dropped here; an unparseable value is treated exactly like a
				    // missing one by the check below.
				    DataBuilder.m_consoleLogger.warn("geometry format exception on '" + wkt + "'");
				}
			}
			
			// Only an absent or unparseable Geometry leaves this sentinel in place; the check is
			// by reference, so a parsed but empty array is not caught here. When empty geometry is
			// refused the row is skipped and the next row is read in the loop, and an end of data
			// after skipped rows returns null.
			if( coordinates == EMPTY_DOUBLE_POINT_COORDINATES )
			{
				if( m_bAcceptEmptyGeometry == false)
					continue;	// get the next entry
				
				// Accepted rows without geometry carry null coordinates rather than an empty
				// array.
				coordinates = null;
			}

			leftAddr = getNextLeftAddress(coordinates);
			RawAddress rightAddr = getNextRightAddress(coordinates);
			populateAlternateFields(leftAddr, rightAddr, altValsDelim);

			// Example: both sides share postcode, area names, house numbers and odd/even type 2,
			// so this is false and one side-0 record stands for both sides; any difference instead
			// yields side 1 now and side 2 on the next call.
			boolean bConsiderRightAddr = considerRightAddress(leftAddr, rightAddr);
			if (!bConsiderRightAddr) 
			{
				leftAddr.setStreetSide(0);
			} 
			else 
			{
				// throw the right side set into a store
				rightRecord = rightAddr;
			}
		}
		return leftAddr;
	}

	/**
	 * Builds the side-1 address from the current row. House numbers are set first, then the mapped
	 * columns, SAC and additional fields, so a later step can overwrite an earlier field of the
	 * same type.
	 */
	public RawAddress getNextLeftAddress(DirectPosition[] coordinates) 
	{
		RawAddress leftAddr = new StandardRawAddress();
		// since this is the left, set side to 1
		leftAddr.setStreetSide(1);
		// populate the odd/even type
		int leftOddEven = determineOddEvenType("LeftStruct");
		leftAddr.setOddEvenType(leftOddEven);
		// populate the HNO info
		String from_left = null;
		String to_left = null;

		
		// House numbers are read only for possible point data or a nonzero odd/even type;
		// otherwise both are stored as null values.
		if (dataSource.isPossiblePointData() || leftAddr.getOddEvenType() != 0)
		{
			from_left = getFieldValue("FromLeft");
	        to_left = getFieldValue("ToLeft");
		}

	    	// for point data, drop a to-number equal to the from-number
        if( to_left != null  && dataSource.isPossiblePointData() )
        {
            // Example: FromLeft "12" and ToLeft "12" on point data leave only the from-number, so
            // the address is a single number rather than a range.
            if( from_left == to_left || to_left.equals(from_left))
            {
                to_left = null;
            }
        }
		leftAddr.setField(FieldType.ADDRESS_NUMBER_FROM_FIELD_TYPE, new AddressFieldValue(from_left));
		leftAddr.setField(FieldType.ADDRESS_NUMBER_TO_FIELD_TYPE, new AddressFieldValue(to_left));
		// populate the left
		for (Map.Entry<String, FieldType> entry : LEFT_ADDRESS_FIELDS.entrySet())
		    setAddressField(leftAddr, entry.getKey(), entry.getValue());
		
		setSACtoAddress(leftAddr, "LeftSac");

		// load additional fields
		populateAdditionalFields(leftAddr);
		// The same coordinates array is given to both sides of the row.
		leftAddr.setCoordinates(coordinates);
		return leftAddr;

	}

	/**
	 * Mirrors getNextLeftAddress for side 2, reading the Right columns, RightStruct and RightSac.
	 */
	public RawAddress getNextRightAddress(DirectPosition[] coordinates) 
	{
		RawAddress rightAddr = new StandardRawAddress();
		// since this is the right, set side to 2
		rightAddr.setStreetSide(2);
		// populate the odd/even type
		int rightOddEven = determineOddEvenType("RightStruct");
		rightAddr.setOddEvenType(rightOddEven);
		String from_right = null;
		String to_right = null;
		
		if (dataSource.isPossiblePointData() || rightAddr.getOddEvenType() != 0) 
		{
		    // populate the HNO info
		   from_right = getFieldValue("FromRight");
		   to_right = getFieldValue("ToRight");
		}
		

		// for point data, drop a to-number equal to the from-number
		if (to_right != null && (dataSource.isPossiblePointData())) 
		{
			// Example: FromRight "7" and ToRight "7" on point data store a null to-number.
			if (from_right == to_right || to_right.equals(from_right)) 
			{
				to_right = null;
			}
		}
		rightAddr.setField(FieldType.ADDRESS_NUMBER_FROM_FIELD_TYPE, new AddressFieldValue(from_right));
		rightAddr.setField(FieldType.ADDRESS_NUMBER_TO_FIELD_TYPE, new AddressFieldValue(to_right));
		// populate the rightiness
		for (Map.Entry<String, FieldType> entry : RIGHT_ADDRESS_FIELDS.entrySet())
			setAddressField(rightAddr, entry.getKey(), entry.getValue());
		
		setSACtoAddress(rightAddr, "RightSac");
		
		// load additional fields
		populateAdditionalFields(rightAddr);
		rightAddr.setCoordinates(coordinates);
		return rightAddr;
	}

	
	@Override
	public boolean isSacFromFile() 
	{
		return dataSource.isSacFromFile();
	}

	@Override
	public boolean isLeftAndRightSac() {
		return dataSource.isLeftAndRightSac();
	}	
	
	/**
	 * Parses through Double, so "3" and "3.0" both give 3 and "3.7" truncates to 3; a missing
	 * column gives 0, and a non-numeric value logs a warning and also gives 0.
	 */
	protected final int determineOddEvenType(String sHNO) 
	{
		int eOddEvenType = 0;
		int iHNRType = 0;

		String s = getFieldValue(sHNO);
		try 
		{
			iHNRType = (s != null ? Double.valueOf(s).intValue() : 0);
		} 
		catch (NumberFormatException ne) 
		{
		    DataBuilder.m_consoleLogger.warn("number format exception on '" + s + "'");

		}
		eOddEvenType = checkHNRType(iHNRType);
		return eOddEvenType;
	}

	
	/**
	 * Keeps only the codes 2 to 5 and maps every other value to 0; for example 1 or 6 become 0,
	 * which stops house numbers being read unless the source may hold point data.
	 */
	protected final int checkHNRType(int iHNRType) 
	{
		int eOddEvenType = 0;
		switch (iHNRType) 
		{
			case 2:
			case 3:
			case 4:
			case 5:
				eOddEvenType = iHNRType;
				break;
			default:
				eOddEvenType = 0;
				break;
		}
		return eOddEvenType;
	}

	
	/**
	 * Fails on the first property key the subclass rejects; every key is checked, including
	 * Combine_Alt_Vals_Delim when present, and properties must already be loaded by loadData.
	 */
	@Override
	protected void confirmMappings() throws InvalidFieldMappingException 
	{
		for (Object key2: properties.keySet()) 
		{
			String key = (String) key2;
			if (!isValidAddressField(key)) 
			{
				throw new InvalidFieldMappingException("Property \"" + key + "\" is not a valid field");
			}
		}
	}

	
	protected final boolean isEmpty(String s) 
	{
		// Whitespace-only strings count as empty.
		return (s == null || s.trim().length() == 0);
	}

	
	/**
	 * Two nulls count as the same; otherwise the comparison is AddressFieldValue.equals, which
	 * also receives a null right value.
	 */
	protected boolean bothValuesSame(AddressFieldValue valueLeft, AddressFieldValue valueRight) 
	{
        if( valueLeft != null )
        {
            return valueLeft.equals(valueRight);
        }

        return valueRight == null;
	}

	
	/**
	 * A column missing from the row still stores a value object wrapping null, so every mapped
	 * field type is present on the address.
	 */
	protected final void setAddressField(RawAddress addr, String sField, FieldType fieldType) 
	{
		// get the value
		String s = getFieldValue(sField);
		// convert into a FieldValue object
		AddressFieldValue fieldValue = new AddressFieldValue(s);
		// store it in the addr
		addr.setField(fieldType, fieldValue);
	}

	
	/**
	 * SAC is set only when the source reports SAC in the file; the column is per side or the
	 * shared Sac column, and the value is trimmed. Otherwise SAC is left unset.
	 */
	protected final void setSACtoAddress(RawAddress addr, String sSacColumnName) 
	{
		// only if configured to look for SAC strings
		String s = null;
		if (isSacFromFile()) 
		{ 
			if (isLeftAndRightSac()) 
			{
				s = getFieldValue(sSacColumnName);
				s = s == null ? s : s.trim();
				addr.setSac(s);
			} 
			else 
			{
				s = getFieldValue("Sac");
				s = s == null ? s : s.trim();
				addr.setSac(s);
			}
		}
	}

	
	/**
	 * Returns true at the first compared field that differs, and only falls back to the odd/even
	 * comparison when all of them match.
	 */
	protected boolean considerRightAddress(RawAddress left, RawAddress right) 
	{
		for (FieldType fieldType: CONSIDER_RIGHT_FIELD_TYPES) 
		{
		    if(!bothValuesSame(left.getField(fieldType), right.getField(fieldType)))
	            return true;
		}
		return left.getOddEvenType() != right.getOddEvenType();
	}

	
	@Override
	public void populateAdditionalFields(RawAddress addr) 
	{
		// Each configured column is read from the current row; absent columns store a value
		// wrapping null.
		if (additionalFieldNames != null && additionalFieldNames.size() > 0) 
		{
			String s = null;
			String colName = null;
			Iterator<String> itr = additionalFieldNames.keySet().iterator();
			while (itr.hasNext()) 
			{
				colName = itr.next();
				s = getFieldValue(colName);
				addr.setField(additionalFieldNames.get(colName), new AddressFieldValue(s));
			}
		}
	}

	/**
	 * Reads currentRow directly, so only columns present with a non-blank value add alternates.
	 * The delimiter parameter is used instead of the field. Both addresses must already be fully
	 * built, because alternates attach to their existing field values.
	 */
	protected final void populateAlternateFields(RawAddress leftAddr, RawAddress rightAddr, String altValsDelim) 
	{

		for (Map.Entry<String, FieldType> entry : ALT_LEFT_VALUES.entrySet()) 
		{
			if (currentRow.containsKey(entry.getKey())) 
			{
				String sVal = currentRow.get(entry.getKey());
				if (!isEmpty(sVal)) 
				{
					String[] retrieved = getAlternates(sVal, altValsDelim);
					if (retrieved == null)
						continue;
					AddressFieldValue t = leftAddr.getField(entry.getValue());
					// Alternates are stored in natural string order; for example "B Rd;A Rd" with
					// delimiter ";" becomes A Rd, B Rd.
					Arrays.sort(retrieved);
					t.setAlternateValues(retrieved);
				}
			}
		}

		for (Map.Entry<String, FieldType> entry: ALT_RIGHT_VALUES.entrySet()) 
		{
			if (currentRow.containsKey(entry.getKey())) 
			{
				String sVal = currentRow.get(entry.getKey());
				if (!isEmpty(sVal)) 
				{
					String[] retrieved = getAlternates(sVal, altValsDelim);
					if (retrieved == null)
						continue;
					AddressFieldValue t = rightAddr.getField(entry.getValue());
					Arrays.sort(retrieved);
					t.setAlternateValues(retrieved);
				}
			}
		}

	}

	
	/**
	 * Blank pieces are dropped but kept pieces are not trimmed, so "A Rd; B Rd" keeps " B Rd" with
	 * its leading space; returns null when nothing non-blank remains.
	 */
	protected String[] getAlternates(String str, String altValsDelim) 
	{
		List<String> alternates = new ArrayList<String>();
		if (!isEmpty(str)) 
		{
            if(altValsDelim == null)
            {
                alternates.add(str);
            }
            else
            {
    	        String[] strAlternates = str.split(altValsDelim);
	            for (String v : strAlternates) 
	            {
	                if (!isEmpty(v)) 
	                {
	                    alternates.add(v);
	                }
	            }
            }
		}
		if (alternates != null && alternates.size() > 0)
			return alternates.toArray(new String[0]);
		else
			return null;
	}
	/**
	 * Returns null when the current row has no such column.
	 */
	public String getFieldValue(String fieldName){
		return currentRow.get(fieldName);
	}
	/**
	 * Set from the acceptEmptyGeometry property in loadData; while false, rows without usable
	 * geometry are skipped.
	 */
	private boolean m_bAcceptEmptyGeometry = false;
	
}
