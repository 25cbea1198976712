package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.utils.TaggedToken;
import com.zalberio.mapmarker.utils.TaggedTokenList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

class FRA_RetaggedTokenMap {

	/**
	 * Map from token indexes to re-tagged tokens, ie, we have changed the
	 * original token tag from name tag to something more specific
	 * based on the token value. (e.g. "saint" changed from a WORD tag to a
	 * SAINT tag).
	 * May use the re-tags to improve interpretation of names in the address
	 *
	 */
	private HashMap<Integer, RetaggedToken> retaggedTokens = new HashMap<Integer, RetaggedToken>();
	
	/**
	 * These values are list indexes into tags and must stay in step with its order.
	 */
	private static final int TAGTYPE_NUMERIC = 0;
	private static final int TAGTYPE_ALPHANUM = 1;
	private static final int TAGTYPE_POSTCODE = 2;
	private static final int TAGTYPE_SINGLECHAR = 3;
	private static final int TAGTYPE_ARTICLE = 4;
	private static final int TAGTYPE_WORD = 5;
	private static final int TAGTYPE_AMPERSAND = 6;

	private static final List<String> tags;
	static {
		//the order of these tags is important, since it should match the order of the
		//enumerated TAGTYPE values above. Don't change one without the other!
		ArrayList<String> temp = new ArrayList<String>();
		temp.add("NUMERIC");//0
		temp.add("ALPHANUM");//1
		temp.add("POSTCODE");//2
		temp.add("SINGLECHAR");//3
		temp.add("ARTICLE");//4
		temp.add("WORD");//5
		temp.add("AMPERSAND");//6
		// indexOf on this list gives each token's type, so an unknown tag yields -1 and is never
		// retagged.
		tags = Collections.unmodifiableList(temp);
	}
	private static final List<String> saints;
	static {
		ArrayList<String> temp = new ArrayList<String>();
		temp.add("SAINT");
		temp.add("SAINTE");
		temp.add("ST");
		temp.add("STE");
		saints = Collections.unmodifiableList(temp);
	}

	public FRA_RetaggedTokenMap(TaggedTokenList tokens) {

		// The last token is left out, so the map covers indexes 0 to size-2; a list of one or zero
		// tokens gives an empty map.
		int limit = tokens.size() - 1;
		for(int i = 0; i < limit; i++) {
			RetaggedToken retagged = new RetaggedToken(tokens.get(i));
			retaggedTokens.put(i, retagged);
		}

	}

	/**
	 * Check to see if this token is a saint.
	 * @param idx The index of the token
	 * @return <code>true</code> if the token is a saint, <code>false</code> otherwise
	 */
	boolean isSaint(int idx) {
		// The bounds test relies on keys running contiguously from zero, which the constructor
		// guarantees.
		return idx >= 0 && idx < retaggedTokens.size() && retaggedTokens.get(idx).isSaint();
	}

	/**
	 * Scan between startIdx and endIdx for any token that is
	 * a saint. Return the index or -1.
	 * @param startIdx Start index
	 * @param endIdx End index
	 * @return The index of any token that is a saint, or -1 if not found.
	 */
	int findSaint(int startIdx, int endIdx) {
		// Both ends are inclusive; out-of-range indexes are tolerated since isSaint checks bounds.
		for(int i = startIdx; i <= endIdx; i++) {
			if(isSaint(i)) {
				return i;
			}
		}
		return -1;
	}

	//class to hold a re-tagged token
	private class RetaggedToken {
		String value;
		boolean bSaint;
		int type;//see tag indexes
		RetaggedToken(TaggedToken orig) {
			type = tags.indexOf(orig.getTag());//orig. token tag
			value = orig.getValue();
			retag();
		}
		void retag() {
			// Articles are uppercased too, but only words can be marked as saints, so "ST" tagged
			// as an article stays false.
			if(type == TAGTYPE_WORD || type == TAGTYPE_ARTICLE) {
				value = value.toUpperCase();
				bSaint = (type == TAGTYPE_WORD)&&saints.contains(value);
			}

		}
		boolean isSaint() {
			return bSaint;
		}
	}

}
