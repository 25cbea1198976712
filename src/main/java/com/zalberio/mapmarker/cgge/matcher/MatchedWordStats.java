package com.zalberio.mapmarker.cgge.matcher;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.utils.IntArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Scoring metrics about matched words in a best fit match.
 * This is used by score calculations.
 */
public class MatchedWordStats
{
    private int wordCount;                         //total number of non-delimiter words in input
    private int matchedWordCount;                  //number of input words matched perfectly
    private int matchedSignificantWordCount;       //number of significant input words matched.
    private int unMatchedNormalWordCount;          //input words not matches, neither articles nor numeric
    private int unmatchedArticleAndNumericWordCount;
    private int partialNonArtcileOrNumericWordCount;//number of unmatched non-article, non-numeric words that were partially matched.
    private int partialMatchedNormalWordCount;
    private int unmatchedSignificantWordCount;
    private int weightedCandWords;                 //candidate words with a weight, only counts if they are encountered.
    private int partialMatchedCandWords;

    /**
     * Returns the number of non-delimiter words in input.
     * @return - the total number of non-delimiter words in input
     */
    int getTotalWords()
    {
        return wordCount;
    }

    /**
     * Returns the number of words matched.
     * @return - number of words matched
     */
    int getMatchedWordCount()
    {
        return matchedWordCount;
    }

    /**
     * Returns the number of significant input words matched.
     * @return - the number of significant input words matched.
     */
    int getMatchedSignificantWordCount()
    {
        return matchedSignificantWordCount;
    }

    /**
     * Returns the number of input words not matched, neither articles nor numeric.
     * @return - input words not matches, neither articles nor numeric
     */
    int getUnMatchedNormalWordCount()
    {
        return unMatchedNormalWordCount;
    }

    /**
     * Returns the number of article or numeric words that were not matched.
     */
    int getUnMatchedArticleOrNumericWordCount()
    {
        return unmatchedArticleAndNumericWordCount;
    }

    /**
     * Returns the number of non-article, non-numeric words that were partially matched.
     * @return - the number of non-article, non-numeric words that were partially matched.
     */
    int getPartialMatchNonArticleOrNumericWordCount()
    {
        return partialNonArtcileOrNumericWordCount;
    }

    /**
     * Returns the number of normal words that were partially matched.
     * @return - the number of normal words partially matched.
     */
    int getPartialMatchNormalWordCount()
    {
        return partialMatchedNormalWordCount;
    }

    /**
     * Returns the number of significant words that were not matched.
     * @return - the number of significant words that were not matched.
     */
    int getUnmatchedSignificantWordCount()
    {
        return unmatchedSignificantWordCount;
    }

    /**
     * Returns the number of weighted candidate words encountered. This
     * only counts weights that are encountered.
     * @return -
     *  the number of weighted candidate words encountered.
     */
    int getWeightedCandidateWordCount()
    {
        return weightedCandWords;
    }

    /**
     * Returns the number of candidate words that were matched.
     * @return - the number of candidate words matched.
     */
    int getPartialMatchCandidateWordCount()
    {
        return partialMatchedCandWords;
    }


