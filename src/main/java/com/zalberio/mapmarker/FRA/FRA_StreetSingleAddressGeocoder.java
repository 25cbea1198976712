/*
 * Generates successive rewrites of a French street address so that it can be looked up again. Each
 * call to generateNewCase picks the next numbered retry case and rewrites the handler's parsed
 * address (used for scoring) and search parsed address (used for the lookup). It returns true so
 * the caller searches again, or false once nothing is left. The case counter, the saved pre-change
 * copies and the derived lookup keys are instance state, so one instance follows one address
 * through its retries and calls must come in sequence. After the numbered cases, the default block
 * loosens the constraints step by step and sets the counter back to 0 so the cases run again, and
 * its last steps move tokens between street and city; candidate list merging and duplicate removal
 * go to a core single address geocoder.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.FRA.parser.FRA_AddressEntityParser;
import com.zalberio.mapmarker.FRA.parser.FRA_Directionals;
import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.FRA.parser.FRA_ThoroughfareTypes;
import com.zalberio.mapmarker.FRA.parser.SubAddressItem;
import com.zalberio.mapmarker.FRA.parser.SubAddressList;
import com.zalberio.mapmarker.FRA.singleline.FRA_SingleLineComparatorUtils;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.IScoringHelper;
import com.zalberio.mapmarker.core.address.CoreStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IResettableStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.parser.CoreParser;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Contract:<br />
 * handles retries for the FRA street address geocoding.<br /> */


public class FRA_StreetSingleAddressGeocoder implements IResettableStreetSingleAddressGeocoder
{

    /**
     * Marker keys the default block stores as custom strings on the constraints, so that each
     * street/city rewrite is tried once per run of retries; the end-of-retries code calls
     * removeCustomObject with the same literal names.
     */
    public static final String SHIFTED_CITY_TOKENS = "SHIFTED_CITY_TOKENS";
    public static final String SWAPPED_SINGLELINE_TOKENS = "SWAPPED_SINGLELINE_TOKENS";
    public static final String ALL_TOKENS_IN_STREET = "ALL_TOKENS_IN_STREET";
    /**
     * Marks that the retry for an address with no area names, searching with a postal code match
     * required, has already run.
     */
    public static final String AREA_AN3_NULL = "AREA_AN3_NULL";

	private static String[] saints = { "SAINTE", "SAINT" };

	/*
	 * The retry cases are numbered in the order in which they are attempted.
	 * Each call of generateNewCase() tries the next case and relies on the fall-through of the switch:
	 * a case that does not apply falls through to the next one.
	 * A case that changes the search parsed address saves the previous state so that it is restored
	 * on the next entry to generateNewCase().
	 */


	private int m_currentCase = 0;
	/**
	 * Index of the alternate standardization that case 3 asks for next; it rises by one per
	 * attempt, including attempts skipped because they equal the current main address, and goes
	 * back to 0 once case 3 runs out of variants.
	 */
	private int m_internalCase=0;
	/**
	 * Copied from the constraints on the first call; when true, case 2 with its alternate soundex
	 * codes is skipped.
	 */
	private boolean m_mustMatchSt;
	/**
	 * Main address of the search parse that the token cases start from; set by initializeKeys on
	 * the first call and again for each street/city rewrite in the default block.
	 */
	private String m_simplifiedMainAddr;
	/**
	 * Last space-separated token of m_simplifiedMainAddr, or the whole value when it has no space
	 * past position 0; for "DES LILAS" it is "LILAS".
	 */
	private String m_shortestLookupKey;
	/**
	 * True only when m_shortestLookupKey is a strict tail of the main address; case 0 tests it so
	 * that it does not repeat the full-address search, and case 14 relies on it for a space to
	 * insert after.
	 */
	private boolean m_bHasDistinctLastToken;
	/**
	 * Restore pair for the parsed address: a case keeps a copy and sets the flag before changing
	 * the handler, and the next entry to generateNewCase hands the copy back and clears the flag;
	 * resetRetrys clears the flag so a pending restore cannot undo a reset.
	 */
	protected boolean m_resetParsedAddress = false;
	private FRA_ParsedAddress m_savedParsedAddress;
	/**
	 * Same restore scheme for the search parsed address, which cases 0, 1, 2, 7 and 13 change on
	 * their own while leaving the parsed address alone.
	 */
	protected boolean m_resetSearchParsedAddress = false;
	private FRA_ParsedAddress m_savedSearchParsedAddress;

	/**
	 * Copy of the handler's parsed address taken on the first call; its being non-null is what
	 * marks the lookup keys as initialized. It is the baseline for the final reset, for the swap
	 * and all-in-street rewrites and for the AREA_AN3_NULL retry, and nothing in this class sets
	 * it back to null.
	 */
	private FRA_ParsedAddress m_originalParsedAddress; //Contains the original parse of input
    /**
     * Baseline that the strategy-level retries of the default block reset to; set by
     * initializeKeys, so it follows the latest street/city rewrite.
     */
    private FRA_ParsedAddress m_currentRetryParsedAddress; //Contains a copy of the current "search parsing"


	/**
	 * Created by the constructor; the two candidate list methods below just pass their lists to
	 * it.
	 */
	protected IStreetSingleAddressGeocoder m_coreStreetSingleAddressGeocoder;
	/**
	 * Holds both parsed addresses; it is also cast to ICoreStreetGeocoder for the search address
	 * and the scoring helper, so a handler without that interface fails with a ClassCastException.
	 */
	protected IHandler m_handler;
	/**
	 * Supplies makeParsedAddressCopy, which most cases use when they hand an address to the
	 * handler's parsed slot; fetched once in the constructor.
	 */
	protected IScoringHelper m_scoringHandler;

	/**
	 * Set when the ignore-city retry runs; nothing in this class clears it, so that retry happens
	 * at most once per instance, even after later street/city rewrites switch the other
	 * relaxations back on.
	 */
	private boolean ignore_AN3_reset = false;


	/**
	 * Case 24 is skipped when the generic field holds "DE" or "DU" followed by a separate article,
	 * for example "RUE DE LA PAIX".
	 */
	private static Pattern m_case24RejectPat = Pattern.compile("\\b(DE|DU)\\s+(LA|LE|LES)\\b",Pattern.CASE_INSENSITIVE);
	/**
	 * Also rejected: "DE" or "DU" followed by L and an apostrophe or backquote, as in "DE
	 * L'EGLISE", where the article is already split off.
	 */
	private static Pattern m_case24RejectPat2 = Pattern.compile("\\b(DE|DU)\\s+(L\\s*(\\'|`))\\b",Pattern.CASE_INSENSITIVE);
	/**
	 * Matches a word that starts with L directly followed by a letter, as in "LEGLISE"; for the
	 * generic field "RUE DE LEGLISE" neither reject pattern fits, so case 24 searches "EGLISE" and
	 * rewrites the generic field to "RUE DE L`EGLISE".
	 */
	private static Pattern m_case24Pattern = Pattern.compile("\\bL([A-Z])",Pattern.CASE_INSENSITIVE);


	@Override
	public void combineCandidateLists(List savedCandidates,List newCandidates)
	{
		// Candidate handling is not specific to this retry logic and goes straight to the core
		// geocoder.
		m_coreStreetSingleAddressGeocoder.combineCandidateLists(savedCandidates,newCandidates);
	}
	@Override
	public void removeDuplicateCandidates(List candidates)
	{
		m_coreStreetSingleAddressGeocoder.removeDuplicateCandidates(candidates);
	}
	/**
	 * Passes the given address to the handler as it is; generateNewCase uses it to put back a
	 * saved copy.
	 */
	public void setSearchParsedAddress(Address pa)
	{
		((ICoreStreetGeocoder) m_handler).setSearchParsedAddress(pa);
	}

	public void setParsedAddress(Address pa)
	{
		// Counterpart for the handler's parsed address, used in the same restore step.
		m_handler.setParsedAddress( pa);
	}

	public IScoringHelper getScoringHelper()
	{
		return m_scoringHandler;
	}


