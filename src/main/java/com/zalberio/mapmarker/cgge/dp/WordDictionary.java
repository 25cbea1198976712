package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.WordAlternate;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Data storage for dictionary words
 *
 */
public class WordDictionary
{
    /**
     * 17 bits for the group index and 14 for the offset; a dictionary larger than either limit
     * switches to 32+32 bit word codes.
     */
    private static final int MAX_GROUPS = (int)Math.pow(2,17) - 1;
    private static final int MAX_GROUP_WORDS = (int)Math.pow(2,14) - 1;
    /**
     * The shift is 15 while offsets use 14 bits, leaving a zero bit between index and offset in
     * small-dictionary codes.
     */
    private static final int OFFSET_SHIFT = 15;
    private CodedWordGroupItem[] m_dictionaryItems = null;
    private boolean       m_bLoaded = false;
    private HashItem[] m_hashRanges;
    private int m_soundexGroupCount;
    private int m_largestGroupWordCount;
    private ICGGESoundex m_soundex;
    private ICGGEParser m_parser;
    private final static String DATA_NOT_INIT_MSG = "Word Dictionary is not initialised";
    private final static char WORD_SEPERATOR = '|';
    private boolean m_isBigDictionary;

    protected boolean loadDictionary(InputStream stream, ICGGEParser parser, ICGGESoundex soundex) throws IOException {
        if(stream == null)
            throw new NullPointerException("parameter stream is null");
        if(parser == null)
            throw new NullPointerException("parameter parser is null");
        if(soundex == null)
            throw new NullPointerException("parameter soundex is null");
        m_parser = parser;
        m_soundex = soundex;

        InputStreamReader in = new InputStreamReader(stream, "UTF-8");
        BufferedReader r = new BufferedReader(in);
        //reset in case we are called a second time (load dictionary being called again)
        m_bLoaded = false;
        m_soundexGroupCount = 0;
        m_largestGroupWordCount = 0;
        List<CodedWordGroupItem> tempList = new ArrayList<CodedWordGroupItem>(5000);
        String line = null;
        int n = 0;
        while((line = r.readLine()) != null)
        {
            n++;
            //dictionary entries are stored as a group of words seperated by the WORD_SEPERATOR
            String[] words = MMUtils.splitString(line, WORD_SEPERATOR);
            if(words != null && words.length > 0) {
                // The group soundex comes from the first word alone. Lines must arrive in
                // ascending soundex order, as writeWordDictionary enforces, or the range table and
                // binary search in indexOf fail.
                int sndx = soundex.getSoundex(words[0]);

                CodedWordGroupItem wordItem = new CodedWordGroupItem(sndx, words);
                tempList.add(wordItem);
                m_soundexGroupCount++;
                if(words.length > m_largestGroupWordCount)
                    m_largestGroupWordCount = words.length;
            }
        }
        r.close();
        int size = tempList.size();
        if(size > 0)
        {
            m_dictionaryItems = new CodedWordGroupItem[size];
            tempList.toArray(m_dictionaryItems);

            // Up to 20 range markers are built; e.g. 10000 groups gives a step of 500 and markers
            // at 500, 1000 ... 9500. Steps are at least 100, so small files get few or no markers.
            m_hashRanges = new HashItem[21];
            int averageSize = size / 20;
            int j = 0;
            if(averageSize < 100)
                averageSize = 100;
            for(int i = averageSize; i < size; i+=averageSize,    j++)
            {
                HashItem hashItem = new HashItem();
                hashItem.soundex = m_dictionaryItems[i].m_soundex;
                hashItem.endNdx = i;
                m_hashRanges[j] = hashItem;
            }
            // The array is trimmed to the markers filled, so indexOf never reads a null slot; with
            // under 100 groups it is empty and the search covers the whole array.
            if(j < m_hashRanges.length) {
                HashItem[] temp = new HashItem[j];
                System.arraycopy(m_hashRanges, 0, temp, 0, j);
                m_hashRanges = temp;
            }
        }

        // Must be set before any word code is built, since createCode and getNdxAndOffsetFromCode
        // pick their layout from this flag.
        m_isBigDictionary = m_soundexGroupCount > MAX_GROUPS || m_largestGroupWordCount > MAX_GROUP_WORDS;

        m_bLoaded = true;
        return m_bLoaded;
    }

