package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
* DictionaryMetaData Class
* 
*/
public class DictionaryMetaData implements IDictionaryMetaData {
    /**
     * Key in metadata hashtable to store version of metadata.
     */
    public static final String VERSION_KEY = "version";
    
    /**
     * Current Version of MetaData, stored as version in the additional info
     * hashtable and used to check the version.
     */
    public static final int CURRENT_VERSION = 2;
    /**
     * Default Coordinate System
     */
    public static final String DEFAULT_COORD_SYS_STRING = "epsg:4326";
    /**
     * Default coordinate decimal precision.
     */
    public static final int DEFAULT_COORD_PRECISION = 5;
    /**
     * Version number to be used for ProperVersion
     */
    private static final int DEFAULT_VERSION = 1;
    
    /* Predefined field types keyed by field key. */
    private static final Map<Integer, FieldType> DEFINED_FIELDTYPES_MAP = getPredefinedFields(); 
    
    /**
     * Type of Dictionary
     */
    private int m_dictionaryType;

    /**
     * The coord sys code for the source data.
     */
    private String m_srcCoordSys;

    /**
     * Search fields for this dictionary
     */
    private List<FieldType> m_searchFields;

    /**
     * SAC search fields for this dictionary
     */
    private List<FieldType> m_sacSearchFields;
    
    /**
     * Additional fields for this dictionary
     */
    private Map<Integer, FieldType> m_additionalFields;

    /**
     * Is it a user dictionary or a base dictionary?
     */
    private boolean m_userDictionary;
    
    /**
     * Country - set if single country is supported by Dictionary.
     */
    private String m_country;
    
    /**
     * Language - set if single language is supported by Dictionary.
     */
    private String m_language;
    
    /**
     * Coord Decimal Precision for data (number of decimals in Latitude-Longitude)
     */
    private int m_coordDecimalPrecision;
    
    /**
     * Additional Info in DataSet
     */
    private Properties m_additionalInfo; 
    
    /**
     * Coordinate System Object
     */
    private CoordSys m_srcCoordSysObject;
    
    /**
     * Internal version of this dictionary
     */
    private int version;
    
    /**
     * Standard constructor.
     */
    public DictionaryMetaData() {
    	// Stored in m_additionalInfo as well, so written data carries the version key and reads
    	// back as 2; data with no key reads back as DEFAULT_VERSION.
    	version = CURRENT_VERSION;
        m_dictionaryType = 1;
        // Sets both the code and the CoordSys object, so neither is null after construction.
        setSourceCoordinateSys(DEFAULT_COORD_SYS_STRING);

        m_searchFields = new ArrayList<FieldType>(5);
        m_sacSearchFields = new ArrayList<FieldType>(5);
        m_additionalFields = new HashMap<Integer, FieldType>(5);
        m_userDictionary = false;
        m_country = null;
        m_language = null;
        m_coordDecimalPrecision = DEFAULT_COORD_PRECISION;
        m_additionalInfo = new Properties();
        m_additionalInfo.setProperty(VERSION_KEY, Integer.toString(CURRENT_VERSION));
    }

    /**
     * Get the type of the dictionary.
     * @return the dictionary type
     */
    public int getDictionaryType() {
        return m_dictionaryType;
    }

    /**
     * Set the type of the dictionary.
     * @param dictType the type of the dictionary
     */
    public void setDictionaryType(final int dictType) {
        m_dictionaryType = dictType;
    }

    /**
     * Sets the user dictionary status.
     * @param userDictionary specifies whether the dictionary referred to by
     *        this is meta data is a user dictionary or not
     */
    public void setUserDictionary(final boolean userDictionary) {
        m_userDictionary = userDictionary;
    }
    
    /**
     * Gets the user dictionary status.
     * @return <code>true</code> if the dictionary referred to by this is meta
     *         data is a user dictionary or <code>false</code> if it is not.
     */
    public boolean isUserDictionary() {
        return this.m_userDictionary;
    }

    /**
     * Get the source coordinate system code.
     * @return the source coordinate system code
     */
    public String getSourceCoordinateSys() {
        return m_srcCoordSys;
    }

