/*
 * Scores a column name as a likely X coordinate, Y coordinate or style column. It tests the name
 * against case-insensitive patterns from the strictest tier to the loosest and returns the first
 * tier that matches the whole name. The methods share only the precompiled patterns and keep no
 * other state.
 */
package com.zalberio.midev.matchers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static column matching service class.
 * 
 *
 */
public final class ColumnsMatcher
{
	/**
	 * Whole-name alternatives; apart from the contains patterns, only these accept a bare X or Y.
	 */
	private static Pattern	XCOLUMN_PATTERN_EXACT_MATCH	= Pattern.compile("X|LONGITUDE|LONG|LON|EASTING|EAST|XCOORD", Pattern.CASE_INSENSITIVE);
	private static Pattern	YCOLUMN_PATTERN_EXACT_MATCH	= Pattern.compile("Y|LATITUDE|LAT|NORTHING|NORTH|YCOORD", Pattern.CASE_INSENSITIVE);

	/**
	 * A known name followed by anything, for example LONGITUDE_DEG.
	 */
	private static Pattern	XCOLUMN_PATTERN_BEGINNING_MATCH	= Pattern.compile("(LONGITUDE|LONG|LON|EASTING|EAST|XCOORD).*", Pattern.CASE_INSENSITIVE);
	private static Pattern	YCOLUMN_PATTERN_BEGINNING_MATCH	= Pattern.compile("(LATITUDE|LAT|NORTHING|NORTH|YCOORD).*", Pattern.CASE_INSENSITIVE);

	/**
	 * Anything ending in a known name, for example POINT_LON.
	 */
	private static Pattern	XCOLUMN_PATTERN_END_MATCH	= Pattern.compile(".*(LONGITUDE|LONG|LON|EASTING|EAST|XCOORD)", Pattern.CASE_INSENSITIVE);
	private static Pattern	YCOLUMN_PATTERN_END_MATCH	= Pattern.compile(".*(LATITUDE|LAT|NORTHING|NORTH|YCOORD)", Pattern.CASE_INSENSITIVE);

	/**
	 * X joined by an underscore at either end, or a known name between two underscores, for
	 * example SITE_LON_DEG.
	 */
	private static Pattern	XCOLUMN_PATTERN_CONTAINS_MATCH	= Pattern.compile("X_.*|.*_X|.*_(LONGITUDE|LONG|LON|EASTING|EAST|XCOORD)_.*", Pattern.CASE_INSENSITIVE);
	private static Pattern	YCOLUMN_PATTERN_CONTAINS_MATCH	= Pattern.compile("Y_.*|.*_Y|.*_(LATITUDE|LAT|NORTHING|NORTH|YCOORD)_.*", Pattern.CASE_INSENSITIVE);
	
	/**
	 * MI_STYLE alone scores exact; any other name containing STYLE, such as LINESTYLE, scores
	 * contains.
	 */
	private static Pattern	STYLE_COLUMN_PATTERN_EXACT_MATCH	= Pattern.compile("MI_STYLE", Pattern.CASE_INSENSITIVE);
	private static Pattern	STYLE_COLUMN_PATTERN_CONTAINS_MATCH	= Pattern.compile(".*STYLE.*", Pattern.CASE_INSENSITIVE);

	private ColumnsMatcher()
	{
		// do nothing constructor to prevent instantiation
	}

	/**
	 * Match X column name.
	 * 
	 * @param column The column name.
	 * @return ColumnsMatcherScore.EXACT_MATCH | ColumnsMatcherScore.BEGINNING_MATCH | ColumnsMatcherScore.END_MATCH | ColumnsMatcherScore.CONTAINS_MATCH | ColumnsMatcherScore.NO_MATCH
	 */
	public static ColumnsMatcherScore matchXColumn(final String column)
	{
		// matches() must consume the whole name. Tier order matters because one name can fit
		// several patterns; for example, X_LON fits the end and contains patterns and returns
		// END_MATCH.
		Matcher columnMatches = XCOLUMN_PATTERN_EXACT_MATCH.matcher(column);

		if (columnMatches.matches())
		{
			return ColumnsMatcherScore.EXACT_MATCH;
		}

		// Reached only when no exact name matched; EASTING fits here too but has already returned
		// EXACT_MATCH.
		columnMatches = XCOLUMN_PATTERN_BEGINNING_MATCH.matcher(column);

		if (columnMatches.matches())
		{
			return ColumnsMatcherScore.BEGINNING_MATCH;
		}

		columnMatches = XCOLUMN_PATTERN_END_MATCH.matcher(column);

		if (columnMatches.matches())
		{
			return ColumnsMatcherScore.END_MATCH;
		}

		// Last tier; a name like MYLON_VALUE fits none of the patterns and falls through to
		// NO_MATCH.
		columnMatches = XCOLUMN_PATTERN_CONTAINS_MATCH.matcher(column);

		if (columnMatches.matches())
		{
			return ColumnsMatcherScore.CONTAINS_MATCH;
		}

		return ColumnsMatcherScore.NO_MATCH;
	}

	/**
	 * Match Y column name.
	 * 
	 * @param column The column name.
	 * @return ColumnsMatcherScore.EXACT_MATCH | ColumnsMatcherScore.BEGINNING_MATCH | ColumnsMatcherScore.END_MATCH | ColumnsMatcherScore.CONTAINS_MATCH | ColumnsMatcherScore.NO_MATCH
	 */
	public static ColumnsMatcherScore matchYColumn(final String column)
	{
		// Same tiers as matchXColumn with the Y names; LATITUDE_Y returns BEGINNING_MATCH before
		// its _Y suffix is checked.
		Matcher columnMatches = YCOLUMN_PATTERN_EXACT_MATCH.matcher(column);

		if (columnMatches.matches())
		{
			return ColumnsMatcherScore.EXACT_MATCH;
		}

		columnMatches = YCOLUMN_PATTERN_BEGINNING_MATCH.matcher(column);

		if (columnMatches.matches())
		{
			return ColumnsMatcherScore.BEGINNING_MATCH;
		}

		columnMatches = YCOLUMN_PATTERN_END_MATCH.matcher(column);

		if (columnMatches.matches())
		{
			return ColumnsMatcherScore.END_MATCH;
		}

		columnMatches = YCOLUMN_PATTERN_CONTAINS_MATCH.matcher(column);

		if (columnMatches.matches())
		{
			return ColumnsMatcherScore.CONTAINS_MATCH;
		}

		return ColumnsMatcherScore.NO_MATCH;
	}

	/**
	 * Match style column name.
	 * 
	 * @param column The column name.
	 * @return ColumnsMatcherScore.EXACT_MATCH | ColumnsMatcherScore.CONTAINS_MATCH | ColumnsMatcherScore.NO_MATCH
	 */
	public static ColumnsMatcherScore matchStyleColumn(final String column)
	{
		// Only two tiers are tried, so style columns never score BEGINNING_MATCH or END_MATCH.
		Matcher columnMatches = STYLE_COLUMN_PATTERN_EXACT_MATCH.matcher(column);

		if (columnMatches.matches())
		{
			return ColumnsMatcherScore.EXACT_MATCH;
		}
		
		columnMatches = STYLE_COLUMN_PATTERN_CONTAINS_MATCH.matcher(column);

		if (columnMatches.matches())
		{
			return ColumnsMatcherScore.CONTAINS_MATCH;
		}

		return ColumnsMatcherScore.NO_MATCH;
	}
}
