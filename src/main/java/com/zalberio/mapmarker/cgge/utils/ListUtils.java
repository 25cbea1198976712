package com.zalberio.mapmarker.cgge.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ListUtils {
    /**
     * May return src itself when dest is null, so the caller can end up sharing src.
     */
    public static final <K> List<K> combineLists(List<K> dest, List<K> src) {
        if (dest == null) {
            return src;
        } else if (src != null) {
            dest.addAll(src);
        }
        return dest;
    }

    /**
     * Utility method to create new ArrayList containing given object
     * 
     * @param value value
     * @return null if value is null
     */
    public static final <T> List<T> newList(T value) {
        List<T> list = null;
        if (value != null) {
            list = new ArrayList<T>();
            list.add(value);
        }
        return list;
    }

    /**
     * Utility method to create new ArrayList containing all elements from given source
     * 
     * @param value value
     * @return null if value is null
     */
    public static final <T> List<T> newList(Collection<T> value) {
        List<T> list = null;
        if (value != null) {
            list = new ArrayList<T>(value);
        }
        return list;
    }

    /**
     * @return true if c is null or empty
     */
    public static final <T> boolean isEmpty(Collection<T> c) {
        return (c == null) ? true : c.isEmpty();
    }

    /**
     * Utility method to add object to list. List is created if null.
     */
    public static final <T> List<T> addToList(List<T> list, T item) {
        if (item != null) {
            if (list == null) {
                list = newList(item);
            } else {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Utility method to add all elements to list. List is created if there's elements to add and there's no list yet
     */
    public static final <T> List<T> addToList(List<T> list, Iterator<T> iter) {
        // The list is created only if the iterator has at least one element. Reading consumes the
        // iterator.
        if (iter != null && iter.hasNext()) {
            if (list == null) {
                list = new ArrayList<T>(5);
            }
            while (iter.hasNext()) {
                list.add(iter.next());
            }
        }
        return list;
    }
    
    public static final <T> Collection<T> addToCollection(Collection<T> list, T item) {
        if (item != null) {
            if (list == null) {
                // A missing collection is created as an ArrayList.
                list = newList(item);
            } else {
                list.add(item);
            }
        }
        return list;
    }


    public static final <T> List<T> addToList(List<T> list, Collection<T> c) {
        // A null c leaves the list as it is; an empty c still creates an empty list when list is
        // null.
        if (c != null) {
            if (list == null) {
                list = newList(c);
            } else {
                list.addAll(c);
            }
        }
        return list;
    }

    public static final <T> Collection<T> addToCollection(Collection<T> list, Collection<T> c) {
        if (c != null) {
            if (list == null) {
                list = newList(c);
            } else {
                list.addAll(c);
            }
        }
        return list;
    }
    
    /**
     * Remove duplicates. Sorts the list
     */
    public static final <T extends Comparable<? super T>> List<T> removeDuplicates(List<T> list) {
        // The list must be modifiable. After sorting, equal items sit next to each other, and
        // equality follows compareTo, not equals.
        if (list != null && list.size() > 1) {
            Collections.sort(list);
            int n = list.size();
            T lastItem = list.get(0);
            for (int i = 1; i < n; i++) {
                T curItem = list.get(i);
                if (lastItem.compareTo(curItem) == 0) {
                    // Removing the item shifts the later ones left, so i is stepped back and n
                    // reduced to check the new item at i.
                    list.remove(i);
                    n--;
                    i--;
                } else {
                    lastItem = curItem;
                }
            }
        }
        return list;
    }

    /**
     * Same as java.util.Collections.binarySearch() but returns position instead of negative result
     * 
     * @return position in list
     */
    public final static <T extends Comparable<T>> int positionInSortedList(List<T> list, T item) {
        int size = list.size();
        if (size > 0) {
            int low = 0;
            int high = list.size() - 1;
            int mid;
            while (low <= high) {
                mid = (low + high) >> 1;
                int midDiffVal = item.compareTo(list.get(mid));
                if (midDiffVal > 0) {
                    low = mid + 1;
                } else if (midDiffVal < 0) {
                    high = mid - 1;
                } else {
                    return mid;
                }
            }
            // When the item is not found, low is its insertion point. For example, with [1,3,5]
            // and item 4, the result is 2.
            return low;
        } else {
            return 0;
        }
    }

    /**
     * The list must already be sorted. An equal item is inserted at the matching index, in front
     * of the element found.
     */
    public final static <T extends Comparable<T>> int insertToSortedList(List<T> list, T item) {
        int ndx = ListUtils.positionInSortedList(list, item);
        list.add(ndx, item);
        return ndx;
    }

    public static final <T> Iterable<T> getIterable(final Iterator<T> it) {
        // Returns the same iterator on every call, so the Iterable can be looped over only once.
        return new Iterable<T>() {

            public Iterator<T> iterator() {
                return it;
            }
        };
    }
}
