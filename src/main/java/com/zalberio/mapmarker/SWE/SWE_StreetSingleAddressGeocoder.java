package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.SWE.parser.SWE_ParseMainAddressRule;
import com.zalberio.mapmarker.SWE.parser.SWE_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.IScoringHelper;
import com.zalberio.mapmarker.core.address.CoreStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Specific version of the 
 * {@link com.zalberio.mapmarker.core.address.CoreStreetSingleAddressGeocoder} to 
 * cope with SWE addresses. 
 * It tries up to 13 cases, each one a different variation of the parsed address.
 * 
 */
public class SWE_StreetSingleAddressGeocoder implements IStreetSingleAddressGeocoder {

	protected IStreetSingleAddressGeocoder m_coreStreetSingleAddressGeocoder;

	protected CoreHandler m_handler;
	protected IScoringHelper m_scoringHandler;
	protected SWE_ParseMainAddressRule m_mainAddressParserRule =
		new SWE_ParseMainAddressRule();
	private int m_currentCase = 0;

	/**
	 * Constructs a new Street geocoder for SWE
	 */
	public SWE_StreetSingleAddressGeocoder(IHandler handler) {
		m_coreStreetSingleAddressGeocoder =
			new CoreStreetSingleAddressGeocoder();
		m_handler = (CoreHandler) handler;
		m_scoringHandler =
			((ICoreStreetGeocoder) handler).getScoringHelper();
		if (m_scoringHandler == null) {
		}
		m_currentCase = 0;
	}

	protected static final String TOKENIZERS = "- ,/";

	private boolean resetParsedAddress;

	private Address savedParsedAddress;

