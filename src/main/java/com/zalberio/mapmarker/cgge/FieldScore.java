package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.IntArray;

import java.util.Comparator;

/**
 * Scores how well one field's input words match a candidate's words; the comparator orders by
 * match flag, then value, then word-level tie-breakers.
 */
public class FieldScore implements Comparator<FieldScore>,Comparable<FieldScore>
{
	public FieldScore() {}

	public void copy(FieldScore fs)	{
		// Shallow copy: the word arrays and index lists are shared with the source, so changing
		// one changes the other.
		m_inputWords = fs.m_inputWords;
		m_candWords = fs.m_candWords;
		m_matchedInputWords = fs.m_matchedInputWords;
		m_matchedCandWords = fs.m_matchedCandWords;
		m_value = fs.m_value;
		m_perfectCandWords = fs.m_perfectCandWords;
		m_perfectInputWords = fs.m_perfectInputWords;
		m_matched = fs.m_matched;
		m_candidateFieldPresent = fs.m_candidateFieldPresent;
		m_inputFieldPresent = fs.m_inputFieldPresent;
		m_fieldWeight = fs.m_fieldWeight;
		m_matchedAltIndex = fs.m_matchedAltIndex;
		m_altMatchedCount = fs.m_altMatchedCount;
		m_nonNumericCombinedWordScoreUsed = fs.m_nonNumericCombinedWordScoreUsed;
	}

	public int compare(FieldScore fs1, FieldScore fs2)	{
		int c = 0;
		// A matched score always ranks above an unmatched one, whatever the values.
		if (fs1.m_matched == fs2.m_matched)	{
			if (fs1.m_value > fs2.m_value)	{
				return +1;
			} else if (fs1.m_value < fs2.m_value)	{
				return -1;
			} else	{
				// check for perfect candidate word matches
				int p1 = fs1.m_perfectCandWords == null ? 0 : fs1.m_perfectCandWords.size();
				int p2 = fs2.m_perfectCandWords == null ? 0 : fs2.m_perfectCandWords.size();
				c = p1 - p2;
				if (c == 0)	{
					// next check for matched candidate words - want none missing
					int m1 = fs1.m_matchedCandWords == null ? 0 : fs1.m_matchedCandWords.size();
					int m2 = fs2.m_matchedCandWords == null ? 0 : fs2.m_matchedCandWords.size();
					c = m1 - m2;
					if (c == 0)	{
						// lastly check for perfect match of input words to candidate word matches
						// compute # words unmatched in middle of matched set (before the last matched word)
						if (fs1.m_matchedInputWords == null || fs2.m_matchedInputWords == null ||
							fs1.m_matchedInputWords.size() <= 0 || fs2.m_matchedInputWords.size() <= 0)	{
							return c;
						}
						// Gaps inside the matched span: indices 1, 2 and 5 give (5 - 1 + 1) - 3 =
						// 2 gaps; fewer gaps ranks higher.
						int d1 = (fs1.m_matchedInputWords.max() - fs1.m_matchedInputWords.min() + 1) - fs1.m_matchedInputWords.size();
						int d2 = (fs2.m_matchedInputWords.max() - fs2.m_matchedInputWords.min() + 1) -	fs2.m_matchedInputWords.size();
						c = d2 - d1; // want least number of gaps in middle of matched words
					}
				}
			}
		} else if (fs1.m_matched) {
			c = +1;
		} else if (fs2.m_matched) {
			c = -1;
		}
		return(c);
	}
	public String toString()	{
		StringBuilder sb = new StringBuilder();
		sb.append("value=");
		sb.append(m_value);
		return(sb.toString());
	}
	public boolean inputWordsMatchedInOrder()	{
		if(m_matchedInputWords == null)
			return false;
		int size = m_matchedInputWords.size();
		if(size <= 0)
			return false;
		// Starting at the first matched index lets the loop's first pass count as a duplicate, so
		// it is skipped without a check.
		int lastMatched = m_matchedInputWords.get(0);	// initialize to 1st matched index
		for(int ndx = 0; ndx < size;ndx++)	{
			int curMatched = m_matchedInputWords.get(ndx);
			// Indices at or before the last one are accepted, so out-of-order matches do not fail
			// this check.
			if(curMatched <= lastMatched)	{	// no intervening words to check
				lastMatched = curMatched;
				continue;
			}
			if(lastMatched + 1 == curMatched)	{	// if not 1st word and no intervening words
				lastMatched = curMatched;
				continue;
			}
			for(int i=lastMatched+1;i<curMatched;i++)	{	// intervening unmatched words are allowed only without a soundex
				if(m_inputWords[i].getSoundex() != 0)	{
					return false;
				}
			}
			lastMatched = curMatched;
		}
		return true;
	}
	public boolean candWordsMatchedInOrder()	{
		if(m_matchedCandWords == null)
			return false;
		int size = m_matchedCandWords.size();
		if(size <= 0)
			return false;
		// Starting at -1 means unmatched words before the first match must also have zero weight.
		int lastMatched = -1;
		int curMatched;
		for(int ndx = 0; ndx<size;)	{
			curMatched = m_matchedCandWords.get(ndx++);
			if(curMatched <= lastMatched)	{	// no intervening words to check
				lastMatched = curMatched;
				continue;
			}
			if(lastMatched + 1 == curMatched)	{	// if not 1st word and no intervening words
				lastMatched = curMatched;
				continue;
			}
			for(int i=lastMatched+1;i<curMatched;i++)	{	// intervening unmatched words are allowed only with zero weight
				if(m_candWords[i].m_weight != 0)	{
					return false;
				}
			}
			lastMatched = curMatched;
		}
		return true;
	}
	public boolean isPerfectCandWordMatch(int i)	{
		return(m_perfectCandWords == null ? false : m_perfectCandWords.contains(i));
	}
	public double m_value = 0.0F;
	public boolean m_matched; // has this word set matched?
	public int m_altMatchedCount = 0; // sum of match weights associated with alt words for this field
	public boolean m_candidateFieldPresent;
	public boolean m_inputFieldPresent;
	public AddressWord m_candWords[]; // candidate address word set
	public AddressWord m_inputWords[]; // input address word set
	public IntArray m_matchedCandWords; // index into m_candWords, AddressWord array
	public IntArray m_matchedInputWords; // index into m_inputWords, AddressWord array
	public IntArray m_perfectCandWords; // matched candidate words that match perfectly (within typos)
	public IntArray m_perfectInputWords; // matched input words that match perfectly (within typos)
	public double m_fieldWeight;
	public int m_matchedAltIndex = -1; // set to alt candidate matched if alt is used

