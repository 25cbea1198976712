/*
 * List expression tagged with a non-null qualifier, whose text form is the qualifier's enum name
 * followed by the base list's text.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.util.ArgumentValidator;

public class QualifiedListExpression extends ListExpression {
    private final ListQualifier m_qualifier;

    public QualifiedListExpression(ListQualifier qualifier) {
        ArgumentValidator.assertNotNullReference("qualifier",qualifier);

        m_qualifier = qualifier;
    }

    public ListQualifier getQualifier() {
        return m_qualifier;
    }

    /**
     * Rebuilds through the factory from the qualifier alone, so the copy keeps the same qualifier.
     */
    public IExpression getShallowCopy() {
        return ExpressionFactory.createQualifiedListExpression(m_qualifier);
    }

    public String toString() {
        return m_qualifier.name() + super.toString();
    }
}
