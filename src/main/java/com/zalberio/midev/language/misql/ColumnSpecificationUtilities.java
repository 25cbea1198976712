/*
 * Looks up column specifications in a projection list, either by expression equality or by a name
 * that may match an alias, an attribute name or a feature key name. It also copies such lists
 * element by element. Both lookups scan in list order and return the first match, so with
 * duplicate names the earliest entry wins, and getColumnSpecification is built on the name lookup.
 */
package com.zalberio.midev.language.misql;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.IterableUtils;

public final class ColumnSpecificationUtilities
{
	private ColumnSpecificationUtilities()
	{
	}

	public static int indexOf(List<ColumnSpecification> columnSpecifications, IExpression expression)
	{
		int len = columnSpecifications.size();
		for (int i = 0; i < len; i++)
		{
			if (columnSpecifications.get(i).getExpression().equals(expression))
				return i;
		}
		return -1;
	}

	/**
	 * Within one entry the alias is tested before the expression's own name, but across entries
	 * the first index matching either way is returned. The name must be non-null because
	 * equalsIgnoreCase is called on it, while a null alias simply fails to match; expressions
	 * other than attribute or feature key expressions can only match through their alias.
	 */
	public static int indexOf(List<ColumnSpecification> columnSpecifications, String name)
	{
		int len = columnSpecifications.size();
		for (int i = 0; i < len; i++)
		{
			ColumnSpecification columnSpecification = columnSpecifications.get(i);

			// Check if name matches with an alias:
			if (name.equalsIgnoreCase(columnSpecification.getAlias()))
				return i;

			IExpression expression = columnSpecification.getExpression();

			// Check for expressions of type attribute or feature key:
			if (expression instanceof FeatureAttributeExpression)
			{
				FeatureAttributeExpression fae = (FeatureAttributeExpression)expression;
				if (fae.getAttributeDefinition().getName().equalsIgnoreCase(name))
					return i;
			}
			else if (expression instanceof FeatureKeyExpression)
			{
				FeatureKeyExpression fke = (FeatureKeyExpression)expression;
				if (fke.getName().equalsIgnoreCase(name))
					return i;
			}
		}
		return -1;
	}

	public static ColumnSpecification getColumnSpecification(List<ColumnSpecification> columnSpecifications, String name)
	{
		int indexOf = indexOf(columnSpecifications, name);
		return indexOf == -1 ? null : columnSpecifications.get(indexOf);
	}

	/**
	 * A null list yields null rather than an empty list; otherwise each element is copied through
	 * CopyVisitor into a list of the same size and order.
	 */
	public static List<ColumnSpecification> getCopy(List<ColumnSpecification> projectionList)
	{
		if (projectionList == null)
			return null;
		List<ColumnSpecification> newProjectionList = new ArrayList<ColumnSpecification>(projectionList.size());
		IterableUtils.forEach(projectionList, new CopyVisitor(newProjectionList));
		return newProjectionList;
	}
}
