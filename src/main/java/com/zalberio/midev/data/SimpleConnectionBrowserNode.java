package com.zalberio.midev.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A concrete IConnectionBrowserNode with no additional functionality.
 */
public class SimpleConnectionBrowserNode implements IConnectionBrowserNode
{
    private final boolean m_leaf;
    private final String m_path;
    private final String m_type;
    private final List<IConnectionBrowserNode> m_children;
    private final Map<String, Object> m_details = new HashMap<>();

    /**
     * Constructor.
     * @param path path.
     * @param type type.
     * @param children children.
     */
    public SimpleConnectionBrowserNode(String path, String type, List<IConnectionBrowserNode> children)
    {
        // A node is a leaf exactly when it has no children; a null list throws
        // NullPointerException here.
        this(path, type, children, children.size() == 0);
    }

    /**
     * Constructor.
     * @param path path.
     * @param type type.
     * @param leaf true if the node is a leaf; false otherwise.
     */
    public SimpleConnectionBrowserNode(String path, String type, boolean leaf)
    {
        // Leaf nodes built this way share the immutable empty list, so adding to getChildren()
        // throws.
        this(path, type, Collections.<IConnectionBrowserNode>emptyList(), leaf);
    }

    /**
     * Copy constructor.
     * @param delegate instance to copy
     */
    public SimpleConnectionBrowserNode(IConnectionBrowserNode delegate)
    {
        // Children are copied into a new list so later changes to the delegate's list do not show
        // here, but leaf status is derived from that copy, not from delegate.isLeaf().
        this(delegate.getPath(), delegate.getType(), new ArrayList<>(delegate.getChildren()));
        // Details are copied after construction because m_details is only initialised once this()
        // returns.
        delegate.collectDetails(m_details);
    }

    private SimpleConnectionBrowserNode(String path, String type, List<IConnectionBrowserNode> children, boolean leaf)
    {
        m_path = path;
        m_type = type;
        m_children = children;
        m_leaf = leaf;
    }

    /** {@inheritDoc} */
    @Override
    public List<IConnectionBrowserNode> getChildren()
    {
        // Returns the live list; callers can modify it unless it is the shared empty list.
        return m_children;
    }

    @Override
    public void collectDetails(Map<String, Object> container)
    {
        // Adds this node's details to the caller's map, overwriting entries with the same key.
        container.putAll(m_details);
    }

    /** {@inheritDoc} */
    @Override
    public String getPath()
    {
        return m_path;
    }

    /** {@inheritDoc} */
    @Override
    public String getType()
    {
        return m_type;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isLeaf()
    {
        return m_leaf;
    }
}
