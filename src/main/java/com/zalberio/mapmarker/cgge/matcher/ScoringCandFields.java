package com.zalberio.mapmarker.cgge.matcher;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ScoringItem;
import com.zalberio.mapmarker.cgge.utils.IntArray;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * This class contains the scoring candidate field information used during scoring.
 */
final class ScoringCandFields
{
    /**
     * Lookup by type; a later field of the same type replaces the earlier mapping but stays in the
     * queue.
     */
    private final Map<FieldType, ScoringCandField> scoringFields;   //all of the fields
    /**
     * Holds the fields still to be matched, in order; pop takes from the front.
     */
    private final Deque<ScoringCandField> scoringFieldQueque;  //the fields that must still be matched.
    private final FieldType inputType;                 //inputted type such as unit, range, street
    private final MatchingOptions matchOptions;
    private final ScoringItem scoringCandItem;         //associated ScoringCandItem

    private final Map<FieldType, FieldScore> fieldScores;    //fields for candidate set during scoring.
    /**
     * Only changes through incCandFieldMatchCount; nothing here ties it to queue pops.
     */
    private int candFieldMatchedCount;                        //candidate fields already matched.
    private boolean inputFieldScored;                         //true signifies the input field has been scored.

    ScoringCandFields(FieldType inputType,
                      ScoringItem scoringCandItem,
                      MatchingOptions matchOptions)
    {
        this.inputType = inputType;
        this.scoringCandItem = scoringCandItem;
        this.matchOptions = matchOptions;
        fieldScores = new HashMap<FieldType, FieldScore>();
        scoringFields = new HashMap<FieldType, ScoringCandField>();
        scoringFieldQueque = new ArrayDeque<ScoringCandField>();
        candFieldMatchedCount = 0;
        inputFieldScored = false;
    }

    /**
     * Returns true if the collection of fields still to be matched is empty.
     * @return -
     * true if the collection of fields still to be matched is empty.
     */
    boolean isFieldQueueEmpty()
    {
        return scoringFieldQueque.isEmpty();
    }

    /**
     * Remove the first ScoringCandField from the collection of ScoringCandFields.
     * @return - the ScoringCandField removed
     */
    ScoringCandField pop()
    {
        // Throws NoSuchElementException when the queue is empty; check isFieldQueueEmpty first.
        return scoringFieldQueque.pop();
    }

    /**
     * Add a ScoringCandField to the collection of ScoringCandFields.
     * @param scoringCandField -
     * the ScoringCandField to add
     */
    void add(ScoringCandField scoringCandField)
    {
        // Adds to the back of the queue, so the field is matched after the ones already waiting.
        scoringFieldQueque.add(scoringCandField);
        scoringFields.put(scoringCandField.candFieldType, scoringCandField);
    }

    /**
     * Inserts the specified element at the front of this deque.
     * @param scoringCandField - the ScoringCandField to add
     */
    void addFirst(ScoringCandField scoringCandField)
    {
        // Adds to the front of the queue, so the field is popped next, before fields added
        // earlier.
        scoringFieldQueque.addFirst(scoringCandField);
        scoringFields.put(scoringCandField.candFieldType, scoringCandField);
    }

    /**
     * Returns the ScoringCandField for a specific candidate field type.
     * @param candFieldType -
     * the candidate field type
     * @return -
     * the ScoringCandField for the candidate field type, or null if there is none.
     */
    ScoringCandField get(FieldType candFieldType)
    {
        return scoringFields.get(candFieldType);
    }

    /**
     * Increment the number of candidate fields that has already been matched.
     */
    void incCandFieldMatchCount()
    {
        candFieldMatchedCount++;
    }

    /**
     * Returns the number of fields already matched
     * @return - the number of fields already matched
     */
    int getCandFieldMatchCount()
    {
        return candFieldMatchedCount;
    }

    /**
     * Store the information of whether or not the inputted field has been scored.
     * @param inputFieldScored -
     * true if the inputted field has been scored
     */
    void setInputFieldScored(boolean inputFieldScored)
    {
        this.inputFieldScored = inputFieldScored;
    }

