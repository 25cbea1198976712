package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.WordAlternate;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *	The area dictionary by scorer stores information about all the
 *	areas in some level such as postal or some liblevel such as 
 *	Adminitrative areas. The class can be used to write an area file
 *	or read an area file. Some other functions can be used to find all the 
 *	matching areas given an area name.<br><br>
 *	<i>Disclaimer:</i>Note that the class does not ascertain that the data being
 *	read is in proper format or not as the class is designed
 *	to be used as an internal working of the scorer and the data
 *	is expected to be consistent</i>
  */
public class AreaNameDictionary
{
	
	static final Logger logger = LoggerFactory.getLogger(AreaNameDictionary.class);
	
	private IInternalAreaTermItem[] m_areaTermArray = null;

	private Map<FieldType, AreaTypeToTerms> m_typeToAreaIndexMap;
	
	private WordDictionary m_wordDictionary;
	private WordDictionary m_streetWordDictionary;
	
	private boolean m_loaded = false;

	private static final char DATA_FIELD_SEPERATOR = '|';
	private static final char WORD_FIELD_SEPERATOR = '-';
	private static final char WORD_SEPERATOR = ',';
	
  	private static final String DATA_NOT_INIT_MSG = "Area Name Dictionary is not initialised";
  	
	ICGGEParser m_parser;
	ICGGESoundex m_soundex;



	/**
	 *	Creates a new AreaNameDictionary.
	 */
	public AreaNameDictionary()
	{
		m_typeToAreaIndexMap = null;
		m_wordDictionary = null;
		m_streetWordDictionary = null;
	}


	/**
	 *	The data has to be loaded before the area functions can be used.
	 *	This function has to have prefix passed so that it can figure out
	 *	all the files associated with the area dictionary. 
	 *	@param dataPath: The prefix of the file name.
	 *	@return: True if the data is successfully loaded else false.
	 */
	public boolean loadDictionary(
		String dataPath,
		WordDictionary streetWordDictionary, 
		CGGEHandler handler,
		IDictionaryMetaData metaData)
		throws Exception
	{
		m_soundex = handler.getSoundex();
		m_parser = handler.getParser();
		m_streetWordDictionary = streetWordDictionary;
		boolean loaded = false;
							
		// Files load in a fixed order: the .ard lines refer to words by soundex and offset in the
		// .arw word dictionary, and the .sac entries index into the area array built from the .ard
		// file. Each later step runs only if the earlier one returned true.
		if(loadAreaWordDictionary(dataPath + ".arw", handler , metaData))
		{
			if(loadAreaNameDictionary(dataPath + ".ard", metaData))
			{							
				loaded = loadSACDictionary(dataPath + ".sac", metaData);
			}
		}

		// The loaded flag is set only after all three files load, so every public lookup throws
		// DataNotInitialisedException until the whole chain has succeeded, including when loading
		// fails partway.
		setLoaded(loaded);
					
		return loaded;
	}


	/**
	 *	Function to set whether or not the area dictionary is loaded.
	 *
	 *	@param loaded boolean indicating that area dictionary is loaded.
	 */
	protected void setLoaded(boolean loaded)
	{
		m_loaded = loaded;
	}
	
	/**
	 *	Function to set the parser object.
	 *
	 *	@param parser Parser object to be set.
	 */
	protected void setParser(ICGGEParser parser)
	{
		m_parser = parser;
	}
	
	/**
	 *	Function to set the soundex object.
	 *
	 *	@param soundex Soundex object to be set.
	 */
	protected void setSoundex(ICGGESoundex soundex)
	{
		m_soundex = soundex;
	}
	
	/**
	 *	The function to load the area word dictionary from the filename passed.
	 */
	protected boolean loadAreaWordDictionary(
		String fileName, 
		CGGEHandler handler, 
		IDictionaryMetaData metaData)
		throws Exception
	{
		WordDictionary wordDict = new WordDictionary();

		if(wordDict.loadDictionary(fileName, handler))
		{
			setAreaWordDictionary(wordDict);
			return true;
		}
		
		return false;
	}

	/**
	 *	The function to set the area word dictionary.
	 */
	protected void setAreaWordDictionary(WordDictionary wordDict)
	{
		m_wordDictionary = wordDict;
	}

