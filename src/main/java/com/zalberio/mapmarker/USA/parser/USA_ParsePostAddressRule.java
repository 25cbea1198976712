package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.USA.USA_CandidateConstants;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Parses the post address (last line) of a USA address into city (area name 3), state
 * abbreviation (area name 1), ZIP code (post code 1) and ZIP+4 (post code 2). Fields the input
 * gives separately take precedence over what is found in the last line.
 */
public class USA_ParsePostAddressRule implements IParseRule
{
    /**
     * Used with matches(), so the whole token must fit: "12345A" is not a ZIP.
     */
    private static final Pattern ZIP5 = Pattern.compile("\\d{5}");
    private static final Pattern ZIP4 = Pattern.compile("\\d{4}");
    private static final Pattern ZIP5_DASH_ZIP4 = Pattern.compile("\\d{5}-\\d{4}");
    private static final Pattern ZIP9 = Pattern.compile("\\d{9}");

    /** Two-letter state, territory and military state abbreviations. */
    private static final Set<String> m_stateAbbrs;

    /** Full state and territory names, mapped to their abbreviations. */
    private static final Map<String, String> m_stateNames;

    /** The largest number of words in a full state name. */
    private static final int m_maxStateWords;

    static
    {
        Set<String> abbrs = new HashSet<String>();
        for (int i = 0; i < USA_CandidateConstants.STATE_ABBREVIATIONS.length; i++)
        {
            // Null entries of the constants array are skipped, so they never count as an
            // abbreviation.
            if (USA_CandidateConstants.STATE_ABBREVIATIONS[i] != null)
                abbrs.add(USA_CandidateConstants.STATE_ABBREVIATIONS[i]);
        }
        // military "states" of APO/FPO addresses
        abbrs.add("AA");
        abbrs.add("AE");
        abbrs.add("AP");
        m_stateAbbrs = Collections.unmodifiableSet(abbrs);

        String[][] names = {
            {"ALABAMA", "AL"}, {"ALASKA", "AK"}, {"ARIZONA", "AZ"}, {"ARKANSAS", "AR"},
            {"CALIFORNIA", "CA"}, {"COLORADO", "CO"}, {"CONNECTICUT", "CT"}, {"DELAWARE", "DE"},
            {"DISTRICT OF COLUMBIA", "DC"}, {"FLORIDA", "FL"}, {"GEORGIA", "GA"}, {"HAWAII", "HI"},
            {"IDAHO", "ID"}, {"ILLINOIS", "IL"}, {"INDIANA", "IN"}, {"IOWA", "IA"},
            {"KANSAS", "KS"}, {"KENTUCKY", "KY"}, {"LOUISIANA", "LA"}, {"MAINE", "ME"},
            {"MARYLAND", "MD"}, {"MASSACHUSETTS", "MA"}, {"MICHIGAN", "MI"}, {"MINNESOTA", "MN"},
            {"MISSISSIPPI", "MS"}, {"MISSOURI", "MO"}, {"MONTANA", "MT"}, {"NEBRASKA", "NE"},
            {"NEVADA", "NV"}, {"NEW HAMPSHIRE", "NH"}, {"NEW JERSEY", "NJ"}, {"NEW MEXICO", "NM"},
            {"NEW YORK", "NY"}, {"NORTH CAROLINA", "NC"}, {"NORTH DAKOTA", "ND"}, {"OHIO", "OH"},
            {"OKLAHOMA", "OK"}, {"OREGON", "OR"}, {"PENNSYLVANIA", "PA"}, {"RHODE ISLAND", "RI"},
            {"SOUTH CAROLINA", "SC"}, {"SOUTH DAKOTA", "SD"}, {"TENNESSEE", "TN"}, {"TEXAS", "TX"},
            {"UTAH", "UT"}, {"VERMONT", "VT"}, {"VIRGINIA", "VA"}, {"WASHINGTON", "WA"},
            {"WEST VIRGINIA", "WV"}, {"WISCONSIN", "WI"}, {"WYOMING", "WY"},
            {"AMERICAN SAMOA", "AS"}, {"FEDERATED STATES OF MICRONESIA", "FM"}, {"GUAM", "GU"},
            {"MARSHALL ISLANDS", "MH"}, {"NORTHERN MARIANA ISLANDS", "MP"}, {"PALAU", "PW"},
            {"PUERTO RICO", "PR"}, {"VIRGIN ISLANDS", "VI"}};
        Map<String, String> nameMap = new HashMap<String, String>();
        // With the names below this ends at 4, for "FEDERATED STATES OF MICRONESIA".
        int maxWords = 1;
        for (int i = 0; i < names.length; i++)
        {
            nameMap.put(names[i][0], names[i][1]);
            maxWords = Math.max(maxWords, new StringTokenizer(names[i][0]).countTokens());
        }
        m_stateNames = Collections.unmodifiableMap(nameMap);
        m_maxStateWords = maxWords;
    }

