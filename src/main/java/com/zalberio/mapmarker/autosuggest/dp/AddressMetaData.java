package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.IDataItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Holder of a map of field ids and names. This also holds an ordered list of
 * field IDs for area fields, an array of field IDs that describe how to format
 * a concatenated street address, an array of field IDs that describes how to
 * format the concatenated town (or city) line (including area fields), and an
 * array of additional field Ids that can be used for cusomized search by the user.
 * 
 */
public class AddressMetaData implements IDataItem
{
	/**
	 * Static final value for the current data version.
	 */
	public static final int CURRENT_VERSION = 8;
	
	/**
	 * Static final set holding the address field IDs.
	 */
	private static final Set<Integer> addressFieldIDs = new HashSet<Integer>();
	
	/**
	 * Static initializer. Collects the field IDs of the pre-defined
	 * postal level field types.
	 */
	static
	{
		/** Get a set of pre-defined address FieldTypes **/
		List<FieldType> areaTypes = FieldType.getPredefinedFieldTypes(FieldType.FieldLevel.LEVEL_POSTAL);

		/** Allocate a HashSet sized to hold all of the field types **/
		Set<Integer> idHolder = new HashSet<Integer>(areaTypes.size());
		
		/** Add the field keys to the HashSet **/
		for( FieldType type : areaTypes){
			// The set holds the keys of every predefined postal-level field type. It is built in a
			// local before it is assigned, so the final field is set exactly once.
			idHolder.add(type.getKey());			
		}
		
		/** Update the static final set **/
		areaFieldIDs = idHolder;
	}	
	
	/**
	 * Static final set holding the field IDs of the pre-defined postal level
	 * fields, filled in the static initializer.
	 */
	private static final Set<Integer> areaFieldIDs;
	
	/**
	 * Static final set holding the range fields.
	 */
	private static final Set<Integer> rangeFieldIDs = new HashSet<Integer>();
	
	/**
	 * Static final set holding the unit fields.
	 */
	private static final Set<Integer> unitFieldIDs = new HashSet<Integer>();
	
	/**
	 * Static final list holding the area fields ids in order from most to least specific,
	 */
	private static final List<Integer> areaFieldPriorityList;
	
	/**
	 * Static initializer. Intended to get the area field ids in order
	 * from most to least specific.
	 */
	static
	{		
		// Arrays.asList returns a fixed-size list, so callers of getAreaFieldPriorityList get an
		// UnsupportedOperationException on add or remove. The order runs from most to least
		// specific: area 4, post code, area 3, area 2, area 1.
		areaFieldPriorityList = Arrays.asList( 
			FieldType.AREA_NAME_4_FIELD_TYPE.getKey(),
			FieldType.POST_CODE_FIELD_TYPE.getKey(),
			FieldType.AREA_NAME_3_FIELD_TYPE.getKey(),
			FieldType.AREA_NAME_2_FIELD_TYPE.getKey(),
			FieldType.AREA_NAME_1_FIELD_TYPE.getKey());
	}	
	
	/**
	 * String constant used as a key for additional metadata.
	 */
	public static final String DATA_VINTAGE_KEY_NAME = "dataVintage";
	
	/**
	 * String constant used as a key for additional metadata.
	 */
	public static final String SUPPORTED_COUNTRIES_KEY_NAME = "supportedCountries";
	
	/**
	 * String constant used as a key for additional metadata.
	 */
	public static final String DATA_PRODUCT_CODE_KEY_NAME = "dataProductCode";
	
	/**
	 * String constant used as a key for additional metadata.
	 */
	public static final String DATA_TYPE_KEY_NAME = "dataType";
	
	/**
	 * String constant used as a key for additional metadata.
	 */
	public static final String IS_CUSTOM_DICT_KEY_NAME = "isCustomDict";
	
	/**
	 * String constant used as a key for additional metadata.
	 */
	public static final String DATA_LANGUAGE_KEY_NAME = "dataLanguage";
	
	/**
	 * String constant holding the FieldType default name for generic
	 * field 3.
	 */
	public static final String CATEGORY_FIELD_NAME = FieldType.GENERIC_FIELD_3_FIELD_TYPE.getName();
	
