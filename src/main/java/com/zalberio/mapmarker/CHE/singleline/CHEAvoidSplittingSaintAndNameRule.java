package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 *
 *   <p> CHEAvoidSplittingSaintAndNameRule is a rule for singleline parse sorting. </p>
 *   This rule considers the special case of saints and names together with the last part of the 
 *   street/main address.
 *
 */
public class CHEAvoidSplittingSaintAndNameRule implements Comparator<IAddressParsing>
    {

    public int compare ( IAddressParsing o1, IAddressParsing o2 )
        {
        boolean splitsSaint1 = hasSplitSaint ( o1 );
        boolean splitsSaint2 = hasSplitSaint ( o2 );

        // A parsing whose split leaves a saint word at the boundary sorts after one that does not.
        if ( splitsSaint1 && !splitsSaint2 ) return 1;
        if ( ! splitsSaint1 && splitsSaint2 ) return -1;
        return 0;
        }

    private boolean hasSplitSaint ( IAddressParsing parsing ) {
        // Reverse splits are checked at the end of the post address, forward splits at the end of
        // the main address.
        if (parsing.getSplit().isFromReverseSplit()) {
        	String post = parsing.getSplit().getAddress().getPostAddress();
        	if (!StringUtils.isEmpty(post)) {
				String lastWordString = CHESpecialCaseUtils.getLastWord(post);
				if (CHESpecialCaseUtils.isSaint(lastWordString)) {
					return true;
				}
        	}
        } else
        {
        	String main = parsing.getSplit().getAddress().getMainAddress();
        	if (!StringUtils.isEmpty(main)) {
        		String lastWordString = CHESpecialCaseUtils.getLastWord(main);
        		if (CHESpecialCaseUtils.isSaint(lastWordString)) {
        			return true;
        		}
        	}
        }
        return false;
        }

    }
