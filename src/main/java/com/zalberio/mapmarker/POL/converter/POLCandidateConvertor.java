/*
 * Reformats the postal code of a scored candidate address before the shared field copy runs. It
 * rebuilds the post code text with the data set's parser, inserts a dash after the first two
 * characters, and stores the result back as a single address word. Only then does it call the
 * parent's field copy, so the parent works with the dashed value.
 */
package com.zalberio.mapmarker.POL.converter;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.convertor.CGGEFormatter;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;

import org.apache.commons.lang3.StringUtils;

public class POLCandidateConvertor extends CGGECandidateConvertor {

	@Override
	public void copyAddressFields(CandidateAddress candAddr, InternalScoringAddress scoringAddr, CGGEFormatter formatter, IDataManager dataManager, boolean intersection,
			IConstraints constraints) throws DataFetchException, CGGEInternalException {

        // Parser and soundex come from the same handler lookup, so the word built below is
        // tokenized and encoded like the rest of this data set.
        ICGGEParser parser = CGGEHandler.getInstance(scoringAddr.getInternalAddress().getDataSetInfo(), m_country, m_language).getParser();
        ICGGESoundex soundex = CGGEHandler.getInstance(scoringAddr.getInternalAddress().getDataSetInfo(), m_country, m_language).getSoundex();

		// Insert a dash into the postcode
        InternalFieldValue ifvPostCode = scoringAddr.getField(FieldType.POST_CODE_FIELD_TYPE);
        if ( ifvPostCode != null )
        {
            String postalCode = parser.reconstructFieldValue(ifvPostCode.getFieldValue());
            // Null, empty or shorter values are left untouched; three characters ensure at least
            // one follows the dash.
            if (!StringUtils.isEmpty(postalCode) && postalCode.length() >= 3)
            {
                // Example: "82333" becomes "82" + "-" + "333" = "82-333".
                postalCode = postalCode.substring(0,2) + "-" + postalCode.substring(2);
                AddressWord[] aw = { parser.convertToAddressWord(postalCode, soundex) };
                // The field now holds this one word in place of its earlier value.
                scoringAddr.setField( FieldType.POST_CODE_FIELD_TYPE, new InternalFieldValue( aw ) );
            }
        }
        
        // continue processing
        super.copyAddressFields(candAddr, scoringAddr, formatter, dataManager, intersection, constraints);
	}

}
