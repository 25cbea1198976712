package com.zalberio.midev.matchers;

/**
 * Column scoring representation.
 *
 */
public enum ColumnsMatcherScore
{
	/**
	 * The column name is an exact match.
	 */
	EXACT_MATCH(0),

    /**
     * The start of the column name matches.
     */
	BEGINNING_MATCH(1),

    /**
     * The end of the column name matches.
     */
	END_MATCH(2),

    /**
     * A known name is contained within the column name.
     */
	CONTAINS_MATCH(3),

    /**
     * There is no match.
     */
	NO_MATCH(3);

	/**
	 * Lower means a stronger match. The enum has no accessor for it.
	 */
	private final int	m_match;

	/**
	 * Constructor.
	 * 
	 * @param match the match int.
	 */
	private ColumnsMatcherScore(final int match)
	{
		this.m_match = match;
	}
}
