/*
 * A growable list of primitive ints backed by an int buffer that is allocated lazily and grown by
 * ensureCapacity, with m_size marking how many leading entries are live. Each mutator calls
 * ensureCapacity first and then copies through arraycopy, which loops for short copies between
 * distinct arrays and uses System.arraycopy otherwise. The m_sorted flag is shared state: sort and
 * the instance removeDuplicates set it, most writers clear it, and contains and indexOf switch to
 * binary search while it is set. Static helpers apply the same sort-and-search approach to plain
 * int[] for duplicate removal, intersection and subtraction, and read/write move the live contents
 * as a count followed by ints.
 */
package com.zalberio.mapmarker.cgge.utils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Basic integer array
 * 
 */
public final class IntArray implements Iterable<Integer> {
    /** Actual size */
    private int m_size;
    /** Allocated size */
    private int m_capacity;
    /**
     * Stays null until the first ensureCapacity call; only the first m_size entries are
     * meaningful, and the rest is leftover capacity.
     */
    private int[] m_buf;
    /**
     * Copies shorter than this many ints between distinct arrays use a plain loop instead of
     * System.arraycopy.
     */
    private static int CALL_NATIVE_LIMIT = 13;
    /**
     * While true, contains and indexOf use binary search, so every write that can break ascending
     * order must clear it.
     */
    private boolean m_sorted;

    /**
     * Constructor
     */
    public IntArray() {
        // No buffer is allocated here; the first add allocates 10 slots, since ensureCapacity(1)
        // keeps the larger stored capacity.
        m_capacity = 10;
        m_size = 0;
        m_sorted = false;
    }

    /**
     * Construct from initial values
     * 
     * @param initialCapacity initial capacity
     * @param value value
     */
    public IntArray(int initialCapacity, int value) {
        m_capacity = initialCapacity;
        m_size = initialCapacity;
        // m_buf is still null, so setAll's ensureCapacity(0) allocates exactly initialCapacity
        // slots and fills all of them.
        setAll(value);
    }

    /**
     * Construct from initial capacity
     * 
     * @param initialCapacity initial capacity
     */
    public IntArray(int initialCapacity) {
        m_capacity = initialCapacity;
        m_size = 0;
        m_sorted = false;
    }

    /**
     * Construct from array
     * 
     * @param list array
     */
    public IntArray(List<Integer> list) {
        int listSize = list.size();
        m_capacity = listSize;
        m_size = listSize;
        m_sorted = false;
        if (listSize > 0) {
            // An empty list leaves m_buf null, and the first later add allocates it.
            m_buf = new int[m_capacity];
            int added = 0;
            // Each element is unboxed on assignment.
            for (int i : list) {
                m_buf[added++] = i;
            }
        }
    }

    /**
     * Wrap int array into a new IntArray
     * 
     * @param arr int array
     * @return new IntArray based on the int[]
     */
    public static IntArray wrap(int[] arr) {
        if (arr != null) {
            IntArray a = new IntArray(arr.length);
            // The IntArray uses arr itself rather than a copy, so writes through either are seen
            // by both until growth replaces the buffer.
            a.m_buf = arr;
            a.m_size = arr.length;
            return a;
        }
        // A null input gives null instead of throwing.
        return null;
    }

    /**
     * Copy-construct
     * 
     * @param intArray values to copy
     */
    public IntArray(IntArray intArray) {
        this();
        if (intArray == null) {
            throw new NullPointerException();
        }
        m_size = intArray.size();
        if (m_size > 0) {
            // m_buf is null after this(), so this grows capacity from 10 to m_size when the source
            // is larger and then allocates.
            ensureCapacity(m_size);
            arraycopy(intArray.m_buf, 0, m_buf, 0, m_size);
            // The source's order is copied unchanged, so its sorted flag still holds.
            m_sorted = intArray.m_sorted;
        }
    }

