package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.dp.binary.GNAFStreetInfo;
import com.zalberio.mapmarker.AUS.parser.AUS_Directionals;
import com.zalberio.mapmarker.AUS.parser.AUS_ThoroughfareTypes;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.utils.EN_StringUtilities;
import com.zalberio.mapmarker.utils.StringUtilities;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents a candidate Address for Australia.
 *
 */
public class AUS_StreetCandidateAddress extends StreetCandidateAddress
{
	/**
	 * Creates an empty AUS_StreetCandidateAddress object.
	 * @param bForGNAF      true, if the CandidateAddress will contain GNAFStreetInfo.
	 */
	public AUS_StreetCandidateAddress(boolean bForGNAF)
	{
        setCountry("AUS");
		m_bGNAFData = bForGNAF;

        // Non-GNAF candidates have a null info, so callers of getGNAFStreetInfo must check for
        // null.
        if (bForGNAF)
            m_info = new GNAFStreetInfo();
        else
            m_info = null;
	}

	/**
	 * Copies a GNAF CandidateAddress, giving the copy its own empty GNAFStreetInfo.
	 */
	private AUS_StreetCandidateAddress(AUS_StreetCandidateAddress street)
	{
		super(street);
		// Only GNAF candidates can be copied, and the copy starts with a new, empty GNAFStreetInfo
		// rather than the source's.
		if (!street.getFromGNAFData())
			throw new IllegalArgumentException();
		setCountry("AUS");
		m_bGNAFData = true;
		m_info = new GNAFStreetInfo();
	}

	/**
	 * Retuns true, if this CandidateAddress contains GNAF data.
	 */
	public boolean getFromGNAFData()
	{
		return m_bGNAFData;
	}

	/**
	 * Returns the GNAF-specific data for this CandidateAddress.
	 */
	public GNAFStreetInfo getGNAFStreetInfo()
	{
		return m_info;
	}

	 /**
	 * Creates a CandidateAddress for the results of the reverse geocode.
	 * Once created, the GNAF-specific fields for the Candidate should not be used.
	 */
	public AUS_StreetCandidateAddress createGNAFOutputAddress()
	{
		//on entry, all CandidateAddresses for the same output address will have been merged into one complete street name.
		//the one address for output will be built from any of them.
		if (!m_bGNAFData)
			throw new IllegalStateException();

		AUS_StreetCandidateAddress output = new AUS_StreetCandidateAddress(this);

		// The copy is cleared and rebuilt from the reconstructed address, so only the street
		// fields set below carry over.
		output.flush();
        output.setCountry("AUS");
        		
		Address address = AUS_AddressUtils.reconstructAddress(this, m_info);

		output.setMainAddress(address.getMainAddress());
		output.setGenericField2(address.getGenericField2());
		output.setPostThoroughfareType(address.getPostThoroughfareType());
		output.setPostDirectional(address.getPostDirectional());
		//move street type abbreviations
		if ( address.getAdditionalFields().containsKey("STREET_TYPE_ABB") )
		{
			output.getAdditionalFields().put("STREET_TYPE_ABB", address.getAdditionalFields().get("STREET_TYPE_ABB"));
		}

		// The street info records the reconstructed values so later scoring can fall back to the
		// original main address.
		output.m_info.setOriginalMainAddress(address.getMainAddress());
		output.m_info.setStreetType(address.getPostThoroughfareType());
		output.m_info.setStreetSuffix(address.getGenericField2());		
		output.m_info.setStreetTypeAbbreviation((String)address.getAdditionalFields().get("STREET_TYPE_ABB"));

		return output;
	}

	/**
	 * Scores this CandidateAddress against the supplied inbound address.
	 * @param input             input address.
	 */
	public void score(ScoringAddress input)
	{
		setCountryScore(input.scoreCountry(getCountry()));
		setGenericField1Score(input.scoreGenericField1(getGenericField1()));
		setGenericField2Score(input.scoreGenericField2(getGenericField2()));
		setGenericField3Score(input.scoreGenericField3(getGenericField3()));
		setGenericField4Score(input.scoreGenericField4(getGenericField4()));
		setPreAddressScore(input.scorePreAddress(getPreAddress()));
		scoreThoroughfareTypes(input);
		scoreDirectionals(input);
		scoreMainAddress(input);
		setPostAddressScore(input.scorePostAddress(getPostAddress()));

		setIsScored(true);
	}

