/*
 * Splits a US address into the fields of a USA_ParsedAddress: house number, pre and post
 * directionals, pre and post thoroughfare types, unit, PMB, and flags for PO box, rural route,
 * highway contract, military, general delivery and numbered roads. parse drives everything. It
 * cleans both input lines, decides whether the main line, the second line (generic field 1) or the
 * place name carries the house number, and swaps token lists to match. It then peels tokens off
 * the ends of one token list in a fixed order: special formats, trailing box, house number, PMB,
 * trailing street type, units, post directional, leading directional and leading street type.
 * Tokens left over become the main address through createMainAddressString; when none are left,
 * checkParsing rebuilds it from the other fields. The static m_tfareTypes is shared by every
 * instance, while m_unitType is written by parseUnitInfo and the trailing BOX step and read by
 * checkParsing, so calls on one instance share it.
 */
package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.USA.NonNumericAbbreviations;
import com.zalberio.mapmarker.USA.USA_Abbreviations;
import com.zalberio.mapmarker.USA.USA_AddressUtils;
import com.zalberio.mapmarker.USA.USA_Constraints;
import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;
import com.zalberio.mapmarker.MMExceptionCodes;

/**
 * Stateless between calls except for m_unitType, which each parse overwrites before checkParsing
 * reads it.
 */
public class USA_ParseMainAddressRule implements IParseRule
{
	/**
	 * One street-type finder shared by all instances; findStreetType is called with true when a
	 * leading type is wanted and false for a trailing one, and the result reports how many tokens
	 * it spans and where it was found.
	 */
	private static final USA_ThoroughfareTypes m_tfareTypes = new USA_ThoroughfareTypes();
	/**
	 * Last unit type looked up; parseUnitInfo sets it to null and then overwrites it with each
	 * lookup, so it may be null after a failed lookup, and checkParsing builds main-address text
	 * from its unit type string.
	 */
	private USA_UnitType m_unitType = null;

/**
 * Parses the main address line, the second address line and, when needed,
 * the place name into the fields of the parsed address.
 * @param ura the input address
 * @param inParsedAddress the parsed address to fill in
 * @param constraints the parser constraints
 * @exception ParserException if the input or parsed address is null
 */
public void parse(Address ura, Address inParsedAddress, IConstraints constraints) throws ParserException
{
	// Set when the directional in the input differed from its abbreviation (a written-out word),
	// so checkParsing can write the full name back when a directional must become the street name.
	boolean abbreviatedPostDir = false;
	boolean abbreviatedPreDir = false;
	USA_ThoroughfareType postType = null;
	USA_ThoroughfareType preType  = null;
	// Both casts fail with ClassCastException on other implementations; a null parsed address
	// casts to null and is caught by the check below.
	USA_ParsedAddress pa = (USA_ParsedAddress) inParsedAddress;

	// May be null; every use below tests for null first, and a null value behaves as not CASS
	// mode.
	USA_Constraints usaConstraints = (USA_Constraints)constraints;

	String upMainAddress = null;
	String upSecondLine = null;
	String upFirmName = null;
	StringWithTokens secondLineTokens = null;
	StringWithTokens firmTokens = null;
	// Marks the case where a numberless street on the second line is appended to the main line;
	// secondLineTokens is then set to null so the second line is not parsed on its own.
	boolean bDo7B = false;
	
	StringWithTokens mainAddrTokens = null;
	String inputMainAddress = null;
	String unChangedMainAddress = null;
	
	// True once the second line supplied the house number and its tokens became the main tokens;
	// the former main tokens then sit in secondLineTokens and are searched for unit or PMB data at
	// the end.
	boolean bSwappedMainAndSecondLineTokens = false;

    if (ura == null)
        throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);

    if (pa == null)
        throw new ParserException(MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL);

    // Flag a dual address when either line is a PO box or general delivery.
    if (pa.getGenericField1() != null && pa.getMainAddress() != null) {
        // The probe runs on scratch addresses and fresh token lists so findSpecialAddressFormats
        // cannot change pa or its lines; only the dual-address flag is carried back.
        USA_ParsedAddress dummy = new USA_ParsedAddress();  
        USA_ParsedAddress dummy1 = new USA_ParsedAddress();  
        StringWithTokens toks = new StringWithTokens(pa.getGenericField1());
        StringWithTokens toks1 = new StringWithTokens(pa.getMainAddress());

        findSpecialAddressFormats(dummy, toks, toks.toString());
        findSpecialAddressFormats(dummy1, toks1, toks1.toString());

        if (dummy.isPOBox() ||  dummy1.isPOBox() || 
            dummy1.isGeneralDelivery() || dummy.isGeneralDelivery()) 
        {
            pa.setIsDualAddress(true);
        };
    };

    // Kept before cleanup so it can be written to the place name if the place name turns out to
    // hold the house number.
    if (pa.getMainAddress() != null) {
       unChangedMainAddress = pa.getMainAddress().trim();
    } ;

	// Cleaning comes first so every token list below is built from text where control, currency
	// and unassigned characters are spaces and & is written out; an address that reports getIsPR
	// is left after cleaning.
	RemoveBadCharsAndExpandSpecialChars (pa);
	if (pa.getIsPR())
		return;
    

    if (usaConstraints != null)
    {
        if (!usaConstraints.isCassMode())
        {
            // Not CASS mode
		    if (pa.getMainAddress() == null &&
                pa.getGenericField1() != null)
            {
			    // The second line is emptied so the step below does not parse the same text again
			    // as a second line.
			    pa.setMainAddress(pa.getGenericField1());
			    pa.setGenericField1("");
		    };
        };  // not cass mode
    };

	if (pa.getGenericField1() != null && pa.getGenericField1().length()!= 0)
	{

        // Parse the second line into a scratch address
		USA_ParsedAddress secondLineParse = new USA_ParsedAddress(pa);
		// Only used to decide the CASS append case; the real parse of the second line happens
		// later on secondLineTokens.
		USA_ThoroughfareType  postTypesl = null;
		
        String buf = pa.getGenericField1().trim();
		upSecondLine = buf.toUpperCase();
		
		// Tokens are split on spaces and commas, so 12 ELM ST, APT 5 gives five tokens.
		secondLineTokens = new StringWithTokens(upSecondLine, " ,");   
		 
		if (secondLineTokens != null && secondLineTokens.size() != 0) {
		 
		   // getHouseNumber removes the number token from secondLineTokens, which is why the list
		   // is rebuilt from upSecondLine when the append case does not apply.
		   getHouseNumber (secondLineParse, secondLineTokens); 
		   postTypesl = m_tfareTypes.findStreetType(secondLineTokens, false);
		   // With no street type found, a trailing directional is dropped and the search repeated,
		   // so a street followed by a directional still counts as a street line.
		   if (postTypesl == null) {
			   String testDir = secondLineTokens.getLastToken();
			   if (USA_Directionals.isDirectional(testDir)) {
				   secondLineTokens.removeLast();  
				   postTypesl = m_tfareTypes.findStreetType(secondLineTokens, false);
			   };
		   };

			// In CASS mode a second line holding a street without a number is
			// appended to the main address.
			if (secondLineParse.getAddressNumber () == null && 
			    postTypesl != null && usaConstraints != null && usaConstraints.isCassMode() &&
			    pa.getMainAddress() != null && pa.getMainAddress().length() != 0)
			{
			         // The second line is only appended when it has a street type and no house
			         // number, the mode is CASS, and a non-empty main line exists to append to.
			         bDo7B = true;
				 secondLineTokens = null;   // this indicated for 7B
			}
			else
			{
				// Rebuilt because the probe above removed the house number and possibly a
				// directional from the list.
				secondLineTokens = new StringWithTokens(upSecondLine, " ,");     
			};
		};
	};

	if (pa.getMainAddress() != null && pa.getMainAddress().length()!= 0) {
	
		// In the append case the main text becomes the main line plus the second line, e.g. main
		// SUITE 5 and second line ELM ST give SUITE 5 ELM ST.
		inputMainAddress = pa.getMainAddress().trim();
		if (bDo7B) {
		   upMainAddress = inputMainAddress.toUpperCase() + " "+upSecondLine.trim();
		} else
		{
		   upMainAddress = inputMainAddress.toUpperCase();
		};
		mainAddrTokens = new StringWithTokens(upMainAddress, " ,");
	};

	// Cleared here because it is rebuilt at the end from the remaining tokens, and checkParsing
	// only fills it in when it is empty.
	pa.setMainAddress("");
	
	// Without a main address, use the second line as main address.
	if (mainAddrTokens == null && secondLineTokens != null)
	{
	      // The second line's text follows its tokens so later string searches on upMainAddress
	      // look at the line actually being parsed.
	      mainAddrTokens = secondLineTokens;
	      upMainAddress = upSecondLine;
	      secondLineTokens = null;	
	      upSecondLine = null;
	}
	else 
	{	
        	// Nothing to parse on any of the three inputs: return with an empty main address. A
        	// place name alone lets the parse continue to the firm-name step.
        	if (upMainAddress == null && upSecondLine == null && 
                    (pa.getPlaceName() == null || pa.getPlaceName().length() == 0) )
		return;
	};
		
	// Handle special address formats
    	if (mainAddrTokens != null && mainAddrTokens.size() != 0)
    	{
		// May replace the list with a military sub-list starting at CMR, PSC or UNIT, and may
		// already fill PO box, rural route, highway contract or general delivery fields; an empty
		// result means the whole line was used up, so parsing stops.
		mainAddrTokens = findSpecialAddressFormats (pa, mainAddrTokens, upMainAddress);
	    if (mainAddrTokens.size() == 0)
		return;
    	
	};