    public boolean loadDictionary(String fileName, CGGEHandler handler) throws Exception{
        InputStream stream = new FileInputStream(fileName);
        boolean loaded = loadDictionary(stream, handler.getParser(), handler.getSoundex());
        stream.close();
        return loaded;
    }
    
    public final char[] getWordChars(int soundex, int offset)
    	throws DataNotInitialisedException {
    	int ndx = indexOf(soundex);
        if(ndx > -1) {
        	CodedWordGroupItem wordGroup = m_dictionaryItems[ndx];
        	if (wordGroup.m_groupWords.length > offset) {
        		return wordGroup.m_groupWords[offset].getChars();
        	}
        }
        return null;
    }

    private final ICGGEParser getParser() {
        return m_parser;
    }

    /**
     * Get the soundex interface set when the dictionary was loaded
     * @return
     */
    public final ICGGESoundex getSoundex() {
        return m_soundex;
    }

    private final int indexOf(int soundex) throws DataNotInitialisedException {
        if(!m_bLoaded)
            throw new DataNotInitialisedException(DATA_NOT_INIT_MSG);
        int startNdx = 0;
        int endNdx = 0;
        if(m_dictionaryItems != null && m_dictionaryItems.length > 0) {

            //first use the hash table to get a range
            int hashRangeCount = m_hashRanges.length;
            for(int i = 0; i < hashRangeCount; i++) {
                HashItem hashItem = m_hashRanges[i];
                int soundexRange = hashItem.soundex;
                //bigger or equal match - the range starts at the last index item passed in the loop
                if(soundexRange >= soundex) {
                    endNdx = hashItem.endNdx;
                    break;
                }
                else
                    startNdx = hashItem.endNdx;
            }
            // No marker reached the soundex, so the search runs from startNdx to the last group.
            if(endNdx == 0)
                endNdx = m_dictionaryItems.length -1;

            int low = startNdx;
            int high = endNdx;
            while(low <= high) {
                // The shift halves the sum; low + high stays far below int overflow at these array
                // sizes.
                int mid = (low + high) >> 1;

                int current = m_dictionaryItems[mid].m_soundex - soundex;

                if(current < 0) {
                    low = mid + 1;
                }
                else if(current > 0) {
                    high = mid - 1;
                } else {
                    return mid;
                }
            } //end while
            return -1;
        }

        return -1;
    }

    private int getSoundexPos(String word) throws DataNotInitialisedException
    {
        if(!m_bLoaded)
            throw new DataNotInitialisedException(DATA_NOT_INIT_MSG);
        return getSoundexPos(getSoundex().getSoundex(word));
    }

    protected int getSoundexPos(int soundex) throws DataNotInitialisedException
    {
        return indexOf(soundex);
    }

