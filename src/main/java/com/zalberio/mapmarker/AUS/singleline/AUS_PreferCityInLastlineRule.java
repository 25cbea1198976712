package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * if there is a city in lastline family and that is the only populated field in Lastline family
 * prefer that. In particular if the guy is a suburb but has no pc (say) prefer that result
 * to another hopeful result
 * 
 */
public class AUS_PreferCityInLastlineRule implements Comparator<IAddressParsing> {

    /**
     * Stateless; one instance can be shared between sorts.
     */
    public AUS_PreferCityInLastlineRule() {
    }

    //prefer the parsing with a city when both have the same number of other fields
    public int compare(IAddressParsing a, IAddressParsing b) {

        //do the most restrictive clauses first (occurs on least number of occasions)
        //I would prefer that this single line scenario only matches when there is only one
        //lastline family field set
        //.ie "Penshurst"
        int a_numFlds = this.countNonCityFields(a);
        // Counts every field except the city; differing counts make the rule abstain.
        int b_numFlds = this.countNonCityFields(b);
        // Only equal-count pairs are ordered, so a bare suburb is preferred over an equally sparse
        // parse into another field.
        if (a_numFlds != b_numFlds) {
            return 0;
        }


        // are there cities; one and not other ==> that winner
        boolean a_hasCity = this.hasCity(a);
        boolean b_hasCity = this.hasCity(b);

        // With equal other counts, the parsing that has a city sorts first.
        if (a_hasCity && !b_hasCity) {
            return -1;
        }
        if (!a_hasCity && b_hasCity) {
            return 1;
        }


        return 0;

    }

    //returns true if the city is populated
    private boolean hasCity(IAddressParsing addressP) {

        Address a = SingleLineUtils.getFirstParsedAddress(addressP);

       String city = a.getAreaName3();
        return !StringUtils.isEmpty(city);
    }

    //compute how many non-city fields are set.
    private int countNonCityFields(IAddressParsing addressP) {

        int result = 0;

        // Reads the first parse directly rather than through SingleLineUtils; the array must be
        // non-empty.
        Address a = addressP.getParse()[0];

        //start with pretlline
        if (!StringUtils.isEmpty(a.getPlaceName())) {
            result++;
        }
        if (!StringUtils.isEmpty(a.getMainAddress())) {
            result++;
        }
        if (!StringUtils.isEmpty(a.getPreThoroughfareType())) {
            result++;
        }
        if (!StringUtils.isEmpty(a.getPostThoroughfareType())) {
            result++;
        }
        if (!StringUtils.isEmpty(a.getPreDirectional())) {
            result++;
        }
        if (!StringUtils.isEmpty(a.getPostDirectional())) {
            result++;
        }
        if (!StringUtils.isEmpty(a.getAddressNumber())) {
            result++;
        }


        //now lastline fields
        if (!StringUtils.isEmpty(a.getAreaName1())) {
            result++;
        }

        if (!StringUtils.isEmpty(a.getAreaName2())) {
            result++;
        }
        if (!StringUtils.isEmpty(a.getAreaName4())) {
            result++;
        }
        if (!StringUtils.isEmpty(a.getPostCode1())) {
            result++;
        }
        if (!StringUtils.isEmpty(a.getPostCode2())) {
            result++;
        }
        if (!StringUtils.isEmpty(a.getUnitType())) {
            result++;
        }
        if (!StringUtils.isEmpty(a.getUnitValue())) {
            result++;
        }

        return result;

    }
}
