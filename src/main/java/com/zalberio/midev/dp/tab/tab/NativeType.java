package com.zalberio.midev.dp.tab.tab;

/**
 * Kind of table a TAB file describes; the names match the TAB file's Type clause where there is
 * one.
 */
public enum NativeType {
	/**
	 * A table that is not understood has no constant here; its type is null.
	 */
	SIMPLE,
	VIEW,
	SEAMED,
	RASTER,
	LINKED,
	LINKEDX,
	GPKG,
	ODBC
}
