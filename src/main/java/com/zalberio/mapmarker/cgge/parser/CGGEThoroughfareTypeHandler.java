package com.zalberio.mapmarker.cgge.parser;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.DatasetInfoComponent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Title:           CGGEThoroughfareTypeHandler.java</p>
 * <p>Description:	   Provides default implementation of <code>ICGGEThoroughfareTypeHandler</code> interface
 * </p>
 **/
public class CGGEThoroughfareTypeHandler extends DatasetInfoComponent implements ICGGEThoroughfareTypeHandler {
    
    /** Thoroughfare type can occur at beginning of string **/
    private List<String> m_startTypeList = new ArrayList<String>();
    
    /** Thoroughfare type can occur at end of string **/ 
    private List<String> m_endTypeList   = new ArrayList<String>();
    
    /**
     * Maps every upper-cased type name and alias to the property key it came from, with pre_ or
     * post_ and any concatenator already stripped; a later key sharing an alias overwrites the
     * earlier mapping.
     */
    private Map<String, String> m_tftMap = new HashMap<String, String>();
    
    /** Pattern to find thoroughfare type occurred at beginning of string **/
    private Pattern m_startPattern = null;

    /** Pattern to find thoroughfare type occurred at end of string **/
    private Pattern m_endPattern   = null;
    
    /** Flag to indicate if this object is ready to use **/
    private boolean m_initialised = false;
    
    /** Keyword in properties that start thoroughfare occurred at beginning */
    private static final String PRE_TYPE_PREFIX  = "pre_";
    
    /**
     * Holds the properties read by init; it stays null until init has run.
     */
    private Properties m_properties = null;
    
    /** Keyword in properties that end thoroughfare occurred at the end */
    private static final String POST_TYPE_PREFIX = "post_";
    
    /** Keyword to concatenate two word */
    public static final String KEY_CONCATENATOR = "+";

    /**
     * When true, end-type patterns omit the leading word boundary, so a type can match at the tail
     * of a longer word.
     */
    private boolean m_supportPartial;
    
    /**
     * When false, findThoroughfareType skips the start pattern entirely and searches only for end
     * types.
     */
    private boolean m_preferStart;
    
    private String m_country;

	
	/**
	 * Default constructor
	 */
	public CGGEThoroughfareTypeHandler(){
	}
    
    /**
     * Constructor to construct an Object by reading properites for supplied country and language .<br>
     * By default it does not support partial thoroughfares and does not prefer thoroughfares that occurred at start.
     * 
     * @param country  The country
     * @param language The language
     * 
     * @throws IOException
     * @throws CGGEInternalException
     */
    public CGGEThoroughfareTypeHandler(String country, String language) throws IOException, CGGEInternalException{
    	this();
    	init(country,language);
    }
    
    /**
     * Stores the two flags but does not call init, so both finders return null until init is
     * called.
     */
    public CGGEThoroughfareTypeHandler(String country, String language, boolean supportPartial, boolean preferStart) throws CGGEInternalException {
    	this();
    	this.m_supportPartial = supportPartial;
    	this.m_preferStart = preferStart;
    }

    /**
     * Looks for thoroughfare name in supplied string.
     * 
     * @param input  The string to look for thoroughfare name.
     * 
     * @return <code>int[0]</code> Start index of thoroughfare name found in supplied string. <br>
     *         <code>int[1]</code> End index of thoroughfare name found in supplied string. <br>
      */
    public int[] findThoroughfareType(String input){
        // Stays null when the handler is not initialised, the input is null or empty, or nothing
        // matches.
        int[] indices = null;
        if(m_initialised && input!=null && input.length()>0){
			Matcher matcher = null;
			if(m_preferStart == true) {
	            if(m_startPattern!=null){
	                matcher = m_startPattern.matcher(input);
	                if(matcher!=null && matcher.find()){
	                    // The first start-type match found is used as the result.
	                    if(matcher!=null){
	                        indices = new int[2];
	                        indices[0]=matcher.start(); 
	                        indices[1]=matcher.end(); 
	                    }
	                }
	            }
			}
            // It is a end type thoroughfare, find last matched group value
            if(indices==null && m_endPattern!=null){
                matcher = m_endPattern.matcher(input);
                // Looping to the last find keeps the rightmost end-type match, since an end type
                // is expected nearest the end of the input.
                while(matcher!=null && matcher.find()){
                    indices = new int[2];
                    indices[0]=matcher.start(); 
                    indices[1]=matcher.end(); 
                }
            }
            // Trailing whitespace inside the match is dropped from the end index; for example a
            // 5-character match "St.  " whose trimmed length is 3 moves the end from start+5 to
            // start+3.
            if(indices!=null){
            	String group = input.substring(indices[0],indices[1]);
            	int matchedLenght = group.trim().length();
            	if(matchedLenght<indices[1]-indices[0]) {
            		indices[1] = indices[0]+matchedLenght;
            	}
            }
        }
        return indices;
    }
    