	private void scoreMainAddress(ScoringAddress scoringAddress)
	{
		if( !fieldExists(scoringAddress.getMainAddress()) )
		{
			// missing fields always score 100%
			setMainAddressScore(1);
		}
		else
		{
			// When the score is not exact, each fallback below may only raise it, and it stops
			// early at 1.0.
			double originalMainAddressScore = scoringAddress.scoreMainAddress(getMainAddress());
			if (originalMainAddressScore != 1.0)
			{
				// If available check what happens with the original address provided by G-NAF
				// If it's better then keep the better score
				if (getGNAFStreetInfo() != null &&  StringUtils.isNotEmpty(getGNAFStreetInfo().getOriginalMainAddress())  )
				{
					double newscore = scoringAddress.scoreMainAddress( getGNAFStreetInfo().getOriginalMainAddress() );
					if (newscore > originalMainAddressScore)
					{
						// better than before
						originalMainAddressScore = newscore;
					}
				}
			}
			setMainAddressScore(originalMainAddressScore);
			if (originalMainAddressScore == 1.0)
				return;

			// check for numeric or ordinal main
			// This should really be done by looking to see of both are numeric or ordinal, rather than
			// looking at just the input.  Unfortunately they are only passed in one at a time, so there is
			// no easy way to preserve comparison information.
            if(EN_StringUtilities.isOrdinal(scoringAddress.getMainAddress()) ||
               StringUtils.isNumeric(scoringAddress.getMainAddress()))
			{
				// special handling if numeric or ordinal name
				// check for trailing mismatched data so that 1ST = 1
				String inputNumericStreet = StringUtilities.removeCharsFromBack(scoringAddress.getMainAddress());
				String candidateNumericStreet = StringUtilities.removeCharsFromBack(getMainAddress());
				if(
						inputNumericStreet != null &&
								candidateNumericStreet != null &&
								inputNumericStreet.equals(candidateNumericStreet) )
				{
					// acceptable candidate
					if (originalMainAddressScore < 0.95)
						setMainAddressScore(0.95);

				}
			}
			else
			{
				// For street names containing dashes, check for scores when the dashes are removed

				if (originalMainAddressScore < 0.97 &&
					(scoringAddress.getMainAddress().indexOf("-") > 0 || getMainAddress().indexOf("-") > 0) )
				{
					// The input address is changed only for the duration of this call and restored
					// straight after, so the same scoring address can be reused.
					String currentMainAddress = scoringAddress.getMainAddress();
					scoringAddress.setMainAddress( StringUtilities.replaceWith(currentMainAddress, "-", " ") );
					double noDashScore = scoringAddress.scoreMainAddress(StringUtilities.replaceWith(getMainAddress(), "-", " "));
					scoringAddress.setMainAddress(currentMainAddress);
					// Dash-free matches are capped below full marks, e.g. a raw 1.0 becomes 0.97.
					noDashScore = noDashScore * 0.97;
					if( noDashScore > originalMainAddressScore)
					{
						setMainAddressScore(noDashScore);
						originalMainAddressScore = noDashScore;
					}
				}

				if(originalMainAddressScore < 0.95)
				{
					// For common spelling errors, remove some some forms of white space and punctuation to see if that gives a better score
					// This could involve a list of common characters, but initially just check a few forms of white space and punctuation
					// Since this is expected to be an uncommon error, set the maximum score below 100
					String currentCharsToIgnore = scoringAddress.getCharsToIgnore();
					// The chars to ignore are swapped in temporarily and restored; a 1.0 match
					// here gives 0.95.
					scoringAddress.setCharsToIgnore(" ',-.()_");
					double ignoreCharScore = scoringAddress.scoreMainAddress(getMainAddress());
					ignoreCharScore = ignoreCharScore * 0.95;
					scoringAddress.setCharsToIgnore(currentCharsToIgnore);
					if (ignoreCharScore > originalMainAddressScore)
					{
						setMainAddressScore(ignoreCharScore);
					}


				}
				//Remove any vowels
				if(getMainAddressScore() < 0.85 && originalMainAddressScore >= 0.78 && originalMainAddressScore < 0.85	&&
				   scoringAddress.getMainAddress().length() > 4 &&
				   scoringAddress.getMainAddress().length() < 10 &&
				   scoringAddress.getMainAddress() != null)
				{
					// Only tried for short input names (5 to 9 characters) whose score is still
					// between 0.78 and 0.85; a full match without vowels gives 0.95.
					String charsToIgnore = scoringAddress.getCharsToIgnore();
					scoringAddress.setCharsToIgnore("AEIOU");
					double mainAddressScoreWithoutVowels = scoringAddress.scoreMainAddress(getMainAddress(), true);
					scoringAddress.setCharsToIgnore(charsToIgnore);
					
					if(mainAddressScoreWithoutVowels == 1.0){
						setMainAddressScore(0.95);
					}
				}
			}
		}
	}

