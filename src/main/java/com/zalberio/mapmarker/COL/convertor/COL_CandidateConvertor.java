/*
 * Tightens street match flags when scored candidates are converted into output addresses.
 * copyMatchFlags records in m_nonNumericCombinedWordScoreUsed on the primary street score whether
 * the secondary street agrees. It also places the parsed and candidate directional markers in the
 * candidate's additional fields for the duration of the base call. handleStreetNameMatchFlags
 * reads both back to decide the street name, directional and thoroughfare flags. Words are
 * compared by joining all but the thoroughfare, directional and article words into one string, and
 * copyAddressFields also collapses double spaces in the formatted street.
 */
package com.zalberio.mapmarker.COL.convertor;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.convertor.CGGEFormatter;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.parser.ICGGEParserTerms;
import com.zalberio.mapmarker.cgge.utils.IntArray;

public class COL_CandidateConvertor extends CGGECandidateConvertor {

    public static final String PARSED_HAS_DIR = "PARSED_HAS_DIR";
    public static final String CAND_HAS_DIR = "CAND_HAS_DIR";

    /**
     * set secondary street match flag on the primary street score and pass the directional markers
     * to the base implementation.
     */
    @Override
    protected void copyMatchFlags(CandidateAddress candAddr, InternalScoringAddress scoringAddr, boolean isIntersection) {

        // The secondary street score is looked up through a field type built here, with code 30 at
        // street level.
        FieldType secondaryFieldType = new FieldType(30, FieldType.FieldLevel.LEVEL_STREET,
                "secondary_street");
        FieldScore secStreetScore = scoringAddr.getFieldScore(secondaryFieldType);
        FieldScore primaryStreetScore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
        boolean isClose = scoringAddr.isCloseMatch();

        if (primaryStreetScore != null) {
            boolean secondaryStreetMatched = true;
            // A non-close candidate fails when its secondary score is partial, above 0 and below
            // 1; a score of exactly 0 does not fail. A close candidate with a perfect secondary
            // score still fails when its joined input and candidate words differ, though
            // differences only in thoroughfare, directional or article words are ignored.
            if (!isClose && null != secStreetScore && secStreetScore.m_value != 0.0 && secStreetScore.m_value < 1.0) {
                secondaryStreetMatched = false;
            } else if (isClose && null != secStreetScore && secStreetScore.m_value == 1.0) {
                AddressWord[] secondaryinputWordArr = secStreetScore.m_inputWords;
                AddressWord[] secondaryCandidateWordArr = secStreetScore.m_candWords;
                if (!isEqualWord(secondaryinputWordArr, secondaryCandidateWordArr)) {
                    secondaryStreetMatched = false;
                }
            }
            // This flag carries the secondary street result, and handleStreetNameMatchFlags reads
            // it back as nPrecisionMatchFlag.
            primaryStreetScore.m_nonNumericCombinedWordScoreUsed = secondaryStreetMatched;
        }

        String dirParsed = (String) scoringAddr.getAdditionalInfo(PARSED_HAS_DIR);
        String dirCand = (String) scoringAddr.getAdditionalInfo(CAND_HAS_DIR);
        // Both values are cast to String, and later code uses only whether each is present and
        // whether the two are equal.
        if (dirParsed != null) {
            candAddr.getAdditionalFields().put(PARSED_HAS_DIR, dirParsed);
        }
        if (dirCand != null) {
            candAddr.getAdditionalFields().put(CAND_HAS_DIR, dirCand);
        }
        super.copyMatchFlags(candAddr, scoringAddr, isIntersection);
        // The markers are removed after the base call, so they exist in the additional fields only
        // while that call runs.
        candAddr.getAdditionalFields().remove(PARSED_HAS_DIR);
        candAddr.getAdditionalFields().remove(CAND_HAS_DIR);
    }

