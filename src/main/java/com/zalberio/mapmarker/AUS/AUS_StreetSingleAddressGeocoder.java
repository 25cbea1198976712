package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.parser.AUS_Directionals;
import com.zalberio.mapmarker.AUS.parser.AUS_ParseMainAddressRule;
import com.zalberio.mapmarker.AUS.parser.AUS_ThoroughfareTypes;
import com.zalberio.mapmarker.AUS.parser.AUS_UnitTypes;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.IScoringHelper;
import com.zalberio.mapmarker.core.address.CoreStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IResettableStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.parser.CoreParser;
import com.zalberio.mapmarker.utils.EnglishVerbalNumber;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * The street single address geocoder for AUS locale.
 */
public class AUS_StreetSingleAddressGeocoder implements IResettableStreetSingleAddressGeocoder {
	/**
	 * The core street single address geocoder.
	 */
	private final IStreetSingleAddressGeocoder m_coreStreetSingleAddressGeocoder;
	
	/**
	 * The handler used in the geocoder for AUS locale.
	 */
	private IHandler m_handler;
	
	/**
	 * A scoring handler containing the scoring helper.
	 */
	private IScoringHelper m_scoringHandler;
	
	/**
	 * Whether to reset searchParsedAddress or not.
	 */
	private boolean m_resetSearchParsedAddress;
	
	/**
	 * Whether to reset parsedAddress or not.
	 */
	private boolean m_resetParsedAddress;
	
	/**
	 * The parsed address saved and reset later.
	 */
	private Address m_savedParsedAddress = null;
	
	/**
	 * The original parsed address.
	 * Restored when the retry cases are reset. 
	 */
	Address m_originalParsedAddress; 
	
	/** Current retry case. */
	private int _currentCase = 0;
	
	/** Whether the custom constraints set by the previous case must be removed. */
	private boolean _resetConstraints;
	

    /**
     * Constructor for class AUS_StreetSingleAddressGeocoder.
     *
     * @param handler
     *                 A handler used in the geocoder for AUS locale.
     */
    public AUS_StreetSingleAddressGeocoder(IHandler handler) {
    	// Candidate list merging and duplicate removal are passed on to the core geocoder.
    	m_coreStreetSingleAddressGeocoder = new CoreStreetSingleAddressGeocoder();
    	m_handler = handler;
    	// The handler must also implement ICoreStreetGeocoder; otherwise this cast throws
    	// ClassCastException.
    	m_scoringHandler = ((ICoreStreetGeocoder) handler).getScoringHelper();
    }
    	
