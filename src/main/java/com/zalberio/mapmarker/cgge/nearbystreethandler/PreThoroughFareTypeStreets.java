package com.zalberio.mapmarker.cgge.nearbystreethandler;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * This class does Identification of the probable primary Street from the input
 * string which has Thorough fare type at the start of the street string.
 * 
 * 
 * 
 */
public class PreThoroughFareTypeStreets extends AbstractThoroughFareTypeStreets {

	/**
	 * This method returns the probable primary street string from the input address
	 * string.
	 * 
	 * @param pAddrArray
	 *            : Input Parsed Address
	 * @param parser
	 *            : ICGGEParser interface
	 * @return String: - probablePrimary street String
	 */

	public String identifyPrimaryStreetInInput(ParsedAddress pAddrArray,  ICGGEParser parser)
    {

        String primaryStreet = null, inputStreet = null;
        if(pAddrArray != null){
        	inputStreet = pAddrArray.getInputAddress().getField(FieldType.STREET_NAME_FIELD_TYPE);
        }
        if (!StringUtils.isEmpty(inputStreet))
        {
            List<NearBy_ThoroughFareWordTags> thouroghFareTagsList = super
                    .getTaggedThoroughFaresfromInput(inputStreet, parser);
            // With two or more types, the primary street is the text before the last tagged type;
            // a null list from empty input is not reached here, since input is checked first.
            if (thouroghFareTagsList.size() > 1)
            {
                NearBy_ThoroughFareWordTags finaltag = thouroghFareTagsList.get(thouroghFareTagsList
                        .size() - 1);
                String intersetedThouroughFareType = finaltag.getThorughFare();
                // The last type is located by its last whole-word occurrence in the input street,
                // so the same text inside a later word is passed over.
                int typeLen = intersetedThouroughFareType.length();
                int stringLen = inputStreet.lastIndexOf(intersetedThouroughFareType);
                while (stringLen > 0 && (Character.isLetterOrDigit(inputStreet.charAt(stringLen - 1))
                        || (stringLen + typeLen < inputStreet.length() && Character.isLetterOrDigit(inputStreet.charAt(stringLen + typeLen)))))
                {
                    stringLen = inputStreet.lastIndexOf(intersetedThouroughFareType, stringLen - 1);
                }
                primaryStreet = super.removeDelimiters(parser, inputStreet.substring(0,
                        (stringLen)));

            }
        }
        return primaryStreet;
    }
}
