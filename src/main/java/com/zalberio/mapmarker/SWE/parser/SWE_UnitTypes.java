package com.zalberio.mapmarker.SWE.parser;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Special type contains set of all the known types used
 * to describe a subunit within a street. Used in matching Swedish
 * addresses. Class is immutable.
 */
public class SWE_UnitTypes {
	/**
	 * The file used for loading unit types
	 */
	private static final String UNIT_TYPES_FILE = "SWE_UnitTypes.properties";

	/**
	 * The set of unit types
	 */
	private static final Set<String> UNIT_TYPES;

	static {
		Properties properties = new Properties();
		try {
			/*
			 * Read in the unit types file
			 */
			properties.load(SWE_UnitTypes.class.getResourceAsStream(UNIT_TYPES_FILE));

			// Each unit type is stored twice, bare and with a trailing period, so "LGH" and "LGH."
			// both match.
			Set<String> unitTypes = new HashSet<String>();
			Enumeration e = properties.propertyNames();
			while (e.hasMoreElements()) {
				// Upper-cased here so isUnitType can compare by upper-casing its term.
				final String type = ((String) e.nextElement()).toUpperCase();
				unitTypes.add(type);
				
				//Interpret types followed by a period as if they were normal
				unitTypes.add(type + '.');
			}
			
			UNIT_TYPES = Collections.unmodifiableSet(unitTypes);
		} catch (Throwable ex) {
			// Any load failure, including a missing resource, stops class initialization; the
			// cause is not kept.
			throw new RuntimeException("Unable to load required files for SWE_Parser.");
		}

	}

	private SWE_UnitTypes() {}

	/**
	 * test to see if the string is a unit type.
	 * Case insensitive.
	 */
	public static boolean isUnitType(String term) {
		// Null and empty strings are never unit types.
		if(StringUtils.isEmpty(term)) {
			return false;
		}
		
		return UNIT_TYPES.contains(term.toUpperCase());
	}
}
