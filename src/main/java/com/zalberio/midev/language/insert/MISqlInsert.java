/*
 * Holds a checked insert request: a target table text, one or more rows of value expressions, an
 * optional column list, optional bound parameters and an optional commit interval. The constructor
 * checks the table text and the rows first. When a column list is given, it also checks that each
 * row supplies one value per column. Only then does it store the fields, which the getters return
 * as stored.
 */
package com.zalberio.midev.language.insert;

import com.zalberio.midev.language.BoundParameter;
import com.zalberio.midev.language.IInsert;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.InsertRow;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public final class MISqlInsert implements IInsert
{
    private final String m_tableSpecification;
    private final List<InsertRow> m_insertRows;
    private final List<IExpression> m_insertColumnList;
    private final List<BoundParameter> m_parameters;
    private final Integer m_commitInterval;

    public MISqlInsert(final String tableSpecification,
                       final List<InsertRow> insertRows,
                       final List<IExpression> insertColumnList,
                       final List<BoundParameter> parameters,
                       final Integer commitInterval)
    {
        ArgumentValidator.assertNotEmptyString("tableSpecification", tableSpecification);
        // A row list with no rows is refused, so every built insert carries at least one row.
        ArgumentValidator.assertNotEmpty("insertValues", insertRows);
        // This runs before any field is set, so a mismatch throws before the object is built.
        assertValueCountEqualsColumnCount(insertRows, insertColumnList);


        m_tableSpecification = tableSpecification;
        // The row and column lists are kept as given, so later changes by the caller show through
        // the getters.
        m_insertRows = insertRows;
        // When parameters are present they are wrapped in a read-only view, which still reflects
        // changes to the caller's list. A null list stays null, so callers of getParameters must
        // allow for it.
        m_parameters = parameters == null
                       ? null
                       : Collections.unmodifiableList(parameters);
        m_commitInterval = commitInterval;
        m_insertColumnList = insertColumnList;
    }

    @Override
    public ILanguage getLanguage()
    {
        return MISqlInsertLanguage.getInstance();
    }

    public String getTableSpecification()
    {
        return m_tableSpecification;
    }

    public List<InsertRow> getInsertRows()
    {
        return m_insertRows;
    }

    public List<BoundParameter> getParameters()
    {
        return m_parameters;
    }

    public Integer getCommitInterval()
    {
        return m_commitInterval;
    }

    public List<IExpression> getInsertColumnList()
    {
        return m_insertColumnList;
    }

    private void assertValueCountEqualsColumnCount(final List<InsertRow> insertRows, final List<IExpression> insertColumnList)
    {
        // The value counts are only checked here when a column list is given.
        if(CollectionUtils.isNotEmpty(insertColumnList))
        {
            final int columnListSize = insertColumnList.size();
            // Example: with three listed columns, a row of two expressions throws with 3 in the
            // message. Rows are checked in order, and the first mismatch ends the check.
            for (final InsertRow row : insertRows)
            {
                if (row.getExpressions().size() != columnListSize)
                {
                    throw new IllegalArgumentException("Count of Values for insert statement does not match count of columns : " + columnListSize + ".");
                }
            }
        }
    }
}
