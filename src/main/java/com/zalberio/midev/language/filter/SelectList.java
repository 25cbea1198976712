package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A list of attributes to retrieve with a geometry.
 *
 * @see QueryAttribute
 */
@PublicAPI
public final class SelectList implements Iterable<QueryAttribute>
{

  private final List<QueryAttribute> m_list = new ArrayList<QueryAttribute>();

  /**
   * Constructs an EMPTY instance of a SelectList.
   *
   */
  public SelectList()
  {
    // The cast picks the List overload; an untyped null here would be ambiguous between the
    // overloads.
    this((List<QueryAttribute>) null);
  }

  /**
   * A private copy constructor.
   *
   * @param selectList the SelectList to copy. Cannot be null.
   */
  @PrivateAPI
  private SelectList(final SelectList selectList)
  {
    for (final QueryAttribute qa : selectList)
    {
      // Each element is copied, so setAlias on an attribute in the copy does not affect this list.
      m_list.add(qa.getCopy());
    }
  }

  /**
   * Constructs a SelectList from the specified attributes. These attributes do
   * not have alias names.
   *
   * @param attributeNames the attribute names to use in the SelectList. A null array yields an empty SelectList.
   */
  public SelectList(final String... attributeNames)
  {
    if (attributeNames != null)
    {
      for (final String attributeName : attributeNames)
      {
        // Each name goes through QueryAttribute, so a null or blank name throws and the rest are
        // not added.
        this.add(attributeName);
      }
    }
  }

  /**
   * Constructs a SelectList from the specified QueryAttributes.
   *
   * @param queryAttributes the QueryAttributes to use in the SelectList. A null array yields an empty SelectList.
   */
  public SelectList(final QueryAttribute... queryAttributes)
  {
    if (queryAttributes != null)
    {
      for (final QueryAttribute attr : queryAttributes)
      {
        // Elements are not checked, so a null array element is added as null and later searches
        // will fail on it.
        this.add(attr);
      }
    }
  }

  /**
   * Constructs a SelectList from the specified list of QueryAttributes.
   *
   * @param attributeList the list of QueryAttributes to use in the SelectList. A null list yields an empty SelectList.
   */
  public SelectList(final List<QueryAttribute> attributeList)
  {
    if (attributeList != null)
    {
      // Holds the same QueryAttribute objects as the caller's list, not copies. Later changes to
      // the caller's list are not seen.
      m_list.addAll(attributeList);
    }
  }

  /**
   * Returns a detached copy of this select list.
   *
   * @return A detached copy of this select list.
   */
  public SelectList getCopy()
  {
    return new SelectList(this);
  }

  /**
   * Indicates if this SelectList is empty.
   *
   * @return True if the list is empty, false otherwise.
   */
  public boolean isEmpty()
  {
    return m_list.isEmpty();
  }

  /**
   * Indicates if the specified attribute exists in this SelectList.
   * This search is case insensitive.
   *
   * @param attributeName the attribute to search for.
   *
   * @return True if the attribute is found, false otherwise.
   */
  public boolean contains(final String attributeName)
  {
    return getMemberAttribute(attributeName) != null;
  }

  /**
   * Indicates if a specified attribute exists in this SelectList.
   * This search is case insensitive.
   *
   * @param attribute the QueryAttribute to search for.
   *
   * @return True if the attribute is found, false otherwise.
   */
  public boolean contains(final QueryAttribute attribute)
  {
    return getMemberAttribute(attribute) != null;
  }

  @Override
  public Iterator<QueryAttribute> iterator()
  {
    // Removal through this iterator changes the SelectList itself.
    return m_list.iterator();
  }

  /**
   * Returns the elements of this list as an array of QueryAttributes.
   *
   * @return The elements of this list as an array of QueryAttributes.
   */
  public QueryAttribute[] toArray()
  {
    return m_list.toArray(new QueryAttribute[m_list.size()]);
  }

  /**
   * Adds an attribute with no alias to the SelectList.
   * This method completely ignores leading and trailing whitespaces of an attribute name.
   *
   * @param attributeName the attribute to add to the SelectList.
   *
   * @return An indication of success.
   */
  public boolean add(final String attributeName)
  {
    return add(new QueryAttribute(attributeName));
  }