	/**
	 *
	 * @return boolean - true if a new case was set up, false when all cases are used up.
	 */
	public boolean generateNewCase(IConstraints constraints)
		throws MapMarkerInternalException {
		boolean tryAgain = true;

		// On the first call the handler's parsed address is snapshotted. Every later call restores
		// that snapshot first, so each case starts again from the parsed address rather than from
		// the previous case's changes.
		if (!resetParsedAddress) {
			savedParsedAddress =
				new AddressImpl(constraints.getHandler().getParsedAddress());
		} else {
			setParsedAddress(new AddressImpl(savedParsedAddress));
			resetParsedAddress = false;
		}

		Address pa = constraints.getHandler().getParsedAddress();
		// The city is read once, before any case runs, so cases 8 to 10 see the restored area name
		// 3 even after an earlier case has changed it.
		String city = pa.getAreaName3();

		// Cases run in order, and each one that finds nothing to change falls through to the next.
		// The counter advances before each attempt, so no case is ever retried for the same
		// search.
		switch (m_currentCase) {
			case 0 : {
				m_currentCase++;
				// search with the address as parsed
				setSearchParsedAddress(pa);
				setParsedAddress(pa);
				resetParsedAddress = true;
				// geo and postal matches are no longer both required
				constraints.setCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL", "false");
				break;
			}
			case 1 : {
				m_currentCase++;
				// Remove the street suffix. No changes are made if street suffix isnt set
				Object test = pa.getAdditionalFields().get("street_suffix");
				if (test != null) {
					pa.getAdditionalFields().remove("street_suffix");
					resetParsedAddress = true;
					setSearchParsedAddress(pa);
					setParsedAddress(pa);
					break;
				}
			}
			case 2 :
				m_currentCase++;
				/*
				 * Expand abbreviations in the original main address and, if
				 * that changed anything, parse the expanded main address again
				 */
				if (pa.hasAdditionalFields() && pa.getAdditionalFields().containsKey("KEY_ORIG_MAIN")) {
					String main = (String) pa.getAdditionalFields().get("KEY_ORIG_MAIN");
					main = SWE_AddressUtils.expandAbbreviations(main, true);
					
					// The address is reparsed only when expansion actually changed the original
					// main address. Otherwise this falls through to case 3.
					if(!StringUtils.equals(main, (String) pa.getAdditionalFields().get("KEY_ORIG_MAIN"))) {
						pa.setMainAddress(main);
						
						// clean up the address object
						pa.setPostThoroughfareType(null);
						pa.setAddressNumber((String)null);
						pa.setPreDirectional(null);
						m_mainAddressParserRule.parse(pa, pa, constraints);
						resetParsedAddress = true;
						setSearchParsedAddress(pa);
						setParsedAddress(pa);
						tryAgain = true;
						break;
					}
				}
				
			case 3: {
				m_currentCase++;
				/*
				 * If this is an apartment address then start to strip off the
				 * appartment details entry (that is, all parts up to the first
				 * '-' ,'/' or ' ') from the front of the mainAddresss field and
				 * use the remainder for the address Parsed Address set to the
				 * Parsed Address previous to reduction. Parsed Address set to
				 * the shortened Street
				 */

				String main = pa.getMainAddress();
				if (main != null) {
					StringTokenizer st = new StringTokenizer(main, TOKENIZERS);
					if (st.countTokens() > 1) {
						String token = st.nextToken();
						// This takes the text after the first token and its single separator. For
						// example, "12-STORGATAN 5" becomes "STORGATAN 5". If several separators
						// follow in a row, only the first is dropped.
						String test = main.substring(token.length() + 1); // +1 to take off the
																	  // token
																	  // separator
						pa.setMainAddress(test);
						resetParsedAddress = true;
						setSearchParsedAddress(pa);
						setParsedAddress(pa);
						break;
					}
				}
			}
			case 4: {
				m_currentCase++;
				/*
				 * Use the street suffix as the main address. No changes are
				 * made if street suffix isnt set
				 */
				String test = (String) pa.getAdditionalFields().get("street_suffix");
				if (test != null) {
					pa.getAdditionalFields().remove("street_suffix");
					pa.setPostThoroughfareType(null);
					pa.setMainAddress(test);
					resetParsedAddress = true;
					setSearchParsedAddress(pa);
					setParsedAddress(pa);
					break;
				}
			}
			case 5 : {
				m_currentCase++;
				/*
				 * Use the street suffix as the main address, with any attached
				 * type split off. No changes are made if street suffix isnt set
				 */
				String test = (String) pa.getAdditionalFields().get("street_suffix");
				if (test != null) {
					pa.getAdditionalFields().remove("street_suffix");
					pa.setPostThoroughfareType(null);
					test = checkTypes(test, pa);
					pa.setMainAddress(test);
					resetParsedAddress = true;
					setSearchParsedAddress(pa);
					setParsedAddress(pa);
					break;
				}
			}
			case 6: {
				m_currentCase++;
				/*
				 * Strip the first two parts (separated by '-' ,'/' or ' ')
				 * from the front of the mainAddresss field and use the
				 * remainder for the address
				 */

				String main = pa.getMainAddress();
				if (main != null) {
					StringTokenizer st = new StringTokenizer(main, TOKENIZERS);
					// Needs at least three tokens so that something is left after dropping two.
					// The tokens that remain are rejoined with single spaces, whatever separators
					// they had before.
					if (st.countTokens() > 2) {
						st.nextToken();
						st.nextToken();
						StringBuilder sb = new StringBuilder(main.length());
						while (st.hasMoreTokens()) {
							if (sb.length() > 0)
								sb.append(' ');
							sb.append(st.nextToken());
						}
						pa.setMainAddress(sb.toString());
						resetParsedAddress = true;
						setSearchParsedAddress(pa);
						setParsedAddress(pa);
						break;
					}
				}
			}
			case 7 : {
				
				m_currentCase++;
				
				// drop the last part of the main address and split off an attached type
				String main = pa.getMainAddress();
				if (main != null) {
					StringTokenizer st = new StringTokenizer(main, TOKENIZERS);
					if (st.countTokens() > 1) {
						StringBuilder sb = new StringBuilder(main.length());
						// Keeps every token but the last. For example, "STORGATAN 5 B" becomes
						// "STORGATAN 5", and then any attached type is split off.
						int sz = st.countTokens();
						for (int i = 0; i < sz - 1; i++) {
							if (sb.length() > 0)
								sb.append(' ');
							sb.append(st.nextToken());
						}
						pa.setPostThoroughfareType(null);
						String test = sb.toString();
						test = checkTypes(test, pa);
						pa.setMainAddress(test);
						resetParsedAddress = true;
						setSearchParsedAddress(pa);
						setParsedAddress(pa);
						break;
					}
				}
			}
			case 8: {
				m_currentCase++;
				/*
				 * try to split city name into seperate term for example
				 * VINTERHAMN PORT -> VINTERHAMN and PORT
				 */
				int idx = (city == null) ? -1 : city.indexOf(' '); 
				// idx > 0 also skips a city that starts with a space. The second word goes into
				// the first empty slot among area names 1, 2 and 4. If all three are set, that
				// word is dropped while the city is still shortened.
				if (idx > 0) {
					if(pa.getAreaName1() == null) {
						pa.setAreaName1(city.substring(idx).trim());
					} else if(pa.getAreaName2() == null) {
						pa.setAreaName2(city.substring(idx).trim());
					} else if(pa.getAreaName4() == null) {
						pa.setAreaName4(city.substring(idx).trim());
					}
					pa.setAreaName3(city.substring(0, idx));
					setSearchParsedAddress(pa);
					setParsedAddress(pa);
					resetParsedAddress = true;
					break;
				}
			}
			case 9: {
				m_currentCase++;
				/*
				 * try to split city name into seperate term for example port
				 * vintherhamn -> port and vintherhamn
				 */
				int idx = (city == null) ? -1 : city.indexOf(' ');
				if (idx > 0) {
					if(pa.getAreaName1() == null) {
						pa.setAreaName1(city.substring(0, idx).trim());
					} else if(pa.getAreaName2() == null) {
						pa.setAreaName2(city.substring(0, idx).trim());
					} else if(pa.getAreaName4() == null) {
						pa.setAreaName4(city.substring(0, idx).trim());
					}
					// The reverse of case 8: the first word is moved out, and the rest becomes the
					// city.
					pa.setAreaName3(city.substring(idx).trim());
					setSearchParsedAddress(pa);
					setParsedAddress(pa);
					resetParsedAddress = true;
					break;
				}
			}
			case 10:
				m_currentCase++;
				// no city given: use the locality as the city
				if (city == null && !StringUtils.isEmpty(pa.getAreaName4())) {
					pa.setAreaName3(pa.getAreaName4());
					pa.setAreaName4(null);
					setSearchParsedAddress(pa);
					setParsedAddress(pa);
					resetParsedAddress = true;
					tryAgain = true;
					break;
				}
			case 11 : {
				
				m_currentCase ++; 
				
				// try the street name with a trailing S
				String main = pa.getMainAddress();
				// Skipped when the name already ends in "S", so the suffix is never doubled.
				if(main != null && !main.endsWith("S")) {
					String test = main + "S";
					pa.setMainAddress(test);
					resetParsedAddress = true;
					setSearchParsedAddress(pa);
					setParsedAddress(pa);
					tryAgain = true;
					break;
				}
			}
			case 12: {
				m_currentCase++;
				
				// check if the street name starts with a directional (NORRA, SODRA...). This could cause parsing issues. 
				String main = pa.getMainAddress();
				if(main != null) {
					int start = findDirectionalIndex(main);
					// start is -1 when no directional is found. The name is split into a
					// pre-directional and the rest, which keeps any leading space.
					if(start > 0) {
						pa.setMainAddress(main.substring(start));
						pa.setPreDirectional(main.substring(0, start));
						resetParsedAddress = true;
						setSearchParsedAddress(pa);
						setParsedAddress(pa);
						tryAgain = true;
						break;
					}
				}
			}
			// Reached once all 13 cases are used up, or when the last case falls through. From
			// then on every call returns false, because the counter is never reset.
			default :
				tryAgain = false;
				break;
		}
		return tryAgain;
	}

