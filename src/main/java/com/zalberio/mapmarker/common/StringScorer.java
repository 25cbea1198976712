package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Scores the similarity of two strings.
 * 
 * Supports fuzzy matching, including transposed characters.
 */
public class StringScorer {

    private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.mapmarker.common.CommonStrings");

    private static final String CANNOT_RESET_RULES = "ex_StringScorer_cannot_reset_rules";

    private static final int DEFAULT_MAX_SHORT_WORD_LENGTH = 4;

    private final boolean m_ignoreAccents;

    private final boolean m_bPlainCompareOnly;

    private final Collator m_caseInsensitiveCollator;

    private Collator m_accentInsensitiveCollator;

    private final int m_maxShortWordLengthPlus1;

    private final CollatorKeyCache m_collatorKeyCache;

    /**
     * Constructor. Creates an object to compare pairs of strings based on the ENGLISH Locale.
     * 
     * @param ignoreAccents      True ignores accents, false treats accended characters as different.
     */
    public StringScorer(boolean ignoreAccents) {
        this(ignoreAccents, Locale.ENGLISH);
    }

    /**
     * Constructor. Creates the object with the default compile and score rules.
     * 
     * @param ignoreAccents      True ignores accents, false treats accended characters as different.
     * @param loc                 The locale to look up the default compile and score rules.
     */
    public StringScorer(boolean ignoreAccents, final Locale loc) {
        this(ignoreAccents, loc, null);
    }

    /**
     * Constructor.
     * 
     * @param ignoreAccents         True ignores accents, false treats accended characters as different.
     * @param loc                   The locale to look up the default compile and score rules.
     * @param extraCollatorRules    Additional rules to compile and score strings with.
     */
    public StringScorer(boolean ignoreAccents, final Locale loc, final String extraCollatorRules) {
        this(ignoreAccents, loc, extraCollatorRules, false);
    }

    /**
     * Constructor.
     * 
     * @param ignoreAccents         True ignores accents, false treats accended characters as different.
     * @param loc                   The locale to look up the default compile and score rules.
     * @param extraCollatorRules    Additional rules to compile and score strings with.
     * @param plainCompareOnly      If true then collator based comparison is disabled.
     */
    public StringScorer(boolean ignoreAccents, final Locale loc, final String extraCollatorRules, boolean plainCompareOnly) {
        this(ignoreAccents, loc, extraCollatorRules, plainCompareOnly, DEFAULT_MAX_SHORT_WORD_LENGTH);
    }

    /**
     * Constructor.
     * 
     * @param ignoreAccents         True ignores accents, false treats accended characters as different.
     * @param loc                   The locale to look up the default compile and score rules.
     * @param extraCollatorRules    Additional rules to compile and score strings with.
     * @param plainCompareOnly      If true then collator based comparison is disabled.
     * @param maxShortWordLength    Maximum word length that get a short word bonus.
     */
    public StringScorer(boolean ignoreAccents, final Locale loc, final String extraCollatorRules, boolean plainCompareOnly,
            int maxShortWordLength) {
        m_ignoreAccents = ignoreAccents;
        m_bPlainCompareOnly = plainCompareOnly;
        // Plus one so that a strict "less than" check admits tokens of exactly maxShortWordLength.
        m_maxShortWordLengthPlus1 = maxShortWordLength + 1;
        // In plain mode no collators or key cache are built, so every collator-based path in
        // scoreToken must stay behind the m_bPlainCompareOnly check, or it will dereference null.
        if (m_bPlainCompareOnly) {
            m_caseInsensitiveCollator = null;
            m_accentInsensitiveCollator = null;
            m_collatorKeyCache = null;
        } else {
            m_caseInsensitiveCollator = Collator.getInstance(loc);
            m_caseInsensitiveCollator.setDecomposition(Collator.FULL_DECOMPOSITION);
            // SECONDARY strength ignores case but keeps accents, so this collator treats "A" and
            // "a" as equal while "a" and an accented "a" stay different.
            m_caseInsensitiveCollator.setStrength(Collator.SECONDARY);
            m_accentInsensitiveCollator = Collator.getInstance(loc);
            m_accentInsensitiveCollator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
            // PRIMARY strength ignores both case and accents; this collator decides when two
            // characters differ only by an accent.
            m_accentInsensitiveCollator.setStrength(Collator.PRIMARY);
            if (extraCollatorRules != null && extraCollatorRules.trim().length() != 0) {
                // get the original collator
                final RuleBasedCollator castedCollator = (RuleBasedCollator) (m_accentInsensitiveCollator);
                RuleBasedCollator collator = null;
                try {
                    // The extra rules are appended to the locale's rules, so they can refine or
                    // override the tailoring without restating the whole rule set.
                    collator = new RuleBasedCollator(castedCollator.getRules() + extraCollatorRules);
                } catch (final ParseException PEx) {
                    final String msgstr = m_rb.getString(CANNOT_RESET_RULES);
                    // On a rule parse failure the error is only logged and the locale collator
                    // built above stays in use, so construction still succeeds.
                    MMJLog.getLog().error(msgstr, PEx);
                }
                if (collator != null) {
                    // The rebuilt collator starts with default settings, so decomposition and
                    // strength must be set again; it gets FULL decomposition where the locale
                    // collator used CANONICAL.
                    collator.setDecomposition(Collator.FULL_DECOMPOSITION);
                    collator.setStrength(Collator.PRIMARY);
                    m_accentInsensitiveCollator = collator;
                }
            }
            // The key cache is built from the final accent-insensitive collator, so it must come
            // after any rule override; the cast relies on the locale collator being rule based.
            m_collatorKeyCache = new CollatorKeyCache((RuleBasedCollator) m_accentInsensitiveCollator);
        }
    }