   // Set when a trailing BOX n was moved into the unit; handleSpecialPreTypesWithAddrNum then uses
   // the unit value as the house number of a route.
   boolean bMovedBox = false;
   // Move a trailing PO BOX to the second line
   if (mainAddrTokens != null && mainAddrTokens.size() > 3 && 
       !pa.isMilitary() && !pa.isRR() && !pa.isHC() ) 
       {
          // With tokens 12 ELM ST PO BOX 7, the second line becomes PO BOX 7, the address is
          // flagged dual, and three tokens are dropped, leaving 12 ELM ST; the moved text is not
          // parsed again in this call.
          String name = mainAddrTokens.toString();
	  int toremove = 3;
	  int pos1 = name.indexOf(" PO BOX ");
	  int pos2 = name.indexOf(" P.O. BOX ");
	  if (pos1 > 1 || pos2 > 1) {
	     // indexOf gives -1 for the missing form, so taking the larger position picks whichever
	     // form was found; the leading space and the >1 test keep a box at the very start from
	     // matching.
	     int pos = (pos1 > pos2) ? pos1 : pos2; 
	     if (toremove == 3)
	     {
		pa.setGenericField1(name.substring(pos+1));
		pa.setIsDualAddress(true);
	     };
	     for (int i=0; i<toremove; i++) 
             {
		 mainAddrTokens.removeLast();
             }
	  };
       };


	
   if (mainAddrTokens != null && mainAddrTokens.size() > 3 &&
       mainAddrTokens.getToken(mainAddrTokens.size()-2).equals("BOX") && 
       StringUtilities.isNumeric(mainAddrTokens.getLastToken())) {
	  // A trailing BOX with a numeric value becomes unit # with that value, e.g. RT 2 BOX 45
	  // leaves RT 2 and unit value 45; m_unitType is set to match so later steps can read its unit
	  // type string.
	  bMovedBox = true;
      pa.setUnitType("#");
      m_unitType = USA_UnitTypes.getUnitType("#");
	  pa.setUnitValue(mainAddrTokens.getLastToken());
	  mainAddrTokens.removeLast();
	  mainAddrTokens.removeLast();
   };

   // Takes the house number from the front of the main tokens and removes it from the list.
   if (mainAddrTokens != null && mainAddrTokens.size() != 0)
        getHouseNumber (pa, mainAddrTokens);
   // bring the second line to main address when it has the house number.
   if (pa.getAddressNumber() == null && upSecondLine != null && !bDo7B &&
       secondLineTokens.size() > 1) {
      
       getHouseNumber (pa, secondLineTokens);
       if (pa.getAddressNumber() != null) {
	  // After the swap the main tokens are the second line minus its number, and the former main
	  // line is parsed later only for unit or PMB data.
	  StringWithTokens save = mainAddrTokens; 
	  mainAddrTokens = secondLineTokens;
	  secondLineTokens = save;
	  bSwappedMainAndSecondLineTokens = true;	
       }; 
   };

	// bring firm name to main address.
   if (pa.getAddressNumber() == null && upSecondLine == null) 
   {
        if (pa.getPlaceName() != null && pa.getPlaceName().length() != 0)
        {
		// Tried only when neither line gave a number and there is no second line: if the place
		// name starts with a house number, its tokens become the main tokens and the untouched
		// main line is stored as the place name.
		upFirmName = pa.getPlaceName().trim().toUpperCase();
		firmTokens = new StringWithTokens(upFirmName, " ,");
		if (firmTokens.size()!= 0) {
		   getHouseNumber (pa, firmTokens);
		   if (pa.getAddressNumber() != null) {
		      StringWithTokens save = mainAddrTokens; 
		      mainAddrTokens = firmTokens;
		      firmTokens = save;
		      pa.setPlaceName(unChangedMainAddress);
		   } else {
			// Neither a main line nor a numbered place name: nothing is left to parse.
			if (mainAddrTokens == null) return;
		   };
		};
        }
	}

	if (mainAddrTokens.size() > 2)
	{
		// A trailing PMB pair such as PMB 34 sets PMB to the PMB token and the range to 34; the
		// last token is removed first, so the range comes off before the PMB word.
		String str = mainAddrTokens.getToken(mainAddrTokens.size()-2);
		if (str.equals("PMB"))
		{
			pa.setPMBRange(mainAddrTokens.removeLast());
			pa.setPMB(mainAddrTokens.removeLast());
		};
	};


	// Look for a trailing street type and move it to the post thoroughfare type.
	if (mainAddrTokens.size() != 0) {
		// A trailing type is accepted when it ends the list, or when it is the whole list and was
		// found at the start; otherwise it is dropped so it can be sought again after the post
		// directional is removed.
		postType = m_tfareTypes.findStreetType(mainAddrTokens, false);
        if (postType != null) {
		   if (postType.foundAtEnd() || 
			(mainAddrTokens.size() == postType.getNumTokens() && postType.foundAtStart())) {
		   		pa.setPostThoroughfareType(postType.getPreferredTypeName());
		   
                // Multi-token types remove all their tokens, e.g. a two-token type removes two
                // tokens from the end.
                for (int cnt = 0; cnt < postType.getNumTokens(); cnt++)
			    	mainAddrTokens.removeLast();
		   }
		   else
		   		postType = null;
	    }
    }

	boolean bIgnore_last2tokens_for_units = false;
	if (postType != null) {
	   // With a street type already taken, parseUnitInfo does not read the last two tokens as a
	   // unit type and value, because they now belong to the street name; it only looks for a
	   // value-less unit at the end.
	   bIgnore_last2tokens_for_units = true;
	}

	if (mainAddrTokens.size() > 2)
	{
		// First unit pass: it may also take a unit from the front, and it undoes itself if it
		// would leave no street name.
		mainAddrTokens = parseUnitInfo (pa, mainAddrTokens, true, true, bIgnore_last2tokens_for_units);
	}

	if (mainAddrTokens.size() > 2 && "#".equals(pa.getUnitType()) &&
		USA_ThoroughfareTypes.lookupByTypeName(mainAddrTokens.getLastToken()) == null)
	{
		// Second pass for a second unit after a # unit; inside parseUnitInfo the existing # unit
		// then moves to the PMB fields and the new unit takes its place.
		mainAddrTokens = parseUnitInfo (pa, mainAddrTokens, false, true, bIgnore_last2tokens_for_units);
	}

	// Retry the house number once a unit has been taken off.
	if (pa.getAddressNumber() == null) {
	   if (pa.getUnitType() != null) {
	      // A unit pulled from the front can expose the number; for example, if APT takes a value,
	      // APT 3 12 ELM ST loses ST and then APT 3, and 12 is found here.
	      getHouseNumber (pa, mainAddrTokens);
           }
	}

	if (mainAddrTokens.size() != 0 && postType == null)
	{
		String testDir = mainAddrTokens.getLastToken();
		// A directional-looking last token right after DEL stays in the street name.
		boolean bDelCase = false;
		// Only checked when no street type was taken at the end, so a directional before a
		// trailing type is not taken as a post directional.
		if (mainAddrTokens.size() > 1) 
		{
			String nextToLastToken = mainAddrTokens.getToken(mainAddrTokens.size()-2);
			if (nextToLastToken.equals("DEL"))
				bDelCase = true;	
		};
		
		if (USA_Directionals.isDirectional(testDir) && !bDelCase) 
		{
			pa.setPostDirectional(USA_Directionals.getAbbreviation(testDir));
			if (!testDir.equals(USA_Directionals.getAbbreviation(testDir))) 
				abbreviatedPostDir= true;
			mainAddrTokens.removeLast();
		};
	};

	// Look again for a trailing street type once the post directional is gone.
	if (mainAddrTokens.size() != 0 && postType == null)
	{
		// Catches a type that sat before a trailing directional, e.g. ELM ST N after N is removed;
		// here only a type found at the end is accepted.
		postType = m_tfareTypes.findStreetType(mainAddrTokens, false);
		if (postType != null && postType.foundAtEnd())
		{	
			
			pa.setPostThoroughfareType(postType.getPreferredTypeName());

			for (int cnt = 0; cnt < postType.getNumTokens(); cnt++)
				mainAddrTokens.removeLast();
	   	};
	};

	// Look for a leading directional and move it to the pre directional.
	if (mainAddrTokens.size() != 0)
	{
		boolean bskip = false;
		boolean bCassMode = false;
		String testDir = mainAddrTokens.getFirstToken();
		
		if (usaConstraints != null)
		    bCassMode = usaConstraints.isCassMode();

		// A leading SO or NO stays in the street name in CASS mode, otherwise
		// only when there is a post directional.
		if ((bCassMode && (("SO".equals(testDir) || "NO".equals(testDir)))) || 
            (!bCassMode && ("SO".equals(testDir) || "NO".equals(testDir)) && pa.getPostDirectional() != null))
		{
			// Existing rule: a leading SO or NO stays in the name in CASS mode, and otherwise only
			// when a post directional was already found.
			bskip = true;
		};

		if (USA_Directionals.isDirectional(testDir) && !bskip) 
		{
			// The abbreviation is stored; the flag records that the input had a written-out form.
			pa.setPreDirectional(USA_Directionals.getAbbreviation(testDir));
			if (!testDir.equals(USA_Directionals.getAbbreviation(testDir)))
				abbreviatedPreDir = true;

			mainAddrTokens.removeFirst();
		}
	};

