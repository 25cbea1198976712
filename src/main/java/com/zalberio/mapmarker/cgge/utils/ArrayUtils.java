package com.zalberio.mapmarker.cgge.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Array utilities
 */
public class ArrayUtils {
	/**
	 * inserts e at position ndx and bumps all other elements up by one
	 * As a result position element at position size - 1 gets lost and
	 * is not wrapped around
	 * @param array		array in which object e is inserted
	 * @param ndx		indx at which object e needs to be inserted
	 * @param e			object to insert
	 */
	public static <T> void insert(T[] array, int ndx, T e) {
		int size = array.length;
		if (ndx < 0 || ndx >= size) {
			throw new IndexOutOfBoundsException();
		}
		insert1(array, ndx, e, size);
	}

	private static <T> void insert1(T[] array, int ndx, T e, int size) {
		// Shifts positions ndx..size-2 up by one, so the element at size-1 is overwritten and
		// lost. Inserting at the last slot needs no shift.
		if (ndx != (size - 1)) { // if not inserting at the end
			System.arraycopy(array, ndx, array, ndx + 1, size - (ndx + 1));
		}
		array[ndx] = e;
	}

	public static <T> void insertIntoSortedArray(T[] array, final Comparable<? super T> e, int size) {
		Comparator<T> comp = new Comparator<T>() { // should be static and cached
			public int compare(T o1, T o2) {
				return ((Comparable<T>)o1).compareTo(o2);
			}
		};
		insertIntoSortedArray(array, (T)e, comp, size);
	}
	
	/**
	 * inserts e at the proper location based on comparator and bumps all other elements up by one
	 * As a result position element at position size - 1 gets lost and
	 * is not wrapped around, so posSize has to be less than array size
	 * It also takes in a size parameter to specify how much of the array is used
	 * 
	 * To use it effectively, call with 
	 * 
	 * - an array
	 * - size equal to at least 1 less than array length
	 * 
	 * @param array		array in which object e is inserted
	 * @param e			object to insert
	 * @param c			comparator used to determine position of object
	 */
	public static <T> void insertIntoSortedArray(T[] array, T e, Comparator<? super T> c, int size) {
		// The search only looks at 0..size-2, because the slot at size-1 is the one dropped by the
		// shift. With size 5 the new element lands among the first four and the old fifth element
		// is lost.
		if (size == 0) {
			throw new IllegalArgumentException("Cannot insert into array of size 0");
		}
		if (array == null || size > array.length) {
			throw new IllegalArgumentException("Array size less than specified");
		}
		int pos = insertPos_withoutChecks(array, e, c, 0, size-1);
		insert1(array, pos, e, size);
	}

	/**
	 * @param array		associated array
	 * @param e			object to add to array
	 * @param start		starting index
	 * @param end		end index
	 * @return			position at which e can be inserted
	 */
	public static <T> int insertPos(T[] array, T e, int start, int end) {
		Comparator<T> comp = new Comparator<T>() { // should be static and cached
			public int compare(T o1, T o2) {
				return ((Comparable<T>)o1).compareTo(o2);
			}
		};
		return insertPos(array, e, comp, start, end);
	}
	
	/**
	 * @param keys		associated array
	 * @param key		object to add to array
	 * @param comparator	comparator to compare keys and object
	 * @param start		starting index
	 * @param end		end index
	 * @return			position at which e can be inserted
	 */
	public static <T> int insertPos(T[] keys, T key, Comparator<? super T> comparator, int start, int end) {
		int size = keys.length;
		if (start < 0 || start >= size) {
			throw new IndexOutOfBoundsException();
		}
		if (end < 0 || end > size) {
			throw new IndexOutOfBoundsException();
		}
		if (end <= start) {
			throw new IllegalArgumentException("end should be greater than start");
		}
		return insertPos_withoutChecks(keys, key, comparator, start, end);
	}
	
	/**
	 * @param array		associated array
	 * @param e			object to add to array
	 * @param comp		comparator to compare array elements and object
	 * @param start		starting index
	 * @param end		end index
	 * @return			position at which e can be inserted
	 */
	public static <T> int insertPos_withoutChecks(T[] array, T e, Comparator<? super T> comp, int start, int end) {
        // Binary search over the half-open range start..end-1. A match returns the index of an
        // equal element, so a duplicate goes before it. With no match, low is the first slot whose
        // element is greater than e, or end.
        int low = start;
        int high = end-1;
        int midDiffVal = 0;

        while (low <= high) {
            // Shifting right halves the sum of two non-negative indices.
            int mid = (low + high) >> 1;
            midDiffVal = comp.compare(e, array[mid]);

            if (midDiffVal > 0) {
			    low = mid + 1;
            } else if (midDiffVal < 0) {	
			    high = mid - 1;
		    } else {                 
			    return mid;// found key at mid
		    }
        }
        return low;
	}

	/**
	 * returns an integer array of the input integer collection
	 */
	public static int[] asArray(Collection<Integer> values) {
		if (values == null || values.isEmpty()) {
			return new int[0];
		}
		int[] array = new int[values.size()];
		int added = 0;
		// Unboxing a null element throws NullPointerException.
		for (int v : values) {
			array[added++] = v; 
		}
		return array;
	}
	
	public static List<Integer> asList(int[] values) {
		if (values == null || values.length == 0) {
			return Collections.emptyList();
		}
		List<Integer> list = new ArrayList<Integer>(values.length);
		for (int v : values) {
			list.add(v);
		}
		return list;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T[] combineArrays(final T[] array1, final T[] array2) {
		// When one argument is null the other array itself is returned, not a copy.
		if (array1 == null)	{
			return array2;
		}
		if (array2 == null) {
			return array1;
		}
		int len1 = array1.length;
		int len2 = array2.length;
		// Arrays.copyOf keeps array1's runtime element type, so the result can be cast to T[].
		T[] newArray = Arrays.copyOf(array1, len1 + len2);
		System.arraycopy(array2, 0, newArray, len1, len2);
		return newArray;
	}
}
