package com.zalberio.mapmarker.CHL.matcher;

import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.parser.ICGGEThoroughfareTypeHandler;

/**
 * The CHL version of matching, which boosts the street score of certain "AP" address forms.
 */
public class CHL_Matcher extends CGGEMatcher1
{
    /**
     * Intercept call to do special treatment to certain address forms BUT behave normally otherwise
     *
     */
    @Override
    protected void calculateCombinedStreetScore(
            InternalScoringAddress sa,
            ParsedAddress pa,
            MatchingOptions options)
    {
       // The boost is applied before the base class combines field scores, so the combined street
       // score is built from the already raised value.
       if (shouldPromoteCandidate(sa))
            promoteStreetScore(sa);

        super.calculateCombinedStreetScore(sa, pa, options);
    }

    /*
     * Method to define when to boost up the street score
     */
    private boolean shouldPromoteCandidate(InternalScoringAddress sa)
    {
        // The result is true only when the data set name starts with "AP", the street name has
        // exactly two candidate words and both are matched, one word is a thoroughfare type, and
        // the other word is a numeral.
        boolean shouldPromote = false;

        // Custom rule
        if (sa.getDataSetInfo().getName().startsWith("AP"))
        {
            // The street name must consist of exactly two matched words
            FieldScore streetScore = sa.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
            if (streetScore != null)
                if (streetScore.matchedCandidateWordCount() == 2)
                    if (streetScore.candidateWordCount() == 2)
                    {
                        ICGGEThoroughfareTypeHandler thoroughfareTypeHandler = CGGEHandler
                                .getInstance(
                                        sa.getDataSetInfo(),
                                        sa
                                                .getDataSetInfo().getCountry(),
                                        sa.getDataSetInfo().getLanguage())
                                .getParser()
                                .getThoroughfareTypeHandler();

                        AddressWord[] streetwords = streetScore.getCandidateWords();
                        AddressWord word = null;
                        boolean thoroughfareFound = false;
                        // If both words are thoroughfare types, word stays null and no promotion
                        // happens. If neither is a thoroughfare type, thoroughfareFound stays
                        // false.
                        for (AddressWord addressWord : streetwords)
                        {
                            if (thoroughfareTypeHandler.isThoroughfareType(
                                    addressWord.getWord()))
                                thoroughfareFound = true;
                            else
                                word = addressWord;
                        }

                        // Promote when one word is a thoroughfare type and the other is a numeral
                        if ((thoroughfareFound)
                                && (word != null)
                                && (word.isNumeral()))
                            shouldPromote = true;
                    }
        }

        return shouldPromote;
    }

    /**
     * The caller must check shouldPromoteCandidate first, because that check guarantees the street
     * field score is not null here.
     */
    private void promoteStreetScore(InternalScoringAddress sa)
    {
        // Boost the street score by a fixed factor
        FieldScore streetScore = sa.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);

        // Scores below 0.8 are written back unchanged. For example, 0.8 * 1.25 gives exactly 1.0,
        // and 0.9 * 1.25 = 1.125 is capped at 1.0.
        double scoreValue = streetScore.m_value;
        double fact = 1.25;

        // Only boost scores that are already high
        if (scoreValue >= 0.8)
            // Cap at 1.0
            scoreValue = (scoreValue * fact >= 1.0) ? 1.0 : scoreValue * fact;

        streetScore.m_value = scoreValue;

        // Put back into address
        sa.setFieldScore(FieldType.STREET_NAME_FIELD_TYPE, streetScore);
    }
}
