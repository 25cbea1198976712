package com.zalberio.midev.dp.tab.tab;

import java.util.List;

/**
 * The parts of a view TAB file that are needed to join its two tables.
 */
public final class ViewInfo {

	private final String m_name1;
	private final String m_name2;
	private final String m_joinColumnName;

	/**
	 * @param name           name of the view
	 * @param name1          table whose rows are found through its index on the join column
	 * @param name2          table that gives the view its rows
	 * @param columns        selected column names
	 * @param joinColumnName join column name without any table prefix
	 */
	public ViewInfo(String name, String name1, String name2, List<String> columns, String joinColumnName) {
		// Only what the join needs is kept: the two table names and the join column.
		m_name1 = name1;
		m_name2 = name2;
		// Kept without a table prefix, so it compares with a plain column name.
		m_joinColumnName = joinColumnName;
	}

	public String getName1() {
		return m_name1;
	}

	public String getName2() {
		return m_name2;
	}

	public String getJoinColumnName() {
		return m_joinColumnName;
	}
}