	/**
	 * String constant holding the FieldType default name for generic
	 * field 4.
	 */
	public static final String SUB_CATEGORY_FIELD_NAME = FieldType.GENERIC_FIELD_4_FIELD_TYPE.getName();
	
	/**
	 * The field IDs that describe how to format the concatenated town (or city)
	 * line (including area fields), or <code>null</code> to use the default
	 * format.
	 */
	private int[] lastLineFormatFields;
	
	/**
	 * The field IDs that describe how to format a concatenated street address,
	 * or <code>null</code> to use the default format.
	 */
	private int[] streetFormatFields;
	
	/**
	 * The string having the address format of the concatenated street
	 */
	private String streetFormatPattern = "";
	
	/**
	 * The string having the address format of the concatenated location string
	 */
	private String lastLineFormatPattern = "";
	
	/**
	 * Map that holds additional metadata for a spatial autosuggest data set.
	 * The key will be a String describing the metadata (e.g. "supportedCountries")
	 * and the value will be an instance of type Object.
	 */
	private Map<String, Object> additionalMetaData;
	
	/**
	 * Map of field names keyed by the field ID.
	 */
	private Map<Integer, String> fieldNameMap;

	/**
	 * The name of the data set.
	 */
	private String dataName;
	
	/**
	 * The version of this object.
	 */
	private int version = CURRENT_VERSION;
	
	/**
	 * Key name for storing additional search fields in the additional metadata.
	 */
	public static final String KEY_ADDITIONALFIELDS = "additionalFields";
	
	/**
	 * Map of additional field types keyed by the field name.
	 */
	private Map<String, FieldType> additionalSeachfieldNameMap;
	
	/**
	 * Trivial no-argument constructor. Uses full constructor.
	 * 
	 * @see {@link #AddressMetaData(String, Map)}
	 */
	public AddressMetaData(){
		// The string pattern fields keep their "" defaults here, and the additional metadata map
		// starts empty.
		this( "", new HashMap<Integer,String>(10), null, null );
	}
	
	/**
	 * Creates an instance of an AddressMetaData. Null can be used for the
	 * arrays of format field IDs to use the default format.
	 * 
	 * @param dataName
	 *            Name of the data set.
	 * @param fieldNameMap
	 *            The map stored with the data set that links the field keys to
	 *            the field names.
	 * @param streetFormatFields
	 *            The field IDs describing the format of the concatenated
	 *            street
	 * @param lastLineFormatFields
	 *  		   The field IDs describing the format of the concatenated location string
	 */
	public AddressMetaData(String dataName, Map<Integer,String> fieldNameMap, int[] streetFormatFields,
			int[] lastLineFormatFields )
	{		
		this.dataName = dataName;
		this.fieldNameMap = fieldNameMap;
		this.streetFormatFields = streetFormatFields;
		this.lastLineFormatFields = lastLineFormatFields;
		// Every instance starts with a non-null metadata map, which the getters and write rely on.
		additionalMetaData = new HashMap<String, Object>(10);
	}	
	
	/**
	 * Constructor that uses the required parameters and allows for a user to
	 * add additional meta data to the newly created object. Use this constructor
	 * to set the user's values for the {@value #SUPPORTED_COUNTRIES_KEY_NAME},
	 * {@value #DATA_VINTAGE_KEY_NAME}, {@value #DATA_PRODUCT_CODE_KEY_NAME},
	 * or {@value #IS_CUSTOM_DICT_KEY_NAME} properties.
	 * 
	 * @param dataName The unique name of the data set.
	 * @param fieldNameMap The field names keyed by the ID of the field they are setting.
	 * @param streetFormatFields the address format of the concatenated street
	 * @param lastLineFormatFields The ids the address format of the concatenated location string
	 * @param additionalMetaData Map holding additional metadata.
	 */
	public AddressMetaData(String dataName, Map<Integer,String> fieldNameMap, int[] streetFormatFields,
			int[] lastLineFormatFields, Map<String,Object> additionalMetaData )
	{		
		this( dataName, fieldNameMap, streetFormatFields, lastLineFormatFields );		
		// This replaces the empty map set by the delegated constructor. A null argument here would
		// make the metadata getters and write throw.
		this.additionalMetaData = additionalMetaData;
	}
	
