/*
 * Compares the address word arrays of field values, checking a field's main value and then any
 * alternate values. There are two kinds of equality. wordsMatched requires equal coded words at
 * each position. areSameWords goes through isMatchingWord, which also accepts equal normalized
 * bytes, or a numeral string whose value equals the other word's normalized digits.
 * removeMatchingAlts edits a field value in place. The remaining helpers read the first word's
 * characters, or the text of a one-word value.
 */
package com.zalberio.mapmarker.JPN.utils;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JPNCandidateUtils {

	/**
	 * The main value is tried first; the alternates are searched through the array overload only
	 * when they are not null.
	 */
	public static boolean contains(InternalFieldValue fv, AddressWord[] words) {
		if (wordsMatched(fv.getFieldValue(), words)) {
			return true;
		}
		if (fv.getAlternateValues() != null) {
			return contains(fv.getAlternateValues(), words);
		}
		return false;
	}

	public static boolean contains(AddressWord[][] wordArray, AddressWord[] words) {
		if (wordArray != null && words != null) {
			for (AddressWord[] w : wordArray) {
				if (wordsMatched(w, words)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Arrays of different length never match, even when one is a prefix of the other. Both arrays
	 * and every word in them must be non-null.
	 */
	public static boolean wordsMatched(AddressWord[] w1, AddressWord[] w2) {
		if (w1.length == w2.length) {
			for (int i = 0; i < w1.length; i++) {
				if (!w1[i].getCodedWord().equals(w2[i].getCodedWord())) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public static void removeMatchingAlts(InternalFieldValue fv1, InternalFieldValue fv2) {
		removeMatchingAlts(fv1, fv2.getFieldValue());
		AddressWord[][] words = fv2.getAlternateValues();
		if (words != null) {
			for (AddressWord[] alts : words) {
				removeMatchingAlts(fv1, alts);
			}
		}
	}

	/**
	 * setAlternateValues is called only when at least one alternate was dropped. When none remain,
	 * the alternates become null rather than an empty array, so later null checks see no
	 * alternates.
	 */
	public static void removeMatchingAlts(InternalFieldValue fv, AddressWord[] words) {
		AddressWord[][] targets = fv.getAlternateValues();
		if (targets != null) {
			List<AddressWord[]> reduced = new ArrayList<AddressWord[]>(targets.length);
			for (AddressWord[] w : targets) {
				if (!wordsMatched(w, words)) {
					reduced.add(w);
				}
			}
			if (reduced.size() < targets.length) {
				if (reduced.size() > 0) {
					fv.setAlternateValues(reduced.toArray(new AddressWord[reduced.size()][]));
				} else {
					fv.setAlternateValues(null);
				}
			}
		}

	}

	public static boolean isMatchingWord(AddressWord a1, AddressWord a2) {
		if ((CodedWord.compareBytes(a1.getCodedWord(), a2.getCodedWord()) == 0)
				|| (CodedWord.compareNormalizedBytes(a1.getCodedWord(), a2.getCodedWord()) == 0)) {
			return true;
		} else if (CodedWord.isNumber(a1.getAttributes()) && !CodedWord.isNumber(a2.getAttributes())) {
			return numericMatch(a1, a2.getWord());
		} else if (!CodedWord.isNumber(a1.getAttributes()) && CodedWord.isNumber(a2.getAttributes())) {
			return numericMatch(a2, a1.getWord());
		}
		return false;
	}

	public static boolean numericMatch(AddressWord word, String probableNumeric) {
		// The isNumber check keeps toNumber from throwing. For example, "12" gives n = 12, which
		// matches only when the normalized chars are exactly '1', '2'.
		if (JapaneseNumerals.isNumber(probableNumeric)) {
			int n = JapaneseNumerals.toNumber(probableNumeric);
			return Arrays.equals(("" + n).toCharArray(), word.getNormalizedChars());
		}
		return false;
	}

	public static char[] getWordCharacters(InternalScoringAddress cand, FieldType type) {
		InternalFieldValue fv = cand.getField(type);
		if (fv != null) {
			return getWordCharacters(fv.getFieldValue());
		}
		return null;
	}

	/**
	 * Only the first word is used; the result is null for a null or empty array.
	 */
	public static char[] getWordCharacters(AddressWord[] words) {
		if (words != null && words.length > 0) {
			return words[0].getWordChars();
		}
		return null;
	}

	public static char[] getWordNormalizedCharacters(InternalScoringAddress cand, FieldType type) {
		InternalFieldValue fv = cand.getField(type);
		if (fv != null) {
			return getWordNormalizedCharacters(fv.getFieldValue());
		}
		return null;
	}

	public static char[] getWordNormalizedCharacters(AddressWord[] words) {
		if (words != null && words.length > 0) {
			return words[0].getNormalizedChars();
		}
		return null;
	}
	
	public static boolean areSameWords(AddressWord[] w1, AddressWord[] w2) {
        // A null array counts as zero words. Because c1 must be positive, two empty or null arrays
        // are never the same.
        int c1 = w1 == null ? 0 : w1.length;
        int c2 = w2 == null ? 0 : w2.length;

        if ((c1 == c2) && c1 > 0) {
            for (int wordndx = 0; wordndx < c1; wordndx++) {
                AddressWord word1 = w1[wordndx];
                AddressWord word2 = w2[wordndx];
                if (!isMatchingWord(word1, word2)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static boolean wordsMatchedWithFieldValue(AddressWord[] words, InternalFieldValue fv) {
        if (areSameWords(words, fv.getFieldValue())) {
            return true;
        }
        AddressWord[][] alts = null;
        if ((alts = fv.getAlternateValues()) != null) {
            for (AddressWord[] alt : alts) {
                if (areSameWords(words, alt)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean strMatchedWithFieldValue(String str, InternalFieldValue fv) {
        // toStringWord gives null unless the array holds exactly one word, so multi-word values
        // never match. str must be non-null because equals is called on it.
        if (str.equals(toStringWord(fv.getFieldValue()))) {
            return true;
        }
        if (fv.hasAlternates()) {
            for (AddressWord[] alt : fv.getAlternateValues()) {
                if (str.equals(toStringWord(alt))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String toStringWord(AddressWord[] words) {
        if (words != null && words.length == 1) {
            return words[0].getWord();
        } else {
            return null;
        }
    }
}
