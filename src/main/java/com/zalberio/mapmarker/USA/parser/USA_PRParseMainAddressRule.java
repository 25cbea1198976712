package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.USA.USA_AddressUtils;
import com.zalberio.mapmarker.USA.USA_Constraints;
import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.USA.UrbInfo;
import com.zalberio.mapmarker.USA.UrbInfoHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Parse rule for Puerto Rico main address lines. It splits the input into house number, unit, PMB,
 * directionals, street type, main street name and urbanization. Addresses that are not PR are
 * ignored.
 */
public class USA_PRParseMainAddressRule implements IParseRule {

    private static final char[] excludeChars = {',', '-', ' ', '.'};
    
    protected char[] getExcludeChars() {
        return excludeChars;
    }
    
    //
    // constant data
    protected static final USA_PRThoroughfareTypes m_tfareTypes = new USA_PRThoroughfareTypes();
    protected static final Set m_addrNumIndicators;
    protected static final Set m_blqNumIndicators;
    protected static final Set m_numericCompanions;
    
    protected static final Set m_streetConnectors;
    protected static final Set m_nonHouseNumberIndicators;
    protected static final Set m_commonUrbIndicators;
    protected static final Set m_blqOnlySet;
    protected static final HashMap m_abbreviationsMap;
    static {
        m_abbreviationsMap = new HashMap(3, 1.0F);
        // FCO = FRANCISCO; STA = SANTA; FDZ = FERNANDEZ
        m_abbreviationsMap.put("FCO", "FRANCISCO");
        m_abbreviationsMap.put("STA", "SANTA");
        m_abbreviationsMap.put("FDZ", "FERNANDEZ");
        
        Set tmpSet = new HashSet();
        tmpSet.add("BLOQ");
        tmpSet.add("BLQ");
        tmpSet.add("BL");
        tmpSet.add("BLOQUE");
        tmpSet.add("BUILDING");
        tmpSet.add("BLDG");
        m_blqOnlySet = Collections.unmodifiableSet(tmpSet);
        
        tmpSet = new HashSet();
        tmpSet.addAll(m_blqOnlySet);
        tmpSet.add("NUM");
        tmpSet.add("NO");
        tmpSet.add("#");
        tmpSet.add("CASA");
        m_addrNumIndicators = Collections.unmodifiableSet(tmpSet);
        
        tmpSet = new HashSet();
        tmpSet.add("CASA");
        tmpSet.add("#");
        m_blqNumIndicators = Collections.unmodifiableSet(tmpSet);
        
        tmpSet = new HashSet();
        tmpSet.add("ENERO");
        tmpSet.add("FEBRAIO");
        tmpSet.add("MARZO");
        tmpSet.add("ABRIL");
        tmpSet.add("MAYO");
        tmpSet.add("JUNIO");
        tmpSet.add("JULIO");
        tmpSet.add("AGUSTO");
        tmpSet.add("SETTEMBRE");
        tmpSet.add("OTTOBRE");
        tmpSet.add("NOVEMBRE");
        tmpSet.add("DECEMBRE");
        tmpSet.add("INFANTERIA");
        m_numericCompanions = Collections.unmodifiableSet(tmpSet);
        
        tmpSet = new HashSet();
        tmpSet.add("SAN");          // SAN PEDRO AVE  COMMON
        tmpSet.add("SANTA");
        tmpSet.add("DEL");
        tmpSet.add("DE");             // DE DIEGO AVE   COMMON
        tmpSet.add("LAS");
        tmpSet.add("LOS");
        tmpSet.add("LA");
        m_streetConnectors = Collections.unmodifiableSet(tmpSet);
        
        tmpSet = new HashSet();
        tmpSet.add("JR");
        m_nonHouseNumberIndicators = Collections.unmodifiableSet(tmpSet);
        
        tmpSet = new HashSet();
        tmpSet.add("URB");
        tmpSet.add("EXT");
        tmpSet.add("SECT");
        tmpSet.add("BDA");
        tmpSet.add("BO");
        m_commonUrbIndicators = Collections.unmodifiableSet(tmpSet);
    }
    //
    // end constant data

    
    public void parse(Address ura, Address inputParsedAddress, IConstraints constraints) 
                throws ParserException {
        boolean bFoundHouseAtStart = false;
        boolean bFoundHouseAtEnd = false;
        String upSecondLine = null;
        StringWithTokens secondLineTokens = null;
        //
        // preconditions / set up
        USA_ParsedAddress pa = (USA_ParsedAddress)inputParsedAddress;
        USA_Constraints usaConstraints = (USA_Constraints)constraints;
        // Error codes 2000 and 2001 mean the output or the parsed address is missing. The
        // constraints may be null, and then only the CASS-mode move is skipped.
        if (ura == null)
            throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);        
        if (pa == null)
            throw new ParserException(MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL);

        // wrong state
        if (pa.getIsPR() == false)
            return;
        
        // if not in CASSMode and MainAddress is null and GenericField1 is not null, then set Main to 1
        if ( usaConstraints != null && !usaConstraints.isCassMode() 
                    && pa.getMainAddress() == null && pa.getGenericField1() != null )
        {
            // Outside CASS mode, a lone second line becomes the main line. It is then cleared to
            // an empty string rather than null, so it is not tokenized again below.
            pa.setMainAddress(pa.getGenericField1());
            pa.setGenericField1("");
        }

        // tokenize for ease of processing
        String upMainAddress = pa.getMainAddress();
        if ( pa.getGenericField1() != null )
        {
            upSecondLine = pa.getGenericField1().toUpperCase();
            secondLineTokens = new StringWithTokens(upSecondLine," \t\n\r\f,");
            adjustTokens(secondLineTokens);
        }
        StringWithTokens swt = null;
        // check to see if empty
        if (upMainAddress == null) {
            // failure if second line is empty
            if (secondLineTokens == null)
                return;
            // set swt to the upper case second line and track the upper case second line separately
            swt = secondLineTokens;
            secondLineTokens = null;
            upMainAddress = upSecondLine;
            upSecondLine = null;
        } 
        else { // up main is not null
            // trim leading and trailing white spaces and upcase for ease of processing
            upMainAddress = upMainAddress.trim().toUpperCase();
            // The main address is cleared here and filled in again by one of the exits below. A
            // path that returns early leaves it as an empty string.
            pa.setMainAddress("");
            // check to see if empty

            if (upMainAddress.compareTo("")==0) {
                if (secondLineTokens == null)
                    return;
                swt = secondLineTokens;
                secondLineTokens = null;
            }
            else {
                swt = new StringWithTokens(upMainAddress," \t\n\r\f,");
                adjustTokens(swt);
            }

            // check the second line for PMB or unit info
            if ( secondLineTokens != null )
            {
                // A second line of exactly "PMB value" is stored as the PMB. Any other second line
                // is tried as unit information.
                if ( secondLineTokens.size() == 2 && secondLineTokens.getFirstToken().equals("PMB") ) {
                    pa.setPMB(secondLineTokens.removeFirst());
                    pa.setPMBRange(secondLineTokens.removeFirst());
                    pa.setPMBOnSecondLine(true);
                }
                else if ( secondLineTokens != null ) {
                    if ( parseUnitInfoFromStart(pa, secondLineTokens, true) )
                        pa.setUnitOnSecondLine(true);
                }
            }
        }
        // for safety also handle empty main
        if (swt.size() == 0) {
            // If the main line is empty after adjustment, the lines are swapped so the second line
            // is parsed as the main one.
            if (secondLineTokens == null)
                return;
            StringWithTokens save = swt;
            swt = secondLineTokens;
            secondLineTokens = save;
        }
        // This keeps the original spelling of the tokens. Later steps use it to put back the typed
        // form of a street type or unit word.
        String streetBackup = swt.toStringWithSep(' ');
        
        // handle any special casing at start and main street type
        boolean bAbbreviatedPostDir = false;
        boolean bAbbreviatedPreDir = false;
        USA_ThoroughfareType preType = null;
        USA_ThoroughfareType postType = null;
        
        // All current known special cases start with pre street type
        boolean bStreetTypeFirst = false;
        
        boolean bDontLookForPreType = false;
        // A leading token that contains a digit, such as "12 CALLE SOL", means the line starts
        // with a number, so a pre type is not looked for.
        if((swt.size()>1) && StringUtilities.hasNumeric(swt.getFirstToken()) )
            bDontLookForPreType = true;
        if (!bDontLookForPreType)
            preType = m_tfareTypes.findStreetType(swt, true);
        // because there are some problems with some defs, such as "AV" we will reject 2 letter
        // "types" if the 3rd token also looks like a street type start
        if ((preType != null)&&(preType.getTypeName().length()<3)) {
            // ok, we made it here.  Now if there are 3 or more tokens remaining after removing the type,
            // and if the token following the street type is numeric, then look at the 3rd 
            // token (which will be the one following the street type) and see if it looks
            // like the start of the main address.  If so we will reject the street type.
            boolean bValidPreType = true;
            // A two-letter pre type is dropped when it is followed by a number and then something
            // that starts a street (not a route, box, delivery or other special type), a block
            // word, or "C/". For example, "AV 5 CALLE X" reads as an address number and a street,
            // not AV.
            if ((swt.size()>3)&&(StringUtilities.isNumeric(swt.getToken(1)))) {
                String thirdToken = swt.getToken(2);
                USA_ThoroughfareTypes.KeyInfo keyInfo = USA_AddressUtils.getStreetType(thirdToken, true);
                if (keyInfo != null) {
                    int specialCase = keyInfo.getSpecialCase();
                    if (((specialCase==2)||
                          (specialCase==1)||
                          (specialCase==6)||
                          (specialCase==5)||
                          (specialCase==3)||
                          (specialCase==4))||
                         (!keyInfo.canStart())||
                         ("BOX".equals(thirdToken))||
                         ("BOX.".equals(thirdToken))) {
                        // ok the 2 letter type is fine
                    }
                    else
                        bValidPreType = false;
                }
                else if (isBLQ(thirdToken))
                    bValidPreType=false;
            	else if (thirdToken.startsWith("C/"))        // CL 
            	    bValidPreType=false;
            }
            if (bValidPreType)
                ; // keep the preType
            else
                preType = null;
        }

