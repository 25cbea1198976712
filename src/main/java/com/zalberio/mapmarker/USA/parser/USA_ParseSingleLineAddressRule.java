/*
 * Splits a free-form USA address line into main address, post code, state and city. This runs only
 * when the input carries nothing but a main address, or when the constraints ask for a single-line
 * retry. If the text contains a comma, semicolon or colon, the first piece becomes the parsed main
 * address and the rest is written back into the input's post address for later rules. Otherwise
 * the text is split on spaces and reduced from the end: post code, then state, then city, with the
 * remaining tokens becoming the main address. Both paths set the constraints' single-line flag.
 */
package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.USA.USA_Constraints;
import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringWithTokens;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.LinkedList;
import java.util.List;

public class USA_ParseSingleLineAddressRule implements IParseRule
{
    public void parse( Address ura,
                Address pa,
                IConstraints constraints) throws ParserException
    {
        if( ura == null )
            throw new ParserException( MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL );

        if( pa == null )
            throw new ParserException( MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL );

        // The constraints must be a USA_Constraints, since they are cast unconditionally. On the
        // retry path the main address must still be non-null, because it is uppercased below.
        if(((( ura.getAreaName1() == null ) &&
           ( ura.getAreaName3() == null ) &&
           (ura.getPostCode1() == null) &&
           ( ura.getMainAddress() != null ) &&
           ( ura.getPostAddress() == null )))||
           ( ((USA_Constraints) constraints).getRetrySingleLineAddress() )
           ) {

            // get main address split word into token
            String upMainAddress = ura.getMainAddress().toUpperCase();
            // Uppercasing lets the token comparisons below, such as the "USA" check, match
            // regardless of input case.
            StringWithTokens stringTokens =
                new StringWithTokens( upMainAddress, ",;:" );

            //save the original single line input without the commas for lookup
            pa.flush();
            ((USA_ParsedAddress)pa).setOriginalSingleLineInput( stringTokens.toStringWithSep( ' ' ) );

            // More than one token means at least one separator split the text. For example, "100
            // MAIN ST, SPRINGFIELD, IL" gives the main address "100 MAIN ST".
            if(stringTokens.size() > 1)
            {
                //strip begining space from tokens if any
                stripLeadingSpace(stringTokens);

                //Remove trailing USA token
                if(stringTokens.getLastToken().equals("USA"))
                   stringTokens.removeLast();

                //take the first part and don't loook anymore
                pa.setMainAddress(stringTokens.getFirstToken());
                //set the rest in the postaddress string, this will be passed to internal geocoder
                stringTokens.removeFirst();
                // The remainder is written into the input address ura, not into pa, for the
                // post-address rule to handle.
                ura.setPostAddress(stringTokens.toString());
                ((USA_Constraints) constraints).setUseSingleLineAddress( true );
            }
            else
            {
                //separates string by the space character if no commas exist in the string
                stringTokens =  new StringWithTokens( upMainAddress, " " );
                //Remove trailing USA token
                if(stringTokens.getLastToken().equals("USA"))
                   stringTokens.removeLast();
                //now try to parse the single line address we got
                USA_ParsePostAddressRule postAddrParser = new USA_ParsePostAddressRule();
                // The post-address helpers work on a List. Comparing its size afterwards with
                // stringTokens shows how many tokens they consumed.
                List listTokens  = new LinkedList();
                StringWithTokens.TokenIterator tokensIterator = stringTokens.iterator();
                while( tokensIterator.hasNext() )
                    listTokens.add( tokensIterator.next() );
                //first look for postcode
                postAddrParser.findPostCode( ura, pa, listTokens );

                int reduceSize = stringTokens.size() - listTokens.size();
                if( listTokens.size() > 0 && reduceSize > 0 )
                {
                    // If the last tokens differ, the consumed tokens came from the end, so the
                    // same number are dropped from stringTokens. For "... IL 62701", removing
                    // 62701 leaves IL last in the list, so one token is dropped. Otherwise the
                    // match was not at the end, so the post codes are cleared and the list is
                    // rebuilt from all tokens.
                    if(!stringTokens.getLastToken().equals( listTokens.get( listTokens.size() - 1 ) ))
                        for(int i =0; i<reduceSize; i++ )
                            stringTokens.removeLast();
                    else
                    { //last token equal to postcode, will most probably be zip,
                      //so delete all from list as well as postcode
                        pa.setPostCode1(null);
                        pa.setPostCode2(null);
                        listTokens.clear();
                        tokensIterator = stringTokens.iterator();
                        while( tokensIterator.hasNext() )
                            listTokens.add( tokensIterator.next() );
                    }
                }
                //try to find state next
                if(((USA_Constraints)constraints).getCityNameRetryCounter() > 0)
                {
                    // On a city-name retry, post codes from the input fill pa only where this
                    // parse left them empty.
                    if((ura.getPostCode1() != null) && (pa.getPostCode1() == null))
                        pa.setPostCode1(ura.getPostCode1());
                    if((ura.getPostCode2() != null) && (pa.getPostCode2() == null))
                        pa.setPostCode2(ura.getPostCode2());
                }
                postAddrParser.findState( ura, pa,  listTokens );
                reduceSize = stringTokens.size() - listTokens.size();
                if(reduceSize > 0)
                {
                    // Walks both sequences backwards and removes each string token that has no
                    // counterpart in the list, such as the state. For [100, MAIN, ST, SPRINGFIELD,
                    // IL], with IL consumed, token 4 is removed and the rest match, ending with j
                    // at -1.
                    int j= stringTokens.size()-1;
                    int i = listTokens.size() -1;
                    for(; i>=0; i--)
                    {
                        while(!(stringTokens.getToken( j ).equals( listTokens.get(i))))
                            stringTokens.remove( j-- );
                        j--;
                    }
                    // After the walk, j is the index just before the earliest kept token, so
                    // tokens 0 through j were consumed and are removed from the front.
                    for(i = j; i>=0; i--)
                        stringTokens.removeFirst();
                }
                //try to find city
                findCity( ura, pa, constraints, stringTokens );

                ((USA_Constraints) constraints).setUseSingleLineAddress( true );
                // The main address is set only when tokens remain. Otherwise pa keeps the main
                // address left by flush.
                if(stringTokens.size() != 0)
                    pa.setMainAddress( stringTokens.toString() );
            }
        }
    }

