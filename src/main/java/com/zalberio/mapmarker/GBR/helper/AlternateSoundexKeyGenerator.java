package com.zalberio.mapmarker.GBR.helper;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * helper class to support the creation of the alternate
 * soundexes used during the Alt Soundex key search for
 * alternate post districts.
 * 
 * 
 */
class AlternateSoundexKeyGenerator {
    private ICGGESoundex soundex;

    /**
     * instance of the soundex generation/matching
     * service
     * 
     * @param soundex
     */
    AlternateSoundexKeyGenerator(ICGGESoundex soundex) {
        this.soundex = soundex;
    }

    /**
     * gets a list of AddressWords representing alternate keys for this address
     * 
     * @param parsedAddr
     * @return
     */
    public List<AddressWord> getAlternatePostDistrictKeyWords(ParsedAddress parsedAddr) {
        // set up alt pd keyword list
        List<AddressWord> altPDKeyWords = new ArrayList<AddressWord>();

        // Each post district word is followed in the list by its soundex alternates and then its
        // 26 first-letter variants, so the list grows by at least 27 entries per word.
        for (AddressWord pdWord : getPDWords(parsedAddr)) {
            // then add input PD word
            altPDKeyWords.add(pdWord);
            // now create alternate soundexes
            makeAlternateWords(pdWord, 22, altPDKeyWords);
            // and alternate for first character changes in key
            makeAlternateForFirstCharacterDifference(pdWord, altPDKeyWords);
        }
        return altPDKeyWords;
    }

    private List<AddressWord> getPDWords(ParsedAddress parsedAddr) {
        FieldType pcType = FieldType.POST_CODE_FIELD_TYPE;
        AddressWord[] pcWords = parsedAddr.getField(pcType);
        if (pcWords != null) {
            // Only the first word of a parsed post code field is used as the district key.
            return Collections.singletonList(pcWords[0]);
        }
        // Without a parsed post code, the first word of each probable postcode is used instead; no
        // source at all gives an empty list.
        List<PostCode> pcProbables = parsedAddr.getProbablePostcodes();
        if (pcProbables != null) {
            List<AddressWord> addrWordList = new ArrayList<AddressWord>(pcProbables.size());
            for (PostCode pc : pcProbables) {
                addrWordList.add(pc.getWords()[0]);
            }
            return addrWordList;
        }
        return Collections.emptyList();
    }

    protected void makeAlternateWords(AddressWord addrWord, int altSoundexMask, List<AddressWord> altPDWordList) {
        // make alternates using soundex mappings
        int[] altsoundes = soundex.getAlternateSoundexes(addrWord.getWord(), altSoundexMask);
        // A null result from the soundex service adds no alternates.
        if (altsoundes != null) {
            for (int altsound : altsoundes) {
                altPDWordList.add(makeAlternateWordWithSoundex(addrWord, altsound));
            }
        }
    }

    /**
     * Assumes the word is non-empty, as setCharAt(0) throws on an empty word. The 26 variants
     * include the word's own first letter, so one entry may repeat the original soundex.
     */
    protected void makeAlternateForFirstCharacterDifference(AddressWord word, List<AddressWord> altPDWordList) {
        // make alternate assuming first character is wrong
        StringBuilder sb = new StringBuilder(word.getWord());
        for (char ch = 'A'; ch <= 'Z'; ch++) {
            sb.setCharAt(0, ch);
            int sound = soundex.getSoundex(sb.toString());
            altPDWordList.add(makeAlternateWordWithSoundex(word, sound));
        }

    }

    private AddressWord makeAlternateWordWithSoundex(AddressWord addrWord, int altSound) {
        // The coded word is copied before its soundex is changed, so the input word keeps its own
        // soundex.
        CodedWord altCodedWord = new CodedWord(addrWord.getCodedWord());
        altCodedWord.setSoundex(altSound);
        AddressWord altWord = new AddressWord(addrWord);
        // set the word
        altWord.setCodedWord(altCodedWord);
        return altWord;
    }

}
