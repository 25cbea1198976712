/*
 * Parses an additional-fields definition into an uppercase field name to column value map through
 * static methods only, since the private constructor blocks instances.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Translates a string of the form {[fieldName1,columnValue1],[fieldName2,columnValue2],...}
 * into a Map containing the entries mapping each fieldName to a columnValue.
 * 
 * @noinstantiate
 */
public class AdditionalFieldsDefinitionTranslator {
	
	/**
	 * Validates the whole string: braces, one or more bracketed word pairs, spaces around words,
	 * and a space allowed before a separating comma but not after it.
	 */
	private static final Pattern DEFINITION_PATTERN = Pattern.compile("\\{ *\\[ *\\w+ *\\, *\\w+ *\\](?: *,\\[ *\\w+ *\\, *\\w+ *\\])* *\\}");
	/**
	 * Used with find to pick out each bracketed pair after the whole definition has been
	 * validated.
	 */
	private static final Pattern ENTRY_FIND_PATTERN = Pattern.compile("\\[ *\\w+ *\\, *\\w+ *\\]");
	/**
	 * Captures the two sides of a pair, spaces included; translate trims them.
	 */
	private static final Pattern ENTRY_PATTERN = Pattern.compile("\\[( *\\w+ *)\\,( *\\w+ *)\\]");

	private AdditionalFieldsDefinitionTranslator() {
		
	}

	public static Map<String, String> translate(String definition) throws IllegalArgumentException {
		// Null, empty or the literal NONE gives an empty map from Collections.emptyMap, which
		// cannot be modified.
		if (!StringUtilities.isEmpty(definition) && !"NONE".equals(definition)) {
			Matcher m = DEFINITION_PATTERN.matcher(definition);
			if (m.matches()) {
				Map<String, String> result = new HashMap<>();
				Matcher entryFindMatcher = ENTRY_FIND_PATTERN.matcher(definition);
				while (entryFindMatcher.find()) {
					Matcher entryMatcher = ENTRY_PATTERN.matcher(entryFindMatcher.group(0));
					if (entryMatcher.matches()) { 
						// Example: {[city,col3],[zip , col4]} gives CITY=col3 and ZIP=col4. Names
						// are uppercased before comparison, so [a,x],[A,y] counts as a duplicate
						// and throws.
						if (result.put(entryMatcher.group(1).toUpperCase().trim(), entryMatcher.group(2).trim()) != null) {
							throw new IllegalArgumentException(definition + " not a proper definition of additional fields, key: " + entryMatcher.group(1).toUpperCase() + " appears more than once");
						}
					} 
				}
				return result;
			} else {
				throw new IllegalArgumentException(definition + " not a proper definition of additional fields");
			}
		} else {
			return Collections.emptyMap();
		}
	}

}
