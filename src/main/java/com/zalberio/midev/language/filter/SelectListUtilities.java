package com.zalberio.midev.language.filter;

import com.zalberio.midev.feature.AttributeNotFoundException;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains utility methods for manipulating SelectLists.
 */
public final class SelectListUtilities
{
  private SelectListUtilities()
  {
  }

  /**
   * Indicates whether or not the given Select List contains any wildcard characters.
   *
   * @param selectList the SelectList to query.
   *
   * @return True if the SelectList contains one or more wilard characters, or false otherwise.
   */
  public static boolean hasWildcards(final SelectList selectList)
  {
    for (QueryAttribute attribute : selectList)
    {
      // Exact match on "*"; names are stored trimmed, so " * " was already reduced to "*".
      if (attribute.getAttributeName().equals(QueryAttribute.WILDCARD))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Expands wildcards attribute names ('*') with the names of attributes in the given metadata collection.
   * If a SelectList uses the wildcard character to represent attributes, then the returned SelectList will contain
   * an entry in its place for each of the given metadata.
   *
   * @param selectList the SelectList with wildcard characters to translate.
   * @param metaData   the metadata collection used to expand the wildcard character.
   *
   * @return a new SelectList that contains all of the attributes from the metadata collection in the order they were received.
   */
  public static SelectList expandWildcardAttributes(final SelectList selectList, final AttributeDefinitionCollection metaData)
  {
    ArgumentValidator.assertNotNullReference("selectList", selectList);
    ArgumentValidator.assertNotNullReference("metadata", metaData);

    final List<QueryAttribute> expandedList = new ArrayList<QueryAttribute>();
    for (final QueryAttribute attribute : selectList)
    {
      if (attribute.getAttributeName().equals(QueryAttribute.WILDCARD))
      {
        // It's a wildcard, copy in all attributes with their alias (if any)
        for (final IAttributeDefinition attributeDefinition : metaData)
        {
          // Each wildcard yields one entry per metadata attribute, all carrying the wildcard's
          // alias. Two wildcards give two full copies.
          expandedList.add(new QueryAttribute(attributeDefinition.getName(), attribute.getAlias()));
        }
      }
      else if (!metaData.contains(attribute.getAttributeName()))
      {
        // Every non-wildcard attribute must exist in the metadata
        throw new AttributeNotFoundException(attribute.getAttributeName());
      }
      else
      {
        // Kept as the same object, not copied, so the result shares it with the input.
        expandedList.add(attribute);
      }
    }

    // The List constructor takes the list as is, so the order is that of the input and the
    // metadata.
    return new SelectList(expandedList);
  }

  /**
   * Looks for the possible ordered-by name in the SelectList if one exists.
   *
   * @param attributeName name of the possible aliased attribute.
   * @param projection the SelectList whose aliases are searched.
   * @return "raw" name of the attribute
   *         Since attributes will be aliased in many cases, we want to know the raw attribute name.
   */
  public static String getRawAttributeName(String attributeName, SelectList projection)
  {
    for (final QueryAttribute qa : projection)
    {
      String alias = qa.getAlias();
      // The first entry whose alias matches, ignoring case, wins. A name that matches no alias is
      // returned unchanged.
      if (alias != null && alias.equalsIgnoreCase(attributeName))
      {
        return qa.getAttributeName();
      }
    }

    return attributeName;
  }
}
