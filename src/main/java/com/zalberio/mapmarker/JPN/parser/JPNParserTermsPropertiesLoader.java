/*
 * Turns three configured entries, PREFECTURE_SUFFIXES, MUNICIPALITY_SUFFIXES and SUBCITY_SUFFIXES,
 * into suffix sets on a JPNParserTerms object instead of abbreviations. The inherited init fills
 * the word-to-abbreviation and abbreviation-to-word maps. Their lists are then copied into sets,
 * the three keys are dropped from the first map, and the reverse map is rebuilt without them and
 * handed back to the terms object.
 */
package com.zalberio.mapmarker.JPN.parser;

import com.zalberio.mapmarker.cgge.parser.CGGEParserTermsPropertiesLoader;
import com.zalberio.mapmarker.cgge.parser.ISettableCGGEParserTerms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class JPNParserTermsPropertiesLoader extends
		CGGEParserTermsPropertiesLoader {

	public JPNParserTermsPropertiesLoader(String propertyfileName) {
		super(propertyfileName);
	}

	@Override
	public boolean init(String country, String language,
			ISettableCGGEParserTerms myTermsObject, Properties properties) {
		
		// This call must come first, since it fills the two maps read below; myTermsObject must be
		// a JPNParserTerms or the casts fail.
		super.init(country, language, myTermsObject, properties);
		// load the new property words
		((JPNParserTerms)myTermsObject).setPrefectureWordList(populateJPNParserSuffixes(m_wordToAbbreviations.get("PREFECTURE_SUFFIXES")));
		((JPNParserTerms)myTermsObject).setMuncaplityWordList(populateJPNParserSuffixes(m_wordToAbbreviations.get("MUNICIPALITY_SUFFIXES")));
		((JPNParserTerms)myTermsObject).setSubCityWordList(populateJPNParserSuffixes(m_wordToAbbreviations.get("SUBCITY_SUFFIXES")));
		m_wordToAbbreviations.remove("PREFECTURE_SUFFIXES");
		m_wordToAbbreviations.remove("MUNICIPALITY_SUFFIXES");
		m_wordToAbbreviations.remove("SUBCITY_SUFFIXES");
		
		// now remove these words from the inverse abbreviations i.e abbr->words
		Map<String, List<String>> temp = new HashMap<String, List<String>>(50);
		// Lists are filtered into a fresh map, so an abbreviation mapped to [PREFECTURE_SUFFIXES,
		// X] keeps only [X], and one whose words were all keys gets no entry.
		for(Map.Entry<String, List<String>> entry: m_abbrToWords.entrySet()){
			
			for(String w: entry.getValue()){
				if(!removeFromAbbreviations(w)){
					List<String> prev = temp.get(entry.getKey());
					if(prev!=null){prev.add(w);}
					else{
						prev = new ArrayList<String>();
						prev.add(w);
						temp.put(entry.getKey(), prev);
					}
					
				}
			}

		}
		m_abbrToWords = temp;
		
		// 	set our new configuration
		myTermsObject.setAbbrToWords(m_abbrToWords);
		
		return true;
	}

	

	private boolean removeFromAbbreviations(String s) {
		if("PREFECTURE_SUFFIXES".equals(s) || "MUNICIPALITY_SUFFIXES".equals(s) || "SUBCITY_SUFFIXES".equals(s)){
			return true;
		}
		return false;
	}

	
	private Set<String> populateJPNParserSuffixes(List<String> value) {
		Set<String> tempset= new HashSet<String>();
		// A missing key yields an empty set, so the is* lookups still work.
		if(value!= null){
		for (String string : value) {
			tempset.add(string);
			}
		}
		return tempset;
	
	}
	
	
	}
