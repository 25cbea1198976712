package com.zalberio.mapmarker.CAN.dp.merge.close;

import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;

import java.util.Collection;

/**
 * Interface class to provide large amounts of merge data to the merger.
 *
 *
 *
 */

public interface ICloseMatchMergeSource {
    // conditionals:
    //   a) rule does not contain an direction, with mode set to skip the direction
    //   b) rule contains an street type, with mode set to skip the street type
    //   c) any rules with a mode that is not valid for the type conditional
    /**
     * The standard determination of a match (i.e., score == 1.0)
     */
    public static final int SEARCH_STANDARD = 0;

    /**
     * The French articles are removed from the input street name before it is
     * scored (using the default comparison, and maybe one of the other comparisons)
     */
    public static final int SEARCH_NO_FRENCH_ARTICLES = 1;

    /**
     * Soundex comparison, and score betwen database name and the Soundex of the
     * input street name;
     */
    public static final int SEARCH_SOUNDEX = 2;

    /**
     * Input street name is parsed, but the prefix direction is ignored when scored
     */
    public static final int SEARCH_NO_DIRS = 3;

    /**
     * Soundex comparison, and score betwen database name and the Soundex of the
     * raw input street name;
     */
    public static final int SEARCH_SOUNDEX_RAW = 4;

    /**
     * The street type part of the name is ignored (and the removed as well) when computing
     * the score for the input street name.
     */
 	public static final int SEARCH_IGNORE_TYPES = 5;

    // Following are values to be used in the modifier part of the
    // rule, but will not work in all cases:
    /**
     * No modification will take place on the input name;
     */
    public static final int MOD_NONE = 0;

    /**
     * Add a trailing S to the input name streen name if needed; only applied when name is parsed;
     * not valid if street type is set to be ignored
     */
    public static final int MOD_ADD_S = 1;

    /**
     * The input street name is parsed, and 'French styled' street types
     * are exchanged with the English equivalent when computing the score
     * with a generated name from the database;
     * not valid if street type is set to be ignored
     */
    public static final int MOD_FRENCH_TYPES = 2;

    /**
     * Any trailing French ordinance is removed from the parsed name
     * before scoring with a generated name from the database
     */
    public static final int MOD_REMOVE_FRENCH_ORDINALS = 4;

    /**
     * The input street name is parsed, and any articles removed from
     * the name, before the name (without articles) is scored with a generated
     * name from the database
     * for example, DES ERABLES -> EABLES
     */
    public static final int MOD_SCORE_NO_ARTICLES = 8;

    /**
     * The input string is parsed (after any French articles are removed),
     * but no articles are removed from the parsed data.
     * As the name is parsed, the part of the name that is used as the
     * 'body' not include any type, direction or ordinance information (depending
     * on user settings).
     */
    public static final int MOD_PARSE_NO_ARTICLES = 16;

    /**
     * The input street name is parsed, and 'English styled' street types
     * are exchanged with the French equivalent when computing the score
     * with a generated name from the database;
     * not valid if street type is set to be ignored
     */
    public static final int MOD_ENGLISH_TYPES = 32;

    /**
     * Add a trailing ordinal if needed (e.g., PRINCESS -> PRINCESS CINQUIEME); only applied when name is parsed;not valid if street type is set to be ignored
     */
    public static final int MOD_ADD_FRENCH_ORDINAL = 64;

    /**
     * Any trailing English ordinance is removed from the parsed name
     * before scoring with a generated name from the database
     */
    public static final int MOD_REMOVE_ENGLISH_ORDINALS = 128;

    /**
     * Converts type that has been paresed to a post type
     * (e.g., PARK AVENUE -> AVENUE PARK); not valid if street type is set to be ignored
     */
    public static final int MOD_POST_TO_PRE_TYPE = 256;

    /**
     * Any apostrophes in the name are stripped before scoring (e.g.,
     * L'AUTREMONT -> LAUTREMONT
     */
    public static final int MOD_STRIP_APOSTROPHES = 512;

    /**
     * The direction (if found while parsing the input name) is exchanged,
     * for example, JONES NORTH WEST is compared with JONES SOUTHEAST;
     * not valid if direction is set to be ignored
     */
    public static final int MOD_SWAP_DIRS = 1024;

    /**
     * Any trailing S is removed from the parsed name before scoring with a generated name from the database;
     * not valid if street type is set to be ignored
     */
    public static final int MOD_DROP_S = 2048;

    /**
     * Drops english street types (not valid if street type is set to be ignored)
     */
    public static final int MOD_DROP_POST_TYPE = 4096;

    /**
     * Expands simple numbers to English equivalents (e.g., 1ST -> FIRST, 17TH -> SEVENTEENTH).
     */
    public static final int MOD_EXPAND_NUMBERS_ENGLISH = 8192;

    /**
     * Expands simple numbers to French equivalents (e.g., 1 -> PREMIER, 17 -> DIX-SEPT).
     */
    public static final int MOD_EXPAND_NUMBERS_FRENCH = 16384;

    /**
     * Drops the input direction before scoring with a generated name from the database
     * not valid if direction is set to be ignored
     */
    public static final int MOD_DROP_DIRS = 32768;

    /**
     * Modifiers are bit flags and may be combined with OR. For example, MOD_ADD_S |
     * MOD_STRIP_APOSTROPHES = 1 + 512 = 513. Some combinations are documented as not valid, and an
     * unsupported combination is reported with UnsupportedCloseMatchModeException.
     */
    public void setMode(int searchType, int modifiers, boolean bEnable)
        throws UnsupportedCloseMatchModeException;

    /**
     * Two-argument form of setMode with no enable flag.
     */
    public void setMode(int searchType, int modifiers)
        throws UnsupportedCloseMatchModeException;

    /**
     * Gets the merge data that intersects with the TOGO data
     *
     * @param FSA FSA to search within
     * @param streetName the street name to search with
     * @return a collection of IPostalRecord objects or null if no intersections were found.
     */
    public Collection getMergeData(String province,
                                   String FSA,
                                   String streetName,
                                   SegmentDataSourceRecord segment)
        throws DataSourceException;
}
