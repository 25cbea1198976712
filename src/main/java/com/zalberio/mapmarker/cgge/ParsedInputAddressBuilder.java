/*
 * Builds a ParsedInputAddress for the input address given at construction. It prefers the parse
 * already attached to a candidate: the first indexed candidate, or else the best fetched one. Only
 * when neither exists does it parse the raw input with a parser picked from the parser set. The
 * HNR-only flag is handed unchanged to GenericInputParserUtil on both routes. getInputHNR
 * separately decides whether a parsed address number counts as the input house number or is
 * treated as part of the street text.
 */
package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.parser.ICGGEThoroughfareTypeHandler;
import com.zalberio.mapmarker.cgge.utils.parsedinput.GenericInputParserUtil;
import com.zalberio.mapmarker.common.ParsedInputAddress;
import com.zalberio.mapmarker.common.ParsedInputAddressUtils;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ParsedInputAddressBuilder {

	private final InputAddress inputAddress;
	private final String country;
    private final Set<ICGGEParser> parserSet;

	ParsedInputAddressBuilder(final InputAddress inputAddress, String country,
	        Set<ICGGEParser> parserSet) throws CGGEInternalException {
		this.inputAddress = inputAddress;
		this.country = country;
		
		// A null or empty set is rejected here because getBestPossibleParser iterates the set and
		// its result is dereferenced without a null check.
		if ( parserSet == null || parserSet.isEmpty() )
            throw new CGGEInternalException("ParsedInputAddressBuilder cannot be initialized without a valid parser.");
        
        this.parserSet = parserSet;
	}
    
    /**
     * Builds a ParsedInputAddress based upon the input address that was used to create the InternalCandidateList
     * passed to the method, using the most appropriate fields from the best candidate matched.
     * 
     * @param candList
     * @return
     */
    ParsedInputAddress buildParsedInputAddress (final InternalCandidateList candList){
        return calculateParsedInputAddress (candList, false);
    }

    /**
     * Builds a ParsedInputAddress based upon the candidate list passed,
     * returning only the HNR results of the parse.
     *
     * @param candList
     * @return
     */
    ParsedInputAddress buildParsedInputAddressForHNROnly (final InternalCandidateList candList){
        // With no indexed candidates this returns null at once, so unlike buildParsedInputAddress
        // it never reaches the best fetched candidate or the parser fallback.
        if (!candList.hasCandidates()) return null;
        return calculateParsedInputAddress (candList, true);
    }

    private ParsedInputAddress calculateParsedInputAddress (final InternalCandidateList candList, final boolean determineHNROnly){
        final ParsedInputAddress pia;
        pia = calculatePIAFromCandidateList (candList, determineHNROnly);
        // A null result means no candidate could be taken from the list, so the input is parsed
        // directly instead.
        if (pia != null){
            return pia;
        }else{
            //no candidate list available, so the use of our most likely parser should be used to return as many
            //address components as possible
            final ICGGEParser parser = getBestPossibleParser();

            //no candidate list
            final CGGEHandler handler = CGGEHandler.getInstance(((IDataSetComponent )parser).getDataSetInfo(),country, parser.getLanguage());
            // Only the first entry of the parse result is used below.
            final ParsedAddress[] parsedAddressArray = parser.parse(inputAddress, handler.getScorer());

            final GenericInputParserUtil util = new GenericInputParserUtil (parser,
                    parsedAddressArray[0], handler.getCandidateConvertor().getLanguage(),
                    parsedAddressArray[0].getProbableAddressNumbers(), determineHNROnly);
            // No candidate exists on this route, so null is passed in its place.
            return util.parseInputAddress(null, inputAddress);
        }
    }

    //Try to calculate the Parsed Input Address from the candidate list, by using the first
    //indexed candidate or, if there are no candidates, the best fetched candidate instead
    private ParsedInputAddress calculatePIAFromCandidateList(final InternalCandidateList candList, final boolean determineHNROnly){
        // hasCandidates decides the source; when it is true, index 0 is used even if it yields
        // null, and the best fetched candidate is not consulted.
        final InternalScoringAddress cand = candList.hasCandidates() ? candList.getIndexedCandidate(0) : candList.getBestFetchedCandidate();
        return cand != null ? calculatePIAFromCandidate(cand, determineHNROnly) : null;
    }

    private ParsedInputAddress calculatePIAFromCandidate(final InternalScoringAddress cand, final boolean determineHNROnly){

        // The handler is resolved from the candidate's own data set and language, so the parser
        // used matches the data the candidate came from.
        final CGGEHandler handler = CGGEHandler.getInstance(cand.getDataSetInfo(), country, cand.getLanguage());
        final ParsedAddress parsedAddress = cand.getParsedAddress();
        final GenericInputParserUtil util = new GenericInputParserUtil (handler.getParser(),
                parsedAddress, cand.getLanguage(), parsedAddress.getProbableAddressNumbers(), determineHNROnly);
        return util.parseInputAddress(cand, inputAddress);
    }
    
    /**
     * Picks the first parser that finds a thoroughfare type in the input street name,
     * falling back to the English parser if none does.
     * 
     * @return the chosen parser
     */
    protected ICGGEParser getBestPossibleParser() {
        ICGGEParser parser = null;
        ICGGEParser en_parser = null;
        boolean properParserFound = false;
        
        final Iterator<ICGGEParser> parserIt = parserSet.iterator();
        while (parserIt.hasNext()) {
            parser = parserIt.next();
            
            // The English parser is remembered during the scan; if several report "en", the last
            // one seen is kept.
            if ("en".equalsIgnoreCase(parser.getLanguage())) {
                en_parser = parser;
            }
            
            ICGGEThoroughfareTypeHandler thoroughFareTypeHandler = parser.getThoroughfareTypeHandler();
            int[] startEnd = thoroughFareTypeHandler.findThoroughfareType(inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE));
            
            // A non-null start/end range means a thoroughfare type was found, and breaking here
            // leaves that parser in the variable.
            if (startEnd != null) {
                properParserFound = true;
                break;
            }
            
        }
        
        // In case none of the parsers succeeded
        if (en_parser != null && !properParserFound) {
            // With no match and no English parser, the result is simply the last parser iterated,
            // which depends on the Set's iteration order.
            parser = en_parser;
        }
        return parser;
    }
    
    /**
     * Returns the parsed address number with leading punctuation removed, or null when there is
     * none or when any skip rule below marks it as part of the street text.
     */
    String getInputHNR(final ParsedInputAddress parsedInputAddress) {

        boolean skip = false;
        String hn = parsedInputAddress.getAddressNumber();
        String mainaddr = parsedInputAddress.getMainAddress();

        if (hn != null) {

            String inMain = inputAddress.getField(
                    FieldType.STREET_NAME_FIELD_TYPE);
            String inMainUpper = null;
            if (inMain != null) {
                inMainUpper = ParsedInputAddressUtils
                        .upperCase(inMain);
            }

            boolean hnMoreThanOnceInMain = false;
            boolean hnInMainAddr = false;
            if (inMain != null) {
                // True when the number occurs at two different positions in the trimmed street
                // field; e.g. hn "12" in "12 Main 12" gives first index 0 and last index 8.
                hnMoreThanOnceInMain = (inMain.trim().indexOf(hn) != inMain
                        .trim().lastIndexOf(hn));
            }
            if (mainaddr != null) {
                hnInMainAddr = (mainaddr.indexOf(hn) > -1);
            }

            // The number followed by a space, so "12 " matches "12 Main St".
            StringBuilder srchstr = new StringBuilder(hn + " ");

            boolean specialCase1 = false;
            boolean specialCase2 = false;
            boolean specialCase3 = false;

            // Case 1: generic field 1 starts with a dot, and the main address contains a space
            // after its first character and begins with the number and a space.
            if (parsedInputAddress.getGenericField1() != null
                    && parsedInputAddress.getGenericField1().startsWith(".")
                    && mainaddr != null
                    && mainaddr.indexOf(" ") > 0
                    && mainaddr.startsWith(srchstr.toString())) {
                specialCase1 = true;
            }

            // Case 2: the number ends the first token after at least one leading character; e.g.
            // first token "A12" with hn "12" gives pos 1 and the tail "12" equals hn.
            if (!specialCase1 && mainaddr != null
                    && mainaddr.contains(srchstr.toString())) {
                StringWithTokens toks1 = new StringWithTokens(mainaddr);
                int pos = toks1.getFirstToken().indexOf(hn);
                if (pos > 0) {

                    String val = toks1.getFirstToken().substring(pos,
                            toks1.getFirstToken().length());
                    if (val.equals(hn)) {
                        specialCase2 = true;
                    }
                }
            }
            // Case 3: the upper-cased street field holds the token BOX followed by an all-digit
            // token, as StringUtils.isNumeric reports false for empty strings and non-digits.
            if (!specialCase1 && !specialCase2
                    && inMainUpper != null
                    && inMainUpper.contains("BOX ")) {
                StringWithTokens toks = new StringWithTokens(inMainUpper);

                for (int i = 0; i < toks.size(); i++) {
                    String tok = toks.getToken(i);
                    if (tok.equals("BOX") && i + 1 < toks.size()) {
                        if (StringUtils.isNumeric(toks.getToken(i + 1))) {
                            specialCase3 = true;
                        }
                    }
                }
            }

            // Because && binds tighter than ||, this reads as either all four plain checks holding
            // or any one special case holding.
            if ((mainaddr != null) && (inMain != null)
                    && (hnInMainAddr && !hnMoreThanOnceInMain)
                    || specialCase1 || specialCase2 || specialCase3) {
                skip = true;
            }
            
            // Punctuation is stripped only after the checks, so the checks above compare the raw
            // number.
            hn = StringUtilities.removePunctuationCharsFromStart(hn);

        }
        return hn != null && !skip ? hn : null;
    }
    

}
