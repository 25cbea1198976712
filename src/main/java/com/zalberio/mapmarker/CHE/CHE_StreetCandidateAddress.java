package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CHE.parser.CHE_Abbreviations;
import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * The street candidate Address.
 */
public class CHE_StreetCandidateAddress extends StreetCandidateAddress {

	//Defines strings to use as keys for accessing an Address's other properties:
	public static final String ADDRESS_START = "address.start"; //$NON-NLS-1$
	/**
	 * Keys for the extra properties of a candidate address.
	 */
	public static final String ADDRESS_END = "address.end"; //$NON-NLS-1$
	private boolean m_APCandidate;
	private boolean m_isCandidateHacked;
	/**
	 * Partial pre-address score given when only one side has a pre address and that one is or
	 * holds an abbreviation.
	 */
	static double ADJUSTED_PRE_ADDRESS_SCORE = .9;

	/**
	 * Constructs an empty Address.
	 */
	public CHE_StreetCandidateAddress(boolean isAPCandidate)
	{
		// This constructor leaves every other field at its default.
		m_APCandidate = isAPCandidate;
	}
	
	/**
	 * Constructs a candidate from another Address.
	 * @param addr The address object to use as a template.
	 */
	public CHE_StreetCandidateAddress(Address addr){
		super(addr);
	}