	/**
	 * Constructor that additionally sets the format patterns for the
	 * concatenated street and location strings.
	 * 
	 * @param dataName The unique name of the data set.
	 * @param fieldNameMap The field names keyed by the ID of the field they are setting.
	 * @param streetFormatFields the address format of the concatenated street
	 * @param lastLineFormatFields The ids the address format of the concatenated location string
	 * @param additionalMetaData Map holding additional metadata.
	 * @param streetFormatPattern The format pattern of the concatenated street
	 * @param lastLineFormatPattern The format pattern of the concatenated location string
	 */
	public AddressMetaData(String dataName, Map<Integer,String> fieldNameMap, int[] streetFormatFields,
			int[] lastLineFormatFields, Map<String,Object> additionalMetaData, String streetFormatPattern,
			String lastLineFormatPattern )
	{
		this( dataName, fieldNameMap, streetFormatFields, lastLineFormatFields, additionalMetaData );
		this.lastLineFormatPattern = lastLineFormatPattern;
		this.streetFormatPattern = streetFormatPattern;
	}
	
	/**
	 * Constructor that uses only the required parameters. Use this constructor
	 * to set no additional meta data properties for the newly created object.
	 * 
	 * @param dataName The unique name of the data set.
	 * @param fieldNameMap The field names keyed by the ID of the field they are setting.
	 *  
	 */
	public AddressMetaData(String dataName, Map<Integer,String> fieldNameMap )
	{
		this( dataName, fieldNameMap, null, null );
	}
	
	/**
	 * Returns the name of the field that has the given ID.
	 * 
	 * @param fieldID
	 *            The field ID.
	 * @return The field name associated with the given ID.
	 */
	public String getFieldName(int fieldID)
	{
		String name = null;
		
		Map<Integer,String> fields = getFieldMap();
		if( fields != null){
			name = fields.get(fieldID);
		}
		
		return name;
	}

	
	/**
	 * Gets the ID of the field with the given name.
	 * @param fieldName The name of the field.
	 * @return The ID of the field if it exists.  -1 is returned
	 * if no field with such a name exists.
	 */
	public int getFieldID( String fieldName ){
		// -1 is returned when the map is null or no name matches.
		int id = -1;
		Map<Integer,String> fields = getFieldMap();
		if( fields != null){
			for( Entry<Integer,String> fieldEn : fields.entrySet() ){
				// The lookup is linear and returns the first match in the map's iteration order. A
				// null name stored as a value would throw here.
				if( fieldEn.getValue().equals(fieldName)){
					id = fieldEn.getKey();
					break;
				}
			}
		}
		return id;
	}
	
	/**
	 * Checks whether the field with the given ID is an area field.
	 * Fields which can be included in the area
	 * string, e.g. post code, are examples of area fields. 
	 * @param fieldID The field ID to check.
	 * @return <code>true</code> if the field can be included in an area
	 * string, otherwise <code>false</code>.
	 */
	public boolean isAreaField(int fieldID)
	{
		// Membership depends only on the static predefined postal-level set, never on this
		// instance's field map.
		return AddressMetaData.areaFieldIDs.contains(fieldID);
	}

	/**
	 * Gets the level of the field represented by the given field ID.
	 * Pre-defined field types are checked first, then the additional
	 * search fields.
	 * 
	 * @return the level descriptor, should be FieldType.LEVEL_UNKNOWN if the field level cannot be found.
	 */
	public FieldType.FieldLevel getLevel(int fieldID)
	{
		FieldType.FieldLevel level;
		
		// Predefined types take precedence, so an additional field that reuses a predefined key
		// reports the predefined level.
		FieldType knownType = FieldType.getPredefinedField(fieldID);
		
		if( knownType != null){					
			level = knownType.getLevel();
		} else {
			/*check the fields chosen by the user */
			level = getLevelForAdditionalField(fieldID);
		}				
		
		return level;
	}
	