	// Look for a leading street type and move it to the pre thoroughfare type.
	if (mainAddrTokens.size() != 0)
	{
	    // Only sought when no thoroughfare type is set yet, so one address never gets both from
	    // this step.
	    if (pa.getPostThoroughfareType() == null &&
	        pa.getPreThoroughfareType() == null)
	    {
        	preType = m_tfareTypes.findStreetType(mainAddrTokens, true);
        	if ( preType != null)
        	{
        		for (int cnt = 0; cnt < preType.getNumTokens(); cnt++)
		 			mainAddrTokens.removeFirst();
        	        // Special types such as route, PO box, rural route, highway contract, military
        	        // or general delivery are handed off with the remaining tokens and bMovedBox;
        	        // other types just set the pre type.
        	        if (preType.isSpecialCase() == true)
	           		handleSpecialPreTypesWithAddrNum(pa, mainAddrTokens, preType,
				    		bMovedBox);
			else
				pa.setPreThoroughfareType(preType.getPreferredTypeName());
           	 }
	     };
	};

	if (usaConstraints == null || (usaConstraints != null && !usaConstraints.isCassMode()))
	{
	// check for street tokens left. This happens with multi-length street types
	if (pa.getPostThoroughfareType() == null && pa.getPreThoroughfareType() == null)
	{
        	// Outside CASS mode, with no type, no unit and at least four tokens, the loop looks
        	// for a street type buried before trailing words.
        	if (pa.getUnitType() == null && mainAddrTokens.size() >= 4)
        	{
             		boolean done = false;
             		boolean bFoundUnit = false;
	     		String str;

             		int cursize = mainAddrTokens.size();
             		StringWithTokens testTokens = new StringWithTokens(mainAddrTokens.toString(), " ,");

             		// Each pass looks up the last token, drops it and searches the rest for a
             		// trailing type. The loop stops at a unit type, or when a dropped type and a
             		// remaining type are both found and the remaining one is neither special case
             		// 5 nor PKWY. A case-5 dropped token with a remaining type, after at least two
             		// drops, sets the post type instead.
             		while (testTokens.size() > 1 && done == false)
             		{
                 		if (USA_UnitTypes.getUnitType(testTokens.getLastToken())!= null) {
                     			done = true;
			     			bFoundUnit = true;	
                     			continue;
				};

			 	str = testTokens.getLastToken();
			 	USA_ThoroughfareTypes.KeyInfo type = USA_ThoroughfareTypes.lookupByPreferredName(str);
			 	if (type == null)
                     			type = USA_ThoroughfareTypes.lookupByTypeName(str);
	
                     		testTokens.removeLast();  
                     		postType = m_tfareTypes.findStreetType(testTokens, false);
             	if (type!=null && postType!= null && postType.getSpecialCase() != 5 && !postType.getPreferredTypeName().equals("PKWY")) {
                 	postType = null;
                 	done = true;
             	};

                    	if (postType != null && testTokens.size() != cursize-1 && type != null && type.getSpecialCase() == 5 && !done)
                    	{
                        	done = true;
                        	if (postType.foundAtEnd())
                        	{
				                	pa.setPostThoroughfareType(postType.getPreferredTypeName());

                            	for (int cnt = 0; cnt < postType.getNumTokens(); cnt++)
                                	testTokens.removeLast();
                          	};
                     	};
                 	};   // end while

        		// When no unit stopped the loop and the last search result ends the shortened
        		// list, that list replaces the main tokens, so the words after the street type are
        		// discarded.
        		if (!bFoundUnit) 
				if (postType != null) {
                 		if (postType.foundAtEnd())
                 		{
					mainAddrTokens = new StringWithTokens(testTokens.toString(), " ,");  
				};
                  
				};
        	}
         };
    };
	 
	//	If there are two tokens remaining and both consist of digits, then create a range.
	if (pa.getPostThoroughfareType() != null && mainAddrTokens.size() == 2 && pa.getAddressNumber() != null
		&& StringUtilities.isNumeric(mainAddrTokens.getFirstToken())  
		&& StringUtilities.isNumeric(mainAddrTokens.getLastToken()))
	{
		// With 10 20 5 AVE: the number is 10, AVE is removed, and 20 5 remain; the number becomes
		// 10-20 and the main address 5.
		StringBuffer buf = new StringBuffer(pa.getAddressNumber());
		buf.append('-');
		buf.append(mainAddrTokens.getFirstToken());
		mainAddrTokens.removeFirst();
		pa.setAddressNumber(buf.toString());
		// createMainAddressString empties the token list, so after this range case the branch
		// below goes to checkParsing, which returns at once because the main address is now set.
		pa.setMainAddress(createMainAddressString(mainAddrTokens, pa));
	};
	
	if (mainAddrTokens.size() != 0)
	{
		// Any tokens left form the street name; with none left, checkParsing builds one from the
		// fields already found.
		pa.setMainAddress(createMainAddressString(mainAddrTokens, pa));
	}
	else
	{
		checkParsing(pa, abbreviatedPreDir, abbreviatedPostDir, preType, postType);
	}

	if (pa.getMainAddress() != null)
	{
		if (StringUtilities.isNumeric(pa.getMainAddress()))
		{
			// A main address made only of digits is flagged as a numbered road.
			pa.setIsNumberedRoad(true);
		}
	}
	

	// Joins a split ordinal such as 42 ND into 42ND before the ordinal test below.
	handleNumericStreetNamesWithSpaces(pa);

	if (isNumericWithOrdinal(pa.getMainAddress()) == true)
	{
		// Strip a trailing punctuation character from the ordinal.
            if (!Character.isLetterOrDigit(pa.getMainAddress().charAt(pa.getMainAddress().length()-1))) 
		    pa.setMainAddress(pa.getMainAddress().substring(0, pa.getMainAddress().length()-1));
		
		// Only digits followed by ST, ND, RD or TH reach here, e.g. 42ND. gives main address 42ND
		// and the ordinal flag.
		pa.setIsNumberedStreetWithOrdinal(true);
	};

	// Main address, street type and # unit value together may form a special pre type.
	if (pa.getUnitType() != null && pa.getUnitType().equals("#") &&
		pa.getUnitValue()  != null)
	{
		if (pa.getMainAddress() != null)
		{
			if (pa.getPostThoroughfareType() != null)
			{
				// The main address, post type and # unit value are rejoined and searched for a
				// leading special type; if one matches, its tokens are stripped, the rest goes to
				// handleSpecialPreTypesWithAddrNum, and the post type and unit it absorbed are
				// cleared.
				StringBuffer newType = new StringBuffer(pa.getMainAddress());
				newType.append(' ');
				newType.append(pa.getPostThoroughfareType());
				newType.append(' ');
				newType.append(pa.getUnitValue());
				StringWithTokens strToks = new StringWithTokens(newType.toString());
				preType = m_tfareTypes.findStreetType (strToks, true);
       			if ( preType != null)
				{
	           	    for (int cnt = 0; cnt < preType.getNumTokens(); cnt++)
    	            	strToks.removeFirst();
        			if (preType.isSpecialCase() == true)
					{
         	           	handleSpecialPreTypesWithAddrNum(pa, strToks, preType, bMovedBox);
                    	pa.setPostThoroughfareType(null);
                    	pa.setUnitType(null);
                    	pa.setUnitValue(null);
					};
    	        };

			};
		};

	};

	// PMB or unit info on the second line
	if (secondLineTokens != null || bSwappedMainAndSecondLineTokens)
	{
	    // In the append case the second line was already merged into the main address, so it is
	    // not searched again here.
	    if (!bDo7B) {
		if (!bSwappedMainAndSecondLineTokens &&
			secondLineTokens.size() == 2 && secondLineTokens.getFirstToken().equals("PMB"))
		{
			// A second line of exactly PMB and one value fills the PMB fields and marks them as
			// coming from the second line.
			pa.setPMB(secondLineTokens.removeFirst());
			pa.setPMBRange(secondLineTokens.removeFirst());
			pa.setPMBOnSecondLine(true);
		}
		else
		{
			if ( secondLineTokens != null)
			{
				// A change in token count is how a unit found on the second line is detected;
				// parseUnitInfo returns an unchanged copy when it rejects a unit.
				int remainingTokens = secondLineTokens.size();
				if (remainingTokens > 0)
				{
					secondLineTokens = parseUnitInfo (pa, secondLineTokens, true, false, false);
					if (remainingTokens != secondLineTokens.size())
						pa.setUnitOnSecondLine(true);
				};
			};
		};
		// After a swap the main tokens were the second line, so a PMB word found on them came from
		// the second line.
		if (bSwappedMainAndSecondLineTokens && pa.getPMB() != null &&
			pa.getPMB().equals("PMB"))
			pa.setPMBOnSecondLine(true);
	    };
        };
	   
