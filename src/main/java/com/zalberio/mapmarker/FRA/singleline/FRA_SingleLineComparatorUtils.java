/*
 * Holds fixed French address vocabularies and static predicates that test tokens or strings
 * against them. The vocabularies are articles, street types and their lead-ins, regions, saints,
 * months, place words and a few city names. Matches are exact and case-sensitive, so callers pass
 * upper-case standardized text unless the method first normalizes it through FRA_Standardizer
 * (standardizeString or toUpperCaseWithoutAccents). tokenIsArticle instead probes the standardizer
 * itself. Every collection is filled once in the static initializer and wrapped unmodifiable, so
 * nothing changes after class loading. Most predicates answer false on null or empty input; the
 * two substring/token scans over regions and months need a non-null string.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.FRA_ScoringHelper;
import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.FRA.parser.FRA_ThoroughfareTypes;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class FRA_SingleLineComparatorUtils {

    /**
     * Sentinel word that tokenIsArticle prefixes to the probed token so the standardizer has a
     * non-article word left to return.
     */
    private final static String PLACEHOLDER = "PLACEHOLDER";

    private final static List<String> badInitialCityArticles;
    private final static List<String> badInitialStreetArticles;
    private final static List<String> commonStreetTypes;
    private final static List<String> commonCompoundStreetTypeLeadIns;
    private final static List<String> validRegions;
    private final static List<String> saints;
    private final static List<String> months;
    private final static List<String> citiesWithArrondissements;
    private final static List<String> largeCities;
    private final static List<String> preferredPreTypes;

    /**
     * Starts as a mutable set only so the static block can fill it; the block then replaces it
     * with an unmodifiable view, which getPlaceNameWords hands out.
     */
    static private Set<String> sPlaceNameWords = new HashSet<String>();

    private static FRA_ThoroughfareTypes m_tfareTypes;

    static
    {
    	m_tfareTypes = new FRA_ThoroughfareTypes();
    	
        ArrayList<String> temp = new ArrayList<String>();
        temp.add("SUR");
        temp.add("DE");
        temp.add("ET");
        temp.add("D");
        badInitialCityArticles = Collections.unmodifiableList(temp);

        temp = new ArrayList<String>();
        temp.add("SUR");
        temp.add("ET");
        badInitialStreetArticles = Collections.unmodifiableList(temp);

        temp = new ArrayList<String>();
        temp.add("R");
        preferredPreTypes = Collections.unmodifiableList(temp);
        
        temp = new ArrayList<String>();
        temp.add("PARIS");
        temp.add("MARSEILLES");
        temp.add("LEON");
        citiesWithArrondissements = Collections.unmodifiableList(temp);
        // largeCities is the same list object as citiesWithArrondissements, so
        // stringEqualsMajorCity and stringEqualsCityUsingArrondissements accept exactly the same
        // names.
        largeCities = Collections.unmodifiableList(temp);
        
        String[] monthNames = {"JANVIER", "FEVRIER", "MARS", "AVRIL", "MAI", "JUIN", "JUILLET", "AOUT", "SEPTEMBRE", "OCTOBRE", "NOVEMBRE", "DECEMBRE",
                              			"JAN", "FEV", "MAR", "AVR", "SEP", "OCT", "NOV", "DEC", "JANV", "FEVR", "JUIL", "SEPT"};
        temp = new ArrayList<String>();
        for (String month : monthNames) {
            temp.add(month);
        }
        months = Collections.unmodifiableList(temp);
        
        temp = new ArrayList<String>();
        temp.add("SAINT");
        temp.add("SAINTE");
        temp.add("ST");
        temp.add("STE");
        saints = Collections.unmodifiableList(temp);
        
        temp = new ArrayList<String>();
        temp.add("ALSACE");
        temp.add("AQUITAINE");
        temp.add("AUVERGNE");
        temp.add("BASSE NORMANDIE");
        temp.add("BOURGOGNE");
        temp.add("BRETAGNE");
        temp.add("CENTRE");
        temp.add("CHAMPAGNE ARDENNE");
        temp.add("CORSE");
        temp.add("FRANCHE COMTE");
        temp.add("HAUTE NORMANDIE");
        temp.add("ILE FRANCE");
        temp.add("LANGUEDOC ROUSSILLON");
        temp.add("LIMOUSIN");
        temp.add("LORRAINE");
        temp.add("MIDI PYRENEES");
        temp.add("NORD PAS CALAIS");
        temp.add("PAYS LOIRE");
        temp.add("PICARDIE");
        temp.add("POITOU CHARENTES");
        temp.add("PROVENCE ALPES COTE AZUR");
        temp.add("RHONE ALPES");
        validRegions = Collections.unmodifiableList(temp);
        
        temp = new ArrayList<String>();
        temp.add("RUE");
        temp.add("AVENUE");
        temp.add("CHEMIN");
        commonStreetTypes = Collections.unmodifiableList(temp);
        
        temp = new ArrayList<String>();
        temp.add("GRAND");
        temp.add("GRANDE");
        temp.add("VIEUX");
        temp.add("PETIT");
        temp.add("PETITE");
        temp.add("ANCIENNE");
        temp.add("ANCIEN");
        commonCompoundStreetTypeLeadIns = Collections.unmodifiableList(temp);

        sPlaceNameWords.add("AGENCE");
        // toUpperCase keeps accents, so accented and unaccented spellings are listed separately
        // for isPlaceWord to match either.
        sPlaceNameWords.add("BÂTIMENT");
        sPlaceNameWords.add("INSTITUT");
        sPlaceNameWords.add("DÉPARTEMENT");
        sPlaceNameWords.add("DEPARTEMENT");
        sPlaceNameWords.add("DÉPT");
        sPlaceNameWords.add("DEPT");

        sPlaceNameWords = Collections.unmodifiableSet(sPlaceNameWords);
    }

    // ************************** Static utility functions used in various places **************************

    public static String getStartingToken(String value)
    {
        if (!StringUtils.isEmpty(value))
        {
            int idx = value.indexOf(' ');
            // idx > 0 means a value with a leading space is returned whole; e.g. "RUE DE PARIS"
            // gives "RUE".
            if (idx > 0)
                return value.substring(0, idx);
        }
        return value;
    }

    public static String getEndingToken(String value)
    {
        if (!StringUtils.isEmpty(value))
        {
            int idx = value.lastIndexOf(' ');
            // Trailing space yields an empty token: "RUE " has its last space at 3, so "" is
            // returned; "RUE DE PARIS" gives "PARIS".
            if (idx > 0)
                return value.substring(idx+1);
        }
        return value;
    }

    public static boolean tokenIsArticle(String value)
    {
        if (StringUtils.isEmpty(value))
            return false;

        // Exercise FRA_Standardizer to see if it recognizes value as an article. We do this by appending value to the
        // PLACEHOLDER and testing whether standardization strips it, leaving only the PLACEHOLDER.
        StringBuilder sb = new StringBuilder(PLACEHOLDER);
        sb.append(' ');
        sb.append(value);
        String test = FRA_Standardizer.standardizeString(sb.toString());
        // If the standardizer keeps the token, test holds more than the sentinel and the
        // comparison fails, so the token is not an article.
        return (PLACEHOLDER.equalsIgnoreCase(test));
    }

    static boolean tokenIsRestrictedCityArticle(String value)
    {
        if (StringUtils.isEmpty(value))
            return false;

        // Only the first word is tested, after upper-casing and accent removal; e.g. "de la Mer"
        // becomes "DE", which is in the list, so the result is true.
        int idx = value.indexOf(' ');
        if (idx > 0)
            value = value.substring(0, idx);

        return badInitialCityArticles.contains(FRA_Standardizer.toUpperCaseWithoutAccents(value));
    }

    static boolean tokenIsRestrictedStreetArticle(String value)
    {
        if (StringUtils.isEmpty(value))
            return false;

        int idx = value.indexOf(' ');
        if (idx > 0)
            value = value.substring(0, idx);

        return badInitialStreetArticles.contains(FRA_Standardizer.toUpperCaseWithoutAccents(value));
    }

    static boolean stringContainsCommonTypeToken(String value)
    {
        if (StringUtils.isEmpty(value))
            return false;

        // Tokens are compared as-is, so the string must already be upper case. A lead-in shields
        // the single token after it from the street-type test; e.g. "GRANDE RUE" gives false while
        // "RUE DU PORT" gives true.
        StringTokenizer st = new StringTokenizer(value);
        boolean bHadLeadIn = false;
        boolean bFirst = true;
        while (st.hasMoreTokens())
        {
            String tok = st.nextToken();
            // bFirst is cleared only when a lead-in matches, so the first lead-in anywhere in the
            // string sets the shield. Later lead-ins are treated like ordinary tokens: "PLACE
            // GRANDE RUE" gives false.
            if (bFirst && commonCompoundStreetTypeLeadIns.contains(tok))
            {
                bHadLeadIn = true;
                bFirst = false;
            }
            else if (!bHadLeadIn)
            {
                if (commonStreetTypes.contains(tok))
                    return true;
            }
            else
                bHadLeadIn = false;
        }
        return false;
    }

    // "main" should be the output of FRA_Standardizer.standardizeString
    static boolean stringContainsValidStandardizedRegionNameTokens(String main)
    {
        // True if any region name occurs within the string.
        Iterator<String> it = validRegions.iterator();
        while (it.hasNext())
        {
            String region = it.next();
            // This is a plain substring test, so a region name embedded in a longer word or phrase
            // also counts.
            if (main.contains(region))
                return true;
        }
        return false;
    }

    static boolean stringEqualsValidStandardizedRegionName(String value)
    {
        // Exact whole-string match against the space-separated upper-case forms, e.g. "ILE
        // FRANCE".
        return validRegions.contains(value);
    }

    static boolean tokenIsStandardizedSaint(String value)
    {
        if (StringUtils.isEmpty(value))
            return false;

        return saints.contains(value);
    }

    static boolean tokenIsNonStandardizedSaint(String value)
    {
        if (StringUtils.isEmpty(value))
            return false;

        // The whole value is standardized before the lookup, so it is true only when the result is
        // exactly one saint form.
        return saints.contains(FRA_Standardizer.standardizeString(value));
    }

    static int countStandardizedSaintTokensInString(String value)
    {
        if (StringUtils.isEmpty(value))
            return 0;

        int count = 0;

        // Standardizes once, then counts every token equal to SAINT, SAINTE, ST or STE; "ST"
        // appearing twice counts as 2.
        StringTokenizer st = new StringTokenizer(FRA_Standardizer.standardizeString(value));
        while (st.hasMoreTokens())
        {
            String tok = st.nextToken();
            if (saints.contains(tok))
                count++;
        }
        return count;
    }

    public static boolean stringContainsMonthNameToken(String value)
    {
        // value must be non-null. Tokens are compared without normalization, so abbreviations such
        // as "JANV" match only in upper case.
        StringTokenizer st = new StringTokenizer(value);
        while (st.hasMoreTokens())
        {
            if (months.contains(st.nextToken()))
                return true;
        }
        return false;
    }

    static boolean stringEqualsCityUsingArrondissements(String value)
    {
        return ((value != null) && (citiesWithArrondissements.contains(value)));
    }

    static boolean stringEqualsMajorCity(String value)
    {
        return ((value != null) && (largeCities.contains(value)));
    }

    static boolean stringEqualsPreferredPreType(String value)
    {
        return ((value != null) && (preferredPreTypes.contains(value)));
    }

    /** returns true if the provided value starts with a proper name indicator, e.g., "de", "des", etc...*/
    static boolean tokenIsProperNameIndicator(String value){
        if (value != null) {
            return FRA_ScoringHelper.isCommonNamedStreetPrefix(value);
        }

        return false;
    }

    static boolean stringStartsWithPreTypeIndicator(String value)
    {
        if (value == null)
            return false;

        final StringWithTokens toks = new StringWithTokens(value);
        // A leading all-digit token is taken as a house number and skipped, so "12 RUE X" is
        // tested on "RUE" and gives true.
        if (StringUtils.isNumeric(toks.getFirstToken()))
            toks.removeFirst();

        return commonStreetTypes.contains(toks.getFirstToken());
    }

    static String stripArrondissement(String value)
    {
        // Only a 2 token value containing a digit is changed: the token without a digit in the first
        // position is kept, otherwise the second token.
        if ((value != null) && (StringUtilities.hasNumeric(value)))
        {
            StringTokenizer st = new StringTokenizer(value);
            if (st.countTokens() != 2)
                return value;

            // Worked cases: "PARIS 15E" gives "PARIS"; "15 PARIS" gives "PARIS"; if both tokens
            // hold digits the second one is returned.
            String tok = st.nextToken();
            if (StringUtilities.hasNumeric(tok))
                tok = st.nextToken();
            return tok;
        }

        return value;
    }

    /**
     *  Returns true if the provided word represents a place word in a postal address which will confuse the scoring.
     *  Typical examples are strings like "Agence", "Bâtiment", "Institut" etc...
     * */
    public static boolean isPlaceWord(String word){
        if(StringUtils.isEmpty(word) ) return false;
        // Input is trimmed and upper-cased before lookup, so " agence " matches "AGENCE".
        return sPlaceNameWords.contains(word.trim().toUpperCase());
    }

    public static Set<String> getPlaceNameWords(){
        // The returned set is the unmodifiable view, so callers cannot add or remove words.
        return sPlaceNameWords;
    }
}
