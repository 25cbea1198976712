package com.zalberio.midev.dp.tab.tab;

/**
 * Storage format of a table's attribute data file, as named by the TAB file's Type clause.
 */
public enum DBType {
	/**
	 * Only simple and seamless tables carry one. Other table types have none.
	 */
	DBF,
	NATIVE,
	NATIVEX
}
