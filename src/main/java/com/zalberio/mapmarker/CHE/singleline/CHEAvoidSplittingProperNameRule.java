package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.CHE.parser.CHE_Abbreviations;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 *
 *   <p> CHEAvoidSplittingProperNameRule is a rule for singleline parse sorting for Swiss addresses. </p>
 *   It checks/prevents the split parts to have a beginning proper name (for streets). Those should be
 *   moved to the main part.
 *
 */
public class CHEAvoidSplittingProperNameRule implements Comparator<IAddressParsing>
    {

    public int compare ( IAddressParsing o1, IAddressParsing o2 )
        {
        boolean splitsName1 = hasSplitName ( o1 );
        boolean splitsName2 = hasSplitName ( o2 );

        // A parsing that splits a proper name or abbreviation at the boundary sorts after one that
        // keeps it together.
        if ( splitsName1 && !splitsName2 ) return 1;
        if ( !splitsName1 && splitsName2 ) return -1;
        return 0;
        }


    private boolean hasSplitName ( IAddressParsing parsing ) {
        // check for proper names at outer positions
        String main = parsing.getSplit().getAddress().getMainAddress();

        if (main != null && main.length() > 0) 
        {
        	// For reverse splits the main address is not checked.
        	if (!parsing.getSplit().isFromReverseSplit()) {
        		String lastWord = CHESpecialCaseUtils.getLastWord ( main );
	    		if ((CHE_Abbreviations.hasAbbreviation(lastWord)))
	    			return true;
        	}
        }

        // check for proper names at outer positions
        String post = parsing.getSplit().getAddress().getPostAddress();
        if (post != null && post.length() > 0) {
	    	if (!parsing.getSplit().isFromReverseSplit()) {
	    		String firstWord = CHESpecialCaseUtils.getFirstWord(post);
	    		// In forward splits the post side is tested for a name, while other edges are
	    		// tested for abbreviations.
	    		if (CHESpecialCaseUtils.isName(firstWord)) {
    				return true;
	    		}
	    	}
	    	else {
	    		String lastWord = CHESpecialCaseUtils.getLastWord(post);
	    		if ((CHE_Abbreviations.hasAbbreviation(lastWord))) {
	    			return true;
	    		}
	    	}
        }
        return false;
        }

    }