	/**
	 *	Loads the Area SAC scorer from the given filename.
	 */
	protected boolean loadSACDictionary(String fileName, IDictionaryMetaData metaData)
		throws Exception
	{
			
		// If loading throws, this stream is not closed, because the close call is not in a finally
		// block.
		InputStream stream = new FileInputStream(fileName);

		boolean success = loadSACDictionary(stream, metaData);
				
		stream.close();

		return success;
	}

	/**
	 *	Loads the Area Name dictionary from the filename passed.
	 *	this function assumes that  the word dictionary is loaded and the 
	 *	stand alone dictionary is closed for the file.	
	 */
	protected boolean loadAreaNameDictionary(String fileName, IDictionaryMetaData metaData) throws Exception
	{
		InputStream stream = new FileInputStream(fileName);
					
		boolean success = loadAreaNameDictionary(stream, metaData);
				
		stream.close();

		return success;
	}
	
	/**
	 *	Returns the words for the given area code.
	 *	@param offset: The code of the area whose words are desired.
	 *	@return The words for that area.
	 */
	public AddressWord[] getAreaWords(int offset) throws DataNotInitialisedException
	{
		// The offset is the area's position in the .ard file, counting only lines that were kept;
		// an out-of-range offset throws ArrayIndexOutOfBoundsException rather than returning null.
		if(!m_loaded) throw new DataNotInitialisedException(DATA_NOT_INIT_MSG);
		
		IInternalAreaTermItem areaTermItem = m_areaTermArray[offset];
		
		return getAddressWords(areaTermItem);
	}
	
	/**
	 * Builds fresh AddressWords on every call, so callers may change weights and alternates
	 * without touching the stored term. The weights array is read at the same index as the coded
	 * words and must be at least as long.
	 */
	private AddressWord[] getAddressWords(IInternalAreaTermItem areaTermItem) 
	{
		CodedWord[] codedWords = areaTermItem.getAreaWords();
		
		int wordCount = codedWords == null ? 0 : codedWords.length;
		
		AddressWord[] addrWords = new AddressWord[ wordCount ];
		
		byte areaWordWeights[] = areaTermItem.getWeights();
		
		FieldType type = areaTermItem.getFieldType();
	
		ICGGEParser parser = getParser();
		
		ICGGESoundex soundex = getSoundex();
		            
		for(int wordNdx = 0; wordNdx < wordCount; wordNdx++)
		{
			AddressWord addrWord = new AddressWord(codedWords[wordNdx]);
			
			addrWord.m_weight = areaWordWeights[wordNdx];
			addrWord.m_wordType = type;
			
			// Alternates are assigned after the weight and type are set, since the parser gets the
			// fully set-up word.
			parser.assignAlternateWord(addrWord, soundex);
			
			addrWords[wordNdx] = addrWord;
		}
		
		return addrWords;
	}
	
	private ICGGEParser getParser() {
		return m_parser;
	}
	
	private ICGGESoundex getSoundex() {
		return m_soundex;
	}

	private DictionaryAreaTermItem convertToDictionaryAreaTermItem(IInternalAreaTermItem areaTermItem) {
		
		DictionaryAreaTermItem dictAreaItem = null; 
		
		if(areaTermItem != null)
		{
			dictAreaItem = new DictionaryAreaTermItem(getAddressWords(areaTermItem), areaTermItem.getFieldType());
		        
			// The index code is the area's offset in m_areaTermArray, so it can be passed back to
			// getAreaWords, getAreaType and getAreaSacs.
			dictAreaItem.m_indexCode = areaTermItem.getOffset();
		}
		
		return dictAreaItem;
	}		

	/**
	 *	Returns array of characters forming the word for the given soundex code and index per soundex.
	 *	@param soundex: The soundex code for which the word strings are desired.
	 *  @param offset: The index of the require word within the array of words for that soundex.
	 *	@return Character array of the word.
	 */
	public char[] getWordChars(int soundex, int offset, FieldType type) throws DataNotInitialisedException
	{	
		if(!m_loaded) throw new DataNotInitialisedException(DATA_NOT_INIT_MSG);
		
		// Only postal-level types use the area word dictionary; every other level resolves words
		// through the street word dictionary. The same choice is made wherever a WordDictionary is
		// picked by type.
		WordDictionary wordDict = type.getLevel() == FieldType.FieldLevel.LEVEL_POSTAL ?
											m_wordDictionary : m_streetWordDictionary;
											
		return wordDict.getWordChars(soundex, offset);
 	}