        if (preType != null) {
            bStreetTypeFirst = true;
            if (preType.isSpecialCase()) {
            	int type = preType.getSpecialCase();
            	// RR and HC types: remove the type token(s) before handling the rest
            	if ((type==1)||(type==2)) {
            		// Rural route and highway contract types are removed first, so handleRR_HC
            		// only sees the route value and the box.
            		for (int idx=0; idx<preType.getNumTokens(); idx++)
            			swt.removeFirst();
            		handleRR_HC(pa, swt, preType);
            		return;
            	} 
                // general delivery
                if (type==4) {
                	handleGD(pa, swt, preType);
                	return;        // Can't have anything else
                }
                // if it's a post office box type then we handle it specially
                if (type==3) {
                	for (int cnt=0; cnt<preType.getNumTokens(); cnt++)
                		swt.removeFirst();
                	handlePOBox(pa, swt, preType);
                	return;
                }
                if ( handleRTE_BOX(pa, swt, preType) )
                    return;
            } 
        }
        
        // PMB followed by its range at the end
        if ( swt.size() > 2 )
        {
            // Takes a trailing "PMB value" off the end. The value is removed before the word
            // because the end of the list changes after each removal.
            String str = swt.getToken(swt.size() - 2);
            if ( str.equals("PMB") )
            {
                pa.setPMBRange(swt.removeLast());
                pa.setPMB(swt.removeLast());
            }
        }

        // { {UNIT} {HOUSENUMBER}} {STREET} { {HOUSENUMBER} {UNIT}}
        // Attempt to tease out seemingly good info from various positions
        boolean bFoundUnitAtStart = false;
        boolean bFoundUnitAtEnd = false;
        bFoundHouseAtStart = false;    // already declared
        bFoundHouseAtEnd = false;    // already declared
        String test = null;
        // When the street type starts the line, a unit or house number at the start is not looked
        // for, because the type token must stay first.
        if ( !bStreetTypeFirst )
        {
            // if still have unit info at start, then try to trim that off now.
            // Trying to tease out the house number or a unit must be done before any
            // postdir or street type processing.  Otherwise we get confused.
            bFoundUnitAtStart = parseUnitInfoFromStart( pa, swt, false );
            // then try the house number at start
            bFoundHouseAtStart = parseAddressNumberFromStart( swt, pa );
            if ( bFoundHouseAtStart )
                combineAddressNumberIndicatorFromEndWhenAddressNumberExists(swt, pa, bFoundHouseAtStart);
        }
        if ( !bFoundUnitAtStart )
        {
			// if still have unit info at end, then take those off now.  
    		bFoundUnitAtEnd = parseUnitInfoFromEnd( pa, swt );
    		if ( bFoundUnitAtEnd )
            {
                combineAddressNumberIndicatorFromEndWhenAddressNumberExists(swt, pa, bFoundHouseAtStart);
            }
        }
        if ( !bFoundHouseAtStart )
        {
	        bFoundHouseAtEnd = parseAddressNumberFromEnd( swt, false, pa, preType );
            if ( bFoundHouseAtEnd )
                combineAddressNumberIndicatorFromEndWhenAddressNumberExists(swt, pa, bFoundHouseAtStart);
            if ( !bFoundHouseAtEnd && bFoundUnitAtEnd )
            {
                // if the house number is unit value with "#", then reset it back.
                test = pa.getUnitType();
                // Nothing was found at the end, so the value taken as a "#" unit becomes the house
                // number, e.g. "CALLE SOL # 12".
                if ( "#".equals(test) )
                {
                    pa.setUnitType(null);
                    pa.setAddressNumber(pa.getUnitValue());
                    pa.setUnitValue(null);
                }
            }
        }
        
        // look for the house number on the secondary address line
        if ( pa.getAddressNumber() == null && upSecondLine != null && secondLineTokens != null && secondLineTokens.size() > 1 )
        {
            bFoundHouseAtStart = parseAddressNumberFromStart( secondLineTokens, pa );
            if ( bFoundHouseAtStart )
                combineAddressNumberIndicatorFromEndWhenAddressNumberExists(secondLineTokens, pa, bFoundHouseAtStart);
            // rebuild swt back to secondary line
            if ( pa.getAddressNumber() != null )
            {
                // if there's a street type, then we need to append the secondary tokens to the
                // main address
                if ( bStreetTypeFirst )
                {
                    // With a type first, the main line and what is left of the second line are
                    // joined so the street keeps both parts.
                    StringBuffer save = new StringBuffer(upMainAddress);
                    if ( !secondLineTokens.isEmpty() )
                    {
                        save.append(' ');
                        save.append(secondLineTokens.toString());
                    }
                    swt = new StringWithTokens(save.toString()," \t\n\r\f,");
                }
                else
                {
                    StringWithTokens save = swt;
                    swt = secondLineTokens;
                    secondLineTokens = save;
                }
            }
        }
        
        // check for PO BOX at the end of the address line
        if ( swt != null && swt.size() > 3 && !pa.isMilitary() )
        {
            String name = swt.toString();
            int toremove = 3;
            // A BOX inside the line marks a dual address. "PO BOX" and "P.O. BOX" move the rest of
            // the text to the second address. A bare "BOX n" becomes a "#" unit.
            int pos1 = name.indexOf(" PO BOX ");
            int pos2 = name.indexOf(" P.O. BOX ");
            if ( pos1 < 0 && pos2 < 0 )
            {
                pos1 = name.indexOf(" BOX ");
                toremove = 2;
            }
            // The match must be past position 1, so the text before the box is not empty. pos
            // takes the larger index because the index of the form not found is -1.
            if ( pos1 > 1 || pos2 > 1 )
            {
                boolean bNeedToParseHouseNumber = false;
                int pos = (pos1 > pos2) ? pos1 : pos2;
                if ( toremove == 3 )
                {
                    pa.setGenericField1(name.substring(pos+1));
                    pa.setIsDualAddress(true);
                }
                else
                {
                    pa.setUnitType("#");
                    bNeedToParseHouseNumber = StringUtilities.isEmpty(pa.getAddressNumber());
                }
                // Removes toremove tokens from the end, so the "PO BOX" form assumes exactly one
                // value after BOX.
                for (int i=0; i<toremove; i++) {
                    if (toremove == 2 && i== 0)         // setting value
                    	pa.setUnitValue( swt.getLastToken() );      // BOX_value
                    swt.removeLast();
                }
                
                if ( bNeedToParseHouseNumber )
                    bFoundHouseAtEnd = parseAddressNumberFromEnd( swt, false, pa, preType );
            }
        }
        // Look for pre and post directionals
        String test2;
        // A trailing directional is removed only when more than one token remains, so a street
        // named only by a direction is kept.
        if ( swt.size() > 1 )
        {
            test2 = swt.getLastToken();
            if ( USA_Directionals.isDirectional(test2) )
            {
                swt.removeLast();
                pa.setPostDirectional(USA_Directionals.getAbbreviation(test2));
                 if (!test2.equals(USA_Directionals.getAbbreviation(test2)))
                     bAbbreviatedPostDir = true;
            }
        }
        if ( swt.size() != 0 )
        {
            test2 = swt.getFirstToken();
            if ( USA_Directionals.isDirectional(test2) )
            {
                swt.removeFirst();
                pa.setPreDirectional(USA_Directionals.getAbbreviation(test2));
                if (!test2.equals(USA_Directionals.getAbbreviation(test2)))
                    bAbbreviatedPreDir = true;
            }
        }
        
        if (!bStreetTypeFirst)
        {
            // Find the possible street type, we do end+start, but remember only one.
            preType = m_tfareTypes.findStreetType(swt, true);
            if (preType==null)
                postType = m_tfareTypes.findStreetType(swt,false);
            // No street type was found, so the tokens left form the street. "CALL?" is rewritten
            // to CALLE, and a leading "C" becomes type CL.
            if  (swt.size()!=0 && preType==null && postType==null ) { // meaning we parsed as much off before the street type as we could
                if (swt.size()==1) {
                    setMainAddressAndUrbanization(pa, swt);
                    return;
                }
                String checkType = swt.getFirstToken();
                if (checkType.length()==5 && checkType.startsWith("CALL")) {
                    // CALL -> CALLE then look for street type again
                	swt.setToken(0, "CALLE");
                    // Find the possible street type, we do end+start, but remember only one.
                    preType = m_tfareTypes.findStreetType(swt, true);
                }
                else if ( swt.size() > 1 && swt.getFirstToken().equals("C") )
                {
                    pa.setPreThoroughfareType("CL");
                    swt.removeFirst();
                    setMainAddressAndUrbanization(pa, swt);
                    return;
                }
                else
                {
                    setMainAddressAndUrbanization(pa, swt);
                    return;
                }
            }
        }
        // Remove any post street type and check for possiblity postdir.
        // Assume we are ok in the case where there are multiple postdirs found
        if ((postType!=null) && (postType.foundAtEnd())) {
            for (int idx=0; idx<postType.getNumTokens(); idx++)
                swt.removeLast();
            test = postType.getPreferredTypeName();
            // CL is stored as a pre type even when it was found at the end. If the house number
            // was at the end, that number is the street, and a single token left becomes the house
            // number.
            if  (test.equals("CL"))
            {
                pa.setPreThoroughfareType(test);
                if ( bFoundHouseAtEnd )
                {
                    pa.setMainAddress(pa.getAddressNumber());
                    if ( swt.size() == 1 )
                        pa.setAddressNumber(swt.toString());
                    return;
                }
            }
            else
                pa.setPostThoroughfareType(test);
        }
        else if ((preType!=null) && (preType.foundAtStart())) {
            for (int idx=0; idx<preType.getNumTokens(); idx++)
                swt.removeFirst();
            pa.setPreThoroughfareType(preType.getPreferredTypeName());
            if (preType.isSpecialCase()) {
                test = pa.getPreThoroughfareType();
                if (test.equals("GD")) {
                    pa.setIsGeneralDelivery(true);
                    pa.setMainAddress("GENERAL DELIVERY");
                    pa.setPreThoroughfareType(null);
                    return;
                }
                else if (test.equals("PX")) { // POBOX, normally handled earlier, but this code is here just in case we get a stray one
                    pa.setIsPOBox(true);
                    pa.setMainAddress("PO BOX");
                    pa.setPreThoroughfareType(null);
                    if ((swt != null)&&(swt.size()!=0) && !bFoundHouseAtEnd ) {
                        // parse the house number from start
                        bFoundHouseAtStart = parseAddressNumberFromStart( swt, pa );
                    }
                    return;
                }
                else if ( swt.size() > 1 && (test.endsWith("HWY") || test.endsWith("RTE")) )
                {
                    test = swt.getToken(1);
                    if (test.equals("BOX")||test.equals("BUZON"))        // eliminate BOX BUZON in RR.
                        swt.remove(1);
                }
                else {
                    handleRR_HC(pa, swt, preType);
                    return;
                }
            }
        }
        
