package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Prefer a hyphenated city within the input lastline.
 * Unfortunately, there are several cities with names like:
 * 123 Main St
 * Fontenay Cedex
 * versus cities like:
 * 123 Main St
 * Paris 75001.
 *
 * We prefer the Fontenay Cedex style.
 */

public class FRAPreferHyphenatedInputRule implements Comparator<IAddressParsing> {

    /**
     *
     * @param o1
     * @param o2
     * @return negative if o1 should come first, positive if o2 should come first, 0 if neither
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        // Hyphen detection works on the raw input lastline of each split, not on the parsed city.
        String postAddress1 = o1.getSplit().getAddress().getPostAddress();
        String postAddress2 = o2.getSplit().getAddress().getPostAddress();
        
        boolean hasHyphenatedCity1 = hasHyphenatedCity(postAddress1);
        boolean hasHyphenatedCity2 = hasHyphenatedCity(postAddress2);

        // The bonus is given only when the losing parse has no pre thoroughfare type; otherwise
        // the rule is neutral.
        if (hasHyphenatedCity1 && ! hasHyphenatedCity2 && o2.getParse()[0].getPreThoroughfareType() == null) {
            return -1;
        } else if (! hasHyphenatedCity1 && hasHyphenatedCity2 && o1.getParse()[0].getPreThoroughfareType() == null) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * A null lastline or one without a hyphen is never hyphenated.
     */
    private boolean hasHyphenatedCity(String post) {
        if (post == null) {
            return false;
        } else if (post.indexOf('-')  >= 0) {
            // a single token fits;
            // or more than two tokens doesn't fit pattern;
            // or two tokens fit only when exactly one of them is a number.
            StringTokenizer st = new StringTokenizer(post);
            // For example, "Saint-Denis" has 1 token and is true, "93200 Saint-Denis" has 2 tokens
            // with one number and is true, and "Saint-Denis Cedex" has 2 tokens with no number and
            // is false.
            int tokenCount = st.countTokens();
            if (tokenCount == 1) {
                // hyphenated, no number needed
                return true;
            } else if (tokenCount > 2) {
                // also hyphenated, but, too long for us to be comfortable about it
                return false;
            } else {
                // two tokens
                boolean bNum1 = StringUtils.isNumeric(st.nextToken());
                boolean bNum2 = StringUtils.isNumeric(st.nextToken());

                // Two numbers or two words both fail.
                return (bNum1 != bNum2); // exclusive or
            }
        } else {
            return false;
        }
    }
}
