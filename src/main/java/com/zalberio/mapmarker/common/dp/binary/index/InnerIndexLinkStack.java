/*
 * Last-in-first-out stack of InnerIndexLinks, built as a singly linked chain of StackItem nodes,
 * each pointing to the node beneath it; push and pop run in constant time and there is no capacity
 * limit.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * This class provides a crude Stack implementation which stores
 * InnerIndexLinks.
 * 
 *
 */
public class InnerIndexLinkStack {

    /**
     * Null when the stack is empty.
     */
    private StackItem m_topOfStack = null;

    private static class StackItem {

        private InnerIndexLink m_value;
        private StackItem m_lastItem;

        public StackItem(InnerIndexLink value, StackItem lastItem) {
            m_value = value;
            m_lastItem = lastItem;
        }

        /**
         * @return Returns the value.
         */
        public InnerIndexLink getValue() {
            return m_value;
        }
        /**
         * @return Returns the lastItem.
         */
        public StackItem getLastItem() {
            return m_lastItem;
        }
    }

    public void push(InnerIndexLink link) {
        StackItem i = new StackItem(link, m_topOfStack);
        m_topOfStack = i;
    }

    /**
     * Returns null instead of throwing when empty, so a null result means the stack was empty
     * unless null itself was pushed.
     */
    public InnerIndexLink pop() {
        InnerIndexLink iil = null;

        if (!isEmpty()) {
            StackItem topItem = m_topOfStack;
            m_topOfStack = topItem.getLastItem();
            iil = topItem.getValue();
        }

        return iil;
    }

    public boolean isEmpty() {
        return (m_topOfStack == null);
    }
}
