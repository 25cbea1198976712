/*
 * Ranks two German parsings of the same input by how much of the address they fill, using only the
 * first Address of each parse. compare first skips pairs that it declines to judge, based on the
 * main address. It then defers to the field-count ordering inherited from
 * NumberOfFieldsParsedRule. On a tie there, it prefers the parsing whose fields hold more words in
 * total. numberOfWords and countWords supply that word total.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.DEU.parser.DEU_AddressTerm;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.parser.NumberOfFieldsParsedRule;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 *  Country                         : Germany
 *  compare method of {@link NumberOfFieldsParsedRule} gives preference to the splits which contains more fields;
 *  on a tie, the split with more words in its fields is preferred
 */
public class DEUAllFieldsRule extends NumberOfFieldsParsedRule implements Comparator<IAddressParsing> {

    /**
     * compare Address Parsing objects
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        // Reads getParse()[0] from both sides, so each parsing must carry at least one Address.
        final String main1 = o1.getParse()[0].getMainAddress();
        final String main2 = o2.getParse()[0].getMainAddress();
        if (!StringUtils.isEmpty(main1) && !StringUtils.isEmpty(main2)) {
            // When both main addresses are filled but either one is an article according to
            // DEU_AddressTerm, the rule gives no preference, and neither the field count nor the
            // word count is consulted.
            if (DEU_AddressTerm.isArticle(main1) || DEU_AddressTerm.isArticle(main2)) {
                return 0;
            }
        } else {
            // If exactly one main address is empty, the pair is left unranked. When both are
            // empty, the code falls through to the counts below.
            if (StringUtils.isEmpty(main1) != StringUtils.isEmpty(main2)) {
                return 0;
            }
        }
        final int val = super.compare(o1, o2);
        if (val != 0) {
            return val;
        }
        final int x1 = this.numberOfWords(o1);
        final int x2 = this.numberOfWords(o2);
        // A negative result puts o1 first, so more words wins. For example, main "Unter den
        // Linden" (3) plus area "Berlin" (1) totals 4 and beats a total of 3.
        if (x1 > x2) {
            return -1;
        } else if (x1 < x2) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * returns the total number of words in DEAddress fields
     */
    private byte numberOfWords(final IAddressParsing parsing) {
        // Sums eleven fields of the first Address. Null fields add nothing, but a non-null empty
        // or blank field trims to "" and still counts as one word.
        byte number = 0;
        final Address[] address = parsing.getParse();
        number += this.countWords(address[0].getMainAddress(), true);
        number += this.countWords(address[0].getPreAddress(), true);
        number += this.countWords(address[0].getPostAddress(), true);
        number += this.countWords(address[0].getAreaName4(), true);
        number += this.countWords(address[0].getAreaName3(), true);
        number += this.countWords(address[0].getAreaName2(), true);
        number += this.countWords(address[0].getAreaName1(), true);
        number += this.countWords(address[0].getPostCode1(), true);
        number += this.countWords(address[0].getPostDirectional(), true);
        number += this.countWords(address[0].getPostThoroughfareType(), true);
        number += this.countWords(address[0].getAddressNumber(), true);

        return number;
    }

    private boolean isNotNull(String elementString) {
        return elementString != null ? true : false;
    }

    /**
     * returns the number of words present in street if Not Null, otherwise returns zero
     */
    private byte countWords(final String string, boolean considerSplit) {
        byte returnNumber = 0;
        if (this.isNotNull(string)) {
            if (considerSplit) {
                // Words are split on single spaces after trimming, so "Alte  Post" with two spaces
                // yields three entries, one of them empty.
                returnNumber = (byte) string.trim().split(" ").length;
            } else {
                returnNumber = 1;
            }
        }
        return returnNumber;
    }


}