	/**
	 * This method geneates a new case.
	 * 
	 * @param constraints
	 * 			The postal search constraints to be applied to this execution 
	 * 
	 * @return
	 * 			Whether a new case in the retry was generated or not.
	 */
	public boolean generateNewCase(IConstraints constraints) throws MapMarkerInternalException{
	
		// The first call snapshots the handler's parsed address; resetRetrys restores both the
		// parsed and the search-parsed address from this copy, so it must be taken before any case
		// rewrites them.
		if (m_originalParsedAddress == null) m_originalParsedAddress = m_scoringHandler.makeParsedAddressCopy(m_handler.getParsedAddress());	
		boolean tryAgain = false;		
		AUS_Constraints ausConstraints = (AUS_Constraints) constraints;
		// A missing POBOX_MATCH_IN_PROGRESS value counts as false. While a PO box match is
		// running, every address-rewriting case below is skipped.
		boolean matchingPOBox = Boolean.valueOf(constraints.getCustomString("POBOX_MATCH_IN_PROGRESS", "false")); 
		
		boolean wasPlacenameOnlySearch = false;
		
		// Custom objects set by the previous case are cleared before a new case is chosen, so each
		// retry uses only its own constraint. wasPlacenameOnlySearch is read before the removal
		// because the check below needs it.
		if (_resetConstraints)
		{
			wasPlacenameOnlySearch = constraints.getCustomObject(
				"search.placename.only") != null;
			
			// clean up from the previous run
			constraints.removeCustomObject("KEY_AUS_ALTERNATE_SOUNDEX_CODES");
			constraints.removeCustomObject("search.placename.only");
			_resetConstraints = false;
		}	
		
		// When the strict first pass found no SACS and the previous case was not the
		// placename-only search, the remaining cases are skipped. The retry state is reset and
		// true is returned, so the caller runs the vanilla pass. After a placename-only retry this
		// check waits until the next call.
		if (!wasPlacenameOnlySearch && !ausConstraints.foundSacs() && ausConstraints.isStrictFirstPass())
		{
			// we transitioned from the first pass to the vanilla pass.
			// perform bookkeeping in this method.
			ausConstraints.setStrictFirstPass(false);
			resetRetrys();
			return true;
		}
		
		boolean exactStreet = false;
		
		// exactStreet is read only in case 0. Later cases can change isMustMatchMainAddress, and a
		// call that starts past case 0 leaves exactStreet false, so the soundex and digit-split
		// retries are not blocked there.
		if (_currentCase == 0)
		{
			// only do this in the first case since each case can alter mustmatchmainaddress. 
			exactStreet = constraints.isMustMatchMainAddress();
		}
		
		// Before building the next case, the parsed address that the previous case replaced is put
		// back. Case 31 is the exception: it also replaced the search-parsed address with a fresh
		// parse.
		if(m_resetParsedAddress){
			m_handler.setParsedAddress(m_savedParsedAddress);
			m_resetParsedAddress = false;
		}	
		// The search-parsed address is rebuilt from the parsed address restored above. Each case
		// therefore starts from the unmodified parse, not from the previous case's edits, which
		// are discarded.
		if(m_resetSearchParsedAddress){
			((ICoreStreetGeocoder) m_handler).setSearchParsedAddress(m_scoringHandler.makeParsedAddressCopy(m_handler.getParsedAddress()));
			m_resetSearchParsedAddress = false;
		}	
	
		Address spa = ((ICoreStreetGeocoder) m_handler).getSearchParsedAddress();
		
		// The cases fall through on purpose. Each case increments _currentCase before testing its
		// condition. A case that applies returns true, and the next call resumes at the following
		// case. A case that does not apply falls into the next one within the same call.
		switch(_currentCase) {
	        case 0:
	        
	            _currentCase++; // immediately pass this case again if returning
                                // true in the next case
                                
                // If the address has a place name, retry with a
                // placeName only search
                if (!matchingPOBox && spa.getMainAddress() != null 
                        && spa.getPlaceName() != null
                        && spa.getPlaceName().length() > 0)
                {
                    _resetConstraints = true;
                    constraints
                            .setCustomObject("search.placename.only",
                                    Boolean.TRUE);
                    tryAgain = true;
                    return tryAgain;
                }
	        
	        case 1:
	        
	            _currentCase++; // immediately pass this case again if returning
                                // true in the next case

                // retry with an alternate soundex code mask
                if (!matchingPOBox && !exactStreet)
                {
                    _resetConstraints = true;
                    constraints
                        .setCustomObject("KEY_AUS_ALTERNATE_SOUNDEX_CODES",
                        new Integer(32));
                    tryAgain = true;
                    return tryAgain;
                }
	        
	        case 2:
            
                _currentCase++; // immediately pass this case again if returning
                                // true in the next case

                // retry with an alternate soundex code mask
                if (!matchingPOBox && !exactStreet)
                {
                    _resetConstraints = true;
                    constraints
                        .setCustomObject("KEY_AUS_ALTERNATE_SOUNDEX_CODES",
                        new Integer(1));
                    tryAgain = true;
                    return tryAgain;
                }
                
	        case 3:
            
                _currentCase++; // immediately pass this case again if returning
                                // true in the next case

                // retry with an alternate soundex code mask
                if (!matchingPOBox && !exactStreet)
                {
                    _resetConstraints = true;
                    constraints
                        .setCustomObject("KEY_AUS_ALTERNATE_SOUNDEX_CODES",
                        new Integer(16));
                    tryAgain = true;
                    return tryAgain;
                }
                
	        case 4:
            
                _currentCase++; // immediately pass this case again if returning
                                // true in the next case

                // retry with an alternate soundex code mask
                if (!matchingPOBox && !exactStreet)
                {
                    _resetConstraints = true;
                    constraints
                        .setCustomObject("KEY_AUS_ALTERNATE_SOUNDEX_CODES",
                        new Integer(8));
                    tryAgain = true;
                    return tryAgain;
                } 

	        case 5:
            
                _currentCase++; // immediately pass this case again if returning
                                // true in the next case

                // retry with an alternate soundex code mask
                if (!matchingPOBox && !exactStreet)
                {
                    _resetConstraints = true;
                    constraints
                        .setCustomObject("KEY_AUS_ALTERNATE_SOUNDEX_CODES",
                        new Integer(2));
                    tryAgain = true;
                    return tryAgain;
                }

	        case 6:
            
                _currentCase++; // immediately pass this case again if returning
                                // true in the next case

                // retry with an alternate soundex code mask
                if (!matchingPOBox && !exactStreet)
                {
                    _resetConstraints = true;
                    constraints
                        .setCustomObject("KEY_AUS_ALTERNATE_SOUNDEX_CODES",
                        new Integer(4));
                    tryAgain = true;
                    return tryAgain;
                }

	        case 7:
                {           
	            _currentCase++; // immediately pass this case again if
                                        // returning true in the next case

	            // If searched address has a secondary address, try
	            // searching with only the part with in
	            // front of the " AND "

	            int pos;
	            // Only the text before the first " AND " is kept, and pos must be greater than 0
	            // so the kept text is not empty. For example, "SMITH ST AND JONES RD" becomes main
	            // "SMITH" with the post type set to the preferred name of "ST".
	            if ( (!matchingPOBox) && (!constraints.isMustMatchMainAddress()) &&
	                (spa.getMainAddress() != null) &&
	                ((pos = spa.getMainAddress().indexOf(" AND ")) > 0))
	            {
	                String buf = spa.getMainAddress().substring(0,
	                    pos);
	                StringWithTokens toks = new StringWithTokens(buf);
	                String type = AUS_ThoroughfareTypes.lookupPreferredName(
	                        toks.getLastToken ());
	                if (type != null)
	                {
	                    spa.setPostThoroughfareType(type);
	                    toks.removeLast();
	                }
	                spa.setMainAddress(toks.toString());
	                m_resetSearchParsedAddress = true;								
					// A copy of the current parsed address is saved so the next call can restore
					// it. The handler then searches with a copy of the changed search address, so
					// later edits to spa do not reach it.
					Address pa = m_handler.getParsedAddress();
					m_savedParsedAddress = new AUS_ParsedAddress(pa);
	                m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));								
					m_resetParsedAddress = true;
	                tryAgain = true;
	                return tryAgain;
	                } // pos
                }
                