    if (!StringUtilities.isEmpty(pa.getMainAddress()) && StringUtilities.isEmpty(pa.getAddressNumber())) 
    {
        // A numeric main address with a street type but no house number:
        // the number is the house number and the type is the street name.
        if (StringUtilities.isNumeric(pa.getMainAddress())) 
        {
            if (!StringUtilities.isEmpty(pa.getPostThoroughfareType())) 
            {
                // A numeric main address with a street type and no number, such as 12 with type
                // ST, is read as house number 12 on a street named by the type.
                String post_Type = pa.getPostThoroughfareType();
                if (!StringUtilities.isEmpty(post_Type)) 
                {
                    pa.setAddressNumber(pa.getMainAddress());
		            USA_ThoroughfareTypes.KeyInfo info = USA_ThoroughfareTypes.lookupByTypeName(post_Type);
		            // The expanded type name is used when the input had it after a space,
		            // otherwise the stored type; the post type is then cleared because it has
		            // become the name.
		            String name = info.getExpandedTypeName();
                    StringBuilder searchstr = new StringBuilder(" " + name);
                    if (upMainAddress.indexOf(searchstr.toString()) > 0)
                        pa.setMainAddress(name);
                    else
                        pa.setMainAddress(post_Type);
                    pa.setPostThoroughfareType(null);
                }
            }
        }
    }

	return;
};


/**
 * Both lines are copied character by character into new buffers, and a null line is left as it is.
 */
private void RemoveBadCharsAndExpandSpecialChars (USA_ParsedAddress pa)
{
    // Unassigned, space, control and currency characters become spaces;
    // & is expanded.

    String [] Addresses = new String[2];
    StringBuffer [] newAddrs = new StringBuffer[2];

    Addresses[0] = pa.getMainAddress();
    Addresses[1] = pa.getGenericField1();

    for (int i = 0; i < 2; i++)
    {
        if (Addresses[i] != null) {
           for (int j=0; j<Addresses[i].length(); j++)
           {
                char thischar = Addresses[i].charAt(j);
                int ttype = Character.getType(thischar);
            
                // Tabs and other control characters, any space separator, currency signs and
                // unassigned code points each become one space, so tokenizing on spaces splits
                // around them; the result is trimmed.
                switch (ttype)
                {
                    case Character.UNASSIGNED:
                    case Character.SPACE_SEPARATOR:
                    case Character.CONTROL:
                    case Character.CURRENCY_SYMBOL:
                    {
                        // The buffer is created on the first character, so a line that is empty or
                        // all removed characters still ends as an empty string.
                        if (newAddrs[i] != null) {
                            newAddrs[i].append(' ');
                        }
                        else {
                            newAddrs[i] = new StringBuffer();
                            newAddrs[i].append(' ');
                        }
                        break;
                    }
                    default:
                    {
                        if (newAddrs[i] == null) {
                            newAddrs[i] = new StringBuffer("");
                            appendCharsAndSetAmpersandFlag(newAddrs[i], thischar, pa);
                        }
                        else {
                            appendCharsAndSetAmpersandFlag(newAddrs[i], thischar, pa);
                        }
                    }
                };   // end switch
            
            }; // For each item in the mainAddress
            // Covers an empty input line, which never enters the loop above.
            if (newAddrs[i] == null)
                newAddrs[i] = new StringBuffer();
            if (i == 0) pa.setMainAddress(newAddrs[0].toString().trim());
            else pa.setGenericField1(newAddrs[1].toString().trim());
        }   //Addresses != null
    } //for i
return ;
};   // end of RemoveBadCharsAndExpandSpecialChars


/**
 * Appends one character; & also sets the ampersand flag on pa.
 */
private void appendCharsAndSetAmpersandFlag(StringBuffer buff, char thisChar, USA_ParsedAddress pa)
{
   // Made exception: expand & to AND
   if (thisChar == '&') {
       pa.setAmpersandAppearInInputAddress(true);
                                 
       // The expansion is padded with spaces on both sides so it becomes its own token, e.g. A&B
       // splits into three tokens.
       String expandedAND = NonNumericAbbreviations.getExpanded("&");
       buff.append(' ');
       buff.append(expandedAND);
       buff.append(' ');
   }

   else { 
       buff.append(thisChar);     
   }
};   // end appendCharsAndSetAmpersandFlag



/**
 * Looks for address forms that are not plain streets and may change both the token list and pa;
 * the caller must use the returned list, which can be a different object.
 */
private StringWithTokens findSpecialAddressFormats(USA_ParsedAddress pa, 
			StringWithTokens mainAddrTokens, String upMainAddress)
{
	StringWithTokens subTokens = null;
	USA_ThoroughfareType preType  = null;

	// Replace FARM TO MARKET with FM
	 if (upMainAddress.indexOf("FARM") >= 0)
	 {
		// FARM TO MARKET 12 becomes FM 12: TO and MARKET must follow FARM, and any fourth token
		// must start with a digit. The list is edited in place and returned at once, so the
		// military and leading-type checks are skipped.
		StringWithTokens.TokenIterator iterator = mainAddrTokens.iterator();
		
		int listpos = 0;
	 	boolean done = false;
	 	while (done == false && iterator.hasNext())
	 	{
			String token = iterator.next();
			if (token.equalsIgnoreCase("FARM"))
			{
			   // Equivalent to requiring two tokens after FARM; TO and MARKET are compared
			   // case-sensitively while FARM is not.
			   if (listpos+1 <= mainAddrTokens.size()-1 && listpos+2 <= mainAddrTokens.size()-1) 
			   {
				   String ToTok  = mainAddrTokens.getToken(listpos+1);
				   String Marketok = mainAddrTokens.getToken(listpos+2);
				   boolean bOk = true;
				   if (listpos+3 <= mainAddrTokens.size()-1) {
					String s1 = mainAddrTokens.getToken(listpos+3);
					if (!Character.isDigit(s1.charAt(0)))
						bOk = false;
					};


			   	if (bOk && ToTok.equals("TO") && Marketok.equals("MARKET"))
					{
			   		done = true;
					mainAddrTokens.remove(listpos + 2);
					mainAddrTokens.remove(listpos + 1);

                    mainAddrTokens.setToken(listpos, "FM");
                    return(mainAddrTokens);
		   		};
           	};
			};
		listpos++;
		};
        };


	// Military formats: CMR, PSC, UNIT
	int cmrIndex = upMainAddress.lastIndexOf("CMR ");

	if (cmrIndex != -1)
	    subTokens = new StringWithTokens(upMainAddress.substring(cmrIndex), " ,"); 
	else
	{
		int pscIndex = upMainAddress.lastIndexOf("PSC ");
		if (pscIndex != -1)
			subTokens = new StringWithTokens(upMainAddress.substring(pscIndex), " ,"); 
		else
		{
			int unitIndex = upMainAddress.lastIndexOf("UNIT ");
			// UNIT is military only when a BOX follows it (UNIT n BOX m); otherwise it is a civilian unit.
			if (unitIndex != -1 && upMainAddress.indexOf(" BOX ", unitIndex) != -1)
			{
				subTokens = new StringWithTokens(upMainAddress.substring(unitIndex), " ,"); 
			}
		}
	};

	if (subTokens!= null && subTokens.size() > 2)
	{
		// A # before the last token leaves the address untouched.
		if (subTokens.getToken(subTokens.size() - 2).equals("#")) 
			return mainAddrTokens;

		else
		{
			// A sub-list that contains PO BOX is not used, so the PO box text stays for the type
			// check below.
			if (subTokens.size() > 2 && subTokens.toString().lastIndexOf("PO BOX ") < 0)
				mainAddrTokens = subTokens;
		};
	};

	// A leading special type decides the format: cases 1, 2 and 6 go to handleRR_HC_MX, case 4 to
	// handleGD and case 3 to handlePOBox, each after its type tokens are removed.
	preType = m_tfareTypes.findStreetType(mainAddrTokens, true);
	if (preType != null && preType.isSpecialCase())
	{
		if (preType.getSpecialCase()== 1 || preType.getSpecialCase() == 2 ||
		    preType.getSpecialCase() == 6)
        {   
            if (preType.getSpecialCase() == 1 && mainAddrTokens.size() >  preType.getNumTokens())
            {
                // A case-1 type followed directly by any street type, or later by a street type
                // other than case 3, is left for the normal street parse; a later case-3 type does
                // not block it.
                USA_ThoroughfareTypes.KeyInfo key = USA_ThoroughfareTypes.lookupByTypeName(mainAddrTokens.getToken(preType.getNumTokens()));
                if (key != null)
                    return mainAddrTokens;
                else if (mainAddrTokens.size() > preType.getNumTokens()+1)
                    {
                    int sz = mainAddrTokens.size();
                    for (int i = preType.getNumTokens()+1; i<sz; i++)
                        {
                        key = USA_ThoroughfareTypes.lookupByTypeName(mainAddrTokens.getToken(i));
                        if (key != null && key.getSpecialCase() != 3)
                            return mainAddrTokens;
                        }
                    }
            }

            	for (int idx = 0; idx < preType.getNumTokens(); idx++)
            	{
                	mainAddrTokens.removeFirst();
                
            	};

			handleRR_HC_MX (pa, mainAddrTokens, preType);
            	return mainAddrTokens;
		}
		else if (preType.getSpecialCase() == 4)
        	{
            	for (int index = 0; index < preType.getNumTokens(); index++)
                	mainAddrTokens.removeFirst();
            	handleGD(pa, preType);
			return mainAddrTokens;
		}
		else if (preType.getSpecialCase() == 3)
		{
			for (int cnt = 0; cnt < preType.getNumTokens(); cnt++)
				mainAddrTokens.removeFirst();

			handlePOBox(pa, mainAddrTokens, preType);
			return mainAddrTokens;
		};
	};
	return mainAddrTokens;
};


/**
 * Only changes main addresses that start with a digit and have at least two tokens.
 */