    /**
     * Moves trailing tokens into area name 3 and removes them from stringTokens. It returns false
     * for one token or fewer. The final fallback returns true even when it declines a numeric last
     * token.
     */
    protected boolean findCity( Address ura, Address inAddr, IConstraints constraints, StringWithTokens stringTokens )
    {
        boolean foundType = false;
        int lastIndex = stringTokens.size()-1;
        int index= lastIndex;
        if(stringTokens.size() <= 1)
            return false;

        int cityChgCounter;
        // On a retry with counter n, the last n tokens become the city. For counter 2 and [100,
        // MAIN, ST, SAN, JOSE], the city is "SAN JOSE" and [100, MAIN, ST] remain.
        if(((cityChgCounter = ((USA_Constraints)constraints).getCityNameRetryCounter()) > 0)&&(stringTokens.size() > cityChgCounter))
        {
            StringBuffer tmpCity = new StringBuffer();

            int stopIndex = lastIndex-cityChgCounter;
            for( index = lastIndex; index > stopIndex; index-- ) {
                if(index != lastIndex)
                    tmpCity.insert(0, " ");
                tmpCity.insert(0, stringTokens.getLastToken());
                stringTokens.removeLast() ;
            }
            inAddr.setAreaName3( tmpCity.toString() );
            return true;
        }
        //otherwise try to find city by its PO box in the end or by direction and suffix type
        if(stringTokens.size() >= 3)
        while( index > 0 && !foundType )
        {
            String str =  stringTokens.getToken( index );
            // The scan runs from the last token down to index 1 and stops at the first marker it
            // finds. After PMB, "#" or a unit type, the city starts two tokens later, skipping the
            // marker's value. For [100, MAIN, #, 5, SPRINGFIELD], the "#" at index 2 makes index 4
            // the city.
            if(str.equals( "PMB" ) || str.equals( "#" ) || (USA_UnitTypes.getUnitType(str) != null))
            {
                foundType = true;
                index +=2;
            } else {
                // After a thoroughfare type, the city starts at the next token. It starts one
                // token further when that next token is a directional, or when the type word
                // contains BOX.
                if(( USA_ThoroughfareTypes.lookupByPreferredName(str) != null )
                    || (USA_ThoroughfareTypes.lookupByTypeName(str) != null) )
                {
                    foundType = true;
                    if( index < lastIndex )
                    if(USA_Directionals.getAbbreviation(stringTokens.getToken( index+1 )) != null || str.indexOf( "BOX"  )>= 0)
                        index++;
                    index++;
                }
            }
            if( foundType == true )
            {
                StringBuffer tmpCity = new StringBuffer();

                // The city is built from the last token backwards, inserting each token at the
                // front and removing it from stringTokens.
                for( int i = lastIndex; i >= index; i-- ) {
                    if(i != lastIndex)
                        tmpCity = tmpCity.insert(0, " ");
                    tmpCity = tmpCity.insert(0, stringTokens.getToken( i ));
                    stringTokens.removeLast();
                }
                inAddr.setAreaName3( tmpCity.toString() );
                return true;
            }
            index--;
         }
         //at the end just put the last string in the area3
         if(stringTokens.size() >= 2)
         {
             // The fallback takes the last token as the city. The exception is exactly two tokens
             // whose last one ParsedNumber reports as pure numeric; that pair is left for the main
             // address.
             ParsedNumber tmpNum = new ParsedNumber( stringTokens.getLastToken() );
             //but do not take the number in cases "xxxxx Nnnn"
             if(!((stringTokens.size() == 2)&&(tmpNum.isPureNumeric())))
             {
                 inAddr.setAreaName3( stringTokens.getLastToken() );
                 stringTokens.removeLast();
             }
             return true;
         }
        return false;
    }

    /**
     * Tokens after a separator keep the spaces that followed it. Each leading space is removed one
     * at a time, so "  SPRINGFIELD" becomes "SPRINGFIELD". Trailing spaces are kept.
     */
    private void stripLeadingSpace( StringWithTokens list)
    {
        String tmp;

        for( int i=0; i<list.size(); i++ )
        {
            tmp = list.getToken( i );

            while( tmp != null && tmp.startsWith( " " ) )
                tmp = tmp.replaceFirst( " ", "" );

            list.setToken( i, tmp );
        }
    }
}
