/*
 * Value object pairing a required attribute name with an optional alias. The name is trimmed on
 * construction. Equality and hashing use both fields, and a null alias is treated as its own
 * value.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.util.ArgumentValidator;

import java.io.Serializable;

public final class FilterAttribute
    implements Serializable
{
    // ----- public FilterAttribute(String, String) -----
    public FilterAttribute(String attributeName, String alias)
    {
        // Checked before trimming, since trimming a null name would fail with a less clear error.
        ArgumentValidator.assertNotNullReference("attributeName", attributeName);
        // Trimming makes " CITY " and "CITY" produce equal objects with equal hash codes.
        m_attributeName = attributeName.trim();
        m_alias = alias;
    }


    // ----- public String getAttributeName() -----
    public String getAttributeName()
    {
        return m_attributeName;
    }


    // ----- public String getAlias() -----
    public String getAlias()
    {
        return m_alias;
    }


    // ----- public int hashCode() -----
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // A null alias contributes 0. For example, a null alias and a name hash of h give 31 * (31
        // * 1 + 0) + h = 961 + h.
        result = prime * result + ((m_alias == null)
            ? 0
            : m_alias.hashCode());
        result = prime * result + m_attributeName.hashCode();
        return result;
    }


    // ----- public boolean equals(Object) -----
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        FilterAttribute that = (FilterAttribute)obj;
        // A null alias equals only another null alias.
        if (m_alias == null
            ? that.m_alias != null
            : !m_alias.equals(that.m_alias))
        {
            return false;
        }
        // Names are compared after trimming and are case-sensitive.
        if (!m_attributeName.equals(that.m_attributeName))
        {
            return false;
        }
        return true;
    }


    // ----- private data -----
    // Member data
    private String              m_attributeName;
    private String              m_alias;
}