	/**
	 * Scores this candidate against the input, with 1.0 being an exact match and 0 being no match.
	 * @param input The address to score against.
	 */
	@Override
	public void score(ScoringAddress input) {

		// Only a CHE_ScoringAddress may be passed; any other type throws ClassCastException.
		CHE_ScoringAddress scoringAddress = (CHE_ScoringAddress) input;

		// Score the pieces of the address that should be exactly the same
		// between the parsed input and the candidate.
		setCountryScore(scoringAddress.scoreCountry(getCountry()));
		setGenericField1Score(scoringAddress.scoreGenericField1(getGenericField1()));
		setGenericField2Score(scoringAddress.scoreGenericField2(getGenericField2()));
		setGenericField3Score(scoringAddress.scoreGenericField3(getGenericField3()));
		setGenericField4Score(scoringAddress.scoreGenericField4(getGenericField4()));

		// Score the pieces of the address that must match exactly or partially.
		setPreDirectionalScore(scoringAddress.scorePreDirectional(getPreDirectional()));
		setPostDirectionalScore(scoringAddress.scorePostDirectional(getPostDirectional()));
		setPreThoroughfareTypeScore(scoringAddress.scorePreThoroughfareType(getPreThoroughfareType()));
		setPostThoroughfareTypeScore(scoringAddress.scorePostThoroughfareType(getPostThoroughfareType()));
		// Base scores are set first; the blocks below only raise or lower them, so they must come
		// after these calls.
		setPreAddressScore(scoringAddress.scorePreAddress(this));
		setMainAddressScore(scoringAddress.scoreMainAddress(getMainAddress(), this));
		setPostAddressScore(scoringAddress.scorePostAddress(this));

		// If the post address score is not a perfect score, and
		// the candidate has a post address, and
		// the parsed input does not have a post address,
		// the parsed house number may really be the post address,
		// so the parsed information is adjusted accordingly.
		if (getPostAddressScore() != 1 && getPostAddress() != null && scoringAddress.getPostAddress() == null)
		{
			// If the house number is not null and equals the post address
			// then move the house number into the post address and
			// clear the house number.
			String house = scoringAddress.getAddressNumber();
			// Matching house number: the parsed input is changed in place, moving the number to
			// the post address and clearing it.
			if (house != null && StringUtils.equals(house, getPostAddress()))
			{
				scoringAddress.setPostAddress(house);
				scoringAddress.setAddressNumber((String) null);
				setPostAddressScore(1);
			}
			// If the house# is not null, get the parsed address number
			// and determine if the address prefix is valid.
			// If the address prefix is equalsIgnoreCase to the post address
			// then move the prefix into the post address.
			else if(house != null)
			{
				ParsedNumber parsedNumber = scoringAddress.getParsedAddressNumber();
				// Only the prefix moves, for example "B12" against post address "B" leaves 12 as
				// the number. The comparison ignores case.
				if (parsedNumber.hasAddressPrefix() && StringUtils.equalsIgnoreCase(parsedNumber.getAddressPrefix(), getPostAddress()))
				{
					scoringAddress.setPostAddress(parsedNumber.getAddressPrefix());
					parsedNumber.setAddressPrefix(null);
					parsedNumber.setPrefixSeparator(null);
					scoringAddress.setAddressNumber(parsedNumber.getCombinedAddressNumber());
					setPostAddressScore(1);
				}
			}
		}

		// If the main address is perfect, but the post address is not. The candidate
		// may have our current post address as a Post Thoroughfare and
		// the post thoroughfare type could be null. So, scoring is going to
		// be zero because the parser captured the PostThoroughfare and this term
		// does not match the PostThoroughfareType of the candidate UNLESS
		// the PostThoroughfareType starts with the PostThoroughfare.
		if (getMainAddressScore() == 1 && getPostAddressScore() != 1 && getPostAddress() == null && scoringAddress.getPostAddress() != null && getPostThoroughfareTypeScore() == 0 && getPostThoroughfareType() != null)
		{
			String postType = getPostThoroughfareType();
			String postAddr = scoringAddress.getPostAddress().trim();
			// Only a prefix is checked: post address "ST" against type "STRASSE" scores both
			// fields as 1.
			if (StringUtils.startsWithIgnoreCase(postType, postAddr))
			{
				setPostThoroughfareTypeScore(1f);
				setPostAddressScore(1f);
			}
		}

		// Address can perform match to main or to the pre and main combined address.
		if ( (getPreAddress() == null && scoringAddress.getPreAddress() == null) || getPreAddressScore() == 1d)
		{						
			// The candidate has no post type but the parsed input does: compare the
			// candidate street against the parsed street including its post type.
			if (getPostThoroughfareType() == null && scoringAddress.getPostThoroughfareType() != null)
			{
				// Don't make this if the current main address score is perfect.
				if (getMainAddressScore() != 1)
				{
					// Candidate "pre main" is compared with parsed "pre main posttype", so a type
					// the parser split off can still match a candidate that keeps it in its name.
					StringBuilder fullCandStreet = new StringBuilder();
					String str = getPreAddress();
					if (str != null)
					{
						fullCandStreet.append(str);
						fullCandStreet.append(' ');
					}
					fullCandStreet.append(getMainAddress());
					
					StringBuilder fullParsedStreet = new StringBuilder();
					str = scoringAddress.getPreAddress();
					if (str != null)
					{
						fullParsedStreet.append(str);
						fullParsedStreet.append(' ');
					}
					fullParsedStreet.append(scoringAddress.getMainAddress());
					fullParsedStreet.append(' ');
					fullParsedStreet.append(scoringAddress.getPostThoroughfareType());
					double tempScore = scoringAddress.scoreItems(CHE_AddressTerm.removePunctuationChars(fullCandStreet.toString(), true), CHE_AddressTerm.removePunctuationChars(fullParsedStreet.toString(), true));
					// If the combined score of the candidate and the parsed street items is better than
					// just the candidates name then...
					if (tempScore > getMainAddressScore())
					{
						// Set the new score and also modify the PostThoroughfareTypeScore as well.
						setMainAddressScore(tempScore);
						// The same gain is given to the post type score, since the type was
						// matched as part of the street name.
						setPostThoroughfareTypeScore(tempScore);
					}
				}
			}
		}
		else
		{
			// The pre addresses differ or are missing on one side, so the pre and main parts are
			// joined and compared as one street name.
			StringBuilder fullCandStreet = new StringBuilder();
			String str = getPreAddress();
			if (str != null)
			{
				fullCandStreet.append(str);
				fullCandStreet.append(' ');
			}
			fullCandStreet.append(getMainAddress());

			StringBuilder fullParsedStreet = new StringBuilder();
			str = scoringAddress.getPreAddress();
			if (str != null)
			{
				fullParsedStreet.append(str);
				fullParsedStreet.append(' ');
			}
			fullParsedStreet.append(scoringAddress.getMainAddress());
			double tempScore = scoringAddress.scoreItems(CHE_AddressTerm.removePunctuationChars(fullCandStreet.toString(), true), CHE_AddressTerm.removePunctuationChars(fullParsedStreet.toString(), true));
			// If the combined score of the candidate and the parsed street items is better than
			// just the candidates name then...
			if (tempScore > getMainAddressScore())
			{
				// Set the new score and also modify the PreAddressScore as well.
				setMainAddressScore(tempScore);
				// Only ever raises the score; a poorer joined score never replaces the main score
				// here.
				setPreAddressScore(tempScore);
			}
			// The combined pre and main street matches poorly while the main address
			// alone matched well: lower the main address score.
			else if (tempScore < .2 && getPostThoroughfareTypeScore() < .5 && getMainAddressScore() > .8)
				setMainAddressScore(.75);
		}

		// If the Pre Address score is not perfect
		// then we might consider doing something else.
		if (getPreAddressScore() != 1)
		{
			// Strip punctuation from both pre addresses.
			String inPre = CHE_AddressTerm.removePunctuation(scoringAddress.getPreAddress());
			// Either value may be null; every branch below tests for null first.
			String candPre = CHE_AddressTerm.removePunctuation(getPreAddress());

			// if we have the parsed pre, but don't have one for the candidate and
			// the parsed pre has an abbreviation.
			// OR the parsed pre is just abbreviation then just give it the score
			// of ADJUSTED_PRE_ADDRESS_SCORE
			if (inPre != null && candPre == null && (CHE_Abbreviations.hasAbbreviation(inPre) || CHE_Abbreviations.isAbbreviation(inPre)))
				setPreAddressScore(ADJUSTED_PRE_ADDRESS_SCORE);
			// The parsed pre exists without a candidate pre, but it has no abbreviation.
			else if (inPre != null && candPre == null && input.getAdditionalFields() != null)
			{
				// See if the contextual input street information has a pre-address before the separator that matches the parsed pre.
				String originalUnparsedInputStreet = (String) input.getAdditionalFields().get("unparsed_input_street");
				if (originalUnparsedInputStreet != null)
				{
					int sepIdx = originalUnparsedInputStreet.indexOf(';');
					// A separator at index 0 counts as none, so the comma is tried next.
					if (sepIdx <= 0)
						sepIdx = originalUnparsedInputStreet.indexOf(',');
					if (sepIdx > 0 && StringUtils.equalsIgnoreCase(input.getPreAddress(), originalUnparsedInputStreet.substring(0,sepIdx).trim()))
						setPreAddressScore(ADJUSTED_PRE_ADDRESS_SCORE);
				}
			}

			// if we don't have parsed info for the pre 
			// but the candidate does and it has an
			// abbreviation.
			if (inPre == null && candPre != null && (CHE_Abbreviations.hasAbbreviation(candPre) || CHE_Abbreviations.isAbbreviation(candPre)))
				setPreAddressScore(ADJUSTED_PRE_ADDRESS_SCORE);
			
			// If both have pre addresses, let's check first to see if 1 is an abbreviation, or
			// several others. If any one of those case occurs, set the pre-address score
			// to a perfect score.
			if (inPre != null && candPre != null)
			{
				// if the candidates pre-address matches the parsed pre-address's
				// abbreviation then we will set the pre-address score to perfect.
				if (inPre.length() > candPre.length() && ( StringUtils.equalsIgnoreCase(CHE_Abbreviations.getAbbreviation(inPre), candPre) ||
						StringUtils.equalsIgnoreCase(CHE_Abbreviations.getAbbreviation(CHE_AddressTerm.stripArticles(inPre)), candPre.trim()) ||
						StringUtils.equalsIgnoreCase(CHE_AddressTerm.stripArticles(inPre), CHE_AddressTerm.stripArticles(candPre)) ) )
					setPreAddressScore(1);
				else if (candPre.length() > inPre.length() && ( StringUtils.equalsIgnoreCase(CHE_Abbreviations.getAbbreviation(candPre), inPre) ||
						StringUtils.equalsIgnoreCase(CHE_Abbreviations.getAbbreviation(CHE_AddressTerm.stripArticles(candPre)), inPre.trim()) ) || StringUtils.equalsIgnoreCase(CHE_AddressTerm.stripArticles(candPre), CHE_AddressTerm.stripArticles(inPre)))
					setPreAddressScore(1);
				else if (inPre.length() > candPre.length() && input.getAdditionalFields() != null && !input.getAdditionalFields().isEmpty())
				{	// See if the contextual input street information has a single word pre-address that matches part of the inPre. If so, remove it and retest equality
					String originalUnparsedInputStreet = (String) input.getAdditionalFields().get("unparsed_input_street");
					if (originalUnparsedInputStreet != null)
					{
						int sepIdx = originalUnparsedInputStreet.indexOf(',');
						if (sepIdx > 0)
						{
							String preSep = originalUnparsedInputStreet.substring(0, sepIdx);
							// Needs at least two characters before the comma and a longer inPre,
							// so the substring below that skips the separator stays in range.
							if (preSep.length() > 1 && inPre.startsWith(preSep) && inPre.length() > preSep.length())
							{
								String postSep = inPre.substring(preSep.length()+1).trim();
								if (StringUtils.equalsIgnoreCase(postSep, candPre.trim()))
									setPreAddressScore(1);
							}
						}
					}	
				}		
			}
			// Holds when inPre has at most one space, that is one or two words.
			if ("RUE".equalsIgnoreCase(input.getMainAddress()) && inPre != null && inPre.indexOf(' ') == inPre.lastIndexOf(' '))
			{
				// When we have a case where our main address is 'RUE', but we really have inPre value with a single word like
				// 'DINSSACH LA RUE' where pre = 'DINSSACH', main = 'LA', and type = 'RUE by contextual inference.
				String type = getPreThoroughfareType(); // Get the pre type first for the candidate
				if (StringUtils.isEmpty(type))
					type = getPostThoroughfareType(); // else get the post for the candidate
				// A candidate whose type is not "RUE" loses its whole main score.
				if (!StringUtils.equalsIgnoreCase(input.getMainAddress(), type))
					setMainAddressScore(0);	
			}
			else if (getPreAddressScore() != 1 && (StringUtilities.hasNumeric(candPre) || StringUtilities.hasNumeric(inPre)))
			{
				// Compare the number-to-word expansions of both pre addresses.
				Set<String> candExpand = CHE_Abbreviations.replaceFirstNumberTokenWithWords(candPre);
				// A match between any two expansions gives a perfect pre score; both loops stop
				// once it is set.
				Set<String> inExpand = CHE_Abbreviations.replaceFirstNumberTokenWithWords(inPre);
				for (String candTest : candExpand)
				{
					if (getPreAddressScore() == 1)
						break;
					for (String inTest : inExpand)
					{
						if (StringUtils.equalsIgnoreCase(candTest, inTest))
						{
							setPreAddressScore(1);
							break;
						}
					}
				}
			}
		}

		// Marked as scored only after all the changes above.
		setIsScored(true);
	}

