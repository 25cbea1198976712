/*
 * Orders single-line parsings so that the one whose parsed fields hold more words sorts first.
 * compare returns 0, leaving the choice to other rules, in two cases: exactly one parsing has an
 * empty main address, or both have one and either is an article for CHE_AddressTerm. Otherwise it
 * compares numberOfWords of the two parsings. numberOfWords adds word counts over ten fields of
 * the first parse. It then subtracts the tokens of the original last line, ORIG_POSTADDRESS, that
 * the parsed area names and postcode do not cover.
 */
package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 *
 *   <p> CHEAllFieldsRule is a rule for singleline parse sorting. <p>
 *   It checks the number of fields available in the parsed address.
 *
 */
public class CHEAllFieldsRule implements Comparator<IAddressParsing> 
    {

    public int compare (IAddressParsing o1, IAddressParsing o2) 
        {
        // ignore formats that put everything into main address if the other does not
        // so pick the other one
        String main1 = o1.getParse()[0].getMainAddress();
        String main2 = o2.getParse()[0].getMainAddress();
        // When both main addresses are empty, neither branch returns and the word count decides.
        if ( !StringUtils.isEmpty( main1 ) && !StringUtils.isEmpty( main2 ) )
            {
            if ( CHE_AddressTerm.isArticle( main1 ) || CHE_AddressTerm.isArticle( main2 ) )
                return 0;
            }    
        else         
            if ( StringUtils.isEmpty( main1 ) != StringUtils.isEmpty( main2 ) ) return 0;
             
        int x1 = numberOfWords ( o1);
        int x2 = numberOfWords ( o2);
        // A negative result puts o1 first; for example, 5 words against 3 gives -1.
        if ( x1 > x2 ) return -1;
        if ( x1 < x2 ) return 1;
        return 0;
        }

    private byte numberOfWords ( IAddressParsing parsing ) {
        byte number = 0;            
	
        Address[] address = parsing.getParse ();
        // A null field adds 0, but an empty non-null string adds 1, because splitting "" yields
        // one element.
        number += countWords ( address[0].getMainAddress (), true );
        number += countWords ( address[0].getAreaName4 (), true );
        number += countWords ( address[0].getAreaName3 (), true );
        number += countWords ( address[0].getAreaName2 (), true );
        number += countWords ( address[0].getAreaName1 (), true );
        number += countWords ( address[0].getPostCode1 (), true );
        number += countWords ( address[0].getPostDirectional (), true );
        number += countWords ( address[0].getPreThoroughfareType (), true );
        number += countWords ( address[0].getPostThoroughfareType (), true );
        number += countWords ( address[0].getAddressNumber (), true );
        
        //Remove words that have been discarded from the last line
        if (address[0].hasAdditionalFields())
        {
        	String inputLastline = (String)address[0].getAdditionalFields().get("ORIG_POSTADDRESS");
        	if (null != inputLastline) 
        	{
        		String parsedLine = buildLastLine(address[0].getAreaName1(), address[0].getAreaName2(), address[0].getAreaName3(),
        				address[0].getAreaName4(), address[0].getPostCode1());
        		// StringTokenizer splits on whitespace; for example, input "8001 Zürich ZH" has 3
        		// tokens and parsed "8001 Zürich " has 2, so number drops by 1.
        		int inputCount = new StringTokenizer(inputLastline).countTokens();
        		int parsedCount = new StringTokenizer(parsedLine).countTokens();
        		// Only a shortfall is subtracted; a parse with more tokens than the input adds
        		// nothing here.
        		if (inputCount > parsedCount) {
        			number -= (inputCount - parsedCount);
        		}
        	}
        }
        return number;
    }
    
    /**
     * Joins the non-empty parts, each followed by a space; the trailing space does not change the
     * token count.
     */
    private String buildLastLine(String...parts) {
    	StringBuilder parsedLine = new StringBuilder();
    	for (String element:parts) {
    		if (StringUtils.isNotEmpty(element)) {
    			parsedLine.append(element);
    			parsedLine.append(' ');
    		}
    	}
    	return parsedLine.toString();
    }

    private boolean isNotNull ( String elementString ) {
        return !(elementString == null);	
    }

    private byte countWords (String value, boolean considerSplit) {
    	byte returnNumber = 0;
        if ( isNotNull ( value ) ) {
            // The regex " -" matches only a space followed by a hyphen, so "Bahnhof Strasse"
            // counts 1 and "Jean -Louis" counts 2.
            if ( considerSplit ) returnNumber = (byte)value.trim ().split ( " -" ).length;
            else returnNumber = (byte)1;
        }		
        return returnNumber;
    }
}
