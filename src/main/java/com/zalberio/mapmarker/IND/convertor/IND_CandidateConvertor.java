/*
 * Adapts the generic candidate conversion to Indian data. For SG data set items it rewrites the
 * result code to an SL form, folds sub-locality values into one SUB_LOCALITY field and sets
 * precision 12. For POI or street items it moves the third generic field into SUB_LOCALITY, and
 * for geocode types other than 1 it appends an extended precision code. Match flags get place-name
 * handling, and at precision 2 a possible house number already found in the main address is
 * removed. Ranges and matched numbers come from the single IND address number field rather than a
 * low/high pair.
 */
package com.zalberio.mapmarker.IND.convertor;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IND.IND_InternalCandidateAddress;
import com.zalberio.mapmarker.IND.dp.binary.DataSetUtils;
import com.zalberio.mapmarker.IND.matcher.IND_Matcher1;
import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.convertor.CGGEFormatter;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class IND_CandidateConvertor extends CGGECandidateConvertor
{
	/**
	 * Additional-fields key under which sub-locality text from SG items, POIs and streets is
	 * stored.
	 */
	public static final String SUB_LOCALITY_ADDITIONAL_FIELD = "SUB_LOCALITY";

	@Override
	protected void copyMatchFlags(CandidateAddress candAddr, InternalScoringAddress scoringAddr, boolean isIntersection) 
	{
		super.copyMatchFlags(candAddr, scoringAddr, isIntersection);
		
		// Runs after the base flags are copied, so it sees the candidate's filled-in address
		// number and formatted street address.
		removeBadPossibleHNForS4(candAddr);
		
		boolean isPlaceNameMatch = isFieldMatched(scoringAddr.getFieldScore(FieldType.PLACE_NAME_FIELD_TYPE));

		if (isPlaceNameMatch)
            candAddr.setPlaceNameMatched();
		
		// administrative precision with a matched place name
		if(candAddr.getLocationPrecision() == 16 && isPlaceNameMatch )
		{
			candAddr.setAddressNumberMatched();
		}
       
	}

	@Override
	protected CandidateAddress convertCandidate( InternalScoringAddress scoringAddress, IDataManager dataManager,
			CGGEFormatter formatter, IConstraints constraints) throws Exception 
	{
	    CandidateAddress cand = super.convertCandidate(scoringAddress, dataManager, formatter, constraints);
	    
	    // convert result codes for SG address matches
	    if (DataSetUtils.isSGDataSetItem(scoringAddress))
	    {  
	        // code needs to be of the form SLxxxx
	        String code = cand.getPrecisionCode();
	        // Only the first two characters are replaced; for example, AB1234 becomes SL1234.
	        code = "SL" + code.substring(2);	        
	        
	        HashMap<String, String> map = cand.getAdditionalFields();
	        // The base candidate may have no additional fields map, so one is created and attached
	        // before the code is written.
	        if (null == map)
	        {
	            map = new HashMap<String, String>();
	            cand.setAdditionalFields(map);
	        }
	        map.put("RESULT_CODE", code);
	        
	        // Merges the sub-locality values into SUB_LOCALITY before the precision is overwritten
	        // with 12.
	        updatedAdditionalFieldsForSG(cand);
	        
            cand.setLocationPrecision(12);
	    }
	    
	    /*
	     *  treating poi landmark input as sub-locality for non SG requests
	     */
	    else if ((DataSetUtils.isPOIDataSetItem(scoringAddress) || DataSetUtils.isStreetDataSetItem(scoringAddress)) && !StringUtils.isEmpty(cand.getGenericField3()))
	    {
	    	 HashMap<String, String> additionalFields= cand.getAdditionalFields();
             if(null == additionalFields)
             {
            	additionalFields = new HashMap<String, String>();
    	        cand.setAdditionalFields(additionalFields);
             }
             // The trimmed third generic field becomes SUB_LOCALITY and is then cleared, so the
             // value is not reported twice.
             additionalFields.put(SUB_LOCALITY_ADDITIONAL_FIELD, cand.getGenericField3().trim());
             cand.setGenericField3(null);
	    }
	    // Geocode type 1 gets no extended precision code; every other type gets one.
	    if(1 != constraints.getGeocodeType())
	    {
	    	setExtendedPrecisionCode(cand, scoringAddress);
	    }	    
	    return cand;
	}
	
	/**
	 * Compares words by exact string equality; a null input array counts as no match.
	 */
	protected boolean candPresentInInput(AddressWord cand, AddressWord[] input)
	{
		if(input != null)
		{
			for(int i = 0; i < input.length; i++)
			{			
				if(input[i].getWord().equals(cand.getWord()))			
					return true;				
			}
		}
		return false;
	}

	/**
	 * Only precision 2 candidates with an address number are changed; each removal branch clears
	 * the number and drops leading tokens of the formatted street address so the two stay
	 * consistent.
	 */
	private void removeBadPossibleHNForS4(CandidateAddress candAddr) 
	{
		if (candAddr.getLocationPrecision() == 2) 
		{
			if(candAddr.getAddressNumber() != null)// If HN is not present it means HN is not present in main address
			{
				StringWithTokens fsaToks = new StringWithTokens(candAddr.getFormattedStreetAddress());
				StringWithTokens hnToks = new StringWithTokens(candAddr.getAddressNumber());
				
				candAddr.getAddressNumber();
				
				// A number of more than two tokens is not kept as a house number, and as many
				// leading tokens as the number has are removed from the formatted street address.
				if (hnToks.size() > 2) 
				{
					for (int i = 0; i < hnToks.size(); i++) 
					{
						fsaToks.removeFirst();
					}
					candAddr.setAddressNumber((String) null);
					candAddr.setFormattedStreetAddress(fsaToks.toString());

				} 
				else 
				{
					StringWithTokens mainAdddrToks = null;
					if (candAddr.getMainAddress() != null) 
					{
						mainAdddrToks = new StringWithTokens(candAddr.getMainAddress());
					}					

					// Example: a main address starting with B and the number 12B; B is shorter,
					// non-numeric and ends the number, so the number is dropped.
					if (mainAdddrToks != null	&& mainAdddrToks.size() > 0 && 
							mainAdddrToks.getFirstToken().length() < candAddr.getAddressNumber().length() && 
							!StringUtils.isNumeric(mainAdddrToks.getFirstToken()) && 
							candAddr.getAddressNumber().endsWith(mainAdddrToks.getFirstToken())) 
					{
						for (int i = 0; i < hnToks.size(); i++) 
						{
							fsaToks.removeFirst();
						}
						candAddr.setAddressNumber((String) null);
						candAddr.setFormattedStreetAddress(fsaToks.toString());
					} 
					else
					{
						// Splits the number on hyphens instead; for example, A-05 yields the
						// search text A 05 and, because the second part has a leading zero, also A
						// 5.
						hnToks = new StringWithTokens(candAddr.getAddressNumber(), "-");
						if (hnToks.size() > 1) 
						{
							StringBuilder srch = new StringBuilder(hnToks.getFirstToken() + " " + hnToks.getToken(1));
							StringBuilder srch2 = null;
							if (hnToks.getToken(1).length() > 1 && hnToks.getToken(1).startsWith("0")) 
							{
								srch2 = new StringBuilder(hnToks.getFirstToken() + " ");
								srch2.append(hnToks.getToken(1).substring(1, hnToks.getToken(1).length()));
							}		
							// Unlike the branches above, only one leading token is removed from
							// the formatted street address here.
							if(hnToks.size() > 1 && !StringUtils.isEmpty(candAddr.getMainAddress()) && 
									(candAddr.getMainAddress().contains(srch.toString()) 
											|| (srch2 != null && candAddr.getMainAddress().contains(srch2.toString()))))
							{
								//HN is present in parsed address . So discard from possible HN field.
								fsaToks.removeFirst();
								candAddr.setAddressNumber((String) null);
								candAddr.setFormattedStreetAddress(fsaToks.toString());
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected AddressWord[] getFieldValue(InternalFieldValue fieldValue,
			InternalScoringAddress scoringAddress, FieldType type,
			CGGEFormatter formatter, String typeKey) 
	{
		// A null field value yields null; with no score, the raw words are returned.
		if(fieldValue != null)
		{
			FieldScore score;
			boolean isInputequalCandWord = false;
			
			score = scoringAddress.getFieldScore(type);
			
			if(score != null)
			{
				// A score of exactly 0 or at least 1, with a single candidate word that is also
				// among the input words, returns the data's own words unchanged; partial scores
				// and every other case are formatted by the base class.
				if(score.m_value < 1.0 && score.m_value > 0.0)//If score > 0.0 and score < 1.0 then its partial matched
					return super.getFieldValue(fieldValue, scoringAddress, type, formatter, typeKey);
				else if(fieldValue.getFieldValue().length == 1 && candPresentInInput(fieldValue.getFieldValue()[0], score.m_inputWords))
					isInputequalCandWord = true;
				else
					return super.getFieldValue(fieldValue, scoringAddress, type, formatter, typeKey);
			}

			return fieldValue.getFieldValue();
		} 
		else
			return null;
	}
	
	private void setExtendedPrecisionCode(CandidateAddress cand,InternalScoringAddress scoringAddress)
	{
		// Starts from the candidate's extended precision code and adds one character for the
		// sub-locality match: M when the combined sub-locality score reaches 1.0, otherwise a
		// hyphen.
		StringBuilder extendedPrecisionCodeBuilder = new StringBuilder(IND_InternalCandidateAddress.buildExtendedPrecisionCodeFromCandidate(cand));
		double combinedSLScore = IND_Matcher1.calculateCombinedSubLocalityScore(scoringAddress);
		if( combinedSLScore >= 1.0 )
		{
			extendedPrecisionCodeBuilder.append("M");
		}
		else
		{
			extendedPrecisionCodeBuilder.append("-");
		}
		
		cand.addKeyValueToAdditionalFields(IND_InternalCandidateAddress.KEY_EXTENDED_PRECISION_CODE, extendedPrecisionCodeBuilder.toString());
	}
	
	@Override
	protected String getMatchedAddressNumber(InternalScoringRange range, AddressNumber inputNum, AddressNumberScore addrNumScore)
	{
		// A number is reported only when the score says it matched and the range has the IND
		// address number field; otherwise the result is null.
		if (addrNumScore.isMatched()) 
		{
				InternalFieldValue addressNumber = range.getField(DataSetUtils.getINDAddressNumberField(range));
				if (null != addressNumber)
					return addressNumber.toString();
				else
					return null;
		}
		return null;
	
	}
	
	@Override
	protected CandidateRange convertRange(InternalScoringRange range,IDataManager dataManager) throws DataFetchException 
	{
		CandidateRange candRange = new CandidateRange();
		
		InternalFieldValue addressNumber = range.getField(DataSetUtils.getINDAddressNumberField(range));
		
		// Indian ranges hold one number, so low and high are both set to it; without one, both are
		// empty strings rather than null.
		if(null != addressNumber)
		{
			String addNum = addressNumber.toString();
			candRange.setLowAddress(addNum);
			candRange.setHighAddress(addNum);
		}
		else
		{
			candRange.setLowAddress("");
			candRange.setHighAddress("");
		}
			
		return candRange;
	}
		
	@Override
	protected String buildRGResultCode(InternalStreetAddress streetAddress) 
	{
		if (!DataSetUtils.isSGDataSetItem(streetAddress))
			return super.buildRGResultCode(streetAddress);

		// SG items always get the fixed reverse-geocode result code RSLA; others use the base
		// class.
		return "RSLA";
	}
	
	private boolean isFieldMatched(FieldScore score)
	{
		// A missing score counts as unmatched.
		return score!=null? score.m_matched:false;
	}

	@SuppressWarnings("unchecked")
        private void updatedAdditionalFieldsForSG(CandidateAddress cand) {
	    Map<String, String> additionalFields = cand.getAdditionalFields();
	    StringBuilder additionalFieldBuilder = new StringBuilder();
	    if (additionalFields != null ) {
	        List<String> sublocalityList = DataSetUtils.getSublocalityList();
                for (Iterator<String> sublocalityTypeIterator = sublocalityList
                        .iterator(); sublocalityTypeIterator.hasNext();) {
                    String fieldType = sublocalityTypeIterator.next();
                    if (!StringUtils.isEmpty(additionalFields.get(fieldType))) {
                        additionalFieldBuilder.append(additionalFields.get(fieldType).trim());
                        additionalFieldBuilder.append(" ");
                        additionalFields.remove(fieldType);
                    }
                }
                if(!StringUtils.isEmpty(cand.getGenericField4())){
                    additionalFieldBuilder.append(cand.getGenericField4().trim());
                    additionalFieldBuilder.append(" ");
                    cand.setGenericField4(null);
                }
                if (!StringUtils.isEmpty(cand.getGenericField3())) {
                    additionalFieldBuilder.append(cand.getGenericField3().trim());
                    additionalFieldBuilder.append(" ");
                    cand.setGenericField3(null);
	        }
                // Nothing is written when no value was found; the final trim drops the trailing
                // space.
                if (!StringUtils.isEmpty(additionalFieldBuilder.toString())) {
                    additionalFields.put(SUB_LOCALITY_ADDITIONAL_FIELD, additionalFieldBuilder.toString().trim());
                    cand.setAdditionalFields(( HashMap<String, String>) additionalFields);
	        }
	    }
	
	}
	    	
}