private void handleNumericStreetNamesWithSpaces(USA_ParsedAddress pa)
{
	String name = pa.getMainAddress();
	if (name != null && name.length() != 0 && Character.isDigit(name.charAt(0)))
	{
		StringWithTokens tokens = new StringWithTokens(name);
		if (tokens.size() > 1)
		{
			String token = tokens.getToken(1);
			StringBuffer sb = new StringBuffer();
			StringWithTokens.TokenIterator i = tokens.iterator();

			// An ordinal suffix split from its number is joined back, e.g. 42 ND ELM becomes 42ND
			// ELM; the other tokens are rejoined with single spaces.
			if (token.equals("ST") || token.equals("ND") || token.equals("RD") ||
				token.equals("TH"))
			{
			    sb.append(i.next());
			    sb.append(i.next());
			};

			while (i.hasNext())
			{
				if (sb.length() != 0) sb.append(' ');
				sb.append(i.next());	
			}
			pa.setMainAddress(sb.toString());
		}
	}
};


private void handleGD(USA_ParsedAddress usaPa, USA_ThoroughfareType preType)
{
	// The main address becomes the proper name of the general-delivery type, replacing whatever
	// tokens followed it.
	usaPa.setMainAddress(preType.getProperTypeName());
	usaPa.setIsGeneralDelivery(true);
};

// Handles a PO box, including military BOX formats and BOX used as a street name.
private void handlePOBox(USA_ParsedAddress pa, 
			StringWithTokens listOfTokens, USA_ThoroughfareType preType)
{
    // BOX 12 CMR 402 gives house number 12 and main address CMR 402, flagged military. This needs
    // at least three tokens after BOX, and the second must be CMR, UNIT or PSC.
    if (preType.getTypeName().equals("BOX") && listOfTokens.size() >= 3)
    {
	    String mxType = listOfTokens.getToken(1);
        if ( mxType.equals("CMR") || mxType.equals("UNIT") ||  		
            mxType.equals("PSC") )
	    {
		    StringBuffer buf = new StringBuffer(10);
		    pa.setIsMilitary(true);
		    buf.append(mxType);
		    buf.append(" ");
		    pa.setAddressNumber (listOfTokens.removeFirst());
		    listOfTokens.removeFirst();
		    buf.append (listOfTokens.removeFirst());
		    pa.setMainAddress(buf.toString());
		    return;
	    };
    }
	else {
	    // These checks only run when the branch above does not apply, so a BOX with three or more
	    // tokens whose second token is not military goes straight to the plain PO box handling.
	    if ("BOX".equals(preType.getTypeName()) && "UNIT".equals(pa.getUnitType()) &&
	        pa.getUnitValue() != null && listOfTokens.size() != 0)
	    {
                		// BOX n with a unit already set to UNIT and a value gives house number n
                		// and main address UNIT plus that value; unit type and value are set to
                		// empty strings.
                		pa.setIsMilitary (true);

			    StringBuffer buf = new StringBuffer(10);
			    buf.append ("UNIT ");

			    pa.setAddressNumber(listOfTokens.removeFirst());
			    pa.setUnitType ("");

			    buf.append (pa.getUnitValue());
			    pa.setMainAddress(buf.toString());
			    pa.setUnitValue ("");
			    return;
	    };
	    if ("BOX".equals(preType.getTypeName()))
	    {
        		// BOX used as a street name: a trailing type is taken, BOX alone gives main
        		// address BOX, and non-numeric words give BOX plus those words, e.g. BOX ELDER ST
        		// gives BOX ELDER with type ST.
        		USA_ThoroughfareType postType = m_tfareTypes.findStreetType(listOfTokens,false);
        		if (postType != null)
        		{
            			pa.setPostThoroughfareType(postType.getPreferredTypeName());
            			for (int i=0; i<postType.getNumTokens(); i++)
                			listOfTokens.removeLast();
        		}
            		if (listOfTokens.size() == 0) {
				pa.setMainAddress("BOX"); 	
				return;
			};

            		if (listOfTokens.size() != 0)
            		{
				String tok = listOfTokens.getFirstToken();
				if (StringUtilities.hasNumeric(tok) == false)
				{
					StringBuffer buf = new StringBuffer(10);
					buf.append ("BOX");
					while (listOfTokens.size() != 0)
					{
						buf.append (" ");
						buf.append (listOfTokens.removeFirst());
					};
					pa.setMainAddress (buf.toString());
					return;
				};
			};
    	};
	};

	// not with military names
	pa.setPreThoroughfareType(preType.getPreferredTypeName());
	// Plain PO box: the pre type is set and then cleared in both branches, so only the main
	// address PO BOX and the box number remain.
	pa.setIsPOBox(true);
    
	if (listOfTokens.size() == 0 && pa.getPreThoroughfareType() != null)
	{
		pa.setMainAddress("PO BOX");
		pa.setPreThoroughfareType(null);
	}
	else
	{
        pa.setMainAddress("PO BOX");
        pa.setPreThoroughfareType(null);
        pa.setAddressNumber(listOfTokens.removeFirst());
        // A separate - or # before the number is skipped, so PO BOX # 12 gives number 12.
        if (pa.getAddressNumber().equals("-") || pa.getAddressNumber().equals("#"))
            pa.setAddressNumber( listOfTokens.removeFirst());
			
		ParsedNumber hn = pa.getParsedAddressNumber();
        // A number with a separator and both parts is rebuilt from the number and its suffix, with
        // no separator between them.
        if (hn.hasNumberSeparator() && hn.getAddressNumberExists() && hn.getSuffixNumberExists())
		{
			StringBuffer buf = new StringBuffer(String.valueOf(hn.getAddressNumber()));
			buf.append(hn.getSuffixNumberAsString());
			pa.setAddressNumber(buf.toString());
		};
		
		// Everything after the box number is discarded, together with any unit and post type found
		// earlier.
		listOfTokens.clear();
		
		pa.setUnitType(null);
		pa.setUnitValue(null);
		pa.setPostThoroughfareType(null);
	};
};


/**
 * Routes a leading special type found during street parsing: 4 for general delivery, 3 for PO box,
 * 5 for routes and numbered roads, and 1, 2 and 6 for handleRR_HC_MX.
 */
private void handleSpecialPreTypesWithAddrNum (Address inParsedAddress, 
			StringWithTokens listOfTokens, USA_ThoroughfareType preType, 
			boolean bMovedBox)
{
    int specialCase = preType.getSpecialCase();

	USA_ParsedAddress pa = (USA_ParsedAddress) inParsedAddress;

    if (specialCase == 4)
        handleGD (pa, preType);

    else if (specialCase == 3)
        handlePOBox(pa, listOfTokens, preType);
    
	else if (specialCase == 5)
    {
		// catch RT nn BOX nnn, or a box number already moved to the unit value
		if (((preType.getTypeName().equals("RTE") || preType.getTypeName().equals("RT")) &&
			listOfTokens.size() >= 3 && listOfTokens.getToken(1).equals("BOX")) ||
			(bMovedBox && listOfTokens.size() + 2 >= 3 && pa.getAddressNumber() == null))
		{
			// RT nn BOX nnn -> RR nn with house number nnn
			pa.setPreThoroughfareType("RR");
			// The value after the route type becomes the main address; the BOX token follows it
			// unless the box was already moved.
			pa.setMainAddress(listOfTokens.removeFirst());
			if (!bMovedBox) {
				listOfTokens.removeFirst();
				pa.setAddressNumber(listOfTokens.removeFirst());
			}
			else {
				pa.setAddressNumber(pa.getUnitValue());
				pa.setUnitType(null);
				pa.setUnitValue(null);
			}
			pa.setIsRR(true);
		}
	    	else
	    	{
	       		// numbered road
	        	if (listOfTokens.size() != 0)
	            {
				pa.setPreThoroughfareType (preType.getPreferredTypeName());
				pa.setIsNumberedRoad(true);

			pa.setMainAddress(createMainAddressString(listOfTokens, pa));
			listOfTokens.clear();
			}
	        else
			pa.setMainAddress(preType.getTypeName());
		}
	}
	else if (specialCase == 1 ||
             specialCase == 2 ||
             specialCase == 6)
    {
		handleRR_HC_MX (pa, listOfTokens, preType);
	}
};

