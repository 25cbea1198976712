package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class SWE_ScoringAddress extends ScoringAddress {

    //for SWE scoring we need to allow test both "VAGEN" and "VAG" matches as the same
    // so "Hasseliusvägen" will matche "Hasseliusväg"
    public static final Set<String> VAGEN_TYPES = Collections.unmodifiableSet(new HashSet<String>(4){{add("VAG");add("VAGEN"); add("V\u00c4GEN"); add ("V\u00c4G");}});


    public SWE_ScoringAddress(Address addr) {
        this(addr, null, null, null);
    }

    public SWE_ScoringAddress(Address addr,
                              Map mainAddrCache,
                              Map areaNameCache,
                              Map generalCache) {
        // The general cache is shared by most fields; main address and area names keep their own
        // caches.
        super(addr, generalCache, generalCache, generalCache, generalCache, mainAddrCache,
                generalCache, generalCache, generalCache, areaNameCache, areaNameCache,
                areaNameCache, areaNameCache);

    }

    public double scoreAreaName3(String areaName) {
        double dScore = 0.0;

        // A missing value on either side scores 0, even when both are missing.
        if (areaName == null || getAreaName3() == null)
        {
            dScore = 0.0;
        }
        else
        {
            dScore = super.scoreAreaName3(areaName);
        }

        return dScore;
    }

    public double scoreAreaName4(String areaName) {
        double dScore = 0.0;

        if (areaName == null || getAreaName4() == null)
        {
            dScore = 0.0;
        }
        else
        {
            dScore = super.scoreAreaName4(areaName);
        }

        return dScore;
    }

    public double scorePreDirectional(String preDirectional)
    {
        // Both sides absent scores 1; a candidate directional against no input directional scores
        // 0.
        if (  getPreDirectional() == null && StringUtils.isEmpty(preDirectional))
        {
            return 1.0;
        }

        if (getPreDirectional() == null )
        {
            return 0.0;
        }

        if (preDirectional != null)
		{
            if (StringUtils.equals(SWE_AddressUtils.expandDirectional(preDirectional), SWE_AddressUtils.
                    expandDirectional(getPreDirectional())))
            {
                return 1.0;
            }
            else
            {
                return 0.0;
            }
		}
		// Reached only when the input has an empty but non-null directional and the candidate has
		// none.
		return 1.0;
	}

    public StringScorer getStringScorer() {
        return SWE_ScoringHelper.getStringScorer();
    }

    /**
     * Returns score for pre -thoroughfare type requiring attribute values to be in range 0 to 1.
     * @param   thoroughfareType  thouroghfare type to be scored
     * @return 0 - scored.  per scoring guide.
     **/
    public double scorePreThoroughfareType(String thoroughfareType) {
        return scoreSWEThoroughfareType(getPreThoroughfareType(), thoroughfareType);
    }


    public double scorePostCode1(String postCode) {
		int p1,p2, numZeros;
		double score;

		String myPostcode = this.getPostCode1();

		// Two null post codes match fully; one null side scores 0.
		if (myPostcode == null)
			if (postCode == null)
				return 1.0;
			else
				return 0.0;

		if (postCode == null)
			return 0.0;

		//simple case where two codes exactly match
		if (myPostcode.equals(postCode))
			return 1.0;

		//more complex postcode matching, based on positional correctness ie 81233 and 81266 should received some sort of match.

		try
		{
			//grab the two postcode as int
			p1 = Integer.parseInt(myPostcode);
			//scale the int to the 5digit size
			numZeros = 5 - myPostcode.length();
			// Shorter codes are padded on the right to five digits, e.g. 812 becomes 81200, so
			// positions line up.
			while(numZeros-- > 0)
				p1 = p1*10;

			//grab the two postcode as int
			p2 = Integer.parseInt(postCode);
			numZeros = 5 - postCode.length();
			while(numZeros-- > 0)
				p2 = p2*10;

			// Weights fall from 0.26 to 0.14 and add up to 1.0; 81233 against 81266 scores
			// 0.26+0.23+0.20=0.69.
			score = (p1/10000 == p2/10000 ? .26 : 0.0);          //match on first positional
			score += (p1%10000/1000 == p2%10000/1000 ? .23 : 0.0);		  //match on second positional
			score += (p1%1000/100   == p2%1000/100   ? .20 : 0.0);		  //match on third positional
			score += (p1%100/10  ==  p2%100/10     ? .17 : 0.0);		  //match on fourth positional
			score += (p1%10 == p2%10         ? .14 : 0.0);		  //match on last positional

		}
		catch(NumberFormatException nex)
		{
			// A code that is not numeric falls back to the base scoring.
			score = super.scorePostCode1( postCode );
		}
		return score;
	}


    /**
     * Returns score for thoroughfare type requiring attribute values to be in range 0 to 1.
     * @param   thoroughfareType  thoroughfare type to be scored
     * @return 0 - scored.  per scoring guide.
     **/
    public double scorePostThoroughfareType(String thoroughfareType) {
        return scoreSWEThoroughfareType(getPostThoroughfareType(), thoroughfareType);
    }


    /**
     * Compare thoroughfare type of software-based address against that of input-address.
     */
    private double scoreSWEThoroughfareType(String sourceTTStr, String targetTTStr) {
        double score = getStringScorer().scoreString(sourceTTStr, targetTTStr);

        // code to allow partial credit only if first letters of thoroughfare types
        // match e.g. ST vs SQ would get .5 at most
        // but AV vs WY couldn't get any
        if (score < 1.0) {

            if (StringUtils.isNotEmpty(targetTTStr) && StringUtils.isNotEmpty(sourceTTStr)) {

                // First letters that differ halve the partial score, e.g. 0.6 becomes 0.3.
                if (targetTTStr.charAt(0) != sourceTTStr.charAt(0)) {
                    score = score / 2;
                }
            }
        }
        // Shared street types override all of the above with a full score.
        if (score != 1 && SWE_AddressUtils.isSharedStreetTypes(sourceTTStr, targetTTStr)) {
            score = 1.0;
        }

        return score;
    }

    public double scorePostAddress( String postAddress)
    {
        double score = 0.0;
        //check that the field is not a part of a different field format first.
        //allow "GATAN" be same as "G"
        score = super.scorePostAddress(postAddress);
		 //We have the possibility that "Drottninggatan" is parsed to <main>=DROTTNING <PostThorofaretype>=G
		 //or <main>=DROTTNING <PostThorofaretype>=GATAN
		 //or <main>=DROTTNINGG <PostThorofaretype>=GATAN
		 //the best would be to reparse one more time and in this case we can move the "GATAN" suffix to <main> as well.
		 //now

		  if (score!= 1)//if not yet matched then check
		  {
              // When the base score is below 1, a street_suffix additional field is scored against
              // the candidate post address in its place.
              HashMap  fields = getAdditionalFields();
              if (fields != null)
              {
                  String inputPostAddr = (String)fields.get( "street_suffix");
                  if ( postAddress != null &&
                       inputPostAddr != null )
                  {
                    score = super.doScore(postAddress, inputPostAddr, null);
                    inputPostAddr = null;
                  }
              }
        }
        return score;
    }

}
