package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Country : Germany
 * The higher priority is given to the results with more filled street address fields
 */
public class DEUNumberOfStreetAddressRule implements Comparator<IAddressParsing> 
{

	/**
     * Compare 2 DEU Address Parsing objects
     * 
     * 
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {

        final int o1fldCnt = this.count(o1);
        final int o2fldCnt = this.count(o2);

        // Either side having no street fields means no opinion, even if the other has many.
        if ((o1fldCnt == 0) || (o2fldCnt == 0)) {
            // if we have no fields, we have no opinion
            return 0;
        }

        // return the sign of the comparison
        int temp = (o1fldCnt < o2fldCnt ? -1 : (o1fldCnt == o2fldCnt ? 0 : 1));
        // Negated so the parsing with more filled fields sorts first, e.g. counts 3 and 2 give -1.
        return -temp;
    }


    /**
     * Find out the number of fields( e.g. mainaddress, preaddress etc) that a given IAddressParsing object has
     * 
     * 
     * @param IAddressParsing
     *            parsing
     * @return number of filled street address fields
     */
    private int count(IAddressParsing parsing) {

        int result = 0;
        // Only the first Address is counted; an intersection's second street is ignored.
        Address parse = parsing.getParse()[0];

        if (!StringUtils.isEmpty(parse.getPreAddress())) {
            result++;
        }

        if (!StringUtils.isEmpty(parse.getMainAddress())) {
            result++;
        }

        if (!StringUtils.isEmpty(parse.getPreThoroughfareType())) {
            result++;
        }

        if (!StringUtils.isEmpty(parse.getPostThoroughfareType())) {
            result++;
        }

        if (!StringUtils.isEmpty(parse.getPreDirectional())) {
            result++;
        }

        if (!StringUtils.isEmpty(parse.getPostDirectional())) {
            result++;
        }

        if (!StringUtils.isEmpty(parse.getAddressNumber())) {
            result++;
        }

        return result;
    }
}
