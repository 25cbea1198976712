package com.zalberio.mapmarker.utils;

import java.util.Map;

public class UnitTestUtils
{
	/**
	 * @param target, test
	 * @return
	 *		true
	 *			if, target and test both null,
	 *			else, target and test have the same values and length, index independent
	 */
	public static boolean equivalentAdditionalFields(Map<String, String> target, Map<String, String> test)
	{
		// Two nulls are equal; exactly one null, or different sizes, is not.
		if(target == null && test == null)
			return true;
		else if(target == null || test == null || target.size() != test.size())
			return false;
		else
		{
			// build array of length of target, indexes of each are corresponding
			boolean[] bMatches = new boolean[target.size()];
			int i = 0;
			for(Map.Entry<String, String> targetEntry : target.entrySet()) {
				for(Map.Entry<String, String> testEntry : test.entrySet()) {
					if (targetEntry.getKey().equals(testEntry.getKey())) {
						// Values must not be null here or equals throws; the same key with another
						// value fails at once.
						if(targetEntry.getValue().equals(testEntry.getValue())) {
							bMatches[i] = true;
							break;
						} else
							return false;
					}
				}
				i++;
			}
			// check that all entries are true
			for(boolean b : bMatches) {
				// A false slot means the target key has no match in test.
				if (!b)
					return false;
			}
			return true;
		}
	}
}