private void handleRR_HC_MX (USA_ParsedAddress pa, 
							 StringWithTokens listOfTokens, 
							 USA_ThoroughfareType preType)
{
	// Fills rural route, highway contract or military fields from the tokens that follow the type.
	StringBuffer mainAddress = new StringBuffer();
	StringBuffer addressNumber = new StringBuffer();

	if (preType.getSpecialCase() == 1)
	{
		pa.setIsRR (true);
		pa.setPreThoroughfareType ("RR");
	}
	else if (preType.getSpecialCase() == 2)
	{
		pa.setIsHC (true);
		pa.setPreThoroughfareType("HC");
	}
	else if (preType.getSpecialCase() == 6)
	{
		pa.setIsMilitary (true);
		pa.setPreThoroughfareType(preType.getTypeName());

		// A military type followed by BOX moves every token into the main address, e.g. BOX 12
		// becomes main BOX 12 with no house number.
		if (listOfTokens.size() != 0 && listOfTokens.getFirstToken().equals("BOX"))
		{
			while (listOfTokens.size() > 0)
			{
				if (mainAddress.length() != 0) mainAddress.append(" ");
				mainAddress.append(listOfTokens.removeFirst());
			};
		};
	};

	String token = null;
	if (listOfTokens.size() != 0) token = listOfTokens.getFirstToken();
	// Tokens up to BOX form the route name, and tokens after BOX are joined as the house number,
	// e.g. 2 BOX 45 gives main 2 and number 45.
	while(token != null && !token.equals("BOX"))
	{
		if (mainAddress.length() != 0) mainAddress.append(" ");
		mainAddress.append(token);
		listOfTokens.removeFirst();
		if (listOfTokens.size() != 0)
			token = listOfTokens.getFirstToken();
		else token = null;
	};

	if (mainAddress.length() != 0)
	{
		pa.setMainAddress (mainAddress.toString());
        // A numeric route name outside military formats is also flagged as a numbered road.
        if (!pa.isMilitary()) if (StringUtilities.isNumeric(pa.getMainAddress()))
            pa.setIsNumberedRoad(true);

		if(token != null)
		{
			listOfTokens.removeFirst();
			while (listOfTokens.size() != 0)
			{
				token = listOfTokens.getFirstToken();
				if (addressNumber.length() != 0) addressNumber.append(" ");
				addressNumber.append(token);
				listOfTokens.removeFirst();
			};
			pa.setAddressNumber (addressNumber.toString());
	  	};
	}
	else
	{
		// With no route name, e.g. RR alone, the type becomes the main address and the pre type is
		// set to empty.
		pa.setMainAddress (pa.getPreThoroughfareType());
		pa.setPreThoroughfareType("");
	};
	return;
};

/**
 * Finds one unit at the end, or at the front when allowed, and records it in pa. The caller must
 * use the returned list, which may be a fresh copy of the input when the unit is rejected.
 */
private StringWithTokens parseUnitInfo (USA_ParsedAddress pa, StringWithTokens tokens, 
				    boolean okayToPullFromFront,
				    boolean checkForEmptyMainAddress,
				    boolean bIgnore_last2tokens_for_units)
{
	// Snapshot used to undo every token change when the unit is rejected.
	String initialAddress = tokens.toString();
	String unitType = null;
	String unitValue = null;
	// Reset for every call, but a rejected unit still leaves the last lookup here.
	m_unitType = null;
	boolean foundUnit = false;

	String secondToLastToken = null;
	String lastToken = tokens.getLastToken();
	if (tokens.size() > 1)
		secondToLastToken = tokens.getToken(tokens.size() - 2);
    
    if (secondToLastToken != null && tokens.size() > 2 && 
        (secondToLastToken.equalsIgnoreCase("number") || 
                secondToLastToken.equalsIgnoreCase("num"))) {
        
        // NUMBER or NUM before the value is dropped, so APT NUM 5 is read as APT 5.
        tokens.remove(tokens.size() - 2);
        secondToLastToken = tokens.getToken(tokens.size() - 2);
    }
    
	// A trailing period is ignored only for the lookup; the token itself is removed with its
	// value.
	if (secondToLastToken != null && secondToLastToken.charAt(secondToLastToken.length()-1) == '.') {
        StringBuffer buf = new StringBuffer(secondToLastToken.substring(0, secondToLastToken.length()-1));
	    secondToLastToken = buf.toString();
	};

	if (secondToLastToken != null && !bIgnore_last2tokens_for_units)
	{
    	// Trailing unit-type and value pair, e.g. APT 5, removes both tokens.
    	m_unitType = USA_UnitTypes.getUnitType(secondToLastToken);
		if (m_unitType != null)
		{
			foundUnit = true;
			unitType = m_unitType.getAbbreviation();
			unitValue = lastToken;
			tokens.removeLast();
			tokens.removeLast();
		}

		else
		{
            // Otherwise the last token alone may be a unit type that needs no value.
            m_unitType = USA_UnitTypes.getUnitType(lastToken);
            if (m_unitType != null && !m_unitType.mustHaveUnitValue())
            {
				foundUnit = true;
				unitType = m_unitType.getAbbreviation();
				tokens.removeLast();
            }
            else if (m_unitType != null && 
                "FL".equalsIgnoreCase(m_unitType.getAbbreviation()) &&
                Character.isDigit(secondToLastToken.charAt(0)))  {
                    // A floor given as an ordinal, e.g. 3RD FL, gives unit FL with the leading
                    // digits 3 as value.
                    StringBuffer buf = new StringBuffer();
                    int len = secondToLastToken.length();
                    for (int i=0; i < len && Character.isDigit(secondToLastToken.charAt(i)); i++)
                        buf.append(secondToLastToken.charAt(i));
				    foundUnit = true;
				    unitType = m_unitType.getAbbreviation();
				    unitValue = buf.toString();
				    tokens.removeLast();
				    tokens.removeLast();
            }
                else
                    // possible NBR#1
                    if (lastToken.length() > 1) 
                        if (lastToken.charAt(0) == '#') {
                            // A glued #value such as #5 gives unit # with value 5.
                            m_unitType = USA_UnitTypes.getUnitType("#");
                            if (m_unitType != null) {
					foundUnit = true;
					unitType = m_unitType.getAbbreviation();
					int len = lastToken.length();
					char newLast[] = new char[len-1];
					lastToken.getChars(1, len, newLast, 0);
					unitValue = new String(newLast);
					tokens.removeLast();
                            }
                        }
                }
	}

	else
	{
    	// Here only a value-less unit type at the end is accepted.
    	m_unitType = USA_UnitTypes.getUnitType(lastToken);
		if (m_unitType != null && !m_unitType.mustHaveUnitValue())
		{
			foundUnit = true;
			unitType = m_unitType.getAbbreviation();
			tokens.removeLast();
		}
	};


	// Front search when nothing was found at the end: with two or more tokens, a leading type that
	// needs a value takes the next token; with one token, it must be a type needing no value.
	if (!foundUnit && okayToPullFromFront)
	{
		String secondToken = null;
		String firstToken = tokens.getFirstToken();
		if (tokens.size() > 1)
			secondToken = tokens.getToken(1);

		if (secondToken != null)
		{
        	m_unitType = USA_UnitTypes.getUnitType(firstToken);
			if (m_unitType != null && m_unitType.mustHaveUnitValue())
			{
				foundUnit = true;
				unitType = m_unitType.getAbbreviation();
				unitValue = secondToken;
				tokens.removeFirst();
				tokens.removeFirst();
			}
		}

		else
		{
        	m_unitType = USA_UnitTypes.getUnitType(firstToken);
			if (m_unitType != null && !m_unitType.mustHaveUnitValue())
			{
				foundUnit = true;
				unitType = m_unitType.getAbbreviation();
				tokens.removeFirst();
			}
		};
	};

	// A unit that would leave no tokens, or leave only something that is a valid house number
	// (except for #), is rejected by returning a copy of the original list, and pa is unchanged.
	if (checkForEmptyMainAddress && foundUnit && tokens.size() <= 1 &&
		(tokens.size() == 0 || ((!"#".equals(unitType) && USA_AddressUtils.isValidHouseNumber(tokens.getFirstToken())))))
		return new StringWithTokens(initialAddress, " ,");

	if (foundUnit)
	{

		// pa already holds a unit: an existing # unit moves to the PMB fields with the new unit
		// taking its place, a new PMB with a value goes to the PMB fields, and any other second
		// unit is rejected.
		if (pa.getUnitType() != null && pa.getUnitValue() != null)
		{
			if (pa.getUnitType().equals("#"))
			{
				pa.setPMB (pa.getUnitType());
				pa.setPMBRange(pa.getUnitValue());
				pa.setUnitValue(unitValue);
				pa.setUnitType(unitType);
			}

			else if (unitType.equals("PMB") && unitValue != null)
			{
				pa.setPMB(unitType);
				pa.setPMBRange(unitValue);
			}
			else
				return new StringWithTokens(initialAddress, " ,");
		}

		else
		{
			pa.setUnitType (unitType);
			// A value that still starts with # is stored without it, e.g. #12 gives 12.
			if (unitValue!= null && unitValue.startsWith("#"))
				pa.setUnitValue(unitValue.substring(1));
			else 
				pa.setUnitValue(unitValue);
		};
	};

	// A dangling hyphen left before the unit is dropped.
	if ("-".equals(tokens.getLastToken()))
		tokens.removeLast();


	return tokens;
};


/**
 * Returns the house number at the front, or null, without removing it; the caller removes the
 * first token. A lone token is never taken, so the street name is not used up.
 */