	/**
	 * Score the pre address.
	 * @param input The ScoringAddress to score against.
	 */
	public void scorePreAddress(ScoringAddress input){
		// An empty string on either side gives a fixed 0.8, before any directional test.
		double preAddressScore = 0;
		String parsedPreAddress = input.getPreAddress();
		String candPreAddress = getPreAddress();
		// If either of the pre-address objects are populated but are empty strings,
		// use a fixed partial score.
		if ((parsedPreAddress != null && parsedPreAddress.length() == 0) || (candPreAddress != null && candPreAddress.length() == 0))
			preAddressScore = .8;
		else if (CHE_AddressTerm.isDirectional(parsedPreAddress) || CHE_AddressTerm.isDirectional(candPreAddress))
		{
			// This always records 0, because preAddressScore is still 0 at this point.
			setPreDirectionalScore(preAddressScore);
			// if the directional matching was performed and ends up as a non-match, then it can't be counted
			// as a match and therefore the match must fail; even if the StringEngine did return a partial match
			// score. Without this, us returning <STREET1> EAST OSBORNE CIR vs, OAK LANE would have returned
			// a high pre address score because the OAK LANE object would end up being ignored since it
			// it could not be directionally scored and the other items would have matched well.
			if (parsedPreAddress != null && candPreAddress != null && StringUtils.equalsIgnoreCase(parsedPreAddress, candPreAddress))
				preAddressScore = 1;
			else
				preAddressScore = 0;
		}

		else
			preAddressScore = input.scorePreAddress(candPreAddress);	

		setPreAddressScore(preAddressScore);
	}
	
	/**
	 * Determines if this candidate address came from an address point candidate.
	 * @return <code>true</code> if the candidate should be considered from an address point database.
	 *         <code>false</code> if the candidate should be considered as being from some line level source.
	 */
	public boolean isAPCandidate(){
		return m_APCandidate;
	}

	public boolean isCandidateHacked() {
		return m_isCandidateHacked;
	}

	public void setCandidateHacked() {
		// Can only be set to true; nothing here clears it.
		m_isCandidateHacked = true;
	}
}
