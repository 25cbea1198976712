package com.zalberio.mapmarker.CZE.matcher;

import com.zalberio.mapmarker.CZE.address.CZE_AddressNumber;
import com.zalberio.mapmarker.CZE.address.CZE_ParsedAddress;
import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.InternalUnitAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.matcher.CGGEInternalScoringAddressComparator;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * CZE_Matcher1.java<br>
 * 
 * This is basically an extension to base matcher class. Overrides methods like scoreCandidate, ScoreRangeAddressNumber
 * and calculateCombinedRangeScore to introduce changes to allow for native language specific scoring for CZE address
 * . Another change being introduced is at check in scoreCandidate method where if the input address has no CIS DOM,
 * CIS OR or PISOR and the candidate was found through a generic field 1 word, the candidate is not scored at all.
 * 
 */
public class CZE_Matcher1 extends CGGEMatcher1
 {
	private static final String CIS_DOM = "CIS_DOM";

	/**
	 * This method calculates the weightage that should be given only to the fields of level LEVEL_POSTAL( like city,
	 * province etc)
	 * 
	 * @param scoringAddr
	 * @param parsedAddr
	 * @param matchOptions
	 */
	@Override
	protected void calculateCombinedPostAddressScore( InternalScoringAddress scoringAddr, ParsedAddress parsedAddr,
			MatchingOptions matchOptions )
		{
		double scorePossible = 0.0;
		double postScore = 0.0;
		int inputFieldsAvailable = 0;
		int inputFieldsMatched = 0;
		int candFieldsAvailable = weightedFieldWeightsAtLevel( scoringAddr, FieldType.FieldLevel.LEVEL_POSTAL,
				matchOptions );
		int candFieldsScored = 0;
		double totalScoredFieldWeight = 0.0;
		int parsedFieldCount = (parsedAddr.getFields() == null) ? 0 : parsedAddr.getFields().size();

		List<AddressWord[]> matchedInputWords = new ArrayList<AddressWord[]>( parsedFieldCount ); // This list stores
																																															// the matched input
																																															// words

		boolean hasSeperatePostalFields = hasSeperateAreaFields( parsedAddr );
		double missingFieldsWeight = 0;
		Map<FieldType, FieldScore> fieldScores = scoringAddr.getFieldScores();

		if ( fieldScores != null && fieldScores.size() > 0 )
			{

			Iterator<Map.Entry<FieldType, FieldScore>> it = fieldScores.entrySet( ).iterator( );
			while ( it.hasNext( ) )
				{
				Map.Entry<FieldType, FieldScore> entry = it.next( );
				FieldType type = entry.getKey( );
				FieldScore fieldScore = entry.getValue( );
				// post address field: only record its input words
				if ( type == FieldType.POST_ADDRESS_FIELD_TYPE )
					{
					if ( !matchedInputWords.contains( fieldScore.m_inputWords ) )
						{
						matchedInputWords.add( fieldScore.m_inputWords );
						inputFieldsAvailable++;
						}
					continue;
					}

				// for each field in fieldscore of postal level, if field is not null
				if ( fieldScore != null
						&& ( type.getLevel( ) == FieldType.FieldLevel.LEVEL_POSTAL ) )
					{
					candFieldsScored += 1;
					double fieldWeight = matchOptions.getFieldWeight( type );
					if ( fieldWeight > 0.0 )
						{
						boolean acceptScore = acceptScore( fieldScore, type, matchOptions );
						// A field counts toward the scored weight if it was accepted or if the
						// input had it. The weight of an unaccepted, required field, other than
						// generic field 1, is charged as missing.
						if ( acceptScore || inputFieldPresent( fieldScore ) )
							{
							totalScoredFieldWeight += fieldWeight;
							if ( acceptScore )
								{
								scorePossible += fieldWeight;
								postScore += ( fieldScore.m_value * fieldWeight );
								}
							else if ( !matchOptions.isOptionalField( type )
									&& FieldType.GENERIC_FIELD_1_FIELD_TYPE != type ) // Add
																																		// it
																																		// to
																																		// missing
																																		// score
																																		// only
																																		// if
																																		// it
																																		// is
																																		// not
																																		// generic
																																		// field
																																		// type
																																		// 1
								{
								missingFieldsWeight += fieldWeight;
								}

							// check to see if this scored field can be a matched input field
							if ( hasSeperatePostalFields )
								{
								inputFieldsAvailable++;
								if ( fieldScore.m_matched && areNonPerfectWordsIgnorable( fieldScore ) )
									{
									inputFieldsMatched++;
									}
								}
							} // if scored ok or input field present

						// add the words which form this score field so that we can check
						// later to see if all input words are utilised.
						if ( fieldScore.m_inputWords != null && !matchedInputWords.contains( fieldScore.m_inputWords ) )
							{
							matchedInputWords.add( fieldScore.m_inputWords );
							}

						} // if fieldWeight > 0.0

					} // if fieldScore not null and of required level

				} // for all score fields

			} // if there are some fields scored.

		int[] matchWordStats = getInputWordMatchStats( matchedInputWords, scoringAddr ); // work out if all the parsed
																																											// input words were used

		int inputWordCount = matchWordStats[0];
		int matchedWordCount = matchWordStats[1];

		// check for missing fields and adjust the scores accordingly
		if ( missingFieldsWeight > 0.0 )
			{
			// Missing fields cost 25% of their weight when input words were left unused that
			// cannot be ignored. Otherwise they cost 10%. For example, a missing weight of 0.4
			// adds 0.1 or 0.04 to scorePossible.
			if ( !hasSeperatePostalFields
					&& ( matchedWordCount < inputWordCount )
					&& !areNonMatchedWordsIgnorable( matchedInputWords, scoringAddr ) )
				{
				scorePossible += ( missingFieldsWeight * 0.25 );
				}
			else
				{ // reduced penalty
				scorePossible += ( missingFieldsWeight * 0.10 );
				}
			}
		else if ( candFieldsAvailable > candFieldsScored && !hasSeperatePostalFields )
			{
			double missingWeight = combineFieldWeightsAtLevel( scoringAddr,
					FieldType.FieldLevel.LEVEL_POSTAL, matchOptions );
			missingWeight -= totalScoredFieldWeight;
			if ( missingWeight > 0.0 )
				scorePossible *= ( 1.0 + (missingWeight * 0.2) );
			}

		// from the stats generated above check to see if all the input fields were
		// used to match fields. If not add in a small penalty.
		if ( inputFieldsAvailable > 0 && inputFieldsMatched < inputFieldsAvailable )
			{
			// The unmatched-input-field penalty is capped at 0.15 of possible score. Partial
			// credit is given in proportion to the fields that matched.
			double maxWeight = Math.min( matchOptions.getMatchedFieldWeight( ) * inputFieldsAvailable, 0.15 );
			scorePossible += maxWeight;
			postScore += (((double) inputFieldsMatched / (double) inputFieldsAvailable) * maxWeight);
			}

		// from the stats generated above check to see if all the input words were
		// matched. If not add in a small penalty.
		if ( inputWordCount > 0 && matchedWordCount < inputWordCount )
			{
			double maxWeight = Math.min( matchOptions.getMatchedWordWeight( ) * inputWordCount, 0.10 );
			scorePossible += maxWeight;
			postScore += (((double) matchedWordCount / (double) inputWordCount) * maxWeight);
			}

		// for user dictionaries if all the input words match
		if ( scoringAddr.getDataSetInfo( ).getMetaData( ).isUserDictionary( )
				&& inputWordCount > 0 && matchedWordCount == inputWordCount
				&& parsedAddr.isSeperatePostAddressFields( )
				&& (parsedAddr.getField( FieldType.POST_CODE_FIELD_TYPE ) != null)
				&& !parsedAddr.isIntersectionCase( ) )
			{
			double maxWeight = Math.min( matchOptions.getMatchedWordWeight( ) * inputWordCount, 0.10 );
			scorePossible += maxWeight;
			postScore += 0.5 * maxWeight;
			}

		// With no postal field scored, the score is 1.0 only when the candidate carries no postal
		// weight at all. Otherwise the postal score is left unset here.
		if ( candFieldsScored == 0 )
			{
			// we have no scored fields ?? So this is a locality only address and should
			// have lots of weighted fields specified at this level.
			// check this. If no weights Specified, this is a match.
			double missingWeight = combineFieldWeightsAtLevel( scoringAddr,
					FieldType.FieldLevel.LEVEL_POSTAL, matchOptions );

			if ( missingWeight <= 0.000001 )
				scoringAddr.setCombinedPostalScore( 1.0 ); // this candidate is a perfect score.
			}
		else if ( scorePossible > 0.0 )
			{
			scoringAddr.setCombinedPostalScore( postScore / scorePossible );
			}
		else
			scoringAddr.setCombinedPostalScore( 0 ); // all fields scored missing OR field weights set very low
		}

	/**
	 * The method gets the string value stored in the words array
	 * 
	 * @param words
	 * @return
	 */
	private String getCIS_ORValue( AddressWord[] words )
		{
		// The words are joined with no separator, and null or empty input gives "". A null element
		// in the array would throw.
		int wordLen = (words == null) ? 0 : words.length;
		StringBuilder builder = new StringBuilder( );
		for ( int i = 0; i < wordLen; i++ )
			{
			AddressWord word = words[i];
			builder.append( word.getWord( ) );
			}
		return builder.toString( );
		}

	/**
	 * This method is used to score the address number. It gives a best possible match score from all combinations of
	 * address numbers from both addresses.
	 * 
	 * @param scoringAddr
	 * @param scoringRange
	 * @param pAddrress
	 * @param matchingOptions
	 * @param scorer
	 */
	@Override
	protected void scoreRangeAddressNumber( InternalScoringAddress scoringAddr, InternalScoringRange scoringRange,
			ParsedAddress pAddrress, MatchingOptions matchingOptions, ICGGEScorer scorer )
		{
		CZE_ParsedAddress pAddr = null;
		if ( pAddrress instanceof CZE_ParsedAddress ) // to avoid accidental cast of parsedaddress
			{
			pAddr = (CZE_ParsedAddress) pAddrress;
			}

		String parsedCISOR = (pAddr != null) ? pAddr.getProbableCISOR( ) : null;
		String parsedCISDOM = (pAddr != null) ? pAddr.getProbableCISDOM( ) : null;
		String parsedPISOR = (pAddr != null) ? pAddr.getProbablePISOR( ) : null;

		InternalRangeAddress internalRange = scoringRange.getRange( );
		// The Czech branch runs only when the range carries a non-zero CIS DOM and the input has a
		// CIS OR. Any other case falls to the base scorer. When this branch is taken, pAddr is
		// known to be non-null, because parsedCISOR could only come from it.
		if ( (internalRange != null) // Range information is present
				&& (getCIDOMValue( internalRange ) > 0) // and CIS DOM ,which is in the range information, contains a
																								// non zero value
				&& !StringUtils.isEmpty( parsedCISOR ) ) // and CIS OR is present in the input address
			{
			CZE_AddressNumber hnr = new CZE_AddressNumber( );
			AddressNumberScore addrNumScore = new AddressNumberScore( );

			double origCISORScore = 0.0;
			double origCISDOMScore = 0.0;
			double pisORScore = 0.0;

			double baseScore = 0.0;
			double pisORBaseScore = 0.0;
			// If neither number is flagged present in the input, or the range has neither end, no
			// address number score is set for this range at all.
			if ( (pAddr.isCISDOMPresent( ) || pAddr.isCISORPresent( )) // if CIS DOM or CIS OR exists in the input
																																	// address
					&& (internalRange.getFrom( ) != null
							|| internalRange.getTo( ) != null) )// and CIS DOM / CIS OR is present in the range
				{

				// CIS OR goes through Integer.valueOf, so only digit strings are scored. A value
				// of more than ten digits would still overflow and throw NumberFormatException.
				if ( !StringUtils.isEmpty( parsedCISOR ) && StringUtils.isNumeric( parsedCISOR ) ) // if CIS OR is
																																														// numeric, score the CIS
																																														// OR
					{
					origCISORScore = scoreCIS_OR( scorer, internalRange, parsedCISOR, hnr );
					baseScore += 1;
					}

				// Like CIS OR, CIS DOM is checked for digits here, since scoreCIS_DOM parses it
				// with Integer.valueOf, which throws on non-digit text.
				if ( !StringUtils.isEmpty( parsedCISDOM ) && StringUtils.isNumeric( parsedCISDOM ) )// if CIS DOM is present score the
																										// CIS DOM
					{
					origCISDOMScore = scoreCIS_DOM( scorer, internalRange, parsedCISDOM, hnr );
					baseScore += 1;
					}
				if ( !StringUtils.isEmpty( parsedPISOR ) ) // if the pisor is present score the PISOR
					{
					// With units present, the PISOR is compared to the first unit's
					// unit_place_name. The input PISOR is stored as suffix 1 even when it does not
					// match, and a mismatch costs nothing. Without units, it is compared to the
					// range start's suffix 1, and a mismatch subtracts 0.1.
					if ( (internalRange.getUnits( ) != null)
							&& (internalRange.getUnits( ).get( 0 ) != null) )
						{
						InternalUnitAddress unitAddres = internalRange.getUnits( ).get( 0 );
						for ( Iterator<FieldType> iter = unitAddres.getFields( ).keySet( ).iterator( ); iter.hasNext( ); )
							{
							FieldType type = iter.next( );
							InternalFieldValue fieldvalue = unitAddres.getField( type );
							if ( "unit_place_name".equalsIgnoreCase( type.getName( ) )
									&& (fieldvalue != null) )
								{
								String value = getCIS_ORValue( fieldvalue.getFieldValue( ) );
								if ( !StringUtils.isEmpty( value ) && parsedPISOR.equalsIgnoreCase( value ) )
									{

									// An exact PISOR match adds 1 to both the score and the
									// divisor. For example, with CIS OR 1.0, CIS DOM 0.5 and PISOR
									// 1.0, the result is 2.5 / 3 ≈ 0.83.
									pisORBaseScore += 1;
									pisORScore = 1.0;
									hnr.setPISORExactlyMatched( true );

									}
								hnr.setHnrSuffix1( parsedPISOR );
								}
							}
						}
					else if ( !StringUtils.isEmpty( internalRange.getFrom( ).getHnrSuffix1( ) )
							&& parsedPISOR.equalsIgnoreCase( internalRange.getFrom( ).getHnrSuffix1( ) ) )
						{
						pisORBaseScore += 1;
						pisORScore = 1.0;
						hnr.setPISORExactlyMatched( true );
						hnr.setHnrSuffix1( parsedPISOR );
						addrNumScore.setSuffix1Matched( true );
						}
					else
						pisORScore -= .1;
					}
				// Without a numeric CIS OR, a numeric CIS DOM or a PISOR match the divisor is zero,
				// and finalScore is then 0.
				double finalScore = ((baseScore + pisORBaseScore) > 0.0)
						? (origCISORScore + origCISDOMScore + pisORScore) / (baseScore + pisORBaseScore) : 0.0;

				double retryCISORScore = 0.0;
				double retryCISDOMScore = 0.0;
				double retryFinalScore = 0.0;
				CZE_AddressNumber retryHnr = new CZE_AddressNumber( );
				AddressNumberScore retryAddrNumScore = new AddressNumberScore( );
				// Czech input can give the two house numbers in either order, so a less than
				// perfect score is scored again with the parsed CIS DOM treated as CIS OR and the
				// reverse. The PISOR part is kept as computed above.
				if ( finalScore < 1.0 )
					{
					// retry with CIS DOM and CIS OR swapped
					baseScore = 0;
					if ( !StringUtils.isEmpty( parsedCISDOM )
							&& StringUtils.isNumeric( parsedCISDOM ) )
						{
						retryCISORScore = scoreCIS_OR( scorer, internalRange, parsedCISDOM, retryHnr );
						baseScore += 1;
						}

					if ( !StringUtils.isEmpty( parsedCISOR ) && StringUtils.isNumeric( parsedCISOR ) )
						{
						retryCISDOMScore = scoreCIS_DOM( scorer, internalRange, parsedCISOR, retryHnr );
						baseScore += 1;
						}
					retryFinalScore = (retryCISORScore + retryCISDOMScore + pisORScore) / (baseScore + pisORBaseScore);
					}

				// The swapped result wins if it is better overall, or if it matches CIS OR better
				// even at a lower overall score. The winner brings its own fresh
				// AddressNumberScore, so flags already set on the first one, such as suffix-1
				// matched, are dropped.
				if ( (retryFinalScore > finalScore) || (retryCISORScore > origCISORScore) )
					{
					addrNumScore = retryAddrNumScore;
					hnr = retryHnr;
					finalScore = retryFinalScore;
					origCISORScore = retryCISORScore;
					}

				addrNumScore.m_value = finalScore; // this is the best value for scores considedred so far

				// A perfect combined score marks the number fully matched. A perfect CIS OR alone
				// ranks just below it: 0.999 if the PISOR also matched exactly, otherwise 0.998
				// and explicitly flagged unmatched.
				if ( finalScore == 1.0 )
					{
					addrNumScore.setNumber1Matched( true );
					addrNumScore.setMatched( true );
					addrNumScore.setTypeMatch( true );
					addrNumScore.setMatchedWithPreferredInputNumber( true );
					}
				else if ( origCISORScore == 1.0 )
					{
					if ( hnr.isPISORExactlyMatched( ) )
						{
						addrNumScore.m_value = 0.999;
						}
					else
						{
						addrNumScore.setMatched( false );
						addrNumScore.setTypeMatch( false );
						addrNumScore.m_value = 0.998;
						addrNumScore.setMatchedWithPreferredInputNumber( true );
						}

					}
				addrNumScore.setInputAddressNumber( hnr );

				calculateOffSet( hnr, scoringRange, addrNumScore );
				scoringRange.setFieldScore( FieldType.ADDRESS_NUMBER_FIELD_TYPE, addrNumScore );
				}
			}

		else
			{
			super.scoreRangeAddressNumber( scoringAddr, scoringRange, pAddrress, matchingOptions, scorer );
			}
		}

	/**
	 * This method is used to calculate the combined range score, which is later used to rank the Scoring Addresses.
	 * 
	 * @param scoringRange
	 * @param parsedAddr
	 * @param matchingOptions
	 */
	@Override
	protected void calculateCombinedRangeScore( InternalScoringRange scoringRange, ParsedAddress parsedAddr,
			MatchingOptions matchingOptions )
		{
		super.calculateCombinedRangeScore( scoringRange, parsedAddr, matchingOptions );
		// get combo score for this range - Address number only at the moment.
		CZE_ParsedAddress pAddr = null;
		if ( parsedAddr instanceof CZE_ParsedAddress ) // to avoid accidental cast of parsedaddress
			{
			pAddr = (CZE_ParsedAddress) parsedAddr;
			}
		if ( pAddr != null
				&& (pAddr.isCISDOMPresent( ) || pAddr.isCISORPresent( )) )
			{
			// For Czech input with a house number, an imperfect range takes the address number
			// score alone as its combined score, replacing whatever the base class computed. A
			// missing address number score gives 0.
			if ( scoringRange.getCombinedScore( ) < 1.0 ) // if not a perfect match
				{

				AddressNumberScore addrScore = (AddressNumberScore) (scoringRange.getFieldScore( FieldType.ADDRESS_NUMBER_FIELD_TYPE ));
				double value = (addrScore == null) ? 0.0 : (addrScore.m_value);
				scoringRange.setCombinedScore( value );
				}

			}
		}

	/**
	 * This method is used to score the CIS OR value with the internal range address
	 * 
	 * @param scorer
	 * @param internalRange
	 * @param CIS_or
	 * @param addressNumber
	 * @return
	 */
	private double scoreCIS_OR( ICGGEScorer scorer, InternalRangeAddress internalRange, String CIS_or,
			CZE_AddressNumber addressNumber )
		{
		double score = 0.0;
		// The CIS OR is compared with number 1 at the range start only. A score of exactly 1
		// records an exact match, and the parsed value is stored as number 1 either way.
		score += scorer.scoreNumber( (Integer.valueOf( CIS_or )), internalRange.getFrom( ).getHnrNumber1( ) );
		if ( score == 1 )
			addressNumber.setCISORExactlyMatched( true );
		addressNumber.setHnrNumber1( Integer.valueOf( CIS_or ) );
		return score;
		}

	/**
	 * This method parses the CIS_DOM value form internal range address
	 * 
	 * @param internalRange
	 * @return
	 */
	private int getCIDOMValue( InternalRangeAddress internalRange )
		{
		int cis_dom = 0;
		for ( Iterator<FieldType> iter = internalRange.getFields( ).keySet( ).iterator( ); iter.hasNext( ); )
			{
			FieldType type = iter.next( );
			InternalFieldValue fieldvalue = internalRange.getField( type );
			// Both range_place_name and CIS_DOM fields are read, and the last non-empty one found
			// wins. Non-digit characters are stripped, so "12a" gives 12. A value with no digits
			// gives 0, and a digit run too long for an int throws NumberFormatException.
			if ( ("range_place_name".equalsIgnoreCase( type.getName( ) )
					|| CIS_DOM.equalsIgnoreCase( type.getName( ) )) && (fieldvalue != null) )
				{
				String value = getCIS_ORValue( fieldvalue.getFieldValue( ) );
				if ( !StringUtils.isEmpty( value ) )
					{
					if ( !StringUtils.isNumeric( value ) )
						{
						String digits = value.replaceAll( "[^0-9]", "" );
						value = (StringUtils.isNotEmpty( digits )) ? digits : null;
						}
					cis_dom = value != null ? Integer.parseInt( value ) : 0;
					}
				}
			}
		return cis_dom;
		}

	/**
	 * This method is used to score the CIS DOM value with the internal range address
	 * 
	 * @param scorer
	 * @param internalRange
	 * @param CIS_Dom
	 * @param addressNumber
	 * @return
	 */
	private double scoreCIS_DOM( ICGGEScorer scorer, InternalRangeAddress internalRange, String CIS_Dom,
			CZE_AddressNumber addressNumber )
		{
		// The range's CIS DOM is re-read from its fields on every call. The parsed value is stored
		// as number 2.
		double score = scorer.scoreNumber( (Integer.valueOf( CIS_Dom )), getCIDOMValue( internalRange ) );
		if ( score == 1 )
			addressNumber.setCISDOMExactlyMatched( true );

		addressNumber.setHnrNumber2( Integer.valueOf( CIS_Dom ) );
		return score;
		}

	/**
	 * This method calculates the offset
	 * 
	 * @param inputNumber
	 * @param range
	 * @param addrNumScore
	 */
	private void calculateOffSet( AddressNumber inputNumber, InternalScoringRange range, AddressNumberScore addrNumScore )
		{
		int num1 = inputNumber.getHnrNumber1( );
		int num2 = inputNumber.getHnrNumber2( );

		AddressNumber fromNumber = range.getFrom( );
		int from = fromNumber.getHnrNumber1( );
		// The range end used for offsets is the range's CIS DOM field, not range.getTo(). Number 1
		// is CIS OR and number 2 is CIS DOM.
		int to = getCIDOMValue( range.getRange( ) );

		boolean isCIS_DOMMatched = ((CZE_AddressNumber) inputNumber).
				isCISDOMExactlyMatched( );
		boolean isCIS_ORMatched = ((CZE_AddressNumber) inputNumber).
				isCISORExactlyMatched( );
		// An exact match on either number alone sets the offset to zero.
		if ( isCIS_DOMMatched || isCIS_ORMatched )
			{
			addrNumScore.setOffset( 0 );

			}
		else
			{
			int offset1 = 0;
			int offset2 = 0;

			// CIS DOM distance is used only when the CIS OR distance could not be computed, so at
			// most one offset is ever non-zero and the min branch below is never reached. For
			// example, input 12 against a range start of 10 gives an offset of 2.
			if ( (from > 0) && (num1 > 0) )
				offset1 = Math.abs( num1 - from );
			else if ( num2 > 0 )
				offset2 = Math.abs( num2 - to );

			if ( (offset1 > 0) && (offset2 > 0) )
				addrNumScore.setOffset( Math.min( offset1, offset2 ) );
			else if ( offset1 > 0 )
				addrNumScore.setOffset( offset1 );
			else if ( offset2 > 0 )
				addrNumScore.setOffset( offset2 );
			}
		// Offset position 1 is set on every path, including the exact-match path.
		addrNumScore.setOffsetPosition( 1 );
		}

	/**
	 * This method merges two candidate list into one.
	 * 
	 * @param candList1
	 * @param candList2
	 */
	@Override
	public void mergeCandidates( InternalCandidateList candList1, InternalCandidateList candList2 )
		{
		if ( candList2 == null )
			return;

		int candCount1 = candList1.getCandidateCount( );
		int candCount2 = candList2.getCandidateCount( );

		int closeMatchCount = 0;

		// When list 1 is empty, its close-match count is replaced rather than added to.
		if ( candCount1 == 0 )
			{
			// if the first list is empty then this becomes trivial.
			List<InternalScoringAddress> internalList2 = candList2.getCandidateList( );
			LinkedList<InternalScoringAddress> tempCombinedList = new LinkedList<InternalScoringAddress>( );
			// use a link list for efficiency of insertion at ANY position. Array has
			// really poor performance characteristics

			// add each element form cand list 2
			int ndx = 0;
			for ( int i = 0; i < candCount2; i++ )
				{
				InternalScoringAddress scoringAddr = internalList2.get( i );
				List<InternalScoringAddress> addressList = getInternalScoringAddressList( scoringAddr );
				for ( InternalScoringAddress internalScoringAddress : addressList )
					{
					tempCombinedList.add( ndx, internalScoringAddress );
					if ( internalScoringAddress.isCloseMatch( ) )
						closeMatchCount++;
					ndx++;
					}
				}

			// now put the combined addresses into candidate list.
			candList1.setCandidateList( tempCombinedList );
			candList1.setNumberOfCloseMatches( closeMatchCount );
			}

		else if ( candCount2 > 0 )
			{
			// if both lists contain values, then merge.

			List<InternalScoringAddress> internalList1 = candList1.getCandidateList( );
			List<InternalScoringAddress> internalList2 = candList2.getCandidateList( );

			LinkedList<InternalScoringAddress> tempCombinedList = new LinkedList<InternalScoringAddress>( internalList1 );
// use a link list for efficiency of insertion at ANY position. Array has really poor performance characteristics
			Comparator<InternalScoringAddress> reverseComparator = MMUtils.getReverseComparator( new CGGEInternalScoringAddressComparator( ) );
// put each addr from list 2 into final list. Do this without reshuffling all the scoring addresses - inefficient.
			for ( int i = 0; i < candCount2; i++ )
				{
				InternalScoringAddress scoringAddr = internalList2.get( i );
				// The insertion point is computed once for each list-2 candidate, and its split
				// copies go in one after another, so they stay together and keep their order.
				int ndx = MMUtils.nextInsertPosition( tempCombinedList, scoringAddr, reverseComparator ); // work out
																																													// next position
																																													// to insert
																																													// address

				List<InternalScoringAddress> addressList = getInternalScoringAddressList( scoringAddr );
				for ( InternalScoringAddress internalScoringAddress : addressList )
					{
					tempCombinedList.add( ndx, internalScoringAddress );
					ndx++;
					if ( internalScoringAddress.isCloseMatch( ) )
						closeMatchCount++;
					}
				}
// now put the combined addresses into candidate list.
			internalList1.clear( ); // clear the first set
			internalList1.addAll( tempCombinedList );
			candList1.setNumberOfCloseMatches( candList1.getNumberOfCloseMatches( ) + closeMatchCount ); // add
																																																	// the
																																																	// close
																																																	// matches
																																																	// of
																																																	// both
																																																	// lists
																																																	// together
			}

		}

	/** Method which is used to get the list of internal scoring address for each range from the original address
	 * @param scoringAddr
	 * @return List<InternalScoringAddress> a list of scoring address
	 */
	private List<InternalScoringAddress> getInternalScoringAddressList( InternalScoringAddress scoringAddr )
		{
		List<InternalScoringAddress> listOfAddress = new ArrayList<InternalScoringAddress>( );
		InternalScoringRange[] scoringRangeArray = scoringAddr.getRanges( );

		// A candidate with a non-user-dictionary internal address is never split. Otherwise, each
		// range tied with the first range's score becomes its own candidate. If only one range
		// ties, the original is kept.
		if ( ( scoringAddr.getInternalAddress( ) != null ) && !(scoringAddr.getInternalAddress( ).getDataSetInfo( ).getMetaData( ).isUserDictionary( ))  )
			{			
			listOfAddress.add( scoringAddr);
			return listOfAddress;
			}
		else if ( scoringRangeArray != null && scoringRangeArray.length >= 1 )
			{

			InternalScoringRange firstRange = scoringAddr.getRangeAt( 0 );
			double firstRangeScore = firstRange.getCombinedScore( );
			for ( InternalScoringRange internalScoringRange : scoringRangeArray )
				{
				List<InternalScoringRange> rangelist = new ArrayList<InternalScoringRange>( );
				if ( firstRangeScore == internalScoringRange.getCombinedScore( ) )
					{
					rangelist.add( internalScoringRange );
					// The copy shares the field score map and every other referenced object with
					// the original. Only its range array is replaced here.
					InternalScoringAddress scoringAddress = getNewScoringAddress( scoringAddr ); // copy
																																											// of
																																											// the
																																											// scoring
																																											// address
																																											// holding
																																											// only
																																											// this
																																											// range
					scoringAddress.setRanges( rangelist.toArray( new InternalScoringRange[0] ) );

					listOfAddress.add( scoringAddress );
					}
				}

			if ( listOfAddress.size( ) == 1 )
				{
				//reset the list to have just original scoring address since only one with highest score was found
				listOfAddress.clear( );
				listOfAddress.add( scoringAddr );
				}
			}
		else
			{
			listOfAddress.add( scoringAddr );
			}
		return listOfAddress;
		}

	/**
	 * @param scoringAddress
	 * Method used to generate a new scoring address as a copy of the input scoring address
	 * @return InternalScoringAddress
	 */
	public InternalScoringAddress getNewScoringAddress( InternalScoringAddress scoringAddress )
		{
		InternalScoringAddress newScoringAddress = new InternalScoringAddress( scoringAddress.getInternalStreetAddress( ) );

		newScoringAddress.setCombinedPostalScore( scoringAddress.getCombinedPostalScore( ) );
		newScoringAddress.setCombinedStreetScore( scoringAddress.getCombinedStreetScore( ) );
		newScoringAddress.setDictionaryUsagePriority( scoringAddress.getDictionaryUsagePriority( ) );
		newScoringAddress.setRanges( scoringAddress.getRanges( ) );
		newScoringAddress.setSecondaryStreetAddress( scoringAddress.getSecondaryStreetAddress( ) );
		newScoringAddress.setCloseMatch( scoringAddress.isCloseMatch( ) );
		newScoringAddress.setCombinedScore( scoringAddress.getCombinedScore( ) );
		newScoringAddress.setFieldScores( scoringAddress.getFieldScores( ) );

		List<AddressWord> addressWords = scoringAddress.getSearchWords( );
		if ( addressWords != null )
			{
			for ( AddressWord addressWord : addressWords )
				{
				newScoringAddress.addSearchWord( addressWord );
				}
			}
		return newScoringAddress;
		}

	/** Method which is used for generation of combined street score, some adjustments have been made to current flow.
	 * @param scoringAddr
	 * @param parsedAddress
	 * @param options
	 */
	@Override
	protected void calculateCombinedStreetScore( InternalScoringAddress scoringAddr, ParsedAddress parsedAddress, MatchingOptions options )
		{
		FieldScore streetScore = scoringAddr.getFieldScore( FieldType.STREET_NAME_FIELD_TYPE );
		// The street score is 1.0 here. It is forced to 0 when no street-level weight is missing
		// and the street and generic field 1 scores are either both absent or both exactly 0.
		FieldScore genericFieldScore = scoringAddr.getFieldScore( FieldType.GENERIC_FIELD_1_FIELD_TYPE );
		super.calculateCombinedStreetScore( scoringAddr, parsedAddress, options );
		//adjust scores here
		if ( 1.0 == scoringAddr.getCombinedStreetScore( ) )
			{
			double missingWeight = combineFieldWeightsAtLevel( scoringAddr, FieldType.FieldLevel.LEVEL_STREET, options );
			streetScore = scoringAddr.getFieldScore( FieldType.STREET_NAME_FIELD_TYPE );
			genericFieldScore = scoringAddr.getFieldScore( FieldType.GENERIC_FIELD_1_FIELD_TYPE );
			//if there is no missing weight and street and generic field scores are both absent or both zero,
			//drop the combined street score to zero
			if ( missingWeight == 0.0 && 
				( ( streetScore == null && genericFieldScore == null ) || 
				( ( streetScore != null && streetScore.m_value == 0.0 ) && ( genericFieldScore != null && genericFieldScore.m_value == 0.0 ) ) ) )
				{				
				scoringAddr.setCombinedStreetScore( 0.0 );
				}
			}
		}

	/** Method which is used for scoring candidates. If the input address has no CIS DOM, CIS OR or PISOR, candidates
	 * having a generic field 1 search word are not scored.
	 * @param parsedAddr
	 * @param addr
	 * @param matchingOptions
	 * @param scorer
	 * @param dataManager
	 * @throws CGGEInternalException
	 */
	@Override
	public void scoreCandidate( ParsedAddress parsedAddr, InternalScoringAddress addr, MatchingOptions matchingOptions, ICGGEScorer scorer, IDataManager dataManager ) throws CGGEInternalException
		{	
		CZE_ParsedAddress pAddr = null;
		if ( parsedAddr instanceof CZE_ParsedAddress ) // to avoid accidental cast of parsedaddress
			{
			pAddr = (CZE_ParsedAddress) parsedAddr;
			}
		boolean shouldScoreCandidate = true;
		// When the input has no CIS DOM, CIS OR or PISOR, any candidate found through a generic
		// field 1 search word is left entirely unscored. The search word list must not be null on
		// this path.
		if( pAddr != null && !pAddr.isCISDOMPresent( ) && !pAddr.isCISORPresent( ) && !pAddr.isPISORPresent( ) )
			{
			List<AddressWord> searchWordList = addr.getSearchWords( );
			for ( Iterator<AddressWord> iterator = searchWordList.iterator( ); iterator.hasNext( ); )
				{
				AddressWord addressWord = iterator.next( );
				if( FieldType.GENERIC_FIELD_1_FIELD_TYPE.equals( addressWord.m_wordType ) )
					{
					shouldScoreCandidate = false;
					break;
					}
				}
			}
		if( shouldScoreCandidate )
			{
			super.scoreCandidate( parsedAddr, addr, matchingOptions, scorer, dataManager );
			}
		}
	}