    /**
     * Like findThoroughfareType, except the start pattern keeps its last match instead of
     * requiring a second one.
     */
    public int[] findThoroughfareTypeHandlesAttachedPreTypes(String input){
        int[] indices = null;
        if(m_initialised && input!=null && input.length()>0){
			Matcher matcher = null;
			if(m_preferStart == true) {
	            if(m_startPattern!=null){
	                matcher = m_startPattern.matcher(input);
	                // Keeps the last start-type match, so the rightmost start-type occurrence
	                // wins.
	                while(matcher!=null && matcher.find()){
	                    indices = new int[2];
	                    indices[0]=matcher.start(); 
	                    indices[1]=matcher.end(); 
	                }
	            }
			}
            // It is a end type thoroughfare, find last matched group value
            if(indices==null && m_endPattern!=null){
                matcher = m_endPattern.matcher(input);
                while(matcher!=null && matcher.find()){
                    indices = new int[2];
                    indices[0]=matcher.start(); 
                    indices[1]=matcher.end(); 
                }
            }
            if(indices!=null){
            	String group = input.substring(indices[0],indices[1]);
            	int matchedLenght = group.trim().length();
            	if(matchedLenght<indices[1]-indices[0]) {
            		indices[1] = indices[0]+matchedLenght;
            	}
            }
        }
        return indices;
    }

    /**
     * Determine if supplied input is a thoroughfare name
     * 
     * @param input The value to check
     * 
     * @return <code>true</code> if supplied value is a thoroughfare name <br>
     *         <code>false</code> otherwise
     */
	public boolean isThoroughfareType(String input) {
        boolean retFlag = false;
        if(input!= null && input.trim().length()>0){
            // Trims and upper-cases first because both lists hold only upper-cased entries.
            retFlag = m_endTypeList.contains(input.trim().toUpperCase());
            if(!retFlag) retFlag = m_startTypeList.contains(input.trim().toUpperCase());
        }
        return retFlag;
    }

    /**
     * Determine if supplied input can be a pre or start thoroughfare name
     * 
     * @param input The value to check
     * 
     * @return <code>true</code> if supplied value is a thoroughfare name <br>
     *         <code>false</code> otherwise
     */
    public boolean isThoroughfareTypeAtStart(String input){
        // Unlike isThoroughfareType this does not trim, so surrounding spaces make the lookup
        // fail.
        return (input==null)?false:m_startTypeList.contains(input.toUpperCase());
    }

    /**
     * Determine if supplied input can be a post or end thoroughfare name
     * 
     * @param input The value to check
     * 
     * @return <code>true</code> if supplied value is a thoroughfare name at end <br>
     *         <code>false</code> otherwise
     */
    public boolean isThoroughfareTypeAtEnd(String input){
        return (input==null)?false:m_endTypeList.contains(input.toUpperCase());
    }
    
    public String getPreferedTypeName(String input){
        return getProperTypeName(input);
    }
    
    public String getProperTypeName(String input){
        // Returns the property key with its original case, not the upper-cased alias, and null for
        // unknown names.
        return (input==null)?null:m_tftMap.get(input.toUpperCase());
    }

    
    
