package com.zalberio.mapmarker.generic.soundex;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * <b>Purpose:</b> <br/>
 * This is a helper class which is responsible for retrieving 
 * the entries from the property file.
 *<br /><br />
 * <b>Design Considerations:</b> <br />
 * This is a helper class which is responsible for retrieving 
 * the entries from the property file.
 *<br /><br />
 */
public class SoundexHelper 
{
	/**
	 * Default letters grouped by code; the sound string built from this list depends on the
	 * grouping.
	 */
	private String CHAR_STRING = "A,E,H,I,O,U,W,Y,B,F,P,V,C,G,J,K,Q,S,X,Z,D,T,L,M,N,R";
	
	private static final int SPECIAL_CASE_INITIALDIGIT = 1;
	/**
	 * Eight decimal digits always fit in an int.
	 */
	private static final int MAX_SOUNDEX_KEY_LENGTH = 8;

	private ExtendedCharacters m_extendedCharactersHelper = null;
	private Map m_SimilarSoundsWordsMap = new HashMap();
	private Properties m_Properties;
	private char[] m_LettersArray;
	private int[] m_SoundsArray;
	private String m_ValidCodes;
	private String m_CharString;
	private String m_SoundString;
	private Map m_SoundHash;
	private String[] m_Ignored_Word_Array;
	private List m_CharacterList = new ArrayList();
	
	/**
	 * The Extended char provider 
	 * @param extenCharacters
	 */
	public void setExtendedCharacters( ExtendedCharacters extenCharacters ) {
		this.m_extendedCharactersHelper = extenCharacters;
		
	}
	/**
	 * To get the normal replacement character from the type of letter.
	 * @param c
	 * @return the replacement character as a String
	 */
	public String getNormalCharacter(char c) {
		return (this.m_extendedCharactersHelper == null) ? new Character(c).toString(): this.m_extendedCharactersHelper.getNormalReplacementCharacter( c );
	}
	
	
   	/**
   	 * @return the specialCaseInitialDigit
   	 */
   	public int getSpecialCaseInitialDigit() {
   		return SPECIAL_CASE_INITIALDIGIT;
   	}
	
	/**
	 * @return the maximum number of digits in a soundex key
	 */
	public int getMaxSoundexKeyLength() {
		return MAX_SOUNDEX_KEY_LENGTH;
	}
	
	/**
	 * @return validCodes String
	 */
	public String getValidCodes() {
		return m_ValidCodes;
	}
	
	/**
	 * @return charString String
	 */
	public String getCharString() {
		return m_CharString;
	}
	
	/**
	 * @return soundString String
	 */
	public String getSoundString() {
		return m_SoundString;
	}
	
	/**
	 * @return array String[]
	 */
	public String[] getIgnored_Word_Array() {		
		return m_Ignored_Word_Array;
	}	

	/**
	 * @return hash Map
	 */
	public Map getSoundHash() {
		return m_SoundHash;
	}		

	/**
	 * 
	 * @return m_Properties Properties
	 */
	public Properties getSoundexProperties() {
		return m_Properties;		
	}
	
	/**
	 * 
	 * @return m_SimilarSoundsWordsMap Map
	 */
	public Map getSimilarSoundsWordsMap() {
		return m_SimilarSoundsWordsMap;		
	}
	
	
	/**
	 * This method loads the properties file and fills the necessary information from that. 
	 * @param fileToBeLoaded
	 */
	protected void loadPropertyFile( String fileToBeLoaded )
	{
		try {
			m_SoundHash =  new Hashtable();
			m_Properties = new Properties();
			// A missing resource gives a null stream; load then throws a RuntimeException, which
			// is reported below as a file that could not be found.
			InputStream stream = this.getClass().getClassLoader().getResourceAsStream( fileToBeLoaded );
			m_Properties.load( stream );
			String key  = null;
			// Property order is not fixed, so the sounds map is built afterwards in loadSoundsMap.
			for( Enumeration enumeration = m_Properties.keys(); enumeration.hasMoreElements(); key = null ) {
				key = (String) enumeration.nextElement();
				if ( key.equalsIgnoreCase( GenericSoundexConstants.LETTERS_KEY )) {
					m_LettersArray = this.loadLetters( key, m_Properties );
				}
				else if ( key.equalsIgnoreCase( GenericSoundexConstants.SOUNDS_KEY )) {
					m_SoundsArray = this.loadSounds( key, m_Properties );					
				}
				else if ( key.equalsIgnoreCase( GenericSoundexConstants.IGNORED_WORD_LIST_KEY )) {
					loadIgnoredWordList( key );
				}
				else if ( key.startsWith( GenericSoundexConstants.SIMILAR_SOUND_KEY )) {
					fillSimilarSoundWordsMap(key, m_Properties.getProperty(key) );
				}
			}			
		} 
		catch( IOException e ) {			
			throw new RuntimeException( "Unable to load the property file "+ fileToBeLoaded );
		}
		catch( RuntimeException rex ) {
			throw new RuntimeException( "Unable to find the property file "+ fileToBeLoaded );
		}
	}

	/**
	 * This is responsible for filling replacement for similar words such as st. with street.
	 * Key is of form "SIMILAR_SOUND_KEY_" and value is "string" that needs to be replaced.
	 * @param key
	 * @param value
	 */
	protected void fillSimilarSoundWordsMap(String key, String value) {
	    // The prefix is removed wherever it occurs in the name, not just at the start.
	    String normalCharacter = key.replaceAll(GenericSoundexConstants.SIMILAR_SOUND_KEY, "");
	    this.m_SimilarSoundsWordsMap.put(normalCharacter, value);		
	}
	
