/*
 * Chooses an area term item class by word count, so short word lists get a smaller representation.
 */
package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;

public class InternalAreaItemFactory {

    /**
     * One word gives the single form, fewer than five (zero included) the compact form, and five
     * or more the full form.
     */
    public static IInternalAreaTermItem getInstance(CodedWord[] areaWords, byte[] weights, FieldType type) {
        if (areaWords.length == 1) {
            return new InternalAreaTermItemSingle(areaWords[0], weights[0], type);
        } else if (areaWords.length < 5) {
            return new InternalAreaTermItemCompact(areaWords, weights, type);
        } else {
            return new InternalAreaTermItem(areaWords, weights, type);
        }
    }
}
