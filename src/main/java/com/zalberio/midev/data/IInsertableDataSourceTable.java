package com.zalberio.midev.data;

import com.zalberio.midev.language.IInsert;

/**
 * Capability interface for tables that accept INSERT statements. The response carries the new keys
 * and an optional count instead of a plain int.
 */
public interface IInsertableDataSourceTable {
	/**
     * <p>
     * Inserts features into the table associated with this metadata and table
     * definition in accordance with the specification supplied by this INSERT
     * Statement.
     * </p>
     * <p>
     * If an error is encountered, this method will throw one of a selection of
     * <code>MiException</code> errors, and the first shall nominate the nature
     * of the error encountered.
     * </p>
     *
     * @param insertStatement specifies the insertion.
     *
     * @return the number of features inserted and the keys for the new
     *         features.
     */
    public InsertResponse insert(IInsert insertStatement);
}