    /**
     * Constructor. Uses the ENGLISH Locale.
     */
    public StringScorer() {
        this(false);
    }

    /**
     * Compares two strings and returns a score primarily based on string equality.
     * 
     * Compares based on characters as they're in the string.
     * 
     * @param instr1          First string.
     * @param instr2          Second string.
     * @param charsToIgnore  Characters to ignore during comparison. null ignores no characters.
     * @return A double containing a fraction where 0 is a complete mismatch and 1 is a perfect match.
     */
    public double scoreString(String instr1, String instr2, final String charsToIgnore) {
        return scoreString(instr1, instr2, charsToIgnore, false);
    }

    /**
     * Compares two strings and returns a score primarily based on string equality.
     * 
     * Compares based on characters as they're in the string.
     * 
     * @param instr1          First string.
     * @param instr2          Second string.
     * @param charsToIgnore  Characters to ignore during comparison. null ignores no characters.
     * @param bNoShortWordBonus Suppress short word score bonus if true.
     * @return A double containing a fraction where 0 is a complete mismatch and 1 is a perfect match.
     */
    public double scoreString(String instr1, String instr2, final String charsToIgnore, boolean bNoShortWordBonus) {
        // A null or empty ignore set skips stripping and scores the strings as given.
        if (charsToIgnore == null || charsToIgnore.length() == 0) {
            return scoreString(instr1, instr2, bNoShortWordBonus);
        }

        // Locate and strip out the unnecessary characters
        if (instr1 != null && instr2 != null) {
            instr1 = StringUtilities.stripString(instr1, charsToIgnore);
            instr2 = StringUtilities.stripString(instr2, charsToIgnore);
        }

        return scoreString(instr1, instr2, bNoShortWordBonus);
    }