    /**
     * @return <code>true</code> if partial thoroughfare types are matched at end
     */
    public boolean doesSupportPartial() {
    	return this.m_supportPartial;
    }
    
    /**
     * @return <code>true</code> if thoroughfare types at start are looked for first
     */
    public boolean doesPreferStart() {
    	return this.m_preferStart;	
    }
    
    /**
     * Implement comparator interface to help sorting a collection of string
     * based on length of the string
     * 
     */
    private static class StringLenghtComparator implements Comparator<String> {
        
        /**
         * Compares a string to another string 
         * based on their lengths.
         */
        public int compare(String str1, String str2){
            // Subtraction cannot overflow here because string lengths are never negative.
            return (str1.length() - str2.length());
        }
    }

    /**
     * Gets all the thoroughfare names supported by this object
     * 
     * @return all the thoroughfare name as a list 
     */
	public List<String> getAllThoroughfareTypes() {
        // End types come before start types, and a name present in both lists appears twice.
        ArrayList<String> retList = new ArrayList<String>();
        retList.addAll(m_endTypeList);
        retList.addAll(m_startTypeList);
		return retList;
	}
	
	private String removeConcatenator(String input){
	    StringBuilder strBuffer = null;
        if(input!=null){
            strBuffer = new StringBuilder(input);
            int index = -1;
            // Every "+" becomes a space, so a key such as "pre_Saint+Street" defines the two-word
            // type "Saint Street".
            while((index=strBuffer.indexOf(KEY_CONCATENATOR))>=0){
                strBuffer.replace(index,index+1, " ");
            }
        }
        return (strBuffer!=null)?strBuffer.toString():null;
	}
	    
    /**
     * Returns null even after init has stored a country.
     */
    public String getCountry() {
        return null;
    }

    public String getLanguage() {
        return null;
    }

    /**
     * Reads the thoroughfare types for the supplied country and language
     * and builds the patterns used to find them.
     * 
     * @param country
     * @param language
     * @return <code>true</code> once initialised
     */
    public boolean init(String country, String language) {
    	this.m_country = country;
        // The configuration is looked up by country, language and the "_ThoroughfareTypes" suffix;
        // a null result throws a NullPointerException on the next line.
        m_properties = getConfiguration(country, language, "_ThoroughfareTypes");
        
        Set<Map.Entry<Object, Object>> entries = m_properties.entrySet();
        if(entries!=null){
            Iterator <Map.Entry<Object, Object>> iterator = entries.iterator();
            Map.Entry<Object, Object> entry = null;
            while (iterator.hasNext()) {
                entry = iterator.next();
                String key = (String)entry.getKey();
                String value =  (String)entry.getValue();
                key = removeConcatenator(key);
                // Keys starting with neither pre_ nor post_ are ignored.
                if(key.startsWith(PRE_TYPE_PREFIX)){
                    // replace removes every occurrence of "pre_" in the key, not only the leading
                    // one.
                    key = key.replace(PRE_TYPE_PREFIX, "");
                    addToList(m_startTypeList, key, value);
               }else if(key.startsWith(POST_TYPE_PREFIX)){
                   key = key.replace(POST_TYPE_PREFIX, "");
                   addToList(m_endTypeList, key, value);               
               }
            }
        }

        // Duplicates are removed before sorting because removeDuplicate rebuilds the lists from a
        // HashSet, which loses any order.
        removeDuplicate();
        Collections.sort(m_startTypeList,new StringLenghtComparator());
        // Sorting longest first makes regex alternation try longer names first, so "Street" wins
        // over "St" at the same position.
        Collections.reverse(m_startTypeList);
        
        Collections.sort(m_endTypeList,new StringLenghtComparator());
        Collections.reverse(m_endTypeList);
        StringBuilder buffer = new StringBuilder();
        Iterator<String> iterator = m_startTypeList.iterator();
        // Create Pattern for look for thoroughfare type
        while(iterator.hasNext()){            
        	// Only a leading word boundary is added; start types carry no trailing boundary and
        	// can match the beginning of a longer word.
        	buffer.append("\\b");
        	// Only periods are escaped; any other regex metacharacter in a type name is used as a
        	// pattern operator.
        	String type = fixPeriodForPattern(iterator.next()); 
        	buffer.append(type);

            if(iterator.hasNext()) 
                buffer.append("|");
        }
        
        // With no start types the start pattern stays null and start matching is skipped.
        if(buffer.length()>0){
            m_startPattern = Pattern.compile(buffer.toString(),Pattern.CASE_INSENSITIVE);
            buffer.delete(0, buffer.length());
        }
        
        iterator = m_endTypeList.iterator();
        while(iterator.hasNext()){
            if(this.m_supportPartial==false) {
            	buffer.append("\\b");
            }
            String str = iterator.next();
            str = fixPeriodForPattern(str);
            buffer.append(str);
            // A trailing boundary is skipped after a period, because "\b" after "." would need a
            // word character to follow. An empty type name would throw here.
            if(str.charAt(str.length()-1)!='.') {
            	buffer.append("\\b");
            }
            if(iterator.hasNext()) 
                buffer.append("|");
        }
        
        if(buffer.length()>0){
            m_endPattern = Pattern.compile(buffer.toString(),Pattern.CASE_INSENSITIVE);
        }
        
        ((ArrayList<String>) m_startTypeList).trimToSize();
        ((ArrayList<String>) m_endTypeList).trimToSize();
        
        // Mark initialisation status
        m_initialised = true;
        return m_initialised;
    }
    