    /**
     * Get the source coordinate system object of the underlying dictionary.
     * @return the source coordinate system object
     */
    public CoordSys getSourceCoordSysObject() {
        return m_srcCoordSysObject;
    }
    
    /**
     * Set the source coordinate system of the underlying dictionary.
     * @param coordSys the source coordinate system for the underlying 
     *        dictionary
     */
    public void setSourceCoordinateSys(final String coordSys) {
        if(coordSys == null)
            throw new IllegalArgumentException();
        m_srcCoordSys = coordSys;
        try {
        	m_srcCoordSysObject = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(coordSys);
        }catch(RuntimeException ex) {
        	MMJLog.getLog().error("problem coord sys string is " + coordSys +".");
        	/*Only for legacy sys string*/
        	m_srcCoordSysObject = MidevConversionUtils.getCoordSysFromLegacyString(coordSys);

        }
    }

    /**
     * Set the country.
     * @param country the country
     */
    public void setCountry(final String country) {
        m_country = country;
    }

    /**
     * Get the country as a string.
     * @return the country
     */
    public String getCountry() {
        return m_country;
    }

    /**
     * Set the language for which the information is provided.
     * @param lang the language for this dictionary
     */
    public void setLanguage(final String lang) {
        m_language = lang;
    }

    /**
     * Get the language for this dictionary.
     * @return the language of this dictionary
     */
    public String getLanguage() {
        return m_language;
    }

    /**
     * Method for serialisation.
     * <p>Note: after serialisation flush the output stream!
     * @param out the output stream to serialise to.
     * @throws IOException if any IO problems occur
     */
    public void write(final DataOutput out) throws IOException {
        
    	/* The order of what is written out and read back must always be the same. */
        
    	/* Int 1 */
		out.writeInt(m_dictionaryType);
		
        /* Int 2 */
		out.writeInt(m_userDictionary ? 1 : 0);
        
		/* String 1 */
		writeChars(out, m_srcCoordSys);

		/* String 2 */
		writeChars(out, m_country);
		
		/* String 3 */
        writeChars(out, m_language);
        
        /* List of Field */
        /* Int 3 */
        out.writeInt(m_additionalFields.size());
        // Each entry is key, name, then the level as a single byte (out.write keeps only the low 8
        // bits); read() reads it back with readByte, so the level must fit in one byte.
        for(FieldType type : m_additionalFields.values()) {
            out.writeInt(type.getKey());
            writeChars(out, type.getName());
            FieldType.FieldLevel level = type.getLevel();
            out.write(level.getLevelAsInt());
        }
        
        /* List of search field*/
        /* Int 4 */
        out.writeInt(m_searchFields.size());
        // Only keys are written; read() resolves them back through getFieldType.
        for(int i = 0; i < m_searchFields.size(); i++)
        {
        	/* Int 5 */
            out.writeInt(m_searchFields.get(i).getKey());
        }
        
        /* List of sac search field*/
        /* Int 5 */
        out.writeInt(m_sacSearchFields.size());
        for(int i = 0; i < m_sacSearchFields.size(); i++)
        {
        	/* Int 6 */
            out.writeInt(m_sacSearchFields.get(i).getKey());
        }
        
        /* Coord Decimal Precision */
        /* Int 7*/
        out.writeInt(m_coordDecimalPrecision);
        
        /* Additional info*/
        /* Int 8 : size */
        int addInfoCount = m_additionalInfo == null ?
            0 : m_additionalInfo.size();
        // Each Properties entry is written as a key/value string pair, in the map's iteration
        // order.
        out.writeInt(addInfoCount);

        if(addInfoCount > 0) {
            Iterator<Map.Entry<Object, Object>> addInfoIt = m_additionalInfo.entrySet().iterator();
            while(addInfoIt.hasNext()) {
                Map.Entry<Object, Object> entry = addInfoIt.next();
                    /* String 4 : key of hashtable entry*/
        		writeChars(out, (String)entry.getKey());
        		/* String 5 : corresponding value of key*/    
    		writeChars(out, (String)entry.getValue());
            }
        }

    }

