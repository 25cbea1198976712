package com.zalberio.midev.data;

import com.zalberio.midev.language.IDelete;

/**
 * Capability interface for tables that accept DELETE statements. It is kept separate from
 * IDataSourceTable, so a table supports deletion only when it also implements this.
 */
public interface IDeleteableDataSourceTable {
    /**
     * <p>
     * Deletes feature(s) from the table in accordance with the search criteria
     * specified by this DELETE statement.
     * </p>
     * <p>
     * If an error is encountered, this method will throw one of a selection of
     * <code>MiException</code> errors, and the first shall nominate the nature
     * of the error encountered.
     * </p>
     *
     * @category Transaction
     *
     * @param deleteStatement specifies the deletion.
     *
     * @return the number of features deleted by the statement.
     */
    public int delete(IDelete deleteStatement);
}
