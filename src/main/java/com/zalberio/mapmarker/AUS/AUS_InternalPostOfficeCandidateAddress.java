package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_PostOfficeRecord;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.MidevConversionUtils;

import org.apache.commons.lang3.StringUtils;

public class AUS_InternalPostOfficeCandidateAddress implements ICandidate
{
	private static final String PO_BOX = "PO BOX ";

	private static final double AN3_CUTOFF = 0.75;
	private static final double PERFECT_SCORE = 1.0;

	private AUS_PostOfficeRecord m_record;

	private double m_postCodeScore = 0.0;
	private double m_areaName1Score = 0.0;
	private double m_areaName3Score = 0.0;

	private boolean m_bCloseMatch;

	public AUS_InternalPostOfficeCandidateAddress(AUS_PostOfficeRecord record)
	{
		super();
		m_record = record;
	}

	public void score(ScoringAddress addr, IConstraints constraints)
	{
		// An empty input component scores perfect, so it never blocks a close match.
		if (StringUtils.isEmpty(addr.getPostCode1()))
			m_postCodeScore = PERFECT_SCORE;
		else
			m_postCodeScore = addr.scorePostCode1(m_record.getPostCode());

		if (StringUtils.isEmpty(addr.getAreaName1()))
			m_areaName1Score = PERFECT_SCORE;
		else
			m_areaName1Score = addr.scoreAreaName1(m_record.getAreaName1());

		if (StringUtils.isEmpty(addr.getAreaName3()))
			m_areaName3Score = PERFECT_SCORE;
		else
			m_areaName3Score = addr.scoreAreaName3(m_record.getAreaName3());

		determineCloseMatch(addr, constraints);
	}

	private void determineCloseMatch(ScoringAddress addr, IConstraints constraints)
	{
		// if AN1 is perfect and either postcode is perfect or AN3 reaches the cutoff, it's a close match
		if ((getAreaName1Score() == PERFECT_SCORE) &&
		   ((getPostCodeScore() == PERFECT_SCORE) ||
			(getAreaName3Score() >= AN3_CUTOFF)))
		{
			setIsCloseMatch(true);
		}

		// if must match the components - and one doesnt - say no - 
		if(constraints.isMustMatchArea3() && getAreaName3Score() < PERFECT_SCORE)
			setIsCloseMatch( false );
		if(constraints.isMustMatchPostalCode() && getPostCodeScore() < PERFECT_SCORE)
			setIsCloseMatch( false );
			
	}

	public double getPostCodeScore()
	{
		return m_postCodeScore;
	}

	public double getAreaName1Score()
	{
		return m_areaName1Score;
	}

	public double getAreaName3Score()
	{
		return m_areaName3Score;
	}

	public void setIsCloseMatch(boolean bCloseMatch)
	{
		m_bCloseMatch = bCloseMatch;
	}

	@Override
	public boolean isCloseMatch()
	{
		return m_bCloseMatch;
	}

	@Override
	public CandidateAddress toCandidateAddress(Address addr, IConstraints constraints)
	{
		CandidateAddress candidate = new CandidateAddress();

		candidate.setCountry("AUS");
		candidate.setCountryMatched();
		candidate.setPostCode1(m_record.getPostCode());
		candidate.setAreaName1(m_record.getAreaName1());
		candidate.setAreaName3(m_record.getAreaName3());

		if (m_bCloseMatch)
			candidate.setCloseMatch();
		
		if(m_postCodeScore == 1.0)
			candidate.setPostalCode1Matched();
			

		if(m_areaName1Score == 1.0)
			candidate.setAreaName1Matched();

		if(m_areaName3Score == 1.0)
			candidate.setAreaName3Matched();
			

		candidate.setLocation(
				CoordConvertor.transformPointFromWGS84(
						constraints.getClientCoordinateSystemObject(), m_record.getLocation()));

		candidate.setCoordSysString(MidevConversionUtils.getSRSname(constraints.getClientCoordinateSystemObject()));

		// Every PO box candidate gets precision 12, whatever it matched.
		candidate.setLocationPrecision(12);	
		
		
		// the street components are all reported as matched for a PO box candidate
		candidate.setFormattedStreetAddress(PO_BOX + 
						((AUS_ParsedAddress) addr).getPOBoxNumber());
		
		candidate.setFormattedLocationAddress(getFormattedLocationAddress());
		
		// All street parts are flagged as matched, so the legacy code always shows HPNTS.
		candidate.setAddressNumberMatched();
		candidate.setPreDirectionalMatched();
		candidate.setStreetNameMatched();

		candidate.setThoroughfareTypeMatched();
		candidate.setPostDirectionalMatched();
		
		if(getPostCodeScore() == 1.0)
			candidate.setPostalCode1Matched();
		if(getAreaName1Score() == 1.0)
			candidate.setAreaName1Matched();
		if(getAreaName3Score() == 1.0)
			candidate.setAreaName3Matched();
		
		// set the match codes
		// Note we populate this in the 'LEGACY' and 'NEW' formats. NEW one is not a real address level precision
		// it more of a way to explain the matching components of this candidate
		String geores = buildPrecisionCode(candidate);
		candidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);

		return candidate;
	}
	
	private String buildPrecisionCode(CandidateAddress cand)
	{
		StringBuffer tempGeoResult = new StringBuffer();

		// Setup the 1 field match code 
		tempGeoResult.append("SP");

		if( cand.doesAddressNumberMatch() )
			tempGeoResult.append('H');
		else
			tempGeoResult.append('-');

		if( cand.doesPreDirectionalMatch() )
			tempGeoResult.append('P');
		else
			tempGeoResult.append('-');

		if( cand.doesStreetNameMatch() )
			tempGeoResult.append('N');
		else
			tempGeoResult.append('-');

		if( cand.doesThoroughfareTypeMatch() )
			tempGeoResult.append('T');
		else
			tempGeoResult.append('-');

		if( cand.doesPostDirectionalMatch() )
			tempGeoResult.append('S');
		else
			tempGeoResult.append('-');

		if( cand.doesAreaName3Match() )
			tempGeoResult.append("C");
		else
			tempGeoResult.append("-");

		if( cand.doesPostalCode1Match() )
			tempGeoResult.append("Z");
		else
			tempGeoResult.append("-");

		// An example legacy code with locality matched but not postcode is SPHPNTSC-A.
		tempGeoResult.append("A");
		
		cand.addKeyValueToAdditionalFields("LEGACY_RESULT_CODE", tempGeoResult.toString());
		// Note normally we would put the precision. Since the above is not the precision for address level match
		// but how well a matching component matches, we hard code this of value B1 to say its for an address match
		
		return "B1";
	}
	
	private String getFormattedLocationAddress()
	{	
		StringBuffer builder = new StringBuffer();
	
		String tmp;
               
       tmp = m_record.getAreaName3();
		if (tmp != null)
		{
			builder.append(tmp);
			builder.append(" ");
		}
        
		tmp = m_record.getAreaName1();
		if (tmp != null)
		{
			builder.append(tmp);
			builder.append(" ");
		}
        
		tmp = m_record.getPostCode();
		if (tmp != null)
		{
			builder.append(tmp);
			builder.append(" ");
		}
		
		// remove the trailing blank
		int len = builder.length();
		if( len != 0 )
			builder.deleteCharAt(len-1);
        
		return builder.toString();
	}

}