    /**
     * Compares two strings and returns a score primarily based on string equality.
     * 
     * Compares based on characters as they're in the string.
     * 
     * @param inStr1          First string.
     * @param inStr2          Second string.
     * @return A double containing a fraction where 0 is a complete mismatch and 1 is a perfect match.
     */
    public double scoreString(final String inStr1, final String inStr2) {

        return scoreString(inStr1, inStr2, false);
    }
    /**
     * Compares two strings and returns a score primarily based on string equality.
     * 
     * Compares based on characters as they're in the string.
     * 
     * @param inStr1          First string.
     * @param inStr2          Second string.
     * @param bNoShortWordBonus Suppress short word score bonus if true.
     * @return A double containing a fraction where 0 is a complete mismatch and 1 is a perfect match.
     */
    public double scoreString(final String inStr1, final String inStr2, boolean bNoShortWordBonus) {

        double totalScore = 0.0;

        // check that the strings are non-null
        if ((inStr1 == null) || (inStr2 == null)) {
            // if both strings are null we return equality
            if ((inStr1 == null) && (inStr2 == null)) {
                totalScore = 1.0;
            } else {
                totalScore = 0.0;
            }
        } else { // both are non-null
            // if at first they seem equal (case insensitive comparison)
            // then it is a no-brainier
            if (inStr1.equalsIgnoreCase(inStr2)) {
                totalScore = 1.0;
            } else {
                // we have to job of figuring out similiarity

                double possibleScore = 0.0; // keeps track of the total possible score
                double score = 0.0; // keeps track of the actual score
                // Each token position adds 0.1 to the possible score, so a token found at another
                // position earns less than it could have.
                double tokenPenalityWeight = 0.1; // weight of a token's position
                double currentScore;
                String currentToken;

                final int str1Len = inStr1.length();
                final int str2Len = inStr2.length();

                // Tokens are split on StringTokenizer's default whitespace delimiters.
                final StringTokenizer st1 = new StringTokenizer(inStr1);
                final StringTokenizer st2 = new StringTokenizer(inStr2);

                final int num1Tokens = st1.countTokens();
                final int num2Tokens = st2.countTokens();

                // special case of only one token in each string
                if (num1Tokens == 1 && num2Tokens == 1) {
                    // The arguments are passed in the order second, first, and only on this path
                    // is the short word flag passed through; the other paths use the two-argument
                    // overload.
                    totalScore = scoreToken(inStr2, inStr1,bNoShortWordBonus);
                } else if (num1Tokens == 1 && num2Tokens == 2 && str1Len == str2Len - 1) {
                    // check for this special case where one string has a single token
                    // and the other string is the same token
                    // with a space removed
                    final String temp2 = StringUtilities.stripString(inStr2, " ");
                    if (inStr1.equals(temp2)) {
                        // Three of the four terms are full credit and only the length ratio falls
                        // short: for lengths 6 and 7 the score is (1 + 8/9 + 1 + 1) / 4, about
                        // 0.972, so a split word scores just under an exact match.
                        totalScore = (1.0 + (str1Len + 2.0) / (str2Len + 2.0) + 1.0 + 1.0) / 4.0;
                    } else {
                        totalScore = scoreToken(inStr1, temp2);
                    }
                } else if (num1Tokens == 2 && num2Tokens == 1 && str2Len == str1Len - 1) {
                    // check for this special case where one string has a single token
                    // and the other string is the same token
                    // with a space removed
                    final String temp1 = StringUtilities.stripString(inStr1, " ");
                    if (inStr2.equals(temp1)) {
                        totalScore = (1.0 + (str2Len + 2.0) / (str1Len + 2.0) + 1.0 + 1.0) / 4.0;
                    } else {
                        totalScore = scoreToken(inStr2, temp1);
                    }
                } else if (num1Tokens == 1 && num2Tokens == 2 && str1Len == str2Len && inStr1.indexOf('-') > 0) {
                    // special case where one token has a hyphen in it and
                    // hyphen was turned into a space by the other string.
                    // check for this special case where one string has a single token
                    // and the other string is the same token
                    // with a space substituted for a hyphen.
                    String temp1 = StringUtilities.stripString(inStr1, "-");
                    // Both hyphens and spaces are removed from the two-token string, so the two
                    // sides can be compared with no separators at all.
                    String temp2 = StringUtilities.stripString(inStr2, "- ");
                    if (temp1.equals(temp2)) {
                        // The lengths are equal here, so the ratio term is 1 and a match scores
                        // exactly 1.0.
                        totalScore = (1.0 + (str1Len + 2.0) / (str2Len + 2.0) + 1.0 + 1.0) / 4.0;
                    } else {
                        totalScore = scoreToken(temp1, temp2);
                    }
                } else if (num1Tokens == 2 && num2Tokens == 1 && str2Len == str1Len && inStr2.indexOf('-') > 0) {
                    // special case where one token has a hyphen in it and
                    // hyphen was turned into a space by the other string.
                    // check for this special case where one string has a single token
                    // and the other string is the same token
                    // with a space substituted for a hyphen.
                    String temp1 = StringUtilities.stripString(inStr1, " -");
                    String temp2 = StringUtilities.stripString(inStr2, "-");
                    if (temp2.equals(temp1)) {
                        totalScore = (1.0 + (str2Len + 2.0) / (str1Len + 2.0) + 1.0 + 1.0) / 4.0;
                    } else {
                        totalScore = scoreToken(temp2, temp1);
                    }
                } else {
                    // we have to jump through hoops to get the similarity
                    // the general idea is to use one of the strings as a set of masks to compare
                    // the tokens of the other string
                    // the mask string is the one with the most tokens
                    // since we match tokens with scores, we score the tokens that match equally
                    // higher than tokens that match but are at different positions in the string

                    if (num1Tokens > num2Tokens) {
                        // we mask the first string strings
                        //  we score each token in str2 with the tokens in str1
                        for (int i = 1; st2.hasMoreTokens(); i++) {
                            int j = 1;
                            double bestScore = 0.0;
                            int bestToken = 1;

                            final StringTokenizer st1temp = new StringTokenizer(inStr1);

                            currentToken = st2.nextToken();
                            while (st1temp.hasMoreTokens()) {
                                // fiqure out how good each token is
                                currentScore = scoreToken(currentToken, st1temp.nextToken());
                                if (currentScore > bestScore) {
                                    bestScore = currentScore;
                                    // On ties the earliest mask position is kept, since only a
                                    // strictly higher score replaces it.
                                    bestToken = j;
                                }
                                j++;
                            }
                            // adjust based on the position in the string
                            // we penalize the score based on difference between best and current position
                            if (bestToken > i) {
                                possibleScore += bestToken * tokenPenalityWeight + 1.0;
                                score += i * tokenPenalityWeight + bestScore;
                            } else {
                                possibleScore += i * tokenPenalityWeight + 1.0;
                                score += bestToken * tokenPenalityWeight + bestScore;
                            }
                        }
                    } else {
                        // we mask the second string
                        // we score each token in str1 with the tokens in str2
                        for (int i = 1; st1.hasMoreTokens(); i++) {
                            int j = 1;
                            double bestScore = 0.0;
                            int bestToken = 1;
                            final StringTokenizer st2temp = new StringTokenizer(inStr2);
                            currentToken = st1.nextToken();
                            while (st2temp.hasMoreTokens()) {
                                // fiqure out how good each token is
                                currentScore = scoreToken(st2temp.nextToken(), currentToken);
                                if (currentScore > bestScore) {
                                    bestScore = currentScore;
                                    bestToken = j;
                                }
                                // Only this branch stops the mask scan early on a perfect match,
                                // so a later equal match cannot move the best position.
                                if (currentScore == 1.0) {
                                    break;
                                }
                                j++;
                            } // end of while(st2temp.hasMoreTokens())
                            // adjust based on the position in the string
                            // we penalize the score based on difference between best and current position
                            if (bestToken > i) {
                                possibleScore += bestToken * tokenPenalityWeight + 1.0;
                                score += i * tokenPenalityWeight + bestScore;
                            } else {
                                possibleScore += i * tokenPenalityWeight + 1.0;
                                score += bestToken * tokenPenalityWeight + bestScore;
                            }
                        } // end of for(int i = 1; st1.hasMoreTokens(); i++)
                    }

                    // now that we have the score, we need to adjust to account for
                    // the number of tokens in the match
                    // each token is worth 75% of the previous token so that we are not wow'd by the number of matches
                    // get number of tokens in differnece and adjust score
                    int tokenCountDiff = Math.abs(num1Tokens - num2Tokens);
                    for (int x = 0; x < tokenCountDiff; x++) {
                        score *= .75;
                    }

                    // now we've got the score as a fraction of the possible score
                    // possibleScore will always be >= score
                    // so possibleScore is a good maximum div.
                    if (possibleScore == 0) {
                        totalScore = 0;
                    } else {
                        totalScore = score / possibleScore;
                    }
                }
            }
        }
        return (totalScore);
    }