    protected List<AddressWord> getMatchingWords(Iterator<CodedWord> codedWordIt, AddressWord searchWord, 
    		ICGGEScorer scorer, double minQuality) {
    	List<AddressWord> matchedWords = null;
		while (codedWordIt.hasNext()) {
			CodedWord codedWord = codedWordIt.next();
			double score = 0;
			AddressWord addrWord = new AddressWord(codedWord);

			// Below 1 every word is fully scored; at 1 or above only an exact match counts, with
			// score 1.
			if (minQuality < 1) {
				score = scorer.scoreAddressWords(searchWord, addrWord);
			} else {
				//faster simple equality check
				if (scorer.doWordsMatch(searchWord, addrWord)) {
					score = 1;
				}
			}

			if (score >= minQuality) {
				addrWord.m_quality = score;
				if (matchedWords == null) {
					matchedWords = new ArrayList<AddressWord>(5);
				}
				matchedWords.add(addrWord);
			}
		}
		
		// Null, not an empty list, when nothing reaches minQuality; callers must check.
		return matchedWords;
    	
    }
    
    
    /**
     * Get a list of matching words to the searchword key based on alternate data
     * @param searchWord
     * @param scorer
     * @param minQuality
     * @return
     * @throws DataNotInitialisedException
     */
    public List<AddressWord> getMatchingWords(AddressWord searchWord, ICGGEScorer scorer, double minQuality)
    	throws DataNotInitialisedException {

    	//first scan the standard word entries
    	Iterator<CodedWord> groupWordIt = getCodedWordGroupIterator(searchWord.getSoundex());
    	List<AddressWord> matchedWords = null;
    	if (groupWordIt != null) {
    		matchedWords = getMatchingWords(groupWordIt, searchWord, scorer, minQuality);
    	}

    	//now scan the alternate words
    	List<WordAlternate> altList = searchWord.getAlternates();
    	if (altList != null) {
    		Iterator<WordAlternate> altWordIt = altList.iterator();
    		short wordAttribs = searchWord.getAttributes();
    		while (altWordIt.hasNext()) {
    			WordAlternate altWord = altWordIt.next();
    			WordAlternate.ALT_TYPE altType = altWord.getAltType();
    			
    			//multiple word abbreviations are skipped
    			if (altType != WordAlternate.ALT_TYPE.MULTI_WORD_ABBREVIATION) {
    				
    				//only search alternates whose type fits the attributes of the search word
    				if (
    						(CodedWord.isAbbreviation(wordAttribs) && altType == WordAlternate.ALT_TYPE.SINGLE_WORD_ABBREVIATION) ||
    						(CodedWord.isNumeric(wordAttribs) && altType == WordAlternate.ALT_TYPE.TYPE_NUMER) ||
    						(CodedWord.isThoroughfareTypeWord(wordAttribs) && altType == WordAlternate.ALT_TYPE.THOROUGHFARE_TYPE) ||
    						//a search word that is not abbreviatable only checks alternates that are not abbreviations
    						(
    								!CodedWord.isAbbreviatable(wordAttribs) && 
    								!CodedWord.isAbbreviation(altWord.getAltWord().getAttributes())
    						)
    				   ) {
    					AddressWord altSearchWord = altWord.getAltWord();
    					groupWordIt = getCodedWordGroupIterator(altSearchWord.getSoundex());
    					if (groupWordIt != null) {
    						// Alternate lookups always require exact matches (minQuality 1),
    						// whatever the caller asked for.
    						List<AddressWord> altMatchedWords = getMatchingWords(groupWordIt, altSearchWord, scorer, 1);
    						if (matchedWords == null) {
    							// The list from the first alternate is reused and later alternates
    							// are appended to it.
    							matchedWords = altMatchedWords;
    						} else {
    							if (altMatchedWords != null) {
    								matchedWords.addAll(altMatchedWords);
    							}
    						}
    					}
    				} //end check of alternate type against searchword
    				
    				
    			} //end check for multiple word abbreviation
    		} //end while alt words
    	} //end if there are alt words
    	
    	return matchedWords;
    }

    public int getSoundexGroupCount() throws DataNotInitialisedException
    {
        if(!m_bLoaded) {
            throw new DataNotInitialisedException(DATA_NOT_INIT_MSG);
        }
        return m_soundexGroupCount;
    }

    public final CodedWord getCodedWord(String word) throws DataNotInitialisedException
    {
        if(!m_bLoaded)
            throw new DataNotInitialisedException(DATA_NOT_INIT_MSG);
        if(word != null && word.length() > 0) {
        	Iterator<CodedWord> codedWordIt = getCodedWordGroupIterator(getSoundex().getSoundex(word));
            if(codedWordIt != null) {
            	// Matching is by upper-case chars, so the stored words are expected to be upper
            	// case.
            	char[] searchChars = word.toUpperCase().toCharArray();
                while(codedWordIt.hasNext()) {
                	CodedWord codedWord = codedWordIt.next();
                    if(Arrays.equals(searchChars, codedWord.getChars()))
                        return codedWord;
                }
            }
        }
        return null;
    }

