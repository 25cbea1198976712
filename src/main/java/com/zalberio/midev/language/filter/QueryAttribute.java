package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * Represents an attibute in a SelectList. The attribute can be an alias to a data source defined attribute.
 *
 * @see SelectList
 */
@PublicAPI
public class QueryAttribute implements Serializable {

  public static final String WILDCARD = "*";
  public static final String SEPARATOR = ".";

  private String m_attributeName;
  private String m_alias;

  /**
   * Creates a QueryAttribute.
   *
   * @param attributeName the attribute name to query. Cannot be null or the empty string.
   */
  public QueryAttribute(final String attributeName) {
    this(attributeName, null);
  }

  /**
   * Private copy constructor.
   *
   * @param queryAttribute the QueryAttribute to copy.
   */
  private QueryAttribute(final QueryAttribute queryAttribute) {
    // Strings are immutable, so sharing the fields yields a copy that is independent of the
    // source.
    m_attributeName = queryAttribute.m_attributeName;
    m_alias = queryAttribute.m_alias;
  }

  /**
   * Creates a QueryAttribute.
   *
   * @param attributeName the attribute to query. Cannot be null or the empty string.
   * @param alias the alias for the attribute name. Can be null or the empty string.
   */
  public QueryAttribute(final String attributeName, final String alias) {
    ArgumentValidator.assertNotNullReference("attributeName", attributeName);
    // The stored name is trimmed, so "  Name " is kept as "Name".
    m_attributeName = attributeName.trim();
    // Checked after trimming, so a name made only of whitespace is rejected as empty.
    ArgumentValidator.assertNotEmptyString(attributeName, m_attributeName);
    setAlias(alias);
  }

  /**
   * Returns a detached copy of this QueryAttribute.
   *
   * @return A detached copy of this QueryAttribute.
   */
  @PublicAPI
  public QueryAttribute getCopy() {
    return new QueryAttribute(this);
  }

  /**
   * Gets the attribute name.
   *
   * @return The attribute name.
   */
  public String getAttributeName() {
    return m_attributeName;
  }

  /**
   * Gets the alias attulbute.
   *
   * @return The alias attribute. Could be null.
   */
  public String getAlias() {
    return m_alias;
  }

  /**
   * Sets the alias for this query attribute. A null or blank alias clears the alias.
   *
   * @param alias the alias for this query attribute. Can be null or the empty string.
   */
  @PrivateAPI
  public void setAlias(final String alias) {
    // Stored trimmed; an alias that trims to nothing is stored as null, so "" and "  " both mean
    // no alias.
    m_alias = (alias == null) ? null : alias.trim();
    if ((m_alias != null) && (m_alias.length() == 0)) {
      m_alias = null;
    }
  }

  @Override
  public boolean equals(final Object object) {
    if (this == object) {
      return true;
    }
    if (null == object) {
      return false;
    }

    if (object instanceof String) {
      final String attributeName = (String) object;
      // A String matches on the name alone, case insensitive, and the alias is ignored. The
      // reverse call, String.equals, never matches, so this equality is not symmetric.
      return m_attributeName.equalsIgnoreCase(attributeName);
    }

    if (object instanceof QueryAttribute) {
      final QueryAttribute queryAttribute = (QueryAttribute) object;
      if (!m_attributeName.equalsIgnoreCase(queryAttribute.m_attributeName)) {
        return false;
      }
      if ((m_alias == null)
          && (queryAttribute.m_alias == null)) {
        return true;
      }
      if ((m_alias != null)
          && (m_alias.equalsIgnoreCase(queryAttribute.m_alias))) {
        return true;
      }
    }

    return false;
  }

  @Override
  public int hashCode() {
    // Lower-cased to match the case-insensitive equals. The alias is mixed in only when present,
    // so "a" and "A" hash alike.
    int result = m_attributeName.toLowerCase().hashCode();
    if (m_alias != null) {
      // Both sides compare their names ignoring case and each carries its alias or none, so equal
      // attributes hash alike.
      result = 37 * result + m_alias.toLowerCase().hashCode();
    }
    return result;
  }
}