    /**
     * Method for de-serialisation.
     * @param in the input stream to read from
     * @throws IOException if any IO problems occur
     */
    public void read(final DataInput in) throws IOException {
        /* Int 1 */
		m_dictionaryType = in.readInt();

        /* Int 2 */
		m_userDictionary = (in.readInt() == 1 ? true : false);    
        
		/* String 1 : source coordinate system string */
        String coordSys  = readChars(in);
        // A null or empty code keeps the current coordinate system, which is the epsg:4326 default
        // on a fresh instance.
        if(!MMUtils.isEmpty(coordSys))
        {
            setSourceCoordinateSys(coordSys);
        }
        
        /* String 2 : Country */
        m_country = readChars(in);
        
        /* String 3 : Language */
        m_language = readChars(in);
        
        /* List of Fields */
        /* Int 3 : size */
        int addFieldSize = in.readInt();
        // Entries are added to the existing map, which is not cleared first. Additional fields
        // must be read before the search lists so that their custom keys (29 and up) resolve.
        for(int i = 0; i < addFieldSize; i++) {
            /* Int 4 : Key */
            int key = in.readInt();
            /* String 3 : serialised FieldType string */
            String name = readChars(in);
            int levelValue = in.readByte();
            FieldType.FieldLevel level = null;
            level = FieldType.FieldLevel.getLevelAsEnum(levelValue);
            FieldType fieldType = new FieldType(key,level,name);
            m_additionalFields.put(key, fieldType);
        }
        
        /* List of search fields */
        /* Int 5 : size */
        int len = in.readInt();
        for(int i = 0; i < len; i++)
        {
            /* Int 6 :key */
            int typeValue = in.readInt();
            // A key unknown to both maps yields null, and that null is still added to the list.
            FieldType type = getFieldType(typeValue);
            m_searchFields.add(type);
        }
        
        /* List of SAC search fields */
        /* Int 7 */
        len = in.readInt();
        for(int i = 0; i < len; i++)
        {
            /* Int 8 : key */
            int typeValue = in.readInt();
            FieldType type = getFieldType(typeValue);
            m_sacSearchFields.add(type);
        }
        
        /* Coord Decimal Precision */
        /* Int 9 */
        m_coordDecimalPrecision = in.readInt();
        
        /* Additional info*/
        m_additionalInfo = new Properties();
        /* Int : size*/
        int addInfoCount = in.readInt();
        String key;
        String value;
        for(int addInfoNdx = 0; addInfoNdx < addInfoCount; addInfoNdx++) {
            /* String : key */
		key = readChars(in);
		/* String : value corresponding to key */
		value = readChars(in);
		setAdditionalInfo(key, value == null ? "" : value);
        }
        
        // Must run after the additional info is loaded, because the version is taken from it.
        setProperVersion();

    }

    /**
     * Serialises a string
     * @param out output stream
     * @param str string
     * @throws IOException
     */
    private void writeChars(final DataOutput out, final String str) throws IOException {
		// Null and empty strings both write length 0, and both read back as null.
		if (str == null)
		    out.writeInt(0);
		else {
		    // Length is counted in chars, and each char takes 2 bytes. For example, "abc" becomes
		    // 4 + 6 = 10 bytes.
		    out.writeInt(str.length());
		    out.writeChars(str);
		}
    }

    /**
     * De-serialises a string
     * @param in unput stream
     * @return string
     * @throws IOException
     */
    private String readChars(final DataInput in) throws IOException {
		int size = in.readInt();
		String result = null;
		// A size of 0 or less yields null, never "".
		if (size > 0) {
		    char[] chars = new char[size];
		    for(int i = 0; i < size; i++)
		    	chars[i] = in.readChar();
		    result = new String(chars);
		}
		return result;
    }
    
    private void setProperVersion() {
        String v = getAdditionalInfo(VERSION_KEY);
        // Data written without a version key is treated as version 1.
        if(MMUtils.isEmpty(v)) {
            version =  DEFAULT_VERSION;
        }
        else {
            // A non-numeric value throws NumberFormatException out of read().
            version = Integer.parseInt(v);
        }
    }

    /**
     * Get the key associated with the field name.
     * @param fieldName the field name
     * @return the key associated with the field name or -1 if no match.
     */
    public int getKeyForField(final String fieldName) {
        FieldType ft = getFieldForName(fieldName);
        return ft == null ? -1 : ft.getKey();
    }

