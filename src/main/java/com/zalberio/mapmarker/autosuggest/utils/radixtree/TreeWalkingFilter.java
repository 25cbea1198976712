package com.zalberio.mapmarker.autosuggest.utils.radixtree;

class TreeWalkingFilter<V> implements ITreeWalkingFilter<V> {

    private final INodeKeyFilter m_keyFilter;
    private final char[] m_targetChars;

    private TreeWalkingFilter(char[] targetChars, INodeKeyFilter nodeKeyFilter) {
        super();
        m_keyFilter = nodeKeyFilter;
        m_targetChars = targetChars;
    }

    static <V> ITreeWalkingFilter<V> getTreeWalkingFilter(char[] targetChars, INodeKeyFilter nodeKeyFilter) {
        return new TreeWalkingFilter<>(targetChars, nodeKeyFilter);
    }

    static <V> ITreeWalkingFilter<V> getPrefixTreeWalkingFilter(char[] targetChars, INodeKeyFilter nodeKeyFilter) {
        return new PrefixTreeWalkingFilter<>(targetChars, nodeKeyFilter);
    }

    @Override
    public boolean acceptChildKey (TreeTransition<V> parent, char[] childKey) {
        if (null != m_keyFilter) {    // there is a key filter to run
            // Without a key filter every child is accepted.
            return passKeyFilter(parent, childKey);
        }

        return true;
    }

    @Override
    public boolean continueFrom(TreeTransition<V> trans) {
        return true;
    }

    /**
     *
     * @param trans
     * @param childKey the child key to qualify
     * @return true if childKey should be sent along to collector, else childKey is not accepted
     */
    private boolean passKeyFilter(TreeTransition<V> trans, char[] childKey) {
        String fullKey = TreeTransition.<V>buildFullKey(trans, childKey);

        // While the key is no longer than the target, only a prefix match is needed so that deeper
        // nodes can still be reached.
        if (fullKey.length() <= getTargetCharLen()) {
            return m_keyFilter.prefixMatch(fullKey);
        }

        return m_keyFilter.acceptKey(fullKey);
    }

    private int getTargetCharLen() {
        // A null target counts as length zero, so every non-empty key is tested with acceptKey.
        return (null == m_targetChars) ? 0 : m_targetChars.length;
    }

    private char[] getTargetChars() {
        return m_targetChars;
    }

    private static class PrefixTreeWalkingFilter<V> extends TreeWalkingFilter<V> {

        PrefixTreeWalkingFilter(char[] targetChars, INodeKeyFilter nodeKeyFilter) {
            super(targetChars, nodeKeyFilter);
        }

        @Override
        public boolean continueFrom(TreeTransition<V> trans) {
            INodeKeyFilter keyFilter = super.m_keyFilter;

            if (null != keyFilter) {
                int keyLen = trans.getKeyLen();

                // A non-empty key that reaches the target length and is accepted ends descent, so
                // a matching prefix node is returned without its descendants.
                if (keyLen > 0 && keyLen >= super.getTargetCharLen()) {
                    return !keyFilter.acceptKey(trans.getKey());
                }

                return true;
            }

            // Without a key filter, descent continues only through nodes whose whole fragment
            // matched the target.
            return keyFullyMatched(trans);
        }

        @Override
        public boolean acceptChildKey (TreeTransition<V> parent, char[] childKey) {

            if (null == super.m_keyFilter) {
                /**
                 * prefixes that are longer than the target are not matches
                 */
                return parent.getKeyLen() < super.getTargetCharLen();
            }

            return super.acceptChildKey(parent, childKey);  // call overridden method
        }

        /**
         *
         * @param trans transition to test
         * @return true if the node key of the transition fully matches the target
         *  characters starting at the parent key length
         */
        private boolean keyFullyMatched(TreeTransition<V> trans) {
            char[] nodeKeyChars = trans.getNodeKey();
            // Matching starts at the parent key length, so only this node's fragment is compared
            // against the target.
            int matchedChars = RadixTreeUtils.getMatchedPrefixLength(super.getTargetChars(), nodeKeyChars, trans.getParentKeyLen());

            return nodeKeyChars.length == matchedChars;
        }

    }
}