    /**
     * Parses the post address of ura into pa, then lets the city, state and ZIP fields of ura
     * override what was found. The post address of pa is cleared.
     */
    public void parse(Address ura, Address pa, IConstraints constraints) throws ParserException
    {
        if (ura == null)
            throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);

        if (pa == null)
            throw new ParserException(MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL);

        String postAddress = ura.getPostAddress();
        if (postAddress != null && postAddress.trim().length() > 0)
        {
            List<String> tokens = new LinkedList<String>();
            // Splitting on space, comma, semicolon and colon keeps "12345-6789" as one token, as
            // the hyphen is no delimiter.
            StringTokenizer st = new StringTokenizer(postAddress.toUpperCase(), " ,;:");
            while (st.hasMoreTokens())
                tokens.add(st.nextToken());

            // a trailing country is not part of the last line
            if (!tokens.isEmpty() && "USA".equals(tokens.get(tokens.size() - 1)))
                tokens.remove(tokens.size() - 1);

            // postcode first, as it ends the line; the state is then at the end
            findPostCode(ura, pa, tokens);
            findState(ura, pa, tokens);

            // whatever is left is the city
            if (!tokens.isEmpty())
            {
                StringBuffer city = new StringBuffer();
                for (int i = 0; i < tokens.size(); i++)
                {
                    if (i > 0)
                        city.append(' ');
                    city.append(tokens.get(i));
                }
                // The city is rejoined with single spaces, so commas and repeated spaces of the
                // input are not kept.
                pa.setAreaName3(city.toString());
            }
        }

        // Separately given fields are applied last, overriding what the last line gave.
        if (!isEmpty(ura.getAreaName3()))
            pa.setAreaName3(ura.getAreaName3().trim().toUpperCase());

        if (!isEmpty(ura.getAreaName1()))
        {
            String state = ura.getAreaName1().trim().toUpperCase();
            // A full state name becomes its abbreviation; any other value, known or not, is kept
            // trimmed and upper-cased.
            String abbr = m_stateNames.get(state);
            pa.setAreaName1((abbr != null) ? abbr : state);
        }

        if (!isEmpty(ura.getPostCode1()))
        {
            // Post codes 1 and 2 go through the same ZIP rules as the last line: "12345" and
            // "6789" give ZIP 12345 and ZIP+4 6789, and "123456789" is split.
            List<String> zip = new LinkedList<String>();
            zip.add(ura.getPostCode1().trim());
            if (!isEmpty(ura.getPostCode2()))
                zip.add(ura.getPostCode2().trim());
            // a postcode that is not a ZIP is kept as given
            if (!setPostCode(pa, zip, 0))
            {
                pa.setPostCode1(ura.getPostCode1().trim());
                if (!isEmpty(ura.getPostCode2()))
                    pa.setPostCode2(ura.getPostCode2().trim());
            }
        }
        else if (!isEmpty(ura.getPostCode2()))
        {
            // Only the ZIP+4 is given: it replaces any ZIP+4 from the last line but keeps its ZIP.
            pa.setPostCode2(ura.getPostCode2().trim());
        }

