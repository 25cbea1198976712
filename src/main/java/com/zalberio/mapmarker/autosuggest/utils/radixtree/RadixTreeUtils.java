/*
 * Char-array helpers used by the tree's matching, plus a compress pass that makes nodes with equal
 * fragments share one array. compress first collects every node fragment into a set sorted by
 * content. It then walks the tree again, finds each fragment by binary search in the sorted list
 * and installs the set's instance, and finally locks the tree against add.
 */
package com.zalberio.mapmarker.autosuggest.utils.radixtree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class RadixTreeUtils
{

    /**
     * Does nothing for an empty or already locked tree.
     */
    public static <V> void compress(RadixTree<V> radixTree)
    {
        if (! radixTree.isEmpty() && radixTree.updatesAllowed())
        {
            SortedSet<char[]> sortedKeys = getUniqueNodeKeys(radixTree);
            List<char[]> keys = new ArrayList<char[]>(sortedKeys);
            Comparator<char[]> comp = getCharacterArrayComparator();

            replaceNodeKeys(radixTree.getRootNode(), keys, comp);

            radixTree.updatesAllowed(false);    // lock the tree from changes
        }
    }

    /**
     * Counts equal chars from chars1[startAt] and chars2[0] until the first difference or either
     * end; e.g. "test" vs "team" from 0 gives 2, and a startAt at or past the end of chars1 gives
     * 0.
     */
    public static int getMatchedPrefixLength(char[] chars1, char[] chars2, int startAt)
    {
        int matchedPrefixLength = 0;
        int charsToCheck = Math.min(chars1.length - startAt, chars2.length);
        for (int i = 0; i < charsToCheck; ++ i)
        {
            if (chars1[startAt + i] != chars2[i])
                break;
            ++ matchedPrefixLength;
        }
        return matchedPrefixLength;
    }

     /** This is only suitable for sorting */
    public static int compareChars(char[] chars1, char[] chars2, int chars1StartNdx)
    {
        int l1 = chars1.length;
        int l2 = chars2.length;
        int min = Math.min(l1 - chars1StartNdx, l2);
        for (int i = 0; i < min; i++)
        {
            int c = chars1[chars1StartNdx + i] - chars2[i];
            if (c != 0)
            {
                return c;
            }
        }
        return l1 - l2;
    }

    public static int compareChars(char[] chars1, char[] chars2)
    {
        return compareChars(chars1, chars2, 0);
    }

    private static <V> SortedSet<char[]> getUniqueNodeKeys(RadixTree<V> radixTree)
    {
        ITreeNode<V> root = radixTree.getRootNode();

        if (root != null)
        {
            // A TreeSet with a content comparator keeps the first array seen for each distinct
            // fragment, including the root's empty one.
            TreeSet<char[]> keys = new TreeSet<char[]>(getCharacterArrayComparator());
            addNodeKeys(root, keys);
            return keys;
        }
        return null;
    }

    private static <V> void replaceNodeKeys(ITreeNode<V> node, List<char[]> keys, Comparator<char[]> comp)
    {
        // The root's empty fragment is skipped. Every other fragment is found because the list was
        // built from the same set and sorted by the same comparator.
        if (node.getKeyLength() > 0)
        {
            char[] oldkey = node.getKey();
            int i = Collections.binarySearch(keys, oldkey, comp);
            char[] newkey = keys.get(i);
            node.setKey(newkey);
        }

        if (node.hasChildren())
        {
            for (ITreeNode<V> child : node.getChildNodes())
            {
                replaceNodeKeys(child, keys, comp);
            }
        }
    }

    /**
     * Preorder walk that adds each node's fragment.
     */
    private static <V> void addNodeKeys(ITreeNode<V> node, Collection<char[]> keys)
    {
        keys.add(node.getKey());
        if (node.hasChildren())
        {
            for (ITreeNode<V> child : node.getChildNodes())
            {
                addNodeKeys(child, keys);
            }
        }
    }

    private static Comparator<char[]> getCharacterArrayComparator()
    {
        return new Comparator<char[]>()
        {
            @Override
            public int compare(char[] key1, char[] key2)
            {
                return compareChars(key1, key2);
            }
        };
    }
}