	/**
	 * Sets the map of field names keyed by the field ID.  This method will not
	 * protect the map passed in by creating a defensive copy.
	 * @param fieldMap The map of field names keyed by the field ID.
	 */
	public void setFieldMap( Map<Integer,String> fieldMap )
	{
		this.fieldNameMap = fieldMap;
	}
	
	/**
	 * Sets the name of the data set for this meta data.
	 * @param name The name of the data set.
	 */
	public void setDataName( String name)
	{
		this.dataName= name;
	}
	
	/**
	 * Gets the internal version number (used to identify the current file format
	 * when saved to disk.
	 * @return The internal version number.
	 */
	public int getVersion(){
		return this.version;
	}	
	
	/**
	 * Gets the map of field names keyed by the field ID.
	 * @return The field name map.
	 */
	public Map<Integer, String> getFieldMap(){
		return fieldNameMap;
	}
	
	/**
	 * Gets the name of the data represented by an instance of this
	 * class.
	 * 
	 * @return The data name.
	 */
	public String getDataName() {
		return dataName;
	}

	/**
	 * Gets the priority-ordered list of area field IDs, from most to least
	 * specific.
	 * @return the priority-ordered list of area field IDs.
	 */
	public List<Integer> getAreaFieldPriorityList()
	{
		return areaFieldPriorityList;
	}	

	/**
	 * Gets the array that describes how to format a concatenated street address.
	 * 
	 * @return
	 *         The array with the field IDs describing the formatting of the
	 *         street string. The array is not cloned, which does give access to
	 *         the internal array. Do not alter the array. <br>
	 *         <br>
	 *         <code>null</code> is never returned unless the constructor is
	 *         called with a <code>null</code> argument.
	 */
	public int[] getStreetFormatFields(){
		return streetFormatFields;
	}
	
	
	/**
	 * Gets the array that describes how to format the concatenated town (or
	 * city) line (including area fields).
	 * 
	 * @return
	 *         The array with the field IDs describing the formatting of the
	 *         string. The array is not cloned, which does give access to the
	 *         internal array. Do not alter the array.<br>
	 *         <br>
	 *         <code>null</code> is never returned unless the constructor is
	 *         used with <code>null</code>
	 */	
	public int[] getLastlineFormatFields(){
		return (lastLineFormatFields);
	}
	
	/**
	 * This method returns the value of the {@value #SUPPORTED_COUNTRIES_KEY_NAME} property.
	 * This method returns an empty string of this property has not been set.
	 * @return The value for the supported countries property.
	 * @see AddressMetaData#AddressMetaData(String, Map, int[], int[], Map)
	 */
	public String getSupportedCountries(){
		// A key that is present but mapped to null returns null rather than "".
		return this.additionalMetaData.containsKey(AddressMetaData.SUPPORTED_COUNTRIES_KEY_NAME) 
			? (String) this.additionalMetaData.get(AddressMetaData.SUPPORTED_COUNTRIES_KEY_NAME)
			: "";						
	}
	
	/**
	 * This method returns the value of the {@value #DATA_VINTAGE_KEY_NAME} property.
	 * This method returns an empty string of this property has not been set.
	 * @return The vintage of the data.
	 * @see AddressMetaData#AddressMetaData(String, Map, int[], int[], Map)
	 */
	public String getDataVintage(){
		return this.additionalMetaData.containsKey(AddressMetaData.DATA_VINTAGE_KEY_NAME) 
			? (String) this.additionalMetaData.get(AddressMetaData.DATA_VINTAGE_KEY_NAME)
			: "";						
	}
	
	/**
	 * This method returns the value of the {@value #DATA_PRODUCT_CODE_KEY_NAME} property.
	 * This method returns an empty string of this property has not been set.
	 * @return The data product code.
	 * @see AddressMetaData#AddressMetaData(String, Map, int[], int[], Map)
	 */
	public String getDataProductCode(){
		return this.additionalMetaData.containsKey(AddressMetaData.DATA_PRODUCT_CODE_KEY_NAME) 
			? (String) this.additionalMetaData.get(AddressMetaData.DATA_PRODUCT_CODE_KEY_NAME)
			: "";						
	}
	
