package com.zalberio.mapmarker.autosuggest.utils.radixtree;

/**
 * An internal interface to permit for custom filtering at the level of node walking.
 *
 */
interface ITreeWalkingFilter<V> {
    /**
     * Decides whether the walker descends into a child with the given key from this transition.
     */
    boolean acceptChildKey(TreeTransition<V> trans, char[] key);

    boolean continueFrom(TreeTransition<V> trans);
}
