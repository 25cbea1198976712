package com.zalberio.mapmarker.cgge.parser;

import com.zalberio.mapmarker.cgge.ICGGEComponent;

import java.util.List;
import java.util.Set;

    /**
 * <p>Title:           ICGGEParserTerms.java</p>
 * <p>Description:	   Interface for address parser terms
 * </p>
 **/
public interface ICGGEParserTerms extends ICGGEComponent{  
    /**
     * Return a string consisting of all the delimiters concatenated into one
     * string. The delimiters are used to delimit the words used in parsing.
     * 
     * @return a string consisting of all the delimiters concatenated
     */
    String getDelimiters();
   
    /** Determine if specified word is a country code
     * 
     * @param word The word that needs to be verified
     * 
     * @return <code>true</code> if the supplied word is a country code <br>
     *         <code>false</code> otherwise
     */
    boolean isCountryCode(String word);
    
    /**
     * Determine if supplied value is a common word
     * 
     * @param input The value to check
     * 
     * @return <code>true</code> if supplied value is a common word <br>
     *         <code>false</code> otherwise
     */
    boolean isCommonWord(String input);

    /**
     * Determine if supplied value is a building identifier
     * 
     * @param input The value to check
     * 
     * @return <code>true</code> if supplied value is a building identifier <br>
     *         <code>false</code> otherwise
     */
    boolean isBuildingIdentifier(String input);

    /**
     * Determine if supplied value is a unit
     * 
     * @param input The value to check
     * 
     * @return <code>true</code> if supplied value is a unit <br>
     *         <code>false</code> otherwise
     */
    boolean isUnitWord(String input);
    
    /**
     * Determine if supplied value is a firm identifier
     * 
     * @param input The value to check
     * 
     * @return <code>true</code> if supplied value is a firm identifier <br>
     *         <code>false</code> otherwise
     */
    boolean isFirmIdentifier(String input);
    
    /**
     * Determine if supplied value is a directional word
     * 
     * @param input The value to check
     * 
     * @return <code>true</code> if supplied value is a directional word <br>
     *         <code>false</code> otherwise
     */
    boolean isDirectionalWord(String input);
    
    /**
     * Returns all the unit types.
     * 
     * @return All the unit types.
     */
    List<String> getUnitTypeList();

    /** 
     * Determine if specified word is a abbreviation
     * 
     * @param word The word that could be a abbreviation
     * 
     * @return <code>true</code> if the supplied word is a abbreviation <br>
     *         <code>false</code> otherwise
     */
    boolean isAbbreviation(String word);
    
    /**
     * Determine if supplied word is numeric word like First, Second, Third etc
     * 
     * @param word The word to check if it is numeric word
     * 
     * @return <code>true</code> if the supplied word is numeric word<br>
     *         <code>false</code> otherwise
     */
    boolean isNumericWord(String word);

    /**
     * Checks whether a whole string is one of the configured delimiters.
     */
    boolean isDelimiter(String value);
    
    /**
     * Single-character form of the delimiter check, for scanning input one character at a time.
     */
    boolean isDelimiter(char value);

    /** 
     * Returns numeric equivalent of supplied numeric word 
     * 
     * @param word The numeric word
     * 
     * @return Numeric equivalent of supplied numeric word or null if the supplied word is not found
     */
    String getNumberForNumeric(String word);

    /** 
     * Returns full word for the supplied abbreviation 
     * 
     * @param word The abbreviation word to find the replacement
     * 
     * @return List of full words for supplied abbreviation or empty list if the supplied word is not found
     */
    List<String> getFullWordsForAbbreviation(String word);
    
    /** 
     * Returns abbreviation of supplied word 
     * 
     * @param word The word to find the abbreviation
     * 
     * @return Abbreviation for supplied word or empty list if the supplied word is not found
     */
    List<String> getAbbreviations(String word);
      
    /**
     * Determine if supplied word is article
     * 
     * @param parsedWord The word to check for article word
     * 
     * @return <code>true</code> if the supplied word is a article word <br>
     *         <code>false</code> otherwise
     */
    boolean isArticle(String parsedWord);

    /**
     * Returns thoroughfare type weight
     * 
     * @return thoroughfare type weight
     */
    byte getThoroughfareTypeWeight();

    /**
     * Returns building weight
     * 
     * @return building weight
     */
    byte getBuildingIdentiferWeight();

    /**
     * Returns common word weight
     * 
     * @return common word weight
     */
    byte getCommonWordWeight();
    
    /**
     * Returns firm identifier weight
     * 
     * @return firm identifier weight
     */
    byte getFirmIdentiferWeight();
        
    /**
     * Returns article weight
     * 
     * @return article weight
     */
    byte getArticleWeight();
    
    /**
     * Returns the building identifiers.
     * 
     * @return the building identifiers
     */
    public Set<String> getBuildingIdentifiers();
    
    /**
     * Returns parser unit prefix words such as "#", "$" etc.
     * 
     * @return parser unit prefix words.
     */
    public String getUnitPrefixWord(int index);
    
    /**
     * Returns the index of unit word such as "Apartment".
     * 
     * @return the index of unit word such as "Apartment"
     */ 
    public int getUnitWordIndex(String unitWord);
    
    /**
     * Returns the unit word from index of unit word.
     * 
     * @return Returns the unit word for supplied index
     */ 
    public String getUnitWord(int index);

    /**
     * Returns the index of unit prefix word such as "#"
     * 
     * @return the index of unit prefix  word such as "#".
     */
    public int getUnitPrefixWordIndex(String unitPrefixWord);
}
