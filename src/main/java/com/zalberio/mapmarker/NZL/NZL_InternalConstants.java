/*
 * Holds the regular expressions that New Zealand address handling uses to spot leading flat or
 * unit designators, ampersands, double quotes, rural delivery numbers, whitespace runs and
 * three-non-digit runs. Each Pattern is compiled once when the class loads, mostly from the String
 * constant declared just before it. The compiled instances are shared, and the class holds no
 * other state.
 */
package com.zalberio.mapmarker.NZL;

import java.util.regex.Pattern;

/**
 * 
 * NZL internal constants.
 * 
 */
public class NZL_InternalConstants {

	/**
	 * Any three consecutive non-digit characters. Whether a value must consist of exactly three,
	 * or merely contain three, depends on whether callers use matches or find.
	 */
	public static final String SPECIAL_HANDLING = "\\D{3}";

	public static Pattern SPECIAL_HANDLING_PATTERN = Pattern
                                                    .compile(SPECIAL_HANDLING);

	// Leading flat/unit designators such as FLAT, APT, UNIT1, LEVEL2

	public static final String FLAT_IDENTIFIERS = "^(\\s*((A\\d+)|" + "[F|f][L|l][A|a][T|t]|"
                                                   + "[F|f][L|l][T|t]|"
                                                   + "(F\\d+)|" + "(U\\d+)|"
                                                   + "(L\\d+)|" + "[A|a][P|p][A|a][R|r][T|t][M|m][E|e][N|n][T|t]|"
                                                   + "[A|a][P|p][T|t]|"
                                                   + "[L|l][O|o][T|t]\\d+|"
                                                   + "[O|o][F|f][F|f][I|i][C|c][E|e]|"
                                                   + "[P|p][L|l][A|a][C|c][E|e]|"
                                                   + "[U|u][N|n][I|i][T|t]\\d+|"
                                                   + "[U|u][N|n][T|t]|"
                                                   + "[S|s][U|u][I|i][T|t][E|e]|"
                                                   + "[S|s][H|h][O|o][P|p]|"
                                                   + "[L|l][E|e][V|v][E|e][L|l]\\d+|"
                                                   + "[L|l][V|v][L|l]|"
                                                   + "[S|s][T|t][E|e]\\d+|"
                                                   + "[V|v][I|i][L|l][L|l][A|a]\\d+|"
                                                   + "[K|k][I|i][O|o][S|s][K|k]|"
                                                   + "[R|r][O|o][O|o][M|m]))";

	/**
	 * Unlike FLAT_IDENTIFIERS, the designators here carry no digits and include the single letters
	 * F, A, U and L, and they must be followed by whitespace. So "Flat 2 10 Main St" matches "Flat
	 * " and "U 3 Queen St" matches "U ". The \b before ^ requires the text to begin with a word
	 * character.
	 */
	public static final String FLAT_UNIT = "\\b(^(\\s*"
                                            + "[F|f][L|l][A|a][T|t]|"
                                            + "[F|f][L|l][T|t]|"
                                            + "[F|f]|"
                                            + "[A|a][P|p][A|a][R|r][T|t][M|m][E|e][N|n][T|t]|"
                                            + "[A|a][P|p][T|t]|"
                                            + "[A|a]|"
                                            + "[L|l][O|o][T|t]|"
                                            + "[O|o][F|f][F|f][I|i][C|c][E|e]|"
                                            + "[P|p][L|l][A|a][C|c][E|e]|"
                                            + "[U|u][N|n][I|i][T|t]|"
                                            + "[U|u][N|n][T|t]|"
                                            + "[U|u]|"
                                            + "[S|s][U|u][I|i][T|t][E|e]|"
                                            + "[S|s][H|h][O|o][P|p]|"
                                            + "[L|l][E|e][V|v][E|e][L|l]|"
                                            + "[L|l][V|v][L|l]|"
                                            + "[L|l]|"
                                            + "[S|s][T|t][E|e]|"
                                            + "[V|v][I|i][L|l][L|l][A|a]|"
                                            + "[K|k][I|i][O|o][S|s][K|k]|"
                                            + "[R|r][O|o][O|o][M|m]))\\s+";

	/**
	 * Matches a designator at the very start with no trailing boundary, so "U3 12 Main St" matches
	 * "U3". The case-insensitive flag also lets "u3" match.
	 */
	public static final Pattern FLAT_PATTERN = Pattern.compile(FLAT_IDENTIFIERS,
                                                    Pattern.CASE_INSENSITIVE);

	/**
	 * Used for removal because the match includes the whitespace after the designator, leaving the
	 * number that follows at the start of the text.
	 */
	public static final Pattern FLAT_REMOVAL_PATTERN = Pattern.compile(
                                                            FLAT_UNIT,
                                                            Pattern.CASE_INSENSITIVE);

	/**
	 * Catches an ampersand together with any surrounding whitespace, so "12 & 14" and "12&14" both
	 * yield a single match.
	 */
	public static final String SPACES_AROUND_AMPERSAND = "\\s*[&]\\s*";

	public static final Pattern SPACES_AROUND_AMPERSAND_PATTERN = Pattern
			.compile(SPACES_AROUND_AMPERSAND, Pattern.CASE_INSENSITIVE);

	/**
	 * Matches each double-quote character on its own.
	 */
	public static final Pattern QUOTES_PATTERN = Pattern.compile("\"");

	/**
	 * Covers forms such as "RD 3", "R.D.3" and "r d 12", each bounded by the text's start, its end
	 * or whitespace, which the match consumes.
	 */
	public static final String RURAL_DELIVERY_STRING = "(^|\\s+)[R|r]\\.?\\s*[D|d]\\.?\\s*\\d+($|\\s+)";

	public static Pattern RURAL_DELIVERY_POINT_PATTERN = Pattern
                                                            .compile(RURAL_DELIVERY_STRING);

	/**
	 * Two or more whitespace characters in a row.
	 */
	public static final String NZL_MULTIPLE_SPACES = "\\s{2,}";

	public static final Pattern NZL_MULTIPLE_SPACES_PATTERN = Pattern
			.compile(NZL_MULTIPLE_SPACES);

}
