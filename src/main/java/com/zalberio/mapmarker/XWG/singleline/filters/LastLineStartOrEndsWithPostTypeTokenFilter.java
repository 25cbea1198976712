/*
 * Rejects a candidate split when its upper-cased post address, once tokenized, begins or ends with
 * one of a fixed set of street-type tokens. All other splits are accepted.
 */
package com.zalberio.mapmarker.XWG.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Arrays;
import java.util.HashSet;

/**
 * removes splits whose last lines start or end with a post type token
 */
public class LastLineStartOrEndsWithPostTypeTokenFilter
        implements IAddressSplitFilter
{

    /**
     * These tokens are compared against upper-cased input, so an entry only matches if it is
     * written in upper case.
     */
    private static String[] postTypesList =
    {
        "SQ",
        "AVE",
        "RD"
    };
 
    int topSize = postTypesList.length;
    
    HashSet<String> postTypes = new HashSet<>(Arrays.asList(postTypesList));

    public boolean accept(IAddressSplit split, IConstraints constraints)
    {
        String LL;
        StringWithTokens toks;

        LL = split.getAddress().getPostAddress().toUpperCase();
        
        toks = new StringWithTokens(LL);
        
        // An empty token list skips both lookups, so a last line with no tokens is always
        // accepted.
        if (toks.size() > 0)
        {
            if (postTypes.contains(toks.getFirstToken()) || postTypes.contains(toks.getLastToken()))
            {
                return false;
            }
        }
        return true;
    }
}
