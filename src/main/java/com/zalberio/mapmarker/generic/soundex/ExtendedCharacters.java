package com.zalberio.mapmarker.generic.soundex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * 
 * The class deals with extended characters in the string
 * 
 *
 */
public class ExtendedCharacters {

	//Detailed replacement map
	private Map m_ExtendedCharsMap;
 
	// Class constructor 
	public ExtendedCharacters(String propertyFile) {

		m_ExtendedCharsMap=new HashMap();
		loadExtendedChars(propertyFile);		
	}
	
	
	/**
	 * Function to split the given string and fill the map
	 * @param normalCharacter
	 * @param value
	 */
	private void fillExtendedCharsMap(String normalCharacter,String value)
	{
		// A null value for a key would throw here; later keys overwrite earlier ones for the same
		// character.
		String [] extendedCharactersArray=value.split(",");
		for(int i=0;i<extendedCharactersArray.length;i++)
			//Map each extended character to its normal character
			m_ExtendedCharsMap.put(extendedCharactersArray[i],normalCharacter);		
	}

	 /**
	 * Private function to load the extended characters from the given
	 * properties file
	 * 
	 * @param propertyFile the path to the property file to load
	 * @exception RuntimeException if not able to load the property file
	 */
	private void loadExtendedChars(String propertyFile)
	{
		 try{
			 // Unlike AccentedCharacterLoader, this uses only this class's loader and has no
			 // generic fallback.
			 Properties propertiesFile = new Properties();
			 ClassLoader loader = this.getClass().getClassLoader();
			 // A missing resource passes a null stream to load, which throws, and that surfaces as
			 // RuntimeException below.
			 propertiesFile.load(loader.getResourceAsStream(propertyFile));
			 
			 if (propertiesFile != null)
			 {
				Iterator typesIterator=propertiesFile.keySet().iterator();
				while (typesIterator.hasNext())
				{
					String normalCharacter = (String)typesIterator.next();
					String extendedCharacters =propertiesFile.getProperty(normalCharacter);
					fillExtendedCharsMap(normalCharacter,extendedCharacters);
				}
			 }
			
		}catch(Exception ex)  
		{
			throw new RuntimeException("Unable to load the property file "+propertyFile);
		}
	 
	}
	
	 /**
	 * Function to replace the given char with normal character  
	 * 
	 * @param c
	 * @return normal character if found
	 */
	public String getNormalReplacementCharacter(char c) 
	{	
		String normChar=(String)m_ExtendedCharsMap.get(String.valueOf(c));
		if (normChar==null)
		{
			return String.valueOf(c);
		}else
		{
			return normChar;
		}
	}
	
	 /**
	 * Function to clean the extended characters in the given string 
	 * 
	 * @param str
	 * @return the cleaned string
	 */	
	public String cleanExtendedCharsInString(String str)
	{
		// Only null returns null; empty or blank strings come back unchanged.
		if (str==null)
			return null;
		int len = str.length();
		StringBuffer cleanedStr = new StringBuffer(len);
		for (int i=0;i<len;i++) 
	    {
	      char c = str.charAt(i);
	      String normChar=(String)m_ExtendedCharsMap.get(String.valueOf(c));
	      if (normChar==null)
	      {
	    	  cleanedStr.append(c);
	      }else
	      {
	    	  cleanedStr.append(normChar);
	      }
	    }
		
		return cleanedStr.toString();
	}
	
}
