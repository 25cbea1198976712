/*
 * Ranks a parsing whose split main address does not end in THE or OF ahead of one that does; it
 * returns 0 when both or neither do.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class AUS_AvoidSplitEndingInArticleRule implements Comparator<IAddressParsing> {
    /**
     * The lookup is case-sensitive, so only upper-case THE and OF are recognised.
     */
    private static final Set<String> commonArticles;

    static {
        HashSet<String> temp = new HashSet<String>();

        temp.add("THE");
        temp.add("OF");

        commonArticles = Collections.unmodifiableSet(temp);
    }

    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        boolean endsInArticle1 = endsInArticle(o1);
        boolean endsInArticle2 = endsInArticle(o2);

        if (endsInArticle1 && !endsInArticle2) {
            return 1;
        }

        if (!endsInArticle1 && endsInArticle2) {
            return -1;
        }

        return 0;
    }
	
    private boolean endsInArticle(IAddressParsing parsing) {
        IAddressSplit split = parsing.getSplit();
        String main = split.getAddress().getMainAddress();

        if (StringUtils.isEmpty(main)) {
            return false;
        }

        // The last word is the text after the final space, so "HILL OF" ends in OF. A trailing
        // space leaves an empty last word, which never matches.
        int idx = main.lastIndexOf(' ');
        if (idx < 0) {
            // A single-word main address counts only if the whole word is an article.
            return commonArticles.contains(main);
        }

        return commonArticles.contains(main.substring(idx + 1));
    }
}
