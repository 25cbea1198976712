/*
 * Closure that appends a copy of each visited ColumnSpecification to the list given at
 * construction, in visit order, as used by ColumnSpecificationUtilities.getCopy.
 */
package com.zalberio.midev.language.misql;

import java.util.List;

import org.apache.commons.collections4.Closure;

public final class CopyVisitor implements Closure<ColumnSpecification>
{
	private final List<ColumnSpecification> m_newProjectionList;

	public CopyVisitor(List<ColumnSpecification> newProjectionList)
	{
		m_newProjectionList = newProjectionList;
	}

	@Override
	public void execute(ColumnSpecification columnSpecification)
	{
		m_newProjectionList.add(columnSpecification.getCopy());
	}
}