    /**
     * Returns whether the inputted field has been scored.
     * @return - true if the inputted field has been scored, otherwise false
     */
    boolean getInputFieldScored()
    {
        return this.inputFieldScored;
    }

    /**
     * Returns the collection of field scores.
     * @return - the collection of field scores.
     */
    Map<FieldType, FieldScore> getFieldScores()
    {
        // Returns the live map, so changes by the caller affect containsScore and later scoring.
        return fieldScores;
    }

    /**
     * Returns whether a score for the given FieldType is already set on the
     * ScoringCandFields object.
     * @param fieldType - the FieldType to check
     * @return - true if a score for the given FieldType is already set on the ScoringCandFields object
     */
    boolean containsScore(FieldType fieldType)
    {
        return fieldScores.containsKey(fieldType);
    }

    /**
     * Add a score of the given FieldType to the ScoringCandFields object.
     * @param fieldType - the FieldType to add the score to
     * @param fieldScore - the FieldScore to set the candidate field fieldScore to
     */
    void addFieldScore(FieldType fieldType, FieldScore fieldScore)
    {
        fieldScores.put(fieldType, fieldScore);
    }

    /**
     * Removes the score of the given FieldType from the ScoringCandFields object.
     * @param fieldType - the FieldType to removes the score from
     */
    void removeFieldScore(FieldType fieldType)
    {
        fieldScores.remove(fieldType);
    }

    /**
     * Removes the score of the given FieldType from the ScoringCandFields object.
     * @param fieldType - the FieldType to removes the score from
     * @param removeInputWordScores -
     * true to remove the field score from the ScoringCandItem as well
     */
    void removeFieldScore(FieldType fieldType, boolean removeInputWordScores)
    {
        fieldScores.remove(fieldType);
        if (removeInputWordScores)
            scoringCandItem.removeFieldScore(fieldType);
    }

    /**
     * The inputted field type
     * @return -the inputted field type
     */
    FieldType getInputFieldType()
    {
        return inputType;
    }

    /**
     * Returns the matching options
     * @return - the matching options
     */
    MatchingOptions getMatchOptions()
    {
        return matchOptions;
    }

    /**
     * Returns the associated scored candidate item.
     */
    ScoringItem getScoringCandItem()
    {
        return this.scoringCandItem;
    }

    /**
     * Equality and hash use only the field type, so two fields with different weights or ignored
     * words are equal.
     */
    final static class ScoringCandField
    {
        private final FieldType candFieldType;
        private final IntArray ignoredWords;
        private final double fieldWeight;

        ScoringCandField(FieldType candFieldType, double fieldWeight)
        {
            this.candFieldType = candFieldType;
            this.ignoredWords = new IntArray();
            this.fieldWeight = fieldWeight;
        }

        /**
         * Add every input word index from the smallest to the largest matched input
         * word index of the FieldScore to the collection of words to ignore in
         * subsequent field matching.
         * @param fieldScore - the FieldScore
         */
        void addMatchedToIgnoreWords(FieldScore fieldScore)
        {
            // Ignores nothing when no input words were matched.
            IntArray matchedWords = fieldScore.m_matchedInputWords;
            if (matchedWords == null || matchedWords.isEmpty())
                return;

            int maxMatchedWordNdx = fieldScore.m_matchedInputWords.max();
            // Covers the whole span, so gaps are ignored too; for example, matched {3,6} ignores
            // 3, 4, 5 and 6. Repeated calls can add duplicate indexes.
            for(int kk = matchedWords.min(); kk <= maxMatchedWordNdx; ++kk)
                this.ignoredWords.add(kk);
        }
        
        public FieldType getCandFieldType()
        {
            return this.candFieldType;
        }
        
        public IntArray getIgnoredWords()
        {
            return this.ignoredWords;
        }

        public double getFieldWeight()
        {
            return this.fieldWeight;
        }

        @Override
        public int hashCode()
        {
            return candFieldType.hashCode();
        }

        @Override
        public boolean equals(final Object other_)
        {
            if (this == other_)
                return true;

            if (!(other_ instanceof ScoringCandField))
                return false;

            // Compares by reference, which works for enum or singleton field types.
            return this.candFieldType == ((ScoringCandField)other_).candFieldType;
        }    
    }
}