        // The last line is cleared, as its content now lives in the separate fields.
        pa.setPostAddress(null);
    }

    /**
     * Looks for a ZIP code from the end of the tokens backwards: "12345", "12345-6789",
     * "123456789", or "12345" followed by a "6789" token. The first one found is set as post
     * code 1 (and post code 2 for the ZIP+4), and its tokens are removed from the list.
     *
     * @param ura the input address (not used)
     * @param pa the address to set the postcode on
     * @param tokens the upper-case tokens of the line, as Strings
     */
    public void findPostCode(Address ura, Address pa, List tokens)
    {
        // Searching from the end takes the last ZIP: in "PO 12345 SPRINGFIELD 62704" ZIP 62704 is
        // taken and 12345 stays with the city.
        for (int i = tokens.size() - 1; i >= 0; i--)
        {
            if (setPostCode(pa, tokens, i))
                return;
        }
    }

    /**
     * Sets the ZIP at index i of the tokens on pa and removes its tokens; returns false, leaving
     * everything unchanged, if there is no ZIP at index i.
     */
    private boolean setPostCode(Address pa, List tokens, int i)
    {
        String token = (String) tokens.get(i);
        if (ZIP5_DASH_ZIP4.matcher(token).matches())
        {
            pa.setPostCode1(token.substring(0, 5));
            // substring(6) skips the hyphen: "12345-6789" gives 12345 and 6789.
            pa.setPostCode2(token.substring(6));
            tokens.remove(i);
            return true;
        }
        if (ZIP9.matcher(token).matches())
        {
            pa.setPostCode1(token.substring(0, 5));
            pa.setPostCode2(token.substring(5));
            tokens.remove(i);
            return true;
        }
        if (ZIP5.matcher(token).matches())
        {
            pa.setPostCode1(token);
            // A following 4-digit token counts as ZIP+4 only in that order, "62704 1234"; index i
            // + 1 is removed before i so that i still points at the ZIP.
            if (i + 1 < tokens.size() && ZIP4.matcher((String) tokens.get(i + 1)).matches())
            {
                pa.setPostCode2((String) tokens.get(i + 1));
                tokens.remove(i + 1);
            }
            tokens.remove(i);
            return true;
        }
        return false;
    }

    /**
     * Looks for a state at the end of the tokens: a two-letter abbreviation or a full name such
     * as "NEW YORK", the longest name first. If found, its abbreviation is set as area name 1 and
     * its tokens are removed from the list.
     *
     * @param ura the input address (not used)
     * @param pa the address to set the state on
     * @param tokens the upper-case tokens of the line, as Strings
     */
    public void findState(Address ura, Address pa, List tokens)
    {
        // Longest names are tried first, so "WEST VIRGINIA" is not taken as "VIRGINIA" with a city
        // ending in "WEST"; a lone city that is also a state name, such as "WASHINGTON", is taken
        // as the state.
        for (int words = Math.min(m_maxStateWords, tokens.size()); words > 0; words--)
        {
            // E.g. with 5 tokens and words = 2, the name is built from tokens 3 and 4.
            int first = tokens.size() - words;
            StringBuffer name = new StringBuffer();
            for (int i = first; i < tokens.size(); i++)
            {
                if (i > first)
                    name.append(' ');
                name.append(tokens.get(i));
            }

            String abbr = m_stateNames.get(name.toString());
            // Two-letter abbreviations count only as the single last token, and only after the
            // name lookup failed.
            if (abbr == null && words == 1 && m_stateAbbrs.contains(name.toString()))
                abbr = name.toString();

            if (abbr != null)
            {
                pa.setAreaName1(abbr);
                // Removes the matched tokens from the end, leaving tokens 0 to first - 1 as the
                // city.
                while (tokens.size() > first)
                    tokens.remove(tokens.size() - 1);
                return;
            }
        }
    }

    private static boolean isEmpty(String value)
    {
        return value == null || value.trim().length() == 0;
    }
}
