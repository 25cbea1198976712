package com.zalberio.mapmarker.cgge.utils;

import com.zalberio.mapmarker.cgge.address.AddressWord;

import java.util.ArrayList;
import java.util.List;

/**
 * A container to perform array utilities on an array of {@link AddressWord}
 */
public final class AddressWordArray {

	public static final AddressWord[] EMPTY_ARRAY = new AddressWord[0];

	/**
	 * conservative number of items to copy between source and dest
	 * before calling native method
	 */
	private static int CALL_NATIVE_COPY_LIMIT = 8;

	/**
	 * fast arraycopy that also checks that if src and dest are the same
	 */
	public static final void arraycopy(AddressWord[] src, int srcPos, AddressWord[] dest, int destPos, int length) {
		// Short copies between distinct arrays use a plain loop; the same array or 8 or more items
		// go through System.arraycopy, which handles overlapping ranges.
		if (length < CALL_NATIVE_COPY_LIMIT && src != dest) {
			for (int i = 0; i < length; i++) {
				dest[destPos+i] = src[srcPos+i]; 
			}
		} else {
			System.arraycopy(src, srcPos, dest, destPos, length);
		}
	}

	/**
	 * Throws NullPointerException if either array is null. The result has exactly len1 + len2
	 * slots, e.g. 3 and 2 give 5.
	 */
	public static final AddressWord[] combineArrays(AddressWord[] array1, AddressWord[] array2) {
		if (array1 == null || array2 == null) {
			throw new NullPointerException("array is null");
		}
		int len1 = array1.length;
		int len2 = array2.length;
		int newLen = len1 + len2;
		AddressWord[] combinedArray = new AddressWord[newLen];
		arraycopy(array1, 0, combinedArray, 0, len1);
		arraycopy(array2, 0, combinedArray, len1, len2);
		return combinedArray;
	}

	public static final AddressWord[] clone(AddressWord[] src) {
		// deep copy: each word is copied into a new AddressWord
		int l = src.length;
		AddressWord[] srcCopy = new AddressWord[l];
		// Walks from the last index down to 0; an empty source gives an empty copy.
		while (--l >= 0) {
			srcCopy[l] = new AddressWord(src[l]);
		}
		return srcCopy;
	}
	
	/**
	 * Returns null, not an empty list, when the array is null or empty.
	 */
	public static final List<AddressWord> arrayAsList(AddressWord[] array) {
		int arrayLen = (array == null) ? 0 : array.length;
		List<AddressWord> list = null;
		if (arrayLen > 0) {
			list = new ArrayList<AddressWord>(arrayLen);
			for (int i = 0; i < arrayLen; i++) {
				list.add(array[i]);
			}
		}
		return list;
	}
	
	public static int size(AddressWord[] words) {
		return (words == null) ? 0 : words.length;
	}
}
