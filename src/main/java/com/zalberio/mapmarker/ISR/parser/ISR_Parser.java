package com.zalberio.mapmarker.ISR.parser;

import com.zalberio.mapmarker.ISR.util.ISR_Utils;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.address.WordAlternate;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The Israel parser class which extends the CGGE_Parser implementation.
 *
 */
public class ISR_Parser extends CGGEParser1
{
    private static final String STARTING_BRACKET = "{";
    private static final String ENDING_BRACKET = "}";
    private static final String EMPTY_STRING = "";
    private static final String DOT = ".";
    
    // Number of characters in a complete Israel postcode.  eg "1654400" is 7 characters
    private static final int FULL_POSTALCODE_LENGTH = 7;
    
    /**
     * ISR_Parser Constructor
     */
    public ISR_Parser()
    {
        // All parsing behaviour comes from CGGEParser1 unless overridden below.
        super();
    }

    /**
     * Only street names are cleaned before being split; other field types pass through unchanged.
     */
    @Override
	public AddressWord[] splitIntoWeightedWords(String str, FieldType type) {
    	
	    if(FieldType.STREET_NAME_FIELD_TYPE == type)
	        str = cleanInputString(str);

		return super.splitIntoWeightedWords(str, type);
	}

    /**
     * Returns the result of calling CGGEParser.parse() on the given input.
     * A full postcode found in the first parsing is also stored as its five digit prefix
     * in GF4, and certain AN3 words are given alternates.
     * @param inputAddress The address to be parsed
     * @param scorer The scorer to use
     * @return An array of parsed address (used for alternate parsings)
     */
    @Override
    public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer)
    {
        // Only the first parsing is changed below; any alternate parsings are returned as
        // produced.
        ParsedAddress[] parsedAddresses = super.parse(inputAddress, scorer);
        
		if (parsedAddresses != null && parsedAddresses.length > 0) {
			ParsedAddress parsedAddr = parsedAddresses[0];
			
			if (parsedAddr.getField(FieldType.POST_CODE_FIELD_TYPE) != null) {
				// There is a post code from the parser (i.e. it is in a recognised "tagged" postcode)
				populatePartialPostCodeToGenericField(parsedAddr, parsedAddr.getField(FieldType.POST_CODE_FIELD_TYPE));
			} else {
				// The parser did not return a post code so see whether it found numbers of the required length that are possible post codes
				List<PostCode> pcProbables = parsedAddr.getProbablePostcodes();
				// Each probable postcode of full length overwrites GF4, so the last qualifying one
				// wins.
				if(pcProbables != null) {
					for (PostCode pc : pcProbables)
						populatePartialPostCodeToGenericField(parsedAddr, pc.getWords());
					
					// The five digit prefix is also offered as a probable postcode, using the
					// position of the first probable entry.
					if(parsedAddr.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE) != null)
						parsedAddr.getProbablePostcodes().add(
									new PostCode(parsedAddr.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE), 
											parsedAddr.getProbablePostcodes().get(0).getPositionInInputStreet()));
				}
			}
		}
		
		// This runs only when a parsing was returned, so indexing the first element is safe.
		if (parsedAddresses != null && parsedAddresses.length > 0)
			setAltForCertainAN3Words(parsedAddresses[0]);
        return parsedAddresses;
    }

	
	/**
	 * ISR parser utility method to populate the input stream's postcode to the generic field 4
	 * @param parsedAddr the address
	 * @param pcWords the raw postcode array of address words
	 */
	private void populatePartialPostCodeToGenericField(ParsedAddress parsedAddr, AddressWord[] pcWords) {
		String inputPC = ISR_Utils.getStringFromAddressWordArray(pcWords);
		
		// Only a full 7 character postcode yields a prefix; shorter or empty input leaves GF4
		// untouched.
		if(!MMUtils.isEmpty(inputPC) && inputPC.length() == FULL_POSTALCODE_LENGTH)
			parsedAddr.setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE, getAddressWords(ISR_Utils.getInitialFiveDigitPC(pcWords)));
			
	}

       
	/**
	 *  Tidy up the input: remove curly brackets and a trailing dot
	 */
	private String cleanInputString(String str) {
		// Brackets are removed anywhere in the string, but only one trailing dot is removed, e.g.
		// "Main St.." becomes "Main St.".
		str = StringUtils.isEmpty(str) ? str : str.replace(STARTING_BRACKET, EMPTY_STRING).replace(ENDING_BRACKET, EMPTY_STRING);
		
		if(!StringUtils.isEmpty(str) && str.endsWith(DOT))
			str = str.substring(0,  str.length() - 1);
		
		return str;
	}
	
	
	/**
	 * Give AN3 words containing "QW" an alternate spelled with "KV".
	 * @param parsedAddress
	 */
	protected void setAltForCertainAN3Words(ParsedAddress parsedAddress) {
		AddressWord[] an3Words = parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
		if (an3Words != null && an3Words.length > 0)
		{
			for (int i=0; i<an3Words.length; ++i) 
			{
				String str = an3Words[i].getWord();
				// Every occurrence of "QW" in the word is replaced, and any alternates the word
				// already had are overwritten by this single one.
				if (str.contains("QW")) 
				{
					str = str.replace("QW", "KV");
					AddressWord altWord = convertToAddressWord(str, getSoundex());
					WordAlternate alt = new WordAlternate(new AddressWord[] {altWord});
					List<WordAlternate> list = new ArrayList<WordAlternate>(1);
					list.add(alt);
					an3Words[i].setAlternates(list);
				}
			}
		}		
	}

}