	/**
	 * Fills the letter to sound map and calculates the sounds string.
	 */
	protected void loadSoundsMap()
	{
	    if ( this.m_LettersArray != null ) {
            for( int j = 0; j < m_LettersArray.length; j++ ) {
                // LETTERS_KEY and SOUNDS_KEY must have the same number of entries; a shorter
                // sounds list throws ArrayIndexOutOfBoundsException.
                m_SoundHash.put( new Character( m_LettersArray[j]), new Integer( m_SoundsArray[j]));
            }
            
            //Calculate sounds string
    		m_SoundString = calculateSoundsString(m_SoundHash, m_CharacterList);	    	
	    }
	}
	
	/**
	 * From the key, the list of words(entities to be ignored) is loaded as string array.
	 * @param key
	 */
	protected void loadIgnoredWordList( String key )
	{
 		StringTokenizer stringTokenizer = new StringTokenizer( m_Properties.getProperty( key ), ",");
 		List list  = new ArrayList();
 		while(stringTokenizer.hasMoreTokens() ) {
 			list.add(stringTokenizer.nextToken());
 		}
    	m_Ignored_Word_Array = new String[list.size()];
     	list.toArray(m_Ignored_Word_Array);
	}
	
	/**
	 * Parses the comma separated sound values of the given key into an int array.
	 * @param key
	 * @param properties
	 * @return list of sounds
	 */
	protected int[] loadSounds( String key, Properties properties  )
	{
		String tempVal  = properties.getProperty( key );
		String[] temp = tempVal.split(",");
		int[] intVal = new int[temp.length];
		for( int i = 0; i < temp.length; i++  ) {
			// this will allow us to trim the white spaces as well.
			intVal[i] = Integer.parseInt( temp[i].trim());
		}
		
		// Valid codes are the distinct non-zero sound values in ascending order, for example
		// 1,2,0,1 gives "12".
		m_ValidCodes = calculateValidCodes(intVal);
		return intVal;
	}
	
	/**
     * From the list of props, combine the comma separated values and create a string
	 * @param props
	 * @return list of characters
	 */
	protected char[] loadLetters( String key, Properties props  )
	{
		String tempVal  = props.getProperty( key );
		StringTokenizer tokens = new StringTokenizer( tempVal,"," );
		StringBuffer buffer = new StringBuffer();
		while( tokens.hasMoreTokens())  {
			// Tokens are joined, so a token with more than one character adds one letter for each
			// of its characters.
			buffer.append( tokens.nextToken());
		}
		char[] charArray = buffer.toString().toCharArray();
		m_CharString = makeCharString (charArray);
		return charArray;
	}
	
	/**
	 * Generate different numerical values based on the sound array passed.
	 * @param soundsArray
	 * @return valid codes String
	 */
	protected String calculateValidCodes(int[] soundsArray)
	{
        List soundString = new ArrayList();
		StringBuffer validCodes = new StringBuffer();
		
		String tempValue=null;

		//Work on a sorted copy and
		//just leave out repetitive values and 0
		int[] tempSoundArray = getSortedArray( soundsArray );
		
		for(int i=0; i< tempSoundArray.length; i++) {
			tempValue = String.valueOf(tempSoundArray[i]);
			if(!soundString.contains(tempValue) && !"0".equals(tempValue)) {
				validCodes.append(tempSoundArray[i]);
				soundString.add(tempValue);
			}
		}
		
		return validCodes.toString();
	}

	/**
	 * Builds the character string from the letters outside 'A'..'[' followed by the default characters.
	 * @param charArray
	 * @return the character string
	 */
	protected String makeCharString(char[] charArray) {
		
		StringBuffer charString = new StringBuffer();
		char recentCharacter = 0 ;		
		for ( int i = 0;i<charArray.length ; i ++)	 {
			recentCharacter = charArray[i];
			// Only letters outside 'A'..'[' are kept here, since the default letters are appended
			// afterwards anyway.
			if ( recentCharacter < 'A' || recentCharacter > '[' ) { //keep only letters outside the 'A'..'[' range
				charString.append(recentCharacter );
				m_CharacterList.add(String.valueOf(recentCharacter)); // used later to build the sounds string
			}
		}
		
		StringTokenizer words = new StringTokenizer(CHAR_STRING,",");
		while(words.hasMoreTokens()) {
			// The same order as the character string, so the sound string built from this list
			// lines up with it index by index.
			m_CharacterList.add(words.nextElement());
		}
		
         charString.append(CHAR_STRING.replaceAll(",",""));	
		 return charString.toString();
	}
	
	/**
	 * Builds the string of sound codes for the characters in the given list.
	 * @param soundsMap
	 * @param characterList
	 * @return the sounds string
	 */
	protected String calculateSoundsString(Map soundsMap, List characterList) {
		StringBuffer buffer = new StringBuffer();
		for ( int i = 0,listSize = characterList.size(); i < listSize; i++) {
			// A character with no entry in the sounds map adds the text "null".
			buffer.append(soundsMap.get(new Character(((String)characterList.get(i)).charAt(0))));
		}				
		return buffer.toString();			
	}
	
    /**
     * To sort the elements in the int[] list.
     * @param soundsArray
	 * @return sorted copy of the array
	 */
	private int[] getSortedArray( int[] soundsArray ) {
	
		int[] tempSoundArray = new int[soundsArray.length];		
		for(int i=0; i < tempSoundArray.length; i++ ) {
			tempSoundArray[i] = soundsArray[i];
		}
		
		Arrays.sort(tempSoundArray);
		return tempSoundArray;
	}
}