	/**
	 *	Gets the type of the area given the area code.
	 *	@param areaCode The area code for which area type desired.
	 *	@return The field type corresponding to the area.
	 */
	public FieldType getAreaType(int areaCode) throws DataNotInitialisedException
	{
		if(!m_loaded) throw new DataNotInitialisedException(DATA_NOT_INIT_MSG);

		// Unlike getAreaWords and getAreaSacs, an out-of-range code returns null here instead of
		// throwing.
		if((areaCode > -1) && (areaCode < m_areaTermArray.length))
			return m_areaTermArray[areaCode].getFieldType();
			
		return null;
	}

	/**
	 *	Returns array of SACs for the given area code.
	 *	@param areaCode: The area code for which area SACs are desired.
	 *	@return Array for SAC codes for the area.
	 */
	public int[] getAreaSacs(int areaCode) throws DataNotInitialisedException
	{
		if(!m_loaded) throw new DataNotInitialisedException(DATA_NOT_INIT_MSG);
	
		int[] sacs = m_areaTermArray[areaCode].getSacs();
		// Returns a copy so callers cannot change the stored SAC array; null means no SACs were
		// loaded for the area.
		if(sacs != null) sacs = sacs.clone();
		return sacs;
	}
	
	/**
	 *	Finds and returns AreaTermItem object for the given string of the given type.
	 */
	public DictionaryAreaTermItem findAreaTermOffset(String str, FieldType type, ICGGEParser parser ) throws DataNotInitialisedException
	{
		if(!m_loaded) throw new DataNotInitialisedException(DATA_NOT_INIT_MSG);

		AreaTypeToTerms areaTypeToTerms = m_typeToAreaIndexMap.get(type);
		if(areaTypeToTerms != null)
		{
			AddressWord[] weightedWords = parser.splitIntoWeightedWords(str, type);
			
			AddressWord[] scoringWords = null;

			WordDictionary wordDict = type.getLevel() == FieldType.FieldLevel.LEVEL_POSTAL ?
											m_wordDictionary : m_streetWordDictionary;

			if((weightedWords != null) && (weightedWords.length > 0))
			{
				scoringWords = new AddressWord[weightedWords.length];
				AddressWord word;
				int nAdded = 0;
				
				for (int i = 0; i < weightedWords.length; i++)
				{
					// Words are looked up by text in the dictionary chosen for the type. The
					// comparison term is then built from these coded words, with the weights
					// copied from the parsed words.
					CodedWord codedWord= wordDict.getCodedWord(weightedWords[i].getWord());
					word = new AddressWord(codedWord);
				
					if(word != null)
					{
						scoringWords[nAdded++] = word;
					}
					word.m_wordType = type;
				}

				if(nAdded < scoringWords.length)
				{
					AddressWordArray.arraycopy(scoringWords, 0, scoringWords, 0, nAdded);
				}
			
				DictionaryAreaTermItem compareItem = new DictionaryAreaTermItem(scoringWords, type);

				// An index code of -1 marks the probe term as not belonging to any stored area.
				compareItem.m_indexCode = -1;

				for(int i = 0; i < scoringWords.length; i++)
				{
					AddressWord addrWord = scoringWords[i];

					// The weights are taken by the same index from weightedWords, which relies on
					// scoringWords keeping the parsed word order.
					addrWord.m_weight = weightedWords[i].m_weight;
							
					IInternalAreaTermItem[] areaItems = areaTypeToTerms.findAreaItemsWithCodedWord(addrWord.getCodedWord());
				
					if(areaItems != null)
					{
						for(IInternalAreaTermItem areaItem : areaItems) {
					
							DictionaryAreaTermItem areaTerm = convertToDictionaryAreaTermItem(areaItem);
						
							//Check to see if our word already has a valid coded word, if not, replace it.
							checkAltWordsForCodedWord(areaTerm, wordDict);
						
							if(areaTerm.equals(compareItem))
							{
								return areaTerm;
							}
						}
					}
				}
			}
		}

		return null;
	}
	