    /**
     * Compares two non-null, non-equal strings and returns a score primarily based on string equality.
     * 
     * Compares based on characters as they're in the string.
     * 
     * @param inStr1          First string.
     * @param inStr2          Second string.
     * @return A double containing a fraction where 0 is a complete mismatch and 1 is a perfect match.
     */
    public double scoreNonNullNonEqualStrings(final String inStr1, final String inStr2) {

        double totalScore;

        // we have to job of figuring out similiarity

        double possibleScore = 0.0; // keeps track of the total possible score
        double score = 0.0; // keeps track of the actual score
        double tokenPenalityWeight = 0.1; // weight of a token's position
        double currentScore;
        String currentToken;

        final StringTokenizer st1 = new StringTokenizer(inStr1);
        final StringTokenizer st2 = new StringTokenizer(inStr2);

        final int num1Tokens = st1.countTokens();
        final int num2Tokens = st2.countTokens();

        // special case of only one token in each string
        if (num1Tokens == 1 && num2Tokens == 1) {
            // A single-token pair is lifted towards 1 by adding 0.1 before dividing by 1.1: a
            // token score of 0 becomes about 0.091, and 1 stays 1.
            totalScore = (0.1 + scoreToken(inStr2, inStr1)) / 1.1;
            return (totalScore);
        }

        // we have to jump through hoops to get the similarity
        // the general idea is to use one of the strings as a set of masks to compare
        // the tokens of the other string
        // the mask string is the one with the most tokens
        // since we match tokens with scores, we score the tokens that match equally
        // higher than tokens that match but are at different positions in the string

        if (num1Tokens > num2Tokens) {
            // we mask the first string strings
            //  we score each token in str2 with the tokens in str1
            for (int i = 1; st2.hasMoreTokens(); i++) {
                int j = 1;
                double bestScore = 0.0;
                int bestToken = 1;

                final StringTokenizer st1temp = new StringTokenizer(inStr1);

                currentToken = st2.nextToken();
                while (st1temp.hasMoreTokens()) {
                    // fiqure out how good each token is
                    currentScore = scoreToken(currentToken, st1temp.nextToken());
                    if (currentScore > bestScore) {
                        bestScore = currentScore;
                        bestToken = j;
                    }
                    j++;
                }
                // adjust based on the position in the string
                // we penalize the score based on difference between best and current position
                if (bestToken > i) {
                    possibleScore += bestToken * tokenPenalityWeight + 1.0;
                    score += i * tokenPenalityWeight + bestScore;
                } else {
                    possibleScore += i * tokenPenalityWeight + 1.0;
                    score += bestToken * tokenPenalityWeight + bestScore;
                }
            }
        } else {
            // we mask the second string
            // we score each token in str1 with the tokens in str2 
            for (int i = 1; st1.hasMoreTokens(); i++) {
                int j = 1;
                double bestScore = 0.0;
                int bestToken = 1;
                final StringTokenizer st2temp = new StringTokenizer(inStr2);
                currentToken = st1.nextToken();
                while (st2temp.hasMoreTokens()) {
                    // fiqure out how good each token is
                    currentScore = scoreToken(st2temp.nextToken(), currentToken);
                    if (currentScore > bestScore) {
                        bestScore = currentScore;
                        bestToken = j;
                    }
                    j++;
                } // end of while(st2temp.hasMoreTokens())
                // adjust based on the position in the string
                // we penalize the score based on difference between best and current position
                if (bestToken > i) {
                    possibleScore += bestToken * tokenPenalityWeight + 1.0;
                    score += i * tokenPenalityWeight + bestScore;
                } else {
                    possibleScore += i * tokenPenalityWeight + 1.0;
                    score += bestToken * tokenPenalityWeight + bestScore;
                }
            } // end of for(int i = 1; st1.hasMoreTokens(); i++)
        }

        // now that we have the score, we need to adjust to account for
        // the number of tokens in the match
        // each token is worth 90% of the previous toke so that we are not wow'd by the number of matches
        // get number of tokens in differnece and adjust score
        int tokenCountDiff = Math.abs(num1Tokens - num2Tokens);
        // This path scales by 0.9 per extra token, which is milder than the 0.75 used in
        // scoreString.
        for (int x = 0; x < tokenCountDiff; x++) {
            score *= .9;
        }

        // now we've got the score as a fraction of the possible score
        // possibleScore will always be >= score
        // so possibleScore is a good maximum div.
        if (possibleScore == 0) {
            totalScore = 0;
        } else {
            totalScore = score / possibleScore;
        }
        return (totalScore);
    }
    
    
    
