package com.zalberio.mapmarker.autosuggest.utils.radixtree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NodeMatchResultTest {

	@Test
	void aCopyKeepsTheMatchedKeyLength() {
		TreeTransition<String> trans = new TreeTransition<String>(null, new TreeNode<String>("MAIN".toCharArray(), "v"), 0);
		NodeMatchResult<String> partial = NodeMatchResult.getInstance(trans, 3, true);

		assertEquals(1, NodeMatchResult.getInstance(partial, false).unmatchedCharsLength());
	}
}