	/**
	 * This method returns the value of the {@value #DATA_TYPE_KEY_NAME} property.
	 * This method returns -1 if this property has not been set.
	 * @return The TYPE of the data.
	 */
	public int getDataSetType(){
		// The stored value is unboxed, so it must be an Integer. read stores it from readInt.
		return this.additionalMetaData.containsKey(AddressMetaData.DATA_TYPE_KEY_NAME) 
			? (Integer) this.additionalMetaData.get(AddressMetaData.DATA_TYPE_KEY_NAME)
			: -1;	
	}
	
	/**
	 * This method returns the value of the {@value #IS_CUSTOM_DICT_KEY_NAME} property.
	 * This method returns an false of this property has not been set.
	 * @return {@code true} if and only if the dictionary is a customer generated one,
	 * and {@code false} otherwise.
	 * @see AddressMetaData#AddressMetaData(String, Map, int[], int[], Map)
	 */
	public boolean isCustomData(){
		// The stored value must be a Boolean, or the cast throws.
		return this.additionalMetaData.containsKey(AddressMetaData.IS_CUSTOM_DICT_KEY_NAME) 
			? (Boolean) this.additionalMetaData.get(AddressMetaData.IS_CUSTOM_DICT_KEY_NAME)
			: false;			
	}
	
	
	/**
	 * This method returns the value of the {@value #DATA_LANGUAGE_KEY_NAME} property.
	 * This method returns an empty string of this property has not been set.
	 * @return The language of the data.
	 */
	public String getLanguage(){
		return this.additionalMetaData.containsKey(AddressMetaData.DATA_LANGUAGE_KEY_NAME) 
			? (String) this.additionalMetaData.get(AddressMetaData.DATA_LANGUAGE_KEY_NAME)
			: "";
	}
	
	/**
	 * Returns the list of additional search fields present 
	 * at the given level in this AddressMetaData.
	 * @param level 
	 * @return
	 */
	public List<Integer> getAdditionalFieldsForLevel(int level){
		List<Integer> fieldList = new ArrayList<Integer>();
		if (this.additionalSeachfieldNameMap != null) {

			for (Entry<String, FieldType> en : this.additionalSeachfieldNameMap.entrySet()) {
				// The level is compared as its int form against the argument. The result is empty
				// when no additional fields were read.
				int fieldLevel = en.getValue().getLevel().getLevelAsInt();
				if (level == fieldLevel) {
					fieldList.add(en.getValue().getKey());
				}

			}
		}
		return fieldList;
		
	}
	
	/**
	 * Checks for the level of given additional field.
	 * @param fieldID 
	 * @return Level of field, LEVEL_UNKNOWN if the given field is not present in AdditionalFields map
	 */
	private FieldType.FieldLevel getLevelForAdditionalField(int fieldID){

		if (this.additionalSeachfieldNameMap != null) {
			for (Entry<String, FieldType> en : this.additionalSeachfieldNameMap.entrySet()) {
				FieldType type = en.getValue();
				// The first entry whose key matches wins.
				if (type.getKey() == fieldID) {
					return en.getValue().getLevel();

				}
			}
		}
		return FieldType.FieldLevel.LEVEL_UNKNOWN;
	}    
	
	
	/**
	 * returns the <code>Map</code> containing metadata for the additional fields used for
	 * custom search
	 * @return
	 */
	public Map<String, FieldType> getAdditionalFields(){
		return  additionalSeachfieldNameMap;
	}
	
	/**
	 * returns the format string for the concatenation of the street fields
	 * @return
	 */
	public String getStreetFormatPattern()
	{
		return streetFormatPattern;
	}
	
	/**
	 * returns the format string for the concatenation of the fields on the lastline
	 * @return
	 */
	public String getLastLinetFormatPattern()
	{
		return lastLineFormatPattern;
	}
	