	// --------------------------------------------------------------
	private void scoreThoroughfareTypes(ScoringAddress input)
	{
		setPreThoroughfareTypeScore(scoreThroughfareType(input.getPreThoroughfareType(), getPreThoroughfareType()));
		setPostThoroughfareTypeScore(scoreThroughfareType(input.getPostThoroughfareType(), getPostThoroughfareType()));
	}
	
	// --------------------------------------------------------------
	private double scoreThroughfareType(String inTypeName, String candTypeName)
	{
		if (StringUtils.isEmpty(inTypeName))
		{
			// An input with no type loses little against a typed candidate (0.75); a candidate
			// with no type against a typed input scores 0.25.
			return StringUtils.isEmpty(candTypeName) ? 1.0 : 0.75;
		}
		
		if (StringUtils.isEmpty(candTypeName))
		{
			return 0.25;
		}
		else
		{
			// match of same types required
			AUS_ThoroughfareTypes.KeyInfo inKeyInfo = AUS_ThoroughfareTypes.lookupType(inTypeName);
			AUS_ThoroughfareTypes.KeyInfo candKeyInfo = AUS_ThoroughfareTypes.lookupType(candTypeName);

			// Identity comparison: both names must resolve to the same KeyInfo object; two unknown
			// types that both look up to null would also count as equal here.
			if (inKeyInfo == candKeyInfo)
			{
				return 1.0;
			}

            // also match of relative types is ok
            if (AUS_ThoroughfareTypes.isRelative(inKeyInfo, candKeyInfo))
            {
                return .95;
            }
        }
		return 0.0;
	}
	
	// --------------------------------------------------------------
	private void scoreDirectionals(ScoringAddress input)
	{
		AUS_Directionals.Directional inPreDir = AUS_Directionals.getDirectional(input.getPreDirectional());
		AUS_Directionals.Directional inPostDir = AUS_Directionals.getDirectional(input.getPostDirectional());
		AUS_Directionals.Directional candPreDir = AUS_Directionals.getDirectional(getPreDirectional());
		AUS_Directionals.Directional candPostDir = AUS_Directionals.getDirectional(getPostDirectional());

		double score = 0.0;
		// if no directionals, then scores = 1
		if (inPreDir == null && inPostDir == null && candPreDir == null && candPostDir == null)
		{
			setPreDirectionalScore(1.0);
			setPostDirectionalScore(1.0);
		}
        // if directions exist on both inbound and candidate,
        // compare each position, pre-pre and post-post.
        else if ((inPreDir != null && candPreDir != null) ||
                 (inPostDir != null && candPostDir != null))    
		{
			setPreDirectionalScore(compareDirectionals(inPreDir, candPreDir));
			setPostDirectionalScore(compareDirectionals(inPostDir, candPostDir));
		}
		else
        {
            // A single directional on each side in opposite positions scores 2.0 only when the
            // names are the same; a related meaning gives 1.75 and falls through to positional
            // scoring.
            if(inPreDir != null && candPostDir != null)
            {
               score += 1.0 + compareDirectionals(inPreDir, candPostDir);
            }
            else if(inPostDir != null && candPreDir != null)
                score += 1.0 + compareDirectionals(inPostDir, candPreDir);
        
			// An exact swapped match scores both positions fully, but sets flag 4 so filters can
			// reject it.
			if (score == 2.0)
			{
                //pre-post directional exactly matches post-pre directional.
				setPreDirectionalScore(1.0);
				setPostDirectionalScore(1.0);
				// flag 4: directionals swapped
				setMatchingFlag(4);
			}
            else
            {
				// compare positions even though score was partial.
				setPreDirectionalScore(compareDirectionals(inPreDir, candPreDir));
				setPostDirectionalScore(compareDirectionals(inPostDir, candPostDir));
            }
		}
	}
	
	// --------------------------------------------------------------
	private double compareDirectionals(AUS_Directionals.Directional inDir, AUS_Directionals.Directional candDir)
	{
		// if neither dir if present, score = 1
		if (inDir == null && candDir == null)
		{
			return 1.0;
		}
		
		// if both dirs are present
		else if (inDir != null && candDir != null)
		{
			// if match in name/abb, score = 1
			if (inDir.isSame(candDir))
			{
				return 1.0;
			}
			
			// if match in meaning, score = .75
			if (inDir.isRelative(candDir))
			{
				return 0.75;
			}
            
			// otherwise, points 0
			return 0.0;
		}
		
		// if either is missing, score = .5
		return 0.5;
	}

    private static final String IGNORED_STRINGS = " ',-.()_";
    private final boolean m_bGNAFData; //if true, should have GNAF-specific details.
	private final GNAFStreetInfo m_info;
}