    /**
     * Get the field name associated with the key.
     * @param key the key to the field
     * @return the field name associated with the key or null if no match.
     */
    public String getFieldNameForKey(final int key) {
        FieldType ft = getFieldType(key);
        return ft == null ? null : ft.getName();
    }
    
    /**
     * Get the FieldType associated with the field name.
     * @param fieldName the field name
     * @return the FieldType associated with the field name or null if no match.
     */
    public FieldType getFieldForName(final String fieldName) {
        // Additional fields are searched first, so one of them shadows a predefined field of the
        // same name. fieldName must not be null.
        if (m_additionalFields != null) {
        	Iterator<FieldType> it = m_additionalFields.values().iterator();
        	while(it.hasNext()) {
                FieldType type = it.next();
                if(fieldName.equals(type.getName()))
                    return type;
            }
        }
        
        FieldType[] types = FieldType.getPredefinedFieldTypes();
        int len = types == null ? 0 : types.length;
        for(int i = 0; i < len; i++) {
            FieldType type = types[i];
            if(fieldName.equals(type.getName()))
                return type;
        }
        
        return null;
    }

    /**
     * Get the FieldType associated with the key.
     * @param key the key to the field
     * @return the FieldType associated with the key or null if no match.
     */
    public FieldType getFieldType(final int key) {
    	Integer keyObj = Integer.valueOf(key);
        // Keys below 29 always resolve to predefined fields; additional fields take precedence
        // only from 29 up.
        if (key >= 29 && m_additionalFields != null) {
            FieldType ftAdditional = m_additionalFields.get(keyObj);
            if(ftAdditional != null) {
                return ftAdditional;
            }
        }
        return DEFINED_FIELDTYPES_MAP.get(keyObj);
    }
    
    /**
     * Generates New FieldType from name and level
     */
    public FieldType generateNewFieldTypeFromName(String fieldName, 
            FieldType.FieldLevel level) {
        FieldType resultField = null;
        // Names must be unique across both additional and predefined fields.
        FieldType type = getFieldForName(fieldName);
        if (null != type) {
            throw new IllegalArgumentException("Specified field name already exits");
        }
        // additional field keys start after the predefined ones
        int nextId = 29;
        if ((null != m_additionalFields)) {
            Iterator<Integer> keyIt = m_additionalFields.keySet().iterator();
            while (keyIt.hasNext()) {
                final int key = keyIt.next().intValue();
                if (key >= nextId) {
					nextId = key + 1;
				}
            }
        }
        // Keys 29..200 allow at most 172 additional fields.
        if (nextId <= 200) {
            resultField = new FieldType(nextId, level, fieldName);
            m_additionalFields.put(Integer.valueOf(nextId), resultField);
        } else {
            throw new IndexOutOfBoundsException("Maximum allowed IDs used. No more additional fields possible.");
        }
        return resultField;
    }
    
    /**
     * Get the FieldType associated with Level.
     * @param level Level
     * @return the list of fields at the given level
     */
    public List<FieldType> getFieldsAtLevel(FieldType.FieldLevel level) {
        ArrayList<FieldType> fieldList = new ArrayList<FieldType>();
        if (m_additionalFields != null) {
        	Iterator<FieldType> it = m_additionalFields.values().iterator();
        	while(it.hasNext()) {
                FieldType type = it.next();
                // Additional fields come first in the result, then predefined ones.
                if(level == type.getLevel())
                    fieldList.add(type);
            }
        }
        
        FieldType[] types = FieldType.getPredefinedFieldTypes();
        int len = types == null ? 0 : types.length;
        for(int i = 0; i < len; i++) {
            FieldType type = types[i];
            if(level == type.getLevel())
                fieldList.add(type);
        }
        
        return fieldList;
    }
    
    /**
     * Set the search fields supported by the underlying dictionary.
     * @param fields the search fields supported by the dictionary
     */
    public void setSearchFields(final List<FieldType> fields) {
        m_searchFields = fields;
    }

    /**
     * Set the SAC search fields supported by the underlying dictionary.
     * @param fields the SAC search fields supported by the dictionary
     */
     public void setSacSearchField(final List<FieldType> fields) {
        m_sacSearchFields = fields;
    }

