/*
 * Holds three sets of Japanese suffix words, for prefectures, municipalities and sub-cities, which
 * JPNParserTermsPropertiesLoader fills through the setters while init runs. Each is* check returns
 * false for null, and otherwise cleanses the word with the inherited cleanseWord and tests whether
 * it is in the matching set.
 */
package com.zalberio.mapmarker.JPN.parser;

import com.zalberio.mapmarker.cgge.parser.CGGEParserTerms;

import java.util.Set;

public class JPNParserTerms extends CGGEParserTerms {

	private Set<String> m_prefectureWord;
	
	private Set<String> m_muncapility;

	private Set<String> m_subcity;
	
	@Override
	public boolean init(String country, String language) {

		m_country = country;
		m_language = language;

		// The resource path is built from the country code, and the loader also gets the
		// configuration read for the same country and language.
		JPNParserTermsPropertiesLoader jpnLoader = new JPNParserTermsPropertiesLoader("/com/zalberio/mapmarker/" + country + "/config/" + country + "_ParserTerms");
		jpnLoader.init(getCountry(), getLanguage(), this, getConfiguration(m_country, m_language, "_ParserTerms", null, null));

		return true;
	}

	
	/**
	 * init must have run first, because the set stays unset until the loader calls
	 * setPrefectureWordList.
	 */
	public final boolean isPreferturedWord(String word) {

		if (word != null)  {
			if(m_prefectureWord.contains(cleanseWord(word))){
				return true;
			}
		}
		return false;
	}
	
	public final boolean isMuncapilityWord(String word) {
		if (word != null)  {
			if(m_muncapility.contains(cleanseWord(word))){
				return true;
			}
		}
		return false;
	}
	
	public final boolean isSubcityWord(String word) {
		if (word != null)  {
			if(m_subcity.contains(cleanseWord(word))){
				return true;
			}
		}
		return false;
	}
	
	public void setPrefectureWordList(Set<String> set){
		this.m_prefectureWord=set;

	}
	public void setMuncaplityWordList(Set<String> set){
		this.m_muncapility=set;

	}
	public void setSubCityWordList(Set<String> set){
		this.m_subcity=set;

	}
	}