	/**
	 * @see com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder#combineCandidateLists(java.util.List, java.util.List)
	 */
	public void combineCandidateLists(
		List savedCandidates,
		List newCandidates) {
		m_coreStreetSingleAddressGeocoder.combineCandidateLists(
			savedCandidates,
			newCandidates);

	}

	/**
	 * @see com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder#removeDuplicateCandidates(java.util.List)
	 */
	public void removeDuplicateCandidates(List candidates) {
		m_coreStreetSingleAddressGeocoder.removeDuplicateCandidates(candidates);

	}

	protected void setSearchParsedAddress(Address pa) {
		m_handler.setSearchParsedAddress(pa);
	}

	protected void setParsedAddress(Address pa) {
		m_handler.setParsedAddress(pa);
	}

	/**
	 * mostly parses out a type designator if attached to the otherwise main address string
	 * @param test
	 * @param pa
	 * @return test - main address missing any used parsed parts
	 */
	protected String checkTypes(String test, Address pa) {
		// Names of two characters or fewer are returned unchanged. With a longer name, a known
		// attached type is cut from the end. Failing that, a trailing 'G' or 'V' is read as GATAN
		// or VAGEN, so "STORG" gives "STOR" with type GATAN.
		int len = test.length();
		if (len > 2) {
			String attachedType = SWE_ThoroughfareTypes.findAttachedType(test);
			if (attachedType != null) {
				pa.setPostThoroughfareType(attachedType);
				test = test.substring(0, len - attachedType.length());
			} else {
				switch (test.charAt(test.length() - 1)) {
					case 'G' :
						pa.setPostThoroughfareType("GATAN");
						test = test.substring(0, test.length() - 1);
						break;
					case 'V' :
						pa.setPostThoroughfareType("VAGEN");
						test = test.substring(0, test.length() - 1);
						break;
					default :
						break;
				}
			}
		}
		return test;
	}

	/**
	 * Both the unaccented and the accented spellings are listed, because matching is done by exact
	 * prefix.
	 */
	protected static final Set<String> commonDirectionals;
	
	static {
		HashSet<String> tmp = new HashSet<String>();
		tmp.add("NORRA");
		tmp.add("SODRA");
		tmp.add("OSTRA");
		tmp.add("VASTRA");
		tmp.add("SÖDRA");
		tmp.add("ÖSTRA");
		tmp.add("VÄSTRA");
		commonDirectionals = Collections.unmodifiableSet(tmp);
	}

	/**
	 * Finds a common directional (NORRA, ÖSTRA, etc...) at the start of the main address
	 * @param mainaddr
	 * @return length of the directional found, or -1 if there is none
	 */
	protected int findDirectionalIndex(String mainaddr) {
		// Names of 5 characters or fewer are rejected, because the shortest directional, NORRA, is
		// 5 characters and would leave nothing after the split. A name that only shares a leading
		// prefix with a directional, such as NORRAGATAN, still counts as a match.
		if(StringUtils.isEmpty(mainaddr) || mainaddr.length() <= 5) 
			return -1;
		
		Iterator<String> it = commonDirectionals.iterator();
		String check;
		while(it.hasNext()) {
			check = it.next();
			if(mainaddr.startsWith(check)) 
				return check.length();
		}
		return -1;
	}
}
