package com.zalberio.midev.language.delete;

import com.zalberio.midev.language.BoundParameter;
import com.zalberio.midev.language.IDelete;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.Collections;
import java.util.List;

/**
 * Immutable POJO describing a delete operation via an MI-SQL delete statement.
 */
public final class MISqlDelete
    implements IDelete
{
    @Override
    public ILanguage getLanguage()
    {
        return MISqlDeleteLanguage.getInstance();
    }

    public String getTableSpecification()
    {
        return m_tableSpecification;
    }

    public String getQuery()
    {
        return m_query;
    }

    public IExpression getWhereClause()
    {
        return m_whereClause;
    }

    public List<BoundParameter> getParameters()
    {
        return m_parameters;
    }

    public Integer getCommitInterval()
    {
        return m_commitInterval;
    }

    public MISqlDelete(String tableSpecification, String query, IExpression whereClause, List<BoundParameter> parameters, Integer commitInterval)
    {
        // Empty or null table specification and query are rejected here; the where clause and
        // parameters are not checked.
        ArgumentValidator.assertNotEmptyString("tableSpecification", tableSpecification);
        ArgumentValidator.assertNotEmptyString("query", query);

        m_tableSpecification = tableSpecification;
        m_query = query;
        m_whereClause = whereClause;
        // The wrapper prevents changes through this object, but the caller's list stays mutable
        // and changes to it show through. A null list stays null.
        m_parameters = parameters == null ? null : Collections.unmodifiableList(parameters);
        // No range check: zero or negative values pass through unchanged.
        m_commitInterval = commitInterval;
    }

    /**
     * The string representation of tableSpecification of the Table specification for the query.<br>
     */
    private final String m_tableSpecification;

    /**
     * The query string, appropriate for presentation to a DBMS.
     */
    private final String m_query;

    /**
     * IExpression representing the WHERE clause of the delete statement. May be null.
     */
    private final IExpression m_whereClause;

    /**
     * Parameter values bound to the query's markers.
     */
    private final List<BoundParameter> m_parameters;

    /**
     * If non-null, committing the delete transaction, and beginning a new transaction, should occur after every commitInterval features.
     */
    private final Integer m_commitInterval;
}
