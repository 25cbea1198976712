package com.zalberio.midev.data;

import com.zalberio.midev.language.IUpdate;

/**
 * Capability interface for tables that accept UPDATE statements.
 */
public interface IUpdateableDataSourceTable {
	/**
     * <p>
     * Updates feature(s) in the table in accordance with the specification and
     * search criteria specified by this UPDATE statement.
     * </p>
     *
     * <p>
     * If an error is encountered, this method will throw one of a selection of
     * <code>MiException</code> errors, and the first shall nominate the nature
     * of the error encountered.
     * </p>
     *
     * @param updateStatement specifies the update.
     *
     * @return the number of updated features.
     */
    public int update(IUpdate updateStatement);
}