        public boolean m_nonNumericCombinedWordScoreUsed;

	private static boolean matchedInOrder(IntArray ia)	{
		return(ia.max() - ia.min() + 1 == ia.size());
	}
	public boolean inputWordsMatchedInOrderforComparison()	{
		int lastMatch = -1;
		IntArray ia = m_matchedInputWords;
		int size = (ia == null ? 0 : ia.size());
		if(size <= 0)	{
			return false;
		}
		// check if matched words in order ignoring unmatched words that have no soundex
		lastMatch = ia.get(0);	// initialize lastmatch to 1st matched index
		for(int ndx=1; ndx < size;ndx++)	{
			int match = ia.get(ndx);
			if(match < lastMatch)	{
				return false;
			}
			// Once lastMatch + 1 runs past the input words, later matches are accepted without
			// checking skipped words.
			if(lastMatch +1 == match || lastMatch + 1 >= m_inputWords.length)	{
				lastMatch = match;
				continue;
			}
			// no match at lastmatch + 1
			// check if word at lastMatch + 1 has a soundex
			if(m_inputWords[lastMatch + 1].getSoundex() != 0)	{
				return false;
			}
			// Steps lastMatch over one soundex-free word and retries the same match, so each
			// skipped word is checked in turn.
			lastMatch++;
			ndx--;
		}
		return true;
	}
	public int matchedCandidateWordCount() {
		return( IntArray.size(m_matchedCandWords));
	}
	public int candidateWordCount() {
		return( AddressWordArray.size(m_candWords));
	}
	public AddressWord[] getCandidateWords() {
		return(m_candWords == null ? AddressWordArray.EMPTY_ARRAY : m_candWords);
	}
	public AddressWord[] getInputWords() {
		return(m_inputWords == null ? AddressWordArray.EMPTY_ARRAY : m_inputWords);
	}
	public int perfectCandidateWordCount() {
		return( IntArray.size(m_perfectCandWords));
	}
	public int perfectInputWordCount() {
		return( IntArray.size(m_perfectInputWords));
	}
	public boolean isPerfectInputWordMatch(int i)	{
		return(m_perfectInputWords == null ? false : m_perfectInputWords.contains(i));
	}

	public int compareTo(FieldScore fs) {
		return compare(this, fs);
	}

	/**
	 * The candidate and input words, weights and alt fields are left as they are; only match
	 * results are cleared.
	 */
	public void resetFieldMatch()	{
		m_value = 0.0D;
		m_perfectCandWords = null;
		m_perfectInputWords = null;
		m_matchedCandWords = null;
		m_matchedInputWords = null;
		m_matched = false;
	}

}