	/**
	* Checks whether the address word has alternate words that have valid CodedWord.
	 * If not, it will get it and reset the word.
	* @param areaTerm The DictionaryAreaTermItem to check.
	* @param wordDict The WordDictionary object.
	 */
	protected void checkAltWordsForCodedWord(DictionaryAreaTermItem areaTerm, WordDictionary wordDict)
	throws DataNotInitialisedException
	{
		
		// Loop through each address word in this item
		AddressWord[] adwords = areaTerm.getAreaAddressWords();
		for (AddressWord aWord : adwords) {
			
			// Check the address words alternates
			if (aWord.hasAlternates()) {
				List<WordAlternate> alts = aWord.getAlternates();

				for (WordAlternate wdAlt : alts) {
					
					// Try to find a valid CodedWord if there are any -1's
					if (wdAlt.getAltWord() != null && wdAlt.getAltWord().getCodedWord() != null && wdAlt.getAltWord().getCodedWord().getWordCode() == -1)
					{
						
						CodedWord codedWord = wordDict.getCodedWord(wdAlt.getAltWord().getCodedWord().getWord());
						// This changes the alternate in place on the AddressWord owned by
						// areaTerm.
						wdAlt.getAltWord().setCodedWord(codedWord);
					}
				}
			}
		}
	}
	
	/**
	 *	This function finds the areas whose one word matches exactly
	 *	with the word passed. This is useful when the quality of matching
	 *	is apriori defined and we want only those strings which have certain
	 *	matching with the string.
	 *	@param scoringWord The matching word
	 *	@param type The area type for which areas are needed.
	 *	@param minQuality The minimum quality of match (should be between 0 and 1).
	 *	@return List of DictionaryAreaTermItems having words matching the given word.
	 */
	public ArrayList<DictionaryAreaTermItem> findAreaTerms(
			AddressWord scoringWord, 
			FieldType type,
			double minQuality,
			ICGGEScorer scorer)
			throws IOException, DataNotInitialisedException
	{
		if(!m_loaded) throw new DataNotInitialisedException(DATA_NOT_INIT_MSG);

		AreaTypeToTerms areaTypeToTerms = m_typeToAreaIndexMap.get(type);

		if(areaTypeToTerms != null)
		{
			ArrayList<DictionaryAreaTermItem> retAreaTermList = new ArrayList<DictionaryAreaTermItem>(10);

			WordDictionary wordDict = type.getLevel() == FieldType.FieldLevel.LEVEL_POSTAL ?
												m_wordDictionary : m_streetWordDictionary;

			List<AddressWord> matchingWordList = wordDict.getMatchingWords(scoringWord, scorer, minQuality);
			int matchingWordListSize = matchingWordList == null ? 0 : matchingWordList.size();
			
			for(int i = 0; i < matchingWordListSize; i++)
			{
				AddressWord matchingWord= matchingWordList.get(i);
				double quality = matchingWord.m_quality;
				// Words below minQuality are filtered again here, in case the dictionary returns
				// words under the threshold.
				if(quality >= minQuality)
				{
					IInternalAreaTermItem[] areaList = areaTypeToTerms.findAreaItemsWithCodedWord(matchingWord.getCodedWord());
					if(areaList != null)
					{
						for(IInternalAreaTermItem areaItem : areaList) {
					
							DictionaryAreaTermItem areaTerm = convertToDictionaryAreaTermItem(areaItem);
													
							retAreaTermList.add(areaTerm);
					
							AddressWord[] areaWords = areaTerm.m_areaWords;
					
							for(int k = 0; k < areaWords.length; k++)
								{
								AddressWord areaWord = areaWords[k];
								// The break attaches one match to each matched word: the first
								// position holding that word, even if the word appears twice in
								// the area name.
								if(areaWord.getCodedWord().isSameWord( matchingWord.getCodedWord() ))
								{
									DictionaryAddressWord dictWord =
													new DictionaryAddressWord(matchingWord, scoringWord);
									dictWord.setMatchQuality(quality);
											
									areaTerm.addMatchedWord(dictWord, k);
									break;
								}
							}
						}
					}
				}
			}

			if(retAreaTermList.size() > 0)
			{
				return retAreaTermList;
			}
		}
		
		return null;
	}

	/**
	 *	Loads the areas from the inputstream provided.
	 *	@param inStream The inputstream from which area data is to be read.
	 *	@return true if data successfully loaded else false.
	 */
	protected boolean loadAreaNameDictionary(InputStream inStream, IDictionaryMetaData metaData)
	throws NumberFormatException, IOException, DataFetchException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
	
		String line = null;

		List<IInternalAreaTermItem> areaTermList = new ArrayList<IInternalAreaTermItem>();
	
		// The index is rebuilt on every load, so a second load replaces the earlier one rather
		// than adding to it.
		m_typeToAreaIndexMap = new HashMap<FieldType, AreaTypeToTerms>();