	/**
	 * Method used to populate this object with meta data from a
	 * data input stream.
	 * 
	 * @param in
	 *            Data input stream.
	 */
	public void read(final ICGGEDataInput in) throws IOException
	{
		/* Set the required properties for this object. */
		this.version = in.readInt();
		this.dataName = in.readUTF();
		
		/* Get and populate the field map. */
		int fieldCount = in.readInt();
		// A fresh map replaces any earlier one, so entries from before the read are dropped.
		// Duplicate IDs in the stream keep the last name.
		this.fieldNameMap = new HashMap<Integer, String>(10);
		for( int i = 0; i < fieldCount; ++i)
		{
			/* Put the ID-name mapping in the field name map. */
			this.fieldNameMap.put(in.readInt(), in.readUTF());
		}
		
		// Each later block is read only when the stored version is high enough, so older files
		// load with the sections they lack left at their defaults. The blocks must stay in the
		// same order that write emits them.
		if( this.version >= 2 )
		{
			/* Get the number of fields used to create a street line string. */
			fieldCount = in.readInt();
			
			/* Get the field ids that are each a part of the street line string. */
			if( fieldCount != 0 )
			{
				// A stored count of 0 leaves the field untouched instead of creating an empty
				// array, so a null array survives a write and read round trip.
				this.streetFormatFields = new int[fieldCount];
				
				for( int i = 0; i < fieldCount; ++i )
				{
					this.streetFormatFields[i] = in.readInt();
				}
			}
			
			/* Get the number of fields used to create the last line. */
			fieldCount = in.readInt();
			
			/* Get the field ids that are each a part of the last line string. */
			if( fieldCount != 0 )
			{
				this.lastLineFormatFields = new int[fieldCount];
				
				for( int i = 0; i < fieldCount; ++i )
				{
					this.lastLineFormatFields[i] = in.readInt();
				}
			}
		}
		if( this.version >= 3 )
		{
			short value = in.readShort();			
			// A short flag of 1 means a string follows; any other value means nothing follows for
			// this key.
			if( value == 1 )
			{
				/* 1 means some data was written to the stream. */
				this.additionalMetaData.put(SUPPORTED_COUNTRIES_KEY_NAME, in.readUTF());				
			}
		}
		
		if( this.version >= 4 )
		{
			short value = in.readShort();			
			if( value == 1 )
			{
				/* 1 means some data was written to the stream. */
				this.additionalMetaData.put(DATA_VINTAGE_KEY_NAME, in.readUTF());				
			}
		}
		
		if( this.version >= 5 )
		{
			/* DATA_PRODUCT_CODE_KEY_NAME */
			short value = in.readShort();			
			if( value == 1 )
			{
				/* 1 means some data was written to the stream. */
				this.additionalMetaData.put(DATA_PRODUCT_CODE_KEY_NAME, in.readUTF());				
			}
			
			/* dataType */
			value = in.readShort();			
			if( value == 1 )
			{
				/* 1 means some data was written to the stream. */
				this.additionalMetaData.put(DATA_TYPE_KEY_NAME, in.readInt());				
			}
			
			/* is custom dictionary. */
			this.additionalMetaData.put(IS_CUSTOM_DICT_KEY_NAME, in.readBoolean());
		}
			
		if( this.version >= 6 )
		{
			short value = in.readShort();
			if( value == 1 ){
				this.additionalMetaData.put(AddressMetaData.DATA_LANGUAGE_KEY_NAME, in.readUTF());
			}			
		}
		
		readAdditionalFields(in);
		
		readFormatingPatternForStreetAndLocation(in);

		return;
	}

	/**
	 * method is used to populate 'additionalSearchFields'
	 * from a data input stream
	 * @param in
	 * 	Data input stream
	 * @throws IOException
	 */
	private void readAdditionalFields(final ICGGEDataInput in) throws IOException {
		if( this.version >= 7 ){

			// The count is a short, matching the short written by writeAdditionalFields. A stored
			// count above 32767 would come back negative and the loop would add nothing.
			short value = in.readShort();
			this.additionalSeachfieldNameMap = new HashMap<String, FieldType>(10);
			this.additionalMetaData.put(KEY_ADDITIONALFIELDS, this.additionalSeachfieldNameMap);

			for (int i = 0; i < value; i++) {
				int fieldKey = in.readInt();
				int level = in.readInt();
				String name = in.readUTF();
				// Entries with an empty or null name are still consumed from the stream, so the
				// entries after them stay aligned, but they are not added to the map.
				if (!StringUtils.isEmpty(name)) {
					FieldType type = new FieldType(fieldKey, FieldType.FieldLevel.getLevelAsEnum(level), name);
					// The map is keyed by name, so two entries with the same name keep only the
					// last one read.
					this.additionalSeachfieldNameMap.put(type.getName(), type);
				}
			}
		}
	}
	
