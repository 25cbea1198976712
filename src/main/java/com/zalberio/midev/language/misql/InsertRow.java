package com.zalberio.midev.language.misql;

import java.util.ArrayList;
import java.util.List;

/**
 * One VALUES row of an insert, its expressions in column order.
 */
public final class InsertRow {

    /**
     * Expression i holds the value for the insert's i-th column.
     */
    private final List<IExpression> m_expressions = new ArrayList<IExpression>();

    /**
     * The list itself, so callers add the row's expressions to it.
     */
    public List<IExpression> getExpressions() {
        return m_expressions;
    }
}