		int lineNo = 1;

		/*
		 *	Map for storing the field type to the words of area terms. The term
		 *	strings are broken into normalized words and are then stored in the 
		 *	map object [which is temperory but can be later converted to array to optimize
		 *	the performance].
		 */
		Map<FieldType, Map<CodedWord, List<IInternalAreaTermItem>>> tempTypeToWordTermMap = 
			new HashMap<FieldType, Map<CodedWord, List<IInternalAreaTermItem>>>();
	
		/*
		 *	Reading the area dictionary and adding every line to the temperory map for
		 *	for finding the normalized words.
		 */
		while((line = reader.readLine()) != null)
		{
			String[] st = MMUtils.splitString(line, DATA_FIELD_SEPERATOR);
			
			// Lines with fewer than two '|' fields are skipped. A skipped line takes no area
			// index, so area codes count only accepted lines.
			if(st == null || (st != null && st.length < 2))
			{
				continue;
			}

			int typeValue = Integer.parseInt(st[0]);
			FieldType type = metaData.getFieldType(typeValue);
			
			WordDictionary wordDict = type.getLevel() == FieldType.FieldLevel.LEVEL_POSTAL ?
											m_wordDictionary : m_streetWordDictionary;

			// The line format is type|wordCount|soundex-offset-weight,...; for example
			// "3|2|41-7-60,12-0-40," is a two-word area. A line whose word list does not split
			// into exactly wordCount entries is dropped without an error.
			int wordLen = Integer.parseInt(st[1]);
			 
			st = MMUtils.splitString(st[2], WORD_SEPERATOR);
			
			if(st!=null && st.length == wordLen)
			{
				CodedWord[] codedWords = new CodedWord[wordLen];
				byte[] weights = new byte[wordLen];
				
				for(int wordNdx = 0; wordNdx < wordLen; wordNdx++)
				{
					String[] st1 = MMUtils.splitString(st[wordNdx], WORD_FIELD_SEPERATOR);
	 				int soundex = Integer.parseInt(st1[0]);
	 				int offset = Integer.parseInt(st1[1]);
	 				CodedWord word = null;
	 				try
	 				{
	 					word = wordDict.getCodedWord(soundex, offset);
	 				}
	 				catch(DataNotInitialisedException e)
	 				{
	 					throw new DataFetchException(e);
	 				}
	 				
	 				// Unlike a malformed line, a word reference that cannot be resolved stops the
	 				// whole load with DataFetchException.
	 				if(word == null)
	 					throw new DataFetchException("Word is null");

	 				codedWords[wordNdx] = word;
	 				weights[wordNdx] = Byte.parseByte(st1[2]);
				}

				IInternalAreaTermItem term = 
					InternalAreaItemFactory.getInstance(codedWords, weights, type);
				
				// The offset equals the list position, so m_areaTermArray[offset] always returns
				// this term; the SAC file and area codes depend on this.
				int areaIndex = areaTermList.size();
				
				term.setOffset(areaIndex);
								
				areaTermList.add(areaIndex, term);
				
				Map<CodedWord, List<IInternalAreaTermItem>> wordToTermMap = tempTypeToWordTermMap.get(type);
					
				if(wordToTermMap == null)
				{
					wordToTermMap = new HashMap<CodedWord, List<IInternalAreaTermItem>>();
					tempTypeToWordTermMap.put(type, wordToTermMap);
				}

				/*
			 	*	Add the word map term structure
			 	 */
				AreaTypeToTerms.addToMap(term, wordToTermMap);
			}
			lineNo ++;	
		}

		reader.close();

		// Storing the areas in the internal array for quick access.
		int areaTermSize = areaTermList.size();
		// The array is filled before the SAC file loads, because loadSACDictionary indexes into it
		// by area code.
		m_areaTermArray = areaTermList.toArray(new IInternalAreaTermItem[areaTermSize]);

		// Finally filling the type to area array which converts the temperory map to final array.
		addWordToTermsList(m_typeToAreaIndexMap, tempTypeToWordTermMap);