    /** Escapes periods so they match literally in a regular expression */
    private String fixPeriodForPattern(String text){
    	StringBuilder builder = new StringBuilder();
    	char[] chars = text.toCharArray();
    	for (char ch:chars) {
    		if('.'==ch) {
    			builder.append('\\');
    		}
    		builder.append(ch);
    	}
    	return builder.toString();
    }
	
    /**
     * Collapses repeated names within each list; afterwards the order is arbitrary until init
     * sorts the lists.
     */
    private void removeDuplicate(){
        Set<String> set = new HashSet<String>();
        set.addAll(m_endTypeList);
        m_endTypeList = new  ArrayList<String>(set);
        set.clear();
        set.addAll(m_startTypeList);
        m_startTypeList = new  ArrayList<String>(set);
    }
    
    /**
     * Converts value for a property key to list.<br>
     * For example: Main=Mn,Mai would be converted to a list containing MN,MAI,MAIN
     * @param key    The property key.
     * @param values The list of values for property key.
     * 
     * @return The upper-cased values followed by the upper-cased key.
     */
    private List<String> getValuesAsList(String key,String values){
        List<String> values_list = new ArrayList<String>();
        if(values!=null && values.length()>0){
            StringTokenizer st = new StringTokenizer(values.trim(),",");
            while(st.hasMoreTokens()){
                values_list.add(st.nextToken().trim().toUpperCase());
            }
        }
        // The key itself is always appended last, so a key with an empty value still yields a
        // one-element list.
        values_list.add(key.toUpperCase());
        return values_list;
    }
    
    /**
     * Adds the key and its aliases to the supplied list and maps each of them to the key.<br>
     * For example : 
     *   key=Avenue; value=Av
     *   It will add AV,AVENUE to thoroughFares
     * @param thoroughFares List to add values (for thoroughFares) to 
     * @param key The thoroughfare type name.
     * @param value The comma separated aliases.
     */
    private void addToList(List<String> thoroughFares,
            String key,String value){
        if(key!=null && key.trim().length()>0){
            // value is trimmed without a null check, so a null value throws a
            // NullPointerException.
            List<String> values = getValuesAsList(key,value.trim());
            thoroughFares.addAll(values);
            addtoMap(key,values);
        }
    }
    
    /**
     * Later calls overwrite earlier mappings for the same upper-cased alias.
     */
    public void addtoMap(String key,List<String> values){
        for(String val:values){
            m_tftMap.put(val.toUpperCase(),key);
        }
    }
    
}
