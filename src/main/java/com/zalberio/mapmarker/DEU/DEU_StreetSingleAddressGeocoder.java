package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.DEU.parser.DEU_Abbreviations;
import com.zalberio.mapmarker.DEU.parser.DEU_AddressTerm;
import com.zalberio.mapmarker.DEU.parser.DEU_ThoroughfareTypes;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.IScoringHelper;
import com.zalberio.mapmarker.core.address.CoreStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IResettableStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * This class implements the functionality required by the DEU Geocoder in order to
 * successfully geocode single-line addresses. When geocoding a single-line address, the
 * parsing of the address is ambiguous and requires a two-step process. The geocoder tries
 * one parsing of the input and if the results are not good, tries another parsing. This is
 * achieved through the use of the <code>IResettableStreetSingleAddressGeocoder</code>
 * interface and in particular the <code>generateNewCase</code> method.
 *
 * <p>
 *
 * This implementation attempts several variations of the input address in order to
 * achieve probable results.
 */
public class DEU_StreetSingleAddressGeocoder implements
		IStreetSingleAddressGeocoder, IResettableStreetSingleAddressGeocoder
{
	private Address m_savedParsedAddress;
	private Address m_savedSearchParsedAddress;
    
	/**
	 * Used to remove suspect constraints after we have re-run the geocoder 
	 * with different input. e.g. KEY_DEU_ALTERNATE_SOUNDEX
	 */
	protected boolean m_resetConstraints;
	///flag to enable scoring
	private boolean m_flag = false;
	
	
	///saves the original parsed address for scoring
	private Address m_OrigScoringAddress;
	
	/**
	 * The default street geocoder, which performs the actual geocode
	 */
	protected IStreetSingleAddressGeocoder m_coreStreetSingleAddressGeocoder;
	/**
	 * The handler that was set up when this object is constructed.
	 */
	protected CoreHandler m_handler;
	
	/**
	 * The scoring helper handler that is required.
	 */
	protected IScoringHelper m_scoringHandler;

	
	/**
	 * A integer tracking which "case" we are on. "Cases" here are really types
	 * of conversions done on an address to produce another address to try to 
	 * do a geocoding on. This will kick off subsequent conversions if geocoding
	 * results are still not acceptable.
	 */
	int m_currentCase = 0;
	
	String originalUnparsedInputStreet = null;
	
	/**
	 * Contains possible replacements for abbreviations in addresses 
	 */
	private List<String> abbreviationsIter = new ArrayList<String> ();


	/**
	 * Constructor for the DEU_StreetSingleAddressGeocoder.
	 * @param handler the active IHandler
	 */
	public DEU_StreetSingleAddressGeocoder(IHandler handler)
	{
		m_coreStreetSingleAddressGeocoder = new CoreStreetSingleAddressGeocoder();
		m_handler = (CoreHandler) handler;
		m_scoringHandler = ((ICoreStreetGeocoder) handler).getScoringHelper();
		if (m_scoringHandler == null)
		{
		}
		m_currentCase = 0;
	}


	/**
	 * @see com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder#removeDuplicateCandidates(List)
	 */
	public void removeDuplicateCandidates(List candidates)
	{
		m_coreStreetSingleAddressGeocoder.removeDuplicateCandidates(candidates);
	}
	
	/**
	 * Sets the parsed address for the search.
	 * 
	 * @param pa the parsed address to set
	 */
	
	public void setSearchParsedAddress(Address pa)
	{
		m_handler.setSearchParsedAddress(pa);
	}
	
	/**
	 * Sets the parsed address.
	 * 
	 * @param pa the parsed address to set
	 */
	public void setParsedAddress(Address pa)
	{
		m_handler.setParsedAddress(pa);
	}
	
	/**
	 * Returns the scoring handler.
	 * 
	 * @return the scoring handler
	 */
	public IScoringHelper getScoringHelper()
	{
		return m_scoringHandler;
	}


	/**
	 * Generate a new address case for the geocoder. The Geocoder
	 * runs through repeatedly if it cannot initially match a candidate 
	 * with an input. This allows for the original input to be changed to 
	 * get results found to be a better match than those returned by the
	 * dictionary.
	 * 
	 */
	public boolean generateNewCase(IConstraints constraints)
			throws MapMarkerInternalException
	{
		boolean tryAgain = false;
		DEU_Constraints deuConstraints = (DEU_Constraints) constraints;
		DebugLevel.getDebugLevel(1);

		Address pa = constraints.getHandler().getParsedAddress();
		Address searchParsedAddress = ((ICoreStreetGeocoder) deuConstraints.getHandler()).getSearchParsedAddress();
		


		if (m_resetConstraints)
		{
			// We have been around the loops once, and now need to reset
			// some constraints that may have been added in the mean time.

			// Strip out memory of alternative soundex error.
			deuConstraints.removeCustomObject("KEY_DEU_ALTERNATE_SOUNDEX_CODES");
			
			m_resetConstraints = false;
		}

		Address inputAddress = deuConstraints.getHandler().getInputAddress();
		
		boolean exactStreet = false;
		String mustMatchMainAddr = "";
		boolean matchingPOBox = new Boolean(constraints.getCustomString(
				"POBOX_MATCH_IN_PROGRESS", "false")).booleanValue();
		CoreHandler handler = (CoreHandler) deuConstraints.getHandler();
		List previousResultList = handler.getIntermediateMatchResults(); 
		
		int previousResultSize = (previousResultList == null) ? 0 : previousResultList.size();
		if(previousResultSize > 0 ){
			// Street offsets from earlier results are collected without duplicates under
			// KEY_STREETS_TO_REMOVE, so later passes can skip streets that were already returned.
			ArrayList previousStreetOffsets = (ArrayList) deuConstraints.getCustomObject("KEY_STREETS_TO_REMOVE");
			if(previousStreetOffsets == null){
				previousStreetOffsets = new ArrayList(previousResultSize);
			}
			for(int i = 0; i < previousResultSize; i++)
			{
				InternalCandidateAddress candAddr = (InternalCandidateAddress)previousResultList.get(i);
				Long streetOffset = new Long(candAddr.getStreetOffset());
				if(!previousStreetOffsets.contains(streetOffset)){
					previousStreetOffsets.add(streetOffset);
				}
			}
			deuConstraints.setCustomObject("KEY_STREETS_TO_REMOVE", previousStreetOffsets);
		}
		
		//First time through
		if (m_currentCase == 0)
		{
			mustMatchMainAddr = deuConstraints
					.getCustomString("MustMatchMainAddr");
			//Set if necessary
			deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
			
			// Both tests are for the same value: "TRUE", compared without case.
			if (mustMatchMainAddr != null
					&& (mustMatchMainAddr.equalsIgnoreCase("TRUE") || mustMatchMainAddr
							.equalsIgnoreCase("TRUE")))
			{
				exactStreet = true;
			}
			
			//save the unparsedinputstreet
			if (pa.getAdditionalFields() != null)
			{
				originalUnparsedInputStreet = (String)pa.getAdditionalFields().get("unparsed_input_street");
			}
			else
			{
				originalUnparsedInputStreet = null;
			}
			
			//save the one that has been parsed so far.
			m_savedParsedAddress = new AddressImpl(deuConstraints.getHandler()
					.getParsedAddress());
			m_savedSearchParsedAddress = new AddressImpl(((CoreHandler)deuConstraints.getHandler()).getSearchParsedAddress());
			
			
		}
		else //make sure constraints are set the way they were before
		{
			// Every later case starts again from the copies saved on the first call. Fresh copies
			// are used so that changes in a case do not reach the saved state.
			setSearchParsedAddress(new AddressImpl(m_savedSearchParsedAddress));
			setParsedAddress(new AddressImpl(m_savedParsedAddress));
		}

		
		switch (m_currentCase)
		{
			// Each case raises m_currentCase before it tests its condition. A case that does not
			// apply falls through into the next one, so a single call keeps going until some case
			// sets tryAgain and breaks.
			case 0:
				// This is first pass. 
				m_currentCase++; //Dont forget to increment!
				// If we have an input address that looks as follows:
				// [mainaddress] [number], [town], [postcode]..
				// then it may be worth trying to change the order of the components.
				if (deuConstraints.isSingleLineInput()
						&& constraints.getHandler().getParsedAddress().getAreaName1() != null
						&& constraints.getHandler().getParsedAddress().getPostCode1() != null)
				{
					String origAreaName3 = constraints.getHandler().getParsedAddress().getAreaName1();
					String origAreaName1 = constraints.getHandler().getParsedAddress().getAreaName3();
					// The values read on the two lines above are swapped on purpose: area name 3
					// goes to area name 1 and the reverse. Only the saved address is swapped, and
					// only when the value becoming area name 1 is present and at most 2 characters.
					if (origAreaName1 != null && origAreaName1.length() <= 2) //Swap if only last 2 characters.
					{
						m_savedParsedAddress.setAreaName3(origAreaName3);
						m_savedParsedAddress.setAreaName1(origAreaName1);
					}
					
					// The search address always gets the swapped pair, whether or not the saved
					// address was updated. The parsed address is then pointed at this same object,
					// so later changes to one show up in the other.
					searchParsedAddress.setAreaName3(origAreaName3);
					searchParsedAddress.setAreaName1(origAreaName1);
					setParsedAddress(searchParsedAddress);
					setSearchParsedAddress(searchParsedAddress);
					tryAgain=true;
					break;
				}
			// No break is written at the end of case 0's block, so when its condition fails,
			// control falls into this case within the same call.
			case 1:
			{
				//Single-line input: parse the input post address as main address (a five digit
				//token of it becomes the post code) and the input main address as post address
				m_currentCase++;
				if (!matchingPOBox && deuConstraints.isSingleLineInput())
				{
					String origMainAddress = deuConstraints.getHandler().getInputAddress().getMainAddress();
					String origPostAddress = deuConstraints.getHandler().getInputAddress().getPostAddress();
					if (!StringUtils.isEmpty(origMainAddress) && !StringUtils.isEmpty(origPostAddress))
					{
						// The tokenizer returns its delimiters as tokens. Spaces and dashes are
						// therefore kept in buf, so "12345 Ober-Dorf" becomes pc "12345" and a
						// main address of " Ober-Dorf", which is trimmed to "Ober-Dorf".
						StringTokenizer token = new StringTokenizer(origPostAddress, " -", true);
						LinkedList list = StringUtilities.tokensToList(token);
						StringBuffer buf = new StringBuffer();
						String temp = null;
						String pc = null;
						for (int i = 0; i < list.size(); i++)
						{
							temp = list.get(i).toString();
							// If more than one five-digit token exists, only the last one is kept
							// as the post code.
							if (StringUtils.isNumeric(temp) && temp.length() == 5)
							{
								pc = temp;
							}
							else
							{
								buf.append(temp);
							}
						}
						Address modifiedPa = new AddressImpl();
						modifiedPa.setMainAddress(buf.toString().trim());
						modifiedPa.setPostAddress(origMainAddress);
						Address newPa = null;
						try
						{
							// Only the first parse result is used; a ParserException simply skips
							// this case.
							newPa = ((ICoreParseHandler) deuConstraints.getHandler()).getParser().parse(modifiedPa, deuConstraints)[0];
						}
						catch (ParserException e)
						{
							newPa = null;
						}
						if (newPa != null)
						{
							newPa.setPostCode1(pc);
							// The house number from the first parse is carried over when the
							// swapped parse finds none.
							if (newPa.getAddressNumber() == null && pa.getAddressNumber() != null)
							{
								newPa.setAddressNumber(pa.getAddressNumber());
							}
							searchParsedAddress = newPa;
							setParsedAddress(newPa);
							setSearchParsedAddress(searchParsedAddress);
							tryAgain = true;
							break;
						}
					}
				}
			}
			case 2:
			{
				m_currentCase++;
				String sacMustMatchGeoAndPostal = deuConstraints.getCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL");
				if (sacMustMatchGeoAndPostal != null && sacMustMatchGeoAndPostal.equalsIgnoreCase("TRUE"))
				{
					deuConstraints.removeCustomObject("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL");
					deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
					tryAgain = true;
					break;
				}
			}
			case 3:
				//If the main address is a roman number, use Area Name 3 as main address instead
				m_currentCase++;
				if (!matchingPOBox && deuConstraints.isSingleLineInput()
						&& !StringUtils.isEmpty(searchParsedAddress.getMainAddress()))
				{
					// A return of 0 is taken to mean the main address is not a roman number.
					long number = DEU_AddressTerm.convertRomanToLong(searchParsedAddress.getMainAddress());
					if (number != 0L)
					{
						// Area name 3 becomes the street and both area names are cleared, so the
						// area no longer restricts the search. A lone pre thoroughfare type is
						// moved to the post position.
						searchParsedAddress.setMainAddress(searchParsedAddress.getAreaName3());
						searchParsedAddress.setAreaName3(null);
						searchParsedAddress.setAreaName1(null);
						if (StringUtils.isEmpty(searchParsedAddress.getPostThoroughfareType())
								&& !StringUtils.isEmpty(searchParsedAddress.getPreThoroughfareType()))
						{
							searchParsedAddress.setPostThoroughfareType(searchParsedAddress.getPreThoroughfareType());
							searchParsedAddress.setPreThoroughfareType(null);
						}
						setParsedAddress(searchParsedAddress);
						setSearchParsedAddress(searchParsedAddress);
						tryAgain = true;
						break;
					}
				}
			case 4:
			{
				//Post codes shorter than five digits get a leading zero
				m_currentCase++;
				String postcode = searchParsedAddress.getPostCode1();
				// This pads only once, so "1234" becomes "01234". A value that already starts with
				// '0', or one of 3 or fewer digits, is not padded up to 5 digits. An empty string
				// throws at charAt(0).
				if (postcode != null && postcode.length() < 5 && postcode.charAt(0) != '0')
				{
					postcode = '0' + postcode;
					searchParsedAddress.setPostCode1(postcode);
					setSearchParsedAddress(searchParsedAddress);
					shouldConsiderIgnoreSaclist(deuConstraints);
					tryAgain = true;
					// The saved parsed address is updated too, so the padded code survives the
					// restore at the start of every later case.
					m_savedParsedAddress.setPostCode1(postcode);
					break;
				}
			}
			// This case always applies and always breaks, so cases 6 and later can only be reached
			// on a later call.
			case 5:
				m_currentCase++;
				deuConstraints.setCustomObject("KEY_GEOBASE_FOR_AREA4", "true");
				shouldConsiderIgnoreSaclist(deuConstraints);
				tryAgain = true;
				break;
			case 6:
			{
				m_currentCase++;
				// A missing key gives a null string, which reads as false.
				boolean bStringKey = new Boolean(deuConstraints.getCustomString("KEY_GEOBASE_STRING_ONLY")).booleanValue();
				if (bStringKey)
				{
					deuConstraints.removeCustomObject("KEY_GEOBASE_STRING_ONLY");
					deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
					shouldConsiderIgnoreSaclist(deuConstraints);
					tryAgain = true;
					break;
				}
			}
			case 7:
				m_currentCase++;
				if (!matchingPOBox
						&& deuConstraints.isSingleLineInput()
						&& (!StringUtils.isEmpty(searchParsedAddress.getMainAddress()))
						&& (!StringUtils.isEmpty(searchParsedAddress.getAreaName3()))
						&& (!StringUtils.isEmpty(searchParsedAddress.getAreaName1())))
				{
					// The fields are rotated: area name 1 becomes the main address, area name 3
					// becomes the pre address, and the old main address becomes area name 3.
					String probableMainAddr = searchParsedAddress.getAreaName1();
					String probablePreAddr = searchParsedAddress.getAreaName3();
					String probableAN3 = searchParsedAddress.getMainAddress();
					searchParsedAddress.setMainAddress(probableMainAddr);
					searchParsedAddress.setPreAddress(probablePreAddr);
					searchParsedAddress.setAreaName3(probableAN3);
					setParsedAddress(searchParsedAddress);
					setSearchParsedAddress(searchParsedAddress);
					tryAgain = true;
					break;
				}
			case 8:
			{
				m_currentCase++;
				// This reads from pa, the parsed address as it was when this call began, not from
				// the address changed in the earlier cases.
				String oldMainAddress = pa.getMainAddress();
				String oldStreettype = pa.getPreThoroughfareType();
				
				//if the main address has digits and there is a PreThoroughfareType, use the type's proper name
				//as main address and the old main address as post address.
				if (!matchingPOBox && oldMainAddress!=null && oldStreettype!=null && StringUtilities.hasNumeric(oldMainAddress))
				{
					String newMainAddress = DEU_ThoroughfareTypes.lookupProperName(oldStreettype);
					if (newMainAddress!=null)
					{
						searchParsedAddress.setMainAddress(newMainAddress);
						searchParsedAddress.setPreThoroughfareType(null);
						searchParsedAddress.setPostAddress(oldMainAddress);
						deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
						
						shouldConsiderIgnoreSaclist(deuConstraints);
						tryAgain = true;
						setSearchParsedAddress(searchParsedAddress);
						break;
					}
					
				}
			}
			case 9:
				m_currentCase++;
				if (!matchingPOBox)
				{
						String preAddr = (searchParsedAddress.getPreAddress()==null?"":searchParsedAddress.getPreAddress().trim());
						
						// The pre address is re-parsed on its own as the street. The result is
						// used only if the parse finds a thoroughfare type.
						if (preAddr.length()!=0 && (searchParsedAddress.getPostThoroughfareType()==null || searchParsedAddress.getPreThoroughfareType()==null))
						{
							// Make a new parsed address to try:
							Address ura =  new AddressImpl(inputAddress);
							ura.setMainAddress(preAddr);
							Address newPa = null;
							try
							{
								newPa = ((ICoreParseHandler) deuConstraints.getHandler()).getParser().parse(ura, deuConstraints)[0];
							}
							catch (ParserException e)
							{
								newPa = null;
							}
							if (newPa == null || (newPa.getPostThoroughfareType()==null && newPa.getPreThoroughfareType()==null))
							{
							}
							else
							{
								//success: 
								if(StringUtilities.hasNumeric(searchParsedAddress.getMainAddress()) && searchParsedAddress.getAddressNumber()==null)
								{
									//set the first A.N to the second A.N(Main address insreted by system)
									//Set prefer to APD dictionary
									newPa.setAddressNumber(searchParsedAddress.getMainAddress());
									deuConstraints.setPreferAPDictionary(true);
									deuConstraints.setPreferSegmentDictionary(false);
								}
								else if(!DEU_AddressTerm.isDirectional(searchParsedAddress.getMainAddress()))
								{
									newPa.setPostAddress(searchParsedAddress.getMainAddress());
								}
								else
								{
									newPa.setPostDirectional(searchParsedAddress.getMainAddress());
								}
								if ( newPa.getAddressNumber()==null && searchParsedAddress.getAddressNumber()!=null)
								{
									newPa.setAddressNumber(searchParsedAddress.getAddressNumber());
								}
								
								searchParsedAddress = newPa;
								setParsedAddress(newPa);
								shouldConsiderIgnoreSaclist(deuConstraints);
								tryAgain = true;
								
								setSearchParsedAddress(searchParsedAddress);
								//Ignore a previous no-SAC error
								deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
								break;
							}
						}
				}
				
			case 10:
			{
				m_currentCase++;
				//If pre address is not empty try shifting it in main address.
				String preAddr = (searchParsedAddress.getPreAddress()==null?"":searchParsedAddress.getPreAddress().trim());
				if (!matchingPOBox && preAddr.length()!=0)
				{
					// The last word of the pre address is joined, with no space, in front of the
					// main address. For example, pre "Am Alten" with main "Markt" gives main
					// "AltenMarkt" and pre "Am".
					int spacePos = preAddr.lastIndexOf(' ');
					String newMainAddr = null;
					if (spacePos != -1)
					{
						// At least two words:
						newMainAddr = preAddr.substring(spacePos+1) + searchParsedAddress.getMainAddress();
						preAddr = preAddr.substring(0, spacePos);
					}
					else
					{
						spacePos = preAddr.lastIndexOf('-');
						if (spacePos != -1)
						{
							// Hyphenated words:
							newMainAddr = preAddr.substring(spacePos+1) + searchParsedAddress.getMainAddress();
							preAddr = preAddr.substring(0, spacePos);						
						}
						else
						{
							String prevmainAddr=searchParsedAddress.getMainAddress();
							// This throws a NullPointerException if the main address is null and
							// the pre address is a single word.
							if (prevmainAddr.startsWith("("))
							{
								//discard the main address starting with "(" and use the pre address
								newMainAddr = preAddr;
							}
							else if (DEU_AddressTerm.isDirectional(prevmainAddr))
							{
								//put preaddr in mainadress and prevdirectional in postdirectional
								newMainAddr = preAddr;
								searchParsedAddress.setPostDirectional(prevmainAddr);
							}
							else
							{
								newMainAddr = preAddr + prevmainAddr;
							}
							preAddr = null;
						}
						
					}
					searchParsedAddress.setMainAddress(newMainAddr);
					searchParsedAddress.setPreAddress(preAddr);
					setParsedAddress(new AddressImpl(searchParsedAddress));
					shouldConsiderIgnoreSaclist(deuConstraints);
					tryAgain = true;
					setSearchParsedAddress(searchParsedAddress);
					//Ignore a previous no-SAC error
					deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
					break;
				}
			}
			case 11:
				m_currentCase++;
				if (!matchingPOBox && searchParsedAddress.getPostThoroughfareType() == null)
				{
					// Make a new parsed address to try:
					Address ura =  new AddressImpl(inputAddress);
					StringBuffer newMainAddr = new StringBuffer();
					if (searchParsedAddress.getPreAddress() != null)
					{
						newMainAddr.append(searchParsedAddress.getPreAddress());
						// The pre address is known to be non-null here, but an empty one would
						// make charAt(-1) throw.
						char lastch = newMainAddr.charAt(newMainAddr.length()-1);
						if (lastch != ' ' && lastch != '-')
						{
							newMainAddr.append(' ');
						}
					}
					newMainAddr.append(searchParsedAddress.getMainAddress());
					if (searchParsedAddress.getPostAddress() != null)
					{
						newMainAddr.append(searchParsedAddress.getPostAddress());
					}
					// The ". " makes the tail of the main address look like an abbreviated street
					// type followed by the house number, for example "Haupt. 5". The result is
					// accepted only if the parser then finds a post thoroughfare type.
					newMainAddr.append(". ");
					
					if (searchParsedAddress.getAddressNumber() != null)
					{
						newMainAddr.append(searchParsedAddress.getAddressNumber());
					}
					
					ura.setMainAddress(newMainAddr.toString());
					Address newPa = null;
					try
					{
						newPa = ((ICoreParseHandler) deuConstraints.getHandler()).getParser().parse(ura, deuConstraints)[0];
					}
					catch (ParserException e)
					{
						newPa = null;
					}
					if (newPa != null && newPa.getPostThoroughfareType() != null)
					{
						//success:
						
						searchParsedAddress = newPa;
						setParsedAddress(newPa);
						shouldConsiderIgnoreSaclist(deuConstraints);
						tryAgain = true;
						setSearchParsedAddress(searchParsedAddress);
						//Ignore a previous no-SAC error
						deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
						break;
					}
				}
				
				
			case 12:
				m_currentCase++;
				if (!matchingPOBox && !exactStreet)
				{
					// Soundex Alert!
					m_resetConstraints = true;
					deuConstraints.setCustomObject("KEY_DEU_ALTERNATE_SOUNDEX_CODES", new Integer(10));
					tryAgain = true;
					// If we are doing one string key search also look in geobase
					
					Address spa = handler.getSearchParsedAddress();
					if (spa.getPostCode1() != null 
							&& (spa.getAreaName3()) != null)
					{
						deuConstraints.setCustomObject("KEY_GEOBASE_STRING_ONLY", "true");
					}
					deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
					break;
				}
				
				
			case 13:
				m_currentCase++;
				if (!matchingPOBox && !exactStreet)
				{
					// Soundex Alert!
					m_resetConstraints = true;
					int code = 16;
					// try alternate soundex 4 as well
					code |= 4;
					deuConstraints.setCustomObject("KEY_DEU_ALTERNATE_SOUNDEX_CODES", new Integer(code));
					tryAgain = true;
					// If we are doing one string key search also look in geobase
					
					Address spa = handler.getSearchParsedAddress();
					if (spa.getPostCode1() != null 
							&& (spa.getAreaName3()) != null)
					{
						deuConstraints.setCustomObject("KEY_GEOBASE_STRING_ONLY", "true");
					}
					deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
					break;
				}
			case 14:
			{
				m_currentCase++;
				// The string-only geobase flag set by cases 12 and 13 is cleared so that it does
				// not stay in effect for the later retries.
				deuConstraints.removeCustomObject("KEY_GEOBASE_STRING_ONLY");
				
				String sacMustMatchGeoAndPostal = deuConstraints.getCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL"); 
				if (sacMustMatchGeoAndPostal != null && sacMustMatchGeoAndPostal.equalsIgnoreCase("TRUE"))
				{
					//If exact option has been passed, we need to reset it so that sac looks for SAC with matching tokens
					deuConstraints.removeCustomObject("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL");
				}
				
				if (!matchingPOBox && searchParsedAddress.getPreAddress() != null && searchParsedAddress.getPreAddress().trim().length() != 0)
				{
					String preAddr = searchParsedAddress.getPreAddress().trim();
					
					int spacePos = preAddr.lastIndexOf(' ');
					String newMainAddr = null;
					if (spacePos > -1)
					{
						// The pre address keeps its trailing space here (substring up to spacePos
						// + 1), unlike case 10, which drops it.
						newMainAddr = preAddr.substring(spacePos + 1);
						preAddr = preAddr.substring(0, spacePos + 1);
					}
					else
					{
						newMainAddr = preAddr;
						preAddr = null;
					}
					
					// newMainAddr is never null at this point, so this condition is always true.
					if (newMainAddr != null || newMainAddr.trim().length() > 0)
					{
						String newPostAddr = searchParsedAddress.getPostAddress();
						// The old main address goes to the front of the post address, with a space
						// between them.
						newPostAddr = searchParsedAddress.getMainAddress() + ' ' + (newPostAddr==null?"":newPostAddr.trim());
						
						searchParsedAddress.setPreAddress(preAddr);
						searchParsedAddress.setMainAddress(newMainAddr);
						searchParsedAddress.setPostAddress(newPostAddr);
						setParsedAddress(searchParsedAddress);
						shouldConsiderIgnoreSaclist(deuConstraints);
						tryAgain = true;
						setSearchParsedAddress(searchParsedAddress);
						//Ignore a previous no-SAC error
						deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
						break;
					}
				}
			}
				
			case 15:
			{
				//Remove the last word of the main address from the input and parse it again
				m_currentCase++;
				deuConstraints.removeCustomObject("KEY_GEOBASE_STRING_ONLY");
				String mainAddress = searchParsedAddress.getMainAddress();
				if (!matchingPOBox && mainAddress != null && mainAddress.trim().length() !=0)
				{
					String preType = searchParsedAddress.getPreThoroughfareType();
					String postType = searchParsedAddress.getPostThoroughfareType();
					if ((preType==null || preType.trim().length()==0) &&
						(postType==null || postType.trim().length()==0))
					{
						//get the last word from mainaddress, parse the originalinput address by removing the word.
						int offset = mainAddress.lastIndexOf(" ");
						if (offset >0)
						{
							String lastWord = mainAddress.substring(offset + 1);
							String originalMainAddress = inputAddress.getMainAddress();
							// lastIndexOf finds the last occurrence of the word in the raw input.
							// That can be inside another word, and the cut at originalOffset-1
							// assumes a separator comes just before it.
							int originalOffset = originalMainAddress.lastIndexOf(lastWord);
							if (originalOffset > 0)
							{
								//get the first part of the main address
								String newMainAddress = originalMainAddress.substring(0, originalOffset-1);
								//if there were any other words after the lastword, add them in man address.
								if(originalMainAddress.length()> (originalOffset + lastWord.length()))
								{
									// The +1 skips the single separator after the word. Any text
									// after that is joined back with one space.
									newMainAddress += " " + originalMainAddress.substring(originalOffset + lastWord.length() +1);
								}
								Address newInput =  new AddressImpl(inputAddress);
								
								String possibleHNR = null;
								//if the last word is numeric and the search address has no house number, use it as
								//house number and enable scoring of candidates.
								if(StringUtils.isNumeric(lastWord) && 
										searchParsedAddress.getAddressNumber() == null){
									possibleHNR = lastWord;
									newInput.setAddressNumber(possibleHNR);
									// A numeric last word becomes a trial house number. m_flag
									// makes sure the original parsed address is put back in case
									// 16.
									m_flag = true;
									m_OrigScoringAddress = new AddressImpl(deuConstraints.getHandler().getParsedAddress());
								}
									
								newInput.setMainAddress(newMainAddress);
								boolean parsed = true;
								try
								{
									searchParsedAddress = ((ICoreParseHandler) deuConstraints.getHandler()).getParser().parse(newInput, deuConstraints)[0];
									if(m_flag){
										deuConstraints.getHandler().setParsedAddress(searchParsedAddress);
									}
								}
								catch (ParserException PEx)
								{
									// The exception is rethrown as a new ParserException with only
									// the error code, so the original stack trace is lost. parsed
									// is always true.
									throw new ParserException(PEx.getErrorCode());
								}
								
								if (parsed )
								{
									//success: 
									shouldConsiderIgnoreSaclist(deuConstraints);
									tryAgain = true;
									setSearchParsedAddress(searchParsedAddress);
									//Ignore a previous no-SAC error
									deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
									break;
								}
							}
						}
					}
				}
			}
			case 16:
			{
				m_currentCase++;
				deuConstraints.removeCustomObject("KEY_GEOBASE_STRING_ONLY");
				
				// This undoes case 15's replacement of the parsed address so that scoring uses the
				// original parse again.
				if (m_flag && m_OrigScoringAddress != null){
					deuConstraints.getHandler().setParsedAddress(m_OrigScoringAddress);
					m_flag =false; //reset the flag
				}
				String mainAddress = searchParsedAddress.getMainAddress();
				
				if (!matchingPOBox && mainAddress != null && mainAddress.trim().length() !=0)
				{
					String preType = searchParsedAddress.getPreThoroughfareType();
					String postType = searchParsedAddress.getPostThoroughfareType();
					if ((preType==null || preType.trim().length()==0) &&
						(postType==null || postType.trim().length()==0))
					{
						//get the last word from mainaddress; parse the originalinput address by removing the word.
						//if a post thoroughfare type is found, put it before the last word in the main address
						int offset = mainAddress.lastIndexOf(" ");
						if (offset >0)
						{
							String lastWord = mainAddress.substring(offset + 1);
							String originalMainAddress = inputAddress.getMainAddress();
							int originalOffset = originalMainAddress.lastIndexOf(lastWord);
							if (originalOffset > 0)
							{
								//get the first part of the main address
								String newMainAddress = originalMainAddress.substring(0, originalOffset-1);
								//if there were any other words after the lastword, add them in man address.
								if(originalMainAddress.length()> (originalOffset + lastWord.length()))
								{
									newMainAddress += " " + originalMainAddress.substring(originalOffset + lastWord.length() +1);
								}
								Address newInput =  new AddressImpl(inputAddress);
								newInput.setMainAddress(newMainAddress);
								Address newParsed = null;
								boolean parsed = true;
								try
								{
									newParsed = ((ICoreParseHandler) deuConstraints.getHandler()).getParser().parse(newInput, deuConstraints)[0];
								}
								catch (ParserException PEx)
								{
									throw new ParserException(PEx.getErrorCode());
								}
								
								if (parsed )
								{
									String newPostType = newParsed.getPostThoroughfareType();
									if(newPostType!=null && newPostType.trim().length()!=0)
									{
										// The proper street type name is inserted between the
										// re-parsed main address and the word that was removed.
										// The main address and type name are joined with no space,
										// and a space comes before the last word.
										newMainAddress	= newParsed.getMainAddress() + DEU_ThoroughfareTypes.lookupProperName(newPostType) + " " + lastWord;
										searchParsedAddress.setMainAddress(newMainAddress);
										shouldConsiderIgnoreSaclist(deuConstraints);
										tryAgain = true;
										setSearchParsedAddress(searchParsedAddress);
										//Ignore a previous no-SAC error
										deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
										break;
									}
									
								}
							}
						}
					}
				}
			}
			case 17:
				m_currentCase++;
				if (!matchingPOBox && !exactStreet)
				{
					deuConstraints.setCustomObject("KEY_GEOBASE_STRING_ONLY", "true");
					// Soundex Alert!
					m_resetConstraints = true;
					deuConstraints.setCustomObject("KEY_DEU_ALTERNATE_SOUNDEX_CODES", new Integer(1));
					shouldConsiderIgnoreSaclist(deuConstraints);
					tryAgain = true;
					deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
					break;
				}
			case 18:
				//Append a dummy house number to the input main address and parse it again
				m_currentCase++;
				deuConstraints.removeCustomObject("KEY_GEOBASE_STRING_ONLY");
				if (!matchingPOBox && !exactStreet)
				{
					//Original address:
					Address searchedAddress = handler.getInputAddress();
					
					String mainAddress = searchedAddress.getMainAddress();
					String addressNumber = searchedAddress.getAddressNumber();
					
					if(mainAddress != null){
					// The dummy " 100" appended here is meant to make the parser treat the street
					// text as a street rather than a number. Below, a returned house number of
					// exactly "100" is cleared.
					mainAddress = mainAddress + " 100";
					}
					Address newAddress = new AddressImpl(searchedAddress);
					newAddress.setMainAddress(mainAddress);
					if(addressNumber == null){
					newAddress.setAddressNumber((String)null);
					} 
					Address newParsed  = null;
					
					try
					{
						newParsed = ((ICoreParseHandler) deuConstraints.getHandler()).getParser().parse(newAddress, deuConstraints)[0];
					}
					catch (ParserException PEx)
					{
						throw new ParserException(PEx.getErrorCode());
					}
					
					String hnr = newParsed.getAddressNumber();
					if("100".equals(hnr)){
						newParsed.setAddressNumber((String)null);
					}else if(hnr != null){
						// A range such as "100-102" is cut back to its first part. This also cuts
						// inputs where the dummy number was joined onto a real one.
						String[] strArray = hnr.split("-");
						if(strArray.length>1)
						{
							newParsed.setAddressNumber(strArray[0]);
						}
					}
					HashMap<String,String> additinalFields =  newParsed.getAdditionalFields() == null ? null : newParsed.getAdditionalFields();
					if(additinalFields != null){
						String additionalField =  additinalFields.get("unparsed_input_street");
						if(additionalField != null && additionalField.length()>0){
							// Every "100" is removed from the unparsed street text, including one
							// that was part of the user's own input.
							additinalFields.put("unparsed_input_street", additionalField.replace("100", ""));
						}
					}
					boolean hadHnr = StringUtils.isNotEmpty(searchParsedAddress.getAddressNumber());
					boolean hadPostAddr = StringUtils.isNotEmpty(searchParsedAddress.getPostAddress());
					if(hadHnr && !hadPostAddr &&	StringUtils.isNotEmpty(newParsed.getPostAddress())){
						// This marks that the retry produced a post address that the earlier
						// parse, which had a house number, did not have.
						newParsed.getAdditionalFields().put("ADDED_POSTADDRESS_IN_RETRY", "true");
					}
					setSearchParsedAddress(newParsed);
					setParsedAddress(newParsed);
					deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
					shouldConsiderIgnoreSaclist(deuConstraints);
					tryAgain = true;
					break;
				}
			case 19:
				// If the search address starts with a roman number
				m_currentCase++;
				deuConstraints.removeCustomObject("KEY_GEOBASE_STRING_ONLY");
				if (!matchingPOBox && !exactStreet )
				{
					
					// This works on a copy of the handler's search address, so the changes here do
					// not affect searchParsedAddress.
					Address address = new AddressImpl(handler.getSearchParsedAddress());
					String mainAddress = address.getMainAddress();
					
					//Check if mainaddress has roman number, then convert it into 
					//attached long number into mainaddress
					if ( mainAddress!= null && DEU_AddressTerm.isRomanNumber(mainAddress.split(" ")[0])){
						String str = mainAddress.split(" ")[0];
						// Closing parentheses become spaces so that a leading token like "III)" is
						// matched and replaced as "III".
						str = str.replace(')', ' ');
						mainAddress = mainAddress.replaceFirst(str.split(" ")[0], String.valueOf(DEU_AddressTerm.convertRomanToLong(mainAddress.split(" ")[0])));
					}
					//If Postal Code is empty
					//then check whether SAC must match Geo+Postal 
					//if yes then Remove the custom string 
					//so that Postal ower write do not take place.
						String sacMustMatchGeoAndPostal = deuConstraints
						.getCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL");
						if (sacMustMatchGeoAndPostal != null
								&& address.getPostCode1() == null)
						{
							deuConstraints
							.removeCustomObject("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL");
						}
					address.setMainAddress(mainAddress);
					setSearchParsedAddress(address);
					setParsedAddress(address);
					deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
					shouldConsiderIgnoreSaclist(deuConstraints);
					tryAgain = true;
					break;
				}
			case 20:
				//Single-character main address: string key search with alternate soundex
				m_currentCase++;
				// pa's main address is read as it was when this call began.
				if (!matchingPOBox && pa.getMainAddress() != null && pa.getMainAddress().length() == 1)
				{
					deuConstraints.setCustomObject("KEY_GEOBASE_STRING_ONLY", "true");
					// Soundex Alert!
					m_resetConstraints = true;
					deuConstraints.setCustomObject("KEY_DEU_ALTERNATE_SOUNDEX_CODES", new Integer(32));
					tryAgain = true;
					deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
					break;
				}
			case 21:
			{
				//Parse the original input address again
				m_currentCase++;
				deuConstraints.removeCustomObject("KEY_GEOBASE_STRING_ONLY");
				//Original address:
				Address searchedAddress = handler.getInputAddress();
				Address newParsed = null;
				try
				{
					newParsed = ((ICoreParseHandler) deuConstraints.getHandler()).getParser().parse(searchedAddress, deuConstraints)[0];
				}
				catch (ParserException PEx)
				{
					throw new ParserException(PEx.getErrorCode());
				}
				
				setSearchParsedAddress(newParsed);
				setParsedAddress(newParsed);
				String sacPostTownOnly = deuConstraints.getCustomString("KEY_GEOBASE_FOR_AREA3");
				if ( sacPostTownOnly != null && sacPostTownOnly.equalsIgnoreCase("true"))
				{
					deuConstraints.setCustomObject("KEY_GEOBASE_FOR_AREA4", "true");
					deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
					// This retries only when pa had area name 3 or 4. Otherwise the new parse is
					// still installed, but execution falls through to case 22.
					if (pa.getAreaName3() != null || pa.getAreaName4() != null)
					{
						shouldConsiderIgnoreSaclist(deuConstraints);
						tryAgain = true;
						break;
					}
				}
			}
			case 22:
				m_currentCase++;
				if (!matchingPOBox && !exactStreet)
				{
					//Original address:
					Address newAddress = new AddressImpl(handler.getInputAddress());
					Address newParsed = null;
					//use the unparsed input street with dots followed by a space and letters split from trailing digits
					HashMap<String,String> additinalFields =  searchParsedAddress.getAdditionalFields() == null ? null : searchParsedAddress.getAdditionalFields();
					if(additinalFields != null){
						String additionalField =  additinalFields.get("unparsed_input_street");
						if(additionalField != null && additionalField.length()>0){
							// A run of dots before a word boundary becomes ". ", and lowercase
							// letters followed by digits get a space between them. For example,
							// "str.5" becomes "str. 5", and "weg12" becomes "weg 12".
							additionalField = additionalField.replaceAll("[\\.]{1,}\\b", "\\. ").replaceAll("([a-z]+)(\\d+)","$1 $2").trim();
							newAddress.setMainAddress(additionalField);
						}
					}
					
					
					try
					{
						newParsed = ((ICoreParseHandler) deuConstraints.getHandler()).getParser().parse(newAddress, deuConstraints)[0];
					}
					catch (ParserException PEx)
					{
						throw new ParserException(PEx.getErrorCode());
					}
					
					setSearchParsedAddress(newParsed);
					setParsedAddress(newParsed);
					
					deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
					shouldConsiderIgnoreSaclist(deuConstraints);
					tryAgain = true;
					
					break;
				}
			case 23:
				m_currentCase++;
				//For input string, remove the enclosed bracket and parse the string again after 
				//removing the enclosed bracket.
				if (pa.getAdditionalFields() != null)
				{
					String orig = (String) pa.getAdditionalFields().get("unparsed_input_street");
					if (orig != null)
					{
						int startIdx = orig.indexOf('(');
						if ( startIdx >= 0)
						{
							// Everything from the first '(' to the last ')' is blanked out, or to
							// the end of the string if there is no ')'. The length stays the same.
							int endIdx = orig.lastIndexOf(')');
							if ( endIdx < 0)
								endIdx = orig.length() -1;
							
							StringBuilder sb = new StringBuilder(orig);
							for ( int i = startIdx; i <= endIdx; i++)
							{
								sb.setCharAt(i, ' ');
							}
							Address address = new AddressImpl(inputAddress);
							address.setMainAddress(sb.toString());
							Address newParsed = null;
							try
							{
								newParsed = ((ICoreParseHandler) deuConstraints.getHandler()).getParser().parse(address, deuConstraints)[0];
							}
							catch (ParserException PEx)
							{
								throw new ParserException(PEx.getErrorCode());
							}
							
							setSearchParsedAddress(newParsed);
							setParsedAddress(newParsed);
							// An empty list resets KEY_STREETS_TO_REMOVE, so streets found in
							// earlier passes are not excluded from this new parse.
							deuConstraints.setCustomObject("KEY_STREETS_TO_REMOVE", new ArrayList());
							tryAgain = true;
							break;
						}
					}
				}
			case 24:
				//Replace the first abbreviation in the main address by each of its possible words in turn
				m_currentCase++;
				// Abbreviation expansions left over from an earlier call are tried one per call.
				// Resetting m_currentCase to 24 keeps coming back here until the list is empty.
				if (!abbreviationsIter.isEmpty())
				{
					String main = abbreviationsIter.remove(0);
					Address address = new AddressImpl(handler.getSearchParsedAddress());
					address.setMainAddress(main);
					
					setSearchParsedAddress(address);
					setParsedAddress(address);
					deuConstraints.setCustomObject("KEY_STREETS_TO_REMOVE", new ArrayList());
					if (!abbreviationsIter.isEmpty())
					{
						m_currentCase = 24;
					}
					tryAgain = true;
					break;
				}
				if (pa.getMainAddress() != null) 
				{
					// Delimiters are not returned, so the rebuilt variants are always joined with
					// single spaces, and any dashes and dots are lost.
					StringTokenizer stringTokenizer = new StringTokenizer(pa.getMainAddress()," -.");
					LinkedList listOfTokens = StringUtilities.tokensToList(stringTokenizer);
					int abbIdx = -1;
					String token = null;
					for (int tokIdx = 0 ; tokIdx < listOfTokens.size() ; tokIdx++)
					{
						token = (String)listOfTokens.get(tokIdx);
						if (DEU_Abbreviations.isAbbreviation(token))
						{
							abbIdx = tokIdx;
							break;
						}
						
					}
					
					if (abbIdx >= 0)
					{
						List<String> possibleMains = DEU_Abbreviations.getWordsForAbbreviation(token);
						
						if (possibleMains != null && !possibleMains.isEmpty())
						{
							for (String repl: possibleMains)
							{
								listOfTokens.set(abbIdx, repl);
								StringBuilder tokBldr = new StringBuilder();
								for (Object tok: listOfTokens)
								{
									tokBldr.append(tok + " ");
								}
								abbreviationsIter.add(tokBldr.toString().trim());
							}
							String main = abbreviationsIter.remove(0);
							Address address = new AddressImpl(handler.getSearchParsedAddress());
							address.setMainAddress(main);
							
							setSearchParsedAddress(address);
							setParsedAddress(address);
							deuConstraints.setCustomObject("KEY_STREETS_TO_REMOVE", new ArrayList());
							if (!abbreviationsIter.isEmpty())
							{
								m_currentCase = 24;
							}
						}
						
						// tryAgain is set even when the abbreviation has no known expansions. In
						// that case the address is left unchanged for the retry.
						tryAgain = true;
						break;
					}
				}
			case 25:
				//Drop the first word of the input street and parse the rest
				m_currentCase++;
				if (pa.getAdditionalFields() != null 
						&& pa.getMainAddress() != null)
				{
					String orig = originalUnparsedInputStreet;
					if (orig != null)
					{
						orig = orig.replaceAll("[,\\.]", " ");
						int idx = orig.indexOf(' ');
						int tempIdx = orig.indexOf('-');
						// A dash that comes before the first space, and after index 1, ends the
						// first word instead.
						if (tempIdx > 1 && tempIdx < idx)
							idx = tempIdx;
						int revIdx = orig.lastIndexOf(' ');
						// If the last space comes just before a digit, the previous space is used.
						// This means a trailing house number never counts as the only other word.
						if (revIdx != idx && revIdx > 0 && (revIdx < orig.length() - 1) && (Character.isDigit(orig.charAt(revIdx+1))))
						{
							revIdx = orig.lastIndexOf(' ', revIdx-1);
						}
						
						if (revIdx == idx)
						{
							tempIdx = orig.lastIndexOf('-');
							if (tempIdx > idx)
								revIdx = tempIdx;
						}
						
						String testToken = null;
						if (idx > 0)
						{
							testToken = orig.substring(0, idx);
						}
						// The first word is dropped only if another word follows it and the first
						// word is neither an article nor "POSTFACH".
						if (idx > 0 && revIdx != idx && !DEU_AddressTerm.isArticle(testToken) && !"POSTFACH".equalsIgnoreCase(testToken))
						{
							Address address = new AddressImpl(inputAddress);
							address.setMainAddress(orig.substring(idx+1));
							
							Address newParsed = null;
							try
							{
								newParsed = ((ICoreParseHandler) deuConstraints.getHandler()).getParser().parse(address, deuConstraints)[0];
							}
							catch (ParserException PEx)
							{
								throw new ParserException(PEx.getErrorCode());
							}
							
							setSearchParsedAddress(newParsed);
							setParsedAddress(newParsed);
							deuConstraints.setCustomObject("KEY_STREETS_TO_REMOVE", new ArrayList());
							tryAgain = true;
							break;
						}
					}
				}
			case 26:
				//Drop the last word of the input street and parse the rest
				m_currentCase++;
				if (pa.getAdditionalFields() != null)
				{
					String orig = originalUnparsedInputStreet;
					if (orig != null)
					{
						orig = orig.replaceAll("[,\\.]", " ");
						orig = orig.trim();
						int houseIdx = -1;
						int revIdx = orig.lastIndexOf(' ');
						int firstIdx = orig.indexOf(' ');
						if (revIdx > 0 && firstIdx != revIdx)
						{
							// The last word is dropped only when it does not start with a digit,
							// or when a digit comes just before it. This keeps a plain trailing
							// house number in place. houseIdx is always -1, so sb is never used.
							if (Character.isDigit(orig.charAt(revIdx-1)) || !Character.isDigit(orig.charAt(revIdx+1)))
							{
								Address address = new AddressImpl(inputAddress);
								StringBuilder sb = new StringBuilder(orig.substring(0, revIdx));
								if (houseIdx > 0)
								{
									sb.append(" " + orig.substring(houseIdx));
								}
								address.setMainAddress(orig.substring(0, revIdx));
								Address newParsed = null;
								try
								{
									newParsed = ((ICoreParseHandler) deuConstraints.getHandler()).getParser().parse(address, deuConstraints)[0];
								}
								catch (ParserException PEx)
								{
									throw new ParserException(PEx.getErrorCode());
								}
								
								setSearchParsedAddress(newParsed);
								setParsedAddress(newParsed);
								deuConstraints.setCustomObject("KEY_STREETS_TO_REMOVE", new ArrayList());
								tryAgain = true;
								break;
							}
						}
					}
				}
			case 27:
				//Parse the part of the input street after the first dash,
				//keeping the part up to the dash as pre address.
				m_currentCase++;
				if (pa.getAdditionalFields() != null && pa.getMainAddress() != null)
				{
					String orig = originalUnparsedInputStreet;
					if (orig != null)
					{
						int dashIdx = orig.indexOf('-');
						if (dashIdx >= 0 && (dashIdx < orig.length() - 1))
						{
							Address address = new AddressImpl(inputAddress);
							address.setMainAddress(orig.substring(dashIdx + 1));
							if (dashIdx > 0 && address.getPreAddress() == null)
							{
								// The pre address keeps the dash itself, so "Ober-Dorfstr" gives
								// pre "Ober-" and main "Dorfstr".
								address.setPreAddress(orig.substring(0, dashIdx + 1));
							}
							Address newParsed = null;
							try
							{
								newParsed = ((ICoreParseHandler) deuConstraints.getHandler()).getParser().parse(address, deuConstraints)[0];
							}
							catch (ParserException PEx)
							{
								throw new ParserException(PEx.getErrorCode());
							}
							setSearchParsedAddress(newParsed);
							setParsedAddress(newParsed);
							deuConstraints.setCustomObject("KEY_STREETS_TO_REMOVE", new ArrayList());
							tryAgain = true;
							break;
						}
					}
				}
			case 28:
			{
				//A numeric main address from 1 to 5 is tried as roman number
				m_currentCase++;
				String main = pa.getMainAddress();
				// StringUtils.isNumeric returns false for null and empty strings. Values that
				// overflow an int leave mainNum at 0 and are skipped.
				if (StringUtils.isNumeric(main))
				{
					int mainNum = 0;
					try
					{
						mainNum = Integer.parseInt(main);
					}
					catch (NumberFormatException e) {}
					
					
					if (mainNum > 0 )
					{
						String roman = null;
						switch (mainNum)
						{
							case 1:
								roman = "I";
								break;
							case 2:
								roman = "II";
								break;
							case 3:
								roman = "III";
								break;
							case 4:
								roman = "IV";
								break;
							case 5:
								roman = "V";
								break;
							default:
								break;
						}
						
						//If post box term already exists in the original string, we dont want to parse this variation
						boolean containedPostfach = false;
						String orig = originalUnparsedInputStreet;
						if (orig != null)
						{
							if (orig.toUpperCase().indexOf("POSTFACH") >= 0)
							{
								containedPostfach = true;
							}
							
						}
						
						if (roman != null && !containedPostfach)
						{
							Address address = new AddressImpl(handler.getSearchParsedAddress());
							address.setMainAddress(roman);
							
							setSearchParsedAddress(address);
							setParsedAddress(address);
							deuConstraints.setCustomObject("KEY_STREETS_TO_REMOVE", new ArrayList());
							tryAgain = true;
							break;
						
						}
					}
				}
			}
			case 29:
			{
				//Move the first word of the main address to the end of the pre address
				m_currentCase++;
				// Cases 29 to 31 start from the handler's first parsed address, not the current
				// search address, so the changes made by earlier cases are not carried over.
				Address origParsed = handler.getFirstParsedAddress();
				String main = origParsed.getMainAddress();
				int spaceIdx = main == null ? -1 : main.indexOf(' ');
				if (spaceIdx > 0 && !StringUtils.isEmpty(origParsed.getPreAddress()))
				{
					StringBuilder builder = new StringBuilder(origParsed.getPreAddress());
					builder.append(' ');
					builder.append(main.substring(0, spaceIdx));
					main = main.substring(spaceIdx+1);
					Address address = new AddressImpl(origParsed);
					address.setMainAddress(main);
					address.setPreAddress(builder.toString());
					
					setSearchParsedAddress(address);
					setParsedAddress(address);
					deuConstraints.setCustomObject("KEY_STREETS_TO_REMOVE", new ArrayList());
					tryAgain = true;
					break;
				}
			}
			case 30:
			{
				//If a single-word main address starts with an article, move the article to the pre address
				m_currentCase++;
				
				Address origParsed = handler.getFirstParsedAddress();
				String main = origParsed.getMainAddress();
				int spaceIdx = main == null ? -1 : main.indexOf(' ');
				if (spaceIdx < 0)
				{
					String prefix = DEU_AddressTerm.findLongestStartingArticle(main);
					if (prefix != null && prefix.length() < main.length())
					{
						
						Address address = new AddressImpl(origParsed);
						if (origParsed.getPreAddress() != null)
						{
							StringBuilder builder = new StringBuilder(origParsed.getPreAddress());
							builder.append(' ');
							builder.append(prefix);
							address.setPreAddress(builder.toString());
						}
						else
						{
							address.setPreAddress(prefix);
						}
						main = main.substring(prefix.length());
						address.setMainAddress(main);
						
						setSearchParsedAddress(address);
						setParsedAddress(address);
						deuConstraints.setCustomObject("KEY_STREETS_TO_REMOVE", new ArrayList());
						tryAgain = true;
						break;
					}
				}
			}
				
			case 31:
			{
				//If a single-word main address starts with two articles, move both to the pre address
				m_currentCase++;
				
				Address origParsed = handler.getFirstParsedAddress();
				String main = origParsed.getMainAddress();
				int spaceIdx = main == null ? -1 : main.indexOf(' ');
				if (spaceIdx < 0)
				{
					String prefix = DEU_AddressTerm.findLongestStartingArticle(main);
					if (prefix != null && prefix.length() < main.length())
					{
						main = main.substring(prefix.length());
						String doublePrefix = DEU_AddressTerm.findLongestStartingArticle(main);
						// The condition adds the first prefix length to a main address that
						// already had the prefix removed, so the check is stricter than "something
						// remains".
						if (doublePrefix != null && prefix.length() + doublePrefix.length() < main.length())
						{
							
							Address address = new AddressImpl(origParsed);
							StringBuilder builder = new StringBuilder();
							if (origParsed.getPreAddress() != null)
							{
								builder.append(origParsed.getPreAddress());
								builder.append(' ');
							}
							builder.append(prefix);
							builder.append(' ');
							builder.append(doublePrefix);
							address.setPreAddress(builder.toString());
							main = main.substring(doublePrefix.length());
							address.setMainAddress(main);
							
							setSearchParsedAddress(address);
							setParsedAddress(address);
							deuConstraints.setCustomObject("KEY_STREETS_TO_REMOVE", new ArrayList());
							tryAgain = true;
							break;
						}
					}
				}
			}
				
			case 32:
			{
				//Any pre-address with only one token should be removed
				m_currentCase++;
				String preAddr = searchParsedAddress.getPreAddress();
				if (preAddr != null)
				{
					StringWithTokens toks = new StringWithTokens(preAddr);
					// A pre address of one token is dropped altogether for this retry.
					if (toks.size() == 1)
					{
						Address newParse = new AddressImpl(handler.getSearchParsedAddress());
						newParse.setPreAddress(null);
						setSearchParsedAddress(newParse);
						setParsedAddress(newParse);
						deuConstraints.setCustomObject("KEY_STREETS_TO_REMOVE", new ArrayList());
						tryAgain = true;
						break;
					}
				}
			}
				
			case 33:
			{
				//Markt, if it is the postThoroughfare, should be the main address
				m_currentCase++;
				String type = searchParsedAddress.getPostThoroughfareType();
				String main = searchParsedAddress.getMainAddress();
				if (type != null && main != null && type.equalsIgnoreCase("Markt"))
				{
					Address newParse = new AddressImpl(handler.getSearchParsedAddress());
					newParse.setMainAddress(type);
					newParse.setPostThoroughfareType(null);
					setSearchParsedAddress(newParse);
					setParsedAddress(newParse);
					deuConstraints.setCustomObject("KEY_STREETS_TO_REMOVE", new ArrayList());
					tryAgain = true;
				}
				// This is the last case; once it has run, every later call returns false until
				// resetRetryCases is called.
				break;
			}
			default:
		}
		return tryAgain;
	}

	/**
	 * Ignored SACs are collected only in exact-match or must-match-input mode, so retries in those
	 * modes do not search the same SACs again.
	 */
	private void shouldConsiderIgnoreSaclist(DEU_Constraints deuConstraints)
	{
		if (deuConstraints.isExactMatchMode() || deuConstraints.isMustMatchInput())
		{
			updateIgnoredSacList(deuConstraints);
		}
	}
	
	private void updateIgnoredSacList(DEU_Constraints constraints)
	{
		Set<Integer> searchedSacs = constraints.getSearchedSacs();
		if (searchedSacs != null && searchedSacs.size() > 0)
		{
			Set<Integer> ignoredSacs = constraints.getIgnoredSacs();
			if (ignoredSacs == null)
			{
				// The searched set itself is stored as the ignored set, and the searched reference
				// is cleared afterwards.
				constraints.setIgnoredSacs(searchedSacs);
			}
			else
			{
				ignoredSacs.addAll(searchedSacs);
			}
			constraints.setSearchedSacs(null);
		}
	}
	
	private void clearIgnoredSacList(DEU_Constraints constraints)
	{
		constraints.setSearchedSacs(null);
		constraints.setIgnoredSacs(null);
	}

	public void combineCandidateLists(List savedCandidates, List newCandidates)
	{
		//Close matches are added first in their incoming order;
		//the remaining candidates are added sorted and without duplicates.
		Set<InternalCandidateAddress> candidates = new TreeSet<InternalCandidateAddress>();
		
		// Close matches are moved out of newCandidates, so the caller's list is changed.
		for (Iterator<InternalCandidateAddress> iter = newCandidates.iterator(); iter.hasNext(); )
		{
			InternalCandidateAddress cand = iter.next();
			if (cand.isCloseMatch())
			{
				savedCandidates.add(cand);
				iter.remove();
			}
		}
		
		// The TreeSet sorts by natural order and drops candidates that compare as equal.
		// InternalCandidateAddress must therefore be Comparable, or this throws.
		candidates.addAll(newCandidates);
		savedCandidates.addAll(candidates);
	}
	
	public void resetRetryCases(IConstraints constraints)
	{
		// Only the case counter is reset. The abbreviation list, the saved addresses and the
		// scoring flag stay as they are.
		m_currentCase = 0;
	}
}