		return true;
	}
	
	/*
	 *	Function for converting the temperory typemap to final area array.
	 */
	private void addWordToTermsList(
		Map<FieldType, AreaTypeToTerms> typeToAreaIndexMap,
		Map<FieldType, Map<CodedWord, List<IInternalAreaTermItem>>> tempTypeToWordTermMap)
	{
		Iterator<Map.Entry<FieldType, Map<CodedWord, List<IInternalAreaTermItem>>>> it = tempTypeToWordTermMap.entrySet().iterator();

		while(it.hasNext())
		{
			Map.Entry<FieldType, Map<CodedWord, List<IInternalAreaTermItem>>> en = it.next();
	
			AreaTypeToTerms areaTypeToTerms = new AreaTypeToTerms(en.getKey());

			areaTypeToTerms.fillAndRemoveFromMap(en.getValue());

			typeToAreaIndexMap.put(areaTypeToTerms.m_type, areaTypeToTerms);

			// Entries are removed as they are converted to free the temporary lists; the temporary
			// map is empty afterwards.
			it.remove();
		}
	}

	/**
	
	Loads the data for the area SACs from the file.
	@param inStream: The input stream from which the data needs to be loaded.
	@return True if the data is loaded successfully else false. 
	*/
	protected boolean loadSACDictionary(InputStream inStream, IDictionaryMetaData metaData)
		throws IOException
	{
		Map<Integer, int[]> areaSacMap = SALocator.loadSACDictionary(inStream, metaData);

		Iterator<Map.Entry<Integer, int[]>> it = areaSacMap.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry<Integer, int[]> sacEntry = it.next();
			int areaCode = (sacEntry.getKey()).intValue();
			int[] sacs = sacEntry.getValue();
			
			// Each SAC area code must be a valid index into the loaded area array; any other code
			// throws.
			m_areaTermArray[areaCode].setSacs(sacs);
		}
		
		return true;
	}

	/*
	*	This function returns true if the given word of the string can become the key word
	*	which means it has to be such that the quality for area is computed only for these
	*	words. If there is one word, then it is a key word, else it is one if its weight
	*	relative to the average weight is at least .75.
	*/
	protected static boolean canBeAKeyWord(byte[] weights, int wordNdx)
	{
	
		int wordCount = weights.length;
		
		if(wordCount > 0)
		{
			/*
			 *	If there is only one word then it can be always be a keyword.
			 */
			if(wordCount == 1)
				return true;

			int weight = weights[wordNdx];

			if(weight > 0)
			{

				double avg = 1d / wordCount;			
					
				double quality = (weight * .01) / avg;

				return (quality >= .75);
			}
		}

		return false;
	}

	/*
	*	This class can be used to find the areas which correspond to a given message item
	*	type. The idea is to create a mapping of various codedword string to the 
	*	areas. Later for hashing we can use this information.<br>
	*	Also note that all the normalized words have to appear in the area name. No
	*	word can be ignored. Once the area is allocated, then this area record is added
	*	to the words which are normalized for the string. For example if string is 
	*	ELIZABETH STREET EAST then it ends up in the following hash table:<br>
	*	ELIZABETH ===> ELIZABETH STREET EAST<br>
	*	STREET ===> ELIZABETH STREET EAST<br>
	*	EAST ===> ELIZABETH STREET EAST<br>
	*/
	private static class AreaTypeToTerms implements Comparable<AreaTypeToTerms>
	{
		FieldType m_type;
		Map<CodedWord, IInternalAreaTermItem[]> m_areaIndexMap;

		AreaTypeToTerms(FieldType type){
			m_type = type;
		}

		@Override
		public int compareTo(AreaTypeToTerms o) {
			// A null type sorts before any non-null type. Ordering between non-null types is left
			// to FieldType.compare.
			if (m_type != null) {
				return m_type.compare(m_type, o.m_type);
			} else if (o.m_type != null) {
				return -1;
			} else {
				return 0;
			}
		}

		/*
		*	This function transforms the map which gives the words to the list of 
		*	area items with it to the array for quick access.
		*/		
		void fillAndRemoveFromMap(
				Map<CodedWord, List<IInternalAreaTermItem>> map
			) {

			m_areaIndexMap = new HashMap<CodedWord, IInternalAreaTermItem[]>();

			Iterator<Map.Entry<CodedWord, List<IInternalAreaTermItem>>> it = map.entrySet().iterator();

			while(it.hasNext())
			{
				Map.Entry<CodedWord, List<IInternalAreaTermItem>> en = it.next();
		
				CodedWord word = en.getKey();

				List<IInternalAreaTermItem> areaList = en.getValue();

				
				m_areaIndexMap.put(
					word,
					areaList.toArray(new IInternalAreaTermItem[areaList.size()])
				);

				it.remove();
			}

		}

		/*
		*	This stores all the words which are in the area item and feed them to
		*	the temperory map for later conversion.
		*/
		static void addToMap(
			IInternalAreaTermItem areaItem, 
			Map<CodedWord, List<IInternalAreaTermItem>> map
		)
		{
			CodedWord[] codedWords = areaItem.getAreaWords();
			
			int wordCount = codedWords == null ? 0 : codedWords.length;
			
			for(int wordNdx = 0; wordNdx < wordCount; wordNdx++)
			{
				// Only keywords are indexed, so an area whose words all fall below the threshold
				// cannot be found through findAreaTermOffset or findAreaTerms.
				if(AreaNameDictionary.canBeAKeyWord(areaItem.getWeights(), wordNdx))
				{
					CodedWord codedWord = codedWords[wordNdx];
									
					List<IInternalAreaTermItem> areaGroupList = map.get(codedWord);
		
					if(areaGroupList == null)
					{
						areaGroupList = new ArrayList<IInternalAreaTermItem>(1);
					
						map.put(codedWord, areaGroupList);
					}
		
					areaGroupList.add(areaItem);
				}
			}
		}

		/*
		*	This function Indexes the array at the correct place to find the areas where the 
		*	coded word is available.
		*/
		public IInternalAreaTermItem[] findAreaItemsWithCodedWord(CodedWord codedWord)
		{
			// Returns null, not an empty array, when the word indexes no area of this type.
			return m_areaIndexMap.get(codedWord);			
		}
	}



	/**
	 *	Returns the words of the area word dictionary matching the given word,
	 *	or null if there are none.
	 */
	public List<AddressWord> getMatchingWords(
		AddressWord word, 
		ICGGEScorer scorer, 
		double minQuality
	)throws DataNotInitialisedException
	{
		if(!m_loaded) throw new DataNotInitialisedException(DATA_NOT_INIT_MSG);

		List<AddressWord> tempWords = m_wordDictionary.getMatchingWords(word, scorer, minQuality);
					
		return ((tempWords != null) && (tempWords.size() > 0)) ? tempWords : null;
	}

	/**
	 *	Writes the area term list into the outStream. The list should be of
	 *	type DictionaryAreaTermItem.
	 *	@param outStream: The output stream.
	 *	@param areaTermItems: The area items to write. It should be of type DictionaryAreaTermItem.
	 *	@return Number of area terms written (area items).
	 */
	public static int writeAreaNameDictionary(OutputStream outStream, 
	List<DictionaryAreaTermItem> areaTermItems)
	{
		PrintWriter writer = new PrintWriter(outStream);

		int areaCode = 0;
		Iterator<DictionaryAreaTermItem> areaItemIt = areaTermItems.iterator();
		while(areaItemIt.hasNext())
		{
			DictionaryAreaTermItem areaItem = areaItemIt.next();
			writer.write(Integer.toString(areaItem.getFieldType().getKey()));
			writer.write(DATA_FIELD_SEPERATOR);
			writer.write(Integer.toString(areaItem.getWordCount()));

			writer.write(DATA_FIELD_SEPERATOR);

			AddressWord[] words = areaItem.getAreaAddressWords();

			for(int j = 0; j < words.length; j++)
			{
				writer.write(Integer.toString(words[j].getSoundex()));
				writer.write(WORD_FIELD_SEPERATOR);

				// The word's offset and soundex must match the word dictionary the file is later
				// loaded with, or the load fails with DataFetchException.
				writer.write(Integer.toString(words[j].getCodedWord().getOffset()));

				writer.write(WORD_FIELD_SEPERATOR);

				writer.write(Byte.toString(words[j].m_weight));
				// Each word is followed by a ',', including the last one; on reading, the
				// wordCount field is compared with the number of entries the split produces.
				writer.write(WORD_SEPERATOR);
			}
			writer.println();

			areaItem.m_indexCode = areaCode;
			areaCode++;
		}

		writer.flush();
		// Closing the writer also closes the caller's output stream.
		writer.close();
		if (writer.checkError())
		{
			throw new IllegalStateException("error writing the area name dictionary");
		}
		
		return areaCode;
	}

	/*
	*	Function get the word dictionary instance.
	*/
	public WordDictionary getWordDictionary()
	{
		return m_wordDictionary;
	}
}