	/**
	 * method is used to populate 'streetFormatPattern' &
	 * lastLineFormatPattern from a data input stream
	 * @param in
	 * 	Data input stream
	 * @throws IOException
	 */
	private void readFormatingPatternForStreetAndLocation(final ICGGEDataInput in) throws IOException {
		// Version 8 files carry both patterns. For older versions the fields keep their current
		// values, which are empty strings on a fresh instance.
		if( this.version >= 8 ){
				streetFormatPattern = in.readUTF();
				lastLineFormatPattern = in.readUTF();
		}
	}	

	/**
	 * Method used to write this object out to a data output stream as binary
	 * data.
	 * 
	 * @param out The stream being written to.
	 */
	public void write(ICGGEDataOutput out) throws IOException
	{
		// Sections are written in the same order read consumes them: version, name, field map,
		// street fields, last-line fields, then the flagged extras and versions 7 and 8.
		// Reordering any write breaks reading of every file.
		out.writeInt(CURRENT_VERSION);
		out.writeUTF(dataName);		
		
		/* Write the field names. */
		out.writeInt(fieldNameMap.size());		
		for( Entry<Integer,String> en : fieldNameMap.entrySet() ){			
			out.writeInt(en.getKey());
			out.writeUTF(en.getValue());			
		}			

		
		/* Write how the street file is to be formatted. */
		if( this.streetFormatFields == null )
		{
			/* Indicate there are no format fields. */
			out.writeInt(0);
		}
		else
		{
			/* Indicate how many fields are going to be used to create a street line string. */
			out.writeInt(this.streetFormatFields.length);
		
			/* Write the field IDs for each field in this street string. */
			for( int i = 0; i < this.streetFormatFields.length; i++ )
			{
				out.writeInt(this.streetFormatFields[i]);				
			}
		}
		
		/* Write how the last line is to be formatted. */
		if( this.lastLineFormatFields== null )
		{
			/* Indicate there are no format fields. */
			out.writeInt(0);
		}
		else
		{
			/* Indicate how many fields are going to be used to create a last line string. */
			out.writeInt(this.lastLineFormatFields.length);
		
			/* Write the field IDs for each field in this last line. */
			for( int i = 0; i < this.lastLineFormatFields.length; i++ )
			{
				out.writeInt(this.lastLineFormatFields[i]);				
			}
		}
		
		/* Version 3 data. */
		if( !this.additionalMetaData.containsKey(AddressMetaData.SUPPORTED_COUNTRIES_KEY_NAME) )
		{
			/* ...is the supported countries key missing?  If so, write 0 to indicate that
			 * there was no data written to the stream. */
			out.writeShort((short)0);
		}
		else
		{
			/* Indicate one value was written, and write the value. */
			out.writeShort((short)1);
			out.writeUTF((String)this.additionalMetaData.get(AddressMetaData.SUPPORTED_COUNTRIES_KEY_NAME));			
		}
		
		/* Version 4 data. */
		if( !this.additionalMetaData.containsKey(AddressMetaData.DATA_VINTAGE_KEY_NAME) )
		{
			/* ...is the data vintage key missing?  If so, write 0 to indicate that
			 * there was no data written to the stream. */
			out.writeShort((short)0);
		}
		else
		{
			/* Indicate one value was written, and write the value. */
			out.writeShort((short)1);
			out.writeUTF((String)this.additionalMetaData.get(AddressMetaData.DATA_VINTAGE_KEY_NAME));			
		}
		
		/* Version 5 data. */
		if( !this.additionalMetaData.containsKey(AddressMetaData.DATA_PRODUCT_CODE_KEY_NAME) )
		{
			/* ...is the data product code key missing?  If so, write 0 to indicate that
			 * there was no data written to the stream. */
			out.writeShort((short)0);
		}
		else
		{
			/* Indicate one value was written, and write the value. */
			out.writeShort((short)1);
			out.writeUTF((String)this.additionalMetaData.get(AddressMetaData.DATA_PRODUCT_CODE_KEY_NAME));			
		}
		
		/* Version 5 data. */
		if( !this.additionalMetaData.containsKey(AddressMetaData.DATA_TYPE_KEY_NAME) )
		{
			/* ...is the type key missing?  If so, write 0 to indicate that
			 * there was no data written to the stream. */
			out.writeShort((short)0);
		}
		else
		{
			/* Indicate one value was written, and write the value. */
			out.writeShort((short)1);
			out.writeInt((Integer)this.additionalMetaData.get(AddressMetaData.DATA_TYPE_KEY_NAME));
		}
		
		/* Version 5 data. */
		boolean isCustomData = ( this.additionalMetaData.containsKey(AddressMetaData.IS_CUSTOM_DICT_KEY_NAME) ) 
			? (Boolean) this.additionalMetaData.get(AddressMetaData.IS_CUSTOM_DICT_KEY_NAME)
			: false;
		
		out.writeBoolean(isCustomData);
		
		/* Version 6 data. */
		if( !this.additionalMetaData.containsKey(AddressMetaData.DATA_LANGUAGE_KEY_NAME) )
		{
			/* ...is the language key missing?  If so, write 0 to indicate that
			 * there was no data written to the stream. */
			out.writeShort((short)0);
		}
		else
		{
			/* Indicate one value was written, and write the value. */
			out.writeShort((short)1);
			out.writeUTF((String)this.additionalMetaData.get(AddressMetaData.DATA_LANGUAGE_KEY_NAME));
		}
		
		/*version 7*/
		writeAdditionalFields(out);
		
		/*Version 8*/
		writeFormatingPatternForStreetAndLocation(out);
		
		
		return;		
	}
	
