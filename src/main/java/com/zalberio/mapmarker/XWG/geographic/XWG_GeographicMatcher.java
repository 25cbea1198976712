package com.zalberio.mapmarker.XWG.geographic;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.XWG.XWGUtils;
import com.zalberio.mapmarker.XWG.XWG_Constraints;
import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.geographic.IGeographicMatcher;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;

import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class XWG_GeographicMatcher implements IGeographicMatcher
{

	public static final String ADJ_SPANISH_LANG_AN1 = "ADJ_SPANISH_LANG_AN1";

	//-----------------------------------------------------------------------------
	//  PUBLIC FUNCTION matchGeographic

	//  This function implements the common code used for scoring and ordering
	//  geographic addresses.  It can be used by any geocoder provided the input
	//  address has already been parsed, validated and standardized; and the candidates
	//  in the table are unique by geographic information only.

	//  parsedAddress - address has already been parsed, validated and standardized
	//  candidateInfo - object contains a list of candidate addresses which have already
	//                  been retrieved from a local or remote data source

	//  return - list of candidates in best-to-worst order

	//-----------------------------------------------------------------------------
	public List matchGeographic( IConstraints constraints, Address parsedAddress, IRetrievedCandidates candidateInfo )
		 {
		// Get the candidate list from the retrieved candidates object
		if ( candidateInfo == null ) {
			// A null candidate source yields null rather than an empty list.
			return null;
		}

		List candidateList = candidateInfo.getCandidates();

		// If there are no candidates, then return the list as it is
		if ( candidateList == null || candidateList.isEmpty() ) {
			return candidateList;
		}

		InternalMatcherConstants matcherConstants = constraints.getHandler().getMatcherConstants().getGeographicMatcherConstants();

		// Calculate the maximum geographic score (used to normalize all other scores)
		double maximumGeographicScore = computeMaximumGeographicScore( parsedAddress, matcherConstants );

		// repackage the constraints into match preferences to avoid having to do it repeatedly for each
		// candidate
		IMatchPreferences xlatedConstraints = constraints.getHandler().getMatchConstraintsConverter().repackageGeocodingConstraints( constraints, parsedAddress );	

		// Scoring happens in place; candidates are mutated, not copied.
		ListIterator cursor = candidateList.listIterator();

		// The single-line flag is set on every candidate before scoring, which assumes all of them
		// are XWG_InternalGeographicCandidate instances.
		boolean isSingleLineInput = constraints instanceof XWG_Constraints && ( ( XWG_Constraints )constraints ).isSingleLineInput();

		while ( cursor.hasNext() ) {

			InternalGeographicCandidate candidate = ( InternalGeographicCandidate )cursor.next();

			if ( isSingleLineInput ) {
				(( XWG_InternalGeographicCandidate ) candidate).setSingleLineInput( true );
			}

			// Compute fuzzy matching scores for this candidate
			scoreCandidate( candidate, parsedAddress, matcherConstants, maximumGeographicScore );
			
			// call the closeMatch logic as a peel off of the scoring to avoid conditionals in the scoring loop
			decideCloseMatch( xlatedConstraints, ( XWG_InternalGeographicCandidate )candidate, parsedAddress, matcherConstants, constraints );
		}

		// Sort the candidate array into descending order
		orderCandidates( candidateList );

		return candidateList;
	}
	
	/**
	 * Each check below only clears close-match status and returns; it never sets the status to
	 * true, so a candidate passing all checks keeps its prior status.
	 */
	private void decideCloseMatch( IMatchPreferences xlatedConstraints, XWG_InternalGeographicCandidate candidate, Address pa, InternalMatcherConstants constants, IConstraints constraints ) {
		
		// ****** Noise Filter: Return unmatched if all blended scores are below the noise threshold ******/
		if ( Double.isNaN( candidate.getCombinedScore() ) || candidate.getCombinedScore() < constants.getCloseMatchCutOff() ) {
			candidate.setCloseMatchStatus( false );
			return;
		}

		// ****** Early exact field match checks for this candidate ******/
		// Check candidates for conditions that constraints disqualify them as closeMatches,
		// such that the required exact matches are not satisfied
		// CLOSEMATCH: Exact field match constraints are not satisfied
		if (xlatedConstraints.getExactMatchAreaName1()) {
			if ( candidate.getAreaName1Score() != 1.0 ) {
				candidate.setCloseMatchStatus( false );
				return;
			}
		}
		if (xlatedConstraints.getExactMatchAreaName2()) {
			if ( candidate.getAreaName2Score() != 1.0 ) {
				candidate.setCloseMatchStatus( false );
				return;
			}
		}
		if (xlatedConstraints.getExactMatchAreaName3()) {
			// EXCEPTION to exact match for AN3: a candidate below city precision
			// is kept when the whole single-line input was parsed as AN3
			
			// BELOW HANDLES THAT EXCEPTION:
			if ( candidate.getAreaName3Score() != 1.0 ) {
				
				// Precision 10 is city level, so only candidates below city precision qualify;
				// they are kept when the whole single-line text was parsed as AN3, compared
				// ignoring case.
				boolean bIsException = ( ( candidate.getPrecision() < 10 ) &&		// SLI
					constraints.containsCustomObjectKey( "ORIGINAL_SINGLE_LINE" ) && // SLI
					StringUtils.equalsIgnoreCase( constraints.getCustomString( "ORIGINAL_SINGLE_LINE" ), pa.getAreaName3() ) );
				
				if (!bIsException) {
					candidate.setCloseMatchStatus( false );
					return;
				}
				
			}
				
			
			
		}
		if (xlatedConstraints.getExactMatchAreaName4()) {
			if ( candidate.getAreaName4Score() != 1.0 ) {
				candidate.setCloseMatchStatus( false );
				return;
			}
		}
		if (xlatedConstraints.getExactMatchCountry()) {
			if ( candidate.getCountryScore() != 1.0 ) {
				candidate.setCloseMatchStatus( false );
				return;
			}
		}

		// ****** Return unmatched if the blended score (all fields) is below threshold (result NOT DISQUALIFIED by any prior early exits) ******/
		if ( candidate.getCombinedScore() < 0.8 ) {
			
			// CLOSEMATCH: Check if sub-regions don't match adequately
			// AN3 level mismatch with AN2/AN1
			if ( (candidate.getAreaName1Score() < 0.5) && candidate.getAreaName3Score() < 0.9  ) {
				candidate.setCloseMatchStatus( false );
				return;
			}
			
			// AN1 level mismatch with AN3
			if ( (candidate.getAreaName3Score() < 0.5) && candidate.getAreaName1Score() < 0.9  ) {
				candidate.setCloseMatchStatus( false );
				return;
			}			
		}


		// This cast throws unless the constraints are XWG_Constraints, even though the earlier
		// single-line check tested instanceof.
		if ( ( ( XWG_Constraints )constraints ).useStringKeys() )
		{

			int matchLevel = candidate.getPrecision();
			// The raw handler input is used here rather than the parsed address, so the precision
			// checks follow what the user supplied.
			Address input = constraints.getHandler().getInputAddress();
					
			boolean bInputAN4 = !StringUtils.isEmpty( input.getAreaName4() );
			boolean bInputAN3 = !StringUtils.isEmpty( input.getAreaName3() );
			boolean bInputAN2 = !StringUtils.isEmpty( input.getAreaName2() );
			
			// precisions: 9 = last line, 10 = city, 11 = locality
			if ( ( bInputAN2 | bInputAN3 | bInputAN4 )  && (matchLevel < 9) ) {					
				candidate.setCloseMatchStatus( false );
				return;					
			} else if ( (bInputAN3 | bInputAN4) && (matchLevel < 10) ) {
					candidate.setCloseMatchStatus( false );
					return;
			} else if ( (bInputAN4) && (matchLevel < 11) ) {
				candidate.setCloseMatchStatus( false );
				return;
			} else if ( (bInputAN3) && !StringUtils.equals( input.getAreaName3(), candidate.getAreaName3() ) ) {

				// CLOSEMATCH: for input with AN3, disqualify from CloseMatch candidates not matched to locality/AN3 level
				// Rules below to ensure proper PrimaryResult is returned if no STRONG AN3-level match is made
				
				if ( !StringUtils.isEmpty( input.getAreaName1() ) && candidate.getAreaName1Score() < 0.6 ) {
					// don't allow sub-region mismatch below non-controversial threshold for now...
					candidate.setCloseMatchStatus( false );
					return;	
				} else if ( bInputAN2 && candidate.getAreaName2Score() < 0.5 ) {
					// don't allow sub-region mismatch below non-controversial threshold for now...
					candidate.setCloseMatchStatus( false );
					return;
				}
				
			}
			
		}


	}

	
	
	//-----------------------------------------------------------------------------
	// FUNC adjustSpanishLangAN1Score()

	// try the different iterations of AN1 with an i18n alt by spanish and choose the highest scoring one
	// but leave the original one in place if it is higher
	//-----------------------------------------------------------------------------
	private boolean adjustSpanishLangAN1Score( InternalGeographicCandidate candidate, Address parsedAddress, String oldAN1 )
	{
		boolean bAdjusted = false;

		// OK,  first try the original AN1...
		candidate.scoreAreaName1( parsedAddress );

		double scoreOrig = candidate.getAreaName1Score();

		// if the score is good, well...	 OR   there is no alt spellings available
		// that were detected, then leave it all alone
		if ( ( scoreOrig < 1.0 ) && ( parsedAddress.getAdditionalFields().get( ADJ_SPANISH_LANG_AN1 ) != null ) )
		{

			// OK..  we have an alternate
			candidate.scoreAreaName1( parsedAddress );

			String localAN1 = ( String )parsedAddress.getAdditionalFields().get( ADJ_SPANISH_LANG_AN1 );

			if ( localAN1 != null )
			{
				// This mutates the shared parsed address; when it returns true the caller must
				// restore oldAN1.
				parsedAddress.setAreaName1( localAN1 );

				candidate.scoreAreaName1( parsedAddress );

				// A tie keeps the alternate spelling because only a strictly lower score reverts
				// it.
				if ( !( candidate.getAreaName1Score() < scoreOrig ) )
				{
					bAdjusted = true;
				}
				else
				{
					// A worse alternate is reverted here, so false always means parsedAddress
					// holds oldAN1 again.
					parsedAddress.setAreaName1( oldAN1 );
				}
			}
		}

		return ( bAdjusted );
	}


	//-----------------------------------------------------------------------------
	//  PROTECTED FUNC scoreCandidate
	// wraps around the parent scoring routines to allow for adjustments
	// in field scoring prior to calling into scoreGeographicCandidate
	
	// USING CURRENTLY FOR SPANISH LANGUAGE LOCALIZATIONS FOR STATE
	//-----------------------------------------------------------------------------
	protected void scoreCandidate( InternalGeographicCandidate candidate, Address parsedAddress, InternalMatcherConstants constants, double maximumGeographicScore )
		 {
		
		// need to temporarily replace AN1 if we find a better spelling in the i18n hash
		String oldAN1 = parsedAddress.getAreaName1();

		// AN1 may hold the alternate spelling until the reset below, so field scoring sees the
		// better spelling for this candidate only.
		boolean needsReset = adjustSpanishLangAN1Score( candidate, parsedAddress, oldAN1 );

		// score the individual fields of the candidate against the parsed input address
		candidate.scoreCandidate( parsedAddress, constants.getCharsToIgnore() );
		
		if ( needsReset )
		{
			// The reset must happen before the next candidate, since parsedAddress is shared
			// across the whole loop.
			parsedAddress.setAreaName1( oldAN1 );
		}

		// field-scoring above is unaltered
		scoreGeographicCandidate( candidate, parsedAddress, constants, maximumGeographicScore );
	}


	//-----------------------------------------------------------------------------
	//  PRIVATE FUNC scoreGeographicCandidate
	//-----------------------------------------------------------------------------
	private void scoreGeographicCandidate( InternalGeographicCandidate candidate, Address parsedAddress, InternalMatcherConstants constants, double maximumGeographicScore )
		 {
		double candidateScore = 0.0;

		FieldScores matched = constants.getMatched();
		FieldScores blank = constants.getBlank();

		if ( fieldExists( parsedAddress.getAreaName1() ) )
		{

			if ( fieldExists( candidate.getAreaName1() ) )
			{
				// set score in a standard way
				candidateScore += ( matched.getAreaName1() * candidate.getAreaName1Score() );
			}
			else
			{
				// candidate has no AN1: score the input AN1 against the country's non-data AN1 names
				String an = parsedAddress.getAreaName1();

				// When no non-data names exist for the country, AN1 adds nothing, although the
				// maximum still counts matched AN1.
				Set<String> ans = XWGUtils.getNonDataAN1ForCountry( candidate.getCountry() );
				if ( ans != null )
				{
					double maxAN1score = 0.0;
					double anScore = 0.0;
					String bn = "";

					// now loop over an1 score for all non-data synonyms
					for ( String s: ans )
					{
						bn = s;
						anScore = candidate.getStringScorer().scoreString( an, bn );
						if ( anScore > maxAN1score )
						{
							maxAN1score = anScore;
						}
						// 1.0 is the highest possible score, so the search stops early.
						if ( anScore == 1.0 )
						{
							break;
						}
					}

					// give AN1 credit at score times the max found in the loop above
					candidateScore += ( matched.getAreaName1() * maxAN1score );
				}
			}

		}
		else
		{ // give candidate credit for blank query
			candidateScore += ( blank.getAreaName1() * candidate.getAreaName1Score() );
		}
		// -----------------------------------------------
		if ( fieldExists( parsedAddress.getAreaName2() ) )
		{
			candidateScore += ( matched.getAreaName2() * candidate.getAreaName2Score() );
		}
		else
		{ // give candidate credit for blank query
			candidateScore += ( blank.getAreaName2() * candidate.getAreaName2Score() );
		}
		// -----------------------------------------------
		if ( fieldExists( parsedAddress.getAreaName3() ) )
		{
			candidateScore += ( matched.getAreaName3() * candidate.getAreaName3Score() );
		}
		else
		{ // give candidate credit for blank query
			candidateScore += ( blank.getAreaName3() * candidate.getAreaName3Score() );
		}
		// -----------------------------------------------
		if ( fieldExists( parsedAddress.getAreaName4() ) )
		{
			candidateScore += ( matched.getAreaName4() * candidate.getAreaName4Score() );
		}
		else
		{ // give candidate credit for blank query
			candidateScore += ( blank.getAreaName4() * candidate.getAreaName4Score() );
		}
		// -----------------------------------------------
		if ( fieldExists( parsedAddress.getCountry() ) )
		{
			candidateScore += ( matched.getCountry() * candidate.getCountryScore() );
		}
		else
		{ // give candidate credit for blank query
			candidateScore += ( blank.getCountry() * candidate.getCountryScore() );
		}
	
		// Normalises against the best achievable score. For example, with matched weights of 3, 2
		// and 1 summing to a maximum of 6, field scores 1, 0.5 and 1 give 5/6 ≈ 0.83. A zero
		// maximum yields NaN, which decideCloseMatch treats as not a close match.
		candidate.setCombinedScore( candidateScore / maximumGeographicScore );
		// -----------------------------------------------
	}


	//-----------------------------------------------------------------------------  
	//  PRIVATE FUNC computeMaximumGeographicScore

	//  The maximumAddressScore represents the best possible match that can be
	//  achieved given the address information that has been submitted.  For
	//  each field, the matched constant is added if the field is present in the
	//  input, otherwise the blank constant is added.

	//-----------------------------------------------------------------------------
	private double computeMaximumGeographicScore( Address parsedAddress, InternalMatcherConstants constants )
		 {
		double m_maximumAddressScore = 0.0;

		FieldScores matched = constants.getMatched();
		FieldScores blank = constants.getBlank();

		// Area Name 1      
		if ( fieldExists( parsedAddress.getAreaName1() ) )
		{
			m_maximumAddressScore += matched.getAreaName1();
		}
		else
		{
			m_maximumAddressScore += blank.getAreaName1();
		}
		// Area Name 2      
		if ( fieldExists( parsedAddress.getAreaName2() ) )
		{
			m_maximumAddressScore += matched.getAreaName2();
		}
		else
		{
			m_maximumAddressScore += blank.getAreaName2();
		}
		// Area Name 3      
		if ( fieldExists( parsedAddress.getAreaName3() ) )
		{
			m_maximumAddressScore += matched.getAreaName3();
		}
		else
		{
			m_maximumAddressScore += blank.getAreaName3();
		}
		// Area Name 4      
		if ( fieldExists( parsedAddress.getAreaName4() ) )
		{
			m_maximumAddressScore += matched.getAreaName4();
		}
		else
		{
			m_maximumAddressScore += blank.getAreaName4();
		}
		// Country      
		if ( fieldExists( parsedAddress.getCountry() ) )
		{
			m_maximumAddressScore += matched.getCountry();
		}
		else
		{
			m_maximumAddressScore += blank.getCountry();
		}

		return m_maximumAddressScore;
	}


	//-----------------------------------------------------------------------------  
	//  PRIVATE FUNC orderCandidates

	//  Sorts the candidates in descending order.
	//
	//-----------------------------------------------------------------------------
	private void orderCandidates( List candidateList )
		 {
		
		// This relies on the candidates' natural ordering; non-comparable elements throw
		// ClassCastException.
		Collections.sort( candidateList );

		// Geocoder protocol requires candidates be listed in descending score order.
		// Collections.sort returns ascending order.
		Collections.reverse( candidateList );
	}


	//-----------------------------------------------------------------------------  
	//  PRIVATE field exists

	//  Determines if a value is present within a particular field.
	//
	//-----------------------------------------------------------------------------
	private static boolean fieldExists( String item )
	{
		if ( ( item == null ) || ( item.length() == 0 ) )
		{
			return false;
		}
		else
		{
			return true;
		}
	}
}