    /**
     * Collects the word statistics from the field scores of the given address.
     *
     * @param inputList                        the list of ordered input strings
     * @param addr                             the scored address
     */
    void process(List<AddressWord[]> inputList, InternalScoringAddress addr)
    {
        // A null input list is treated as empty, so every counter stays at zero for it.
        int inputListCount = (inputList == null)? 0 : inputList.size();
        // The address field scores are copied into a new list so that adding range and unit scores
        // never changes the address's own collection.
        Collection<FieldScore> fieldScores = addr.getFieldScoreList();
        List<FieldScore> fieldScoreList = null;

        if (fieldScores != null)
            fieldScoreList = new ArrayList<FieldScore>(addr.getFieldScoreList());
        else
            fieldScoreList = new ArrayList<FieldScore>(3); //small initial capacity

        //Also include the field scores of the first range and its first unit.
        if (addr.getRangeCount() > 0)
        {
            InternalScoringRange range = addr.getRangeAt(0);
            Collection<FieldScore> rangeFieldScores = range.getFieldScoreList();

            if (rangeFieldScores != null)
                fieldScoreList.addAll(rangeFieldScores);

            if (range.getUnitCount() > 0)
            {
                Collection<FieldScore> unitFieldScores = range.getUnitAt(0).getFieldScoreList();
                if (unitFieldScores != null)
                    fieldScoreList.addAll(unitFieldScores);
            }
        } //end of adding range and unit fieldScores.

        int scoreCount = (fieldScoreList == null)? 0 : fieldScoreList.size();
        IntArray perfectWords = new IntArray();
        IntArray matchedWords = new IntArray();
        
        // Counters accumulate across calls, so calling process twice on one instance adds both
        // results together.
        for (int i=0; i<inputListCount; ++i)
        {
            AddressWord[] inputWords = inputList.get(i);
            int inputWordsLen = (inputWords == null)? 0 : inputWords.length;
            // A null or empty word array is skipped and adds nothing to the total word count.
            if (inputWordsLen <= 0)
                continue;
           
            // The index sets are per input array and must be reset, or words from an earlier array
            // would be treated as matched in this one.
            perfectWords.removeAll();
            matchedWords.removeAll();
            
            for (int j=0; j<scoreCount; ++j)
            {
                FieldScore score = fieldScoreList.get(j);
                //extract the perfect words and matched words. NOTE: the words are 
                //NOT all that have been matched perfectly or partially in an address, just
                //in this one field and this one input address.
                if (score == null || score.m_inputWords != inputWords)
                    continue;

                if (score.m_perfectInputWords != null)
                {   
                    perfectWords.add(score.m_perfectInputWords);
                            
                    int matchedWordCount = score.m_perfectInputWords.size();    
                    for (int k=0; k<matchedWordCount; ++k)        
                    {
                        int index = score.m_perfectInputWords.get(k);
                        // Indexes beyond the array are skipped rather than throwing, so a stale
                        // index is silently ignored.
                        if (index >= score.m_inputWords.length)
                            continue;
                        
                        AddressWord matchedInputWord = score.m_inputWords[index];
                        // This is counted once per score, so a significant word that is perfect in
                        // two fields is counted twice here, unlike matchedWordCount, which is
                        // deduplicated.
                        if (AddressWord.isSignificantWord(matchedInputWord))
                            matchedSignificantWordCount++;
                    }
                }
                
                if (score.m_matchedInputWords != null)
                {    
                    matchedWords.add(score.m_matchedInputWords);
                    
                    int matchedWordCount = score.m_matchedInputWords.size();    
                    for (int k=0; k<matchedWordCount; ++k)        
                    {                        
                        int ndx = score.m_matchedInputWords.get(k);
                        if (ndx >= inputWordsLen)
                            continue;
                        
                        // Despite the name, this counts significant partially matched words, not
                        // normal ones.
                        AddressWord matchedInputWord = score.m_inputWords[score.m_matchedInputWords.get(k)];
                        if (AddressWord.isSignificantWord(matchedInputWord))
                            partialMatchedNormalWordCount++;
                    }
                }

                // m_candWords is read whenever m_matchedCandWords is set, so both must be non-null
                // together.
                if (score.m_matchedCandWords != null)
                {
                    int candWordCount = score.m_candWords.length;
                    for (int l=0; l<candWordCount; ++l)     
                    {                        
                        // Weighted candidate words are counted once per matching score and input
                        // array, so one candidate word can be counted several times.
                        if (score.m_candWords[l].m_weight > 0)
                            weightedCandWords++;

                        if (score.m_matchedCandWords.contains(l))
                            partialMatchedCandWords++;
                    }
                }
            }

            //add to the total word count
            wordCount += inputWordsLen;
            // Sorting comes before removeDuplicates, so an index matched perfectly by two fields
            // counts once; for example, indexes {2,0,2} give 2 matched words.
            perfectWords.sort();
            perfectWords.removeDuplicates();
            matchedWordCount += perfectWords.size();
            // Every index not perfectly matched is classified, including ones only partially
            // matched.
            for (int kk=0; kk<inputWordsLen; ++kk)
            {
                if (perfectWords.contains(kk))
                    continue;
                    
                AddressWord inputWord = inputWords[kk];
                short wordAttribs = inputWord.getAttributes();
                // Delimiters were added to wordCount above and are removed here, but only when
                // they were not perfectly matched.
                if (CodedWord.isDelimiter(wordAttribs))
                    wordCount--;
                else
                {
                    // Each unmatched non-delimiter word goes into exactly one of the normal or
                    // article/numeric counts; significance is counted independently.
                    if (!CodedWord.isNumber(wordAttribs) && !CodedWord.isArticleWord(wordAttribs))
                    {                    
                        unMatchedNormalWordCount++;
                        if (matchedWords.contains(kk))
                            partialNonArtcileOrNumericWordCount++;
                    }
                    else
                        unmatchedArticleAndNumericWordCount++;
                        
                    if (AddressWord.isSignificantWord(inputWord))
                        unmatchedSignificantWordCount++;    
                }
            }
        }
    }
}