            case 8:
                {                
                _currentCase++; // immediately pass this case again if
                                // returning true in the next case	                  

                // If the main address contains a street type after its
                // first word, cut the main address at that word and use
                // the word as the street type.
                
                // For single line input, areaName3 must be present,
                // which implies that the address is confused
                // between street address and areaName3.

				String singleLineInput = constraints.getCustomString("ORIGINAL_SINGLE_LINE");
				String type = null;
				
                // Without single-line input, this runs whenever no PO box match is in progress.
                // With single-line input, it also needs areaName3, a main address and a post type,
                // and the main address must not be required to match.
                if ((!matchingPOBox && singleLineInput == null) || (singleLineInput != null && spa.getAreaName3() != null && !constraints.isMustMatchMainAddress() && spa.getMainAddress() != null 				       && spa.getPostThoroughfareType() != null))
                {
                    StringWithTokens tokens = new StringWithTokens(
                        spa.getMainAddress());

                    boolean found = false;

					int index = 0;
					// The first token is never taken as the street type. At the first type word
					// after it, that word and everything after it are dropped. For example, "KING
					// ST MALL" becomes main "KING" with post type "ST".
					while(!found && index < tokens.size())
					{
	                    String tok = tokens.getToken(index);
	                    
	                    type = AUS_ThoroughfareTypes
	                            .lookupPreferredName(tok);
	                    if (type != null && index != 0)
	                    {
	                        // we found a street type
	                        found = true;

	                        int idx = index;

	                        while (idx < tokens.size())
	                            tokens.remove(idx);
	                    }
	                    else
	                        index++;
	                }
                    
                    if (found)
                    {
                        spa.setMainAddress(tokens.toString());
                        // The street type is moved into the post position, so any pre-type from
                        // the parse is cleared.
                        spa.setPreThoroughfareType(null);
                        spa.setPostThoroughfareType(type);
                        m_resetSearchParsedAddress = true;								
						Address pa = m_handler.getParsedAddress();
						m_savedParsedAddress = new AUS_ParsedAddress(pa);
	                	m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));								
						m_resetParsedAddress = true;
	                    tryAgain = true;
	                    return tryAgain;
	                }
	            }
                } // found
                
            case 9:
            
            
				
	
                _currentCase++; // immediately pass this case again if
                                        // returning true in the next case

	            // if searched address has a form of "buildingtype
	            // name" (e.g. TEMPLE BAPTIST) then try searching
	            // with name only
	            if ((!matchingPOBox) && (spa.getMainAddress() != null) &&
	                (spa.getGenericField2() != null) &&
	                (spa.getPostThoroughfareType() != null))
	            {
	                String stTypeProperName = AUS_ThoroughfareTypes.lookupProperName(spa.getPostThoroughfareType());
	                
	                // Runs only when the post type's proper name is a building type. genericField2
	                // is searched as the street, and the old main address plus the type name are
	                // kept in genericField2.
	                if(AUS_ParseMainAddressRule.isBuildingType(stTypeProperName)){
	                
	                	String mainAddress = spa.getMainAddress();
																		
						spa.setMainAddress(spa.getGenericField2());
						spa.setPostThoroughfareType(null);
						spa.setGenericField2(null);
												
						// The formatted address is built from spa after the swap, then the street
						// fields are cleared, and rule 1 reparses it. This order matters: clearing
						// first would lose the fields that go into the formatted text.
						String newMainAddress = AUS_AddressUtils.getFormattedStreetAddress(spa, true, false);
				
						AUS_AddressUtils.cleanStreetItemsFromAddress(spa);
				
						spa.setMainAddress(newMainAddress);
				
						((CoreParser)((CoreHandler) m_handler).getParser()).reparseByIndividualRule(1, spa, constraints);
						
						StringBuffer buf = new StringBuffer();
						buf.append(mainAddress);
						buf.append(' ');
						buf.append(stTypeProperName);
						
						spa.setGenericField2(buf.toString());
						m_resetSearchParsedAddress = true;												
						Address pa = m_handler.getParsedAddress();
						m_savedParsedAddress = new AUS_ParsedAddress(pa);
						m_resetParsedAddress = true;
						m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));								
						tryAgain = true;
						return tryAgain;
				}
				}


            case 10:
                _currentCase++; // immediately pass this case again if
                                // returning true in the next case

                // if searched address has words : building_name and building_type
                // => search only for the part which contains building_name
                // examples of buildingtype - CENTER, BUILDING, APARTMENT
                if ((!matchingPOBox) && (spa.getMainAddress() != null) &&
                    (spa.getGenericField2() != null) &&
                    (spa.getPostThoroughfareType() == null))
                {
                
                	String mainAddress = spa.getMainAddress();
                	int lastSpaceIndex = mainAddress.lastIndexOf(' ');
                	
                	// lastSpaceIndex should be greater than 0 and less than (string length - 1) for atleast one more word in that string                	
                	if (lastSpaceIndex > 0 && lastSpaceIndex < (mainAddress.length() - 1) && AUS_ParseMainAddressRule.isBuildingType(mainAddress.substring(lastSpaceIndex + 1))) {
						
						spa.setMainAddress(spa.getGenericField2());						
						spa.setGenericField2(null);						
												
						String newMainAddress = AUS_AddressUtils.getFormattedStreetAddress(spa, true, false);
						
						AUS_AddressUtils.cleanStreetItemsFromAddress(spa);
						
						spa.setMainAddress(newMainAddress);
						
						((CoreParser)((CoreHandler) m_handler).getParser()).reparseByIndividualRule(1, spa, constraints);
						
						// The building text is kept in genericField2 after the reparse, so it
						// remains available during scoring.
						spa.setGenericField2(mainAddress);
						m_resetSearchParsedAddress = true;								
						Address pa = m_handler.getParsedAddress();
						m_savedParsedAddress = new AUS_ParsedAddress(pa);
						m_resetParsedAddress = true;
						m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));								
						tryAgain = true;
						return tryAgain;
					}
                }
            
            case 11:
            
                _currentCase++;
                

                // If we have some street type info, combine the
                // street
                // with the street type

                if ((!matchingPOBox) && (spa.getMainAddress() != null)
                        && (spa.getPostThoroughfareType() != null))
                {
                        // The street type's proper name is joined to the main address and the post
                        // type is cleared, for example "KING" with post "ST" becomes "KING <proper
                        // name>".
                        StringBuffer buf = new StringBuffer(spa
                                .getMainAddress());

                        buf.append(' ');

                        buf.append(AUS_ThoroughfareTypes
                                .lookupProperName(spa
                                        .getPostThoroughfareType()));

                        spa.setMainAddress(buf.toString());
                        
                        spa.setPostThoroughfareType(null);
						m_resetSearchParsedAddress = true;								
						Address pa = m_handler.getParsedAddress();
						m_savedParsedAddress = new AUS_ParsedAddress(pa);
						m_resetParsedAddress = true;
						m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));								
						tryAgain = true;
						return tryAgain;
				}
            
            
            
            
            
            case 12:
            
                _currentCase++;
                

                // Sometimes the address number is glued to the first
                // word of the main address. Split the leading digits off
                // and use them as the address number.

                if ((!matchingPOBox) && (spa.getMainAddress() != null) && !exactStreet && StringUtils.isEmpty(spa.getAddressNumber()))
                {
                        StringWithTokens tokens = new StringWithTokens(spa
                                .getMainAddress(), " ");
                                
                        String firstToken = tokens.getFirstToken();
                        
                        // Leading digits are split from the first word only when non-digits follow
                        // them. For example, "12A SMITH" becomes number "12" and main "A SMITH".
                        // An all-digit word such as "12" gives index == length and is left as it
                        // is.
                        if (( tokens.size() > 0) && firstToken.length() != 0 && Character.isDigit(firstToken.charAt(0)))
                        {
                        	int index;
							
							for (index = 0; (index < firstToken.length()) &&  Character.isDigit(firstToken.charAt(index)); ++index) { }
							
							if (index != 0 && index < firstToken.length())
							{
                            	spa.setAddressNumber(firstToken.substring(0, index));

                            	tokens.removeFirst();

                            	tokens.insert(0, firstToken.substring(index));

                            	spa.setMainAddress(tokens.toStringWithSep(' '));

                            	m_resetSearchParsedAddress = true;								
                            	Address pa = m_handler.getParsedAddress();
                            	m_savedParsedAddress = new AUS_ParsedAddress(pa);
                            	m_resetParsedAddress = true;
                            	m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));								
                            	tryAgain = true;
                            	return tryAgain;
                        } // i
                        }
                }

	        case 13:

                _currentCase++;

                // If we have an address number but no street type and the main address is itself a street type,
                // the address number may be the street name, just invert things

                if ((!matchingPOBox) && (spa.getMainAddress() != null) && StringUtils.isEmpty(spa.getPostThoroughfareType())
                    && StringUtils.isEmpty(spa.getPreAddress()) && StringUtils.isEmpty(spa.getGenericField2()) && !StringUtils.isEmpty(spa.getAddressNumber())
                    && AUS_ThoroughfareTypes.lookupType(spa.getMainAddress()) != null)
                {                
                	String oldMainStreet = spa.getMainAddress();
                	spa.setMainAddress(spa.getAddressNumber());                	
                	// If "LOT" is the unit type and the unit value is a valid house number, it becomes the new address number
                	if("LOT".equals(spa.getUnitType()) && AUS_ParseMainAddressRule.isValidHouseNumber(spa.getUnitValue()))
                	{
                		spa.setAddressNumber(spa.getUnitValue());
                		spa.setUnitValue(null);
                	}
                	else
                	{
                		spa.setAddressNumber((String)null);
                	}
					spa.setPostThoroughfareType(AUS_ThoroughfareTypes.lookupPreferredName(oldMainStreet));

                    m_resetSearchParsedAddress = true;
                    Address pa = m_handler.getParsedAddress();
                    m_savedParsedAddress = new AUS_ParsedAddress(pa);
                    m_resetParsedAddress = true;
                    m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
                    tryAgain = true;
                    return tryAgain;
                }

	        case 14:

                _currentCase++;

                // If the main address is the word "THE", move it to the pre address
                // and search for the street type as the street name

                if ((!matchingPOBox && !exactStreet) && (spa.getMainAddress() != null) && StringUtils.isEmpty(spa.getPreAddress())
                    && "THE".equals(spa.getMainAddress()) && StringUtils.isEmpty(spa.getPreThoroughfareType()) && !StringUtils.isEmpty(spa.getPostThoroughfareType()))                {
					spa.setPreAddress(spa.getMainAddress());
					spa.setMainAddress(AUS_ThoroughfareTypes.lookupProperName(spa.getPostThoroughfareType()));
					spa.setPostThoroughfareType(null);

                    m_resetSearchParsedAddress = true;
                    Address pa = m_handler.getParsedAddress();
                    m_savedParsedAddress = new AUS_ParsedAddress(pa);
                    m_resetParsedAddress = true;
                    m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
                    tryAgain = true;
                    return tryAgain;
                }

	        case 15:

                _currentCase++;

                // If we have an address number and the mainAddress starts with an address number....
                // Split tokens holding a unit type and value together and reparse the address

                if ((!matchingPOBox) && (!StringUtils.isEmpty(spa.getMainAddress())) && !StringUtils.isEmpty(spa.getAddressNumber()))
                {
                	boolean bChanged = false;
                    StringWithTokens tokens = new StringWithTokens(spa.getMainAddress(), " ");
                    // The address number is put back in front of the main address. Every token
                    // that joins a unit type and value is split in two. The index skips past the
                    // inserted value so it is not split again.
                    if(AUS_ParseMainAddressRule.isValidHouseNumber(tokens.getFirstToken())){
                    
                    	tokens.insert(0, spa.getAddressNumber());
                    
						String[] values;
						for(int index=0;index<tokens.size();index++){
							values = AUS_UnitTypes.separateUnitTypeAndValue(tokens.getToken(index));
							if(values != null){
								tokens.remove(index);
								tokens.insert(index, values[0]);
								tokens.insert(++index, values[1]);
								bChanged = true;
							}
						}
						if(bChanged){
							spa.setAddressNumber((String)null);
							spa.setMainAddress(tokens.toStringWithSep(' '));

							// Runs only when a token was split. The text is rebuilt and reparsed
							// with rule 1 so the unit fields get filled from the new tokens.
							String newMainAddress = AUS_AddressUtils.getFormattedStreetAddress(spa, true, false);
				
							AUS_AddressUtils.cleanStreetItemsFromAddress(spa);
				
							spa.setMainAddress(newMainAddress);
				
							((CoreParser)((CoreHandler) m_handler).getParser()).reparseByIndividualRule(1, spa, constraints);

							m_resetSearchParsedAddress = true;
							Address pa = m_handler.getParsedAddress();
							m_savedParsedAddress = new AUS_ParsedAddress(pa);
							m_resetParsedAddress = true;
							m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
							tryAgain = true;
							return tryAgain;
						}			
					}
                }


	        case 16:

                _currentCase++;

                // If we dont have anything in genericField2 and we have a street type try what comes after the street name
                // Try to find a street type in the main address
                if ((!matchingPOBox) && (spa.getMainAddress() != null) && StringUtils.isEmpty(spa.getGenericField2())
                    && spa.getPostThoroughfareType() != null)                {
                	boolean bFoundNewStreetType = false;
                	int indexForNewStreetType = Integer.MAX_VALUE;
                	
                    StringWithTokens tokens = new StringWithTokens(spa.getMainAddress(), " ");
                    // The search runs from the end for the last street-type word. Index 0 counts
                    // only when there is a pre-directional; then the directional's full name
                    // becomes the street and the word becomes the type.
                    for (int index = tokens.size() - 1; index >= 0; index--){
                        if (AUS_ThoroughfareTypes.lookupType(tokens.getToken(index)) != null && (index != 0 || !StringUtils.isEmpty(spa.getPreDirectional()))){
                        	bFoundNewStreetType =  true;
                        	indexForNewStreetType = index;
                        	break;
                        }
                    }

					if(bFoundNewStreetType){
						boolean bContinue = false;
						if(indexForNewStreetType == 0){
							if(!StringUtils.isEmpty(spa.getPreDirectional())){
								spa.setPostThoroughfareType(AUS_ThoroughfareTypes.lookupPreferredName(tokens.getFirstToken()));
                        		spa.setMainAddress(AUS_Directionals.getFullName(spa.getPreDirectional()));
                        		spa.setPreDirectional(null);
								bContinue = true;
							}
						}else{
							// delta is the number of tokens after the type word. For example, with
							// 4 tokens and the type at index 1, delta is 2; those 2 tokens are
							// removed and then the type word itself.
							int delta  = tokens.size() - indexForNewStreetType - 1;
                        	for(int count = 0;count < delta;count++){
								tokens.removeLast();
							}
                        	spa.setPostThoroughfareType(AUS_ThoroughfareTypes.lookupPreferredName(tokens.getLastToken()));
                        	tokens.removeLast();
                        	spa.setMainAddress(tokens.toStringWithSep(' '));
							bContinue = true;
						}
						
						if(bContinue){

                        	m_resetSearchParsedAddress = true;
                        	Address pa = m_handler.getParsedAddress();
                        	m_savedParsedAddress = new AUS_ParsedAddress(pa);
                        	m_resetParsedAddress = true;
                        	m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
                        	tryAgain = true;
                        	return tryAgain;
                        }
					}                    
                }

	        case 17:

                _currentCase++;

                // If we dont have anything in genericField2 and we have a street type try what comes after the street name
                // Drop the main address words up to and including a street type found after the first word
                if ((!matchingPOBox) && (spa.getMainAddress() != null) && StringUtils.isEmpty(spa.getGenericField2())
                    && spa.getPostThoroughfareType() != null)
                {
                	boolean bFoundNewStreetType = false;
                	int indexForNewStreetType = Integer.MIN_VALUE;
                	
                    StringWithTokens tokens = new StringWithTokens(spa.getMainAddress(), " ");
                    for (int index = tokens.size() - 1; index >= 0; index--)
                    {
                        // Index 0 is never chosen, so at least one word is always dropped. The
                        // type word and every word before it are removed, for example "OLD MILL RD
                        // BRIDGE" becomes "BRIDGE".
                        if (AUS_ThoroughfareTypes.lookupType(tokens.getToken(index)) != null && index != 0)
                        {
                        	bFoundNewStreetType =  true;
                        	indexForNewStreetType = index;
                        	break;
                        }
                            
                    }
                    
                    if(bFoundNewStreetType){
                        
                        for(int count = 0;count <= indexForNewStreetType;count++){
							tokens.removeFirst();                        
                        }
                        
                        spa.setMainAddress(tokens.toStringWithSep(' '));
						
                        m_resetSearchParsedAddress = true;
                        Address pa = m_handler.getParsedAddress();
                        m_savedParsedAddress = new AUS_ParsedAddress(pa);
                        m_resetParsedAddress = true;
                        m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
                        tryAgain = true;
                        return tryAgain;
					}                    
                }

	        case 18:

                _currentCase++;

                // If we dont have anything in genericField2 try what comes after the main address number
                // Find an address number in the main address that is not its last word
                // and use it as the new address number.
                if ((!matchingPOBox) && (spa.getMainAddress() != null) && StringUtils.isEmpty(spa.getGenericField2())
                    && !StringUtils.isEmpty(spa.getAddressNumber()))
                {
                	boolean bFoundNewHouseNumber = false;
                	int indexForNewHouseNumber = Integer.MIN_VALUE;
                	
                    StringWithTokens tokens = new StringWithTokens(spa.getMainAddress(), " ");
                    for (int index = tokens.size() - 1; index >= 0; index--)
                    {
                    	boolean isValidHouseNumber = AUS_ParseMainAddressRule.isValidHouseNumber(tokens.getToken(index)) || AUS_ParseMainAddressRule.isValidHouseNumberRange(tokens.getToken(index));
                    	
                        // The last word is excluded, so a street name still follows the new
                        // number. The words before the chosen number are dropped, and the number
                        // replaces the current address number.
                        if (isValidHouseNumber && (index != tokens.size() - 1))
                        {
                        	bFoundNewHouseNumber =  true;
                        	indexForNewHouseNumber = index;
                        	break;
                        }
                            
                    }

                    if(bFoundNewHouseNumber){
                    
                    	for(int count = 0;count < indexForNewHouseNumber;count++){
							tokens.removeFirst();                        
                        }
                    
                    	spa.setAddressNumber(tokens.getFirstToken());
                    	tokens.removeFirst();
                    
						spa.setMainAddress(tokens.toStringWithSep(' '));
					
						m_resetSearchParsedAddress = true;
                        Address pa = m_handler.getParsedAddress();
                        m_savedParsedAddress = new AUS_ParsedAddress(pa);
						m_resetParsedAddress = true;
						m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
						tryAgain = true;
						return tryAgain;
					}						                                        
               	}

            case 19:
                _currentCase++; // immediately pass this case again if
                                // returning true in the next case

                // If the main address starts with a single letter word,
                // append that letter to a purely numeric address number

                ParsedNumber number = spa.getParsedAddressNumber();

                if ((!matchingPOBox) && number != null && number.isPureNumeric())
                {
                	String currentMainAddress = spa.getMainAddress();
                	
                	if(!StringUtils.isEmpty(currentMainAddress) && currentMainAddress.length() > 1){
                		if(!Character.isDigit(currentMainAddress.charAt(0))){
                			// A single letter before the first space is joined to a pure numeric
                			// number, for example "12" with "B SMITH" becomes "12B" with "SMITH".
                			// A main address that starts with a digit is not changed.
                			if(currentMainAddress.indexOf(" ") == 1){
                				StringBuffer numberBuffer = new StringBuffer(number.getCombinedAddressNumber());
                				numberBuffer.append(currentMainAddress.charAt(0));
								ParsedNumber newNumber = new ParsedNumber(numberBuffer.toString());
                				spa.setMainAddress(currentMainAddress.substring(2));
								spa.setAddressNumber(newNumber);
								m_resetSearchParsedAddress = true;
								Address pa =  m_handler.getParsedAddress();
								m_savedParsedAddress = new AUS_ParsedAddress(pa);
								m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
								m_resetParsedAddress = true;
								tryAgain = true;
								return tryAgain;
                			}
                		}
                	}               	
                }
            case 20:
                _currentCase++;

                // Swap each directional in the main address between
                // its full name and its abbreviation

                if ((!matchingPOBox) && (spa.getMainAddress() != null))
                {

                        StringWithTokens tokens = new StringWithTokens(spa
                                .getMainAddress(), " ");
                                
                        boolean bContinue = false; 
                        
                        // Every directional word is switched between its full name and its
                        // abbreviation. This applies only when the main address has more than one
                        // word, so a one-word street that is itself a directional is left as it
                        // is.
                        if (tokens.size() > 1) {
                        	for(int index = 0;index < tokens.size();index++){
                        		String token = tokens.getToken(index);
                        		AUS_Directionals.Directional dir = AUS_Directionals.getDirectional(token);
                        		if(dir != null){
                        			tokens.remove(index);
                        			if(dir.getFullName().equals(token))
                        				tokens.insert(index, dir.getAbbreviation());
                        			else
                        				tokens.insert(index, dir.getFullName());
                        			bContinue = true;
                        		}
                        	}
                        }
                        
                        if(bContinue){
                            spa.setMainAddress(tokens.toStringWithSep(' '));
                            m_resetSearchParsedAddress = true;
                            Address pa = m_handler.getParsedAddress();
                            m_savedParsedAddress = new AUS_ParsedAddress(pa);
                            m_resetParsedAddress = true;
                            m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
                            tryAgain = true;
                            return tryAgain;
                        }
                        
				}

            case 21:
                _currentCase++;

                // If we have a street type, try moving a trailing
                // directional from the main address to the post directional
                if ((!matchingPOBox) && (spa.getMainAddress() != null) && ! StringUtils.isEmpty(spa.getPostThoroughfareType())
                     && StringUtils.isEmpty(spa.getPostDirectional()))
                  {
                  	 StringWithTokens tokens = new StringWithTokens(spa.getMainAddress(), " ");
                     // A trailing directional moves to the post directional only when at least one
                     // other word remains as the street name.
                     boolean bContinue = (tokens.size() > 1) && AUS_Directionals.isDirection(tokens.getLastToken());
                     if(bContinue)
                     {
					     spa.setPostDirectional(tokens.getLastToken());
					     tokens.removeLast();
					     spa.setMainAddress(tokens.toStringWithSep(' '));
					     m_resetSearchParsedAddress = true;																
					     Address pa = m_handler.getParsedAddress();
					     m_savedParsedAddress = new AUS_ParsedAddress(pa);
					     m_resetParsedAddress = true;
					     m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));								
					     tryAgain =true;
					     return tryAgain;
					  }
				}

            case 22:
            
                _currentCase++;
                
                // Try to see if the directional is in the wrong position
                // A word parsed as the post directional may belong to the street name,
                // so append its full name to the main address
                
                if ((!matchingPOBox) && (spa.getMainAddress() != null) && !StringUtils.isEmpty(spa.getPostThoroughfareType())
                     && !StringUtils.isEmpty(spa.getPostDirectional()))                
                {
                        // Cases 22 and 23 try the post directional as part of the street name:
                        // first in full-name form, then in abbreviated form.
                        StringBuffer buf = new StringBuffer(spa.getMainAddress());

                        buf.append(' ');

                        buf.append(AUS_Directionals.getFullName(spa.getPostDirectional()));

                        spa.setPostDirectional(null);
                        spa.setMainAddress(buf.toString());
                        m_resetSearchParsedAddress = true;
                        Address pa = m_handler.getParsedAddress();
                        m_savedParsedAddress = new AUS_ParsedAddress(pa);
                        m_resetParsedAddress = true;
                        m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));								
                        tryAgain = true;
                        return tryAgain;
				}
				
            case 23:
            
                _currentCase++;
                
                // Try to see if the directional is in the wrong position
                // This situation happens when the direction is not a full word
                                
                if ((!matchingPOBox) && (spa.getMainAddress() != null) && !StringUtils.isEmpty(spa.getPostThoroughfareType())
                     && !StringUtils.isEmpty(spa.getPostDirectional()))                
                {
                	StringBuffer buf = new StringBuffer(spa.getMainAddress());
                	buf.append(' ');
                	buf.append(AUS_Directionals.getAbbreviation(spa.getPostDirectional()));
                	spa.setPostDirectional(null);
                	spa.setMainAddress(buf.toString());
                	m_resetSearchParsedAddress = true;
					Address pa = m_handler.getParsedAddress();
					m_savedParsedAddress = new AUS_ParsedAddress(pa);
					m_resetParsedAddress = true;
					m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));								
					tryAgain = true;
					return tryAgain;				
				}

            case 24:
            
                _currentCase++;
                
                // Try to see if part of the label is in parentheses. Strip it out
                if ((!matchingPOBox) && !constraints.isMustMatchInput() && !constraints.isMustMatchMainAddress() && (spa.getMainAddress() != null))                
                {
                	String mainAddress = spa.getMainAddress();
                	
                	int first = mainAddress.indexOf("(");
                	
                	if(first > 0){
                		
                		int last = mainAddress.lastIndexOf(")");
                		
                		if(last > first){
                			StringBuffer fixed = new StringBuffer(mainAddress.substring(0, first));
                			
                			if(last != mainAddress.length() - 1)
                				fixed.append(mainAddress.substring(last + 1));
							                			
                			spa.setMainAddress(fixed.toString().trim());
							m_resetSearchParsedAddress = true;
							Address pa = m_handler.getParsedAddress();
							m_savedParsedAddress = new AUS_ParsedAddress(pa);
							m_resetParsedAddress = true;
							m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
							tryAgain = true;
							return tryAgain;                			
                		}
					}               	
				}
				
			case 25:
				
				_currentCase++;
				
				// If the post direction and the city field are the same as in the original input,
				// add the city to the post direction
								
				
                if ((!matchingPOBox) && (!StringUtils.isEmpty(spa.getPostDirectional())) && !StringUtils.isEmpty(spa.getAreaName3()) && !StringUtils.isEmpty(constraints.getCustomString("ORIGINAL_SINGLE_LINE")))
                {
                	Address input = constraints.getHandler().getInputAddress();
                	//See if the city and directional line up
                	if(input.getMainAddress().endsWith(spa.getPostDirectional()) && input.getPostAddress()!= null && input.getPostAddress().startsWith(spa.getAreaName3())){
                	
                		//combine the direction and the city
                		StringBuilder sb = new StringBuilder(spa.getPostDirectional());
						sb.append(' ');
                		sb.append(spa.getAreaName3());
                		
                		spa.setAreaName3(sb.toString());
                		spa.setPostDirectional(null);

						m_resetSearchParsedAddress = true;
						Address pa = m_handler.getParsedAddress();
						m_savedParsedAddress = new AUS_ParsedAddress(pa);
						m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
						m_resetParsedAddress = true;
						tryAgain = true;
						return tryAgain;                		
                	}
                }
				
            case 26:
                _currentCase++;
                
                //  If there is an addressNumber and a unitValue that is a valid house number
                //  (with unit type "LOT" or no unit type), prepend the addressNumber to the main address
                //  and use the unitValue as the addressNumber.
                //  ... for example, addressNumber = "13", unitType = "LOT", unitValue = "89"
                //  ... becomes mainAddress = "13 <main address>", addressNumber = "89", unitValue = null
                
                if ((!matchingPOBox) && (!StringUtils.isEmpty(spa.getAddressNumber())) && !StringUtils.isEmpty(spa.getUnitValue()) && (("LOT".equals(spa.getUnitType())) ||  (StringUtils.isEmpty(spa.getUnitType())))
                	&& AUS_ParseMainAddressRule.isValidHouseNumber(spa.getUnitValue()))                
                {
                	StringBuilder updatedMainAddress = new StringBuilder(spa.getAddressNumber());
                	updatedMainAddress.append(' ');
                	updatedMainAddress.append(spa.getMainAddress());
                	spa.setMainAddress(updatedMainAddress.toString());

					spa.setAddressNumber(spa.getUnitValue());	
					spa.setUnitValue(null);
                 
                 
					m_resetSearchParsedAddress = true;
					Address pa = m_handler.getParsedAddress();
					m_savedParsedAddress = new AUS_ParsedAddress(pa);
					m_resetParsedAddress = true;
					m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
					tryAgain = true;
					return tryAgain;
				}
				
           case 27:
               {
                _currentCase++;
                
                //Sometimes the main address is a street type and the street name is a verbal number in genericField2.
                //We will attempt to convert the verbal number into digits and check for a match.

                
                AUS_ThoroughfareTypes.KeyInfo typeInfo = AUS_ThoroughfareTypes.lookupType(spa.getMainAddress());

                // typeInfo is looked up before the null check on the main address. The verbal
                // number in genericField2 is used only when converting it changes the text. The
                // type's proper name becomes the pre-address.
                if ((!matchingPOBox) && (typeInfo != null) && StringUtils.isEmpty(spa.getPostThoroughfareType()) &&
                StringUtils.isEmpty(spa.getPreThoroughfareType()) && !StringUtils.isEmpty(spa.getGenericField2()) && StringUtils.isEmpty(spa.getPreAddress())
                )                
                {
                	String genFld2AsNumber = EnglishVerbalNumber.convertVerbalToNumericStreetString(spa.getGenericField2());
                	if(!genFld2AsNumber.equals(spa.getGenericField2()))
                	{
						spa.setMainAddress(genFld2AsNumber);
						spa.setPreAddress(typeInfo.getProperTypeName());
						spa.setGenericField2(null);

						m_resetSearchParsedAddress = true;
						Address pa = m_handler.getParsedAddress();
						m_savedParsedAddress = new AUS_ParsedAddress(pa);
						m_resetParsedAddress = true;
						m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
						tryAgain = true;
						return tryAgain;
					}                 
               }
			  }

           case 28:

               _currentCase++;

            // Try combining the preAddress, main address and street type,
            // and drop a street type from areaName3
            if ((!matchingPOBox) && (spa.getPreAddress() != null) && (spa.getMainAddress() != null)
                    && (spa.getPostThoroughfareType() != null))
            {
                // The main address becomes "pre main type" in that order. Then only the last
                // street-type word in areaName3, if any, is removed.
                StringBuffer buf = new StringBuffer(spa.getPreAddress())
                                        .append(' ')
                                        .append(spa.getMainAddress());

                buf.append(' ');

                buf.append(AUS_ThoroughfareTypes.lookupProperName(spa.getPostThoroughfareType()));
                spa.setMainAddress(buf.toString());
                spa.setPostThoroughfareType(null);
                spa.setPreAddress(null);
                boolean bFoundStreetType = false;
                int indexForStreetType = 0;

                if (spa.getAreaName3() != null && spa.getAreaName3().trim().length() > 0)
                {
                    StringWithTokens tokens = new StringWithTokens(spa.getAreaName3(), " ");

                    for (int index = tokens.size() - 1; index >= 0; index--)
                    {
                        if (AUS_ThoroughfareTypes.lookupType(tokens.getToken(index)) != null)
                        {
                            bFoundStreetType = true;
                            indexForStreetType = index;
                            break;
                        }
                    }

                    if(bFoundStreetType)
                        tokens.remove(indexForStreetType);
                        
                    spa.setAreaName3(tokens.toString());    
                }
                m_resetSearchParsedAddress = true;
                Address pa = m_handler.getParsedAddress();
                m_savedParsedAddress = new AUS_ParsedAddress(pa);
                m_resetParsedAddress = true;
                m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
                tryAgain = true;
                return tryAgain;
			}               
               
            case 29: {
                _currentCase++;
                
                //Sometimes a direction is glued to a single-word street name.
                //Split the main address at the direction and use it as the pre directional.

                String[] basedirs = {"NORTH", "SOUTH", "EAST", "WEST"};
                String main = spa.getMainAddress(); 
                StringWithTokens toks = new StringWithTokens(main);
                // Runs only for a one-word main address. The first base direction that splits the
                // word becomes the pre-directional, and the text after it becomes the main
                // address.
                if(toks.size() == 1){
	                for (String dir : basedirs) {
	                    String[] splits = main.split(dir);
	                    if(splits.length > 1){
		                	spa.setPreDirectional(dir);
		                	spa.setMainAddress(splits[1]);
		                	m_resetSearchParsedAddress = true;
		                	Address pa = m_handler.getParsedAddress();
		                	m_savedParsedAddress = new AUS_ParsedAddress(pa);
		                	m_resetParsedAddress = true;
		                	m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
		                	return true;
	                    }
	                }
                }
            }
                
             case 30: {
                _currentCase++;

                //Some times a single line input has the postcode and locality getting parsed into the main part of locality.
                //Attempt to fix that.

                String main = spa.getMainAddress(); 
                // For single-line input with a postcode but no locality fields, a one-word main
                // address is treated as the locality and the pre-address as the street.
                if(constraints.getCustomString("ORIGINAL_SINGLE_LINE") != null && spa.getPreAddress() != null && main != null && spa.getPostCode1() != null && spa.getAreaName3() == null && spa.getAreaName4() == null){
                	//make sure main is one word
	                StringWithTokens toks = new StringWithTokens(main);
	                if(toks.size() == 1){
	                	spa.setAreaName3(main);
	                	spa.setMainAddress(spa.getPreAddress());
	                	spa.setPreAddress(null);
	                	m_resetSearchParsedAddress = true;
	                	Address pa = m_handler.getParsedAddress();
	                	m_savedParsedAddress = new AUS_ParsedAddress(pa);
	                	m_resetParsedAddress = true;
	                	m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
	                	return true;	                
	                }
	            }
	       	}
           
            case 31: {
                _currentCase++;

                //Some times a single line input has the city and the road getting parsed into the main part of locality and the part of the street name.
                //Attempt to fix that.
                String main = spa.getMainAddress(); 
                if(constraints.getCustomString("ORIGINAL_SINGLE_LINE") != null  && main != null && spa.getAreaName3() != null){
            		//The original main address needs more than one word and the original post address more than two.
	                //Move the words of the post address up to the first street type found from its third word on
	                //(or only its first word) to the main address and parse again.
	            	
	            	Address inAddr = new AUS_ParsedAddress(m_handler.getInputAddress());	
	            	
	            	String origMain = inAddr.getMainAddress();
	            	String origPostAddress = inAddr.getPostAddress();            	
	            	                	
	            	if(origMain != null && origPostAddress != null){
	                	StringWithTokens mainToks = new StringWithTokens(origMain);
	                	StringWithTokens llToks = new StringWithTokens(origPostAddress);
	                	
	                	// The new main address takes the post-address words up to the first street
	                	// type from the third word on. With no type it takes only the first word.
	                	// For example, with 5 words and a type at index 3, four words move.
	                	if(mainToks.size() > 1 && llToks.size() > 2){
	                		int typePos = 0;
	                		for(int i = 2; i < llToks.size(); i++){
		                		if(AUS_ThoroughfareTypes.lookupType(llToks.getToken(i)) != null){
		                			typePos = i;
		                			break;							
								}		                			
	                		}	                		
	                		StringBuilder newMain = new StringBuilder(origMain + " ");
	                		for(int i = 0; i <= typePos; i++){
	                			newMain.append(llToks.getFirstToken());
	                			newMain.append(" ");
	                			llToks.removeFirst();	                			
	                		} 
	                		
	                		Address newAddr = new AUS_ParsedAddress();
	                		newAddr.setMainAddress(newMain.toString().trim());
	                		newAddr.setPostAddress(llToks.toString());
	                		
	                		// The rebuilt address is parsed again. The first result replaces both
	                		// the search-parsed and parsed addresses, and each gets its own copy.
	                		Address[] parsed = ((CoreHandler)m_handler).getParser().parse(newAddr, constraints);
	                		
	                		AUS_ParsedAddress AUS_PA = (AUS_ParsedAddress)parsed[0];
	                		
		                	m_resetSearchParsedAddress = true;
		                	Address pa = m_handler.getParsedAddress();
		                	m_savedParsedAddress = new AUS_ParsedAddress(pa);
		                	m_resetParsedAddress = true;
		                	((CoreHandler)m_handler).setSearchParsedAddress(m_scoringHandler.makeParsedAddressCopy(AUS_PA));
		                	m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(AUS_PA));			
		                	return true;	                
	                	}                		              
	                }
	            }
                
            } 
                
     }
     
	
	
		// Once every case has been used up during the strict first pass, the cases are reset and
		// the whole sequence runs again once in the vanilla pass. On the vanilla pass this block
		// is skipped, so the method returns false and the retries end.
		if(ausConstraints.isStrictFirstPass())
		{
			// we transitioned from the first pass to the vanilla pass.
			// perform bookkeeping in this method.
			ausConstraints.setStrictFirstPass(false);
			resetRetrys();
			tryAgain = true;
		}
			
		return tryAgain;
	}
	

    /**
     * Restores the original parsed address and resets _currentCase, m_resetSearchParsedAddress,
     * m_resetParsedAddress, m_savedParsedAddress
     *
     */
    private void resetRetrys()
    {
        // Each side gets its own copy, so later edits to the search-parsed address do not change
        // the parsed address or the stored original.
        m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(m_originalParsedAddress));
        ((ICoreStreetGeocoder) m_handler).setSearchParsedAddress(m_scoringHandler.makeParsedAddressCopy(m_originalParsedAddress));
        // The next generateNewCase call starts again at case 0.
        _currentCase = 0;
        m_resetSearchParsedAddress = false;
        m_resetParsedAddress = false;
        m_savedParsedAddress = null;
    }
	
	/**
	 * This method resets the retry cases for the street single address geocoder.
	 * 
	 * @param constraints
	 * 			The constraints to be applied.
	 *
	 */
	public void resetRetryCases(IConstraints constraints){
		
		// m_savedParsedAddress holds the parsed address from before the latest case changed it.
		// That address becomes the new original, so the next reset restores it and not the first
		// snapshot.
		m_originalParsedAddress = m_scoringHandler.makeParsedAddressCopy(m_savedParsedAddress);
		resetRetrys();
	
	}
	
	/**
	 * Combines two lists of candidates.
	 * 
	 * @param savedCandidates
	 * 			The old saved list of candidates.
	 * @param newCandidates
	 * 			The new list of candidates to be added to the saved list.
	 */
	public void combineCandidateLists(List savedCandidates, List newCandidates){
	
		m_coreStreetSingleAddressGeocoder.combineCandidateLists(savedCandidates, newCandidates);
	
	}
	
	/**
	 * Removes duplicate candidates from the list of candidates.
	 * 
	 * @param candidates
	 * 			The list of candidates.
	 */
	public void removeDuplicateCandidates(List candidates){
	
		m_coreStreetSingleAddressGeocoder.removeDuplicateCandidates(candidates);
	
	}

    /**
     * Sets the current case number.
     * 
     * @param num The new case number.
     */
    protected void setCurrentCaseNumber(int num)
    {
        // This lets a caller start the retries at a chosen case, for example to skip the earlier
        // ones.
        _currentCase = num;
    }

    

}
