package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.FRA_AddressUtils;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Prefers a parse with a main ending with TWO DIGITS
 * to the other parse if:
 * 1) The other parse's LL has more than one token and contains those two digits
 * preceded by one character, and the main ends with those three characters.
 * 2) The match must be at the end of the other LL, or, when the other LL
 * starts with LE, LA or LES, at a word boundary.
 * 3) AND there are no digits/numbers elsewhere in the retained main.
 * 
 */
public class FRA_PreferMainEndingWithTwoDigitToLLEndingWithTwoDigitsRule implements
		Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		
	    final String main1 = o1.getSplit().getAddress().getMainAddress();
		final String main2 = o2.getSplit().getAddress().getMainAddress();
		final String post1 = o1.getSplit().getAddress().getPostAddress();
		final String post2 = o2.getSplit().getAddress().getPostAddress();
	    
		final StringWithTokens toks1 = new StringWithTokens(main1);
		final StringWithTokens toks2 = new StringWithTokens(main2);
		final StringWithTokens toksPost1 = new StringWithTokens(post1);
		final StringWithTokens toksPost2 = new StringWithTokens(post2);
		
		// Each main is tested against the other parsing's post, since the rule asks whether the
		// two digits moved between lines.
		boolean good1 = meetsConditions(main1, post2, toks1, toksPost2);
		boolean good2 = meetsConditions(main2, post1, toks2, toksPost1);
		
		if (good1 && !good2) {
			// With the final two-digit token removed, any digit left in the main voids the
			// preference and yields 0.
			toks1.removeLast();
			if (StringUtilities.hasNumeric(toks1.toString())) return 0;
			return -1;
		}
		
		if (good2 && !good1) {
			toks2.removeLast();
			if (StringUtilities.hasNumeric(toks2.toString())) return 0;
			return 1;
		}
		
		return 0;
	}

	private boolean
	meetsConditions(String main, String post,
			StringWithTokens toks,
			StringWithTokens otherLLToks) {
		// The main's last token must be exactly two digits, e.g. "12".
		final boolean hasGoodEndNumMain1 = toks.size() > 0
				&& toks.getLastToken().length() == 2 && StringUtils.isNumeric(toks.getLastToken());
		if (hasGoodEndNumMain1 && otherLLToks.size() > 1) {
			String ender = "\\Z";
			// After LE, LA or LES the match may sit at any word end, not just at the end of the
			// post.
			if (FRA_AddressUtils.isLeLaLes(otherLLToks.getFirstToken())) {
				ender="\\b";
			}
			// One character before the digits is captured, e.g. main "RUE A12" with post "LE A12
			// X" captures "A12", which the main ends with.
			final String patstr = "(." + toks.getLastToken() + ")" + ender;
			Pattern pat1=Pattern.compile(patstr, Pattern.CASE_INSENSITIVE);
			// The post can be null here only if the other post has tokens, so this depends on
			// StringWithTokens yielding no tokens for null.
			Matcher m = pat1.matcher(post);
			if (m.find()) {
				String srchstr = m.group(1);
				if (main.endsWith(srchstr)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Return TRUE if there is more than one token, the first token does not start
	 * with a digit, and the last token is exactly two digits.
	 * @param toks the main address tokens
	 * @return TRUE if the condition holds, false otherwise.
	 */
	private boolean
	mainMeetsCondition(StringWithTokens toks) {
		
		// Not called within this class.
		if (toks.size() > 1) {
			final String last = toks.getLastToken();
			final String first = toks.getFirstToken();
			boolean firstIsNumeric = Character.isDigit(first.charAt(0));
			if (!firstIsNumeric && last.length() == 2) {
				if (StringUtils.isNumeric(last)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Return TRUE if there is more than one token and either the last token is exactly
	 * two digits, or the last token is a longer number preceded by a two-digit token.
	 * @param toks the post address tokens
	 * @return TRUE if the condition holds, false otherwise.
	 */
	private boolean
	postMeetsCondition(StringWithTokens toks) {
		
		// Not called within this class.
		if (toks.size() > 1) {
			final String last = toks.getLastToken();
			final String nextToLast = toks.getToken(toks.size()-2);
			if (last.length() == 2 
					&& StringUtils.isNumeric(last)) {
				return true;
			}
			else if (last.length() > 2
					&& StringUtils.isNumeric(last)
					&& nextToLast.length() == 2
					&& StringUtils.isNumeric(nextToLast)) {
				return true;
			}
		}
		return false;
	}

}
