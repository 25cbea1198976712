package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Rejects splits taken at an article: a reverse split whose post address ends in an article, a post address
// starting with D'/D/DE, or a main address ending in an article.
public class FRA_SplitTakenAtArticleFilter implements IAddressSplitFilter
{
    /**
     * Matches a leading D' or D` with no space, or D or DE followed by whitespace; case
     * insensitive.
     */
    static String DePatternStr = "^(D('|`)|(D\\s+|DE\\s+))";
    static Pattern DePattern = Pattern.compile(DePatternStr, Pattern.CASE_INSENSITIVE);

    public boolean accept(IAddressSplit split, IConstraints constraints)
    {
        // Get metrics
        FRA_SplitHelper toks = ((FRA_AddressSplit)split).getHelper();
        // Reverse splits are judged only on the end of the post part; the D/DE prefix test is
        // skipped.
        if(split.isFromReverseSplit())
        {
           return !toks.postEndsInTag("ARTICLE");
        }


        String postaddr = split.getAddress().getPostAddress();

        // A post address beginning with "de" means the split cut a name like "RUE DE LYON" before
        // its article.
        Matcher m = DePattern.matcher(postaddr);
        if (m.find())
            return false;

        return (toks == null) ? true : !toks.mainEndsInTag("ARTICLE");

    }
}
