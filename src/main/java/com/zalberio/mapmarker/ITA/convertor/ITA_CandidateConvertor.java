/*
 * Runs after the base conversion copies fields onto the output candidate. It appends the country
 * code to the formatted location address when generic field 2 is empty and the country is
 * non-empty and not "ITA"; for example, country "SMR" turns "X" into "X SMR".
 */
package com.zalberio.mapmarker.ITA.convertor;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.convertor.CGGEFormatter;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;

import org.apache.commons.lang3.StringUtils;

public class ITA_CandidateConvertor extends CGGECandidateConvertor
{

	@Override
	protected void copyAddressFields(CandidateAddress candAddr, InternalScoringAddress scoringAddr,
			CGGEFormatter formatter, IDataManager dataManager, boolean intersection, IConstraints constraints)
					throws DataFetchException, CGGEInternalException
	{
		super.copyAddressFields(candAddr, scoringAddr, formatter, dataManager, intersection, constraints);
		
		// Must follow the base copy, because it reads the formatted address and country that the
		// copy sets.
		handleSMR_case(candAddr);
	}

	protected void handleSMR_case(CandidateAddress cand)
	{
		String genericField2 = cand.getGenericField2();
		String country = cand.getCountry();
		if (StringUtils.isEmpty(genericField2) && !StringUtils.isEmpty(country) && !country.equals("ITA"))
		{
			String formattedAddress = cand.getFormattedLocationAddress() + " " + country;
			cand.setFormattedLocationAddress(formattedAddress);
		}
	}
}