	//===================================================================
	public FRA_StreetSingleAddressGeocoder(IHandler handler)
	{
        // The core geocoder serves only the candidate list methods; the retry cases do not call
        // it.
        m_coreStreetSingleAddressGeocoder = new CoreStreetSingleAddressGeocoder();

		m_handler = handler;
		// The handler must also implement ICoreStreetGeocoder; the scoring helper is fetched once
		// here and reused for every copy made later.
		m_scoringHandler =((ICoreStreetGeocoder) handler).getScoringHelper();
		if (m_scoringHandler == null)
		{
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void initializeNewCases(IConstraints constraints)
	{

		// Runs once, from the first generateNewCase call: it records the must-match flag, keeps
		// the original parsed address, and derives the lookup keys from the search address's main
		// address rather than from the parsed one.
		m_mustMatchSt = constraints.isMustMatchMainAddress();
		m_originalParsedAddress = new FRA_ParsedAddress(constraints.getHandler().getParsedAddress());
		initializeKeys(m_originalParsedAddress, ((ICoreStreetGeocoder)m_handler).getSearchParsedAddress().getMainAddress());
	}

	private void initializeKeys(Address modifiedAddress, String searchMainAddress)
	{
		// This copy becomes the baseline that the default block's relaxations reset to.
		m_currentRetryParsedAddress = new FRA_ParsedAddress(modifiedAddress); //Contains a copy of the current "search parsing"
		m_simplifiedMainAddr = searchMainAddress;
		m_shortestLookupKey = m_simplifiedMainAddr;
		// Example: "DU GENERAL LECLERC" has its last space at 10, so the key becomes "LECLERC" and
		// the flag true; "LILAS" has no space and stays whole, and a null main address also leaves
		// the flag false.
		int tmpidx = m_shortestLookupKey == null ? -1 : m_shortestLookupKey.lastIndexOf(' ');
		if (tmpidx > 0)
		{
			m_shortestLookupKey = m_shortestLookupKey.substring(tmpidx+1);
			m_bHasDistinctLastToken = true;
		}
		else
		{
			m_bHasDistinctLastToken = false;
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////


	public boolean generateNewCase(IConstraints constraints) throws MapMarkerInternalException
	{

		// The first call of a run initializes the keys and the original parse; later calls,
		// including those after the final reset, reuse them.
		if (m_originalParsedAddress == null)
			initializeNewCases( constraints);

		// The constraints must be FRA_IConstraints, or this cast fails.
		FRA_IConstraints fraConstraints = (FRA_IConstraints)constraints;
		fraConstraints.removeCustomObject("IGNORE_CITY");
		// Without SACs found, cases 0 to 37 are skipped and execution goes straight to case 38;
		// cases 38 and up still run in order before the default block, which holds the
		// strategy-level retries.
		if (!fraConstraints.foundSacs() && m_currentCase < 38)
		{
			// Example: a fresh run at case 0 with no SACs starts at case 38, while a run already
			// at case 40 stays there.
			m_currentCase = 38;
		}

		// Case 2 and case 8 each set one of these markers for exactly one search; removing them on
		// each entry keeps them from applying to later variants.
		constraints.removeCustomObject("KEY_FRA_ALTERNATE_SOUNDEX_CODES");
		constraints.removeCustomObject("KEY_TYPE_INSERTED_IN_MAIN_ADDRESS");

		// The restores happen before spa and pa are copied below, so each case starts from the
		// address as it was before the previous case changed it; without this step, cases would
		// work on each other's output.
		if (m_resetParsedAddress)
		{
			setParsedAddress(m_savedParsedAddress);
			m_resetParsedAddress = false;
		}
		if (m_resetSearchParsedAddress)
		{
			setSearchParsedAddress(m_savedSearchParsedAddress);
			m_resetSearchParsedAddress = false;
		}


		//Note the parsed addresses stored within the handler may have been mutated by a previous case
		//but they have been restored to their original above.


		FRA_ParsedAddress spa = new FRA_ParsedAddress(((ICoreStreetGeocoder)m_handler).getSearchParsedAddress());
		// spa and pa are working copies; a change reaches the handler only through the setter
		// calls in each case.
		FRA_ParsedAddress pa = new FRA_ParsedAddress(m_handler.getParsedAddress());

		// The numbered cases set this only on a path that then breaks or returns, so the value
		// false is reached only at the end of the default block.
		boolean tryAgain = false;

		// Boolean.valueOf gives true only for "true" in any letter case; while a PO box match is
		// in progress, most of the street-reshaping cases are skipped.
		boolean matchingPOBox = Boolean.valueOf(constraints.getCustomString("POBOX_MATCH_IN_PROGRESS","false"));
		// Assigned only in the default block, just before the AREA_AN3_NULL test, and written back
		// to the constraints when the retries end.
		boolean mustMatchPostalCode = false;

				// Cases other than 3 bump m_currentCase on entry, so breaking or returning leaves
				// the counter on the following case; a case whose test fails falls through to the
				// next label in the same call, so one call may pass many cases before it finds one
				// that applies.
				switch (m_currentCase)
				{
					case 0:
					{

						// Example: with key "LILAS" taken from "DES LILAS", the search runs on
						// "LILAS" while the parsed address used for scoring is left unchanged.
						m_currentCase++;
						// try the last token of the main address first.
						 if ( !matchingPOBox && m_bHasDistinctLastToken)
						 {
							 //backup stuff so we can reset...
							   m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
							   m_resetSearchParsedAddress = true;

				 			spa.setMainAddress(m_shortestLookupKey);
							((ICoreStreetGeocoder) m_handler).setSearchParsedAddress(spa);
							tryAgain = true;
							break;
						}
						// else fall thru
					}
					case 1:
					{
						m_currentCase++;
						// try the token before the last token of the main address
						int idx = m_simplifiedMainAddr == null ? -1 :m_simplifiedMainAddr.lastIndexOf(' ');
					 // Example: "AVENUE DU GENERAL LECLERC" gives "GENERAL"; with two tokens, as
					 // in "DES LILAS", the text before the last space has no further space, so
					 // "DES" is searched whole.
					 if (!matchingPOBox && idx > 0 )
					 {
						String tmp = m_simplifiedMainAddr.substring(0,idx);
						idx = tmp.lastIndexOf(' ');
						if (idx > 0)
						{
							tmp = tmp.substring(idx +1);
						}
						//backup stuff so we can reset...
						   m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
						   m_resetSearchParsedAddress = true;
						spa.setMainAddress(tmp);
						((ICoreStreetGeocoder) m_handler).setSearchParsedAddress(spa);
						tryAgain = true;
						break;
					 }
					}
					// Also runs when there is no distinct last token, and then searches the whole
					// main address; the soundex marker set here is removed again on the next
					// entry.
					case 2:
					{
						m_currentCase++;
						// last token with alternate soundex codes
						if ( !matchingPOBox && !m_mustMatchSt && m_shortestLookupKey != null)
						{

							constraints.setCustomObject("KEY_FRA_ALTERNATE_SOUNDEX_CODES", new Integer(32));
							//backup stuff so we can reset...
						   m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
						   m_resetSearchParsedAddress = true;

					 		spa.setMainAddress(m_shortestLookupKey);
							( (ICoreStreetGeocoder) m_handler).setSearchParsedAddress(spa);
							tryAgain = true;
							break;
						}
					}
					case 3:
					{
						// m_currentCase is not bumped on entry, so repeated calls stay on case 3
						// and step m_internalCase through the alternate standardizations of the
						// generic field. A variant equal to the current main address is skipped
						// inside the loop, and a null variant ends the list; only then does the
						// counter move on and m_internalCase go back to 0.
						if ( !matchingPOBox && m_simplifiedMainAddr != null && spa.getGenericField1() != null)
					    {

						// each call tries the next alternate standardization
						boolean bTryCase = false;
						String resimplified = FRA_Standardizer.standardizeCaseAndPunctuation(spa.getGenericField1());
						while(true)
						{

							String changedStandardization = FRA_Standardizer.applyAlternateStandardization(resimplified,m_internalCase);
							m_internalCase++;
							bTryCase = false;

							if (changedStandardization != null)
							{
								changedStandardization = FRA_Standardizer.standardizeString(changedStandardization);
								if (!spa.getMainAddress().equalsIgnoreCase(changedStandardization) )
								{
									//backup stuff so we can reset...
									m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
									m_resetSearchParsedAddress = true;
									m_savedParsedAddress = new FRA_ParsedAddress(pa);
									m_resetParsedAddress = true;
									spa.setMainAddress(changedStandardization);
									pa.setMainAddress(changedStandardization);
									( (ICoreStreetGeocoder) m_handler).setSearchParsedAddress(spa);
									// Both handler slots end up with the new main address: the
									// parsed slot gets a copy of spa, not of pa.
									m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
									bTryCase = true;
								}
								else
								{
									continue;
								}
							}
							else
							{
								break; //no more states
							}
							if (bTryCase)
							{
								tryAgain = true;
								break;	//exit loop
							}
						}
						if (tryAgain)
						{
							break; //out of the switch statement
						}
					    }
						// Reached when case 3 does not apply or has run out of variants.
						m_currentCase++;
						// fall thru
						m_internalCase = 0; 
					}
					case 4:
					{
						//try and replace word by integer numbers
						m_currentCase++;
						// Works from the raw generic field, standardizes it again after the
						// replacement, and applies only when the result differs from the current
						// main address.
						if ( !matchingPOBox && m_simplifiedMainAddr != null && spa.getGenericField1() != null)
					    {
							String resimplified = FRA_Standardizer.standardizeCaseAndPunctuation(spa.getGenericField1());
							String changedNumerics = FRA_Standardizer.replaceWordsWithNumbers(resimplified);
							changedNumerics = FRA_Standardizer.standardizeString(changedNumerics);
							if (!spa.getMainAddress().equalsIgnoreCase(changedNumerics) )
							{
								//backup stuff so we can reset...
								m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
								m_resetSearchParsedAddress = true;
								m_savedParsedAddress = new FRA_ParsedAddress(pa);
								m_resetParsedAddress = true;
								spa.setMainAddress(changedNumerics);
								pa.setMainAddress(changedNumerics);
								( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);
								m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
								tryAgain = true;
								break;
							}
					  }
					  //fall thru

					}
					case 5:
					{
						 m_currentCase++;
						// use simplifiedMainAddr (not generic field)
						 if ( ! matchingPOBox && StringUtilities.hasNumeric(spa.getMainAddress()) && m_simplifiedMainAddr != null )

						 {
							//try and replace number by words
							String changedNumerics = FRA_Standardizer.replaceNumbersWithWords(m_simplifiedMainAddr);
							if (!spa.getMainAddress().equalsIgnoreCase(changedNumerics))
							{
								//backup stuff so we can reset...
								m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
								m_resetSearchParsedAddress = true;
								m_savedParsedAddress = new FRA_ParsedAddress(pa);
								m_resetParsedAddress = true;
								spa.setMainAddress(changedNumerics);
								pa.setMainAddress(changedNumerics);
								( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);
								m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
								tryAgain = true;
								break;
							}
					  }
					  //fall thru
					}
					case 6:
					{
					 //try and replace words by ordinals
					 m_currentCase++;
						// Same flow as case 4, with words turned into ordinals.
						if ( !matchingPOBox && m_simplifiedMainAddr != null && spa.getGenericField1() != null)
					    {
							String resimplified = FRA_Standardizer.standardizeCaseAndPunctuation(spa.getGenericField1());
							String changedNumerics = FRA_Standardizer.replaceWordsWithOrdinals(resimplified);
							changedNumerics = FRA_Standardizer.standardizeString(changedNumerics);
							if (!spa.getMainAddress().equalsIgnoreCase(changedNumerics) )

							{
								//backup stuff so we can reset...
								m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
								m_resetSearchParsedAddress = true;
								m_savedParsedAddress = new FRA_ParsedAddress(pa);
								m_resetParsedAddress = true;
								spa.setMainAddress(changedNumerics);
								pa.setMainAddress(changedNumerics);
								spa.setMainAddress(changedNumerics);
								( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);
								m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
								tryAgain = true;
								break;
							}
					  }
					  //fall thru
					}
					case 7:
					{
						m_currentCase++;
					    // use simplifiedMainAddr
						if (!matchingPOBox && StringUtilities.hasNumeric(spa.getMainAddress()) && m_simplifiedMainAddr != null )
						{
							//try and replace ordinals by words
							String changedNumerics = FRA_Standardizer.replaceOrdinalsWithWords(m_simplifiedMainAddr);
							if (!spa.getMainAddress().equalsIgnoreCase(changedNumerics ))
							{
								//backup stuff so we can reset...
								m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
								m_resetSearchParsedAddress = true;
								spa.setMainAddress(changedNumerics);
								( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);
								tryAgain = true;
								break;
							}
						}
						//fall thru
					}
					case 8:
					{

						m_currentCase++;
						// prepend the full pre thoroughfare type to the main address
						if ( !matchingPOBox && spa.getPreThoroughfareType()!=null  )
						{
							String tmp = spa.getPreThoroughfareType();
							StringBuilder sb = new StringBuilder(FRA_ThoroughfareTypes.lookupByPreferredName(tmp).getProperTypeName());
							sb.append(' ');
							sb.append(m_simplifiedMainAddr);
							//backup stuff so we can reset...
							m_savedParsedAddress = new FRA_ParsedAddress(pa);
							m_resetParsedAddress = true;
							pa.setMainAddress(FRA_Standardizer.standardizeString(sb.toString()));
							pa.setPreThoroughfareType(null);
							constraints.setCustomObject("KEY_TYPE_INSERTED_IN_MAIN_ADDRESS", new Integer(1));
							m_handler.setParsedAddress( pa);
							tryAgain = true;
							break;
						}
						//fall thru
					}
					case 9:
					{
						m_currentCase++;

						// move the text after the last bracket to the front
						if (!matchingPOBox && m_simplifiedMainAddr != null && spa.getGenericField1() != null)
					    {

							// Example: the generic field "LILAS (RUE DES" has its last '(' at 6;
							// the text after it, "RUE DES", is put in front of the rest, giving
							// "RUE DES LILAS " before standardizing. A '(' at position 0 or as the
							// last character does not qualify.
							String tmp = spa.getGenericField1();
							int idx = tmp.lastIndexOf('(');
							if (idx > 0 && idx < tmp.length() -1)
							{
								//backup stuff so we can reset...
								m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
								m_resetSearchParsedAddress = true;

								m_savedParsedAddress = new FRA_ParsedAddress(pa);
								m_resetParsedAddress = true;

								StringBuilder sb = new StringBuilder(tmp.substring(idx + 1));
								sb.append(' ');
								sb.append(tmp.substring(0,idx));

								pa.setMainAddress(FRA_Standardizer.standardizeString(sb.toString()));
								spa.setMainAddress(pa.getMainAddress());
								( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);
								m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
								tryAgain = true;
								break;
							}
					    }
						//fall thru
					}
						case 10:
						{
							m_currentCase++;

							// reparse the input without generic field 1
							if (!matchingPOBox && constraints.getHandler().getInputAddress().getGenericField1() != null && constraints.getHandler().getInputAddress().getMainAddress() != null)
						    {

								m_savedParsedAddress = new FRA_ParsedAddress(pa);
								m_resetParsedAddress = true;
								m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
								m_resetSearchParsedAddress = true;
								Address tempInputAddress = new AddressImpl(constraints.getHandler().getInputAddress());
								tempInputAddress.setGenericField1(null);
								Address parsed = ((CoreParser)((CoreHandler) constraints.getHandler()).getParser()).parse(tempInputAddress, constraints)[0];
								( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(parsed);
								m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(parsed));
								tryAgain = true;
								break;
							}

						 // fall thru
						}
						case 11:
						{

							// simplify the city to its first token, or SAINT plus the following token
							m_currentCase++;
							// Needs string keys and a city of two or more tokens. "AIX EN
							// PROVENCE" becomes "AIX", "SAINT JEAN DE LUZ" becomes "SAINT JEAN",
							// and "LA ROCHE SAINT X" becomes "SAINT X" through the inner scan;
							// "SAINT ETIENNE" has only two tokens, so okToTrim is false and the
							// case falls through.
							String testCity = spa.getAreaName3();
							if (!StringUtils.isEmpty(testCity))
							{
								StringTokenizer st = new StringTokenizer(testCity);
								int tokenCount = st.countTokens();
								if (tokenCount > 1  && fraConstraints.useStringKeys())
								{
									String token = null;
									boolean okToTrim = true;
								    if (testCity.contains(" SAINT ") || testCity.contains(" SAINTE "))
								    {
								    	//find the SAINT token inside the city name
								    	token = st.nextToken();
								    	while (!token.equals("SAINT") && !token.equals("SAINTE"))
								    		token = st.nextToken();

								    	StringBuilder builder = new StringBuilder(token);
										builder.append(' ');
										builder.append(st.nextToken());
										token = builder.toString();
								    }
								    else{
								    	token = st.nextToken();
								    	if ("SAINT".equals(token) || "SAINTE".equals(token))
								    	{
								    		if (tokenCount > 2)
								    		{
								    			StringBuilder sb = new StringBuilder(token);
												sb.append(' ');
												sb.append(st.nextToken());
												token = sb.toString();
								    		}
								    		else
								    		{
								    			okToTrim = false;
								    		}
								    	}
								    }

								    if (okToTrim)
								    {
									//backup stuff so we can reset...
									m_savedParsedAddress = new FRA_ParsedAddress(pa);
									m_resetParsedAddress = true;
									m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
									m_resetSearchParsedAddress = true;
									pa.setAreaName3(token);
									spa.setAreaName3(token);
									( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);
									m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
									tryAgain = true;
									// Returning true here has the same effect as break, because
									// the code after the switch acts only when tryAgain is false.
									return true;
								    }
								}
							}
						}
						//fall thru
						case 12:
						{
							// if the main address starts with a thoroughfare type, move it to the pre type
							m_currentCase++;
							// Applies only when a pre type is already set and the first main token
							// is itself a street type: that token, turned into its preferred type
							// name, replaces the pre type and the rest becomes the main address,
							// so "X DES LILAS" with X a street type gives the main address "DES
							// LILAS".
							String testMain = spa.getMainAddress();
							if (  !matchingPOBox && !StringUtils.isEmpty(testMain) && !StringUtils.isEmpty(spa.getPreThoroughfareType()))
							{
							    int idx = testMain.indexOf(' ');
							    if (idx > 0 )
							    {
							    	String testType = testMain.substring(0,idx);
							    	if ( FRA_ThoroughfareTypes.isStreetType(testType))
							    	{
										//backup stuff so we can reset...
										m_savedParsedAddress = new FRA_ParsedAddress(pa);
										m_resetParsedAddress = true;
										m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
										m_resetSearchParsedAddress = true;
										spa.setPreThoroughfareType(FRA_ThoroughfareTypes.lookupByTypeName(testType).getPreferredTypeName());
										spa.setMainAddress(testMain.substring(idx + 1));
										pa.setPreThoroughfareType(spa.getPreThoroughfareType());
										pa.setMainAddress(spa.getMainAddress());
										( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);
										m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));
										tryAgain = true;
										return true;
							    	}
							    }
							}

						}
						case 13:
						{
							//try converting to roman numerals.
							m_currentCase++;
						    // use simplifiedMainAddr
							if ( !matchingPOBox && m_simplifiedMainAddr != null )
						    {
								String changedNumerics = FRA_Standardizer.replaceNumbersAndWordsWithRomanNumerals(m_simplifiedMainAddr);
								if (!spa.getMainAddress().equalsIgnoreCase(changedNumerics))
								{
									//backup stuff so we can reset...
									m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
									m_resetSearchParsedAddress = true;

									spa.setMainAddress(changedNumerics);
									( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);
									tryAgain = true;
									break;
								}
						   }
						    //fall thru
						}
						case 14:
						{
							// strip a leading DE or LE from the last token
							m_currentCase++;

							// Example: "ALLEE DELAUNAY" has the key "DELAUNAY"; the search runs on
							// "LAUNAY", while the parsed address gets a space inserted at
							// lastTokenIdx+3 = 8 and reads "ALLEE DE LAUNAY". The distinct-token
							// test keeps lastTokenIdx positive.
							if ( !matchingPOBox && m_bHasDistinctLastToken && m_shortestLookupKey.length() > 2
									&&(m_shortestLookupKey.startsWith("DE") || m_shortestLookupKey.startsWith("LE")) )
							{
								//backup stuff so we can reset...
								m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
								m_resetSearchParsedAddress = true;

								spa.setMainAddress(m_shortestLookupKey.substring(2));
								m_savedParsedAddress = new FRA_ParsedAddress(pa);
								m_resetParsedAddress = true;

								int lastTokenIdx = m_simplifiedMainAddr.lastIndexOf(' ');
								StringBuilder sb = new StringBuilder(m_simplifiedMainAddr);
								sb.insert(lastTokenIdx+3, ' ');
								pa.setMainAddress(FRA_Standardizer.standardizeString(sb.toString()));
								( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);

								m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));

								tryAgain = true;
								break;
							}
						    //fall thru
						}
					// move the house number suffix into the pre type or the main address
						case 15:
						{
							m_currentCase++;
							ParsedNumber pn = pa.getParsedAddressNumber();
							
							// Applies when the parsed house number has a suffix and is not purely
							// numeric. With no pre type, a suffix that is a street type becomes
							// the pre type and any other suffix goes in front of the main address,
							// while an existing post type is spelled out after it and cleared;
							// with a pre type already set, the suffix just goes in front. The
							// number is then rebuilt from a copy with empty suffix and separator.
							if ( !matchingPOBox && pn != null && !pn.isPureNumeric() && pn.getAddressSuffix() != null )
							{
								//backup stuff so we can reset...
								m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
								m_resetSearchParsedAddress = true;
								m_savedParsedAddress = new FRA_ParsedAddress(pa);
								m_resetParsedAddress = true;

								StringBuilder sb = new StringBuilder();
								if(  pa.getPreThoroughfareType() == null )
								{
									String testType = pn.getAddressSuffix();
									if ( FRA_ThoroughfareTypes.isStreetType(testType) ) 
									{
										pa.setPreThoroughfareType( testType );
									} 
									else
									{
										sb.append(pn.getAddressSuffix());
										sb.append(' ');
									} // END if
									sb.append(spa.getMainAddress());
									
									if ( pa.getPostThoroughfareType() != null ) {
									    sb.append(' ');
									    String postTypeExpand = FRA_ThoroughfareTypes.lookupByTypeName(pa.getPostThoroughfareType()).getExpandedTypeName();
									    sb.append(postTypeExpand);
										
										//clear post type
										spa.setPostThoroughfareType( "" );
										pa.setPostThoroughfareType( "" );
									} // END if
								} 
								else
								{
									sb.append( pn.getAddressSuffix() );
									sb.append(' ');
									sb.append(spa.getMainAddress());
								} //END if
								spa.setMainAddress( FRA_Standardizer.standardizeString(sb.toString()) );
								pa.setMainAddress( spa.getMainAddress() );
								ParsedNumber number = new ParsedNumber(pn); 
								number.setAddressSuffix( "" );
								number.setSuffixSeparator( "" );
								pa.setAddressNumber( number.getCombinedAddressNumber() );
								spa.setAddressNumber( number.getCombinedAddressNumber() );
								( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);
								m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));
								tryAgain = true;
								break;
							}
						}
						case 16:
						{
							// numeric main address with a post type: the number becomes the house number
							// and the expanded type the main address
							m_currentCase++;
							ParsedNumber pn = pa.getParsedAddressNumber();

							// Example: a main address "14" with no parsed number and a post type
							// gives the house number "14" and, as main address and generic field,
							// the expanded post type name. Each number is taken from the main
							// address before that address is overwritten, and the parsed side
							// reads its post type before clearing it, so the order of these
							// setters matters.
							if ( !matchingPOBox && pn == null && StringUtilities.hasNumeric(pa.getMainAddress()) && pa.getPostThoroughfareType() != null )
							{
								//backup stuff so we can reset...
								m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
								m_resetSearchParsedAddress = true;

								spa.setAddressNumber(spa.getMainAddress());
								spa.setMainAddress(FRA_ThoroughfareTypes.lookupByTypeName(pa.getPostThoroughfareType()).getExpandedTypeName());
								spa.setGenericField1(spa.getMainAddress());
								spa.setPostThoroughfareType(null);

								m_savedParsedAddress = new FRA_ParsedAddress(pa);
								m_resetParsedAddress = true;

								pa.setAddressNumber(pa.getMainAddress());
								pa.setMainAddress(FRA_ThoroughfareTypes.lookupByTypeName(pa.getPostThoroughfareType()).getExpandedTypeName());
								pa.setGenericField1(pa.getMainAddress());
								pa.setPostThoroughfareType(null);
								( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);

								m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));
								tryAgain = true;
								break;
							}
						}
						case 17:
						{
							m_currentCase++;
							// treat the main address as the city and the house number as the main address
							if ( !matchingPOBox && fraConstraints.isSingleLineInput() && spa.getAreaName3()== null && spa.getMainAddress() != null && spa.getAddressNumber() != null && (spa.getPreThoroughfareType() == null &&  spa.getPostThoroughfareType() == null ))
							{
								//backup stuff so we can reset...
								m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
								m_resetSearchParsedAddress = true;

								spa.setAreaName3(spa.getMainAddress());
								spa.setMainAddress(spa.getAddressNumber());
								spa.setAddressNumber("");
								m_savedParsedAddress = new FRA_ParsedAddress(pa);
								m_resetParsedAddress = true;

								pa.setAreaName3(pa.getMainAddress());
								pa.setMainAddress(pa.getAddressNumber());
								pa.setAddressNumber("");
								( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);

								m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));
								tryAgain = true;
								break;
							}
						}

						case 18:
						{
							// prepend the token preceding the main address in generic field 1
							m_currentCase++;
							// Example: generic field "RUE DE LA PAIX" and main "PAIX": "PAIX"
							// starts at 10 after a space, the text before it is "RUE DE LA", its
							// last token "LA" is glued on, and the search runs on "LAPAIX". If
							// that text has neither a space nor a hyphen, the whole of it is glued
							// on.
							if ( !matchingPOBox && m_simplifiedMainAddr != null && spa.getGenericField1() !=null)
							{
								String resimplified = FRA_Standardizer.standardizeCaseAndPunctuation(spa.getGenericField1());
								String mainAddress = spa.getMainAddress();
								if (!mainAddress.equalsIgnoreCase(resimplified))
								{
									int idxBeg = resimplified.indexOf(mainAddress);
									if ( idxBeg > 0 )
									{
										char aChar = resimplified.charAt(idxBeg -1);
										if (aChar == ' ' || aChar == '-')
										{
											String prevToken = resimplified.substring(0, idxBeg -1);
											int idxBegPrevToken = prevToken.lastIndexOf(" ");
											if (idxBegPrevToken == -1)
												idxBegPrevToken = prevToken.lastIndexOf("-");

											prevToken = prevToken.substring(idxBegPrevToken +1);
											String newMain = new StringBuilder(prevToken + mainAddress).toString();
											//backup stuff so we can reset...
											m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
											m_resetSearchParsedAddress = true;

											m_savedParsedAddress = new FRA_ParsedAddress(pa);
											m_resetParsedAddress = true;

											spa.setMainAddress(newMain);
											pa.setMainAddress(newMain);
											( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);
											m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));

											tryAgain = true;
											break;
										}
									}
								}
							}

						}
						//fall thru
						case 19:
						{
							// reduce the city to its first token unless that is SAINT
							m_currentCase++;
							// Needs string keys and two or more city tokens; "AIX EN PROVENCE"
							// becomes "AIX", while a city starting with SAINT or SAINTE is left
							// alone and the case falls through. There is no PO box test here.
							String testCity = spa.getAreaName3();
							if (!StringUtils.isEmpty(testCity))
							{
								StringTokenizer st = new StringTokenizer(testCity);
								int tokenCount = st.countTokens();
								if (tokenCount > 1 && fraConstraints.useStringKeys())
								{

									String token = st.nextToken();
									if (!token.equals("SAINT") && !token.equals("SAINTE"))
									{

										//backup stuff so we can reset...
										m_savedParsedAddress = new FRA_ParsedAddress(pa);
										m_resetParsedAddress = true;
										m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
										m_resetSearchParsedAddress = true;
										pa.setAreaName3(token);
										spa.setAreaName3(token);
										( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);
										m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));
										tryAgain = true;
										return true;
									}
								}
							}
						}
						//fall thru
						case 20:
						{
							// cut the main address before " PONT "
							m_currentCase++;
							// Example: "LILAS PONT NEUF" is cut at the first " PONT " to "LILAS";
							// skipped when PONT is itself the pre type.
							String mainAddress = spa.getMainAddress();
							if (!"PONT".equals(spa.getPreThoroughfareType()) && mainAddress != null && mainAddress.contains(" PONT "))
							{
								int pos = mainAddress.indexOf(" PONT ");
								String newMain = mainAddress.substring(0, pos);
								//backup stuff so we can reset...
								m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
								m_resetSearchParsedAddress = true;
								m_savedParsedAddress = new FRA_ParsedAddress(pa);
								m_resetParsedAddress = true;

								spa.setMainAddress(newMain);
								pa.setMainAddress(newMain);
								( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);

								m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));
								tryAgain = true;
								break;

							}

						}
						case 21:
						{
							// strip a leading DE, LE or LA from the last token
							m_currentCase++;

							// Unlike case 14, LA also counts, the key must be longer than 4
							// characters, and no distinct last token is needed; for a one-word
							// "DELAUNAY", lastIndexOf gives -1, so the space goes in at index 2
							// and the parsed main address reads "DE LAUNAY".
							if ( !matchingPOBox && m_shortestLookupKey != null && m_shortestLookupKey.length() > 4
									&& (m_shortestLookupKey.startsWith("DE") || m_shortestLookupKey.startsWith("LE") || m_shortestLookupKey.startsWith("LA")) )
							{
								//backup stuff so we can reset...
								m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
								m_resetSearchParsedAddress = true;

								spa.setMainAddress(m_shortestLookupKey.substring(2));
								m_savedParsedAddress = new FRA_ParsedAddress(pa);
								m_resetParsedAddress = true;

								int lastTokenIdx = m_simplifiedMainAddr.lastIndexOf(' ');
								StringBuilder sb = new StringBuilder(m_simplifiedMainAddr);
								sb.insert(lastTokenIdx+3, ' ');
								pa.setMainAddress(FRA_Standardizer.standardizeString(sb.toString()));
								( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);

								m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));
								tryAgain = true;
								break;

							}
						}
						//fall thru
						case 22:
						{
							//fairly specialist case
							m_currentCase++;
							// Moves a SAINT pair between city and street on single-line input.
							// Both tests need more than two tokens: the city may start with SAINT,
							// ST or STE, while the main address needs SAINT or ST as its
							// second-to-last token. When both tests hold, newVal stays null and
							// the case falls through.
							String mainAddress = spa.getMainAddress();
							String city = spa.getAreaName3();
							StringWithTokens cityToks = new StringWithTokens(city);
							StringWithTokens mainToks = new StringWithTokens(mainAddress);
							// if city starts with saint and main does not, then move saint and following token to main

							boolean cityStartsWithSaint = cityToks.size() > 2 && ( city.startsWith("SAINT ") || city.startsWith("ST ") || city.startsWith("STE ") );
							boolean mainEndsWithSaint = mainToks.size() > 2 && ( mainToks.getToken(mainToks.size() - 2).equals("SAINT") || mainToks.getToken(mainToks.size() - 2).equals("ST") );

							if (fraConstraints.isSingleLineInput() && !matchingPOBox && mainAddress != null && (cityStartsWithSaint || mainEndsWithSaint) )
							{
								String newVal = null;
								String saintStr = null;
								if ( cityStartsWithSaint && !mainEndsWithSaint )
								{
									// Example: city "SAINT MICHEL PARIS" with main "BOULEVARD"
									// gives main "BOULEVARD SAINT MICHEL" and city "PARIS"; both
									// branches write the pair as "SAINT " plus the next token, so
									// an "ST" in the input comes out as "SAINT".
									saintStr = "SAINT " + cityToks.getToken(1);
									newVal = mainAddress + " " + saintStr;
									cityToks.removeFirst();
									cityToks.removeFirst();
								}
								else if ( mainEndsWithSaint && !cityStartsWithSaint )
								{
									// Example: main "PLACE SAINT MARTIN" with city "PARIS" gives
									// main "PLACE" and city "SAINT MARTIN PARIS"; when AN3 equals
									// AN2, AN2 is appended as well and is cleared further down.
									saintStr = "SAINT " + mainToks.getLastToken();
									mainToks.removeLast();
									mainToks.removeLast();
									if (spa.getAreaName3() != null && spa.getAreaName3().equals(spa.getAreaName2()))
									{
										newVal = saintStr + " " + city + " " + spa.getAreaName2();
									}
									else
									{
										newVal = saintStr + " " + city;
									}
								}


								if (newVal != null)
								{
									//backup stuff so we can reset...
									m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
									m_resetSearchParsedAddress = true;
									m_savedParsedAddress = new FRA_ParsedAddress(pa);
									m_resetParsedAddress = true;

									// cityStartsWithSaint picks the branch, since newVal is set
									// only when exactly one of the two tests holds.
									if (cityStartsWithSaint)
									{
										spa.setMainAddress(newVal);
										if (spa.getGenericField1() != null)
										{
											spa.setGenericField1(spa.getGenericField1() + " " + saintStr);
										}
										spa.setAreaName3(cityToks.toString());
									}
									else
									{
										spa.setMainAddress(mainToks.toString());
										String gf1 = spa.getGenericField1();

										// The generic field loses its last two tokens only when it
										// contains a space past position 0.
										if (gf1 != null && gf1.indexOf(' ') > 0)
										{
											StringWithTokens gld1Toks = new StringWithTokens(spa.getGenericField1());
											gld1Toks.removeLast();
											gld1Toks.removeLast();
											spa.setGenericField1(gld1Toks.toString());
										}
										if (spa.getAreaName3() != null && spa.getAreaName3().equals(spa.getAreaName2()))
										{
											spa.setAreaName2(null);
										}
										spa.setAreaName3(newVal);
									}
									pa.setMainAddress(spa.getMainAddress());
									pa.setGenericField1(spa.getGenericField1());
									pa.setAreaName3(spa.getAreaName3());
									pa.setAreaName2(spa.getAreaName2());
									( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);

									m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));
									tryAgain = true;
									break;
								}
								//fall thru
							}
						}
						case 23:
						{
							// move a leading thoroughfare type out of the main address
							m_currentCase++;
							// A first main token that is a known type name is taken out of the
							// main address: it becomes the pre type, as written, when none is set,
							// and is simply dropped when a pre type exists. Single-token main
							// addresses are left alone.
							StringWithTokens swt = new StringWithTokens(spa.getMainAddress());
							if( swt.size() > 1 )
							{

								String testForType = swt.removeFirst();
								FRA_ThoroughfareTypes.KeyInfo keyInfo = FRA_ThoroughfareTypes.lookupByTypeName(testForType);
								if( keyInfo != null )
								{
									String pretype = spa.getPreThoroughfareType();
									if( StringUtils.isEmpty(pretype) )
									{
										//backup stuff so we can reset...
										m_savedParsedAddress = new FRA_ParsedAddress(pa);
										m_resetParsedAddress = true;
										m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
										m_resetSearchParsedAddress = true;

										String keep =  swt.toString();

										pa.setMainAddress(keep);
										pa.setPreThoroughfareType(testForType);

										spa.setMainAddress(keep);
										spa.setPreThoroughfareType(testForType);

										( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);

										m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));
										tryAgain = true;
										return true;
									}
									else
									{
										//backup stuff so we can reset...
										m_savedParsedAddress = new FRA_ParsedAddress(pa);
										m_resetParsedAddress = true;
										m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
										m_resetSearchParsedAddress = true;

										String keep =  swt.toString();
										pa.setMainAddress(keep);
										spa.setMainAddress(keep);
										( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);

										m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));
										tryAgain = true;
										return true;

									}
								}
							}

						}
						//fall thru
						case 24:
						{
							// drop an L glued to the start of a word in the main address
							m_currentCase++;
							// The parsed main address must start with L or l and the generic field
							// must be set; the patterns near the top of the class carry a worked
							// example.
							String mainaddr = pa.getMainAddress();
							if( spa.getGenericField1() != null
								&& mainaddr != null && (mainaddr.charAt(0) == 'L' || mainaddr.charAt(0) == 'l'))
							{

								Matcher rejMatcher = m_case24RejectPat.matcher(spa.getGenericField1());
								Matcher rejMatcher2 = m_case24RejectPat2.matcher(spa.getGenericField1());
								Matcher m = m_case24Pattern.matcher(spa.getGenericField1());
								if ( ! rejMatcher.find() && !rejMatcher2.find() && m.find())
								{


									//backup stuff so we can reset...
									m_savedParsedAddress = new FRA_ParsedAddress(pa);
									m_resetParsedAddress = true;
									m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
									m_resetSearchParsedAddress = true;
									String main = spa.getMainAddress();
									String newMain = main.replaceFirst("\\bL([A-Z])","$1");
									String newGFLD1 = spa.getGenericField1().replaceFirst("\\b(DE|DU)(\\s+L)", "$1$2`");
									spa.setMainAddress(newMain);
									spa.setGenericField1(newGFLD1);
									pa.setGenericField1(newGFLD1);
									pa.setMainAddress(newMain);
									( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);

									m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));

									tryAgain = true;
									return true;
								}
							}
						}
						//fall thru
						case 25:
						{
							//test to see if enclosed house number / type.
							m_currentCase++;
							// Looks for a house number followed by a street type inside a main
							// address of four or more tokens with no types set, scanning from the
							// end. Example: "RESIDENCE LES PINS 12 RUE DES LILAS" has 7 tokens, so
							// i starts at 4; at i = 3, if RUE is a street type, "12" precedes it,
							// the first 5 tokens go, and the result is main "DES LILAS" with
							// number "12". Since i stays between 1 and size-3, the number is never
							// the first token and at least one token is left.
							StringWithTokens swt = new StringWithTokens(spa.getMainAddress());

							String newMain = null;
							if (StringUtils.isEmpty(spa.getPostThoroughfareType()) && StringUtils.isEmpty(  spa.getPreThoroughfareType()) && swt.size() > 3 )
							{
								String typeword = null;
								String hnr = null;
								for (int i = swt.size() - 3; i > 0; i--)
								{
									typeword =  FRA_ThoroughfareTypes.isStreetType(swt.getToken(i + 1)) ? swt.getToken(i + 1) : null;

									if (typeword != null && (StringUtils.isNumeric(swt.getToken(i)) || FRA_AddressUtils.isAlphaNumeric(swt.getToken(i))) )
									{
										hnr = swt.getToken(i);
										for (int j=0; j <(i+ 2); j++) 
											swt.removeFirst();
	
										newMain = swt.toString();
										//fix thro type
										FRA_ThoroughfareTypes.KeyInfo keyInfo = FRA_ThoroughfareTypes.lookupByTypeName(typeword);
										if( keyInfo == null )
										{
											keyInfo =  FRA_ThoroughfareTypes.lookupByPreferredName(typeword);
										}
										// Falls back from the type name lookup to the preferred
										// name lookup, and then to the token itself.
										String type = keyInfo != null ? keyInfo.getPreferredTypeName() : typeword;

										//backup stuff so we can reset...
										m_savedParsedAddress = new FRA_ParsedAddress(pa);
										m_resetParsedAddress = true;
										m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
										m_resetSearchParsedAddress = true;
										pa.setMainAddress(newMain);
										pa.setPreThoroughfareType(type);
										pa.setAddressNumber(hnr);

										spa.setMainAddress(newMain);
										spa.setPreThoroughfareType(type);
										spa.setAddressNumber(hnr);

										( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);

										m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa) );
										tryAgain = true;
										return true;
									}
								}
							}
						}
						//fall thru
						case 26:
						{
						      // parse the first phrase of unknown type (128) in the input main address as the street
						      m_currentCase++;

					     	 // Splits the input main address into entity phrases and, when there
					     	 // are two or more, reparses alone as the street the first phrase of
					     	 // type 128, unless it starts with the parsed PO box value. The other
					     	 // phrases fill the sub-building fields by type code and are also
					     	 // joined, each followed by a space, into the sub-building info
					     	 // string; spa then takes its values from pa.
					     	 Address inAddr = m_handler.getInputAddress();

						 	 if (inAddr != null)
						 	 {
							   String orig = m_handler.getInputAddress().getMainAddress();

							   if (!StringUtils.isEmpty(orig))
							   {
								   SubAddressList phrases = FRA_AddressEntityParser.parse(orig);

								  if (phrases.size() > 1)
								  {
									 Address parsedUnknown = null;
									 StringBuilder unusedPhrases = new StringBuilder();
									 List<SubAddressItem> miniList = phrases.getItemsForType(128);

									 if (miniList != null && !miniList.isEmpty())
									 {
										 String unknownString = miniList.get(0).getFormattedValue();
										 String boxString = pa.getAdditionalFieldForKey(AddressImpl.KEY_POBOX);

										 // Is it POBOX ? or is it something worthwhile. 
										 if (boxString == null || !unknownString.startsWith(boxString))
										 
										 {
											 AddressImpl newAddr = new FRA_ParsedAddress( m_handler.getInputAddress() );
											 newAddr.setMainAddress( miniList.get(0).getFormattedValue() );
											 Address[] parsed = ((CoreHandler)m_handler).getParser().parse(newAddr, constraints);
											 parsedUnknown = parsed[0];
											 //backup stuff so we can reset...
											m_savedParsedAddress = new FRA_ParsedAddress(pa);
										    m_resetParsedAddress = true;
											m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
											m_resetSearchParsedAddress = true;
									 		for( SubAddressItem curPhrase : phrases )
									 		{
												if (curPhrase.getType()  != 128)
												{
													unusedPhrases.append(curPhrase.getFormattedValue());
													unusedPhrases.append(' ');
												}
									 			// Type codes map to setters: 1 unit, 2 floor, 4
									 			// corridor, 8 stair, 16 entry, 32 building, 64
									 			// building group; other codes set nothing.
									 			switch (curPhrase.getType()  ) {
									 			case 1:
									 				pa.setUnitString(curPhrase.getFormattedValue());
									 			break;
									 			case 2:
									 				pa.setFloor(curPhrase.getFormattedValue());
											    break;
	 											   case 4:
										   			pa.setCorridor(curPhrase.getFormattedValue());
												break;
												case 8:
			 											   pa.setStair(curPhrase.getFormattedValue());
											   	   break;
											    case 16:
										   			pa.setEntry(curPhrase.getFormattedValue());
									 			break;
									 			case 32:
									 				pa.setBuilding(curPhrase.getFormattedValue());
									 			break;
									 			case 64:
									 				pa.setBuildingGroup(curPhrase.getFormattedValue());
									 			break;
									 			}
											}
									 		pa.setMainAddress( parsedUnknown.getMainAddress() );
									 		pa.setPreThoroughfareType(parsedUnknown.getPreThoroughfareType());
									 		pa.setPostThoroughfareType(parsedUnknown.getPostThoroughfareType());
									 		pa.setAddressNumber( parsedUnknown.getAddressNumber() );
									 		pa.setAllSubBuildingInfo(unusedPhrases.toString());

											spa.copyValues(pa);
											( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);
											m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));
											tryAgain = true;
											return true;
										} // End a test on whether POBox was mistaken for something else....
									 }
								  }
							   }
						 	 }
						}
						//fall thru
						case 27:
						{
						      // parse the leading phrase of the input main address as the street
						      m_currentCase++;

					     	 // Same split as case 26, but here the first phrase must not be of
					     	 // type 128 and is reparsed as the street. Later phrases of type 128
					     	 // go to the unused input, the last one winning; the others fill the
					     	 // sub-building fields and text, with pa's existing sub-building info
					     	 // added at the end.
					     	 Address inAddr = m_handler.getInputAddress();

						 	 if (inAddr != null)
						 	 {
							   String orig = m_handler.getInputAddress().getMainAddress();

							   if (!StringUtils.isEmpty(orig))
							   {
								   SubAddressList phrases = FRA_AddressEntityParser.parse(orig);

								  if (phrases.size() > 1)
								  {
									 Address parsedUnknown = null;
									 StringBuilder unusedPhrases = new StringBuilder();
									  String unknown = null;
									  SubAddressItem first = phrases.get(0);
									  if (first.getType()  != 128)
									  {
										 AddressImpl newAddr = new AddressImpl( m_handler.getInputAddress() );
										 newAddr.setMainAddress(first.getFormattedValue() );
										 Address[] parsed = ((CoreHandler)m_handler).getParser().parse(newAddr, constraints);
										 parsedUnknown = parsed[0];
										 //backup stuff so we can reset...
										  m_savedParsedAddress = new FRA_ParsedAddress(pa);
										 m_resetParsedAddress = true;
										  m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
										  m_resetSearchParsedAddress = true;

										  // collect the remaining phrases
								 		  for( int i=1; i < phrases.size(); i++)
								 		  {
											SubAddressItem curPhrase = phrases.get(i);

											if( curPhrase.getType() == 128)

											{
												//should only be one unknown
							 					unknown = curPhrase.getFormattedValue();
											}
											else
											{
											    unusedPhrases.append(curPhrase.getFormattedValue());
											    unusedPhrases.append(' ');
									 			switch (curPhrase.getType()  ) {
									 			case 1:
									 				pa.setUnitString(curPhrase.getFormattedValue());
									 			break;

										   		case 2:
									 				 pa.setFloor(curPhrase.getFormattedValue());
									 			break;
									 			case 4:
										   			pa.setCorridor(curPhrase.getFormattedValue());
										   		break;

											    case 8:
										   			pa.setStair(curPhrase.getFormattedValue());
									 			break;

									 			case 16:
										   			pa.setEntry(curPhrase.getFormattedValue());
									 			break;

									 			case 32:
									 				pa.setBuilding(curPhrase.getFormattedValue());
									 			break;

									 			case 64:
									 				pa.setBuildingGroup(curPhrase.getFormattedValue());
									 			break;
											 }//END
							 			}//END unknown test
									 		  }// END phrase loop

									 		pa.setMainAddress( parsedUnknown.getMainAddress() );
									 		pa.setPreThoroughfareType(parsedUnknown.getPreThoroughfareType());
									 		pa.setPostThoroughfareType(parsedUnknown.getPostThoroughfareType());
									 		pa.setAddressNumber( parsedUnknown.getAddressNumber() );

									 		String subb = pa.getAllSubBuildingInfo();
									 		if (!StringUtils.isEmpty(subb))
									 		{
												unusedPhrases.append(subb);
									 		}
									 		pa.setAllSubBuildingInfo( unusedPhrases.toString() );
									 		if (unknown != null)
										 		pa.setUnusedInput(unknown);

											spa.copyValues(pa);
											( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);
											m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));
											tryAgain = true;
											return true;
									  }
								  }
							   }
						 	 }
						}
						//fall thru
						case 28:
						{
						  // parse the trailing phrase of the input main address as the street
						  m_currentCase++;

					     	 // Mirror of case 27 for the last phrase: pa is overwritten with the
					     	 // reparse of that phrase first, so the sub-building setters in the
					     	 // loop land on top of it, and the reparse's own sub-building info is
					     	 // added at the end. The loop covers phrases 0 to lastIdx-1.
					     	 Address inAddr = m_handler.getInputAddress();

						 	 if (inAddr != null)
						 	 {
							   String orig = m_handler.getInputAddress().getMainAddress();

							   if (!StringUtils.isEmpty(orig))
							   {
								   SubAddressList phrases = FRA_AddressEntityParser.parse(orig);

								  if (phrases.size() > 1)
								  {
									 FRA_ParsedAddress parsedUnknown = null;
									 StringBuilder unusedPhrases = new StringBuilder();
									 String unknown = null;
									 int lastIdx = phrases.size() -1;
									 SubAddressItem last = phrases.get(lastIdx);
									 if (last.getType()  != 128)
									 {
										 Address newAddr = new AddressImpl( m_handler.getInputAddress() );
										 newAddr.setMainAddress(last.getFormattedValue() );
										 Address[] parsed = ((CoreHandler)constraints.getHandler()).getParser().parse(newAddr, constraints);
										 parsedUnknown = new FRA_ParsedAddress(parsed[0]);
										 //backup stuff so we can reset...
										  m_savedParsedAddress = new FRA_ParsedAddress(pa);
										 m_resetParsedAddress = true;
										  m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
										  m_resetSearchParsedAddress = true;

											pa.copyValues(parsedUnknown);

										  // Starts at zero must run to pos last -1
								 		  for( int i=0; i < lastIdx; i++)
								 		  {
											SubAddressItem curPhrase = phrases.get(i);

											if( curPhrase.getType() == 128)

											{
												//should only be one unknown
							 					unknown = curPhrase.getFormattedValue();
											}
											else
											{
											    unusedPhrases.append(curPhrase.getFormattedValue());
											    unusedPhrases.append(' ');
									 			switch (curPhrase.getType()  ) {
									 			case 1:
									 				pa.setUnitString(curPhrase.getFormattedValue());
									 			break;

										   		case 2:
									 				 pa.setFloor(curPhrase.getFormattedValue());
									 			break;
									 			case 4:
										   			pa.setCorridor(curPhrase.getFormattedValue());
										   		break;

											    case 8:
										   			pa.setStair(curPhrase.getFormattedValue());
									 			break;

									 			case 16:
										   			pa.setEntry(curPhrase.getFormattedValue());
									 			break;

									 			case 32:
									 				pa.setBuilding(curPhrase.getFormattedValue());
									 			break;

									 			case 64:
									 				pa.setBuildingGroup(curPhrase.getFormattedValue());
									 			break;
											 }//END
							 			}//END unknown test
									 		  }// END phrase loop

									 		String subb = parsedUnknown.getAllSubBuildingInfo();
									 		if (!StringUtils.isEmpty(subb))
									 		{
												unusedPhrases.append(subb);
									 		}
									 		pa.setAllSubBuildingInfo( unusedPhrases.toString() );
									 		if (unknown != null)
										 		pa.setUnusedInput(unknown);

											spa.copyValues(pa);
											( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);
											m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));
											tryAgain = true;
											return true;
									  }
								  }
							   }
						 	 }
						}
						//fall thru
						case 29:
						{
						 // append the second entity phrase to the main address, moving a trailing directional to the post directional
						  m_currentCase++;
						  // Applies only when the original parse left no UNUSED_INPUT_WORDS, pa
						  // has sub-building info of two or more tokens, and the original parse
						  // had exactly two entity phrases. The second phrase is appended to the
						  // street, except that a last word with a directional abbreviation
						  // becomes the post directional instead; all sub-building fields are
						  // cleared before the handler gets the new address.
						  if (StringUtils.isEmpty(m_originalParsedAddress.getAdditionalFieldForKey("UNUSED_INPUT_WORDS")))
						  {
							   String unused = pa.getAllSubBuildingInfo();

							   if (!StringUtils.isEmpty(unused) &&  m_originalParsedAddress.getEntitySubAddressList().size() == 2)
							   {
								   String append = m_originalParsedAddress.getEntitySubAddressList().get(1).getFormattedValue();
								   StringTokenizer st = new StringTokenizer(unused);
								   if (st.countTokens() > 1)
								   {
									   FRA_ParsedAddress parsed = new FRA_ParsedAddress(pa);
									   int testIdx = append.lastIndexOf(' ');
									   if (testIdx > 0)
									   {
										   String testDir = append.substring(testIdx + 1);

										   testDir = FRA_Directionals.getAbbreviation(testDir);
										   if (!StringUtils.isEmpty(testDir))
										   {
											   parsed.setPostDirectional(testDir);
											   append = append.substring(0, testIdx);
										   }
									   }

									   // The generic field keeps the unstandardized text; the main
									   // address gets the standardized form.
									   String full = parsed.getMainAddress() + ' ' + append;

									   parsed.setGenericField1(full);

									  parsed.setMainAddress( FRA_Standardizer.standardizeString(full) );

									  parsed.setAllSubBuildingInfo(null);
									  parsed.setBuilding(null);
									  parsed.setCorridor(null);
									  parsed.setBuildingGroup(null);
									  parsed.setEntry(null);
									  parsed.setFloor(null);
									  parsed.setStair(null);
									  parsed.setUnitString(null);

										//backup stuff so we can reset...
										m_savedParsedAddress = new FRA_ParsedAddress(pa);
										m_resetParsedAddress = true;
										m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
										m_resetSearchParsedAddress = true;
										( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(parsed);

										m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(parsed));
										tryAgain = true;
										return true;
								   }
							   }
						  }

					   }
						//fall thru
						case 30:
						{
							 //ordinals in the input main address -> replace with words and reparse
							   m_currentCase++;
							   // Ordinals in the input main address become words and the input is
							   // reparsed; the parsed slot gets a copy of the full reparse before
							   // the reparse's main address is cut to the text from the last space
							   // onward for the search.
							   String changedNumerics = FRA_Standardizer.replaceOrdinalsWithWords(m_handler.getInputAddress().getMainAddress());
							   if( changedNumerics != null && !m_handler.getInputAddress().getMainAddress().equalsIgnoreCase(changedNumerics))
							   {
								   AddressImpl newAddr = new FRA_ParsedAddress( m_handler.getInputAddress() );

								   newAddr.setMainAddress(changedNumerics);
								   Address[] parsed = ((CoreHandler)m_handler).getParser().parse(newAddr, constraints);
								   Address reparsed = parsed[0];
								   //backup stuff so we can reset...
								   m_savedParsedAddress = new FRA_ParsedAddress(pa);
								   m_resetParsedAddress = true;
								   m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
								   m_resetSearchParsedAddress = true;
								   m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(reparsed));
								   int lastidx = changedNumerics.lastIndexOf(' ');
								   if (lastidx > 0)
									   reparsed.setMainAddress(changedNumerics.substring(lastidx));
								   ( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(reparsed);
								   tryAgain = true;
								   break;
							   }
						  }
						  //fall thru
						case 31:
						{
							 // reparse a main address containing digits to find a house number
							 m_currentCase++;
							 // Reparses the input with the current parsed main address in place of
							 // its own; the result is used only when that reparse finds a house
							 // number.
							 if (StringUtilities.hasNumeric(pa.getMainAddress()))
							{
								   AddressImpl newAddr = new FRA_ParsedAddress( m_handler.getInputAddress() );

								   newAddr.setMainAddress(pa.getMainAddress());
								   Address[] parsed = ((CoreHandler)m_handler).getParser().parse(newAddr, constraints);
								   Address reparsed = parsed[0];
								   if (reparsed != null)
								   {
									   if( reparsed.getAddressNumber()!= null)
									   {
										   //backup stuff so we can reset...
										   m_savedParsedAddress = new FRA_ParsedAddress(pa);
										   m_resetParsedAddress = true;
										   m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
										   m_resetSearchParsedAddress = true;
										   ( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(reparsed);
										   m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(reparsed));
										   tryAgain = true;
										   return true;
									   }
								   }
							}
						}
						//fall thru
						case 32:
						{
							// single line input: try the last token of the city as the city
							m_currentCase++;
							// Needs an ORIGINAL_SINGLE_LINE custom string and a city of three or
							// more tokens; the last token becomes the city if it is longer than
							// one character and does not start with a digit, so "LA ROCHE SUR YON"
							// becomes "YON".
							String testCity = spa.getAreaName3();
							if ( constraints.getCustomString("ORIGINAL_SINGLE_LINE")!= null && !StringUtils.isEmpty(testCity) )
							{
								StringWithTokens toks = new StringWithTokens(testCity);
								String newCity = toks.getLastToken();
								if (toks.size() > 2 && newCity.length() > 1 && ! Character.isDigit(newCity.charAt(0)) )
								{
									//backup stuff so we can reset...
									m_savedParsedAddress = new FRA_ParsedAddress(pa);
									m_resetParsedAddress = true;
									m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
									m_resetSearchParsedAddress = true;
									pa.setAreaName3( newCity );
									spa.setAreaName3( newCity );
									((ICoreStreetGeocoder) m_handler).setSearchParsedAddress(spa);
									m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));
									tryAgain = true;
									return true;
								}

							}
						}
						case 33:
						{
							m_currentCase++;
							// move the last one or two tokens of the main address to the unused input

							String mainAddress = spa.getMainAddress();
							// Example: "DES LILAS BAT A" has 4 tokens, so "BAT A" moves to the
							// unused input and the main address becomes "DES LILAS"; "DES LILAS B"
							// moves only "B", and two or fewer tokens are left alone. Existing
							// unused input stays in front of the moved text.
							if (!matchingPOBox && mainAddress != null)
							{
								String removed = null;
								StringWithTokens tokens = new StringWithTokens(mainAddress);
								if (tokens.size() > 3)
								{
									StringBuilder sb = new StringBuilder(tokens.getToken(tokens.size() - 2));
									sb.append(" ");
									sb.append(tokens.getLastToken());
									tokens.removeLast();
									tokens.removeLast();
									removed = sb.toString();
								}
								else if (tokens.size() > 2)
								{
									removed = tokens.getLastToken();
									tokens.removeLast();
								}
								if (removed != null)
								{
									//backup stuff so we can reset...
									m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
									m_resetSearchParsedAddress = true;
									m_savedParsedAddress = new FRA_ParsedAddress(pa);
									m_resetParsedAddress = true;

									String unused = StringUtils.isNotEmpty(spa.getUnusedInput()) ? spa.getUnusedInput() + " " + removed : removed;

									String newMain = tokens.toString();
									spa.setMainAddress(newMain);
									spa.setUnusedInput(unused);
									pa.setMainAddress(newMain);
									pa.setUnusedInput(unused);
									( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);

									m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));
									tryAgain = true;
									break;
								}
							}

						}
						//fall thru
						case 34:
						{
							// move PONT from the street to the front of the city
							m_currentCase++;
							String mainAddress = spa.getMainAddress();
							// Single-line only: when the post type is PONT, or the main address
							// ends with the token PONT, PONT is put in front of the city. In the
							// second case PONT is also dropped from the main address and, if the
							// generic field has two or more tokens, from the generic field; in the
							// first case the post type is cleared. Example: main "DES ARTS PONT"
							// with city "X" gives main "DES ARTS" and city "PONT X".
							if (fraConstraints.isSingleLineInput() && !matchingPOBox && StringUtils.isNotEmpty(mainAddress))
							{
								StringWithTokens tokens = new StringWithTokens(mainAddress);
								boolean postTypeIsPONT = "PONT".equalsIgnoreCase(spa.getPostThoroughfareType());
								if ((postTypeIsPONT || tokens.getLastToken().equalsIgnoreCase("PONT")) && spa.getAreaName3() != null)
								{
									StringBuilder sb = new StringBuilder("PONT");
									sb.append(" ");
									sb.append(spa.getAreaName3());

									StringWithTokens gfld1Toks = new StringWithTokens(spa.getGenericField1());
									if (!postTypeIsPONT)
									{
										tokens.removeLast();
										if (gfld1Toks.size() > 1)
										{
											gfld1Toks.removeLast();
										}
									}

									m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
									m_resetSearchParsedAddress = true;
									m_savedParsedAddress = new FRA_ParsedAddress(pa);
									m_resetParsedAddress = true;

									if (postTypeIsPONT){
										spa.setPostThoroughfareType(null);
										pa.setPostThoroughfareType(null);
									}
									else
									{
										spa.setMainAddress(tokens.toString());
										pa.setMainAddress(tokens.toString());
										spa.setGenericField1(gfld1Toks.toString());
										pa.setGenericField1(gfld1Toks.toString());
									}

									spa.setAreaName3(sb.toString());
									pa.setAreaName3(sb.toString());
									( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);
									m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));
									tryAgain = true;
									break;
								}
							}
						}

						//fall thru
						case 35:
						{
							// GR or PR pre type with a one word main address: the expanded type becomes the street
							m_currentCase++;
							String mainAddress = spa.getMainAddress();
							String preType = spa.getPreThoroughfareType();
							StringWithTokens tokens = new StringWithTokens(mainAddress);
							// Single-line, with a GR or PR pre type and a one-token main address:
							// the old main address joins the front of the city and the expanded
							// type name becomes the street. If the expanded name is not in the
							// input, a two-word name is tried with its first "E " turned into a
							// space, and for GR also into an apostrophe, so "XE Y" becomes "X Y"
							// or "X'Y" when the input contains that form.
							if (fraConstraints.isSingleLineInput() && !matchingPOBox && tokens.size() == 1 && ("GR".equals(preType) || "PR".equals(preType)))
							{
								StringBuilder sb = new StringBuilder(mainAddress);
								sb.append(" ");
								sb.append(spa.getAreaName3());

							 	m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
								m_resetSearchParsedAddress = true;
								m_savedParsedAddress = new FRA_ParsedAddress(pa);
								m_resetParsedAddress = true;

								FRA_ThoroughfareTypes.KeyInfo keyInfo = FRA_ThoroughfareTypes.lookupByTypeName(spa.getPreThoroughfareType());
								String inputMain = m_handler.getInputAddress().getMainAddress();
								String expanded = keyInfo.getExpandedTypeName();
								if (!inputMain.contains(expanded))
								{
									int idx = expanded.indexOf(' ');
									if (idx > 0)
									{
										String noE = expanded.replaceFirst("E ", " ");
										if (inputMain.contains(noE))
										{
											expanded = noE;
										}

										else if ("GR".equals(preType))
										{
											String shortened = expanded.replaceFirst("E ", "\'");
											if (inputMain.contains(shortened))
											{
												expanded = shortened;
											}
										}
									}
								}
								spa.setMainAddress(expanded);
								spa.setPreThoroughfareType(null);
								spa.setGenericField1(spa.getMainAddress());
								spa.setAreaName3(sb.toString());
								pa.setMainAddress(spa.getMainAddress());
								pa.setPreThoroughfareType(null);
								pa.setGenericField1(spa.getGenericField1());
								pa.setAreaName3(spa.getAreaName3());
								( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);
								m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));
								tryAgain = true;
								break;
							}
						}

						//fall thru
						case 36:
						{
							// move all but the last city token to the main address
							m_currentCase++;

							String mainAddress = spa.getMainAddress();
							StringWithTokens tokens = new StringWithTokens(spa.getAreaName3());

							// Single-line, with three or more city tokens: all but the last move
							// to the end of the main address and generic field, after any post
							// directional, which is then cleared; the last token stays as the
							// city. Example: main "LILAS" with city "A B C" gives main "LILAS A B"
							// and city "C".
							if (fraConstraints.isSingleLineInput() && !matchingPOBox && mainAddress != null && tokens.size() > 2)
							{
								String last = tokens.getLastToken();
								tokens.removeLast();
								//backup stuff so we can reset...
								m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
								m_resetSearchParsedAddress = true;

								m_savedParsedAddress = new FRA_ParsedAddress(pa);
								m_resetParsedAddress = true;

								String postDirString = "";

								if (!StringUtils.isEmpty(spa.getPostDirectional()))
								{
									postDirString = spa.getPostDirectional() + " ";
									spa.setPostDirectional(null);
								}

								spa.setMainAddress(spa.getMainAddress() + " " + postDirString + tokens.toString());
								spa.setAreaName3(last);
								spa.setGenericField1(spa.getGenericField1() + " " + postDirString + tokens.toString());

								pa.setMainAddress(spa.getMainAddress());
								pa.setAreaName3(spa.getAreaName3());
								pa.setGenericField1(spa.getGenericField1());
								pa.setPostDirectional(null);

								( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);

								m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));
								tryAgain = true;
								break;

							}
						}

						//fall thru
						case 37:
						{
							// city repeated in AN2 and AN3: append it to the main address
							m_currentCase++;
							String mainAddress = spa.getMainAddress();

							StringWithTokens tokens = new StringWithTokens(mainAddress);

							// Single-line, with the same value in AN3 and AN2: that value is
							// appended to the main address and generic field and AN2 is cleared,
							// while AN3 keeps it.
							if (fraConstraints.isSingleLineInput() && !matchingPOBox && spa.getAreaName3() != null && spa.getAreaName3().equals(spa.getAreaName2()))
							{
								String newMain = spa.getMainAddress() + " " + spa.getAreaName3();

								//backup stuff so we can reset...
								m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
								m_resetSearchParsedAddress = true;
								m_savedParsedAddress = new FRA_ParsedAddress(pa);
								m_resetParsedAddress = true;

								spa.setAreaName2(null);
								spa.setMainAddress(newMain);
								spa.setGenericField1(spa.getGenericField1() + " " + spa.getAreaName3());

								pa.setAreaName2(null);
								pa.setMainAddress(spa.getMainAddress());
								pa.setGenericField1(spa.getGenericField1());

								( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);
								m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));
								tryAgain = true;
								break;

							}
						}

						//fall thru
						case 38:
						{
							// move all but the last one or two post address tokens (besides a 5 digit postcode) to the main address and reparse
							m_currentCase++;

							// First numbered case run when no SACs were found. It reads the input
							// post address: a trailing five-digit postcode keeps the token before
							// it, and the last token is kept as well, while the remaining tokens
							// go to the end of the input main address and the result is reparsed.
							// Example: post "A B C 75001" keeps "C 75001" and appends "A B"; post
							// "A B C" keeps "C"; a post address of only "75001" changes nothing
							// and falls through.
							String mainAddress = spa.getMainAddress();
							StringWithTokens tokens = new StringWithTokens(spa.getAreaName3());


							if (fraConstraints.isSingleLineInput() && !matchingPOBox && mainAddress != null && tokens.size() > 2)
							{

								Address newAddr = new FRA_ParsedAddress( m_handler.getInputAddress() );
								String postAddr =  newAddr.getPostAddress();

								StringWithTokens paTokens = new StringWithTokens(postAddr);
								StringBuilder sbSaved = new StringBuilder();

								// paTokenSize is read before any removal, so it only signals the
								// bare-postcode case and is not the current token count.
								int paTokenSize = paTokens.size();
								if ( paTokens.getLastToken().length() == 5 && StringUtils.isNumeric(paTokens.getLastToken()) )
								{
									if (paTokenSize > 1)
									{
										sbSaved.append(paTokens.getToken(paTokens.size() -2));
										sbSaved.append(" ");
										paTokens.remove(paTokens.size() -2);
									}
									else
									{
										paTokenSize = 0;
									}
								}

								if (paTokenSize > 0)
								{
									sbSaved.append(paTokens.getLastToken());
									paTokens.removeLast();
									String newMain = newAddr.getMainAddress() + " " + paTokens.toString();
									newAddr.setMainAddress(newMain);
									newAddr.setPostAddress(sbSaved.toString());
									Address[] parsed = ((CoreHandler)m_handler).getParser().parse(newAddr, constraints);

									//backup stuff so we can reset...
									m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
									m_resetSearchParsedAddress = true;
									m_savedParsedAddress = new FRA_ParsedAddress(pa);
									m_resetParsedAddress = true;
									FRA_ParsedAddress fraPA = (FRA_ParsedAddress) parsed[0];
									( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(fraPA);
									m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(fraPA));

									tryAgain = true;
									break;
								}
							}
						}

						//fall thru
						case 39:
						{
							// move the first post address token to the main address and reparse
							m_currentCase++;

							String mainAddress = spa.getMainAddress();
							StringWithTokens tokens = new StringWithTokens(spa.getAreaName3());

							// Single-line, with two or more city tokens: the first post address
							// token, if it is neither numeric nor an article, moves to the end of
							// the input main address and the input is reparsed. The parsed slot
							// gets a copy of the full reparse, and only then is the search main
							// address narrowed to the moved token.
							if (fraConstraints.isSingleLineInput() && !matchingPOBox && mainAddress != null && tokens.size() > 1)
							{
								Address newAddr = new FRA_ParsedAddress( m_handler.getInputAddress() );
								String postAddr =  newAddr.getPostAddress();

								StringWithTokens paTokens = new StringWithTokens(postAddr);
								//a first token that is not a number cannot be a postcode
								String first = paTokens.getFirstToken();
								if (!StringUtils.isNumeric(first) && !FRA_AddressUtils.isArticle(first))
								{
									paTokens.removeFirst();
									String newMain = newAddr.getMainAddress() + " " + first;
									newAddr.setMainAddress(newMain);
									newAddr.setPostAddress(paTokens.toString());
									Address[] parsed = ((CoreHandler)m_handler).getParser().parse(newAddr, constraints);

									//backup stuff so we can reset...
									m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
									m_resetSearchParsedAddress = true;
									m_savedParsedAddress = new FRA_ParsedAddress(pa);
									m_resetParsedAddress = true;
									FRA_ParsedAddress fraPA = (FRA_ParsedAddress) parsed[0];
									m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(fraPA) );
									// search on the moved token only
									fraPA.setMainAddress(first);
									( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(fraPA);


									tryAgain = true;
									break;
								}
							}
						}

						//fall thru
						case 40:
						{
							// move the last main address token to the post address and reparse
							m_currentCase++;

							String mainAddress = spa.getMainAddress();
							StringWithTokens tokens = new StringWithTokens(mainAddress);

							// Single-line, with two or more main tokens: the last input main
							// token, if it is neither numeric nor an article, moves to the front
							// of the post address. After the reparse, the search runs on the new
							// last token of the shortened input main address while the parsed slot
							// keeps the full reparse.
							if (fraConstraints.isSingleLineInput() && !matchingPOBox && mainAddress != null && tokens.size() > 1)
							{
								Address newAddr = new FRA_ParsedAddress( m_handler.getInputAddress() );
								String postAddr =  newAddr.getPostAddress();

								tokens = new StringWithTokens(newAddr.getMainAddress());
								String last = tokens.getLastToken();
								if (!StringUtils.isNumeric(last) && !FRA_AddressUtils.isArticle(last))
								{
									tokens.removeLast();
									String newMain = tokens.toString();
									newAddr.setMainAddress(newMain);
									newAddr.setPostAddress(last + " " + postAddr);
									Address[] parsed = ((CoreHandler)m_handler).getParser().parse(newAddr, constraints);

									//backup stuff so we can reset...
									m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
									m_resetSearchParsedAddress = true;
									m_savedParsedAddress = new FRA_ParsedAddress(pa);
									m_resetParsedAddress = true;
									FRA_ParsedAddress fraPA = (FRA_ParsedAddress) parsed[0];
									m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(fraPA) );
									// search on the new last token only
									fraPA.setMainAddress(tokens.getLastToken());
									( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(fraPA);


									tryAgain = true;
									break;
								}
							}
						}

						//fall thru
						case 41:
						{
							// move all but the last city token to the main address
							m_currentCase++;

							String mainAddress = spa.getMainAddress();
							StringWithTokens tokens = new StringWithTokens(spa.getAreaName3());

							// Single-line, with three or more city tokens and a post address not
							// starting with a number: all but the last city token are appended to
							// pa's main address and generic field and the last token becomes the
							// city. The search main address is only the last moved token, so city
							// "A B C" gives a parsed main ending in "A B", city "C" and a search
							// on "B".
							if (fraConstraints.isSingleLineInput() && !matchingPOBox && mainAddress != null && tokens.size() > 2)
							{
								Address newAddr = new FRA_ParsedAddress( m_handler.getInputAddress() );
								String postAddr =  newAddr.getPostAddress();

								StringWithTokens paTokens = new StringWithTokens(postAddr);

								String first = paTokens.getFirstToken();
								if (!StringUtils.isNumeric(first))
								{
									String last = tokens.getLastToken();
									tokens.removeLast();
									String newMain = newAddr.getMainAddress() + " " + tokens.toString();
									newAddr.setMainAddress(newMain);
									newAddr.setAreaName3(last);

									//backup stuff so we can reset...
									m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
									m_resetSearchParsedAddress = true;
									m_savedParsedAddress = new FRA_ParsedAddress(pa);
									m_resetParsedAddress = true;

									pa.setMainAddress(pa.getMainAddress() + " " + tokens.toString());
									pa.setAreaName3(last);
									pa.setGenericField1(pa.getGenericField1() + " " + tokens.toString());
									m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa) );

									spa.setMainAddress(tokens.getLastToken());
									spa.setAreaName3(last);
									spa.setGenericField1(spa.getGenericField1() + " " + tokens.toString());
									( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);
									tryAgain = true;
									break;
								}
							}
						}

						//fall thru
						case 42:
						{
							// GR or PR pre type: the expanded type becomes the street
							m_currentCase++;

							String mainAddress = spa.getMainAddress();
							String preType = spa.getPreThoroughfareType();
							StringWithTokens tokens = new StringWithTokens(mainAddress);
							// Same rewrite as case 35, but the main address may have any number of
							// tokens, so multi-word streets with a GR or PR pre type are also
							// replaced by the expanded type name.
							if (fraConstraints.isSingleLineInput() && !matchingPOBox && tokens.size() > 0  && ("GR".equals(preType) || "PR".equals(preType)))
							{
								StringBuilder sb = new StringBuilder(mainAddress);
								sb.append(" ");
								sb.append(spa.getAreaName3());

							 	m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
								m_resetSearchParsedAddress = true;
								m_savedParsedAddress = new FRA_ParsedAddress(pa);
								m_resetParsedAddress = true;

								FRA_ThoroughfareTypes.KeyInfo keyInfo = FRA_ThoroughfareTypes.lookupByTypeName(spa.getPreThoroughfareType());
								String inputMain = m_handler.getInputAddress().getMainAddress();
								String expanded = keyInfo.getExpandedTypeName();
								if (!inputMain.contains(expanded))
								{
									int idx = expanded.indexOf(' ');
									if (idx > 0)
									{
										String noE = expanded.replaceFirst("E ", " ");
										if (inputMain.contains(noE))
										{
											expanded = noE;
										}

										else if ("GR".equals(preType))
										{
											String shortened = expanded.replaceFirst("E ", "\'");
											if (inputMain.contains(shortened))
											{
												expanded = shortened;
											}
										}
									}
								}
								spa.setMainAddress(expanded);
								spa.setPreThoroughfareType(null);
								spa.setGenericField1(spa.getMainAddress());
								spa.setAreaName3(sb.toString());
								pa.setMainAddress(spa.getMainAddress());
								pa.setPreThoroughfareType(null);
								pa.setGenericField1(spa.getGenericField1());
								pa.setAreaName3(spa.getAreaName3());
								( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(spa);
								m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(pa));
								tryAgain = true;
								break;
							}
						}


						//fall thru
						case 43:
						{
							//Added to fix badly amalgamated "LA" address.
							m_currentCase++;

							String mainAddress = spa.getMainAddress();
							// Single-line: in the input main address, takes the first word of the
							// list " LA ", " LE ", " LES ", " PONT " that occurs past position 0,
							// and moves the text from its last occurrence onward to the front of
							// the post address. Example: "RUE DES LILAS LA ROCHE" is cut at 13,
							// keeping "RUE DES LILAS" and sending "LA ROCHE" to the post address.
							if (fraConstraints.isSingleLineInput() && !matchingPOBox && mainAddress != null)
							{
								Address newAddr = new FRA_ParsedAddress( m_handler.getInputAddress() );
								String inputPostAddr = newAddr.getPostAddress();
								String inputMainAddr = newAddr.getMainAddress();

								List<String> startwords = Arrays.asList(" LA "," LE "," LES "," PONT ");
								String start = null;
								int lastLa = -1;
								for (String word : startwords) {

									lastLa = inputMainAddr.lastIndexOf(word);
									if (lastLa > 0)
									{
										start = word;
										break;
									}
								}
								if (start != null && lastLa > 0)
								{
									String newMain = inputMainAddr.substring(0,lastLa);

									//In addition to matching a start list we test that the word before it
									//is not a short article.
									int lastSpaceNewMain = newMain.lastIndexOf(' ');
									// The cut is allowed when the remaining text has no space or
									// its last token has three or more characters; a last token of
									// one or two characters must not be an article. For "RUE DES
									// LILAS" the last space is at 7, below 13-3, so the cut
									// passes.
									boolean okayToTrim = lastSpaceNewMain < 0 || lastSpaceNewMain < newMain.length() - 3;

									if (!okayToTrim)
									{
										String lastTok = newMain.substring(lastSpaceNewMain +1);
										okayToTrim = !FRA_AddressUtils.isArticle(lastTok);
									}
									if (okayToTrim){

										newAddr.setMainAddress(newMain);
										String appendPost = inputPostAddr == null ? "" : " " + inputPostAddr;
										newAddr.setPostAddress(inputMainAddr.substring(lastLa +1) + appendPost);
										Address[] parsed = ((CoreHandler)m_handler).getParser().parse(newAddr, constraints);

										//backup stuff so we can reset...
										m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
										m_resetSearchParsedAddress = true;
										m_savedParsedAddress = new FRA_ParsedAddress(pa);
										m_resetParsedAddress = true;
										FRA_ParsedAddress fraPA = (FRA_ParsedAddress) parsed[0];
										// The parsed slot gets the full reparse; the search uses
										// only the last token of the reparse's main address.
										m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(fraPA));
										newMain = fraPA.getMainAddress();
										lastSpaceNewMain = newMain.lastIndexOf(' ');
										if (lastSpaceNewMain > 0)
											newMain = newMain.substring(lastSpaceNewMain + 1);
										fraPA.setMainAddress(newMain);
										( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(fraPA);

										tryAgain = true;
										break;
									}
								}
							}

						}

						//fall thru
						case 44:
						{
							//Move the post address part before LA|LE|LES|PONT into the main address.
							m_currentCase++;

							String mainAddress = spa.getMainAddress();
							// Same word search, run on the input post address: the text before the
							// word moves to the end of the input main address and the post address
							// keeps the rest. Example: the post address "PARC LE BOURG" has " LE "
							// at 4, so "PARC" joins the main address and "LE BOURG" stays.
							if (fraConstraints.isSingleLineInput() && !matchingPOBox && mainAddress != null)
							{
								Address newAddr = new FRA_ParsedAddress( m_handler.getInputAddress() );
								String inputPostAddr = newAddr.getPostAddress();
								if (inputPostAddr != null)
								{
									String inputMainAddr = newAddr.getMainAddress();

									List<String> startwords = Arrays.asList(" LA "," LE "," LES "," PONT ");
									String start = null;
									int lastLa = -1;
									for (String word : startwords) {

										lastLa = inputPostAddr.lastIndexOf(word);
										if (lastLa > 0)
										{
											start = word;
											break;
										}
									}
									if (start != null && lastLa > 0)
									{
										String newMain = inputPostAddr.substring(0,lastLa);

										int lastSpaceNewMain = newMain.lastIndexOf(' ');
										boolean okayToTrim = lastSpaceNewMain < 0 || lastSpaceNewMain < newMain.length() - 3;

										if (!okayToTrim)
										{
											String lastTok = newMain.substring(lastSpaceNewMain +1);
											okayToTrim = !FRA_AddressUtils.isArticle(lastTok);
										}
										if (okayToTrim){

											newAddr.setMainAddress(inputMainAddr + " " + newMain);
											newAddr.setPostAddress(inputPostAddr.substring(lastLa +1));
											Address[] parsed = ((CoreHandler)m_handler).getParser().parse(newAddr, constraints);

											//backup stuff so we can reset...
											m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
											m_resetSearchParsedAddress = true;
											m_savedParsedAddress = new FRA_ParsedAddress(pa);
											m_resetParsedAddress = true;
											FRA_ParsedAddress fraPA = (FRA_ParsedAddress) parsed[0];
											m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(fraPA));
											newMain = fraPA.getMainAddress();
											lastSpaceNewMain = newMain.lastIndexOf(' ');
											if (lastSpaceNewMain > 0)
												newMain = newMain.substring(lastSpaceNewMain + 1);
											fraPA.setMainAddress(newMain);
											( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(fraPA);

											tryAgain = true;
											break;
										}
									}
								}
							}

						}

						//fall thru
						case 45:
						{
							//Cut the input main address before the last " LA ".
							m_currentCase++;

							String mainAddress = spa.getMainAddress();

							StringWithTokens tokens = new StringWithTokens(mainAddress);
							// Here only " LA " is sought in the input main address, and the text
							// from it onward is dropped rather than moved; the length test of case
							// 43 applies, without the article check. The search uses the last
							// token of the cut text, not of the reparse.
							if (fraConstraints.isSingleLineInput() && !matchingPOBox && mainAddress != null && tokens.size() > 1)
							{
								Address newAddr = new FRA_ParsedAddress( m_handler.getInputAddress() );
								String postAddr = newAddr.getPostAddress();

								String inputMainAddr = newAddr.getMainAddress();

								int lastLa = inputMainAddr.lastIndexOf(" LA ");
								if (lastLa > 0)
								{
									String newMain = inputMainAddr.substring(0,lastLa);

									int lastSpaceNewMain = newMain.lastIndexOf(' ');
									if (lastSpaceNewMain < 0 || lastSpaceNewMain < newMain.length() - 3){
										newAddr.setMainAddress(newMain);

										Address[] parsed = ((CoreHandler)m_handler).getParser().parse(newAddr, constraints);

										//backup stuff so we can reset...
										m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
										m_resetSearchParsedAddress = true;
										m_savedParsedAddress = new FRA_ParsedAddress(pa);
										m_resetParsedAddress = true;
										FRA_ParsedAddress fraPA = (FRA_ParsedAddress) parsed[0];
										m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(fraPA) );
										if (lastSpaceNewMain > 0)
											newMain = newMain.substring(lastSpaceNewMain + 1);
										fraPA.setMainAddress(newMain);
										( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(fraPA);

										tryAgain = true;
										break;
									}
								}
							}

						}

						//fall thru
						case 46:
						{
							//Drop the input tokens preceding a token that starts with a digit (a possible house number) and reparse.
							m_currentCase++;

							String mainAddress = spa.getMainAddress();
							String inputMainAddr = m_handler.getInputAddress().getMainAddress();
							StringWithTokens tokens = new StringWithTokens(inputMainAddr);
							// Scans input tokens 1 to size-2 for one starting with a digit; the
							// tokens before it go to the unused input and the rest is reparsed.
							// Example: "RESIDENCE LES PINS 12 RUE DES LILAS" reparses "12 RUE DES
							// LILAS" with the unused input "RESIDENCE LES PINS". The change is
							// used only when the reparse has a main address, and the search uses
							// its last token unless that token is numeric.
							if (!matchingPOBox && mainAddress != null && tokens.size() > 2)
							{
								boolean madeChange = false;
								for (int i = 1; i < tokens.size() - 1; i++)
								{
									String possibleHouse = tokens.getToken(i);
									if (Character.isDigit(possibleHouse.charAt(0)))
									{
										StringBuilder unused = new StringBuilder();
										for (int j = 0; j < i; j++)
											unused.append(tokens.removeFirst() + " ");

										Address newAddr = new FRA_ParsedAddress( m_handler.getInputAddress() );
										String newMain = tokens.toString();
										newAddr.setMainAddress(newMain);
										Address[] parsed = ((CoreHandler)m_handler).getParser().parse(newAddr, constraints);
										FRA_ParsedAddress fraPA = (FRA_ParsedAddress) parsed[0];
										fraPA.setUnusedInput(unused.toString().trim());
										newMain = fraPA.getMainAddress();
										if (!StringUtils.isEmpty(newMain))
										{
											//backup stuff so we can reset...
											m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
											m_resetSearchParsedAddress = true;
											m_savedParsedAddress = new FRA_ParsedAddress(pa);
											m_resetParsedAddress = true;
											m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(fraPA));
											int lastSpaceNewMain = newMain.lastIndexOf(' ');
											if (lastSpaceNewMain > 0)
											{
												String lastPart = newMain.substring(lastSpaceNewMain + 1);
												if (!StringUtils.isNumeric(lastPart))
													newMain = lastPart;
											}
											fraPA.setMainAddress(newMain);
											( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress(fraPA);
											tryAgain = true;
											madeChange = true;
											break;
										}
									}
								}
								// The inner break only leaves the for loop; this one leaves the
								// switch.
								if (madeChange)
								{
									break;
								}
							}
						}

						//fall thru
						default:
						{
							// Loosens the constraints by one step per call, in this order: strict
							// first pass off, ignore the city, string keys off, search area level
							// from 1 to 2, street/city rewrites, then the retry for an address
							// with no area names. The first four steps reset the case counter to
							// 0, so the numbered cases run again under the looser setting, and
							// updateIgnoredSacList moves the SACs already searched into the
							// ignored set.
							if (fraConstraints.isStrictFirstPass())
							{
								// turn off strict first pass and continue
								fraConstraints.setIsStrictFirstPass(false);
								// Search area level 1 is set together with turning strict first
								// pass off; a later step in this chain takes it from 1 to 2.
								fraConstraints.setSearchAreaLevel((byte)1);
								// and retry
								resetRetrys(m_currentRetryParsedAddress);
								updateIgnoredSacList(fraConstraints);
								tryAgain = true;
								break;
							}
							// ignore the city and retry with the postcode, house number and type

							else if (spa.getPostCode1() != null && spa.getAreaName3() != null && spa.getAddressNumber() != null
									&& !constraints.isMustMatchInput() && !constraints.isMustMatchArea3() && !ignore_AN3_reset
									&& (spa.getPostThoroughfareType() != null || spa.getPreThoroughfareType() != null))
							{
								// Runs at most once (see ignore_AN3_reset) and needs a postcode, a
								// city, a house number and a type, with neither the input nor AN3
								// required to match. The city name is kept in the IGNORE_CITY
								// custom string and in both addresses' additional fields, and the
								// counter resets from spa with its city removed, so the following
								// passes run without it.
								constraints.setCustomString("IGNORE_CITY", pa.getAreaName3());
								String savedAN3 = pa.getAreaName3();
								ignore_AN3_reset = true;
								//backup stuff so we can reset...
								m_savedParsedAddress = new FRA_ParsedAddress(pa);
								m_resetParsedAddress = true;
								m_savedSearchParsedAddress = new FRA_ParsedAddress(spa);
								m_resetSearchParsedAddress = true;
								pa.setAreaName3(null);
								spa.setAreaName3(null);
							    pa.getAdditionalFields().put("IGNORE_CITY", savedAN3);
							    spa.getAdditionalFields().put("IGNORE_CITY", savedAN3);
								// and retry
								resetRetrys(spa);
								// IGNORE_CITY is set above before this call, so the SAC sets are
								// cleared rather than merged.
								updateIgnoredSacList(fraConstraints);
								tryAgain = true;
								break;
							}
							else if (fraConstraints.useStringKeys())
							{
								// String keys are turned off for a whole new pass from the current
								// baseline.
								fraConstraints.setUseStringKeys(false);
								resetRetrys(m_currentRetryParsedAddress);
								// and retry
								updateIgnoredSacList(fraConstraints);
								tryAgain = true;
								break;
							}
							else if (fraConstraints.getSearchAreaLevel() == 1)
							{
								fraConstraints.setSearchAreaLevel((byte)2);
								// and retry
								resetRetrys(m_currentRetryParsedAddress);
								updateIgnoredSacList(fraConstraints);
								tryAgain = true;
								break;
							}
							else if (fraConstraints.isSingleLineInput() || (pa.getAreaName3()!=null && pa.getAreaName3().indexOf(' ') > 0)) {

								// Reached for single-line input or a city with a space past
								// position 0. Each rewrite below sets its marker before trying, so
								// it is tried once per run of retries even when it yields nothing.
								if (constraints.getCustomString(SHIFTED_CITY_TOKENS) == null) {
									constraints.setCustomString(SHIFTED_CITY_TOKENS, SHIFTED_CITY_TOKENS);
									// Works on the current pa, while the swap and all-in-street
									// rewrites start from m_originalParsedAddress.
									Address modified_pa = shiftCityTokenToStreet(pa);
									
									if (modified_pa != null) {
										pa.setMainAddress(modified_pa.getMainAddress());
										pa.setAreaName3(modified_pa.getAreaName3());

										spa.setMainAddress(modified_pa.getMainAddress());
										spa.setAreaName3(modified_pa.getAreaName3());
										// setupNewLastLineRetry turns strict first pass and string
										// keys back on and rebases the keys, so the relaxation
										// chain repeats for the rewritten address.
										setupNewLastLineRetry(modified_pa, fraConstraints);
										tryAgain = true;
										break;
									}
								}
								if (fraConstraints.isSingleLineInput() && constraints.getCustomString(SWAPPED_SINGLELINE_TOKENS) == null) {

									constraints.setCustomString(SWAPPED_SINGLELINE_TOKENS, SWAPPED_SINGLELINE_TOKENS);
									Address modified_pa = swapStreetAndCity(m_originalParsedAddress);

									if (modified_pa != null) {
										pa.setMainAddress(modified_pa.getMainAddress());
										pa.setAreaName3(modified_pa.getAreaName3());

										spa.setMainAddress(modified_pa.getMainAddress());
										spa.setAreaName3(modified_pa.getAreaName3());
										setupNewLastLineRetry(modified_pa, fraConstraints);
										tryAgain = true;
										break;
									}
								}

								if (fraConstraints.isSingleLineInput() && constraints.getCustomString(ALL_TOKENS_IN_STREET) == null) {

									constraints.setCustomString(ALL_TOKENS_IN_STREET, ALL_TOKENS_IN_STREET);
									Address modified_pa = addCityToStreet(m_originalParsedAddress, fraConstraints);

									if (modified_pa != null) {
										pa.setMainAddress(modified_pa.getMainAddress());
										pa.setAreaName3(null);

										spa.setMainAddress(modified_pa.getMainAddress());
										spa.setAreaName3(null);
										setupNewLastLineRetry(modified_pa, fraConstraints);
										tryAgain = true;
										break;
									}
								}
							}

							// no area names: retry with the original main address, requiring a postal code match.
							// The original must match postal code state is restored when no more retries are left.
							mustMatchPostalCode =  constraints.isMustMatchPostalCode();

							// Applies when AN3 need not match, the marker is unset and pa has no
							// area names at all: the main address from the original parse is
							// searched again, its city cleared, with a postal code match required.
							if (!constraints.isMustMatchArea3() && StringUtilities.isEmpty(constraints.getCustomString(AREA_AN3_NULL)) && areAllParsedAddressAreaNamesNull(pa))
							{
								constraints.setCustomString(AREA_AN3_NULL, AREA_AN3_NULL);
								constraints.setMustMatchPostalCode(true);
								pa.setMainAddress(m_originalParsedAddress.getMainAddress());
								spa.setMainAddress(m_originalParsedAddress.getMainAddress());
								pa.setAreaName3(null);
								spa.setAreaName3(null);
								setupNewLastLineRetry(pa, fraConstraints);

								tryAgain = true;
								break;
							}

							// No relaxation is left.
							tryAgain = false;
							break;
						}
					}

		if ( ! tryAgain)
		{
			// When the retries end, the markers are removed, the postal code setting is written
			// back, and the handler and counter return to the original parse, so a later call
			// starts again from case 0.
			constraints.removeCustomObject("SHIFTED_CITY_TOKENS");
			constraints.removeCustomObject("SWAPPED_SINGLELINE_TOKENS");
			constraints.removeCustomObject("ALL_TOKENS_IN_STREET");
			constraints.removeCustomObject("AREA_AN3_NULL");
			constraints.setMustMatchPostalCode(mustMatchPostalCode);
			resetRetrys(m_originalParsedAddress);
		}

		return tryAgain;
	}



	//utility methods for changing the behaviours of retries for all case numbers
	private void updateIgnoredSacList(FRA_IConstraints constraints) {

		// Moves the SACs searched in the last pass into the ignored set, so the ignored set grows
		// across passes; for example, searched {1, 2} with ignored {3} leaves ignored {1, 2, 3}
		// and searched null. When an IGNORE_CITY custom string is present, both sets are cleared
		// instead.
		Set<Integer> searchedSacs = constraints.getSearchedSacs();
		if( constraints.getCustomString("IGNORE_CITY") != null) {
			constraints.setIgnoredSacs(null);
			constraints.setSearchedSacs(null);
			return; //no point if the city is going to be ignored on entry to generate candidates
		}
		if (searchedSacs != null && searchedSacs.size() > 0) {
			Set<Integer> ignoredSacs = constraints.getIgnoredSacs();
			if(ignoredSacs == null) {
				constraints.setIgnoredSacs(searchedSacs);
			}
			else {
				ignoredSacs.addAll(searchedSacs);
			}
			constraints.setSearchedSacs(null);
		}
	}
	
	private void clearIgnoredSacList(FRA_IConstraints constraints) {
		// Clears both sets when setupNewLastLineRetry starts from a rewritten address.
		constraints.setSearchedSacs(null);
		constraints.setIgnoredSacs(null);
	}

	private void resetRetrys(Address currentParsing){
		// Gives the handler two separate copies of the same address, puts the counter back to 0
		// and drops any pending restore, which would otherwise overwrite the reset on the next
		// entry. The lookup keys and m_internalCase are left as they are.
		m_handler.setParsedAddress( m_scoringHandler.makeParsedAddressCopy(currentParsing ) );
		( (ICoreStreetGeocoder)  m_handler).setSearchParsedAddress( m_scoringHandler.makeParsedAddressCopy(currentParsing ) );
		m_currentCase = 0;
		m_resetSearchParsedAddress = false;
		m_resetParsedAddress= false;
		m_savedParsedAddress = null;
	}

	public void resetRetryCases(IConstraints constraints){

		// Public restart: FRA_Constraints get empty SAC sets, and the counter restarts from the
		// handler's current search address rather than the original parse; the original parse and
		// the lookup keys stay as they are.
		if (constraints instanceof FRA_Constraints)
		{
			((FRA_Constraints)constraints).setSearchedSacs(new HashSet<Integer>(0));
			((FRA_Constraints)constraints).setIgnoredSacs(new HashSet<Integer>(0));
		}
		resetRetrys( ((ICoreStreetGeocoder)m_handler).getSearchParsedAddress());
	}



	protected void setCurrentCaseNumber(int num)
	{
		// Lets a subclass jump to a given case; case 3 also depends on m_internalCase, which this
		// does not touch.
		m_currentCase = num;
	}

	private Address shiftCityTokenToStreet(Address pa) {

		// Moves the first city token to the end of the main address and keeps the rest as the
		// city: "LILAS" with city "A B" gives "LILAS" plus the starting token that
		// FRA_SingleLineComparatorUtils returns for "A B", and the city "B". Returns null when the
		// city has no space past position 0 or the main address is null.
		String city = pa.getAreaName3();

		if (city != null) {
			int idx = city.indexOf(' ');
			String main = pa.getMainAddress();
			if (idx > 0 && main != null) {

				StringBuilder sb = new StringBuilder(main);
				sb.append(' ');
				sb.append(FRA_SingleLineComparatorUtils.getStartingToken(city));
				main = sb.toString();
				city = city.substring(idx + 1);
				Address out =  new AddressImpl(pa);
				out.setMainAddress(main);
				out.setAreaName3(city);
				return out;
			}
		}
		return null;
	}
	
	private Address swapStreetAndCity(Address pa) {
		// Applies only to addresses without a pre or post type: the city becomes the street, raw
		// in the generic field and standardized as the main address, and the old main address
		// becomes the city; returns null otherwise, or when either value is missing.
		if((pa.getPreThoroughfareType() == null) && (pa.getPostThoroughfareType() == null)){
		String city = pa.getAreaName3();
		String main = pa.getMainAddress();

		if ((city != null) && (main != null)) {
			
			Address out =  new AddressImpl(pa);
			out.setGenericField1(city);
			out.setMainAddress(FRA_Standardizer.standardizeString(city));
			out.setAreaName3(main);
			return out;
		}
		}
		return null;
	}
	
	private Address addCityToStreet(Address pa, FRA_IConstraints constraints) {

		
		// Joins city and street when both sit on the same side of the postcode in the standardized
		// single-line input, in the order they appear there; if standardizing leaves "LILAS PARIS
		// 75001" unchanged, it gives the main address "LILAS PARIS" with no city. Opposite sides,
		// or no postcode, give null, and a value not found in the input has index -1, which counts
		// as before the postcode.
		if (pa.getPostCode1() != null) {
			String city = FRA_Standardizer.standardizeString(pa.getAreaName3());
			String main =pa.getMainAddress();

			if (city != null && main != null) {
				
				String input = FRA_Standardizer.standardizeString(constraints.getCustomString("ORIGINAL_SINGLE_LINE"));
				int idxCity = input.indexOf(city);
				int idxStreet = input. indexOf(main);
				int idxPostcode = input.indexOf(pa.getPostCode1());
				if ((idxStreet < idxPostcode && idxCity < idxPostcode) || (idxStreet > idxPostcode && idxCity > idxPostcode ) ) {
					
					Address out =  new AddressImpl(pa);
					StringBuilder sb = new StringBuilder();
					if (idxCity > idxStreet) {
						sb.append(main);
						sb.append(' ');
						sb.append(city);
					} else {
						sb.append(city);
						sb.append(' ');
						sb.append(main);
					}
					out.setMainAddress(FRA_Standardizer.standardizeString(sb.toString()));
					out.setAreaName3(null);
					return out;
				}
			}
		}
		return null;
	}

	private void setupNewLastLineRetry(Address modifiedAddress, FRA_IConstraints fraConstraints) {
		// Makes a rewritten address the new baseline: the keys are derived from it, the SAC lists
		// cleared, string keys and strict first pass switched back on, and the saved copies set to
		// it so the next entry restores this address. The case counter stays past the last case,
		// so the next call lands in the default block, where strict first pass resets the counter
		// to 0 from this baseline.
		initializeKeys(modifiedAddress, modifiedAddress.getMainAddress());
		clearIgnoredSacList(fraConstraints);
		fraConstraints.setUseStringKeys(true);
		fraConstraints.setIsStrictFirstPass(true);

		m_savedSearchParsedAddress = new FRA_ParsedAddress(modifiedAddress);
		m_resetSearchParsedAddress = true;
		m_savedParsedAddress = new FRA_ParsedAddress(modifiedAddress);
		m_resetParsedAddress = true;

		((ICoreStreetGeocoder) m_handler).setSearchParsedAddress(modifiedAddress);
		m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(modifiedAddress));
	}

	private boolean areAllParsedAddressAreaNamesNull(Address parsdAddrs) {
		// True only when all four area names are empty by StringUtilities.isEmpty.
		return  StringUtilities.isEmpty(parsdAddrs.getAreaName1()) && StringUtilities.isEmpty(parsdAddrs.getAreaName2()) && StringUtilities.isEmpty(parsdAddrs.getAreaName3()) && StringUtilities.isEmpty(parsdAddrs.getAreaName4());
	}
}