  /**
   * Adds an attribute with an alias to the SelectList.
   * This method completely ignores leading and trailing whitespaces of both an attribute name and an alias.
   *
   * @param attributeName the attribute to be added to the SelectList.
   * @param alias        the string value to set as the alias for the attribute.
   * @return the result of adding the new attribute and alias name to the SelectList.
   */
  public boolean add(final String attributeName, final String alias)
  {
    return add(new QueryAttribute(attributeName, alias));
  }

  /**
   * Adds an attribute to the SelectList
   *
   * @param attribute the QueryAttribute to add.
   *
   * @return An indication of success.
   */
  public boolean add(final QueryAttribute attribute)
  {
    // Duplicates are not checked, and the list keeps every entry in insertion order.
    return m_list.add(attribute);
  }

  /**
   * Removes the specified attribute from the SelectList.
   * This search is case insensitive.
   *
   * @param attributeName the attribute to be removed from the SelectList.
   *
   * @return An indication of success.
   */
  public boolean remove(final String attributeName)
  {
    final QueryAttribute member = getMemberAttribute(attributeName);
    // Removes only the first match on name, ignoring case; later duplicates stay in the list.
    return (member != null) && m_list.remove(member);
  }

  /**
   * Removes the specified attribute from the SelectList.
   *
   * @param attribute the QueryAttribute to remove.
   *
   * @return An indication of success.
   */
  public boolean remove(final QueryAttribute attribute)
  {
    // Uses QueryAttribute.equals, so the alias must match too, ignoring case.
    return m_list.remove(attribute);
  }

  /**
   * Indicates if this SelectList is a superset of the specified SelectList.
   *
   * @param selectList the SelectList will be tested.
   *
   * @return True if every attribute of the specified SelectList is in this SelectList, or if it is null.
   */
  public boolean containsAll(final SelectList selectList)
  {
    if (selectList == null)
    {
      // A null argument counts as contained, so a null select list asks for nothing.
      return true;
    }
    else
    {
      final Iterator<QueryAttribute> it = selectList.iterator();
      boolean containsAll = true;
      // Stops at the first attribute that is missing. An empty argument returns true.
      while (containsAll && it.hasNext())
      {
        containsAll = getMemberAttribute(it.next()) != null;
      }
      return containsAll;
    }
  }

  /**
   * Add all of the specified attributes to this SelectList.
   *
   * @param selectList the SelectList whose attributes and aliases will be added to this SelectList.
   *
   * @return An indication of success.
   */
  public boolean addAll(final SelectList selectList)
  {
    boolean changed = false;
    for (final QueryAttribute member : selectList)
    {
      // Rebuilt by name and alias, so this list gets new objects rather than shared ones. Names
      // are trimmed again, and a null element throws.
      changed |= this.add(member.getAttributeName(), member.getAlias());
    }
    return changed;
  }

  /**
   * Add all of the specified attributes to this SelectList, without verifying if the attributes already exist in the list.
   *
   * @param queryAttributes the attributes to be added to this SelectList.
   *
   * @return An indication of success.
   */
  public boolean addAll(Collection<QueryAttribute> queryAttributes)
  {
    // Unlike addAll(SelectList), these objects are shared with the caller, not copied.
    return m_list.addAll(queryAttributes);
  }

  /**
   * Removes all of the elements from this SelectList.
   */
  public void clear()
  {
    m_list.clear();
  }

