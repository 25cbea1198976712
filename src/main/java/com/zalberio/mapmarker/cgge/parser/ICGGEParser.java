package com.zalberio.mapmarker.cgge.parser;

import com.zalberio.mapmarker.cgge.ICGGEComponent;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.UnitInfo;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;

/**
 * <p>Title:           ICGGEParser.java</p>
 * <p>Description:	   Parser interface .
 * </p>
 **/
public interface ICGGEParser extends Comparable, ICGGEComponent {

	/**
	 * Separator string for types that are not delimited from the street name; its use is outside
	 * this interface.
	 */
	String UN_DELIMITED_TYPE_SEPERATOR = "%";
	
    /**
     * Parse supplied <code>InputAddress</code> object and returns all possible
     * of <code>ParsedAddress</code> objects.
     * 
     * @param inputAddress The InputAddress to be parsed
     * @param scorer
     * @return All the possible <code>ParsedAddress</code> objects.
     */
    ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer);

    /**
     * Assigns alternate word to supplied word
     * 
     * @param word    The <code>AddressWord</code> to assign alternate value
     * @param soundex The soundex for the parser
     */
    void assignAlternateWord(AddressWord word, ICGGESoundex soundex);
    
    /** 
     * Converts string to address word.
     * 
     * @param word    The word to convert
     * @param soundex  The soundex algorithm to be used to create soundex for created word
     * 
     * @return Word that was constructed using supplied input string
     */
    AddressWord convertToAddressWord(String word, ICGGESoundex soundex);
    
    /** 
     * Converts string to coded word.
     * 
     * @param word      The word to convert
     * @param soundex  The soundex algorithm to be used to create soundex for created word
     * 
     * @return Coded word that was constructed using supplied input string
     */
    CodedWord convertToCodedWord(String word, ICGGESoundex soundex);
    
    /**
     * Reconstructs field value for word array.
     * 
     * @param words The words array to be reconstructed into field value
     * 
     * @return The field value for supplied word array 
     */
    String reconstructFieldValue(AddressWord[] words);
    
    /**
     * Splits string into address word array
     * 
     * @param address  The address string to be split into address word array
     * @param fieldType The field in the address that this address belongs to
     * 
     * @return AddressWord array for every word in supplied address
     */
    AddressWord[] splitIntoWeightedWords(String address, FieldType fieldType);
    
    /**
     * Returns <code>ICGGEParserTerms</code> for this parser.
     * 
     * @return <code>ICGGEParserTerms</code> for this parser.
     */
    ICGGEParserTerms getParserTerms();
    
    /** 
     * Converts string (word) to unit info.
     * 
     * @param word   Address word to convert to unit info
     * 
     * @return <code>UnitInfo</code> object representing supplied address word.  
     */
    UnitInfo convertToUnitInfo(String word);
 
    
    /**
     * Returns the <code>ICGGEThoroughfareTypeHandler</code> used by this parser.
     * 
     * @return <code>ICGGEThoroughfareTypeHandler</code> used by this parser.
     */
    ICGGEThoroughfareTypeHandler getThoroughfareTypeHandler();
    
    /**
     * Parser the supplied address number 
     * 
     * @param word The string word to be parse as address number
     * 
     * @return the AddressNumber object corresponding to the supplied word
     */
    AddressNumber parserAddressNumber(String word);

    /**
     * Returns the Prethoroughfare name 
     * 
     * @param words The AddressWord[] from which Prethoroughfare name needs to be extracted
     * 
     * Examples<br>
     * "Epsom Downs St" would return "Epsom Downs" <br>
     * "St Kilda St" would return "" <br>
     * "Epsom St" would return ""  <br>
     * "PO Box 1234" would return ""  <br>
     * "Kalaway Epsom Downs St" would return "Kalaway Epsom Downs"
     * 
     * NOTE: If caller wants the Prethoroughfare name to include the directionals they should make sure they 
     * 		subtract the directional before calling this.
     * 		E.g 	if(startIndex>0 && Directional[startIndex-1]) startIndex--;  
     * 
     * @return The Prethoroughfare name
     */
    String getPreThoroughFareName(AddressWord[] words);

    
    /**
     * Returns the poststreettype name
     */
    String getPostThoroughFareName(AddressWord[] words);

    
    /**
     * Returns streetname with out the thoroughfare
     */
    String getStreetNamePartOnly(AddressWord[] words);
    
    
    /**
     * Returns the preDirectional name
     */
    String getPreDirectional(AddressWord[] words);

    
    /**
     * Returns the post Directional name
     */
    String getPostDirectional(AddressWord[] words);
    
    /**
     * Check to see if you have a pre_street Name and a post_streetName and if the pre_streetName has a HIgher Weight
     */
    boolean preferPreThroughfareType();
    
    /**
     * Language the parser was set up for.
     */
    String getLanguage();
    
    /**
     * Country the parser was set up for.
     */
    String getCountry();
    
    /**
     * True when the thoroughfare type can be written joined to the street name with no delimiter
     * in between.
     */
    boolean isThroughFareAttachedtoStreetName();
}