    /**
     * Scores two tokens based on letter matching, transposition and order in token.
     * 
     * @param token1 A token to score.
     * @param token2 Another token to score.
     * @return A double about whether the tokens match.
     */
    private double scoreToken(final String token1, final String token2) {
        return scoreToken(token1, token2,false);
    }
    /**
     * Scores two tokens based on letter matching, transposition and order in token.
     * 
     * @param token1 A token to score.
     * @param token2 Another token to score.
     * @param bNoShortWordBonus Suppress short word score bonus if true.
     * @return A double about whether the tokens match.
     */
    private double scoreToken(final String token1, final String token2, boolean bNoShortWordBonus) {

        double score = 0.0;

        // Exact equality returns 1.0 before the collators are used, which also covers plain mode.
        if (token1.equals(token2)) {
            return (1.0);
        }
        if (m_bPlainCompareOnly) {
            // accent matching and fuzzy matching is disabled since m_bPlainCompareOnly is true
            return (plainScoreToken(token1, token2, bNoShortWordBonus));
        }
        if (m_caseInsensitiveCollator.equals(token1, token2)) {
            // case mismatch should not have any impact. With SECONDARY strength it is treated as equal
            return (1.0);
        }
        if (m_ignoreAccents && m_accentInsensitiveCollator.equals(token1, token2)) {
            return (1.0);
        }

        // When accents are ignored, scoring is based on collation keys rather than on characters.
        if (m_ignoreAccents) {
            // accent mismatches are ignored. Compute the score based on collator keys
            return (accentScoreToken(token1, token2, bNoShortWordBonus));
        }

        // if we get here, accents will be counted as mismatches

        int iA, iB;
        final int str1Len = token1.length();
        final int str2Len = token2.length();

        final boolean[] str1Flags = new boolean[str1Len];
        final boolean[] str2Flags = new boolean[str2Len];

        // get the searching total range
        int Rnge;
        int LowLim;
        int HighLim;
        if (str1Len > str2Len) {
            Rnge = str1Len / 2 - 1;
        } else {
            Rnge = str2Len / 2 - 1;
        }

        // set the minimum range to 2
        Rnge = Rnge < 2 ? 2 : Rnge;

        char iAchar;
        char iBchar;
        for (iA = 0; iA < str1Len; iA++) {
            // set the lower limit for a comparison
            LowLim = iA - Rnge;
            if (LowLim < 0) {
                LowLim = 0;
            }
            // set the higher limit for a comparison
            HighLim = iA + Rnge;
            // HighLim is exclusive in the loop below, so clamping it to the length keeps charAt in
            // bounds.
            if (HighLim > str2Len) {
                HighLim = str2Len;
            }
            // check if there are any similar chars
            iAchar = token1.charAt(iA);
            final String iAcharStr = String.valueOf(iAchar);
            for (iB = LowLim; iB < HighLim; iB++) {
                // If same char within the search range,
                // then mark it in the arrays (not found so far)
                if (!str2Flags[iB]) {

                    iBchar = token2.charAt(iB);
                    if (iBchar == iAchar) {
                        str2Flags[iB] = true;
                        str1Flags[iA] = true;
                        break;
                    }
                    if (m_accentInsensitiveCollator.equals(String.valueOf(iBchar), iAcharStr)) {
                        // Treat an accented character as a match here; the accent
                        // mismatch is counted separately below.
                        str2Flags[iB] = true;
                        str1Flags[iA] = true;
                        break;
                    }
                }
            }
        }

        // The number of common chars
        int nCom = 0;

        // Count the number of transpositions
        int nTrans = 0;
        // iB walks the marked characters of the second token in order, pairing the n-th marked
        // character of each token.
        iB = -1;
        // The number of accent characters
        int nAccents = 0;
        // run through each of the characters in the first string
        for (iA = 0; iA < str1Len; iA++) {
            // if the character has a mark (i.e. exists in the other string)
            if (str1Flags[iA]) {
                // go through the characters in the other string
                for (iB++; iB < str2Len; iB++) {
                    // until we find the first register mark
                    if (str2Flags[iB]) {
                        break;
                    }
                }
                nCom++;
                // point to the X'th marked char in the seconf
                // string to compare with the X'th marked character
                // in the first string
                iAchar = token1.charAt(iA);
                iBchar = token2.charAt(iB);
                // count NOT similar characters as transpositions
                if (iAchar != iBchar) {
                    final String iAcharStr = String.valueOf(iAchar);
                    final String iBcharStr = String.valueOf(iBchar);

                    // If all the chars are not the same, then see if locale sensitive
                    // collator considers them similar
                    if (!m_caseInsensitiveCollator.equals(iAcharStr, iBcharStr)) {

                        if (m_accentInsensitiveCollator.equals(iAcharStr, iBcharStr)) {
                            // chars might be similar = considered as accent mistakes
                            // this is not used if accent chars are treated as similars.
                            if (!m_ignoreAccents) {
                                nAccents++;
                            }
                        } else { //chars are not similar at all
                            nTrans++;
                        }
                    }
                }
            }
        }

        // half the number of transpositions
        nTrans /= 2;

        // give full weighting to matches in each string but
        // give a penalty if matches are in different string locations
        // 0.01 is added to avoid division by zero...
        if (nCom == 0 && nTrans == 0 && nAccents == 0) {
            score = 0;
        } else {
            // The score is the mean of four ratios: common characters against each length, with 2
            // added to each side, then the share not transposed and the share without accent
            // mismatches. The 0.01 keeps the denominators above zero when nCom is 0.
            score = ((nCom + 2.0) / (str1Len + 2.0) 
                       + (nCom + 2.0) / (str2Len + 2.0)
                       + (nCom - nTrans + 0.01) / (nCom + 0.01) 
                       + (nCom - nAccents + 0.01) / (nCom + 0.01)) 
                       / 4.0;
        }

        return (score);
    }

