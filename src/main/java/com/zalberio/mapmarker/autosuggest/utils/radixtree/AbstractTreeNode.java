/*
 * Base radix-tree node holding a char[] key, an optional value and a child list that is created on
 * first use and kept ordered on insert through ListUtils. Nodes are ordered by key with
 * RadixTreeUtils.compareChars, and child keys are read through getChildNode.
 */
package com.zalberio.mapmarker.autosuggest.utils.radixtree;

import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractTreeNode<C extends Comparable<C>, V> implements ITreeNode<V>
	{
    private char[] m_key;
    private V m_value;
    private List<C> m_children;

    @Override
	public void setKey(char[] key)
        {
        m_key = key;
        }

    @Override
	public int compareTo(ITreeNode<V> o)
        {
        return RadixTreeUtils.compareChars(m_key, o.getKey());
        }

    @Override
	public void setValue(V value)
        {
        m_value = value;
        }

    @Override
	public char[] getKey()
        {
        return m_key;
        }

    @Override
	public V getValue()
        {
        return m_value;
        }

    @Override
	public boolean hasValue()
        {
        return m_value != null;
        }

    @Override
	public boolean hasChildren()
        {
        return getChildCount() > 0;
        }

    @Override
	public int getChildCount()
        {
        return (m_children == null ? 0 : m_children.size());
        }

    @Override
	public int getKeyLength()
        {
        return (m_key == null ? 0 : m_key.length);
        }

    public List<C> getChildren()
        {
        return m_children;
      }

    @Override
	public void removeChildren()
        {
        m_children = null;
        }

    public C getChild(int ndx)
        {
        return m_children.get(ndx);
        }

    public void addChild(C child)
        {
        if(m_children == null)
            {
            // Created on the first add with room for three children; until then getChildren
            // returns null and getChildCount returns 0.
            m_children = new ArrayList<C>(3);
            }
        ListUtils.insertToSortedList(m_children, child);
        }

    protected void setChildren(List<C> children)
        {
        m_children = children;
        }

	protected void copyChildren(AbstractTreeNode<C, V> copyFrom)
    	{
        // The source's list is shared, not copied, so later changes to either node's children show
        // in both; if the source has no children, this node ends up with none.
        removeChildren();
        if(copyFrom.hasChildren())
            {
            setChildren(copyFrom.getChildren());
            }
    	}

    @Override
	public char[] getChildKey(int ndx)
        {
        return getChildNode(ndx).getKey();
        }

    @Override
	public List<char[]> getChildKeys()
        {
        int childCount = getChildCount();
        List<char[]> childKeys = null;
        // Returns null, not an empty list, when there are no children; the list from Arrays.asList
        // has a fixed size.
        if(childCount > 0)
            {
            char[][] keys = new char[childCount][];
            for(int childNdx = 0; childNdx < childCount; childNdx++)
                {
                keys[childNdx] = getChildKey(childNdx);
                }
            childKeys = Arrays.asList(keys);
            }
        return childKeys;
        }
	}
