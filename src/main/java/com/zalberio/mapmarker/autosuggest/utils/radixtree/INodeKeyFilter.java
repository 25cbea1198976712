package com.zalberio.mapmarker.autosuggest.utils.radixtree;

/**
 * Interface to be used by node filters to determine whether a particular key should be accepted or rejected as a
 * matching prefix / suffix.
 *
 */
public interface INodeKeyFilter {

    /**
     * Get the target string
     *
     * @return
     */
    public String getTargetString();

    /**
     * Accept or reject a key to yield a potentially valid value. Note that Includes all exact matches against the
     * relevant portion of the target key in addition to 'matching' tree terminals that may occur ahead of the
     * remaining unmatched portion of the target. Rejection to disallow traversal will only take place for full tree
     * paths whose leaf node is itself rejected based on the same target possibly altered by the portion matched by the
     * node.
     *
     * @param key the key to test
     * @return true to allow return of candidate value, false to reject it
     */
    public boolean acceptKey(String key);

    /**
     * This method allows the filter to assess whether the current key/node is considered to be a 'complete value'.
     */
    public boolean acceptIntermediateKey(String key);

    /**
     * Determine the length of match of the target input after the current position or 0 if the input key does not match
     * a prefix.
     *
     * @param key the possible value at the current position. That is, including all ancestors prefix keys.
     * @return the length of target under test. If the target does not match the given target key the function
     * returns 0.
     */
    public int targetMatchLength(String key);

    /**
     * Get the stats associated with the match position
     *
     * @param key
     * @return the MatchStats
     */
    public MatchStats getMatchStats(String key);

    /**
     * Get the total match length of the string not possibly the same thing as the original string length as the string
     * may be delimited.
     *
     * @return the match length of the target
     */
    public int targetMatchLength();

    /**
     * Determine if the given key/position matches a prefix where the terminating node would result in a match score
     * that would be returned by an implementing {@link INodeValueFilter#filter(java.lang.Object) filter(V)} method. The
     * resulting match value and score are expected to be wholly dependent on the prefix information up to and including
     * the key.
     *
     * @param key the current key/tree position under test
     * @return whether the prefix is the potential start of a valid match.
     * @see INodeValueFilter#filter(java.lang.Object)
     */
    public boolean prefixMatch(String key);

    /**
     *
     * @return whether only exact matches are allowed
     */
    public boolean onlyAllowExactMatches();

    /**
     * Get the weight of this value given the specified key
     *
     * @param key
     * @return the weight for the key
     */
    public int getWeight(String key);

    /**
     * Get the weight associated with the filter target
     *
     * @return
     */
    public int getWeight();
}
