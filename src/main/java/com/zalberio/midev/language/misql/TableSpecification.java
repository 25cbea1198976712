/*
 * Immutable table name with an optional alias, compared by value. equals and hashCode both use the
 * table and the alias, and treat two null aliases as equal; the table must be non-null for either
 * to work.
 */
package com.zalberio.midev.language.misql;

import org.apache.commons.lang3.StringUtils;

public final class TableSpecification {
    private final String m_table;
    private final String m_alias;

    public TableSpecification(String table) {
        this(table, null);
    }

    public TableSpecification(String table, String alias) {
        m_table = table;
        m_alias = alias;
    }

    public String getTable() {
        return m_table;
    }

    public String getAlias() {
        return m_alias;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TableSpecification that = (TableSpecification) o;

        // The alias comparison here is case-sensitive, unlike the case-insensitive lookups in
        // TableSpecificationList.
        if (m_alias != null ? !m_alias.equals(that.m_alias) : that.m_alias != null) {
            return false;
        }

        if (!m_table.equals(that.m_table)) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        int result = m_table.hashCode();
        result = 31 * result + (m_alias != null ? m_alias.hashCode() : 0);
        return result;
    }

    public String toString() {
        String result = "[TableSpecification: " + m_table;

        // A null or empty alias is omitted; e.g. table t with alias a prints "[TableSpecification:
        // t as a]".
        if (!StringUtils.isEmpty(m_alias)) {
            result += " as " + m_alias;
        }

        return result + ']';
    }
}
