/*
 * Describes the write side of parser terms: ICGGEParserTermsLoader.init receives an implementation
 * of this interface together with Properties for a country and language, so a loader can fill in
 * delimiters, word sets, lookup maps and weights through these setters.
 */
package com.zalberio.mapmarker.cgge.parser;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>Title:           ISettableCGGEParserTerms.java</p>
 * <p>Description:	   Parser terms that can be configured.
 * </p>
 **/
public interface ISettableCGGEParserTerms {
    void setDelimiters(String delimiters);
    
    void setNumericWordMap(Map<String, Integer> hashMap);

    /**
     * Abbreviation lookups come as two maps, one from a word to its abbreviations and one from an
     * abbreviation to its words, and each key can map to several entries.
     */
    void setWordToAbbreviations(Map<String, List<String>> wordToAbbr);

    void setAbbrToWords(Map<String, List<String>> abbrToWord);

    void setUnitWordList(List<String> unitWordList);

    void setUnitPrefixWords(List<String> unitPrefixWords);

    void setExtendedCharMap(Map<String, String> extendedCharMap);
   
    void setCommonWords(Set<String> commonWords);

    void setBuildingIdentifier(Set<String> buildingIndetifier);

    void setFirmIdentifier(Set<String> firmIdentifier);

    void setDirectionalWords(Set<String> directionalWords);

    void setCountryCodes(Set<String> countryCodes);

    void setArticles(Set<String> articles); 
    
    void setThoroughfareTypeWeight(byte weight);

    void setBuildingIdentifierWeight(byte weight);

    void setCommonWordWeight(byte weight);

    void setFirmIdentifierWeight(byte weight);

    void setBuildingWeight(byte weight);

    void setFirmWeight(byte weight);

    void setArticleWeight(byte weight);
}