    /**
     * Compares two tokens, ignoring accents. Used if the scorer ignores accents.
     * 
     * Scores two tokens based on matching collation keys and location in the strings.
     * 
     * <br>- Letter transpositions are counted.
     * <br>- Match order in the tokens counts.
     * <br>- Shifted characters are penalised by their shift distance.
     * <br>- Result between 0.0-1.0.
     * 
     * @param token1 A token to score.
     * @param token2 Another token to score.
     * @param bNoShortWordBonus Suppress short word score bonus if true.
     * @return A double about whether the tokens match.
     */
    private double accentScoreToken(final String token1, final String token2, boolean bNoShortWordBonus) {
        // Comparison is on collation key values, one per key element, so the lengths below can
        // differ from the string lengths.
        final int[] token1Keys = m_collatorKeyCache.getCollationKeyArray(token1);
        final int[] token2Keys = m_collatorKeyCache.getCollationKeyArray(token2);

        final int token1Length = token1Keys.length;
        final int token2Length = token2Keys.length;

        // we search half the length of the longer token
        int range;
        if (token1Length > token2Length) {
            // Unlike scoreToken, this window is half the longer length without subtracting one,
            // again with at least 2.
            range = token1Length / 2;
        } else {
            range = token2Length / 2;
        }
        range = range < 2 ? 2 : range;

        final int[] token1MatchedIndex = new int[token1Length];
        final int[] token2MatchedIndex = new int[token2Length];

        // -99 marks an unmatched slot and can never equal a real index, which is always 0 or more.
        final int noMatch = -99;
        Arrays.fill(token1MatchedIndex, noMatch);
        Arrays.fill(token2MatchedIndex, noMatch);
        // The loop goes over the longer length, but the checks on token1Length stop any match once
        // i is past the end of the first token.
        for (int i = 0; i < token1Length || i < token2Length; i++) {

            // has the corresponding letter been previously marked?
            if (i < token1Length && i < token2Length && token2MatchedIndex[i] == noMatch && token1Keys[i] == token2Keys[i]) {
                // our match is ideal and the best.
                token1MatchedIndex[i] = i;
                token2MatchedIndex[i] = i;
                continue; // next position
            }
            // we search to the position indicated by range.
            for (int index = 1; index <= range; index++) {
                // we look for the letter backwards in string2.
                if (i - index < token2Length && i < token1Length && i - index >= 0
                        && token2MatchedIndex[i - index] == noMatch
                        && token1Keys[i] == token2Keys[i - index]) {
                    // .. and found it posted some characters back
                    token1MatchedIndex[i] = i - index;
                    // record this fact so it cannot be mistaken
                    // with than one another character
                    token2MatchedIndex[i - index] = i;
                    break; // break looking and continue with next character in string1
                }
                // we look for the letter forwards in string2.
                if (i + index < token2Length && i < token1Length && i + index < token2Length
                        && token2MatchedIndex[i + index] == noMatch
                        && token1Keys[i] == token2Keys[i + index]) {
                    // .. and found it posted some characters forward.
                    token1MatchedIndex[i] = i + index;
                    token2MatchedIndex[i + index] = i;
                    break; // break looking and continue with next character in string1
                }
            } // words match starting at the same position
        }
        // positions have been marked - so score them
        return (scorePositionBuffers(token1MatchedIndex, token1Length, token2Length, token1, token2, bNoShortWordBonus));
    }

