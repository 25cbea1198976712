package com.zalberio.mapmarker.GBR.parser;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.CGGEScorer;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.CGGESoundex;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.IntArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

// Loads the county names from counties.properties and finds and removes
// county words within parsed address words.
@Deprecated
public final class CountyHandler {
	/**
	 * Shorter copies are done by hand loop, longer ones by System.arraycopy.
	 */
	private static int CALL_NATIVE_COPY_LIMIT = 8;
	private Object[] m_countyArray = null;
	private boolean m_loaded = false;

	public boolean load() throws IOException {
		ICGGESoundex soundex = new CGGESoundex();
		soundex.init("GBR", null);
		ICGGEScorer scorer = new CGGEScorer();
		scorer.init("GBR", null);
		
		CGGEParser1 parser = new CGGEParser1() {
			protected ICGGESoundex getSoundex() {
				return soundex;
			}
			protected ICGGEScorer getScorer() {
				return scorer;
			}
		};
		parser.init("GBR", null);
		
		ArrayList<AddressWord[]> countyList = new ArrayList<AddressWord[]>(100); 
		BufferedReader reader = 
			new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream("/com/zalberio/mapmarker/GBR/parser/counties.properties")));
		String line;
		AddressWord[] weightedWords;
		while ((line = reader.readLine()) != null){
			// A line that splits to null is skipped, so blank lines in the resource add no county.
			weightedWords = parser.splitIntoWeightedWords(line, FieldType.ADDRESS_NUMBER_FIELD_TYPE);
			if (weightedWords != null) {
				countyList.add(weightedWords);
			} 
		}
		m_countyArray = countyList.toArray();
		// Sorting by the first word's soundex lets binarySearch find candidates, and longer
		// counties come first within each soundex so they are scored before their shorter
		// prefixes.
		Arrays.sort(m_countyArray, new CountyListComparator());
		reader.close();
		m_loaded = true;
		return true;
	}
	
	public boolean isLoaded() {
		return m_loaded;
	}
	
    /**
     * 
     * @return AddressWord[] the county entry from the counties.properties file which best matches the parsed word array.
     * @param words AddressWord[]
     * @param scorer ICGGEScorer
     * @param minQuality double
     * @param countyWordNdxs IntArray
     * 	
     * 	No attempt to sort or parse is made, except which contained words matched
     * Returns null if no match reaches the min threshold. Also adds the ndx's of the matched input words
     */
    public AddressWord[] getCountyWords(AddressWord[] words, ICGGEScorer scorer, double minQuality, IntArray countyWordNdxs) {
    	// Return null if nothing to return
    	if (words == null || m_countyArray == null) {
    		return null;
    	}   		
    	// Scoring uses a copy of the words, so the caller's array is not touched by the scorer.
    	AddressWord inputWords[] = AddressWordArray.clone(words);
    	int inputWordsSize = inputWords.length;

    	// Holds the index of the input words matched by the best county
    	IntArray wordsMatched = null;

    	AddressWord countyWordsToRet[] = null;

    	double highScore = 0;
    	//
    	// For every input word, we score the input against each county whose first word
    	// has the same soundex, starting with the longest county.
    	for (int i = 0; i < inputWordsSize; i++) {
    		AddressWord inputWord = inputWords[i];
    		// Only counties whose first word shares this word's soundex are tried; the match may
    		// still cover other input words.
    		int ndx = binarySearch(inputWords[i]);
    		
    		if (ndx > -1) {
    			// we matched the first word - so go for the rest.
    			
    			for (; ndx < m_countyArray.length; ndx ++) {
    				AddressWord[] countyWords = (AddressWord[])m_countyArray[ndx];
    				if (countyWords[0].getSoundex() != inputWord.getSoundex())
    					// no more matches for this word, on to the next
    					break;
    			
					FieldScore score = new FieldScore();
					scorer.scoreAddressWords(inputWords, countyWords, FieldType.UNKNOWN_FIELD_TYPE, score);
				
    				// Strictly greater, so among equal scores the first county, the longest one,
    				// is kept.
    				if ((score.m_value > minQuality) && (score.m_value > highScore)) {
    					highScore = score.m_value;
    					wordsMatched = score.m_matchedInputWords;
    					countyWordsToRet = countyWords;
    					// A score of 1.0 is a full match, so both loops stop early.
    					if (highScore == 1.0) {
    						break;
    					}
    				}
    			}
    		} 
    		if (highScore == 1.0) {
    			break;
    		}
    	}
    	    				
    	// With no match highScore stays 0, which passes this check when minQuality is 0 or below;
    	// countyWordsToRet is then null, so null is still returned, and countyWordNdxs gets a null
    	// added.
    	if (highScore >= minQuality) {
    		if (countyWordNdxs != null) {
    			countyWordNdxs.add(wordsMatched);
    		}
    		return countyWordsToRet;
    	}
    	return null ;

     }
    
    public AddressWord[] removeCountyWords(AddressWord[] words, IntArray countyWordNdxs) {
    	return removeItemsFromArray(words, countyWordNdxs);
    }
    
    private AddressWord[] removeItemsFromArray(AddressWord[] words, IntArray ndxsToRemove) {
    	if ((words == null) || (words.length <= 0)) 
           	return null;
        // No error - empty array means no items selected to remove.
    	    if (ndxsToRemove == null || ndxsToRemove.isEmpty())
    	    	return words;

    	    int added = 0;
    	    AddressWord[] wordsToReturn = new AddressWord[words.length];
    	    for (int i = 0; i < words.length; i++) {
    	    	if (!ndxsToRemove.contains(i)){
    	    		wordsToReturn[added++] = words[i];
    	    	}
    	    }
    	    // Null rather than an empty array when every word was removed, the same as for null or
    	    // empty input.
    	    if (added == 0) {
    	    	return null;
    	    }
    	    if (added < words.length) {
    	    	AddressWord[] newWordsToReturn = new AddressWord[added];
    	    	arraycopy(wordsToReturn, 0, newWordsToReturn, 0, added);
    	    	wordsToReturn = newWordsToReturn;
    	    }
    	    return wordsToReturn; 
    }
    
    private void arraycopy(AddressWord[] src, int srcPos, AddressWord[] dest, int destPos, int length) {
		// Same-array copies always go to System.arraycopy, which handles overlapping regions.
		if (length < CALL_NATIVE_COPY_LIMIT && src != dest ) {
    		for (int i=0; i<length; i++) {
    			dest[destPos+i] = src[srcPos+i];
    		}
    	} else {
    		System.arraycopy(src, srcPos, dest, destPos, length);
    	}
    }
    
    private int binarySearch(AddressWord codedWord) {
        int low = 0;
        int high = m_countyArray.length - 1;
        int middle;
        int sndxCurrent;
        int sndxForSearch = codedWord.getSoundex();
        while (low <= high) {
            // Shifting the sum is fine here, since the county list is far too short for the sum to
            // overflow.
            middle = (low + high) >> 1;
            sndxCurrent = ((AddressWord[])m_countyArray[middle])[0].getSoundex();
            if (sndxCurrent > sndxForSearch) {
                high = middle - 1;
            } else if (sndxCurrent < sndxForSearch) {
                low = middle + 1;
            } else {
                // we need to return the lowest index that matches here, so check for other first strings. 
                if (middle > 0) {
                	middle--;
                	while (middle >= 0) {
                        sndxCurrent = ((AddressWord[])m_countyArray[middle])[0].getSoundex();
                        if  (sndxCurrent != sndxForSearch) {
                        	break;
                        }
                        middle --;
                	}
                	middle ++;
                }
                return middle;
            }
        }
        return -1; // ndxNotFound
    }
    
    class CountyListComparator implements Comparator {

		public int compare(Object o1, Object o2) {
			AddressWord[] w1 = (AddressWord[])o1,
			w2 = (AddressWord[])o2;
			// Soundex values are subtracted directly; very large opposite-sign values could
			// overflow the int difference.
			int diff = w1[0].getSoundex() - w2[0].getSoundex();
			if (diff == 0){
				//Make it so the longer strings float up to the top;
				return w2.length - w1.length;
			}
			
	        return diff;
		}
    }

}