    /**
     * Copy-construct
     * 
     * @param intArray values to copy
     */
    public IntArray(int[] intArray) {
        if (intArray != null) {
            m_capacity = m_size = intArray.length;
            // With m_buf null and extras 0, this allocates exactly intArray.length slots.
            ensureCapacity(0);
            arraycopy(intArray, 0, m_buf, 0, m_size);
            m_sorted = false;
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * sort content
     */
    public void sort() {
        if (m_size > 0) {
            Arrays.sort(m_buf, 0, m_size);
        }
        // Set even when empty, because an empty array is trivially ordered.
        m_sorted = true;
    }

    public static final void arraycopy(int[] src, int srcPos, int[] dest, int destPos, int length) {
        // Same-array copies always go native, because System.arraycopy handles overlap; a forward
        // loop shifting right in one buffer, as insert does, would overwrite values before reading
        // them.
        if (length < CALL_NATIVE_LIMIT && src != dest) {
            for (int i = 0; i < length; i++) {
                dest[destPos + i] = src[srcPos + i];
            }
        } else {
            System.arraycopy(src, srcPos, dest, destPos, length);
        }
    }

    public static final int[] clone(int[] arr) {
        int l = arr.length;
        // Small arrays are copied by hand, larger ones by the array's own clone.
        if (l < CALL_NATIVE_LIMIT) {
            int[] srcCopy = new int[l];
            while (--l >= 0) {
                srcCopy[l] = arr[l];
            }
            return srcCopy;
        }
        return arr.clone();
    }

    /**
     * Insert value at index. Expand array and copy values to the right, if
     * necessary
     */
    public final void insert(int ndx, int val) {
        // Growing first guarantees slot m_size exists for the right shift; ndx equal to m_size
        // appends, and ndx is not range-checked.
        ensureCapacity(1);
        // Example: size 4, insert at 1 moves the 3 values at 1..3 to 2..4, then writes val at 1.
        arraycopy(m_buf, ndx, m_buf, ndx + 1, m_size - ndx);
        m_buf[ndx] = val;
        m_size++;
        m_sorted = false;
    }

    private final void ensureCapacity(int extras) {
        // First allocation compares extras against the stored capacity, not m_size plus extras,
        // because constructors may already have set m_size.
        if (m_buf == null) {
            // Not constructed yet
            if (extras > m_capacity) {
                m_capacity = extras;
            }
            m_buf = new int[m_capacity];
        } else {
            int sizeNeeded = m_size + extras;
            if (sizeNeeded > m_capacity || m_buf == null) {
                // Doubling, unless the need is larger. Example: size 10, capacity 10 and 1 extra
                // gives 20; adding 50 gives 20, which is below 60, so capacity becomes 60.
                m_capacity <<= 1;
                if (sizeNeeded > m_capacity) {
                    m_capacity = sizeNeeded;
                }
                int[] newBuf = new int[m_capacity];
                if (m_size > 0 && m_buf != null) {
                    arraycopy(m_buf, 0, newBuf, 0, m_size);
                }
                m_buf = newBuf;
            }
        }
    }

    /**
     * Remove duplicates
     */
    public static int[] removeDuplicates(int[] items) {
        if (items == null || items.length < 1) {
            return items;
        }
        IntArray retArray = new IntArray(items.length);
        // Sorts the caller's array in place, so that equal values become adjacent and one pass
        // with lastvalue drops repeats.
        Arrays.sort(items);
        int lastvalue = items[0];
        retArray.ensureCapacity(0);
        retArray.m_buf[retArray.m_size++] = lastvalue;
        for (int i = 1; i < items.length; i++) {
            int value = items[i];
            if (value != lastvalue) {
                retArray.m_buf[retArray.m_size++] = value;
                lastvalue = value;
            }
        }
        // retArray has room for every input but holds only the distinct values, so asArray returns
        // a trimmed copy.
        return retArray.asArray();
    }

    public int getLast() {
        if (m_size < 1) {
            throw new IndexOutOfBoundsException("Size=" + m_size);
        }
        return m_buf[m_size - 1];
    }

    public int getFirst() {
        if (m_size < 1) {
            throw new IndexOutOfBoundsException("Size=" + m_size);
        }
        return m_buf[0];
    }

    public void removeDuplicates() {
        if (m_size > 1) {
            // Sorting makes repeats adjacent. Example: [3,1,3,3] sorts to [1,3,3,3]; each repeat
            // at i shrinks size, shifts the tail left, and i-- rechecks the same slot, leaving
            // [1,3].
            sort();
            int lastValue = m_buf[0];
            for (int i = 1; i < m_size; i++) {
                if (m_buf[i] == lastValue) {
                    m_size--;
                    arraycopy(m_buf, i + 1, m_buf, i, m_size - i);
                    i--;
                    continue;
                }
                lastValue = m_buf[i];
            }
        }
        m_sorted = true;
    }

    /**
     * Remove duplicates
     * 
     * @return new array with duplicate items removed
     */
    public static IntArray removeDuplicates(IntArray items) {
        if (items == null || items.m_size < 1) {
            return items;
        }
        IntArray retArray = new IntArray(items.m_size);
        // asArray gives a copy, so sorting it leaves items unchanged.
        int[] arrayBuf = items.asArray();
        Arrays.sort(arrayBuf);
        int lastvalue = arrayBuf[0];
        retArray.ensureCapacity(0);
        retArray.m_buf[retArray.m_size++] = lastvalue;
        for (int i = 1; i < arrayBuf.length; i++) {
            int value = arrayBuf[i];
            if (value != lastvalue) {
                retArray.m_buf[retArray.m_size++] = value;
                lastvalue = value;
            }
        }
        return retArray;
    }

    /**
     * Add content of another array to this array only if not already present
     */
    public void add(IntArray list, boolean checkDuplicates) {
        if (checkDuplicates) {
            if (list != null && list.m_size > 0) {
                // Values already present are searched in a sorted snapshot; values added during
                // this call sit at indices from initialSize on and are scanned linearly.
                int initialSize = m_size;
                int[] values = null;
                if (initialSize > 0) {
                    values = this.asArray();
                    Arrays.sort(values);
                }

                for (int i = 0; i < list.m_size; i++) {
                    int value = list.m_buf[i];
                    // Example: this [5,2], list [2,7,7]: 2 is in the snapshot, the first 7 is
                    // added, and the second 7 is found by the scan, giving [5,2,7].
                    int ndx = (initialSize > 0) ? Arrays.binarySearch(values, list.m_buf[i]) : -1;
                    if (ndx < 0) {
                        boolean found = false;
                        for (int j = initialSize; j < m_size; j++) {
                            if (m_buf[j] == value) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            add(value);
                        }
                    }
                }
            }
        } else {
            add(list);
        }
    }

    /**
     * Add values from another array
     * 
     * @param intArray values
     */
    public void add(IntArray intArray) {
        if (intArray != null && intArray.m_size > 0) {
            ensureCapacity(intArray.m_size);
            arraycopy(intArray.m_buf, 0, m_buf, m_size, intArray.m_size);
            m_size += intArray.m_size;
            m_sorted = false;
        }
    }

    public void replace(IntArray intArray) {
        if (intArray == null) {
            throw new NullPointerException();
        }
        if (intArray.m_size > 0) {
            // The copy overwrites from index 0, so any old contents beyond the new size are simply
            // dropped by the size change.
            ensureCapacity(intArray.m_size);
            arraycopy(intArray.m_buf, 0, m_buf, 0, intArray.m_size);
            m_size = intArray.m_size;
            m_sorted = intArray.m_sorted;
        } else {
            m_size = 0;
        }
    }

    /**
     * Set value at index
     * 
     * @param ndx index
     * @param val value
     */
    public void set(int ndx, int val) {
        rangeCheck(ndx);
        m_buf[ndx] = val;
        m_sorted = false;
    }

    public void removeAt(int ndx) {
        rangeCheck(ndx);
        // rangeCheck has already ensured ndx < m_size. Example: size 5, remove index 1 gives size
        // 4 and shifts the 3 values at 2..4 down to 1..3; order is kept, so m_sorted stays valid.
        if (ndx < m_size && --m_size > 0) {
            arraycopy(m_buf, ndx + 1, m_buf, ndx, m_size - ndx);
        }
    }

    /**
     * Set all values to specific value
     */
    public void setAll(int val) {
        ensureCapacity(0);
        // Fills the whole buffer, not just the live part, and then marks every slot live.
        Arrays.fill(m_buf, val);
        m_sorted = false;
        m_size = m_capacity;
    }

    /**
     * Trim to current size, if needed
     */
    public final void trimToSize() {
        if (m_size < m_capacity) {
            // With size 0, this leaves a zero-length buffer and capacity 0.
            int[] newBuf = new int[m_size];
            arraycopy(m_buf, 0, newBuf, 0, m_size);
            m_buf = newBuf;
            m_capacity = m_size;
        }
    }

    /**
     * Add values to the array
     * 
     * @param values values
     */
    public final void add(int[] values) {
        if (values != null && values.length > 0) {
            ensureCapacity(values.length);
            arraycopy(values, 0, m_buf, m_size, values.length);
            m_size += values.length;
            m_sorted = false;
        }
    }

    /**
     * Add new value
     * 
     * @param value value
     */
    public final void add(int value) {
        ensureCapacity(1);
        m_buf[m_size] = value;
        m_size++;
        m_sorted = false;
    }

    public boolean add(Integer e) {
        // Unboxing throws NullPointerException for a null e.
        add(e.intValue());
        return true;
    }

    private final void rangeCheck(int ndx) {
        if (ndx < 0 || ndx >= m_size) {
            throw new IndexOutOfBoundsException("Size=" + m_size + " attempted=" + ndx);
        }
    }

    public static IntArray getCommonItems(IntArray array1, IntArray array2) {
        // Returns null, never an empty array, when either side is missing or empty or when nothing
        // matches.
        if (array1 == null || array1.m_size == 0 || array2 == null || array2.m_size == 0) {
            return null;
        }

        // The larger array is the one sorted and searched; the smaller is walked in its own order,
        // so repeats in it repeat in the result. Example: [1,2,2] against [2,3,4,5] gives [2,2].
        if (array2.m_size > array1.m_size) {
            IntArray temp = array1;
            array1 = array2;
            array2 = temp;
        }

        int[] arr1 = array1.asArray();
        Arrays.sort(arr1);

        IntArray intArray = new IntArray(array1.m_size);
        for (int i = 0; i < array2.m_size; i++) {
            int value = array2.m_buf[i];
            if (Arrays.binarySearch(arr1, value) >= 0) {
                intArray.add(value);
            }
        }
        return intArray.m_size > 0 ? intArray : null;
    }

    /**
     * @return new int[] which contains common items only. Null if not found
     */
    public static int[] getCommonItems(int[] vals1, int[] vals2) {
        if (vals1 == null || vals2 == null) {
            return null;
        }

        if (vals2.length > vals1.length) {
            int[] temp = vals1;
            vals1 = vals2;
            vals2 = temp;
        }

        // Sorts the caller's longer array, or vals1 when lengths are equal, in place.
        Arrays.sort(vals1);

        IntArray intArray = null;
        for (int i = 0; i < vals2.length; i++) {
            int value = vals2[i];
            if (Arrays.binarySearch(vals1, value) >= 0) {
                if (intArray == null) {
                    // The result is created on the first match, so no match returns null.
                    intArray = new IntArray(vals1.length);
                }
                intArray.add(value);
            }
        }

        return (intArray != null) ? intArray.asArray() : null;
    }

    public static boolean containCommonItems(int[] vals1, int[] vals2) {
        if (vals1 == null || vals2 == null) {
            return false;
        }

        if (vals2.length > vals1.length) {
            int[] temp = vals1;
            vals1 = vals2;
            vals2 = temp;
        }

        // Sorts the caller's longer array in place, then stops at the first match.
        Arrays.sort(vals1);

        for (int i = 0; i < vals2.length; i++) {
            int value = vals2[i];
            if (Arrays.binarySearch(vals1, value) >= 0) {
                return true;
            }
        }

        return false;
    }

    public static boolean containCommonItems(IntArray vals1, IntArray vals2) {
        if (vals1 == null || vals2 == null) {
            return false;
        }

        for (int i = 0; i < vals1.m_size; i++) {
            // Uses contains, which binary searches when vals2 is flagged sorted.
            if (vals2.contains(vals1.m_buf[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Get value at index
     * 
     * @param ndx index
     * @return value
     */
    public int get(int ndx) {
        rangeCheck(ndx);
        return m_buf[ndx];
    }

    /**
     * @return copy of internal array trimmed to specific size
     */
    public int[] asArray() {
        // Always returns a new array, trimmed to m_size, or null when empty.
        if (m_size > 0) {
            if (m_capacity > m_size) {
                int[] newBuf = new int[m_size];
                arraycopy(m_buf, 0, newBuf, 0, m_size);
                return newBuf;
            } else {
                return clone(m_buf);
            }
        } else {
            return null;
        }
    }

    /**
     * @return size
     */
    public final int size() {
        return m_size;
    }

    public final boolean isEmpty() {
        return m_size == 0;
    }

    /**
     * @return index of value or -1 if not found
     */
    public final int indexOf(int val) {
        // With duplicates, binary search returns any matching index, while the linear scan below,
        // which runs from the end, returns the last one.
        if (m_sorted && m_size > 1) {
            int start = 0;
            int end = m_size - 1;
            int mid;
            while (start <= end) {
                mid = (start + end) >> 1;
                int midVal = m_buf[mid];
                if (midVal > val) {
                    end = mid - 1;
                } else if (midVal < val) {
                    start = mid + 1;
                } else {
                    return mid;
                }
            }
        } else {
            for (int ndx = m_size; ndx > 0;) {
                if (m_buf[--ndx] == val) {
                    return ndx;
                }
            }
        }
        return -1;
    }

    public void read(DataInput in) throws IOException {
        int s = in.readInt();
        // Grows from the current m_size, then overwrites from index 0, so earlier contents are
        // replaced.
        ensureCapacity(s);
        m_size = 0;
        m_sorted = false;
        for (int i = 0; i < s; i++) {
            m_buf[i] = in.readInt();
            m_size++;
        }
    }

    public void read(ByteBuffer byteBuf) throws IOException {
        // The count and values are read in the buffer's own byte order.
        int s = byteBuf.getInt();
        ensureCapacity(s);
        m_size = 0;
        m_sorted = false;
        for (int i = 0; i < s; i++) {
            m_buf[i] = byteBuf.getInt();
            m_size++;
        }
    }

    public void write(DataOutput out) throws IOException {
        // Writes a count before the values, which is the layout both read methods expect.
        out.writeInt(m_size);
        for (int i = 0; i < m_size; i++) {
            out.writeInt(m_buf[i]);
        }
    }

    public void writeInts(DataOutput out) throws IOException {
        // Writes values only, with no count, so the result cannot be read back by read on its own.
        for (int i = 0; i < m_size; i++) {
            out.writeInt(m_buf[i]);
        }
    }

    public final boolean containsAll(int[] vals) {
        for (int i : vals) {
            if (!contains(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return true if contains the specified value
     */
    public final boolean contains(int val) {
        if (m_sorted && m_size > 1) {
            int start = 0;
            int end = m_size - 1;
            int mid;
            while (start <= end) {
                mid = (start + end) >> 1;
                int midVal = m_buf[mid];
                if (midVal > val) {
                    end = mid - 1;
                } else if (midVal < val) {
                    start = mid + 1;
                } else {
                    return true;
                }
            }
            return false;
        } else {
            for (int ndx = m_size; ndx > 0;) {
                if (m_buf[--ndx] == val) {
                    return true;
                }
            }
            return false;
        }
    }

    public final void removeAll() {
        m_size = 0;
    }

    /**
     * Remove given subset
     */
    public static final int[] removeItems(int[] arr1, int[] arr2) {
        int removeCount = (arr2 != null) ? arr2.length : 0;
        if (arr1 == null || arr1.length <= 0 || removeCount <= 0) {
            return arr1;
        }
        // wrap shares arr1, so sort reorders the caller's array and removals shift values inside
        // it.
        IntArray a = IntArray.wrap(arr1);
        a.sort();
        int prevSize = a.size();
        for (int i = 0; i < removeCount; i++) {
            // indexOf binary searches the sorted array, and the loop repeats until no copy of the
            // value is left. Example: [4,1,4,9] minus [4] sorts to [1,4,4,9] and ends as [1,9].
            for (int ndx = a.indexOf(arr2[i]); ndx > -1; ndx = a.indexOf(arr2[i])) {
                a.removeAt(ndx);
            }
        }
        if (a.size() == prevSize) {
            // Nothing was removed, so the caller's array is returned itself, now sorted.
            return a.m_buf;
        }
        return a.asArray();
    }

    /**
     * @return smallest value in the array
     */
    public final int min() {
        if (m_size > 0) {
            int min = m_buf[0];
            for (int i = 1; i < m_size; i++) {
                int n = m_buf[i];
                if (min > n) {
                    min = n;
                }
            }
            return min;
        } else {
            throw new IndexOutOfBoundsException("Size=" + m_size);
        }
    }

    /**
     * @return biggest value in the array
     */
    public final int max() {
        if (m_size > 0) {
            int max = m_buf[0];
            for (int i = 1; i < m_size; i++) {
                int n = m_buf[i];
                if (max < n) {
                    max = n;
                }
            }
            return max;
        } else {
            throw new IndexOutOfBoundsException("Size=" + m_size);
        }
    }

    public static final int size(IntArray a) {
        return (a == null) ? 0 : a.m_size;
    }

    @Override
    public String toString() {
        if (m_size > 0) {
            StringBuilder strbuf = new StringBuilder(50);
            for (int i = 0; i < m_size; i++) {
                strbuf.append(m_buf[i]);
                strbuf.append(',');
            }
            // Drops the trailing comma, so [1,2] prints as "1,2"; an empty array gives "".
            strbuf.deleteCharAt(strbuf.length() - 1);
            return strbuf.toString();
        }
        return "";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof IntArray) {
            IntArray other = (IntArray) obj;
            // Only the live entries are compared; capacity and the sorted flag are ignored,
            // matching hashCode.
            if (m_size == other.m_size) {
                if (m_size > 0) {
                    for (int i = 0; i < m_size; i++) {
                        if (m_buf[i] != other.m_buf[i]) {
                            return false;
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int value = 17;
        for (int i = 0; i < m_size; i++) {
            // Example: [1,2] gives 17*31+1 = 528, then 528*31+2 = 16370.
            value = 31 * value + m_buf[i];
        }
        return value;
    }

    public Iterator<Integer> iterator() {
        // The buffer and size are captured now, so values added later are not seen, and growth
        // that replaces the buffer leaves the iterator on the old one.
        final int[] array = m_buf;
        final int size = m_size;
        return new Iterator<Integer>() {
            private int m_curr = 0;

            public boolean hasNext() {
                return size > m_curr;
            }

            public Integer next() {
                return array[m_curr++];
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    public List<Integer> asList() {
        final IntArray array = this;
        // A live, read-only view that reads through get and size, so it reflects later changes;
        // AbstractList rejects add and set.
        return new AbstractList<Integer>() {

            @Override
            public Integer get(int index) {
                return array.get(index);
            }

            @Override
            public int size() {
                return array.size();
            }
        };
    }

    public static List<Integer> asList(final int... array) {
        // Reads the given array directly, so later writes to it show in the list.
        return new AbstractList<Integer>() {

            @Override
            public Integer get(int index) {
                return array[index];
            }

            @Override
            public int size() {
                return array.length;
            }
        };
    }

    public static int[] asArray(List<Integer> list) {
        int c = list.size();
        int[] array = new int[c];
        for (int i = 0; i < c; i++) {
            // Each element is unboxed, so a null element throws NullPointerException.
            array[i] = list.get(i);
        }
        return array;
    }
}