    /**
     * Uses the mapping between strings to compute the score.
     * 
     * The mapping buffers are supposed to be built from collation keys or simply characters. 
     * 
     * @param token1MatchedIndex Buffer containing first token's character positions in the other token.
     * @param token1Length First token length.
     * @param token2Length Second token length.
     * @param token1 The first token.
     * @param token2 The second token.
     * @param bNoShortWordBonus Suppress short word score bonus if true.
     * @return Score between 0 and 1.
     */
    private double scorePositionBuffers(final int[] token1MatchedIndex, final int token1Length, final int token2Length,
            final String token1, final String token2, boolean bNoShortWordBonus) {
        // Equal number of letters
        double nComm = 0.0;

        // Letter swaps
        double nTrans = 0.0;

        // Character shift
        double nShifts = 0;

        double score = 0.0;

        int index = 0;
        // we look through the first token's mapping only
        // and look up position numbers there.
        while (index < token1Length) {
            // seek through character occurances in positions p1 and p2 and see if they are swapped
            if (index < token1Length - 1 && token1MatchedIndex[index] == index + 1
                    && token1MatchedIndex[index + 1] == index) {
                ++nTrans;
                // leave both letters out, not counting them as matches
                index += 2;
                continue;
            }
            // does it match?
            if (token1MatchedIndex[index] >= 0) {
                // if it is shifted, then the difference of positions counts

                if (index != token1MatchedIndex[index]) {
                    // analyse the shift
                    nShifts += Math.abs(index - token1MatchedIndex[index]);
                }
                ++nComm;
            }
            index++;
        }

        // give bonus for transpositions
        nTrans += nTrans * 0.5;

        if (nComm != 0 || nTrans != 0) {
            // relative number of common and transposed ones

            final double score1 = (nComm + nTrans) / token1Length;
            final double score2 = (nComm + nTrans) / token2Length;

            // normalize
            score = (score1 + score2) / 2.0;

            // decrease by relative shift distance
            score -= nShifts * 0.01;
        }

        // Short tokens of equal length with the same first character, whose common, transposed and
        // shifted counts add up to one less than the length, get their score moved halfway towards 1.
        if (!bNoShortWordBonus && token1Length < m_maxShortWordLengthPlus1 && token1Length == token2Length
                && (token1Length - 1) == (nComm + nTrans + nShifts)
                && token1.charAt(0) == token2.charAt(0)) {
            score = (1.0 + score) / 2.0;
        }

        return score;
    }