  /**
   * Indicates if this SelectList references any aliases.
   *
   * @return True if any attribute in this SelectList has an alias, false otherwise.
   */
  public boolean containsAlias()
  {
    for (final QueryAttribute member : m_list)
    {
      if (member.getAlias() != null)
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the size of this SelectList.
   *
   * @return The number of attributes in this SelectList.
   */
  public int size()
  {
    return m_list.size();
  }

  /**
   * Gets the attribute definition at the specified index.
   *
   * @param i index of the attribute to get.
   *
   * @return the attribute at the specified index.
   */
  public QueryAttribute get(int i)
  {
    return m_list.get(i);
  }

  /**
   * Removes the attribute definition at the specified index.
   *
   * @param i index of the element to be removed.
   *
   * @return the removed attribute.
   */
  public QueryAttribute remove(int i)
  {
    return m_list.remove(i);
  }

  /**
   * Gets the index of a specified attribute in this SelectList.
   * This search is case insensitive.
   *
   * @param attributeName the attribute to search for.
   *
   * @return the index of the first occurrence of the specified attribute in this SelectList or -1 if not found.
   */
  public int indexOf(final String attributeName)
  {
    return getMemberIndex(attributeName);
  }

  /**
   * Returns the index of the specified query attribute in this SelectList.
   * This search is case insensitive.
   *
   * @param attribute the QueryAttribute, whose index you want to return.
   *
   * @return the index of the first occurrence of the specified attribute in this SelectList, or -1 if it is not found.
   */
  public int indexOf(final QueryAttribute attribute)
  {
    return getMemberIndex(attribute);
  }

  @Override
  public boolean equals(final Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (o == null)
    {
      return false;
    }
    if (getClass() != o.getClass())
    {
      return false;
    }

    final SelectList sl = (SelectList) o;

    // The size check means a longer list cannot equal a shorter one it starts with.
    if (m_list.size() != sl.m_list.size())
    {
      return false;
    }

    Iterator<QueryAttribute> lst1 = m_list.iterator();
    Iterator<QueryAttribute> lst2 = sl.m_list.iterator();
    while (lst1.hasNext() && lst2.hasNext())
    {
      // Order matters, so two lists holding the same attributes in another order are not equal.
      // Names and aliases compare case insensitive.
      if (!lst1.next().equals(lst2.next()))
      {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode()
  {
    int result = 17;
    for (QueryAttribute qa : m_list)
    {
      // Built from each element hash in order, so it agrees with the order-sensitive equals.
      result = 37 * result + qa.hashCode();
    }
    return result;
  }

  /**
   * Returns a human readable representation of the SelectList.
   */
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder("Select List {");
    for (QueryAttribute queryAttribute : m_list)
    {
      sb.append(queryAttribute.getAttributeName());
      if (StringUtils.isNotEmpty(queryAttribute.getAlias()))
      {
        sb.append(" AS ").append(queryAttribute.getAlias());
      }
      // Every entry, the last one too, gets a trailing comma, which the closing brace then
      // overwrites.
      sb.append(',');
    }
    if (m_list.isEmpty())
    {
      sb.append('}');
    }
    else
    {
      // Replace the trailing separator with the closing brace
      sb.setCharAt(sb.length() - 1, '}');
    }

    return sb.toString();
  }

  /**
   * Determines which (if any) attribute in the SelectList uses the specified attribute nane.
   *
   * @param attribute the attribute that we want to find in the SelectList.
   *
   * @return the QueryAttribute in the SelectList that uses the specified attribute. Will be null if the attribute is not found.
   */
  private QueryAttribute getMemberAttribute(final Object attribute)
  {
    for (final QueryAttribute qa : m_list)
    {
      if (attribute instanceof String)
      {
        // The argument is trimmed and matched on name only, ignoring case, so a string finds an
        // entry whatever its alias. A null string matches nothing.
        if (qa.getAttributeName().equalsIgnoreCase(StringUtils.trim((String) attribute)))
        {
          return qa;
        }
      }
      else if (qa.equals(attribute))
      {
        return qa;
      }
    }

    return null;
  }

  /**
   * Returns the index of the specified property in the list, or -1 if the property is not found.
   *
   * @param attribute the property to find the index for.
   *
   * @return the index of the property in the list, or -1 if the property is not found.
   */
  private int getMemberIndex(final Object attribute)
  {
    int idx = -1;
    for (final QueryAttribute qa : m_list)
    {
      // Incremented before the test, so the first element has index 0.
      ++idx;
      if (attribute instanceof String)
      {
        // Matching follows the same rules as getMemberAttribute, so indexOf and contains agree.
        if (qa.getAttributeName().equalsIgnoreCase(StringUtils.trim((String) attribute)))
        {
          return idx;
        }
      }
      else if (qa.equals(attribute))
      {
        return idx;
      }
    }

    return -1;
  }
}