    private final CodedWord getFromIndexAndOffset(int ndx, int offset) throws DataNotInitialisedException {
        if(!m_bLoaded)
            throw new DataNotInitialisedException(DATA_NOT_INIT_MSG);
        
        if(ndx > -1 && ndx < m_dictionaryItems.length)
        {
            CodedWordGroupItem wordGroup = m_dictionaryItems[ndx];
            if(offset > -1 && offset < wordGroup.m_groupWords.length)
            {
            	CodedWord codedWord = wordGroup.m_groupWords[offset];
            	// Word codes are created lazily and cached on the shared CodedWord.
            	if (codedWord.getWordCode() == -1) {
            		codedWord.setWordCode(createCode(ndx, offset));
            	}
                return codedWord;
            }

        }
        return null;
    }

    public final CodedWord getCodedWord(int soundex, int offset) throws DataNotInitialisedException {
    	int ndx = getSoundexPos(soundex);
    	return getFromIndexAndOffset(ndx, offset);
    }

    public final CodedWord getCodedWord(long wordCode) throws DataNotInitialisedException {
    	int[] ndxAndOffset = getNdxAndOffsetFromCode(wordCode);
    	return getFromIndexAndOffset(ndxAndOffset[0], ndxAndOffset[1]);
    }
    
    /**
     * Create a word code from an index and word offset.   The code is 
     * created by shifting the index over and adding the offset to the lower bits.  
     * 
     * The code depends on the size of the dictionary.  If it is not a big
     * dictionary, then the index is shifted by 15 bits
     * <pre>
     * (index << 15) + offset
     * </pre>
     * If this is a big dictionary, then left 4 bytes are the index and the right 4 are the offset
     * <pre>
     * (index << 32) + offset
     * </pre>
     * 
     * @param ndx The index of the dictionary group
     * @param offset The offset to the word within the group
     * @return
     */
    protected long createCode(int ndx, int offset) {
    	long code = 0;
    	if (!isBigDictionary()) {
	    	// Small codes hold the index in 17 bits; e.g. ndx 3, offset 5 gives (3 << 15) | 5 =
	    	// 98309.
	    	if (ndx > MAX_GROUPS) throw new NumberFormatException("should be less than 131071 current value is" + ndx);
    		code |= ((long)ndx << OFFSET_SHIFT);

	    	
    		if (offset > MAX_GROUP_WORDS) throw new NumberFormatException("should be less than 16383 current value is" + offset);

	    	if (offset > 4294967294L) throw new NumberFormatException("Offset cannot be more than 4294967294"); 
	    	
    		code |= offset;
    	} else {
    		// Big codes put the index in the upper 32 bits and OR the offset below; a negative
    		// offset would sign-extend over the index bits.
    		code |= (long)ndx << 32;
    		code |= offset;
    	}
    	return code;
    }
    
    /**
     * If bigdictionary is true, the number of groups or the words in a group are greater than 
     * the maximum avaiable for compressed codes
     * @return
     */
    public boolean isBigDictionary() {
		return m_isBigDictionary;
	}

	/**
     * Reverse the process done by createCode to extract and index and word offset from a word code
     * @see #createCode
     * @param code
     * @return
     */
    protected int[] getNdxAndOffsetFromCode(long code) {
    	int ndx = 0;
    	int offset = 0;
    	if (!isBigDictionary()) {
    		ndx = (int) (code >> OFFSET_SHIFT);
    		// The mask 16383 keeps the low 14 bits, matching createCode; 98309 decodes to ndx 3,
    		// offset 5.
    		offset = (int)(code & MAX_GROUP_WORDS);
    	} else {
    		ndx = (int) (code >> 32);
    		// ~0 is -1 as an int, which widens to an all-ones long, so this mask keeps every bit;
    		// the int cast then drops the upper half.
    		int max = ~0;
    		offset = (int)(code & max);
    	}
    	return new int[]{ndx, offset};
    }

    /**
     * Lets a caller force the code layout; it must match the layout the codes were made with, or
     * decoding gives wrong groups.
     */
    protected void setBigDictionary(boolean b) {
    	m_isBigDictionary = b;
    }
    
