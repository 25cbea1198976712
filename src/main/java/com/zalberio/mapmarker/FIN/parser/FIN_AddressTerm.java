package com.zalberio.mapmarker.FIN.parser;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class FIN_AddressTerm 
{
	private static final String COMMON_TERMS_KEY = "common_words";
	
	private static final String PROVINCE_NAME_KEY = "province_name";
	
	private static List<String> commonTermList;

	private static List<String> provinceNameList;
	
	private static Properties properties;
	private static Properties diacritics;
	
    /**
     * Every lookup below reads these lists, so any load failure here stops the class from
     * initialising at all rather than leaving empty lists behind.
     */
    static 
    {
    	try {
    		loadDiacritics();
    		provinceNameList = new ArrayList<String>(20);
    		commonTermList = new ArrayList<String>(20);
    		properties = new Properties();
    		properties.load(FIN_AddressTerm.class.getResourceAsStream("FIN_AddressTerm.properties"));
    		
    		Enumeration e = properties.propertyNames();
    		String key;
    		while(e.hasMoreElements()){
    		    key = (String)e.nextElement();
    		    // Matching uses startsWith, so several keys such as common_words1 and
    		    // common_words2 all feed the same list; a key matching neither prefix is ignored.
    		    if(key.startsWith(COMMON_TERMS_KEY)){
    		    	loadCommonTerms(properties.getProperty(key));
    		    }else if(key.startsWith(PROVINCE_NAME_KEY)){
    		    	loadProvinceNames(properties.getProperty(key));
    		    }
    		}

    		// The lists are frozen only after loading, because the load helpers add to them
    		// directly.
    		commonTermList = Collections.unmodifiableList(commonTermList);
    		provinceNameList = Collections.unmodifiableList(provinceNameList);
    	}catch(Throwable T){
    		// This is a very serious infrastructure issue.  If these terms could not be loaded
    		// the software should not be allowed to run.
    		throw new RuntimeException("Unable to load required files for FIN_Parser.");
    	}
    }
    
    /**
     * A "common term" is described as a word in an address that can be of almost any address entry. 
     * They can be abbreviations, additional vicinity descriptors or descriptors of road types. This
     * method remove common terms from the address string to help with searching and probabilistic geocoding.
     * 
     * @param s
     * @return Copy of the original address string with common words removed, or null if nothing remains.
     */
    public static String removeCommonTerms(String s) 
    {
        if (s == null || s.length() == 0) { return null; }

        StringBuffer buff = new StringBuffer();
        // Tokenize the string
        StringTokenizer tokens = new StringTokenizer(s, " ", true);
        // Go through each token, remove any that are common
        while (tokens.hasMoreTokens()) {
            String term = tokens.nextToken();
           
            // A space token never equals a stored term, since stored terms are trimmed and
            // non-empty, so spaces always pass through.
            if (!isCommonTerm(term)) { buff.append(term); }
        }        
        String result = buff.toString().trim();
        if (result == null || result.length() == 0) return null;
        return result;
    }//removeCommonTerms
	
	
	/**
	 * Takes a comma delimited set of common words and adds each non-empty word, upper-cased,
	 * to the common term list.
	 * 
	 * @see removeCommonTerms
	 * @param raw
	 */
	private static void loadCommonTerms(String raw) {
		
		if(raw!=null && raw.trim().length() > 0){
			StringTokenizer st = new StringTokenizer(raw, ",");
			String commonWord;
			while(st.hasMoreTokens()){
				commonWord = st.nextToken().trim();
				if(commonWord.length() > 0){
					commonTermList.add(commonWord.toUpperCase());	
				}
			}			
		}
	}//loadCommonTerms
	
	private static void loadProvinceNames(String raw){
		
		if(raw!=null){
			String province = raw.trim();
			if(province.length() > 0){
				provinceNameList.add(province.toUpperCase());	
			}						
		}
	}//loadProvinceNames
	
	public static boolean isProvince(String test){
		// The list holds upper-cased names, so the caller must pass an upper-cased value; case is
		// not folded here.
		return ((test != null) && provinceNameList.contains(test));
	}//isProvince
	
	public static Iterator<String> getProvinceIterator(){
		return provinceNameList.iterator();
	}//getProvinceIterator

	public static boolean isDigit(char ch) {
		if( (ch >= '0') && (ch <= '9') ) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isCommonTerm(String term){
		
		if(commonTermList != null){
			// The term is upper-cased before the lookup because the stored terms are upper-cased;
			// a null term throws here.
			return commonTermList.contains(term.toUpperCase());
		}
		
		return false;
	}//isCommonTerm
	
	/**
	 * Called first from the static block, so removeDiacritics can rely on the table being present
	 * once the class is loaded.
	 */
	protected static void loadDiacritics()
	{
		String fileName = "com/zalberio/mapmarker/FIN/FINSpecialCharacters.properties";
		try
		{
			diacritics = FileUtilities.loadProperties(fileName);
		}
		catch (FileNotFoundException fx)
		{
			throw new RuntimeException(
				"Could not find FINSpecialCharacters.properties", fx);
		}
		catch (IOException iox)
		{
			throw new RuntimeException(
				"Could not read FINSpecialCharacters.properties", iox);
		}
	}//loadDiacritics
	
	public static String removeDiacritics(String s)
	{
        if(s == null || s.equalsIgnoreCase("")) 
        {
            return null;
        }
        StringBuffer result = new StringBuffer();
        char[] chars = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {

            // The table is keyed by single characters, so each character is looked up and replaced
            // on its own; characters without an entry are copied unchanged.
            String tmp = String.valueOf(chars[i]);
            if(diacritics.containsKey(tmp))
                result.append(diacritics.getProperty(tmp));
            else
                result.append(tmp);
        }
        if(result.toString().trim().length() > 0)   
            return result.toString().trim();
        else    
            return null;
	}//removeDiacritics
	
}//FIN_AddressTerm