    /**
     * Compares two tokens character by character. Used if the scorer does plain comparisons only.
     * 
     * Scores two tokens based on actual letter matching and location in the strings.
     * 
     * <br>- Letter transpositions are counted.
     * <br>- Match order in the tokens counts.
     * <br>- Shifted characters are penalised by their shift distance.
     * <br>- Result between [0,1]
     * 
     * @param token1 A token to score.
     * @param token2 Another token to score.
     * @param bNoShortWordBonus Suppress short word score bonus if true.
     * @return A double about whether the tokens match.
     */
    private double plainScoreToken(final String token1, final String token2, boolean bNoShortWordBonus) {

        // Plain mode compares raw char values, so case and accents count as differences here.
        final char[] token1Keys = token1.toCharArray();
        final char[] token2Keys = token2.toCharArray();

        // (character equality is tested already in parent function
        final int token1Length = token1Keys.length;
        final int token2Length = token2Keys.length;

        // we search half the length of the longer token
        int range;
        if (token1Length > token2Length) {
            range = token1Length / 2;
        } else {
            range = token2Length / 2;
        }
        // The window matches accentScoreToken: half the longer length, at least 2.
        range = range < 2 ? 2 : range;

        final int[] token1MatchedIndex = new int[token1Length];
        final int[] token2MatchedIndex = new int[token2Length];

        final int noMatch = -99;
        Arrays.fill(token1MatchedIndex, noMatch);
        Arrays.fill(token2MatchedIndex, noMatch);
        for (int i = 0; i < token1Length || i < token2Length; i++) {

            // has the corresponding letter been previously marked?
            if (i < token1Length && i < token2Length && token2MatchedIndex[i] == noMatch && token1Keys[i] == token2Keys[i]) {
                // our match is ideal and the best.
                token1MatchedIndex[i] = i;
                token2MatchedIndex[i] = i;
                continue; // next position
            }
            // we search to the position indicated by range.
            for (int index = 1; index <= range; index++) {
                // we look for the letter backwards in string2.
                if (i - index < token2Length && i < token1Length && i - index >= 0
                        && token2MatchedIndex[i - index] == noMatch
                        && token1Keys[i] == token2Keys[i - index]) {
                    // .. and found it posted some characters back
                    token1MatchedIndex[i] = i - index;
                    // record this fact so it cannot be mistaken
                    // with than one another character
                    token2MatchedIndex[i - index] = i;
                    break; // break looking and continue with next character in string1
                }
                // we look for the letter forwards in string2.
                if (i + index < token2Length && i < token1Length && i + index < token2Length
                        && token2MatchedIndex[i + index] == noMatch
                        && token1Keys[i] == token2Keys[i + index]) {
                    // .. and found it posted some characters forward.
                    token1MatchedIndex[i] = i + index;
                    token2MatchedIndex[i + index] = i;
                    break; // break looking and continue with next character in string1
                }
            } // words match starting at the same position
        }
        // positions have been marked - so score them
        return (scorePositionBuffers(token1MatchedIndex, token1Length, token2Length, token1, token2, bNoShortWordBonus));
    }

}