	/**
	 * Version 7 accessory method for this.write( ICGGEDataOutput out).
	 * @param out
	 * @throws IOException
	 */
	private void writeAdditionalFields(ICGGEDataOutput out) throws IOException {
		if( !this.additionalMetaData.containsKey(KEY_ADDITIONALFIELDS) )
		{
			/* ...is the additional fields key missing?  If so, write 0 to indicate that
			 * there was no data written to the stream. */
			out.writeShort((short)0);
		}
		else
		{
			/* Write the number of additional fields, then each field. */
			@SuppressWarnings("unchecked")
			final Map<String,FieldType> additioanlFieldMap = (Map<String, FieldType>) this.additionalMetaData.get(KEY_ADDITIONALFIELDS);
			// The size is narrowed to a short because read takes the count as a short. For
			// example, 40000 entries would be read back as -25536.
			out.writeShort((short)additioanlFieldMap.size());
			for( Entry<String,FieldType> en : additioanlFieldMap.entrySet() ){
				out.writeInt(en.getValue().getKey());
				out.writeInt(en.getValue().getLevel().getLevelAsInt());
				out.writeUTF(en.getValue().getName());
			}
		}
	}	

	/**
	 * Version 8 accessory method for this.write( ICGGEDataOutput out).
	 * @param out
	 * @throws IOException
	 */
	private void writeFormatingPatternForStreetAndLocation(ICGGEDataOutput out) throws IOException {
		
		// This section is written unconditionally, and read expects it whenever the stored version
		// is 8 or more.
		out.writeUTF(streetFormatPattern);
		out.writeUTF(lastLineFormatPattern);
		}	



	/**
	 * Gets a new instance of this object.  The returned type is up to the user.  In the case
	 * of this core method, there is no difference in if a cast is made from <code>Object</code>,
	 * to <code>IDataItem</code> or AddressMetaData.  The generic can always point to an AddressMetaData object.
	 */
	@SuppressWarnings("unchecked")
	public <T extends IDataItem> T getNewInstance()
	{
		// The new instance has the current version, an empty name, an empty field map, and null
		// format arrays.
		return (T)(new AddressMetaData());
	}
	  
}
