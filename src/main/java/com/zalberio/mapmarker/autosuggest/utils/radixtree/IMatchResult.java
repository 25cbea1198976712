package com.zalberio.mapmarker.autosuggest.utils.radixtree;

/**
 * This is the object returned in the result iterator when a target match is made, with the additional information
 * around matching ({@code targetMatchLen} and whether it is a full match of the input string).
 *
 */
public interface IMatchResult<V> extends Comparable<IMatchResult<?>> {

    /**
     * The length of the target input that this result was matched against.
     */
    public int getTargetMatchLen();

    /**
     * Whether this matches the full input string.
     *
     * @return
     */
    public boolean isFullInputMatch();

    /**
     * Get the value for this match
     *
     * @return value for this match or null no value defined
     */
    public V getValue();

    /**
     * The full path key of the match, including the keys of all ancestor nodes.
     */
    public String getKey();

    /**
     * Get the weight
     *
     * @return
     */
    public int getWeight();
}