private String stripHouseNumberFromStart (StringWithTokens list)
{
	String addressNumber = null;
	if ( list.size() < 2 )
	{
		return null;
	};

	addressNumber = list.getFirstToken(); 
	String nextToken = null;
	nextToken = list.getToken(1);

	// Join hyphenated house numbers such as 123 - A, 123 -A or 123- A.
	if ((nextToken != null && nextToken.charAt(0) == '-') || 
		(addressNumber.charAt(addressNumber.length() -1) == '-'))
	{
		// Hyphenated pieces are joined into the first token: 123 - A and 123 -A both become 123-A,
		// and 123- 4B becomes 123-4B; a single-character token after a trailing hyphen is not
		// joined.
		if (nextToken != null && nextToken.charAt(0) == '-' &&
			nextToken.length() == 1 && list.size() > 2)
		{
			StringBuffer buf = new StringBuffer(addressNumber);
			buf.append(nextToken);
			buf.append(list.getToken(2));
			list.setToken(0, buf.toString());
			list.remove(1);
			list.remove(1);
		}
		else if (nextToken != null && nextToken.length() > 1 &&
			nextToken.charAt(nextToken.length() - 1) != '-')
		{
			StringBuffer buf = new StringBuffer(addressNumber);
			buf.append(nextToken);
			list.setToken(0, buf.toString());
			list.remove(1);
		};

		addressNumber  = list.getFirstToken();
		if (list.size() > 1)
			nextToken = list.getToken(1);
	}

	// Rejected when it is not a valid house number or is a directional, so N ELM ST has no house
	// number.
	if (USA_AddressUtils.isValidHouseNumber(addressNumber) == false)
	return null;

	if (USA_Directionals.isDirectional(addressNumber) == true)
	return null;

	if (addressNumber.equals("I"))
	{
		if (StringUtilities.isNumeric(nextToken) == true)
			return null;
	}
	else
	{
		if (nextToken.equals("AND"))
			return null;

		if (m_tfareTypes.findStreetType(list, true) != null)
			return null;
	};

	// A word whose abbreviation is numeric is replaced by that number; the caller sees the change
	// and treats the number as written out.
	String abbr = USA_Abbreviations.getAbbrFromValue(addressNumber);
	if (abbr != null && StringUtilities.isNumeric(abbr))
		return abbr;

	return addressNumber;
};

/**
 * Returns true and sets the address number only when a number starts the list; the tokens it used
 * are removed from the list.
 */
private boolean getHouseNumber (Address pa, StringWithTokens list)
{
	StringBuffer houseNum = new StringBuffer();
	if (list != null && list.size() != 0)
    {
    	boolean bFoundAtStart = true;
		boolean bAbbreviatedHouseNumber = false;

        String s = stripHouseNumberFromStart(list);
        if (s != null) {
            if (StringUtilities.isFractionalNumber(s))
            {
                ((USA_ParsedAddress) pa).setIsFractionalAddressNumber(true);
            };

            houseNum.append(s);

            if (!s.equals(list.getFirstToken()))
                bAbbreviatedHouseNumber = true;

			list.removeFirst();
		}
        else {
			bFoundAtStart = false;
		};

		if (list.size() != 0)
		{
			String token = list.getFirstToken();
            // A fraction after the number joins it with a space, e.g. 12 1/2 ELM gives 12 1/2, and
            // sets the fractional flag.
            if (StringUtilities.isFractionalNumber(token))
            {
            houseNum.append(" ");
				houseNum.append (token);
				list.removeFirst();

   				 ((USA_ParsedAddress) pa).setIsFractionalAddressNumber(true);
            }
            else {
                // A written-out number like TWENTY FIVE is added up to one number.
                if (bAbbreviatedHouseNumber)
                {
		    // For written-out numbers, a tens value of 10 or more that ends in zero plus a
		    // following 0 to 9 are added, e.g. TWENTY FIVE ELM gives 25 if the table maps both
		    // words.
		    String s1 = stripHouseNumberFromStart(list);	
                    if (s1!= null && !s1.equals(token))
                        if (StringUtilities.isNumeric(s1)) {
                            int firstNum = Integer.parseInt(houseNum.toString());
                            int secondNum = Integer.parseInt(s1);
                            if (firstNum >= 10 && firstNum % 10 == 0 && secondNum <= 9)
                            {
                                houseNum = new StringBuffer(String.valueOf(firstNum + secondNum));
                                list.removeFirst();  
                            };
                        };
		     };
            };
		};

		if (bFoundAtStart) {
			pa.setAddressNumber(houseNum.toString());
		};

		return bFoundAtStart;
	};

	return false;
};


/**
 * Fills in the main address from the other fields when no tokens were left for it.
 * @param pa the USA parsed address
 * @param abbreviatedPreDir boolean
 * @param abbreviatedPostDir boolean
 * @param preType USA_ThoroughfareType
 * @param postType USA_ThoroughfareType
 */
private void checkParsing(Address pa, boolean abbreviatedPreDir, 
			boolean abbreviatedPostDir, USA_ThoroughfareType preType, 
				USA_ThoroughfareType postType)
{
	boolean bHavePreDir =  false;
	boolean bHavePreType = false;
	boolean bHavePostType = false;
	boolean bHavePostDir = false;
	boolean bHaveUnitType = false;
	boolean bHaveUnitValue = false;
	boolean bHaveHouseNumber  =false;
	// Used only when no tokens remain: one field already found is moved into the main address,
	// chosen by the first matching case below.
	USA_ParsedAddress	usa_pa = (USA_ParsedAddress)pa;

	// nothing to do if the main address already holds a value
	if (usa_pa.getMainAddress() != null)
		if (usa_pa.getMainAddress().length() != 0)
		return;

	if (usa_pa.getPreThoroughfareType() != null &&
	    usa_pa.getPreThoroughfareType().length() != 0)
		bHavePreType = true;

	if (usa_pa.getPostThoroughfareType() != null &&
	    usa_pa.getPostThoroughfareType().length() != 0)
		bHavePostType = true;

	if (usa_pa.getPostDirectional() != null && usa_pa.getPostDirectional().length() != 0)
		bHavePostDir = true;

	if (usa_pa.getPreDirectional() != null && usa_pa.getPreDirectional().length() != 0)
		bHavePreDir= true;

	if (usa_pa.getUnitType() != null && usa_pa.getUnitType().length() != 0)
		bHaveUnitType = true;

	if (usa_pa.getUnitValue() != null && usa_pa.getUnitValue().length() != 0)
		bHaveUnitValue = true;

	if (usa_pa.getAddressNumber() != null && usa_pa.getAddressNumber().length() != 0)
		bHaveHouseNumber = true;

	// check if fractional address-number exist, but no pre-directional, but post-thoroughfare type, then set the main-address to be  Fractional address
	if (usa_pa.isFrationalAddressNumber() && !bHavePreDir && bHavePostType && !bHavePreType)
		{
		   // With a fractional number, a post type and no pre parts, 12 1/2 with a post type gives
		   // number 12 and main 1/2; a number without a space becomes the main address and a
		   // numbered road.
		   String number = usa_pa.getAddressNumber();
		   int index = number.lastIndexOf(" ");
		   if (index != -1)
		   {
			String mainNumber = number.substring(0, index);
			String fraction = number.substring(index + 1);
			usa_pa.setAddressNumber(mainNumber);
			usa_pa.setMainAddress(fraction);
			 usa_pa.setIsFractionalAddressNumber(false);
		    }
		else
		    {
			usa_pa.setMainAddress(usa_pa.getAddressNumber());
			usa_pa.setAddressNumber("");
			usa_pa.setIsNumberedRoad(true);
			usa_pa.setIsFractionalAddressNumber(false);
		    }
	}
	// if not, check if thoroughfare exsists..if not then check for unit-type and unit-value and assign it to main address.
	else
		if (!bHavePreType && !bHavePostType && !bHavePreDir && !bHavePostDir && bHaveUnitType)
		{
			// No types or directionals but a unit: the unit type string, plus its value when
			// present, becomes the main address and the unit is cleared; m_unitType supplies the
			// string.
			if (usa_pa.getUnitValue() != null && usa_pa.getUnitValue().length() != 0)
				bHaveUnitValue = true;

			if (bHaveUnitType && !bHaveUnitValue)
				usa_pa.setMainAddress(m_unitType.getUnitTypeString());

			else
			{
				StringBuffer str = new StringBuffer();
				str.append(m_unitType.getUnitTypeString());
				str.append(" ");
				str.append(usa_pa.getUnitValue());
				usa_pa.setMainAddress(str.toString());
				usa_pa.setUnitValue("");
			}

			if (bHavePreDir)
			{
		   		usa_pa.setPreDirectional(usa_pa.getPostDirectional());
		   		usa_pa.setPostDirectional("");
			}
			usa_pa.setUnitType("");
		}
		else
			if (!bHavePreType && !bHavePostType && bHaveUnitType && bHaveUnitValue 
				&& !StringUtilities.hasNumeric(usa_pa.getUnitValue()) && usa_pa.getUnitValue().length() > 4 )
			{
				StringBuffer str = new StringBuffer();

		if (bHavePostDir && !bHavePreDir)
		{
		   usa_pa.setPreDirectional(usa_pa.getPostDirectional());
		   usa_pa.setPostDirectional("");
		}

		else if (bHavePostDir && bHavePreDir)
		{
				if(abbreviatedPostDir)
					str.append(USA_Directionals.getFullName(usa_pa.getPostDirectional()));
				else
					str.append(usa_pa.getPostDirectional());

		   		str.append(" ");
		   		usa_pa.setPostDirectional("");
		}

				str.append(m_unitType.getUnitTypeString());
				str.append(" ");
				str.append(usa_pa.getUnitValue());
				usa_pa.setUnitValue("");
				usa_pa.setMainAddress(str.toString());
				usa_pa.setUnitType("");
			}
			else
				if (bHavePreType && bHavePostType && preType != null)
		{
			// With both types set, the pre type's name becomes the main address and the pre type
			// is cleared.
			usa_pa.setMainAddress(preType.getTypeName());
			usa_pa.setPreThoroughfareType(null);
		}
		else
				if(bHavePostType && bHavePostDir && !bHavePreType && !bHavePreDir )
		{
					// A post type with only a post directional: the directional becomes the name,
					// in full if it was written out, and the post type moves to the pre type.
					if(abbreviatedPostDir)
						usa_pa.setMainAddress(USA_Directionals.getFullName(usa_pa.getPostDirectional()));
					else
						usa_pa.setMainAddress(usa_pa.getPostDirectional());

			usa_pa.setPreThoroughfareType(usa_pa.getPostThoroughfareType());
			usa_pa.setPostThoroughfareType("");
			usa_pa.setPostDirectional("");
		}
		else
				if(bHavePostType && bHavePreDir && !bHavePreType && !bHavePostDir )
		{
					// A post type with only a pre directional: the directional becomes the name,
					// e.g. 12 NORTH AVE gives main address NORTH rather than N.
					if(abbreviatedPreDir)
						usa_pa.setMainAddress(USA_Directionals.getFullName(usa_pa.getPreDirectional()));
					else
						usa_pa.setMainAddress(usa_pa.getPreDirectional());

			usa_pa.setPreDirectional("");
		}
		else
				if(bHavePreType && bHavePostDir && !bHavePreDir && !bHavePostType)
		{
					// A pre type with at most a post directional: the pre type's name becomes the
					// main address.
					usa_pa.setMainAddress(preType.getTypeName());
			usa_pa.setPreThoroughfareType("");
		}
		else
				if(bHavePreType && !bHavePostType && !bHavePreDir && !bHavePostDir)
		{
					usa_pa.setMainAddress(preType.getTypeName());
			usa_pa.setPreThoroughfareType("");
		}
		else
					if(bHaveHouseNumber && bHavePostType && !bHavePreType && !bHavePreDir && isNumericType(usa_pa.getPostThoroughfareType()))
		{
			// A number with only a post type of ST, AVE, BLVD or BYP: the number becomes the
			// street name and the house number is cleared.
			usa_pa.setMainAddress(usa_pa.getAddressNumber());
			usa_pa.setAddressNumber("");
		}
		else
					if(bHavePostDir && !bHavePostType && !bHavePreDir && !bHavePreType)
		{
					// Only a post directional: it becomes the name, in full if written out.
					if(abbreviatedPostDir)
						usa_pa.setMainAddress(USA_Directionals.getFullName(usa_pa.getPostDirectional()));
					else
						usa_pa.setMainAddress(usa_pa.getPostDirectional());

			usa_pa.setPostDirectional("");
		}
		else
					if(!bHavePostDir && !bHavePostType && bHavePreDir && bHavePreType )
		{
					usa_pa.setMainAddress(preType.getTypeName());
			usa_pa.setPreThoroughfareType("");
		}


		else
					if(bHavePostDir && !bHavePostType && bHavePreDir && !bHavePreType)
		{
			// Both directionals: the one that was already an abbreviation in the input becomes the
			// name; when both were written out, the full name of the post one is used, and when
			// neither was, the post one.
			if(!abbreviatedPostDir && abbreviatedPreDir)
			{
	   			usa_pa.setMainAddress(usa_pa.getPostDirectional());
			        usa_pa.setPostDirectional("");
			}
			else if(abbreviatedPostDir && !abbreviatedPreDir)
			     {
				usa_pa.setMainAddress(usa_pa.getPreDirectional());
				usa_pa.setPreDirectional("");
			     }
			     else if(abbreviatedPostDir && abbreviatedPreDir)
				{
				usa_pa.setMainAddress(USA_Directionals.getFullName(usa_pa.getPostDirectional()));
			        usa_pa.setPostDirectional("");
				}
				else
				{
				usa_pa.setMainAddress(usa_pa.getPostDirectional());
				usa_pa.setPostDirectional("");
				}
			}
	else if (bHaveHouseNumber && !bHavePreDir && !bHavePreType && !bHavePostDir && !bHavePostType && !bHaveUnitType && !bHaveUnitValue)
	{
			// Only a house number: a fractional number's trailer becomes the name, and a
			// single-field number becomes the name itself.
			ParsedNumber number = usa_pa.getParsedAddressNumber();

                     // A fractional number becomes the street name.
                     if(usa_pa.isFrationalAddressNumber())
                     {
				usa_pa.setMainAddress(number.getAddressTrailer());
		       		number.setNumberSeparator("");
		               number.setAddressTrailer("");		
				usa_pa.setIsFractionalAddressNumber(false);
		    }

            // A number with a single field is the street name.
            else if (number.getNumFields() == 1)
                {
				usa_pa.setMainAddress(usa_pa.getAddressNumber());
				usa_pa.setAddressNumber("");
                }
        }

		else
			if (bHavePreDir && bHavePostType && bHavePostDir && !bHavePreType )
		{
					if(abbreviatedPreDir)

						usa_pa.setMainAddress(USA_Directionals.getFullName(usa_pa.getPreDirectional()));
					else
						usa_pa.setMainAddress(usa_pa.getPreDirectional());

				usa_pa.setPreDirectional("");
		}
		else if (!bHavePreType && bHavePostType && !bHavePreDir && !bHavePostDir)
		{  // Only a post thoroughfare type: it becomes the main address
	   			// Uses the postType argument, which is set only when the type was found in this
	   			// call.
	   			usa_pa.setMainAddress(postType.getTypeName());
	   			usa_pa.setPostThoroughfareType("");
		}
} // checkParsing

