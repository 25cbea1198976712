/*
 * Chooses which address words take part in a street search. filterSearchWords keeps individual
 * words according to bit flags in streetSearchWordFilter and the includeNormalWords switch. It
 * then appends synthetic words built by the parser: the words on both sides of a "%" delimiter
 * joined together, and, when includeNumericSeq is set, a non-number word joined with the number
 * that follows it. Delimiters themselves never appear in the result.
 */
package com.zalberio.mapmarker.KOR.helper;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.List;

public class KOR_KR_StreetGeocodingHelper extends KORStreetGeocodingHelper {

    @Override
    protected AddressWord[] filterSearchWords(AddressWord[] addrWords, boolean includeNormalWords, boolean includeNumericSeq, boolean noMultipleStreetTypeFiltering, int streetSearchWordFilter) {
        AddressWord[] retAddressWords = null;
        // Null or empty input returns null; a single word is returned as a clone with no filtering
        // applied.
        int numAddressWords = addrWords == null ? 0 : addrWords.length;
        if (numAddressWords > 0) {
            if (numAddressWords == 1) {
                retAddressWords = AddressWordArray.clone(addrWords);
            } else {
                ICGGEParser parser = this.getHelperParser();
                ICGGESoundex soundex = this.getHelperSoundex();
                boolean containsTypeSeparator = false;
                List<AddressWord> filteredWordList = new ArrayList<>(numAddressWords);
                int numTypes = 0;
                // Thoroughfare-type words are counted only under this flag; otherwise numTypes
                // stays 0 and type words follow bit 512 alone.
                if (noMultipleStreetTypeFiltering) {
                    for (int i = 0; i < numAddressWords; ++i) {
                        AddressWord addrWord = addrWords[i];
                        if (CodedWord.isThoroughfareTypeWord(addrWord.getAttributes())) {
                            ++numTypes;
                        }
                    }
                }

                // Each set bit keeps a class of word: 512 type words, 256 common words, 1024
                // articles, 4 numbers, 8 numeric sequences. Two or more counted type words also
                // keep type words. Example: a filter of 12 (4 | 8) keeps numbers and digit-bearing
                // words, while type, article and common words are dropped.
                boolean filterStreetTypeWords = numTypes < 2 && (streetSearchWordFilter & 512) != 512;
                boolean filterCommon = (streetSearchWordFilter & 256) != 256;
                boolean filterArticle = (streetSearchWordFilter & 1024) != 1024;
                boolean filterNumeric = (streetSearchWordFilter & 4) != 4;
                boolean filterNumericSequence = (streetSearchWordFilter & 8) != 8;

                int searchWordNdx;
                AddressWord addrSearchWord;
                for (searchWordNdx = 0; searchWordNdx < numAddressWords; ++searchWordNdx) {
                    addrSearchWord = addrWords[searchWordNdx];
                    short type = addrSearchWord.getAttributes();
                    if (CodedWord.isDelimiter(type)) {
                        if ("%".equals(addrSearchWord.getWord())) {
                            containsTypeSeparator = true;
                        }
                    } else {
                        boolean filter = true;
                        // A normal word has none of the special attributes and no digit
                        // characters, and it survives only through includeNormalWords. Any other
                        // word survives if at least one of its attributes has its keep bit set.
                        boolean isNormalWord = !CodedWord.isNumber(type) && !CodedWord.isNumeric(type) && !CodedWord.isProbableRomanNumeral(type) && !CodedWord.isThoroughfareTypeWord(type) && !CodedWord.isArticleWord(type) && !CodedWord.isCommonWord(type) && !MMUtils.containsDigits(addrSearchWord.getWordChars());
                        if (isNormalWord) {
                            if (includeNormalWords) {
                                filter = false;
                            }
                        } else {
                            if (!filterNumeric && CodedWord.isNumber(type)) {
                                filter = false;
                            }

                            if (!filterNumericSequence && (CodedWord.isNumeric(type) || CodedWord.isProbableRomanNumeral(type) || MMUtils.containsDigits(addrSearchWord.getWordChars()))) {
                                filter = false;
                            }

                            if (!filterStreetTypeWords && CodedWord.isThoroughfareTypeWord(type)) {
                                filter = false;
                            }

                            if (!filterArticle && CodedWord.isArticleWord(type)) {
                                filter = false;
                            }

                            if (!filterCommon && CodedWord.isCommonWord(type)) {
                                filter = false;
                            }
                        }

                        if (!filter) {
                            filteredWordList.add(addrSearchWord);
                        }
                    }
                }

                // Join the words on either side of each "%" separator into one search word
                if (containsTypeSeparator) {
                    StringBuilder builder = new StringBuilder();

                    // Runs from the second to the next-to-last word so both neighbours exist.
                    // Example: words A, %, B add the new word "AB" after whatever the flag
                    // filtering above kept; A and B are not removed by this step.
                    for (searchWordNdx = 1; searchWordNdx < numAddressWords - 1; ++searchWordNdx) {
                        addrSearchWord = addrWords[searchWordNdx];
                        if (CodedWord.isDelimiter(addrSearchWord.getAttributes()) && "%".equals(addrSearchWord.getWord())) {
                            builder.append(addrWords[searchWordNdx - 1].getWord());
                            builder.append(addrWords[searchWordNdx + 1].getWord());
                            addrSearchWord = parser.convertToAddressWord(builder.toString(), soundex);
                            filteredWordList.add(addrSearchWord);
                            builder.delete(0, builder.length());
                        }
                    }
                }

                // Combine a number with the preceding non-number word
                if (includeNumericSeq) {
                    StringBuilder builder = new StringBuilder();

                    // Example: X, 12, Y, 5 adds "X12" and "Y5". After a pair is built, the word
                    // following the number is skipped. No pair is built when the preceding word is
                    // itself a number or a delimiter.
                    for (searchWordNdx = 1; searchWordNdx < numAddressWords; ++searchWordNdx) {
                        addrSearchWord = addrWords[searchWordNdx];
                        if (CodedWord.isNumber(addrSearchWord.getAttributes())) {
                            AddressWord prevrAddrSearchWord = addrWords[searchWordNdx - 1];
                            if (!CodedWord.isNumber(prevrAddrSearchWord.getAttributes()) && !CodedWord.isDelimiter(prevrAddrSearchWord.getAttributes())) {
                                builder.append(prevrAddrSearchWord.getWordChars());
                                builder.append(addrSearchWord.getWordChars());
                                addrSearchWord = parser.convertToAddressWord(builder.toString(), soundex);
                                filteredWordList.add(addrSearchWord);
                                builder.delete(0, builder.length());
                                ++searchWordNdx;
                            }
                        }
                    }
                }

                // A result with no kept or built words is returned as null rather than an empty
                // array.
                if (filteredWordList.size() > 0) {
                    retAddressWords = filteredWordList.toArray(new AddressWord[filteredWordList.size()]);
                }

            }
        }
        return retAddressWords;
    }
}
