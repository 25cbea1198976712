/*
 * Builds per-country word sets from two properties resources and scores address text against them.
 * The constructor derives both resource names from the country code and fills single-word and
 * multi-word sets for thoroughfare types, their alternate names, and common parser terms. Any
 * failure while loading or parsing is swallowed, so the sets affected stay empty. Scoring reads
 * only the single-word type and common-word sets.
 */
package com.zalberio.mapmarker.core.multicountry;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.utils.FileUtilities;

import java.util.HashSet;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

// TODO: need one of these per country in config.jar
public class DefaultCGGEGeocodeInputFilter implements IGeocodeInputFilter {
	
	HashSet<String> types = new HashSet<String>();
	HashSet<String> altTypes = new HashSet<String>();
	HashSet<String> multiWordTypes =  new HashSet<String>();
	HashSet<String> multiWordAltTypes =  new HashSet<String>();
	HashSet<String> commonWords = new HashSet<String>();
	HashSet<String> multiWordCommonWords = new HashSet<String>();
	
	
	
	/**
	 * @param countryCode - ISO3 country code like DEU or GBR
	 * 
	 */
	public DefaultCGGEGeocodeInputFilter(String countryCode) {
		
		// For country code "DEU" the base is "com.zalberio.mapmarker.DEU.config.DEU", and each
		// loader appends its own suffix.
		StringBuilder base = new StringBuilder("com.zalberio.mapmarker.");
		base.append(countryCode);
		base.append(".config.");
		base.append(countryCode);
		
		StringBuilder sb = new StringBuilder(base);
		sb.append("_ThoroughfareTypes.properties");
		try {
			// terms from CGGM config
			Properties properties = FileUtilities.loadProperties(sb.toString());
			for (Object obj : properties.keySet()) {
				String key = (String)obj;
				String value = properties.getProperty(key);
				// Drops everything up to and including the first underscore; with no underscore,
				// indexOf gives -1 and substring(0) keeps the whole key.
				int idx = key.indexOf('_');
				key = key.substring(idx+1);
				idx = key.indexOf('+');
				if (idx < 0) {
					types.add(key);
				} else {
					key = key.replace('+', ' ');
					multiWordTypes.add(key);
				}
				// do the alt names
				if (StringUtils.isEmpty(value))
					continue;
				StringTokenizer st = new StringTokenizer(value,",");
				while (st.hasMoreTokens()) {
					key = st.nextToken().trim();
					idx = key.indexOf(' ');
					if (idx < 0) {
						// An alternate name is dropped only if it already appears among the types
						// added so far, so the result depends on the order in which keys are
						// iterated.
						if (! types.contains(key))
							altTypes.add(key);
					}  else {
						if (! multiWordTypes.contains(key))
							multiWordAltTypes.add(key);
					}
				}
			}
		} catch (Throwable e) {
		}
		
		sb = new StringBuilder(base);
		sb.append("_ParserTerms.properties");
		try {
			// terms from CGGM config
			Properties properties = FileUtilities.loadProperties(sb.toString());
			for (Object obj : properties.keySet()) {
				String key = (String)obj;
				String value = properties.getProperty(key);
				int idx = key.indexOf('_');
			
				// A key without an underscore is itself a term; a key with one contributes only
				// the comma-separated terms in its value.
				if (idx < 0) {
					idx = key.indexOf('+');
					if (idx < 0) {
						commonWords.add(key);
					} else {
						multiWordCommonWords.add(key.replace('+', ' '));
					}
				} else {
					if (StringUtils.isEmpty(value))
						continue;
					StringTokenizer st = new StringTokenizer(value,",");
					while (st.hasMoreTokens()) {
						key = st.nextToken().trim();
						idx = key.indexOf(' ');
						if (idx < 0) {
							commonWords.add(key);
						}  else {
							multiWordCommonWords.add(key);
						}
					}
				}
				
			}
		} catch (Throwable e) {
		}
		
	}
	
	/**
	 * Scores the whitespace separated fields by the thoroughfare types and
	 * common parser terms of this country
	 */
	@Override
	public double scoreAddressForCountry(Address address, String concatenatedFields) {
		double score = 0.0;
		double commonCount = 0.0;
		StringTokenizer st = new StringTokenizer(concatenatedFields);
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			// positive to increase chance of selection
			if (types.contains(tok)) {
				score += .3;
			} else if (commonWords.contains(tok)) {
				commonCount += 1.0;
			}
			// At the seventh common word the scan stops: for example, two types then seven common
			// words return 0.6 + 0.7 = 1.3.
			if (commonCount > 6.0)
				return score + 0.7;
		}
		// One type and three common words give 0.3 + 0.3 = 0.6.
		score += commonCount * .1;
		return score;
	}

}
