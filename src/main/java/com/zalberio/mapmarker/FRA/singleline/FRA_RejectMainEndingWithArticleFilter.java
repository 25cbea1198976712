package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.FRA_AddressUtils;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringWithTokens;

import org.apache.commons.lang3.StringUtils;

/**
 * Filter post match addresses if main ends with an article such as &quot;DE&quot;.
 *
 */
public class FRA_RejectMainEndingWithArticleFilter implements IAddressSplitFilter {

	public boolean accept(IAddressSplit split, IConstraints constraints) {
		String main = split.getAddress().getMainAddress();
		// Null or empty mains are accepted; uppercasing before tokenizing lets the article test
		// see "de" as "DE".
		if(StringUtils.isNotEmpty(main)) {
			main = main.toUpperCase();
			StringWithTokens tokens = new StringWithTokens(main);
			String lastTok = tokens.getLastToken();
			boolean isArticle = FRA_AddressUtils.isArticle(lastTok);
			//a main address made of the single token "D" or "L" is allowed
			boolean good1TokCase = isArticle && tokens.size() == 1 && (lastTok.equals("D") || lastTok.equals("L")) ;
			// Any article at the end rejects, except when the whole main is the one token "D" or
			// "L".
			if(isArticle && !good1TokCase) {
				return false;
			}
		}
		return true;
	}

}
