/*
 * Comparator used as one rule when ranking single-line parsings. A parsing whose split leaves a
 * dangling French article ranks after one that does not. When both or neither have one it returns
 * 0, so later rules in the aggregate decide.
 */
package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Avoid split when main ends with an article (Starting with, le chene, la chene)
 */
class AvoidEndingWithArticleRule implements Comparator<IAddressParsing>
{
    /**
     * Words checked against the last word of the main address and of the post address; all are
     * upper case, so inputs are upper-cased before lookup.
     */
    private static final Set<String> ARTICLES = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(new String[] { "LE", "LA", "LES", "UN",
            "UNE", "DES", "DU", "DE", "SUR" })));

    /**
     * Words checked against the first word of the post address. LE, LA and LES are left out, so a
     * post address like "LA PRAIRIE" is not flagged but "DE LA SOURCE" is.
     */
    private static final Set<String> ARTICLES_POST_START = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(new String[] { "UN", "UNE",
        "DES", "DU", "DE", "SUR" })));

    /**
     * A positive result sorts o1 after o2, so the parsing without a dangling article comes first.
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2)
    {
        boolean splitsArticle1 = hasSplitArticle(o1);
        boolean splitsArticle2 = hasSplitArticle(o2);

        // prefer lack of hanging article.
        if (splitsArticle1 && !splitsArticle2)
        {
            return 1;
        } else if (!splitsArticle1 && splitsArticle2)
        {
            return -1;
        }
        // defer to others.
        return 0;
    }

    /**
     * if the main or post address end with an article, or the post address starts with one
     */
    private boolean hasSplitArticle(IAddressParsing parsing)
    {
        String main = parsing.getSplit().getAddress().getMainAddress();
        if (!StringUtils.isEmpty(main))
        {
            main = main.toUpperCase();
            // A one-word main has no space, so lastIdx is -1 and it is never flagged; only the
            // last word of a multi-word main is tested.
            int lastIdx = main.lastIndexOf(' ');
            if (lastIdx >= 0)
            {
                String lastWord = main.substring(lastIdx + 1);
                if (ARTICLES.contains(lastWord))
                {
                    return true;
                }
            }
        }

        String post = parsing.getSplit().getAddress().getPostAddress();

        if (!StringUtils.isEmpty(post))
        {
            post = post.toUpperCase();
            int lastIdx = post.lastIndexOf(' ');
            if (lastIdx >= 0)
            {
                String lastWord = post.substring(lastIdx + 1);
                if (ARTICLES.contains(lastWord))
                {
                    return true;
                }
            }

            // The first-word test needs a space as well, so a one-word post address such as "DE"
            // is flagged by neither test.
            int firstIdx = post.indexOf(' ');
            if (firstIdx >= 0)
            {
                String firstWord = post.substring(0, firstIdx);
                if (ARTICLES_POST_START.contains(firstWord))
                {
                    return true;
                }

            }
        }

        return false;
    }
}
