/*
 * Turns the base parser's first result into a CZE_ParsedAddress and fills its probable CIS_DOM,
 * CIS_OR and PIS_OR values (stored as strings). Before parsing, spaces around slashes in the
 * street field are removed so a value such as "12 / 3a" stays one number. When the base parser
 * found an address number, its two numbers and suffixes are mapped onto the three values. When it
 * found none, the street text minus any postcode is matched against a number pattern, tokenized
 * and split into digits and a letter by the splittedValue helpers.
 */
package com.zalberio.mapmarker.CZE.parser;

import com.zalberio.mapmarker.CZE.address.CZE_ParsedAddress;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Parser implementation for CZE 
 *
 */
public class CZE_Parser extends CGGEParser {
    /**
     * Matches either five adjacent digits or three digits, optional whitespace and two digits; the
     * word boundary is attached only to the start of the first alternative and the end of the
     * second, so "110 00" in "Hlavní 12 110 00" is found.
     */
    private final static Pattern postCodePattern = Pattern.compile("\\b(\\d{5})|(\\d{3}\\s*\\d{2})\\b", Pattern.CASE_INSENSITIVE);
    /**
     * Matches a number with an optional letter, a punctuation separator with optional spaces, a
     * second number and an optional letter, e.g. "12/3a" or "12a/3"; CASE_INSENSITIVE lets [A-Z]
     * match lower-case letters too.
     */
    private final static Pattern cisPisDomORPattern = Pattern.compile("((\\d+)(([A-Z]))?(\\s*\\p{Punct}\\s*)((\\s*|\\p{Punct})*)?(\\d+)((\\s*)([A-Z]))?\\b)", Pattern.CASE_INSENSITIVE);
    /**
     * @param inputAddress
     * @param candScorer
     * @see com.zalberio.mapmarker.cgge.parser.CGGEParser#parse(com.zalberio.mapmarker.cgge.address.InputAddress, com.zalberio.mapmarker.cgge.scorer.ICGGEScorer)
     */
    @Override
    public ParsedAddress[] parse(InputAddress inputAddress,
            ICGGEScorer candScorer) {
        // Runs before the base parse so the base parser receives "12/3" rather than "12 / 3".
        removeAllSpacesNearSlash(inputAddress);
        ParsedAddress[] pAddrArray = super.parse(inputAddress, candScorer);
        
        // Only the first, best result is replaced; any further results are returned as the base
        // parser built them.
        if(pAddrArray != null && pAddrArray.length > 0){
            CZE_ParsedAddress czeParsedAddress = new CZE_ParsedAddress(pAddrArray[0].getCountry(), pAddrArray[0].getLanguage());
            czeParsedAddress.copy(pAddrArray[0]);
            
            // For separate area fields outside the intersection case, the street name is also
            // stored in GENERIC_FIELD_1.
            if(pAddrArray[0].isSeparateAreaFields() && !pAddrArray[0].isIntersectionCase()){
                   czeParsedAddress.setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE, 
                           pAddrArray[0].getField(FieldType.STREET_NAME_FIELD_TYPE));
            }
            
            if(czeParsedAddress.getAddressNumber() != null){
                // Reads the number from the base result, not the copy, and sets the three values
                // only when both house numbers are positive.
                extractAlternateHouseNumber(czeParsedAddress, pAddrArray[0].getAddressNumber());
                // Fallback when the two-number mapping set nothing: a first number with a suffix,
                // e.g. 12 and "a", becomes CIS_OR 12 with PIS_OR "a"; otherwise the first number
                // becomes CIS_DOM.
                if(StringUtils.isEmpty(czeParsedAddress.getProbableCISDOM()) && StringUtils.isEmpty(czeParsedAddress.getProbableCISOR())){
                    if((czeParsedAddress.getAddressNumber().getHnrNumber1() > 0) && (czeParsedAddress.getAddressNumber().getHnrSuffix1() != null)){
                        czeParsedAddress.setProbablePISOR(czeParsedAddress.getAddressNumber().getHnrSuffix1());
                        czeParsedAddress.setProbableCISOR(String.valueOf(czeParsedAddress.getAddressNumber().getHnrNumber1()));
                    }else{
                        czeParsedAddress.setProbableCISDOM(String.valueOf(czeParsedAddress.getAddressNumber().getHnrNumber1()));
                    }                
                }
            }else{
               // No number was parsed, so the values are read from the raw street text instead.
               populateAlternateAddressNumbers(czeParsedAddress);
            }
            // Swaps the CZE result into the array the caller receives.
            pAddrArray[0] = czeParsedAddress; 
        }
     return pAddrArray;
    }
    
    /**
     * Remove Spaces near / separator in Street Address
     * 
     * @param inputAddress
     */
    private void removeAllSpacesNearSlash(final InputAddress inputAddress){
        if(inputAddress != null){
            String streetValue = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
            if(! StringUtils.isEmpty(streetValue)){
                // Collapses whitespace after, then before, every slash: "12 / 3" becomes "12/3".
                streetValue = streetValue.replaceAll("/\\s+", "/").replaceAll("\\s+/", "/");
                inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, streetValue);
            }
        }
    }
    /**
     * Finds out probable address number for CZE address.
     * 
     * @param parsedAddress
     */
    public List<AddressNumber> findProbableAddressNumbers(final CZE_ParsedAddress parsedAddress){
        // Only the first postcode match is removed from the street text, so that its digits are
        // not taken as an address number; the remaining words go to the base search with null as
        // the second argument.
        String mainAddress = reconstructFieldValue(parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE));
        StringBuilder mainStr = new StringBuilder();
        if(!StringUtils.isEmpty(mainAddress)){
            mainStr.append(mainAddress);
        }
        Matcher match = postCodePattern.matcher(mainStr.toString());
        if(match.find()){
            String matchedString = match.group();
            if(!StringUtils.isEmpty(matchedString)){
                mainStr.delete(match.start(),match.end());
            }
        }
       AddressWord[] words = getAddressWords(mainStr.toString());
       return super.findProbableAddressNumbers(words, null);
    }
    
    /**
     * Sets AlternateAddressNumbers if possible into ParsedAddress
     * 
     * @param parsedAddress
     */
    private void extractAlternateHouseNumber(final CZE_ParsedAddress parsedAddress, final AddressNumber addressNumber){
        // Nothing is set unless both numbers are positive, which leaves the caller's fallback to
        // decide.
        if((addressNumber.getHnrNumber1() > 0)&& (addressNumber.getHnrNumber2() > 0)){
            // A suffix on the second number, as in "12/3a", gives CIS_DOM 12, CIS_OR 3, PIS_OR
            // "a".
            if(addressNumber.getHnrSuffix2() != null){
                parsedAddress.setProbableCISDOM(String.valueOf(addressNumber.getHnrNumber1()));
                parsedAddress.setProbableCISOR(String.valueOf(addressNumber.getHnrNumber2()));
                parsedAddress.setProbablePISOR(addressNumber.getHnrSuffix2());
            }else if(addressNumber.getHnrSuffix1() != null){
                // A suffix on the first number, as in "12a/3", reverses the roles: CIS_OR 12,
                // PIS_OR "a", CIS_DOM 3.
                parsedAddress.setProbableCISDOM(String.valueOf(addressNumber.getHnrNumber2()));
                parsedAddress.setProbableCISOR(String.valueOf(addressNumber.getHnrNumber1()));
                parsedAddress.setProbablePISOR(addressNumber.getHnrSuffix1());
            }else{
                // Without any suffix the first number is CIS_DOM and the second CIS_OR.
                parsedAddress.setProbableCISDOM(String.valueOf(addressNumber.getHnrNumber1()));
                if(addressNumber.getHnrNumber2() > 0){
                    parsedAddress.setProbableCISOR(String.valueOf(addressNumber.getHnrNumber2()));
                }
            }           
        }
    }
    
    /**
     * Cleans Street address before identifying address number
     * 
     * @param parsedAddress
     */
    private String cleanAddressBeforeIdentifingAddressNumber(final CZE_ParsedAddress parsedAddress){
        String mainAddress = reconstructFieldValue(parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE));
        StringBuilder mainStr = new StringBuilder();
        if(!StringUtils.isEmpty(mainAddress)){
            mainStr.append(mainAddress);
        }
        // Same postcode removal as findProbableAddressNumbers: the first match only is deleted
        // from the reconstructed street text.
        Matcher match = postCodePattern.matcher(mainStr.toString());
        if(match.find()){
            String matchedString = match.group();
            if(!StringUtils.isEmpty(matchedString)){
                mainStr.delete(match.start(),match.end());
            }
        }
        return mainStr.toString();
    }
    
    /**
     * Populates the probable CIS_DOM, CIS_OR and PIS_OR numbers from the street field
     * when no address number was parsed.
     */
    private void populateAlternateAddressNumbers(final CZE_ParsedAddress parsedAddress){
        // When the pattern finds nothing, all three slots stay null, and the setters at the end
        // then store null for each value.
        String [] valueArray = new String[3];//Index 0 for CIS_OR, index1 for PIS_OR, index2 for CIS_DOM
        String value = cleanAddressBeforeIdentifingAddressNumber(parsedAddress);
        Matcher match = cisPisDomORPattern.matcher(value);       
        if(match.find()){
           String matchedString = match.group();
           // Spaces are dropped from the delimiter set, so a token such as "3 a" keeps its space
           // and can later be split by splittedValue on spaces.
           StringTokenizer tokenizer = new StringTokenizer(matchedString,getParserTerms().getDelimiters().replaceAll(" ",""));
           // Token counts other than one or two leave the array all null.
           switch(tokenizer.countTokens()){
               case 1:
                   String token_value = tokenizer.nextToken();
                   // A single purely numeric token is taken as CIS_DOM only.
                   if(StringUtils.isNumeric(token_value)){
                        valueArray[2] = token_value;
                   }else{
                        valueArray = splittedValue(matchedString, " ", false);
                   }
                   break;
               case 2:
                   String firstToken = tokenizer.nextToken();
                   String secondToken = tokenizer.nextToken();
                   // Two numbers, e.g. tokens "12" and "3", give CIS_DOM 12 and CIS_OR 3 with no
                   // PIS_OR.
                   if(StringUtils.isNumeric(firstToken) && StringUtils.isNumeric(secondToken)){
                        valueArray[0] = secondToken;
                        valueArray[1] = null;
                        valueArray[2] = firstToken;
                   }else if(StringUtils.isNumeric(firstToken)){
                        // Tokens "12" and "3a": splittedValue("3a") returns ["3","a",null], which
                        // becomes the result with slot 2 set to "12", i.e. CIS_OR 3, PIS_OR "a",
                        // CIS_DOM 12.
                        String []splittedValue = splittedValue(secondToken, " ", false);
                        // splittedValue yielded only a letter; the array it returned is reused, so
                        // the first token becomes CIS_OR beside that letter.
                        if(StringUtils.isEmpty(splittedValue[0])){
                            if(!StringUtils.isEmpty(splittedValue[1])){
                                valueArray = splittedValue;
                                valueArray[0] = firstToken;
                            }
                        }else{
                            valueArray = splittedValue;
                            valueArray[2] = firstToken; 
                        }
                   }else{
                       // First token carries the letter, e.g. "12a" and "3": split gives CIS_OR
                       // 12, PIS_OR "a", and the second token becomes CIS_DOM.
                       String []splittedValue = splittedValue(firstToken, " ", false);
                       // If the split gives only a letter, the whole first token is used as CIS_OR
                       // and CIS_DOM is cleared.
                       if(StringUtils.isEmpty(splittedValue[0])){
                           if(!StringUtils.isEmpty(splittedValue[1])){
                               valueArray[0] = firstToken; 
                               valueArray[1] = splittedValue[1]; 
                               valueArray[2] = null;
                           }
                       }else{
                           valueArray[0] = splittedValue[0];
                           valueArray[1] = splittedValue[1];
                           valueArray[2] = secondToken;
                       }
                   }
                   break;
           }
          }   
          // The array slots are CIS_OR, PIS_OR, CIS_DOM; each setter is called even for null
          // slots.
          parsedAddress.setProbableCISDOM(valueArray[2]);
          parsedAddress.setProbableCISOR(valueArray[0]);
          parsedAddress.setProbablePISOR(valueArray[1]);
        
        }
    
    /**
     * Splits a value into number and letter parts.
     * 
     * @param value
     * @param delimiters
     * @param includedelim
     */
    private String[] splittedValue(final String value, final String delimiters, boolean includedelim) {
        // Returns a three-slot array in the same layout as populateAlternateAddressNumbers:
        // CIS_OR, PIS_OR, CIS_DOM.
        StringTokenizer tokenizer = new StringTokenizer(value,delimiters,includedelim);
        String []valueArray = new String[3];
        switch(tokenizer.countTokens()){
        case 1:
            String newToken = tokenizer.nextToken();
            // A lone single letter is returned only as PIS_OR.
            if(newToken.length() == 1 && (Character.isLetter(newToken.toCharArray()[0]))){
                valueArray[1] = newToken;
            }else{
               // Otherwise every non-letter character is kept as CIS_OR and the last letter seen
               // becomes PIS_OR: "3a" gives ["3","a",null].
               char ch[] =  value.toCharArray();
               StringBuilder builder = new StringBuilder();
               for(int i= 0 ; i<ch.length;i++){
                  if(!Character.isLetter(ch[i])){
                      builder.append(String.valueOf(ch[i]));
                  }else{
                      valueArray[1] = String.valueOf(ch[i]);
                  }
                }
                valueArray[0] = builder.toString();
             }
            break;
        case 2:
            valueArray = handleCase2ForSplittedValue(tokenizer, valueArray);
            break;
        default:
            // Zero tokens also land here; the loop then never runs and an all-null array comes
            // back.
            valueArray = handleCase3ForSplittedValue(value, delimiters, includedelim, valueArray);           
            break;
        }
        return valueArray;
    }
    /**
     * 
     * @param value
     * @param delimiters
     * @param includedelim
     * @param valueArray
     */
    private String[] handleCase3ForSplittedValue(final String value, final String delimiters, boolean includedelim, String []valueArray) {
        StringTokenizer tokenizer;
        tokenizer = new StringTokenizer(value,delimiters,includedelim);
        // Each pass consumes three tokens, and a later pass overwrites the slots of an earlier
        // one.
        while(tokenizer.hasMoreTokens()){
            String firstToken = tokenizer.nextToken();
            String secondToken = tokenizer.nextToken();
            String thirdToken = tokenizer.nextToken();
           // "12 3 a": both leading tokens are numeric, giving CIS_DOM 12, CIS_OR 3, PIS_OR "a".
           if(StringUtils.isNumeric(firstToken) && StringUtils.isNumeric(secondToken) ){
               valueArray[0] = secondToken;
               valueArray[2] = firstToken;
               valueArray[1] = thirdToken;
           }else{                    
            // A single-character first token is a letter (PIS_OR, then CIS_OR, CIS_DOM) or a
            // non-letter (CIS_OR, PIS_OR, CIS_DOM).
            if(firstToken.length() == 1){
                if(Character.isLetter(firstToken.toCharArray()[0])){
                    valueArray[1] = firstToken;
                    valueArray[0] = secondToken; 
                    valueArray[2] = thirdToken;
                }else{
                    valueArray[0] = firstToken;
                    valueArray[1] = secondToken;
                    valueArray[2] = thirdToken;
                }
            } 
            // A single letter in the middle overrides the above: "12 a 3" gives CIS_DOM 12, PIS_OR
            // "a", CIS_OR 3.
            if(secondToken.length() == 1 && Character.isLetter(secondToken.toCharArray()[0])){
                valueArray[1] = secondToken;
                valueArray[0] = thirdToken;
                valueArray[2] = firstToken;   
            }
          }
        }
        return valueArray;
    }

    /**
     * 
     * @param tokenizer
     * @param valueArray
     */
    private String[] handleCase2ForSplittedValue(StringTokenizer tokenizer, String []valueArray) {
        String firstToken = tokenizer.nextToken();
        String secondToken = tokenizer.nextToken();
        // Two numbers give CIS_DOM from the first and CIS_OR from the second; no PIS_OR is set.
        if(StringUtils.isNumeric(firstToken) && StringUtils.isNumeric(secondToken)){
            valueArray[0] = secondToken;
            valueArray[2] = firstToken;
         }else{  
             // A leading single letter is PIS_OR before the CIS_OR; in every other mixed case the
             // first token is CIS_OR and the second PIS_OR, e.g. "3 a" gives ["3","a",null].
             if(firstToken.length() == 1){
                 if(Character.isLetter(firstToken.toCharArray()[0])){
                     valueArray[1] = firstToken;
                     valueArray[0] = secondToken; 
                 }else{
                     valueArray[0] = firstToken;
                     valueArray[1] = secondToken;
                 }
             }else{
                 valueArray[0] = firstToken;
                 valueArray[1] = secondToken;
             }
         }
         return valueArray;
    }
  }
