/*
 * Orders single-line parsings so that one whose split leaves an article at the boundary between
 * main and post parts sorts after one that does not. hasSplitArticle inspects the boundary end of
 * each part. For a reverse split that is the first word of main and the last word of post;
 * otherwise it is the last word of main and the first word of post. A post part starting with D'
 * or L' counts in either direction. compare turns the two flags into 1, -1 or 0.
 */
package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 *
 *   <p> CHEAvoidSplittingArticleRule is a rule for singleline parse sorting. </p>
 *   It checks/prevents the split parts to have a beginning or ending article. Those should
 *   come into the main part.
 *
 */
public class CHEAvoidSplittingArticleRule implements Comparator<IAddressParsing>
    {

    /**
     * {@inheritDoc}
     */
    public int compare ( IAddressParsing o1, IAddressParsing o2 )
        {
        boolean splitsArticle1 = hasSplitArticle ( o1 );
        boolean splitsArticle2 = hasSplitArticle ( o2 );

        // Returning 1 moves o1 behind o2.
        if ( splitsArticle1 && !splitsArticle2 ) return 1;
        if ( !splitsArticle1 && splitsArticle2 ) return -1;
        return 0;
        }

    private boolean hasSplitArticle ( IAddressParsing parsing ) {
        // check for articles at outer positions
        String main = parsing.getSplit().getAddress().getMainAddress();

        if (main != null && main.length() > 0)
        {
        	// Which end of main touches the split depends on the split direction.
        	if (parsing.getSplit().isFromReverseSplit()) {
        		if (CHESpecialCaseUtils.isArticle(CHESpecialCaseUtils.getFirstWord ( main )) )
        			return true;
        	}
        	else {
        		if (CHESpecialCaseUtils.isArticle(CHESpecialCaseUtils.getLastWord ( main )) )
        			return true;
        	}
        }

        // check for articles at outer positions
        String post = parsing.getSplit().getAddress().getPostAddress();
        if (post != null && post.length() > 0) {
        	// Upper-casing makes the D'/L' prefix test also match "d'" and "l'".
        	post = post.toUpperCase();
	    	if (post.startsWith("D'") || post.startsWith("L'")) {
        		return true;
	    	}
	    	if (!parsing.getSplit().isFromReverseSplit()) {
	    		String firstWord = CHESpecialCaseUtils.getFirstWord(post);
	    		if (CHESpecialCaseUtils.isArticle(firstWord)) {
	    			// A boundary article counts when it is the whole post part, or when
	    			// isLeadingArticle is false for it; for example, post "LA" alone counts.
	    			if ((firstWord.length() == post.length()) || (!CHESpecialCaseUtils.isLeadingArticle(firstWord))) {
	    				return true;
	    			}
	    		}
	    	}
	    	else {
	    		String lastWord = CHESpecialCaseUtils.getLastWord(post);
	    		if (CHESpecialCaseUtils.isArticle(lastWord)) {
	    			if ((lastWord.length() == post.length()) || (!CHESpecialCaseUtils.isLeadingArticle(lastWord))) {
	    				return true;
	    			}
	    		}
	    	}
        }
        return false;
        }

    }