    /**
     * Get the search fields supported by the underlying dictionary.
     * @return the search fields supported by the dictionary
     */
    public List<FieldType> getSearchFields() {
        return m_searchFields;
    }

    /**
     * Get the SAC search fields supported by the underlying dictionary.
     * @return the SAC search fields supported by the dictionary
     */
    public List<FieldType> getSacSearchFields() {
        return m_sacSearchFields;
    }

    /**
     * Set the additional address fields used in the underlying dictionary.
     * @param addFields the additional fields
     */
    public void setAdditionalFields(final List<FieldType> addFields) {
        if(addFields == null)
            m_additionalFields = Collections.emptyMap();
        else
        {
            // The key is taken from each FieldType; a later duplicate key replaces an earlier one.
            m_additionalFields = new HashMap<Integer, FieldType>(addFields.size());
            for(FieldType type : addFields)
                m_additionalFields.put(Integer.valueOf(type.getKey()),type);
        }
    }

    /**
     * Get the additional address fields used in the underlying dictionary.
     * @return the additional fields
     */
    public List<FieldType> getAdditionalFields() {
        // Returns a new list each time, so changing it does not affect this metadata.
        return m_additionalFields == null ?
            null : new ArrayList<FieldType>(m_additionalFields.values());
    }
    
    /**
     * Get the number of decimals line associated with this dictionary.
     * @return this dictionary's coord decimalprecision.
     */
    public int getCoordDecimalPrecision() {
        return m_coordDecimalPrecision;
    }

    /**
     * Set the number of Decimal place associated with the underlying data.
     * @param numOfDecimalPlaces no of decimals between lat and lon for data
     */
    public void setCoordDecimalPrecision(final int numOfDecimalPlaces) {
        // Allowed range is 0..10 inclusive. read() sets the value without this check.
        if(numOfDecimalPlaces < 0 || numOfDecimalPlaces > 10)
            throw new IllegalArgumentException(
            "Value should be between 0 and 10");
        this.m_coordDecimalPrecision = numOfDecimalPlaces;
    }
    
    /**
     * Get the additional info for requested key
     * @param key - key of hashtable for which value is requested
     * @return  - Value corresponding to key in hashtable
     */
    public String getAdditionalInfo(final String key) {
        return m_additionalInfo.getProperty(key);
    }

    /**
     * Set the additional info, hashtable is maintained
     * @param key  -- key of hashtable
     * @param info -- entry of hashtable corresponding to key
     */
    public void setAdditionalInfo(final String key, final String info) {
        m_additionalInfo.setProperty(key, info);
    }
    
    /**
     * Check to see if the Dictionary supports Reverse Geocoding
     * @return true if reverse geocoding is supported
     */
    public boolean isReverseGeocodingSupported() {
        // True only for the value "true", ignoring case; a missing key gives false.
        return Boolean.valueOf(getAdditionalInfo(
                        "supports_reversegeocoding")).booleanValue();
	}
    
    /**
     * Check to see if the Dictionary allows POI level reverse geocoding even without Street and Loc level data
     */
    public boolean isFallBackToPOIWithStreetAllowed(){
        return Boolean.valueOf(getAdditionalInfo("fallback_to_poi_with_street")).booleanValue();
    }
    /**
     * Gets the precision (the fallback level) of next available locations in the dictionary
     */
    public int getGlobalLocationPrecision(){
        String v = getAdditionalInfo("global_location_precision");
        // A missing, empty or non-numeric value all give 0.
        if(v!=null && v.length() > 0){
            try{
                return Integer.parseInt(v);
            }catch(NumberFormatException e){
                return 0;
            }
        }
        return 0;
    }
    
    public void setGlobalLocationPrecision(int precision){
        setAdditionalInfo("global_location_precision",String.valueOf(precision));
    }
    
    public void setVersion(int version) {
        this.version = version; 
    }
    
    public int getVersion() {
        return version;
    }
    
    private static Map<Integer, FieldType> getPredefinedFields()
    {
    	FieldType[] types = FieldType.getPredefinedFieldTypes(); 
    	Map<Integer, FieldType> typeMap = new HashMap<Integer, FieldType>(types.length);
    	for (FieldType type : types) { typeMap.put(Integer.valueOf(type.getKey()), type);}
    	return typeMap;
    }
}