    /**
     * Write the stream
     * @param outStream
     * @param sndxToWordMap a map of key of soundex with a list of string words in the group
     * @return the number of groups written
     * @throws Exception 
     */
    public static int writeWordDictionary(OutputStream outStream, Map<Integer, List<String>> sndxToWordMap) throws Exception {

    	//store the highest amount of words in a group
    	int highestWordCount = 0;    	
    	int totalWords = 0;
    	
    	int written = 0;
    	OutputStreamWriter out = new OutputStreamWriter(outStream, "UTF-8");
    	PrintWriter w = new PrintWriter(out);
    	if (sndxToWordMap != null) {
	    	Iterator<Map.Entry<Integer, List<String>>> it = sndxToWordMap.entrySet().iterator();
	    	int lastSoundex = -1;
	    	while (it.hasNext()) {
	    		Map.Entry<Integer, List<String>> entry = it.next();
	    		int currentSoundex = entry.getKey();
	    		// Equal keys are allowed, but the reader's binary search expects each soundex
	    		// once, in ascending order.
	    		if (currentSoundex < lastSoundex) {
	    			throw new Exception("Soundex is out of order.  sndxToWordMap must be order with keys in ascending order");
	    		}
	    		lastSoundex = currentSoundex;
	    		
	    		List<String> words = entry.getValue();
	    		int wordSize = words.size();
	    		totalWords += wordSize;
	    		if (wordSize > highestWordCount) {
	    			highestWordCount = wordSize;
	    		}

	    		for (int j=0; j<wordSize; j++) {
	    			w.write(words.get(j));
	    			// No separator after the last word, so splitting on '|' yields exactly the
	    			// group's words.
	    			if (j != words.size()-1) {
	    				w.write(WORD_SEPERATOR);
	    			}
	    		}
	    		written++;
	    		w.println();
	    	}
    	}
        w.flush();
        w.close();
        if (w.checkError()) {
            throw new Exception("error writing the word dictionary");
        }
        return written;
    }

    
    /**
     * Struct for hash items
     */
    final class HashItem{
        int soundex, endNdx;
    }

    /**
     * Class holding the words that have the same soundex code
     */
    private final class CodedWordGroupItem {
    	int m_soundex;
        CodedWord[] m_groupWords;

        CodedWordGroupItem(int soundex, String[] words) {
            m_soundex = soundex;
            int nWords = (words == null) ? 0 : words.length;
            //only do this if there are words in this group
            if(nWords > 0) {
                ICGGEParser parser = WordDictionary.this.getParser();
                ICGGESoundex sndxHandler = WordDictionary.this.getSoundex();
                m_groupWords = new CodedWord[nWords];
                for(int i = 0; i < nWords; i++) {
                    String word = words[i];
                    CodedWord codedWord = parser.convertToCodedWord(word, sndxHandler);
                    codedWord.setSoundex(soundex);
                    codedWord.setOffset(i);
                    m_groupWords[i] = codedWord;
                }
            }
        }
    }

    /**
     * Get an iterator for all the coded words within the specified soundex code
     * @param soundex
     * @return
     */
	protected Iterator<CodedWord> getCodedWordGroupIterator(final int soundex)throws DataNotInitialisedException {

    	int ndx = indexOf(soundex);
        if(ndx > -1) {
        	final CodedWordGroupItem groupItem = m_dictionaryItems[ndx];
        	return new Iterator<CodedWord>() {

        		private CodedWord[] m_groupWords = groupItem.m_groupWords;
        		private int m_currentOffset = 0;
        		private int m_ndx = ndx;
        		
				@Override
				public boolean hasNext() {
					return m_currentOffset < m_groupWords.length;
				}

				@Override
				public CodedWord next() {
					if (hasNext()) {
						CodedWord codedWord = m_groupWords[m_currentOffset];
						// Here a code of 0 is also treated as unset, unlike getFromIndexAndOffset
						// which only checks -1; ndx 0 offset 0 always encodes as 0 and is rebuilt
						// each time.
						if (codedWord.getWordCode() <=0) {
							codedWord.setWordCode(createCode(m_ndx, m_currentOffset));
						}
						m_currentOffset ++;
						return codedWord;
					} else {
						throw new NoSuchElementException();
					}
				}

				@Override
				public void remove() {
					throw new UnsupportedOperationException("Cannot remove items");
				}
			};
            } else {
            	return null;
            }
	}
}
