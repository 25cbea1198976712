/*
 * Stores string keys in a compressed prefix tree whose nodes hold key fragments, so a node's full
 * key is the fragments on the path from the empty-keyed root joined together. Inserts and every
 * lookup start from a root transition and hand the search characters to a TreeWalker. For lookups,
 * acceptTransition and makeMatchResult score the transitions the walker yields; for inserts, only
 * the last one yielded is kept. Lookups come in exact, prefix and intermediate-word forms, and
 * each returns null rather than an empty list when nothing matches, or otherwise sorts results
 * highest first. The size counter and modification flag are shared by add, size and the compress
 * utility, which locks the tree.
 */
package com.zalberio.mapmarker.autosuggest.utils.radixtree;

import com.zalberio.mapmarker.cgge.utils.CharArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RadixTree<V>
{
    private static final Logger LOG = LoggerFactory.getLogger(RadixTree.class.getName());

    /**
     * Built by the constructor with an empty key fragment and no value; setRoot can replace it.
     */
    private ITreeNode<V> m_root = null;
    /**
     * Counts values stored through add, or holds whatever setSize last set; it is never recomputed
     * from the nodes.
     */
    private int m_size;
    /**
     * When false, add throws IllegalStateException; compress clears it after making nodes share
     * key arrays.
     */
    private boolean m_allowModifications;

    public RadixTree()
    {
        m_root = new TreeNode<V>(new char[0], null);
        m_size = 0;
        m_allowModifications = true;
    }

    /**
     * Package-private setters that overwrite the root, lock flag and count directly, without
     * checking them against each other.
     */
    void setRoot(ITreeNode<V> node)
    {
        m_root = node;
    }

    void setCanModify(boolean b)
    {
        m_allowModifications = b;
    }

    void setSize(int s)
    {
        m_size = s;
    }

    /**
     * Inserts a value under key, splitting a node when the key diverges inside its fragment.
     * Example with only "team" stored: adding "test" matches 2 chars and leaves 2 unmatched in
     * "team", so the node becomes "te" with children "am" (old value) and "st" (new value). Adding
     * "tea" instead matches 3 chars, splits the node into "tea" plus a child "m", and "tea" itself
     * takes the value. DuplicateKeyException is thrown before the count changes.
     */
    public void add(String key, V value)
    {
        // Must run first, so a locked tree is left untouched.
        checkModification();

        char[] prefixKey = key.toCharArray();
        int keyLen = prefixKey.length;

        // find the node with the longest matching common prefix with this key String
        NodeMatchResult<V> result = bestNodeToAdd(prefixKey);
        // Chars of key matched along the whole path to node, counted from the root.
        int charsMatched = result.getFullMatchedPrefixLength();
        ITreeNode<V> node = result.getNode();

        // calculate the number of unmatched chars remaining
        int unmatchedKeyLen = result.unmatchedCharsLength();

        // The whole key is consumed and node's own fragment fully matched, so the key names this
        // node exactly; an empty key lands on the root.
        if (charsMatched >= keyLen && unmatchedKeyLen <= 0)
        {
            // the key ends at this node - store the value here unless one already exists
            if (node.getValue() != null)
            {
                throw new DuplicateKeyException("Key '" + key + "' already exists in tree");
            }
            node.setValue(value);
        }
        else
        {
            // need to add a child node to the match node
            if (unmatchedKeyLen > 0)
            {
                // need to split the match node
                int splitAt = node.getKeyLength() - unmatchedKeyLen;
                // splitAt is the number of the node's fragment chars that matched, e.g. fragment
                // "team" with 2 unmatched gives splitAt 2.
                splitNode(node, splitAt);
                // Key chars left after the split point become a new sibling of the split-off
                // child; if none are left, the key ends at the shortened node.
                if (prefixKey.length - charsMatched > 0)
                    prefixKey = CharArray.subArray(prefixKey, charsMatched);
                else
                    prefixKey = null;     // matched 'fully', so the split node itself takes the value
            }
            else
            {
                // The key continues past a fully matched node, e.g. "team" added below "tea" gives
                // a child "m".
                prefixKey = CharArray.subArray(prefixKey, charsMatched);
            }

            if (prefixKey != null)
            {
                TreeNode<V> childNode = new TreeNode<V>(prefixKey, value);
                node.addChildNode(childNode);
            }
            else
            {
                // the split node's key now ends exactly at the added key, so it stores the value
                node.setValue(value);
            }
        }
        // Reached only when no exception was thrown, so each stored key is counted once.
        m_size++;
    }

    /**
     * Cuts node's fragment at splitAt: node keeps the head, and the tail moves into one new child
     * that inherits the node's value and all its children, so every key below stays the same.
     * Children are copied before removeChildren, or they would be lost; the cast requires node to
     * be an AbstractTreeNode.
     */
    private void splitNode(ITreeNode<V> node, int splitAt)
    {
        char[] currentKey = node.getKey();

        // compute the node's new key and the key of the split-off child
        char[] newKey = CharArray.subArray(currentKey, 0, splitAt);
        char[] childKey = CharArray.subArray(currentKey, splitAt);

        // create a child node
        TreeNode<V> childNode = new TreeNode<V>(childKey, node.getValue());
        // give the child all of the node's children
        childNode.copyChildren((AbstractTreeNode<ITreeNode<V>, V>) node);

        // the new child becomes the node's only child
        node.removeChildren();
        node.addChildNode(childNode);

        // clear the node's value
        node.setValue(null);
        node.setKey(newKey);
    }

    /**
     * Exact lookup with no filter. It returns null both when no node's full key equals key and
     * when that node holds no value, since an exact match is accepted even for a node without a
     * value.
     */
    public V find(String key)
    {
        List<NodeMatchResult<V>> result = findNodeWithKey(key, null);
        return result == null ? null : result.get(0).getValue();
    }

    /**
     * Same lookup under filter; the filter's key filter decides between exact and prefix matching
     * in findNodeWithKey.
     */
    public RadixTreeMatchResult<V> find(String key, NodeFilter<V> filter)
    {
        List<NodeMatchResult<V>> results = findNodeWithKey(key, filter);
        return results == null ? null : new RadixTreeMatchResult<V>(results, filter);
    }

    public ITreeNode<V> getRootNode()
    {
        return m_root;
    }

    /**
     * Every insert and lookup walks from this transition, which has no predecessor and points at
     * the root.
     */
    private TreeTransition<V> getRootTranstition()
    {
        return new TreeTransition<V>(null, getRootNode(), 0);
    }

    /**
     * With no key filter, or one that allows only exact matches, walks to the deepest matching
     * transition and accepts it only if its full key is exactly as long as key. Otherwise it runs
     * the prefix search and keeps only results with no unmatched chars. Kept results are
     * re-wrapped as full matches; null means none.
     */
    private List<NodeMatchResult<V>> findNodeWithKey(String key, NodeFilter<V> filter)
    {
        List<NodeMatchResult<V>> results = null;

        INodeKeyFilter keyFilter = (filter == null ? null : filter.getKeyFilter());

        if (LOG.isDebugEnabled())
        {
            LOG.debug(String.format("findNodeWithKey('%s')", key));
        }
        if (keyFilter == null || keyFilter.onlyAllowExactMatches())
        {
            char[] searchChars = key.toCharArray();
            TreeTransition<V> transition = findLongestPrefixTransition(searchChars, getRootTranstition(), filter);
            if (transition != null)
            {
                // The length check comes first: a transition whose path is shorter or longer than
                // the search is not an exact hit, even if every char compared so far matches.
                if (isFullKeyMatch(transition, searchChars) &&
                        acceptTransition(transition, keyFilter, searchChars, false/*exact match*/))
                {
                    NodeMatchResult<V> result = makeMatchResult(transition, keyFilter, searchChars);
                    if (result != null)
                    {
                        results = Collections.singletonList(NodeMatchResult.getInstance(result, true/*full match*/));
                    }
                }
            }
        }
        else     // allow matching on string prefixes
        {
            results = findMatchingNodes(key.toCharArray(), getRootTranstition(), filter);

            // only get full string matches where the remaining unmatched buffer is 0 length
            if (results != null)
            {
                List<NodeMatchResult<V>> filteredResults = new ArrayList<NodeMatchResult<V>>(results.size());

                for (NodeMatchResult<V> result : results)
                {
                    if (result.unmatchedCharsLength() == 0)
                    {
                        filteredResults.add(NodeMatchResult.getInstance(result, true/*full match*/));
                    }
                }
                // replace the result list with the filtered list
                results = filteredResults.isEmpty() ? null : filteredResults;
            }
        }

        if (LOG.isDebugEnabled())
        {
            if (results != null)
            {
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("findNodeWithKey('%s'): found [", key));
                for (NodeMatchResult<V> result : results)
                {
                    sb.append(" ");
                    sb.append(result.getKey());
                }

                sb.append(" ]");
                LOG.debug(sb.toString());
            }
            else if (LOG.isDebugEnabled())
            {
                LOG.debug(String.format("findNodeWithKey('%s'): found [ ]", key));
            }
        }
        return results;
    }

    /**
     * Uses an unfiltered walk, so filters never affect where a key is inserted.
     */
    private NodeMatchResult<V> bestNodeToAdd(char[] key)
    {
        return findNodeWithLongestPrefix(key, getRootTranstition());
    }

    /**
     * Finds the node in the tree whose key (the path from the root node to itself) has the longest
     * common prefix with the search key.
     *
     * @param searchChars the search key
     * @param startFrom the transition to start from
     * @return the match result for the node with the longest matched prefix
     */
    private NodeMatchResult<V> findNodeWithLongestPrefix(char[] searchChars, TreeTransition<V> startFrom)
    {
        TreeTransition<V> longestMatchedTransition = findLongestPrefixTransition(searchChars, startFrom, null /*no filtering*/);
        return NodeMatchResult.getInstance(longestMatchedTransition, calculateMatchedKeyLen(longestMatchedTransition, searchChars));
    }

    /**
     * The result is whichever transition the walker yields last, or startFrom itself when it
     * yields none.
     */
    private TreeTransition<V> findLongestPrefixTransition(char[] searchChars, TreeTransition<V> startFrom, NodeFilter<V> filter)
    {
        // traverse all matching nodes to find the node 'closest' (in the tree) to the best match
        TreeWalker<V> treeWalker = TreeWalker.getExactTreeWalkerInstance(searchChars, startFrom, filter);
        TreeTransition<V> longestMatchedTransition = startFrom;

        for (TreeTransition<V> trans : treeWalker.traverse())
        {
            longestMatchedTransition = trans;
        }
        return longestMatchedTransition;
    }

    /**
     * Adds the path length above the node to how far the node's own fragment matches the search
     * from that offset; e.g. search "test" against root child "team" gives 0 + 2 = 2.
     */
    private int calculateMatchedKeyLen(TreeTransition<V> transition, char[] searchChars)
    {
        // calculate the number of prefix chars matched
        int prefixMatched = transition.getParentKeyLen();
        prefixMatched += RadixTreeUtils.getMatchedPrefixLength(searchChars, transition.getNode().getKey(), prefixMatched);

        return prefixMatched;
    }

    /**
     * True only when the search is exactly as long as the transition's full key; char equality is
     * checked separately.
     */
    private boolean isFullKeyMatch(TreeTransition<V> transition, char[] searchChars)
    {
        return searchChars.length == transition.getKeyLen();
    }

    private List<NodeMatchResult<V>> findMatchingNodes(char[] searchChars, TreeTransition<V> startFrom, NodeFilter<V> filter)
    {
        return findMatchingNodes(searchChars, startFrom, filter, false);
    }

    /**
     * Builds a scored result for each accepted transition, ranks them highest first, and returns
     * null when there are none. includeIntermediate also admits transitions whose path is shorter
     * than the search.
     */
    private List<NodeMatchResult<V>> findMatchingNodes(char[] searchChars, TreeTransition<V> startFrom,
                                                       NodeFilter<V> filter, boolean includeIntermediate)
    {
        List<NodeMatchResult<V>> matchResults = new ArrayList<NodeMatchResult<V>>();
        INodeKeyFilter keyFilter = (filter == null ? null : filter.getKeyFilter());

        TreeWalker<V> treeWalker = getTreeWalker(searchChars, startFrom, filter);

        for (TreeTransition<V> trans : treeWalker.traverse())
        {
            if (acceptTransition(trans, keyFilter, searchChars, includeIntermediate))
            {
                NodeMatchResult<V> nodeMatchResult = makeMatchResult(trans, keyFilter, searchChars);

                if (nodeMatchResult != null)
                    matchResults.add(nodeMatchResult);
            }
        }
        if (LOG.isDebugEnabled())
        {
            StringBuilder sb = new StringBuilder(100);
            sb.append("Tree traversing for '");
            sb.append(searchChars);
            sb.append("' -> ");
            // The debug output calls traverse a second time; this happens only when debug logging
            // is on.
            for (TreeTransition<V> trans : treeWalker.traverse())
            {
                sb.append("'");
                sb.append(trans.getKey());
                sb.append("', ");
            }
            LOG.debug(sb.toString());
        }

        if (!matchResults.isEmpty())
        {
            matchResults = getSortedList(matchResults);

            if (LOG.isDebugEnabled())
            {
                StringBuilder sb =   new StringBuilder();
                sb.append(String.format("findMatchingNodes('%s'): found matches:", new String(searchChars)));
                for (NodeMatchResult<V> result : matchResults)
                {
                    sb.append(String.format(" %s", result.getKey()));
                }
                LOG.debug(sb.toString());
            }
            return matchResults;
        }
        else
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug(String.format("findMatchingNodes('%s'): found [ ]", new String(searchChars)));
            }
            return null;
        }
    }

    /**
     * Searches prefix plus suffix from startFrom and also fills prefixMatchList, an output list
     * the caller must supply, with transitions from which further suffixes can be tried. A result
     * is kept only when the input was fully matched or the node holds a value.
     */
    private List<NodeMatchResult<V>> findMatchingNodes(char[] searchCharsPrefix, char[] searchCharsSuffix,
                                                       TreeTransition<V> startFrom, NodeFilter<V> filter, boolean includeIntermediate,
                                                       List<TreeTransition<V>> prefixMatchList)
    {
        List<NodeMatchResult<V>> matchResults = new ArrayList<NodeMatchResult<V>>();

        INodeKeyFilter keyFilter = (filter == null ? null : filter.getKeyFilter());

        char[] fullSearchChars = CharArray.addArrays(searchCharsPrefix, searchCharsSuffix);
        int prefixLen = searchCharsPrefix.length;

        TreeWalker<V> treeWalker = getTreeWalker(fullSearchChars, startFrom, filter);

        TreeTransition<V> lastPrefixMatchAdded =  null;

        for (TreeTransition<V> trans : treeWalker.traverse())
        {
            if (acceptTransition(trans, keyFilter, fullSearchChars, includeIntermediate))
            {
                NodeMatchResult<V> nodeMatchResult = makeMatchResult(trans, keyFilter, fullSearchChars);

                if (nodeMatchResult != null)
                {
                    if (nodeMatchResult.isFullInputMatch() || trans.hasNodeValue())
                    {
                        matchResults.add(nodeMatchResult);
                    }
                }
                // store the transition for this level if it exactly matched the key OR if it is
                // the deepest search which contains the prefix exactly match
                if (lastPrefixMatchAdded != null && lastPrefixMatchAdded == trans.previous())
                {
                    // replace last match list
                    if (trans.getKeyLen() <= prefixLen)
                    {
                        // A child of the last recorded transition replaces that entry only while
                        // its path stays within the prefix; deeper children leave the entry alone.
                        // Example with prefix "ab" and accepted nodes "a", "b", "c" yielded in one
                        // chain: "a" is added, "ab" replaces it, and "abc" (length 3) changes
                        // nothing.
                        prefixMatchList.set(prefixMatchList.size() - 1, trans);
                    }
                }
                else
                {
                    // add new match to list
                    prefixMatchList.add(trans);
                }
                // Updated even when the list is untouched, so later descendants in the same chain
                // still count as following on and add no new entries.
                lastPrefixMatchAdded = trans;
            }
        }
        if (! matchResults.isEmpty())
        {
            matchResults = getSortedList(matchResults);

            if (LOG.isDebugEnabled())
            {
                StringBuilder sb =   new StringBuilder();
                sb.append(String.format("findMatchingNodes('%s'): found matches:", new String(fullSearchChars)));
                for (NodeMatchResult<V> result : matchResults)
                {
                    sb.append(String.format(" %s", result.getKey()));
                }
                LOG.debug(sb.toString());
            }
            return matchResults;
        }
        else
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug(String.format("findMatchingNodes('%s'): found [ ]", new String(fullSearchChars)));
            }
            return null;
        }
    }

    /**
     * Uses the prefix walker only when a key filter exists and allows non-exact matches; otherwise
     * uses the exact walker.
     */
    private TreeWalker<V> getTreeWalker(char[] searchChars, TreeTransition<V> startFrom, NodeFilter<V> filter)
    {
        INodeKeyFilter keyFilter = (filter == null ? null : filter.getKeyFilter());

        if (keyFilter != null && ! keyFilter.onlyAllowExactMatches())
            return TreeWalker.getPrefixTreeWalkerInstance(searchChars, startFrom, filter);
        else
            return TreeWalker.getExactTreeWalkerInstance(searchChars, startFrom, filter);
    }

    /**
     * Returns a new NodeMatchResult if the specified transition matches with MatchStats associated with the
     * specified filter
     */
    private NodeMatchResult<V> makeMatchResult(TreeTransition<V> trans, INodeKeyFilter keyFilter, char[] searchChars)
    {
        MatchStats matchStats = getMatchStats(trans, searchChars, keyFilter);
        boolean fullMatch = matchStats.isFullMatch();
        // A partial match still counts when the node holds a value, so stored entries along a
        // search path can be returned.
        boolean accepted =  fullMatch || trans.hasNodeValue();

        if (accepted)
        {
            // Without a filter, the matched length is how far the search got; with one, it is the
            // transition's full key length.
            int matchedKeyLen = (keyFilter == null) ? matchStats.targetMatchLength() : trans.getKeyLen();
            // The third argument is true when the input was not fully matched.
            NodeMatchResult<V> matchResult = NodeMatchResult.getInstance(trans, matchedKeyLen, (! fullMatch));
            matchResult.setWeight(matchStats.getMatchWeight());
            matchResult.setTargetMatchLen(matchStats.targetMatchLength());   // length of matching prefix
            matchResult.setInputFullyMatched(matchStats.isFullMatch());
            return matchResult;
        }
        else
        {
            return null;
        }
    }

    /**
     * With a key filter, delegates to it on the transition's full key string. Without one, a full
     * match means every search char matched, and every result gets the same constant weight.
     */
    private MatchStats getMatchStats(TreeTransition<V> trans, char[] searchChars, INodeKeyFilter keyFilter)
    {
        if (keyFilter != null)
        {
            return keyFilter.getMatchStats(trans.getKey());
        }
        else
        {
            int targetMatchLen = getTargetMatchLen(trans, searchChars);
            return new MatchStats(targetMatchLen == searchChars.length, 100, targetMatchLen);
        }
    }

    /**
     * Same sum as calculateMatchedKeyLen. When the parent path already covers the search, nothing
     * more is counted, e.g. search "tea" at child "m" below "tea" gives 3 + 0.
     */
    private int getTargetMatchLen(TreeTransition<V> trans, char[] searchChars)
    {
        int targetMatchLen = trans.getParentKeyLen();

        targetMatchLen += RadixTreeUtils.getMatchedPrefixLength(searchChars, trans.getNode().getKey(),
                                                              targetMatchLen);
        return targetMatchLen;
    }

    /**
     * Without a key filter, a path at least as long as the search is accepted only if it covers
     * the whole search, e.g. "team" for "tea". A shorter path needs acceptIntermediates and must
     * match in full, e.g. "te" for "tea". With a key filter, acceptIntermediateKey is asked only
     * after acceptKey refuses.
     */
    private boolean acceptTransition(TreeTransition<V> trans, INodeKeyFilter keyFilter, char[] searchChars,
                                    boolean acceptIntermediates)
    {
        String key = trans.getKey();
        boolean accept = false;

        if (keyFilter == null)
        {
            int searchCharLen = searchChars.length;

            if (trans.getKeyLen() >= searchCharLen)
            {
                accept = getTargetMatchLen(trans, searchChars) == searchCharLen;
            }
            else if (acceptIntermediates)
            {
                accept = trans.getKeyLen() <= getTargetMatchLen(trans, searchChars);
            }
        }
        else
        {
            accept = keyFilter.acceptKey(key);

            if (! accept && acceptIntermediates)
            {
                accept = keyFilter.acceptIntermediateKey(key);
            }
        }
        return accept;
    }

    public RadixTreeMatchResult<V> findAll(String prefix)
    {
        return findAll(prefix, /*no filter*/  null);
    }

    /**
     * Prefix search from the root without intermediate paths; returns null when nothing matches.
     */
    public RadixTreeMatchResult<V> findAll(String prefix, NodeFilter<V> filter)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("findAll('" + prefix + "')");
        }

        // find the top most node with the longest matching full prefix lengths
        List<NodeMatchResult<V>> edgeNodes = findMatchingNodes(prefix.toCharArray(), getRootTranstition(), filter);

        if (LOG.isDebugEnabled())
        {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("findAll('%s'): results: [", prefix));
            if (edgeNodes != null)
            {
                for (NodeMatchResult<V> result : edgeNodes)
                {
                    sb.append(" ");
                    sb.append(result.getKey());
                }
            }
            sb.append(" ]");
            LOG.debug(sb.toString());
        }
        return (edgeNodes == null) ? null : new RadixTreeMatchResult<V>(edgeNodes, filter);
    }

    /**
     * Same as the next overload with no prefix extensions.
     */
    public RadixTreeMatchResult<V> findAllIncludingIntermediateWords(String prefix, NodeFilter<V> filter)
    {
        return findAllIncludingIntermediateWords(prefix, null, filter);
    }

    public RadixTreeMatchResult<V> findAllIncludingIntermediateWords(String prefix, String[] prefixExtensions,
                                                                     NodeFilter<V> filter)
    {
        List<NodeMatchResult<V>> edgeNodes = findResultsWithIntermediateWords(prefix, prefixExtensions, filter);
        return (edgeNodes == null) ? null : new RadixTreeMatchResult<V>(edgeNodes, filter);
    }

    /**
     * With zero or one extension, one search over prefix plus that extension admits intermediate
     * paths. With two or more, the search with the first extension also records transitions that
     * match the prefix, and each later extension is searched from every recorded transition. For
     * example, prefix "a" with extensions "b" and "c" searches "ab" from the root, then "ac" from
     * each recorded transition. Results merge in a set and are sorted highest first; null when the
     * set is empty.
     */
    private List<NodeMatchResult<V>> findResultsWithIntermediateWords(String prefix, String[] prefixExtensions,
                                                                      NodeFilter<V> filter)
    {
        char[] prefixChars = prefix.toCharArray();
        // string is proper prefix and should contain words - find matching nodes where the path from and including the
        // top most node with the longest root path matches this string prefix between that node and its children
        // - i.e., where the path to the node contains this string as an intermediate

        int extCount = prefixExtensions == null ? 0 : prefixExtensions.length;

        // list of transitions to match nodes where the path (or prefix extension path) down to and including the node
        // matches the prefix string
        List<TreeTransition<V>> prefixMatchTransList = null;
        List<NodeMatchResult<V>> resultList = null;

        if (extCount > 1)
        {
            prefixMatchTransList = new ArrayList<TreeTransition<V>>();
            // find matching results and the last nodes where the concatenated extension keys up to and including
            // the full prefix match
            resultList = findMatchingNodes(prefixChars, prefixExtensions[0].toCharArray(), getRootTranstition(),
                                           filter, true /*accept intermediate matches*/, prefixMatchTransList);
        }
        else
        {
            char[] searchChars = (extCount == 0) ? prefixChars :
                                 CharArray.addArrays(prefixChars, prefixExtensions[0].toCharArray());
            resultList = findMatchingNodes(searchChars, getRootTranstition(), filter,
                                           true /*accept intermediate matches*/);
        }

        // Duplicates across searches are dropped according to NodeMatchResult's equals and
        // hashCode.
        Set<NodeMatchResult<V>> resultSet = new HashSet<NodeMatchResult<V>>();

        if (resultList != null)
        {
            resultSet.addAll(resultList);
        }
        if (LOG.isDebugEnabled())
        {
            StringBuilder sb =  new StringBuilder();
            sb.append(String.format("findResultsWithIntermediateWords('%s'): results: [", prefix));
            if (resultList != null)
            {
                for (NodeMatchResult<V> result : resultList)
                {
                    sb.append(" ");
                    sb.append(result.getKey());
                }
            }
            sb.append(" ]");
            LOG.debug(sb.toString());
        }

        if (prefixMatchTransList != null)
        {
            int prefixMatchCount = prefixMatchTransList.size();

            for (int prefixNdx = 0; prefixNdx < prefixMatchCount; ++ prefixNdx)
            {
                TreeTransition<V> prefixMatchTrans = prefixMatchTransList.get(prefixNdx);

                // additional 'find' for single level submatch matching
                for (int i = 1; i < extCount; ++ i)
                {
                    // Later extensions are searched without admitting intermediate paths.
                    List<NodeMatchResult<V>> extendedResults = findMatchingNodes(
                            CharArray.addArrays(prefixChars, prefixExtensions[i].toCharArray()),
                            prefixMatchTrans, filter, /*submatch only across the single level*/false);

                    if (extendedResults != null)
                    {
                        // need to add the results of the above find into the result list
                        resultSet.addAll(extendedResults);

                        if (LOG.isDebugEnabled())
                        {
                            StringBuilder sb = new StringBuilder();
                            sb.append(String.format("findResultsWithIntermediateWords('%s'): results (extended): [",
                                    new String(CharArray.addArrays(prefixChars, prefixExtensions[i].toCharArray()))));
                            for (NodeMatchResult<V> result : extendedResults)
                            {
                                sb.append(" ");
                                sb.append(result.getKey());
                            }
                            sb.append(" ]");
                            LOG.debug(sb.toString());
                        }
                    }
                }
            }
        }
        if (! resultSet.isEmpty())
        {
            // sort the results, highest first
            return getSortedList(new ArrayList<NodeMatchResult<V>>(resultSet));
        }
        else
        {
            return null;
        }

    }

    /**
     * Returns a sorted list with highest 'score' first
     */
    private List<NodeMatchResult<V>> getSortedList(List<NodeMatchResult<V>> results)
    {
        // Sorts in place by NodeMatchResult's natural order, then reverses; the caller's list
        // itself is modified and returned.
        Collections.sort(results);
        Collections.reverse(results);

        return results;
    }

    private boolean canAddToResults(NodeMatchResult<V> nodeMatchResult)
    {
        return nodeMatchResult.getNode().hasValue();
    }

    public int size()
    {
        return m_size;
    }

    public boolean isEmpty()
    {
        return m_size == 0;
    }

    public boolean updatesAllowed()
    {
        return m_allowModifications;
    }

    /**
     * compress sets this to false; passing true reopens the tree to add.
     */
    public void updatesAllowed(boolean b)
    {
        m_allowModifications = b;
    }

    /**
     * Only add checks this flag.
     */
    private void checkModification()
    {
        if (! m_allowModifications)
            throw new IllegalStateException("Modification not allowed");
    }

    /**
     * Uses only the entry count, so trees of equal size hash alike.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        return prime * m_size;
    }
}
