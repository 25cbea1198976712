/*
 * Sorts a parsing after the other when its first address has an AN3 value whose first word
 * CHE_ThoroughfareTypes.isStreetType accepts. An empty AN3 counts as acceptable, and equal
 * verdicts give 0.
 */
package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.CHE.parser.CHE_ThoroughfareTypes;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class CHE_DemoteAn3StartingWithStreetType implements Comparator<IAddressParsing>{

    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {

        String o1_An3 = o1.getParse()[0].getAreaName3();
        String o2_An3 = o2.getParse()[0].getAreaName3();
        boolean an3good1 = true;
        boolean an3good2 = true;

        if(!StringUtils.isEmpty(o1_An3)){
            StringTokenizer st = new StringTokenizer(o1_An3);
            // StringTokenizer splits on whitespace, so only the first word of the AN3 is tested.
            String firstWord = st.nextToken();
            // BERG, in any case, never marks the AN3 as bad, even where isStreetType would accept
            // it.
            if(!StringUtils.equalsIgnoreCase("BERG", firstWord) && CHE_ThoroughfareTypes.isStreetType(firstWord)){
                an3good1 = false;
            }
        }

        if(!StringUtils.isEmpty(o2_An3)){
            StringTokenizer st = new StringTokenizer(o2_An3);
            String firstWord = st.nextToken();
            if(!StringUtils.equalsIgnoreCase("BERG", firstWord) && CHE_ThoroughfareTypes.isStreetType(firstWord)){
                an3good2 = false;
            }
        }

        if(an3good1 == an3good2){
            return 0;
        }else if(an3good1){
            return -1;
        }else {
            return 1;
        }
    }

}