        // Nothing is left for a street name, so the main address is built from whatever was taken
        // off: a pre directional, then a post type, then a post directional, then the house
        // number, then the unit, and finally the street type.
        if (swt.size()==0) {
            test = pa.getPreDirectional();
            if ((test!=null) && (test.length() != 0)) {
                if (bAbbreviatedPreDir)
                    pa.setMainAddress(USA_Directionals.getFullName(test));
                else
                    pa.setMainAddress(test);
                pa.setPreDirectional(null);
                if (pa.getPreThoroughfareType() != null)
                    pa.setPostThoroughfareType(pa.getPreThoroughfareType());
                pa.setPreThoroughfareType(null);
                return;
            }
            test = pa.getPostThoroughfareType();
            if ((test!=null) && (test.length() != 0)) {
            	USA_ThoroughfareTypes.KeyInfo key = USA_AddressUtils.getStreetType(test, true);
            	if( key != null )
            	{
                    // A house number before a numeric street type, such as "5 AVE", is the street
                    // itself. It is moved into the main address and the house number is cleared.
                    if ( bFoundHouseAtStart && !StringUtilities.isEmpty(pa.getAddressNumber()) && 
                                isNumericStreetType(key.getPreferredTypeName()) )
                    {
                        pa.setMainAddress(pa.getAddressNumber());
                        pa.setAddressNumber((String)null);
                    }
                    else
                    {
                    	pa.setMainAddress(key.getProperTypeName());
                    	pa.setPostThoroughfareType(null);
                    }
                    return;
            	}
            }
            test = pa.getPostDirectional();
            if ((test!=null) && (test.length() != 0)) {
                if (bAbbreviatedPostDir)
                    pa.setMainAddress(USA_Directionals.getFullName(test));
                else
                    pa.setMainAddress(test);
                pa.setPostDirectional(null);
                return;
            }
            if (bFoundHouseAtEnd || bFoundHouseAtStart) {
                if ( !StringUtilities.isEmpty(pa.getAddressNumber()) )
                {
                    if ( setHouseNumberPrefixAsMainStreet(pa, streetBackup, preType, bFoundHouseAtStart, bFoundHouseAtEnd) )
                        return;
                    // if we found an address number, but no type, then set the street to that
                    if ( bFoundHouseAtStart )
                    {
                        // check if the pre thoroughfare type can be at the end
                        USA_ThoroughfareTypes.KeyInfo stPreType = USA_AddressUtils.getStreetType(pa.getPreThoroughfareType(), true);
                        if(stPreType != null)
                        {
                            if ( stPreType.canEnd() )
                            {
                                // attach the unit info to the main address in secondary main address set up
                                if ( bFoundUnitAtEnd )
                                {
                                    // A unit with no type or a "#" type and a valid number is the
                                    // real house number. The first number becomes the street, as
                                    // in "CALLE 5 # 12".
                                    boolean bUnitShouldBeHouseNumber = (StringUtilities.isEmpty(pa.getUnitType()) || "#".equals(pa.getUnitType())) && isValidHouseNumber(pa.getUnitValue());
                                    if ( bUnitShouldBeHouseNumber )
                                    {
                                        pa.setMainAddress(pa.getAddressNumber());
                                        pa.setAddressNumber(pa.getUnitValue());
                                        pa.setPostThoroughfareType(pa.getPreThoroughfareType());
                                        pa.setPreThoroughfareType(null);
                                        pa.setUnitType(null);
                                        pa.setUnitValue(null);
                                        return;
                                    }
                                    else if ( stPreType.canStart() && 
                                                (StringUtilities.isEmpty(pa.getUnitValue()) || !isValidHouseNumber(pa.getUnitValue())) )
                                    {
                                        // treat the unit as the street
                                        setUnitAsMainStreet(pa, streetBackup);
                                        return;
                                    }
                                    else
                                    {
                                        if ( isNumericStreetType(stPreType.getPreferredTypeName()) )
                                        {
                                            pa.setMainAddress(pa.getAddressNumber());
                                            pa.setAddressNumber((String)null);
                                            pa.setPostThoroughfareType(pa.getPreThoroughfareType());
                                            pa.setPreThoroughfareType(null);
                                        }
                                        else
                                        {
                                            pa.setMainAddress(getOriginalToken(streetBackup, stPreType.getPreferredTypeName(), false));
                                            pa.setPreThoroughfareType(null);
                                        }
                                        return;
                                    }
                                }
                                else
                                {
                                    if ( isNumericStreetType(stPreType.getPreferredTypeName()) )
                                    {
                                        pa.setMainAddress(pa.getAddressNumber());
                                        pa.setAddressNumber((String)null);
                                        pa.setPostThoroughfareType(pa.getPreThoroughfareType());
                                        pa.setPreThoroughfareType(null);
                                    }
                                    else
                                        {
                                        pa.setMainAddress(getOriginalToken(streetBackup, stPreType.getPreferredTypeName(), false));
                                        pa.setPreThoroughfareType(null);
                                    }
                                    return;
                                }
                            }
                            else if ( stPreType.canStart() )
                            {
                                // check unit at end
                                if ( bFoundUnitAtEnd && setUnitAsMainStreet(pa, streetBackup) )
                                    return;
                                // CL and AVD carry on to use the address number as the street, so
                                // "CL 5" gives main "5" and not "CALLE".
                                if ( !"CL".equals(stPreType.getPreferredTypeName()) && !"AVD".equals(stPreType.getPreferredTypeName()) )
                                {
                                    pa.setMainAddress(getOriginalToken(streetBackup, stPreType.getPreferredTypeName(), false));
                                    pa.setPreThoroughfareType(null);
                                    return;
                                }
                                // CL and AVD: the address number becomes the street
                                // FALL THROUGH
                            }
                        }
                        else
                        {
                            if ( setUnitAsMainStreet(pa, streetBackup) )
                                return;
                            // FALL THROUGH
                        }
                    }
                    else
                    {
                        USA_ThoroughfareTypes.KeyInfo stPreType = USA_AddressUtils.getStreetType(pa.getPreThoroughfareType(), true);
                        if(stPreType != null)
                        {
                            if ( !stPreType.canStart() )
                            {
                                if ( bFoundUnitAtStart )
                                {
                                    if ( setUnitAsMainStreet(pa, streetBackup) )
                                    {
                                        pa.setPostThoroughfareType(pa.getPreThoroughfareType());
                                        pa.setPreThoroughfareType(null);
                                        return;
                                    }
                                }
                                pa.setMainAddress(getOriginalToken(streetBackup, stPreType.getPreferredTypeName(), false));
                                pa.setPreThoroughfareType(null);
                                return;
                            }
                            // treat the unit at start as main street
                            if ( bFoundUnitAtStart && stPreType.canEnd() && setUnitAsMainStreet(pa, streetBackup) )
                            {
                                pa.setPostThoroughfareType(pa.getPreThoroughfareType());
                                pa.setPreThoroughfareType(null);
                                return;
                            }
                            if ( bFoundUnitAtEnd )
                            {
                                boolean bUnitShouldBeHouseNumber = (StringUtilities.isEmpty(pa.getUnitType()) || "#".equals(pa.getUnitType())) && isValidHouseNumber(pa.getUnitValue());
                                if ( bUnitShouldBeHouseNumber )
                                {
                                    pa.setMainAddress(pa.getAddressNumber());
                                    pa.setAddressNumber(pa.getUnitValue());
                                    pa.setUnitType(null);
                                    pa.setUnitValue(null);
                                    return;
                                }
                            }
                            pa.setMainAddress(getOriginalToken(streetBackup, stPreType.getPreferredTypeName(), false));
                            pa.setPreThoroughfareType(null);
                            return;
                        }
                        if ( setUnitAsMainStreet(pa, streetBackup) )
                            return;
                    }
                    // Fallback: the house number becomes the street name and is cleared.
                    pa.setMainAddress(pa.getAddressNumber());
                    pa.setAddressNumber((String)null);
                    return;
                }
            }
            // a unit type starting with a letter is treated as the street when nothing else is left
            test = pa.getUnitType();
            if ( test != null && test.length() != 0 && Character.isLetter(test.charAt(0)) )
            {
                String tmp = pa.getUnitValue();
                StringBuffer sb = new StringBuffer(test);
                if ( tmp != null && tmp.length() != 0 )
                {
                    sb.append(' ');
                    sb.append(tmp);
                }
                
                pa.setMainAddress(sb.toString());
                pa.setUnitType(null);
                pa.setUnitValue(null);
                return;
            }
            // if nothing but a street type is left, then return the street type string
            pa.setMainAddress(preType == null ? null : preType.getTypeName());
            pa.setPreThoroughfareType(null);
        } else {
            setMainAddressAndUrbanization(pa, swt);
        }
    }
    
    private boolean setHouseNumberPrefixAsMainStreet(Address pa, String originalStreet, USA_ThoroughfareType preType, 
                boolean bFoundHouseAtStart, boolean bFoundHouseAtEnd)
    {
        if ( pa == null )
            return false;
        ParsedNumber pn = pa.getParsedAddressNumber();
        if ( pn == null )
            return false;
        String prefix = pn.getAddressPrefix();
        if ( StringUtilities.isEmpty(prefix) )
            return false;
        String addrNum = pa.getAddressNumber();
        // The prefix is assumed to be the start of the address number, and the rest is what
        // follows it, e.g. prefix "E" in "E10" leaves "10".
        String restOfAddrNum = addrNum.substring(prefix.length());
        StringWithTokens tempTokens = new StringWithTokens(originalStreet, " ");
        String tempToken;
        boolean bConsiderToBreakUpAddressNumber = false;
        boolean bFoundPrefix = false;
        // Looks in the original text for the prefix as its own token followed by the rest of the
        // number. This shows whether the prefix was typed as a separate word.
        for ( int index = 0; index < tempTokens.size(); index++ )
        {
            tempToken = tempTokens.getToken(index);
            if ( bFoundPrefix )
            {
                // check if the token after the prefix is the rest of the address number
                if ( tempToken.equals(restOfAddrNum) )
                {
                    bConsiderToBreakUpAddressNumber = true;
                    break;
                }
                // e.g. 000-1/2 -> 1/2, E-10 -> 10, E - 10 -> 10
                if ( restOfAddrNum.length() > 0 && !Character.isLetterOrDigit(restOfAddrNum.charAt(0)) && 
                            tempToken.equals(restOfAddrNum.substring(1)) )
                {
                    bConsiderToBreakUpAddressNumber = true;
                    break;
                }
                bFoundPrefix = false;
            }
            if ( prefix.equals(tempToken) )
                bFoundPrefix = true;
        }
        if ( bConsiderToBreakUpAddressNumber )
        {
            // Cases:
            // (1) no pre thoroughfare type: set prefix as main street
            // (2) house number found at end: set prefix as main street
            // (3) house number found at start: set prefix as main street only when no pre type was found
            //     and the unit could not be the main street
            boolean bSetPrefixAsMainStreet = false;
            boolean bHasPreType = !StringUtilities.isEmpty(pa.getPreThoroughfareType());
            if ( !bHasPreType )
            {
                bSetPrefixAsMainStreet = true;
            }
            else if ( bFoundHouseAtEnd )
            {
                bSetPrefixAsMainStreet = true;
            }
            else if ( bFoundHouseAtStart )
            {
                if( preType != null )
                {
                    bSetPrefixAsMainStreet = false;
                }
                else
                {
                    // check whether the unit could be the main street instead
                    bSetPrefixAsMainStreet = !isUnitCouldBeConsideredAsMainStreet(pa);
                }
            }
            if ( bSetPrefixAsMainStreet )
            {
                pa.setMainAddress(prefix);
                pn.setAddressPrefix(null);
                pn.setPrefixSeparator(null);
                // The number is stored again without its prefix, so "E 10" gives main "E" and
                // house number "10".
                pa.setAddressNumber(pn);
                return true;
            }
        }
        return false;
    }
    
    private boolean isUnitCouldBeConsideredAsMainStreet(Address pa)
    {
        if ( pa == null )
            return false;
        // A unit can stand for the street only when it has a type other than "#" and either no
        // value or a value that is not a valid house number.
        return !StringUtilities.isEmpty(pa.getUnitType()) && !"#".equals(pa.getUnitType()) && 
               ( StringUtilities.isEmpty(pa.getUnitValue()) || !isValidHouseNumber(pa.getUnitValue()) );
    }

    private boolean setUnitAsMainStreet(Address pa, String originalStreet)
    {
        if ( pa != null && !StringUtilities.isEmpty(originalStreet) )
        {
            if ( isUnitCouldBeConsideredAsMainStreet(pa) )
            {
                StringBuffer buf = new StringBuffer();
                if ( !StringUtilities.isEmpty(pa.getUnitType()) )
                {
                    // Uses the unit word as it appeared in the input, not its abbreviation.
                    buf.append(getOriginalToken(originalStreet, pa.getUnitType(), true));
                    pa.setUnitType(null);
                }
                if ( !StringUtilities.isEmpty(pa.getUnitValue()) )
                {
                    if ( buf.length() != 0 )
                        buf.append(' ');
                    buf.append(pa.getUnitValue());
                    pa.setUnitValue(null);
                }
                pa.setMainAddress(buf.toString());
                return true;
                }
            else
                return false;
        }
        return false;
    }
    
    /**
     * Returns the first token in the original text whose unit type or street type gives key. If
     * nothing matches, key itself is returned.
     */
    private String getOriginalToken(String original, String key, boolean bByUnitType)
    {
        if ( StringUtilities.isEmpty(original) || StringUtilities.isEmpty(key) )
            return key;
        StringWithTokens tokens = new StringWithTokens(original, " ");
        for ( int index = 0; index < tokens.size(); index++ )
        {
            String token = tokens.getToken(index);
            if ( bByUnitType )
            {
                USA_UnitType unitType = USA_UnitTypes.getUnitType(token);
                if ( unitType != null && (key.equals(unitType.getAbbreviation()) || key.equals(unitType.getUnitTypeString())) )
                    return token;
            }
            else
            {
                USA_ThoroughfareTypes.KeyInfo keyInfo = USA_AddressUtils.getStreetType(token, true);
                if ( keyInfo != null )
                    if ( keyInfo.getPreferredTypeName().equals(key) )
                        return token;
            }
        }
        return key;
    }
    
    //
    // general delivery: the street type becomes the main address
    private void handleGD(USA_ParsedAddress usaPa, StringWithTokens listOfTokens, USA_ThoroughfareType preType) {

        usaPa.setMainAddress(preType.getProperTypeName());
        usaPa.setIsGeneralDelivery(true);
        // Removes the general delivery tokens, and anything after them is left unused.
        for (int index = 0; index<(preType.getNumTokens()); index++)
            listOfTokens.removeFirst();
        return;
    }

    private void handlePOBox(USA_ParsedAddress pa, StringWithTokens listOfTokens, USA_ThoroughfareType preType) {
    	//
    	// Handle the pre street type		
    	//
    	
    	pa.setPreThoroughfareType(preType.getPreferredTypeName());
    	pa.setIsPOBox(true);
		// Trying to retain all we can.  The main if will be if there are no address tokens
    	// left in which cause this value will be rolled over to main.  Null out anything else.
    	if (listOfTokens.size()==0&&pa.getPreThoroughfareType()!=null) {
    		pa.setMainAddress("PO BOX");
    		pa.setPreThoroughfareType(null);
    	} else {
    		//
    		// Take only first token only as address, everything else goes.  Ok to null out
    		// since this is the last thing we do.
    		pa.setMainAddress("PO BOX");
    		pa.setPreThoroughfareType(null);
    		pa.setAddressNumber(listOfTokens.removeFirst());
    		listOfTokens.clear();
    		pa.setUnitType(null);
    		pa.setUnitValue(null);
    		pa.setPostThoroughfareType(null);
    	}
    }
    

    /**
     * Normalizes spaces and dashes in a house number. With no dash and no space the input is
     * returned as it is, and an empty input gives "".
     */
    static String formatHouseNumber(String num)
    {
        if ( num.length() == 0 )
            return "";
        int dashIdx = num.indexOf('-');
        int spaceIdx = num.indexOf(' ');
        if ( dashIdx == -1 && spaceIdx == -1 )
            return num;
        return formatHouseNumber( new StringBuffer(num), dashIdx, spaceIdx );
    }
    
    public static String formatHouseNumber(StringBuffer num)
    {
        if ( num.length() == 0 )
            return "";
        int dashIdx = num.indexOf("-");
        int spaceIdx = num.indexOf(" ");
        if ( dashIdx == -1 && spaceIdx == -1 )
            return num.toString();
        return formatHouseNumber( num, dashIdx, spaceIdx );
    }
    
    private static String formatHouseNumber(StringBuffer num,int dashIdx,int spcIdx)
    {
        // "A- 12" only loses the space after the dash. No other normalizing is done in that case.
        if ( dashIdx != -1 && num.length() > dashIdx + 1 && num.charAt(dashIdx + 1) == ' ' )
        {
            num.deleteCharAt( dashIdx + 1 );
            return num.toString();
        }
        
        // Fractions keep their space, as in "19 1/2". Otherwise each space becomes a hyphen or is
        // removed, and after every change the next space is found again.
        if ( num.indexOf("/") == -1 ) // not a fraction 
            while ( spcIdx >= 0 )
            {
                boolean bReplaceSpaceWithHyphen = false;
                // see if space -> hyphen or ignore completely
                // case (space) when number before has at least 1 digit and number after has at least 1 digit,
                // then replaced with hyphen
                if ( spcIdx > 0 && spcIdx < num.length() - 1 )
                {
                    String firstPart = num.substring(0, spcIdx);
                    String secondPart = num.substring(spcIdx + 1);
                    int digitsFromEnd = howManyDigitsFromEnd(firstPart);
                    int digitsFromStart = howManyDigitsFromStart(secondPart);
                    // the digits at the end of the first part and at the start of the second part together must be more than 2 to replace the space with hyphen 
                    if ( digitsFromEnd + digitsFromStart > 2 )
                    {
                        if ( digitsFromEnd != 0 && digitsFromStart != 0 )
                            bReplaceSpaceWithHyphen = true;
                        else if ( digitsFromEnd == 0 && StringUtilities.hasNumeric(firstPart) )
                            bReplaceSpaceWithHyphen = true;
                        else if ( digitsFromStart == 0 && StringUtilities.hasNumeric(secondPart) )
                            bReplaceSpaceWithHyphen = true;
                    }
                }
                if ( bReplaceSpaceWithHyphen )
                    num.setCharAt(spcIdx, '-');
                else
                    num.deleteCharAt( spcIdx );
                spcIdx = num.indexOf(" ");
            }
        
        // The dash position is from before any spaces were changed. A dash is dropped when the
        // character before it and the first character are both not digits, e.g. "AB-1" gives
        // "AB1".
        if ( dashIdx > 0 && dashIdx < num.length() - 1 )
        {
            // drop the dash when neither the character before it nor the first character is a digit
            char c = num.charAt(dashIdx - 1);
            if ( c < '0' || c > '9' )
            {
				char c0 = num.charAt(0);
				if ( c0 < '0' || c0 > '9' )
                	num.deleteCharAt(dashIdx);
            }
        }
        
        return num.toString();
    }
    
    private static int howManyDigitsFromEnd(String str)
    {
        int count = 0;
        if ( StringUtilities.isEmpty(str) )
            return count;
        for ( int index = str.length() - 1; index >= 0; index-- )
        {
            if ( !Character.isDigit(str.charAt(index)) )
                break;
            count++;
        }
        return count;
    }
    
    private static int howManyDigitsFromStart(String str)
    {
        int count = 0;
        if ( StringUtilities.isEmpty(str) )
            return count;
        for ( int index = 0; index < str.length(); index++ )
        {
            if ( !Character.isDigit(str.charAt(index)) )
                break;
            count++;
        }
        return count;
    }

    boolean parseAddressNumberFromStart(StringWithTokens listOfTokens, Address pa) {
        String testBlq;
        String next = null;
        String testDate;
        String num = listOfTokens.getFirstToken();
        
        // join a house number split around a dash
        if ( listOfTokens.size() > 1 ) {
            next = listOfTokens.getToken(1);
        }
        // Joins a house number split around a dash before testing it, so "D - 125" becomes one
        // token "D-125" and "D- 15B" becomes "D-15B"; a token ending in a dash followed by another
        // dash-ended token is left split.
        if ((next!=null&&next.charAt(0) == '-')||(num.charAt(num.length() - 1) == '-'))
        {
            if ( next != null && next.charAt(0) == '-' && next.length() == 1 && listOfTokens.size() > 2 )
            {
                // e.g. D - 125
                StringBuffer buf = new StringBuffer(num);
                buf.append(next);
                buf.append(listOfTokens.getToken(2));
                listOfTokens.setToken(0, buf.toString());
                listOfTokens.remove(1);
                // Index 1 is removed twice because the first removal shifts the third token down
                // into slot 1.
                listOfTokens.remove(1);
            }
            else if ( next != null && next.length() > 1 && (next.charAt(next.length() - 1) != '-') )
            {
                // e.g. D- 15B ->  D-15B
                StringBuffer buf = new StringBuffer(num);
                buf.append(next);
                listOfTokens.setToken(0, buf.toString());
                listOfTokens.remove(1);
            }
            num = listOfTokens.getFirstToken();
        }
        
        if (USA_AddressUtils.isPRHouseNumber(num)) {
            // got a number, possible part of date
            // test possible scenario where Street Type also at beginning
            if ( StringUtilities.isNumeric(num) ) {
                int sz = listOfTokens.size();
                if ( sz > 1 ) {
                    testDate = listOfTokens.getToken(1);
                    // A number followed by "DE" and a month or similar word (e.g. "19 DE JUNIO")
                    // is treated as a street name, not a house number, so the token after "DE" is
                    // the one checked against m_numericCompanions.
                    if ((sz>2)&&(testDate.equalsIgnoreCase("DE")))
                        testDate = listOfTokens.getToken(2);
                    if ( m_numericCompanions.contains(testDate) )
                        return false;
                    USA_ThoroughfareTypes.KeyInfo stType = USA_AddressUtils.getStreetType(listOfTokens.getToken(1), true);
                    if ( stType != null )
                    {
                        // A number followed by ST, AVE, BLVD or BYP may be a numbered street
                        // rather than a house number; it is rejected when nothing follows, or when
                        // a block, number indicator or unit-with-number follows, as in "5 AVE BLQ
                        // 3".
                        if ( isNumericStreetType(stType.getPreferredTypeName()) )
                        {
                            if ( sz == 2 )
                                return false;
                            String thirdToken = listOfTokens.getToken(2);
                            if ( isBLQ(thirdToken) || isAddressNumberIndicator(thirdToken) || m_blqNumIndicators.contains(thirdToken) )
                                return false;
                            // check unit type
                            if ( sz > 3 && USA_UnitTypes.getUnitType(thirdToken) != null && StringUtilities.hasNumeric(listOfTokens.getToken(3)) )
                                return false;
                        }
                    }
                }
            }
            
            // can have address ranges, i.e. 338-342 main street, unless a 
            // street connector preceeds
            listOfTokens.removeFirst();
            // e.g. 251 BLQ 04, 251 BL 04, 251 BLQ B5, 251 CASA 04
            if ( !listOfTokens.isEmpty() )
            {
                // optionally followed by BLQ
                testBlq = listOfTokens.getFirstToken();
                if ( isAddressNumberIndicator(testBlq) )
                {
                    if(listOfTokens.size() > 1){
                        String possibleBlqNum = listOfTokens.getToken(1);
                        if ( !StringUtilities.isEmpty(possibleBlqNum) && 
                                    (StringUtilities.hasNumeric(possibleBlqNum) || (possibleBlqNum.length() < 3 && USA_AddressUtils.getStreetType(possibleBlqNum, true) == null )) )
                        {
                            listOfTokens.removeFirst();
                            listOfTokens.removeFirst();
                            StringBuffer buf = new StringBuffer(possibleBlqNum);
                            buf.append('-');
                            // The block value goes first and the house number second, e.g. "251
                            // BLQ B5" gives "B5-251" before formatting.
                            buf.append(num);
                            pa.setAddressNumber(formatHouseNumber(buf));
                        }
                        else
                        {
                            pa.setAddressNumber(formatHouseNumber(num));
                            listOfTokens.removeFirst();
                        }
                        return true;
                    }
                    // otherwise treat as normal
                }
                else
                {
                    char testc = testBlq.charAt(0);
                    // check if next character is a digit as well
                    if ( Character.isDigit(testc) )
                    {
                        // A second numeric token with a slash in position 1 is a fraction, e.g.
                        // "19 1/2", and joins the house number with a space.
                        if ( (testBlq.length() > 2) && (testBlq.charAt(1) == '/'))
                        {
                            StringBuffer buf = new StringBuffer(num);
                            buf.append(' ');
                            buf.append(testBlq);
                            listOfTokens.removeFirst();
                            pa.setAddressNumber(formatHouseNumber(buf.toString()));
                            return true;
                        }
                        else if ( listOfTokens.size() > 2 )
                        {
                            // e.g. 37 CL 59A, 37 AVE 59A
                            String secondToken = listOfTokens.getToken(1);
                            String thirdToken = listOfTokens.getToken(2);
                            USA_ThoroughfareTypes.KeyInfo keyInfo = USA_AddressUtils.getStreetType(secondToken, true);
                            // Two leading numbers followed by a street type that can start a
                            // street and a value, e.g. "37 CL 59A", are combined as one house
                            // number "37 59"; formatHouseNumber then turns the space into a hyphen
                            // when there are more than two digits around it.
                            if ( keyInfo != null && keyInfo.canStart() && !isBLQ(thirdToken) && 
                                        !isAddressNumberIndicator(thirdToken) && 
                                        !m_blqNumIndicators.contains(thirdToken) )
                            {
                                // need to check unit too
                                boolean bCombine = false;
                                if ( USA_UnitTypes.getUnitType(thirdToken) != null )
                                {
                                    // make sure it's the end of parts
                                    bCombine = listOfTokens.size() == 3 || !StringUtilities.hasNumeric(listOfTokens.getToken(3));
                                }
                                else 
                                    bCombine = true;
                                if ( bCombine )
                                {
                                    StringBuffer buf = new StringBuffer(num);
                                    buf.append(' ');
                                    buf.append(testBlq);
                                    listOfTokens.removeFirst();
                                    pa.setAddressNumber(formatHouseNumber(buf.toString()));
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

            // set the tokens and remove house to get the rest of the main parsed
            pa.setAddressNumber(formatHouseNumber(num));
            return true;
        }
        // address number indicator followed by the house number
        if ( isAddressNumberIndicator(num) && next != null && USA_AddressUtils.isPRHouseNumber(next) )
        {
            pa.setAddressNumber(next);
            listOfTokens.removeFirst();
            listOfTokens.removeFirst();
            return true;
        }
        // house number made of two tokens, e.g. 19 1/2
        if ( num.length() < 5 && listOfTokens.size() > 1 )
        {
            String testNum = listOfTokens.getToken(1);
            if ( testNum.length() < 3 || StringUtilities.hasNumeric(testNum) )
            {
                StringBuffer sb = new StringBuffer(num);
                sb.append(" ");
                sb.append(testNum);
                if ( USA_AddressUtils.isPRHouseNumber(sb.toString()) )
                {
                    listOfTokens.removeFirst();
                    listOfTokens.removeFirst();
                    if ( !listOfTokens.isEmpty() )
                    {
                        testBlq = listOfTokens.getFirstToken();
                        if ( isAddressNumberIndicator(testBlq) && listOfTokens.size() > 1 )
                        {
                            String possibleBlqNum = listOfTokens.getToken(1);
                            if ( !StringUtilities.isEmpty(possibleBlqNum) && 
                                        (StringUtilities.hasNumeric(possibleBlqNum) || (possibleBlqNum.length() < 3 && USA_AddressUtils.getStreetType(possibleBlqNum, true) == null)))
                            {
                                listOfTokens.removeFirst();
                                listOfTokens.removeFirst();
                                // Inserting at index 0 twice in reverse order puts the block value
                                // first, giving "value-number".
                                sb.insert(0, '-');
                                sb.insert(0, possibleBlqNum);
                            }
                            else
                                listOfTokens.removeFirst();
                        }
                    }
                    pa.setAddressNumber(formatHouseNumber(sb));
                    return true;
                }
            }
        }
        return false;
    }

    
    boolean parseAddressNumberFromEnd(StringWithTokens listOfTokens, boolean bHaveMain, Address pa, USA_ThoroughfareType preType) {
        String testNum;
        String num = listOfTokens.getLastToken();
        if (USA_AddressUtils.isPRHouseNumber(num)) {
            USA_ThoroughfareTypes.KeyInfo stType;
            
            int sz = listOfTokens.size();
            if (sz==1) {    // only number
                // The number will be main if main lacking.  Otherwise, it goes as
                // address number.
                if (bHaveMain) {
                    pa.setAddressNumber(formatHouseNumber(num));
                    listOfTokens.removeLast();
                    return true;
                } else {
                    return false;
                }
            }
            testNum = listOfTokens.getToken(sz - 2);
            stType = USA_AddressUtils.getStreetType(testNum, true);
            // Without a pre type, a number preceded by a street type that cannot end a street is
            // left alone; with a pre type, it is rejected when only the type and number remain or
            // when the type token is BOX.
            if (preType==null) {
                // Reject when the preceding token is a street type that cannot end the street
                if (stType!=null && !stType.canEnd())
                    return false;
            } else {
                // With a pre type, reject when the preceding token is a street type and it is
                // the only token left before the number, or it is BOX[.]
                if (stType!=null && 
                    ((listOfTokens.size()==2)||
                     ("BOX".equals(testNum))||
                     ("BOX.".equals(testNum))))
                     return false;
            }
            // coming in as BLQ value CASA/# number
            if (m_blqNumIndicators.contains(testNum) && sz>3) {
                String testBlq = listOfTokens.getToken(sz - 4);
                if (isBLQ(testBlq)) {
                    StringBuffer numBuf = new StringBuffer(listOfTokens.getToken(sz - 3));
                    numBuf.append('-');                            // forced as a separater between BLQ and NUM
                    numBuf.append(num);
                    listOfTokens.removeLast();    // number
                    listOfTokens.removeLast();    // CASA or #
                    listOfTokens.removeLast();    // BLQ value
                    listOfTokens.removeLast();    // BLQ
                    pa.setAddressNumber(formatHouseNumber(numBuf));
                    return true;
                }
            }
            if (isAddressNumberIndicator(testNum)) {
                // the two tokens at end are an address number indicator and the number
                listOfTokens.removeLast();
                listOfTokens.removeLast();
                // When the indicator is a block word, a unit already taken whose type is itself an
                // indicator is merged in as "number-unitvalue" and the unit is cleared.
                if (isBLQ(testNum)) {
                    testNum = pa.getUnitType();
                    if ( testNum != null && isAddressNumberIndicator(testNum) )
                    {
                        // combine with the unit value already taken as address number indicator
                        testNum = pa.getUnitValue();
                        pa.setUnitType(null);
                        pa.setUnitValue(null);
                        StringBuffer sb = new StringBuffer(num);
                        sb.append('-');
                        sb.append(testNum);
                        pa.setAddressNumber(formatHouseNumber(sb));
                        return true;
                    }
                    else
                    {
                        pa.setAddressNumber(formatHouseNumber(num));
                        return true;
                    }
                }
                else {
                    pa.setAddressNumber(formatHouseNumber(num));
                    // e.g. 251 NUMERO 04
                    if ( combineAddressNumberIndicatorFromEndWhenAddressNumberExists(listOfTokens, pa, false) )
                        return true;
                    if ( listOfTokens.size() > 1 )
                    {
                        // e.g. 116B 27 BLQ
                        testNum = listOfTokens.getLastToken();
                        // The number is put back temporarily so combineNumberWithPrecedingToken
                        // sees the token layout it expects; it is removed again if no combination
                        // happens.
                        listOfTokens.insert(listOfTokens.size(), num);
                        if ( !combineNumberWithPrecedingToken(listOfTokens, preType, pa, testNum, num) )
                        {
                            // remove the previously being inserted token
                            listOfTokens.removeLast();
                        }
                        return true;
                    }
                    return true;
                }
            }
            // A number after "JR", or any number containing a dash, is always taken as the house
            // number.
            if (m_nonHouseNumberIndicators.contains(testNum)||(num.indexOf('-')!=-1)) {
                pa.setAddressNumber(formatHouseNumber(num));
                listOfTokens.removeLast();
                return true;
            }
            // If not BOX or BLQ then we go by the rules that we have 1-3 tokens before, and the number
            // matches the next one.  We reject it regardless of case tested if the next to last one
            // could start something with a word type.
            sz = listOfTokens.size();
            // With no main address yet, the number is taken only if a street still remains in
            // front of it: two tokens where the first cannot start a street type, or a street
            // connector or street type opening a three-token street, or a connector three back on
            // longer lists.
            if (!bHaveMain) {
                // more main
                if (sz==2) {
                    // Special exception for the start looking like a street type, as this includes stuff
                    // like if the pre directional is an order cue.  For example, one of the checks in the
                    // table is for 5 O 43. In this case we don't want O treated as a thoroughfare type since
                    // there is no more main address.
                    if ((stType!=null)&&(stType.canStart()))
                        return false;
                    pa.setAddressNumber(formatHouseNumber(num));
                    listOfTokens.removeLast();
                    return true;
                } else if (sz==3) {
                    String testWord = listOfTokens.getFirstToken();
                    // check for street connector or street type as first word
                    if (m_streetConnectors.contains(testWord)) {
                        pa.setAddressNumber(formatHouseNumber(num));
                        listOfTokens.removeLast();
                        return true;
                    } else {
                        if (USA_AddressUtils.getStreetType(testWord, true) != null) {
                            pa.setAddressNumber(formatHouseNumber(num));
                            listOfTokens.removeLast();
                            return true;
                        }
                    }
                } else {
                    String testWord = listOfTokens.getToken(sz - 3);
                    if (m_streetConnectors.contains(testWord)) {
                        pa.setAddressNumber(formatHouseNumber(num));
                        listOfTokens.removeLast();
                        return true;
                    }
                }
            }
            // If we made it here we expect to be in the either the case where there is
            // already a preType, or we come in looking like the following: XXX 44, where
            // XXX is the type or part of it.
            if (preType==null&&stType!=null) {
                pa.setAddressNumber(formatHouseNumber(num));
                listOfTokens.removeLast();
                return true;
            }
            
            else
            {
                if ( combineNumberWithPrecedingToken(listOfTokens, preType, pa, testNum, num) )
                    return true;
                
                // set the token and remove house to get the rest of the main parsed
                listOfTokens.removeLast();
                pa.setAddressNumber(formatHouseNumber(num));
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean combineNumberWithPrecedingToken(StringWithTokens swt, USA_ThoroughfareType preType, Address pa, String precedingToken, String num)
    {
        if ( num == null || precedingToken == null || pa == null || swt == null )
            return false;
        // With exactly three tokens and a pre type the preceding token is needed for the street,
        // so nothing is combined.
        if ( swt.size() == 3 )
        {
            // bail out with exactly 3 tokens and a pre type
            if ( preType != null )
                return false;
        }
        USA_ThoroughfareTypes.KeyInfo stType = USA_AddressUtils.getStreetType(precedingToken, true);
        if ( preType == null && stType != null )
        {
            if ( stType.canEnd() )
                return false;
        }
            
        // Handle address range 4-6 MAIN or 14B 4B. Preceding token is address number first half.
        int len = precedingToken.length();
        // Only short tokens (under four characters each) are considered as the two halves of a
        // range or split number.
        if ( num.length() < 4 && len < 4 )
        {
            // A three-character preceding token not ending in a dash is kept in the street and
            // only the last token becomes the house number, e.g. "338 342D" gives "342D".
            if ( precedingToken.length() == 3 && !precedingToken.endsWith("-") )
            {
                // 338 342D
                // short address number - previous is always treated as number
                pa.setAddressNumber(formatHouseNumber(num) );
                swt.removeLast();
                return true;
            }
            // if previous and this are both numeric then take this as the address number
            else if ( StringUtilities.isNumeric(num) && StringUtilities.isNumeric(precedingToken) )
            {
                pa.setAddressNumber(formatHouseNumber(num) );
                swt.removeLast();
                return true;
            }
            // coming in unknown type with at least two tokens to go, so test if they
            // combine to a valid house number, and assume we should in fact combine
            // them, else we let it fall through to treat the rest of the part as a main address.
            // Check for 14B 4B
            StringBuffer sb = new StringBuffer(precedingToken);
            sb.append(' ');
            sb.append(num);
            // Combines forms like "14B 4B" when together they make a valid house number, and drops
            // an address number indicator just before them.
            if (USA_AddressUtils.isPRHouseNumber(sb.toString())) {
	            swt.removeLast();
	            swt.removeLast();
	            if ( !swt.isEmpty() )
	            {
		            String testBlq = swt.getLastToken();
		            if ( isAddressNumberIndicator(testBlq) )
		                swt.removeLast();
	            }
	            pa.setAddressNumber(formatHouseNumber(sb));
	            return true;
            }
        }
        return false;
    }

    void setMainAddressAndUrbanization(Address pa, StringWithTokens listOfTokens) {
        int cnt;
        boolean bSetUrb = false;
        int sz;
        StringWithTokens.TokenIterator iterator = listOfTokens.iterator();
        String savedTokens = listOfTokens.toStringWithSep(' ');
        
        // Before general case do check for abbreviated tokens, and swap them out while iterating
        // though the tokens.
        cnt = 0;
        while (iterator.hasNext()) {
            // Expands the abbreviations in m_abbreviationsMap in place; cnt tracks the position
            // because the iterator gives values only.
            String tmpVal = (String)m_abbreviationsMap.get(iterator.next());
            if (tmpVal != null) {
                listOfTokens.setToken(cnt,tmpVal);
            }
            cnt++;
        }
        String zip = pa.getPostCode1();
        // Urbanization lookup runs only with a postal code, no area name set yet, and at least two
        // tokens, so a one-word street is never consumed as an urbanization.
        if ((zip != null)&&(pa.getAreaName4()==null)&&(listOfTokens.size()>1)) {
            List urbs = UrbInfoHandler.findUrbanizationsForZipCode(zip);
            if (urbs != null) {
                String main = listOfTokens.toString();
                String posttype = pa.getPostThoroughfareType();
                String altMain = null;
                int altMainCount = 0;
                boolean bAltDirMain = false;
                if ((posttype != null)&&(posttype.length()>0)) {
                    String type = null;
                    StringBuffer sb = new StringBuffer(main);
                    sb.append(' ');
                    USA_ThoroughfareTypes.KeyInfo key = USA_AddressUtils.getStreetType(posttype, true);
                    if (key != null) {
                        type = key.getExpandedTypeName();
                        sb.append(type);
                    }
                    altMain = sb.toString();
                    // Token count of the expanded type, subtracted later when the urbanization
                    // name ends with that type.
                    StringWithTokens alt = new StringWithTokens(type);
                    altMainCount = alt.size();
                } else {
                    // Handle direction main
                    posttype = pa.getPostDirectional();
                    if ((posttype != null)&&(posttype.length()>0)) {
                        StringBuffer sb = new StringBuffer(main);
                        // The post directional is spelled out in Spanish so an urbanization name
                        // ending in ESTE, NORTE, SUD or OESTE can match; any letter other than E,
                        // N or S maps to OESTE.
                        switch (posttype.charAt(0)) {
                            case 'E': sb.append(" ESTE"); break;
                            case 'N': sb.append(" NORTE"); break;
                            case 'S': sb.append(" SUD"); break;
                            default:
                                sb.append(" OESTE");
                        }
                        altMain = sb.toString();
                        altMainCount = 1;
                        bAltDirMain = true;
                    }
                }
                boolean bCheckAlt = (altMain != null)&&(!altMain.equalsIgnoreCase(main));
                Iterator i = urbs.iterator();
                while (i.hasNext()) {
                    UrbInfo urb = (UrbInfo)i.next();
                    cnt = urb.getNumTokens();
                    // An urbanization is tested unless the token count equals its own count with
                    // no alternate form, and skipped when main is one token short of it and equals
                    // its official name.
                    if (((listOfTokens.size()!=cnt)||(bCheckAlt))&&
                        !((listOfTokens.size()==(cnt-1))&&(main.equals(urb.getOfficialName()))))
                    {
                        // For test for alt in the case where the given main address
                        // consist of street name with type (or dir) main, and the urb
                        // name includes the type as last token, or includes a suffix
                        // that qualifies as the last token of the main address.
                        boolean bFoundAlt = bCheckAlt&&(altMain.endsWith(urb.getOfficialName()));
                        if (main.endsWith(urb.getName())||bFoundAlt) {
                            pa.setAreaName4(urb.getOfficialName());
                            bSetUrb = true;
                            // If we made it here then the urbanization is there and if
                            // we are dealing with an "alt" then there is something which is being replaced.
                            // We track for altMain whether this is a postdirectional or a post type.
                            cnt = urb.getNumTokens();
                            if (bFoundAlt) {
                                if (bAltDirMain)
                                    pa.setPostDirectional(null);
                                else
                                    pa.setPostThoroughfareType(null);
                                // When the match came from the alternate form, the type or
                                // direction tokens were never in the token list, so they are not
                                // removed twice; cnt stays unchanged when the urbanization is no
                                // longer than the alternate suffix.
                                if (cnt>altMainCount)
                                    cnt -= altMainCount;
                            }
                            for (int n=0; n<cnt; n++)
                                listOfTokens.removeLast();
                            // Ok now, see if we didn' t also have a street type at the
                            // end of main that could be still there.
                            if ((listOfTokens.size()>1)&&(pa.getPostDirectional()==null)) {
                                String testDir = listOfTokens.getLastToken();
                                if (USA_Directionals.isDirectional(testDir)) {
                                    pa.setPostDirectional(testDir);
                                    listOfTokens.removeLast();
                                }
                            }
                            if ((listOfTokens.size()>1)&&
                                (pa.getPostThoroughfareType()==null)&&
                                (pa.getPreThoroughfareType()==null))
                            {
                                USA_ThoroughfareType testType = m_tfareTypes.findStreetType(listOfTokens, false);
                                // Test for listOfTokens.size()>testType.getNumTokens() is same as for <2
                                if ((testType!=null)&&(listOfTokens.size()>testType.getNumTokens())) {
                                    for (int idx=0; idx<testType.getNumTokens(); idx++)
                                        listOfTokens.removeLast();
                                    pa.setPostThoroughfareType(testType.getPreferredTypeName());
                                }
                            }
                            
                            if ( listOfTokens.size() > 1 && pa.getUnitType() == null )
                                parseUnitInfoFromEnd(pa, listOfTokens);
                            // Only the first matching urbanization is applied.
                            break;
                        }
                    }
                }
            }
        }
        // See if last tokens looks like a place.  If finds it, but if no main left we act like
        // we have an empty main with an urbanization
        sz = listOfTokens.size();
        int caughtUrbAt = -1;
        if (sz>2 && pa.getAreaName4() == null) {
            StringBuffer sb = new StringBuffer();
            // The first and last tokens are never taken as an urbanization indicator, so at least
            // one street token stays in front and one name token follows.
            for (int i=1; i<sz-1; i++) {    // Don't check for first token, and make sure 1 to let through
            	String tok = listOfTokens.getToken(i);
                if (m_commonUrbIndicators.contains(tok)) {
                    caughtUrbAt = i;
                }
                if (caughtUrbAt>0) {
                    sb.append(tok);
                    sb.append(' ');
                }
            }
            if (caughtUrbAt>0) {
                sb.append(listOfTokens.getLastToken());
                // drop the tokens from the urbanization indicator on
                sz = listOfTokens.size();
                // Removes everything from the indicator to the end; the collected text in sb is
                // stored as the area name.
                for (int i=caughtUrbAt; i<sz; i++)
                    listOfTokens.removeLast();
                pa.setAreaName4(sb.toString());
            }
        }
        // If the urbanization used up every token and no main address was set, the full original
        // text becomes the main address and the area name is cleared to an empty string.
        if ((listOfTokens.size()==0)&&(pa.getMainAddress()==null)&&(bSetUrb)) {
            pa.setAreaName4("");
            pa.setMainAddress(savedTokens);
        } else {
            pa.setMainAddress(listOfTokens.toString());
        }
    }
    
    private boolean handleRTE_BOX(USA_ParsedAddress pa, StringWithTokens tokens, USA_ThoroughfareType preType )
    {
        if ( preType == null || preType.getSpecialCase() != 5 )
            return false;
        // check RTE + BOX in parse main address
        if ( tokens.size() < 3 )
            return false;
        boolean bBoxFound = false;
        String token;
        String type = preType.getTypeName();
        if( "RTE".equals(type) || "RT".equals(type) )
        {
            // BOX must appear at index 2 or later and not last, so "RTE n BOX m" needs a route
            // value and a box number.
            for ( int index = 2; index < tokens.size() - 1; index++ )
            {
                token = tokens.getToken(index);
                if ( "BOX".equals(token) )
                {
                    if ( index == tokens.size() - 1 )
                        break; // treat as street
                    bBoxFound = true;
                    break;
                }
            }
            if ( bBoxFound )
            {
                // Drops the route type token; tokens up to BOX become the main address and tokens
                // after it the box number.
                tokens.removeFirst();
                StringBuffer mainBuf = new StringBuffer(20);
                // main address is everything before BOX
                while ( tokens.size() != 0 )
                {
                    token = tokens.getFirstToken();
                    tokens.removeFirst();
                    if ( "BOX".equals(token) )
                        break;
                    if ( mainBuf.length() != 0 )
                        mainBuf.append(' ');
                    mainBuf.append(token);
                }
                StringBuffer addrNumBuf = new StringBuffer(10);
                while ( tokens.size() != 0 )
                {
                    token = tokens.getFirstToken();
                    if ( addrNumBuf.length() != 0 )
                        addrNumBuf.append(' ');
                    addrNumBuf.append(token);
                    tokens.removeFirst();
                }
                pa.setMainAddress(mainBuf.toString());
                if ( !pa.isMilitary() && StringUtilities.isNumeric(pa.getMainAddress()) )
                    pa.setIsNumberedRoad(true);
                // A route with a box is stored with type RR even though the input type was RTE or
                // RT.
                pa.setPreThoroughfareType("RR"); // set to preferred type name, it's RR for box number.
                pa.setIsPR(true);
                if ( isValidHouseNumber(addrNumBuf.toString()) )
                    pa.setAddressNumber(formatHouseNumber(addrNumBuf));
                return true;
            }
            else
                return false;
        }
        return false;
    }
    
    private void handleRR_HC(USA_ParsedAddress pa, StringWithTokens listOfTokens, USA_ThoroughfareType preType) {
        StringBuffer mainAddress = new StringBuffer();
        StringBuffer addressNumber = new StringBuffer();
        int type = preType.getSpecialCase();
        
    	if (type==1) {
        	pa.setIsRR(true);
    		pa.setPreThoroughfareType("RR"); // set to preferred type name, it's RR for box number
    	}
    	else if (type==2) {
    		pa.setIsHC(true);
    		pa.setPreThoroughfareType("HC"); // set to preferred type name, it's HC for box number
    	}
        String token = null;
        if (listOfTokens.size() != 0)
            token = listOfTokens.getFirstToken();
            
        // Tokens up to BOX or BUZON form the road identifier; everything after that word becomes
        // the box number.
        while ( token != null && !token.equalsIgnoreCase("BOX") && !token.equalsIgnoreCase("BUZON") )
        {
            if ( mainAddress.length() != 0 )
                mainAddress.append(" ");
            mainAddress.append(token);
            listOfTokens.removeFirst();
            if ( listOfTokens.size() != 0 )
            {
            	token = listOfTokens.getFirstToken();
            }
            else
                token = null;
        }
        // Set first so the main address is an empty string, not stale, when no tokens came before
        // BOX.
        pa.setMainAddress(mainAddress.toString());
        if ( mainAddress.length() != 0 )
        {
        	pa.setMainAddress(mainAddress.toString());
            if ( !pa.isMilitary() && StringUtilities.isNumeric(pa.getMainAddress()) )
                pa.setIsNumberedRoad(true);
            if ( token != null )
            {
                listOfTokens.removeFirst();
                while ( listOfTokens.size() != 0 )
                {
                    token = listOfTokens.getFirstToken();
                    if ( addressNumber.length() != 0 )
                        addressNumber.append(" ");
                    addressNumber.append(token);
                    listOfTokens.removeFirst();
                }
                pa.setAddressNumber(addressNumber.toString());
            }
        }
        else
        {
            // in this case, we just render the type as main street
        	pa.setMainAddress(pa.getPreThoroughfareType() );
            // With no road identifier, the type itself becomes the main address and the pre type
            // is left as an empty string, not null.
            pa.setPreThoroughfareType("");
        }
    }
    
    /**
     * A valid house number starts with a letter or digit; longer than one character it must
     * contain a digit; a single character must not be a directional. Null or empty is invalid.
     */
    public static boolean isValidHouseNumber(String houseNumber)
    {
        boolean bValid = true;
        if ( houseNumber == null || houseNumber.length() == 0 )
            bValid = false;
        else if ( !Character.isLetterOrDigit(houseNumber.charAt(0)) )
            bValid = false;
        else if ( houseNumber.length() > 1 && !StringUtilities.hasNumeric(houseNumber) )
            bValid = false;
        else if ( houseNumber.length() == 1 && USA_Directionals.isDirectional(houseNumber) )
            bValid = false;
        return bValid;
    }
    
    private boolean parseUnitInfoFromStart(Address pa, StringWithTokens tokens, boolean secondLineFlag)
    {
        // needs at least 3 tokens, or 2 on the second line
        if ( tokens.size() >= 3 || (tokens.size() >= 2 && secondLineFlag) )
        {
            String firstToken = tokens.getFirstToken();
            String secondToken = tokens.getToken(1);
            USA_UnitType unitType = USA_UnitTypes.getUnitType(firstToken);
            if ( unitType != null )
            {
                if ( unitType.mustHaveUnitValue() )
                {
                    // unit type followed by a value and a house number is left alone
                    if ( tokens.size() == 3 && isValidHouseNumber(tokens.getToken(2)) )
                        return false;
                    pa.setUnitType(unitType.getAbbreviation());
                    pa.setUnitValue(secondToken);
                    tokens.removeFirst();
                    tokens.removeFirst();
                    return true;
                }
            }
            else if ( parseUnitFromSingleString(firstToken, true, pa) )
            {
                tokens.removeFirst();
                return true;
            }
        }
        return false;
    }
    
    private boolean parseUnitInfoFromEnd(Address pa, StringWithTokens tokens)
    {
        if( tokens.size() >= 2)
        {
            USA_UnitType unitType = null;
            String lastToken = tokens.getLastToken();
            String secondToLastToken = tokens.getToken(tokens.size() - 2);
            
            unitType = USA_UnitTypes.getUnitType(secondToLastToken);
            if ( unitType != null )
            {
                boolean bIgnoreType = false;
                // Keeps "PALO ALTO" or "PRADO ALTO" as street words; ALTO followed by a street
                // type is dropped as part of a name.
                if ( secondToLastToken.equals("ALTO") )
                {
                    // check situation PALO ALTO
                    String tmp = tokens.size() > 2 ? tokens.getToken(tokens.size() - 3) : "";
                    if ( tmp.equals("PALO") || tmp.equals("PRADO") )
                        bIgnoreType = true;
                    else
                    {
                        USA_ThoroughfareTypes.KeyInfo possibleType = USA_AddressUtils.getStreetType(lastToken, true);
                        if ( possibleType != null && possibleType.getPreferredTypeName() != null )
                        {
                            // this is when secondToLastToken is part of Last Name
                            bIgnoreType = true;
                            tokens.remove(tokens.size() - 2);
                        }
                    }
                }
                
                // "BLQ value # number" at the end is a block house number, not a unit, so it is
                // left for parseAddressNumberFromEnd.
                if ( tokens.size() > 4 && "#".equals(unitType.getAbbreviation()) && isBLQ(tokens.getToken(tokens.size() - 4)) )
                {
                    bIgnoreType = true;
                }
                
                if ( !bIgnoreType )
                {
                    pa.setUnitType(unitType.getAbbreviation());
                    pa.setUnitValue(lastToken);
                    tokens.removeLast();            // lastToken
                    tokens.removeLast();            // secondToLastToken
                    return true;
                }
            }
            else
            {
                // secondToLastToken is not a unit type or part of an address Number
                // check if last is only #unit
                if ( lastToken.charAt(0) == '#' )
                {
                    if ( tokens.size() > 3 && isBLQ(tokens.getToken(tokens.size() - 3)) )
                    {
                        tokens.removeLast(); // remove #unit
                        tokens.insert(tokens.size(), "#");
                        tokens.insert(tokens.size(), lastToken.substring(1));
                        return false;
                    }
                    pa.setUnitType("#");
                    pa.setUnitValue(lastToken.substring(1));
                    tokens.removeLast();
                    return true;
                }
                
                unitType = USA_UnitTypes.getUnitType(lastToken);
                if ( unitType != null )
                {
                    // A bare trailing unit type is taken only when that type needs no value, e.g.
                    // not one that requires a number.
                    if ( !unitType.mustHaveUnitValue() )
                    {
                        boolean bIgnoreType = false;
                        if ( lastToken.equals("ALTO") && 
                                (secondToLastToken.equals("PALO") || secondToLastToken.equals("PRADO")) )
                            bIgnoreType = true;
                        if ( !bIgnoreType )
                        {
                            pa.setUnitType(unitType.getAbbreviation());
                            tokens.removeLast();    // lastToken
                            return true;
                        }
                    }
                }
                else
                {
                    // check if the last token is a unit-unit_value
                    if ( parseUnitFromSingleString(lastToken, false, pa) )
                    {
                        tokens.removeLast();
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    private boolean parseUnitFromSingleString(String unitString, boolean bFromBeginningOfStreet, Address pa)
    {
        // 1. [unit type].[unit value]
        // by default the period separates
        // 2. [unit type]#[unit value]
        int unitSeparatorIndex = unitString.indexOf('.', 1);
        if ( unitSeparatorIndex < 0 )
            unitSeparatorIndex = unitString.indexOf('#', 1);
        if ( unitSeparatorIndex > 0 )
        {
            // parse out the unittype and unit value
            USA_UnitType unitType = USA_UnitTypes.getUnitType(unitString.substring(0, unitSeparatorIndex));
            if ( unitType != null )
            {
                String unitValue = null;
                if ( unitSeparatorIndex + 1 < unitString.length() )
                    unitValue = unitString.substring(unitSeparatorIndex + 1, unitString.length());
                // A type with no value after the separator is rejected if the type requires a
                // value or the token is at the start of the street.
                if ( unitValue == null && (unitType.mustHaveUnitValue() || bFromBeginningOfStreet) )
                    return false;
                pa.setUnitType(unitType.getAbbreviation());
                pa.setUnitValue(unitValue);
                return true;
            }
        }
        return false;
    }
    
    private void adjustTokens( StringWithTokens tokens )
    {
        // split C/x into C/ and x
        int index;
        String token;
        for ( index = 0; index < tokens.size(); index++ )
        {
            token = tokens.getToken(index);
            // Splits "C/x" into "C/" and "x"; index is advanced past the inserted part so the new
            // token is not checked again.
            if ( token.length() > 2 && token.charAt(1) == '/' && token.charAt(0) == 'C' )
            {
                // 2 tokens
                tokens.remove(index);
                tokens.insert(index, "C/");
                tokens.insert(index + 1, token.substring(2, token.length()));
                index++;
            }
        }
    }
    
    private static boolean isAddressNumberIndicator(String str)
    {
        if ( StringUtilities.isEmpty(str) )
            return false;
        boolean bFound = m_addrNumIndicators.contains(str);
        // A trailing period is ignored, so "NO." matches "NO".
        if ( !bFound && str.charAt(str.length() - 1) == '.' )
            bFound = m_addrNumIndicators.contains(str.substring(0, str.length() - 1));
        return bFound;
    }
    
    private boolean combineAddressNumberIndicatorFromEndWhenAddressNumberExists(StringWithTokens tokens, Address pa, boolean bFoundAddressNumberAtStart)
    {
        ParsedNumber pn = pa.getParsedAddressNumber();
        if ( tokens.size() > 2 && pn != null )
        {
            String secondLast = tokens.getToken(tokens.size() - 2);
            // "#" is excluded so a trailing "# value" stays a unit rather than being merged into
            // the house number.
            if ( isAddressNumberIndicator(secondLast) && !"#".equals(secondLast) )
            {
                boolean bPutOldAddressNumberToMainStreet = false;
                // With exactly "TYPE NUM value" left after a leading number and a type that can
                // end a street, the leading number goes back into the street and the trailing
                // value becomes the house number.
                if ( bFoundAddressNumberAtStart && tokens.size() == 3 && pa.getPreThoroughfareType() == null && pa.getPostThoroughfareType() == null && 
                            USA_AddressUtils.getStreetType(tokens.getFirstToken(), true) != null && USA_AddressUtils.getStreetType(tokens.getFirstToken(), true).canEnd() )
                {
                    // e.g. 5 AVE NUM 321: 5 goes back to the street, 321 is the address number
                    bPutOldAddressNumberToMainStreet = true;
                }
                
                StringBuffer sb = new StringBuffer(tokens.getLastToken());
                tokens.removeLast();
                tokens.removeLast();
                if ( bPutOldAddressNumberToMainStreet )
                    tokens.insert(0, pa.getAddressNumber());
                else
                {
                    // A dash is added between the trailing value and the existing number unless
                    // that number already uses a dash or no separator.
                    if ( pn.getNumberSeparator() != null && !"-".equals(pn.getNumberSeparator()) )
                        sb.append('-');
                    sb.append(pa.getAddressNumber());
                }
                pa.setAddressNumber(formatHouseNumber(sb.toString()));
                return true;
            }
        }
        return false;
    }
    
    private boolean isBLQ(String str)
    {
        if ( StringUtilities.isEmpty(str) )
            return false;
        boolean bFound = m_blqOnlySet.contains(str);
        if ( !bFound && str.charAt(str.length() - 1) == '.' )
            bFound = m_blqOnlySet.contains(str.substring(0, str.length() - 1));
        return bFound;
    }
    
    private boolean isNumericStreetType(String type)
    {
        if ( StringUtilities.isEmpty(type) )
            return false;
        // These types are the ones that may follow a plain number as a numbered street, e.g. "5
        // AVE".
        return type.equals("ST") || type.equals("AVE") || type.equals("BLVD") || type.equals("BYP");
    }
}