//
//	Build a main address string from a list of possible remaining tokens.
//	Note that partial abbreviation expansion is performed at this point.
//
private String createMainAddressString(StringWithTokens listOfTokens, 
				       USA_ParsedAddress pa)
{
	// Joins and removes every token, so the list is empty afterwards; records the pre-change text
	// when ST. is rewritten or a lone word is replaced by its numeric abbreviation.
	StringBuffer buf = new StringBuffer();
	int sz = listOfTokens.size();
	String token = null;
	String OriginalMain = listOfTokens.toString();
	boolean bChangedMain = false;
    	String prevToken = null;
    	USA_ThoroughfareTypes.KeyInfo key = null;

	// A leading #value is the unit
        if (pa.getAddressNumber() != null && sz > 1)
	if (OriginalMain.charAt(0) == '#' && OriginalMain.charAt(1) != ' ')
	{
		String unitval = listOfTokens.getFirstToken().substring(1);
		listOfTokens.remove(0);
		pa.setUnitType("#");
		pa.setUnitValue (unitval);
		sz = listOfTokens.size();
		OriginalMain = listOfTokens.toString();
	};

	for (int i = 0; i < sz; i++)
    	{
		if (i != 0)
			buf.append(" ");

		token = listOfTokens.removeFirst();
        if (prevToken != null && prevToken.equals("DE") && token.equals("LA"))
        	key = null;
       
		key = USA_ThoroughfareTypes.lookupByTypeName(token); 
		if (key!= null)
		{
			// ST. becomes ST unless it is the last token and a known type, e.g. ST. LOUIS gives ST
			// LOUIS.
			if ( i != sz - 1 && "ST.".equals(token))
			{
                buf.append("ST"); 
				bChangedMain = true;
			}
			else
				buf.append(token);
		}
		else 
		{ 
			if (sz == 1)
			{
				// A single token whose abbreviation contains a digit is replaced by that
				// abbreviation.
				String abbr = USA_Abbreviations.getAbbrFromValue(token);
				if (abbr != null && StringUtilities.hasNumeric(abbr)) 
				{
                    buf.append(abbr);
					bChangedMain = true;
				}
				else
					buf.append (token);
			}

	        else if ("ST.".equals(token))
			{
				buf.append ("ST");
				bChangedMain = true;
			}
			else
				buf.append (token);
		}
        prevToken = token;
	};

	if (bChangedMain)
	{
		StringBuffer b1  = null;

        if (pa.getPostThoroughfareType() != null)
        {
        	// The original text is saved together with the type on its side, e.g. ST. LOUIS with
        	// post type AVE gives ST. LOUIS AVE.
        	b1 = new StringBuffer(OriginalMain);
			b1.append(" ");
			b1.append(pa.getPostThoroughfareType());
		}
		else if (pa.getPreThoroughfareType() != null)
		{
			b1 = new StringBuffer(pa.getPreThoroughfareType());
			b1.append(" ");
			b1.append(OriginalMain);
		};

		if (b1 != null)
			pa.setOriginalMain(b1.toString());
		else
			pa.setOriginalMain (OriginalMain);
	};

	return buf.toString();
};


/**
 * Post types after which checkParsing treats a lone house number as the street name.
 */
private boolean isNumericType(String type)
{
	if(type.equals("ST")||type.equals("AVE")||type.equals("BLVD")||type.equals("BYP"))
		return true;
	else
		return false;
};

/**
 * True for digits followed by ST, ND, RD or TH with at least one digit and at most one trailing
 * non-alphanumeric character, e.g. 1ST and 42ND. pass but ND and 42nd do not.
 */
private boolean isNumericWithOrdinal (String str)
{
	char c1, c2;
    
	if (str != null && str.length() != 0)
	{
		int len = str.length();
        	if (!Character.isLetterOrDigit(str.charAt(str.length()-1)))  
			len--;
		
		if (len > 2)
		{
			for (int i=0; i<len-2; i++)
				if (!Character.isDigit(str.charAt(i)))
					return false;
		}
		else return false;	
		
		c1 = str.charAt(len-2);
		c2 = str.charAt(len-1);

		
		if (c1 == 'S' && c2 == 'T')
			return true;
		if (c1 == 'N' && c2 == 'D')
			return true;
		if (c1 == 'R' && c2 == 'D')
			return true;
		if (c1 == 'T' && c2 == 'H')
			return true;
	};
	return false;
};

};
