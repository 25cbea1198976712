package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Prefer directional suffix: "rue Victor Hugo N".
 * Wins even if it puts more intuitive street type prefix token in alt field.
 */
public class FRAPreferStreetWithPostDirRule implements Comparator<IAddressParsing> {

    /**
     * Any non-null post directional wins, even when it costs a more natural pre type.
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        boolean endsInDir1 = ( o1.getParse()[0].getPostDirectional() != null);
        boolean endsInDir2 = ( o2.getParse()[0].getPostDirectional() != null);

        if (endsInDir1 && ! endsInDir2) {
            return -1;
        } else if (! endsInDir1 && endsInDir2) {
            return 1;
        } else {
            return 0;
        }
    }
}