    @Override
    protected void handleStreetNameMatchFlags(FieldScore score, CandidateAddress candAddr, boolean isIntersection) {

        // Defaults to true; a null score sets no flags at all.
        boolean nPrecisionMatchFlag = true;

        if (score != null) {
            nPrecisionMatchFlag = score.m_nonNumericCombinedWordScoreUsed;
            AddressWord[] primaryInputWordArr = score.m_inputWords;
            AddressWord[] primaryCandidateWordArr = score.m_candWords;
            // if candidate isn't close and street name isn't equal, then set match flag to false
            if (!candAddr.isCloseMatch() && !isEqualWord(primaryInputWordArr, primaryCandidateWordArr)) {
                nPrecisionMatchFlag = false;
            }
        }

        if (score != null) {

            // A fully matched street outside an intersection always gets the directional and
            // thoroughfare flags, while the name and prefix/suffix flags also require
            // nPrecisionMatchFlag.
            if (score.m_matched && !isIntersection) {
                if (nPrecisionMatchFlag) {
                    candAddr.setStreetNameMatched();
                    candAddr.setStreetPrefixAndSuffixMatched();
                }
                candAddr.setPostDirectionalMatched();
                candAddr.setPreDirectionalMatched();
                candAddr.setThoroughfareTypeMatched();
            } else {
                AddressWord[] streetWords = score.m_candWords;
                int wordCount = (streetWords == null) ? 0 : streetWords.length;
                IntArray perfectMatches = score.m_perfectCandWords;
                ICGGEParserTerms parserTerms = getParser().getParserTerms();

                boolean streetNameMatched = true;
                boolean preDirectionalMatched = true;
                boolean postDirectionalMatched = true;
                boolean tftFound = false;
                boolean foundDir = false;
                // When no candidate word matched perfectly, none of the flags in this branch is
                // set.
                if (perfectMatches != null && perfectMatches.size() > 0) {
                    for (int i = 0; i < wordCount; i++) {
                        AddressWord word = streetWords[i];

                        if (CodedWord.isDelimiter(word.getAttributes())) {
                            continue;
                        }

                        boolean wordMatched = false;

                        wordMatched = perfectMatches.contains(i);

                        // The branches are tried in order. The post-thoroughfare check comes
                        // first, and a directional at index 0 counts as pre-directional even in a
                        // one-word street. Unmatched words with zero weight do not clear the
                        // street name flag.
                        if (word.m_wordType == FieldType.POST_THOROUGHFARE_FIELD_TYPE) {
                            // post thoroughfare type
                            if (wordMatched) {
                                candAddr.setThoroughfareTypeMatched();
                            }
                            tftFound = true;
                        } else if (i == 0 && parserTerms.isDirectionalWord(word.getWord())) {
                            // pre directional
                            if (!wordMatched) {
                                preDirectionalMatched = false;
                            }
                        } else if (i == (wordCount - 1) && parserTerms.isDirectionalWord(word.getWord())) {
                            // post directional
                            if (!wordMatched) {
                                postDirectionalMatched = false;
                            }
                        } else if (!wordMatched && word.m_weight > 0) {
                            streetNameMatched = false;
                        }
                    }

                    // if one parsed has directional and one doesn't
                    String parsedDir = candAddr.getAdditionalFieldForKey(PARSED_HAS_DIR);
                    String candDir = candAddr.getAdditionalFieldForKey(CAND_HAS_DIR);
                    // If exactly one of the two markers is present, the post-directional flag is
                    // forced false. If both are present and equal, it is restored to true even
                    // when the last word did not match.
                    if (((parsedDir != null && candDir == null) || (parsedDir == null && candDir != null)) && postDirectionalMatched) {
                        postDirectionalMatched = false;
                    } else if (!postDirectionalMatched && parsedDir != null && candDir != null && parsedDir.equals(candDir)) {
                        postDirectionalMatched = true;
                    }

                    if (streetNameMatched && !isIntersection && nPrecisionMatchFlag) {
                        candAddr.setStreetNameMatched();
                        candAddr.setStreetPrefixAndSuffixMatched();
                    }
                    if (preDirectionalMatched) {
                        candAddr.setPreDirectionalMatched();
                    }
                    if (postDirectionalMatched) {
                        candAddr.setPostDirectionalMatched();
                    }

                }
            }
        }
    }

    @Override
    protected void copyAddressFields(CandidateAddress candAddr, InternalScoringAddress scoringAddr,
            CGGEFormatter formatter, IDataManager dataManager, boolean intersection, IConstraints constraints)
            throws DataFetchException, CGGEInternalException {
        super.copyAddressFields(candAddr, scoringAddr, formatter, dataManager, intersection, constraints);
        String formattedStreet = candAddr.getFormattedStreetAddress();
        if (formattedStreet != null) {
            // String.replace makes one pass over non-overlapping pairs, so two spaces become one
            // and a run of three becomes two.
            candAddr.setFormattedStreetAddress(formattedStreet.replace("  ", " "));
        }
    }

    private boolean isEqualWord(AddressWord[] addressWord1, AddressWord[] addressWord2) {
        // Words are joined with no separator, so [SAN, JOSE] and [SANJOSE] compare equal.
        return combineAddressWord(addressWord1).equals(combineAddressWord(addressWord2));
    }

    /*
     * this will concatenate all words except thoroughfare, directional and article words, whose flags are handled separately
     */
    private String combineAddressWord(AddressWord[] addressWord) {
        StringBuilder addressWordString = new StringBuilder();
        for (int i = 0; i < addressWord.length; i++) {
            // Exclusion is decided by the word's attributes, not by its text.
            if (!CodedWord.isThoroughfareTypeWord(addressWord[i].getAttributes())
                    && !CodedWord.isDirectionalWord(addressWord[i].getAttributes())
                    && !CodedWord.isArticleWord(addressWord[i].getAttributes())) {
                addressWordString.append(addressWord[i].getWord());
            }
        }
        return addressWordString.toString();
    }

}
